/*
 * Holds one tag row as plain fields: three Long values and two Strings. Each value is set through
 * a constructor or a setter and read back unchanged by its getter, with no checks or derived
 * values.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_TAG".
 */
public class TenantTag {

    /**
     * Boxed so that null can stand for a row not yet given a key. The one-argument constructor
     * fills only this field and leaves the other four null.
     */
    private Long id;
    private Long tenantId;
    private Long groupId;
    private String name;
    private String sortLabel;

    public TenantTag() {
    }

    public TenantTag(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name, so callers must pass the values in
     * exactly this order.
     */
    public TenantTag(Long id, Long tenantId, Long groupId, String name, String sortLabel) {
        this.id = id;
        this.tenantId = tenantId;
        this.groupId = groupId;
        this.name = name;
        this.sortLabel = sortLabel;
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

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLabel() {
        return sortLabel;
    }

    public void setSortLabel(String sortLabel) {
        this.sortLabel = sortLabel;
    }

}
