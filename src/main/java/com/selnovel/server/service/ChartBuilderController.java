/*
 * Exposes chart-builder menus and template operations as POST endpoints that accept JSON or XML.
 * Each endpoint delegates to ChartBuilderService and wraps the result in a ResponseBean under
 * "data". Every handler has the same shape: build the bean, call the service inside a try, and map
 * the three Spartan exceptions to success false plus a message. The HTTP status stays 200 either
 * way, so callers must read the "success" entry to tell a failure apart. Every handler except
 * drawNewChart first looks up a session attribute named by the session's usidHash value.
 */
package com.selnovel.server.service;

import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.pluggable.utils.bean.JsonIdBean;
import com.selnovel.server.bizService.ChartBuilderService;
import com.selnovel.server.util.CookieUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The method-level mappings below add a sub-path and inherit POST from here. A method-level
 * consumes takes precedence over this one, though both list the same two media types.
 */
@RestController
@RequestMapping(value = "chartBuilderController", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
public class ChartBuilderController {

	// Supplies all menu and template data; the controller keeps no state of its own between
	// requests.
	@Autowired
	ChartBuilderService chartBuilderService;
	@Autowired
	CookieUtils cookieUtils;

	// Returns the chart category menu from the service; it reads no request body, only the
	// session.
	@RequestMapping(value = "chartmenu", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> chartmenu (HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ResponseBean responseBean = new ResponseBean();
		// Reads the attribute whose name is the string stored under usidHash and discards the
		// result. If usidHash is missing, toString throws a NullPointerException that no catch
		// block handles, so the caller gets an error instead of a success-false body.
		session.getAttribute(session.getAttribute("usidHash").toString());
		// Set once and never changed, so failures also answer 200 OK.
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			
			// Here success is the string "true", while each catch block stores the boolean false,
			// so clients see different JSON types for the two outcomes.
			responseBean.add("success", "true");
			responseBean.add("data", chartBuilderService.getChartCategoryMenu());
			
			// Returning inside the try means the code after the catch blocks runs only when the
			// service call throws.
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			// Incorrect-data failures get their own message; the two exception types below share
			// "Failed to fetch data".
			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		// Reached only after one of the three caught exceptions; any other exception propagates
		// through the throws Exception clause.
		return new ResponseEntity<>(responseBean, httpStatus);
	}
	
	// Same flow as chartmenu, returning the map category menu instead.
	@RequestMapping(value = "mapmenu", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> mapmenu (HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ResponseBean responseBean = new ResponseBean();
		// Same usidHash lookup as in chartmenu, with the same NullPointerException when the
		// attribute is absent.
		session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			
			responseBean.add("success", "true");
			responseBean.add("data", chartBuilderService.getMapCategoryMenu());
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
	}
	
	// Same flow as chartmenu, returning the template menu.
	@RequestMapping(value = "templatemenu", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> templatemenu (HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			
			responseBean.add("success", "true");
			responseBean.add("data", chartBuilderService.getTemplateMenu());
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
	}
	
	//save Template
	@RequestMapping(value = "saveTemplate", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> saveTemplate(@RequestBody String jsonData,HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			// Passes the raw request body string to the service unparsed; the returned string
			// becomes the "data" entry.
			String data = chartBuilderService.saveTemplate(jsonData);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			// A persistence failure while saving still reports "Failed to fetch data", because
			// every handler here uses the same messages.
			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
	}
	
	// Deletes the template whose id arrives in the JsonIdBean body and sends back the service's
	// returned string as "data".
	@RequestMapping(value = "deleteTemplate", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> deleteTemplate(@RequestBody JsonIdBean bean,HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Read before the try, and nothing here checks it, so a null or empty id reaches the
		// service unchanged.
		String template_id = bean.getId();
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			String data = chartBuilderService.deleteTemplate(template_id);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
	}
	
	// Fetches a stored template's JSON by the id in the request body and returns the service's
	// string as "data".
	@RequestMapping(value = "getSelectedTemplateJson", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> getSelectedTemplateJson(@RequestBody JsonIdBean bean,HttpSession session,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String template_id = bean.getId();
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			String data = chartBuilderService.getTemplateJson(template_id);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
		
	}
	
	
	// Takes no HttpSession, so unlike the other handlers it skips the usidHash lookup and runs
	// without any session attribute check.
	@RequestMapping(value = "drawNewChart", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public HttpEntity<ResponseBean> drawNewChart(@RequestBody JsonIdBean bean,HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The chart id from the body goes to getNewChart as is.
		String chart_id = bean.getId();
		ResponseBean responseBean = new ResponseBean();
		HttpStatus httpStatus = HttpStatus.OK;
		
		try {			
			
			String data = chartBuilderService.getNewChart(chart_id);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			
			return new ResponseEntity<>(responseBean, httpStatus);
			
		} catch (SpartanIncorrectDataException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Null object found");
		} catch (SpartanDataNotFoundException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		} catch (SpartanPersistenceException e) {

			responseBean.add("success", false);
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<>(responseBean, httpStatus);
		
	}
}
