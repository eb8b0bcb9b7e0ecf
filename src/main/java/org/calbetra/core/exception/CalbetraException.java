/*
 * Unchecked core exception; the startup listener and the log handler rethrow failures as it,
 * passing only the caught message.
 */
package org.calbetra.core.exception;

/**
* @Title: CalbetraException.java
* @Package org.calbetra.core.exception
* @Description: 核心异常
*/
public class CalbetraException extends RuntimeException{

	private static final long serialVersionUID = 5888478008529769554L;

	public CalbetraException(String message) {
		super(message);
	}
	
	public CalbetraException(Exception e) {
		super(e);
	}
}
