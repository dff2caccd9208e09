/*
 * Holds one tag-group row and lazily loads its TenantTag list through the DaoSession the object is
 * bound to. The session must be handed in through __setDaoSession before getTags is first called.
 * The list is then fetched once, using this entity's id, and kept in the tags field for every
 * later call.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TenantTagDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TENANT_TAG_GROUP".
 */
public class TenantTagGroup {

    private Long id;
    private Long tenantId;
    private String name;
    private String itemType;
    private Integer sortOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Null until getTags first runs. Nothing in this class clears it afterwards, so later changes
     * to the tag table do not show up in a list that is already loaded.
     */
    private List<TenantTag> tags;

    public TenantTagGroup() {
    }

    public TenantTagGroup(Long id) {
        this.id = id;
    }

    public TenantTagGroup(Long id, Long tenantId, String name, String itemType, Integer sortOrder) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.itemType = itemType;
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

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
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

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TenantTag> getTags() {
        // The query runs outside the lock, so two threads may both fetch at once. The synchronized
        // re-check stores only the first list, and each caller then returns that stored list.
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown when no session was set, for example on an object built with new and
                // never passed to __setDaoSession.
                throw new DaoException("Entity is detached from DAO context");
            }
            TenantTagDao targetDao = daoSession.getTenantTagDao();
            List<TenantTag> tagsNew = targetDao._queryTenantTagGroup_Tags(id);
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

}
