package com.selnovel.server.util;

import com.selnovel.server.constant.Constants;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * Finds the login cookie (its value is the signed-in user's id) among the request's cookies.
 */
@Component
public class CookieUtils {

	public Cookie getLoginCookiePresent(HttpServletRequest request) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (Constants.LOGIN_COOKIE.equals(cookie.getName())) {
					return cookie;
				}
			}
		}
		return null;
	}
}
