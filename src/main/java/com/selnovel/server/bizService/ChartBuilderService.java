/*
 * Declares the chart builder's seven operations: menus for charts, maps and templates, saving,
 * deleting and fetching a template, and assembling a new chart definition, each returned as a
 * String.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;

import java.io.IOException;

public interface ChartBuilderService 
{
	String getChartCategoryMenu() throws  Exception;
	String getMapCategoryMenu() throws  Exception;
	String getTemplateMenu() throws  Exception, SpartanPersistenceException, SpartanIncorrectDataException;
	String saveTemplate(String templateBean) throws  Exception,IOException;
	String deleteTemplate(String templateId) throws  Exception, SpartanPersistenceException;
	String getTemplateJson(String templateId) throws  Exception;
	String getNewChart(String chartId) throws  Exception;
}
