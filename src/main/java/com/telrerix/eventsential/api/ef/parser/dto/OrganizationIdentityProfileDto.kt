package com.telrerix.eventsential.api.ef.parser.dto

/**
 * The user's profile in one of an organization's identity sources, with how its card is shown
 * and where it is edited.
 */
class OrganizationIdentityProfileDto(
        var sourceId: Long?,
        var editProfileUrl: String?,
        var profileCardTitle: String?,
        var profileDescription: String?,
        var profile: Profile?
) {
    class Profile(
            var externalKey: String?,
            var givenName: String?,
            var familyName: String?,
            var fullName: String?,
            var title: String?,
            var company: String?,
            var bio: String?,
            var emailAddress: String?,
            var phoneNumber: String?,
            var websiteUrl: String?,
            var photoUrl: String?,
            var memberType: String?,
            var errorMessage: String?
    )
}
