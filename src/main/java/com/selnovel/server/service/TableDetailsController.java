/*
 * REST endpoints under /tableDetails, answering POST only, that call TableDetailsService. Each
 * endpoint wraps the service result in a ResponseBean under "data", or a "message" when a checked
 * exception is caught. Unchecked exceptions are not caught here and leave the method.
 */
package com.selnovel.server.service;

import atg.taglib.json.util.JSONException;

import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.bizService.TableDetailsService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/tableDetails",method = RequestMethod.POST)
public class TableDetailsController {
	
	@Autowired
	private TableDetailsService tableDetailsService;
	
	@RequestMapping(value = "getAllTables",method = RequestMethod.POST)
	public ResponseBean getAllTables(HttpServletRequest httpRequest,HttpServletResponse response){
		ResponseBean responseBean = new ResponseBean();
		try {
			// "success" is set to true before the service call. If the call throws, the catch
			// writes "success" false after this true entry, and "data" is never added.
			responseBean.add("success", true);
			responseBean.add("data",tableDetailsService.getAllTables());
		} catch (SpartanIncorrectDataException e) {
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
		} catch (SpartanDataNotFoundException e) {
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
		} catch (JSONException e) {
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
		}
		return responseBean;
	}
	
	@RequestMapping(value = "getTableDetails",method = RequestMethod.POST)
	public ResponseBean getTableDetails(@RequestBody String tableId,HttpServletRequest httpRequest,HttpServletResponse response){
		ResponseBean responseBean = new ResponseBean();
		try {
			if(tableId == null){
				// Thrown into this method's own catch below, so a null id answers with "Null
				// object found" rather than an error status.
				throw new SpartanIncorrectDataException("ARGUMENT CANNOT BE NULL");
			}
			responseBean.add("success", true);
			responseBean.add("data",tableDetailsService.getTableInfo(tableId));
		} catch (SpartanIncorrectDataException e) {
			responseBean.add("success", false);
			responseBean.add("message","Null object found");
		} catch (SpartanDataNotFoundException e) {
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
		} catch (JSONException e) {
			responseBean.add("success", false);
			responseBean.add("message","Failed to fetch data");
		}
		return responseBean;
	}
	

}
