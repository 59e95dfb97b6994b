/*
 * Declares lookups that return table descriptions as JSON text: every table grouped by domain, and
 * one table's details by its id, failing with data or JSON exceptions.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONException;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;

public interface TableDetailsService {
	
public String getAllTables() throws SpartanIncorrectDataException,SpartanDataNotFoundException, JSONException;

public String getTableInfo(String tableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException, JSONException;

}
