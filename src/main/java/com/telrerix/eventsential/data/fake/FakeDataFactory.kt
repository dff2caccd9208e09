/*
 * Builds sample people, registrants, exhibitors, events, promotions and appointment slots, picking
 * names from two short lists by index, so the same index always gives the same values. Slot
 * builders default to defaultStart and a 30-minute length, and compute durations with
 * ChronoUnit.MINUTES, so 10:00 to 10:45 gives 45. In fakeHostApptSlot the last spelling in each
 * alias chain is the one that reaches HostApptSlot. Ends default from startTime, so passing only
 * start moves the start but not the end. A host slot gets appointmentId 1 unless it is OPEN; an
 * exhibitor slot gets it only when bookedBy is set, whatever status is given.
 */
package com.telrerix.eventsential.data.fake

import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.BookedAppointment
import com.telrerix.eventsential.model.appts.DisplayExhibitor
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.ExhibitorApptSlot
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.model.hl.ThrivePerson
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/**
 * Plain made-up values for the compose previews. Where the previews name one argument in several
 * ways (startTime, start, slotGroupStartsAt), each spelling is a parameter that defaults to the
 * one before it.
 */
object FakeDataFactory {

    /**
     * Every index used here is non-negative and taken modulo the list size, so lookups into this
     * list and familyNames stay in range.
     */
    private val givenNames = listOf("Alexander", "Adeline", "Bruno", "Chiara", "Dmitri", "Esther")
    private val familyNames = listOf("Simpson", "Okafor", "Lindqvist", "Moreau", "Tanaka", "Novak")
    /**
     * Built with a fixed offset, so this value itself does not depend on the device's time zone;
     * slot ends default to it plus 30 minutes.
     */
    private val defaultStart: OffsetDateTime =
        OffsetDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(9, 30), ZoneOffset.UTC)

    /**
     * Same values as the first entry of fakeDisplayPeople, since both go through fakePerson with
     * index 0.
     */
    fun fakeDisplayPerson(withPhotoUrl: Boolean = true): DisplayPerson = fakePerson(0, withPhotoUrl)

    /**
     * A count of zero or less gives an empty list, since 0 until count is then empty.
     */
    fun fakeDisplayPeople(count: Int = 4, withImages: Boolean = true): List<DisplayPerson> =
        (0 until count).map { fakePerson(it, withImages) }

    /**
     * id is one letter repeated four times: "aaaa" for index 0 and "cccc" for 2. It wraps after z,
     * so 27 gives "bbbb". Names cycle through the six-entry lists, so indices 0 and 6 get the same
     * pair of names. exhibitorId is the index plus one.
     */
    private fun fakePerson(index: Int, withPhotoUrl: Boolean) = DisplayPerson(
        id = ('a' + index % 26).toString().repeat(4),
        exhibitorId = index + 1L,
        givenName = givenNames[index % givenNames.size],
        familyName = familyNames[index % familyNames.size],
        title = "Account Manager",
        companyName = "Example Company",
        photoUrl = if (withPhotoUrl) "https://example.com/photos/$index.jpg" else null,
        companyLogoUrl = "https://example.com/logos/$index.png"
    )

    fun fakeDisplayRegistrant(): DisplayRegistrant = fakeRegistrant(0)

    fun fakeDisplayRegistrants(count: Int = 4): List<DisplayRegistrant> = (0 until count).map { fakeRegistrant(it) }

    /**
     * Names are shifted one step from fakePerson, so registrant 0 takes the second given and
     * family names and differs from person 0. userId cycles through 13 letters from m, so index 12
     * gives "yyyy" and 13 wraps back to "mmmm".
     */
    private fun fakeRegistrant(index: Int) = DisplayRegistrant(
        registrantId = index + 1L,
        userId = ('m' + index % 13).toString().repeat(4),
        exhibitorId = null,
        givenName = givenNames[(index + 1) % givenNames.size],
        familyName = familyNames[(index + 1) % familyNames.size],
        title = "Medical Appliance Technician",
        companyName = "Metro",
        photoUrl = null,
        companyLogoUrl = null
    )

    /**
     * Ids run from 1 to 5, and each id also appears in the exhibitor's name and logo URL.
     */
    fun fakeDisplayExhibitors(): List<DisplayExhibitor> =
        (1L..5L).map { DisplayExhibitor(it, "Exhibitor $it", "https://example.com/logos/$it.png") }

    /**
     * Key and names are fixed; withPhoto only decides whether thumb100pxPictureUrl is set or null.
     */
    fun fakeThrivePerson(withPhoto: Boolean): ThrivePerson = ThrivePerson(
        key = "00000000-0000-0000-0000-000000000001",
        firstName = "Post",
        lastName = "Author",
        name = "Post Author",
        title = "Member",
        companyName = "Example Company",
        thumb100pxPictureUrl = if (withPhoto) "https://example.com/photos/author.jpg" else null
    )

    /**
     * Only id, name and logoUrl are set, and id is always 1, so every fake event carries the same
     * id.
     */
    fun fakeEvent(name: String = "Fake Event"): Event = Event().apply {
        this.id = 1L
        this.name = name
        this.logoUrl = "https://example.com/logos/event.png"
    }

    /**
     * Fills the name, the about HTML, the action label and URL, and the detail image; every other
     * field keeps what the CustomListItem constructor gives it.
     */
    fun fakePromotion(): CustomListItem = CustomListItem().apply {
        this.name = "Fake Promotion"
        this.aboutContent = "<p>Members save 20% on this year's conference.</p>"
        this.actionLabel = "Learn More"
        this.actionUrl = "https://example.com/promotion"
        this.detailImageUrl = "https://example.com/promotion.jpg"
    }

    /** HostApptSlot keeps no cancel-or-rearrange flag, so canBeCancelledOrRearranged shows nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun fakeHostApptSlot(
        startTime: OffsetDateTime = defaultStart,
        endTime: OffsetDateTime = startTime.plusMinutes(30),
        duration: Int = ChronoUnit.MINUTES.between(startTime, endTime).toInt(),
        status: ApptSlotStatus = ApptSlotStatus.OPEN,
        registrant: DisplayRegistrant? = null,
        canBeCancelledOrRearranged: Boolean = false,
        durationMinutes: Int = duration,
        location: String? = null,
        locationConfig: ApptLocationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
        host: DisplayPerson? = null,
        attendee: DisplayRegistrant? = registrant,
        instructions: String? = null,
        start: OffsetDateTime = startTime,
        end: OffsetDateTime = endTime,
        slotGroupStartsAt: OffsetDateTime = start,
        slotGroupEndsAt: OffsetDateTime = end,
        unitMinutes: Int = durationMinutes,
        participant: DisplayRegistrant? = attendee
    ) = HostApptSlot(
        appointmentId = if (status == ApptSlotStatus.OPEN) null else 1L,
        hostedAppointmentConfigurationId = "fake-config",
        slotTitle = "Meeting",
        startTime = slotGroupStartsAt,
        endTime = slotGroupEndsAt,
        durationMinutes = unitMinutes,
        location = location,
        locationConfig = locationConfig,
        instructions = instructions,
        status = status,
        unavailableTimeSlotId = if (status == ApptSlotStatus.UNAVAILABLE) 1L else null,
        host = host,
        attendee = participant,
        showNewIndicator = false
    )

    /** A slot with someone booked defaults to BOOKED; occupiedHosts is the host already taken. */
    fun fakeExhibitorApptSlot(
        startTime: OffsetDateTime = defaultStart,
        endTime: OffsetDateTime = startTime.plusMinutes(30),
        durationInMinutes: Int = ChronoUnit.MINUTES.between(startTime, endTime).toInt(),
        bookedBy: DisplayPerson? = null,
        status: ApptSlotStatus = if (bookedBy != null) ApptSlotStatus.BOOKED else ApptSlotStatus.OPEN,
        openHosts: List<DisplayPerson> = emptyList(),
        occupiedHosts: DisplayPerson? = null
    ) = ExhibitorApptSlot(
        appointmentId = bookedBy?.let { 1L },
        hostedAppointmentConfigurationId = "fake-config",
        slotTitle = "Meeting",
        startTime = startTime,
        endTime = endTime,
        durationMinutes = durationInMinutes,
        location = null,
        status = status,
        assignedHost = occupiedHosts,
        availableHosts = openHosts,
        attendee = bookedBy
    )

    /** BookedAppointment keeps no capacity, so capacity shows nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun fakeBookedAppt(
        id: Long = 1L,
        startTime: OffsetDateTime = defaultStart,
        endTime: OffsetDateTime = startTime.plusMinutes(30),
        start: OffsetDateTime = startTime,
        end: OffsetDateTime = endTime,
        durationMinutes: Int = ChronoUnit.MINUTES.between(start, end).toInt(),
        capacity: Int? = null,
        host: DisplayPerson = fakeDisplayPerson(),
        status: ApptSlotStatus = ApptSlotStatus.BOOKED,
        attendee: DisplayPerson? = null,
        attendees: DisplayPerson? = attendee
    ) = BookedAppointment(
        appointmentId = id,
        hostedAppointmentConfigurationId = "fake-config",
        slotTitle = "Meeting",
        startTime = start,
        endTime = end,
        durationMinutes = durationMinutes,
        location = "Booth 17B",
        status = status,
        host = host,
        attendee = attendees
    )
}
