/*
 * Queries ArtMasterForm records through an EntityManager taken from the injected helper on each
 * call. Domain listing and domain filtering are both scoped to one projectId and to rows whose
 * activeStatus equals the string "Y"; findById is a primary-key lookup. Only findById catches
 * errors, printing the trace and rethrowing a plain Exception naming the method.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.shared.entity.query.ArtMasterForm;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtMasterFormRepositoryImpl implements ArtMasterFormRepository {

    @Autowired
    private ResourceFactoryManagerHelper emfResource;

    @Override
    public List<String> getDistinctDomain(String projectId) throws Exception {
        EntityManager entityManager = emfResource.getResource();

        Query query = entityManager.createQuery(
                "select distinct(u.domain) from ArtMasterForm u where u.projectId=:projectId and u.activeStatus = :activeStatus");
        query.setParameter("projectId", projectId);
        // Bound as the string "Y", not the Boolean true used by the other repositories here, so
        // ArtMasterForm's mapped activeStatus must be string-typed.
        query.setParameter("activeStatus", "Y");

        return query.getResultList();

    }

    @Override
    public List<ArtMasterForm> getMasterFormsByDomain(String domain, String projectId) throws Exception {
        EntityManager entityManager = emfResource.getResource();

        Query query = entityManager.createQuery(
                "select u from ArtMasterForm u where u.activeStatus = :activeStatus and u.domain = :domain and u.projectId=:projectId");

        query.setParameter("activeStatus", "Y");
        query.setParameter("domain", domain);
        query.setParameter("projectId", projectId);
        return query.getResultList();

    }

    @Override
    public ArtMasterForm findById(Long id) throws Exception {

        try {
            EntityManager entityManager = emfResource.getResource();

            // find returns null when no row has this id, and that null reaches the caller because
            // only exceptions enter the catch.
            return entityManager.find(ArtMasterForm.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Database Query Faile in " + Thread.currentThread().getStackTrace()[1].getMethodName());

        }

    }

}
