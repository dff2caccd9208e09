/*
 * Joins an exhibitor id to a tag id, each row with its own numeric id. The one-argument
 * constructor sets only id, leaving both links null until set.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "EXHIBITOR_TAG".
 */
public class ExhibitorTag {

    private Long id;
    /**
     * Nothing here stops the same exhibitor and tag pair from appearing in two objects with
     * different ids.
     */
    private Long exhibitorId;
    private Long tagId;

    public ExhibitorTag() {
    }

    public ExhibitorTag(Long id) {
        this.id = id;
    }

    public ExhibitorTag(Long id, Long exhibitorId, Long tagId) {
        this.id = id;
        this.exhibitorId = exhibitorId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
