/*
 * Gathers the database functions, aggregates and operators known to the metadata repository and
 * serves them as one JSON string. The three repository lists are read one after another and
 * converted the same way, each element becoming an object with a "name" and a "JSON" field. The
 * arrays are stored under the keys "functions", "aggregate" and "operators" of a single root
 * object, which is serialized and returned.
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
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DatabaseMetadataServiceImpl 
		implements DatabaseMetadataService,RepositoryConstants {
	// Spring-injected repository; it is this service's only source of metadata.
	@Autowired
	private ArtDatabaseMetadataRepository databaseMetadataRepository;

	@Override
	public String getDatabaseMetadata() throws SpartanPersistenceException, JSONException {

		JSONObject jsonObject = new JSONObject();
		JSONArray functionArray = new JSONArray();
		List<ArtDatabaseFunction> functionList = databaseMetadataRepository.getAllDatabaseFunction();
		ArtDatabaseFunction artDatabaseFunction = null;
		Iterator listIterator = functionList.iterator();

		// Elements are copied in the order the repository returns them; an empty list still yields
		// an empty "functions" array.
		while (listIterator.hasNext()) {
			artDatabaseFunction = (ArtDatabaseFunction) listIterator.next();
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", artDatabaseFunction.getName());
			// The entity's JSON value is passed through as the "JSON" field without being parsed.
			funcObject.put("JSON", artDatabaseFunction.getJson());
			functionArray.add(funcObject);
		}
		jsonObject.put("functions", functionArray);
		
		JSONArray aggFunctionArray = new JSONArray();
		List<ArtDatabaseAggregate> aggFunctionList = databaseMetadataRepository.getAllDatabaseAggregate();
		ArtDatabaseAggregate artDatabaseAggregate = null;
		Iterator aggreListIterator = aggFunctionList.iterator();

		while (aggreListIterator.hasNext()) {
			artDatabaseAggregate = (ArtDatabaseAggregate) aggreListIterator.next();
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", artDatabaseAggregate.getName());
			funcObject.put("JSON", artDatabaseAggregate.getJson());
			aggFunctionArray.add(funcObject);
		}
		// The key is singular "aggregate", unlike the plural "functions" and "operators" keys.
		jsonObject.put("aggregate", aggFunctionArray);
		
		
		JSONArray operatorsArray = new JSONArray();
		List<ArtDatabaseOperators> operatorsList = databaseMetadataRepository.getAllDatabaseOperators();
		ArtDatabaseOperators artDatabaseOperators = null;
		Iterator operListIterator = operatorsList.iterator();

		while (operListIterator.hasNext()) {
			artDatabaseOperators = (ArtDatabaseOperators) operListIterator.next();
			JSONObject funcObject = new JSONObject();
			funcObject.put("name", artDatabaseOperators.getName());
			funcObject.put("JSON", artDatabaseOperators.getJson());
			operatorsArray.add(funcObject);
		}
		// With no rows anywhere, the root still holds all three keys, each mapped to an empty
		// array.
		jsonObject.put("operators", operatorsArray);
		
		
		System.out.println("functions ====================="+jsonObject.toString());

		// The root object is serialized afresh here, so the caller receives text rather than a
		// JSONObject.
		return jsonObject.toString();
	}
}
