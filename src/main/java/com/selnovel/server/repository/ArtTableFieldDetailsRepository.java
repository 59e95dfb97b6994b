/*
 * Declares persistence operations for ArtTableFieldDetails: lookup, create, update and delete by
 * Long id, a list of all field entries, and the fields belonging to one table. Null input is
 * reported as SpartanIncorrectDataException and query failure as SpartanDataNotFoundException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.shared.entity.query.ArtTableFieldDetails;

import java.util.List;

public interface ArtTableFieldDetailsRepository {
	
	public ArtTableFieldDetails findById(Long id)throws SpartanDataNotFoundException,SpartanIncorrectDataException;
	
	public void create(ArtTableFieldDetails artTableFieldDetails)throws SpartanDataNotFoundException,SpartanIncorrectDataException;
	
	public void update(ArtTableFieldDetails artTableFieldDetails)throws SpartanDataNotFoundException,SpartanIncorrectDataException;
	
	public void delete(Long id)throws SpartanDataNotFoundException,SpartanIncorrectDataException;
	
	public List<ArtTableFieldDetails> getAllTableFieldDetails()throws SpartanDataNotFoundException;

	public  List<ArtTableFieldDetails> getAllTableFieldsByTableId(Long tableId)throws SpartanDataNotFoundException,SpartanIncorrectDataException;
}
