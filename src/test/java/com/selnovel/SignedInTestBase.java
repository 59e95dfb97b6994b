package com.selnovel;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.selnovel.server.constant.Constants;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * What the signed-in routes' tests share: MockMvc, JdbcTemplate for their rows, and the session
 * and login cookie that the sign-in stand-in gives.
 */
abstract class SignedInTestBase {

	@Autowired
	protected MockMvc mockMvc;

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/**
	 * This starts as an empty session, so tests that never sign in still send one. loginCookie
	 * stays null until signIn.
	 */
	protected MockHttpSession session = new MockHttpSession();

	protected Cookie loginCookie;

	/** Signs user 7 in through the sign-in stand-in: the session's time zone, the login cookie naming the user. */
	void signIn() throws Exception {
		MvcResult signIn = mockMvc.perform(post("/signIn").param("userId", "7")).andReturn();
		// The session created by the sign-in request replaces the field, so later requests carry
		// its attributes.
		session = (MockHttpSession) signIn.getRequest().getSession();
		loginCookie = signIn.getResponse().getCookie(Constants.LOGIN_COOKIE);
	}
}
