/*
 * Holds one bag item record tied to an event: a numeric id, links to an event and a bag item, text
 * fields, references to another item, user and email hash, an added-on time and two flags. Each
 * field is set through the constructors or a setter and read back through its getter, with no
 * checks, conversions or defaults, so any field can be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EVENT_BAG_ITEM".
 */
public class EventBagItem {

    /**
     * A Long object rather than long, so a record built with the no-argument constructor has a
     * null id until one is set. The one-argument constructor sets only this field.
     */
    private Long id;
    private Long eventId;
    private Long bagItemId;
    private String type;
    private String name;
    private String content;
    private String notes;
    private Long otherItemId;
    private String otherUserId;
    private String otherEmailHash;
    /**
     * The Date reference is stored and returned as given. A caller that changes that Date object
     * after setting it also changes the value this record reports.
     */
    private java.util.Date addedOn;
    /**
     * Both flags are Boolean objects, so each has three states: true, false, and null when never
     * set. A caller unboxing a null flag into boolean gets a NullPointerException.
     */
    private Boolean isModified;
    private Boolean isActive;

    public EventBagItem() {
    }

    public EventBagItem(Long id) {
        this.id = id;
    }

    public EventBagItem(Long id, Long eventId, Long bagItemId, String type, String name, String content, String notes, Long otherItemId, String otherUserId, String otherEmailHash, java.util.Date addedOn, Boolean isModified, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.bagItemId = bagItemId;
        this.type = type;
        this.name = name;
        this.content = content;
        this.notes = notes;
        this.otherItemId = otherItemId;
        this.otherUserId = otherUserId;
        this.otherEmailHash = otherEmailHash;
        this.addedOn = addedOn;
        this.isModified = isModified;
        this.isActive = isActive;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getBagItemId() {
        return bagItemId;
    }

    public void setBagItemId(Long bagItemId) {
        this.bagItemId = bagItemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getOtherItemId() {
        return otherItemId;
    }

    public void setOtherItemId(Long otherItemId) {
        this.otherItemId = otherItemId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getOtherEmailHash() {
        return otherEmailHash;
    }

    public void setOtherEmailHash(String otherEmailHash) {
        this.otherEmailHash = otherEmailHash;
    }

    public java.util.Date getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(java.util.Date addedOn) {
        this.addedOn = addedOn;
    }

    public Boolean getIsModified() {
        return isModified;
    }

    public void setIsModified(Boolean isModified) {
        this.isModified = isModified;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
