/*
 * Represents one stored record with eight private fields in a mutable object. It has three
 * constructors and a getter and setter per field. Each accessor reads or assigns its field and
 * does nothing else. Fields are Strings apart from one Integer, and any of them may be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "MEMBERSHIP_CARD_INFO_ITEM".
 */
public class MembershipCardInfoItem {

    /**
     * String key, set by the one-argument or full constructor or by setId.
     */
    private String id;
    /**
     * Links to another record only through this String; nothing here resolves or checks it.
     */
    private String configurationId;
    private String title;
    private String description;
    private String imageUrl;
    private String actionButtonLabel;
    /**
     * Kept as an unparsed String; no validation happens when it is set or read.
     */
    private String actionUrl;
    /**
     * Integer that may be null; the class applies no ordering itself.
     */
    private Integer displayOrder;

    public MembershipCardInfoItem() {
    }

    public MembershipCardInfoItem(String id) {
        this.id = id;
    }

    /**
     * Seven consecutive String parameters in field order come before the Integer, so any two
     * transposed at a call site compile without error.
     */
    public MembershipCardInfoItem(String id, String configurationId, String title, String description, String imageUrl, String actionButtonLabel, String actionUrl, Integer displayOrder) {
        this.id = id;
        this.configurationId = configurationId;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.actionButtonLabel = actionButtonLabel;
        this.actionUrl = actionUrl;
        this.displayOrder = displayOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionButtonLabel() {
        return actionButtonLabel;
    }

    public void setActionButtonLabel(String actionButtonLabel) {
        this.actionButtonLabel = actionButtonLabel;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

}
