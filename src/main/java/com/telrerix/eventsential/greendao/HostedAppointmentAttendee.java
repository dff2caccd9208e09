/*
 * Carries one record of twelve private fields in a mutable object. The three constructors fill no
 * fields, only the key, or all of them. Each getter and setter reads or assigns a single field,
 * with no validation, conversion or side effects. All fields are boxed types or Strings, so null
 * means a value was never set. Nothing in the class links one field to another, so callers have to
 * keep related values consistent.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "HOSTED_APPOINTMENT_ATTENDEE".
 */
public class HostedAppointmentAttendee {

    /**
     * Long key; the one-argument constructor sets only this and leaves the other eleven fields
     * null.
     */
    private Long id;
    private Long eventId;
    private Long appointmentId;
    /**
     * This is a String, unlike eventId, appointmentId and entryId, which are Long. Values cannot
     * move between them without a conversion.
     */
    private String userId;
    private Long entryId;
    private String givenName;
    private String familyName;
    private String title;
    private String organization;
    private String photoUrl;
    private Boolean isCanceled;
    private Boolean isHidden;

    public HostedAppointmentAttendee() {
    }

    public HostedAppointmentAttendee(Long id) {
        this.id = id;
    }

    /**
     * Twelve positional parameters in field order. givenName, familyName, title, organization and
     * photoUrl are five consecutive Strings, so any two of them swapped at a call site compile
     * without error and end up in each other's fields.
     */
    public HostedAppointmentAttendee(Long id, Long eventId, Long appointmentId, String userId, Long entryId, String givenName, String familyName, String title, String organization, String photoUrl, Boolean isCanceled, Boolean isHidden) {
        this.id = id;
        this.eventId = eventId;
        this.appointmentId = appointmentId;
        this.userId = userId;
        this.entryId = entryId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.title = title;
        this.organization = organization;
        this.photoUrl = photoUrl;
        this.isCanceled = isCanceled;
        this.isHidden = isHidden;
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

    public Long getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(Long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns null when the flag was never set. Unboxing that to boolean throws
     * NullPointerException, so a null check or a Boolean.TRUE.equals comparison keeps callers from
     * failing on unset rows.
     */
    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

}
