/*
 * Exposes the report builder's query, service and report operations as JSON or XML POST endpoints,
 * each of which delegates to ReportBuilderService and wraps the result in a ResponseBean. Every
 * handler takes the same path: it resolves the user object from the session through the key stored
 * under usidHash, calls one service method, and returns the bean with HTTP 200. Each handler turns
 * the Spartan exceptions it catches into a body with success false and a message instead of an
 * error status, and lets any other exception propagate to Spring. Only saveReport passes the
 * session user to the service.
 */
package com.selnovel.server.service;

import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.pluggable.utils.bean.JsonIdBean;
import com.selnovel.server.bizService.ReportBuilderService;
import com.selnovel.server.util.CookieUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * This controller further calls different services for performing
 * CRUD operations on report Builder
 *
 */
@RestController
@RequestMapping(value = "reportBuilderController", method = RequestMethod.POST, consumes = {"application/json", "application/xml"})
public class ReportBuilderController
{
	// Injected by Spring; no handler in this class reads it.
	@Autowired
	CookieUtils cookieUtils;

	// The single collaborator every endpoint delegates to. Its Spartan exceptions are what the
	// catch blocks below turn into failure bodies.
	@Autowired
	ReportBuilderService reportBuilderService;

	/**
	 * This used for getting query tree i.e. tables,fields related data from Database
	 * 
	 * @param session
	 * @param request
	 * @param response
	 * @return tree structure of data present in query window
	 * 
	 */
	@RequestMapping(value = "getQueryTree", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getQueryTree(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ResponseBean responseBean = new ResponseBean();
		// The lookup takes two steps: the usidHash attribute holds the name of a second session
		// attribute, and that attribute holds the user object. If usidHash is absent, toString on
		// null throws a NullPointerException here. This is before the try, so it reaches Spring
		// rather than becoming a success false body.
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		// The status stays OK on every path, so clients must read the success key in the body
		// rather than the HTTP code to detect failure.
		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			// Success is added before the service call. If getQueryTree throws, the catch adds
			// success a second time, and what the client sees depends on how ResponseBean handles
			// a repeated key.
			responseBean.add("success", "true");
			responseBean.add("data", reportBuilderService.getQueryTree());
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			// Incorrect-data failures get their own message. The not-found and persistence cases
			// below share a second one, so the client cannot tell those two apart.
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This used for getting query data from Database, using jsonId 
	 * 
	 * @param jsonBean_id
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "getQueryJsonById", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getQueryJsonById(@RequestBody JsonIdBean jsonBean_id, HttpSession session, HttpServletRequest request, HttpServletResponse response)
	{
		// With the default required @RequestBody, Spring rejects a missing body before this method
		// runs, so jsonBean_id is not null here. The id inside it may still be null and is passed
		// on unchanged.
		String queryId = jsonBean_id.getId();
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		// Only two exception types are handled here. Any other exception from getQueryById,
		// including an unchecked one, propagates to Spring instead of producing a success false
		// body.
		try
		{
			responseBean.add("success", "true");
			// The id is used as a query id here. The other JsonIdBean endpoints read the same
			// field as a service id or a report id.
			responseBean.add("data", reportBuilderService.getQueryById(queryId));
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}
	
	/**
	 * This is used to get all services related data from Database
	 * 
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "getService", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getService(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			responseBean.add("success", "true");
			responseBean.add("data", reportBuilderService.getService());
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to get service operation related data from Database using service id
	 * 
	 * @param jsonBean_id
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "getServiceOperation", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getServiceOperation(@RequestBody JsonIdBean jsonBean_id, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// The body's id is read as a service id and handed to getServiceOpById as given, with no
		// null check.
		String serviceId = jsonBean_id.getId();
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());
		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			responseBean.add("success", "true");
			// As in the other read endpoints, success is recorded before the lookup runs, so a
			// failing lookup leaves both the true and false entries to ResponseBean.
			responseBean.add("data", reportBuilderService.getServiceOpById(serviceId));
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to save report onto the database for the logged-in user.
	 * 
	 * @param jsonData
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "saveReport", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> saveReport(@RequestBody String jsonData, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ResponseBean responseBean = new ResponseBean();
		// The resolved user object is needed here, not only looked up. If the second-level
		// attribute is missing, userObj is null and the next line throws before the try block.
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());
		// The user id is whatever toString returns for the stored user object. It is passed to the
		// service so the saved report belongs to the logged-in user.
		String userId = userObj.toString();

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			// The service runs before any key is added, so a failed save leaves only the catch
			// block's success false and message in the bean. A successful save returns the
			// service's string as data.
			String data = reportBuilderService.saveReport(jsonData, userId);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to edit report present in the database.
	 * 
	 * @param jsonData
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "editReport", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> editReport(@RequestBody String jsonData, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			// Only the raw request body reaches the service; no user id is passed. Any
			// identification of the report to edit must therefore come from inside jsonData.
			String data = reportBuilderService.editReport(jsonData);
			responseBean.add("success", "true");
			responseBean.add("data", data);
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to get the report tree from the report builder service
	 * 
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */

	@RequestMapping(value = "getReportTree", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getReportTree(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			responseBean.add("success", "true");
			// The report tree is fetched with no arguments from the request or the session, so
			// every caller gets the same tree from the service.
			responseBean.add("data", reportBuilderService.getReportTree());
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to get report specific data based on the report id
	 * 
	 * @param jsonBean_id
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "getReportDetailsById", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getReportDetailsById(@RequestBody JsonIdBean jsonBean_id, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// The body's id is taken as the report id and passed to getReportDetailsById without a
		// null check, unlike getAllReportListData.
		String report_id = jsonBean_id.getId();
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			responseBean.add("success", "true");
			responseBean.add("data", reportBuilderService.getReportDetailsById(report_id));
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to delete report based on the report id
	 * 
	 * @param jsonBean_id
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "deleteReport", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> deleteReport(@RequestBody JsonIdBean jsonBean_id, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws SpartanPersistenceException, Exception
	{
		String report_id = jsonBean_id.getId();
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			// Deletion happens before success is added, so if deleteReportById throws, nothing
			// from the success path is in the bean.
			String data = reportBuilderService.deleteReportById(report_id);
			responseBean.add("success", "true");
			// The string the service returns for the deleted report is sent back as data.
			responseBean.add("data", data);
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

	/**
	 * This is used to fetch report list data; a missing id is treated as 0
	 * 
	 * @param jsonBean_id
	 * @param session
	 * @param request
	 * @param response
	 * 
	 */
	@RequestMapping(value = "getAllReportListData", consumes = {"application/json", "application/xml"})
	public HttpEntity<ResponseBean> getAllReportListData(@RequestBody JsonIdBean jsonBean_id, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String report_id;
		// A body whose id is absent, for example an empty JSON object, leaves getId null. The
		// branch then substitutes "0" so the service always receives a non-null report id.
		if(jsonBean_id.getId() == null)
		{
			report_id = "0";
		}
		else
		{
			// A non-null id, including one the service may not recognise, is passed through as
			// given.
			report_id = jsonBean_id.getId();
		}
		ResponseBean responseBean = new ResponseBean();
		Object userObj = session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try
		{
			responseBean.add("success", "true");
			// The chosen id, "0" or the caller's value, goes to getAllReportListData. The failure
			// handling below matches the other endpoints.
			responseBean.add("data", reportBuilderService.getAllReportListData(report_id));
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanIncorrectDataException spartanIncorrectDataException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanDataNotFoundException spartanDataNotFoundException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
		catch(SpartanPersistenceException spartanPersistenceException)
		{
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
			return new ResponseEntity(responseBean, httpStatus);
		}
	}

}
