/*
 * Declares the persistence contract for ArtTableEntityRelation: single-row lookups by id or by
 * owning table plus reference key, a list lookup by owning table, and insert, update and delete.
 * Every method can report bad input as SpartanIncorrectDataException and absent data or query
 * failure as SpartanDataNotFoundException.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.shared.entity.query.ArtTableEntityRelation;

import java.util.List;

public interface ArtEntityRelationRepository {
    public ArtTableEntityRelation  findById(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException ;
    public void insert(ArtTableEntityRelation artTableEntityRelation) throws SpartanIncorrectDataException, SpartanDataNotFoundException;
    public void update(ArtTableEntityRelation artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException ;
    public void delete(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException ;
    List<ArtTableEntityRelation> getEntityRelation(String tableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException;
    public ArtTableEntityRelation getRelationFromRefId(String tableId, String refId)throws SpartanIncorrectDataException, SpartanDataNotFoundException;

}
