/*
 * Stand-in for the outside logger framework (com.spartan.pluggable.logger): who made the request.
 */
package com.spartan.pluggable.logger.api;

public class RuntimeLogUserInfoBean {

	private final String customerId;
	private final String userId;
	private final String userIPAddress;

	public RuntimeLogUserInfoBean(String customerId, String userId, String userIPAddress, int port, double latitude, double longitude) {
		this.customerId = customerId;
		this.userId = userId;
		this.userIPAddress = userIPAddress;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIPAddress() {
		return userIPAddress;
	}
}
