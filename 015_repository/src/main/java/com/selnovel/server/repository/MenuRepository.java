/*
 * Declares lookups of a user's menu header IDs and of the sub-menu rows under one header, each
 * with or without a level.
 */
package com.selnovel.server.repository;

import java.util.List;

public interface MenuRepository {
	List<String>getHeaderByUser(String userId,Integer level) throws Exception;
	List<Object[]>getSubMenus(String headerId,String userId,Integer level) throws Exception;
	List<String>getHeaderByUser(String userId) throws Exception;
	List<Object[]>getSubMenus(String headerId,String userId) throws Exception;
}
