/*
 * Links one custom list item to one tenant tag by their ids, one TENANT_CUSTOM_LIST_ITEM_TAG row
 * per pair. Both ids are bare Long values with no relationship getter, so the item and the tag
 * must be loaded separately. Nothing here rejects a null id or the same pair stored twice.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_CUSTOM_LIST_ITEM_TAG".
 */
public class TenantCustomListItemTag {

    private Long id;
    private Long customListItemId;
    private Long tenantTagId;

    public TenantCustomListItemTag() {
    }

    public TenantCustomListItemTag(Long id) {
        this.id = id;
    }

    public TenantCustomListItemTag(Long id, Long customListItemId, Long tenantTagId) {
        this.id = id;
        this.customListItemId = customListItemId;
        this.tenantTagId = tenantTagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomListItemId() {
        return customListItemId;
    }

    public void setCustomListItemId(Long customListItemId) {
        this.customListItemId = customListItemId;
    }

    public Long getTenantTagId() {
        return tenantTagId;
    }

    public void setTenantTagId(Long tenantTagId) {
        this.tenantTagId = tenantTagId;
    }

}
