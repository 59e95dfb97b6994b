/*
 * Shared constants, inherited by the controller, service and repository constant interfaces. Each
 * Integer status code is paired with a same-named _INFO string that holds its readable text. The
 * session lifetime works out to 5 × 60 × 60 000 ms = 18 000 000 ms, which is five hours.
 */
package com.selnovel.server.constant;

public interface Constants {

	// magic variables

	// time provided to session to expire
	public static final long SESSION_TIME = 5L * 60L * (60L * 1000L);

	/**
	 * Names of the two cookies; LOGIN_COOKIE and PROJECT_COOKIE are separate values, so each is
	 * looked up by its own name.
	 */
	public static final String LOGIN_COOKIE = "BUZZOR_LOGIN";
	public static final String PROJECT_COOKIE = "BUZZOR_PROJECT";

	// url variables

	public static final String BASE_URL = "/buzzorapp/";
	public static final String EXTENSION_URL = "";

	/**
	 * Interface fields are implicitly public static final, so code that implements any of the
	 * sub-interfaces can use these names without a prefix.
	 */
	public static final Integer COOKIE_CANNOT_BE_NULL = 1;
	public static final String COOKIE_CANNOT_BE_NULL_INFO = "Cookie Cannot be Null";

	public static final Integer SESSION_NOT_FOUND = 10;
	public static final String SESSION_NOT_FOUND_INFO = "Session Not Found";

	public static final Integer COOKIE_NOT_FOUND = 20;
	public static final String COOKIE_NOT_FOUND_INFO = "Cookie Not Found";

	public static final Integer SESSION_TIME_OUT = 30;
	public static final String SESSION_TIME_OUT_INFO = "Session Time Out";

	public static final Integer INVALID_USER = 90;
	public static final String INVALID_USER_INFO = "Invalid user";

	public static final Integer VALID_USER = 100;
	public static final String VALID_USER_INFO = "Valid user";

	public static final Integer CANNOT_BE_NULL = 2;
	public static final String CANNOT_BE_NULL_INFO = "Can Not be Null";

	public static final Integer ARGUMENTS_CANNOT_BE_NULL = 50;
	public static final String ARGUMENTS_CANNOT_BE_NULL_INFO = "Arguments Can Not be Null";

	public static final Integer ENCRYPTION_DECRYPTION_FAILED = 60;
	public static final String ENCRYPTION_DECRYPTION_FAILED_INFO = "Encription decription failed";

	public static final Integer FETCH_OBJECT_NULL = 50;
	public static final String FETCH_OBJECT_NULL_INFO = "Fetched object null.";

	/**
	 * The largest code in the set.
	 */
	public static final Integer DUPLICATE_DATABASE_ENTRY = 1000;
	public static final String DUPLICATE_DATABASE_ENTRY_INFO = "Duplicate Record Found in Database";

	public static final String REPORTS_TREE_ID = "01.200000.";

}
