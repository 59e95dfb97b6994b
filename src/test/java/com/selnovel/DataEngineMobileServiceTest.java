/*
 * Drives the mobile data-engine routes through one shared session. initializeReport stores report
 * 601 in the session, and the later grid, chart, map and criteria calls read that stored state, so
 * they must run in this order. Near the end the test replaces the session's criteria with the
 * south region and checks that the grid follows the change.
 */
package com.selnovel;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class DataEngineMobileServiceTest extends ReportRowsTestBase {

	/**
	 * Every request carries the inherited session, which is what passes the initialised report
	 * from one route to the next.
	 */
	private ResultActions call(String route, String body) throws Exception {
		return mockMvc.perform(post("/dataEngineMobileService/" + route).session(session).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	void reportInitialisedIntoTheSessionServesGridChartMapAndNewCriteria() throws Exception {
		call("initializeReport", "{\"id\":\"601\"}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("\"hasChart\":true")))
				.andExpect(jsonPath("$.data", containsString("\"hasMap\":true")))
				.andExpect(jsonPath("$.data", containsString("\"fieldLabel\":\"Region\"")));
		// The body sends no criteria, so the two rows come from the filter stored with the
		// initialised report.
		call("getGridDataForMobile", "{\"id\":\"601\",\"start\":0,\"page\":1}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.total").value(2));
		call("getChartDataForMobile", "{\"id\":\"601\"}")
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(15.0))
				.andExpect(jsonPath("$.data.totalDataPoints").value(1));
		call("getMapDataForMobile", "{\"id\":\"601\"}")
				.andExpect(jsonPath("$.data.mapdata[0].groupvalue").value("north"));
		// This replaces the stored criteria. The next grid call again sends none, so its single
		// row with amount 7 can only come from this session update.
		call("updateSearchCriteriaInSession", "{\"reportId\":\"601\",\"queryCriteria\":[{\"name\":\"region\",\"value\":\"south\"}]}")
				.andExpect(jsonPath("$.success").value(true));
		call("getGridDataForMobile", "{\"id\":\"601\",\"start\":0,\"page\":1}")
				.andExpect(jsonPath("$.data[0].amount").value(7))
				.andExpect(jsonPath("$.total").value(1));
		// A criterion that has a name but no value is still expected to be accepted.
		call("updateSearchCriteriaInSession", "{\"reportId\":\"601\",\"queryCriteria\":[{\"name\":\"region\"}]}")
				.andExpect(jsonPath("$.success").value(true));
	}
}
