/*
 * Unchecked exception for the class handling utilities, built from a message or by wrapping
 * another exception as cause.
 */
package org.calbetra.core.exception;

/**
* @Title: ClassHandlerException.java
* @Package org.calbetra.core.exception
* @Description: 类处理工具异常
*/
public class ClassHandlerException extends RuntimeException{

	private static final long serialVersionUID = 5356675679254628660L;

	public ClassHandlerException(String message) {
		super(message);
	}
	
	public ClassHandlerException(Exception e) {
		super(e);
	}
}
