/*
 * Each public method runs in a Spring transaction through the class-level @Transactional, joining
 * the caller's if one is open, and uses the helper's shared EntityManager. Any failure is replaced
 * by a plain Exception whose message names the failing method; the original exception is not
 * attached.
 */
package com.selnovel.server.repository;

import com.selnovel.server.constant.RepositoryConstants;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.selnovel.shared.entity.query.ArtMenu;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The menu entries (art_menu): the report builder inserts, finds by the reference id of the
 * record they open, renames and deletes them. The user menu queries have no caller.
 */
@Repository
@Transactional
public class MenuRepositoryImpl implements MenuRepository, RepositoryConstants {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public ArtMenu findByReffId(Long refId) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			Query query = entityManager.createQuery("SELECT menu FROM ArtMenu menu WHERE menu.reffId=:reffId");
			query.setParameter("reffId", refId);
			return (ArtMenu) query.getSingleResult();
		} catch (Exception e) {
			// Index 0 is the getStackTrace frame and index 1 the current method, giving e.g.
			// "Database Query Failed in findByReffId".
			throw new Exception("Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void update(ArtMenu artMenu) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			// Merge copies the state onto a managed instance; the argument itself stays unmanaged.
			entityManager.merge(artMenu);
		} catch (Exception e) {
			throw new Exception("Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void delete(Long menuId) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			// find returns null for an unknown id, so deleting a missing entry does nothing and
			// throws nothing.
			ArtMenu artMenu = entityManager.find(ArtMenu.class, menuId);
			if (artMenu != null) {
				entityManager.remove(artMenu);
			}
		} catch (Exception e) {
			throw new Exception("Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public void insert(ArtMenu artMenu) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			entityManager.persist(artMenu);
			// Flushing sends the INSERT now, so database errors are caught and wrapped here rather
			// than at commit.
			entityManager.flush();
		} catch (Exception e) {
			throw new Exception("Database Query Failed in " + Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	@Override
	public List<String> getHeaderByUser(String strUserId, Integer intMenuType) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Object[]> getSubMenus(String strUserId, String strMenuId, Integer intMenuType) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public ArtMenu findByMenuId(Long menuId) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ArtMenu> getMenuByLike(String menuName) throws Exception {
		throw new UnsupportedOperationException();
	}
}
