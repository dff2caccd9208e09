/*
 * Holds one blog push-preference row as plain fields: a Long key, a tenant id, three Strings and
 * one Boolean flag. Each value is stored and returned exactly as given, with no checks.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_BLOG_PUSH_PREFERENCES".
 */
public class ThriveBlogPushPreferences {

    private Long id;
    private Long tenantId;
    private String communityKey;
    private String blogKey;
    private String blogTitle;
    /**
     * A Boolean rather than a boolean, so it can be null as well as true or false. Callers that
     * unbox it must handle null first, because unboxing null throws NullPointerException.
     */
    private Boolean notifyAllComments;

    public ThriveBlogPushPreferences() {
    }

    public ThriveBlogPushPreferences(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument into its field in the order given. blogKey and blogTitle are both
     * Strings, so swapping them still compiles.
     */
    public ThriveBlogPushPreferences(Long id, Long tenantId, String communityKey, String blogKey, String blogTitle, Boolean notifyAllComments) {
        this.id = id;
        this.tenantId = tenantId;
        this.communityKey = communityKey;
        this.blogKey = blogKey;
        this.blogTitle = blogTitle;
        this.notifyAllComments = notifyAllComments;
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

    public String getBlogKey() {
        return blogKey;
    }

    public void setBlogKey(String blogKey) {
        this.blogKey = blogKey;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public Boolean getNotifyAllComments() {
        return notifyAllComments;
    }

    public void setNotifyAllComments(Boolean notifyAllComments) {
        this.notifyAllComments = notifyAllComments;
    }

}
