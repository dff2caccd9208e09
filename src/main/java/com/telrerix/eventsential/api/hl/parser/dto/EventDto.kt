/*
 * Carries one calendar event as an immutable data class of seventy-one nullable fields. These
 * cover location, online access, timing in local and UTC forms, registration windows and options,
 * fees, display settings and audit data. Every field defaults to null, so a partially filled event
 * is a normal value. A nested Builder assembles it: it holds one EventDto, each setter swaps it
 * for a copy with one field changed and returns the builder for chaining, and build returns the
 * held instance. Nested AddressDto, CommunityDto and TimeZoneRefDto values are held by reference.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * One community calendar event.
 */
data class EventDto(
    val eventKey: String? = null,
    val address: AddressDto? = null,
    val participationType: Int? = null,
    val dialInInstructions: String? = null,
    val eventUrl: String? = null,
    val loginInstructions: String? = null,
    val eventTitle: String? = null,
    val shortTitle: String? = null,
    val eventTypeKey: String? = null,
    val community: CommunityDto? = null,
    val startDateTime: Instant? = null,
    val startDateTimeUtc: Instant? = null,
    val endDateTime: Instant? = null,
    val endDateTimeUtc: Instant? = null,
    val endDateTimeCalculated: Instant? = null,
    val archiveDateTime: Instant? = null,
    val timeZone: TimeZoneRefDto? = null,
    val timeZoneKey: String? = null,
    val eventListDisplayType: Int? = null,
    val searchResultsDisplayType: Int? = null,
    val contactKey: String? = null,
    val contactFirstName: String? = null,
    val contactFirstLast: String? = null,
    val contactLastName: String? = null,
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val eventDescription: String? = null,
    val pictureFileName: String? = null,
    val pictureUrl: String? = null,
    val pictureHeight: Int? = null,
    val pictureWidth: Int? = null,
    val registrationProcessOption: Int? = null,
    val regRedirectUrl: String? = null,
    val useBadgeName: Boolean? = null,
    val useDisabilityOrSpecial: Boolean? = null,
    val specialInstructions: Boolean? = null,
    val specialInstructionsLabelText: String? = null,
    val earlyRegistrationDate: Instant? = null,
    val regularRegistrationDate: Instant? = null,
    val regularRegistrationEndDate: Instant? = null,
    val lateRegistrationEndDate: Instant? = null,
    val suppressSessionDisplay: Boolean? = null,
    val showPriceDetails: Boolean? = null,
    val legacyEventKey: String? = null,
    val confirmationEmailText: String? = null,
    val detailUrl: String? = null,
    val eventTypeName: String? = null,
    val formattedDateRange: String? = null,
    val formattedDateRangeLong: String? = null,
    val formattedDateRangeLongMonth: String? = null,
    val formattedDateRangeYear: String? = null,
    val hasPricing: Boolean? = null,
    val iCalendarData: String? = null,
    val isAcceptingRegistrations: Boolean? = null,
    val isActive: Boolean? = null,
    val isReadyForRegistration: Boolean? = null,
    val linkToEventDetails: String? = null,
    val memberFee: Double? = null,
    val nonMemberFee: Double? = null,
    val registrantCount: Int? = null,
    val regThankyouMessage: String? = null,
    val suppressOptionDisplay: Boolean? = null,
    val useForm: Boolean? = null,
    val createdByUser: String? = null,
    val createdByUserKey: String? = null,
    val createdOn: Instant? = null,
    val updatedByUser: String? = null,
    val updatedByUserKey: String? = null,
    val updatedOn: Instant? = null,
    val requireAttendanceToVote: Boolean? = null,
    val attendedInd: String? = null
) {
    // Created as EventDto.Builder() with no outer instance. It performs no validation: setters
    // accept any value and do not relate fields to each other. For example, an end date before the
    // start date, or a late registration end before the regular one, is stored as given.
    class Builder {
        /**
         * Holds the event built so far, and every setter assigns a new copy here. Setting all
         * seventy-one fields therefore allocates seventy-one intermediate EventDto objects, each
         * carrying all seventy-one fields.
         */
        private var d = EventDto()
        fun setEventKey(v: String) = apply { d = d.copy(eventKey = v) }
        /**
         * The AddressDto is stored by reference, not cloned, because data class copy is shallow;
         * setCommunity and setTimeZone behave the same way.
         */
        fun setAddress(v: AddressDto) = apply { d = d.copy(address = v) }
        fun setParticipationType(v: Int) = apply { d = d.copy(participationType = v) }
        fun setDialInInstructions(v: String) = apply { d = d.copy(dialInInstructions = v) }
        fun setEventUrl(v: String) = apply { d = d.copy(eventUrl = v) }
        fun setLoginInstructions(v: String) = apply { d = d.copy(loginInstructions = v) }
        fun setEventTitle(v: String) = apply { d = d.copy(eventTitle = v) }
        fun setShortTitle(v: String) = apply { d = d.copy(shortTitle = v) }
        fun setEventTypeKey(v: String) = apply { d = d.copy(eventTypeKey = v) }
        fun setCommunity(v: CommunityDto) = apply { d = d.copy(community = v) }
        /**
         * startDateTime and startDateTimeUtc are independent fields with their own setters. The
         * builder converts nothing between them, so setting one leaves the other null. The same
         * holds for the end pairs below and for endDateTimeCalculated.
         */
        fun setStartDateTime(v: Instant) = apply { d = d.copy(startDateTime = v) }
        fun setStartDateTimeUtc(v: Instant) = apply { d = d.copy(startDateTimeUtc = v) }
        fun setEndDateTime(v: Instant) = apply { d = d.copy(endDateTime = v) }
        fun setEndDateTimeUtc(v: Instant) = apply { d = d.copy(endDateTimeUtc = v) }
        fun setEndDateTimeCalculated(v: Instant) = apply { d = d.copy(endDateTimeCalculated = v) }
        fun setArchiveDateTime(v: Instant) = apply { d = d.copy(archiveDateTime = v) }
        /**
         * timeZone and timeZoneKey are set separately and are not checked against each other.
         */
        fun setTimeZone(v: TimeZoneRefDto) = apply { d = d.copy(timeZone = v) }
        fun setTimeZoneKey(v: String) = apply { d = d.copy(timeZoneKey = v) }
        fun setEventListDisplayType(v: Int) = apply { d = d.copy(eventListDisplayType = v) }
        fun setSearchResultsDisplayType(v: Int) = apply { d = d.copy(searchResultsDisplayType = v) }
        fun setContactKey(v: String) = apply { d = d.copy(contactKey = v) }
        fun setContactFirstName(v: String) = apply { d = d.copy(contactFirstName = v) }
        fun setContactFirstLast(v: String) = apply { d = d.copy(contactFirstLast = v) }
        fun setContactLastName(v: String) = apply { d = d.copy(contactLastName = v) }
        fun setContactEmail(v: String) = apply { d = d.copy(contactEmail = v) }
        fun setContactPhone(v: String) = apply { d = d.copy(contactPhone = v) }
        fun setEventDescription(v: String) = apply { d = d.copy(eventDescription = v) }
        fun setPictureFileName(v: String) = apply { d = d.copy(pictureFileName = v) }
        fun setPictureUrl(v: String) = apply { d = d.copy(pictureUrl = v) }
        /**
         * Height and width take any Int, zero and negatives included, and stay null when not set.
         */
        fun setPictureHeight(v: Int) = apply { d = d.copy(pictureHeight = v) }
        fun setPictureWidth(v: Int) = apply { d = d.copy(pictureWidth = v) }
        /**
         * registrationProcessOption, like participationType and the two display-type fields, is a
         * bare Int stored as given; the builder assigns it no meaning or range.
         */
        fun setRegistrationProcessOption(v: Int) = apply { d = d.copy(registrationProcessOption = v) }
        fun setRegRedirectUrl(v: String) = apply { d = d.copy(regRedirectUrl = v) }
        fun setUseBadgeName(v: Boolean) = apply { d = d.copy(useBadgeName = v) }
        fun setUseDisabilityOrSpecial(v: Boolean) = apply { d = d.copy(useDisabilityOrSpecial = v) }
        /**
         * specialInstructions is a Boolean, while its label text is a separate String field;
         * setting the flag does not fill in the label.
         */
        fun setSpecialInstructions(v: Boolean) = apply { d = d.copy(specialInstructions = v) }
        fun setSpecialInstructionsLabelText(v: String) = apply { d = d.copy(specialInstructionsLabelText = v) }
        fun setEarlyRegistrationDate(v: Instant) = apply { d = d.copy(earlyRegistrationDate = v) }
        fun setRegularRegistrationDate(v: Instant) = apply { d = d.copy(regularRegistrationDate = v) }
        fun setRegularRegistrationEndDate(v: Instant) = apply { d = d.copy(regularRegistrationEndDate = v) }
        fun setLateRegistrationEndDate(v: Instant) = apply { d = d.copy(lateRegistrationEndDate = v) }
        fun setSuppressSessionDisplay(v: Boolean) = apply { d = d.copy(suppressSessionDisplay = v) }
        fun setShowPriceDetails(v: Boolean) = apply { d = d.copy(showPriceDetails = v) }
        fun setLegacyEventKey(v: String) = apply { d = d.copy(legacyEventKey = v) }
        fun setConfirmationEmailText(v: String) = apply { d = d.copy(confirmationEmailText = v) }
        fun setDetailUrl(v: String) = apply { d = d.copy(detailUrl = v) }
        fun setEventTypeName(v: String) = apply { d = d.copy(eventTypeName = v) }
        fun setFormattedDateRange(v: String) = apply { d = d.copy(formattedDateRange = v) }
        fun setFormattedDateRangeLong(v: String) = apply { d = d.copy(formattedDateRangeLong = v) }
        fun setFormattedDateRangeLongMonth(v: String) = apply { d = d.copy(formattedDateRangeLongMonth = v) }
        fun setFormattedDateRangeYear(v: String) = apply { d = d.copy(formattedDateRangeYear = v) }
        fun setHasPricing(v: Boolean) = apply { d = d.copy(hasPricing = v) }
        /**
         * Named setiCalendarData after the property iCalendarData; it stores the given String
         * without parsing it.
         */
        fun setiCalendarData(v: String) = apply { d = d.copy(iCalendarData = v) }
        /**
         * isAcceptingRegistrations, isActive and isReadyForRegistration are independent flags;
         * setting one does not compute the others from the registration dates.
         */
        fun setIsAcceptingRegistrations(v: Boolean) = apply { d = d.copy(isAcceptingRegistrations = v) }
        fun setIsActive(v: Boolean) = apply { d = d.copy(isActive = v) }
        fun setIsReadyForRegistration(v: Boolean) = apply { d = d.copy(isReadyForRegistration = v) }
        fun setLinkToEventDetails(v: String) = apply { d = d.copy(linkToEventDetails = v) }
        /**
         * Fees are Double values stored as given. An unset fee is null, not 0.0, so a missing fee
         * differs from a zero fee.
         */
        fun setMemberFee(v: Double) = apply { d = d.copy(memberFee = v) }
        fun setNonMemberFee(v: Double) = apply { d = d.copy(nonMemberFee = v) }
        /**
         * registrantCount is stored as passed and is not derived from any other field.
         */
        fun setRegistrantCount(v: Int) = apply { d = d.copy(registrantCount = v) }
        fun setRegThankyouMessage(v: String) = apply { d = d.copy(regThankyouMessage = v) }
        fun setSuppressOptionDisplay(v: Boolean) = apply { d = d.copy(suppressOptionDisplay = v) }
        fun setUseForm(v: Boolean) = apply { d = d.copy(useForm = v) }
        fun setCreatedByUser(v: String) = apply { d = d.copy(createdByUser = v) }
        fun setCreatedByUserKey(v: String) = apply { d = d.copy(createdByUserKey = v) }
        fun setCreatedOn(v: Instant) = apply { d = d.copy(createdOn = v) }
        fun setUpdatedByUser(v: String) = apply { d = d.copy(updatedByUser = v) }
        fun setUpdatedByUserKey(v: String) = apply { d = d.copy(updatedByUserKey = v) }
        fun setUpdatedOn(v: Instant) = apply { d = d.copy(updatedOn = v) }
        fun setRequireAttendanceToVote(v: Boolean) = apply { d = d.copy(requireAttendanceToVote = v) }
        /**
         * attendedInd is a String, not a Boolean, and the builder stores it as passed.
         */
        fun setAttendedInd(v: String) = apply { d = d.copy(attendedInd = v) }
        /**
         * Returns the held instance itself, so two build calls with no setter in between return
         * the same object. A setter call between them leaves the first result unchanged and makes
         * the second a new copy.
         */
        fun build() = d
    }
}
