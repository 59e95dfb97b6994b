/*
 * Stand-in for the outside sign-in service (com.spartan.shield): no password, no user store.
 * POST /signIn with userId (and optionally timeZoneId) signs that user in the way the
 * project's routes expect: the session holds "usidHash" (the name of the session key that
 * holds the signed-in user), that key, and "timeZoneId"; the login cookie holds the user id.
 */
package com.spartan.shield.authentication;

import com.selnovel.server.constant.Constants;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInService {

	@PostMapping("signIn")
	public Map<String, Object> signIn(@RequestParam String userId, @RequestParam(defaultValue = "UTC") String timeZoneId, HttpSession session, HttpServletResponse response) {
		String usidHash = "usid" + Integer.toHexString(session.getId().hashCode());
		session.setAttribute("usidHash", usidHash);
		session.setAttribute(usidHash, userId);
		session.setAttribute("timeZoneId", timeZoneId);
		Cookie loginCookie = new Cookie(Constants.LOGIN_COOKIE, userId);
		loginCookie.setPath("/");
		response.addCookie(loginCookie);
		return Collections.singletonMap("success", true);
	}
}
