/*
 * Builds one JSON string listing the database functions, aggregates and operators that the
 * repository returns, for the UI to use. Each of the three repository lists becomes a JSON array
 * of objects with "name" and "JSON" keys. The arrays go under "functions", "aggregate" and
 * "operators" on one object, which is then serialized. The injected repository is the only state
 * held between calls.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.server.repository.ArtDatabaseMetadataRepository;
import com.selnovel.shared.entity.query.ArtDatabaseAggregate;
import com.selnovel.shared.entity.query.ArtDatabaseFunction;
import com.selnovel.shared.entity.query.ArtDatabaseOperators;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of {@link DatabaseMetadataService} that provides the static
 * data to be sent to the UI(such as operators,functions and aggregrate).
 * 
 * 
 */
@Service
public class DatabaseMetadataServiceImpl implements DatabaseMetadataService, RepositoryConstants {

	/**
	 * Field injection by Spring; the service cannot be built without a bean of this repository
	 * type.
	 */
	@Autowired
	private ArtDatabaseMetadataRepository databaseMetadataRepository;

	/**{@inheritDoc}
	 */
	@Override
	public String getDatabaseMetadata() throws SpartanPersistenceException, JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONArray functionArray = new JSONArray();
		// Each function entity becomes {"name": ..., "JSON": ...}; an empty result still adds an
		// empty "functions" array, so the key is always present.
		for (ArtDatabaseFunction type : databaseMetadataRepository.getAllDatabaseFunction()) {
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", type.getName());
			funcObject.put("JSON", type.getJson());
			functionArray.add(funcObject);
		}
		jsonObject.put("functions", functionArray);

		JSONArray aggFunctionArray = new JSONArray();
		for (ArtDatabaseAggregate type : databaseMetadataRepository.getAllDatabaseAggregate()) {
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", type.getName());
			funcObject.put("JSON", type.getJson());
			aggFunctionArray.add(funcObject);
		}
		// The key is the singular "aggregate", unlike the plural "functions" and "operators", and
		// the reader of this JSON must use that spelling.
		jsonObject.put("aggregate", aggFunctionArray);

		JSONArray operatorsArray = new JSONArray();
		for (ArtDatabaseOperators type : databaseMetadataRepository.getAllDatabaseOperators()) {
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", type.getName());
			funcObject.put("JSON", type.getJson());
			operatorsArray.add(funcObject);

		}
		jsonObject.put("operators", operatorsArray);
		// A repository failure throws SpartanPersistenceException before any string is returned.
		return jsonObject.toString();
	}
}
