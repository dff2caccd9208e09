/*
 * Holds one comment row tied to a snapshot: a Long key, a Long snapshot id, String post and
 * comment ids, the user id and text, a posted date and two Boolean flags. Fields are set through
 * the constructors or setters and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_SNAPSHOT_COMMENT".
 */
public class TimelineSnapshotComment {

    /**
     * A Long key separate from commentId, so the same commentId can appear in several rows; this
     * class does not check for such repeats.
     */
    private Long id;
    /**
     * snapshotId is a Long while snapshotPostId is a String, and nothing here checks that they
     * name a matching snapshot and post.
     */
    private Long snapshotId;
    private String snapshotPostId;
    private String commentId;
    private String userId;
    private String content;
    /**
     * The constructor and setter keep the given Date object itself, so changing that object later
     * changes this row too.
     */
    private java.util.Date postedOn;
    private Boolean isRemoved;
    private Boolean hasBeenReportedByUser;

    public TimelineSnapshotComment() {
    }

    public TimelineSnapshotComment(Long id) {
        this.id = id;
    }

    /**
     * Four String parameters follow snapshotId in a row (snapshotPostId, commentId, userId,
     * content). Misordering them still compiles but stores each value under the wrong field.
     */
    public TimelineSnapshotComment(Long id, Long snapshotId, String snapshotPostId, String commentId, String userId, String content, java.util.Date postedOn, Boolean isRemoved, Boolean hasBeenReportedByUser) {
        this.id = id;
        this.snapshotId = snapshotId;
        this.snapshotPostId = snapshotPostId;
        this.commentId = commentId;
        this.userId = userId;
        this.content = content;
        this.postedOn = postedOn;
        this.isRemoved = isRemoved;
        this.hasBeenReportedByUser = hasBeenReportedByUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(Long snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getSnapshotPostId() {
        return snapshotPostId;
    }

    public void setSnapshotPostId(String snapshotPostId) {
        this.snapshotPostId = snapshotPostId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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
