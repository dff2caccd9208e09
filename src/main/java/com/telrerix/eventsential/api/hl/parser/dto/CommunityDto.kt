/*
 * Holds one community record as 42 nullable properties and provides a nested fluent builder for
 * assembling it step by step. The builder keeps its own private value for each property, and each
 * setter stores one value and returns the same builder. build then passes every stored value to
 * the data class constructor by position, so any property never set stays null in the result.
 * Because that call is positional, the parameter order of the data class and the argument order in
 * build must stay in step.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * Every parameter defaults to null, so CommunityDto() is valid and any subset can be passed by
 * name; a null therefore means "not supplied" as much as "absent". Only canUserJoin and
 * isUserMember are var and can change after construction. The generated equals, hashCode and copy
 * use all 42 properties, so reassigning either var alters the hash of an instance already used as
 * a map key or set element. componentN functions follow this declaration order.
 */
data class CommunityDto(

    val communityKey: String? = null,
    val communityName: String? = null,
    val communityTypeKey: String? = null,
    @Deprecated("use CommunityTypeName")
    val communityType: String? = null,
    val communityTypeName: String? = null,
    val communitySize: Int? = null,
    val createdByContactKey: String? = null,
    val createdOn: Instant? = null,
    val descriptionPlainText: String? = null,
    val descriptionHtml: String? = null,
    var canUserJoin: Boolean? = null,
    var isUserMember: Boolean? = null,
    val isSubscribedToDiscussion: Boolean? = null,
    val allowMemberCreatedEvents: Boolean? = null,
    val allowTickets: Boolean? = null,
    val threadTypes: List<String>? = null,
    val canMembersInviteOthers: Boolean? = null,
    val legacyGroupKey: String? = null,
    val isTopicCommunity: Boolean? = null,
    val isOnCommunitySync: Boolean? = null,
    val joinPermissionKey: String? = null,
    val libraryKey: String? = null,
    val libraryName: String? = null,
    val linkToCommunity: String? = null,
    val linkToCommunityCalendar: String? = null,
    val linkToDiscussion: String? = null,
    val linkToLibrary: String? = null,
    val linkToWebsite: String? = null,
    val discussionKey: String? = null,
    val discussionName: String? = null,
    val micrositeGroupKey: String? = null,
    val siteName: String? = null,
    val viewPermissionKey: String? = null,
    val integrationKey: String? = null,
    val integrationTypeKey: String? = null,
    val parentCommunityKey: String? = null,
    val statistics: CommunityStatisticsDto? = null,
    val createdByContact: ContactConciseDto? = null,
    val topicTagGroups: List<TopicTagGroupDto>? = null,
    val canPostQuestions: Boolean? = null,
    val canPostAnonymously: Boolean? = null,
    val canReplyAnonymously: Boolean? = null

) {
    // Takes no values from the builder; every field keeps its default.
    private constructor(builder: Builder) : this()

    // The builder's fields are also primary-constructor parameters, so Builder(communityName =
    // "x") seeds values without calling setters. Being private, they are read only through build.
    // A builder can be reused: build may be called any number of times, and each call yields a new
    // CommunityDto from whatever values are held at that moment.
    class Builder (

        private var communityKey: String? = null,
        private var communityName: String? = null,
        private var communityTypeKey: String? = null,
        private var communityType: String? = null,
        private var communityTypeName: String? = null,
        private var communitySize: Int? = null,
        private var createdByContactKey: String? = null,
        private var createdOn: Instant? = null,
        private var descriptionPlainText: String? = null,
        private var descriptionHtml: String? = null,
        private var canUserJoin: Boolean? = null,
        private var isUserMember: Boolean? = null,
        private var isSubscribedToDiscussion: Boolean? = null,
        private var allowMemberCreatedEvents: Boolean? = null,
        private var allowTickets: Boolean? = null,
        private var threadTypes: List<String>? = null,
        private var canMembersInviteOthers: Boolean? = null,
        private var legacyGroupKey: String? = null,
        private var isTopicCommunity: Boolean? = null,
        private var isOnCommunitySync: Boolean? = null,
        private var joinPermissionKey: String? = null,
        private var libraryKey: String? = null,
        private var libraryName: String? = null,
        private var linkToCommunity: String? = null,
        private var linkToCommunityCalendar: String? = null,
        private var linkToDiscussion: String? = null,
        private var linkToLibrary: String? = null,
        private var linkToWebsite: String? = null,
        private var discussionKey: String? = null,
        private var discussionName: String? = null,
        private var micrositeGroupKey: String? = null,
        private var siteName: String? = null,
        private var viewPermissionKey: String? = null,
        private var integrationKey: String? = null,
        private var integrationTypeKey: String? = null,
        private var parentCommunityKey: String? = null,
        private var statistics: CommunityStatisticsDto? = null,
        private var createdByContact: ContactConciseDto? = null,
        private var topicTagGroups: List<TopicTagGroupDto>? = null,
        private var canPostQuestions: Boolean? = null,
        private var canPostAnonymously: Boolean? = null,
        private var canReplyAnonymously: Boolean? = null

    ) {
        // Each setter takes a non-null argument, so a field that has been set cannot be put back
        // to null through the builder. apply returns this builder, which allows chains such as
        // Builder().setCommunityKey("k").setCommunitySize(3).build().
        fun setCommunityKey(communityKey: String) = apply { this.communityKey = communityKey }
        fun setCommunityName(communityName: String) = apply { this.communityName = communityName }
        fun setCommunityTypeKey(communityTypeKey: String) = apply { this.communityTypeKey = communityTypeKey }
        // Fills the deprecated communityType property, but the setter carries no deprecation mark,
        // so callers get no warning here. The value is passed through build independently of
        // communityTypeName; neither is derived from the other.
        fun setCommunityType(communityType: String) = apply { this.communityType = communityType }
        fun setCommunityTypeName(communityTypeName: String) = apply { this.communityTypeName = communityTypeName }
        fun setCommunitySize(communitySize: Int) = apply { this.communitySize = communitySize }
        fun setCreatedByContactKey(createdByContactKey: String) = apply { this.createdByContactKey = createdByContactKey }
        fun setCreatedOn(createdOn: Instant) = apply { this.createdOn = createdOn }
        fun setDescriptionPlainText(descriptionPlainText: String) = apply { this.descriptionPlainText = descriptionPlainText }
        fun setDescriptionHtml(descriptionHtml: String) = apply { this.descriptionHtml = descriptionHtml }
        // The value set here, like isUserMember below, becomes a var property on the built object
        // and can still be reassigned after build.
        fun setCanUserJoin(canUserJoin: Boolean) = apply { this.canUserJoin = canUserJoin }
        fun setIsUserMember(isUserMember: Boolean) = apply { this.isUserMember = isUserMember }
        fun setIsSubscribedToDiscussion(isSubscribedToDiscussion: Boolean) = apply { this.isSubscribedToDiscussion = isSubscribedToDiscussion }
        fun setAllowMemberCreatedEvents(allowMemberCreatedEvents: Boolean) = apply { this.allowMemberCreatedEvents = allowMemberCreatedEvents }
        fun setAllowTickets(allowTickets: Boolean) = apply { this.allowTickets = allowTickets }
        // The list reference is stored as given, and build passes that same reference on. A
        // mutable list the caller changes later is therefore seen by the built object as well.
        fun setThreadTypes(threadTypes: List<String>) = apply { this.threadTypes = threadTypes }
        fun setCanMembersInviteOthers(canMembersInviteOthers: Boolean) = apply { this.canMembersInviteOthers = canMembersInviteOthers }
        fun setLegacyGroupKey(legacyGroupKey: String) = apply { this.legacyGroupKey = legacyGroupKey }
        fun setIsTopicCommunity(isTopicCommunity: Boolean) = apply { this.isTopicCommunity = isTopicCommunity }
        fun setIsOnCommunitySync(isOnCommunitySync: Boolean) = apply { this.isOnCommunitySync = isOnCommunitySync }
        fun setJoinPermissionKey(joinPermissionKey: String) = apply { this.joinPermissionKey = joinPermissionKey }
        fun setLibraryKey(libraryKey: String) = apply { this.libraryKey = libraryKey }
        fun setLibraryName(libraryName: String) = apply { this.libraryName = libraryName }
        fun setLinkToCommunity(linkToCommunity: String) = apply { this.linkToCommunity = linkToCommunity }
        fun setLinkToCommunityCalendar(linkToCommunityCalendar: String) = apply { this.linkToCommunityCalendar = linkToCommunityCalendar }
        fun setLinkToDiscussion(linkToDiscussion: String) = apply { this.linkToDiscussion = linkToDiscussion }
        fun setLinkToLibrary(linkToLibrary: String) = apply { this.linkToLibrary = linkToLibrary }
        fun setLinkToWebsite(linkToWebsite: String) = apply { this.linkToWebsite = linkToWebsite }
        fun setDiscussionKey(discussionKey: String) = apply { this.discussionKey = discussionKey }
        fun setDiscussionName(discussionName: String) = apply { this.discussionName = discussionName }
        fun setMicrositeGroupKey(micrositeGroupKey: String) = apply { this.micrositeGroupKey = micrositeGroupKey }
        fun setSiteName(siteName: String) = apply { this.siteName = siteName }
        fun setViewPermissionKey(viewPermissionKey: String) = apply { this.viewPermissionKey = viewPermissionKey }
        fun setIntegrationKey(integrationKey: String) = apply { this.integrationKey = integrationKey }
        fun setIntegrationTypeKey(integrationTypeKey: String) = apply { this.integrationTypeKey = integrationTypeKey }
        fun setParentCommunityKey(parentCommunityKey: String) = apply { this.parentCommunityKey = parentCommunityKey }
        // The nested statistics object is kept by reference, as are createdByContact and
        // topicTagGroups below; build does not copy them.
        fun setStatistics(statistics: CommunityStatisticsDto) = apply { this.statistics = statistics }
        fun setCreatedByContact(createdByContact: ContactConciseDto) = apply { this.createdByContact = createdByContact }
        fun setTopicTagGroups(topicTagGroups: List<TopicTagGroupDto>) = apply { this.topicTagGroups = topicTagGroups }
        fun setCanPostQuestions(canPostQuestions: Boolean) = apply { this.canPostQuestions = canPostQuestions }
        fun setCanPostAnonymously(canPostAnonymously: Boolean) = apply { this.canPostAnonymously = canPostAnonymously }
        fun setCanReplyAnonymously(canReplyAnonymously: Boolean) = apply { this.canReplyAnonymously = canReplyAnonymously }

        // Arguments are matched to CommunityDto's constructor by position, not by name. Many
        // neighbours share the type String? or Boolean?, so swapping two lines here or reordering
        // the data class parameters still compiles but puts values into the wrong properties. For
        // example, exchanging libraryKey and libraryName would store each in the other's property.
        fun build() = CommunityDto(

            communityKey,
            communityName,
            communityTypeKey,
            communityType,
            communityTypeName,
            communitySize,
            createdByContactKey,
            createdOn,
            descriptionPlainText,
            descriptionHtml,
            canUserJoin,
            isUserMember,
            isSubscribedToDiscussion,
            allowMemberCreatedEvents,
            allowTickets,
            threadTypes,
            canMembersInviteOthers,
            legacyGroupKey,
            isTopicCommunity,
            isOnCommunitySync,
            joinPermissionKey,
            libraryKey,
            libraryName,
            linkToCommunity,
            linkToCommunityCalendar,
            linkToDiscussion,
            linkToLibrary,
            linkToWebsite,
            discussionKey,
            discussionName,
            micrositeGroupKey,
            siteName,
            viewPermissionKey,
            integrationKey,
            integrationTypeKey,
            parentCommunityKey,
            statistics,
            createdByContact,
            topicTagGroups,
            canPostQuestions,
            canPostAnonymously,
            canReplyAnonymously

        )
    }
}
