package com.selnovel;

import static org.assertj.core.api.Assertions.assertThat;

import atg.taglib.json.util.JSONObject;

import com.selnovel.server.pluggable.utils.Ciphering;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;

/**
 * Rows the report routes' tests share: a business table report_sales, a stored native query 501 over it
 * (criterion region, index 1) and report 601 on that query with a chart (its converter's javaClass),
 * a data end point, a search widget and a map view.
 */
abstract class ReportRowsTestBase extends SignedInTestBase {

	/**
	 * ORDER BY amount puts the north rows as 5 then 10, so page 2 of size 1 is amount 10. The
	 * single placeholder is the region criterion with index 1.
	 */
	static final String SQL = "SELECT region, amount, sale_date, lat, lng FROM report_sales WHERE region = ? ORDER BY amount";
	static final String QUERY_JSON = "{\"fields\":[{\"name\":\"region\",\"dataType\":\"varchar\"},{\"name\":\"amount\",\"dataType\":\"int\"},{\"name\":\"sale_date\",\"dataType\":\"DATE\"},"
			+ "{\"name\":\"lat\",\"dataType\":\"varchar\"},{\"name\":\"lng\",\"dataType\":\"varchar\"}],\"inputParams\":[{\"placeHolder\":\"region\",\"dataType\":\"varchar\",\"index\":\"1\"}]}";
	static final String NORTH = "[{\"name\":\"region\",\"datatype\":\"varchar\",\"value\":\"north\",\"index\":1}]";
	static final String CHART = "{\"javaClass\":\"com.selnovel.report.utils.ChartLabelValueJSONConverter\",\"label\":[\"region\"],\"value\":\"amount\",\"aggregate\":\"sum\",\"dataSource\":{}}";
	static final String DATA_END_POINT = "{\"label\":\"Total\",\"aggregate\":\"sum\",\"dfieldName\":\"amount\"}";
	static final String MAP = "{\"mapLatColumn\":\"lat\",\"mapLongColumn\":\"lng\",\"aggregate\":[{\"aggregate\":\"sum\",\"dfieldList\":\"region\",\"dValueField\":\"amount\",\"isGroupBy\":true}]}";
	static final String CALENDAR = "{\"calDateColumn\":\"sale_date\",\"aggregate\":[{\"aggregate\":\"sum\",\"dfieldList\":\"amount\",\"isGroupBy\":false,\"displayLabel\":\"Amount\"}]}";
	static final String COLUMNS = "[{\"text\":\"Region\",\"dataIndex\":\"region\",\"datatype\":\"varchar\"},{\"text\":\"Amount\",\"dataIndex\":\"amount\",\"datatype\":\"integer\"}]";

	@BeforeEach
	void insertReport() throws Exception {
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS report_sales (region VARCHAR(20), amount INT, sale_date DATE, lat VARCHAR(20), lng VARCHAR(20))");
		// The table survives between tests, so it is emptied first. Each test then starts with
		// exactly these three rows: north 10 and 5 (sum 15, count 2) and south 7.
		jdbcTemplate.update("DELETE FROM report_sales");
		jdbcTemplate.update("INSERT INTO report_sales VALUES ('north', 10, '2024-01-05', '51.5', '-0.1'), ('north', 5, '2024-01-05', '51.5', '-0.1'), ('south', 7, '2024-01-06', '48.8', '2.3')");
		jdbcTemplate.update("DELETE FROM art_query");
		// query_type 3 matches the queryType that queryInfo sends. Both query columns hold the
		// same SQL.
		jdbcTemplate.update("INSERT INTO art_query (query_id, name, jpql_query, sql_query, query_json, query_type, active_status) VALUES ('501', 'sales', ?, ?, ?, 3, 1)", SQL, SQL, QUERY_JSON);
		jdbcTemplate.update("DELETE FROM art_report_ui");
		String dataJson = "{\"dataEndPoint\":[" + DATA_END_POINT + "],\"gridColumns\":[{\"dataIndex\":\"region\"}],"
				+ "\"queryCWidgetU\":[{\"fieldLabel\":\"Region\",\"name\":\"region\",\"datatype\":\"varchar\",\"defaultValue\":\"north\",\"index\":1}]}";
		// data_json and chart_json are stored ciphered; advance_config_json is stored as plain
		// JSON.
		Ciphering ciphering = new Ciphering();
		// MAP.substring(1) drops MAP's opening brace, so its fields follow isMapView inside
		// mapView. MAP's own closing brace then closes mapView, giving
		// {"mapView":{"isMapView":"on","mapLatColumn":...}}.
		jdbcTemplate.update("INSERT INTO art_report_ui (report_id, report_name, query_id, data_json, chart_json, advance_config_json, active_status) VALUES ('601', 'Sales', '501', ?, ?, ?, 1)",
				ciphering.cipher(dataJson), ciphering.cipher("[" + CHART + "]"), "{\"mapView\":{\"isMapView\":\"on\"," + MAP.substring(1) + "}");
	}

	/** The stored query as a client sends it (queryInfo of the Rad routes). */
	static String queryInfo() throws Exception {
		return queryInfo(SQL, QUERY_JSON);
	}

	static String queryInfo(String sql, String queryJson) throws Exception {
		JSONObject queryInfo = new JSONObject();
		queryInfo.put("jpqlQuery", sql);
		queryInfo.put("queryJSON", queryJson);
		// Type 3 is the same query_type as the stored row 501.
		queryInfo.put("queryType", 3);
		return queryInfo.toString();
	}

	/** Stores query 501 with sale_date as a time of day: 15:00:00.5 for amount 10, 09:00 for the other rows. */
	void storeSaleTimes() {
		// "sale_date," occurs only in the select list, so the WHERE and ORDER BY stay as they are.
		// The north rows become 2024-01-05 15:00:00.5 and 2024-01-05 09:00:00, the same day at two
		// times.
		String sql = SQL.replace("sale_date,", "ADDTIME(sale_date, IF(amount = 10, '15:00:00.5', '09:00:00')) AS sale_date,");
		// The field's dataType must follow the column, so DATE becomes DATETIME.
		jdbcTemplate.update("UPDATE art_query SET jpql_query = ?, sql_query = ?, query_json = ? WHERE query_id = '501'", sql, sql, QUERY_JSON.replace("\"DATE\"", "\"DATETIME\""));
	}

	/** The first data row's amount cell of a downloaded workbook (title row, criteria row, header row, then data). */
	static double firstAmount(byte[] xlsx, String title) throws Exception {
		try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
			// Row 1 holds the title in cell 1. Row 4 is the first data row, and cell 1 is the
			// second column, Amount in COLUMNS.
			assertThat(workbook.getSheetAt(0).getRow(1).getCell(1).getStringCellValue()).isEqualTo(title);
			return workbook.getSheetAt(0).getRow(4).getCell(1).getNumericCellValue();
		}
	}
}
