/*
 * Holds one instance of every generated DAO, each bound to a per-session copy of its DaoConfig.
 * The constructor takes the master's shared config map, clones the config for each DAO and gives
 * the clone an identity scope of the requested type. It then builds each DAO from its clone and
 * this session, and finally registers each DAO under its entity class, so that generic session
 * calls can route an entity to its DAO. clear empties every identity scope at once, and the
 * getters return the instances built in the constructor. Adding an entity needs a config field, a
 * DAO field, a clone-and-init step, a construction, a registration, a clear call and a getter.
 */
package com.telrerix.eventsential.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.telrerix.eventsential.greendao.Alert;
import com.telrerix.eventsential.greendao.Appointment;
import com.telrerix.eventsential.greendao.ContactlessInteraction;
import com.telrerix.eventsential.greendao.CustomListDefinition;
import com.telrerix.eventsential.greendao.CustomListItem;
import com.telrerix.eventsential.greendao.CustomListItemTag;
import com.telrerix.eventsential.greendao.Event;
import com.telrerix.eventsential.greendao.EventBagItem;
import com.telrerix.eventsential.greendao.EventDirectoryEntry;
import com.telrerix.eventsential.greendao.EventItemType;
import com.telrerix.eventsential.greendao.EventPushPreferences;
import com.telrerix.eventsential.greendao.Exhibitor;
import com.telrerix.eventsential.greendao.ExhibitorBooth;
import com.telrerix.eventsential.greendao.ExhibitorLead;
import com.telrerix.eventsential.greendao.ExhibitorTag;
import com.telrerix.eventsential.greendao.Floorplan;
import com.telrerix.eventsential.greendao.GameLeaderboardConfiguration;
import com.telrerix.eventsential.greendao.GameLeaderboardUserScores;
import com.telrerix.eventsential.greendao.Handout;
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee;
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration;
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation;
import com.telrerix.eventsential.greendao.HostedAppointmentInvitationConfig;
import com.telrerix.eventsential.greendao.IdentitySource;
import com.telrerix.eventsential.greendao.Information;
import com.telrerix.eventsential.greendao.MembershipCard;
import com.telrerix.eventsential.greendao.MembershipCardCustomData;
import com.telrerix.eventsential.greendao.MembershipCardInfoItem;
import com.telrerix.eventsential.greendao.Message;
import com.telrerix.eventsential.greendao.MutedUser;
import com.telrerix.eventsential.greendao.NavMenuItem;
import com.telrerix.eventsential.greendao.OrgExternalIdentity;
import com.telrerix.eventsential.greendao.RegistrantTag;
import com.telrerix.eventsential.greendao.SelectedTenant;
import com.telrerix.eventsential.greendao.Session;
import com.telrerix.eventsential.greendao.SessionSpeaker;
import com.telrerix.eventsential.greendao.SessionTag;
import com.telrerix.eventsential.greendao.SocialExternalIdentity;
import com.telrerix.eventsential.greendao.SocialParticipation;
import com.telrerix.eventsential.greendao.SocialProfile;
import com.telrerix.eventsential.greendao.Speaker;
import com.telrerix.eventsential.greendao.SpeakerExhibitor;
import com.telrerix.eventsential.greendao.Tag;
import com.telrerix.eventsential.greendao.TagGroup;
import com.telrerix.eventsential.greendao.Tenant;
import com.telrerix.eventsential.greendao.TenantAlert;
import com.telrerix.eventsential.greendao.TenantCustomListItemTag;
import com.telrerix.eventsential.greendao.TenantNavMenuItem;
import com.telrerix.eventsential.greendao.TenantNavMenuItemGroup;
import com.telrerix.eventsential.greendao.TenantNavMenuItemShortcut;
import com.telrerix.eventsential.greendao.TenantPushPreferences;
import com.telrerix.eventsential.greendao.TenantResource;
import com.telrerix.eventsential.greendao.TenantSocialProfile;
import com.telrerix.eventsential.greendao.TenantTag;
import com.telrerix.eventsential.greendao.TenantTagGroup;
import com.telrerix.eventsential.greendao.ThriveBlogPushPreferences;
import com.telrerix.eventsential.greendao.ThriveCommunityPushPreferences;
import com.telrerix.eventsential.greendao.ThriveConfiguration;
import com.telrerix.eventsential.greendao.ThriveDiscussionThreadPushPreferences;
import com.telrerix.eventsential.greendao.ThriveLibraryEntryPushPreferences;
import com.telrerix.eventsential.greendao.ThriveQuestionPushPreferences;
import com.telrerix.eventsential.greendao.TimelineComment;
import com.telrerix.eventsential.greendao.TimelineLike;
import com.telrerix.eventsential.greendao.TimelinePost;
import com.telrerix.eventsential.greendao.TimelineSnapshot;
import com.telrerix.eventsential.greendao.TimelineSnapshotComment;
import com.telrerix.eventsential.greendao.TimelineSnapshotLike;
import com.telrerix.eventsential.greendao.TimelineSnapshotPost;
import com.telrerix.eventsential.greendao.UserExternalIdentity;
import com.telrerix.eventsential.greendao.UserProfile;
import com.telrerix.eventsential.greendao.UserRole;
import com.telrerix.eventsential.greendao.Widget;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config here is a clone made in the constructor, so the identity scope it carries
     * belongs to this session alone. Changing it cannot affect the master's map or any other
     * session.
     */
    private final DaoConfig alertDaoConfig;
    private final DaoConfig appointmentDaoConfig;
    private final DaoConfig contactlessInteractionDaoConfig;
    private final DaoConfig customListDefinitionDaoConfig;
    private final DaoConfig customListItemDaoConfig;
    private final DaoConfig customListItemTagDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventBagItemDaoConfig;
    private final DaoConfig eventDirectoryEntryDaoConfig;
    private final DaoConfig eventItemTypeDaoConfig;
    private final DaoConfig eventPushPreferencesDaoConfig;
    private final DaoConfig exhibitorDaoConfig;
    private final DaoConfig exhibitorBoothDaoConfig;
    private final DaoConfig exhibitorLeadDaoConfig;
    private final DaoConfig exhibitorTagDaoConfig;
    private final DaoConfig floorplanDaoConfig;
    private final DaoConfig gameLeaderboardConfigurationDaoConfig;
    private final DaoConfig gameLeaderboardUserScoresDaoConfig;
    private final DaoConfig handoutDaoConfig;
    private final DaoConfig hostedAppointmentAttendeeDaoConfig;
    private final DaoConfig hostedAppointmentConfigurationDaoConfig;
    private final DaoConfig hostedAppointmentInvitationDaoConfig;
    private final DaoConfig hostedAppointmentInvitationConfigDaoConfig;
    private final DaoConfig identitySourceDaoConfig;
    private final DaoConfig informationDaoConfig;
    private final DaoConfig membershipCardDaoConfig;
    private final DaoConfig membershipCardCustomDataDaoConfig;
    private final DaoConfig membershipCardInfoItemDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig mutedUserDaoConfig;
    private final DaoConfig navMenuItemDaoConfig;
    private final DaoConfig orgExternalIdentityDaoConfig;
    private final DaoConfig registrantTagDaoConfig;
    private final DaoConfig selectedTenantDaoConfig;
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig sessionSpeakerDaoConfig;
    private final DaoConfig sessionTagDaoConfig;
    private final DaoConfig socialExternalIdentityDaoConfig;
    private final DaoConfig socialParticipationDaoConfig;
    private final DaoConfig socialProfileDaoConfig;
    private final DaoConfig speakerDaoConfig;
    private final DaoConfig speakerExhibitorDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig tagGroupDaoConfig;
    private final DaoConfig tenantDaoConfig;
    private final DaoConfig tenantAlertDaoConfig;
    private final DaoConfig tenantCustomListItemTagDaoConfig;
    private final DaoConfig tenantNavMenuItemDaoConfig;
    private final DaoConfig tenantNavMenuItemGroupDaoConfig;
    private final DaoConfig tenantNavMenuItemShortcutDaoConfig;
    private final DaoConfig tenantPushPreferencesDaoConfig;
    private final DaoConfig tenantResourceDaoConfig;
    private final DaoConfig tenantSocialProfileDaoConfig;
    private final DaoConfig tenantTagDaoConfig;
    private final DaoConfig tenantTagGroupDaoConfig;
    private final DaoConfig thriveBlogPushPreferencesDaoConfig;
    private final DaoConfig thriveCommunityPushPreferencesDaoConfig;
    private final DaoConfig thriveConfigurationDaoConfig;
    private final DaoConfig thriveDiscussionThreadPushPreferencesDaoConfig;
    private final DaoConfig thriveLibraryEntryPushPreferencesDaoConfig;
    private final DaoConfig thriveQuestionPushPreferencesDaoConfig;
    private final DaoConfig timelineCommentDaoConfig;
    private final DaoConfig timelineLikeDaoConfig;
    private final DaoConfig timelinePostDaoConfig;
    private final DaoConfig timelineSnapshotDaoConfig;
    private final DaoConfig timelineSnapshotCommentDaoConfig;
    private final DaoConfig timelineSnapshotLikeDaoConfig;
    private final DaoConfig timelineSnapshotPostDaoConfig;
    private final DaoConfig userExternalIdentityDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig userRoleDaoConfig;
    /**
     * Widget is the last of 72 configs. Every list in this class and in DaoMaster uses the same
     * entity order, which makes a missing entry easy to spot.
     */
    private final DaoConfig widgetDaoConfig;

    /**
     * One DAO per entity, created once per session from its config clone and this session.
     */
    private final AlertDao alertDao;
    private final AppointmentDao appointmentDao;
    private final ContactlessInteractionDao contactlessInteractionDao;
    private final CustomListDefinitionDao customListDefinitionDao;
    private final CustomListItemDao customListItemDao;
    private final CustomListItemTagDao customListItemTagDao;
    private final EventDao eventDao;
    private final EventBagItemDao eventBagItemDao;
    private final EventDirectoryEntryDao eventDirectoryEntryDao;
    private final EventItemTypeDao eventItemTypeDao;
    private final EventPushPreferencesDao eventPushPreferencesDao;
    private final ExhibitorDao exhibitorDao;
    private final ExhibitorBoothDao exhibitorBoothDao;
    private final ExhibitorLeadDao exhibitorLeadDao;
    private final ExhibitorTagDao exhibitorTagDao;
    private final FloorplanDao floorplanDao;
    private final GameLeaderboardConfigurationDao gameLeaderboardConfigurationDao;
    private final GameLeaderboardUserScoresDao gameLeaderboardUserScoresDao;
    private final HandoutDao handoutDao;
    private final HostedAppointmentAttendeeDao hostedAppointmentAttendeeDao;
    private final HostedAppointmentConfigurationDao hostedAppointmentConfigurationDao;
    private final HostedAppointmentInvitationDao hostedAppointmentInvitationDao;
    private final HostedAppointmentInvitationConfigDao hostedAppointmentInvitationConfigDao;
    private final IdentitySourceDao identitySourceDao;
    private final InformationDao informationDao;
    private final MembershipCardDao membershipCardDao;
    private final MembershipCardCustomDataDao membershipCardCustomDataDao;
    private final MembershipCardInfoItemDao membershipCardInfoItemDao;
    private final MessageDao messageDao;
    private final MutedUserDao mutedUserDao;
    private final NavMenuItemDao navMenuItemDao;
    private final OrgExternalIdentityDao orgExternalIdentityDao;
    private final RegistrantTagDao registrantTagDao;
    private final SelectedTenantDao selectedTenantDao;
    private final SessionDao sessionDao;
    private final SessionSpeakerDao sessionSpeakerDao;
    private final SessionTagDao sessionTagDao;
    private final SocialExternalIdentityDao socialExternalIdentityDao;
    private final SocialParticipationDao socialParticipationDao;
    private final SocialProfileDao socialProfileDao;
    private final SpeakerDao speakerDao;
    private final SpeakerExhibitorDao speakerExhibitorDao;
    private final TagDao tagDao;
    private final TagGroupDao tagGroupDao;
    private final TenantDao tenantDao;
    private final TenantAlertDao tenantAlertDao;
    private final TenantCustomListItemTagDao tenantCustomListItemTagDao;
    private final TenantNavMenuItemDao tenantNavMenuItemDao;
    private final TenantNavMenuItemGroupDao tenantNavMenuItemGroupDao;
    private final TenantNavMenuItemShortcutDao tenantNavMenuItemShortcutDao;
    private final TenantPushPreferencesDao tenantPushPreferencesDao;
    private final TenantResourceDao tenantResourceDao;
    private final TenantSocialProfileDao tenantSocialProfileDao;
    private final TenantTagDao tenantTagDao;
    private final TenantTagGroupDao tenantTagGroupDao;
    private final ThriveBlogPushPreferencesDao thriveBlogPushPreferencesDao;
    private final ThriveCommunityPushPreferencesDao thriveCommunityPushPreferencesDao;
    private final ThriveConfigurationDao thriveConfigurationDao;
    private final ThriveDiscussionThreadPushPreferencesDao thriveDiscussionThreadPushPreferencesDao;
    private final ThriveLibraryEntryPushPreferencesDao thriveLibraryEntryPushPreferencesDao;
    private final ThriveQuestionPushPreferencesDao thriveQuestionPushPreferencesDao;
    private final TimelineCommentDao timelineCommentDao;
    private final TimelineLikeDao timelineLikeDao;
    private final TimelinePostDao timelinePostDao;
    private final TimelineSnapshotDao timelineSnapshotDao;
    private final TimelineSnapshotCommentDao timelineSnapshotCommentDao;
    private final TimelineSnapshotLikeDao timelineSnapshotLikeDao;
    private final TimelineSnapshotPostDao timelineSnapshotPostDao;
    private final UserExternalIdentityDao userExternalIdentityDao;
    private final UserProfileDao userProfileDao;
    private final UserRoleDao userRoleDao;
    /**
     * These fields are final and set once in the constructor. A missing config makes the
     * constructor throw before it returns, so on any session that was successfully built, no
     * getter returns null.
     */
    private final WidgetDao widgetDao;

    /**
     * Expects the map DaoMaster fills through registerDaoClass, with an entry for every DAO class
     * used below. The type argument sets the caching mode for all 72 DAOs alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) keeps the database that every DAO in this session reads from and writes to.
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, and clone then throws
        // a NullPointerException. Cloning leaves the master's template config untouched, so each
        // session starts with no cached entities.
        alertDaoConfig = daoConfigMap.get(AlertDao.class).clone();
        // With IdentityScopeType.Session the clone gets a cache keyed by the entity's primary key.
        // With None it gets no cache, and every load builds new objects.
        alertDaoConfig.initIdentityScope(type);

        appointmentDaoConfig = daoConfigMap.get(AppointmentDao.class).clone();
        // The clone must come before initIdentityScope, because init changes the config it is
        // called on. Calling it on the map's entry would make every session of the master share
        // one cache.
        appointmentDaoConfig.initIdentityScope(type);

        contactlessInteractionDaoConfig = daoConfigMap.get(ContactlessInteractionDao.class).clone();
        contactlessInteractionDaoConfig.initIdentityScope(type);

        customListDefinitionDaoConfig = daoConfigMap.get(CustomListDefinitionDao.class).clone();
        customListDefinitionDaoConfig.initIdentityScope(type);

        customListItemDaoConfig = daoConfigMap.get(CustomListItemDao.class).clone();
        customListItemDaoConfig.initIdentityScope(type);

        customListItemTagDaoConfig = daoConfigMap.get(CustomListItemTagDao.class).clone();
        // CustomListItemTag has a Long key, so in session scope its objects are cached by the
        // value of the ID column.
        customListItemTagDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventBagItemDaoConfig = daoConfigMap.get(EventBagItemDao.class).clone();
        eventBagItemDaoConfig.initIdentityScope(type);

        eventDirectoryEntryDaoConfig = daoConfigMap.get(EventDirectoryEntryDao.class).clone();
        eventDirectoryEntryDaoConfig.initIdentityScope(type);

        eventItemTypeDaoConfig = daoConfigMap.get(EventItemTypeDao.class).clone();
        eventItemTypeDaoConfig.initIdentityScope(type);

        eventPushPreferencesDaoConfig = daoConfigMap.get(EventPushPreferencesDao.class).clone();
        eventPushPreferencesDaoConfig.initIdentityScope(type);

        exhibitorDaoConfig = daoConfigMap.get(ExhibitorDao.class).clone();
        exhibitorDaoConfig.initIdentityScope(type);

        exhibitorBoothDaoConfig = daoConfigMap.get(ExhibitorBoothDao.class).clone();
        exhibitorBoothDaoConfig.initIdentityScope(type);

        exhibitorLeadDaoConfig = daoConfigMap.get(ExhibitorLeadDao.class).clone();
        exhibitorLeadDaoConfig.initIdentityScope(type);

        exhibitorTagDaoConfig = daoConfigMap.get(ExhibitorTagDao.class).clone();
        exhibitorTagDaoConfig.initIdentityScope(type);

        floorplanDaoConfig = daoConfigMap.get(FloorplanDao.class).clone();
        floorplanDaoConfig.initIdentityScope(type);

        gameLeaderboardConfigurationDaoConfig = daoConfigMap.get(GameLeaderboardConfigurationDao.class).clone();
        gameLeaderboardConfigurationDaoConfig.initIdentityScope(type);

        gameLeaderboardUserScoresDaoConfig = daoConfigMap.get(GameLeaderboardUserScoresDao.class).clone();
        gameLeaderboardUserScoresDaoConfig.initIdentityScope(type);

        handoutDaoConfig = daoConfigMap.get(HandoutDao.class).clone();
        handoutDaoConfig.initIdentityScope(type);

        hostedAppointmentAttendeeDaoConfig = daoConfigMap.get(HostedAppointmentAttendeeDao.class).clone();
        hostedAppointmentAttendeeDaoConfig.initIdentityScope(type);

        hostedAppointmentConfigurationDaoConfig = daoConfigMap.get(HostedAppointmentConfigurationDao.class).clone();
        hostedAppointmentConfigurationDaoConfig.initIdentityScope(type);

        hostedAppointmentInvitationDaoConfig = daoConfigMap.get(HostedAppointmentInvitationDao.class).clone();
        hostedAppointmentInvitationDaoConfig.initIdentityScope(type);

        hostedAppointmentInvitationConfigDaoConfig = daoConfigMap.get(HostedAppointmentInvitationConfigDao.class).clone();
        hostedAppointmentInvitationConfigDaoConfig.initIdentityScope(type);

        identitySourceDaoConfig = daoConfigMap.get(IdentitySourceDao.class).clone();
        identitySourceDaoConfig.initIdentityScope(type);

        informationDaoConfig = daoConfigMap.get(InformationDao.class).clone();
        informationDaoConfig.initIdentityScope(type);

        membershipCardDaoConfig = daoConfigMap.get(MembershipCardDao.class).clone();
        membershipCardDaoConfig.initIdentityScope(type);

        membershipCardCustomDataDaoConfig = daoConfigMap.get(MembershipCardCustomDataDao.class).clone();
        membershipCardCustomDataDaoConfig.initIdentityScope(type);

        membershipCardInfoItemDaoConfig = daoConfigMap.get(MembershipCardInfoItemDao.class).clone();
        membershipCardInfoItemDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        mutedUserDaoConfig = daoConfigMap.get(MutedUserDao.class).clone();
        mutedUserDaoConfig.initIdentityScope(type);

        navMenuItemDaoConfig = daoConfigMap.get(NavMenuItemDao.class).clone();
        navMenuItemDaoConfig.initIdentityScope(type);

        orgExternalIdentityDaoConfig = daoConfigMap.get(OrgExternalIdentityDao.class).clone();
        orgExternalIdentityDaoConfig.initIdentityScope(type);

        registrantTagDaoConfig = daoConfigMap.get(RegistrantTagDao.class).clone();
        registrantTagDaoConfig.initIdentityScope(type);

        selectedTenantDaoConfig = daoConfigMap.get(SelectedTenantDao.class).clone();
        selectedTenantDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        sessionSpeakerDaoConfig = daoConfigMap.get(SessionSpeakerDao.class).clone();
        sessionSpeakerDaoConfig.initIdentityScope(type);

        sessionTagDaoConfig = daoConfigMap.get(SessionTagDao.class).clone();
        sessionTagDaoConfig.initIdentityScope(type);

        socialExternalIdentityDaoConfig = daoConfigMap.get(SocialExternalIdentityDao.class).clone();
        socialExternalIdentityDaoConfig.initIdentityScope(type);

        socialParticipationDaoConfig = daoConfigMap.get(SocialParticipationDao.class).clone();
        socialParticipationDaoConfig.initIdentityScope(type);

        socialProfileDaoConfig = daoConfigMap.get(SocialProfileDao.class).clone();
        socialProfileDaoConfig.initIdentityScope(type);

        speakerDaoConfig = daoConfigMap.get(SpeakerDao.class).clone();
        speakerDaoConfig.initIdentityScope(type);

        speakerExhibitorDaoConfig = daoConfigMap.get(SpeakerExhibitorDao.class).clone();
        speakerExhibitorDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        tagGroupDaoConfig = daoConfigMap.get(TagGroupDao.class).clone();
        tagGroupDaoConfig.initIdentityScope(type);

        tenantDaoConfig = daoConfigMap.get(TenantDao.class).clone();
        tenantDaoConfig.initIdentityScope(type);

        tenantAlertDaoConfig = daoConfigMap.get(TenantAlertDao.class).clone();
        tenantAlertDaoConfig.initIdentityScope(type);

        tenantCustomListItemTagDaoConfig = daoConfigMap.get(TenantCustomListItemTagDao.class).clone();
        tenantCustomListItemTagDaoConfig.initIdentityScope(type);

        tenantNavMenuItemDaoConfig = daoConfigMap.get(TenantNavMenuItemDao.class).clone();
        tenantNavMenuItemDaoConfig.initIdentityScope(type);

        tenantNavMenuItemGroupDaoConfig = daoConfigMap.get(TenantNavMenuItemGroupDao.class).clone();
        tenantNavMenuItemGroupDaoConfig.initIdentityScope(type);

        tenantNavMenuItemShortcutDaoConfig = daoConfigMap.get(TenantNavMenuItemShortcutDao.class).clone();
        tenantNavMenuItemShortcutDaoConfig.initIdentityScope(type);

        tenantPushPreferencesDaoConfig = daoConfigMap.get(TenantPushPreferencesDao.class).clone();
        tenantPushPreferencesDaoConfig.initIdentityScope(type);

        tenantResourceDaoConfig = daoConfigMap.get(TenantResourceDao.class).clone();
        tenantResourceDaoConfig.initIdentityScope(type);

        tenantSocialProfileDaoConfig = daoConfigMap.get(TenantSocialProfileDao.class).clone();
        tenantSocialProfileDaoConfig.initIdentityScope(type);

        tenantTagDaoConfig = daoConfigMap.get(TenantTagDao.class).clone();
        tenantTagDaoConfig.initIdentityScope(type);

        tenantTagGroupDaoConfig = daoConfigMap.get(TenantTagGroupDao.class).clone();
        tenantTagGroupDaoConfig.initIdentityScope(type);

        thriveBlogPushPreferencesDaoConfig = daoConfigMap.get(ThriveBlogPushPreferencesDao.class).clone();
        thriveBlogPushPreferencesDaoConfig.initIdentityScope(type);

        thriveCommunityPushPreferencesDaoConfig = daoConfigMap.get(ThriveCommunityPushPreferencesDao.class).clone();
        thriveCommunityPushPreferencesDaoConfig.initIdentityScope(type);

        thriveConfigurationDaoConfig = daoConfigMap.get(ThriveConfigurationDao.class).clone();
        thriveConfigurationDaoConfig.initIdentityScope(type);

        thriveDiscussionThreadPushPreferencesDaoConfig = daoConfigMap.get(ThriveDiscussionThreadPushPreferencesDao.class).clone();
        thriveDiscussionThreadPushPreferencesDaoConfig.initIdentityScope(type);

        thriveLibraryEntryPushPreferencesDaoConfig = daoConfigMap.get(ThriveLibraryEntryPushPreferencesDao.class).clone();
        thriveLibraryEntryPushPreferencesDaoConfig.initIdentityScope(type);

        thriveQuestionPushPreferencesDaoConfig = daoConfigMap.get(ThriveQuestionPushPreferencesDao.class).clone();
        thriveQuestionPushPreferencesDaoConfig.initIdentityScope(type);

        timelineCommentDaoConfig = daoConfigMap.get(TimelineCommentDao.class).clone();
        timelineCommentDaoConfig.initIdentityScope(type);

        timelineLikeDaoConfig = daoConfigMap.get(TimelineLikeDao.class).clone();
        timelineLikeDaoConfig.initIdentityScope(type);

        timelinePostDaoConfig = daoConfigMap.get(TimelinePostDao.class).clone();
        timelinePostDaoConfig.initIdentityScope(type);

        timelineSnapshotDaoConfig = daoConfigMap.get(TimelineSnapshotDao.class).clone();
        timelineSnapshotDaoConfig.initIdentityScope(type);

        timelineSnapshotCommentDaoConfig = daoConfigMap.get(TimelineSnapshotCommentDao.class).clone();
        timelineSnapshotCommentDaoConfig.initIdentityScope(type);

        timelineSnapshotLikeDaoConfig = daoConfigMap.get(TimelineSnapshotLikeDao.class).clone();
        timelineSnapshotLikeDaoConfig.initIdentityScope(type);

        timelineSnapshotPostDaoConfig = daoConfigMap.get(TimelineSnapshotPostDao.class).clone();
        timelineSnapshotPostDaoConfig.initIdentityScope(type);

        userExternalIdentityDaoConfig = daoConfigMap.get(UserExternalIdentityDao.class).clone();
        userExternalIdentityDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        userRoleDaoConfig = daoConfigMap.get(UserRoleDao.class).clone();
        userRoleDaoConfig.initIdentityScope(type);

        widgetDaoConfig = daoConfigMap.get(WidgetDao.class).clone();
        // All 72 configs must have their scope set before the first DAO is built below.
        widgetDaoConfig.initIdentityScope(type);

        // An AbstractDao takes its identity scope from the config when it is constructed, so a
        // scope set after this line would not reach the DAO.
        alertDao = new AlertDao(alertDaoConfig, this);
        appointmentDao = new AppointmentDao(appointmentDaoConfig, this);
        contactlessInteractionDao = new ContactlessInteractionDao(contactlessInteractionDaoConfig, this);
        customListDefinitionDao = new CustomListDefinitionDao(customListDefinitionDaoConfig, this);
        customListItemDao = new CustomListItemDao(customListItemDaoConfig, this);
        // Its _queryCustomListItem_Tags query is built only on first use, so constructing the DAO
        // here does no database work.
        customListItemTagDao = new CustomListItemTagDao(customListItemTagDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        eventBagItemDao = new EventBagItemDao(eventBagItemDaoConfig, this);
        eventDirectoryEntryDao = new EventDirectoryEntryDao(eventDirectoryEntryDaoConfig, this);
        eventItemTypeDao = new EventItemTypeDao(eventItemTypeDaoConfig, this);
        eventPushPreferencesDao = new EventPushPreferencesDao(eventPushPreferencesDaoConfig, this);
        exhibitorDao = new ExhibitorDao(exhibitorDaoConfig, this);
        exhibitorBoothDao = new ExhibitorBoothDao(exhibitorBoothDaoConfig, this);
        exhibitorLeadDao = new ExhibitorLeadDao(exhibitorLeadDaoConfig, this);
        exhibitorTagDao = new ExhibitorTagDao(exhibitorTagDaoConfig, this);
        floorplanDao = new FloorplanDao(floorplanDaoConfig, this);
        gameLeaderboardConfigurationDao = new GameLeaderboardConfigurationDao(gameLeaderboardConfigurationDaoConfig, this);
        gameLeaderboardUserScoresDao = new GameLeaderboardUserScoresDao(gameLeaderboardUserScoresDaoConfig, this);
        handoutDao = new HandoutDao(handoutDaoConfig, this);
        hostedAppointmentAttendeeDao = new HostedAppointmentAttendeeDao(hostedAppointmentAttendeeDaoConfig, this);
        hostedAppointmentConfigurationDao = new HostedAppointmentConfigurationDao(hostedAppointmentConfigurationDaoConfig, this);
        hostedAppointmentInvitationDao = new HostedAppointmentInvitationDao(hostedAppointmentInvitationDaoConfig, this);
        hostedAppointmentInvitationConfigDao = new HostedAppointmentInvitationConfigDao(hostedAppointmentInvitationConfigDaoConfig, this);
        identitySourceDao = new IdentitySourceDao(identitySourceDaoConfig, this);
        informationDao = new InformationDao(informationDaoConfig, this);
        membershipCardDao = new MembershipCardDao(membershipCardDaoConfig, this);
        membershipCardCustomDataDao = new MembershipCardCustomDataDao(membershipCardCustomDataDaoConfig, this);
        membershipCardInfoItemDao = new MembershipCardInfoItemDao(membershipCardInfoItemDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        mutedUserDao = new MutedUserDao(mutedUserDaoConfig, this);
        navMenuItemDao = new NavMenuItemDao(navMenuItemDaoConfig, this);
        orgExternalIdentityDao = new OrgExternalIdentityDao(orgExternalIdentityDaoConfig, this);
        registrantTagDao = new RegistrantTagDao(registrantTagDaoConfig, this);
        selectedTenantDao = new SelectedTenantDao(selectedTenantDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        sessionSpeakerDao = new SessionSpeakerDao(sessionSpeakerDaoConfig, this);
        sessionTagDao = new SessionTagDao(sessionTagDaoConfig, this);
        socialExternalIdentityDao = new SocialExternalIdentityDao(socialExternalIdentityDaoConfig, this);
        socialParticipationDao = new SocialParticipationDao(socialParticipationDaoConfig, this);
        socialProfileDao = new SocialProfileDao(socialProfileDaoConfig, this);
        speakerDao = new SpeakerDao(speakerDaoConfig, this);
        speakerExhibitorDao = new SpeakerExhibitorDao(speakerExhibitorDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        tagGroupDao = new TagGroupDao(tagGroupDaoConfig, this);
        tenantDao = new TenantDao(tenantDaoConfig, this);
        tenantAlertDao = new TenantAlertDao(tenantAlertDaoConfig, this);
        tenantCustomListItemTagDao = new TenantCustomListItemTagDao(tenantCustomListItemTagDaoConfig, this);
        tenantNavMenuItemDao = new TenantNavMenuItemDao(tenantNavMenuItemDaoConfig, this);
        tenantNavMenuItemGroupDao = new TenantNavMenuItemGroupDao(tenantNavMenuItemGroupDaoConfig, this);
        tenantNavMenuItemShortcutDao = new TenantNavMenuItemShortcutDao(tenantNavMenuItemShortcutDaoConfig, this);
        tenantPushPreferencesDao = new TenantPushPreferencesDao(tenantPushPreferencesDaoConfig, this);
        tenantResourceDao = new TenantResourceDao(tenantResourceDaoConfig, this);
        tenantSocialProfileDao = new TenantSocialProfileDao(tenantSocialProfileDaoConfig, this);
        tenantTagDao = new TenantTagDao(tenantTagDaoConfig, this);
        tenantTagGroupDao = new TenantTagGroupDao(tenantTagGroupDaoConfig, this);
        thriveBlogPushPreferencesDao = new ThriveBlogPushPreferencesDao(thriveBlogPushPreferencesDaoConfig, this);
        thriveCommunityPushPreferencesDao = new ThriveCommunityPushPreferencesDao(thriveCommunityPushPreferencesDaoConfig, this);
        thriveConfigurationDao = new ThriveConfigurationDao(thriveConfigurationDaoConfig, this);
        thriveDiscussionThreadPushPreferencesDao = new ThriveDiscussionThreadPushPreferencesDao(thriveDiscussionThreadPushPreferencesDaoConfig, this);
        thriveLibraryEntryPushPreferencesDao = new ThriveLibraryEntryPushPreferencesDao(thriveLibraryEntryPushPreferencesDaoConfig, this);
        thriveQuestionPushPreferencesDao = new ThriveQuestionPushPreferencesDao(thriveQuestionPushPreferencesDaoConfig, this);
        timelineCommentDao = new TimelineCommentDao(timelineCommentDaoConfig, this);
        timelineLikeDao = new TimelineLikeDao(timelineLikeDaoConfig, this);
        timelinePostDao = new TimelinePostDao(timelinePostDaoConfig, this);
        timelineSnapshotDao = new TimelineSnapshotDao(timelineSnapshotDaoConfig, this);
        timelineSnapshotCommentDao = new TimelineSnapshotCommentDao(timelineSnapshotCommentDaoConfig, this);
        timelineSnapshotLikeDao = new TimelineSnapshotLikeDao(timelineSnapshotLikeDaoConfig, this);
        timelineSnapshotPostDao = new TimelineSnapshotPostDao(timelineSnapshotPostDaoConfig, this);
        userExternalIdentityDao = new UserExternalIdentityDao(userExternalIdentityDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        userRoleDao = new UserRoleDao(userRoleDaoConfig, this);
        widgetDao = new WidgetDao(widgetDaoConfig, this);

        // registerDao fills the session's entity-class-to-DAO map. AbstractDaoSession methods such
        // as insert(entity) or load(Class, key) look the DAO up there, and for any entity class
        // missing from this list they throw.
        registerDao(Alert.class, alertDao);
        registerDao(Appointment.class, appointmentDao);
        registerDao(ContactlessInteraction.class, contactlessInteractionDao);
        registerDao(CustomListDefinition.class, customListDefinitionDao);
        registerDao(CustomListItem.class, customListItemDao);
        registerDao(CustomListItemTag.class, customListItemTagDao);
        registerDao(Event.class, eventDao);
        registerDao(EventBagItem.class, eventBagItemDao);
        registerDao(EventDirectoryEntry.class, eventDirectoryEntryDao);
        registerDao(EventItemType.class, eventItemTypeDao);
        registerDao(EventPushPreferences.class, eventPushPreferencesDao);
        registerDao(Exhibitor.class, exhibitorDao);
        registerDao(ExhibitorBooth.class, exhibitorBoothDao);
        registerDao(ExhibitorLead.class, exhibitorLeadDao);
        registerDao(ExhibitorTag.class, exhibitorTagDao);
        registerDao(Floorplan.class, floorplanDao);
        registerDao(GameLeaderboardConfiguration.class, gameLeaderboardConfigurationDao);
        registerDao(GameLeaderboardUserScores.class, gameLeaderboardUserScoresDao);
        registerDao(Handout.class, handoutDao);
        registerDao(HostedAppointmentAttendee.class, hostedAppointmentAttendeeDao);
        registerDao(HostedAppointmentConfiguration.class, hostedAppointmentConfigurationDao);
        registerDao(HostedAppointmentInvitation.class, hostedAppointmentInvitationDao);
        registerDao(HostedAppointmentInvitationConfig.class, hostedAppointmentInvitationConfigDao);
        registerDao(IdentitySource.class, identitySourceDao);
        registerDao(Information.class, informationDao);
        registerDao(MembershipCard.class, membershipCardDao);
        registerDao(MembershipCardCustomData.class, membershipCardCustomDataDao);
        registerDao(MembershipCardInfoItem.class, membershipCardInfoItemDao);
        registerDao(Message.class, messageDao);
        registerDao(MutedUser.class, mutedUserDao);
        registerDao(NavMenuItem.class, navMenuItemDao);
        registerDao(OrgExternalIdentity.class, orgExternalIdentityDao);
        registerDao(RegistrantTag.class, registrantTagDao);
        registerDao(SelectedTenant.class, selectedTenantDao);
        registerDao(Session.class, sessionDao);
        registerDao(SessionSpeaker.class, sessionSpeakerDao);
        registerDao(SessionTag.class, sessionTagDao);
        registerDao(SocialExternalIdentity.class, socialExternalIdentityDao);
        registerDao(SocialParticipation.class, socialParticipationDao);
        registerDao(SocialProfile.class, socialProfileDao);
        registerDao(Speaker.class, speakerDao);
        registerDao(SpeakerExhibitor.class, speakerExhibitorDao);
        registerDao(Tag.class, tagDao);
        registerDao(TagGroup.class, tagGroupDao);
        registerDao(Tenant.class, tenantDao);
        registerDao(TenantAlert.class, tenantAlertDao);
        registerDao(TenantCustomListItemTag.class, tenantCustomListItemTagDao);
        registerDao(TenantNavMenuItem.class, tenantNavMenuItemDao);
        registerDao(TenantNavMenuItemGroup.class, tenantNavMenuItemGroupDao);
        registerDao(TenantNavMenuItemShortcut.class, tenantNavMenuItemShortcutDao);
        registerDao(TenantPushPreferences.class, tenantPushPreferencesDao);
        registerDao(TenantResource.class, tenantResourceDao);
        registerDao(TenantSocialProfile.class, tenantSocialProfileDao);
        registerDao(TenantTag.class, tenantTagDao);
        registerDao(TenantTagGroup.class, tenantTagGroupDao);
        registerDao(ThriveBlogPushPreferences.class, thriveBlogPushPreferencesDao);
        registerDao(ThriveCommunityPushPreferences.class, thriveCommunityPushPreferencesDao);
        registerDao(ThriveConfiguration.class, thriveConfigurationDao);
        registerDao(ThriveDiscussionThreadPushPreferences.class, thriveDiscussionThreadPushPreferencesDao);
        registerDao(ThriveLibraryEntryPushPreferences.class, thriveLibraryEntryPushPreferencesDao);
        registerDao(ThriveQuestionPushPreferences.class, thriveQuestionPushPreferencesDao);
        registerDao(TimelineComment.class, timelineCommentDao);
        registerDao(TimelineLike.class, timelineLikeDao);
        registerDao(TimelinePost.class, timelinePostDao);
        registerDao(TimelineSnapshot.class, timelineSnapshotDao);
        registerDao(TimelineSnapshotComment.class, timelineSnapshotCommentDao);
        registerDao(TimelineSnapshotLike.class, timelineSnapshotLikeDao);
        registerDao(TimelineSnapshotPost.class, timelineSnapshotPostDao);
        registerDao(UserExternalIdentity.class, userExternalIdentityDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(UserRole.class, userRoleDao);
        registerDao(Widget.class, widgetDao);
    }
    
    /**
     * Empties every cache, so later loads read new rows from db. Objects already handed out keep
     * their field values but are no longer the instances a load returns. Under
     * IdentityScopeType.None a config has no scope, and clearing it does nothing.
     */
    public void clear() {
        alertDaoConfig.clearIdentityScope();
        appointmentDaoConfig.clearIdentityScope();
        contactlessInteractionDaoConfig.clearIdentityScope();
        customListDefinitionDaoConfig.clearIdentityScope();
        customListItemDaoConfig.clearIdentityScope();
        customListItemTagDaoConfig.clearIdentityScope();
        eventDaoConfig.clearIdentityScope();
        eventBagItemDaoConfig.clearIdentityScope();
        eventDirectoryEntryDaoConfig.clearIdentityScope();
        eventItemTypeDaoConfig.clearIdentityScope();
        eventPushPreferencesDaoConfig.clearIdentityScope();
        exhibitorDaoConfig.clearIdentityScope();
        exhibitorBoothDaoConfig.clearIdentityScope();
        exhibitorLeadDaoConfig.clearIdentityScope();
        exhibitorTagDaoConfig.clearIdentityScope();
        floorplanDaoConfig.clearIdentityScope();
        gameLeaderboardConfigurationDaoConfig.clearIdentityScope();
        gameLeaderboardUserScoresDaoConfig.clearIdentityScope();
        handoutDaoConfig.clearIdentityScope();
        hostedAppointmentAttendeeDaoConfig.clearIdentityScope();
        hostedAppointmentConfigurationDaoConfig.clearIdentityScope();
        hostedAppointmentInvitationDaoConfig.clearIdentityScope();
        hostedAppointmentInvitationConfigDaoConfig.clearIdentityScope();
        identitySourceDaoConfig.clearIdentityScope();
        informationDaoConfig.clearIdentityScope();
        membershipCardDaoConfig.clearIdentityScope();
        membershipCardCustomDataDaoConfig.clearIdentityScope();
        membershipCardInfoItemDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        mutedUserDaoConfig.clearIdentityScope();
        navMenuItemDaoConfig.clearIdentityScope();
        orgExternalIdentityDaoConfig.clearIdentityScope();
        registrantTagDaoConfig.clearIdentityScope();
        selectedTenantDaoConfig.clearIdentityScope();
        sessionDaoConfig.clearIdentityScope();
        sessionSpeakerDaoConfig.clearIdentityScope();
        sessionTagDaoConfig.clearIdentityScope();
        socialExternalIdentityDaoConfig.clearIdentityScope();
        socialParticipationDaoConfig.clearIdentityScope();
        socialProfileDaoConfig.clearIdentityScope();
        speakerDaoConfig.clearIdentityScope();
        speakerExhibitorDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        tagGroupDaoConfig.clearIdentityScope();
        tenantDaoConfig.clearIdentityScope();
        tenantAlertDaoConfig.clearIdentityScope();
        tenantCustomListItemTagDaoConfig.clearIdentityScope();
        tenantNavMenuItemDaoConfig.clearIdentityScope();
        tenantNavMenuItemGroupDaoConfig.clearIdentityScope();
        tenantNavMenuItemShortcutDaoConfig.clearIdentityScope();
        tenantPushPreferencesDaoConfig.clearIdentityScope();
        tenantResourceDaoConfig.clearIdentityScope();
        tenantSocialProfileDaoConfig.clearIdentityScope();
        tenantTagDaoConfig.clearIdentityScope();
        tenantTagGroupDaoConfig.clearIdentityScope();
        thriveBlogPushPreferencesDaoConfig.clearIdentityScope();
        thriveCommunityPushPreferencesDaoConfig.clearIdentityScope();
        thriveConfigurationDaoConfig.clearIdentityScope();
        thriveDiscussionThreadPushPreferencesDaoConfig.clearIdentityScope();
        thriveLibraryEntryPushPreferencesDaoConfig.clearIdentityScope();
        thriveQuestionPushPreferencesDaoConfig.clearIdentityScope();
        timelineCommentDaoConfig.clearIdentityScope();
        timelineLikeDaoConfig.clearIdentityScope();
        timelinePostDaoConfig.clearIdentityScope();
        timelineSnapshotDaoConfig.clearIdentityScope();
        timelineSnapshotCommentDaoConfig.clearIdentityScope();
        timelineSnapshotLikeDaoConfig.clearIdentityScope();
        timelineSnapshotPostDaoConfig.clearIdentityScope();
        userExternalIdentityDaoConfig.clearIdentityScope();
        userProfileDaoConfig.clearIdentityScope();
        userRoleDaoConfig.clearIdentityScope();
        // Only the caches change: no row in db is touched, and every DAO stays usable after the
        // call.
        widgetDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call for the life of the session. DAOs taken from
     * different sessions do not share caches.
     */
    public AlertDao getAlertDao() {
        return alertDao;
    }

    public AppointmentDao getAppointmentDao() {
        return appointmentDao;
    }

    public ContactlessInteractionDao getContactlessInteractionDao() {
        return contactlessInteractionDao;
    }

    public CustomListDefinitionDao getCustomListDefinitionDao() {
        return customListDefinitionDao;
    }

    public CustomListItemDao getCustomListItemDao() {
        return customListItemDao;
    }

    /**
     * The lazily built tags query is stored on this one DAO instance, so every caller of this
     * getter shares it.
     */
    public CustomListItemTagDao getCustomListItemTagDao() {
        return customListItemTagDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public EventBagItemDao getEventBagItemDao() {
        return eventBagItemDao;
    }

    public EventDirectoryEntryDao getEventDirectoryEntryDao() {
        return eventDirectoryEntryDao;
    }

    public EventItemTypeDao getEventItemTypeDao() {
        return eventItemTypeDao;
    }

    public EventPushPreferencesDao getEventPushPreferencesDao() {
        return eventPushPreferencesDao;
    }

    public ExhibitorDao getExhibitorDao() {
        return exhibitorDao;
    }

    public ExhibitorBoothDao getExhibitorBoothDao() {
        return exhibitorBoothDao;
    }

    public ExhibitorLeadDao getExhibitorLeadDao() {
        return exhibitorLeadDao;
    }

    public ExhibitorTagDao getExhibitorTagDao() {
        return exhibitorTagDao;
    }

    public FloorplanDao getFloorplanDao() {
        return floorplanDao;
    }

    public GameLeaderboardConfigurationDao getGameLeaderboardConfigurationDao() {
        return gameLeaderboardConfigurationDao;
    }

    public GameLeaderboardUserScoresDao getGameLeaderboardUserScoresDao() {
        return gameLeaderboardUserScoresDao;
    }

    public HandoutDao getHandoutDao() {
        return handoutDao;
    }

    public HostedAppointmentAttendeeDao getHostedAppointmentAttendeeDao() {
        return hostedAppointmentAttendeeDao;
    }

    public HostedAppointmentConfigurationDao getHostedAppointmentConfigurationDao() {
        return hostedAppointmentConfigurationDao;
    }

    public HostedAppointmentInvitationDao getHostedAppointmentInvitationDao() {
        return hostedAppointmentInvitationDao;
    }

    public HostedAppointmentInvitationConfigDao getHostedAppointmentInvitationConfigDao() {
        return hostedAppointmentInvitationConfigDao;
    }

    public IdentitySourceDao getIdentitySourceDao() {
        return identitySourceDao;
    }

    public InformationDao getInformationDao() {
        return informationDao;
    }

    public MembershipCardDao getMembershipCardDao() {
        return membershipCardDao;
    }

    public MembershipCardCustomDataDao getMembershipCardCustomDataDao() {
        return membershipCardCustomDataDao;
    }

    public MembershipCardInfoItemDao getMembershipCardInfoItemDao() {
        return membershipCardInfoItemDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MutedUserDao getMutedUserDao() {
        return mutedUserDao;
    }

    public NavMenuItemDao getNavMenuItemDao() {
        return navMenuItemDao;
    }

    public OrgExternalIdentityDao getOrgExternalIdentityDao() {
        return orgExternalIdentityDao;
    }

    public RegistrantTagDao getRegistrantTagDao() {
        return registrantTagDao;
    }

    public SelectedTenantDao getSelectedTenantDao() {
        return selectedTenantDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public SessionSpeakerDao getSessionSpeakerDao() {
        return sessionSpeakerDao;
    }

    public SessionTagDao getSessionTagDao() {
        return sessionTagDao;
    }

    public SocialExternalIdentityDao getSocialExternalIdentityDao() {
        return socialExternalIdentityDao;
    }

    public SocialParticipationDao getSocialParticipationDao() {
        return socialParticipationDao;
    }

    public SocialProfileDao getSocialProfileDao() {
        return socialProfileDao;
    }

    public SpeakerDao getSpeakerDao() {
        return speakerDao;
    }

    public SpeakerExhibitorDao getSpeakerExhibitorDao() {
        return speakerExhibitorDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TagGroupDao getTagGroupDao() {
        return tagGroupDao;
    }

    public TenantDao getTenantDao() {
        return tenantDao;
    }

    public TenantAlertDao getTenantAlertDao() {
        return tenantAlertDao;
    }

    public TenantCustomListItemTagDao getTenantCustomListItemTagDao() {
        return tenantCustomListItemTagDao;
    }

    public TenantNavMenuItemDao getTenantNavMenuItemDao() {
        return tenantNavMenuItemDao;
    }

    public TenantNavMenuItemGroupDao getTenantNavMenuItemGroupDao() {
        return tenantNavMenuItemGroupDao;
    }

    public TenantNavMenuItemShortcutDao getTenantNavMenuItemShortcutDao() {
        return tenantNavMenuItemShortcutDao;
    }

    public TenantPushPreferencesDao getTenantPushPreferencesDao() {
        return tenantPushPreferencesDao;
    }

    public TenantResourceDao getTenantResourceDao() {
        return tenantResourceDao;
    }

    public TenantSocialProfileDao getTenantSocialProfileDao() {
        return tenantSocialProfileDao;
    }

    public TenantTagDao getTenantTagDao() {
        return tenantTagDao;
    }

    public TenantTagGroupDao getTenantTagGroupDao() {
        return tenantTagGroupDao;
    }

    public ThriveBlogPushPreferencesDao getThriveBlogPushPreferencesDao() {
        return thriveBlogPushPreferencesDao;
    }

    public ThriveCommunityPushPreferencesDao getThriveCommunityPushPreferencesDao() {
        return thriveCommunityPushPreferencesDao;
    }

    public ThriveConfigurationDao getThriveConfigurationDao() {
        return thriveConfigurationDao;
    }

    public ThriveDiscussionThreadPushPreferencesDao getThriveDiscussionThreadPushPreferencesDao() {
        return thriveDiscussionThreadPushPreferencesDao;
    }

    public ThriveLibraryEntryPushPreferencesDao getThriveLibraryEntryPushPreferencesDao() {
        return thriveLibraryEntryPushPreferencesDao;
    }

    public ThriveQuestionPushPreferencesDao getThriveQuestionPushPreferencesDao() {
        return thriveQuestionPushPreferencesDao;
    }

    public TimelineCommentDao getTimelineCommentDao() {
        return timelineCommentDao;
    }

    public TimelineLikeDao getTimelineLikeDao() {
        return timelineLikeDao;
    }

    public TimelinePostDao getTimelinePostDao() {
        return timelinePostDao;
    }

    public TimelineSnapshotDao getTimelineSnapshotDao() {
        return timelineSnapshotDao;
    }

    public TimelineSnapshotCommentDao getTimelineSnapshotCommentDao() {
        return timelineSnapshotCommentDao;
    }

    public TimelineSnapshotLikeDao getTimelineSnapshotLikeDao() {
        return timelineSnapshotLikeDao;
    }

    public TimelineSnapshotPostDao getTimelineSnapshotPostDao() {
        return timelineSnapshotPostDao;
    }

    public UserExternalIdentityDao getUserExternalIdentityDao() {
        return userExternalIdentityDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public UserRoleDao getUserRoleDao() {
        return userRoleDao;
    }

    /**
     * A getter for a new entity follows the same pattern and returns the field assigned in the
     * constructor.
     */
    public WidgetDao getWidgetDao() {
        return widgetDao;
    }

}
