/*
 * Holds one resource row of TENANT_RESOURCE as plain mutable fields, built through an empty, an
 * id-only or a full constructor. Each getter returns its field as stored and each setter
 * overwrites it, so no field is validated and any may be null. associatedAssetUrl is kept as a
 * String and is never parsed here.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_RESOURCE".
 */
public class TenantResource {

    private Long id;
    private Long tenantId;
    private String name;
    private String aboutContent;
    private String associatedAssetUrl;
    private Boolean isGateway;
    /**
     * Null until set; Boolean.TRUE.equals(getIsActive()) reads an unset value as false without an
     * unboxing exception.
     */
    private Boolean isActive;

    public TenantResource() {
    }

    public TenantResource(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; name, aboutContent and associatedAssetUrl are all String, and
     * isGateway and isActive are both Boolean, so swapping neighbours compiles silently.
     */
    public TenantResource(Long id, Long tenantId, String name, String aboutContent, String associatedAssetUrl, Boolean isGateway, Boolean isActive) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.aboutContent = aboutContent;
        this.associatedAssetUrl = associatedAssetUrl;
        this.isGateway = isGateway;
        this.isActive = isActive;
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

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getAssociatedAssetUrl() {
        return associatedAssetUrl;
    }

    public void setAssociatedAssetUrl(String associatedAssetUrl) {
        this.associatedAssetUrl = associatedAssetUrl;
    }

    public Boolean getIsGateway() {
        return isGateway;
    }

    public void setIsGateway(Boolean isGateway) {
        this.isGateway = isGateway;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
