/*
 * Menu data access: header and sub-menu lookups filtered by user and menu type, plus reads,
 * inserts, updates, deletes and name searches.
 */
package com.selnovel.server.repository;

import com.selnovel.shared.entity.query.ArtMenu;

import java.util.List;

public interface MenuRepository {

    List<String> getHeaderByUser( String strUserId, Integer intMenuType) throws Exception;

    /**
     * Rows come back as untyped Object arrays, so callers must know each column's position and
     * type.
     */
    List<Object[]> getSubMenus(String strUserId, String strMenuId, Integer intMenuType) throws Exception;

    ArtMenu findByReffId(final Long refId) throws Exception;

    ArtMenu findByMenuId(final Long menuId) throws Exception;

    void update(final ArtMenu artMenu) throws Exception;

    void delete(final Long menuId) throws Exception;

    List<ArtMenu> getMenuByLike(final String menuName) throws Exception;

    void insert(final ArtMenu artMenu) throws Exception;

}
