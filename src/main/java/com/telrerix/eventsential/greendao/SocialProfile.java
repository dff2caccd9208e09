/*
 * Holds one social profile row for a user within an event: names, title, company, picture url, an
 * email hash and a messaging flag. Its id is a String, not a Long, and the single-argument
 * constructor takes that id. There is no behavior beyond constructors and accessors.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SOCIAL_PROFILE".
 */
public class SocialProfile {

    private String id;
    private Long eventId;
    private String userId;
    private String type;
    private String givenName;
    private String familyName;
    private String title;
    private String company;
    /**
     * This class neither computes nor checks the hash, so whatever string is set is what gets
     * stored.
     */
    private String emailHash;
    private String pictureUrl;
    /**
     * SocialParticipation also has a messagingOption field; the two are separate values, and
     * nothing here keeps them in step.
     */
    private Boolean messagingOption;

    public SocialProfile() {
    }

    public SocialProfile(String id) {
        this.id = id;
    }

    /**
     * There are eleven arguments in field order, most of them Strings. givenName and familyName
     * are adjacent, so swapping them compiles and stores the names in the wrong columns.
     */
    public SocialProfile(String id, Long eventId, String userId, String type, String givenName, String familyName, String title, String company, String emailHash, String pictureUrl, Boolean messagingOption) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
        this.type = type;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.company = company;
        this.emailHash = emailHash;
        this.pictureUrl = pictureUrl;
        this.messagingOption = messagingOption;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmailHash() {
        return emailHash;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Boolean getMessagingOption() {
        return messagingOption;
    }

    public void setMessagingOption(Boolean messagingOption) {
        this.messagingOption = messagingOption;
    }

}
