/*
 * A checked exception for failures in the persistence layer, with an optional cause.
 */
package com.selnovel.framework.server.exception.repository;

public class SpartanPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpartanPersistenceException(String message) {
		super(message);
	}

	public SpartanPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
