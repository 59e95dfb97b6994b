/*
 * Holds logging context for one request: a user info bean built from customer, user and IP
 * address, plus customer id, tenant fields, time zone, request headers and an access code. Spring
 * creates one instance per HTTP request. The class-based proxy lets longer-lived beans inject it
 * while each call reaches the current request's instance. Every getter except the access code
 * returns null until a caller sets its value during the request.
 */
package com.selnovel.server.pluggable.utils.helper;

import com.spartan.pluggable.logger.api.RuntimeLogUserInfoBean;
import com.spartan.pluggable.logger.event.RequestHeaderBean;

import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * Request scope needs an active web request, so the proxy fails to resolve its target when used
 * outside one.
 */
@Component
@Scope(
		value = "request",
		proxyMode = ScopedProxyMode.TARGET_CLASS
)
public class RuntimeLogInfoHelper {
	private RuntimeLogUserInfoBean runtimeLogUserInfoBean;
	/**
	 * Starts at 21007 for each new request until setUserAccessCode replaces it.
	 */
	private Integer userAccessCode = 21007;
	private String customerId;
	private HashMap<String, Object> multitenantFields;
	private String timeZone;
	private RequestHeaderBean requestHeaderBean;


	public void setUserAccessCode(Integer userAccessCode) {
		this.userAccessCode  =userAccessCode;
	}
	
	public Integer getUserAccessCode() {
		return userAccessCode;
	}

	public void createRuntimeLogUserInfo(String customerId, String userId, String ipAddress) {
		// Replaces any earlier bean; the port and the two numbers are fixed rather than taken from
		// the request.
		runtimeLogUserInfoBean = new RuntimeLogUserInfoBean(customerId, userId, ipAddress, 8080, 0.0, 0.0 );
	}

	public RuntimeLogUserInfoBean getRuntimeLogInfo() {
		return runtimeLogUserInfoBean;
	}

	public HashMap<String, Object> getMultitenantFields() {
		return multitenantFields;
	}

	public void setMultitenantFields(HashMap<String, Object> multitenantFields) {
		this.multitenantFields = multitenantFields;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	 
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public RequestHeaderBean getRequestHeaderBean() {
		return requestHeaderBean;
	}

	public void setRequestHeaderBean(RequestHeaderBean requestHeaderBean) {
		this.requestHeaderBean = requestHeaderBean;
	}

	@Override
	public String toString() {
		// Gives an empty string until createRuntimeLogUserInfo has run in this request.
		if(runtimeLogUserInfoBean != null) {
			return "RuntimeLogInfoHelper [runtimeLogInfo=" + runtimeLogUserInfoBean.getCustomerId()+ " "+
					runtimeLogUserInfoBean.getUserId()  + " " + runtimeLogUserInfoBean.getUserIPAddress() + "]";
		}
			else return "";
		
	}
}
