/*
 * Maps Tenant objects to rows of the SQLite table TENANT through greenDAO, whose AbstractDao base
 * class runs inserts, loads and updates by calling the overrides here. createTable and dropTable
 * manage the schema. The two bindValues overloads copy an entity's 48 fields into statement
 * parameters 1 through 48. The readEntity pair read cursor columns offset+0 through offset+47 back
 * into an object. One column order ties these together: the Properties ordinal, the position in
 * the CREATE statement, the cursor offset and the bind index minus one all name the same field, so
 * a column added or moved must be changed in all of those places at once. A DaoSession given at
 * construction is kept and handed to each entity the base class attaches.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Tenant;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access for Tenant, keyed by a Long held in the ID column; that Long type argument must
 * match what readKey, getKey and updateKeyAfterInsert return.
 */
public class TenantDao extends AbstractDao<Tenant, Long> {

    /**
     * Unquoted table name; createTable and dropTable write the same name as a quoted literal, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "TENANT";

    /**
     * Properties of entity Tenant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset readKey uses and, plus one, bind index 1; the true
         * flag marks ID as the primary key, which is why the class's Long key comes from this
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Ordinal 1 maps to column NAME, bind index 2 and cursor offset offset+1; the false flag
         * marks it as an ordinary, non-key column.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property LogoUrl = new Property(3, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property InverseLogoUrl = new Property(4, String.class, "inverseLogoUrl", false, "INVERSE_LOGO_URL");
        /**
         * Integer field stored in an INTEGER column; bindValues widens it to long with bindLong
         * and readEntity narrows it back with getInt, so any int value round-trips unchanged.
         */
        public final static Property BrandingColor = new Property(5, Integer.class, "brandingColor", false, "BRANDING_COLOR");
        public final static Property SearchKeywords = new Property(6, String.class, "searchKeywords", false, "SEARCH_KEYWORDS");
        /**
         * First of the Boolean properties; like every Boolean here it has no boolean column type
         * and is kept as INTEGER 1 or 0, with SQL NULL standing for a Java null.
         */
        public final static Property IsComplete = new Property(7, Boolean.class, "isComplete", false, "IS_COMPLETE");
        public final static Property IsActive = new Property(8, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsPreview = new Property(9, Boolean.class, "isPreview", false, "IS_PREVIEW");
        public final static Property PreviewCode = new Property(10, String.class, "previewCode", false, "PREVIEW_CODE");
        /**
         * Date property kept in an INTEGER column as milliseconds from Date.getTime; a Date 1000
         * ms after the epoch is stored as 1000 and read back as new Date(1000), with no time zone
         * saved.
         */
        public final static Property LastUpdated = new Property(11, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
        /**
         * The Boolean flags at ordinals 12 through 18 sit side by side, so their bind indexes run
         * 13 through 19 and their cursor offsets offset+12 through offset+18.
         */
        public final static Property HasBologna = new Property(12, Boolean.class, "hasBologna", false, "HAS_BOLOGNA");
        public final static Property HasAdvertising = new Property(13, Boolean.class, "hasAdvertising", false, "HAS_ADVERTISING");
        public final static Property HasTwitter = new Property(14, Boolean.class, "hasTwitter", false, "HAS_TWITTER");
        public final static Property HasThrive = new Property(15, Boolean.class, "hasThrive", false, "HAS_THRIVE");
        public final static Property HasEvents = new Property(16, Boolean.class, "hasEvents", false, "HAS_EVENTS");
        public final static Property HasConversations = new Property(17, Boolean.class, "hasConversations", false, "HAS_CONVERSATIONS");
        public final static Property HasMembershipCards = new Property(18, Boolean.class, "hasMembershipCards", false, "HAS_MEMBERSHIP_CARDS");
        public final static Property TwitterTimelineType = new Property(19, String.class, "twitterTimelineType", false, "TWITTER_TIMELINE_TYPE");
        public final static Property TwitterTimelineKeyword = new Property(20, String.class, "twitterTimelineKeyword", false, "TWITTER_TIMELINE_KEYWORD");
        public final static Property TwitterTimelineResultsType = new Property(21, String.class, "twitterTimelineResultsType", false, "TWITTER_TIMELINE_RESULTS_TYPE");
        public final static Property TwitterTimelineIncludeReplies = new Property(22, Boolean.class, "twitterTimelineIncludeReplies", false, "TWITTER_TIMELINE_INCLUDE_REPLIES");
        public final static Property TwitterTimelineIncludeRetweets = new Property(23, Boolean.class, "twitterTimelineIncludeRetweets", false, "TWITTER_TIMELINE_INCLUDE_RETWEETS");
        public final static Property HasMemberCentric = new Property(24, Boolean.class, "hasMemberCentric", false, "HAS_MEMBER_CENTRIC");
        public final static Property MemberCentricAppName = new Property(25, String.class, "memberCentricAppName", false, "MEMBER_CENTRIC_APP_NAME");
        public final static Property MemberCentricPackageId = new Property(26, String.class, "memberCentricPackageId", false, "MEMBER_CENTRIC_PACKAGE_ID");
        public final static Property MemberCentricTenantCode = new Property(27, String.class, "memberCentricTenantCode", false, "MEMBER_CENTRIC_TENANT_CODE");
        public final static Property MemberCentricLabel = new Property(28, String.class, "memberCentricLabel", false, "MEMBER_CENTRIC_LABEL");
        public final static Property MemberCentricIconUrl = new Property(29, String.class, "memberCentricIconUrl", false, "MEMBER_CENTRIC_ICON_URL");
        public final static Property MemberCentricPlayStoreUrl = new Property(30, String.class, "memberCentricPlayStoreUrl", false, "MEMBER_CENTRIC_PLAY_STORE_URL");
        /**
         * Version values here and at ordinals 34 to 36 are String columns, so any comparison of
         * them in SQL is textual: '10' sorts before '9' in an ORDER BY on such a column.
         */
        public final static Property AlertsLatestVersion = new Property(31, String.class, "alertsLatestVersion", false, "ALERTS_LATEST_VERSION");
        public final static Property IsBranded = new Property(32, Boolean.class, "isBranded", false, "IS_BRANDED");
        public final static Property AppIconIdentifier = new Property(33, String.class, "appIconIdentifier", false, "APP_ICON_IDENTIFIER");
        public final static Property LatestLocalContentVersion = new Property(34, String.class, "latestLocalContentVersion", false, "LATEST_LOCAL_CONTENT_VERSION");
        public final static Property LatestServerContentVersion = new Property(35, String.class, "latestServerContentVersion", false, "LATEST_SERVER_CONTENT_VERSION");
        public final static Property ChangesAfterVersion = new Property(36, String.class, "changesAfterVersion", false, "CHANGES_AFTER_VERSION");
        public final static Property LockedMenuInstructions = new Property(37, String.class, "lockedMenuInstructions", false, "LOCKED_MENU_INSTRUCTIONS");
        public final static Property UserHasIdentities = new Property(38, Boolean.class, "userHasIdentities", false, "USER_HAS_IDENTITIES");
        public final static Property Abbreviation = new Property(39, String.class, "abbreviation", false, "ABBREVIATION");
        public final static Property AboutContent = new Property(40, String.class, "aboutContent", false, "ABOUT_CONTENT");
        /**
         * Nullable Integer like BrandingColor, so a null value is stored as NULL rather than 0 and
         * the two stay distinct.
         */
        public final static Property MaxEvents = new Property(41, Integer.class, "maxEvents", false, "MAX_EVENTS");
        public final static Property DisplayPastEvents = new Property(42, Boolean.class, "displayPastEvents", false, "DISPLAY_PAST_EVENTS");
        public final static Property HomeScreenSections = new Property(43, String.class, "homeScreenSections", false, "HOME_SCREEN_SECTIONS");
        public final static Property AboutThePlatform = new Property(44, String.class, "aboutThePlatform", false, "ABOUT_THE_PLATFORM");
        public final static Property EventHelpContent = new Property(45, String.class, "eventHelpContent", false, "EVENT_HELP_CONTENT");
        public final static Property BolognaHelpContent = new Property(46, String.class, "bolognaHelpContent", false, "BOLOGNA_HELP_CONTENT");
        /**
         * Last ordinal, 47, so there are 48 properties and the highest bind index is 48; a new
         * property would take ordinal 48, the next column in createTable and bind index 49.
         */
        public final static Property UsePlainLoginBackground = new Property(47, Boolean.class, "usePlainLoginBackground", false, "USE_PLAIN_LOGIN_BACKGROUND");
    }

    /**
     * Session passed to entities in attachEntity; it stays null when the single-argument
     * constructor is used, and then attached entities receive null.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, leaving daoSession null.
     */
    public TenantDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps a reference here, since attachEntity
     * needs it to hand to each entity.
     */
    public TenantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters: with ifNotExists true the statement begins CREATE TABLE IF
        // NOT EXISTS "TENANT", and with false it is CREATE TABLE "TENANT", which fails if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order with no NOT NULL constraints, so each can hold
        // NULL, which the null checks in bindValues and readEntity depend on. ID INTEGER PRIMARY
        // KEY makes ID an alias of the SQLite rowid, so an insert that leaves ID NULL gets a new
        // key from SQLite. Boolean and Date fields use INTEGER columns because SQLite has no
        // separate boolean or date type.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON_URL\" TEXT," + // 2: iconUrl
                "\"LOGO_URL\" TEXT," + // 3: logoUrl
                "\"INVERSE_LOGO_URL\" TEXT," + // 4: inverseLogoUrl
                "\"BRANDING_COLOR\" INTEGER," + // 5: brandingColor
                "\"SEARCH_KEYWORDS\" TEXT," + // 6: searchKeywords
                "\"IS_COMPLETE\" INTEGER," + // 7: isComplete
                "\"IS_ACTIVE\" INTEGER," + // 8: isActive
                "\"IS_PREVIEW\" INTEGER," + // 9: isPreview
                "\"PREVIEW_CODE\" TEXT," + // 10: previewCode
                "\"LAST_UPDATED\" INTEGER," + // 11: lastUpdated
                "\"HAS_BOLOGNA\" INTEGER," + // 12: hasBologna
                "\"HAS_ADVERTISING\" INTEGER," + // 13: hasAdvertising
                "\"HAS_TWITTER\" INTEGER," + // 14: hasTwitter
                "\"HAS_THRIVE\" INTEGER," + // 15: hasThrive
                "\"HAS_EVENTS\" INTEGER," + // 16: hasEvents
                "\"HAS_CONVERSATIONS\" INTEGER," + // 17: hasConversations
                "\"HAS_MEMBERSHIP_CARDS\" INTEGER," + // 18: hasMembershipCards
                "\"TWITTER_TIMELINE_TYPE\" TEXT," + // 19: twitterTimelineType
                "\"TWITTER_TIMELINE_KEYWORD\" TEXT," + // 20: twitterTimelineKeyword
                "\"TWITTER_TIMELINE_RESULTS_TYPE\" TEXT," + // 21: twitterTimelineResultsType
                "\"TWITTER_TIMELINE_INCLUDE_REPLIES\" INTEGER," + // 22: twitterTimelineIncludeReplies
                "\"TWITTER_TIMELINE_INCLUDE_RETWEETS\" INTEGER," + // 23: twitterTimelineIncludeRetweets
                "\"HAS_MEMBER_CENTRIC\" INTEGER," + // 24: hasMemberCentric
                "\"MEMBER_CENTRIC_APP_NAME\" TEXT," + // 25: memberCentricAppName
                "\"MEMBER_CENTRIC_PACKAGE_ID\" TEXT," + // 26: memberCentricPackageId
                "\"MEMBER_CENTRIC_TENANT_CODE\" TEXT," + // 27: memberCentricTenantCode
                "\"MEMBER_CENTRIC_LABEL\" TEXT," + // 28: memberCentricLabel
                "\"MEMBER_CENTRIC_ICON_URL\" TEXT," + // 29: memberCentricIconUrl
                "\"MEMBER_CENTRIC_PLAY_STORE_URL\" TEXT," + // 30: memberCentricPlayStoreUrl
                "\"ALERTS_LATEST_VERSION\" TEXT," + // 31: alertsLatestVersion
                "\"IS_BRANDED\" INTEGER," + // 32: isBranded
                "\"APP_ICON_IDENTIFIER\" TEXT," + // 33: appIconIdentifier
                "\"LATEST_LOCAL_CONTENT_VERSION\" TEXT," + // 34: latestLocalContentVersion
                "\"LATEST_SERVER_CONTENT_VERSION\" TEXT," + // 35: latestServerContentVersion
                "\"CHANGES_AFTER_VERSION\" TEXT," + // 36: changesAfterVersion
                "\"LOCKED_MENU_INSTRUCTIONS\" TEXT," + // 37: lockedMenuInstructions
                "\"USER_HAS_IDENTITIES\" INTEGER," + // 38: userHasIdentities
                "\"ABBREVIATION\" TEXT," + // 39: abbreviation
                "\"ABOUT_CONTENT\" TEXT," + // 40: aboutContent
                "\"MAX_EVENTS\" INTEGER," + // 41: maxEvents
                "\"DISPLAY_PAST_EVENTS\" INTEGER," + // 42: displayPastEvents
                "\"HOME_SCREEN_SECTIONS\" TEXT," + // 43: homeScreenSections
                "\"ABOUT_THE_PLATFORM\" TEXT," + // 44: aboutThePlatform
                "\"EVENT_HELP_CONTENT\" TEXT," + // 45: eventHelpContent
                "\"BOLOGNA_HELP_CONTENT\" TEXT," + // 46: bolognaHelpContent
                "\"USE_PLAIN_LOGIN_BACKGROUND\" INTEGER);"); // 47: usePlainLoginBackground
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL is DROP TABLE IF EXISTS "TENANT" and succeeds even when the
        // table is absent; with false, dropping a missing table raises an error from the database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Tenant entity) {
        // Writes each field of entity into stmt at index ordinal+1, for the inserts and updates
        // the base class runs. Bindings on a prepared statement persist between executions, and
        // null fields below are skipped rather than bound. Without this call, a null field would
        // silently take the value the previous entity left at that index.
        stmt.clearBindings();
 
        // A null id is left unbound and so goes in as NULL; on insert the INTEGER PRIMARY KEY
        // column then receives a rowid from SQLite, which updateKeyAfterInsert copies back into
        // the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String is bound as text only when non-null; a null stays unbound and is stored as
        // NULL, while an empty string is stored as an empty string, not NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
 
        String inverseLogoUrl = entity.getInverseLogoUrl();
        if (inverseLogoUrl != null) {
            stmt.bindString(5, inverseLogoUrl);
        }
 
        // The Integer auto-unboxes and widens to long for bindLong; for example 255 is bound as
        // 255L.
        Integer brandingColor = entity.getBrandingColor();
        if (brandingColor != null) {
            stmt.bindLong(6, brandingColor);
        }
 
        String searchKeywords = entity.getSearchKeywords();
        if (searchKeywords != null) {
            stmt.bindString(7, searchKeywords);
        }
 
        // Boolean true becomes 1L and false 0L, which readEntity turns back with getShort != 0;
        // unboxing happens only inside the null check, so a null Boolean never throws here.
        Boolean isComplete = entity.getIsComplete();
        if (isComplete != null) {
            stmt.bindLong(8, isComplete ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(9, isActive ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(10, isPreview ? 1L: 0L);
        }
 
        String previewCode = entity.getPreviewCode();
        if (previewCode != null) {
            stmt.bindString(11, previewCode);
        }
 
        // Only the millisecond count from getTime is stored, so a Date 1000 ms after the epoch is
        // bound as 1000L; the Date object itself is not kept.
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(12, lastUpdated.getTime());
        }
 
        Boolean hasBologna = entity.getHasBologna();
        if (hasBologna != null) {
            stmt.bindLong(13, hasBologna ? 1L: 0L);
        }
 
        Boolean hasAdvertising = entity.getHasAdvertising();
        if (hasAdvertising != null) {
            stmt.bindLong(14, hasAdvertising ? 1L: 0L);
        }
 
        Boolean hasTwitter = entity.getHasTwitter();
        if (hasTwitter != null) {
            stmt.bindLong(15, hasTwitter ? 1L: 0L);
        }
 
        Boolean hasThrive = entity.getHasThrive();
        if (hasThrive != null) {
            stmt.bindLong(16, hasThrive ? 1L: 0L);
        }
 
        Boolean hasEvents = entity.getHasEvents();
        if (hasEvents != null) {
            stmt.bindLong(17, hasEvents ? 1L: 0L);
        }
 
        Boolean hasConversations = entity.getHasConversations();
        if (hasConversations != null) {
            stmt.bindLong(18, hasConversations ? 1L: 0L);
        }
 
        Boolean hasMembershipCards = entity.getHasMembershipCards();
        if (hasMembershipCards != null) {
            stmt.bindLong(19, hasMembershipCards ? 1L: 0L);
        }
 
        String twitterTimelineType = entity.getTwitterTimelineType();
        if (twitterTimelineType != null) {
            stmt.bindString(20, twitterTimelineType);
        }
 
        String twitterTimelineKeyword = entity.getTwitterTimelineKeyword();
        if (twitterTimelineKeyword != null) {
            stmt.bindString(21, twitterTimelineKeyword);
        }
 
        String twitterTimelineResultsType = entity.getTwitterTimelineResultsType();
        if (twitterTimelineResultsType != null) {
            stmt.bindString(22, twitterTimelineResultsType);
        }
 
        Boolean twitterTimelineIncludeReplies = entity.getTwitterTimelineIncludeReplies();
        if (twitterTimelineIncludeReplies != null) {
            stmt.bindLong(23, twitterTimelineIncludeReplies ? 1L: 0L);
        }
 
        Boolean twitterTimelineIncludeRetweets = entity.getTwitterTimelineIncludeRetweets();
        if (twitterTimelineIncludeRetweets != null) {
            stmt.bindLong(24, twitterTimelineIncludeRetweets ? 1L: 0L);
        }
 
        Boolean hasMemberCentric = entity.getHasMemberCentric();
        if (hasMemberCentric != null) {
            stmt.bindLong(25, hasMemberCentric ? 1L: 0L);
        }
 
        String memberCentricAppName = entity.getMemberCentricAppName();
        if (memberCentricAppName != null) {
            stmt.bindString(26, memberCentricAppName);
        }
 
        String memberCentricPackageId = entity.getMemberCentricPackageId();
        if (memberCentricPackageId != null) {
            stmt.bindString(27, memberCentricPackageId);
        }
 
        String memberCentricTenantCode = entity.getMemberCentricTenantCode();
        if (memberCentricTenantCode != null) {
            stmt.bindString(28, memberCentricTenantCode);
        }
 
        String memberCentricLabel = entity.getMemberCentricLabel();
        if (memberCentricLabel != null) {
            stmt.bindString(29, memberCentricLabel);
        }
 
        String memberCentricIconUrl = entity.getMemberCentricIconUrl();
        if (memberCentricIconUrl != null) {
            stmt.bindString(30, memberCentricIconUrl);
        }
 
        String memberCentricPlayStoreUrl = entity.getMemberCentricPlayStoreUrl();
        if (memberCentricPlayStoreUrl != null) {
            stmt.bindString(31, memberCentricPlayStoreUrl);
        }
 
        String alertsLatestVersion = entity.getAlertsLatestVersion();
        if (alertsLatestVersion != null) {
            stmt.bindString(32, alertsLatestVersion);
        }
 
        // isBranded at ordinal 32 binds at index 33; the one-step gap between ordinal and index
        // holds for every property because SQLite parameters count from 1 while cursor columns
        // count from 0.
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(33, isBranded ? 1L: 0L);
        }
 
        String appIconIdentifier = entity.getAppIconIdentifier();
        if (appIconIdentifier != null) {
            stmt.bindString(34, appIconIdentifier);
        }
 
        String latestLocalContentVersion = entity.getLatestLocalContentVersion();
        if (latestLocalContentVersion != null) {
            stmt.bindString(35, latestLocalContentVersion);
        }
 
        String latestServerContentVersion = entity.getLatestServerContentVersion();
        if (latestServerContentVersion != null) {
            stmt.bindString(36, latestServerContentVersion);
        }
 
        String changesAfterVersion = entity.getChangesAfterVersion();
        if (changesAfterVersion != null) {
            stmt.bindString(37, changesAfterVersion);
        }
 
        String lockedMenuInstructions = entity.getLockedMenuInstructions();
        if (lockedMenuInstructions != null) {
            stmt.bindString(38, lockedMenuInstructions);
        }
 
        Boolean userHasIdentities = entity.getUserHasIdentities();
        if (userHasIdentities != null) {
            stmt.bindLong(39, userHasIdentities ? 1L: 0L);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(40, abbreviation);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(41, aboutContent);
        }
 
        // Same Integer-to-long handling as brandingColor, at bind index 42 for ordinal 41.
        Integer maxEvents = entity.getMaxEvents();
        if (maxEvents != null) {
            stmt.bindLong(42, maxEvents);
        }
 
        Boolean displayPastEvents = entity.getDisplayPastEvents();
        if (displayPastEvents != null) {
            stmt.bindLong(43, displayPastEvents ? 1L: 0L);
        }
 
        String homeScreenSections = entity.getHomeScreenSections();
        if (homeScreenSections != null) {
            stmt.bindString(44, homeScreenSections);
        }
 
        String aboutThePlatform = entity.getAboutThePlatform();
        if (aboutThePlatform != null) {
            stmt.bindString(45, aboutThePlatform);
        }
 
        String eventHelpContent = entity.getEventHelpContent();
        if (eventHelpContent != null) {
            stmt.bindString(46, eventHelpContent);
        }
 
        String bolognaHelpContent = entity.getBolognaHelpContent();
        if (bolognaHelpContent != null) {
            stmt.bindString(47, bolognaHelpContent);
        }
 
        // Bind index 48 is the last parameter, matching ordinal 47 and the final column of
        // createTable.
        Boolean usePlainLoginBackground = entity.getUsePlainLoginBackground();
        if (usePlainLoginBackground != null) {
            stmt.bindLong(48, usePlainLoginBackground ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Tenant entity) {
        // Repeats the DatabaseStatement overload index for index against Android's
        // SQLiteStatement, for callers that use the platform statement type directly. The two
        // bodies must stay identical; if one is edited alone, the same entity would be written to
        // different columns depending on which overload runs. Bindings are cleared first for the
        // same reason as in the other overload.
        stmt.clearBindings();
 
        // An unbound null id becomes NULL, letting SQLite pick the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(4, logoUrl);
        }
 
        String inverseLogoUrl = entity.getInverseLogoUrl();
        if (inverseLogoUrl != null) {
            stmt.bindString(5, inverseLogoUrl);
        }
 
        Integer brandingColor = entity.getBrandingColor();
        if (brandingColor != null) {
            stmt.bindLong(6, brandingColor);
        }
 
        String searchKeywords = entity.getSearchKeywords();
        if (searchKeywords != null) {
            stmt.bindString(7, searchKeywords);
        }
 
        // Booleans are stored as 1L or 0L, the same encoding the readEntity methods decode.
        Boolean isComplete = entity.getIsComplete();
        if (isComplete != null) {
            stmt.bindLong(8, isComplete ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(9, isActive ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(10, isPreview ? 1L: 0L);
        }
 
        String previewCode = entity.getPreviewCode();
        if (previewCode != null) {
            stmt.bindString(11, previewCode);
        }
 
        // Date stored as epoch milliseconds, as in the other overload.
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(12, lastUpdated.getTime());
        }
 
        Boolean hasBologna = entity.getHasBologna();
        if (hasBologna != null) {
            stmt.bindLong(13, hasBologna ? 1L: 0L);
        }
 
        Boolean hasAdvertising = entity.getHasAdvertising();
        if (hasAdvertising != null) {
            stmt.bindLong(14, hasAdvertising ? 1L: 0L);
        }
 
        Boolean hasTwitter = entity.getHasTwitter();
        if (hasTwitter != null) {
            stmt.bindLong(15, hasTwitter ? 1L: 0L);
        }
 
        Boolean hasThrive = entity.getHasThrive();
        if (hasThrive != null) {
            stmt.bindLong(16, hasThrive ? 1L: 0L);
        }
 
        Boolean hasEvents = entity.getHasEvents();
        if (hasEvents != null) {
            stmt.bindLong(17, hasEvents ? 1L: 0L);
        }
 
        Boolean hasConversations = entity.getHasConversations();
        if (hasConversations != null) {
            stmt.bindLong(18, hasConversations ? 1L: 0L);
        }
 
        Boolean hasMembershipCards = entity.getHasMembershipCards();
        if (hasMembershipCards != null) {
            stmt.bindLong(19, hasMembershipCards ? 1L: 0L);
        }
 
        String twitterTimelineType = entity.getTwitterTimelineType();
        if (twitterTimelineType != null) {
            stmt.bindString(20, twitterTimelineType);
        }
 
        String twitterTimelineKeyword = entity.getTwitterTimelineKeyword();
        if (twitterTimelineKeyword != null) {
            stmt.bindString(21, twitterTimelineKeyword);
        }
 
        String twitterTimelineResultsType = entity.getTwitterTimelineResultsType();
        if (twitterTimelineResultsType != null) {
            stmt.bindString(22, twitterTimelineResultsType);
        }
 
        Boolean twitterTimelineIncludeReplies = entity.getTwitterTimelineIncludeReplies();
        if (twitterTimelineIncludeReplies != null) {
            stmt.bindLong(23, twitterTimelineIncludeReplies ? 1L: 0L);
        }
 
        Boolean twitterTimelineIncludeRetweets = entity.getTwitterTimelineIncludeRetweets();
        if (twitterTimelineIncludeRetweets != null) {
            stmt.bindLong(24, twitterTimelineIncludeRetweets ? 1L: 0L);
        }
 
        Boolean hasMemberCentric = entity.getHasMemberCentric();
        if (hasMemberCentric != null) {
            stmt.bindLong(25, hasMemberCentric ? 1L: 0L);
        }
 
        String memberCentricAppName = entity.getMemberCentricAppName();
        if (memberCentricAppName != null) {
            stmt.bindString(26, memberCentricAppName);
        }
 
        String memberCentricPackageId = entity.getMemberCentricPackageId();
        if (memberCentricPackageId != null) {
            stmt.bindString(27, memberCentricPackageId);
        }
 
        String memberCentricTenantCode = entity.getMemberCentricTenantCode();
        if (memberCentricTenantCode != null) {
            stmt.bindString(28, memberCentricTenantCode);
        }
 
        String memberCentricLabel = entity.getMemberCentricLabel();
        if (memberCentricLabel != null) {
            stmt.bindString(29, memberCentricLabel);
        }
 
        String memberCentricIconUrl = entity.getMemberCentricIconUrl();
        if (memberCentricIconUrl != null) {
            stmt.bindString(30, memberCentricIconUrl);
        }
 
        String memberCentricPlayStoreUrl = entity.getMemberCentricPlayStoreUrl();
        if (memberCentricPlayStoreUrl != null) {
            stmt.bindString(31, memberCentricPlayStoreUrl);
        }
 
        String alertsLatestVersion = entity.getAlertsLatestVersion();
        if (alertsLatestVersion != null) {
            stmt.bindString(32, alertsLatestVersion);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(33, isBranded ? 1L: 0L);
        }
 
        String appIconIdentifier = entity.getAppIconIdentifier();
        if (appIconIdentifier != null) {
            stmt.bindString(34, appIconIdentifier);
        }
 
        String latestLocalContentVersion = entity.getLatestLocalContentVersion();
        if (latestLocalContentVersion != null) {
            stmt.bindString(35, latestLocalContentVersion);
        }
 
        String latestServerContentVersion = entity.getLatestServerContentVersion();
        if (latestServerContentVersion != null) {
            stmt.bindString(36, latestServerContentVersion);
        }
 
        String changesAfterVersion = entity.getChangesAfterVersion();
        if (changesAfterVersion != null) {
            stmt.bindString(37, changesAfterVersion);
        }
 
        String lockedMenuInstructions = entity.getLockedMenuInstructions();
        if (lockedMenuInstructions != null) {
            stmt.bindString(38, lockedMenuInstructions);
        }
 
        Boolean userHasIdentities = entity.getUserHasIdentities();
        if (userHasIdentities != null) {
            stmt.bindLong(39, userHasIdentities ? 1L: 0L);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(40, abbreviation);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(41, aboutContent);
        }
 
        // A null maxEvents stays unbound and so NULL, while 0 is bound as 0L, so the table can
        // tell the two apart.
        Integer maxEvents = entity.getMaxEvents();
        if (maxEvents != null) {
            stmt.bindLong(42, maxEvents);
        }
 
        Boolean displayPastEvents = entity.getDisplayPastEvents();
        if (displayPastEvents != null) {
            stmt.bindLong(43, displayPastEvents ? 1L: 0L);
        }
 
        String homeScreenSections = entity.getHomeScreenSections();
        if (homeScreenSections != null) {
            stmt.bindString(44, homeScreenSections);
        }
 
        String aboutThePlatform = entity.getAboutThePlatform();
        if (aboutThePlatform != null) {
            stmt.bindString(45, aboutThePlatform);
        }
 
        String eventHelpContent = entity.getEventHelpContent();
        if (eventHelpContent != null) {
            stmt.bindString(46, eventHelpContent);
        }
 
        String bolognaHelpContent = entity.getBolognaHelpContent();
        if (bolognaHelpContent != null) {
            stmt.bindString(47, bolognaHelpContent);
        }
 
        // Index 48, last of the 48 parameters; a column added to the table needs a matching block
        // in both overloads.
        Boolean usePlainLoginBackground = entity.getUsePlainLoginBackground();
        if (usePlainLoginBackground != null) {
            stmt.bindLong(48, usePlainLoginBackground ? 1L: 0L);
        }
    }

    /**
     * Lets the base class attach the entity first, then gives the entity this DAO's session;
     * readEntity never sets the session itself, so this is the only place in this class where a
     * Tenant receives it.
     */
    @Override
    protected final void attachEntity(Tenant entity) {
        super.attachEntity(entity);
        // daoSession is null here when the DAO was built with the single-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at the given offset; offset lets the Tenant columns start
        // part-way into a wider row, so with offset 5 the key comes from cursor column 5. An SQL
        // NULL yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tenant readEntity(Cursor cursor, int offset) {
        // Builds a new Tenant from the 48 columns starting at offset, passing them to the
        // constructor in ordinal order, so this argument list must follow that constructor's
        // parameter order exactly. Each isNull test comes first so that SQL NULL becomes Java null
        // rather than being read as a number. Booleans are decoded with getShort != 0, so 1 gives
        // true, 0 gives false and any other non-zero value, such as 2, also gives true.
        Tenant entity = new Tenant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logoUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // inverseLogoUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // brandingColor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // searchKeywords
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isComplete
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isActive
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isPreview
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // previewCode
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // lastUpdated
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // hasBologna
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // hasAdvertising
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // hasTwitter
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // hasThrive
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // hasEvents
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // hasConversations
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // hasMembershipCards
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // twitterTimelineType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // twitterTimelineKeyword
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // twitterTimelineResultsType
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // twitterTimelineIncludeReplies
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // twitterTimelineIncludeRetweets
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // hasMemberCentric
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // memberCentricAppName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // memberCentricPackageId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // memberCentricTenantCode
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // memberCentricLabel
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // memberCentricIconUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // memberCentricPlayStoreUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // alertsLatestVersion
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isBranded
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // appIconIdentifier
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // latestLocalContentVersion
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // latestServerContentVersion
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // changesAfterVersion
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // lockedMenuInstructions
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // userHasIdentities
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // abbreviation
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // aboutContent
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // maxEvents
            cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // displayPastEvents
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // homeScreenSections
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // aboutThePlatform
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // eventHelpContent
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // bolognaHelpContent
            cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0 // usePlainLoginBackground
        );
        // The returned entity has no session set; it receives one only if attachEntity is later
        // called on it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tenant entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, in the same
        // column order as the constructor form above; a NULL column sets the field to null rather
        // than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInverseLogoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt on the INTEGER column mirrors bindLong on write; the value was an int when bound,
        // so it fits back into one.
        entity.setBrandingColor(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSearchKeywords(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsComplete(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsActive(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsPreview(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPreviewCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A new Date is built from the stored milliseconds, so the entity never shares a Date
        // object with an earlier read.
        entity.setLastUpdated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setHasBologna(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHasAdvertising(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setHasTwitter(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasThrive(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setHasEvents(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHasConversations(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setHasMembershipCards(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setTwitterTimelineType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTwitterTimelineKeyword(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTwitterTimelineResultsType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTwitterTimelineIncludeReplies(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setTwitterTimelineIncludeRetweets(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setHasMemberCentric(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setMemberCentricAppName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMemberCentricPackageId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMemberCentricTenantCode(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMemberCentricLabel(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMemberCentricIconUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMemberCentricPlayStoreUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAlertsLatestVersion(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIsBranded(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setAppIconIdentifier(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLatestLocalContentVersion(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLatestServerContentVersion(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setChangesAfterVersion(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setLockedMenuInstructions(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setUserHasIdentities(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setAbbreviation(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setAboutContent(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // maxEvents is read with getInt only when the column is not NULL, so after a round trip 0
        // and null remain distinct.
        entity.setMaxEvents(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setDisplayPastEvents(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        entity.setHomeScreenSections(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setAboutThePlatform(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setEventHelpContent(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setBolognaHelpContent(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        // Offset 47 is the final column; the cursor must carry at least offset+48 columns, or
        // reading past its last column fails.
        entity.setUsePlainLoginBackground(cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Tenant entity, long rowId) {
        // Stores the rowid SQLite assigned as the entity's id. Because ID is INTEGER PRIMARY KEY,
        // the rowid and ID are the same value, so an entity inserted with a null id and given
        // rowid 8 ends up with id 8, matching its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tenant entity) {
        // A null entity yields a null key instead of throwing; a non-null entity returns its id,
        // which is itself null until SQLite assigns one on insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Tenant entities are not read-only, so update
        // operations are allowed on them.
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Tenant entity) {
        // True exactly when id is non-null, so an id of 0 still counts as a key; unlike getKey
        // this dereferences entity directly, so the caller must pass a non-null Tenant.
        return entity.getId() != null;
    }

}
