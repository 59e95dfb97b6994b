/*
 * Turns an array of JSON data rows into a Gantt chart's dataSource inside the given chart object,
 * then appends that chart to the output list. prepareData picks a path from the chart's keys. The
 * single-data path may first narrow the rows to the Min or Max rows of a criteria column, then
 * prepareGanttData resets dataSource, builds time-scale header rows from the earliest start and
 * latest end dates, and builds processes, tasks and connectors from the rows. Dates are read as
 * epoch milliseconds from each row's nested dateLongValue object and written as unpadded
 * day/month/year strings through Calendar in the JVM's default time zone. Exceptions are caught
 * and printed inside these methods, so a failed step leaves its part of dataSource empty or
 * partial while later steps still run.
 */
package com.selnovel.report.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: each call works only on the data, chart and chartList passed in and on
 * the static months table.
 */
public class ChartGanttJSONConverter extends ChartJsonConverterCls
{
  /**
   * Month names indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, so no
   * offset is applied when naming a month.
   */
  private static String[] months = new String[]
  { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

  @Override
  public void prepareData(JSONArray data, JSONObject chart, JSONArray chartList)
  {
    try
    {
      // A chart carrying all three rf keys takes the filter path, and the result of
      // applyFilterCriteria, not the chart itself, is added to chartList; groupByCol is checked
      // only when any rf key is missing.
      if (chart.has("rfColumn") && chart.has("rfValue") && chart.has("rfCount"))
      {
        chartList.add(applyFilterCriteria(data, chart));
      }
      else if (chart.has("groupByCol") && chart.getString("groupByCol").length() > 0)
      {
        prepareGroupData(chart, data, chart.getString("groupByCol"), chartList);

      }
      else
      {
        // With neither the rf keys nor a non-empty groupByCol, the rows go through the
        // single-chart path.
        prepareSingleData(data, chart, chartList);
      }
    }
    catch (Exception ex)
    {
      // The exception is printed and swallowed, so chartList can be left without an entry for this
      // chart.
      System.out.println("Exception in prepare Data :" + ex.getMessage());
    }

  }

  @Override
  public void prepareSingleData(JSONArray data, JSONObject chart, JSONArray chartList)
  {
    try
    {

      // Both keys must be present and non-empty; any criteria value other than Min or Max, in any
      // letter case, leaves data as it was.
      if (chart.has("criteriaColumn") &&
         chart.has("criteria") &&
         chart.getString("criteriaColumn").length() > 0 &&
         chart.getString("criteria").length() > 0)

      {
        if (chart.getString("criteria").equalsIgnoreCase("Min"))
        {
          // Replaces data with the array getMinDataJSON returns for criteriaColumn, so only that
          // array reaches prepareGanttData.
          data = DataEndPointsConverter.getMinDataJSON(data, chart.getString("criteriaColumn"));

        }
        else if (chart.getString("criteria").equalsIgnoreCase("Max"))
        {
          data = DataEndPointsConverter.getMaxDataJSON(data, chart.getString("criteriaColumn"));
        }
      }

      prepareGanttData(data, chart, chartList);
    }
    catch (Exception ex)
    {
      System.out.println("Error occure in End Point Data Converter:" + ex.getMessage());
    }

  }

  /**
   * Clears the old dataSource content first, then fills headers and tasks only when there are
   * rows; with empty data the chart is still added, holding empty categories, processes and tasks
   * and no connectors.
   */
  private void prepareGanttData(JSONArray data, JSONObject chart, JSONArray chartList)
  {
    clearChartDefaultData(chart);
    if (data.length() > 0)
    {
      try
      {

        prepareHeaderData(data, chart);

        prepareProcessTaskData(data, chart);
      }
      catch (Exception ex)
      {
        System.out.println("Exception occure while preparing Gantt Chart:" + ex.getMessage());
      }

    }
    // The chart is added even when header or task preparation failed, since those failures are
    // caught above.
    chartList.add(chart);
  }

  /**
   * Each enabled flag adds one header row, in the fixed order year, quarter, month, week, day,
   * time, so the categories array lists the coarsest scale first. The min and max dates are
   * reloaded before every row because each prepare method moves minDate forward as it walks the
   * range. The minimum comes from the startdate column and the maximum from the enddate column; if
   * a lookup fails, getMinDate or getMaxDate returns 0, which Date reads as the epoch.
   */
  private void prepareHeaderData(JSONArray data, JSONObject chart)
  {
    try
    {

      Calendar minDate = Calendar.getInstance();

      Calendar maxDate = Calendar.getInstance();

      if (chart.getBoolean("year"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));

        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));

        prepareYearData(chart, minDate, maxDate);
      }
      if (chart.getBoolean("quarter"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));

        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));
        prepareQuarterData(chart, minDate, maxDate);
      }
      if (chart.getBoolean("month"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));
        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));
        prepareMonthData(chart, minDate, maxDate);
      }
      if (chart.getBoolean("week"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));
        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));
        prepareWeekData(chart, minDate, maxDate);
      }
      if (chart.getBoolean("day"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));
        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));
        prepareDayData(chart, minDate, maxDate);
      }
      if (chart.getBoolean("time"))
      {
        minDate.setTime(new Date(getMinDate(data, chart.getString("startdate"))));
        maxDate.setTime(new Date(getMaxDate(data, chart.getString("enddate"))));

        prepareTimeData(chart, minDate, maxDate);
      }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing header data:" + ex.getMessage());
    }

  }

  /**
   * Emits one entry per calendar year from the earliest to the latest year. The first entry starts
   * at the earliest date and hour, and every entry ends on 31 December, even in the final year.
   * For example, 15 March 2020 at 09:40 to 2 February 2022 gives 15/3/2020 9:00:00 to 31/12/2020,
   * then 1/1/2021 to 31/12/2021 and 1/1/2022 to 31/12/2022.
   */
  private void prepareYearData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {

    // Both years are read before minDate is changed, since the steps below overwrite its month and
    // year.
    int minYear = minDate.get(Calendar.YEAR);
    int maxYear = maxDate.get(Calendar.YEAR);
    try

    {
      JSONArray category = new JSONArray();
      JSONObject ydata = new JSONObject();
      ydata.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
      // Moving to December lets getActualMaximum give that month's last day; the day of month is
      // kept, and December's 31 days can hold any day value.
      minDate.set(Calendar.MONTH, Calendar.DECEMBER);
      ydata.put("end", minDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + (Calendar.DECEMBER + 1) + "/" + minDate.get(Calendar.YEAR));
      ydata.put("name", String.valueOf(minDate.get(Calendar.YEAR)));
      category.add(ydata);
      for (int x = minYear + 1; x <= maxYear; x++)
        {
          ydata = new JSONObject();
          minDate.set(Calendar.YEAR, x);
          minDate.set(Calendar.MONTH, Calendar.DECEMBER);
          ydata.put("start", "1/1/" + minDate.get(Calendar.YEAR));
          ydata.put("end", minDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + (Calendar.DECEMBER + 1) + "/" + minDate.get(Calendar.YEAR));
          ydata.put("name", String.valueOf(minDate.get(Calendar.YEAR)));
          category.add(ydata);
        }
      addCategory(chart, category);
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while Preparing Year Data:" + ex.getMessage());
    }
  }

  /**
   * Walks quarter by quarter using the index year*4 + month/3, which counts quarters continuously
   * across years, and stops after the quarter holding the latest date. Example: from 20 February
   * 2021 to 10 August 2021 the first entry is Q1 from 20/2/2021 to 1/4/2021; minDate then becomes
   * 1 May 2021 (index 2021*4+1), giving Q2, then 1 August (index +2) giving Q3, and 1 November has
   * index +3, past the latest date's +2, so the loop stops.
   */
  private void prepareQuarterData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {
    JSONArray category = new JSONArray();
    try
    {
      // the first quarter starts at the earliest date itself
      category.add(addMinQuarterData(minDate.get(Calendar.MONTH), minDate.get(Calendar.YEAR), minDate));
      
      // Setting day 1 before adding three months keeps lenient Calendar from rolling a day such as
      // 31 into the following month; a month value past December rolls into the next year.
      minDate.set(Calendar.DAY_OF_MONTH, 1);
      minDate.set(Calendar.MONTH, (minDate.get(Calendar.MONTH) + 3));
      
      while (minDate.get(Calendar.YEAR) * 4 + minDate.get(Calendar.MONTH) / 3 <= maxDate.get(Calendar.YEAR) * 4 + maxDate.get(Calendar.MONTH) / 3)
        {
          category.add(addQuarterData(minDate.get(Calendar.MONTH), minDate.get(Calendar.YEAR), minDate));
          minDate.set(Calendar.MONTH, (minDate.get(Calendar.MONTH) + 3));
        }

      if (category.length() > 0)
        {
          addCategory(chart, category);

        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing Quarter Data:" + ex.getMessage());
    }
  }

  /**
   * Builds the entry for the quarter containing month (0 to 11), starting on that quarter's first
   * day; Q1 to Q3 end on the first day of the next quarter, while Q4 ends on the last day of
   * December of year. A month outside 0 to 11 yields an empty object.
   */
  private JSONObject addQuarterData(int month, int year, Calendar mindate)
    throws Exception
  {
    JSONObject category = new JSONObject();

    if (month >= 0 && month <= 2)
      {

        category.put("start", "1/1/" + year);
        category.put("end", "1/4/" + year);
        category.put("name", "Q1");
      }
    else if (month >= 3 && month <= 5)

      {
        category.put("start", "1/4/" + year);
        category.put("end", "1/7/" + year);
        category.put("name", "Q2");
      }
    else if (month >= 6 && month <= 8)

      {
        category.put("start", "1/7/" + year);
        category.put("end", "1/10/" + year);
        category.put("name", "Q3");
      }
    else if (month >= 9 && month <= 11)

      {
        // A fresh Calendar set to 1 December of year gives December's last day through
        // getActualMaximum.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.MONTH, Calendar.DECEMBER);
        date.set(Calendar.YEAR, year);
        category.put("start", "1/10/" + year);
        category.put("end", date.getActualMaximum(Calendar.DAY_OF_MONTH) + "/12/" + year);
        category.put("name", "Q4");
      }
    return category;
  }
  
  /**
   * Chooses the quarter the same way as addQuarterData and writes the same ends and names; only
   * the start differs, formatted from minDate with its hour and zeroed minutes and seconds. The
   * year argument, which the caller takes from minDate, sets each end.
   */
  private JSONObject addMinQuarterData(int month, int year, Calendar minDate)
      throws Exception
    {
      JSONObject category = new JSONObject();

      if (month >= 0 && month <= 2)
        {

          category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
          category.put("end", "1/4/" + year);
          category.put("name", "Q1");
        }
      else if (month >= 3 && month <= 5)

        {
        category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
          category.put("end", "1/7/" + year);
          category.put("name", "Q2");
        }
      else if (month >= 6 && month <= 8)

        {
        category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
          category.put("end", "1/10/" + year);
          category.put("name", "Q3");
        }
      else if (month >= 9 && month <= 11)

        {
          Calendar date = Calendar.getInstance();
          date.set(Calendar.DAY_OF_MONTH, 1);
          date.set(Calendar.MONTH, Calendar.DECEMBER);
          date.set(Calendar.YEAR, year);
        category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
          category.put("end", date.getActualMaximum(Calendar.DAY_OF_MONTH) + "/12/" + year);
          category.put("name", "Q4");
        }
      return category;
    }

  /**
   * Emits one entry per calendar month from the earliest to the latest date, named from months.
   * The first entry starts at the earliest date and hour, and the last one is cut to end on the
   * latest date's day. Example: 15 January 2021 at 09:00 to 10 March 2021 gives January 15/1/2021
   * 9:00:00 to 31/1/2021, February 1/2/2021 to 28/2/2021 and March 1/3/2021 to 10/3/2021.
   */
  private void prepareMonthData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {
    JSONArray category = new JSONArray();
    JSONObject mdata = new JSONObject();

    try
    {
      mdata.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
      mdata.put("end", minDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
      mdata.put("name", months[minDate.get(Calendar.MONTH)]);
      // Day 1 is set before moving to the next month so a day such as 31 cannot roll past it;
      // minDate then holds the first of the following month.
      minDate.set(Calendar.DAY_OF_MONTH, 1);
      minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) + 1);
      // If the next month already lies past the latest date, both dates share a month; minDate
      // steps back a month to format the end with the latest day, then forward again so the loop
      // test sees the advanced value.
      if (minDate.getTimeInMillis() > maxDate.getTimeInMillis())
        {
          minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) - 1);
          mdata.put("end", maxDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
          minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) + 1);
        }
      category.add(mdata);
    

      // minDate is the first of a month here and still carries the earliest date's time of day.
      while (minDate.getTimeInMillis() <= maxDate.getTimeInMillis())
        {
          mdata = new JSONObject();
          mdata.put("start", "1/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
          mdata.put("end", minDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
          mdata.put("name", months[minDate.get(Calendar.MONTH)]);
          minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) + 1);
          if (minDate.getTimeInMillis() > maxDate.getTimeInMillis())
            {
              minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) - 1);
              mdata.put("end", maxDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
              minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) + 1);
            }
          category.add(mdata);
        }

      addCategory(chart, category);

    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while Preparing Month Data:" + ex.getMessage());
    }
  }

  /**
   * Wraps the entries in an object whose category key holds them and appends it to
   * dataSource.categories, so each call adds one header row after those already present.
   */
  private void addCategory(JSONObject chart, JSONArray category)
  {
    try
    {
      JSONObject cat = new JSONObject();
      cat.put("category", category);
      chart.getJSONObject("dataSource").getJSONArray("categories").add(cat);
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while adding Category to categories Object:" + ex.getMessage());
    }
  }

  /**
   * Splits the range into consecutive seven-day blocks that begin at the earliest date rather than
   * on a fixed weekday, named Week1, Week2 and so on. A block is started while its first day is
   * not after the latest date, so the last block may end past it. Example: starting 3 January 2021
   * gives Week1 3/1/2021 to 9/1/2021 and Week2 10/1/2021 to 16/1/2021.
   */
  private void prepareWeekData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {

    JSONArray categories = new JSONArray();

    int week = 1;
    JSONObject category = new JSONObject();

    try
    {

      category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
      // Adding 6 to DAY_OF_MONTH relies on lenient Calendar to roll into the next month or year,
      // so 28 December plus 6 becomes 3 January.
      minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 6);
      category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
      category.put("name", "Week" + week);
      ++week;

      // Moves to the day after the block's end, which is where the next block starts.
      minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
      categories.add(category);
      // Only the day moves, so the comparison keeps the earliest date's time of day.
      while (minDate.getTimeInMillis() <= maxDate.getTimeInMillis())
        {

          category = new JSONObject();
          category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
          minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 6);
          category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR));
          category.put("name", "Week" + week);
          ++week;
          minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);

          categories.add(category);
        }

      if (category.length() > 0)
        {
          addCategory(chart, categories);
        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing Quarter Data:" + ex.getMessage());
    }

  }

  /**
   * Emits one entry per calendar day, named Day1, Day2 and so on; if the latest date falls on the
   * first day, that day keeps its 23:59:59 end. Example: 3 January 2021 at 14:20 to 5 January 2021
   * at 09:30 gives Day1 3/1/2021 14:00:00 to 3/1/2021 23:59:59, Day2 for all of 4 January and Day3
   * 5/1/2021 00:00:00 to 5/1/2021 9:30:0.
   */
  private void prepareDayData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {
    JSONArray categories = new JSONArray();
    JSONObject category = new JSONObject();

    int day = 1;
    try
    {

      category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":00:00");
      category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " 23:59:59");
      category.put("name", "Day" + day);
      ++day;

      minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
      // Clearing the time to midnight lets the loop include the latest date's day whenever it
      // follows the first day, whatever hour the latest date has.
      minDate.set(Calendar.HOUR_OF_DAY, 0);
      minDate.set(Calendar.MINUTE, 0);
      minDate.set(Calendar.SECOND, 0);
      minDate.set(Calendar.MILLISECOND, 0);
      categories.add(category);
      while (minDate.getTimeInMillis() <= maxDate.getTimeInMillis())
        {

          category = new JSONObject();
          category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " 00:00:00");
          category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " 23:59:59");
          category.put("name", "Day" + day);
          ++day;
          minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
          if (minDate.getTimeInMillis() > maxDate.getTimeInMillis())
            {
              // the last day ends at the time of the latest date
              minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) - 1);
              // Hour, minute and second are printed without zero padding, so 09:05:03 appears as
              // 9:5:3; task start and end times below use the same form.
              category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + maxDate.get(Calendar.HOUR_OF_DAY) + ":" + maxDate.get(Calendar.MINUTE) + ":" + maxDate.get(Calendar.SECOND));
              minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
            }
          categories.add(category);
        }

      if (categories.length() > 0)
        {
          addCategory(chart, categories);
        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing Quarter Data:" + ex.getMessage());
    }

  }

  /**
   * Builds one run of hour slots, each timeinterval hours long, for every day from the earliest to
   * the latest date: a partial first day from generateTimeForMinDay, then whole days from
   * generateTimeForDay starting at the next midnight. The slot loops advance by the interval, so
   * timeinterval must be a positive number of hours for them to end.
   */
  private void prepareTimeData(JSONObject chart, Calendar minDate, Calendar maxDate)
  {
    JSONArray categories = new JSONArray();
    try
    {
      generateTimeForMinDay(minDate, chart.getInt("timeinterval"), categories);
      // minDate is reset to the next midnight so each later day is tested against the latest date
      // from 00:00, which keeps the latest date's own day in the range.
      minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
      minDate.set(Calendar.HOUR_OF_DAY, 0);
      minDate.set(Calendar.MINUTE, 0);
      minDate.set(Calendar.SECOND, 0);
      minDate.set(Calendar.MILLISECOND, 0);
      while (minDate.getTimeInMillis() <= maxDate.getTimeInMillis())
        {
          generateTimeForDay(minDate, chart.getInt("timeinterval"), categories, maxDate);
          // Only the day advances and the time stays at midnight, which generateTimeForDay relies
          // on when it checks whether the following midnight passes the latest date.
          minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
        }

      if (categories.length() > 0)
        {
          addCategory(chart, categories);
        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing Quarter Data:" + ex.getMessage());
    }

  }

  /**
   * Emits every slot of one day, from hour 0 in steps of interval, each labelled with its start
   * hour plus one and ending at its last hour's :59:59. When interval does not divide 24 the last
   * end hour passes 23; interval 5 ends its last slot at 24:59:59. minTemp is the following
   * midnight, and when that lies past the latest date this is the last day.
   */
  private void generateTimeForDay(Calendar minDate, int interval, JSONArray categories, Calendar maxDate)
  {
    int x = 0;
    Calendar minTemp = Calendar.getInstance();
    minTemp.setTime(minDate.getTime());
    minTemp.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) + 1);
    JSONObject category = new JSONObject();

    try
    {
      while (x < 24)
        {
          category = new JSONObject();

          category.put("start", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + x + ":00:00");

          category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + (x + (interval - 1)) + ":59:59");

          category.put("label", String.valueOf(x + 1));

          // x now holds the next slot's start, so the test below asks whether the latest hour lies
          // in [x - interval, x). Example: interval 6 and a latest time of 14:25 match the slot
          // starting at 12, whose end becomes 14:25:59; the slots after it are still added
          // unchanged.
          x += interval;

          // on the last day, the slot holding the latest time ends at it
          if (minTemp.getTimeInMillis() > maxDate.getTimeInMillis() && x > maxDate.get(Calendar.HOUR_OF_DAY) && x - interval <= maxDate.get(Calendar.HOUR_OF_DAY))
            {

              category.put("end", minDate.get(Calendar.DAY_OF_MONTH) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/" + minDate.get(Calendar.YEAR) + " " + maxDate.get(Calendar.HOUR_OF_DAY) + ":" + maxDate.get(Calendar.MINUTE) + ":59");
            }
          categories.add(category);

        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while generating Time data for Day");
    }
  }

  /**
   * Emits the first day's slots on the same grid of multiples of interval as generateTimeForDay,
   * but the first slot kept starts at the earliest date's hour rather than at its grid start.
   * Example: interval 4 and a start hour of 10 skip 0 to 3 and 4 to 7, then add 10:00:00 to
   * 11:59:59 labelled 9, then 12 to 15, 16 to 19 and 20 to 23.
   */
  private void generateTimeForMinDay(Calendar date, int interval, JSONArray categories)
  {
    int x = 0;
    JSONObject category = new JSONObject();
    boolean first = true;
    try
    {
      while (x < 24)
        {
          int endhr = x + (interval - 1);
          // only slots ending at or after the start hour are shown
          if (endhr >= date.get(Calendar.HOUR_OF_DAY))
            {
              category = new JSONObject();
              if (first)
                {
                  category.put("start", date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR) + " " + date.get(Calendar.HOUR_OF_DAY) + ":00:00");
                  first = false;
                }
              else
                {
                  category.put("start", date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR) + " " + x + ":00:00");
                }

              category.put("end", date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR) + " " + (x + (interval - 1)) + ":59:59");
              category.put("label", String.valueOf(x + 1));

              categories.add(category);
            }
          x += interval;

        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while generating Time data for Day");
    }
  }

  /**
   * Builds one task per row, linked to its process through the ids prepareProcessData assigns, and
   * records each task name's id for prepareConnectorData, which must therefore run after the loop.
   * The task id is the process id followed by the row index as text, so process 2 at row 13 gets
   * 213. When names repeat, taskIds keeps the id of the last such row. Tasks are stored under
   * dataSource.tasks with a width of 10 and an empty color.
   */
  private void prepareProcessTaskData(JSONArray data, JSONObject chart)
  {
    try
    {
      Map<String, Integer> processes = prepareProcessData(data, chart);
      Map<String, String> taskIds = new HashMap<String, String>();
      JSONArray tasks = new JSONArray();
      JSONObject task = new JSONObject();
      for (int x = 0; x < data.length(); x++)
        {

          Calendar startDate = Calendar.getInstance();
          // Start and end are epoch milliseconds from the row's nested dateLongValue object, keyed
          // by the startdate and enddate column names.
          startDate.setTime(new Date(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(chart.getString("startdate"))));
          Calendar endDate = Calendar.getInstance();
          endDate.setTime(new Date(data.getJSONObject(x).getJSONObject("dateLongValue").getLong(chart.getString("enddate"))));
          String process = data.getJSONObject(x).getString(chart.getString("process"));
          task = new JSONObject();
          // String.valueOf on a missing map entry yields the text null, which happens for a
          // process that prepareProcessData did not reach before an exception.
          task.put("processid", String.valueOf(processes.get(process)));
          task.put("id", "" + processes.get(process) + x);
          task.put("name", data.getJSONObject(x).getString(chart.getString("taskcolumn")));
          taskIds.put(task.getString("name"), task.getString("id"));
          task.put("start", startDate.get(Calendar.DAY_OF_MONTH) + "/" + (startDate.get(Calendar.MONTH) + 1) + "/" + startDate.get(Calendar.YEAR) + " " + startDate.get(Calendar.HOUR_OF_DAY) + ":" + startDate.get(Calendar.MINUTE) + ":" + startDate.get(Calendar.SECOND));
          task.put("end", endDate.get(Calendar.DAY_OF_MONTH) + "/" + (endDate.get(Calendar.MONTH) + 1) + "/" + endDate.get(Calendar.YEAR) + " " + endDate.get(Calendar.HOUR_OF_DAY) + ":" + endDate.get(Calendar.MINUTE) + ":" + endDate.get(Calendar.SECOND));
          tasks.add(task);
        }

      prepareConnectorData(chart, data, taskIds);
      JSONObject chartTasks = new JSONObject("{\"color\": \"\",  \"width\": \"10\"}");
      chartTasks.put("task", tasks);
      chart.getJSONObject("dataSource").put("tasks", chartTasks);

    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing Process and Task Data:" + ex.getMessage());
    }
  }

  /**
   * Adds one connector per row whose contaskcolumn value is non-empty, from the row's own task to
   * the task whose name equals that value, looking both up by name in taskIds. A name with no task
   * gives the id text null.
   */
  private void prepareConnectorData(JSONObject chart, JSONArray data, Map<String, String> taskIds)
  {
    JSONArray connectors = new JSONArray();
    JSONObject connector = new JSONObject();
    try
    {
      if (chart.has("contaskcolumn") && chart.getString("contaskcolumn").length() > 0)
        {
          for (int x = 0; x < data.length(); x++)
            {
              if (data.getJSONObject(x).has(chart.getString("contaskcolumn")) && data.getJSONObject(x).get(chart.getString("contaskcolumn")) != null && data.getJSONObject(x).getString(chart.getString("contaskcolumn")).length() > 0)
                {
                  connector = new JSONObject();
                  connector.put("fromtaskid", String.valueOf(taskIds.get(data.getJSONObject(x).getString(chart.getString("taskcolumn")))));
                  connector.put("totaskid", String.valueOf(taskIds.get(data.getJSONObject(x).getString(chart.getString("contaskcolumn")))));
                  connector.put("thickness", "2");
                  connector.put("color", "AFD8F8");
                  connectors.add(connector);
                }
            }
        }

      // connector starts as an empty object and is replaced only when a link is made, so with no
      // links dataSource keeps no connectors key, as clearChartDefaultData removed it.
      if (connector.length() > 0)
        {
          connector = new JSONObject();
          connector.put("connector", connectors);
          // The stored value is an array holding one object whose connector key lists all
          // connectors, built by serialising and reparsing.
          chart.getJSONObject("dataSource").put("connectors", new JSONArray("[" + connector.toString() + "]"));
        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparting chart Connector data:" + ex.getMessage());
    }
  }

  /**
   * Assigns ids 1, 2, 3 and so on to distinct process values in order of first appearance, so rows
   * A, B, A give A=1 and B=2, and writes them to dataSource.processes with font size 12 and right
   * alignment. After an exception the returned map holds only the processes seen so far.
   */
  private Map<String, Integer> prepareProcessData(JSONArray data, JSONObject chart)
  {
    Map<String, Integer> processes = new HashMap<String, Integer>();
    try
    {
      JSONArray proc = new JSONArray();
      JSONObject processData = new JSONObject();
      int id = 1;
      for (int x = 0; x < data.length(); x++)
        {
          String process = data.getJSONObject(x).getString(chart.getString("process"));
          if (!processes.containsKey(process))
            {
              processes.put(process, id);
              processData = new JSONObject();
              processData.put("name", process);
              processData.put("id", String.valueOf(id));

              proc.add(processData);
              id++;
            }

        }
      JSONObject chartProcess = new JSONObject("{\"fontsize\": \"12\",\"align\": \"right\"}");
      chartProcess.put("process", proc);
      chart.getJSONObject("dataSource").put("processes", chartProcess);

    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while preparing process Data:" + ex.getMessage());
    }

    return processes;
  }

  /**
   * Takes the first row returned by getMinDataJSON for the column and reads its millisecond value
   * from dateLongValue; any failure gives 0.
   */
  private long getMinDate(JSONArray data, String startDateColumn)
  {
    long minValue = 0;

    try
    {
      JSONArray minData = DataEndPointsConverter.getMinDataJSON(data, startDateColumn);
      minValue = minData.getJSONObject(0).getJSONObject("dateLongValue").getLong(startDateColumn);
    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while searching Minimum Date:" + ex.getMessage());
    }
    return minValue;
  }

  /**
   * Works like getMinDate but reads the first row returned by getMaxDataJSON for the end-date
   * column.
   */
  public long getMaxDate(JSONArray data, String endDateColumn)
  {
    long maxValue = 0;
    try

    {
      JSONArray maxData = DataEndPointsConverter.getMaxDataJSON(data, endDateColumn);
      maxValue = maxData.getJSONObject(0).getJSONObject("dateLongValue").getLong(endDateColumn);

    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while searching Minimum Date:" + ex.getMessage());
    }
    return maxValue;
  }

  /**
   * Needed because addCategory appends to categories and prepareConnectorData writes connectors
   * only when links exist; without this reset, a chart converted twice would keep old header rows
   * and stale connectors.
   */
  private void clearChartDefaultData(JSONObject chart)
  {
    try
    {
      chart.getJSONObject("dataSource").put("categories", new JSONArray());
      chart.getJSONObject("dataSource").put("processes", new JSONObject());
      chart.getJSONObject("dataSource").put("tasks", new JSONObject());
      chart.getJSONObject("dataSource").remove("connectors");

    }
    catch (Exception ex)
    {
      System.out.println("Exception occure while clearing default data:" + ex.getMessage());
    }
  }

  /**
   * Collects each row's aggField value, in row order, into the one list stored under aggField; if
   * reading a row throws, the values read before it are kept.
   */
  private static Map<String, List<Object>> groupData(JSONArray data, String aggField)
  {
    Map<String, List<Object>> dataList = new HashMap<String, List<Object>>();
    dataList.put(aggField, new ArrayList<Object>());

    try
    {
      for (int x = 0; x < data.length(); x++)
        {
          dataList.get(aggField).add(data.getJSONObject(x).get(aggField));
        }
    }
    catch (Exception ex)
    {
      System.out.println("Exception in prepare Data for aggreagate:" + ex.getMessage());
    }
    return dataList;
  }

}
