/*
 * Declares persistence operations on stored query definitions: save, update, delete and listing
 * all of them. Each returns a String and reports bad input, missing data or storage failures
 * through the framework's checked exceptions.
 */
package com.selnovel.server.bizService;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.query.ArtQuery;

public interface QueryService {
	
	String saveQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,SpartanDataNotFoundException,SpartanPersistenceException;
	
	String updateQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,SpartanDataNotFoundException,SpartanPersistenceException;
	
	String deleteQuery(ArtQuery artQuery) throws SpartanIncorrectDataException,SpartanDataNotFoundException,SpartanPersistenceException;
	
	String getAllQueries() throws SpartanIncorrectDataException,SpartanDataNotFoundException,SpartanPersistenceException;
	
}
