/*
 * Records one shortcut to a navigation menu item as a TENANT_NAV_MENU_ITEM_SHORTCUT row.
 * tenantNavMenuItemId is a bare id with no relationship getter, so the item must be loaded
 * separately. Nothing here checks that the item exists or shares this tenantId.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_NAV_MENU_ITEM_SHORTCUT".
 */
public class TenantNavMenuItemShortcut {

    private Long id;
    private Long tenantId;
    private Long tenantNavMenuItemId;
    /**
     * Null unless set, so callers that order shortcuts must decide where null values fall.
     */
    private Integer sortOrder;

    public TenantNavMenuItemShortcut() {
    }

    public TenantNavMenuItemShortcut(Long id) {
        this.id = id;
    }

    public TenantNavMenuItemShortcut(Long id, Long tenantId, Long tenantNavMenuItemId, Integer sortOrder) {
        this.id = id;
        this.tenantId = tenantId;
        this.tenantNavMenuItemId = tenantNavMenuItemId;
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

    public Long getTenantNavMenuItemId() {
        return tenantNavMenuItemId;
    }

    public void setTenantNavMenuItemId(Long tenantNavMenuItemId) {
        this.tenantNavMenuItemId = tenantNavMenuItemId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

}
