/*
 * Declares save, update, lookup and delete of ArtUserMenu records keyed by a Long menu id, with
 * failures reported as checked exceptions.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.query.ArtUserMenu;

public interface ArtUserMenuRepository {

	void save(ArtUserMenu spartanUserMenu) throws SpartanPersistenceException, Exception;

	void update(ArtUserMenu spartanUserMenu) throws Exception;
	
	ArtUserMenu findByMenuId(Long menuId) throws Exception;
	
	void delete(Long menuId) throws Exception;
}
