/*
 * Holds one row of the USER_EXTERNAL_IDENTITY table as a mutable bean: a Long id plus five string
 * fields (provider, name, externalName, auth and profileUrl). Each is nullable and stored as
 * given, with no validation.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "USER_EXTERNAL_IDENTITY".
 */
public class UserExternalIdentity {

    /**
     * Long rather than long, so an unsaved entity can hold null here.
     */
    private Long id;
    private String provider;
    private String name;
    private String externalName;
    private String auth;
    private String profileUrl;

    public UserExternalIdentity() {
    }

    public UserExternalIdentity(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in declaration order. Five of the parameters are Strings, so swapped
     * arguments still compile and silently end up in the wrong fields.
     */
    public UserExternalIdentity(Long id, String provider, String name, String externalName, String auth, String profileUrl) {
        this.id = id;
        this.provider = provider;
        this.name = name;
        this.externalName = externalName;
        this.auth = auth;
        this.profileUrl = profileUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

}
