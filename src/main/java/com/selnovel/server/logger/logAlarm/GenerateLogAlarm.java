/*
 * Spring bean that builds the alarm catalogue from an embedded JSON string and writes it as XML
 * over the LogAlarm.xml resource. The JSON is parsed with org.json to reach each module, and Gson
 * maps every module object onto LogModule with its nested AppAlarm list. The modules are collected
 * into a BusinessComponent, wrapped in AppAlarms, and that object's XML text is written to the
 * resolved file. Each checked failure is printed and then execution continues.
 */
package com.selnovel.server.logger.logAlarm;

import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

@Component
public class GenerateLogAlarm {

	/**
	 * Injected by Spring, so generateXml only works on a container-managed instance.
	 */
	@Autowired
	ResourceLoader resourceLoader;

	public void generateXml(String filepath) {

		String filePath = "";
		try {
			// getFile needs the resource to exist as a real file on disk; otherwise IOException is
			// printed and filePath stays "".
			filePath = resourceLoader.getResource("LogAlarm.xml").getFile()
					.getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// One businessComponent holds a logModule array of eight modules with 2, 3, 7, 3, 1, 3, 2
		// and 4 alarms, 25 in all. Every module carries connectorOrder [1,2] and severity 3. Every
		// alarm carries severity 3, connectorOrder [4,5], a message that may hold %s placeholders,
		// a diagnose text and a solution text. The keys match the LogModule and AppAlarm field
		// names, which lets Gson fill them.
		String jsonString = "{\"businessComponent\":{"
				+ "\"name\""
				+ ":"
				+ "\"amazon\","
				+ "\"logModule\""
				+ ":"
				+ "[{"
				+ "\"name\""
				+ ":"
				+ "\"RESTful SERVICES\","
				+ "\"appAlarm\""
				+ ":"
				+ "["
				+ "{"
				+ "\"id\":1000,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Call for Object %s with input params : %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":1001,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Call complete for input params : %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}" + "],"
				+ "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3" + "},{"
				+ "\"name\"" + ":" + "\"RESTfulServiceExceptions\","
				+ "\"appAlarm\""
				+ ":"
				+ "["
				+ "{"
				+ "\"id\":10000"
				+ ","
				+ "\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Incorrect request method type\",\"diagnose\":\"Call for invalid method\",\"solution\":\"Enter correct method type\""
				+ "},{"
				+ "\"id\":10001,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Incorrect request headers\",\"diagnose\":\"Incorrect request header\",\"solution\":\"Enter correct request header\""
				+ "}," // 10001
				+ "{"
				+ "\"id\":10002,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"RESTful call with invalid input parameters : %s\",\"diagnose\":\"Parameters type mismatch \",\"solution\":\"Provide correct and valid input parameters\""
				+ "}" + "],"
				+ "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3},"
				+ "{"
				+ "\"name\""
				+ ":"
				+ "\"Repository/Database Operations\","
				+ "\"appAlarm\""
				+ ":"
				+ "["
				+ "{"
				+ "\"id\":2000" + "," + "\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Call with input params %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":2001,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Call complete with input params\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}," + "{"
				+ "\"id\":2002,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"%s Saved successfully\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":2003,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"%s Updated successfully\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":2004,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"%s Deleted successfully\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":2005,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Executed named query %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":2006,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Executed native query %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}" + "],"
				+ "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3}," + "{"
				+ "\"name\"" + ":" + "\"RepositoryExceptions/DataBaseExceptions\","
				+ "\"appAlarm\""
				+ ":"
				+ "["
				+ "{"
				+ "\"id\":20000"
				+ ","
				+ "\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Error in %s entity %s\",\"diagnose\":\"Error while performing operation on entity\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":20001,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{"
				+ "\"id\":20002,\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}" + "],"
				+ "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3}," + "{"
				+ "\"name\"" + ":" + "\"BUSINESS Service\"," + "\"appAlarm\"" + ":" + "["
				+ "{" + "\"id\":3000"
				+ "," // 3000
				+ "\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"calling %s business logic\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}" + "]," + "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3}," + "{"
				+ "\"name\"" + ":"
				+ "\"BusinessServiceExceptions\","
				+ "\"appAlarm\"" + ":" + "[" + "{" + "\"id\":30000," + // 30000
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Invalid input %s to business service \",\"diagnose\":\"Invalid input to business service \",\"solution\":\"Provide valid input\""
				+ "},{" + "\"id\":30001," + // 30001
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Data %s not found exception\",\"diagnose\":\"Request invalid \",\"solution\":\"Provide valid request\""
				+ "},{" + "\"id\":30002," + // 30002
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Constraint %s violation Exception\",\"diagnose\":\"Constraints violated by request  \",\"solution\":\"Provide valid input\""
				+ "}" + "]," + "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3}," + "{"
				+ "\"name\"" + ":"
				+ "\"Security\","
				+ "\"appAlarm\"" + ":" + "[" + "{" + "\"id\":4000," + // 4000
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Login Successful by %s\",\"diagnose\":\"\",\"solution\":\"\""
				+ "},{" + "\"id\":4001," + // 4001
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Service accessed by %s successfully\",\"diagnose\":\"\",\"solution\":\"\""
				+ "}" + "]," + "\"connectorOrder\"" + ":" + "[" + "1,2" + "]," + "\"severity\"" + ":"
				+ "3}," + "{"
				+ "\"name\"" + ":"
				+ "\"SecurityExceptions\"," 
				+ "\"appAlarm\"" + ":" + "[" // 40000 40001 40002 40003
				+ "{" + "\"id\":40000," + // 40000
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Incorrect credentials attempt by %s\",\"diagnose\":\"Invalid UserName or Password\",\"solution\":\"Enter right credentials\""
				+ "},{" + "\"id\":40001," + // 40001
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Authentication Exception for %s\",\"diagnose\":\"Invalid UserName or Password\",\"solution\":\"Enter right credentials\""
				+ "},{" + "\"id\":40002," + // 40002
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Account disabled for %s \",\"diagnose\":\"Not authorized User\",\"solution\":\"Provide userName and Password credentials\""
				+ "}," + "{" + "\"id\":40003," + // 40003
				"\"severity\":3,\"connectorOrder\":[4,5],\"message\":\"Unauthorized request call by %s\",\"diagnose\":\"Invalid UserName or Password\",\"solution\":\"Enter right credentials\""
				+ "}" + "]," + "\"connectorOrder\"" + ":"
				+ "[" + "1,2" + "]," + "\"severity\"" + ":" + "3}" + "]" + "}"+ "}";		
		
		// The component name is set here directly; the name inside the JSON is never read.
		BusinessComponent businessComp = new BusinessComponent("amazon");

		try {
			// A JSONException is caught below, leaving the component with whichever modules were
			// added before the failure.
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObj = jsonObject.getJSONObject("businessComponent");
			JSONArray logModules = jsonObj.getJSONArray("logModule");	
			Gson gson = new Gson();
			
			for(int i = 0; i < logModules.length();i++){
				JSONObject json = logModules.getJSONObject(i);				
				// Gson takes text, so each org.json object is turned back into a string first.
				// Gson fills fields by matching keys to field names without running the LogModule
				// constructor, so connectorOrder comes from the JSON rather than the ten-zero
				// default.
				LogModule log = gson.fromJson(json.toString(),LogModule.class);			
				businessComp.addLogModule(log);
			}			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// Only setBusinessComponent and toXMLString are used on AppAlarms here.
		AppAlarms appAlarms = new AppAlarms();
		appAlarms.setBusinessComponent(businessComp);
		FileWriter filewriter;
		try {
			// FileWriter truncates an existing file. With filePath still "", it throws
			// FileNotFoundException, which is caught below, and nothing is written.
			filewriter = new FileWriter(filePath);
			filewriter.write(appAlarms.toXMLString());
			filewriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
