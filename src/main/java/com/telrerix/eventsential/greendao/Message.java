/*
 * Keeps one stored record of nine private fields on a mutable object. There are three constructors
 * and one getter and setter per field, each reading or assigning its field with no checks. Fields
 * are boxed types, Strings and a java.util.Date, and any of them may be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    /**
     * String key, so the one-argument constructor takes a String.
     */
    private String id;
    private String otherPartyId;
    private Long tenantId;
    private Long eventId;
    private Boolean isOutgoing;
    private String content;
    /**
     * Holds the Date reference it was given. Because the assignment keeps that same object,
     * changes a caller makes to it later are visible through getSentOn.
     */
    private java.util.Date sentOn;
    /**
     * Set independently of sentOn; nothing in this class keeps the two time values in agreement.
     */
    private Long timestamp;
    private Boolean isRead;

    public Message() {
    }

    public Message(String id) {
        this.id = id;
    }

    /**
     * Nine positional parameters in field order. tenantId and eventId are adjacent Longs, so
     * swapping them compiles silently.
     */
    public Message(String id, String otherPartyId, Long tenantId, Long eventId, Boolean isOutgoing, String content, java.util.Date sentOn, Long timestamp, Boolean isRead) {
        this.id = id;
        this.otherPartyId = otherPartyId;
        this.tenantId = tenantId;
        this.eventId = eventId;
        this.isOutgoing = isOutgoing;
        this.content = content;
        this.sentOn = sentOn;
        this.timestamp = timestamp;
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOtherPartyId() {
        return otherPartyId;
    }

    public void setOtherPartyId(String otherPartyId) {
        this.otherPartyId = otherPartyId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Boolean getIsOutgoing() {
        return isOutgoing;
    }

    public void setIsOutgoing(Boolean isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getSentOn() {
        return sentOn;
    }

    /**
     * Assigns the reference directly, the same way the full constructor does.
     */
    public void setSentOn(java.util.Date sentOn) {
        this.sentOn = sentOn;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

}
