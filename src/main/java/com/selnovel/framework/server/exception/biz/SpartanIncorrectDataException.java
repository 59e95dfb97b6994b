/*
 * A checked exception signalling that supplied data is incorrect, with an optional cause.
 */
package com.selnovel.framework.server.exception.biz;

public class SpartanIncorrectDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpartanIncorrectDataException(String message) {
		super(message);
	}

	public SpartanIncorrectDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
