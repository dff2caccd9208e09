/*
 * Holds one like row as a Long key plus two Strings for the post id and user id. Each value is
 * stored and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_LIKE".
 */
public class TimelineLike {

    private Long id;
    private String timelinePostId;
    private String userId;

    public TimelineLike() {
    }

    public TimelineLike(Long id) {
        this.id = id;
    }

    /**
     * The two String parameters can be swapped without a compile error, which would store the user
     * id as the post id.
     */
    public TimelineLike(Long id, String timelinePostId, String userId) {
        this.id = id;
        this.timelinePostId = timelinePostId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTimelinePostId() {
        return timelinePostId;
    }

    public void setTimelinePostId(String timelinePostId) {
        this.timelinePostId = timelinePostId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
