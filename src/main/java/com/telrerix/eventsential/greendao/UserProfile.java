/*
 * Holds one row of the USER_PROFILE table as a mutable bean of thirteen String fields, with a
 * String id where the other entities here use a Long. No method validates or derives anything.
 * Name is stored apart from givenName and familyName, and emailHash apart from emailAddress, so
 * nothing here keeps either pair in step. Each field can be null and is returned exactly as it was
 * set.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "USER_PROFILE".
 */
public class UserProfile {

    /**
     * String key. The one-argument constructor sets only this field and leaves the rest null.
     */
    private String id;
    private String name;
    private String givenName;
    private String familyName;
    private String title;
    private String company;
    private String emailAddress;
    private String emailHash;
    private String phoneNumber;
    private String websiteUrl;
    private String displayPictureUrl;
    private String bio;
    /**
     * Kept as an opaque String; nothing here compares, parses or orders versions.
     */
    private String version;

    public UserProfile() {
    }

    public UserProfile(String id) {
        this.id = id;
    }

    /**
     * All thirteen parameters are Strings in declaration order, so the compiler cannot catch two
     * swapped arguments. Callers must match the order exactly.
     */
    public UserProfile(String id, String name, String givenName, String familyName, String title, String company, String emailAddress, String emailHash, String phoneNumber, String websiteUrl, String displayPictureUrl, String bio, String version) {
        this.id = id;
        this.name = name;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.company = company;
        this.emailAddress = emailAddress;
        this.emailHash = emailHash;
        this.phoneNumber = phoneNumber;
        this.websiteUrl = websiteUrl;
        this.displayPictureUrl = displayPictureUrl;
        this.bio = bio;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailHash() {
        return emailHash;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getDisplayPictureUrl() {
        return displayPictureUrl;
    }

    public void setDisplayPictureUrl(String displayPictureUrl) {
        this.displayPictureUrl = displayPictureUrl;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
