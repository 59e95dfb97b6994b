/*
 * Turns a grid's JSON rows and nested column headers into a one-sheet .xlsx file and returns the
 * file's path. createExcelFile first stamps a level on every header column, then writes the title
 * and criteria rows. It then stamps colspan and rowspan on the columns and draws merged header
 * cells, collecting the leaf columns in left-to-right order. Those leaves drive the data writers:
 * one writes a row per record, the other adds group label rows, per-group formula summaries and a
 * grand total. The header JSON is changed in place, so the level pass must run before the span
 * pass.
 */
package com.selnovel.server.dataengine.utils;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;

import java.io.File;
import java.io.FileOutputStream;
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
import org.springframework.stereotype.Component;

/**
 * Writes grid data as an .xlsx file under the base path's downloads folder of the signed-in user
 * (moved out of the 006 report.bizService.ReportViewServiceImpl).
 */
@Component
public class ExcelDownloadUtil {
	/**
	 * Supplies the base path that holds the downloads folder; the runtime helper below gives the
	 * user id that names each user's subfolder.
	 */
	@Autowired
	AppConfigurationInterface appConfiguration;
	@Autowired
	RuntimeLogInfoHelper runtimeLogInfoHelper;

	/**
	 * @name    :- createExcelFile
	 * @param   :- JSONObject contain the Grid Parameter,column Headers, Data,QueryCriteria and Grouping
	 * 			   to create the Single Pagesheet
	 * @return  :- Excel file Path
	 * @throws  :- Exception
	 * */
	public String createExcelFile(JSONArray data,JSONArray header,String title,JSONArray queryCriteria,JSONObject gridParams) throws Exception{
		// getName keeps only the last path part of the title, so a title of a/b gives b.xlsx,
		// while the sheet name still uses the full title.
		Workbook wb;String file = new File(title).getName()+".xlsx";
		String folderPath = appConfiguration.getPathConfig().getBasePath()+File.separator
					+"downloads"+File.separator+runtimeLogInfoHelper.getRuntimeLogInfo().getUserId();
		File folder = new File(folderPath);
		// Creates the downloads and user folders on first use, since FileOutputStream cannot
		// create missing parent folders.
		if (!folder.exists())folder.mkdirs();
		try {
			wb = null;
			// An empty data array is refused with an exception before any workbook is built, so no
			// file is written.
			if(data.size()>0) {
				wb = new XSSFWorkbook();			
				Sheet sheet = wb.createSheet(title);
				int maxLevel = getMaxheaderLevel(header,1);
				// The sheet is laid out top to bottom: title and criteria rows, then maxLevel
				// header rows from startrow, then data from startrow+maxLevel.
				int startrow = writeTitleQueryCriteria(wb,sheet,title,queryCriteria);
				HashMap<Integer,JSONObject> leafNodes = generateHeaderWithGroup(wb,sheet, header,maxLevel,startrow);			
				// A non-empty rowgrouping value names the record field to group by and selects the
				// grouped writer.
				if(gridParams.getString("rowgrouping").length()>0 )
					writeData(sheet, leafNodes, startrow+maxLevel,data,header,wb,gridParams.getString("rowgrouping"));
				else 
					writeData(sheet, leafNodes, startrow+maxLevel,data,header,wb);
				try (FileOutputStream out = new FileOutputStream(folderPath+File.separator+file)) {
					wb.write(out);
				}
			}else
				throw new Exception("no data available");
		}catch(Exception ex) {
			// Prints and rethrows, so the caller still gets the original exception, including the
			// no-data one.
			System.out.println("Exception occure while creating Excel File:"+ex.getMessage());
			throw ex;			
		}	
		return folderPath+File.separator+file;
	}
	
	/**
	 * @name    :- writeTitleQueryCriteria
	 * @param   :- Workbook
	 * @param   :- Sheet
	 * @param   :- title
	 * @param   :- queryCriteria
	 * @return  :- int	
	 * */
	private int writeTitleQueryCriteria(Workbook wb,Sheet sheet,String title,JSONArray querycriteria) {
		// Row 0 stays empty, the title sits in row 1, and criteria rows start at row 2.
		int noofrow =2;
		XSSFFont defaultFont= (XSSFFont)wb.createFont();
		CellStyle cellStyle_header = wb.createCellStyle();
		defaultFont.setBold(true);
		cellStyle_header.setFont(defaultFont);
		Row row = sheet.createRow(1);
		Cell cell = row.createCell(0);
		cell.setCellValue("Title");
		 cell = row.createCell(1);
		cell.setCellValue(title);		
		try {
			for(int x=0;x<querycriteria.length();x++) {
				// Only criteria with a fromui key are printed, one per row, with the label in
				// column C and the shown value in column D; dispValue is preferred over value.
				if(querycriteria.getJSONObject(x).has("fromui")) {
					row = sheet.createRow(noofrow);
					cell = row.createCell(2);
					cell.setCellValue(querycriteria.getJSONObject(x).getString("label"));
					cell = row.createCell(3);
					if(querycriteria.getJSONObject(x).has("dispValue")) {
						cell.setCellValue(querycriteria.getJSONObject(x).getString("dispValue"));
					}else {
						cell.setCellValue(querycriteria.getJSONObject(x).getString("value"));
					}
					noofrow = noofrow+1;
				}
			}
		}catch(Exception ex) {
			// Errors are printed and swallowed, so the header still starts after whatever criteria
			// rows were written.
			System.out.println("Exception occure while writing title and Query Criteria data:"+ex.getMessage());
		}
		
		// Leaves one blank row before the header: with two printed criteria, rows 2 and 3 are
		// used, noofrow ends at 4 and the header starts at row 5.
		return noofrow+1;
	}	
	/**
	 * @name    :- getMaxHeaderLevel
	 * @param   :- JSONArray
	 * @param   :- actual level
	 * @return  :- int	maximum level	
	 * */
	private int getMaxheaderLevel(JSONArray columns,int level) throws JSONException{
		// Writes level into each column object, 1 for top-level columns and one more for each
		// nesting step, and returns the deepest level found. A level-1 group holding two leaves
		// returns 2. countChildLeafNodes reads these level values.
		int curlv;
		int locallevel = level;
		if(columns!=null && columns.size()>0) {
			for(int x=0;x<columns.size();x++) {
				columns.getJSONObject(x).put("level", locallevel);
				if(columns.getJSONObject(x).has("columns")) {
					curlv = getMaxheaderLevel(columns.getJSONObject(x).getJSONArray("columns"),(locallevel+1));
					// level doubles as the running maximum, which is why the siblings' stamp uses
					// the saved locallevel.
					if(curlv>level)
						level = curlv;
				}				
			}
		}		
		return level;		
	}	
	/**
	 * @name    :- generateHeaderWithGroup
	 * */
	private HashMap<Integer,JSONObject> generateHeaderWithGroup(Workbook wb,Sheet sheet
			,JSONArray lstExcelJsonHeader,int maxLevel,int startrow) throws Exception {
		// A null header list is refused; an empty one gives no header cells and no leaf columns.
		if(lstExcelJsonHeader == null)
			throw new Exception("no column available");
		// The returned counts are not used here; the spans are written into the header JSON
		// itself.
		countChildLeafNodes(lstExcelJsonHeader,maxLevel);
		HashMap<Integer,JSONObject> leafNodes = new HashMap<Integer,JSONObject>();
		// One header style is built here and shared by every header cell; leaf keys and header
		// columns both start at 0.
		writeHeaderCell(wb,sheet,lstExcelJsonHeader,startrow,0,leafNodes,createCellStyle(wb));		
		return leafNodes;
	} 
	/**
	 * @name    :- create cell Style
	 * @param workbook
	 * */
	private CellStyle createCellStyle(Workbook wb) {
		CellStyle cellStyle_header = wb.createCellStyle();
		cellStyle_header.setAlignment(HorizontalAlignment.CENTER);
		cellStyle_header.setVerticalAlignment(VerticalAlignment.CENTER);
		XSSFFont defaultFont= (XSSFFont)wb.createFont();
		defaultFont.setFontHeightInPoints((short)10);
		defaultFont.setFontName("Arial");
		defaultFont.setColor(IndexedColors.BLACK.getIndex());
		defaultFont.setBold(true);
		defaultFont.setItalic(false);
		cellStyle_header.setFont(defaultFont);				
		return cellStyle_header;
	}
	
	/** 
	 * @name  :- countChildLeafNodes 
	 * @param :- JSONArray
	 * @param :- maximum Level  
	 * 
	 * */
	private int[] countChildLeafNodes(JSONArray columns,int maxLevel) {
		// Returns {leaf count, row span taken by the last column at this level}. A leaf gets
		// colspan 1 and a rowspan down to the bottom header row, maxLevel - level + 1. A group
		// gets colspan equal to its leaf count, and its rowspan is the rows left after its
		// children. With maxLevel 2, a level-1 group of two leaves gets colspan 2 and rowspan
		// (2-1+1)-1 = 1, and a level-1 leaf beside it gets rowspan 2.
		int[] curlvl;int prvMaxColumn =0;int prvMaxRow=0;
		try {
			if(columns!=null && columns.size()>0) {
				for(int x=0;x<columns.size();x++) {
					// Reset for each column, so only the last sibling's row count reaches the
					// caller.
					prvMaxRow=0;
					if(columns.getJSONObject(x).has("columns")) {
						curlvl = countChildLeafNodes(columns.getJSONObject(x).getJSONArray("columns"),maxLevel);
						prvMaxColumn = prvMaxColumn+curlvl[0];
						prvMaxRow = prvMaxRow + curlvl[1];						
						columns.getJSONObject(x).put("colspan", curlvl[0]);
						columns.getJSONObject(x).put("rowspan", (maxLevel-columns.getJSONObject(x).getInt("level")+1)-prvMaxRow);
						prvMaxRow = prvMaxRow + columns.getJSONObject(x).getInt("rowspan");
					}else {
						prvMaxColumn = prvMaxColumn + 1;prvMaxRow = (maxLevel-columns.getJSONObject(x).getInt("level")+1);
						columns.getJSONObject(x).put("colspan", 1);
						columns.getJSONObject(x).put("rowspan", maxLevel-columns.getJSONObject(x).getInt("level")+1);
					}
				}
			}
		}catch(Exception ex) {
			// Errors are printed and swallowed; columns after the failing one in this list get no
			// spans.
			System.out.println("Exception occure in countChildLeafNodes"+ex.getMessage());
		}
		return new int[]{prvMaxColumn,prvMaxRow};
	}
	
	/**
	 * @name     :- writeHeaderCell
	 * @param    :- Workbook
	 * @param    :- Sheet
	 * @param    :- JSonArray
	 * @param    :- int row Start
	 * @param    :- int col Start
	 * @param    :- HashMap 
	 * @param    :- CellStyle 
	 * @return   :- int
	 * */
	private int writeHeaderCell(Workbook wb,Sheet sheet,JSONArray lstExcelJsonHeader,int rowStart,int colStart
			,HashMap<Integer,JSONObject> leafNodes,CellStyle cellStyle_header) throws Exception {		
		JSONObject excelJsonHeader = null;
		try {
			// Walks siblings left to right, moving colStart on by each column's width, so the
			// value returned is the next free column.
			for (int i = 0; i < lstExcelJsonHeader.size(); i++) {
				int curRow = 0;
				excelJsonHeader = lstExcelJsonHeader.getJSONObject(i);
				if (excelJsonHeader.has("columns")) {
					// A group's cell covers rowspan rows and colspan columns. Its children are
					// then drawn one row lower, starting at the same column, and the recursion
					// returns the column after their last leaf. A span of 0 is treated as 1.
					createCell(wb,sheet,curRow+rowStart,curRow+rowStart+(excelJsonHeader.getInt("rowspan")==0?1:excelJsonHeader.getInt("rowspan")),colStart,colStart+(excelJsonHeader.getInt("colspan")==0?1:excelJsonHeader.getInt("colspan")),excelJsonHeader,cellStyle_header);
					colStart = writeHeaderCell(wb, sheet,excelJsonHeader.getJSONArray("columns"), curRow = curRow + rowStart + 1,colStart,leafNodes,cellStyle_header);					
				} else {
					createCell(wb,sheet,curRow+rowStart,curRow+rowStart+(excelJsonHeader.getInt("rowspan")==0?1:excelJsonHeader.getInt("rowspan")),colStart,colStart+(excelJsonHeader.getInt("colspan")==0?1:excelJsonHeader.getInt("colspan")),excelJsonHeader,cellStyle_header);
					colStart = colStart + (excelJsonHeader.getInt("colspan")==0?1:excelJsonHeader.getInt("colspan"));
					// Keys are the count so far, so leafNodes maps 0, 1, 2 and so on to the leaf
					// columns in sheet order; writeData uses these keys as data column indexes.
					leafNodes.put(leafNodes.size(), excelJsonHeader);
				}
			}
		}catch(Exception ex) {
			System.out.println("Exception occure in countChildLeafNodes"+ex.getMessage());
			throw ex;
		}
		return colStart;
	}
	
	/**
	 * @name  :- createCell
	 * @param :- Workbook
	 * @param :- sheet
	 * @param :- rowStart
	 * @param :- rowEnd
	 * @param :- colStart
	 * @param :- colEnd
	 * @param :- header JSON holding the value
	 * @param :- CellStyle
	 * */
	private void createCell(Workbook wb,Sheet sheet,int rowStart,int rowEnd,int colStart,int colEnd,JSONObject excelJsonHeader,CellStyle cellStyle_header) throws Exception {
		// Creates every row and cell of the rectangle before merging, and keeps rows that earlier
		// header cells already made; rowEnd and colEnd are exclusive.
		for(int i = rowStart;i<rowEnd;i++) {
			Row row = sheet.getRow(i);
			if(row == null) {
				row = sheet.createRow(i);
			}
			for(int j = colStart;j<colEnd;j++) {
				if(row.getCell(j) == null)
					row.createCell(j);
			}
		}
		Cell cell = sheet.getRow(rowStart).getCell(colStart);
		String value = "";
		if(excelJsonHeader.has("text"))
			value = excelJsonHeader.getString("text");
		else 
			value = excelJsonHeader.getString("header");
		cell.setCellValue(value);
		cell.setCellStyle(cellStyle_header);
		if(rowEnd-rowStart>1 || colEnd-colStart>1) // POI 5 refuses a merged region of one cell
		sheet.addMergedRegion(new CellRangeAddress(rowStart,rowEnd-1,colStart,colEnd-1));
	}
	
	/**
	 * @name  :- writeData
	 * @param :- sheet
	 * @param :- leafNodes
	 * @param :- max level
	 * @param :- excelJsonData
	 * @param :- columns
	 * 			
	 * */
	private void writeData(Sheet sheet,HashMap<Integer,JSONObject> leafNodes,int maxLevel,JSONArray excelJsonData,JSONArray columns
			,Workbook wb) throws Exception {
		// Each call builds its own styles: the double style shows three decimals, and the date
		// style shows day, month name and year.
		DataFormat df_double = wb.createDataFormat();DataFormat df_date = wb.createDataFormat();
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
		JSONObject rowData = null,columndata = null;String value = "";
		try {
			for(int i =0;i<excelJsonData.size();i++) {
				rowData = excelJsonData.getJSONObject(i);
				// maxLevel here is the first data row, startrow plus the header depth, so record i
				// lands on that row plus i.
				Row row = sheet.createRow(maxLevel+i);
				for(int col = 0;col<leafNodes.size();col++) {
					Cell cell = row.createCell(col);
					// When a record lacks a leaf column's dataIndex, that column's cell is created
					// but left blank.
					if(rowData.has(leafNodes.get(col).getString("dataIndex"))) {
						value = rowData.getString(leafNodes.get(col).getString("dataIndex"));
						cell.setCellValue(value);
						columndata = leafNodes.get(col);						
						// Numeric columns try an integer first, then a double, then keep the text.
						// For example, 12 becomes integer 12; 12.5 fails Integer.valueOf and
						// becomes 12.5, shown as 12.500; abc stays text.
						if(columndata.getString("datatype").equalsIgnoreCase("double") || columndata.getString("datatype").equalsIgnoreCase("integer")
									|| columndata.getString("datatype").equalsIgnoreCase("long") || columndata.getString("datatype").equalsIgnoreCase("float")) {
							try {
								cell.setCellValue(Integer.valueOf(value));
								cell.setCellStyle(cellStyle_Integer);
							}catch(Exception e) {
								try {
									cell.setCellValue(Double.parseDouble(value.toString()));
									cell.setCellStyle(cellStyle_Double);
								}catch(Exception e2) {
									cell.setCellValue(value);
								}
							}
						}else {
							// This branch tests the column's dataIndex, not its datatype, and the
							// value is still written as a string.
							if(columndata.getString("dataIndex").equalsIgnoreCase("date")
									|| columndata.getString("dataIndex").equalsIgnoreCase("datetimes")) {
								cell.setCellStyle(cellStyle_Date);
								cell.setCellValue(value);
							}
							else {
								cell.setCellStyle(cellStyle_String);
								cell.setCellValue(value);
							}
						}
					}
				}				
			}			
			// Columns are sized after all rows exist, and the pane freezes every row above the
			// first data row: title, criteria and header.
			for(int i=0;i<leafNodes.size();i++)
				sheet.autoSizeColumn(i);
			sheet.createFreezePane(0, maxLevel);
		}catch(Exception ex){
			System.out.println("Exception occure while writing data to Excel Sheet");
			throw ex;
		}
		
	}
	
	/**
	 * @name  :- writeData Overloading
	 * @param :- sheet
	 * @param :- leafNodes
	 * @param :- max level
	 * @param :- excelJsonData
	 * @param :- columns
	 * @param :- Workbook
	 * @param :- groupField
	 * */
	private void writeData(Sheet sheet,HashMap<Integer,JSONObject> leafNodes,int maxLevel,JSONArray excelJsonData,JSONArray columns
									,Workbook wb,String groupField) throws Exception {
		DataFormat df_double = wb.createDataFormat();DataFormat df_date = wb.createDataFormat();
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
		JSONObject rowData = null,rowPData = null,columndata = null;
		List<Integer> gtotal = new ArrayList<Integer>();
		// rownumber counts rows written from maxLevel on, including label and summary rows;
		// groupstartrow is the current group's label row.
		String value = "";int rownumber = 0,groupstartrow  = maxLevel;
		try {			
			for(int i =0;i<excelJsonData.size();i++) {
				rowData = excelJsonData.getJSONObject(i);
				Row row = sheet.createRow(maxLevel+rownumber);
				// From the second record on, a groupField value that differs case-insensitively
				// from the previous record's closes the group. Records are not sorted here, so a
				// value that returns later starts a new group.
				if((i-1)!=-1) {
					rowPData = excelJsonData.getJSONObject(i-1);
					if(!rowData.getString(groupField).equalsIgnoreCase(rowPData.getString(groupField))){								
						if((maxLevel+rownumber-1-groupstartrow)>=1) {
							// Groups the label and data rows, turns the row already created into
							// the group's summary row and records its 1-based number for the grand
							// total. It then writes the new label row and moves to a fresh data
							// row.
							sheet.groupRow(groupstartrow, maxLevel+rownumber-1);
							gtotal.add(row.getRowNum()+1);
					          createSummary(row,leafNodes,groupstartrow);
					          rownumber = rownumber + 1;
					          row = sheet.createRow(maxLevel+rownumber);
					          Cell cell = row.createCell(0);
					          cell.setCellValue(rowData.getString(groupField));
					          groupstartrow = maxLevel+rownumber;
					          rownumber = rownumber +1;
							row = sheet.createRow(maxLevel+rownumber);
						}

					}
				}else {
					// The first record opens the first group with a label row that holds its group
					// value in column A.
					Cell cell = row.createCell(0);
					cell.setCellValue(rowData.getString(groupField));
					rownumber = rownumber + 1;
					row = sheet.createRow(maxLevel+rownumber);
				}
				for(int col = 0;col<leafNodes.size();col++) {
					Cell cell = row.createCell(col);
					if(rowData.has(leafNodes.get(col).getString("dataIndex"))) {
						value = rowData.getString(leafNodes.get(col).getString("dataIndex"));
						cell.setCellValue(value);
						columndata = leafNodes.get(col);
						// Same conversion as the plain writer, except that int is also accepted
						// and integers get the ## format.
						if(columndata.getString("datatype").equalsIgnoreCase("integer") || columndata.getString("datatype").equalsIgnoreCase("long")
								|| columndata.getString("datatype").equalsIgnoreCase("double") || columndata.getString("datatype").equalsIgnoreCase("float") 
									|| columndata.getString("datatype").equalsIgnoreCase("int")) {
							try {
								cell.setCellValue(Integer.valueOf(value));
								cell.setCellType(CellType.NUMERIC);
								cell.setCellStyle(cellStyle_Integer);
							}catch(Exception e) {
								try {
									cell.setCellValue(Double.parseDouble(value.toString()));
									cell.setCellType(CellType.NUMERIC);									
									cell.setCellStyle(cellStyle_Double);
								}catch(Exception e2) {
									cell.setCellValue(value);
								}
							}
						}else {
							if(columndata.getString("dataIndex").equalsIgnoreCase("date") 
									|| columndata.getString("dataIndex").equalsIgnoreCase("datetimes")) {
								cell.setCellStyle(cellStyle_Date);
								cell.setCellValue(value);
							}
							else {
								cell.setCellStyle(cellStyle_String);
								cell.setCellValue(value);
							}
						}
					}
				}
				rownumber = rownumber + 1;
			}			 
	        // Layout with first data row 5, groups A, A, B and a summed column B: label A at 5,
	        // data at 6 and 7, summary at 8 with SUM(B6:B8), label B at 9, data at 10, summary at
	        // 11 with SUM(B10:B11), grand total at 12 with SUM(B9,B12).
	        Row row = sheet.createRow(maxLevel+rownumber);	        
	        sheet.groupRow(groupstartrow, maxLevel+rownumber-1);
	        // Only the last group is collapsed in this method; earlier groups stay expanded.
	        sheet.setRowGroupCollapsed(groupstartrow, true);
	        createSummary(row,leafNodes,groupstartrow);
	        gtotal.add(row.getRowNum()+1);
	        rownumber = rownumber + 1;
	        row = sheet.createRow(maxLevel+rownumber);
	        generateGrandTotal(row,gtotal,leafNodes);	        
	        for(int i=0;i<leafNodes.size();i++)
				sheet.autoSizeColumn(i);
	        sheet.createFreezePane(0, maxLevel);
		}catch(Exception ex){
			System.out.println("Exception occure while writing data to Excel Sheet:"+ex.getMessage());
			throw ex;
		}
		
	}
	
	/**
	 * @name  :- summaryFunction
	 *   based on the aggregate name given by the UI it will return the aggregate Function used for this Excel Sheet
	 * @param :- aggreate function name
	 * 
	 * */
	private String summaryFunction(String functionName) {
		// Maps the UI name case-insensitively to an Excel function; any other name falls back to
		// COUNT.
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
	 * @name  :- create summary for each grouping field
	 * @param :- row
	 * @param :- leafNodes
	 * @param :- startrow
	 * */
	private void createSummary(Row row,HashMap<Integer,JSONObject> leafNodes,int startrow) {
		JSONObject columndata = null;
		String formula = "";
		try {
			// Only leaf columns with a summaryType get a formula. Its range runs from startrow+1,
			// the group's label row in 1-based terms, to row.getRowNum(), which in 1-based terms
			// is the row just above the summary.
			for(int col = 0;col<leafNodes.size();col++) {
				columndata = leafNodes.get(col);
				if(columndata.has("summaryType")) {
					Cell cell = row.createCell(col);
					String functionName = summaryFunction(columndata.getString("summaryType"));
					formula = functionName+"("+getColumnName(col)+(startrow+1)+":"+getColumnName(col)+row.getRowNum()+")";
					cell.setCellFormula(formula);					
				}
			}
		}catch(Exception ex) {
			// Errors are printed and swallowed, so later columns of that summary row get no
			// formula.
			System.out.println("Exception occure while creating  row Summary:"+ex.getMessage());
		}		
	}
	
	/**
	 * @name  :-  Generate Grand Totals for Grouping fields 
	 * @param :-  row
	 * @param :- total Rows
	 * @param :- leafNodes 
	 * */
    private void generateGrandTotal(Row row,List<Integer> totalRows,HashMap<Integer,JSONObject> leafNodes) throws Exception {
    	String functionName ;JSONObject columndata = null;String formula = "";
    	// Each summarised column applies its function to the listed summary cells: totalRows 9 and
    	// 12 in column index 1 give SUM(B9,B12).
    	for(int col = 0;col<leafNodes.size();col++) {
			columndata = leafNodes.get(col);
			if(columndata.has("summaryType")) {
				functionName = summaryFunction(columndata.getString("summaryType"));				
				Cell cell = row.createCell(col);
				formula = "";
				for(int x=0;x<totalRows.size();x++) {
					formula = formula+getColumnName(col)+totalRows.get(x)+",";
				}
				// Drops the trailing comma. totalRows must not be empty; writeData ensures this by
				// adding the last group's row before calling.
				formula = formula.substring(0,formula.length()-1);
				formula = functionName+"("+formula+")";
				cell.setCellFormula(formula);
			}
		} 
    }
	/**
	 * @name  :- getColumnNameBy col number
	 * */
	private String getColumnName(int columnNumber) {
		  // Bijective base 26 from a 0-based index: 0 gives A and 25 gives Z. For 27, dividend 28
		  // leaves remainder 1, giving B, then dividend 1 gives A, so the result is AB.
		  int dividend = columnNumber + 1;
		  String columnName = "";
		  int modulo;
		  while (dividend > 0){
		    modulo = (dividend - 1) % 26;
		    columnName = (char)(65 + modulo) + columnName;
		    dividend = (int)((dividend - modulo) / 26); 
		  }
		  return columnName;
    }
}
