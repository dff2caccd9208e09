/*
 * Holds one community push-preference row: a Long key, a tenant id, a community key String and
 * seven Boolean flags. Each field is set through the constructors or its setter and read back
 * unchanged. No flag depends on another, so the class keeps no rule among them.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_COMMUNITY_PUSH_PREFERENCES".
 */
public class ThriveCommunityPushPreferences {

    private Long id;
    private Long tenantId;
    private String communityKey;
    /**
     * All seven flags are boxed Booleans, so each can be null as well as true or false. Unboxing a
     * null flag throws NullPointerException.
     */
    private Boolean notifyNewThreads;
    private Boolean notifyRepliesToMyContent;
    /**
     * Stored independently of notifyRepliesToMyContent: setting one does not change the other, so
     * the class does not keep the two consistent.
     */
    private Boolean notifyAllReplies;
    private Boolean notifyAnnouncements;
    private Boolean notifyQuestions;
    private Boolean notifyBlogs;
    private Boolean notifyLibraries;

    public ThriveCommunityPushPreferences() {
    }

    /**
     * Fills only the key; the tenant id, the community key and all seven flags stay null.
     */
    public ThriveCommunityPushPreferences(Long id) {
        this.id = id;
    }

    /**
     * Takes the seven flags as consecutive Boolean parameters. A call that passes them out of
     * order still compiles, but stores each value under the wrong flag.
     */
    public ThriveCommunityPushPreferences(Long id, Long tenantId, String communityKey, Boolean notifyNewThreads, Boolean notifyRepliesToMyContent, Boolean notifyAllReplies, Boolean notifyAnnouncements, Boolean notifyQuestions, Boolean notifyBlogs, Boolean notifyLibraries) {
        this.id = id;
        this.tenantId = tenantId;
        this.communityKey = communityKey;
        this.notifyNewThreads = notifyNewThreads;
        this.notifyRepliesToMyContent = notifyRepliesToMyContent;
        this.notifyAllReplies = notifyAllReplies;
        this.notifyAnnouncements = notifyAnnouncements;
        this.notifyQuestions = notifyQuestions;
        this.notifyBlogs = notifyBlogs;
        this.notifyLibraries = notifyLibraries;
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

    public Boolean getNotifyNewThreads() {
        return notifyNewThreads;
    }

    public void setNotifyNewThreads(Boolean notifyNewThreads) {
        this.notifyNewThreads = notifyNewThreads;
    }

    public Boolean getNotifyRepliesToMyContent() {
        return notifyRepliesToMyContent;
    }

    public void setNotifyRepliesToMyContent(Boolean notifyRepliesToMyContent) {
        this.notifyRepliesToMyContent = notifyRepliesToMyContent;
    }

    public Boolean getNotifyAllReplies() {
        return notifyAllReplies;
    }

    public void setNotifyAllReplies(Boolean notifyAllReplies) {
        this.notifyAllReplies = notifyAllReplies;
    }

    public Boolean getNotifyAnnouncements() {
        return notifyAnnouncements;
    }

    public void setNotifyAnnouncements(Boolean notifyAnnouncements) {
        this.notifyAnnouncements = notifyAnnouncements;
    }

    public Boolean getNotifyQuestions() {
        return notifyQuestions;
    }

    public void setNotifyQuestions(Boolean notifyQuestions) {
        this.notifyQuestions = notifyQuestions;
    }

    public Boolean getNotifyBlogs() {
        return notifyBlogs;
    }

    public void setNotifyBlogs(Boolean notifyBlogs) {
        this.notifyBlogs = notifyBlogs;
    }

    public Boolean getNotifyLibraries() {
        return notifyLibraries;
    }

    public void setNotifyLibraries(Boolean notifyLibraries) {
        this.notifyLibraries = notifyLibraries;
    }

}
