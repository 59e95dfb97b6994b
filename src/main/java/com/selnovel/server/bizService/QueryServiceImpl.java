/*
 * Implements stored-query persistence over the query repository; saving rejects a null query,
 * inserts it, and returns the entity's JSON form as a string.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.server.repository.ArtQueryRepository;
import com.selnovel.shared.entity.query.ArtQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryServiceImpl implements QueryService,RepositoryConstants {
	
	@Autowired
	private ArtQueryRepository queryRepository;

	@Override
	public String saveQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,SpartanDataNotFoundException,SpartanPersistenceException {
		// Null is rejected before the repository is touched, using the message constant inherited
		// from RepositoryConstants.
		if(artQuery==null){
			throw new SpartanIncorrectDataException(ARGUMENTS_CANNOT_BE_NULL_INFO);
		}
		queryRepository.insert(artQuery);
		// Serialised after the insert, so the JSON shows the entity as it stands once the
		// repository call returns.
		return artQuery.toJSON().toString();
	}

	@Override
	public String updateQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,
			SpartanDataNotFoundException, SpartanPersistenceException {
		return null;
	}

	@Override
	public String deleteQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,
			SpartanDataNotFoundException, SpartanPersistenceException {
		return null;
	}

	@Override
	public String getAllQueries() throws SpartanIncorrectDataException,
			SpartanDataNotFoundException, SpartanPersistenceException {
		return null;
	}

}
