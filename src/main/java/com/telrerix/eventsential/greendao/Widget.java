/*
 * Holds one row of the WIDGET table with only a Long id and a Long tenantId. Both are nullable and
 * are set through the constructors or setters.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "WIDGET".
 */
public class Widget {

    private Long id;
    private Long tenantId;

    public Widget() {
    }

    public Widget(Long id) {
        this.id = id;
    }

    public Widget(Long id, Long tenantId) {
        this.id = id;
        this.tenantId = tenantId;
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

}
