/*
 * Holds one tag group row and loads its tags lazily through a DaoSession. On the first call,
 * getTags asks TagDao for the tags belonging to this id and caches the list; later calls return
 * the cached list with no query. __setDaoSession must run first, or getTags throws DaoException.
 * Tag.getTagGroup is the reverse lookup, loading a group by a tag's groupId.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TagDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TAG_GROUP".
 */
public class TagGroup {

    private Long id;
    private Long eventId;
    private String name;
    private String itemType;
    private String role;
    private Integer sortOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Cache for getTags, where null means not loaded. Nothing in this class resets it, so tags
     * added to the database later are not seen through this object.
     */
    private List<Tag> tags;

    public TagGroup() {
    }

    public TagGroup(Long id) {
        this.id = id;
    }

    public TagGroup(Long id, Long eventId, String name, String itemType, String role, Integer sortOrder) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.itemType = itemType;
        this.role = role;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Tag> getTags() {
        // The unlocked check lets repeat calls return quickly. The query below runs outside the
        // lock, and the second check inside the lock keeps the first stored list, so concurrent
        // first callers share one list and the other result is dropped.
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagDao targetDao = daoSession.getTagDao();
            List<Tag> tagsNew = targetDao._queryTagGroup_Tags(id);
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

}
