/*
 * Describes one floor plan of an event: a String map id, name, type and area labels, a url, a file
 * path and an active flag. All values are stored and returned as given. The class does not fetch
 * from url, read filePath or keep the two in step.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "FLOORPLAN".
 */
public class Floorplan {

    private Long id;
    private Long eventId;
    /**
     * A String, unlike the numeric id above. ExhibitorBooth also holds a String mapId, but this
     * class looks up nothing by it.
     */
    private String mapId;
    private String name;
    private String type;
    private String area;
    private String url;
    private String filePath;
    /**
     * A Boolean object, so the active state can be null when never set, which is neither true nor
     * false.
     */
    private Boolean isActive;

    public Floorplan() {
    }

    public Floorplan(Long id) {
        this.id = id;
    }

    public Floorplan(Long id, Long eventId, String mapId, String name, String type, String area, String url, String filePath, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.mapId = mapId;
        this.name = name;
        this.type = type;
        this.area = area;
        this.url = url;
        this.filePath = filePath;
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

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
