/*
 * Calls each web data-engine route over MockMvc and checks the JSON or workbook it returns. The
 * tests use stored query 501 and report 601 without inserting them, and they build request bodies
 * from inherited fragments such as NORTH, CHART, MAP and queryInfo(). Grid routes are checked for
 * paging and totals. Chart routes are checked for each converter named by javaClass, including
 * heat map, scatter, bubble, filtered, scroll and Gantt charts. The remaining tests cover the
 * calendar and map aggregates, Excel downloads, which need signIn() first for the login cookie,
 * and ad-hoc SQL, JPQL and metadata queries. Some tests add rows or change them before their
 * calls.
 */
package com.selnovel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class DataEngineWebServiceTest extends ReportRowsTestBase {

	/**
	 * No session is attached, so each route must get everything it needs from the JSON body.
	 */
	private ResultActions call(String route, String body) throws Exception {
		return mockMvc.perform(post("/dataEngineWebService/" + route).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	void gridRoutesAnswerPageAllRowsAndTotal() throws Exception {
		// Page 1 with limit 1 returns one row, yet the total counts every north row (2). The first
		// row's amount is expected to be 5.
		call("getGridData", "{\"sqlId\":\"501\",\"page\":1,\"limit\":1,\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.length()").value(1))
				.andExpect(jsonPath("$.data[0].amount").value(5))
				.andExpect(jsonPath("$.total").value(2));
		// getAllData takes no page or limit and returns both north rows.
		call("getAllData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + "}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.total").value(2));
		// The Rad variant reads the query definition from the body's queryInfo. Page 2 with limit
		// 1 skips the first row, so the row returned has amount 10.
		call("getGridDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"page\":2,\"limit\":1,\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data[0].amount").value(10))
				.andExpect(jsonPath("$.total").value(2));
	}

	@Test
	void getGridDataKeepsTheCriteriaOfAQueryWithoutInputParamsAndTheDatesOfTheServerZone() throws Exception {
		// Stores query 502 with the same SQL. Its JSON is cut just before "inputParams" and closed
		// with a brace, so it keeps its fields but has no input parameter list. The NORTH
		// criterion is still expected to filter the result to two rows.
		jdbcTemplate.update("INSERT INTO art_query (query_id, name, jpql_query, query_json, query_type, active_status) VALUES ('502', 'sales', ?, ?, 3, 1)",
				SQL, QUERY_JSON.substring(0, QUERY_JSON.indexOf(",\"inputParams\"")) + "}");
		call("getGridData", "{\"sqlId\":\"502\",\"page\":1,\"limit\":5,\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.total").value(2));
		// The JVM default zone is switched so that date formatting is checked away from the host's
		// zone. The finally block restores it so later tests in the same JVM see the original
		// zone.
		TimeZone serverZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			// The expected text must not move with the zone change. A date shifted across midnight
			// by the Tokyo offset would fail this match.
			call("getGridData", "{\"sqlId\":\"501\",\"page\":1,\"limit\":1,\"queryCriteria\":" + NORTH + "}")
					.andExpect(jsonPath("$.data[0].sale_date").value("05-1-2024"));
		} finally {
			TimeZone.setDefault(serverZone);
		}
	}

	@Test
	void getReportDetailsByIdAnswersTheReportUi() throws Exception {
		// This route takes reportId as a form parameter, not a JSON body. Its data is a JSON
		// string, so the checks use containsString.
		mockMvc.perform(post("/dataEngineWebService/getReportDetailsById").param("reportId", "601"))
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("\"report_name\":\"Sales\"")))
				.andExpect(jsonPath("$.data", containsString("ChartLabelValueJSONConverter")));
	}

	@Test
	void chartRoutesBuildChartsByTheirConverterAndDataPoints() throws Exception {
		// Report 601's chart sums the north amounts, 5 + 10 = 15, under the label north. total
		// counts the two source rows, while totalDataPoints counts the single data point.
		call("getChartData", "{\"report_id\":\"601\",\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].label").value("north"))
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(15.0))
				.andExpect(jsonPath("$.data.datapoints[0].value[0].statistic").exists())
				.andExpect(jsonPath("$.data.isDataPointGrouped").value(false))
				.andExpect(jsonPath("$.data.totalDataPoints").value(1))
				.andExpect(jsonPath("$.total").value(2));
		// The Rad variant receives the chart list and data end points inline instead of loading
		// them from report 601.
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"charts\":[" + CHART + "],\"dataEndPoint\":[" + DATA_END_POINT + "],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(15.0));
		String chartPoint = "{\"type\":\"chart\",\"chartJson\":" + CHART + "}";
		// Two identical chart-type end points are sent. The second one is expected to carry a
		// chartJson list with exactly one entry.
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"charts\":[],\"dataEndPoint\":[" + chartPoint + "," + chartPoint + "],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.datapoints[1].chartJson.length()").value(1));
	}

	@Test
	void heatMapColourRangeAndTwoSeriesScatterAndBubble() throws Exception {
		// The heat map sends three empty colour entries. The converter is expected to fill in
		// their maxvalue as 5, 10 and 15: equal steps up to the summed cell value 15.
		String heatMap = "{\"javaClass\":\"com.selnovel.report.utils.ChartRowColumnJSONConverter\",\"row\":[\"region\"],\"column\":[\"lat\"],\"value\":\"amount\",\"aggregate\":\"sum\","
				+ "\"dataSource\":{\"colorrange\":{\"color\":[{},{},{}]}}}";
		// Shared tail for the series charts: amount as the category, lat and lng as two series,
		// and an empty aggregate.
		String series = "\"category\":[\"amount\"],\"seriesname\":[\"lat\",\"lng\"],\"value\":\"amount\",\"aggregate\":\"\",\"dataSource\":{}}";
		// Chart order is 0 heat map, 1 scatter, 2 error scatter, 3 bubble, and 4 a second bubble.
		// The second bubble uses lat as the category and lng as the only series, and adds region
		// as a label column.
		String charts = heatMap + ",{\"javaClass\":\"com.selnovel.report.utils.ChartScatterJSONConverter\"," + series
				+ ",{\"javaClass\":\"com.selnovel.report.utils.ChartErrorScatterJSONConverter\"," + series + ",{\"javaClass\":\"com.selnovel.report.utils.ChartBubbleJSONConverter\"," + series
				+ ",{\"javaClass\":\"com.selnovel.report.utils.ChartBubbleJSONConverter\"," + series.replace("[\"amount\"]", "[\"lat\"]").replace("[\"lat\",\"lng\"]", "[\"lng\"],\"label\":[\"region\"]");
		// data[1] in each dataset is the second north row: lat 51.5, lng -0.1 and amount 5. The
		// last bubble's category labels are expected to be 0, 20 and 40.
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"charts\":[" + charts + "],\"dataEndPoint\":[],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts[0].dataSource.colorrange.color[*].maxvalue", contains(5, 10, 15)))
				.andExpect(jsonPath("$.data.charts[1].dataSource.dataset[?(@.seriesname=='lat')].data[1].y").value("51.5"))
				.andExpect(jsonPath("$.data.charts[1].dataSource.dataset[?(@.seriesname=='lng')].data[1].y").value("-0.1"))
				.andExpect(jsonPath("$.data.charts[1].dataSource.categories[0].category").isNotEmpty())
				.andExpect(jsonPath("$.data.charts[2].dataSource.dataset[?(@.seriesname=='lng')].data[1].verticalErrorValue").value("10"))
				.andExpect(jsonPath("$.data.charts[3].dataSource.dataset[0].data[1].y").value("-0.1"))
				.andExpect(jsonPath("$.data.charts[3].dataSource.dataset[0].data[1].z").value("5"))
				.andExpect(jsonPath("$.data.charts[4].dataSource.categories[0].category[*].label", contains("0", "20", "40")));
	}

	@Test
	void chartsAggregateFilterAndPickRowsOfEqualAndFractionalValues() throws Exception {
		// Adds a third north row with amount 10, lat 51.9 and lng -0.2. The north amounts are now
		// 5, 10 and 10, which creates the ties that the equal-value cases need.
		jdbcTemplate.update("INSERT INTO report_sales VALUES ('north', 10, '2024-01-05', '51.9', '-0.2')");
		// Chart 0 takes the max of lng over -0.1 and -0.2 and gives -0.1. Chart 1 adds a row
		// filter on amount and is expected to split into two group charts. Chart 2 picks the row
		// with the greatest lat, 51.9, whose amount is 10. Charts 3 and 4 use region both as
		// category and as series, and their first value is expected to be 5.
		String charts = CHART.replace("\"amount\",\"aggregate\":\"sum\"", "\"lng\",\"aggregate\":\"max\"") + ","
				+ CHART.replace("\"aggregate\":\"sum\"", "\"rfColumn\":\"amount\",\"rfValue\":\"greater\",\"rfCount\":6") + ","
				+ CHART.replace("\"aggregate\":\"sum\"", "\"criteria\":\"Max\",\"criteriaColumn\":\"lat\"") + ","
				+ "{\"javaClass\":\"com.selnovel.report.utils.ChartMSCombiJSONConverter\",\"category\":[\"region\"],\"seriesname\":[\"region\"],\"value\":\"amount\",\"dataSource\":{}},"
				+ "{\"javaClass\":\"com.selnovel.report.utils.ChartCategorySeriesJSONConverter\",\"category\":[\"region\"],\"seriesname\":[\"region\"],\"value\":\"amount\",\"dataSource\":{}}";
		// The field lat is retyped as double in this queryInfo, so the Max criterion in chart 2
		// runs against a numeric column.
		String doubles = queryInfo(SQL, QUERY_JSON.replace("\"lat\",\"dataType\":\"varchar\"", "\"lat\",\"dataType\":\"double\""));
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + doubles + ",\"charts\":[" + charts + "],\"dataEndPoint\":[],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts.length()").value(5))
				.andExpect(jsonPath("$.data.charts[0].dataSource.data[0].value").value(-0.1))
				.andExpect(jsonPath("$.data.charts[1].groupCharts.length()").value(2))
				.andExpect(jsonPath("$.data.charts[2].dataSource.data[0].value").value(10))
				.andExpect(jsonPath("$.data.charts[3].dataSource.dataset[0].data[0].value").value(5))
				.andExpect(jsonPath("$.data.charts[4].dataSource.dataset[0].data[0].value").value(5));
		// Clears lng on the added row so that the scroll charts below meet a null value.
		jdbcTemplate.update("UPDATE report_sales SET lng = NULL WHERE lat = '51.9'");
		String scroll = "{\"javaClass\":\"com.selnovel.server.report.utils.ScrollChartLabelValueJSONConverter\",\"category\":[\"region\"],\"value\":\"lng\",\"aggregate\":\"max\",\"dataSource\":{}}";
		// The second scroll chart uses both lat and lng as categories. The response is expected to
		// contain neither scroll chart.
		scroll += "," + scroll.replace("[\"region\"]", "[\"lat\",\"lng\"]");
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo() + ",\"charts\":[" + scroll + "],\"dataEndPoint\":[],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts.length()").value(0));
	}

	@Test
	void ganttHeadersCoverEveryQuarterAndHourOfTheRange() throws Exception {
		// Each row selects the same fixed timestamps. From s (2024-08-20) to e (2025-02-10) the
		// range spans Q3 2024, Q4 2024 and Q1 2025, which gives three quarter headers.
		String sql = "SELECT region, TIMESTAMP('2024-08-20 10:30:00') AS s, TIMESTAMP('2025-02-10 12:00:00') AS e, TIMESTAMP('2025-03-10 12:00:00') AS e2,"
				+ " TIMESTAMP('2025-02-08 10:30:00') AS t FROM report_sales WHERE region = ?";
		// The field list is replaced, but the inputParams tail of QUERY_JSON is kept so the region
		// placeholder still binds.
		String queryJson = "{\"fields\":[{\"name\":\"region\",\"dataType\":\"varchar\"},{\"name\":\"s\",\"dataType\":\"DATETIME\"},{\"name\":\"e\",\"dataType\":\"DATETIME\"},"
				+ "{\"name\":\"e2\",\"dataType\":\"DATETIME\"},{\"name\":\"t\",\"dataType\":\"DATETIME\"}]," + QUERY_JSON.substring(QUERY_JSON.indexOf("\"inputParams\""));
		String gantt = "{\"javaClass\":\"com.selnovel.report.utils.ChartGanttJSONConverter\",\"startdate\":\"s\",\"enddate\":\"e\",\"process\":\"region\",\"taskcolumn\":\"region\","
				+ "\"year\":false,\"quarter\":true,\"month\":false,\"week\":false,\"day\":false,\"time\":false,\"timeinterval\":1,\"dataSource\":{}}";
		// The second chart ends at e2 (2025-03-10), and its third quarter header starts on
		// 1/1/2025. The third chart starts at t and uses hourly headers with an interval of 1. The
		// first header ends 8/2/2025 10:59:59, and the header at index 14 covers the hour 10 + 14
		// = 24, that is 0:00 to 0:59:59 on 9/2/2025.
		String charts = gantt + "," + gantt.replace("\"e\"", "\"e2\"") + "," + gantt.replace("\"s\"", "\"t\"").replace("\"quarter\":true", "\"quarter\":false").replace("\"time\":false", "\"time\":true");
		call("getChartDataInRad", "{\"sqlId\":\"501\",\"queryInfo\":" + queryInfo(sql, queryJson) + ",\"charts\":[" + charts + "],\"dataEndPoint\":[],\"queryCriteria\":" + NORTH + "}")
				.andExpect(jsonPath("$.data.charts[0].dataSource.categories[0].category[*].name", contains("Q3", "Q4", "Q1")))
				.andExpect(jsonPath("$.data.charts[1].dataSource.categories[0].category[2].start").value("1/1/2025"))
				.andExpect(jsonPath("$.data.charts[2].dataSource.categories[0].category[0].end").value("8/2/2025 10:59:59"))
				.andExpect(jsonPath("$.data.charts[2].dataSource.categories[0].category[14].end").value("9/2/2025 0:59:59"));
	}

	@Test
	void calendarAndMapRoutesAggregate() throws Exception {
		// The inherited CALENDAR config is expected to label the summed north amount as "Amount :
		// 15.0".
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":" + CALENDAR + "}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.aggdata[0].data[0].value", containsString("Amount : 15.0")));
		// A calendar config that has only an aggregate list is expected to answer success false.
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":{\"aggregate\":[{\"aggregate\":\"sum\",\"dfieldList\":\"amount\",\"isGroupBy\":false}]}}")
				.andExpect(jsonPath("$.success").value(false));
		storeSaleTimes();
		// After storeSaleTimes the first aggregate group is expected to hold exactly one entry.
		call("getCalendarData", "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"calendar\":" + CALENDAR + "}")
				.andExpect(jsonPath("$.data.aggdata[0].data.length()").value(1));
		// Both map routes receive the same body and must give the same first group and latitude.
		for (String route : new String[] { "getMapData", "getMapDataInRad" }) {
			call(route, "{\"sqlId\":\"501\",\"queryCriteria\":" + NORTH + ",\"map\":" + MAP + "}")
					.andExpect(jsonPath("$.success").value(true))
					.andExpect(jsonPath("$.data.mapdata[0].groupvalue").value("north"))
					.andExpect(jsonPath("$.data.mapdata[0].lat").value("51.5"));
		}
	}

	@Test
	void excelRoutesDownloadAWorkbook() throws Exception {
		// Base export parameters. The checks below derive their variants from this text by string
		// replacement, so the replaced substrings must appear exactly as written here.
		String params = "{\"sqlId\":\"501\",\"page\":1,\"limit\":1,\"queryCriteria\":" + NORTH + ",\"columnsHeader\":" + COLUMNS + ",\"title\":\"Sales\",\"rowgrouping\":\"\"}";
		// The Excel routes need the login cookie that signIn sets. Their parameters go in a form
		// field, not a JSON body.
		signIn();
		for (String route : new String[] { "excelSinglePage", "excelAllPage" }) {
			byte[] xlsx = mockMvc.perform(post("/dataEngineWebService/" + route).cookie(loginCookie).param("params", params))
					.andReturn().getResponse().getContentAsByteArray();
			// Both the single-page and the all-pages export are expected to put 5.0 as the first
			// amount on the Sales sheet.
			assertThat(firstAmount(xlsx, "Sales")).isEqualTo(5.0);
		}
		// Swaps the amount column for lat typed as double, so the exported cells hold decimals.
		String decimals = params.replace("\"dataIndex\":\"amount\",\"datatype\":\"integer\"", "\"dataIndex\":\"lat\",\"datatype\":\"double\"");
		for (String grouping : new String[] { "", "region" }) {
			byte[] xlsx = mockMvc.perform(post("/dataEngineWebService/excelSinglePage").cookie(loginCookie).param("params", decimals.replace("\"rowgrouping\":\"\"", "\"rowgrouping\":\"" + grouping + "\"")))
					.andReturn().getResponse().getContentAsByteArray();
			try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
				Sheet sheet = workbook.getSheetAt(0);
				// Without grouping, the first data row is at index 4. Grouping by region is
				// expected to push it one row down to index 5.
				assertThat(sheet.getRow(grouping.isEmpty() ? 4 : 5).getCell(1).getNumericCellValue()).isEqualTo(51.5);
				// POI reports column width in 1/256 of a character and the default width in
				// characters. An unequal result means the exporter sized column 1 itself.
				assertThat(sheet.getColumnWidth(1)).isNotEqualTo(sheet.getDefaultColumnWidth() * 256);
			}
		}
		// Grouping on a district column, or dropping the datatype from the region header, is each
		// expected to produce an empty response body.
		for (String failing : new String[] { decimals.replace("\"rowgrouping\":\"\"", "\"rowgrouping\":\"district\""),
				params.replace("\"dataIndex\":\"region\",\"datatype\":\"varchar\"", "\"dataIndex\":\"region\"") }) {
			assertThat(mockMvc.perform(post("/dataEngineWebService/excelSinglePage").cookie(loginCookie).param("params", failing))
					.andReturn().getResponse().getContentAsByteArray()).isEmpty();
		}
	}

	@Test
	void adHocQueryRoutesRunSqlJpqlAndMetadata() throws Exception {
		// SQL inputs bind by their 1-based index. The single south row is expected to have amount
		// 7.
		call("executeSqlQuery", "{\"queryId\":\"q\",\"query\":\"SELECT region, amount FROM report_sales WHERE region = ?\",\"inputs\":[{\"index\":1,\"value\":\"south\"}]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("\"amount\":7")));
		// Runs JPQL against the ArtQuery entity with a named placeholder. Query 501's name is
		// expected to contain sales.
		call("executeObjectQuery", "{\"queryId\":\"q\",\"query\":\"SELECT a.name FROM ArtQuery a WHERE a.queryId = :queryId\",\"inputs\":[{\"placeHolder\":\"queryId\",\"index\":1,\"value\":\"501\"}]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("sales")));
		// With no inputs, metadata lists the columns in select order, so amount comes second.
		call("getMetadataInRad", "{\"queryId\":\"q\",\"query\":\"SELECT region, amount FROM report_sales\",\"inputs\":[]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data[1].name").value("amount"));
	}
}
