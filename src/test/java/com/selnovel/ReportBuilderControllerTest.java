/*
 * Tests the report builder routes for a user signed in through SignedInTestBase, sending both the
 * session and the login cookie on each call. Before each test the menu, report, query and service
 * tables are emptied and refilled: active query 101, inactive query 102, two services, each with
 * one operation, and a builder record 555 that has no UI record. The round-trip test saves a
 * report, checks the UI row, the menu entry and the user link it creates, then reads, edits, lists
 * and deletes it. The failure test checks that rejected saves, edits and deletes leave the stored
 * rows as they were.
 */
package com.selnovel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.selnovel.server.constant.Constants;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ReportBuilderControllerTest extends SignedInTestBase {

	/**
	 * Format slots: the report name, optional extra fields (a report_id for editing), and %3$s,
	 * which is used twice so grid_conf_json and data_json get the same text.
	 */
	private static final String REPORT = "{\"report_name\":\"%s\",%s\"report_synopsis\":\"Sales per region\",\"report_help\":\"none\","
			+ "\"query_criteria_json\":\"[]\",\"grid_conf_json\":\"%3$s\",\"chart_properties\":\"{}\",\"drilldown_json\":\"[]\","
			+ "\"dataEndPoint_json\":\"[]\",\"query_info\":\"{\\\"queryId\\\":\\\"101\\\"}\",\"other_properties_json\":\"{}\",\"edit_flag\":0,"
			+ "\"query_id\":\"101\",\"chart_json\":\"[]\",\"data_json\":\"%3$s\"}";
	/** A grid of twelve columns: longer than 255 characters even in its compressed and encoded stored form. */
	private static final String DATA_JSON = Stream.of("region", "quarter", "units", "price", "cost", "customer_name", "order_date", "ship_city",
			"discount_rate", "invoice_total", "payment_terms", "warehouse_code").map(column -> "{\"dataIndex\":\"" + column + "\",\"text\":\"" + column.toUpperCase() + "\"}")
			.collect(Collectors.joining(",", "{\"gridColumns\":[", "]}"));

	@BeforeEach
	void signInAndInsertRows() throws Exception {
		signIn();
		// Rows that refer to other rows go first: user menus before menus, and operations before
		// services.
		jdbcTemplate.update("DELETE FROM art_user_menu");
		jdbcTemplate.update("DELETE FROM art_menu");
		jdbcTemplate.update("DELETE FROM art_report_ui");
		jdbcTemplate.update("DELETE FROM art_report_builder_details");
		jdbcTemplate.update("DELETE FROM art_query");
		jdbcTemplate.update("DELETE FROM art_service_operation");
		jdbcTemplate.update("DELETE FROM art_service");
		// Query 102 is inactive, so the query tree must leave it out.
		jdbcTemplate.update("INSERT INTO art_query (query_id, name, jpql_query, query_json, query_type, active_status) VALUES ('101', 'Sales by region', 'SELECT t FROM ArtMenu t', '{\"columns\":[\"region\"]}', 1, 1), ('102', 'Old query', 'SELECT t FROM ArtMenu t', '{}', 1, 0)");
		jdbcTemplate.update("INSERT INTO art_service (service_id, service_name, service_json, active_status) VALUES ('11', 'Customers', '{\"url\":\"/customers\"}', 1), ('12', 'Invoices', '{\"url\":\"/invoices\"}', 1)");
		jdbcTemplate.update("INSERT INTO art_service_operation (operation_id, operation_name, operation_json, service_id, active_status) VALUES ('21', 'listCustomers', '{\"type\":\"get\"}', '11', 1), ('22', 'listInvoices', '{\"type\":\"get\"}', '12', 1)");
		// Report 555 exists only as a builder record. The list test expects to see it, and the
		// delete failure test relies on it having no UI record.
		jdbcTemplate.update("INSERT INTO art_report_builder_details (report_id, report_name, edit_flag, active_status) VALUES ('555', 'Other report', 0, 1)");
	}

	private ResultActions call(String route, String body) throws Exception {
		// The session and the login cookie are sent together on every call. The cookie can be
		// replaced per test.
		return mockMvc.perform(post("/reportBuilderController/" + route).session(session).cookie(loginCookie).contentType("application/json").content(body));
	}

	@Test
	void getQueryTreeAnswersActiveQueries() throws Exception {
		// This controller answers success as the string "true", not a boolean.
		call("getQueryTree", "{}")
				.andExpect(jsonPath("$.success").value("true"))
				.andExpect(jsonPath("$.data", containsString("\"text\":\"Sales by region\"")))
				.andExpect(jsonPath("$.data", not(containsString("Old query"))));
	}

	@Test
	void getQueryJsonByIdAnswersThatQuery() throws Exception {
		call("getQueryJsonById", "{\"id\":\"101\"}")
				.andExpect(jsonPath("$.data", containsString("\"queryId\":\"101\"")))
				.andExpect(jsonPath("$.data", containsString("columns")));
	}

	@Test
	void getServiceAnswersServicesWithOperations() throws Exception {
		call("getService", "{}")
				.andExpect(jsonPath("$.data", containsString("\"name\":\"Customers\"")))
				.andExpect(jsonPath("$.data", containsString("\"name\":\"listInvoices\"")));
		// A service name that contains double quotes. Parsing data as JSON shows that the quotes
		// come back escaped and the name comes back intact.
		jdbcTemplate.update("INSERT INTO art_service (service_id, service_name, service_json, active_status) VALUES ('13', 'Invoices \"EU\"', '{}', 1)");
		String data = JsonPath.read(call("getService", "{}").andReturn().getResponse().getContentAsString(), "$.data");
		assertThat(JsonPath.<List<String>>read(data, "$[?(@.id == '13')].name")).containsExactly("Invoices \"EU\"");
	}

	@Test
	void getServiceOperationAnswersOperationsOfOneService() throws Exception {
		call("getServiceOperation", "{\"id\":\"11\"}")
				.andExpect(jsonPath("$.success").value("true"))
				.andExpect(jsonPath("$.data", containsString("\"name\":\"listCustomers\"")))
				.andExpect(jsonPath("$.data", not(containsString("listInvoices"))));
	}

	@Test
	void reportRoundTripSaveTreeDetailsEditListDelete() throws Exception {
		loginCookie = new Cookie(Constants.LOGIN_COOKIE, "8"); // names another user: the report is still the session's user's
		// DATA_JSON has its quotes escaped so that it sits as a string value inside REPORT.
		String saved = call("saveReport", String.format(REPORT, "Sales", "", DATA_JSON.replace("\"", "\\\""))).andExpect(jsonPath("$.success").value("true"))
				.andReturn().getResponse().getContentAsString();
		// data is itself a JSON string, so it is parsed a second time to read report_id.
		String reportId = JsonPath.read(JsonPath.<String>read(saved, "$.data"), "$.report_id");
		assertEquals("Sales", jdbcTemplate.queryForObject("SELECT report_name FROM art_report_ui WHERE report_id = ? AND query_id = '101'", String.class, reportId));
		// The new menu entry is expected under tree prefix 01.200000., with reff_id equal to the
		// numeric report id and the report name as its label.
		Long menuId = jdbcTemplate.queryForObject("SELECT menu_id FROM art_menu WHERE reff_id = ? AND menu_label = 'Sales' AND menu_tree_id LIKE '01.200000.%'", Long.class, Long.valueOf(reportId));
		assertEquals("7", jdbcTemplate.queryForObject("SELECT user_id FROM art_user_menu WHERE menu_id = ?", String.class, menuId));

		// The stored data_json is longer than 255 characters. The route below must still return it
		// whole and as a JSON object rather than a quoted string.
		assertThat(jdbcTemplate.queryForObject("SELECT LENGTH(data_json) FROM art_report_ui WHERE report_id = ?", Integer.class, reportId)).isGreaterThan(255);
		mockMvc.perform(post("/dataEngineWebService/getReportDetailsById").param("reportId", reportId))
				.andExpect(jsonPath("$.data", containsString("\"data_json\":" + DATA_JSON)));

		call("getReportTree", "{}").andExpect(jsonPath("$.data", containsString("\"text\":\"Sales\"")));
		// The details carry the saved grid configuration and must not include the other report.
		call("getReportDetailsById", "{\"id\":\"" + reportId + "\"}")
				.andExpect(jsonPath("$.data", containsString("\"report_synopsis\":\"Sales per region\"")))
				.andExpect(jsonPath("$.data", containsString("\"grid_conf_json\":" + DATA_JSON)))
				.andExpect(jsonPath("$.data", not(containsString("Other report"))));

		// Editing adds the report_id through the second slot, and sets a name with escaped quotes
		// and an empty grid object.
		String edited = call("editReport", String.format(REPORT, "Sales \\\"2\\\"", "\"report_id\":\"" + reportId + "\",", "{}")).andExpect(jsonPath("$.success").value("true"))
				.andReturn().getResponse().getContentAsString();
		assertEquals("Sales \"2\"", JsonPath.read(JsonPath.<String>read(edited, "$.data"), "$.report_name"));
		// The new name is expected in both the UI row and the menu label, and edit_flag becomes 1.
		assertEquals("Sales \"2\"", jdbcTemplate.queryForObject("SELECT report_name FROM art_report_ui WHERE report_id = ?", String.class, reportId));
		assertEquals("Sales \"2\"", jdbcTemplate.queryForObject("SELECT menu_label FROM art_menu WHERE menu_id = ?", String.class, menuId));
		assertEquals(1, jdbcTemplate.queryForObject("SELECT edit_flag FROM art_report_builder_details WHERE report_id = ?", Integer.class, reportId));

		// The list excludes the report named by id and still includes report 555.
		call("getAllReportListData", "{\"id\":\"" + reportId + "\"}")
				.andExpect(jsonPath("$.data", containsString("Other report")))
				.andExpect(jsonPath("$.data", not(containsString("\"report_id\":\"" + reportId + "\""))));

		call("deleteReport", "{\"id\":\"" + reportId + "\"}").andExpect(jsonPath("$.success").value("true"));
		// Deleting removes the UI row, the menu entry, the user link and the builder record, so
		// only 555 remains.
		assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_report_builder_details", Integer.class));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_report_ui", Integer.class));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_menu", Integer.class));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_user_menu", Integer.class));
	}

	@Test
	void failedSaveEditDeleteAnswerFailureAndChangeNothing() throws Exception {
		// Repeating the synopsis 20 times makes it 320 characters long, and saving it is expected
		// to fail without writing any UI or menu row.
		String tooLong = String.format(REPORT, "Long", "", "{}").replace("Sales per region", "Sales per region".repeat(20));
		call("saveReport", tooLong).andExpect(jsonPath("$.success").value(false));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_report_ui", Integer.class));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_menu", Integer.class));

		String saved = call("saveReport", String.format(REPORT, "Sales", "", "{}")).andReturn().getResponse().getContentAsString();
		String reportId = JsonPath.read(JsonPath.<String>read(saved, "$.data"), "$.report_id");
		// The failing edit surfaces as an exception out of perform, and the stored name and menu
		// label must stay Sales.
		assertThrows(Exception.class, () -> call("editReport", tooLong.replace("\"Long\",", "\"Sales 2\",\"report_id\":\"" + reportId + "\",")));
		assertEquals("Sales", jdbcTemplate.queryForObject("SELECT report_name FROM art_report_ui WHERE report_id = ?", String.class, reportId));
		assertEquals("Sales", jdbcTemplate.queryForObject("SELECT menu_label FROM art_menu", String.class));

		assertThrows(Exception.class, () -> call("deleteReport", "{\"id\":\"555\"}")); // listed in the report tree, but has no UI record
		// The failed delete must leave record 555 in place.
		assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_report_builder_details WHERE report_id = '555'", Integer.class));
	}
}
