/*
 * Holds one row of social settings: approval, directory, messaging and show-email flags plus a
 * version string. The single-argument constructor takes eventId, the only id field, so each object
 * stands for one event's settings. There is no behavior beyond constructors and accessors.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SOCIAL_PARTICIPATION".
 */
public class SocialParticipation {

    private Long eventId;
    /**
     * The flags are Boolean wrappers left null when unset. Unboxing a null flag into a boolean
     * throws NullPointerException, so test for null or use Boolean.TRUE.equals.
     */
    private Boolean isApproved;
    private Boolean directoryOption;
    private Boolean messagingOption;
    private Boolean showEmail;
    /**
     * The version is kept as opaque text; nothing here parses or compares it.
     */
    private String version;

    public SocialParticipation() {
    }

    public SocialParticipation(Long eventId) {
        this.eventId = eventId;
    }

    public SocialParticipation(Long eventId, Boolean isApproved, Boolean directoryOption, Boolean messagingOption, Boolean showEmail, String version) {
        this.eventId = eventId;
        this.isApproved = isApproved;
        this.directoryOption = directoryOption;
        this.messagingOption = messagingOption;
        this.showEmail = showEmail;
        this.version = version;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Boolean getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        this.isApproved = isApproved;
    }

    public Boolean getDirectoryOption() {
        return directoryOption;
    }

    public void setDirectoryOption(Boolean directoryOption) {
        this.directoryOption = directoryOption;
    }

    public Boolean getMessagingOption() {
        return messagingOption;
    }

    public void setMessagingOption(Boolean messagingOption) {
        this.messagingOption = messagingOption;
    }

    public Boolean getShowEmail() {
        return showEmail;
    }

    public void setShowEmail(Boolean showEmail) {
        this.showEmail = showEmail;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
