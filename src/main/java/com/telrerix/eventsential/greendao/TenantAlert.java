/*
 * Holds one alert row of the TENANT_ALERT table as plain mutable fields, with an empty, an id-only
 * and a full constructor. Each method only reads or writes one field, so nothing is validated and
 * any field may be null. That includes the Boolean flags, which callers must null-check before
 * unboxing.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_ALERT".
 */
public class TenantAlert {

    private Long id;
    private Long tenantId;
    private String title;
    private String content;
    /**
     * Kept apart from timestamp; setting one never updates the other, so code that writes one must
     * also write the other if the two are meant to agree.
     */
    private java.util.Date datestamp;
    private Long timestamp;
    private Boolean isUrgent;
    private String accessRequirements;
    /**
     * Null until set by setSeen or the full constructor; Boolean.TRUE.equals(getSeen()) reads an
     * unset value as false without an unboxing exception.
     */
    private Boolean seen;
    private Boolean isActive;
    private String url;

    public TenantAlert() {
    }

    public TenantAlert(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; title, content, accessRequirements and url are all String, so
     * swapping two of them compiles without error.
     */
    public TenantAlert(Long id, Long tenantId, String title, String content, java.util.Date datestamp, Long timestamp, Boolean isUrgent, String accessRequirements, Boolean seen, Boolean isActive, String url) {
        this.id = id;
        this.tenantId = tenantId;
        this.title = title;
        this.content = content;
        this.datestamp = datestamp;
        this.timestamp = timestamp;
        this.isUrgent = isUrgent;
        this.accessRequirements = accessRequirements;
        this.seen = seen;
        this.isActive = isActive;
        this.url = url;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDatestamp() {
        // Returns the stored Date object itself, so changing the returned value changes this
        // alert.
        return datestamp;
    }

    public void setDatestamp(java.util.Date datestamp) {
        this.datestamp = datestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(Boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getAccessRequirements() {
        return accessRequirements;
    }

    public void setAccessRequirements(String accessRequirements) {
        this.accessRequirements = accessRequirements;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
