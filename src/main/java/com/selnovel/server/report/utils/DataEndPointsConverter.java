/*
 * Turns rows of report data held in a JSON array into aggregated statistics for data end points,
 * calendar cells and map entries, and writes the results back into the JSON configuration objects
 * it is given. convertData can first narrow the rows to the one holding a column's minimum or
 * maximum. It then configures an Aggregate from the end point's settings and aggregates either per
 * distinct group value or over one column, storing the result under "value". The calendar and map
 * preparers repeat this for each aggregate definition and fill that definition's "data" array; the
 * calendar path first buckets rows by day. Many failures are caught and only logged, which leaves
 * partial or empty results.
 */
package com.selnovel.server.report.utils;

import com.selnovel.report.utils.Aggregate;
import com.selnovel.report.utils.AggregateOperation;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataEndPointsConverter {

    
    public DataEndPointsConverter()
    {}

    /**
     * Fills dataEndPoint's "value" with an array of {description, statistic} objects. Reassigning
     * the data parameter affects only the rows used here, not the caller's array.
     */
    public static void convertData(JSONArray data,JSONObject dataEndPoint)
    {
       try
       {
           // Filtering happens only when both keys are present and non-empty, and criteria is
           // "Min" or "Max" in any letter case. Any other criteria value leaves the rows
           // unchanged. After filtering, data holds at most one row.
           if(dataEndPoint.has("criteriaColumn") && dataEndPoint.has("criteria") && dataEndPoint.getString("criteriaColumn").length() > 0 && dataEndPoint.getString("criteria").length() > 0)
            {
            if(dataEndPoint.getString("criteria").equalsIgnoreCase("Min"))
             data=getMinDataJSON(data, dataEndPoint.getString("criteriaColumn"));
            else  if(dataEndPoint.getString("criteria").equalsIgnoreCase("Max"))
             data=getMaxDataJSON(data, dataEndPoint.getString("criteriaColumn"));
        }
        AggregateOperation aggregateOperation=new AggregateOperation();
        Aggregate aggregate=null;
        
            // The "aggregate" key is required: if it is missing, getString throws and control
            // jumps to the catch, so "value" is never written.
            aggregate=aggregateOperation.getAggregateOperation(dataEndPoint.getString("aggregate"));
            // The four optional settings below each swallow their own failure, so an absent or
            // mistyped key leaves that setting at the aggregate's existing value.
            setRoundingDigitToAggregation(dataEndPoint, aggregate);
            setUnitType(dataEndPoint, aggregate);
            setUOM(dataEndPoint, aggregate);
            setNumberFormatToAggregation(dataEndPoint,aggregate);
            
            Map<String,List<Object>> dat=null;
            JSONObject d=new JSONObject();
            JSONArray dataJSON=new JSONArray();
            // A missing "isGroupBy" key counts as false. The grouped branch emits one entry per
            // distinct group value, in HashMap iteration order rather than input order.
            if(dataEndPoint.has("isGroupBy") && dataEndPoint.getBoolean("isGroupBy")){
                // Example: with dfieldName "region" and dValueField "amt", the rows
                // {region:N,amt:5}, {region:N,amt:7} and {region:S,amt:2} become {N:[5,7], S:[2]}.
                // That produces two description/statistic entries.
                dat=prepareDataForAggregate(data, dataEndPoint.getString("dfieldName"), dataEndPoint.getString("dValueField"));
                for(Map.Entry<String,List<Object>> entry:dat.entrySet())
                {
                     // A fresh object is created for each group so that entries in dataJSON do not
                     // share one mutable instance.
                     d=new JSONObject();
                   d.put("description", entry.getKey());
                    d.put("statistic", aggregate.doAggregateWithFormatting(entry.getValue()));
                    dataJSON.put(d);
                }
            }
            else
            {
                // Without grouping, the statistic is computed over the dfieldName column's own
                // values and labelled with the end point's "label".
                dat=groupData(data, dataEndPoint.getString("dfieldName"));
                d.put("description", dataEndPoint.getString("label"));
                d.put("statistic", aggregate.doAggregateWithFormatting(dat.get(dataEndPoint.getString("dfieldName"))));
                dataJSON.put(d);
            }
            dataEndPoint.put("value", dataJSON);
        }
            catch(Exception ex)
            {
              // Nothing is stored under "value" when any step above fails.
              System.out.println("Error occure in End Point Data Converter:"+ex.getMessage());
            }
       

    }

    /**
     * "rounding" must be readable as an int. When it is not, the aggregate keeps whatever rounding
     * it already had.
     */
    private static void setRoundingDigitToAggregation(JSONObject dataEndPoint, Aggregate aggregate) {
        try
        {
            aggregate.setRounding(dataEndPoint.getInt("rounding"));
        }
        catch(Exception ex)
        {}
    }

    private static void setUnitType(JSONObject dataEndPoint, Aggregate aggregate)  {
         try
        {
        aggregate.setUnitType(dataEndPoint.getString("unitType"));
         }
        catch(Exception ex)
        {}
    }

    private static void setUOM(JSONObject dataEndPoint, Aggregate aggregate) {
        try
        {
            aggregate.setUnit(dataEndPoint.getString("unit"));
        }
        catch(Exception ex)
        {}
    }

    /**
     *  Set Number Foramtt Pattern to Agreagte Object
     * @param dataEndPoint
     * @param aggregate
     */
    private static void setNumberFormatToAggregation(JSONObject dataEndPoint, Aggregate aggregate) {
        try
        {
            aggregate.setNumberFormatPattern(dataEndPoint.getString("numberFormat"));
        }
        catch(Exception ex)
        {}
    }

    /**
     * Builds a map from each distinct aggField value to the list of valueField values in the rows
     * that carry it, in row order. A failure is logged and rethrown, so callers abort.
     */
    private static Map<String,List<Object>> prepareDataForAggregate(JSONArray data,String aggField,String valueField) throws Exception
    {
        Map<String,List<Object>> dataList=new HashMap<String,List<Object>>();
        try
        {
        for(int x=0;x < data.length();x++)
        {
            // Rows whose aggField is missing or empty are skipped rather than grouped under an
            // empty key.
            if(data.getJSONObject(x).has(aggField) && data.getJSONObject(x).getString(aggField) != null && data.getJSONObject(x).getString(aggField).length() > 0)
            {
            String key=data.getJSONObject(x).getString(aggField);
            if(!dataList.containsKey(key))
                dataList.put(key,new ArrayList<Object>());
                dataList.get(key).add(data.getJSONObject(x).get(valueField));
            }
        }
        return dataList;
        }
        catch(Exception ex)
        {
            System.out.println("Exception in prepare Data for aggreagate:"+ex.getMessage());
            throw ex;
        }
    }

    /**
     * Collects the non-empty values of one column under a single map key equal to the column name.
     * If reading a row fails, it returns whatever was collected before the failure.
     */
    private static Map<String, List<Object>> groupData(JSONArray data, String aggField) {
        Map<String,List<Object>> dataList=new HashMap<String,List<Object>>();
        // The key is seeded up front, so the caller's lookup by field name gets an empty list
        // rather than null when no row qualifies.
        dataList.put(aggField, new ArrayList<Object>());
        try
        {
        for(int x=0;x < data.length();x++)
        {
            if(data.getJSONObject(x).has(aggField) && data.getJSONObject(x).get(aggField) != null && data.getJSONObject(x).getString(aggField).length() > 0)
                dataList.get(aggField).add(data.getJSONObject(x).get(aggField));
        }
        }
        catch(Exception ex)
        {
            System.out.println("Exception in prepare Data for aggreagate:"+ex.getMessage());
        }
        return dataList;
    }
    
    
    /**
     * Returns a one-element array holding the row with the smallest value in column, or an empty
     * array when data is empty or any row cannot be read. Row 0 is the starting candidate, and
     * ties keep the earlier row because the comparison is strict. Example: the values 5, 3, 3
     * select row 1.
     */
    public static JSONArray getMinDataJSON(JSONArray data,String column)
     {
          JSONArray minData=new JSONArray();
         
          try{
          if(data.length() > 0)
         {
             JSONObject dt=data.getJSONObject(0);
             
             // Each row's own "dataType" object decides how the column is compared. Date, datetime
             // and timestamp compare the epoch longs in "dateLongValue". Varchar rows are never
             // chosen. Every other type is compared as a double.
             for(int x=1;x < data.length();x++)
                 
                 if(data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("date") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("datetime") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("timestamp"))
                 {
                     if(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(column) < dt.getJSONObject("dateLongValue").getLong(column))
                     dt=data.getJSONObject(x);
                 }
                 else if(!data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("varchar"))
                 {
                     if(data.getJSONObject(x).getDouble(column) < dt.getDouble(column))
                         dt=data.getJSONObject(x);
                 }
                
             
             // The result is added only after the whole scan, so an exception part-way through
             // yields an empty array, not a partial result.
             minData.put(dt);
         }
          }
          catch(Exception ex)
          {
              System.out.println("Error while searching min data jsoin"+ex.getMessage());
          }
         return minData;
         
     }
     
     /**
      * Mirrors getMinDataJSON with the comparisons reversed. It keeps the first row holding the
      * largest value, with the same type rules and the same empty-array outcome on failure.
      */
     public static JSONArray getMaxDataJSON(JSONArray data,String column)
     {
          JSONArray maxData=new JSONArray();
         
          try{
          if(data.length() > 0)
         {
             JSONObject dt=data.getJSONObject(0);
             
             for(int x=1;x < data.length();x++)
                 
                 if(data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("date") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("datetime") || data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("timestamp"))
                 {
                     if(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(column) > dt.getJSONObject("dateLongValue").getLong(column))
                     dt=data.getJSONObject(x);
                 }
                 else if(!data.getJSONObject(x).getJSONObject("dataType").getString(column).trim().equalsIgnoreCase("varchar"))
                 {
                     if(data.getJSONObject(x).getDouble(column) > dt.getDouble(column))
                         dt=data.getJSONObject(x);
                 }
                
             
             maxData.put(dt);
         }
          }
          catch(Exception ex)
          {
              System.out.println("Error while searching min data jsoin"+ex.getMessage());
          }
         return maxData;
         
     }
     /**
      * Returns the definition's "displayLabel" when one is present, and otherwise the raw key. Any
      * read failure also falls back to the raw key.
      */
     private static String getKeyLabel(JSONObject aggregate , String actualKeyField) {
         
         try
         {
            if(aggregate == null || !aggregate.has("displayLabel") || aggregate.getString("displayLabel") == null)
                return actualKeyField;
            else
                return aggregate.getString("displayLabel");
         }
         catch(Exception e)
             {
             return actualKeyField;
         }
      }
    /**
     * Returns the definition's non-empty "color", or the fixed default colour string when the
     * definition is null, lacks the key, holds an empty value, or cannot be read.
     */
    public static String getColorCode( JSONObject aggregate) {
       
    try
    {
        if(aggregate == null || !aggregate.has("color") || aggregate.getString("color") == null || aggregate.getString("color").length() <= 0)
            return "#333399";
        else
            return aggregate.getString("color");
    }
    catch(JSONException e)
        {
        e.printStackTrace();
    }
    
        return "#333399";
    }

    /**
     * For each aggregate definition, it replaces that definition's "data" array with one entry per
     * calendar day, or per day and group value. Each entry's "value" is an HTML font fragment
     * containing the label and the aggregated result. The results are read from the definitions,
     * not from the return value.
     */
    public static JSONArray prepareCalendarAggregateData(JSONArray data, JSONArray aggregate, String calDate) {
      try
      {
          // Rows are bucketed by day first, so every definition aggregates over the same day
          // buckets.
          Map<Long,JSONArray> groupdata=groupCalData(data,calDate);
          AggregateOperation aggregateOperation=new AggregateOperation();
          JSONObject d=new JSONObject();
          Aggregate aggregator=null;
          int colorCounter=0;
          for(int x=0;x < aggregate.length();x++)
          {
             aggregator=aggregateOperation.getAggregateOperation(aggregate.getJSONObject(x).getString("aggregate"));
             // The array is reset here so that repeated calls do not append to the results of an
             // earlier run.
             aggregate.getJSONObject(x).put("data", new JSONArray());
             Map<String,List<Object>> dat=null;            
             for(Map.Entry<Long,JSONArray> entry:groupdata.entrySet())
             {
                 // These are the values of the dfieldList column for every row in this day. They
                 // are used only by the non-grouped branch below.
                 List<Object> lst=convertArrayToObject(entry.getValue(),aggregate.getJSONObject(x).getString("dfieldList"));
                   // isGroupBy and dValueField must both be present, otherwise reading them throws
                   // and aborts the whole preparation. Grouping then splits each day's rows by
                   // their dfieldList value.
                   if(aggregate.getJSONObject(x).getBoolean("isGroupBy") && aggregate.getJSONObject(x).getString("dValueField") != null)
                   {
                    dat=prepareDataForAggregate(entry.getValue(),aggregate.getJSONObject(x).getString("dfieldList"),aggregate.getJSONObject(x).getString("dValueField"));
                    for(Map.Entry<String,List<Object>> entry1:dat.entrySet())
                    {
                        String keyLabel=getKeyLabel(aggregate.getJSONObject(x),entry1.getKey());
                      d=new JSONObject();
                      d.put("date",entry.getKey());
                      d.put("groupvalue",entry1.getKey());
                      // Example: with the label "Sales" and a sum of 12, the text inside the bold
                      // tag is "Sales : 12", coloured by getColorCode.
                      d.put("value", "<font size=\"2\" color=\""+getColorCode(aggregate.getJSONObject(x))+"\"><b>"+keyLabel+" : "+aggregator.doAggregate(entry1.getValue())+"</b></font>");
                      aggregate.getJSONObject(x).getJSONArray("data").add(d);
                    
                    } 
                   }
                 else
                 {
                     String keyLabel=getKeyLabel(aggregate.getJSONObject(x),aggregate.getJSONObject(x).getString("dfieldList"));
                     d=new JSONObject();
                      d.put("date",entry.getKey());
                      d.put("value",  "<font size=\"2\" color=\""+getColorCode(aggregate.getJSONObject(x))+"\"><b>"+keyLabel+" : "+aggregator.doAggregate(lst)+"</b></font>");
                      aggregate.getJSONObject(x).getJSONArray("data").add(d);
                     
                     
                 }
             }
             if(colorCounter == 2)
                 colorCounter=0;
             else
                 colorCounter=colorCounter+1;
          }
      }
      catch(Exception exception)
      {
          System.out.println("Exception occure while preparing Caledar Aggregate Data:"+exception.getMessage());
      }
    return null;
    }
    
    /**
     * Collects aggfield from every row in order, with no filtering of empty values. Any row that
     * cannot supply the field propagates a JSONException.
     */
    public static List<Object> convertArrayToObject(JSONArray data,String aggfield) throws JSONException
    {
        List<Object> lst=new ArrayList<Object>();
        for(int x=0;x < data.length();x++)
            lst.add(data.getJSONObject(x).get(aggfield));
        return lst;
    }

    /**
     * Groups the rows by the calendar value of the given date column.
     */
    public static Map<Long,JSONArray> groupCalData(JSONArray data,String calDate) {
       // Keys are epoch milliseconds at a fixed time of day, taken in the default time zone of
       // Calendar.getInstance(). Rows lacking "dateLongValue" stop the grouping, and that
       // exception is logged.
       Map<Long,JSONArray> dat=new HashMap<Long,JSONArray>();
        try
        {
        for(int x=0;x < data.length();x++)
        {
           Calendar date=Calendar.getInstance();
            date.setTime(new Date(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(calDate)));
            // Pinning hour, minute, second and millisecond to fixed values makes all timestamps on
            // the same local day share one key. For example, 09:15 and 17:40 on one day both map
            // to 02:02:02.000 of that day.
            date.set(Calendar.HOUR_OF_DAY, 2);
            date.set(Calendar.MINUTE,2);
            date.set(Calendar.SECOND, 2);
            date.set(Calendar.MILLISECOND, 0);
            if(!dat.containsKey(date.getTimeInMillis()))
            dat.put(date.getTimeInMillis(),new JSONArray());
            dat.get(date.getTimeInMillis()).put(data.getJSONObject(x));
        }
        }
        catch(Exception ex)
        {
            System.out.println("Exception occure while preparing calendar group data:"+ex.getMessage());
        }
        
        return dat;
    }

    /**
     * Works like prepareCalendarAggregateData but over all rows at once, with no day bucketing.
     * Each "data" entry's "value" is plain "key:result" text: the group value when grouped, or the
     * dfieldList name otherwise.
     */
    public static JSONArray prepareMapAggregateData(JSONArray data, JSONArray aggregate) {
         try
        {
      
          AggregateOperation aggregateOperation=new AggregateOperation();
          JSONObject d=new JSONObject();
          Aggregate aggregator=null;
          for(int x=0;x < aggregate.length();x++)
          {
             aggregator=aggregateOperation.getAggregateOperation(aggregate.getJSONObject(x).getString("aggregate"));
             aggregate.getJSONObject(x).put("data", new JSONArray());
             Map<String,List<Object>> dat=null;
             List<Object> lst=convertArrayToObject(data,aggregate.getJSONObject(x).getString("dfieldList"));
                   if(aggregate.getJSONObject(x).getBoolean("isGroupBy") && aggregate.getJSONObject(x).getString("dValueField") != null)
                   {
                    dat=prepareDataForAggregate(data,aggregate.getJSONObject(x).getString("dfieldList"),aggregate.getJSONObject(x).getString("dValueField"));
                    for(Map.Entry<String,List<Object>> entry1:dat.entrySet())
                    {
                      d=new JSONObject();
                      d.put("groupvalue",entry1.getKey());
                      d.put("value", entry1.getKey()+":"+aggregator.doAggregate(entry1.getValue()));
                      aggregate.getJSONObject(x).getJSONArray("data").add(d);
                    }
                   }
                 else
                 {
                     d=new JSONObject();
                      d.put("value",  aggregate.getJSONObject(x).getString("dfieldList")+":"+aggregator.doAggregate(lst));
                      aggregate.getJSONObject(x).getJSONArray("data").add(d);
                 }
             
          }
          
      }
        
      catch(Exception exception)
      {
          System.out.println("Exception occure while preparing Caledar Aggregate Data:"+exception.getMessage());
      }
    return null;
    }

    /**
     * Reports whether any data point's "value" array has more than one entry, which the grouped
     * branch of convertData produces when there are several groups. A point whose "value" is not
     * an array is logged and skipped.
     */
    public static boolean isDataPointGrouped(JSONArray dataPointJson) {
       Iterator iterator=dataPointJson.iterator();
       while(iterator.hasNext())
       {
           JSONObject jsondp=(JSONObject)iterator.next();
           try {
               if(jsondp.has("value"))
                 if ( jsondp.getJSONArray("value").length() >1)
                     return true;
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
     return false;
    }

    /**
     * Sums the lengths of all "value" arrays. For example, points holding 3 and 1 entries give 4.
     * Points without "value" add nothing, and every element must be a JSONObject.
     */
    public  static int noOfDataPoint( JSONArray dataPointJson) throws JSONException
    {
       int num=0;
       Iterator iterator=dataPointJson.iterator();
       while(iterator.hasNext())
       {
           JSONObject jsondp=(JSONObject)iterator.next();
                 
               if(jsondp.has("value"))
                 num=num+ jsondp.getJSONArray("value").length();
       }
     return num;
    }
    
    }
