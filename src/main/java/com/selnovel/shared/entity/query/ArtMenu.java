package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "art_menu")
public class ArtMenu extends ArtEntity implements com.selnovel.shared.entity.Entity {

	/**
	 * menuId is the key, and the database identity column assigns it on insert. The field
	 * constructor below never sets it.
	 */
	@Id
	@Basic(optional = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "menu_id")
	private Long menuId;

	@Column(name = "menu_tree_id")
	private String menuTreeId;

	@Column(name = "menu_icon")
	private String menuIcon;

	@Column(name = "menu_action")
	private String menuAction;

	@Column(name = "menu_commands")
	private String menuCommands;

	/**
	 * This is a primitive boolean, so a new menu starts as not displayed until setDisplay is
	 * called.
	 */
	@Column(name = "display")
	private boolean display;

	@Column(name = "menu_label")
	private String menuLabel;

	/**
	 * headMenu is a boxed Integer and may be null, unlike display.
	 */
	@Column(name = "head_menu")
	private Integer headMenu;

	@Column(name = "ui_type")
	private String uiType;

	@Column(name = "reff_id")
	private Long reffId;

	/**
	 * JPA needs this no-argument constructor to load rows.
	 */
	public ArtMenu() {

	}

	/**
	 * Constructor
	 * 
	 * @param menuTreeId
	 * @param menuIcon
	 * @param menuAction
	 * @param menuCommands
	 * @param display
	 * @param menuLabel
	 * @param headMenu
	 * @param uiType
	 */
	public ArtMenu(String menuTreeId, String menuIcon, String menuAction,
			String menuCommands, boolean display, String menuLabel,
			Integer headMenu, String uiType) {
		// The constructor leaves menuId and reffId null. The insert fills menuId, and reffId is
		// set only through its setter.
		this.menuTreeId = menuTreeId;
		this.menuIcon = menuIcon;
		this.menuAction = menuAction;
		this.menuCommands = menuCommands;
		this.display = display;
		this.menuLabel = menuLabel;
		this.headMenu = headMenu;
		this.uiType = uiType;
	}

	/**
	 * @return the menuId
	 */
	public Long getMenuId() {
		return menuId;
	}

	/**
	 * @param menuId
	 *            the menuId to set
	 */
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	/**
	 * @return the menuTreeId
	 */
	public String getMenuTreeId() {
		return menuTreeId;
	}

	/**
	 * @param menuTreeId
	 *            the menuTreeId to set
	 */
	public void setMenuTreeId(String menuTreeId) {
		this.menuTreeId = menuTreeId;
	}

	/**
	 * @return the menuIcon
	 */
	public String getMenuIcon() {
		return menuIcon;
	}

	/**
	 * @param menuIcon
	 *            the menuIcon to set
	 */
	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

	/**
	 * @return the menuAction
	 */
	public String getMenuAction() {
		return menuAction;
	}

	/**
	 * @param menuAction
	 *            the menuAction to set
	 */
	public void setMenuAction(String menuAction) {
		this.menuAction = menuAction;
	}

	/**
	 * @return the menuCommands
	 */
	public String getMenuCommands() {
		return menuCommands;
	}

	/**
	 * @param menuCommands
	 *            the menuCommands to set
	 */
	public void setMenuCommands(String menuCommands) {
		this.menuCommands = menuCommands;
	}

	/**
	 * @return the display
	 */
	public boolean isDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * @return the menuLabel
	 */
	public String getMenuLabel() {
		return menuLabel;
	}

	/**
	 * @param menuLabel
	 *            the menuLabel to set
	 */
	public void setMenuLabel(String menuLabel) {
		this.menuLabel = menuLabel;
	}

	/**
	 * @return the headMenu
	 */
	public Integer getHeadMenu() {
		return headMenu;
	}

	/**
	 * @param headMenu
	 *            the headMenu to set
	 */
	public void setHeadMenu(Integer headMenu) {
		this.headMenu = headMenu;
	}

	/**
	 * @return the uiType
	 */
	public String getUiType() {
		return uiType;
	}

	/**
	 * @param uiType
	 *            the uiType to set
	 */
	public void setUiType(String uiType) {
		this.uiType = uiType;
	}

	/**
	 * @return the reffId
	 */
	public Long getReffId() {
		return reffId;
	}

	/**
	 * @param reffId
	 *            the reffId to set
	 */
	public void setReffId(Long reffId) {
		this.reffId = reffId;
	}

	@Override
	public Object getPrimaryKey() {
		return this.menuId;
	}

	/**
	 * All ten fields are emitted under their Java names, with display as a JSON boolean. Key names
	 * here must stay in step with whatever reads this JSON.
	 */
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("menuId", this.menuId);
			jsonObject.put("menuTreeId", this.menuTreeId);
			jsonObject.put("menuIcon", this.menuIcon);
			jsonObject.put("menuAction", this.menuAction);
			jsonObject.put("menuCommands", this.menuCommands);
			jsonObject.put("display", this.display);
			jsonObject.put("menuLabel", this.menuLabel);
			jsonObject.put("headMenu", this.headMenu);
			jsonObject.put("uiType", this.uiType);
			jsonObject.put("reffId", this.reffId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
