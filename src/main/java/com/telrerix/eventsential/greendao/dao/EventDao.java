/*
 * Maps Event objects to rows of the 52-column EVENT SQLite table and back for greenDAO's
 * AbstractDao, which calls these methods during inserts, updates, queries and refreshes.
 * createTable and dropTable manage the schema. bindValues copies an entity's fields into a
 * prepared statement, readEntity builds or refills an entity from a cursor row, and
 * updateKeyAfterInsert stores the row id SQLite assigned. The DaoSession given to the two-argument
 * constructor is kept and handed by attachEntity to each entity the base class attaches. Column
 * order is shared by Properties, the CREATE TABLE text, the bind indexes and the cursor offsets,
 * so a column must be added or moved in all of them at once.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Event;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT".
 */
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 51 and must equal each column's position in createTable and its
         * offset in readEntity; bind indexes are these ordinals plus one. Id is the only property
         * flagged as primary key, which fits the Long key type declared on the class. The Property
         * objects carry the column names used when queries are built against this table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property KeyCode = new Property(3, String.class, "keyCode", false, "KEY_CODE");
        public final static Property LogoUrl = new Property(4, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property SecondaryImageUrl = new Property(5, String.class, "secondaryImageUrl", false, "SECONDARY_IMAGE_URL");
        /**
         * BrandingColor is an Integer kept in an INTEGER column. It is widened to long when bound
         * and read back with getInt, so values outside the int range never arise from this DAO's
         * own writes.
         */
        public final static Property BrandingColor = new Property(6, Integer.class, "brandingColor", false, "BRANDING_COLOR");
        public final static Property SearchKeywords = new Property(7, String.class, "searchKeywords", false, "SEARCH_KEYWORDS");
        /**
         * StartDate and EndDate are Dates in Java but INTEGER columns holding epoch milliseconds,
         * so comparing or sorting them in SQL works on plain numbers.
         */
        public final static Property StartDate = new Property(8, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(9, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property Location = new Property(10, String.class, "location", false, "LOCATION");
        public final static Property TimeZoneId = new Property(11, String.class, "timeZoneId", false, "TIME_ZONE_ID");
        public final static Property TimeDisplay = new Property(12, String.class, "timeDisplay", false, "TIME_DISPLAY");
        public final static Property AboutContent = new Property(13, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property Authentication = new Property(14, String.class, "authentication", false, "AUTHENTICATION");
        public final static Property LockedItemInstructions = new Property(15, String.class, "lockedItemInstructions", false, "LOCKED_ITEM_INSTRUCTIONS");
        /**
         * Each Boolean property is an INTEGER column holding 1 for true, 0 for false, or NULL when
         * the Java field is null.
         */
        public final static Property IsActive = new Property(16, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsPreview = new Property(17, Boolean.class, "isPreview", false, "IS_PREVIEW");
        public final static Property PreviewCode = new Property(18, String.class, "previewCode", false, "PREVIEW_CODE");
        public final static Property IsSelected = new Property(19, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property IsSelectedInApi = new Property(20, Boolean.class, "isSelectedInApi", false, "IS_SELECTED_IN_API");
        public final static Property HasAdvertising = new Property(21, Boolean.class, "hasAdvertising", false, "HAS_ADVERTISING");
        public final static Property HasSocial = new Property(22, Boolean.class, "hasSocial", false, "HAS_SOCIAL");
        public final static Property HasHostedAppointments = new Property(23, Boolean.class, "hasHostedAppointments", false, "HAS_HOSTED_APPOINTMENTS");
        public final static Property HasBusinessCards = new Property(24, Boolean.class, "hasBusinessCards", false, "HAS_BUSINESS_CARDS");
        /**
         * HasSessionCheckin and HasLeadGeneration are Strings and TEXT columns, not Booleans. They
         * skip the 1/0 conversion used for HasAdvertising, HasSocial, HasHostedAppointments and
         * HasBusinessCards.
         */
        public final static Property HasSessionCheckin = new Property(25, String.class, "hasSessionCheckin", false, "HAS_SESSION_CHECKIN");
        public final static Property HasLeadGeneration = new Property(26, String.class, "hasLeadGeneration", false, "HAS_LEAD_GENERATION");
        public final static Property ExhibitorRepresentation = new Property(27, String.class, "exhibitorRepresentation", false, "EXHIBITOR_REPRESENTATION");
        public final static Property UserBarcodePayload = new Property(28, String.class, "userBarcodePayload", false, "USER_BARCODE_PAYLOAD");
        public final static Property LockSessionSelections = new Property(29, Boolean.class, "lockSessionSelections", false, "LOCK_SESSION_SELECTIONS");
        public final static Property PrioritizeRegistrantData = new Property(30, Boolean.class, "prioritizeRegistrantData", false, "PRIORITIZE_REGISTRANT_DATA");
        public final static Property ProfileAccessRoleId = new Property(31, String.class, "profileAccessRoleId", false, "PROFILE_ACCESS_ROLE_ID");
        public final static Property DefaultMap = new Property(32, String.class, "defaultMap", false, "DEFAULT_MAP");
        public final static Property ShowExhibitorCustomSorting = new Property(33, Boolean.class, "showExhibitorCustomSorting", false, "SHOW_EXHIBITOR_CUSTOM_SORTING");
        public final static Property ExhibitorCustomSortingLabel = new Property(34, String.class, "exhibitorCustomSortingLabel", false, "EXHIBITOR_CUSTOM_SORTING_LABEL");
        public final static Property HideSectionsExhibitorCustomSorting = new Property(35, Boolean.class, "hideSectionsExhibitorCustomSorting", false, "HIDE_SECTIONS_EXHIBITOR_CUSTOM_SORTING");
        public final static Property SpeakerResourceRequirementId = new Property(36, String.class, "speakerResourceRequirementId", false, "SPEAKER_RESOURCE_REQUIREMENT_ID");
        public final static Property SpeakerResourceAccessInstructions = new Property(37, String.class, "speakerResourceAccessInstructions", false, "SPEAKER_RESOURCE_ACCESS_INSTRUCTIONS");
        public final static Property SpeakerCustom1Label = new Property(38, String.class, "speakerCustom1Label", false, "SPEAKER_CUSTOM1_LABEL");
        public final static Property SpeakerCustom2Label = new Property(39, String.class, "speakerCustom2Label", false, "SPEAKER_CUSTOM2_LABEL");
        public final static Property MemberCentricAppName = new Property(40, String.class, "memberCentricAppName", false, "MEMBER_CENTRIC_APP_NAME");
        public final static Property MemberCentricPackageId = new Property(41, String.class, "memberCentricPackageId", false, "MEMBER_CENTRIC_PACKAGE_ID");
        public final static Property MemberCentricIconUrl = new Property(42, String.class, "memberCentricIconUrl", false, "MEMBER_CENTRIC_ICON_URL");
        public final static Property LastVersion = new Property(43, String.class, "lastVersion", false, "LAST_VERSION");
        /**
         * CatchUpFrom and SocialTimelinePageSize are Integers read back with getInt.
         * SocialTimelineCursor and LastSocialTimelineDiscontinuity are Longs read with getLong, so
         * they keep the full 64-bit range.
         */
        public final static Property CatchUpFrom = new Property(44, Integer.class, "catchUpFrom", false, "CATCH_UP_FROM");
        public final static Property CaughtUpThrough = new Property(45, String.class, "caughtUpThrough", false, "CAUGHT_UP_THROUGH");
        public final static Property SocialDirectoryDefault = new Property(46, Boolean.class, "socialDirectoryDefault", false, "SOCIAL_DIRECTORY_DEFAULT");
        public final static Property SocialMessagingDefault = new Property(47, Boolean.class, "socialMessagingDefault", false, "SOCIAL_MESSAGING_DEFAULT");
        public final static Property SocialShowEmailDefault = new Property(48, Boolean.class, "socialShowEmailDefault", false, "SOCIAL_SHOW_EMAIL_DEFAULT");
        public final static Property SocialTimelinePageSize = new Property(49, Integer.class, "socialTimelinePageSize", false, "SOCIAL_TIMELINE_PAGE_SIZE");
        public final static Property SocialTimelineCursor = new Property(50, Long.class, "socialTimelineCursor", false, "SOCIAL_TIMELINE_CURSOR");
        /**
         * Ordinal 51 is the last column; it pairs with bind index 52 and with cursor offset + 51
         * in readEntity.
         */
        public final static Property LastSocialTimelineDiscontinuity = new Property(51, Long.class, "lastSocialTimelineDiscontinuity", false, "LAST_SOCIAL_TIMELINE_DISCONTINUITY");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so entities attached through this instance receive no session.
     */
    public EventDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes both to the base class and to the field, so attachEntity can give each
     * attached entity the same session this DAO belongs to.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS "EVENT" (...), which keeps an existing table and
        // its rows instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY and so aliases SQLite's rowid: an insert with ID NULL gets the
        // next row id, which updateKeyAfterInsert writes back. No other column has a NOT NULL,
        // UNIQUE or DEFAULT constraint, so every other column may hold NULL. The column types here
        // must stay consistent with the bind calls and cursor getters below.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"NAME\" TEXT," + // 2: name
                "\"KEY_CODE\" TEXT," + // 3: keyCode
                "\"LOGO_URL\" TEXT," + // 4: logoUrl
                "\"SECONDARY_IMAGE_URL\" TEXT," + // 5: secondaryImageUrl
                "\"BRANDING_COLOR\" INTEGER," + // 6: brandingColor
                "\"SEARCH_KEYWORDS\" TEXT," + // 7: searchKeywords
                "\"START_DATE\" INTEGER," + // 8: startDate
                "\"END_DATE\" INTEGER," + // 9: endDate
                "\"LOCATION\" TEXT," + // 10: location
                "\"TIME_ZONE_ID\" TEXT," + // 11: timeZoneId
                "\"TIME_DISPLAY\" TEXT," + // 12: timeDisplay
                "\"ABOUT_CONTENT\" TEXT," + // 13: aboutContent
                "\"AUTHENTICATION\" TEXT," + // 14: authentication
                "\"LOCKED_ITEM_INSTRUCTIONS\" TEXT," + // 15: lockedItemInstructions
                "\"IS_ACTIVE\" INTEGER," + // 16: isActive
                "\"IS_PREVIEW\" INTEGER," + // 17: isPreview
                "\"PREVIEW_CODE\" TEXT," + // 18: previewCode
                "\"IS_SELECTED\" INTEGER," + // 19: isSelected
                "\"IS_SELECTED_IN_API\" INTEGER," + // 20: isSelectedInApi
                "\"HAS_ADVERTISING\" INTEGER," + // 21: hasAdvertising
                "\"HAS_SOCIAL\" INTEGER," + // 22: hasSocial
                "\"HAS_HOSTED_APPOINTMENTS\" INTEGER," + // 23: hasHostedAppointments
                "\"HAS_BUSINESS_CARDS\" INTEGER," + // 24: hasBusinessCards
                "\"HAS_SESSION_CHECKIN\" TEXT," + // 25: hasSessionCheckin
                "\"HAS_LEAD_GENERATION\" TEXT," + // 26: hasLeadGeneration
                "\"EXHIBITOR_REPRESENTATION\" TEXT," + // 27: exhibitorRepresentation
                "\"USER_BARCODE_PAYLOAD\" TEXT," + // 28: userBarcodePayload
                "\"LOCK_SESSION_SELECTIONS\" INTEGER," + // 29: lockSessionSelections
                "\"PRIORITIZE_REGISTRANT_DATA\" INTEGER," + // 30: prioritizeRegistrantData
                "\"PROFILE_ACCESS_ROLE_ID\" TEXT," + // 31: profileAccessRoleId
                "\"DEFAULT_MAP\" TEXT," + // 32: defaultMap
                "\"SHOW_EXHIBITOR_CUSTOM_SORTING\" INTEGER," + // 33: showExhibitorCustomSorting
                "\"EXHIBITOR_CUSTOM_SORTING_LABEL\" TEXT," + // 34: exhibitorCustomSortingLabel
                "\"HIDE_SECTIONS_EXHIBITOR_CUSTOM_SORTING\" INTEGER," + // 35: hideSectionsExhibitorCustomSorting
                "\"SPEAKER_RESOURCE_REQUIREMENT_ID\" TEXT," + // 36: speakerResourceRequirementId
                "\"SPEAKER_RESOURCE_ACCESS_INSTRUCTIONS\" TEXT," + // 37: speakerResourceAccessInstructions
                "\"SPEAKER_CUSTOM1_LABEL\" TEXT," + // 38: speakerCustom1Label
                "\"SPEAKER_CUSTOM2_LABEL\" TEXT," + // 39: speakerCustom2Label
                "\"MEMBER_CENTRIC_APP_NAME\" TEXT," + // 40: memberCentricAppName
                "\"MEMBER_CENTRIC_PACKAGE_ID\" TEXT," + // 41: memberCentricPackageId
                "\"MEMBER_CENTRIC_ICON_URL\" TEXT," + // 42: memberCentricIconUrl
                "\"LAST_VERSION\" TEXT," + // 43: lastVersion
                "\"CATCH_UP_FROM\" INTEGER," + // 44: catchUpFrom
                "\"CAUGHT_UP_THROUGH\" TEXT," + // 45: caughtUpThrough
                "\"SOCIAL_DIRECTORY_DEFAULT\" INTEGER," + // 46: socialDirectoryDefault
                "\"SOCIAL_MESSAGING_DEFAULT\" INTEGER," + // 47: socialMessagingDefault
                "\"SOCIAL_SHOW_EMAIL_DEFAULT\" INTEGER," + // 48: socialShowEmailDefault
                "\"SOCIAL_TIMELINE_PAGE_SIZE\" INTEGER," + // 49: socialTimelinePageSize
                "\"SOCIAL_TIMELINE_CURSOR\" INTEGER," + // 50: socialTimelineCursor
                "\"LAST_SOCIAL_TIMELINE_DISCONTINUITY\" INTEGER);"); // 51: lastSocialTimelineDiscontinuity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail; with true, that case does
        // nothing. Dropping discards every stored event row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        // Clearing first is needed because statements are reused across entities. Each null field
        // below is skipped, so without clearBindings it would keep the previous entity's value
        // rather than binding NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite chooses the id and the base class
        // then passes it to updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // tenantId goes to parameter 2, its ordinal 1 plus one. This offset-by-one pattern holds
        // for every field below up to parameter 52.
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(4, keyCode);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(5, logoUrl);
        }
 
        String secondaryImageUrl = entity.getSecondaryImageUrl();
        if (secondaryImageUrl != null) {
            stmt.bindString(6, secondaryImageUrl);
        }
 
        // The Integer is unboxed and widened to long for bindLong, so a value of 255 is stored as
        // the integer 255 and getInt later returns 255.
        Integer brandingColor = entity.getBrandingColor();
        if (brandingColor != null) {
            stmt.bindLong(7, brandingColor);
        }
 
        String searchKeywords = entity.getSearchKeywords();
        if (searchKeywords != null) {
            stmt.bindString(8, searchKeywords);
        }
 
        // Date.getTime() milliseconds are stored, so a Date of 1500 ms is bound as 1500 and
        // rebuilt by readEntity as new Date(1500). No time zone is stored with the number; a zone,
        // if needed, has to come from elsewhere, such as the timeZoneId text column.
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(9, startDate.getTime());
        }
 
        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(10, endDate.getTime());
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(11, location);
        }
 
        String timeZoneId = entity.getTimeZoneId();
        if (timeZoneId != null) {
            stmt.bindString(12, timeZoneId);
        }
 
        String timeDisplay = entity.getTimeDisplay();
        if (timeDisplay != null) {
            stmt.bindString(13, timeDisplay);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(14, aboutContent);
        }
 
        String authentication = entity.getAuthentication();
        if (authentication != null) {
            stmt.bindString(15, authentication);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(16, lockedItemInstructions);
        }
 
        // Stored as 1L or 0L. A null Boolean is left unbound and becomes NULL, so null, false and
        // true remain distinct after a round trip.
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(17, isActive ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(18, isPreview ? 1L: 0L);
        }
 
        String previewCode = entity.getPreviewCode();
        if (previewCode != null) {
            stmt.bindString(19, previewCode);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(20, isSelected ? 1L: 0L);
        }
 
        Boolean isSelectedInApi = entity.getIsSelectedInApi();
        if (isSelectedInApi != null) {
            stmt.bindLong(21, isSelectedInApi ? 1L: 0L);
        }
 
        Boolean hasAdvertising = entity.getHasAdvertising();
        if (hasAdvertising != null) {
            stmt.bindLong(22, hasAdvertising ? 1L: 0L);
        }
 
        Boolean hasSocial = entity.getHasSocial();
        if (hasSocial != null) {
            stmt.bindLong(23, hasSocial ? 1L: 0L);
        }
 
        Boolean hasHostedAppointments = entity.getHasHostedAppointments();
        if (hasHostedAppointments != null) {
            stmt.bindLong(24, hasHostedAppointments ? 1L: 0L);
        }
 
        Boolean hasBusinessCards = entity.getHasBusinessCards();
        if (hasBusinessCards != null) {
            stmt.bindLong(25, hasBusinessCards ? 1L: 0L);
        }
 
        // Bound as text, matching the TEXT column, even though the name reads like a flag.
        // Whatever string the entity holds is stored unchanged.
        String hasSessionCheckin = entity.getHasSessionCheckin();
        if (hasSessionCheckin != null) {
            stmt.bindString(26, hasSessionCheckin);
        }
 
        String hasLeadGeneration = entity.getHasLeadGeneration();
        if (hasLeadGeneration != null) {
            stmt.bindString(27, hasLeadGeneration);
        }
 
        String exhibitorRepresentation = entity.getExhibitorRepresentation();
        if (exhibitorRepresentation != null) {
            stmt.bindString(28, exhibitorRepresentation);
        }
 
        String userBarcodePayload = entity.getUserBarcodePayload();
        if (userBarcodePayload != null) {
            stmt.bindString(29, userBarcodePayload);
        }
 
        // lockSessionSelections follows the Boolean rule: true binds 1 at parameter 30, false
        // binds 0, and null leaves parameter 30 NULL.
        Boolean lockSessionSelections = entity.getLockSessionSelections();
        if (lockSessionSelections != null) {
            stmt.bindLong(30, lockSessionSelections ? 1L: 0L);
        }
 
        Boolean prioritizeRegistrantData = entity.getPrioritizeRegistrantData();
        if (prioritizeRegistrantData != null) {
            stmt.bindLong(31, prioritizeRegistrantData ? 1L: 0L);
        }
 
        String profileAccessRoleId = entity.getProfileAccessRoleId();
        if (profileAccessRoleId != null) {
            stmt.bindString(32, profileAccessRoleId);
        }
 
        String defaultMap = entity.getDefaultMap();
        if (defaultMap != null) {
            stmt.bindString(33, defaultMap);
        }
 
        Boolean showExhibitorCustomSorting = entity.getShowExhibitorCustomSorting();
        if (showExhibitorCustomSorting != null) {
            stmt.bindLong(34, showExhibitorCustomSorting ? 1L: 0L);
        }
 
        String exhibitorCustomSortingLabel = entity.getExhibitorCustomSortingLabel();
        if (exhibitorCustomSortingLabel != null) {
            stmt.bindString(35, exhibitorCustomSortingLabel);
        }
 
        Boolean hideSectionsExhibitorCustomSorting = entity.getHideSectionsExhibitorCustomSorting();
        if (hideSectionsExhibitorCustomSorting != null) {
            stmt.bindLong(36, hideSectionsExhibitorCustomSorting ? 1L: 0L);
        }
 
        String speakerResourceRequirementId = entity.getSpeakerResourceRequirementId();
        if (speakerResourceRequirementId != null) {
            stmt.bindString(37, speakerResourceRequirementId);
        }
 
        String speakerResourceAccessInstructions = entity.getSpeakerResourceAccessInstructions();
        if (speakerResourceAccessInstructions != null) {
            stmt.bindString(38, speakerResourceAccessInstructions);
        }
 
        String speakerCustom1Label = entity.getSpeakerCustom1Label();
        if (speakerCustom1Label != null) {
            stmt.bindString(39, speakerCustom1Label);
        }
 
        String speakerCustom2Label = entity.getSpeakerCustom2Label();
        if (speakerCustom2Label != null) {
            stmt.bindString(40, speakerCustom2Label);
        }
 
        String memberCentricAppName = entity.getMemberCentricAppName();
        if (memberCentricAppName != null) {
            stmt.bindString(41, memberCentricAppName);
        }
 
        String memberCentricPackageId = entity.getMemberCentricPackageId();
        if (memberCentricPackageId != null) {
            stmt.bindString(42, memberCentricPackageId);
        }
 
        String memberCentricIconUrl = entity.getMemberCentricIconUrl();
        if (memberCentricIconUrl != null) {
            stmt.bindString(43, memberCentricIconUrl);
        }
 
        String lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindString(44, lastVersion);
        }
 
        // Widened from Integer to long in the same way as brandingColor, at parameter 45.
        Integer catchUpFrom = entity.getCatchUpFrom();
        if (catchUpFrom != null) {
            stmt.bindLong(45, catchUpFrom);
        }
 
        String caughtUpThrough = entity.getCaughtUpThrough();
        if (caughtUpThrough != null) {
            stmt.bindString(46, caughtUpThrough);
        }
 
        Boolean socialDirectoryDefault = entity.getSocialDirectoryDefault();
        if (socialDirectoryDefault != null) {
            stmt.bindLong(47, socialDirectoryDefault ? 1L: 0L);
        }
 
        Boolean socialMessagingDefault = entity.getSocialMessagingDefault();
        if (socialMessagingDefault != null) {
            stmt.bindLong(48, socialMessagingDefault ? 1L: 0L);
        }
 
        Boolean socialShowEmailDefault = entity.getSocialShowEmailDefault();
        if (socialShowEmailDefault != null) {
            stmt.bindLong(49, socialShowEmailDefault ? 1L: 0L);
        }
 
        Integer socialTimelinePageSize = entity.getSocialTimelinePageSize();
        if (socialTimelinePageSize != null) {
            stmt.bindLong(50, socialTimelinePageSize);
        }
 
        // A Long binds directly with no conversion, so the full 64-bit value is stored.
        Long socialTimelineCursor = entity.getSocialTimelineCursor();
        if (socialTimelineCursor != null) {
            stmt.bindLong(51, socialTimelineCursor);
        }
 
        // Parameter 52 is the last one. The number of bound parameters must equal the 52 columns
        // in createTable, or values would land in the wrong columns.
        Long lastSocialTimelineDiscontinuity = entity.getLastSocialTimelineDiscontinuity();
        if (lastSocialTimelineDiscontinuity != null) {
            stmt.bindLong(52, lastSocialTimelineDiscontinuity);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        // Same bindings, order and null handling as the DatabaseStatement overload, but on
        // Android's SQLiteStatement. The two must be edited together, or rows written through one
        // path would differ from rows written through the other.
        stmt.clearBindings();
 
        // Parameter 1 again takes the id, so the two overloads stay index for index identical.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(4, keyCode);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(5, logoUrl);
        }
 
        String secondaryImageUrl = entity.getSecondaryImageUrl();
        if (secondaryImageUrl != null) {
            stmt.bindString(6, secondaryImageUrl);
        }
 
        Integer brandingColor = entity.getBrandingColor();
        if (brandingColor != null) {
            stmt.bindLong(7, brandingColor);
        }
 
        String searchKeywords = entity.getSearchKeywords();
        if (searchKeywords != null) {
            stmt.bindString(8, searchKeywords);
        }
 
        // Same millisecond encoding as the other overload, so a Date written through either path
        // reads back identically.
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(9, startDate.getTime());
        }
 
        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(10, endDate.getTime());
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(11, location);
        }
 
        String timeZoneId = entity.getTimeZoneId();
        if (timeZoneId != null) {
            stmt.bindString(12, timeZoneId);
        }
 
        String timeDisplay = entity.getTimeDisplay();
        if (timeDisplay != null) {
            stmt.bindString(13, timeDisplay);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(14, aboutContent);
        }
 
        String authentication = entity.getAuthentication();
        if (authentication != null) {
            stmt.bindString(15, authentication);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(16, lockedItemInstructions);
        }
 
        // Same 1/0/NULL rule for Booleans as in the DatabaseStatement overload.
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(17, isActive ? 1L: 0L);
        }
 
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(18, isPreview ? 1L: 0L);
        }
 
        String previewCode = entity.getPreviewCode();
        if (previewCode != null) {
            stmt.bindString(19, previewCode);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(20, isSelected ? 1L: 0L);
        }
 
        Boolean isSelectedInApi = entity.getIsSelectedInApi();
        if (isSelectedInApi != null) {
            stmt.bindLong(21, isSelectedInApi ? 1L: 0L);
        }
 
        Boolean hasAdvertising = entity.getHasAdvertising();
        if (hasAdvertising != null) {
            stmt.bindLong(22, hasAdvertising ? 1L: 0L);
        }
 
        Boolean hasSocial = entity.getHasSocial();
        if (hasSocial != null) {
            stmt.bindLong(23, hasSocial ? 1L: 0L);
        }
 
        Boolean hasHostedAppointments = entity.getHasHostedAppointments();
        if (hasHostedAppointments != null) {
            stmt.bindLong(24, hasHostedAppointments ? 1L: 0L);
        }
 
        Boolean hasBusinessCards = entity.getHasBusinessCards();
        if (hasBusinessCards != null) {
            stmt.bindLong(25, hasBusinessCards ? 1L: 0L);
        }
 
        // hasSessionCheckin stays a String bound as text here as well.
        String hasSessionCheckin = entity.getHasSessionCheckin();
        if (hasSessionCheckin != null) {
            stmt.bindString(26, hasSessionCheckin);
        }
 
        String hasLeadGeneration = entity.getHasLeadGeneration();
        if (hasLeadGeneration != null) {
            stmt.bindString(27, hasLeadGeneration);
        }
 
        String exhibitorRepresentation = entity.getExhibitorRepresentation();
        if (exhibitorRepresentation != null) {
            stmt.bindString(28, exhibitorRepresentation);
        }
 
        String userBarcodePayload = entity.getUserBarcodePayload();
        if (userBarcodePayload != null) {
            stmt.bindString(29, userBarcodePayload);
        }
 
        Boolean lockSessionSelections = entity.getLockSessionSelections();
        if (lockSessionSelections != null) {
            stmt.bindLong(30, lockSessionSelections ? 1L: 0L);
        }
 
        Boolean prioritizeRegistrantData = entity.getPrioritizeRegistrantData();
        if (prioritizeRegistrantData != null) {
            stmt.bindLong(31, prioritizeRegistrantData ? 1L: 0L);
        }
 
        String profileAccessRoleId = entity.getProfileAccessRoleId();
        if (profileAccessRoleId != null) {
            stmt.bindString(32, profileAccessRoleId);
        }
 
        String defaultMap = entity.getDefaultMap();
        if (defaultMap != null) {
            stmt.bindString(33, defaultMap);
        }
 
        Boolean showExhibitorCustomSorting = entity.getShowExhibitorCustomSorting();
        if (showExhibitorCustomSorting != null) {
            stmt.bindLong(34, showExhibitorCustomSorting ? 1L: 0L);
        }
 
        String exhibitorCustomSortingLabel = entity.getExhibitorCustomSortingLabel();
        if (exhibitorCustomSortingLabel != null) {
            stmt.bindString(35, exhibitorCustomSortingLabel);
        }
 
        Boolean hideSectionsExhibitorCustomSorting = entity.getHideSectionsExhibitorCustomSorting();
        if (hideSectionsExhibitorCustomSorting != null) {
            stmt.bindLong(36, hideSectionsExhibitorCustomSorting ? 1L: 0L);
        }
 
        String speakerResourceRequirementId = entity.getSpeakerResourceRequirementId();
        if (speakerResourceRequirementId != null) {
            stmt.bindString(37, speakerResourceRequirementId);
        }
 
        String speakerResourceAccessInstructions = entity.getSpeakerResourceAccessInstructions();
        if (speakerResourceAccessInstructions != null) {
            stmt.bindString(38, speakerResourceAccessInstructions);
        }
 
        String speakerCustom1Label = entity.getSpeakerCustom1Label();
        if (speakerCustom1Label != null) {
            stmt.bindString(39, speakerCustom1Label);
        }
 
        String speakerCustom2Label = entity.getSpeakerCustom2Label();
        if (speakerCustom2Label != null) {
            stmt.bindString(40, speakerCustom2Label);
        }
 
        String memberCentricAppName = entity.getMemberCentricAppName();
        if (memberCentricAppName != null) {
            stmt.bindString(41, memberCentricAppName);
        }
 
        String memberCentricPackageId = entity.getMemberCentricPackageId();
        if (memberCentricPackageId != null) {
            stmt.bindString(42, memberCentricPackageId);
        }
 
        String memberCentricIconUrl = entity.getMemberCentricIconUrl();
        if (memberCentricIconUrl != null) {
            stmt.bindString(43, memberCentricIconUrl);
        }
 
        String lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindString(44, lastVersion);
        }
 
        Integer catchUpFrom = entity.getCatchUpFrom();
        if (catchUpFrom != null) {
            stmt.bindLong(45, catchUpFrom);
        }
 
        String caughtUpThrough = entity.getCaughtUpThrough();
        if (caughtUpThrough != null) {
            stmt.bindString(46, caughtUpThrough);
        }
 
        Boolean socialDirectoryDefault = entity.getSocialDirectoryDefault();
        if (socialDirectoryDefault != null) {
            stmt.bindLong(47, socialDirectoryDefault ? 1L: 0L);
        }
 
        Boolean socialMessagingDefault = entity.getSocialMessagingDefault();
        if (socialMessagingDefault != null) {
            stmt.bindLong(48, socialMessagingDefault ? 1L: 0L);
        }
 
        Boolean socialShowEmailDefault = entity.getSocialShowEmailDefault();
        if (socialShowEmailDefault != null) {
            stmt.bindLong(49, socialShowEmailDefault ? 1L: 0L);
        }
 
        Integer socialTimelinePageSize = entity.getSocialTimelinePageSize();
        if (socialTimelinePageSize != null) {
            stmt.bindLong(50, socialTimelinePageSize);
        }
 
        Long socialTimelineCursor = entity.getSocialTimelineCursor();
        if (socialTimelineCursor != null) {
            stmt.bindLong(51, socialTimelineCursor);
        }
 
        // The last bind, parameter 52; it must stay the final one to keep alignment with column
        // 51.
        Long lastSocialTimelineDiscontinuity = entity.getLastSocialTimelineDiscontinuity();
        if (lastSocialTimelineDiscontinuity != null) {
            stmt.bindLong(52, lastSocialTimelineDiscontinuity);
        }
    }

    @Override
    protected final void attachEntity(Event entity) {
        // The base class runs first, and then the entity receives this DAO's stored session. With
        // the one-argument constructor, that value is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset + 0 is read. SQL NULL returns null rather than the 0 that getLong
        // would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the row, so column n is read at
        // offset + n; with offset 2, NAME (column 2) comes from cursor index 4. Each value is
        // checked with isNull first so that a NULL column becomes a Java null instead of 0, false
        // or an empty value. The 52 arguments are passed in column order, which the Event
        // constructor's parameters must follow. Integers use getInt, Longs getLong, Strings
        // getString, Dates new Date(getLong), and Booleans getShort(...) != 0.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keyCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logoUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secondaryImageUrl
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // brandingColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // searchKeywords
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // startDate
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // endDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // location
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timeZoneId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timeDisplay
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // aboutContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // authentication
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lockedItemInstructions
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isActive
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isPreview
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // previewCode
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isSelected
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isSelectedInApi
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // hasAdvertising
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // hasSocial
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // hasHostedAppointments
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // hasBusinessCards
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // hasSessionCheckin
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // hasLeadGeneration
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // exhibitorRepresentation
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // userBarcodePayload
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // lockSessionSelections
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // prioritizeRegistrantData
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // profileAccessRoleId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // defaultMap
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // showExhibitorCustomSorting
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // exhibitorCustomSortingLabel
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // hideSectionsExhibitorCustomSorting
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // speakerResourceRequirementId
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // speakerResourceAccessInstructions
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // speakerCustom1Label
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // speakerCustom2Label
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // memberCentricAppName
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // memberCentricPackageId
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // memberCentricIconUrl
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // lastVersion
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // catchUpFrom
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // caughtUpThrough
            cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0, // socialDirectoryDefault
            cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0, // socialMessagingDefault
            cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0, // socialShowEmailDefault
            cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49), // socialTimelinePageSize
            cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50), // socialTimelineCursor
            cursor.isNull(offset + 51) ? null : cursor.getLong(offset + 51) // lastSocialTimelineDiscontinuity
        );
        // readEntity itself does not attach the new object to the session; attachEntity is a
        // separate step.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // conversions as the constructor path. A NULL column sets the field to null rather than
        // leaving its old value, so the object ends up matching the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondaryImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getInt reads brandingColor back as an int, undoing the widening done when it was bound.
        entity.setBrandingColor(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSearchKeywords(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // new Date(millis) rebuilds the stored timestamp, so a stored 1500 reads back as a Date
        // whose getTime() is 1500.
        entity.setStartDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setEndDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLocation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimeZoneId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimeDisplay(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAboutContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAuthentication(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLockedItemInstructions(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // getShort(...) != 0 treats any non-zero integer as true, so a stored 1 or 2 reads as true
        // and 0 as false; only NULL yields null.
        entity.setIsActive(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIsPreview(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setPreviewCode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsSelected(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIsSelectedInApi(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setHasAdvertising(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setHasSocial(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setHasHostedAppointments(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setHasBusinessCards(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        // Read with getString, matching the TEXT column and the String property rather than the
        // Boolean rule.
        entity.setHasSessionCheckin(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHasLeadGeneration(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExhibitorRepresentation(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserBarcodePayload(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLockSessionSelections(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setPrioritizeRegistrantData(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setProfileAccessRoleId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDefaultMap(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setShowExhibitorCustomSorting(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setExhibitorCustomSortingLabel(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setHideSectionsExhibitorCustomSorting(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setSpeakerResourceRequirementId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setSpeakerResourceAccessInstructions(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSpeakerCustom1Label(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSpeakerCustom2Label(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setMemberCentricAppName(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setMemberCentricPackageId(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setMemberCentricIconUrl(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setLastVersion(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        // catchUpFrom comes back through getInt, like brandingColor.
        entity.setCatchUpFrom(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setCaughtUpThrough(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setSocialDirectoryDefault(cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0);
        entity.setSocialMessagingDefault(cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0);
        entity.setSocialShowEmailDefault(cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0);
        entity.setSocialTimelinePageSize(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        // socialTimelineCursor uses getLong, so values beyond the int range are kept intact.
        entity.setSocialTimelineCursor(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
        // The last column, at offset + 51, matches parameter 52 in bindValues.
        entity.setLastSocialTimelineDiscontinuity(cursor.isNull(offset + 51) ? null : cursor.getLong(offset + 51));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // rowId is the id SQLite reported for the new row. It is set on the entity and returned as
        // the key, so an insert with a null id stored as row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Event entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Event entity) {
        // Calls getId() directly, so a null entity throws NullPointerException, unlike getKey. An
        // entity whose id is still null reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class Event objects may be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
