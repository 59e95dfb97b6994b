/*
 * Stand-in for the outside session framework (com.spartan.server.session): reads and writes the
 * attributes of the HTTP session of the running request.
 */
package com.spartan.server.session.bizService;

import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Service
public class SessionDataMgtService {

	public Object getSessionData(String key) {
		return RequestContextHolder.currentRequestAttributes().getAttribute(key, RequestAttributes.SCOPE_SESSION);
	}

	public void setSessionAttribute(String key, Object value) {
		RequestContextHolder.currentRequestAttributes().setAttribute(key, value, RequestAttributes.SCOPE_SESSION);
	}
}
