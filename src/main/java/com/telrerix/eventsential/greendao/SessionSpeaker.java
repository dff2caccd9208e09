/*
 * Holds one row pairing a session id with a speaker id under its own id, with only constructors
 * and accessors. Nothing checks that the pair is unique or that either id exists, so duplicate and
 * dangling links are stored unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SESSION_SPEAKER".
 */
public class SessionSpeaker {

    private Long id;
    private Long sessionId;
    private Long speakerId;

    public SessionSpeaker() {
    }

    public SessionSpeaker(Long id) {
        this.id = id;
    }

    public SessionSpeaker(Long id, Long sessionId, Long speakerId) {
        this.id = id;
        this.sessionId = sessionId;
        this.speakerId = speakerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(Long speakerId) {
        this.speakerId = speakerId;
    }

}
