/*
 * Declares the persistence contract for ArtService entities: lookup by id, listing all or only
 * active ones, and insert, update and delete, each able to fail with SpartanPersistenceException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtService;

import java.util.List;

public interface ArtServiceRepository {
	
	public ArtService findById(Long id) throws SpartanPersistenceException;

	public List<ArtService> getAllData() throws SpartanPersistenceException;

	public void delete(ArtService artService) throws SpartanPersistenceException;

	public void update(ArtService artService) throws SpartanPersistenceException;

	public void insert(ArtService artService) throws SpartanPersistenceException;
	
	public List<ArtService> getAllActive() throws SpartanPersistenceException;
	

}
