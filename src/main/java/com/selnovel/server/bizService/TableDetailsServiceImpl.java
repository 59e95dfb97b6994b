/*
 * Spring service that reads table metadata through the injected ArtTableDetailsRepository and
 * turns it into JSON text with the atg JSON classes. getAllTables asks for the distinct domains,
 * then queries the tables of each domain and emits one object per domain in the order the domains
 * were returned. getTableInfo loads one table by its id and returns its own details together with
 * arrays built from its field details and its entity relations.
 */
package com.selnovel.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.server.repository.ArtTableDetailsRepository;
import com.selnovel.shared.entity.query.ArtTableDetails;
import com.selnovel.shared.entity.query.ArtTableEntityRelation;
import com.selnovel.shared.entity.query.ArtTableFieldDetails;

import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Unchecked and raw-type warnings are suppressed because the loops use raw Iterators and cast each
 * element.
 */
@Service
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TableDetailsServiceImpl implements TableDetailsService,RepositoryConstants {

	@Autowired
	private ArtTableDetailsRepository tableDetailsRepository;

	@Override
	public String getAllTables() throws SpartanIncorrectDataException,SpartanDataNotFoundException, JSONException {

		// One repository call for the domains, then one more per domain, so n domains cost n+1
		// calls; an empty domain list returns [].
		List<String> domainList = tableDetailsRepository.getDistinctDomain();
		JSONArray jsonArray = new JSONArray();
		ArtTableDetails artTableDetails;
		
		Iterator domainListIterator = domainList.iterator();
		while (domainListIterator.hasNext()) {
			String domainName = (String) domainListIterator.next();
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			List<ArtTableDetails> tableList = tableDetailsRepository.getEntityByDomain(domainName);
			Iterator tableListIterator = tableList.iterator();
			while (tableListIterator.hasNext()) {
				artTableDetails = (ArtTableDetails) tableListIterator.next();
				array.add(artTableDetails.toJSON());
			}
			// Each element pairs the domain name with the array of its tables' toJSON results.
			jsonObject.put("domainName", domainName);
			jsonObject.put("tables", array);
			jsonArray.add(jsonObject);
		}
		return jsonArray.toString();
	}

	@Override
	public String getTableInfo(String tableId)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException, JSONException {
		// Only null is rejected here; an empty or unknown id is passed on to findById.
		if (tableId == null) {
			throw new SpartanIncorrectDataException("Arguments Can Not be Null");
		}
		JSONObject jsonObject = new JSONObject();
		ArtTableDetails artTableDetails = tableDetailsRepository.findById(tableId);
		// tableDetails holds the table's own toJSON result; the two arrays below are built from
		// collections reached through this same object.
		jsonObject.put("tableDetails", artTableDetails.toJSON());
		
		JSONArray fieldArray = new JSONArray();
		ArtTableFieldDetails artTableFieldDetails;
		// Field entries keep the iteration order of the entity's field collection.
		Iterator fieldIterator = artTableDetails.getArtTableFieldDetail().iterator();
		while (fieldIterator.hasNext()) {
			artTableFieldDetails = (ArtTableFieldDetails) fieldIterator.next();
			fieldArray.add(artTableFieldDetails.toJSON());
		}
		jsonObject.put("fieldDetails", fieldArray);

		JSONArray relationArray = new JSONArray();
		ArtTableEntityRelation artTableEntityRelation;
		// Relation entries likewise follow the iteration order of the entity's relation
		// collection.
		Iterator relationIterator = artTableDetails.getEntityRelations().iterator();
		while (relationIterator.hasNext()) {
			artTableEntityRelation = (ArtTableEntityRelation) relationIterator.next();
			relationArray.add(artTableEntityRelation.toJSON());
		}
		jsonObject.put("relationDetails", relationArray);
		return jsonObject.toString();
	}

}
