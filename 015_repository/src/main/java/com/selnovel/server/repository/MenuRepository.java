package com.selnovel.server.repository;

import java.util.List;

public interface MenuRepository {
	List<String>getHeaderByUser(String Id,Integer level) throws Exception;
	List<Object[]>getSubMenus(String headerId,String Id,Integer level) throws Exception;
	List<String>getHeaderByUser(String Id) throws Exception;
	List<Object[]>getSubMenus(String headerId,String Id) throws Exception;
}
