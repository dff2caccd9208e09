/*
 * Holds one navigation menu item from TENANT_NAV_MENU_ITEM and resolves its group lazily. Getters
 * and setters move the columns one by one, and groupId is the only link to TenantNavMenuItemGroup.
 * getGroup turns that id into an object through the DaoSession given to __setDaoSession, then
 * caches the result together with the key it was loaded for. The session must be set before
 * getGroup has to load, either on the first call or after groupId changes, or a DaoException is
 * thrown.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemGroupDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TENANT_NAV_MENU_ITEM".
 */
public class TenantNavMenuItem {

    private Long id;
    private Long tenantId;
    private String name;
    private String icon;
    private String href;
    private String content;
    private Long groupId;
    private Integer sortOrder;
    private String itemType;
    private String accessRequirements;
    private Boolean isGateway;
    private String visibility;
    private String listDefinitionId;
    private Long orgItemId;
    private Boolean isThrive;
    private Boolean isActive;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Last loaded group; it is null if the load found no row for the key.
     */
    private TenantNavMenuItemGroup group;
    /**
     * The groupId that group was loaded for; null means nothing has been resolved yet, or the last
     * load was for a null groupId.
     */
    private Long group__resolvedKey;

    public TenantNavMenuItem() {
    }

    public TenantNavMenuItem(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; many neighbours share a type, such as isGateway and isThrive,
     * so swapping them compiles silently.
     */
    public TenantNavMenuItem(Long id, Long tenantId, String name, String icon, String href, String content, Long groupId, Integer sortOrder, String itemType, String accessRequirements, Boolean isGateway, String visibility, String listDefinitionId, Long orgItemId, Boolean isThrive, Boolean isActive) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.icon = icon;
        this.href = href;
        this.content = content;
        this.groupId = groupId;
        this.sortOrder = sortOrder;
        this.itemType = itemType;
        this.accessRequirements = accessRequirements;
        this.isGateway = isGateway;
        this.visibility = visibility;
        this.listDefinitionId = listDefinitionId;
        this.orgItemId = orgItemId;
        this.isThrive = isThrive;
        this.isActive = isActive;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getGroupId() {
        return groupId;
    }

    /**
     * Leaves the cached group in place; the stale object stays until the next getGroup call sees
     * that the key differs and reloads.
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getAccessRequirements() {
        return accessRequirements;
    }

    public void setAccessRequirements(String accessRequirements) {
        this.accessRequirements = accessRequirements;
    }

    public Boolean getIsGateway() {
        return isGateway;
    }

    public void setIsGateway(Boolean isGateway) {
        this.isGateway = isGateway;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getListDefinitionId() {
        return listDefinitionId;
    }

    public void setListDefinitionId(String listDefinitionId) {
        this.listDefinitionId = listDefinitionId;
    }

    public Long getOrgItemId() {
        return orgItemId;
    }

    public void setOrgItemId(Long orgItemId) {
        this.orgItemId = orgItemId;
    }

    public Boolean getIsThrive() {
        return isThrive;
    }

    public void setIsThrive(Boolean isThrive) {
        this.isThrive = isThrive;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /** To-one relationship, resolved on first access. */
    public TenantNavMenuItemGroup getGroup() {
        // Read once into a local so that the comparison, the load and the recorded key all use the
        // same value.
        Long __key = this.groupId;
        // Reloads when nothing is cached or the key has moved. With groupId 5, the first call
        // loads and records 5, and the next call returns the cache; after setGroupId(7), the next
        // call loads 7. A null groupId leaves the resolved key null, so every call loads again.
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TenantNavMenuItemGroupDao targetDao = daoSession.getTenantNavMenuItemGroupDao();
            TenantNavMenuItemGroup groupNew = targetDao.load(__key);
            // The load runs outside the lock, and only the two assignments are locked, so group
            // and its key are written as a pair.
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

}
