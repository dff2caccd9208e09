/*
 * Records a lead for an exhibitor at an event: a user id, names, title and organization, free-text
 * notes, the time it originated and an isModified flag. The class only stores what its
 * constructors and setters are given and returns it through getters. It does not set isModified
 * when other fields change, so code that edits a lead must set that flag itself.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EXHIBITOR_LEAD".
 */
public class ExhibitorLead {

    private Long id;
    private Long eventId;
    private Long exhibitorId;
    /**
     * userId is a String while the exhibitor and event ids are Long. One kind of id cannot be
     * passed where the other is expected without conversion.
     */
    private String userId;
    private String givenName;
    private String familyName;
    private String title;
    private String organization;
    private String notes;
    /**
     * The Date reference is kept as given, so changing the passed Date object later also changes
     * the stored time.
     */
    private java.util.Date originatedOn;
    /**
     * A Boolean object, so it is null, not false, after the no-argument or id-only constructor.
     */
    private Boolean isModified;

    public ExhibitorLead() {
    }

    public ExhibitorLead(Long id) {
        this.id = id;
    }

    public ExhibitorLead(Long id, Long eventId, Long exhibitorId, String userId, String givenName, String familyName, String title, String organization, String notes, java.util.Date originatedOn, Boolean isModified) {
        this.id = id;
        this.eventId = eventId;
        this.exhibitorId = exhibitorId;
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.organization = organization;
        this.notes = notes;
        this.originatedOn = originatedOn;
        this.isModified = isModified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public java.util.Date getOriginatedOn() {
        return originatedOn;
    }

    public void setOriginatedOn(java.util.Date originatedOn) {
        this.originatedOn = originatedOn;
    }

    public Boolean getIsModified() {
        return isModified;
    }

    public void setIsModified(Boolean isModified) {
        this.isModified = isModified;
    }

}
