/*
 * Holds one timeline snapshot row: a Long key, event and event-item ids, three Long timestamps and
 * an outdated flag. Each value is stored and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_SNAPSHOT".
 */
public class TimelineSnapshot {

    private Long id;
    private Long eventId;
    private Long eventItemId;
    /**
     * The three timestamps are independent Longs, and any of them may be null. The class enforces
     * no order among them; for example, the oldest post timestamp may exceed the most recent
     * activity timestamp.
     */
    private Long mostRecentActivityTimestamp;
    private Long oldestPostTimestamp;
    private Long oldContentMarkerTimestamp;
    /**
     * A stored flag, not computed from the timestamps; it changes only through setIsOutdated or
     * the full constructor.
     */
    private Boolean isOutdated;

    public TimelineSnapshot() {
    }

    /**
     * Fills only the key, leaving both ids, all three timestamps and the flag null.
     */
    public TimelineSnapshot(Long id) {
        this.id = id;
    }

    /**
     * The first six parameters are all Long, so swapping any two still compiles but stores the
     * value under the wrong field.
     */
    public TimelineSnapshot(Long id, Long eventId, Long eventItemId, Long mostRecentActivityTimestamp, Long oldestPostTimestamp, Long oldContentMarkerTimestamp, Boolean isOutdated) {
        this.id = id;
        this.eventId = eventId;
        this.eventItemId = eventItemId;
        this.mostRecentActivityTimestamp = mostRecentActivityTimestamp;
        this.oldestPostTimestamp = oldestPostTimestamp;
        this.oldContentMarkerTimestamp = oldContentMarkerTimestamp;
        this.isOutdated = isOutdated;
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

    public Long getEventItemId() {
        return eventItemId;
    }

    public void setEventItemId(Long eventItemId) {
        this.eventItemId = eventItemId;
    }

    public Long getMostRecentActivityTimestamp() {
        return mostRecentActivityTimestamp;
    }

    public void setMostRecentActivityTimestamp(Long mostRecentActivityTimestamp) {
        this.mostRecentActivityTimestamp = mostRecentActivityTimestamp;
    }

    public Long getOldestPostTimestamp() {
        return oldestPostTimestamp;
    }

    public void setOldestPostTimestamp(Long oldestPostTimestamp) {
        this.oldestPostTimestamp = oldestPostTimestamp;
    }

    public Long getOldContentMarkerTimestamp() {
        return oldContentMarkerTimestamp;
    }

    public void setOldContentMarkerTimestamp(Long oldContentMarkerTimestamp) {
        this.oldContentMarkerTimestamp = oldContentMarkerTimestamp;
    }

    public Boolean getIsOutdated() {
        return isOutdated;
    }

    public void setIsOutdated(Boolean isOutdated) {
        this.isOutdated = isOutdated;
    }

}
