/*
 * Holds one event as a plain entity: many scalar settings with getters and setters, a lazily
 * loaded tenant, a cached list of nav menu items, and a helper that turns the stored zone id into
 * a TimeZone. Both relation getters need a DaoSession handed in through __setDaoSession and throw
 * DaoException when a load is due and the session is missing. getTenant reloads whenever tenantId
 * differs from the key it last loaded with, while getNavMenuItems loads once and keeps its list
 * until resetNavMenuItems clears it, so the two relations follow different refresh rules.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao;
import com.telrerix.eventsential.greendao.dao.TenantDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "EVENT".
 */
public class Event {

    /**
     * Passed as the key to the nav menu query; changing it later does not clear a list already
     * cached under the old id.
     */
    private Long id;
    /**
     * getTenant compares this value with tenant__resolvedKey on each call, so it decides when the
     * cached tenant goes stale.
     */
    private Long tenantId;
    private String name;
    private String keyCode;
    private String logoUrl;
    private String secondaryImageUrl;
    /**
     * Kept as a nullable Integer; nothing in this class checks or converts its value.
     */
    private Integer brandingColor;
    private String searchKeywords;
    /**
     * Start and end dates are stored by reference, so mutating a Date passed to a setter or
     * returned by a getter changes this entity too.
     */
    private java.util.Date startDate;
    private java.util.Date endDate;
    private String location;
    /**
     * Read only by getTimeZone here; null or empty falls back to the device's default zone.
     */
    private String timeZoneId;
    private String timeDisplay;
    private String aboutContent;
    private String authentication;
    private String lockedItemInstructions;
    /**
     * The Boolean flags from here on may be null, and unboxing a null one into boolean throws
     * NullPointerException.
     */
    private Boolean isActive;
    private Boolean isPreview;
    private String previewCode;
    private Boolean isSelected;
    private Boolean isSelectedInApi;
    private Boolean hasAdvertising;
    private Boolean hasSocial;
    private Boolean hasHostedAppointments;
    private Boolean hasBusinessCards;
    /**
     * Unlike the other has-flags, this one and hasLeadGeneration are Strings, so they are not read
     * as Boolean values.
     */
    private String hasSessionCheckin;
    private String hasLeadGeneration;
    private String exhibitorRepresentation;
    private String userBarcodePayload;
    private Boolean lockSessionSelections;
    private Boolean prioritizeRegistrantData;
    private String profileAccessRoleId;
    private String defaultMap;
    private Boolean showExhibitorCustomSorting;
    private String exhibitorCustomSortingLabel;
    private Boolean hideSectionsExhibitorCustomSorting;
    private String speakerResourceRequirementId;
    private String speakerResourceAccessInstructions;
    private String speakerCustom1Label;
    private String speakerCustom2Label;
    private String memberCentricAppName;
    private String memberCentricPackageId;
    private String memberCentricIconUrl;
    /**
     * This field and the two after it are plain stored values; nothing in this class reads or
     * updates them.
     */
    private String lastVersion;
    private Integer catchUpFrom;
    private String caughtUpThrough;
    private Boolean socialDirectoryDefault;
    private Boolean socialMessagingDefault;
    private Boolean socialShowEmailDefault;
    /**
     * The social timeline values from here on are stored as given; no method here advances the
     * cursor or checks the page size.
     */
    private Integer socialTimelinePageSize;
    private Long socialTimelineCursor;
    private Long lastSocialTimelineDiscontinuity;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached tenant; it is valid only while tenant__resolvedKey equals the current tenantId.
     */
    private Tenant tenant;
    /**
     * Key the cached tenant was loaded with; null means nothing has been loaded yet, or the last
     * load was made with a null tenantId.
     */
    private Long tenant__resolvedKey;
    /**
     * Null means not loaded yet; resetNavMenuItems sets it back to null to force a new query.
     */
    private List<NavMenuItem> navMenuItems;

    /**
     * All fields start null and no session is attached, so both relation getters throw until
     * __setDaoSession is called.
     */
    public Event() {
    }

    public Event(Long id) {
        this.id = id;
    }

    /**
     * Sets every persisted column but no session and no relation caches, so the tenant and menu
     * items load on first access.
     */
    public Event(Long id, Long tenantId, String name, String keyCode, String logoUrl, String secondaryImageUrl, Integer brandingColor, String searchKeywords, java.util.Date startDate, java.util.Date endDate, String location, String timeZoneId, String timeDisplay, String aboutContent, String authentication, String lockedItemInstructions, Boolean isActive, Boolean isPreview, String previewCode, Boolean isSelected, Boolean isSelectedInApi, Boolean hasAdvertising, Boolean hasSocial, Boolean hasHostedAppointments, Boolean hasBusinessCards, String hasSessionCheckin, String hasLeadGeneration, String exhibitorRepresentation, String userBarcodePayload, Boolean lockSessionSelections, Boolean prioritizeRegistrantData, String profileAccessRoleId, String defaultMap, Boolean showExhibitorCustomSorting, String exhibitorCustomSortingLabel, Boolean hideSectionsExhibitorCustomSorting, String speakerResourceRequirementId, String speakerResourceAccessInstructions, String speakerCustom1Label, String speakerCustom2Label, String memberCentricAppName, String memberCentricPackageId, String memberCentricIconUrl, String lastVersion, Integer catchUpFrom, String caughtUpThrough, Boolean socialDirectoryDefault, Boolean socialMessagingDefault, Boolean socialShowEmailDefault, Integer socialTimelinePageSize, Long socialTimelineCursor, Long lastSocialTimelineDiscontinuity) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.keyCode = keyCode;
        this.logoUrl = logoUrl;
        this.secondaryImageUrl = secondaryImageUrl;
        this.brandingColor = brandingColor;
        this.searchKeywords = searchKeywords;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
        this.timeZoneId = timeZoneId;
        this.timeDisplay = timeDisplay;
        this.aboutContent = aboutContent;
        this.authentication = authentication;
        this.lockedItemInstructions = lockedItemInstructions;
        this.isActive = isActive;
        this.isPreview = isPreview;
        this.previewCode = previewCode;
        this.isSelected = isSelected;
        this.isSelectedInApi = isSelectedInApi;
        this.hasAdvertising = hasAdvertising;
        this.hasSocial = hasSocial;
        this.hasHostedAppointments = hasHostedAppointments;
        this.hasBusinessCards = hasBusinessCards;
        this.hasSessionCheckin = hasSessionCheckin;
        this.hasLeadGeneration = hasLeadGeneration;
        this.exhibitorRepresentation = exhibitorRepresentation;
        this.userBarcodePayload = userBarcodePayload;
        this.lockSessionSelections = lockSessionSelections;
        this.prioritizeRegistrantData = prioritizeRegistrantData;
        this.profileAccessRoleId = profileAccessRoleId;
        this.defaultMap = defaultMap;
        this.showExhibitorCustomSorting = showExhibitorCustomSorting;
        this.exhibitorCustomSortingLabel = exhibitorCustomSortingLabel;
        this.hideSectionsExhibitorCustomSorting = hideSectionsExhibitorCustomSorting;
        this.speakerResourceRequirementId = speakerResourceRequirementId;
        this.speakerResourceAccessInstructions = speakerResourceAccessInstructions;
        this.speakerCustom1Label = speakerCustom1Label;
        this.speakerCustom2Label = speakerCustom2Label;
        this.memberCentricAppName = memberCentricAppName;
        this.memberCentricPackageId = memberCentricPackageId;
        this.memberCentricIconUrl = memberCentricIconUrl;
        this.lastVersion = lastVersion;
        this.catchUpFrom = catchUpFrom;
        this.caughtUpThrough = caughtUpThrough;
        this.socialDirectoryDefault = socialDirectoryDefault;
        this.socialMessagingDefault = socialMessagingDefault;
        this.socialShowEmailDefault = socialShowEmailDefault;
        this.socialTimelinePageSize = socialTimelinePageSize;
        this.socialTimelineCursor = socialTimelineCursor;
        this.lastSocialTimelineDiscontinuity = lastSocialTimelineDiscontinuity;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so Java serialization skips it and a deserialized instance needs
        // a new session before any relation load.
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

    /**
     * Changing the tenant id makes the next getTenant call reload, because the new value no longer
     * matches tenant__resolvedKey.
     */
    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public void setSecondaryImageUrl(String secondaryImageUrl) {
        this.secondaryImageUrl = secondaryImageUrl;
    }

    public Integer getBrandingColor() {
        return brandingColor;
    }

    public void setBrandingColor(Integer brandingColor) {
        this.brandingColor = brandingColor;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getLockedItemInstructions() {
        return lockedItemInstructions;
    }

    public void setLockedItemInstructions(String lockedItemInstructions) {
        this.lockedItemInstructions = lockedItemInstructions;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    public String getPreviewCode() {
        return previewCode;
    }

    public void setPreviewCode(String previewCode) {
        this.previewCode = previewCode;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getIsSelectedInApi() {
        return isSelectedInApi;
    }

    public void setIsSelectedInApi(Boolean isSelectedInApi) {
        this.isSelectedInApi = isSelectedInApi;
    }

    public Boolean getHasAdvertising() {
        return hasAdvertising;
    }

    public void setHasAdvertising(Boolean hasAdvertising) {
        this.hasAdvertising = hasAdvertising;
    }

    public Boolean getHasSocial() {
        return hasSocial;
    }

    public void setHasSocial(Boolean hasSocial) {
        this.hasSocial = hasSocial;
    }

    public Boolean getHasHostedAppointments() {
        return hasHostedAppointments;
    }

    public void setHasHostedAppointments(Boolean hasHostedAppointments) {
        this.hasHostedAppointments = hasHostedAppointments;
    }

    public Boolean getHasBusinessCards() {
        return hasBusinessCards;
    }

    public void setHasBusinessCards(Boolean hasBusinessCards) {
        this.hasBusinessCards = hasBusinessCards;
    }

    public String getHasSessionCheckin() {
        return hasSessionCheckin;
    }

    public void setHasSessionCheckin(String hasSessionCheckin) {
        this.hasSessionCheckin = hasSessionCheckin;
    }

    public String getHasLeadGeneration() {
        return hasLeadGeneration;
    }

    public void setHasLeadGeneration(String hasLeadGeneration) {
        this.hasLeadGeneration = hasLeadGeneration;
    }

    public String getExhibitorRepresentation() {
        return exhibitorRepresentation;
    }

    public void setExhibitorRepresentation(String exhibitorRepresentation) {
        this.exhibitorRepresentation = exhibitorRepresentation;
    }

    public String getUserBarcodePayload() {
        return userBarcodePayload;
    }

    public void setUserBarcodePayload(String userBarcodePayload) {
        this.userBarcodePayload = userBarcodePayload;
    }

    public Boolean getLockSessionSelections() {
        return lockSessionSelections;
    }

    public void setLockSessionSelections(Boolean lockSessionSelections) {
        this.lockSessionSelections = lockSessionSelections;
    }

    public Boolean getPrioritizeRegistrantData() {
        return prioritizeRegistrantData;
    }

    public void setPrioritizeRegistrantData(Boolean prioritizeRegistrantData) {
        this.prioritizeRegistrantData = prioritizeRegistrantData;
    }

    public String getProfileAccessRoleId() {
        return profileAccessRoleId;
    }

    public void setProfileAccessRoleId(String profileAccessRoleId) {
        this.profileAccessRoleId = profileAccessRoleId;
    }

    public String getDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(String defaultMap) {
        this.defaultMap = defaultMap;
    }

    public Boolean getShowExhibitorCustomSorting() {
        return showExhibitorCustomSorting;
    }

    public void setShowExhibitorCustomSorting(Boolean showExhibitorCustomSorting) {
        this.showExhibitorCustomSorting = showExhibitorCustomSorting;
    }

    public String getExhibitorCustomSortingLabel() {
        return exhibitorCustomSortingLabel;
    }

    public void setExhibitorCustomSortingLabel(String exhibitorCustomSortingLabel) {
        this.exhibitorCustomSortingLabel = exhibitorCustomSortingLabel;
    }

    public Boolean getHideSectionsExhibitorCustomSorting() {
        return hideSectionsExhibitorCustomSorting;
    }

    public void setHideSectionsExhibitorCustomSorting(Boolean hideSectionsExhibitorCustomSorting) {
        this.hideSectionsExhibitorCustomSorting = hideSectionsExhibitorCustomSorting;
    }

    public String getSpeakerResourceRequirementId() {
        return speakerResourceRequirementId;
    }

    public void setSpeakerResourceRequirementId(String speakerResourceRequirementId) {
        this.speakerResourceRequirementId = speakerResourceRequirementId;
    }

    public String getSpeakerResourceAccessInstructions() {
        return speakerResourceAccessInstructions;
    }

    public void setSpeakerResourceAccessInstructions(String speakerResourceAccessInstructions) {
        this.speakerResourceAccessInstructions = speakerResourceAccessInstructions;
    }

    public String getSpeakerCustom1Label() {
        return speakerCustom1Label;
    }

    public void setSpeakerCustom1Label(String speakerCustom1Label) {
        this.speakerCustom1Label = speakerCustom1Label;
    }

    public String getSpeakerCustom2Label() {
        return speakerCustom2Label;
    }

    public void setSpeakerCustom2Label(String speakerCustom2Label) {
        this.speakerCustom2Label = speakerCustom2Label;
    }

    public String getMemberCentricAppName() {
        return memberCentricAppName;
    }

    public void setMemberCentricAppName(String memberCentricAppName) {
        this.memberCentricAppName = memberCentricAppName;
    }

    public String getMemberCentricPackageId() {
        return memberCentricPackageId;
    }

    public void setMemberCentricPackageId(String memberCentricPackageId) {
        this.memberCentricPackageId = memberCentricPackageId;
    }

    public String getMemberCentricIconUrl() {
        return memberCentricIconUrl;
    }

    public void setMemberCentricIconUrl(String memberCentricIconUrl) {
        this.memberCentricIconUrl = memberCentricIconUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Integer getCatchUpFrom() {
        return catchUpFrom;
    }

    public void setCatchUpFrom(Integer catchUpFrom) {
        this.catchUpFrom = catchUpFrom;
    }

    public String getCaughtUpThrough() {
        return caughtUpThrough;
    }

    public void setCaughtUpThrough(String caughtUpThrough) {
        this.caughtUpThrough = caughtUpThrough;
    }

    public Boolean getSocialDirectoryDefault() {
        return socialDirectoryDefault;
    }

    public void setSocialDirectoryDefault(Boolean socialDirectoryDefault) {
        this.socialDirectoryDefault = socialDirectoryDefault;
    }

    public Boolean getSocialMessagingDefault() {
        return socialMessagingDefault;
    }

    public void setSocialMessagingDefault(Boolean socialMessagingDefault) {
        this.socialMessagingDefault = socialMessagingDefault;
    }

    public Boolean getSocialShowEmailDefault() {
        return socialShowEmailDefault;
    }

    public void setSocialShowEmailDefault(Boolean socialShowEmailDefault) {
        this.socialShowEmailDefault = socialShowEmailDefault;
    }

    public Integer getSocialTimelinePageSize() {
        return socialTimelinePageSize;
    }

    public void setSocialTimelinePageSize(Integer socialTimelinePageSize) {
        this.socialTimelinePageSize = socialTimelinePageSize;
    }

    public Long getSocialTimelineCursor() {
        return socialTimelineCursor;
    }

    /**
     * Stored as given; nothing in this class reads this cursor or moves it forward.
     */
    public void setSocialTimelineCursor(Long socialTimelineCursor) {
        this.socialTimelineCursor = socialTimelineCursor;
    }

    public Long getLastSocialTimelineDiscontinuity() {
        return lastSocialTimelineDiscontinuity;
    }

    public void setLastSocialTimelineDiscontinuity(Long lastSocialTimelineDiscontinuity) {
        this.lastSocialTimelineDiscontinuity = lastSocialTimelineDiscontinuity;
    }

    /** To-one relationship, resolved on first access. */
    public Tenant getTenant() {
        // Read once into a local so the staleness check, the load and the stored key all use the
        // same value even if setTenantId runs meanwhile.
        Long __key = this.tenantId;
        // Reloads when nothing is cached or the id changed: a tenant loaded for key 5 is reloaded
        // once tenantId becomes 7. With a null tenantId the stored key is set back to null, so
        // every call goes back to the DAO.
        if (tenant__resolvedKey == null || !tenant__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown only when a load is due; a detached entity whose key still matches keeps
                // returning its cached tenant.
                throw new DaoException("Entity is detached from DAO context");
            }
            TenantDao targetDao = daoSession.getTenantDao();
            // Loaded outside the lock, so concurrent callers may each load; the lock below only
            // keeps the tenant and its key paired.
            Tenant tenantNew = targetDao.load(__key);
            // The tenant and its key are set together with no re-check, so the last thread to
            // finish wins, unlike the first-wins rule of the to-many getter.
            synchronized (this) {
                tenant = tenantNew;
                tenant__resolvedKey = __key;
            }
        }
        // May be null when the DAO finds no tenant for the key; that result is cached under the
        // key like any other.
        return tenant;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NavMenuItem> getNavMenuItems() {
        // Checked without a lock, so a cached list is returned with no synchronization or session
        // check.
        if (navMenuItems == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NavMenuItemDao targetDao = daoSession.getNavMenuItemDao();
            // Queried outside the lock, so two threads arriving together may both run the query.
            List<NavMenuItem> navMenuItemsNew = targetDao._queryEvent_NavMenuItems(id);
            synchronized (this) {
                // Re-checked under the lock so the first stored list is kept and a thread that
                // loses the race returns that list, not its own.
                if (navMenuItems == null) {
                    navMenuItems = navMenuItemsNew;
                }
            }
        }
        return navMenuItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNavMenuItems() {
        // Uses the same monitor as the store in getNavMenuItems, so a reset cannot interleave with
        // another thread's re-check and store.
        navMenuItems = null;
    }

    /** The time zone named by timeZoneId, or the device's zone when none is stored. */
    public java.util.TimeZone getTimeZone() {
        // An id of "America/Chicago" yields that zone, and null or "" yields
        // TimeZone.getDefault(); an unrecognized id makes TimeZone.getTimeZone return GMT, not the
        // device default.
        return timeZoneId == null || timeZoneId.isEmpty() ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(timeZoneId);
    }

}
