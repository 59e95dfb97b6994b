/*
 * Declares the menu operations a business service must supply: building a user's menu for a
 * screen, adding one menu entry, and storing, listing and deleting saved menus. Every method may
 * throw any Exception.
 */
package com.selnovel.server.bizService;

import com.selnovel.shared.entity.query.ArtMenu;

public interface MenuBusinessService
{
  public String getUserMenu(String userName, Integer screenId)
    throws Exception;
  
  public ArtMenu addMenu(String treeIdPrefix, String menuAction, String menuLabel,Long reffId, String uiType) 
	    throws Exception;

  
  public void storeMenu(String userName, String menuName, String screenIds)
    throws Exception;
  
  public String fetchStoreMenus(String userId)
    throws Exception;
  
  public void deleteMenu(String menuId, String serverId)
    throws Exception;
}
