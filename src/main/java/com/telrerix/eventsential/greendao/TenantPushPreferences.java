/*
 * Holds a tenant's two push notification switches as a TENANT_PUSH_PREFERENCES row. Unlike the
 * other entities here it has no separate id: tenantId is the only key, and the one-argument
 * constructor sets it.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_PUSH_PREFERENCES".
 */
public class TenantPushPreferences {

    private Long tenantId;
    /**
     * Both switches are Boolean and start null, so an unset preference is distinct from false and
     * must be handled before unboxing.
     */
    private Boolean announcements;
    private Boolean privateMessages;

    public TenantPushPreferences() {
    }

    public TenantPushPreferences(Long tenantId) {
        this.tenantId = tenantId;
    }

    public TenantPushPreferences(Long tenantId, Boolean announcements, Boolean privateMessages) {
        this.tenantId = tenantId;
        this.announcements = announcements;
        this.privateMessages = privateMessages;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(Boolean announcements) {
        this.announcements = announcements;
    }

    public Boolean getPrivateMessages() {
        return privateMessages;
    }

    public void setPrivateMessages(Boolean privateMessages) {
        this.privateMessages = privateMessages;
    }

}
