/*
 * Extends Constants with one extra status code, 15, and its message text.
 */
package com.selnovel.server.constant;

public interface RepositoryConstants extends Constants {

	public static final Integer DATABASE_QUERY_FAILED = 15;
	public static final String DATABASE_QUERY_FAILED_INFO = "Database Query Failed";

}
