package com.selnovel.server.bizService;

import com.selnovel.shared.entity.query.ArtMenu;

public abstract interface MenuBusinessService
{
  public abstract String getUserMenu(String paramString, Integer paramInteger)
    throws Exception;
  
  public abstract ArtMenu addMenu(String paramString1, String paramString2, String paranString3,Long paramLong, String paramString5) 
	    throws Exception;

  
  public abstract void storeMenu(String paramString1, String paramString2, String paramString3)
    throws Exception;
  
  public abstract String fetchStoreMenus(String paramString)
    throws Exception;
  
  public abstract void deleteMenu(String paramString1, String paramString2)
    throws Exception;
}
