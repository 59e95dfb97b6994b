/*
 * A Spring-managed implementation that reads chart categories, JSON fragments, chart types,
 * property labels and templates through injected repositories and returns JSON text. The two
 * category menus delegate to ChartTree and MapTree, and the template methods convert between JSON
 * and ArtChartTemplate. getNewChart stitches stored fragments into a chart definition plus a
 * property-editor description. The menu and template-fetch methods print and swallow exceptions,
 * while save, delete and getNewChart print and rethrow them.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.bean.ChartTree;
import com.selnovel.server.bean.MapTree;
import com.selnovel.server.constant.Constants;
import com.selnovel.server.repository.ArtChartCategoryRepository;
import com.selnovel.server.repository.ArtChartJsonRepository;
import com.selnovel.server.repository.ArtChartPropLanguageRepository;
import com.selnovel.server.repository.ArtChartPropertiesRepository;
import com.selnovel.server.repository.ArtChartTemplateRepository;
import com.selnovel.server.repository.ArtChartTypeRepository;
import com.selnovel.server.repository.ArtLangMasterRepository;
import com.selnovel.shared.entity.report.ArtChartCategory;
import com.selnovel.shared.entity.report.ArtChartJson;
import com.selnovel.shared.entity.report.ArtChartPropLanguage;
import com.selnovel.shared.entity.report.ArtChartProperties;
import com.selnovel.shared.entity.report.ArtChartTemplate;
import com.selnovel.shared.entity.report.ArtChartType;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

//This class is implementation class of Services defined in ChartBuilderService.java 
@Repository
public class ChartBuilderServiceImpl implements ChartBuilderService, Constants
{

	/**
	 * These repositories are filled by field injection, so they are set only when Spring creates
	 * this bean.
	 */
	@Autowired
	ArtChartCategoryRepository artChartCategoryRepository;
	
	@Autowired 
	ArtChartJsonRepository artChartJsonRepository;
	
	@Autowired 
	ArtChartTypeRepository artChartTypeRepository;
	
	@Autowired 
	ArtChartPropertiesRepository artChartPropertiesRepository;
	
	@Autowired
	ArtLangMasterRepository artLangMasterRepository;
	
	@Autowired
	ArtChartPropLanguageRepository artChartPropLanguageRepository;
	
	@Autowired
	ArtChartTemplateRepository artChartTemplateRepository;
	
	

	
	/*This method is used to prepare a list of charts as a JSON tree
	 *
	 */

	@Override
	public String getChartCategoryMenu() throws Exception
	{		
		ChartTree chartTree=null;
		try
		{	
			List <ArtChartCategory> list = artChartCategoryRepository.showChartList();
			chartTree = new ChartTree(list);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return chartTree.toJson();
	}

	@Override
	public String getMapCategoryMenu() throws Exception
	{		
		MapTree mapTree=null;
		try
		{	
			List <ArtChartCategory> list = artChartCategoryRepository.showMapList();
			mapTree = new MapTree(list);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return mapTree.toJson();
	}
	
	
	/*This method is used to prepare template list of templates saved by user as a JSON tree
	 *
	 */

	@Override
	public String getTemplateMenu() throws Exception,
			SpartanPersistenceException
	{
		// Each template becomes a leaf entry carrying its name and id. The array is then wrapped
		// in a hand-built root object that is expanded and not a leaf.
		JSONArray jsonArr = new JSONArray();
		String tree = null;
		try
		{
			List<ArtChartTemplate> list = artChartTemplateRepository.showTemplateList();
			for (ArtChartTemplate artChartTemplate : list)
			{
				JSONObject mainObj = new JSONObject();
				mainObj.put("text", artChartTemplate.getTemplate_name());
				mainObj.put("id", artChartTemplate.getTemplate_id());
				mainObj.put("leaf", true);
				mainObj.put("icon", "images/rpticon/template.png");
				jsonArr.put(mainObj);
			}
			tree = "{\"text\":\"root\",\"expanded\":true,\"leaf\":false,\"children\" : "
					+ jsonArr.toString() + "}";
		}
		catch (Exception e)
		{ 
			e.printStackTrace();
		}

		// After any exception the trace is printed and null is returned in place of the tree.
		return tree;
	}

	/*This method is used to prepare template  object for given template Id.
	 *
	 */
	
	@Override
	public String getTemplateJson(String templateId)throws Exception{
		// This is pre-filled with an empty template, so when the lookup throws, the JSON of that
		// empty object is returned.
		ArtChartTemplate artChartTemplate = new ArtChartTemplate();
		try
		{
			artChartTemplate = artChartTemplateRepository.showTemplateJsonById(templateId);
		}
		 catch (Exception e)
		{
			 e.printStackTrace();
		}
		return artChartTemplate.toJson();
	}
	
	/*This method is used to save template  object read from the given JSON.
	 *
	 */
	@Override
	public String saveTemplate(String jsonData)throws Exception, IOException
    {
		ObjectMapper mapper = new ObjectMapper();
		// Parsing sits outside the try block, so malformed input propagates straight from Jackson
		// without being printed here.
		ArtChartTemplate artChartTemplate = mapper.readValue(jsonData, ArtChartTemplate.class);
		try{
		artChartTemplateRepository.save(artChartTemplate);
		}catch (SpartanPersistenceException e)
		{
			e.printStackTrace();
			throw e;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return artChartTemplate.toJson();
    }

	/*This method is used to delete template  object for given template Id.
	 *
	 */
	
	@Override
	public String deleteTemplate(String templateId)throws Exception, SpartanPersistenceException{
		// The returned JSON comes from this fresh empty template, not from the deleted record.
		ArtChartTemplate artChartTemplate = new ArtChartTemplate();
		try{
		artChartTemplateRepository.delete(templateId);
		}catch (SpartanPersistenceException e)
		{
			e.printStackTrace();
			throw e;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return artChartTemplate.toJson();
	}
	
	/*This method is used to prepare a new chart for given chart Id.
	 *
	 */
	@Override
	public String getNewChart(String chartId) throws Exception
	{		
		
		 
		  String finalStr =null;
		  StringBuilder sb = new StringBuilder();
		try{
			
			ArtChartType art = artChartTypeRepository.findDefaultChartTypeByChartId(chartId);
			String chartType = art.getChart_type();
			
			// The category only references its ArtChartJson. Its id is read off that reference,
			// and the full record is loaded through its own repository.
			ArtChartCategory artChartCategory = artChartCategoryRepository.findById(chartId);
			ArtChartJson artChartJsonID = artChartCategory.getChart_json_id();
			String jsonId = artChartJsonID.getChart_json_id();
			
			ArtChartJson artJson = artChartJsonRepository.findById(jsonId);
	        String jsonPart = artJson.getChart_json();
	        String dataStructure = artJson.getJson_data_structure();
			// The two stored strings are joined with no separator to form the body of dataSource,
			// so any comma between their members must already be in the stored text.
			jsonPart+=dataStructure;
			
			sb.append("{\"type\":\"" + chartType + "\",\"height\":\"400\",\"width\":\"500\",\"dataSource\":{"+jsonPart+"}}");
			
			// Parsing throws if the stored fragments do not form valid JSON. The parsed copy is
			// used only to read isTypeEditable, and the output embeds the raw text from sb.
			atg.taglib.json.util.JSONObject chartObj = new atg.taglib.json.util.JSONObject(sb.toString());
			String javaClass = artJson.getJava_class();
			// Falls back to an empty object when no data field record is linked.
			String gridFieldJson = "{}";
			if(artJson.getData_field_id() != null)
			{
				gridFieldJson = artJson.getData_field_id().getData_field_json();
			}
			
			
			// Every chart type found for this chart id is collected to become the store of the
			// type property's editor.
			List <ArtChartType> artChartTypeList = artChartTypeRepository.findAllById(chartId);
			atg.taglib.json.util.JSONArray categoryType = new atg.taglib.json.util.JSONArray();
			for (ArtChartType radChartType : artChartTypeList)
			{
				
				
				categoryType.put(radChartType.getChart_type());
			}
			
			
			atg.taglib.json.util.JSONObject propEditorObj = new atg.taglib.json.util.JSONObject();
			
			// Editing is on by default. Only the string "0" under dataSource.map.isTypeEditable
			// turns it off.
			String isTypeEditable = "1";
			
			if(chartObj.getJSONObject("dataSource").has("map") && chartObj.getJSONObject("dataSource").getJSONObject("map").has("isTypeEditable")){
				isTypeEditable = chartObj.getJSONObject("dataSource").getJSONObject("map").getString("isTypeEditable");
			}
		
		
			// All property-label rows are read unfiltered. A later row with the same property name
			// replaces the earlier entry, because a fresh object is put for each row.
			List <ArtChartPropLanguage> list = artChartPropLanguageRepository.findAll();
			
			for (ArtChartPropLanguage artChartPropLanguage : list)
			{
				ArtChartProperties artChartProperties = artChartPropLanguage.getProperty_id();
				String pName = artChartProperties.getProperty_name();
				String widgetsJson = artChartProperties.getWidgets_json();
				String dName = artChartPropLanguage.getDisplay_name();
				propEditorObj.put(pName, new atg.taglib.json.util.JSONObject());
				propEditorObj.getJSONObject(pName).put("displayName", dName);
				// With type editing off, the type property keeps only its display name and gets no
				// widget settings.
				if (pName.equals("type") && isTypeEditable.equals("0"))
					continue;
				if (widgetsJson != null && widgetsJson.length() > 0)
				{
					atg.taglib.json.util.JSONObject editor = new atg.taglib.json.util.JSONObject(
							widgetsJson);
					Iterator<?> tagKeys = editor.keys();
					String tagKey = "";
					while (tagKeys.hasNext())
					{
						tagKey = (String) tagKeys.next();
						// The key is matched ignoring case. Only the type property's editor object
						// gains the collected chart types as its store, and this happens before it
						// is copied.
						if (tagKey.equalsIgnoreCase("editor")
								&& pName.equals("type"))
						{
							editor.getJSONObject(tagKey).put("store",
									categoryType);
						}
						// Each top-level widget key is copied into the entry, so a widget key
						// named displayName would replace the label set above.
						propEditorObj.getJSONObject(pName).put(tagKey,
								editor.get(tagKey));
					}

				}
				
				
			}
			
			// Combines the raw chart definition, the property editor map, the grid field JSON and
			// the java class name, the last written inside single quotes.
			finalStr = "{\"chartDisp\":"+sb+",\"chartProp\":"+propEditorObj+",\"chartGridField\":"+ gridFieldJson+",\"javaClass\":'"+javaClass+"'}";
			
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return finalStr;
		
	}
	
	
}
