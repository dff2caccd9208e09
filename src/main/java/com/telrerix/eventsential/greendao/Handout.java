/*
 * Holds one stored record as a mutable object with eight private fields, three constructors and a
 * getter and setter for each field that only read or assign it, with no checks or side effects.
 * Every field is a boxed type or a String, so any of them can be null. An instance built with the
 * no-argument constructor starts with all eight fields unset.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "HANDOUT".
 */
public class Handout {

    /**
     * Boxed key that stays null until a caller, the one-argument constructor or the full
     * constructor sets it.
     */
    private Long id;
    private Long sessionId;
    private String name;
    private String aboutContent;
    private String fileUrl;
    private Integer sortOrder;
    private Boolean isGateway;
    private Boolean isActive;

    public Handout() {
    }

    public Handout(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional and follow field order. Several share a type (three Strings in a
     * row, then two Booleans), so swapped arguments still compile and silently land in the wrong
     * fields.
     */
    public Handout(Long id, Long sessionId, String name, String aboutContent, String fileUrl, Integer sortOrder, Boolean isGateway, Boolean isActive) {
        this.id = id;
        this.sessionId = sessionId;
        this.name = name;
        this.aboutContent = aboutContent;
        this.fileUrl = fileUrl;
        this.sortOrder = sortOrder;
        this.isGateway = isGateway;
        this.isActive = isActive;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the boxed value unchanged; unboxing a null result into a boolean throws
     * NullPointerException, so callers that test it directly need a null check first.
     */
    public Boolean getIsGateway() {
        return isGateway;
    }

    public void setIsGateway(Boolean isGateway) {
        this.isGateway = isGateway;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
