/*
 * Links an exhibitor id within an event to one booth label and a map id, with a numeric id of its
 * own. Values are stored and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EXHIBITOR_BOOTH".
 */
public class ExhibitorBooth {

    private Long id;
    private Long eventId;
    private Long exhibitorId;
    private String booth;
    /**
     * A String, like Floorplan's mapId. This class does not look up or check a matching floor
     * plan.
     */
    private String mapId;

    public ExhibitorBooth() {
    }

    public ExhibitorBooth(Long id) {
        this.id = id;
    }

    public ExhibitorBooth(Long id, Long eventId, Long exhibitorId, String booth, String mapId) {
        this.id = id;
        this.eventId = eventId;
        this.exhibitorId = exhibitorId;
        this.booth = booth;
        this.mapId = mapId;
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

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

}
