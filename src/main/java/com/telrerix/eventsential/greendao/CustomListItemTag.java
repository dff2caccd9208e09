/*
 * Holds one link row that pairs a custom list item id with a tag id, with getters and setters
 * only.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "CUSTOM_LIST_ITEM_TAG".
 */
public class CustomListItemTag {

    private Long id;
    /**
     * Only the numeric id is stored; no CustomListItem object is resolved from it here, so callers
     * load the item themselves.
     */
    private Long customListItemId;
    private Long tagId;

    public CustomListItemTag() {
    }

    public CustomListItemTag(Long id) {
        this.id = id;
    }

    public CustomListItemTag(Long id, Long customListItemId, Long tagId) {
        this.id = id;
        this.customListItemId = customListItemId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomListItemId() {
        return customListItemId;
    }

    public void setCustomListItemId(Long customListItemId) {
        this.customListItemId = customListItemId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
