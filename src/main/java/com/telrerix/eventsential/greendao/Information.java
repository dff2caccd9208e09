/*
 * Keeps one stored record in nine private fields on a mutable object. Three constructors set none,
 * only the key, or all fields, and every accessor reads or assigns one field directly. Nothing is
 * validated or derived, and every field may be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "INFORMATION".
 */
public class Information {

    /**
     * Long key; null after the no-argument constructor.
     */
    private Long id;
    private Long eventId;
    private String name;
    private String informationType;
    private String aboutContent;
    /**
     * Set independently of aboutContent and contentUrl; no code in this class fills or updates it
     * from either.
     */
    private String extractedContent;
    private String contentUrl;
    private Boolean isGateway;
    private Boolean isActive;

    public Information() {
    }

    public Information(Long id) {
        this.id = id;
    }

    /**
     * Nine positional parameters in field order. name, informationType, aboutContent,
     * extractedContent and contentUrl are five consecutive Strings, so an argument swapped among
     * them compiles and is stored silently.
     */
    public Information(Long id, Long eventId, String name, String informationType, String aboutContent, String extractedContent, String contentUrl, Boolean isGateway, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.informationType = informationType;
        this.aboutContent = aboutContent;
        this.extractedContent = extractedContent;
        this.contentUrl = contentUrl;
        this.isGateway = isGateway;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInformationType() {
        return informationType;
    }

    public void setInformationType(String informationType) {
        this.informationType = informationType;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getExtractedContent() {
        return extractedContent;
    }

    public void setExtractedContent(String extractedContent) {
        this.extractedContent = extractedContent;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returns the stored wrapper; a null value unboxed into boolean throws NullPointerException.
     */
    public Boolean getIsGateway() {
        return isGateway;
    }

    public void setIsGateway(Boolean isGateway) {
        this.isGateway = isGateway;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
