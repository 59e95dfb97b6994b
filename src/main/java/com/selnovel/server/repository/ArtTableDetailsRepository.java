/*
 * Declares persistence operations for ArtTableDetails: lookup by a String id, insert, update,
 * delete by a Long id, a list of all entries, the distinct domains, and the entries of one domain.
 * Argument problems are reported as SpartanIncorrectDataException and query failures as
 * SpartanDataNotFoundException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.shared.entity.query.ArtTableDetails;

import java.util.List;

public interface ArtTableDetailsRepository {
	public ArtTableDetails findById(String artTableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException;

	public void insert(ArtTableDetails artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException;

	public void update(ArtTableDetails artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException;

	public void delete(Long tableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException;

	public List<ArtTableDetails> getAllTableDetails() throws SpartanDataNotFoundException;

	public List<String> getDistinctDomain() throws SpartanDataNotFoundException;

	public List<ArtTableDetails> getEntityByDomain(String domain)
			throws SpartanIncorrectDataException, SpartanDataNotFoundException;

}
