/*
 * Builds the logging configuration from a fixed JSON string and writes it as XML over the
 * LogConfig.xml resource found through the Spring ResourceLoader. createLogConfig parses the JSON
 * with org.json, fills a LogProperties from its general settings and severity labels, and adds the
 * logAlarm.xml path as an alarm file. It then creates one connector per recognised id, taking only
 * its property list from a Gson parse of the same entry. Each caught exception is printed, and the
 * method goes on to the next stage with whatever it has built so far.
 */
package com.selnovel.server.logger.logConfig;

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
public class GenerateLogConfigXml  {
	
	@Autowired
	ResourceLoader resourceLoader;
	
	public void createLogConfig() {
		String filePath = "";
		try {
			// getFile needs the resource to resolve to a file on disk; if it does not, the
			// IOException is printed and filePath keeps its initial value, which FileWriter later
			// receives.
			filePath = resourceLoader.getResource("LogConfig.xml").getFile().getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		AppLogConfig appLogConfig = new AppLogConfig();
		Gson gson = new Gson();
		// One AppLogConfig object with three arrays: LoggingProperties name/value pairs,
		// alarmSeverity pairs mapping a numeric string to a label, and connectorArray entries,
		// each carrying an id, a logConnectorProperties list, enabled, logLevel, name, className
		// and cid.
		String configJson = "{\"AppLogConfig\":{\"LoggingProperties\":[{\"attributeName\":\"alarm.queue\",\"attributeComment\":\"\",\"attributeValue\":0},{\"attributeName\":\"alarm.volume\",\"attributeComment\":\"\",\"attributeValue\":100},{\"attributeName\":\"refresh.frequency\",\"attributeComment\":\"\",\"attributeValue\":2}],"
				+ "\"alarmSeverity\":[{\"attributeName\":\"0\",\"attributeComment\":\"\",\"attributeValue\":\"Debug\"},{\"attributeName\":\"1\",\"attributeComment\":\"\",\"attributeValue\":\"Trace\"},{\"attributeName\":\"2\",\"attributeComment\":\"\",\"attributeValue\":\"Info\"},{\"attributeName\":\"3\",\"attributeComment\":\"\",\"attributeValue\":\"Warning\"},{\"attributeName\":\"4\",\"attributeComment\":\"\",\"attributeValue\":\"Critical\"},{\"attributeName\":\"5\",\"attributeComment\":\"\",\"attributeValue\":\"Fatal\"}],"
				+ "\"connectorArray\":[{\"id\":"
				+ "\"db.connector\",\"logConnectorProperties\":[{\"attributeName\":\"database\",\"attributeComment\":\"AnyRDBMS.Oracle,PostgreSQL,MySQL,MSSQL,Sybase,DB2\",\"attributeValue\":\"MySQL\"},{\"attributeName\":\"drivername\",\"attributeComment\":\"\",\"attributeValue\":\"com.mysql.jdbc.Driver\"},{\"attributeName\":\"url\",\"attributeComment\":\"\",\"attributeValue\":\"127.0.0.1:3306\"},{\"attributeName\":\"username\",\"attributeComment\":\"\",\"attributeValue\":\"root\"},{\"attributeName\":\"password\",\"attributeComment\":\"\",\"attributeValue\":\"YOUR_DB_PASSWORD\"},{\"attributeName\":\"tablename\",\"attributeComment\":\"\",\"attributeValue\":\"buzzor_log_events_t\"},{\"attributeName\":\"batchSize\",\"attributeComment\":\"JDBCBatchSize\",\"attributeValue\":\"30\"},{\"attributeName\":\"thread.timeout\",\"attributeComment\":\"BatchwillbecommitedifTimeOuthappensbeforethebatchsizereached\",\"attributeValue\":\"100\"},{\"attributeName\":\"threadPoolSize\",\"attributeComment\":\"JDBCConnectionPoolSize\",\"attributeValue\":\"2\"}],\"enabled\":true,\"logLevel\":5,\"name\":\"DatabaseConnector\",\"className\":\"com.buzzor.log.connectors.db.DBConnector\",\"cid\":2},"
				+ "{\"id\":\"file.connector\",\"logConnectorProperties\":[{\"attributeName\":\"output.path\",\"attributeComment\":\"\",\"attributeValue\":\"/home/appuser\"},{\"attributeName\":\"backup.path\",\"attributeComment\":\"\",\"attributeValue\":\"/home/appuser\"},{\"attributeName\":\"backup.date.pattern\",\"attributeComment\":\"\",\"attributeValue\":\"yyyyMMddHHmmss\"},{\"attributeName\":\"buffer.size\",\"attributeComment\":\"BuffersizeinKB\",\"attributeValue\":\"4\"},{\"attributeName\":\"flush.period\",\"attributeComment\":\"Flushtimeinseconds\",\"attributeValue\":\"1\"},{\"attributeName\":\"backup.keep.last.x.files\",\"attributeComment\":\"KeepLatestXnumberofBackupFiles.Validvalueis=GreaterthanZEROorMINUS1Ifyouwanttokeepallthefilesthengiveminus1\",\"attributeValue\":\"1\"},{\"attributeName\":\"file.rollover.time\",\"attributeComment\":\"FileRollOverbasedonTime\",\"attributeValue\":\"1\"},{\"attributeName\":\"file.rollover.time.unit\",\"attributeComment\":\"FileRollOverTimeUnitValidvalues(Hours,Days,Months)\",\"attributeValue\":\"Hours\"},{\"attributeName\":\"file.rollover.size\",\"attributeComment\":\"\",\"attributeValue\":\"1\"},{\"attributeName\":\"file.rollover.size.unit\",\"attributeComment\":\"FileRollOverSizeUnit.ValidValues(MB,GB)\",\"attributeValue\":\"MB\"},{\"attributeName\":\"file.rollover.policy\",\"attributeComment\":\"FileRollOverPolicy-BasedonTimeONLY.1-BasedonSizeONLY-BasedonTimeorSize,whicheverhappensfirst.\",\"attributeValue\":0}],\"enabled\":true,\"logLevel\":4,\"name\":\"FileConnector\",\"className\":\"com.buzzor.log.connectors.file.FileConnector\",\"cid\":1},"
				+ "{\"id\":\"socket.udp.syslog\",\"logConnectorProperties\":[{\"attributeName\":\"hostname\",\"attributeComment\":\"SyslogReceiverIPAddress\",\"attributeValue\":\"127.0.0.1\"},{\"attributeName\":\"port\",\"attributeComment\":\"SyslogReceiverPortNumber\",\"attributeValue\":\"3306\"}],\"enabled\":true,\"logLevel\":3,\"name\":\"SyslogConnector\",\"className\":\"com.buzzor.log.connectors.syslog.SyslogConnector\",\"cid\":3}"
				+ ",{\"id\":\"socket.tcp.server\",\"logConnectorProperties\":[{\"attributeName\":\"hostname\",\"attributeComment\":\"ServerIPAddress/HostName\",\"attributeValue\":\"192.168.2.48\"},{\"attributeName\":\"port\",\"attributeComment\":\"ServerPortNumber\",\"attributeValue\":\"3306\"}],\"enabled\":true,\"logLevel\":4,\"name\":\"TCPSocketConnector\",\"className\":\"com.buzzor.log.connectors.socket.SocketConnector\",\"cid\":4}]}}";
		try {
			JSONObject json = new JSONObject(configJson);
			JSONObject jObject = json.getJSONObject("AppLogConfig");
			JSONArray logJson = jObject.getJSONArray("LoggingProperties");
			JSONArray alarmSeverity = jObject.getJSONArray("alarmSeverity");
			JSONArray jarray = jObject.getJSONArray("connectorArray");
			LogProperties logProperties = new LogProperties();
			// Names are matched case-insensitively; entries other than the three checked below are
			// ignored, and a value that getInt cannot turn into an int throws JSONException.
			for(int i = 0;i<logJson.length();i++)
			{
				JSONObject log = logJson.getJSONObject(i);
				// alarm.queue sets the queue type, alarm.volume the queue size and
				// refresh.frequency the refresh interval; with the JSON above these are 0, 100 and
				// 2.
				if(log.getString("attributeName").equalsIgnoreCase("alarm.queue"))
					logProperties.setEventQueueType(log.getInt("attributeValue"));
				if(log.getString("attributeName").equalsIgnoreCase("alarm.volume"))
					logProperties.setEventQueueSize(log.getInt("attributeValue"));
				if(log.getString("attributeName").equalsIgnoreCase("refresh.frequency"))
					logProperties.setLogPropRefresh(log.getInt("attributeValue"));
					
			}
			for(int i = 0;i<alarmSeverity.length();i++)
			{
				JSONObject log = alarmSeverity.getJSONObject(i);
				// The numeric name becomes the key and the value the label, so name 3 with value
				// Warning stores key 3 with label Warning. A non-numeric name throws
				// NumberFormatException, which the JSONException handler does not catch.
				logProperties.addSeverity(Integer.parseInt(log.getString("attributeName")), log.getString("attributeValue"));
			}
			try {
				// If logAlarm.xml cannot be resolved, the failure is printed and no alarm file is
				// added, so the alarmFiles element comes out empty.
				logProperties.addLogFile(
						resourceLoader.getResource("logAlarm.xml").getFile().getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set before the connector loop, so an exception while reading connectors still leaves
			// these properties in the written XML.
			appLogConfig.setLoggingProperties(logProperties);
			// Each id is compared case-insensitively with four fixed values and can match at most
			// one; an entry matching none of them is printed and skipped.
			for(int i = 0; i<jarray.length();i++)
			{
				JSONObject connectorJson = jarray.getJSONObject(i);
				System.out.println(connectorJson.get("id"));
				if(connectorJson.getString("id").equalsIgnoreCase("db.connector"))
				{
					// The constructor supplies cid and level (here 2 and 3) rather than the cid
					// and logLevel in the JSON entry; from the Gson parse only
					// logConnectorProperties is copied across. The three branches below follow the
					// same pattern with their own arguments.
					DbLogConnector logConnector = new DbLogConnector(2,3);
					DbLogConnector dbLog = gson.fromJson(connectorJson.toString(), DbLogConnector.class);
					logConnector.setLogConnectorProperties(dbLog.getLogConnectorProperties());
					appLogConfig.addConnectorArray(logConnector);
				}
				if(connectorJson.getString("id").equalsIgnoreCase("file.connector"))
				{
					FileLogConnector logConnector = new FileLogConnector(1,3);
					FileLogConnector fileLog = gson.fromJson(connectorJson.toString(), FileLogConnector.class);
					logConnector.setLogConnectorProperties(fileLog.getLogConnectorProperties());
					appLogConfig.addConnectorArray(logConnector);
				}
				if(connectorJson.getString("id").equalsIgnoreCase("socket.udp.syslog"))
				{
					SyslogConnector logConnector = new SyslogConnector(3,3);
					SyslogConnector sysLog = gson.fromJson(connectorJson.toString(), SyslogConnector.class);
					logConnector.setLogConnectorProperties(sysLog.getLogConnectorProperties());
					appLogConfig.addConnectorArray(logConnector);
				}
				if(connectorJson.getString("id").equalsIgnoreCase("socket.tcp.server"))
				{
					TCPLogConnector logConnector = new TCPLogConnector(4,4);
					TCPLogConnector tcpLog = gson.fromJson(connectorJson.toString(), TCPLogConnector.class);
					logConnector.setLogConnectorProperties(tcpLog.getLogConnectorProperties());
					appLogConfig.addConnectorArray(logConnector);
				}
			}
		} catch (JSONException e) {
			// A JSONException stops parsing at that point; whatever was added to appLogConfig
			// before it is still written below.
			e.printStackTrace();
		}
		try {
			// FileWriter replaces the file's contents with the complete document from
			// AppLogConfig.toXMLString.
			FileWriter filewriter = new FileWriter(filePath);
			filewriter.write(appLogConfig.toXMLString());
			filewriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
