/*
 * Builds the same eight modules and 25 alarms as GenerateLogAlarm's embedded string, but in code.
 * It wraps them in a BusinessComponent inside AppAlarms and prints the Gson JSON of the result to
 * standard output. That output can serve as the source text for the hard-coded string.
 */
package com.selnovel.server.logger.logAlarm;

import com.google.gson.Gson;

public class Test {

	public static void main(String[] args) {
		AppAlarms appAlarms = new AppAlarms();

		// One array instance holds the module order {1,2} and another holds the alarm order {4,5}.
		// Both are stored by reference, so changing an element of either changes it for every
		// module or alarm that uses it.
		int[] connectorOrder = { 1, 2 };
		int[] logConnectorOrder = { 4, 5 };

		// all the application alarm of restful services module

		// ////////////////////// 1000
		AppAlarm serviceMessage1 = new AppAlarm(1000, 3, logConnectorOrder,
				"Call for Object %s with input params : %s"
		, "", "");

		// ///////////////// 1001
		AppAlarm serviceMessage2 = new AppAlarm(1001, 3, logConnectorOrder,
				"Call complete for input params : %s"
				, "", "");

		// ///////////// added all app alarm to this 1
		LogModule logModule1 = new LogModule("RESTful SERVICES", 3);
		// Insertion order sets each alarm's 0-based position for getLogAlarm and its place in the
		// XML and JSON output.
		logModule1.addLogAlarm(serviceMessage1); 
		logModule1.addLogAlarm(serviceMessage2);
		// Replaces the ten-zero default that the LogModule constructor sets; without it, the
		// module would report ten zeros.
		logModule1.addConnectorOrder(connectorOrder);

		// all the application alarm of restful exception module

		// ////////////////////// 10000
		LogModule logModule2 = new LogModule("RESTfulServiceExceptions", 3);
		// Setting the order before or after adding alarms makes no difference, because the two are
		// stored separately.
		logModule2.addConnectorOrder(connectorOrder);
		// Arguments are id, severity, connector order, message, diagnose and solution.
		AppAlarm serviceException1 = new AppAlarm(10000, 3, logConnectorOrder,
				"Incorrect request method type", "Call for invalid method",
				"Enter correct method type");

		// /////////////////////////// 10001
		AppAlarm serviceException2 = new AppAlarm(10001, 3, logConnectorOrder,
				"Incorrect request headers", "Incorrect request header",
				"Enter correct request header");

		// ///////////////////////////// 10002
		AppAlarm serviceException3 = new AppAlarm(10002, 3, logConnectorOrder,
				"RESTful call with invalid input parameters : %s",
				"Parameters type mismatch ",
				"Provide correct and valid input parameters");

		logModule2.addLogAlarm(serviceException1);
		logModule2.addLogAlarm(serviceException2);
		logModule2.addLogAlarm(serviceException3);

		// ///////////// data base operations

		LogModule logModule3 = new LogModule("Repository/Database Operations",
				3);
		logModule3.addConnectorOrder(connectorOrder);

		// //////////////// 2000
		AppAlarm operationMessage1 = new AppAlarm(2000, 3, logConnectorOrder,
				"Call with input params %s", "", "");

		// //////////////// 2001
		AppAlarm operationMessage2 = new AppAlarm(2001, 3, logConnectorOrder,
				"Call complete with input params", "", "");

		// ////////////// 2002
		AppAlarm operationMessage3 = new AppAlarm(2002, 3, logConnectorOrder,
				"%s Saved successfully", "", "");

		// /////////////// 2003
		AppAlarm operationMessage4 = new AppAlarm(2003, 3, logConnectorOrder,
				"%s Updated successfully", "", "");

		// ///////////////// 2004
		AppAlarm operationMessage5 = new AppAlarm(2004, 3, logConnectorOrder,
				"%s Deleted successfully", "", "");

		// ///////////////// 2005
		AppAlarm operationMessage6 = new AppAlarm(2005, 3, logConnectorOrder,
				"Executed named query %s", "", "");

		// /////////////// 2006
		AppAlarm operationMessage7 = new AppAlarm(2006, 3, logConnectorOrder,
				"Executed native query %s", "", "");

		logModule3.addLogAlarm(operationMessage1);
		logModule3.addLogAlarm(operationMessage2);
		logModule3.addLogAlarm(operationMessage3);
		logModule3.addLogAlarm(operationMessage4);
		logModule3.addLogAlarm(operationMessage5);
		logModule3.addLogAlarm(operationMessage6);
		logModule3.addLogAlarm(operationMessage7);

		// all the application alarm of data base exception module

		// //////////////// 20000
		LogModule logModule4 = new LogModule(
				"RepositoryExceptions/DataBaseExceptions", 3);
		logModule4.addConnectorOrder(connectorOrder);
		// 20001 and 20002 below have empty message text as well.
		AppAlarm databaseException1 = new AppAlarm(20000, 3, logConnectorOrder,
				"Error in %s entity %s",
				"Error while performing operation on entity", "");

		// ///////////////// 20001
		AppAlarm databaseException2 = new AppAlarm(20001, 3, logConnectorOrder,
				"", "", "");

		// ///////////////// 20002
		AppAlarm databaseException3 = new AppAlarm(20002, 3, logConnectorOrder,
				"", "", "");


		logModule4.addLogAlarm(databaseException1);
		logModule4.addLogAlarm(databaseException2);
		logModule4.addLogAlarm(databaseException3);

		// /////////// businesslogic module

		// ////////////////// 3000
		LogModule logModule5 = new LogModule("BUSINESS Service", 3);

		logModule5.addConnectorOrder(connectorOrder);
		// This module holds a single alarm.
		AppAlarm businessService = new AppAlarm(3000, 3, logConnectorOrder,
				"calling %s business logic", "", "");

		logModule5.addLogAlarm(businessService);
		// all the application alarm of businessException module

		// ////////////////// 30000
		LogModule logModule6 = new LogModule("BusinessServiceExceptions", 3);
		logModule6.addConnectorOrder(connectorOrder);
		AppAlarm businessException1 = new AppAlarm(30000, 3, logConnectorOrder,
				"Invalid input %s to business service ",
				"Invalid input to business service ", "Provide valid input");

		// ///////// 30001
		AppAlarm businessException2 = new AppAlarm(30001, 3, logConnectorOrder,
				"Data %s not found exception", "Request invalid ",
				"Provide valid request");

		// //////////////// 30002
		AppAlarm businessException3 = new AppAlarm(30002, 3, logConnectorOrder,
				"Constraint %s violation Exception",
				"Constraints violated by request  ", "Provide valid input");
		
		
		logModule6.addLogAlarm(businessException1);
		logModule6.addLogAlarm(businessException2);
		logModule6.addLogAlarm(businessException3);

		
		// /////////////////// security module

		// all the application alarm of security module
		LogModule logModule7 = new LogModule("Security", 3);
		logModule7.addConnectorOrder(connectorOrder);
		// ////////////// 4000
		AppAlarm security1 = new AppAlarm(4000, 3, logConnectorOrder,
				"Login Successful by %s", "", "");

		// Alarm 4001 belongs to the same Security module as 4000.
		AppAlarm security2 = new AppAlarm(4001, 3, logConnectorOrder,
				"Service accessed by %s successfully", "", "");

		logModule7.addLogAlarm(security1);
		logModule7.addLogAlarm(security2);

		// all the application alarm of security exception  module

		// ///// 40000
		LogModule logModule8 = new LogModule("SecurityExceptions", 3);
		logModule8.addConnectorOrder(connectorOrder);
		AppAlarm securityException1 = new AppAlarm(40000, 3, logConnectorOrder,
				"Incorrect credentials attempt by %s",
				"Invalid UserName or Password", "Enter right credentials");

		// ///// 40001
		AppAlarm securityException2 = new AppAlarm(40001, 3, logConnectorOrder,
				"Authentication Exception for %s",
				"Invalid UserName or Password", "Enter right credentials");

		// ///////40002
		AppAlarm securityException3 = new AppAlarm(40002, 3, logConnectorOrder,
				"Account disabled for %s ", "Not authorized User",
				"Provide userName and Password credentials");

		// ////////////////// 40003
		AppAlarm securityException4 = new AppAlarm(40003, 3, logConnectorOrder,
				"Unauthorized request call by %s",
				"Invalid UserName or Password", "Enter right credentials");

		logModule8.addLogAlarm(securityException1);
		logModule8.addLogAlarm(securityException2);
		logModule8.addLogAlarm(securityException3);
		logModule8.addLogAlarm(securityException4);
		
		// Modules are added in order 1 to 8, which fixes their order in any later output.
		BusinessComponent businessComp = new BusinessComponent("amazon");

		businessComp.addLogModule(logModule1);
		businessComp.addLogModule(logModule2);
		businessComp.addLogModule(logModule3);
		businessComp.addLogModule(logModule4);
		businessComp.addLogModule(logModule5);
		businessComp.addLogModule(logModule6);
		businessComp.addLogModule(logModule7);
		businessComp.addLogModule(logModule8);

		
		// Only setBusinessComponent is used on AppAlarms before serialising.
		appAlarms.setBusinessComponent(businessComp);
		Gson gson = new Gson();
		// Gson skips static fields such as serialVersionUID by default. It writes each module with
		// the keys name, appAlarm, connectorOrder and severity, and each alarm with its field
		// names as keys.
		String jsonString = gson.toJson(appAlarms);
		System.out.println(jsonString);

	}
}
