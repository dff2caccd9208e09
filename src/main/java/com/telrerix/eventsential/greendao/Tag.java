/*
 * Holds one tag row and resolves its tag group lazily through a DaoSession. groupId is the foreign
 * key. getTagGroup loads the TagGroup for it, caches the group together with the key it used, and
 * reloads whenever groupId has changed since then. __setDaoSession must be called before
 * getTagGroup, or getTagGroup throws DaoException.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TagGroupDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TAG".
 */
public class Tag {

    private Long id;
    private Long eventId;
    /**
     * getTagGroup compares this key with tagGroup__resolvedKey, so calling setGroupId makes the
     * next getTagGroup load the new group.
     */
    private Long groupId;
    private String name;
    private String label;
    private String iconId;
    private String iconColor;
    private String sortLabel;
    private Integer sortOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private TagGroup tagGroup;
    /**
     * Records the key the cached tagGroup was loaded for, and null means nothing has been loaded
     * yet. Because a null resolved key never counts as a match, a tag whose groupId is null is
     * loaded again on every call.
     */
    private Long tagGroup__resolvedKey;

    public Tag() {
    }

    public Tag(Long id) {
        this.id = id;
    }

    public Tag(Long id, Long eventId, Long groupId, String name, String label, String iconId, String iconColor, String sortLabel, Integer sortOrder) {
        this.id = id;
        this.eventId = eventId;
        this.groupId = groupId;
        this.name = name;
        this.label = label;
        this.iconId = iconId;
        this.iconColor = iconColor;
        this.sortLabel = sortLabel;
        this.sortOrder = sortOrder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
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

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSortLabel() {
        return sortLabel;
    }

    public void setSortLabel(String sortLabel) {
        this.sortLabel = sortLabel;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** To-one relationship, resolved on first access. */
    public TagGroup getTagGroup() {
        Long __key = this.groupId;
        // Reloads when nothing has been loaded or groupId has changed. With a resolved key of 5
        // and groupId set to 7, equals fails and group 7 is loaded. With both at 5, the cached
        // group is returned without a query.
        if (tagGroup__resolvedKey == null || !tagGroup__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagGroupDao targetDao = daoSession.getTagGroupDao();
            // The load runs outside the lock, so two threads may both load. The last one to enter
            // the block below sets the cache.
            TagGroup tagGroupNew = targetDao.load(__key);
            // Both fields are replaced together under the lock, so the cached group and its
            // recorded key change as a pair.
            synchronized (this) {
                tagGroup = tagGroupNew;
                tagGroup__resolvedKey = __key;
            }
        }
        return tagGroup;
    }

}
