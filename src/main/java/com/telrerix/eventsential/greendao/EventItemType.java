/*
 * Pairs a numeric item id with a String item type. The constructors and setters store values as
 * given and the getters return them, so either field may be null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EVENT_ITEM_TYPE".
 */
public class EventItemType {

    private Long itemId;
    private String itemType;

    public EventItemType() {
    }

    public EventItemType(Long itemId) {
        this.itemId = itemId;
    }

    public EventItemType(Long itemId, String itemType) {
        this.itemId = itemId;
        this.itemType = itemType;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

}
