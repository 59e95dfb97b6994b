package com.selnovel.server.shared.bean;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * QueryCriteria class is used to create list of Query WHERE Criteria
 * from JSONArray 
 *
 */
public class QueryCriteria {

    private JSONArray queryArray = null;
    private Map<String, String> dateRanges = new HashMap<String, String>();
    
    /**
     * The array is kept as given, and createDefaultData fills the date lookup before getDateFlag
     * can use it.
     */
    public QueryCriteria(JSONArray queryArray) {
        this.queryArray = queryArray;
        createDefaultData();
    }
    
    /** 
     * 
     * Method returns whether Query has default criteria or not
     * 
     * @throws JSONException 
     */
    public boolean hasDefaultCriteria() throws JSONException {
        if (queryArray != null) {
            Iterator iterator = queryArray.iterator();
            while (iterator.hasNext()) {
                JSONObject queryObject = (JSONObject) iterator.next();
                if (queryObject.has("defaultValue")) {
                    // This returns true on the first entry whose defaultValue is present but
                    // empty. Entries without the key are skipped, and a null array gives false.
                    if (queryObject.getString("defaultValue").isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 
     * 
     * Method returns JSONArray of Query Objects, which having name, value, datatype and fromui properties 
     * used to build Query where clause.
     * 
     * @return JSONArray of QueryObjects
     * @throws JSONException
     */
    public JSONArray getQueryCriteria() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Unlike hasDefaultCriteria, this has no null guard, so queryArray must be set before it
        // is called.
        Iterator iterator = queryArray.iterator();
        while (iterator.hasNext()) {
            JSONObject object = (JSONObject) iterator.next();
            // Each range widget becomes two entries, to first and then from. Any other entry
            // becomes one, so the result can be longer than the input while keeping its order.
            if (object.has("xtype") && object.get("xtype").equals("daterange")) {                
                JSONArray dateRangeArr = addDateRange(object);
                for (Object dateRangeItem : dateRangeArr) {	
                	jsonArray.add(dateRangeItem);
                }
            } else if (object.has("xtype") && object.get("xtype").equals("dropdownrange")) { 
            	JSONArray dropdownRangeArr = addDropDownRange(object);            	
                for (Object dropdownRangeItem : dropdownRangeArr) {	
                	jsonArray.add(dropdownRangeItem);
                }
            } else {
                jsonArray.add(addOtherWidget(object));
            }
        }
        return jsonArray;
    }

    /** 
     * 
     * Method used to create Json object from JSONObject for widgets other than range widgets
     * 
     * @return JSONObject object
     * @throws JSONException
     */
    private JSONObject addOtherWidget (JSONObject object) throws JSONException {
        JSONObject widgetObj = new JSONObject();
        widgetObj.put("label", object.get("fieldLabel"));
        widgetObj.put("name", object.get("name"));
        widgetObj.put("datatype", object.get("datatype"));
        widgetObj.put("fromui", true);
        widgetObj.put("value", object.get("defaultValue"));
        widgetObj.put("index", object.get("index"));  
        // The session attributes are copied only when sessionInput is present. Otherwise those
        // three keys are left out.
        if (object.has("sessionInput")) {
            widgetObj.put("sessionInput", object.get("sessionInput"));
            widgetObj.put("attributeName", object.get("attributeName"));
            widgetObj.put("attributeDatatype", object.get("attributeDatatype"));
        } 
        return widgetObj;
    }
    
    /** 
     * 
     * Method used to create Json object from JSONArray for  DateRange widget
     * 
     * @return JSONArray object
     * @throws JSONException
     */
    private JSONArray addDateRange(JSONObject object) throws JSONException {
        JSONArray daterangeArray = new JSONArray();
        JSONObject toDateJson = new JSONObject();
        JSONObject fromDateJson = new JSONObject();
        // Both dates share the index, and their dateFlag comes from the same defaultValue. Neither
        // entry gets a "value" key.
        toDateJson.put("label", "To Date");
        toDateJson.put("name", object.get("toname"));
        toDateJson.put("datatype", object.get("todatatype"));
        toDateJson.put("fromui", true);
        toDateJson.put("dateFlag", getDateFlag(object.getString("defaultValue")));
        toDateJson.put("index", object.get("index"));
        fromDateJson.put("label", "From Date");
        fromDateJson.put("name", object.get("fromname"));
        fromDateJson.put("datatype", object.get("fromdatatype"));
        fromDateJson.put("fromui", true);
        fromDateJson.put("dateFlag", getDateFlag(object.getString("defaultValue")));
        fromDateJson.put("index", object.get("index"));
        daterangeArray.put(toDateJson);
        daterangeArray.put(fromDateJson);
        return daterangeArray;
    }
    
    /** 
     * 
     * Method used to create Json object from JSONArray for  DropDownRange widget
     * 
     * @return JSONArray object
     * @throws JSONException
     */
    private JSONArray addDropDownRange(JSONObject object) throws JSONException {
        JSONArray ddrangeArray = new JSONArray();
        JSONObject toJson = new JSONObject();
        JSONObject fromJson = new JSONObject();
        toJson.put("label", object.get("toFieldLabel"));
        toJson.put("name", object.get("toName"));
        toJson.put("datatype", object.get("datatype"));
        toJson.put("fromui", true);
        // The to entry takes toDefaultValue and the from entry takes defaultValue. Both share the
        // widget's datatype, and neither gets an index.
        toJson.put("value", object.get("toDefaultValue")); 
        fromJson.put("label", object.get("fromFieldLabel"));
        fromJson.put("name", object.get("fromName"));
        fromJson.put("datatype", object.get("datatype"));
        fromJson.put("fromui", true);   
        fromJson.put("value", object.get("defaultValue"));
        ddrangeArray.put(toJson);
        ddrangeArray.put(fromJson);
        return ddrangeArray;
    }
    
	/** 
     * Method used to get Date flag from predefined date object.
     * @param defaultVal  
     */
    private String getDateFlag(String defaultVal){
        // Matching ignores case, so "last week" becomes "LAST WEEK" and maps to "LAST_WEEK".
        // Unknown text comes back upper-cased, so "custom" becomes "CUSTOM".
        defaultVal = defaultVal.toUpperCase();
        if (defaultVal != null && defaultVal.length() > 0 &&  dateRanges.get(defaultVal) != null) {
            return dateRanges.get(defaultVal);
        }
        return defaultVal;
    }
    
    /** 
     * Method used to create predefined date for Date range.
     */
    private void createDefaultData(){
    	// Keys are stored upper-cased so they match getDateFlag's upper-cased input, so "last
    	// Week" is stored as "LAST WEEK".
    	dateRanges.put("Last Year".toUpperCase(), "LAST_YEAR");
        dateRanges.put("This Year".toUpperCase(), "THIS_YEAR");
        dateRanges.put("Last 6 Month".toUpperCase(), "LAST_6_MONTH");
        dateRanges.put("Last 3 Month".toUpperCase(), "LAST_3_MONTH");
        dateRanges.put("Last Month".toUpperCase(), "LAST_MONTH");
        dateRanges.put("This Month".toUpperCase(), "THIS_MONTH");
        dateRanges.put("last Week".toUpperCase(), "LAST_WEEK");
        dateRanges.put("This Week".toUpperCase(), "THIS_WEEK");
        dateRanges.put("Day B4 Yesterday".toUpperCase(), "DAY_B4_YESTERDAY");
        dateRanges.put("Yesterday".toUpperCase(), "YESTERDAY");
        dateRanges.put("Today".toUpperCase(), "TODAY");
    }

    /** 
     * 
     * Method used to create Query Criteria for Drilled report
     * 
     * @return JSONArray of Object
     * @throws JSONException
     */
    public JSONArray getQueryCriteriaForDrilled(JSONArray criteriaColumns) throws JSONException {
        // Each expanded criterion gives one output entry in the same order. An entry with no
        // matching column keeps the value set by getQueryCriteria.
        JSONArray queryCriteria = getQueryCriteria();
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = queryCriteria.iterator();
        while (iterator.hasNext()) {
            JSONObject object = (JSONObject) iterator.next();
            JSONObject modifiedObj = compareCriteria(object, criteriaColumns);
            jsonArray.add(modifiedObj);
        }
        return jsonArray;
    }
    
    /** 
     * 
     * Method used to find Query criteria object and Criteria Objects from Main report
     * 
     * @return the query criteria object, with its value taken from the matching criteria column
     * @throws JSONException
     */
    private JSONObject compareCriteria(JSONObject queryCriteriaObject, JSONArray criteriaColumns) throws JSONException {
        // The first column object holding a key equal to the criterion's name wins, and later
        // matches are ignored.
        Iterator iterator = criteriaColumns.iterator();
      while (iterator.hasNext()) {
        JSONObject object = (JSONObject) iterator.next();
        if (object.has(queryCriteriaObject.getString("name"))) { 
          // This changes the object passed in. Here that is a copy built by getQueryCriteria, so
          // queryArray itself is left unchanged.
          queryCriteriaObject.put("value", object.get(queryCriteriaObject.getString("name")));   
          break;
        }
      }      
      return queryCriteriaObject; 
    }
}
