/*
 * Holds, for one event id, two Boolean settings named for announcements and private messages.
 * Values go in through the constructors or setters and come back unchanged through the getters.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EVENT_PUSH_PREFERENCES".
 */
public class EventPushPreferences {

    private Long eventId;
    /**
     * These are Boolean objects, so each setting can be null as well as true or false. The
     * one-argument constructor leaves both null.
     */
    private Boolean announcements;
    private Boolean privateMessages;

    public EventPushPreferences() {
    }

    public EventPushPreferences(Long eventId) {
        this.eventId = eventId;
    }

    public EventPushPreferences(Long eventId, Boolean announcements, Boolean privateMessages) {
        this.eventId = eventId;
        this.announcements = announcements;
        this.privateMessages = privateMessages;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Boolean getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(Boolean announcements) {
        this.announcements = announcements;
    }

    public Boolean getPrivateMessages() {
        return privateMessages;
    }

    public void setPrivateMessages(Boolean privateMessages) {
        this.privateMessages = privateMessages;
    }

}
