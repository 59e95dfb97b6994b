/*
 * Generic contract for saving one or many entities and deleting by int id.
 */
package com.selnovel.server.repository;

import java.util.List;

public interface GenericCRUDInterface<T> {

	public void save(List<T> t) throws Exception;
	public void save(T t) throws Exception;
	public void delete(int id)
			throws Exception;

}
