/*
 * Holds one timeline post row keyed by a String id. It carries event and event-item references,
 * text and a photo URL, two Dates, a Long timestamp, two Integer counts and three Boolean flags.
 * Every field is set through the constructors or setters and returned unchanged. None is computed
 * from another, so the class keeps no consistency between related fields.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_POST".
 */
public class TimelinePost {

    private String id;
    private Long eventId;
    private String userId;
    private String content;
    private String photoUrl;
    /**
     * eventItemId, eventItemType and eventItemName are stored separately; setting one leaves the
     * other two as they were.
     */
    private Long eventItemId;
    private String eventItemType;
    private String eventItemName;
    /**
     * postedOn, timestamp and latestContentOn are three independent fields. Changing one updates
     * neither of the others, so they can disagree unless every writer sets them together.
     */
    private java.util.Date postedOn;
    private Long timestamp;
    private java.util.Date latestContentOn;
    /**
     * Both counts are stored Integers, not counted from comment or like rows, so they change only
     * when a setter or the constructor writes them. Null means no value was given, and unboxing
     * null throws NullPointerException.
     */
    private Integer commentsCount;
    private Integer likesCount;
    /**
     * Stored on its own; toggling it does not adjust likesCount.
     */
    private Boolean likedByUser;
    private Boolean isRemoved;
    private Boolean hasBeenReportedByUser;

    public TimelinePost() {
    }

    public TimelinePost(String id) {
        this.id = id;
    }

    /**
     * Takes sixteen arguments in field order. Several neighbouring parameters share a type, such
     * as the three Strings userId, content and photoUrl or the two Integer counts, so a misordered
     * call still compiles.
     */
    public TimelinePost(String id, Long eventId, String userId, String content, String photoUrl, Long eventItemId, String eventItemType, String eventItemName, java.util.Date postedOn, Long timestamp, java.util.Date latestContentOn, Integer commentsCount, Integer likesCount, Boolean likedByUser, Boolean isRemoved, Boolean hasBeenReportedByUser) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
        this.content = content;
        this.photoUrl = photoUrl;
        this.eventItemId = eventItemId;
        this.eventItemType = eventItemType;
        this.eventItemName = eventItemName;
        this.postedOn = postedOn;
        this.timestamp = timestamp;
        this.latestContentOn = latestContentOn;
        this.commentsCount = commentsCount;
        this.likesCount = likesCount;
        this.likedByUser = likedByUser;
        this.isRemoved = isRemoved;
        this.hasBeenReportedByUser = hasBeenReportedByUser;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Long getEventItemId() {
        return eventItemId;
    }

    public void setEventItemId(Long eventItemId) {
        this.eventItemId = eventItemId;
    }

    public String getEventItemType() {
        return eventItemType;
    }

    public void setEventItemType(String eventItemType) {
        this.eventItemType = eventItemType;
    }

    public String getEventItemName() {
        return eventItemName;
    }

    public void setEventItemName(String eventItemName) {
        this.eventItemName = eventItemName;
    }

    public java.util.Date getPostedOn() {
        return postedOn;
    }

    /**
     * Keeps the given Date object itself, so later changes to that object also change this post.
     */
    public void setPostedOn(java.util.Date postedOn) {
        this.postedOn = postedOn;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public java.util.Date getLatestContentOn() {
        return latestContentOn;
    }

    public void setLatestContentOn(java.util.Date latestContentOn) {
        this.latestContentOn = latestContentOn;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Boolean getLikedByUser() {
        return likedByUser;
    }

    public void setLikedByUser(Boolean likedByUser) {
        this.likedByUser = likedByUser;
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
