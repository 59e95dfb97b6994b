/*
 * Drives the chart builder controller's POST routes through MockMvc as a signed-in user against
 * seeded chart tables. It covers the chart and map category menus, listing, saving, fetching and
 * deleting templates, and building a new chart. Each test starts from the same rows, so ids such
 * as 302, 304 and 901 are fixed.
 */
package com.selnovel;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ChartBuilderControllerTest extends SignedInTestBase {

	@BeforeEach
	void signInAndInsertCharts() throws Exception {
		signIn();
		// Tables that hold another table's id are cleared first and seeded last, so each
		// referenced row exists by the time it is inserted.
		jdbcTemplate.update("DELETE FROM art_chart_template");
		jdbcTemplate.update("DELETE FROM art_chart_prop_language");
		jdbcTemplate.update("DELETE FROM art_chart_properties");
		jdbcTemplate.update("DELETE FROM art_chart_type");
		jdbcTemplate.update("DELETE FROM art_chart_category");
		jdbcTemplate.update("DELETE FROM art_chart_json");
		jdbcTemplate.update("DELETE FROM art_chart_data_field_json");
		jdbcTemplate.update("INSERT INTO art_chart_data_field_json (data_field_id, data_field_name, data_field_json, active_status) VALUES ('501', 'labelValue', '{\"fields\":[\"label\",\"value\"]}', 1)");
		jdbcTemplate.update("INSERT INTO art_chart_json (chart_json_id, chart_json, json_data_structure, java_class, data_field_id, active_status) VALUES ('401', '\"chart\":{\"caption\":\"Sales\"},', '\"data\":[]', 'com.selnovel.report.utils.ChartLabelValueJSONConverter', '501', 1)");
		// Tree ids nest by prefix. 01.02. Charts holds 302 Column, whose chart_json_id 401 leads
		// to the caption and data fields, while 02. Maps holds 304 World, which has no chart JSON.
		jdbcTemplate.update("INSERT INTO art_chart_category (chart_id, chart_tree_id, chart_label, chart_point, chart_json_id, active_status) VALUES ('301', '01.02.', 'Charts', 0, NULL, 1), ('302', '01.02.01.', 'Column', 1, '401', 1), ('303', '02.', 'Maps', 0, NULL, 1), ('304', '02.01.', 'World', 1, NULL, 1)");
		jdbcTemplate.update("INSERT INTO art_chart_type (chart_type_id, chart_type, chart_default, chart_id, active_status) VALUES ('601', 'column2d', 'y', '302', 1), ('602', 'column3d', 'n', '302', 1)");
		jdbcTemplate.update("INSERT INTO art_chart_properties (property_id, property_name, widgets_json, active_status) VALUES ('701', 'type', '{\"editor\":{\"xtype\":\"combo\"}}', 1)");
		jdbcTemplate.update("INSERT INTO art_chart_prop_language (label_id, display_name, property_id, active_status) VALUES ('801', 'Chart type', '701', 1)");
		jdbcTemplate.update("INSERT INTO art_chart_template (template_id, template_name, template_json, active_status) VALUES ('901', 'Blue bars', '{\"color\":\"blue\"}', 1)");
	}

	private ResultActions call(String route, String body) throws Exception {
		// Each call posts a JSON body with the inherited session and login cookie.
		return mockMvc.perform(post("/chartBuilderController/" + route).session(session).cookie(loginCookie).contentType("application/json").content(body));
	}

	@Test
	void chartmenuAnswersChartCategoryTree() throws Exception {
		// The doubled quote is SQL escaping that stores Pie's; the menu is expected to escape it
		// as \' inside its single-quoted text.
		jdbcTemplate.update("INSERT INTO art_chart_category (chart_id, chart_tree_id, chart_label, chart_point, chart_json_id, active_status) VALUES ('305', '01.02.02.', 'Pie''s', 1, NULL, 1)");
		// The chart menu carries the Charts subtree and none of the Maps entries under 02.
		call("chartmenu", "{}")
				.andExpect(jsonPath("$.success").value("true"))
				.andExpect(jsonPath("$.data", containsString("'text': 'Charts'")))
				.andExpect(jsonPath("$.data", containsString("'text': 'Pie\\'s'")))
				.andExpect(jsonPath("$.data", containsString("'chart_id':'302'")))
				.andExpect(jsonPath("$.data", not(containsString("World"))));
	}

	@Test
	void mapmenuAnswersMapCategoryTree() throws Exception {
		// The map menu holds the 02. subtree and none of the chart categories.
		call("mapmenu", "{}")
				.andExpect(jsonPath("$.data", containsString("'text': 'Maps'")))
				.andExpect(jsonPath("$.data", containsString("'chart_id':'304'")))
				.andExpect(jsonPath("$.data", not(containsString("Column"))));
	}

	@Test
	void templatemenuAnswersSavedTemplates() throws Exception {
		// The template menu answers double-quoted JSON, with the template id as id.
		call("templatemenu", "{}")
				.andExpect(jsonPath("$.data", containsString("\"text\":\"Blue bars\"")))
				.andExpect(jsonPath("$.data", containsString("\"id\":\"901\"")));
	}

	@Test
	void saveTemplateStoresTheWholeTemplate() throws Exception {
		// Builds a template of about 340 characters: forty #rrggbb colours such as
		// #000000,#060504,#0c0a08, joined by commas, inside a paletteColors string.
		String palette = IntStream.range(0, 40).mapToObj(i -> String.format("#%06x", i * 0x060504)).collect(Collectors.joining(",", "{\"paletteColors\":\"", "\"}"));
		// The palette's quotes are escaped so it travels as a string value; the answer must hold
		// it as embedded JSON.
		String saved = call("saveTemplate", "{\"template_name\":\"Red \\\"pie\\\"\",\"template_json\":\"" + palette.replace("\"", "\\\"") + "\"}")
				.andExpect(jsonPath("$.success").value("true"))
				.andExpect(jsonPath("$.data", containsString("\"template_json\":" + palette)))
				.andReturn().getResponse().getContentAsString();
		// data is itself a JSON string, so it is parsed a second time to read the stored name with
		// its quotes intact.
		assertEquals("Red \"pie\"", JsonPath.read(JsonPath.<String>read(saved, "$.data"), "$.template_name"));
		String id = jdbcTemplate.queryForObject("SELECT template_id FROM art_chart_template WHERE template_name = 'Red \"pie\"'", String.class);
		call("getSelectedTemplateJson", "{\"id\":\"" + id + "\"}").andExpect(jsonPath("$.data", containsString("\"template_json\":" + palette)));
		// A 320-character name is expected to fail, and the count of 2, the seeded template plus
		// the one saved above, shows that call stored nothing.
		assertThrows(Exception.class, () -> call("saveTemplate", "{\"template_name\":\"" + "Red pie ".repeat(40) + "\",\"template_json\":\"{}\"}"));
		assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_chart_template", Integer.class));
	}

	@Test
	void getSelectedTemplateJsonAnswersThatTemplate() throws Exception {
		call("getSelectedTemplateJson", "{\"id\":\"901\"}")
				.andExpect(jsonPath("$.data", containsString("\"template_name\":\"Blue bars\"")))
				.andExpect(jsonPath("$.data", containsString("\"template_json\":{\"color\":\"blue\"}")));
	}

	@Test
	void deleteTemplateRemovesIt() throws Exception {
		// After deletion the table is empty, and a second delete of the same id is expected to
		// throw.
		call("deleteTemplate", "{\"id\":\"901\"}").andExpect(jsonPath("$.success").value("true"));
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM art_chart_template", Integer.class));
		assertThrows(Exception.class, () -> call("deleteTemplate", "{\"id\":\"901\"}"));
	}

	@Test
	void drawNewChartAnswersDisplayEditorsGridFieldsAndConverter() throws Exception {
		// Category 302 combines its default type column2d, the caption from chart JSON 401, both
		// type names as the store, the data field JSON and the converter class name.
		call("drawNewChart", "{\"id\":\"302\"}")
				.andExpect(jsonPath("$.data", containsString("\"chartDisp\":{\"type\":\"column2d\"")))
				.andExpect(jsonPath("$.data", containsString("\"caption\":\"Sales\"")))
				.andExpect(jsonPath("$.data", containsString("\"store\":[\"column2d\",\"column3d\"]")))
				.andExpect(jsonPath("$.data", containsString("\"chartGridField\":{\"fields\":[\"label\",\"value\"]}")))
				.andExpect(jsonPath("$.data", containsString("\"javaClass\":'com.selnovel.report.utils.ChartLabelValueJSONConverter'")));
		// Category 304 has no chart JSON, and building a chart from it is expected to throw.
		assertThrows(Exception.class, () -> call("drawNewChart", "{\"id\":\"304\"}"));
	}
}
