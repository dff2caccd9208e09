/*
 * Holds one record of settings as plain mutable state: 22 fields, each a String or a nullable
 * wrapper type, with one getter and one setter per field and no logic between them. An instance is
 * built empty, from an id alone, or from all 22 values in declaration order, and is then read or
 * changed field by field through the accessors. No method checks, converts or relates one field to
 * another, so every rule about these values has to be kept by the code that fills and reads them.
 */
package com.telrerix.eventsential.greendao;

/**
 * Neither equals nor hashCode is overridden, so Object identity applies: two instances with the
 * same id are different keys in a HashMap or HashSet unless they are the same object.
 */
public class HostedAppointmentConfiguration {

    private String id;
    private Long eventId;
    private String name;
    private String nounTermSingular;
    private String nounTermPlural;
    private String verbTermPresent;
    private String verbTermPast;
    /**
     * Boolean rather than boolean, so this can be null; an unboxing read such as if
     * (getUseArticleAn()) throws NullPointerException when the field was never set.
     */
    private Boolean useArticleAn;
    private String titleLabel;
    private String hostRoleId;
    private String attendeeRoleId;
    private Boolean hostIsExhibitor;
    /**
     * The four count bounds and capacity are independent Integers: nothing here requires
     * hostMinimum <= hostMaximum, attendeeMinimum <= attendeeMaximum or the counts to fit within
     * capacity, and any of them may be null.
     */
    private Integer hostMinimum;
    private Integer hostMaximum;
    private Integer attendeeMinimum;
    private Integer attendeeMaximum;
    private Integer capacity;
    private Boolean hasInvitations;
    private String notificationOption;
    private String location;
    private String instructions;
    /**
     * Setting isActive to null is allowed, and a null value differs from false for any caller that
     * checks for null.
     */
    private Boolean isActive;

    /**
     * Leaves all 22 fields null, including id; callers fill them in through the setters.
     */
    public HostedAppointmentConfiguration() {
    }

    /**
     * Sets only the id; the other 21 fields stay null until set.
     */
    public HostedAppointmentConfiguration(String id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name, in the order the fields are declared.
     * Many neighbouring parameters share a type, for example hostMinimum, hostMaximum,
     * attendeeMinimum, attendeeMaximum and capacity are all Integer, so passing them out of order
     * still compiles and silently stores values in the wrong fields.
     */
    public HostedAppointmentConfiguration(String id, Long eventId, String name, String nounTermSingular, String nounTermPlural, String verbTermPresent, String verbTermPast, Boolean useArticleAn, String titleLabel, String hostRoleId, String attendeeRoleId, Boolean hostIsExhibitor, Integer hostMinimum, Integer hostMaximum, Integer attendeeMinimum, Integer attendeeMaximum, Integer capacity, Boolean hasInvitations, String notificationOption, String location, String instructions, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.nounTermSingular = nounTermSingular;
        this.nounTermPlural = nounTermPlural;
        this.verbTermPresent = verbTermPresent;
        this.verbTermPast = verbTermPast;
        this.useArticleAn = useArticleAn;
        this.titleLabel = titleLabel;
        this.hostRoleId = hostRoleId;
        this.attendeeRoleId = attendeeRoleId;
        this.hostIsExhibitor = hostIsExhibitor;
        this.hostMinimum = hostMinimum;
        this.hostMaximum = hostMaximum;
        this.attendeeMinimum = attendeeMinimum;
        this.attendeeMaximum = attendeeMaximum;
        this.capacity = capacity;
        this.hasInvitations = hasInvitations;
        this.notificationOption = notificationOption;
        this.location = location;
        this.instructions = instructions;
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the id with no check, so null, or an id already held by another instance, is
     * accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNounTermSingular() {
        return nounTermSingular;
    }

    public void setNounTermSingular(String nounTermSingular) {
        this.nounTermSingular = nounTermSingular;
    }

    public String getNounTermPlural() {
        return nounTermPlural;
    }

    public void setNounTermPlural(String nounTermPlural) {
        this.nounTermPlural = nounTermPlural;
    }

    public String getVerbTermPresent() {
        return verbTermPresent;
    }

    public void setVerbTermPresent(String verbTermPresent) {
        this.verbTermPresent = verbTermPresent;
    }

    public String getVerbTermPast() {
        return verbTermPast;
    }

    public void setVerbTermPast(String verbTermPast) {
        this.verbTermPast = verbTermPast;
    }

    public Boolean getUseArticleAn() {
        return useArticleAn;
    }

    public void setUseArticleAn(Boolean useArticleAn) {
        this.useArticleAn = useArticleAn;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    public String getHostRoleId() {
        return hostRoleId;
    }

    public void setHostRoleId(String hostRoleId) {
        this.hostRoleId = hostRoleId;
    }

    public String getAttendeeRoleId() {
        return attendeeRoleId;
    }

    public void setAttendeeRoleId(String attendeeRoleId) {
        this.attendeeRoleId = attendeeRoleId;
    }

    public Boolean getHostIsExhibitor() {
        return hostIsExhibitor;
    }

    public void setHostIsExhibitor(Boolean hostIsExhibitor) {
        this.hostIsExhibitor = hostIsExhibitor;
    }

    public Integer getHostMinimum() {
        return hostMinimum;
    }

    /**
     * Stores the value as given; a minimum set above the current hostMaximum is not rejected here.
     */
    public void setHostMinimum(Integer hostMinimum) {
        this.hostMinimum = hostMinimum;
    }

    public Integer getHostMaximum() {
        return hostMaximum;
    }

    public void setHostMaximum(Integer hostMaximum) {
        this.hostMaximum = hostMaximum;
    }

    public Integer getAttendeeMinimum() {
        return attendeeMinimum;
    }

    public void setAttendeeMinimum(Integer attendeeMinimum) {
        this.attendeeMinimum = attendeeMinimum;
    }

    public Integer getAttendeeMaximum() {
        return attendeeMaximum;
    }

    public void setAttendeeMaximum(Integer attendeeMaximum) {
        this.attendeeMaximum = attendeeMaximum;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public Boolean getHasInvitations() {
        return hasInvitations;
    }

    public void setHasInvitations(Boolean hasInvitations) {
        this.hasInvitations = hasInvitations;
    }

    public String getNotificationOption() {
        return notificationOption;
    }

    public void setNotificationOption(String notificationOption) {
        this.notificationOption = notificationOption;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
