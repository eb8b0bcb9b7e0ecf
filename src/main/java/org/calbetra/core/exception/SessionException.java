/*
 * Unchecked exception for session failures; like its siblings it takes either a message or a
 * wrapped cause.
 */
package org.calbetra.core.exception;

/**
* @Title: SessionException.java
* @Package org.calbetra.core.exception
* @Description: Session异常
*/
public class SessionException extends RuntimeException{

	private static final long serialVersionUID = 5888478008529769554L;

	public SessionException(String message) {
		super(message);
	}
	
	public SessionException(Exception e) {
		super(e);
	}
}
