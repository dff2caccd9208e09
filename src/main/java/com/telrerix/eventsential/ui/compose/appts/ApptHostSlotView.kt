/*
 * Renders a host's detail screen for one appointment slot as a single scrolling Compose column.
 * Everything shown comes from the HostApptSlot and the caller's flags. The view keeps no state of
 * its own beyond the scroll position and remembered click lambdas, and reports clicks through the
 * caller's callbacks. The slot's status picks the timeline bar colour, the action button and
 * whether invitations can be offered, while locationConfig decides whether the location can be
 * edited and tapped. isCommunicating swaps the action button for a spinner and hides the attendee
 * remove link. A preview at the end feeds the view fake data.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptAttendeeSmall
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Stateless host view of one slot. attendeeMessages is keyed by registrantId; a missing key, a
 * null value or a blank value all show no message. showInvitationsButton only matters for an OPEN
 * slot with no attendee. The formatters are applied to the slot's OffsetDateTime values as they
 * are, with no zone conversion, so times appear in the slot's own offset.
 */
@Composable
fun ApptHostSlotView(
    slot: HostApptSlot,
    attendeeMessages: Map<Long, String?>,
    onPersonClicked: (personId: String) -> Unit,
    onHostCompanyClicked: () -> Unit,
    onMarkAsUnavailableClicked: () -> Unit,
    onMarkAsAvailableClicked: () -> Unit,
    onRemoveAttendeeClicked: (registrantId: Long) -> Unit,
    onRemoveFromScheduleClicked: () -> Unit,
    onSendInvitationsClicked: () -> Unit,
    onLocationClicked: (location: String) -> Unit,
    onEditLocationClicked: () -> Unit,
    showInvitationsButton: Boolean,
    isCommunicating: Boolean,
    dateFormatter: DateTimeFormatter,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier : Modifier = Modifier
) {
    // Read once into locals so every branch below sees the same attendee and status, and so the
    // null check on attendee can smart-cast it for the rest of the function.
    val attendee = slot.attendee
    val status = slot.status

    // verticalScroll comes before padding, so the 16/24 dp insets sit inside the scrolling content
    // and scroll with it rather than staying fixed around the viewport.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .verticalScroll( rememberScrollState() )
            .padding( horizontal = 16.dp, vertical = 24.dp )
            .fillMaxSize()
    ) {
        // The whole header (photo, name, title, company, logo) is drawn only when the slot has a
        // host. With a null host, as in the preview, the column starts directly with the date
        // line.
        slot.host?.let { host ->
            PersonPhoto(
                person = host,
                modifier = Modifier
                    .padding( bottom = 16.dp )
                    .align( alignment = Alignment.CenterHorizontally )
                    .clickable( onClick = remember( onPersonClicked, slot ) {{ onPersonClicked( host.id ) }} )
            )
            // Name and the "my appointment" tag sit centred on one line with an 8 dp gap; the tag
            // takes the singular noun from terminology and uses the branding colour.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( bottom = 2.dp )
            ) {
                Text(
                    text = host.uiName,
                    color = ApptColors.primary,
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp
                )
                Spacer( Modifier.width( 8.dp ) )
                Text(
                    text = stringResource(
                        R.string.ApptSlotBookingScreenMyAppointment,
                        terminology.nounTermSingular ),
                    color = brandingColor,
                    fontWeight = FontWeight.Medium,
                    fontSize = 15.sp
                )
            }

            // isNullOrBlank's contract lets host.title be passed as non-null text inside the
            // branch; null, empty and whitespace-only titles all skip the line.
            if( !host.title.isNullOrBlank() ) {
                Text(
                    text = host.title,
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .padding( top = 2.dp )
                        .align( alignment = Alignment.CenterHorizontally )
                )
            }

            // Same rule as the title: a null or blank company name is not drawn at all.
            if( !host.companyName.isNullOrBlank() ) {
                Text(
                    text = host.companyName,
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .padding( top = 2.dp )
                        .align( alignment = Alignment.CenterHorizontally )
                )
            }

            // The logo is loaded from its URL with a crossfade and the shared placeholder while
            // loading; the company name doubles as its content description, so it may be null when
            // there is no company name.
            if( !host.companyLogoUrl.isNullOrBlank() ) {
                val context = LocalContext.current

                AsyncImage(
                    model = ImageRequest.Builder( context )
                        .data( host.companyLogoUrl )
                        .crossfade( true )
                        .build(),
                    contentDescription = host.companyName,
                    contentScale = ContentScale.Fit,
                    placeholder = placeholderPainter(),
                    modifier = Modifier
                        .padding( vertical = 32.dp )
                        .size( width = 160.dp, height = 80.dp )
                        .align( alignment = Alignment.CenterHorizontally )
                        .clickable( onClick = remember( onHostCompanyClicked ) {{ onHostCompanyClicked() }} )
                )
            } else {
                // Without a logo, a 32 dp spacer still separates the host block from the date
                // line.
                Spacer( Modifier.height( 32.dp ) )
            }
        }

        // The full date of startTime is compared with the device clock's current date at the
        // slot's own offset. On a match it shows "Today" or "Tomorrow"; otherwise it formats the
        // date with dateFormatter.
        val slotDateString = if( slot.startTime.toLocalDate() == LocalDate.now( slot.startTime.offset ) ) {
            stringResource( R.string.ApptSlotBookingScreenToday )
        }
        else if( slot.startTime.toLocalDate() == LocalDate.now( slot.startTime.offset ).plusDays( 1 ) ) {

            stringResource( R.string.ApptSlotBookingScreenTomorrow )
        }
        else {
            // Only dates other than today and tomorrow reach the formatter; with the preview's
            // pattern this gives the weekday, month name and day of month.
            slot.startTime.format( dateFormatter )
        }

        // The same date label is wrapped in one of two string templates, one for canceled slots
        // and one for all other statuses.
        Text(
            modifier = Modifier.align( alignment = Alignment.CenterHorizontally ),
            text = if( status == ApptSlotStatus.CANCELED ) {
                stringResource( R.string.ApptSlotBookingScreenTimeCanceled, slotDateString )
            }
            else {
                stringResource( R.string.ApptSlotBookingScreenTime, slotDateString )
            },
            color = ApptColors.secondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )

        // Timeline row: start time on the left, end time on the right, and a 5 dp bar between them
        // whose weight(1f) takes all width the two labels leave.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding( top = 8.dp, bottom = 4.dp )
                .fillMaxWidth()
        ) {
            Text(
                text = slot.startTime.format( timeFormatter ),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )

            Box(
                modifier = Modifier
                    .padding( horizontal = 16.dp )
                    .height( 5.dp )
                    .weight( 1f )
                    .fillMaxWidth()
                    .background(
                        color = when( status ) {
                            ApptSlotStatus.OPEN -> ApptColors.gray200
                            ApptSlotStatus.BOOKED -> brandingColor
                            // UNAVAILABLE and OCCUPIED share one grey, so the bar alone does not
                            // tell them apart.
                            ApptSlotStatus.UNAVAILABLE, ApptSlotStatus.OCCUPIED -> ApptColors.gray400
                            ApptSlotStatus.CANCELED -> ApptColors.red
                        },
                        shape = RoundedCornerShape( 4.dp ),
                    )
            )

            Text(
                text = slot.endTime.format( timeFormatter ),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )
        }

        // The duration text shows slot.durationMinutes as given and is not derived from startTime
        // and endTime; in the preview, 30 happens to match the half-hour span.
        Text(
            text = stringResource( R.string.ApptSlotDurationLabel, slot.durationMinutes ),
            color = ApptColors.tertiary,
            fontSize = 13.sp,
            modifier = Modifier
                .align( alignment = Alignment.CenterHorizontally )
                .padding( bottom = 32.dp )
        )

        // While a request is in progress, the single action button below is replaced by a spinner,
        // so no status change can be started twice.
        if( isCommunicating ) {
            FullWidthSpinner( brandingColor = brandingColor )
        }
        else {
            // Branches are tried in order, and the first match wins. An UNAVAILABLE slot with an
            // unavailableTimeSlotId gets the help text and the enable button; an UNAVAILABLE slot
            // with a null id falls through to the disabled occupied button. Because the status
            // enum has the five values listed above, every status reaches one branch.
            when {
                // Open and booked slots both offer the same action, marking the slot unavailable.
                status == ApptSlotStatus.OPEN || status == ApptSlotStatus.BOOKED -> {
                    Button(
                        onClick = onMarkAsUnavailableClicked,
                        colors = ButtonDefaults.buttonColors( containerColor = brandingColor ),
                        modifier = Modifier
                            .padding( vertical = 2.dp )
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource( R.string.ApptSlotBookingScreenMarkUnavailableButtonLabel )
                        )
                    }
                }

                // The help text template takes four lowercased terminology values in this fixed
                // order: the singular noun, the present-tense verb, then the singular noun twice
                // more; changing the string resource's placeholders means changing these arguments
                // to match.
                status == ApptSlotStatus.UNAVAILABLE && slot.unavailableTimeSlotId != null -> {
                    Text(
                        text = stringResource(
                            R.string.ApptSlotBookingScreenUnavailableButtonHostHelpText,
                            terminology.nounTermSingular.lowercase(),
                            terminology.verbTermPresent.lowercase(),
                            terminology.nounTermSingular.lowercase(),
                            terminology.nounTermSingular.lowercase(),
                        ),
                        color = ApptColors.secondary,
                        fontSize = 14.sp,
                        modifier = Modifier.align( alignment = Alignment.CenterHorizontally )
                    )

                    Button(
                        onClick = onMarkAsAvailableClicked,
                        colors = ButtonDefaults.buttonColors( containerColor = brandingColor ),
                        modifier = Modifier
                            .padding( vertical = 2.dp )
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource( R.string.ApptSlotBookingScreenMarkAvailableButtonLabel )
                        )
                    }
                }

                // Unavailable slots without a time-slot id are shown like occupied ones
                status == ApptSlotStatus.UNAVAILABLE || status == ApptSlotStatus.OCCUPIED -> {
                    // The button is disabled and only informs. Button still requires an onClick,
                    // so a remembered empty lambda is passed, and it keeps the same instance
                    // across recompositions.
                    Button(
                        onClick = remember {{}},
                        enabled = false,
                        colors = ButtonDefaults.buttonColors(
                            disabledContainerColor = ApptColors.gray300,
                            disabledContentColor = ApptColors.gray100,
                        ),
                        modifier = Modifier
                            .padding( vertical = 2.dp )
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(
                                R.string.ApptSlotBookingScreenOccupiedButtonLabel,
                                terminology.nounTermSingular )
                        )
                    }
                }

                // Canceled slots get a red button whose action is to take the slot off the host's
                // schedule.
                status == ApptSlotStatus.CANCELED -> {
                    Button(
                        onClick = onRemoveFromScheduleClicked,
                        colors = ButtonDefaults.buttonColors( containerColor = ApptColors.red ),
                        modifier = Modifier
                            .padding( vertical = 2.dp )
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(
                                R.string.ApptSlotBookingScreenRemoveFromScheduleButtonLabel,
                                terminology.nounTermSingular
                            )
                        )
                    }
                }
            }
        }

        // Fixed gap between the action area and the location section, drawn whether or not the
        // spinner is showing.
        Spacer( Modifier.height( 32.dp ) )

        // Location header row. The title takes the spare width through weight(1f), which pushes
        // the optional edit link to the right edge.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding( bottom = 16.dp )
        ) {
            Text(
                text = stringResource( id = R.string.ApptSlotBookingScreenLocationHeader ),
                color = brandingColor,
                fontSize = 20.sp,
                modifier = Modifier.weight( 1f )
            )

            // Edit is offered only when the location is chosen by the attendee and one has already
            // been set; with no location yet, the placeholder text below is shown instead and
            // there is no edit link.
            if( slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED
                && !slot.location.isNullOrBlank() ) {

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clickable( onClick = remember( onEditLocationClicked ) {{ onEditLocationClicked() }} )
                ) {
                    Icon(
                        painter = painterResource( id = R.drawable.hosted_appointment_edit ),
                        contentDescription = stringResource( R.string.MenuItemEdit ),
                        tint = ApptColors.tertiary,
                        modifier = Modifier.size( 13.dp )
                    )
                    Spacer( Modifier.width( 6.dp ) )
                    Text(
                        text = stringResource( R.string.MenuItemEdit ),
                        color = ApptColors.tertiary,
                        fontSize = 13.sp,
                    )
                }
            }
        }

        // For attendee-designated locations there are two cases: a blank location shows a
        // placeholder built from the lowercased singular noun, and a set location shows an
        // optional "from <given name>" header plus the location as a tappable line.
        if( slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED ) {
            if( slot.location.isNullOrBlank() ) {
                Text(
                    text = stringResource(
                        R.string.ApptSlotBookingScreenAttendeeDesignatedHostLocationPlaceholder,
                        terminology.nounTermSingular.lowercase() ),
                    color = ApptColors.tertiary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier.padding( bottom = 32.dp )
                )
            }
            else {
                // The header needs both an attendee and a non-blank given name; a location with no
                // known attendee name is shown without it.
                if( attendee != null && !attendee.givenName.isNullOrBlank() ) {
                    Text(
                        text = stringResource(
                            R.string.ApptSlotBookingScreenAttendeeDesignatedHostLocationHeader,
                            attendee.givenName ),
                        color = ApptColors.tertiary,
                        fontSize = 16.sp,
                        lineHeight = 21.sp,
                        modifier = Modifier.padding( bottom = 2.dp )
                    )
                }

                // The non-null assertion holds because this is the else branch of isNullOrBlank;
                // the local copy is what the click lambda captures and passes out.
                val locationString = slot.location!!
                Text(
                    text = locationString,
                    color = ApptColors.secondary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier
                        .padding( bottom = 32.dp )
                        .clickable( onClick = remember( onLocationClicked, slot ) {{ onLocationClicked( locationString ) }} )
                )
            }
        }
        else {
            // For any other location config the location is plain text with no click or edit
            // handling, and a blank location draws nothing, not even a placeholder.
            if( !slot.location.isNullOrBlank() ) {
                Text(
                    text = slot.location,
                    color = ApptColors.secondary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier.padding( bottom = 32.dp )
                )
            }
        }

        // With an attendee the participant section is shown; without one, a "no participants"
        // title and possibly the invitation button are shown instead.
        if( attendee != null ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( bottom = 16.dp )
            ) {
                Text(
                    text = stringResource( id = R.string.ApptSlotBookingParticipantHeader ),
                    color = brandingColor,
                    fontSize = 20.sp,
                    modifier = Modifier.weight( 1f )
                )
                // The remove link is hidden while communicating, so a second removal cannot be
                // started during a pending request.
                if( !isCommunicating ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickable(
                            onClick = remember( onRemoveAttendeeClicked, attendee ) {{ onRemoveAttendeeClicked( attendee.registrantId ) }}
                        )
                    ) {
                        Icon(
                            painter = painterResource( id = R.drawable.close ),
                            contentDescription = stringResource( R.string.MenuItemRemove ),
                            tint = ApptColors.tertiary,
                            modifier = Modifier.size( 16.dp )
                        )
                        Spacer( Modifier.width( 2.dp ) )
                        Text(
                            text = stringResource( R.string.MenuItemRemove ),
                            color = ApptColors.tertiary,
                            fontSize = 13.sp,
                        )
                    }
                }
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The attendee row is given remembered no-op lambdas in its second and third
                    // arguments, and weight(1f) so it fills the row.
                    ApptAttendeeSmall(
                        attendee,
                        remember {{}},
                        remember {{}},
                        terminology,
                        Modifier.weight( 1f ),
                    )
                }


                // containsKey and the null check are separate tests. For example, a map holding 1L
                // to null has the key but yields a null message, so nothing is drawn; only a
                // non-blank string adds the header and the message text.
                if( attendeeMessages.containsKey( attendee.registrantId ) ) {
                    val message = attendeeMessages[attendee.registrantId]
                    if( !message.isNullOrBlank() ) {
                        Spacer( Modifier.height( 16.dp ) )

                        // The 60 dp start padding indents the message block. The header template
                        // receives the attendee's given name, which may be null here since only
                        // the message is checked.
                        Text(
                            text = stringResource( R.string.ApptInvitationMessageHeader, attendee.givenName ),
                            color = ApptColors.secondary,
                            fontWeight = FontWeight.Medium,
                            fontSize = 15.sp,
                            modifier = Modifier.padding( start = 60.dp, end = 16.dp ),
                        )

                        Spacer( Modifier.height( 2.dp ) )

                        // The non-null assertion holds because isNullOrBlank has just returned
                        // false for message.
                        Text(
                            text = message!!,
                            color = ApptColors.secondary,
                            fontSize = 16.sp,
                            modifier = Modifier.padding( start = 60.dp, end = 16.dp ),
                        )
                    }
                }
            }

            Spacer( Modifier.height( 32.dp ) )
        }
        else {
            Text(
                text = stringResource( id = R.string.ApptHostNoParticipantsTitle ),
                color = brandingColor,
                fontSize = 20.sp,
                modifier = Modifier.padding( bottom = 16.dp )
            )

            // The invitation button needs both an OPEN status and the caller's flag. Booked,
            // unavailable, occupied or canceled slots with no attendee show only the title, and
            // isCommunicating does not affect this button.
            if( status == ApptSlotStatus.OPEN ) {
                if( showInvitationsButton ) {
                    Button(
                        onClick = onSendInvitationsClicked,
                        colors = ButtonDefaults.buttonColors( containerColor = brandingColor ),
                        modifier = Modifier
                            .padding( vertical = 2.dp )
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource( R.string.ApptSlotBookingScreenSendInvitationButtonLabel )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Design-time preview with no-op callbacks and fake data. host is null, so the header section is
 * skipped, and the attendee's registrantId of 1 matches the message map key 1L, so the invitation
 * message appears. showInvitationsButton gets false, and because an attendee is present the
 * no-participants branch is not reached in any case.
 */
@Composable
@Preview
private fun Preview(
    locale: Locale = Locale.US
) {
    // Each callback is remembered so the preview passes the same lambda instances on
    // recomposition, matching how a real caller keeps them stable.
    val onPersonClicked = remember { { _: String -> } }
    val onHostCompanyClicked = remember { {} }
    val onMarkAsUnavailableClicked = remember { {} }
    val onMarkAsAvailableClicked = remember { {} }
    val onRemoveAttendeeClicked = remember { { _: Long -> } }
    val onRemoveFromScheduleClicked = remember { {} }
    val onSendInvitationsClicked = remember { {} }
    val onLocationClicked = remember { { _: String -> } }
    val onEditLocationClicked = remember { {} }

    // Mock data
    val slot = FakeDataFactory.fakeHostApptSlot(
        startTime = OffsetDateTime.of(
            LocalDateTime.of(
                LocalDate.of( 2024, 3, 12 ),
                LocalTime.of( 9, 30 )
            ),
            ZoneOffset.UTC
        ),
        endTime = OffsetDateTime.of(
            LocalDateTime.of(
                LocalDate.of( 2024, 3, 12 ),
                LocalTime.of( 10, 0 )
            ),
            ZoneOffset.UTC
        ),
        durationMinutes = 30,
        status = ApptSlotStatus.OPEN,
        location = "This is a test location",
        locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
        host = null,
        attendee = DisplayRegistrant(
            registrantId = 1,
            userId = "aaaa",
            exhibitorId = null,
            givenName = "Alexander",
            familyName = "Simpson",
            title = "Medical Appliance Technician",
            companyName = "Metro",
            photoUrl = "https://placekitten.com/180/180",
            companyLogoUrl = "https://placekitten.com/400/200",
        )
    )
    // A HashMap with a nullable value type, matching the Map<Long, String?> parameter; its single
    // entry is keyed to the fake attendee's registrantId.
    val attendeeMessages = hashMapOf<Long, String?>(
        1L to "Hi, Adeline! I'm looking to talk about what your app can do for us in terms of member engagement. Looking forward to our meeting."
    )
    // Passed as showInvitationsButton below, so the preview never draws the invitation button.
    val showReminder = false
    val isCommunicating = false

    // Formatters
    val dateFormatter = DateTimeFormatter.ofPattern( "EEEE, MMMM d" )
    val timeFormatter = DateTimeFormatter
        .ofLocalizedTime( FormatStyle.SHORT )
        .withLocale( locale )

    // Localizations
    val context = LocalContext.current
    // Terminology comes from the platform context, so the preview shows the same default nouns and
    // verbs the string templates above are filled with.
    val terminology = ApptTerminology.defaults( context )
    val brandingColor = ApptColors.fakeBrandingColor

    // All parameters are passed by name except modifier, which takes its default.
    ApptHostSlotView(
        slot = slot,
        attendeeMessages = attendeeMessages,
        onPersonClicked = onPersonClicked,
        onHostCompanyClicked = onHostCompanyClicked,
        onMarkAsUnavailableClicked = onMarkAsUnavailableClicked,
        onMarkAsAvailableClicked = onMarkAsAvailableClicked,
        onRemoveAttendeeClicked = onRemoveAttendeeClicked,
        onRemoveFromScheduleClicked = onRemoveFromScheduleClicked,
        onSendInvitationsClicked = onSendInvitationsClicked,
        onLocationClicked = onLocationClicked,
        onEditLocationClicked = onEditLocationClicked,
        showInvitationsButton = showReminder,
        isCommunicating = isCommunicating,
        dateFormatter = dateFormatter,
        timeFormatter = timeFormatter,
        locale = locale,
        terminology = terminology,
        brandingColor = brandingColor,
    )
}
