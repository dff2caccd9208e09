/*
 * Holds one social profile row of TENANT_SOCIAL_PROFILE as plain mutable fields, with empty,
 * id-only and full constructors. Each getter returns its field and each setter overwrites it
 * without checks, so any field may be null. The profile carries two identifiers: id is the Long
 * row key, while userId is a separate String that nothing here ties to it.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TENANT_SOCIAL_PROFILE".
 */
public class TenantSocialProfile {

    private Long id;
    private Long tenantId;
    private String userId;
    private String givenName;
    private String familyName;
    private String title;
    private String company;
    private String pictureUrl;
    /**
     * setEmailHash stores the string exactly as given; nothing in this class computes or checks a
     * hash.
     */
    private String emailHash;
    /**
     * This flag and the two after it are Boolean, so null stands apart from false and must be
     * checked before unboxing.
     */
    private Boolean messagingOption;
    private Boolean isFavorite;
    private Boolean isKnownContact;
    private java.util.Date lastViewedConversation;

    public TenantSocialProfile() {
    }

    public TenantSocialProfile(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; the seven consecutive String parameters from userId to
     * emailHash mean that swapped values, such as givenName and familyName, compile silently.
     */
    public TenantSocialProfile(Long id, Long tenantId, String userId, String givenName, String familyName, String title, String company, String pictureUrl, String emailHash, Boolean messagingOption, Boolean isFavorite, Boolean isKnownContact, java.util.Date lastViewedConversation) {
        this.id = id;
        this.tenantId = tenantId;
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.company = company;
        this.pictureUrl = pictureUrl;
        this.emailHash = emailHash;
        this.messagingOption = messagingOption;
        this.isFavorite = isFavorite;
        this.isKnownContact = isKnownContact;
        this.lastViewedConversation = lastViewedConversation;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getEmailHash() {
        return emailHash;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }

    public Boolean getMessagingOption() {
        return messagingOption;
    }

    public void setMessagingOption(Boolean messagingOption) {
        this.messagingOption = messagingOption;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsKnownContact() {
        return isKnownContact;
    }

    public void setIsKnownContact(Boolean isKnownContact) {
        this.isKnownContact = isKnownContact;
    }

    public java.util.Date getLastViewedConversation() {
        // Returns the stored Date instance, so changing the returned object changes this profile.
        return lastViewedConversation;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that object show
     * through here too.
     */
    public void setLastViewedConversation(java.util.Date lastViewedConversation) {
        this.lastViewedConversation = lastViewedConversation;
    }

}
