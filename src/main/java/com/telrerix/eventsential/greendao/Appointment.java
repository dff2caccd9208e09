/*
 * Holds one appointment row: identifiers, its event, name, start and end times, location, notes
 * and about text, status flags, a version string and update time, plus the host's user id, names,
 * title, organization, photo and logo URLs and exhibitor id. Its getters and setters each read or
 * write one field with no checks, and every field is a boxed type that may be null. The long
 * constructor fills all twenty-nine fields, but its parameter order differs from the field order,
 * so callers must follow the signature, not the field list.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "APPOINTMENT".
 */
public class Appointment {

    /**
     * Long key; null on an instance from the no-argument constructor until setId is called.
     */
    private Long id;
    /**
     * clientIdentifier, apiId and id are separate identifiers of different types; the class sets
     * and returns each on its own and keeps no link between them.
     */
    private String clientIdentifier;
    private Long apiId;
    private String appointmentType;
    private Long eventId;
    private String name;
    /**
     * Start and end are stored as given; this class imposes no order between them, and both Dates
     * are held by reference.
     */
    private java.util.Date startTime;
    private java.util.Date endTime;
    private String location;
    private String notes;
    /**
     * Like every flag here, null is distinct from false, and unboxing a null value throws.
     */
    private Boolean isActive;
    private Boolean isReadOnly;
    private String version;
    private String aboutContent;
    private java.util.Date updatedOn;
    /**
     * No other setter touches this flag; it changes only through setIsModified or the full
     * constructor.
     */
    private Boolean isModified;
    private String hostedAppointmentConfigurationId;
    /**
     * The host fields are plain values held in this row; nothing in this class loads or refreshes
     * them from another entity.
     */
    private String hostUserId;
    private String hostGivenName;
    private String hostFamilyName;
    private String hostTitle;
    private String hostOrganization;
    private String hostPhotoUrl;
    private String hostLogoUrl;
    private Long hostExhibitorId;
    /**
     * isCanceled and cancellationText are independent; setting one leaves the other unchanged.
     */
    private Boolean isCanceled;
    private String cancellationText;
    private Boolean isHidden;
    private Boolean isSelected;

    public Appointment() {
    }

    public Appointment(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from field order: aboutContent follows location, then come isActive,
     * isReadOnly and version, and notes comes only after version. Passing arguments in field order
     * would swap notes and aboutContent with no compile error, since both are Strings.
     */
    public Appointment(Long id, String clientIdentifier, Long apiId, String appointmentType, Long eventId, String name, java.util.Date startTime, java.util.Date endTime, String location, String aboutContent, Boolean isActive, Boolean isReadOnly, String version, String notes, java.util.Date updatedOn, Boolean isModified, String hostedAppointmentConfigurationId, String hostUserId, String hostGivenName, String hostFamilyName, String hostTitle, String hostOrganization, String hostPhotoUrl, String hostLogoUrl, Long hostExhibitorId, Boolean isCanceled, String cancellationText, Boolean isHidden, Boolean isSelected) {
        this.id = id;
        this.clientIdentifier = clientIdentifier;
        this.apiId = apiId;
        this.appointmentType = appointmentType;
        this.eventId = eventId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        // Assignments go by name, so notes and aboutContent land in the right fields despite their
        // different positions in the signature.
        this.notes = notes;
        this.isActive = isActive;
        this.isReadOnly = isReadOnly;
        this.version = version;
        this.aboutContent = aboutContent;
        this.updatedOn = updatedOn;
        this.isModified = isModified;
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
        this.hostUserId = hostUserId;
        this.hostGivenName = hostGivenName;
        this.hostFamilyName = hostFamilyName;
        this.hostTitle = hostTitle;
        this.hostOrganization = hostOrganization;
        this.hostPhotoUrl = hostPhotoUrl;
        this.hostLogoUrl = hostLogoUrl;
        this.hostExhibitorId = hostExhibitorId;
        this.isCanceled = isCanceled;
        this.cancellationText = cancellationText;
        this.isHidden = isHidden;
        this.isSelected = isSelected;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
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

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
    }

    public java.util.Date getEndTime() {
        return endTime;
    }

    public void setEndTime(java.util.Date endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(Boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public java.util.Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(java.util.Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Returns the stored flag unchanged; null means it was never set.
     */
    public Boolean getIsModified() {
        return isModified;
    }

    public void setIsModified(Boolean isModified) {
        this.isModified = isModified;
    }

    public String getHostedAppointmentConfigurationId() {
        return hostedAppointmentConfigurationId;
    }

    public void setHostedAppointmentConfigurationId(String hostedAppointmentConfigurationId) {
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public String getHostGivenName() {
        return hostGivenName;
    }

    public void setHostGivenName(String hostGivenName) {
        this.hostGivenName = hostGivenName;
    }

    public String getHostFamilyName() {
        return hostFamilyName;
    }

    public void setHostFamilyName(String hostFamilyName) {
        this.hostFamilyName = hostFamilyName;
    }

    public String getHostTitle() {
        return hostTitle;
    }

    public void setHostTitle(String hostTitle) {
        this.hostTitle = hostTitle;
    }

    public String getHostOrganization() {
        return hostOrganization;
    }

    public void setHostOrganization(String hostOrganization) {
        this.hostOrganization = hostOrganization;
    }

    public String getHostPhotoUrl() {
        return hostPhotoUrl;
    }

    public void setHostPhotoUrl(String hostPhotoUrl) {
        this.hostPhotoUrl = hostPhotoUrl;
    }

    public String getHostLogoUrl() {
        return hostLogoUrl;
    }

    public void setHostLogoUrl(String hostLogoUrl) {
        this.hostLogoUrl = hostLogoUrl;
    }

    public Long getHostExhibitorId() {
        return hostExhibitorId;
    }

    public void setHostExhibitorId(Long hostExhibitorId) {
        this.hostExhibitorId = hostExhibitorId;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public String getCancellationText() {
        return cancellationText;
    }

    public void setCancellationText(String cancellationText) {
        this.cancellationText = cancellationText;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

}
