/*
 * Holds one discussion-thread push-preference row as plain fields: a Long key, a tenant id, three
 * Strings for the community, thread and title, and one Boolean flag. There are no checks or
 * derived values.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES".
 */
public class ThriveDiscussionThreadPushPreferences {

    private Long id;
    private Long tenantId;
    private String communityKey;
    /**
     * Kept beside communityKey with no check that the two belong together; the class stores
     * whatever pair it is given.
     */
    private String discussionThreadKey;
    private String discussionTitle;
    /**
     * A nullable Boolean: null, true and false are three distinct stored states, and unboxing null
     * throws NullPointerException.
     */
    private Boolean notifyAllReplies;

    public ThriveDiscussionThreadPushPreferences() {
    }

    /**
     * Sets only the key; every other field stays null until a setter fills it.
     */
    public ThriveDiscussionThreadPushPreferences(Long id) {
        this.id = id;
    }

    /**
     * Assigns the arguments in parameter order. The three String parameters can be swapped without
     * a compile error.
     */
    public ThriveDiscussionThreadPushPreferences(Long id, Long tenantId, String communityKey, String discussionThreadKey, String discussionTitle, Boolean notifyAllReplies) {
        this.id = id;
        this.tenantId = tenantId;
        this.communityKey = communityKey;
        this.discussionThreadKey = discussionThreadKey;
        this.discussionTitle = discussionTitle;
        this.notifyAllReplies = notifyAllReplies;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getCommunityKey() {
        return communityKey;
    }

    public void setCommunityKey(String communityKey) {
        this.communityKey = communityKey;
    }

    public String getDiscussionThreadKey() {
        return discussionThreadKey;
    }

    public void setDiscussionThreadKey(String discussionThreadKey) {
        this.discussionThreadKey = discussionThreadKey;
    }

    public String getDiscussionTitle() {
        return discussionTitle;
    }

    public void setDiscussionTitle(String discussionTitle) {
        this.discussionTitle = discussionTitle;
    }

    public Boolean getNotifyAllReplies() {
        return notifyAllReplies;
    }

    public void setNotifyAllReplies(Boolean notifyAllReplies) {
        this.notifyAllReplies = notifyAllReplies;
    }

}
