/*
 * Keeps one stored record of eight private fields in a mutable object. It has three constructors
 * and a getter and setter per field that only read or assign it. Nothing is validated, and any
 * field may be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "ORG_EXTERNAL_IDENTITY".
 */
public class OrgExternalIdentity {

    /**
     * String key, so the one-argument constructor takes a String.
     */
    private String id;
    private Long tenantId;
    /**
     * Long, the same type as the sourceId key of IdentitySource. Nothing here checks that a
     * matching record exists.
     */
    private Long sourceId;
    private String externalKey;
    private String authIdentifier;
    private String emailAddress;
    private String linkMethod;
    private Boolean isActive;

    public OrgExternalIdentity() {
    }

    public OrgExternalIdentity(String id) {
        this.id = id;
    }

    /**
     * Eight positional parameters in field order. tenantId and sourceId are adjacent Longs, and
     * four Strings run from externalKey to linkMethod, so transposed arguments compile silently.
     */
    public OrgExternalIdentity(String id, Long tenantId, Long sourceId, String externalKey, String authIdentifier, String emailAddress, String linkMethod, Boolean isActive) {
        this.id = id;
        this.tenantId = tenantId;
        this.sourceId = sourceId;
        this.externalKey = externalKey;
        this.authIdentifier = authIdentifier;
        this.emailAddress = emailAddress;
        this.linkMethod = linkMethod;
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }

    public String getAuthIdentifier() {
        return authIdentifier;
    }

    public void setAuthIdentifier(String authIdentifier) {
        this.authIdentifier = authIdentifier;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getLinkMethod() {
        return linkMethod;
    }

    public void setLinkMethod(String linkMethod) {
        this.linkMethod = linkMethod;
    }

    /**
     * Returns the stored wrapper; a null unboxed into boolean throws NullPointerException.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
