/*
 * Holds one row of the USER_ROLE table: a Long id, Long tenantId and eventId, and a String roleId,
 * all nullable and set through constructors or setters.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "USER_ROLE".
 */
public class UserRole {

    private Long id;
    private Long tenantId;
    private Long eventId;
    private String roleId;

    public UserRole() {
    }

    public UserRole(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in declaration order. roleId is a String while the other three are Long.
     */
    public UserRole(Long id, Long tenantId, Long eventId, String roleId) {
        this.id = id;
        this.tenantId = tenantId;
        this.eventId = eventId;
        this.roleId = roleId;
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

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

}
