/*
 * Holds one custom list item as a plain entity: scalar columns with getters and setters, two tag
 * lists read lazily through a DAO session, and a text form built from a few fields. The session
 * must be handed in through __setDaoSession before either tag getter first runs, or that getter
 * throws DaoException. Once a tag list is fetched it stays cached on the instance for its
 * lifetime, because nothing in this class clears it.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.CustomListItemTagDao;
import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TenantCustomListItemTagDao;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CUSTOM_LIST_ITEM".
 */
public class CustomListItem {

    /**
     * Passed as the key to both tag queries, so set it before the first getTags or getTenantTags
     * call; changing it afterwards does not drop lists already cached under the old id.
     */
    private Long id;
    private Long tenantId;
    private String listDefinitionId;
    private String itemType;
    private String name;
    private String aboutContent;
    private String custom1;
    private String custom2;
    private String actionLabel;
    private String actionUrl;
    private String detailImageUrl;
    private String photoImageUrl;
    private String impressionImageUrl;
    private String email;
    private String phone;
    private String websiteUrl;
    /**
     * Stored by reference with no copy in the setter or getter, so mutating the Date passed in or
     * returned also changes this entity's value.
     */
    private java.util.Date startTime;
    private java.util.Date endTime;
    private String overrideTimeZone;
    private String relatedItemIds;
    private String visibility;
    private String accessRequirements;
    private String lockedItemInstructions;
    private String sortLabel;
    private String sorting;
    /**
     * Integer and Boolean wrappers here may be null; unboxing a null one into int or boolean
     * throws NullPointerException.
     */
    private Integer sortOrder;
    private Integer interestLevel;
    private Boolean isActive;
    /**
     * Neither this field nor handoutIds is taken by the full constructor, so both stay null until
     * their setters run.
     */
    private String logoImageUrl;
    private String handoutIds;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Null means not loaded yet, while an empty list means loaded with no rows; getTags tells the
     * two apart only by this null check.
     */
    private List<CustomListItemTag> tags;
    /**
     * Cached the same way as tags but filled by its own query and session DAO, so each list is
     * loaded and cached independently.
     */
    private List<TenantCustomListItemTag> tenantTags;

    public CustomListItem() {
    }

    public CustomListItem(Long id) {
        this.id = id;
    }

    /**
     * Sets every column except logoImageUrl and handoutIds and leaves the session unset, so tag
     * lookups fail until __setDaoSession is called.
     */
    public CustomListItem(Long id, Long tenantId, String listDefinitionId, String itemType, String name, String aboutContent, String custom1, String custom2, String actionLabel, String actionUrl, String detailImageUrl, String photoImageUrl, String impressionImageUrl, String email, String phone, String websiteUrl, java.util.Date startTime, java.util.Date endTime, String overrideTimeZone, String relatedItemIds, String visibility, String accessRequirements, String lockedItemInstructions, String sortLabel, String sorting, Integer sortOrder, Integer interestLevel, Boolean isActive) {
        this.id = id;
        this.tenantId = tenantId;
        this.listDefinitionId = listDefinitionId;
        this.itemType = itemType;
        this.name = name;
        this.aboutContent = aboutContent;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.actionLabel = actionLabel;
        this.actionUrl = actionUrl;
        this.detailImageUrl = detailImageUrl;
        this.photoImageUrl = photoImageUrl;
        this.impressionImageUrl = impressionImageUrl;
        this.email = email;
        this.phone = phone;
        this.websiteUrl = websiteUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.overrideTimeZone = overrideTimeZone;
        this.relatedItemIds = relatedItemIds;
        this.visibility = visibility;
        this.accessRequirements = accessRequirements;
        this.lockedItemInstructions = lockedItemInstructions;
        this.sortLabel = sortLabel;
        this.sorting = sorting;
        this.sortOrder = sortOrder;
        this.interestLevel = interestLevel;
        this.isActive = isActive;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so Java serialization skips it and a deserialized instance has
        // no session until one is set again.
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

    public String getListDefinitionId() {
        return listDefinitionId;
    }

    public void setListDefinitionId(String listDefinitionId) {
        this.listDefinitionId = listDefinitionId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public String getPhotoImageUrl() {
        return photoImageUrl;
    }

    public void setPhotoImageUrl(String photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    public String getImpressionImageUrl() {
        return impressionImageUrl;
    }

    public void setImpressionImageUrl(String impressionImageUrl) {
        this.impressionImageUrl = impressionImageUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
    }

    public java.util.Date getEndTime() {
        return endTime;
    }

    public void setEndTime(java.util.Date endTime) {
        this.endTime = endTime;
    }

    public String getOverrideTimeZone() {
        return overrideTimeZone;
    }

    public void setOverrideTimeZone(String overrideTimeZone) {
        this.overrideTimeZone = overrideTimeZone;
    }

    public String getRelatedItemIds() {
        return relatedItemIds;
    }

    public void setRelatedItemIds(String relatedItemIds) {
        this.relatedItemIds = relatedItemIds;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getAccessRequirements() {
        return accessRequirements;
    }

    public void setAccessRequirements(String accessRequirements) {
        this.accessRequirements = accessRequirements;
    }

    public String getLockedItemInstructions() {
        return lockedItemInstructions;
    }

    public void setLockedItemInstructions(String lockedItemInstructions) {
        this.lockedItemInstructions = lockedItemInstructions;
    }

    public String getSortLabel() {
        return sortLabel;
    }

    public void setSortLabel(String sortLabel) {
        this.sortLabel = sortLabel;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getInterestLevel() {
        return interestLevel;
    }

    public void setInterestLevel(Integer interestLevel) {
        this.interestLevel = interestLevel;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CustomListItemTag> getTags() {
        // Checked once without a lock so calls after the first return the cached list without
        // synchronizing.
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Reached only while no list is cached; a detached entity whose list was already
                // loaded keeps returning it.
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomListItemTagDao targetDao = daoSession.getCustomListItemTagDao();
            // The query runs outside the lock, so two threads arriving together may both query the
            // DAO.
            List<CustomListItemTag> tagsNew = targetDao._queryCustomListItem_Tags(id);
            synchronized (this) {
                // Re-checked under the lock so only the first stored result is kept; a thread that
                // loses the race drops its own query result and returns the stored list.
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        // There is no reset for this list in the class, so later changes to the table are seen
        // only through another instance.
        return tags;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    /** Pipe-separated ids of the item's handouts. */
    public String getHandoutIds() {
        return handoutIds;
    }

    public void setHandoutIds(String handoutIds) {
        this.handoutIds = handoutIds;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TenantCustomListItemTag> getTenantTags() {
        if (tenantTags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TenantCustomListItemTagDao targetDao = daoSession.getTenantCustomListItemTagDao();
            // Same first-access pattern as getTags: query outside the lock, then keep only the
            // first result stored.
            List<TenantCustomListItemTag> tenantTagsNew = targetDao._queryCustomListItem_TenantTags(id);
            synchronized (this) {
                if (tenantTags == null) {
                    tenantTags = tenantTagsNew;
                }
            }
        }
        // Once cached, this list is returned on every later call with no further query or session
        // check.
        return tenantTags;
    }

    /** The text that the list's search reads: name, custom fields and about text. */
    @Override
    public String toString() {
        // Nulls are dropped before joining with single spaces, so name "Booth", custom1 null,
        // custom2 "Hall A", aboutContent null gives "Booth Hall A"; all four null gives an empty
        // string.
        return Stream.of(name, custom1, custom2, aboutContent).filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

}
