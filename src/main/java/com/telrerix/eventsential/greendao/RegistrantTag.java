/*
 * Holds one row that links a text entry id and an event id to a tag id. It has no behavior beyond
 * constructors and accessors. Every field is a nullable wrapper or String, so a missing column
 * stays null rather than zero. Nothing checks that the ids point at existing rows.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "REGISTRANT_TAG".
 */
public class RegistrantTag {

    private Long id;
    private String entryId;
    private Long eventId;
    private Long tagId;

    public RegistrantTag() {
    }

    public RegistrantTag(Long id) {
        this.id = id;
    }

    public RegistrantTag(Long id, String entryId, Long eventId, Long tagId) {
        this.id = id;
        this.entryId = entryId;
        this.eventId = eventId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
