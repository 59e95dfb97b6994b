/*
 * Declares three list-returning lookups, one each for database functions, aggregates and
 * operators, all reporting failure through the checked SpartanPersistenceException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.query.ArtDatabaseAggregate;
import com.selnovel.shared.entity.query.ArtDatabaseFunction;
import com.selnovel.shared.entity.query.ArtDatabaseOperators;

import java.util.List;

public interface ArtDatabaseMetadataRepository {

	List<ArtDatabaseFunction> getAllDatabaseFunction() throws SpartanPersistenceException;

	List<ArtDatabaseAggregate> getAllDatabaseAggregate() throws SpartanPersistenceException;

	List<ArtDatabaseOperators> getAllDatabaseOperators() throws SpartanPersistenceException;
}
