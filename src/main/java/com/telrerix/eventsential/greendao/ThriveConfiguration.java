/*
 * Holds one configuration row keyed by tenant id rather than by a separate id. It carries four URL
 * Strings, a client id String, a welcome text String and one Boolean flag, each set and read back
 * unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_CONFIGURATION".
 */
public class ThriveConfiguration {

    /**
     * The only key-like field. The one-argument constructor fills it alone, so every other field
     * starts as null.
     */
    private Long tenantId;
    /**
     * The URL fields are plain Strings with no parsing or format check, so any text, including
     * empty or null, is kept as given.
     */
    private String communitySiteUrl;
    private String communityGuidelinesUrl;
    private String privacyPolicyUrl;
    private String termsAndConditionsUrl;
    private String oidcClientId;
    private String welcomeText;
    /**
     * A boxed Boolean, so it may be null as well as true or false. Unboxing it while it is null
     * throws NullPointerException.
     */
    private Boolean suppressEngagefullyLogin;

    public ThriveConfiguration() {
    }

    public ThriveConfiguration(Long tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Six of the eight parameters are consecutive Strings, so passing them in the wrong order
     * still compiles but stores each value under the wrong field.
     */
    public ThriveConfiguration(Long tenantId, String communitySiteUrl, String communityGuidelinesUrl, String privacyPolicyUrl, String termsAndConditionsUrl, String oidcClientId, String welcomeText, Boolean suppressEngagefullyLogin) {
        this.tenantId = tenantId;
        this.communitySiteUrl = communitySiteUrl;
        this.communityGuidelinesUrl = communityGuidelinesUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.termsAndConditionsUrl = termsAndConditionsUrl;
        this.oidcClientId = oidcClientId;
        this.welcomeText = welcomeText;
        this.suppressEngagefullyLogin = suppressEngagefullyLogin;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getCommunitySiteUrl() {
        return communitySiteUrl;
    }

    public void setCommunitySiteUrl(String communitySiteUrl) {
        this.communitySiteUrl = communitySiteUrl;
    }

    public String getCommunityGuidelinesUrl() {
        return communityGuidelinesUrl;
    }

    public void setCommunityGuidelinesUrl(String communityGuidelinesUrl) {
        this.communityGuidelinesUrl = communityGuidelinesUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getOidcClientId() {
        return oidcClientId;
    }

    public void setOidcClientId(String oidcClientId) {
        this.oidcClientId = oidcClientId;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public Boolean getSuppressEngagefullyLogin() {
        return suppressEngagefullyLogin;
    }

    public void setSuppressEngagefullyLogin(Boolean suppressEngagefullyLogin) {
        this.suppressEngagefullyLogin = suppressEngagefullyLogin;
    }

}
