/*
 * A checked exception signalling that requested data was not found, with an optional cause.
 */
package com.selnovel.framework.server.exception.biz;

public class SpartanDataNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpartanDataNotFoundException(String message) {
		super(message);
	}

	public SpartanDataNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
