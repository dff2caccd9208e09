/*
 * Holds one configuration record in six private fields, with three constructors and one getter and
 * setter per field that only read or assign it. Values are stored exactly as passed, with no range
 * or null checks.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "HOSTED_APPOINTMENT_INVITATION_CONFIG".
 */
public class HostedAppointmentInvitationConfig {

    /**
     * The key is a String, so the one-argument constructor takes a String rather than a Long.
     */
    private String id;
    private Long eventId;
    private String hostedAppointmentConfigurationId;
    private String hostRoleId;
    /**
     * Integer stored without bounds. Null, zero or negative values are kept as given, and any
     * limit based on it is applied outside this class.
     */
    private Integer maxInvitations;
    private Integer priority;

    public HostedAppointmentInvitationConfig() {
    }

    public HostedAppointmentInvitationConfig(String id) {
        this.id = id;
    }

    /**
     * maxInvitations and priority are adjacent Integer parameters, and
     * hostedAppointmentConfigurationId and hostRoleId are adjacent Strings, so swapped arguments
     * compile silently.
     */
    public HostedAppointmentInvitationConfig(String id, Long eventId, String hostedAppointmentConfigurationId, String hostRoleId, Integer maxInvitations, Integer priority) {
        this.id = id;
        this.eventId = eventId;
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
        this.hostRoleId = hostRoleId;
        this.maxInvitations = maxInvitations;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getHostRoleId() {
        return hostRoleId;
    }

    public void setHostRoleId(String hostRoleId) {
        this.hostRoleId = hostRoleId;
    }

    public Integer getMaxInvitations() {
        return maxInvitations;
    }

    public void setMaxInvitations(Integer maxInvitations) {
        this.maxInvitations = maxInvitations;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Accepts any Integer including null; no ordering or comparison uses it within this class.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
