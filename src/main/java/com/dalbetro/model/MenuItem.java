package com.dalbetro.model;

/**
 * Entity mapped to table "MENU_ITEM": one row ties a menu to a content id (menus 1 and 2) or a
 * POI id (menu 3).
 */
public class MenuItem {

    private Long id;
    private Long menuId;
    private String contentId;
    private String poiId;

    public MenuItem() {
    }

    public MenuItem(Long id) {
        this.id = id;
    }

    public MenuItem(Long id, Long menuId, String contentId, String poiId) {
        this.id = id;
        this.menuId = menuId;
        this.contentId = contentId;
        this.poiId = poiId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
