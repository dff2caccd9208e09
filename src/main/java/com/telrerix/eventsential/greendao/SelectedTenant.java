/*
 * Stores per-tenant state as a row keyed by tenantId: an active flag, an update time, a modified
 * flag and whether widget onboarding has been shown. It is a plain holder. Nothing here sets
 * updatedOn or isModified on change, so callers must keep those in step themselves.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SELECTED_TENANT".
 */
public class SelectedTenant {

    private Long tenantId;
    private Boolean isActive;
    /**
     * The constructor, getter and setter pass this mutable Date by reference without copying it,
     * so changing the passed object afterwards also changes this row's value.
     */
    private java.util.Date updatedOn;
    /**
     * These flags are Boolean wrappers, so an unset flag reads as null, and unboxing it into a
     * boolean throws NullPointerException.
     */
    private Boolean isModified;
    private Boolean hasShownWidgetOnboarding;

    public SelectedTenant() {
    }

    public SelectedTenant(Long tenantId) {
        this.tenantId = tenantId;
    }

    public SelectedTenant(Long tenantId, Boolean isActive, java.util.Date updatedOn, Boolean isModified, Boolean hasShownWidgetOnboarding) {
        this.tenantId = tenantId;
        this.isActive = isActive;
        this.updatedOn = updatedOn;
        this.isModified = isModified;
        this.hasShownWidgetOnboarding = hasShownWidgetOnboarding;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public java.util.Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(java.util.Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Boolean getIsModified() {
        return isModified;
    }

    public void setIsModified(Boolean isModified) {
        this.isModified = isModified;
    }

    public Boolean getHasShownWidgetOnboarding() {
        return hasShownWidgetOnboarding;
    }

    public void setHasShownWidgetOnboarding(Boolean hasShownWidgetOnboarding) {
        this.hasShownWidgetOnboarding = hasShownWidgetOnboarding;
    }

}
