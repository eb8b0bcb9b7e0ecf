/*
 * Unchecked exception for authority failures, built from a message or by wrapping another
 * exception as its cause.
 */
package org.calbetra.core.exception;

/**
* @Title: AuthorityException.java
* @Package org.calbetra.core.exception
* @Description: 权限异常
*/
public class AuthorityException extends RuntimeException{

	private static final long serialVersionUID = 924962278847963160L;

	public AuthorityException(String message) {
		super(message);
	}
	
	public AuthorityException(Exception e) {
		super(e);
	}
}
