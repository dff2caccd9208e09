/*
 * Represents one stored record of eleven private fields as a mutable object. Its three
 * constructors set no fields, only the key, or all of them. Getters and setters each read or
 * assign one field directly with no checks. Flags are Boolean wrappers and text values are
 * Strings, so each can be null independently. No field is derived from another here.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "IDENTITY_SOURCE".
 */
public class IdentitySource {

    /**
     * The key field is named sourceId, so its accessors are getSourceId and setSourceId rather
     * than getId and setId.
     */
    private Long sourceId;
    private Long tenantId;
    private String authenticationMethod;
    /**
     * Boolean wrapper, so it can be true, false or null. A null read and unboxed to boolean throws
     * NullPointerException.
     */
    private Boolean supportsAuthentication;
    private Boolean supportsEmailLookup;
    /**
     * This and the five fields after it are consecutive Strings that are set only through their
     * setters or the full constructor; none is computed from another.
     */
    private String emailInstructions;
    private String profileCardTitle;
    private String profileDescription;
    private String cardDescriptionLinked;
    private String cardDescriptionUnlinked;
    private String editProfileUrl;

    public IdentitySource() {
    }

    public IdentitySource(Long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Eleven positional parameters in field order. Two Booleans are adjacent, and six Strings
     * follow emailInstructions in a row, so transposed arguments compile without error and are
     * stored in the wrong fields.
     */
    public IdentitySource(Long sourceId, Long tenantId, String authenticationMethod, Boolean supportsAuthentication, Boolean supportsEmailLookup, String emailInstructions, String profileCardTitle, String profileDescription, String cardDescriptionLinked, String cardDescriptionUnlinked, String editProfileUrl) {
        this.sourceId = sourceId;
        this.tenantId = tenantId;
        this.authenticationMethod = authenticationMethod;
        this.supportsAuthentication = supportsAuthentication;
        this.supportsEmailLookup = supportsEmailLookup;
        this.emailInstructions = emailInstructions;
        this.profileCardTitle = profileCardTitle;
        this.profileDescription = profileDescription;
        this.cardDescriptionLinked = cardDescriptionLinked;
        this.cardDescriptionUnlinked = cardDescriptionUnlinked;
        this.editProfileUrl = editProfileUrl;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(String authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    /**
     * Returns the wrapper as stored; callers that branch on it need to handle null themselves.
     */
    public Boolean getSupportsAuthentication() {
        return supportsAuthentication;
    }

    public void setSupportsAuthentication(Boolean supportsAuthentication) {
        this.supportsAuthentication = supportsAuthentication;
    }

    public Boolean getSupportsEmailLookup() {
        return supportsEmailLookup;
    }

    public void setSupportsEmailLookup(Boolean supportsEmailLookup) {
        this.supportsEmailLookup = supportsEmailLookup;
    }

    public String getEmailInstructions() {
        return emailInstructions;
    }

    public void setEmailInstructions(String emailInstructions) {
        this.emailInstructions = emailInstructions;
    }

    public String getProfileCardTitle() {
        return profileCardTitle;
    }

    public void setProfileCardTitle(String profileCardTitle) {
        this.profileCardTitle = profileCardTitle;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
    }

    public String getCardDescriptionLinked() {
        return cardDescriptionLinked;
    }

    public void setCardDescriptionLinked(String cardDescriptionLinked) {
        this.cardDescriptionLinked = cardDescriptionLinked;
    }

    public String getCardDescriptionUnlinked() {
        return cardDescriptionUnlinked;
    }

    public void setCardDescriptionUnlinked(String cardDescriptionUnlinked) {
        this.cardDescriptionUnlinked = cardDescriptionUnlinked;
    }

    /**
     * The URL is returned as the plain String that was set; nothing here parses or validates it.
     */
    public String getEditProfileUrl() {
        return editProfileUrl;
    }

    /**
     * Accepts any String including null or empty, replacing the previous value without checks.
     */
    public void setEditProfileUrl(String editProfileUrl) {
        this.editProfileUrl = editProfileUrl;
    }

}
