/*
 * Holds one organization row: branding, feature flags, Twitter timeline settings, member-centric
 * app links, content version strings, help texts and home-screen settings. Besides accessors it
 * has two behaviors. toString returns the name for the organization search, and refresh reloads
 * the fields from the database through a TenantDao. That dao comes from __setDaoSession, which
 * stores both the DaoSession and that session's TenantDao. Passing null clears both, after which
 * refresh throws DaoException.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.TenantDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TENANT".
 */
public class Tenant {

    private Long id;
    private String name;
    private String iconUrl;
    private String logoUrl;
    private String inverseLogoUrl;
    /**
     * Held as an Integer, so an absent color stays null and is distinct from 0. This class neither
     * parses nor range-checks the value.
     */
    private Integer brandingColor;
    /**
     * toString does not include these keywords, so text matched through toString never sees them.
     */
    private String searchKeywords;
    /**
     * isComplete, isActive and isPreview are Boolean wrappers that may be null. Unboxing a null
     * value into a boolean throws NullPointerException, so test for null before using them as
     * conditions.
     */
    private Boolean isComplete;
    private Boolean isActive;
    private Boolean isPreview;
    /**
     * Stored as given; nothing here checks that it is set when isPreview is true.
     */
    private String previewCode;
    /**
     * The constructor, getter and setter pass this mutable Date by reference without copying it,
     * so changing the passed object afterwards also changes this row's value.
     */
    private java.util.Date lastUpdated;
    /**
     * hasBologna through hasMembershipCards are independent Boolean feature flags. Nothing here
     * makes one depend on another, and each may be null.
     */
    private Boolean hasBologna;
    private Boolean hasAdvertising;
    private Boolean hasTwitter;
    private Boolean hasThrive;
    private Boolean hasEvents;
    private Boolean hasConversations;
    private Boolean hasMembershipCards;
    /**
     * The three timeline settings are free text and are not checked against any fixed set of
     * values here. The two include flags below are separate nullable Booleans.
     */
    private String twitterTimelineType;
    private String twitterTimelineKeyword;
    private String twitterTimelineResultsType;
    private Boolean twitterTimelineIncludeReplies;
    private Boolean twitterTimelineIncludeRetweets;
    /**
     * This flag is stored apart from the six memberCentric strings that follow, and nothing here
     * requires those strings to be set when it is true.
     */
    private Boolean hasMemberCentric;
    private String memberCentricAppName;
    private String memberCentricPackageId;
    private String memberCentricTenantCode;
    private String memberCentricLabel;
    private String memberCentricIconUrl;
    private String memberCentricPlayStoreUrl;
    /**
     * Version values here and below are opaque Strings that nothing in this class parses or
     * compares. Comparing them as Strings would order "10" before "9".
     */
    private String alertsLatestVersion;
    private Boolean isBranded;
    private String appIconIdentifier;
    /**
     * The local, server and changes-after versions are three separate strings, and nothing here
     * keeps them consistent with each other.
     */
    private String latestLocalContentVersion;
    private String latestServerContentVersion;
    private String changesAfterVersion;
    private String lockedMenuInstructions;
    /**
     * Stored as given. Nothing in this class looks up the identity rows it refers to or keeps the
     * flag in step with them.
     */
    private Boolean userHasIdentities;
    private String abbreviation;
    private String aboutContent;
    /**
     * An Integer with no range check, so null, zero and negative values are stored as given.
     */
    private Integer maxEvents;
    private Boolean displayPastEvents;
    /**
     * Kept as a single String, not a list; this class neither splits nor checks it.
     */
    private String homeScreenSections;
    /**
     * The help and about texts are stored as opaque Strings with no length or format check.
     */
    private String aboutThePlatform;
    private String eventHelpContent;
    private String bolognaHelpContent;
    /**
     * A nullable Boolean like the other flags; unboxing a null value throws NullPointerException.
     */
    private Boolean usePlainLoginBackground;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TenantDao myDao;

    public Tenant() {
    }

    public Tenant(Long id) {
        this.id = id;
    }

    /**
     * There are forty-eight arguments in field order, and many adjacent ones share a type, so a
     * swap compiles unnoticed. It sets neither daoSession nor myDao, so refresh throws until
     * __setDaoSession is called.
     */
    public Tenant(Long id, String name, String iconUrl, String logoUrl, String inverseLogoUrl, Integer brandingColor, String searchKeywords, Boolean isComplete, Boolean isActive, Boolean isPreview, String previewCode, java.util.Date lastUpdated, Boolean hasBologna, Boolean hasAdvertising, Boolean hasTwitter, Boolean hasThrive, Boolean hasEvents, Boolean hasConversations, Boolean hasMembershipCards, String twitterTimelineType, String twitterTimelineKeyword, String twitterTimelineResultsType, Boolean twitterTimelineIncludeReplies, Boolean twitterTimelineIncludeRetweets, Boolean hasMemberCentric, String memberCentricAppName, String memberCentricPackageId, String memberCentricTenantCode, String memberCentricLabel, String memberCentricIconUrl, String memberCentricPlayStoreUrl, String alertsLatestVersion, Boolean isBranded, String appIconIdentifier, String latestLocalContentVersion, String latestServerContentVersion, String changesAfterVersion, String lockedMenuInstructions, Boolean userHasIdentities, String abbreviation, String aboutContent, Integer maxEvents, Boolean displayPastEvents, String homeScreenSections, String aboutThePlatform, String eventHelpContent, String bolognaHelpContent, Boolean usePlainLoginBackground) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.logoUrl = logoUrl;
        this.inverseLogoUrl = inverseLogoUrl;
        this.brandingColor = brandingColor;
        this.searchKeywords = searchKeywords;
        this.isComplete = isComplete;
        this.isActive = isActive;
        this.isPreview = isPreview;
        this.previewCode = previewCode;
        this.lastUpdated = lastUpdated;
        this.hasBologna = hasBologna;
        this.hasAdvertising = hasAdvertising;
        this.hasTwitter = hasTwitter;
        this.hasThrive = hasThrive;
        this.hasEvents = hasEvents;
        this.hasConversations = hasConversations;
        this.hasMembershipCards = hasMembershipCards;
        this.twitterTimelineType = twitterTimelineType;
        this.twitterTimelineKeyword = twitterTimelineKeyword;
        this.twitterTimelineResultsType = twitterTimelineResultsType;
        this.twitterTimelineIncludeReplies = twitterTimelineIncludeReplies;
        this.twitterTimelineIncludeRetweets = twitterTimelineIncludeRetweets;
        this.hasMemberCentric = hasMemberCentric;
        this.memberCentricAppName = memberCentricAppName;
        this.memberCentricPackageId = memberCentricPackageId;
        this.memberCentricTenantCode = memberCentricTenantCode;
        this.memberCentricLabel = memberCentricLabel;
        this.memberCentricIconUrl = memberCentricIconUrl;
        this.memberCentricPlayStoreUrl = memberCentricPlayStoreUrl;
        this.alertsLatestVersion = alertsLatestVersion;
        this.isBranded = isBranded;
        this.appIconIdentifier = appIconIdentifier;
        this.latestLocalContentVersion = latestLocalContentVersion;
        this.latestServerContentVersion = latestServerContentVersion;
        this.changesAfterVersion = changesAfterVersion;
        this.lockedMenuInstructions = lockedMenuInstructions;
        this.userHasIdentities = userHasIdentities;
        this.abbreviation = abbreviation;
        this.aboutContent = aboutContent;
        this.maxEvents = maxEvents;
        this.displayPastEvents = displayPastEvents;
        this.homeScreenSections = homeScreenSections;
        this.aboutThePlatform = aboutThePlatform;
        this.eventHelpContent = eventHelpContent;
        this.bolognaHelpContent = bolognaHelpContent;
        this.usePlainLoginBackground = usePlainLoginBackground;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the session's TenantDao so refresh needs no lookup. A null session gives a null
        // myDao, which makes refresh throw instead of reusing an older dao.
        myDao = daoSession != null ? daoSession.getTenantDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getInverseLogoUrl() {
        return inverseLogoUrl;
    }

    public void setInverseLogoUrl(String inverseLogoUrl) {
        this.inverseLogoUrl = inverseLogoUrl;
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

    public Boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(Boolean isComplete) {
        this.isComplete = isComplete;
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

    public java.util.Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(java.util.Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Boolean getHasBologna() {
        return hasBologna;
    }

    public void setHasBologna(Boolean hasBologna) {
        this.hasBologna = hasBologna;
    }

    public Boolean getHasAdvertising() {
        return hasAdvertising;
    }

    public void setHasAdvertising(Boolean hasAdvertising) {
        this.hasAdvertising = hasAdvertising;
    }

    public Boolean getHasTwitter() {
        return hasTwitter;
    }

    public void setHasTwitter(Boolean hasTwitter) {
        this.hasTwitter = hasTwitter;
    }

    public Boolean getHasThrive() {
        return hasThrive;
    }

    public void setHasThrive(Boolean hasThrive) {
        this.hasThrive = hasThrive;
    }

    public Boolean getHasEvents() {
        return hasEvents;
    }

    public void setHasEvents(Boolean hasEvents) {
        this.hasEvents = hasEvents;
    }

    public Boolean getHasConversations() {
        return hasConversations;
    }

    public void setHasConversations(Boolean hasConversations) {
        this.hasConversations = hasConversations;
    }

    public Boolean getHasMembershipCards() {
        return hasMembershipCards;
    }

    public void setHasMembershipCards(Boolean hasMembershipCards) {
        this.hasMembershipCards = hasMembershipCards;
    }

    public String getTwitterTimelineType() {
        return twitterTimelineType;
    }

    public void setTwitterTimelineType(String twitterTimelineType) {
        this.twitterTimelineType = twitterTimelineType;
    }

    public String getTwitterTimelineKeyword() {
        return twitterTimelineKeyword;
    }

    public void setTwitterTimelineKeyword(String twitterTimelineKeyword) {
        this.twitterTimelineKeyword = twitterTimelineKeyword;
    }

    public String getTwitterTimelineResultsType() {
        return twitterTimelineResultsType;
    }

    public void setTwitterTimelineResultsType(String twitterTimelineResultsType) {
        this.twitterTimelineResultsType = twitterTimelineResultsType;
    }

    public Boolean getTwitterTimelineIncludeReplies() {
        return twitterTimelineIncludeReplies;
    }

    public void setTwitterTimelineIncludeReplies(Boolean twitterTimelineIncludeReplies) {
        this.twitterTimelineIncludeReplies = twitterTimelineIncludeReplies;
    }

    public Boolean getTwitterTimelineIncludeRetweets() {
        return twitterTimelineIncludeRetweets;
    }

    public void setTwitterTimelineIncludeRetweets(Boolean twitterTimelineIncludeRetweets) {
        this.twitterTimelineIncludeRetweets = twitterTimelineIncludeRetweets;
    }

    public Boolean getHasMemberCentric() {
        return hasMemberCentric;
    }

    public void setHasMemberCentric(Boolean hasMemberCentric) {
        this.hasMemberCentric = hasMemberCentric;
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

    public String getMemberCentricTenantCode() {
        return memberCentricTenantCode;
    }

    public void setMemberCentricTenantCode(String memberCentricTenantCode) {
        this.memberCentricTenantCode = memberCentricTenantCode;
    }

    public String getMemberCentricLabel() {
        return memberCentricLabel;
    }

    public void setMemberCentricLabel(String memberCentricLabel) {
        this.memberCentricLabel = memberCentricLabel;
    }

    public String getMemberCentricIconUrl() {
        return memberCentricIconUrl;
    }

    public void setMemberCentricIconUrl(String memberCentricIconUrl) {
        this.memberCentricIconUrl = memberCentricIconUrl;
    }

    public String getMemberCentricPlayStoreUrl() {
        return memberCentricPlayStoreUrl;
    }

    public void setMemberCentricPlayStoreUrl(String memberCentricPlayStoreUrl) {
        this.memberCentricPlayStoreUrl = memberCentricPlayStoreUrl;
    }

    public String getAlertsLatestVersion() {
        return alertsLatestVersion;
    }

    public void setAlertsLatestVersion(String alertsLatestVersion) {
        this.alertsLatestVersion = alertsLatestVersion;
    }

    public Boolean getIsBranded() {
        return isBranded;
    }

    public void setIsBranded(Boolean isBranded) {
        this.isBranded = isBranded;
    }

    public String getAppIconIdentifier() {
        return appIconIdentifier;
    }

    public void setAppIconIdentifier(String appIconIdentifier) {
        this.appIconIdentifier = appIconIdentifier;
    }

    public String getLatestLocalContentVersion() {
        return latestLocalContentVersion;
    }

    public void setLatestLocalContentVersion(String latestLocalContentVersion) {
        this.latestLocalContentVersion = latestLocalContentVersion;
    }

    public String getLatestServerContentVersion() {
        return latestServerContentVersion;
    }

    public void setLatestServerContentVersion(String latestServerContentVersion) {
        this.latestServerContentVersion = latestServerContentVersion;
    }

    public String getChangesAfterVersion() {
        return changesAfterVersion;
    }

    public void setChangesAfterVersion(String changesAfterVersion) {
        this.changesAfterVersion = changesAfterVersion;
    }

    public String getLockedMenuInstructions() {
        return lockedMenuInstructions;
    }

    public void setLockedMenuInstructions(String lockedMenuInstructions) {
        this.lockedMenuInstructions = lockedMenuInstructions;
    }

    public Boolean getUserHasIdentities() {
        return userHasIdentities;
    }

    public void setUserHasIdentities(Boolean userHasIdentities) {
        this.userHasIdentities = userHasIdentities;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public Integer getMaxEvents() {
        return maxEvents;
    }

    public void setMaxEvents(Integer maxEvents) {
        this.maxEvents = maxEvents;
    }

    public Boolean getDisplayPastEvents() {
        return displayPastEvents;
    }

    public void setDisplayPastEvents(Boolean displayPastEvents) {
        this.displayPastEvents = displayPastEvents;
    }

    public String getHomeScreenSections() {
        return homeScreenSections;
    }

    public void setHomeScreenSections(String homeScreenSections) {
        this.homeScreenSections = homeScreenSections;
    }

    public String getAboutThePlatform() {
        return aboutThePlatform;
    }

    public void setAboutThePlatform(String aboutThePlatform) {
        this.aboutThePlatform = aboutThePlatform;
    }

    public String getEventHelpContent() {
        return eventHelpContent;
    }

    public void setEventHelpContent(String eventHelpContent) {
        this.eventHelpContent = eventHelpContent;
    }

    public String getBolognaHelpContent() {
        return bolognaHelpContent;
    }

    public void setBolognaHelpContent(String bolognaHelpContent) {
        this.bolognaHelpContent = bolognaHelpContent;
    }

    public Boolean getUsePlainLoginBackground() {
        return usePlainLoginBackground;
    }

    public void setUsePlainLoginBackground(Boolean usePlainLoginBackground) {
        this.usePlainLoginBackground = usePlainLoginBackground;
    }

    /** The organization's name, which the organization search matches. */
    @Override
    public String toString() {
        // Returns "" instead of null, so text matching on the result never receives null. A null
        // name and an empty name both give "".
        return name != null ? name : "";
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Without a dao, because __setDaoSession was never called or was given null, there is
        // nothing to reload from, so this throws DaoException rather than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the stored row, so changes made through setters and
        // not yet saved are lost.
        myDao.refresh(this);
    }

}
