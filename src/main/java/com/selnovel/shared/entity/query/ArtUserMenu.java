package com.selnovel.shared.entity.query;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Links a menu entry (art_menu) to the user it belongs to.
 */
@Entity
@Table(name = "art_user_menu")
public class ArtUserMenu {

	@Id
	@Column(name = "menu_id")
	private Long menuId;

	@Column(name = "user_id")
	private String userId;

	public ArtUserMenu() {
	}

	public ArtUserMenu(String userId, Long menuId) {
		this.userId = userId;
		this.menuId = menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
}
