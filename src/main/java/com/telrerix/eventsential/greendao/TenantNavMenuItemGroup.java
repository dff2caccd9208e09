/*
 * Holds one group of navigation menu items from TENANT_NAV_MENU_ITEM_GROUP as plain mutable
 * fields. TenantNavMenuItem refers to it by groupId and loads it through getGroup. The group holds
 * no list of its items and no session, so it cannot reach them itself.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_NAV_MENU_ITEM_GROUP".
 */
public class TenantNavMenuItemGroup {

    private Long id;
    private Long tenantId;
    private String name;
    private String groupColor;
    /**
     * Integer rather than int, so a group built with the empty or id-only constructor has null
     * here, and any sort by this value must handle null.
     */
    private Integer sortOrder;

    public TenantNavMenuItemGroup() {
    }

    public TenantNavMenuItemGroup(Long id) {
        this.id = id;
    }

    public TenantNavMenuItemGroup(Long id, Long tenantId, String name, String groupColor, Integer sortOrder) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.groupColor = groupColor;
        this.sortOrder = sortOrder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupColor() {
        return groupColor;
    }

    public void setGroupColor(String groupColor) {
        this.groupColor = groupColor;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

}
