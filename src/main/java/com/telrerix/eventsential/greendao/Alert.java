/*
 * Holds one alert row for an event: a title, content, a datestamp and three flags for urgency,
 * whether it was seen and whether it is active. Every field is a boxed type, so any of them, the
 * id included, can be null until set, and no accessor checks values.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "ALERT".
 */
public class Alert {

    /**
     * Long key; it stays null on an alert built with the no-argument constructor until setId is
     * called.
     */
    private Long id;
    private Long eventId;
    private String title;
    private String content;
    private java.util.Date datestamp;
    /**
     * Boolean rather than boolean, so callers must handle null before testing it, because unboxing
     * null throws a NullPointerException.
     */
    private Boolean isUrgent;
    private Boolean seen;
    private Boolean isActive;

    public Alert() {
    }

    public Alert(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument in field order as given; the Date is kept by reference, so a caller
     * that later changes it also changes this alert.
     */
    public Alert(Long id, Long eventId, String title, String content, java.util.Date datestamp, Boolean isUrgent, Boolean seen, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.title = title;
        this.content = content;
        this.datestamp = datestamp;
        this.isUrgent = isUrgent;
        this.seen = seen;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDatestamp() {
        return datestamp;
    }

    public void setDatestamp(java.util.Date datestamp) {
        this.datestamp = datestamp;
    }

    public Boolean getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(Boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
