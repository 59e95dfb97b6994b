package com.selnovel.server.bizService;

import com.selnovel.server.repository.MenuRepository;
import com.selnovel.shared.entity.query.ArtMenu;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Adds the menu entry of a saved record (a report) under a menu tree id; the user menu
 * services have no caller.
 */
@Service
public class MenuBusinessServiceImpl implements MenuBusinessService {

	@Autowired
	MenuRepository menuRepository;

	/**
	 * Adds an entry below treeIdPrefix (e.g. "01.200000.") that opens menuAction on the record reffId.
	 */
	@Override
	public ArtMenu addMenu(String treeIdPrefix, String menuAction, String menuLabel, Long reffId, String uiType) throws Exception {
		ArtMenu artMenu = new ArtMenu(treeIdPrefix + reffId + ".", null, menuAction, null, true, menuLabel, 0, uiType);
		artMenu.setReffId(reffId);
		menuRepository.insert(artMenu);
		return artMenu;
	}

	@Override
	public String getUserMenu(String userName, Integer screenId) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void storeMenu(String userName, String menuName, String screenIds) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public String fetchStoreMenus(String userId) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteMenu(String menuId, String serverId) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public String findMainScreenMenus(String userName, Integer screenId) throws Exception {
		throw new UnsupportedOperationException();
	}
}
