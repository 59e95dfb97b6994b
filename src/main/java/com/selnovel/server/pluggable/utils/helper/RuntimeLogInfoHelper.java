package com.selnovel.server.pluggable.utils.helper;

import com.spartan.pluggable.logger.api.RuntimeLogUserInfoBean;
import com.spartan.pluggable.logger.event.RequestHeaderBean;

import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Component
@Scope(
		value = "request",
		proxyMode = ScopedProxyMode.TARGET_CLASS
)
public class RuntimeLogInfoHelper {
	private RuntimeLogUserInfoBean runtimeLogUserInfoBean;
	private Integer userAccessCode = 21007;
	private String customerId;
	private HashMap<String, Object> MultitenantFields;
	private String timeZone;
	private RequestHeaderBean requestHeaderBean;


	public void setUserAccessCode(Integer userAccessCode) {
		this.userAccessCode  =userAccessCode;
	}
	
	public Integer getUserAccessCode() {
		return userAccessCode;
	}

	public void createRuntimeLogUserInfo(String customerId, String userId, String IpAddress) {
		runtimeLogUserInfoBean = new RuntimeLogUserInfoBean(customerId, userId, IpAddress, 8080, 0.0, 0.0 );
	}

	public RuntimeLogUserInfoBean getRuntimeLogInfo() {
		return runtimeLogUserInfoBean;
	}

	public HashMap<String, Object> getMultitenantFields() {
		return MultitenantFields;
	}

	public void setMultitenantFields(HashMap<String, Object> multitenantFields) {
		MultitenantFields = multitenantFields;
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
		if(runtimeLogUserInfoBean != null) {
			return "RuntimeLogInfoHelper [runtimeLogInfo=" + runtimeLogUserInfoBean.getCustomerId()+ " "+
					runtimeLogUserInfoBean.getUserId()  + " " + runtimeLogUserInfoBean.getUserIPAddress() + "]";
		}
			else return "";
		
	}
}
