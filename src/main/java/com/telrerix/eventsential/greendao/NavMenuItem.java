/*
 * Stores one record of eight private fields as a mutable object with three constructors and a
 * getter and setter per field. Each accessor reads or assigns its field only. No field is checked
 * or derived, and each can be null on its own.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "NAV_MENU_ITEM".
 */
public class NavMenuItem {

    /**
     * Long key; null after the no-argument constructor.
     */
    private Long id;
    private Long eventId;
    private String title;
    private String icon;
    /**
     * Plain String, stored and returned without parsing.
     */
    private String href;
    /**
     * This Long and the String hostedAppointmentConfigurationId below are set independently. Both,
     * one or neither may be filled, and the class enforces no rule among them or href.
     */
    private Long eventItemId;
    private String hostedAppointmentConfigurationId;
    /**
     * Integer that may be null; no sorting is done here.
     */
    private Integer sortOrder;

    public NavMenuItem() {
    }

    public NavMenuItem(Long id) {
        this.id = id;
    }

    /**
     * title, icon and href are three consecutive String parameters, so a swap among them compiles
     * and is stored as written.
     */
    public NavMenuItem(Long id, Long eventId, String title, String icon, String href, Long eventItemId, String hostedAppointmentConfigurationId, Integer sortOrder) {
        this.id = id;
        this.eventId = eventId;
        this.title = title;
        this.icon = icon;
        this.href = href;
        this.eventItemId = eventItemId;
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
        this.sortOrder = sortOrder;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public Long getEventItemId() {
        return eventItemId;
    }

    public void setEventItemId(Long eventItemId) {
        this.eventItemId = eventItemId;
    }

    public String getHostedAppointmentConfigurationId() {
        return hostedAppointmentConfigurationId;
    }

    public void setHostedAppointmentConfigurationId(String hostedAppointmentConfigurationId) {
        this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

}
