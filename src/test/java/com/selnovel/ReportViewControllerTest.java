/*
 * Runs the /reportViewController routes through MockMvc against the rows ReportRowsTestBase
 * inserts before each test: query 501 over three report_sales rows (north 10, north 5, south 7)
 * and report 601 on that query. JUnit runs the base class's @BeforeEach before this class's, so
 * the rows exist before sign-in, and every call after sign-in carries the signed-in session. The
 * tests check chart, paged data, calendar, map and Excel download answers against sums and
 * orderings worked from those rows.
 */
package com.selnovel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ReportViewControllerTest extends ReportRowsTestBase {

	/**
	 * Replaces the field session with the one the sign-in request used, which holds timeZoneId
	 * (UTC by default); without it, call and download would send an empty session.
	 */
	@BeforeEach
	void signInForTheTimeZone() throws Exception {
		signIn();
	}

	private ResultActions call(String route, String body) throws Exception {
		// Sends the body as JSON. Unlike download, it returns the ResultActions so each test
		// chains its own expectations.
		return mockMvc.perform(post("/reportViewController/" + route).session(session).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	private byte[] download(String route, String params) throws Exception {
		// The routes read their input from a form parameter named params, not from the body. No
		// status is checked, so a failed export gives whatever bytes the response holds, possibly
		// none.
		return mockMvc.perform(post("/reportViewController/" + route).session(session).param("params", params)).andReturn().getResponse().getContentAsByteArray();
	}

	@Test
	void getReportDetailsByIdAnswersTheReportUi() throws Exception {
		// Sends no session. $.data is matched as a string, so the answer carries the report row as
		// JSON text.
		mockMvc.perform(post("/reportViewController/getReportDetailsById").param("reportId", "601"))
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("\"report_name\":\"Sales\"")));
	}

	@Test
	void chartRoutesBuildChartsByTheirConverterAndDataPoints() throws Exception {
		// Report 601's stored chart sums amount by region over the north rows: 10 + 5 = 15.0.
		// total is the two north rows, and the datapoint comes from the stored data end point.
		call("getChartData", "{\"report_id\":\"601\",\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].label").value("north"))
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(15.0))
				.andExpect(jsonPath("$.data.datapoints[0].value[0].statistic").exists())
				.andExpect(jsonPath("$.total").value(2));
		// Sends the same query and chart inline rather than by stored ids, and expects the same
		// 15.0.
		call("getChartDataInRad", "{\"queryInfo\":" + queryInfo() + ",\"charts\":[" + CHART + "],\"dataEndPoint\":[" + DATA_END_POINT + "],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(15.0));
		String chartPoint = "{\"type\":\"chart\",\"chartJson\":" + CHART + "}";
		// Two identical chart-type end points; the second one's chartJson must still hold exactly
		// one chart.
		call("getChartDataInRad", "{\"queryInfo\":" + queryInfo() + ",\"charts\":[],\"dataEndPoint\":[" + chartPoint + "," + chartPoint + "],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.datapoints[1].chartJson.length()").value(1));
	}

	@Test
	void getDataInRadAnswersAPageAndTotal() throws Exception {
		// The north rows sort by amount as 5, 10. With limit 1, page 2 is the row with 10, while
		// total still counts both rows.
		call("getDataInRad", "{\"queryInfo\":" + queryInfo() + ",\"page\":2,\"limit\":1,\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data[0].amount").value(10))
				.andExpect(jsonPath("$.total").value(2));
	}

	@Test
	void calendarAndMapRoutesAggregate() throws Exception {
		// Both north rows fall on 2024-01-05, so that day's summed label reads 15.0.
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":" + CALENDAR + "}")
				.andExpect(jsonPath("$.data.aggdata[0].data[0].value", containsString("Amount : 15.0")));
		call("getMapData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"map\":" + MAP + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.mapdata[0].groupvalue").value("north"))
				.andExpect(jsonPath("$.data.mapdata[0].lng").value("-0.1"));
		// Without calDateColumn, the route must answer success false.
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":{\"aggregate\":[{\"aggregate\":\"sum\",\"dfieldList\":\"amount\",\"isGroupBy\":false}]}}")
				.andExpect(jsonPath("$.success").value(false));
		storeSaleTimes();
		// After the times are added, the north rows sit at 15:00:00.5 and 09:00 on the same date,
		// and the test still expects one calendar entry for them.
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":" + CALENDAR + "}")
				.andExpect(jsonPath("$.data.aggdata[0].data.length()").value(1));
	}

	@Test
	void excelRoutesDownloadAWorkbook() throws Exception {
		String params = "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"page\":1,\"limit\":1,\"queryCriteria\":" + NORTH
				+ ",\"columnsHeader\":" + COLUMNS + ",\"title\":\"ReportViewTest\",\"rowgrouping\":\"\"}";
		try {
			// Each route is expected to put 5.0 in the first data row, the smallest north amount
			// under ORDER BY amount.
			for (String route : new String[] { "excelSinglePage", "excelAllPage", "excelSinglePageR", "excelAllPageR" }) {
				byte[] xlsx = download(route, params);
				assertThat(firstAmount(xlsx, "ReportViewTest")).isEqualTo(5.0);
			}
			// Swaps the amount column for lat typed double and groups rows by region.
			String groupedDecimals = params.replace("\"dataIndex\":\"amount\",\"datatype\":\"integer\"", "\"dataIndex\":\"lat\",\"datatype\":\"double\"")
					.replace("\"rowgrouping\":\"\"", "\"rowgrouping\":\"region\"");
			try (Workbook grouped = new XSSFWorkbook(new ByteArrayInputStream(download("excelSinglePageR", groupedDecimals)))) {
				// Grouping shifts the first data cell down to row 5, one below the ungrouped row
				// 4, and it must carry the three-decimal format.
				assertThat(grouped.getSheetAt(0).getRow(5).getCell(1).getCellStyle().getDataFormatString()).isEqualTo("##.000");
			}
			// A column without a datatype, or a region with no rows, must give an empty download.
			assertThat(download("excelSinglePageR", params.replace("\"dataIndex\":\"region\",\"datatype\":\"varchar\"", "\"dataIndex\":\"region\""))).isEmpty();
			assertThat(download("excelSinglePageR", params.replace("north", "east"))).isEmpty();
		} finally {
			// Removes the workbook file named after the title from the working directory, even
			// when an assertion fails.
			new File("ReportViewTest.xlsx").delete();
		}
	}
}
