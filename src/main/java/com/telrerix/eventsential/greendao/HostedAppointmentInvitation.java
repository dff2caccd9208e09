/*
 * Stores one record of sixteen private fields as a mutable object. There are three constructors
 * that set none, only the key, or all fields. Each getter and setter reads or writes exactly one
 * field and performs no validation or derivation. Fields mix Long, String and Boolean wrappers, so
 * any value may be null. The class keeps no invariants between fields. For example, the Boolean
 * flags can be any combination of true, false and null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "HOSTED_APPOINTMENT_INVITATION".
 */
public class HostedAppointmentInvitation {

    /**
     * Long key; left null by the no-argument constructor.
     */
    private Long id;
    private Long eventId;
    /**
     * Held as a String while eventId is a Long, so the two identifiers are not interchangeable.
     */
    private String hostedAppointmentConfigurationId;
    private String hostUserId;
    private String hostGivenName;
    private String hostFamilyName;
    private String hostTitle;
    private String hostOrganization;
    private String hostPhotoUrl;
    private String hostLogoUrl;
    /**
     * A Long placed between runs of String fields. In the full constructor it is the only Long
     * among the host values, which keeps it from being confused with them at compile time.
     */
    private Long hostExhibitorId;
    private String recipientUserId;
    /**
     * Long, whereas recipientUserId just above is a String. Each pair of recipient identifiers is
     * set independently and nothing checks that they match.
     */
    private Long recipientRegistrantId;
    private String invitationText;
    /**
     * The accessor pair is getSeen and setSeen, not getIsSeen, so reflective or name-based
     * mappings follow that spelling.
     */
    private Boolean seen;
    private Boolean isActive;

    public HostedAppointmentInvitation() {
    }

    public HostedAppointmentInvitation(Long id) {
        this.id = id;
    }

    /**
     * Sixteen positional parameters in field order. hostUserId through hostLogoUrl are seven
     * consecutive Strings, and the last two are both Boolean. Swapping any two of those compiles
     * silently, so argument order has to be checked against the field list.
     */
    public HostedAppointmentInvitation(Long id, Long eventId, String hostedAppointmentConfigurationId, String hostUserId, String hostGivenName, String hostFamilyName, String hostTitle, String hostOrganization, String hostPhotoUrl, String hostLogoUrl, Long hostExhibitorId, String recipientUserId, Long recipientRegistrantId, String invitationText, Boolean seen, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
        this.hostUserId = hostUserId;
        this.hostGivenName = hostGivenName;
        this.hostFamilyName = hostFamilyName;
        this.hostTitle = hostTitle;
        this.hostOrganization = hostOrganization;
        this.hostPhotoUrl = hostPhotoUrl;
        this.hostLogoUrl = hostLogoUrl;
        this.hostExhibitorId = hostExhibitorId;
        this.recipientUserId = recipientUserId;
        this.recipientRegistrantId = recipientRegistrantId;
        this.invitationText = invitationText;
        this.seen = seen;
        this.isActive = isActive;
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

    public String getRecipientUserId() {
        return recipientUserId;
    }

    public void setRecipientUserId(String recipientUserId) {
        this.recipientUserId = recipientUserId;
    }

    public Long getRecipientRegistrantId() {
        return recipientRegistrantId;
    }

    public void setRecipientRegistrantId(Long recipientRegistrantId) {
        this.recipientRegistrantId = recipientRegistrantId;
    }

    public String getInvitationText() {
        return invitationText;
    }

    /**
     * Stores the String reference as given; null and empty text are both accepted.
     */
    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }

    public Boolean getSeen() {
        return seen;
    }

    /**
     * Accepts null, which leaves the flag unset rather than false. Readers unboxing it to boolean
     * must guard against that.
     */
    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Accepts null as well as true and false, and no other field changes when this is set.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
