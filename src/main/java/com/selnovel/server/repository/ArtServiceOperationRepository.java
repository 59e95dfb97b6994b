/*
 * Declares access to service-operation records: two lookups taking a Long id, a full listing,
 * delete, update and insert that take the entity itself, and a listing by string service id. Every
 * method declares only SpartanPersistenceException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtServiceOperation;

import java.util.List;

public interface ArtServiceOperationRepository {
	public ArtServiceOperation findById(final Long id) throws SpartanPersistenceException;
	public List<ArtServiceOperation> getAllData() throws SpartanPersistenceException;
	public void delete(ArtServiceOperation operation) throws SpartanPersistenceException;	
	public void update(ArtServiceOperation operation) throws SpartanPersistenceException;	
	public void insert(ArtServiceOperation operation) throws SpartanPersistenceException;
	public ArtServiceOperation findOperationById(final Long id) throws SpartanPersistenceException;
	public List<ArtServiceOperation> findAllServiceById(final String serviceId) throws SpartanPersistenceException;
}
