/*
 * Declares storage operations for language-master entities: saving and updating one entity or a
 * list, deleting by an Integer id, and listing every row. Each method also declares plain
 * Exception.
 */
package com.selnovel.server.repository;

import com.selnovel.framework.server.exception.repository.SpartanPersistenceException;
import com.selnovel.shared.entity.report.ArtLangMaster;

import java.util.List;

public interface ArtLangMasterRepository {
	public void save(ArtLangMaster entity) throws SpartanPersistenceException,Exception;
	
	public void save(List<ArtLangMaster> entity) throws SpartanPersistenceException,Exception;
	
	public void delete(Integer id) throws SpartanPersistenceException,Exception;
	
	public void update(ArtLangMaster entity) throws SpartanPersistenceException,Exception ;
	
	public void update(List<ArtLangMaster> entity) throws SpartanPersistenceException,Exception;
	
	public List<ArtLangMaster> findAll() throws Exception;
	
	
}
