/*
 * Checks the /tableDetails routes against table metadata that each test rebuilds: four tables in
 * three domains, one of them inactive, two fields and one relation between customer and invoice.
 * The tests expect active tables grouped by domain, a table's fields and relations, and a failure
 * message for an id with no row.
 */
package com.selnovel;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class TableDetailsControllerTest {

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@BeforeEach
	void insertTables() {
		// Clears the rows that name table ids (relations, then fields) before the tables
		// themselves, so each test starts from only the rows inserted below.
		jdbcTemplate.update("DELETE FROM art_table_entity_relation");
		jdbcTemplate.update("DELETE FROM art_table_field_details");
		jdbcTemplate.update("DELETE FROM art_table_details");
		// Table 104 (Archive, domain old) has active_status 0, so getAllTables must leave it out.
		jdbcTemplate.update("INSERT INTO art_table_details (table_id, table_name, display_entity_name, domain, active_status) VALUES ('101', 'customer', 'Customer', 'sales', 1), ('102', 'invoice', 'Invoice', 'sales', 1), ('103', 'ledger', 'Ledger', 'finance', 1), ('104', 'archive', 'Archive', 'old', 0)");
		jdbcTemplate.update("INSERT INTO art_table_field_details (field_id, field_name, data_type, table_id, active_status) VALUES ('201', 'customer_name', 'String', '101', 1), ('202', 'customer_id', 'String', '102', 1)");
		// Relation 301 links field 201 of table 101 to field 202 of table 102, so table 101's
		// details carry it.
		jdbcTemplate.update("INSERT INTO art_table_entity_relation (id, relation_type, owning_table_id, owning_key_id, reff_table_id, reff_key_id, active_status) VALUES ('301', 'OneToMany', '101', '201', '102', '202', 1)");
	}

	@Test
	void getAllTablesGroupsActiveTablesByDomain() throws Exception {
		// Expects the sales and finance domains and Invoice's display name, while inactive Archive
		// is absent.
		mockMvc.perform(post("/tableDetails/getAllTables"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("\"domainName\":\"sales\"")))
				.andExpect(jsonPath("$.data", containsString("Invoice")))
				.andExpect(jsonPath("$.data", containsString("\"domainName\":\"finance\"")))
				.andExpect(jsonPath("$.data", not(containsString("Archive"))));
	}

	@Test
	void getTableDetailsAnswersFieldsAndRelations() throws Exception {
		// The body is the bare table id 101 as JSON. Its answer must include field customer_name
		// and the OneToMany relation it owns.
		mockMvc.perform(post("/tableDetails/getTableDetails").contentType("application/json").content("101"))
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data", containsString("customer_name")))
				.andExpect(jsonPath("$.data", containsString("OneToMany")));
	}

	@Test
	void getTableDetailsOfUnknownTableFails() throws Exception {
		// No table has id 999, so the route must report failure with its fixed message.
		mockMvc.perform(post("/tableDetails/getTableDetails").contentType("application/json").content("999"))
				.andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("Failed to fetch data"));
	}
}
