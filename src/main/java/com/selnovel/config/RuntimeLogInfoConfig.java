/*
 * Registers itself as a Spring MVC interceptor, so one instance is both the configuration and the
 * interceptor whose preHandle runs before each handler.
 */
package com.selnovel.config;

import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.selnovel.server.util.CookieUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Fills the request's RuntimeLogInfoHelper before each handler runs: the signed-in user (the
 * login cookie), the caller's address and the session's time zone.
 */
@Configuration
public class RuntimeLogInfoConfig implements WebMvcConfigurer, HandlerInterceptor {

	@Autowired
	private RuntimeLogInfoHelper runtimeLogInfoHelper;

	@Autowired
	private CookieUtils cookieUtils;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Added without path patterns, so it applies to every mapped request.
		registry.addInterceptor(this);
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		// Null when the request has no cookies or none with the login name; the user info is then
		// left unset.
		Cookie loginCookie = cookieUtils.getLoginCookiePresent(request);
		if (loginCookie != null) {
			// The customer id is read back from the helper itself; the cookie value is passed as
			// the user and the remote address as the caller.
			runtimeLogInfoHelper.createRuntimeLogUserInfo(runtimeLogInfoHelper.getCustomerId(), loginCookie.getValue(), request.getRemoteAddr());
		}
		// Passing false looks up the session without creating one for requests that have none.
		HttpSession session = request.getSession(false);
		if (session != null && session.getAttribute("timeZoneId") != null) {
			runtimeLogInfoHelper.setTimeZone(session.getAttribute("timeZoneId").toString());
		}
		// Always true, so the interceptor never stops a request from reaching its handler.
		return true;
	}
}
