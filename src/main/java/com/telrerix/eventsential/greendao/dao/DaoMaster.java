/*
 * Describes the whole schema at version 1. It creates or drops every table through each DAO's
 * static helpers, and registers each DAO class so that a DaoConfig exists for it in daoConfigMap.
 * newSession hands that map to a DaoSession, which clones each config, so sessions never share
 * cached entities. OpenHelper and DevOpenHelper hook into the Android open-helper lifecycle: a new
 * database triggers onCreate, which builds every table, and in the development helper a version
 * change triggers a full drop and rebuild. The create, drop and register lists must stay in step
 * whenever an entity is added or removed.
 */
package com.telrerix.eventsential.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper stores this as the database version. Raising it makes the framework call
     * onUpgrade on existing databases, which in DevOpenHelper means every stored row is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues its own CREATE TABLE on db, and this method opens no transaction. When
        // it runs inside SQLiteOpenHelper's onCreate, the framework's transaction covers it.
        // Called directly, a failure part way leaves the tables created so far in place.
        AlertDao.createTable(db, ifNotExists);
        AppointmentDao.createTable(db, ifNotExists);
        ContactlessInteractionDao.createTable(db, ifNotExists);
        CustomListDefinitionDao.createTable(db, ifNotExists);
        CustomListItemDao.createTable(db, ifNotExists);
        CustomListItemTagDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        EventBagItemDao.createTable(db, ifNotExists);
        EventDirectoryEntryDao.createTable(db, ifNotExists);
        EventItemTypeDao.createTable(db, ifNotExists);
        EventPushPreferencesDao.createTable(db, ifNotExists);
        ExhibitorDao.createTable(db, ifNotExists);
        ExhibitorBoothDao.createTable(db, ifNotExists);
        ExhibitorLeadDao.createTable(db, ifNotExists);
        ExhibitorTagDao.createTable(db, ifNotExists);
        FloorplanDao.createTable(db, ifNotExists);
        GameLeaderboardConfigurationDao.createTable(db, ifNotExists);
        GameLeaderboardUserScoresDao.createTable(db, ifNotExists);
        HandoutDao.createTable(db, ifNotExists);
        HostedAppointmentAttendeeDao.createTable(db, ifNotExists);
        HostedAppointmentConfigurationDao.createTable(db, ifNotExists);
        HostedAppointmentInvitationDao.createTable(db, ifNotExists);
        HostedAppointmentInvitationConfigDao.createTable(db, ifNotExists);
        IdentitySourceDao.createTable(db, ifNotExists);
        InformationDao.createTable(db, ifNotExists);
        MembershipCardDao.createTable(db, ifNotExists);
        MembershipCardCustomDataDao.createTable(db, ifNotExists);
        MembershipCardInfoItemDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MutedUserDao.createTable(db, ifNotExists);
        NavMenuItemDao.createTable(db, ifNotExists);
        OrgExternalIdentityDao.createTable(db, ifNotExists);
        RegistrantTagDao.createTable(db, ifNotExists);
        SelectedTenantDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        SessionSpeakerDao.createTable(db, ifNotExists);
        SessionTagDao.createTable(db, ifNotExists);
        SocialExternalIdentityDao.createTable(db, ifNotExists);
        SocialParticipationDao.createTable(db, ifNotExists);
        SocialProfileDao.createTable(db, ifNotExists);
        SpeakerDao.createTable(db, ifNotExists);
        SpeakerExhibitorDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        TagGroupDao.createTable(db, ifNotExists);
        TenantDao.createTable(db, ifNotExists);
        TenantAlertDao.createTable(db, ifNotExists);
        TenantCustomListItemTagDao.createTable(db, ifNotExists);
        TenantNavMenuItemDao.createTable(db, ifNotExists);
        TenantNavMenuItemGroupDao.createTable(db, ifNotExists);
        TenantNavMenuItemShortcutDao.createTable(db, ifNotExists);
        TenantPushPreferencesDao.createTable(db, ifNotExists);
        TenantResourceDao.createTable(db, ifNotExists);
        TenantSocialProfileDao.createTable(db, ifNotExists);
        TenantTagDao.createTable(db, ifNotExists);
        TenantTagGroupDao.createTable(db, ifNotExists);
        ThriveBlogPushPreferencesDao.createTable(db, ifNotExists);
        ThriveCommunityPushPreferencesDao.createTable(db, ifNotExists);
        ThriveConfigurationDao.createTable(db, ifNotExists);
        ThriveDiscussionThreadPushPreferencesDao.createTable(db, ifNotExists);
        ThriveLibraryEntryPushPreferencesDao.createTable(db, ifNotExists);
        ThriveQuestionPushPreferencesDao.createTable(db, ifNotExists);
        TimelineCommentDao.createTable(db, ifNotExists);
        TimelineLikeDao.createTable(db, ifNotExists);
        TimelinePostDao.createTable(db, ifNotExists);
        TimelineSnapshotDao.createTable(db, ifNotExists);
        TimelineSnapshotCommentDao.createTable(db, ifNotExists);
        TimelineSnapshotLikeDao.createTable(db, ifNotExists);
        TimelineSnapshotPostDao.createTable(db, ifNotExists);
        UserExternalIdentityDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        UserRoleDao.createTable(db, ifNotExists);
        WidgetDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped. With false, the first missing table
        // throws, and every table after it in this list is left standing.
        AlertDao.dropTable(db, ifExists);
        AppointmentDao.dropTable(db, ifExists);
        ContactlessInteractionDao.dropTable(db, ifExists);
        CustomListDefinitionDao.dropTable(db, ifExists);
        CustomListItemDao.dropTable(db, ifExists);
        CustomListItemTagDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        EventBagItemDao.dropTable(db, ifExists);
        EventDirectoryEntryDao.dropTable(db, ifExists);
        EventItemTypeDao.dropTable(db, ifExists);
        EventPushPreferencesDao.dropTable(db, ifExists);
        ExhibitorDao.dropTable(db, ifExists);
        ExhibitorBoothDao.dropTable(db, ifExists);
        ExhibitorLeadDao.dropTable(db, ifExists);
        ExhibitorTagDao.dropTable(db, ifExists);
        FloorplanDao.dropTable(db, ifExists);
        GameLeaderboardConfigurationDao.dropTable(db, ifExists);
        GameLeaderboardUserScoresDao.dropTable(db, ifExists);
        HandoutDao.dropTable(db, ifExists);
        HostedAppointmentAttendeeDao.dropTable(db, ifExists);
        HostedAppointmentConfigurationDao.dropTable(db, ifExists);
        HostedAppointmentInvitationDao.dropTable(db, ifExists);
        HostedAppointmentInvitationConfigDao.dropTable(db, ifExists);
        IdentitySourceDao.dropTable(db, ifExists);
        InformationDao.dropTable(db, ifExists);
        MembershipCardDao.dropTable(db, ifExists);
        MembershipCardCustomDataDao.dropTable(db, ifExists);
        MembershipCardInfoItemDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MutedUserDao.dropTable(db, ifExists);
        NavMenuItemDao.dropTable(db, ifExists);
        OrgExternalIdentityDao.dropTable(db, ifExists);
        RegistrantTagDao.dropTable(db, ifExists);
        SelectedTenantDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        SessionSpeakerDao.dropTable(db, ifExists);
        SessionTagDao.dropTable(db, ifExists);
        SocialExternalIdentityDao.dropTable(db, ifExists);
        SocialParticipationDao.dropTable(db, ifExists);
        SocialProfileDao.dropTable(db, ifExists);
        SpeakerDao.dropTable(db, ifExists);
        SpeakerExhibitorDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        TagGroupDao.dropTable(db, ifExists);
        TenantDao.dropTable(db, ifExists);
        TenantAlertDao.dropTable(db, ifExists);
        TenantCustomListItemTagDao.dropTable(db, ifExists);
        TenantNavMenuItemDao.dropTable(db, ifExists);
        TenantNavMenuItemGroupDao.dropTable(db, ifExists);
        TenantNavMenuItemShortcutDao.dropTable(db, ifExists);
        TenantPushPreferencesDao.dropTable(db, ifExists);
        TenantResourceDao.dropTable(db, ifExists);
        TenantSocialProfileDao.dropTable(db, ifExists);
        TenantTagDao.dropTable(db, ifExists);
        TenantTagGroupDao.dropTable(db, ifExists);
        ThriveBlogPushPreferencesDao.dropTable(db, ifExists);
        ThriveCommunityPushPreferencesDao.dropTable(db, ifExists);
        ThriveConfigurationDao.dropTable(db, ifExists);
        ThriveDiscussionThreadPushPreferencesDao.dropTable(db, ifExists);
        ThriveLibraryEntryPushPreferencesDao.dropTable(db, ifExists);
        ThriveQuestionPushPreferencesDao.dropTable(db, ifExists);
        TimelineCommentDao.dropTable(db, ifExists);
        TimelineLikeDao.dropTable(db, ifExists);
        TimelinePostDao.dropTable(db, ifExists);
        TimelineSnapshotDao.dropTable(db, ifExists);
        TimelineSnapshotCommentDao.dropTable(db, ifExists);
        TimelineSnapshotLikeDao.dropTable(db, ifExists);
        TimelineSnapshotPostDao.dropTable(db, ifExists);
        UserExternalIdentityDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        UserRoleDao.dropTable(db, ifExists);
        WidgetDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android SQLiteDatabase in greenDAO's Database interface, so everything after
        // this works only with Database.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds the DaoConfig for one DAO from its table name and
        // Properties and stores it under the DAO class. If a DAO is left out here, DaoSession's
        // lookup of its config returns null and the session constructor fails.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlertDao.class);
        registerDaoClass(AppointmentDao.class);
        registerDaoClass(ContactlessInteractionDao.class);
        registerDaoClass(CustomListDefinitionDao.class);
        registerDaoClass(CustomListItemDao.class);
        registerDaoClass(CustomListItemTagDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventBagItemDao.class);
        registerDaoClass(EventDirectoryEntryDao.class);
        registerDaoClass(EventItemTypeDao.class);
        registerDaoClass(EventPushPreferencesDao.class);
        registerDaoClass(ExhibitorDao.class);
        registerDaoClass(ExhibitorBoothDao.class);
        registerDaoClass(ExhibitorLeadDao.class);
        registerDaoClass(ExhibitorTagDao.class);
        registerDaoClass(FloorplanDao.class);
        registerDaoClass(GameLeaderboardConfigurationDao.class);
        registerDaoClass(GameLeaderboardUserScoresDao.class);
        registerDaoClass(HandoutDao.class);
        registerDaoClass(HostedAppointmentAttendeeDao.class);
        registerDaoClass(HostedAppointmentConfigurationDao.class);
        registerDaoClass(HostedAppointmentInvitationDao.class);
        registerDaoClass(HostedAppointmentInvitationConfigDao.class);
        registerDaoClass(IdentitySourceDao.class);
        registerDaoClass(InformationDao.class);
        registerDaoClass(MembershipCardDao.class);
        registerDaoClass(MembershipCardCustomDataDao.class);
        registerDaoClass(MembershipCardInfoItemDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MutedUserDao.class);
        registerDaoClass(NavMenuItemDao.class);
        registerDaoClass(OrgExternalIdentityDao.class);
        registerDaoClass(RegistrantTagDao.class);
        registerDaoClass(SelectedTenantDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(SessionSpeakerDao.class);
        registerDaoClass(SessionTagDao.class);
        registerDaoClass(SocialExternalIdentityDao.class);
        registerDaoClass(SocialParticipationDao.class);
        registerDaoClass(SocialProfileDao.class);
        registerDaoClass(SpeakerDao.class);
        registerDaoClass(SpeakerExhibitorDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(TagGroupDao.class);
        registerDaoClass(TenantDao.class);
        registerDaoClass(TenantAlertDao.class);
        registerDaoClass(TenantCustomListItemTagDao.class);
        registerDaoClass(TenantNavMenuItemDao.class);
        registerDaoClass(TenantNavMenuItemGroupDao.class);
        registerDaoClass(TenantNavMenuItemShortcutDao.class);
        registerDaoClass(TenantPushPreferencesDao.class);
        registerDaoClass(TenantResourceDao.class);
        registerDaoClass(TenantSocialProfileDao.class);
        registerDaoClass(TenantTagDao.class);
        registerDaoClass(TenantTagGroupDao.class);
        registerDaoClass(ThriveBlogPushPreferencesDao.class);
        registerDaoClass(ThriveCommunityPushPreferencesDao.class);
        registerDaoClass(ThriveConfigurationDao.class);
        registerDaoClass(ThriveDiscussionThreadPushPreferencesDao.class);
        registerDaoClass(ThriveLibraryEntryPushPreferencesDao.class);
        registerDaoClass(ThriveQuestionPushPreferencesDao.class);
        registerDaoClass(TimelineCommentDao.class);
        registerDaoClass(TimelineLikeDao.class);
        registerDaoClass(TimelinePostDao.class);
        registerDaoClass(TimelineSnapshotDao.class);
        registerDaoClass(TimelineSnapshotCommentDao.class);
        registerDaoClass(TimelineSnapshotLikeDao.class);
        registerDaoClass(TimelineSnapshotPostDao.class);
        registerDaoClass(UserExternalIdentityDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(UserRoleDao.class);
        registerDaoClass(WidgetDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object. Pass IdentityScopeType.None to the other overload to
        // turn caching off.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Each call creates a new session with its own caches, while every session of this master
        // shares the one db.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the framework compare it with the version stored in the
            // file and choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Same as above, but the CursorFactory is handed to the framework for creating
            // cursors.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The framework calls this when the database is new. ifNotExists is false, so any
            // table that already exists makes its CREATE throw.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Example: the file is at version 1 and SCHEMA_VERSION is raised to 2. The framework
            // calls onUpgrade(db, 1, 2), which logs this line and drops every table with IF
            // EXISTS, so tables that were absent from the old schema do not stop the drop.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Rebuilds every table through the inherited onCreate. It must run after the drop,
            // because creating first would throw on the tables that still exist.
            onCreate(db);
        }
    }

}
