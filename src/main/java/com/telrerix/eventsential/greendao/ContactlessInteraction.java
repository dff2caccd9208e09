/*
 * Holds one contactless interaction row for an event. It stores a String key, an activeItemId, and
 * the other party as a user id, an item id and an email hash, along with a type, medium, label,
 * notes, occurrence time, status, edit-start time and version. Accessors each read or write one
 * field with no checks, every field may be null, and the full constructor takes its fourteen
 * arguments in field order.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "CONTACTLESS_INTERACTION".
 */
public class ContactlessInteraction {

    /**
     * Unlike the Long keys of Alert and Appointment, this key is a String, and the one-argument
     * constructor takes it as one.
     */
    private String id;
    private Long eventId;
    /**
     * activeItemId is a Long while otherItemId is a String, so values can't be passed between them
     * without conversion.
     */
    private Long activeItemId;
    private String otherUserId;
    private String otherItemId;
    /**
     * Stored exactly as set; this class computes no hash itself.
     */
    private String otherEmailHash;
    /**
     * type, medium and status are free-form Strings; any value, null included, is accepted.
     */
    private String type;
    private String medium;
    private String label;
    private String notes;
    private java.util.Date occurredOn;
    private String status;
    /**
     * startedEditingOn and occurredOn are independent Dates; setting one leaves the other as it
     * was.
     */
    private java.util.Date startedEditingOn;
    /**
     * A String version, compared or parsed by nothing in this class.
     */
    private String version;

    public ContactlessInteraction() {
    }

    public ContactlessInteraction(String id) {
        this.id = id;
    }

    /**
     * Stores each argument in its field in declaration order; Dates are kept by reference, not
     * copied.
     */
    public ContactlessInteraction(String id, Long eventId, Long activeItemId, String otherUserId, String otherItemId, String otherEmailHash, String type, String medium, String label, String notes, java.util.Date occurredOn, String status, java.util.Date startedEditingOn, String version) {
        this.id = id;
        this.eventId = eventId;
        this.activeItemId = activeItemId;
        this.otherUserId = otherUserId;
        this.otherItemId = otherItemId;
        this.otherEmailHash = otherEmailHash;
        this.type = type;
        this.medium = medium;
        this.label = label;
        this.notes = notes;
        this.occurredOn = occurredOn;
        this.status = status;
        this.startedEditingOn = startedEditingOn;
        this.version = version;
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

    public Long getActiveItemId() {
        return activeItemId;
    }

    public void setActiveItemId(Long activeItemId) {
        this.activeItemId = activeItemId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getOtherItemId() {
        return otherItemId;
    }

    public void setOtherItemId(String otherItemId) {
        this.otherItemId = otherItemId;
    }

    public String getOtherEmailHash() {
        return otherEmailHash;
    }

    public void setOtherEmailHash(String otherEmailHash) {
        this.otherEmailHash = otherEmailHash;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public java.util.Date getOccurredOn() {
        return occurredOn;
    }

    public void setOccurredOn(java.util.Date occurredOn) {
        this.occurredOn = occurredOn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public java.util.Date getStartedEditingOn() {
        return startedEditingOn;
    }

    public void setStartedEditingOn(java.util.Date startedEditingOn) {
        this.startedEditingOn = startedEditingOn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
