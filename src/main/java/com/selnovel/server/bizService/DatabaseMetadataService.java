/*
 * Declares one call that returns database metadata as a String and may fail with persistence or
 * JSON exceptions.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONException;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;

public interface DatabaseMetadataService {
	
	
	
	public String getDatabaseMetadata() throws SpartanPersistenceException, JSONException;
	

}
