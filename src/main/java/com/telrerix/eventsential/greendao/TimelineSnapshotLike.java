/*
 * Holds one row of the TIMELINE_SNAPSHOT_LIKE table as a plain mutable bean: a numeric id, a
 * numeric snapshotId, and string ids for the snapshot post and the user, all nullable and stored
 * exactly as given.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "TIMELINE_SNAPSHOT_LIKE".
 */
public class TimelineSnapshotLike {

    /**
     * Long rather than long, so an entity that has not been stored yet can carry a null id.
     */
    private Long id;
    private Long snapshotId;
    private String snapshotPostId;
    private String userId;

    public TimelineSnapshotLike() {
    }

    public TimelineSnapshotLike(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in declaration order and checks none of them, so any argument may be null.
     */
    public TimelineSnapshotLike(Long id, Long snapshotId, String snapshotPostId, String userId) {
        this.id = id;
        this.snapshotId = snapshotId;
        this.snapshotPostId = snapshotPostId;
        this.userId = userId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
