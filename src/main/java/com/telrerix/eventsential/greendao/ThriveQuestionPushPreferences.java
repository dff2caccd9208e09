/*
 * Holds one question push-preference row as plain fields: a Long key, a tenant id, three Strings
 * for the community, question key and question title, and one Boolean flag. Each value is stored
 * and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_QUESTION_PUSH_PREFERENCES".
 */
public class ThriveQuestionPushPreferences {

    private Long id;
    private Long tenantId;
    private String communityKey;
    /**
     * Stored next to communityKey without any check that the two match.
     */
    private String questionKey;
    private String questionTitle;
    /**
     * A nullable Boolean, so it can be null as well as true or false. Unboxing a null value throws
     * NullPointerException.
     */
    private Boolean notifyAllAnswers;

    public ThriveQuestionPushPreferences() {
    }

    /**
     * Fills only the key and leaves the other five fields null.
     */
    public ThriveQuestionPushPreferences(Long id) {
        this.id = id;
    }

    /**
     * Copies the arguments in order. The three String parameters can be swapped and still compile,
     * which would store each value under the wrong field.
     */
    public ThriveQuestionPushPreferences(Long id, Long tenantId, String communityKey, String questionKey, String questionTitle, Boolean notifyAllAnswers) {
        this.id = id;
        this.tenantId = tenantId;
        this.communityKey = communityKey;
        this.questionKey = questionKey;
        this.questionTitle = questionTitle;
        this.notifyAllAnswers = notifyAllAnswers;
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

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public Boolean getNotifyAllAnswers() {
        return notifyAllAnswers;
    }

    public void setNotifyAllAnswers(Boolean notifyAllAnswers) {
        this.notifyAllAnswers = notifyAllAnswers;
    }

}
