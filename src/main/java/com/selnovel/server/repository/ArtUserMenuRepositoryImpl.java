/*
 * Spring repository that stores, reads and removes ArtUserMenu rows through a JPA EntityManager
 * taken from the injected helper. Each public method runs inside a transaction. Any failure,
 * including a null argument, reaches the caller as a plain Exception whose message ends with the
 * name of the method that failed. save flushes at once. update only merges, so its changes are
 * written when the transaction ends.
 */
package com.selnovel.server.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.shared.entity.query.ArtUserMenu;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ArtUserMenuRepositoryImpl implements ArtUserMenuRepository,RepositoryConstants {

    @Autowired
    private ResourceFactoryManagerHelper emfResource;

    @Override
    public void save(ArtUserMenu entity) throws SpartanPersistenceException, Exception {
        if(entity == null){
            // Element 1 of the current thread's stack trace is normally the running method, so the
            // message reads "Argument null in save".
            throw  new Exception("Argument null in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
        try {
            EntityManager entityManager = emfResource.getResource();
            entityManager.persist(entity);
            // Flushing sends the insert now, so a constraint or mapping failure is raised inside
            // this try and is rethrown as the wrapped Exception.
            entityManager.flush();

        }catch(Exception e){
            throw  new Exception("Database Query Faile in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }

    @Override
    public void update(ArtUserMenu entity) throws Exception {
        try {
            EntityManager entityManager = emfResource.getResource();
            // No flush here, so database errors from this merge may surface only at commit, after
            // this try has ended.
            entityManager.merge(entity);
        }catch(Exception e){
            throw  new Exception("Database Query Faile in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }

    @Override
    public ArtUserMenu findByMenuId(Long menuId) throws Exception {
        try {
            EntityManager entityManager = emfResource.getResource();
            String JPQL = "SELECT menu FROM ArtUserMenu menu WHERE menu.menuId=:menuId";
            Query query = entityManager.createQuery(JPQL);
            query.setParameter("menuId", menuId);
            // getSingleResult throws when no row matches or when several do, and both cases come
            // out as the generic "Database Query Faile" Exception.
            return (ArtUserMenu) query.getSingleResult();
        }catch(Exception e){
            throw  new Exception("Database Query Faile in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }

    @Override
    public void delete(Long menuId) throws Exception {
        if(menuId == null){
            throw  new Exception("Argument null in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
        try {
            EntityManager entityManager = emfResource.getResource();
            // remove needs a managed instance, so the row is loaded first. A missing id gives null
            // and the delete quietly does nothing.
            ArtUserMenu artUserMenu = entityManager.find(ArtUserMenu.class,menuId);
            if(artUserMenu != null){
                entityManager.remove(artUserMenu);
            }
        }catch(Exception e){
            throw  new Exception("Database Query Faile in "+Thread.currentThread().getStackTrace()[1].getMethodName());
        }
    }
}
