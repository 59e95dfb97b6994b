/*
 * Tests the /queryExecutor routes against a sales_order table and query records that are rebuilt
 * before every test. There are two stored queries: native query 31 (type 3), which takes a ?
 * parameter, and JPQL query 32 (type 1), which takes :domain. The tests cover paging, criteria
 * taken from session attributes, failures on unknown ids, query definitions sent by the client,
 * column metadata, ad-hoc SQL and JPQL runs, and reports read from a session attribute. The last
 * test calls JpqlToSqlConverter.init() directly and checks the SQL it stores for query 32.
 */
package com.selnovel;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.selnovel.server.dataengine.bizService.JpqlToSqlConverter;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class QueryExecutorServiceTest {

	/**
	 * Metadata for query 31: two output fields and one varchar input named region.
	 */
	static final String SQL_JSON = "{\"fields\":[{\"name\":\"customer\",\"dataType\":\"varchar\"},{\"name\":\"amount\",\"dataType\":\"double\"}],\"inputParams\":[{\"placeHolder\":\"region\",\"dataType\":\"varchar\"}]}";
	static final String JPQL = "SELECT t.tableName, t.domain FROM ArtTableDetails t WHERE t.domain = :domain ORDER BY t.tableName";
	static final String JPQL_JSON = "{\"fields\":[{\"name\":\"tableName\",\"dataType\":\"varchar\"},{\"name\":\"domain\",\"dataType\":\"varchar\"}],\"inputParams\":[{\"placeHolder\":\"domain\",\"dataType\":\"varchar\"}]}";

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private JpqlToSqlConverter jpqlToSqlConverter;

	@BeforeEach
	void insertRows() {
		// CREATE IF NOT EXISTS followed by DELETE means each test starts with exactly these four
		// orders, whatever earlier tests left behind. Ann, Bob and Cid are north, in id order, and
		// Dan is south.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS sales_order (id INT, customer VARCHAR(50), amount DOUBLE, region VARCHAR(20))");
		jdbcTemplate.update("DELETE FROM sales_order");
		jdbcTemplate.update("INSERT INTO sales_order VALUES (1, 'Ann', 10.5, 'north'), (2, 'Bob', 20, 'north'), (3, 'Cid', 30, 'north'), (4, 'Dan', 40, 'south')");
		jdbcTemplate.update("DELETE FROM art_table_details");
		// Two tables are in the sales domain and one is in finance.
		jdbcTemplate.update("INSERT INTO art_table_details (table_id, table_name, domain, active_status) VALUES ('11', 'customer', 'sales', 1), ('12', 'invoice', 'sales', 1), ('13', 'ledger', 'finance', 1)");
		jdbcTemplate.update("DELETE FROM art_query");
		// The two query/JSON argument pairs fill the placeholders in order: query 31 gets the
		// native SQL with SQL_JSON, and query 32 gets JPQL with JPQL_JSON.
		jdbcTemplate.update("INSERT INTO art_query (query_id, name, jpql_query, query_json, query_type, active_status) VALUES ('31', 'orders', ?, ?, 3, 1), ('32', 'tables', ?, ?, 1, 1)",
				"SELECT customer, amount FROM sales_order WHERE region = ? ORDER BY id", SQL_JSON, JPQL, JPQL_JSON);
	}

	/**
	 * Every request runs in a session. The two-argument overload passes a fresh empty one.
	 */
	private ResultActions perform(String route, String body, MockHttpSession session) throws Exception {
		return mockMvc.perform(post("/queryExecutor/" + route).session(session).contentType("application/json").content(body));
	}

	private ResultActions perform(String route, String body) throws Exception {
		return perform(route, body, new MockHttpSession());
	}

	@Test
	void getDataAnswersOnePageOfANativeStoredQuery() throws Exception {
		// The bodies use relaxed JSON (unquoted keys and single quotes). Page 2 with limit 2 over
		// the three north rows skips Ann and Bob, leaving only Cid, while the total is still 3.
		perform("getData", "{sqlId:'31', page:2, limit:2, queryCriteria:[{name:'region', datatype:'varchar', value:'north', index:1}]}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", hasSize(1)))
				.andExpect(jsonPath("$.data[0].customer").value("Cid"))
				.andExpect(jsonPath("$.total").value(3));
		// A criterion with an index but no name is still expected to bind.
		perform("getData", "{sqlId:'31', page:1, limit:2, queryCriteria:[{datatype:'varchar', value:'north', index:1}]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.total").value(3));
	}

	@Test
	void getAllDataBindsACriterionFromTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("userDomain", "sales");
		// sessionInput makes the criterion take the userDomain attribute (sales) instead of the
		// sent value finance. That yields the two sales tables, sorted by name: customer, then
		// invoice.
		perform("getAllData", "{sqlId:'32', queryCriteria:[{name:'domain', datatype:'varchar', value:'finance', sessionInput:true, attributeName:'userDomain'}]}", session)
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.data", hasSize(2)))
				.andExpect(jsonPath("$.data[1].tableName").value("invoice"))
				.andExpect(jsonPath("$.total").value(2));
		// Without an attributeName the session lookup cannot be made, and the route is expected to
		// answer 500 with success false.
		perform("getAllData", "{sqlId:'32', queryCriteria:[{name:'domain', datatype:'varchar', value:'finance', sessionInput:true}]}", session)
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void getDataOfAnUnknownQueryFails() throws Exception {
		// Query 99 does not exist, so the route is expected to answer 500.
		perform("getData", "{sqlId:'99', page:1, limit:2, queryCriteria:[]}")
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void getDataInRadRunsTheClientsQueryInfo() throws Exception {
		// sqlId 'rad' matches no stored record, so the definition comes entirely from queryInfo.
		// The JPQL is wrapped in double quotes and the JSON in single quotes, because the JSON
		// itself contains double quotes.
		perform("getDataInRad", "{sqlId:'rad', page:1, limit:5, queryCriteria:[{name:'domain', datatype:'varchar', value:'finance'}], queryInfo:{jpqlQuery:\"" + JPQL + "\", queryJSON:'" + JPQL_JSON + "', queryType:1}}")
				.andExpect(jsonPath("$.data", hasSize(1)))
				.andExpect(jsonPath("$.data[0].tableName").value("ledger"))
				.andExpect(jsonPath("$.total").value(1));
		// Without inputParams, the domain criterion is still expected to filter by its name to the
		// one finance table.
		String fieldsOnly = JPQL_JSON.substring(0, JPQL_JSON.indexOf(",\"inputParams\"")) + "}";
		perform("getDataInRad", "{sqlId:'rad', page:1, limit:5, queryCriteria:[{name:'domain', datatype:'varchar', value:'finance'}], queryInfo:{jpqlQuery:\"" + JPQL + "\", queryJSON:'" + fieldsOnly + "', queryType:1}}")
				.andExpect(jsonPath("$.data[0].tableName").value("ledger"))
				.andExpect(jsonPath("$.total").value(1));
	}

	@Test
	void getMetadataInRadDescribesTheColumns() throws Exception {
		// The dataType reported for amount is taken from the column's database type, DOUBLE.
		perform("getMetadataInRad", "{query:'SELECT customer, amount FROM sales_order WHERE region = ?', inputs:[{index:1, value:'south'}]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data[0].name").value("customer"))
				.andExpect(jsonPath("$.data[1].dataType").value("DOUBLE"));
	}

	@Test
	void executeSqlQueryAnswersFieldsAndData() throws Exception {
		// The answer separates the column names (fields) from the row maps (data).
		perform("executeSqlQuery", "{query:'SELECT customer FROM sales_order WHERE region = ?', inputs:[{index:1, value:'south'}]}")
				.andExpect(jsonPath("$.data.fields[0]").value("customer"))
				.andExpect(jsonPath("$.data.data[0].customer").value("Dan"));
	}

	@Test
	void executeObjectQueryRunsTheJpqlAsSql() throws Exception {
		// The column key in the translated result is not fixed here, so the check accepts any
		// value in the first row equal to ledger.
		perform("executeObjectQuery", "{query:'SELECT t.tableName FROM ArtTableDetails t WHERE t.domain = :domain', inputs:[{placeHolder:'domain', index:1, value:'finance'}]}")
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data.data[0].*", hasItem("ledger")));
	}

	@Test
	void getDataForMobileReadsTheReportFromTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The body's id names a session attribute that holds the report's request JSON as text. A
		// limit of 3 covers all three north rows.
		session.setAttribute("r1", "{sqlId:'31', limit:3, queryCriteria:[{name:'region', datatype:'varchar', value:'north', index:1}]}");
		perform("getDataForMobile", "{id:'r1', start:0, page:1}", session)
				.andExpect(jsonPath("$.data", hasSize(3)))
				.andExpect(jsonPath("$.total").value(3));
		// No r2 attribute exists, so the route is expected to fail.
		perform("getDataForMobile", "{id:'r2', start:0, page:1}", session)
				.andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void startFillsTheSqlOfStoredJpqlQueries() throws Exception {
		// The test calls init directly and expects query 32's stored sql_query to name the table
		// art_table_details that ArtTableDetails maps to.
		jpqlToSqlConverter.init();
		String sql = jdbcTemplate.queryForObject("SELECT sql_query FROM art_query WHERE query_id = '32'", String.class);
		assertTrue(sql.contains("art_table_details"), sql);
	}
}
