/*
 * Holds one directory entry for an event: names, title, organization, contact details, picture and
 * website links, a bio, two custom text slots, alternate ids, a messaging option, a version string
 * and an update time. Unlike the numeric keys of the neighbouring records, the id here is a
 * String. Values pass straight through the constructors, setters and getters with no parsing or
 * validation. Every field may therefore be null, and the class enforces nothing between related
 * fields such as emailAddress and emailHash.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EVENT_DIRECTORY_ENTRY".
 */
public class EventDirectoryEntry {

    /**
     * The one-argument constructor sets only this key and leaves eventId and all other fields
     * null. Code reading fields from such an object must allow for null.
     */
    private String id;
    private Long eventId;
    private String type;
    private String givenName;
    private String familyName;
    private String title;
    private String organization;
    private String emailAddress;
    private String emailHash;
    /**
     * A Boolean object rather than boolean, so there are three states. Null means never set, and
     * the class treats null as neither true nor false.
     */
    private Boolean hideEmail;
    private String phoneNumber;
    private String websiteUrl;
    private String pictureUrl;
    private String bio;
    private String custom1;
    private String custom2;
    /**
     * Kept as one String exactly as given; nothing in this class splits or parses it.
     */
    private String alternateIds;
    private Boolean messagingOption;
    /**
     * Kept as a String that this class never compares or changes. Setting other fields leaves it
     * as it was.
     */
    private String version;
    /**
     * The Date reference is stored and returned unchanged, so mutating the Date object passed in
     * also changes what getUpdatedOn reports.
     */
    private java.util.Date updatedOn;

    public EventDirectoryEntry() {
    }

    public EventDirectoryEntry(String id) {
        this.id = id;
    }

    /**
     * Assigns every argument to the field of the same name. Many neighbouring parameters share the
     * type String, so swapping two arguments compiles but stores values in the wrong fields.
     */
    public EventDirectoryEntry(String id, Long eventId, String type, String givenName, String familyName, String title, String organization, String emailAddress, String emailHash, Boolean hideEmail, String phoneNumber, String websiteUrl, String pictureUrl, String bio, String custom1, String custom2, String alternateIds, Boolean messagingOption, String version, java.util.Date updatedOn) {
        this.id = id;
        this.eventId = eventId;
        this.type = type;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.organization = organization;
        this.emailAddress = emailAddress;
        this.emailHash = emailHash;
        this.hideEmail = hideEmail;
        this.phoneNumber = phoneNumber;
        this.websiteUrl = websiteUrl;
        this.pictureUrl = pictureUrl;
        this.bio = bio;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.alternateIds = alternateIds;
        this.messagingOption = messagingOption;
        this.version = version;
        this.updatedOn = updatedOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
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

    public Boolean getHideEmail() {
        return hideEmail;
    }

    public void setHideEmail(Boolean hideEmail) {
        this.hideEmail = hideEmail;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getAlternateIds() {
        return alternateIds;
    }

    public void setAlternateIds(String alternateIds) {
        this.alternateIds = alternateIds;
    }

    public Boolean getMessagingOption() {
        return messagingOption;
    }

    public void setMessagingOption(Boolean messagingOption) {
        this.messagingOption = messagingOption;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public java.util.Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(java.util.Date updatedOn) {
        this.updatedOn = updatedOn;
    }

}
