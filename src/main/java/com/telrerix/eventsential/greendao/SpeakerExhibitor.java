/*
 * Holds one row pairing a speaker id with an exhibitor id under its own id, with only constructors
 * and accessors. Nothing checks uniqueness or that either id exists. All fields may be null, so
 * callers must treat a null id as a missing link.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SPEAKER_EXHIBITOR".
 */
public class SpeakerExhibitor {

    private Long id;
    private Long speakerId;
    private Long exhibitorId;

    public SpeakerExhibitor() {
    }

    public SpeakerExhibitor(Long id) {
        this.id = id;
    }

    public SpeakerExhibitor(Long id, Long speakerId, Long exhibitorId) {
        this.id = id;
        this.speakerId = speakerId;
        this.exhibitorId = exhibitorId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(Long speakerId) {
        this.speakerId = speakerId;
    }

    public Long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

}
