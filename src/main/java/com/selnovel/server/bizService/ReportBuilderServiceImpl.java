/*
 * Builds JSON strings for report-builder screens from repository rows, and saves, edits and
 * deletes reports together with their menu entries. Read methods either wrap name/id leaf nodes
 * under a fixed root object or join each entity's own JSON into an array string. saveReport and
 * editReport parse one incoming document twice into two projections: a config part mapped to
 * ArtReportBuilderDetails and a UI part mapped to ArtReportUI. The menu row is then linked through
 * the report id, so config must be saved first. Writes run in one transaction that rolls back on
 * any exception.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.Constants;
import com.selnovel.server.repository.ArtQueryRepository;
import com.selnovel.server.repository.ArtReportBuilderDetailsRepository;
import com.selnovel.server.repository.ArtReportUIRepository;
import com.selnovel.server.repository.ArtServiceOperationRepository;
import com.selnovel.server.repository.ArtServiceRepository;
import com.selnovel.server.repository.ArtUserMenuRepository;
import com.selnovel.server.repository.MenuRepository;
import com.selnovel.shared.entity.query.ArtMenu;
import com.selnovel.shared.entity.query.ArtQuery;
import com.selnovel.shared.entity.query.ArtUserMenu;
import com.selnovel.shared.entity.report.ArtReportBuilderDetails;
import com.selnovel.shared.dataengine.report.ArtReportUI;
import com.selnovel.shared.entity.report.ArtService;
import com.selnovel.shared.entity.report.ArtServiceOperation;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementing Constants brings REPORTS_TREE_ID into scope unqualified; saveReport uses it as the
 * parent when adding a report's menu entry.
 */
@Service
public class ReportBuilderServiceImpl implements ReportBuilderService, Constants {

	@Autowired
	ArtQueryRepository queryRepository;

	@Autowired
	ArtServiceRepository artServiceRepository;

	@Autowired
	ArtServiceOperationRepository artServiceOperationRepository;

	@Autowired
	ArtReportBuilderDetailsRepository artReportBuilderDetailsRepository;

	@Autowired
	ArtReportUIRepository artReportBuilderUIRepository;

	@Autowired
	MenuRepository artMenuRepository;

	@Autowired
	MenuBusinessService menuService;

	@Autowired
	ArtUserMenuRepository artUserMenuRepository;

	

	/**
	 * This method is using the for getting all QUERY details.
	 * 
	 * @return Tree of all queries as JSON.
	 */
	@Override
	public String getQueryTree() throws Exception, SpartanPersistenceException {
		// The lookup sits outside the try, so repository failures reach the caller, while errors
		// while building the JSON are only printed and the method returns null.
		List<ArtQuery> queryList = queryRepository.getAllQueries();
		JSONArray jsonArr = new JSONArray();
		String tree = null;
		
			try {
				
				for (Iterator iterator = queryList.iterator(); iterator.hasNext();) {
					ArtQuery artQuery = (ArtQuery) iterator.next();
											
					JSONObject mainObj = new JSONObject();
					mainObj.put("text", artQuery.getName());
					mainObj.put("id", artQuery.getQueryId());
					// Every query node gets the same icon path and leaf true, so the tree shows
					// queries as items that cannot be expanded.
					mainObj.put("icon", "images/table_icon.png");
					mainObj.put("leaf", true);

					jsonArr.put(mainObj);
				}
				
				// The root wrapper is built by concatenation around the array text; two queries
				// give {"text":"root",...,"children" : [{..},{..}]}, and no queries give children
				// [].
				tree = "{\"text\":\"root\",\"expanded\":true,\"leaf\":false,\"children\" : "
							+ jsonArr.toString() + "}";
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			 
	    return tree;
	}// ..End of getQueryTree method.

	/**
	 * This method is using the for getting particular QUERY details by queryId.
	 * 
	 * @return Query details by queryId.
	 */
	@Override
	public String getQueryById(String queryId)
			throws SpartanPersistenceException, SpartanIncorrectDataException {
		StringBuilder sb = new StringBuilder();

		try {
			
			// If this lookup throws, nothing has been appended yet, so the caught exception leaves
			// the method returning an empty string rather than "[]".
			List<ArtQuery> queryList = queryRepository.getQueriesById(queryId);
			// A comma is added only when another element follows, so three rows give "[a,b,c]" and
			// no rows give "[]".
			sb.append("[");
			for (Iterator<ArtQuery> iterator = queryList.iterator(); iterator
					.hasNext();) {
				ArtQuery artQuery = iterator.next();
				sb.append(artQuery.toJSON());
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("]");
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();

	}// ... End of getQueryById method

	/**
	 * This method using for getting particular SERVICE details by projectId.
	 * 
	 * @return Service details by projectId.
	 */

	@Override
	public String getService() throws Exception,
			SpartanPersistenceException, SpartanIncorrectDataException {
		StringBuilder sb = new StringBuilder();

		try {
			// Only SpartanPersistenceException is caught here and then an empty string is
			// returned; any other exception propagates through the declared throws Exception.
			List<ArtService> serviceList = artServiceRepository
					.getAllActive();
			sb.append("[");
			for (Iterator<ArtService> iterator = serviceList.iterator(); iterator
					.hasNext();) {
				ArtService artService = iterator.next();
				sb.append(artService.toJSON());
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("]");
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}// ... End of getService method

	/**
	 * This method using for getting particular SERVICE OPERATION details byId.
	 * 
	 * @return Service Operation details by ServiceID.
	 */
	@Override
	public String getServiceOpById(String serviceId)
			throws SpartanPersistenceException, SpartanIncorrectDataException {
		StringBuilder sb = new StringBuilder();
		try {
			// Same array building as getService; a persistence failure in the lookup yields an
			// empty string, not "[]".
			List<ArtServiceOperation> operationList = artServiceOperationRepository
					.findAllServiceById(serviceId);
			sb.append("[");
			for (Iterator<ArtServiceOperation> iterator = operationList.iterator(); iterator
					.hasNext();) {
				ArtServiceOperation artServiceOperation = iterator.next();
				sb.append(artServiceOperation.toJSON());
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("]");
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}// ... End of getServiceOpById method;

	/**
	 * This method using for save the new report details and return the data.
	 * 
	 * @return report data details;
	 */

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String saveReport(String jsonData, String userId)
			throws Exception, IOException, JSONException {
		
		// The config projection drops query_id, chart_json and data_json, so only the remaining
		// keys are handed to the ArtReportBuilderDetails mapping.
		JSONObject configJson = new JSONObject(jsonData);
		configJson.remove("query_id");
		configJson.remove("chart_json");
		configJson.remove("data_json");

		String configData = configJson.toString();
		// Config must be saved before the UI and menu, because the report_id read from the
		// returned object is copied into the UI JSON and used as the menu reference.
		ArtReportBuilderDetails artReportBuilderDetails = saveConfig(configData);
		String report_id=artReportBuilderDetails.getReport_id();
		// The original text is parsed again rather than copying configJson. The UI projection
		// therefore keeps query_id, chart_json and data_json and drops the config-only keys below.
		JSONObject uiJson = new JSONObject(jsonData);
		uiJson.remove("query_info");
		uiJson.remove("drilldown_json");
		uiJson.remove("dataEndPoint_json");
		
		uiJson.remove("report_help");
		uiJson.remove("report_synopsis");
		uiJson.remove("query_criteria_json");
		
		uiJson.remove("chart_properties");
		uiJson.remove("grid_conf_json");
		
		uiJson.remove("other_properties_json");
		uiJson.remove("edit_flag");
		// put replaces any report_id sent in the request with the one from the saved details, so
		// the UI row carries the same id as the config row.
		uiJson.put("report_id", report_id);
		String uiData = uiJson.toString();
		
		saveUI(uiData);
		// Long.valueOf throws NumberFormatException for a non-numeric report_id; because
		// rollbackFor covers Exception, the config and UI saves above are rolled back as well.
		Long id = Long.valueOf(artReportBuilderDetails.getReport_id());
		String menuLabel = artReportBuilderDetails.getReport_name();
		// The report id becomes the menu's reference id; deleteReportById and editReport later
		// find the menu through findByReffId with it.
		String uiType = "R";
		String menuAction="Buzzor.view.reportui.ReportView";
		ArtMenu artMenu = menuService.addMenu(REPORTS_TREE_ID, menuAction, menuLabel, id,uiType);
		Long menuId = artMenu.getMenuId();
		// The new menu entry is linked only to the user who saved the report.
		ArtUserMenu artUserMenu = new ArtUserMenu(userId, menuId);
		artUserMenuRepository.save(artUserMenu);
		return artReportBuilderDetails.toJson();
	}// .....End of saveReport method

	/**
	 * A new ObjectMapper maps the JSON to the entity on every call. Both catch blocks print and
	 * rethrow, so saveReport sees the failure and its transaction rolls back.
	 */
	private ArtReportBuilderDetails saveConfig(String jsonData) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ArtReportBuilderDetails artReportBuilderDetails = null;
		try {
			artReportBuilderDetails = mapper.readValue(jsonData,
					ArtReportBuilderDetails.class);
			artReportBuilderDetailsRepository.save(artReportBuilderDetails);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return artReportBuilderDetails;
	}// ...End of saveConfig method;

	/**
	 * Works like saveConfig but maps to ArtReportUI; saveReport ignores the returned object.
	 */
	private ArtReportUI saveUI(String jsonData) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ArtReportUI artReportBuilderUI = null;
		try {
			artReportBuilderUI = mapper.readValue(jsonData,
					ArtReportUI.class);

			artReportBuilderUIRepository.save(artReportBuilderUI);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {  
			e.printStackTrace();
			throw e;
		}
		return artReportBuilderUI;
	}// ...End of saveUI method;

	/**
	 * This method using for getting all REPORT details.
	 * 
	 * @return List of reports with details.
	 */

	@Override
	public String getReportTree() throws Exception,
			SpartanPersistenceException, SpartanIncorrectDataException {
		// As in getQueryTree, a lookup failure propagates, while a failure while building the JSON
		// returns null.
		List<ArtReportBuilderDetails> reportList = artReportBuilderDetailsRepository
				.getAllReports();
		JSONArray jsonArr = new JSONArray();
		String tree = null;
		try {
			for (Iterator iterator = reportList.iterator(); iterator.hasNext();) {
				ArtReportBuilderDetails artReportBuilderDetails = (ArtReportBuilderDetails) iterator
						.next();
				JSONObject mainObj = new JSONObject();
				mainObj.put("text", artReportBuilderDetails.getReport_name());
				mainObj.put("id", artReportBuilderDetails.getReport_id());
				// Unlike query nodes, report nodes carry no icon key.
				mainObj.put("leaf", true);

				jsonArr.put(mainObj);
			}
			
				tree = "{\"text\":\"root\",\"expanded\":true,\"leaf\":false,\"children\" : "
			    + jsonArr.toString() + "}";
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tree;
	}// ... End of getReportTree method

	/**
	 * This method is using the for getting particuar REPORT details by reportId.
	 * 
	 * @return List of report details.
	 */

	@Override
	public String getReportDetailsById(String report_id) throws Exception,
			SpartanPersistenceException, SpartanIncorrectDataException {
		StringBuilder sb = new StringBuilder();

		try {
			// A persistence failure in the lookup returns an empty string instead of an array.
			List<ArtReportBuilderDetails> reportList = artReportBuilderDetailsRepository
					.getReportDetailsById(report_id);
			sb.append("[");
			for (Iterator<ArtReportBuilderDetails> iterator = reportList
					.iterator(); iterator.hasNext();) {
				ArtReportBuilderDetails artReportBuilderDetails = iterator
						.next();
				sb.append(artReportBuilderDetails.toJson());
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("]");
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}// ... End of getReportDetailsById method();

	/**
	 * This method is using the for deleting perticular REPORT details by
	 * reportId.
	 * 
	 * @return deleted report details.
	 */

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String deleteReportById(String report_id) throws Exception,
			SpartanPersistenceException {
		// The returned JSON is serialized from this freshly constructed object, not from the
		// deleted row.
		ArtReportBuilderDetails artReportBuilderDetails = new ArtReportBuilderDetails();
		try {
			// Details and UI rows are deleted with the same report_id string. Both steps print and
			// rethrow, so a failure in either one aborts the whole delete.
			artReportBuilderDetailsRepository.delete(report_id);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		try {
			 artReportBuilderUIRepository.delete(report_id);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		// report_id must parse as a number to find the menu by reference id. Any exception from
		// here on rolls back the two deletes above, since rollbackFor covers Exception.
		Long reffId = Long.valueOf(report_id);
		ArtMenu artMenu = artMenuRepository.findByReffId(reffId);
		Long menuId = artMenu.getMenuId();
		artMenuRepository.delete(menuId);
		artUserMenuRepository.delete(menuId);
		return artReportBuilderDetails.toJson();

	}//.....End of deleteReportById method;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String editReport(String jsonData) throws Exception,
	IOException, JSONException {
		// Uses the same two projections as saveReport but injects no report_id, so the UI part
		// must already carry its own id.
		JSONObject configJson = new JSONObject(jsonData);
		configJson.remove("query_id");
		configJson.remove("chart_json");
		configJson.remove("data_json");

		String configData = configJson.toString();
		// updateConfig sets edit_flag to 1 whatever the request sent, while the UI projection
		// drops edit_flag entirely.
		ArtReportBuilderDetails artReportBuilderDetails = updateConfig(configData);
		JSONObject uiJson = new JSONObject(jsonData);
		uiJson.remove("query_info");
		uiJson.remove("drilldown_json");
		uiJson.remove("dataEndPoint_json");
		
		uiJson.remove("report_help");
		uiJson.remove("report_synopsis");
		uiJson.remove("query_criteria_json");
		
		uiJson.remove("chart_properties");
		uiJson.remove("grid_conf_json");
		
		uiJson.remove("other_properties_json");
		uiJson.remove("edit_flag");
		String uiData = uiJson.toString();
		updateUI(uiData);
		String menuLabel = artReportBuilderDetails.getReport_name();
		
		// The menu is found through the report id, and its label is changed to the possibly
		// renamed report name.
		Long reffId = Long.valueOf(artReportBuilderDetails.getReport_id());
		ArtMenu artMenu = updateMenu(reffId,menuLabel);
		Long menuId = artMenu.getMenuId();
		
		// The user-menu row is found by menuId, given that same menuId and written back with
		// update.
		ArtUserMenu artUserMenu = artUserMenuRepository.findByMenuId(menuId);			
		artUserMenu.setMenuId(menuId);
		artUserMenuRepository.update(artUserMenu);
		return artReportBuilderDetails.toJson();
		
	}//....End of editReport method

	/**
	 * Has one catch that prints and rethrows every exception, so editReport's transaction rolls
	 * back on mapping or update failure.
	 */
	private ArtReportBuilderDetails updateConfig(String jsonData) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ArtReportBuilderDetails artReportBuilderDetails = null;
		try {
			artReportBuilderDetails = mapper.readValue(jsonData,
					ArtReportBuilderDetails.class);
			artReportBuilderDetails.setEdit_flag(1);
			artReportBuilderDetailsRepository.update(artReportBuilderDetails);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return artReportBuilderDetails;
	}//....End of updateConfig method

	private ArtReportUI updateUI(String jsonData) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ArtReportUI artReportBuilderUI = null;
		try {
			artReportBuilderUI = mapper.readValue(jsonData,
					ArtReportUI.class);
			artReportBuilderUIRepository.update(artReportBuilderUI);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return artReportBuilderUI;
	}//....End of updateUI method
	
	/**
	 * The lookup sits outside the try, so only the label change and update are wrapped; all
	 * failures still propagate to editReport.
	 */
	private ArtMenu updateMenu(Long reffId, String menuLabel) throws Exception {
		ArtMenu artMenu = artMenuRepository.findByReffId(reffId);
		try {
			artMenu.setMenuLabel(menuLabel);
			artMenuRepository.update(artMenu);
		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return artMenu;
	}//....End of updateMenu method

	
	/**
	 * Joins the rows matched by getAllReportByIdCriteria in the same way as getReportDetailsById,
	 * but only SpartanPersistenceException is caught, and then an empty string is returned.
	 */
	@Override
	public String getAllReportListData(String report_id) throws Exception,
			SpartanPersistenceException, SpartanIncorrectDataException {
		StringBuilder sb = new StringBuilder();
		try {
			List<ArtReportBuilderDetails> reportList = artReportBuilderDetailsRepository
					.getAllReportByIdCriteria(report_id);
				
			sb.append("[");
			for (Iterator<ArtReportBuilderDetails> iterator = reportList
					.iterator(); iterator.hasNext();) {
				ArtReportBuilderDetails artReportBuilderDetails = iterator
						.next();
				sb.append(artReportBuilderDetails.toJson());
				if (iterator.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("]");

		} catch (SpartanPersistenceException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}//...End of getAllReportListData method
	
}//....End of ReportBuilderServiceImpl class
