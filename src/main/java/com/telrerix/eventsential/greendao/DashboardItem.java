package com.telrerix.eventsential.greendao;

import java.util.List;

/**
 * One card of the dashboard stack. It is not stored: id names the card's kind, itemType picks the card layout, contentJson
 * holds the card's content, session or appointment the agenda entry it shows, and innerItems the
 * cards of a container card.
 */
public class DashboardItem {

    private String id;
    private Integer itemType;
    private String contentJson;
    private Session session;
    private Appointment appointment;
    private List<DashboardItem> innerItems;

    public DashboardItem() {
    }

    public DashboardItem(String id, Integer itemType, String contentJson, Session session, Appointment appointment, List<DashboardItem> innerItems) {
        this.id = id;
        this.itemType = itemType;
        this.contentJson = contentJson;
        this.session = session;
        this.appointment = appointment;
        this.innerItems = innerItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public List<DashboardItem> getInnerItems() {
        return innerItems;
    }

    public void setInnerItems(List<DashboardItem> innerItems) {
        this.innerItems = innerItems;
    }

}
