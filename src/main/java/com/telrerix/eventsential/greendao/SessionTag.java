/*
 * Holds one row pairing a session id with a tag id. Session.getTags returns these rows for a
 * session's id. Nothing here enforces uniqueness or that either id exists, and every field may be
 * null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SESSION_TAG".
 */
public class SessionTag {

    private Long id;
    private Long sessionId;
    private Long tagId;

    public SessionTag() {
    }

    public SessionTag(Long id) {
        this.id = id;
    }

    public SessionTag(Long id, Long sessionId, Long tagId) {
        this.id = id;
        this.sessionId = sessionId;
        this.tagId = tagId;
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

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
