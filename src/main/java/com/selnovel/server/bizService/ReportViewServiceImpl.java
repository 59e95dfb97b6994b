/*
 * Turns query results into report output: chart and data-point JSON, calendar and map JSON, or an
 * .xlsx workbook written to the working directory. Stored report definitions and queries come from
 * the repositories, and rows come from the query executor. Chart shaping is handed at runtime to
 * converter classes named in the chart JSON; data end points go to DataEndPointsConverter. For
 * Excel, the order is title and criteria rows, then a possibly nested header whose levels and
 * spans are computed first, then data rows placed under the header's leaf columns, optionally
 * grouped with subtotal and grand-total formulas. Several helpers write into the JSON objects they
 * receive (queryInfo, level, colspan, rowspan, converted data points), so callers see those
 * changes.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.report.utils.ChartJsonConverter;
import com.selnovel.report.utils.DataEndPointsConverter;
import com.selnovel.server.constant.Constants;
import com.selnovel.server.repository.ArtQueryRepository;
import com.selnovel.server.repository.ArtReportUIRepository;
import com.selnovel.shared.entity.query.ArtQuery;
import com.selnovel.shared.dataengine.report.ArtReportUI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportViewServiceImpl implements ReportViewService ,Constants {
	/**
	 * Source of the stored query whose details setQueryParams copies into request params.
	 */
	@Autowired
	ArtQueryRepository queryRepository;

	/**
	 * Loads the report definition holding chart_json and data_json for a report id.
	 */
	@Autowired
	ArtReportUIRepository artReportUIRepository;

	/**
	 * Supplies rows; each public method picks getData, getQueryData, getAllQueryData or
	 * getAllData.
	 */
	@Autowired
	QueryExecuterService queryExecutorService;

	/**
	 * Any exception, including one from a missing report, is printed and produces an empty string
	 * instead of propagating.
	 */
	@Override
	public String getReportDetailsById(String report_id) throws SpartanIncorrectDataException, SpartanPersistenceException {
		StringBuilder sb = new StringBuilder();

		try {
			ArtReportUI reportUI = this.artReportUIRepository.getReportDetailsById(report_id);
			sb.append(reportUI.toJson());
		} catch (SpartanPersistenceException spe) {
			spe.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();

		}
		return sb.toString();
	}
	/**
	 * Looks up the query by sqlId and attaches its jpqlQuery, queryJSON and queryType under
	 * queryInfo in the same params object, so it must run before params are handed to the
	 * executor. Failures are rethrown unchanged.
	 */
	private void setQueryParams(JSONObject params) throws Exception {
		try {
			 ArtQuery querydetails= queryRepository.findById(params.getString("sqlId"));
			  JSONObject queryInfo =new JSONObject();
			  queryInfo.put("jpqlQuery", querydetails.getJpqlQuery());
			  queryInfo.put("queryJSON", querydetails.getQueryJSON());
			  queryInfo.put("queryType", querydetails.getQueryType());
			  params.put("queryInfo", queryInfo);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Rows are fetched once and shared by the charts and the data end points. An empty chart_json
	 * leaves charts as an empty array, while data_json must parse and hold dataEndPoint. Any
	 * failure is printed and replaced by a generic Exception, so callers lose the cause.
	 */
	@Override
	public JSONObject getChartData(JSONObject params) throws Exception {
		JSONObject result= new JSONObject();
		try {
			String reportId = params.getString("report_id");
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			
			ArtReportUI reportUI = this.artReportUIRepository.getReportDetailsById(reportId);
			setQueryParams(params);
			JSONArray data = queryExecutorService.getAllQueryData(params);
			
			if(reportUI.getChart_json().length()>0)
			{
				chart=new JSONArray(reportUI.getChart_json());
				chart = prepareChartData(chart, data);
			}

			dataPoints=new JSONObject(reportUI.getData_json()).getJSONArray("dataEndPoint");
			if(dataPoints.length()>0)
			{
				prepareDataPoints(dataPoints,data);
			}
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Exception occure,while preparing chart data");
		}
	}


		
	/**
	 * Converts each chart entry into a fresh list. A failure inside one chart's converter is
	 * caught in loadChartJSON and does not stop the rest. The returned array holds whatever the
	 * converters appended, so one definition may yield zero or several entries.
	 */
	private JSONArray prepareChartData(JSONArray charts, JSONArray data) {
		JSONArray chartList = new JSONArray();
		for (int x = 0; x < charts.size(); x++) {

			try {
				if (!charts.getString(x).equalsIgnoreCase("null")) {
					loadChartJSON(charts.getJSONObject(x), data, chartList);
				}
			} catch (Exception e) {
				System.out.println("Exception occure in prepare chrtData"+e.getMessage());
			}
		}
		try {
			charts = new JSONArray(chartList.toString());
		} catch (Exception ex) {
			System.out.println("Exception in converting ");
		}
		return chartList;
	}

	/**
	 * Rewrites data end points in place. Chart-type entries get their chartJson object replaced by
	 * the array their converter filled; all others, including entries without type, go to
	 * DataEndPointsConverter with the same rows. One try wraps the loop, so the first exception
	 * leaves later entries unconverted and only its message is printed.
	 */
	private void prepareDataPoints(JSONArray datapoints, JSONArray data)
	{		try
			{
				for(int x=0;x<datapoints.length();x++)
				{
					if(datapoints.getJSONObject(x).has("type") && datapoints.getJSONObject(x).getString("type").equalsIgnoreCase("chart"))
					{
						JSONArray chartList = new JSONArray();
						loadChartJSON(datapoints.getJSONObject(x).getJSONObject("chartJson"),data,chartList);
						datapoints.getJSONObject(x).put("chartJson", chartList);
					}
					else 
					{
						DataEndPointsConverter.convertData(data, datapoints.getJSONObject(x));
					}
					
				}
			} 
		    catch(Exception ex)
		    {
		       	System.out.println(ex.getMessage());
		    }
	}

	
	/**
	 * Loads the class named by javaClass without initialising it, and asSubclass rejects anything
	 * that is not a ChartJsonConverter. It then creates an instance with the no-arg constructor
	 * and calls prepareData(data, chart, chartList). The return value is ignored, so output
	 * reaches the caller only through chartList. Every failure is printed and swallowed.
	 */
	private void loadChartJSON(JSONObject chart, JSONArray data, JSONArray chartList) {
		try {
			Class jsonclass = Class.forName(chart.getString("javaClass"), false, getClass().getClassLoader()).asSubclass(ChartJsonConverter.class);
			Class[] methodParams = new Class[3];
			methodParams[0] = JSONArray.class;
			methodParams[1] = JSONObject.class;
			methodParams[2] = JSONArray.class;
			Method method = jsonclass.getMethod("prepareData", methodParams);
			method.invoke(jsonclass.newInstance(),data, chart, chartList);
		} catch (Exception ex) {
			System.out.println("Exception occure in loadChartJSON:" + ex.getMessage());
		}
	}
	
	/**
	 * Same result shape as getChartData, but the chart and end point definitions come from the
	 * request's charts and dataEndPoint arrays. setQueryParams is not called, so params must
	 * already describe the query. Both arrays must be present, even if empty.
	 */
	@Override
	public JSONObject getChartDataInRad(JSONObject params) throws Exception {
		JSONObject result= new JSONObject();
		try {
			
			
			JSONArray chart = new JSONArray();
			JSONArray dataPoints = new JSONArray();
			
			JSONArray data = queryExecutorService.getAllQueryData(params);
			
			if(params.getJSONArray("charts").length()>0)
			{
				chart=new JSONArray(params.getJSONArray("charts"));
				chart = prepareChartData(chart, data);
			}

			dataPoints=params.getJSONArray("dataEndPoint");
			if(dataPoints.length()>0)
			{
				prepareDataPoints(dataPoints,data);
			}
			result.put("charts", chart);
			result.put("datapoints", dataPoints);
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Exception occure,while preparing chart data");
		}
	}


	/**
	 * The Excel entry points differ only in the row source and whether setQueryParams runs first.
	 * gridParams needs columnsHeader, title, queryCriteria and rowgrouping (possibly empty). They
	 * return the written file's name, and any failure becomes a generic Exception.
	 */
	@Override
	public String excelSinglePageR(JSONObject gridParams) throws Exception {
		try {
			JSONArray data = queryExecutorService.getQueryData(gridParams);
			return createExcelFile(data, gridParams.getJSONArray("columnsHeader"), gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
	}
	
	@Override
	public String excelAllPageR(JSONObject gridParams) throws Exception {
		try {
			JSONArray data = queryExecutorService.getAllQueryData(gridParams);
			return createExcelFile(data, gridParams.getJSONArray("columnsHeader"), gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
	}
	
	@Override
	public String excelSinglePage(JSONObject gridParams) throws Exception {
		try {
			JSONArray data = queryExecutorService.getData(gridParams);
			return createExcelFile(data, gridParams.getJSONArray("columnsHeader"), gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
	}
	
	/**
	 * The only export that resolves sqlId into queryInfo before fetching all rows.
	 */
	@Override
	public String excelAllPage(JSONObject gridParams) throws Exception {
		try {
			setQueryParams(gridParams);
			JSONArray data = queryExecutorService.getAllQueryData(gridParams);
			return createExcelFile(data, gridParams.getJSONArray("columnsHeader"), gridParams.getString("title"),gridParams.getJSONArray("queryCriteria"),gridParams);
		} catch (Exception ex) {
			throw new Exception("Exception occure,while preparing Excel Download Data");
		}
	}


	/**
	 * Empty data throws before a workbook is built. getMaxheaderLevel must run before
	 * generateHeaderWithGroup because the span calculation reads the level values it stores. Data
	 * begins right under the last header row, at startrow + maxLevel. The file is created relative
	 * to the process working directory.
	 */
	private String createExcelFile(JSONArray data, JSONArray header,String title,JSONArray queryCriteria,JSONObject gridParams)  throws Exception  {

		// Only the last path segment of title is kept, so a title of reports/Sales gives
		// Sales.xlsx.
		String file=new File(title).getName()+".xlsx";
		try {
				Workbook wb=null;
				if(data.size()>0)
				{
					wb = new XSSFWorkbook();
					Sheet sheet =wb.createSheet(title);
					int maxLevel=getMaxheaderLevel(header,1);
					int startrow=writeTitleQueryCriteria(wb,sheet,title,queryCriteria);	 
		        
					HashMap<Integer, JSONObject> leafNodes = generateHeaderWithGroup(wb,sheet, header, maxLevel, startrow);
					
					// A non-empty rowgrouping names the field to group by and selects the writer
					// with subtotals; an empty string selects the plain writer.
					if(gridParams.getString("rowgrouping").length()>0)
			        	writeData(sheet,leafNodes,startrow+maxLevel,data,header,wb,gridParams.getString("rowgrouping"));
			        else
			        	writeData(sheet, leafNodes, startrow + maxLevel, data, header, wb);
			     
				   try (FileOutputStream out = new FileOutputStream(file)) {
			       wb.write(out);
				   }
					}
					else
						throw new Exception("no data available");
				 return file;
		    } catch(Exception ex)
	      {
	    	System.out.println("Exception occure while creating Excel File:"+ex.getMessage());
	    	throw ex;
	     }
	}


	/**
	 * Row 1 holds Title and the title text. Each criterion flagged fromui then gets a row from row
	 * 2 on, with its label in column C and dispValue (or value when absent) in column D. The
	 * return value leaves one blank row: two flagged criteria fill rows 2 and 3, and 5 is returned
	 * as the first header row. An exception stops the loop, and only its message is printed.
	 */
	private int writeTitleQueryCriteria(Workbook wb,Sheet sheet,String title,JSONArray querycriteria)
	{
		int noofrow=2;
		XSSFFont defaultFont ;
		CellStyle cellStyle_header;
		defaultFont = (XSSFFont) wb.createFont();
		cellStyle_header = wb.createCellStyle();
		defaultFont.setBold(true);
		cellStyle_header.setFont(defaultFont);
		
		Row row = sheet.createRow(1);
	 	Cell cell = row.createCell(0);
      	cell.setCellValue("Title");
     	cell = row.createCell(1);
      	cell.setCellValue(title);
      	try
      	{
		  for(int x=0;x<querycriteria.length();x++)
		   {
			   if(querycriteria.getJSONObject(x).has("fromui"))
			   {
			   row = sheet.createRow(noofrow);
	 	       cell = row.createCell(2);
	 	       cell.setCellValue(querycriteria.getJSONObject(x).getString("label"));
		   	
		       cell = row.createCell(3);
		       if(querycriteria.getJSONObject(x).has("dispValue"))
			     cell.setCellValue(querycriteria.getJSONObject(x).getString("dispValue"));
		       else
			    cell.setCellValue(querycriteria.getJSONObject(x).getString("value"));
		
		   noofrow++;
		  }
	    }
	   }catch(Exception ex)
	   {
	   	 System.out.println("Exception occure while writing title and Query Criteria data:"+ex.getMessage());
	   }
	
		   return noofrow+1;
	}
	
	
	/**
	 * Stamps each header column with its depth, so top columns get the level passed in, and
	 * returns the deepest level, which is the number of header rows. Example: A with children B
	 * and C, beside plain D, gives A and D level 1, B and C level 2, and returns 2. A null or
	 * empty array returns the level passed in.
	 */
	private int getMaxheaderLevel(JSONArray columns,int level) throws JSONException
	  {
	           int locallevel=level;
			   if(columns!=null && columns.size()>0)
			   {
				   for(int x=0;x<columns.size();x++)
					{
			   		   columns.getJSONObject(x).put("level", locallevel);
						if(columns.getJSONObject(x).has("columns"))
						{
							int curlv=getMaxheaderLevel(columns.getJSONObject(x).getJSONArray("columns"),locallevel+1);
							if(curlv>level)
							  level=curlv;
						}
			       }
			   }
		   return level;
	  }
	  
		/**
		 * Created once per header in generateHeaderWithGroup and shared by every header cell.
		 */
		private CellStyle createCellStyle(Workbook wb) {
			CellStyle cellStyle_header;
			XSSFFont defaultFont;
       	  cellStyle_header = wb.createCellStyle();
       	  cellStyle_header.setAlignment(HorizontalAlignment.CENTER);
       	  cellStyle_header.setVerticalAlignment(VerticalAlignment.CENTER);
       	  
       	  defaultFont = (XSSFFont)wb.createFont();
       	  defaultFont.setFontHeightInPoints((short) 10);
       	  defaultFont.setFontName("Arial");
       	  defaultFont.setColor(IndexedColors.BLACK.getIndex());
       	  defaultFont.setBold(true);
       	  defaultFont.setItalic(false);  
       	  cellStyle_header.setFont(defaultFont);
			return cellStyle_header;
		}
	
 	 /**
 	  * Sets colspan and rowspan on every header column so the tree fills maxLevel rows, and
 	  * returns the leaf count plus the rows covered by the last column. A leaf spans one column
 	  * and the rows from its level to the bottom; a group spans its leaves across and the rows its
 	  * children leave. Example with maxLevel 2, A over B and C, beside D: B and C get rowspan 1, A
 	  * gets colspan 2 and rowspan 2-1+1-1 = 1, D gets rowspan 2, and the result is {3, 2}.
 	  */
 	 private int[] countChildLeafNodes(JSONArray columns,int maxLevel)
	  {
	      int prvMaxColumn=0;
	      int prvMaxRow=0;
	      try
	      {
	   	      if(columns!=null && columns.size()>0)
		      {
		         for(int x=0;x<columns.size();x++)
			     {
		        	prvMaxRow=0;
			        if(columns.getJSONObject(x).has("columns"))
				    {
				       int[] curlvl=countChildLeafNodes(columns.getJSONObject(x).getJSONArray("columns"),maxLevel);
				       prvMaxColumn=prvMaxColumn+curlvl[0];
				       prvMaxRow=prvMaxRow+curlvl[1];
				       columns.getJSONObject(x).put("colspan",curlvl[0]);
				       columns.getJSONObject(x).put("rowspan",maxLevel-columns.getJSONObject(x).getInt("level")+1-prvMaxRow);
					   prvMaxRow=prvMaxRow+columns.getJSONObject(x).getInt("rowspan");
				    }
				    else
				    {
		 		       prvMaxColumn=prvMaxColumn+1;
		 		       prvMaxRow=maxLevel-columns.getJSONObject(x).getInt("level")+1;
			        
		 		       columns.getJSONObject(x).put("colspan",1);
		  		       columns.getJSONObject(x).put("rowspan",maxLevel-columns.getJSONObject(x).getInt("level")+1);
			        }
			       
		        }
		    }
		 
	    }catch(Exception ex)
	     {
	    	 System.out.println("Exception occure in countChildLeafNodes"+ex.getMessage());
	     }
		return new int[]{prvMaxColumn,prvMaxRow};
	  }
	  /**
	   * Returns the leaf columns keyed 0, 1, 2... from left to right; each key is the sheet column
	   * its data is written to.
	   */
	  private HashMap<Integer, JSONObject> generateHeaderWithGroup(Workbook wb, Sheet sheet, JSONArray lstExcelJsonHeader, int maxLevel, int startrow) throws Exception {

		     if(lstExcelJsonHeader==null)
		    	 throw new Exception("no column available");
		     
			 countChildLeafNodes(lstExcelJsonHeader,maxLevel);

			 HashMap<Integer, JSONObject> leafNodes = new HashMap<Integer, JSONObject>();
			 writeHeaderCell(wb,sheet, lstExcelJsonHeader, startrow, 0, leafNodes,createCellStyle(wb));
		     return leafNodes;

	 }
	 
	
	 /**
	  * Writes the header depth-first. Each column covers rowspan rows from rowStart and colspan
	  * columns from colStart; a group then writes its children below it from the same column.
	  * Returns the next free column, so a group's siblings start after all its leaves. Spans of 0
	  * count as 1.
	  */
	 private int writeHeaderCell(Workbook wb,Sheet sheet, JSONArray lstExcelJsonHeader, int rowStart, int colStart, HashMap<Integer, JSONObject> leafNodes,CellStyle cellStyle_header) throws Exception {
		        JSONObject excelJsonHeader=null;
			    try{
					for (int i = 0; i <lstExcelJsonHeader.size(); i++) {
						int curRow = 0;
						excelJsonHeader=lstExcelJsonHeader.getJSONObject(i);
						if (excelJsonHeader.has("columns") ) {
							createCell(wb, sheet, curRow + rowStart, curRow + rowStart + (excelJsonHeader.getInt("rowspan") == 0 ? 1 : excelJsonHeader.getInt("rowspan")), colStart,colStart + (excelJsonHeader.getInt("colspan") == 0 ? 1:excelJsonHeader.getInt("colspan")), excelJsonHeader,cellStyle_header);
							// curRow is still 0 here, so the children start at rowStart + 1.
							colStart = writeHeaderCell(wb,sheet,excelJsonHeader.getJSONArray("columns"),(curRow = curRow + rowStart + 1),colStart, leafNodes,cellStyle_header);
						} else {
							createCell(wb,sheet, curRow + rowStart, curRow + rowStart + (excelJsonHeader.getInt("rowspan") == 0 ? 1 : excelJsonHeader.getInt("rowspan")), colStart,colStart + (excelJsonHeader.getInt("colspan") == 0 ? 1:excelJsonHeader.getInt("colspan")), excelJsonHeader,cellStyle_header);
							colStart = colStart+ (excelJsonHeader.getInt("colspan") == 0 ? 1:excelJsonHeader.getInt("colspan"));
							// Using the current size as key gives consecutive indexes in the order
							// the leaves are written.
							leafNodes.put(leafNodes.size(), excelJsonHeader);
						}
					}
			  }catch(Exception ex)
			  {
			   	     System.out.println("Exception occure in countChildLeafNodes"+ex.getMessage());
			   	     throw ex;
			  }
			  return colStart;
	  }
	
	  /**
	   * Creates every row and cell in the span, reusing rows that neighbouring header cells
	   * already made. It then puts the text (or header when text is absent) and the style in the
	   * top-left cell only. rowEnd and colEnd are exclusive, hence the -1 in the merged region.
	   */
	  private void createCell(Workbook wb,Sheet sheet,int rowStart,int rowEnd,int colStart,
				int colEnd,JSONObject excelJsonHeader,CellStyle cellStyle_header) throws Exception {

		            for (int i = rowStart; i < rowEnd; i++) {
					Row row = sheet.getRow(i);
					if (row == null)
						row = sheet.createRow(i);
					for (int j = colStart; j < colEnd; j++) {
						if (row.getCell(j) == null)
							row.createCell(j);
					}
				   }

		            Cell cell=sheet.getRow(rowStart).getCell(colStart);
					String value="";
					if(excelJsonHeader.has("text"))
						value=excelJsonHeader.getString("text");
					else
						value=excelJsonHeader.getString("header");
					
					cell.setCellValue(value);
					cell.setCellStyle(cellStyle_header);
					if(rowEnd-rowStart>1 || colEnd-colStart>1) // POI 5 refuses a merged region of one cell
					sheet.addMergedRegion(new CellRangeAddress(rowStart,(rowEnd - 1), colStart,(colEnd - 1)));
		}
	  
	  /**
	   * Writes one sheet row per data row from firstDataRow on, taking each leaf's dataIndex
	   * value; absent keys leave the cell blank. Numeric datatypes try Integer and then Double, so
	   * "12" becomes a number, "12.5" a number shown with three decimals, and "n/a" stays text.
	   * Afterwards the columns are auto-sized and the rows above the data are frozen so the header
	   * stays visible.
	   */
	  private void writeData(
				Sheet sheet,
				HashMap<Integer, JSONObject> leafNodes,
				int firstDataRow, JSONArray excelJsonData,JSONArray columns,Workbook wb) throws Exception {


			DataFormat df_double = wb.createDataFormat();
			DataFormat df_date = wb.createDataFormat();
			CellStyle cellStyle_Double = wb.createCellStyle();

			cellStyle_Double.setAlignment(HorizontalAlignment.RIGHT);
			cellStyle_Double.setDataFormat(df_double.getFormat("##.000"));	
			
			CellStyle cellStyle_Integer = wb.createCellStyle();
			cellStyle_Integer.setAlignment(HorizontalAlignment.RIGHT);
			CellStyle cellStyle_String = wb.createCellStyle();
			cellStyle_String.setAlignment(HorizontalAlignment.LEFT);
			CellStyle cellStyle_Date = wb.createCellStyle();
			cellStyle_Date.setAlignment(HorizontalAlignment.LEFT);
			cellStyle_Date.setDataFormat(df_date.getFormat("dd/mmm/yyyy"));

			CellStyle cellDefaultStyle = wb.createCellStyle();
			cellDefaultStyle.setAlignment(HorizontalAlignment.RIGHT);

         	JSONObject rowData=null;
			JSONObject columndata=null;
			String value="";
			try
			{	
			  for (int i = 0; i<excelJsonData.size(); i++) 
			  {
				  rowData =excelJsonData.getJSONObject(i);
				  Row row = sheet.createRow(firstDataRow + i);

				  for (int col = 0; col < leafNodes.size(); col++) 
				  {
						Cell cell = row.createCell(col);
						if(rowData.has(leafNodes.get(col).getString("dataIndex")))
						{
							value=rowData.getString(leafNodes.get(col).getString("dataIndex"));
							cell.setCellValue(value);
						
							columndata=leafNodes.get(col);
					
							if(columndata.getString("datatype").equalsIgnoreCase("double") || columndata.getString("datatype").equalsIgnoreCase("integer") || columndata.getString("datatype").equalsIgnoreCase("long")|| columndata.getString("datatype").equalsIgnoreCase("float")) 
							{
								try
								{
								 // Integer.valueOf fails on decimals or values beyond int range,
								 // which falls through to Double; unparseable text keeps the
								 // string set earlier.
								 cell.setCellValue(Integer.valueOf(value));
								 cell.setCellStyle(cellStyle_Integer);
								}catch(Exception e)
								{
									try
									{
										cell.setCellValue(Double.valueOf(value));
										cell.setCellStyle(cellStyle_Double);
									}catch (Exception v) {
										cell.setCellValue(value);
									}
								}
							}
							else if(columndata.getString("dataIndex").equalsIgnoreCase("date") || columndata.getString("dataIndex").equalsIgnoreCase("datetimes")) 
							{
								cell.setCellStyle(cellStyle_Date);
								cell.setCellValue(value);
							}
							else
							{
								cell.setCellStyle(cellStyle_String);
							   cell.setCellValue(value);
							}
						}
				   }
		        } //row

			   for (int i = 0; i < leafNodes.size(); i++) 
			   	{
			 			sheet.autoSizeColumn(i);
			   	}
				sheet.createFreezePane(0, firstDataRow);
				
			}catch(Exception ex)
			{
				System.out.println("Exception occure while writing data to Excel Sheet");
				throw ex;
			}
			
	}	
	  /**
	   * Expects the rows already ordered by groupField. Each run of equal values, compared
	   * ignoring case, gets a label row with the value in column A, then its data rows, then a
	   * subtotal row, with the label and data rows outlined as a group. rownumber counts sheet
	   * rows used, so it runs ahead of i. gtotal collects each subtotal row's one-based number.
	   */
	  private void writeData(Sheet sheet, HashMap<Integer, JSONObject> leafNodes,int firstDataRow, JSONArray excelJsonData,JSONArray columns,Workbook wb,String groupField) throws Exception
	  {
				DataFormat df_double = wb.createDataFormat();
				DataFormat df_date = wb.createDataFormat();
				CellStyle cellStyle_Double = wb.createCellStyle();
			
				cellStyle_Double.setAlignment(HorizontalAlignment.RIGHT);
				cellStyle_Double.setDataFormat(df_double.getFormat("##.000"));	
				
				CellStyle cellStyle_Integer = wb.createCellStyle();
				cellStyle_Integer.setAlignment(HorizontalAlignment.RIGHT);
				cellStyle_Integer.setDataFormat(df_double.getFormat("##"));	
				
				CellStyle cellStyle_String = wb.createCellStyle();
				cellStyle_String.setAlignment(HorizontalAlignment.LEFT);
				CellStyle cellStyle_Date = wb.createCellStyle();
				cellStyle_Date.setAlignment(HorizontalAlignment.LEFT);
				cellStyle_Date.setDataFormat(df_date.getFormat("dd/mmm/yyyy"));

				CellStyle cellDefaultStyle = wb.createCellStyle();
				cellDefaultStyle.setAlignment(HorizontalAlignment.RIGHT);

	         	JSONObject rowData=null;
	         	JSONObject rowPData=null;
				JSONObject columndata=null;

				List<Integer> gtotal=new ArrayList<Integer>();
				String value="";
				int rownumber=0;
				int groupstartrow=firstDataRow;
			try
			{			  
			  for (int i = 0; i<excelJsonData.size(); i++) 
			  {
				  rowData =excelJsonData.getJSONObject(i);
				  Row row = sheet.createRow(firstDataRow + rownumber);
				  
				  // True only for the first row, which has nothing to compare with, so the first
				  // label is written unconditionally.
				  if((i-1)==-1) 
				  {
					    Cell cell=row.createCell(0);
						cell.setCellValue(rowData.getString(groupField));
						rownumber++;
						row = sheet.createRow(firstDataRow + rownumber);
				  }
				  else
				  {
					  rowPData=excelJsonData.getJSONObject(i-1);
					 
					   // Example with firstDataRow 5 and groups X, X, Y: X's label is at
					   // zero-based row 5 and its data at rows 6 and 7. When Y arrives, rows 5 to
					   // 7 are grouped and row 8 becomes the subtotal over Excel rows 6 to 8, with
					   // 9 added to gtotal. Y's label then goes to row 9 and its first data row to
					   // row 10.
					   if(!rowData.getString(groupField).equalsIgnoreCase(rowPData.getString(groupField)) && (((firstDataRow + rownumber-1)-groupstartrow)>=1)) 
					   {
						   sheet.groupRow(groupstartrow, (firstDataRow + rownumber-1));
						   gtotal.add((row.getRowNum()+1));
						   createSummary(row,leafNodes,groupstartrow);
						 
						   rownumber++;
						   row = sheet.createRow(firstDataRow + rownumber);
						   Cell cell=row.createCell(0);
						   cell.setCellValue(rowData.getString(groupField));
						   groupstartrow=(firstDataRow + rownumber);
						   rownumber++;
						   row = sheet.createRow(firstDataRow + rownumber);
					   }
				  }
				  for (int col = 0; col < leafNodes.size(); col++) 
				  {
						Cell cell = row.createCell(col);
						if(rowData.has(leafNodes.get(col).getString("dataIndex")))
						{
							value=rowData.getString(leafNodes.get(col).getString("dataIndex"));
						    cell.setCellValue(value);
						
							columndata=leafNodes.get(col);
					
							if(columndata.getString("datatype").equalsIgnoreCase("integer") || columndata.getString("datatype").equalsIgnoreCase("long") || columndata.getString("datatype").equalsIgnoreCase("double") || columndata.getString("datatype").equalsIgnoreCase("float")||columndata.getString("datatype").equalsIgnoreCase("int")) 
							{
								try
								{
								 cell.setCellValue(Integer.valueOf(value));
								 cell.setCellType(CellType.NUMERIC);
								 cell.setCellStyle(cellStyle_Integer);
								}catch(Exception e)
								{
									try
									{
										cell.setCellValue(Double.valueOf(value));
										cell.setCellType(CellType.NUMERIC);
										cell.setCellStyle(cellStyle_Double);
									}
									catch(Exception v)
									{
										cell.setCellValue(value);
									}
									
								}
							}
							else if(columndata.getString("dataIndex").equalsIgnoreCase("date") || columndata.getString("dataIndex").equalsIgnoreCase("datetimes")) 
							{
								cell.setCellStyle(cellStyle_Date);
								cell.setCellValue(value);
							}
							else
							{
					   			cell.setCellStyle(cellStyle_String);
					     	    cell.setCellValue(value);
							}
						}
				   }
					rownumber++;
					
		        } //row
			  	    // Closes the last group, which is also the only one collapsed. In the example,
			  	    // the subtotal is row 11 over Excel rows 10 to 11, and the grand total goes in
			  	    // row 12 over Excel rows 9 and 12.
			  	    Row row = sheet.createRow(firstDataRow + rownumber);
			    	
			    	 sheet.groupRow(groupstartrow, (firstDataRow + rownumber-1));
			    	 sheet.setRowGroupCollapsed(groupstartrow, true);
			    	 createSummary(row,leafNodes,groupstartrow);
			    	 gtotal.add((row.getRowNum()+1));
			    	 rownumber++;
			    
			    	 row = sheet.createRow(firstDataRow + rownumber);
			    	
			    	 generateGrandTotal(row,gtotal,leafNodes);
					   
		        // Auto Size to fit window
		 	        for (int i = 0; i < leafNodes.size(); i++) 
		 		    	{
		 		 			sheet.autoSizeColumn(i);
		 		    	}
		 			sheet.createFreezePane(0, firstDataRow);
		  }catch(Exception ex)
		  {
		      System.out.println("Exception occure while writing data to Excel Sheet:"+ex.getMessage());
		      throw ex;
		  }
	}
	/**
	 * Matches case-insensitively; unknown names fall back to COUNT.
	 */
	private String summaryFunction(String functionName)
	{
		if(functionName.equalsIgnoreCase("sum"))
			return "SUM";
		else if(functionName.equalsIgnoreCase("average"))
			return "AVERAGE";
		else if(functionName.equalsIgnoreCase("count"))
			return "COUNT";
		else if(functionName.equalsIgnoreCase("max"))
			return "MAX";
		else if(functionName.equalsIgnoreCase("min"))
			return "MIN";
		else
			return "COUNT";
	}
	/**
	 * Puts a formula in each leaf column that has summaryType. The range runs from the group's
	 * first row to the row above this one; getRowNum is zero-based, so it equals Excel's one-based
	 * number of the previous row. A failure is printed, and the remaining columns get no formula.
	 */
	private void createSummary(Row row,HashMap<Integer, JSONObject> leafNodes,int startrow)
	{
		Cell cell;
		 JSONObject columndata=null;
		 String formula="";
		 try
		 {
			 for (int col = 0; col < leafNodes.size(); col++) 
		  	    {
		    	  columndata=leafNodes.get(col);
		  		  if(columndata.has("summaryType"))
				  {
				   	 cell=row.createCell(col);
				  	 String functionName=summaryFunction(columndata.getString("summaryType"));
		    		 formula=functionName+"("+getColumnName(col)+(startrow+1)+":"+getColumnName(col)+(row.getRowNum())+")";
	 		    	 cell.setCellFormula(formula);
				  }
		   	    }
		 }catch(Exception ex)
		 {
		    System.out.println("Exception occure while creating  row Summary:"+ex.getMessage());
		 }
	}
	/**
	 * Builds one formula per summarised column over the listed subtotal rows, so rows 9 and 12 in
	 * column B give SUM(B9,B12). The substring drops the trailing comma, so totalRows must be
	 * non-empty; the grouped writer adds an entry just before calling.
	 */
	private void generateGrandTotal(Row row,List<Integer> totalRows,HashMap<Integer, JSONObject> leafNodes) throws Exception
	{
		Cell cell;
		JSONObject columndata=null;
		 String formula="";
	    for (int col = 0; col < leafNodes.size(); col++) 
	       {
	      	 columndata=leafNodes.get(col);
				 if(columndata.has("summaryType"))
				{
					 String functionName=summaryFunction(columndata.getString("summaryType"));
				    cell=row.createCell(col);
					 formula="";
					 for(int x=0;x<totalRows.size();x++)
					   formula=formula+getColumnName(col)+totalRows.get(x)+",";
						 formula=formula.substring(0, formula.length() - 1);
				         formula=functionName+"("+formula+")";
				      cell.setCellFormula(formula);
				  }
		   	  }
		
	}
	/**
	 * Converts a zero-based index to Excel letters: 0 gives A, 25 gives Z, 26 gives AA. For 27,
	 * dividend 28 gives modulo 1 and the letter B, then dividend (28-1)/26 = 1 gives A in front,
	 * so the result is AB.
	 */
	private String getColumnName(int columnNumber)
	{
	    int dividend = columnNumber + 1;
	    String columnName = "";
	    int modulo;

	    while (dividend > 0)
	    {
	        modulo = (dividend - 1) % 26;
	        columnName =  (char)(65 + modulo)+columnName; 
	        dividend = (dividend - modulo) / 26;
	    } 

	    return columnName;
	}


	/**
	 * Returns the request's calendar object with rows under data and aggregate definitions under
	 * aggdata. A non-empty aggregate is first passed with the rows and calDateColumn to
	 * prepareCalendarAggregateData. Failures become a generic Exception.
	 */
	@Override
	public JSONObject getCalendarData(JSONObject jsonParams) throws Exception {
		JSONObject calendar=new JSONObject();
		try
		{
		   JSONArray data = queryExecutorService.getAllData(jsonParams);
		   calendar=jsonParams.getJSONObject("calendar");
		   JSONArray aggregate= calendar.getJSONArray("aggregate");
		   if(aggregate.length()>0)
		     DataEndPointsConverter.prepareCalendarAggregateData(data,aggregate,calendar.getString("calDateColumn"));
		   
		   calendar.put("data", data);
		   calendar.put("aggdata", aggregate);
	      }catch(Exception ex)
		  {
			throw new Exception("Exception occure,while preparing calendar data");
		  }
		return calendar;
	}

	/**
	 * Without aggregates, the raw rows become mapdata. Otherwise each aggregated entry takes the
	 * latitude and longitude of the first data row whose display column equals its groupvalue, and
	 * gets its value stored under that column name.
	 */
	@Override
	public JSONObject prepareMapData(JSONArray data, JSONObject configJson)throws Exception 
	{
		JSONObject mapJson= new JSONObject();
		try 
		{
			JSONArray aggregate= configJson.getJSONArray("aggregate");
		    String latColumn=configJson.getString("mapLatColumn");
		    String longColumn=configJson.getString("mapLongColumn");
		    if(aggregate.length()>0)
		    {
			   DataEndPointsConverter.prepareMapAggregateData(data,aggregate);		
			   String dispColumn="";
			   // only the first aggregate is matched against the data rows
			   int x=0;
			   if(x<aggregate.length())
			   {
				  // The display column is dfieldList, or displayName when dfieldList is empty.
				  dispColumn="".equals(aggregate.getJSONObject(x).getString("dfieldList"))?aggregate.getJSONObject(x).getString("displayName"):aggregate.getJSONObject(x).getString("dfieldList");
		          JSONArray aggData=aggregate.getJSONObject(x).getJSONArray("data");
		          String groupValue="";
		          for(int i=0;i<aggData.length();i++)
		          {
		             JSONObject curData=aggData.getJSONObject(i);
		             groupValue=curData.getString("groupvalue");
		             for(int j=0;j<data.length();j++)
		             {
		            	 JSONObject curDataAll=data.getJSONObject(j);
		            	 // The comparison is exact and case-sensitive, and the break keeps the
		            	 // first match; an unmatched entry gets no coordinates.
		            	 if(curDataAll.getString(dispColumn).equals(groupValue))
		            	{
		            		 curData.put(latColumn,curDataAll.getString(latColumn));
		            		 curData.put(longColumn,curDataAll.getString(longColumn));
		            		 curData.put(dispColumn,curData.getString("value"));
		            		 break;
		            	 }
		             }
		          }
			   }
			   mapJson.put("mapdata",aggregate.getJSONObject(0).getJSONArray("data"));
		    }
		    else
		    {
		    	mapJson.put("mapdata", data);
		    }
			return mapJson;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Exception occure,while preparing chart data");
		}
	}
	/**
	 * Resolves sqlId first, then shapes all rows using the config under the map key.
	 */
	@Override
	public JSONObject getMapData(JSONObject params) throws Exception {
		try
		{
		    setQueryParams(params);
			JSONArray data = queryExecutorService.getAllQueryData(params);
			JSONObject mapConfig=params.getJSONObject("map");
			return prepareMapData(data,mapConfig);
	    } catch(Exception ex)
	    {
	    	ex.printStackTrace();
		    throw new Exception("Exception occure,while preparing chart data");
		}
	}

}
