/*
 * Reads and writes ArtTableEntityRelation rows through an EntityManager fetched from the injected
 * helper on each call. The two lookups filter by the owning table's tableId, one also by active
 * status and the other by the reference key's fieldId. Insertion persists and flushes at once, and
 * failures inside the try blocks become SpartanDataNotFoundException naming the method.
 */
package com.selnovel.server.repository;

import com.selnovel.config.server.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.biz.SpartanDataNotFoundException;
import com.selnovel.framework.server.exception.biz.SpartanIncorrectDataException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtTableEntityRelation;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtEntityRelationRepositoryImpl implements ArtEntityRelationRepository , RepositoryConstants {
    @Autowired
    private ResourceFactoryManagerHelper resourceFactoryManager;

    @Override
    public ArtTableEntityRelation findById(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
        return null;
    }


    @Override
    public List<ArtTableEntityRelation> getEntityRelation(String tableId) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

        EntityManager entityManager = resourceFactoryManager.getResource();

        // Matches only active relations of the given owning table; with no try block here, a
        // failing query propagates its own runtime exception.
        Query query = entityManager.createQuery("select u from ArtTableEntityRelation u where  u.owningTableDetails.tableId= :table_id and  u.activeStatus = :activeStatus");

        query.setParameter("activeStatus", true);
        query.setParameter("table_id", tableId);

        return query.getResultList();

    }

    @Override
    public ArtTableEntityRelation getRelationFromRefId(String tableId, String refId) throws SpartanIncorrectDataException, SpartanDataNotFoundException {
        EntityManager entityManager = resourceFactoryManager.getResource();

        try {
            System.out.println("comed here");

            // There is no active-status filter here, so inactive relations can match, and with
            // several matches the first in result order is returned.
            Query query = entityManager.createQuery("select u from ArtTableEntityRelation u where  u.owningTableDetails.tableId= :table_id and u.reffKeyDetails.fieldId= :refId");

            query.setParameter("table_id", tableId);
            query.setParameter("refId", refId);
            // An empty result makes get(0) throw IndexOutOfBoundsException, which the catch turns
            // into SpartanDataNotFoundException, so callers never receive null from this method.
            return (ArtTableEntityRelation) query.getResultList().get(0);
        } catch (Exception e) {
            // Stack-trace index 0 is normally getStackTrace itself, so index 1 names the enclosing
            // method in the message.
            throw new SpartanDataNotFoundException("Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }
    @Override
    public void insert(ArtTableEntityRelation artTableEntityRelation) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

        if (artTableEntityRelation == null)
            throw new SpartanIncorrectDataException("Arguments Can Not be Null in "+Thread.currentThread().getStackTrace()[1].getMethodName());

       EntityManager entityManager = resourceFactoryManager.getResource();

        try {

            entityManager.persist(artTableEntityRelation);
            // Flushing forces the INSERT now, so constraint or mapping errors are raised inside
            // this try and rewrapped instead of appearing at commit.
            entityManager.flush();

        } catch (Exception e) {

            throw new SpartanDataNotFoundException("Database Query Failed in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }

    @Override
    public void update(ArtTableEntityRelation artTable) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

    }

    @Override
    public void delete(Long id) throws SpartanIncorrectDataException, SpartanDataNotFoundException {

    }
}
