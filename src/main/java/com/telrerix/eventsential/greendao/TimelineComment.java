/*
 * Holds one timeline comment row keyed by a String id. It carries the post id and user id as
 * Strings, the text, a posted date and two Boolean flags. Values are set through the constructors
 * or setters and read back unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_COMMENT".
 */
public class TimelineComment {

    /**
     * The key is a String, and the class assigns it only from a constructor argument or through
     * setId.
     */
    private String id;
    private String timelinePostId;
    private String userId;
    private String content;
    /**
     * The setter and the constructor keep the given Date object itself, so changing that object
     * later also changes this entity's value.
     */
    private java.util.Date postedOn;
    /**
     * Both flags are nullable Booleans stored independently; nothing here ties isRemoved to
     * hasBeenReportedByUser.
     */
    private Boolean isRemoved;
    private Boolean hasBeenReportedByUser;

    public TimelineComment() {
    }

    public TimelineComment(String id) {
        this.id = id;
    }

    /**
     * The first four parameters are consecutive Strings, so a misordered call still compiles.
     */
    public TimelineComment(String id, String timelinePostId, String userId, String content, java.util.Date postedOn, Boolean isRemoved, Boolean hasBeenReportedByUser) {
        this.id = id;
        this.timelinePostId = timelinePostId;
        this.userId = userId;
        this.content = content;
        this.postedOn = postedOn;
        this.isRemoved = isRemoved;
        this.hasBeenReportedByUser = hasBeenReportedByUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(java.util.Date postedOn) {
        this.postedOn = postedOn;
    }

    public Boolean getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(Boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public Boolean getHasBeenReportedByUser() {
        return hasBeenReportedByUser;
    }

    public void setHasBeenReportedByUser(Boolean hasBeenReportedByUser) {
        this.hasBeenReportedByUser = hasBeenReportedByUser;
    }

}
