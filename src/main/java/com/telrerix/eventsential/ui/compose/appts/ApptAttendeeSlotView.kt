/*
 * Renders the attendee-facing detail screen for one appointment slot as a single vertically
 * scrolling column. The top part is the same for every status: the host's photo, name, title,
 * company and logo, a date line, a time bar coloured by status, and the duration. Below that the
 * content depends on slot.status. OPEN shows the location and booking form, BOOKED shows the
 * location, edit and withdraw actions and the viewing user's card, CANCELED shows the host's
 * message and a remove button, and UNAVAILABLE and OCCUPIED stop after the duration. Every action
 * leaves through a callback. The screen keeps only the text typed into two fields and one
 * validation flag, while the caller's isCommunicating and isJustBookedSuccessfully flags choose
 * between a spinner, a success button and the book button.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.TextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptPersonSmall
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
 * Stateless apart from the two remembered text fields and the validation flag: the caller owns the
 * slot and the busy and success flags and must recompose with new values after handling a
 * callback. onBookClicked receives the free-text booking message first and the attendee-designated
 * field's text second. dateFormatter is used only for dates other than today and tomorrow, and
 * timeFormatter is used for both ends of the time bar.
 */
@Composable
fun ApptAttendeeSlotView(
    slot: HostApptSlot,
    hostMessage: String?,
    viewingUser: DisplayPerson,
    onPersonClicked: (String) -> Unit,
    onCompanyClicked: () -> Unit,
    onBookClicked: (String, String) -> Unit,
    onWithdrawClicked: () -> Unit,
    onRemoveFromScheduleClicked: () -> Unit,
    onBookedSuccessfullyClicked: () -> Unit,
    onLocationClicked: (String) -> Unit,
    onEditLocationClicked: () -> Unit,
    isJustBookedSuccessfully: Boolean,
    isCommunicating: Boolean,
    dateFormatter: DateTimeFormatter,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Read once here and used only in the BOOKED branch, where its given name labels the
    // attendee-designated location.
    val attendee = slot.attendee
    // Holds the optional message typed into the message field; it is handed to onBookClicked
    // unchanged and has no length check.
    var bookingMessage by remember { mutableStateOf("") }
    // Holds the text of the required field shown for ATTENDEE_DESIGNATED slots; its length (1 to
    // 200 characters) gates the book button. These remember calls have no keys, so typed text
    // survives recomposition, and stays in place if a different slot is passed to the same call
    // site.
    var attendeeMessage by remember { mutableStateOf("") }
    // Set only by the book button's click handler, true when the required field fails the length
    // rule and false on a successful click; it drives the error icon in that field.
    var showValidationError by remember { mutableStateOf(false) }

    // The whole screen scrolls as one column, so the booking form and button stay reachable on
    // short screens or with a large font scale.
    val scrollState = rememberScrollState()

    // verticalScroll comes before padding in the chain, so the 16/24 dp padding sits inside the
    // scrollable content and scrolls with it.
    Column(
        modifier =
            modifier
                .verticalScroll(scrollState)
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 24.dp,
                    bottom = 24.dp
                )
                .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Host
        slot.host?.let { host ->
            PersonPhoto(
                person = host,
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 16.dp)
                        .clickable { onPersonClicked(host.id) },
                size = 72.dp,
                initialsTextSize = 32.sp
            )
            // The photo, name, title and company are each clickable and all report the host's id,
            // so tapping anywhere in the host block opens the same person.
            Text(
                text = host.uiName,
                color = ApptColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 2.dp)
                        .clickable { onPersonClicked(host.id) }
            )
            // A null or blank title emits nothing at all, so the company line moves up and the
            // spacing stays consistent.
            if (!host.title.isNullOrBlank()) {
                Text(
                    text = host.title,
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 2.dp)
                            .clickable { onPersonClicked(host.id) }
                )
            }
            // A null or blank company name is skipped in the same way as the title.
            if (!host.companyName.isNullOrBlank()) {
                Text(
                    text = host.companyName,
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 2.dp)
                            .clickable { onPersonClicked(host.id) }
                )
            }
            // A logo is drawn only for a non-blank URL. Its 32 dp vertical padding is matched by
            // the 32 dp spacer in the else branch, so the time text starts at a similar distance
            // with or without a logo. If the slot has no host at all, neither is drawn.
            if (!host.companyLogoUrl.isNullOrBlank()) {
                // Reading the composition local inside this conditional is allowed; the context is
                // needed only to build the Coil request.
                val context = LocalContext.current
                // Crossfade fades the loaded logo in over the placeholder painter shown while the
                // URL loads.
                val imageRequest = ImageRequest.Builder(context)
                    .data(host.companyLogoUrl)
                    .crossfade(true)
                    .build()
                // ContentScale.Fit keeps the whole logo visible inside the fixed 160x80 dp box
                // without cropping; the image is clickable and calls onCompanyClicked, not
                // onPersonClicked.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = host.companyName,
                    placeholder = placeholderPainter(),
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(vertical = 32.dp)
                            .size(width = 160.dp, height = 80.dp)
                            .clickable { onCompanyClicked() },
                    contentScale = ContentScale.Fit
                )
            } else {
                // Keeps the gap between the host block and the time text when there is no logo.
                Spacer(Modifier.height(32.dp))
            }
        }

        // Time
        val date =
            when (slot.startTime.toLocalDate()) {
                // The match uses the full calendar date at the slot's own offset, and the Today
                // branch is tested before Tomorrow. Any other day falls through to dateFormatter.
                LocalDate.now(slot.startTime.offset) -> stringResource(R.string.ApptSlotBookingScreenToday)
                // For example, a slot whose start date is one day after the current date at the
                // slot's offset gets the Tomorrow string, and one two days ahead is formatted with
                // dateFormatter. Because the comparison uses the slot's offset and not the device
                // zone, near midnight the label can differ from the device's local calendar.
                LocalDate.now(slot.startTime.offset).plusDays(1) -> stringResource(R.string.ApptSlotBookingScreenTomorrow)
                else -> slot.startTime.format(dateFormatter)
            }
        // Both resources take the chosen date word or formatted date as their only argument; only
        // a CANCELED slot switches to the cancelled wording.
        val dateAndTimeSting =
            when (slot.status) {
                // Cancellation is shown in the date line here as well as by the red bar below, so
                // a CANCELED slot is marked even before its branch further down.
                ApptSlotStatus.CANCELED -> stringResource(R.string.ApptSlotBookingScreenTimeCanceled, date)
                else -> stringResource(R.string.ApptSlotBookingScreenTime, date)
            }

        // Centred with TextAlign.Center as well as the column alignment, so a long localized
        // string that wraps stays centred line by line.
        Text(
            text = dateAndTimeSting,
            color = ApptColors.secondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )

        // Time range in series
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Start and end times use the same timeFormatter, and the bar between them takes all
            // remaining width through weight(1f).
            Text(
                text = slot.startTime.format(timeFormatter),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )
            // The bar's colour is the only place where all five statuses are told apart visually.
            Box(
                modifier =
                    Modifier
                        .padding(horizontal = 16.dp)
                        .height(5.dp)
                        .weight(1f)
                        .fillMaxWidth()
                        .background(
                            color =
                                when (slot.status) {
                                    // Bookable and booked slots share the event's branding colour.
                                    ApptSlotStatus.OPEN, ApptSlotStatus.BOOKED -> brandingColor
                                    // Slots the viewer cannot act on are greyed out.
                                    ApptSlotStatus.UNAVAILABLE, ApptSlotStatus.OCCUPIED -> ApptColors.gray_400
                                    // This when is used as a value with no else branch, so it must
                                    // list every ApptSlotStatus value and any new status needs a
                                    // colour here.
                                    ApptSlotStatus.CANCELED -> ApptColors.red
                                },
                            shape = RoundedCornerShape(4.dp)
                        )
            )
            Text(
                text = slot.endTime.format(timeFormatter),
                color = ApptColors.secondary,
                fontSize = 13.sp
            )
        }

        // Duration label
        Text(
            text = stringResource(R.string.ApptSlotDurationLabel, slot.durationMinutes),
            color = ApptColors.tertiary,
            fontSize = 13.sp,
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 32.dp)
        )

        // Open
        if (slot.status == ApptSlotStatus.OPEN) {
            // For OPEN slots a host-assigned location is shown whenever it is non-blank, even if
            // the booking form below is hidden because the host is not bookable.
            if (slot.locationConfig == ApptLocationConfig.ASSIGNED_TO_HOST && !slot.location.isNullOrBlank()) {
                // The same location header resource is used in the BOOKED branch.
                Text(
                    text = stringResource(R.string.ApptSlotBookingScreenLocationHeader),
                    color = brandingColor,
                    fontSize = 20.sp,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                // Unlike the attendee-designated location in the BOOKED branch, this text is not
                // clickable.
                Text(
                    text = slot.location,
                    color = ApptColors.secondary,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier.padding(bottom = 32.dp)
                )
            }

            // The comparison with true treats a missing host and a null or false isBookable alike:
            // the header, instructions and both fields are hidden. The book button further down
            // uses the same check.
            if (slot.host?.isBookable == true) {
                // The header text is built from the event's terminology, present-tense verb then
                // singular noun, so the wording follows each event's naming for appointments.
                Text(
                    text =
                        stringResource(
                            R.string.ApptSlotBookingScreenUnbookedHeader,
                            terminology.verbTermPresent,
                            terminology.nounTermSingular
                        ),
                    color = brandingColor,
                    fontSize = 20.sp,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                // Instructions appear only when non-blank and sit between the header and the input
                // fields.
                if (!slot.instructions.isNullOrBlank()) {
                    Text(
                        text = slot.instructions,
                        color = ApptColors.secondary,
                        fontSize = 16.sp,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                }

                // For ATTENDEE_DESIGNATED slots the attendee must fill this extra required field
                // before booking; its text becomes the second argument to onBookClicked.
                if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED) {
                    Text(
                        text = stringResource(R.string.ApptSlotBookingScreenChooseLocationHeader),
                        color = ApptColors.secondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    // Reuses the ambient text style and only shrinks the font to 14 sp, so colour
                    // and font family follow the current theme.
                    val counterStyle = LocalTextStyle.current.copy(
                        fontSize = 14.sp
                    )
                    // A fixed 80 dp height keeps the layout steady while typing; the field itself
                    // does not limit input, so more than 200 characters can be entered and are
                    // caught by the counter and the button rule.
                    TextField(
                        value = attendeeMessage,
                        onValueChange = { attendeeMessage = it },
                        modifier =
                            Modifier
                                .padding(bottom = 8.dp)
                                .height(80.dp)
                                .fillMaxWidth(),
                        textStyle = counterStyle,
                        placeholder = { Text("", modifier = Modifier) },
                        trailingIcon = {
                            if (showValidationError) {
                                // Shown only after a click handler has set showValidationError.
                                Icon(
                                    painter = painterResource(R.drawable.error),
                                    contentDescription = "Validation error",
                                    tint = ApptColors.red
                                )
                            }
                        }
                    )
                    // The counter is recomputed on every recomposition from the live field text.
                    val count = attendeeMessage.length
                    // Counts down from 200. For example, 180 characters give 20 in the neutral
                    // tertiary colour, and 205 give -5 in red; the same remaining value is used
                    // both to pick the plural form and as its argument.
                    val remaining = 200 - count
                    // An empty field shows the required label in red instead of a count, matching
                    // the button rule that an empty field cannot book.
                    if (count == 0) {
                        Text(
                            text = stringResource(R.string.TextFieldRequiredLabel),
                            color = ApptColors.red,
                            fontSize = 13.sp
                        )
                    } else {
                        // The colour turns red only above 200 characters; exactly 200 leaves 0
                        // remaining and stays tertiary.
                        Text(
                            text = pluralStringResource(R.plurals.TextFieldCharacterLimit, remaining, remaining),
                            color =
                                if (count > 200) {
                                    // Over the limit; the book button is disabled at this point.
                                    ApptColors.red
                                } else {
                                    // Within the limit.
                                    ApptColors.tertiary
                                },
                            fontSize = 13.sp
                        )
                    }
                    // Separates the required field and its counter from the optional message
                    // section below.
                    Spacer(Modifier.height(16.dp))
                }
                // Message field
                Text(
                    text = stringResource(R.string.ApptSlotBookingScreenAddAMessageHeader),
                    color = ApptColors.secondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // Same 14 sp style as the required field, so both inputs look alike.
                val messageStyle = LocalTextStyle.current.copy(
                    fontSize = 14.sp
                )
                // The optional message has no counter or length rule, and an empty value is passed
                // through to onBookClicked as an empty string.
                TextField(
                    value = bookingMessage,
                    onValueChange = { bookingMessage = it },
                    modifier =
                        Modifier
                            .padding(bottom = 8.dp)
                            .height(96.dp)
                            .fillMaxWidth(),
                    textStyle = messageStyle,
                    placeholder = {
                        Text(
                            text =
                                stringResource(
                                    R.string.ApptSlotBookingScreenAddAMessagePlaceholder,
                                    terminology.nounTermSingular.lowercase()
                                ),
                            color = ApptColors.tertiary,
                            fontSize = 14.sp
                        )
                    }
                )
            }

            // The order of these checks matters: while a request is in flight the spinner replaces
            // any button, even if a success flag is still set, and the success button takes
            // priority over the book button.
            if (isCommunicating) {
                // Replaces the button area, so no second booking can be started while the first is
                // still being sent.
                FullWidthSpinner(brandingColor)
            } else if (isJustBookedSuccessfully) {
                // Shown after a successful booking while the slot is still OPEN, and shown even
                // when the host is not bookable because it does not check isBookable; tapping it
                // hands control back through onBookedSuccessfullyClicked.
                Button(
                    onClick = onBookedSuccessfullyClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ApptColors.green)
                ) {
                    // Noun and past-tense verb come from terminology, in that order.
                    Text(
                        text = stringResource(
                            R.string.ApptSlotBookingScreenBookedSuccessfullyLabel,
                            terminology.nounTermSingular,
                            terminology.verbTermPast
                        )
                    )
                }
            } else {
                // The book button appears only under the same isBookable check as the form, so a
                // slot with no bookable host shows neither.
                if (slot.host?.isBookable == true) {
                    // Only ATTENDEE_DESIGNATED slots require the extra field, and it must hold 1
                    // to 200 characters; other configurations enable the button at once.
                    val enabled = if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED) {
                        attendeeMessage.isNotEmpty() && attendeeMessage.length <= 200
                    } else {
                        true
                    }

                    // The handler checks the same 1 to 200 range again before calling
                    // onBookClicked. A failed check raises the error icon and a passing one clears
                    // it, so the icon reflects the latest click.
                    Button(
                        onClick = {
                            if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED) {
                                if (attendeeMessage.isEmpty() || attendeeMessage.length > 200) {
                                    showValidationError = true
                                } else {
                                    showValidationError = false
                                    onBookClicked(bookingMessage, attendeeMessage)
                                }
                            } else {
                                showValidationError = false
                                onBookClicked(bookingMessage, attendeeMessage)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        enabled = enabled,
                        colors = ButtonDefaults.buttonColors(containerColor = brandingColor)
                    ) {
                        // Same terminology order as the OPEN header: present-tense verb then
                        // singular noun.
                        Text(
                            text = stringResource(
                                R.string.ApptSlotBookingScreenBookButtonLabel,
                                terminology.verbTermPresent,
                                terminology.nounTermSingular
                            )
                        )
                    }
                }
            }
        } else if (slot.status == ApptSlotStatus.BOOKED) {
            // Booked
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the header take the free width and pushes the edit action to the
                // row's end.
                Text(
                    text = stringResource(R.string.ApptSlotBookingScreenLocationHeader),
                    color = brandingColor,
                    fontSize = 20.sp,
                    modifier = Modifier.weight(1f)
                )
                // Editing is offered only for an ATTENDEE_DESIGNATED slot that already has a
                // location and only while no request is running, so the action cannot start a
                // second request during one in flight.
                if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED && !slot.location.isNullOrBlank() &&
                    !isCommunicating
                ) {
                    // The clickable modifier covers both the icon and the label, so either one
                    // calls onEditLocationClicked.
                    Row(
                        modifier = Modifier.clickable(onClick = onEditLocationClicked),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon reuses the label string as its content description, so a screen
                        // reader reads the action once for the icon.
                        Icon(
                            painter = painterResource(R.drawable.hosted_appointment_edit),
                            contentDescription = stringResource(R.string.MenuItemEdit),
                            tint = ApptColors.tertiary,
                            modifier = Modifier.size(13.dp)
                        )
                        // Small gap between icon and label.
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = stringResource(R.string.MenuItemEdit),
                            color = ApptColors.tertiary,
                            fontSize = 13.sp
                        )
                    }
                }
            }
            // The location section has three outcomes: an attendee-designated location with a
            // caption and tap action, a placeholder when no location was designated, or a plain
            // text line for other configurations.
            if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED) {
                if (!slot.location.isNullOrBlank()) {
                    // The null check also smart-casts attendee to non-null for the argument below;
                    // without a given name the caption is skipped and the location text stands
                    // alone.
                    if (attendee?.givenName != null) {
                        Text(
                            text = stringResource(R.string.ApptSlotBookingScreenAttendeeDesignatedHostLocationHeader, attendee.givenName),
                            color = ApptColors.tertiary,
                            fontSize = 16.sp,
                            lineHeight = 21.sp,
                            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp)
                        )
                    }
                    // Tapping passes the location string to onLocationClicked; the smart cast from
                    // the blank check above lets it be passed as a non-null String.
                    Text(
                        text = slot.location,
                        color = ApptColors.secondary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        modifier =
                            Modifier
                                .padding(bottom = 32.dp)
                                .clickable { onLocationClicked(slot.location) }
                    )
                } else {
                    // Shown when a booked ATTENDEE_DESIGNATED slot has a null or blank location;
                    // the lowercased singular noun is formatted into the text, and no edit action
                    // is offered in this case.
                    val lfh = stringResource(R.string.ApptSlotBookingScreenAttendeeDesignatedHostLocationPlaceholder, terminology.nounTermSingular.lowercase())
                    Text(
                        text = lfh,
                        color = ApptColors.tertiary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        modifier = Modifier.padding(bottom = 32.dp)
                    )
                }
            } else {
                // For other configurations the location is display-only and omitted when blank, so
                // no location header is followed by nothing but the booked header below.
                if (!slot.location.isNullOrBlank()) {
                    Text(
                        text = slot.location,
                        color = ApptColors.secondary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        modifier = Modifier.padding(bottom = 32.dp)
                    )
                }
            }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Past-tense verb then singular noun, the reverse of the success button's argument
                // order.
                Text(
                    text =
                        stringResource(
                            R.string.ApptSlotBookingScreenBookedHeader,
                            terminology.verbTermPast,
                            terminology.nounTermSingular
                        ),
                    color = brandingColor,
                    fontSize = 20.sp,
                    modifier = Modifier.weight(1f)
                )
                // Withdraw uses the exact condition the edit action uses, so for host-assigned
                // locations, or an attendee-designated slot without a location, this screen offers
                // no withdraw action.
                if (slot.locationConfig == ApptLocationConfig.ATTENDEE_DESIGNATED && !slot.location.isNullOrBlank() &&
                    !isCommunicating
                ) {
                    // onWithdrawClicked takes no arguments; the caller is expected to know which
                    // slot is shown.
                    Row(
                        modifier = Modifier.clickable(onClick = onWithdrawClicked),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The close icon is 16 dp against the edit icon's 13 dp, with a 2 dp gap
                        // instead of 6 dp.
                        Icon(
                            painter = painterResource(R.drawable.close),
                            contentDescription = stringResource(R.string.MenuItemWithdraw),
                            tint = ApptColors.tertiary,
                            modifier = Modifier.size(16.dp)
                        )
                        // Narrower than the edit action's gap.
                        Spacer(Modifier.width(2.dp))
                        // Tertiary colour and 13 sp match the edit action, so both read as
                        // secondary actions next to the headers.
                        Text(
                            text = stringResource(R.string.MenuItemWithdraw),
                            color = ApptColors.tertiary,
                            fontSize = 13.sp
                        )
                    }
                }
            }
            // Shows the viewing user as the booked person; tapping it reports viewingUser.id, and
            // tapping the company logo does nothing.
            ApptPersonSmall(
                person = viewingUser,
                onPersonClicked = { onPersonClicked(viewingUser.id) },
                onCompanyLogoClicked = {},
                terminology = terminology
            )
            // Bottom spacing after the booked person's card.
            Spacer(Modifier.height(16.dp))
        } else if (slot.status == ApptSlotStatus.CANCELED) {
            // Cancelled
            if (!hostMessage.isNullOrBlank()) {
                // When the host is absent or has no given name, a default host name from resources
                // is used in the header.
                val hostName = slot.host?.givenName ?: stringResource(R.string.ApptDefaultHostName)
                // Host message header and text appear only for a non-blank hostMessage; otherwise
                // the cancelled screen goes straight to the button.
                Text(
                    text = stringResource(R.string.ApptSlotBookingScreenAddedMessageHeader, hostName),
                    color = ApptColors.secondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // Shown as given, with no truncation, so a long message makes the column scroll.
                Text(
                    text = hostMessage,
                    color = ApptColors.secondary,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
            }
            // As in the OPEN branch, a running request replaces the button with a spinner so
            // remove cannot be sent twice.
            if (isCommunicating) {
                FullWidthSpinner(brandingColor)
            } else {
                // The only action for a cancelled slot; it has no isBookable or location checks.
                Button(
                    onClick = onRemoveFromScheduleClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandingColor)
                ) {
                    // Fixed label, not built from terminology.
                    Text(text = stringResource(R.string.ApptSlotBookingScreenRemoveFromSchedule))
                }
            }
        }
    }
}

/**
 * Renders the screen in light and dark themes with fake data: an OPEN, host-assigned slot, so it
 * shows the location block, the form when the fake host is bookable, and the book button. The host
 * message text appears only if status is changed to CANCELED.
 */
@PreviewLightDark
@Composable
private fun Preview(locale: Locale = Locale.US) {
    // The first of one fake person with images becomes the slot's host.
    val viewingUser = FakeDataFactory.fakeDisplayPeople(count = 1, withImages = true).first()
    // The last of two fake registrants becomes the slot's attendee; its given name is also used in
    // the sample host message.
    val attendee = FakeDataFactory.fakeDisplayRegistrants(count = 2).last()
    // Start, end and durationMinutes are set separately; the view shows durationMinutes as given
    // and does not derive it from the two times.
    val slot =
        FakeDataFactory.fakeHostApptSlot(
            start = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(9, 30)), ZoneOffset.UTC),
            end = OffsetDateTime.of(LocalDateTime.of(LocalDate.of(2024, 3, 12), LocalTime.of(10, 0)), ZoneOffset.UTC),
            durationMinutes = 30,
            host = viewingUser,
            status = ApptSlotStatus.OPEN,
            location = "Booth 17B",
            locationConfig = ApptLocationConfig.ASSIGNED_TO_HOST,
            instructions = "Here are some example instructions.",
            attendee = attendee
        )
    // Long enough to show how a multi-line host message wraps in the cancelled state.
    val hostMessage =
        "Hello, ${attendee.givenName}." +
            " I was pulled into an emergency huddle and need to cancel this meeting." +
            " I greatly apologize for the inconvenience, and we'd love to have you book another time with us."
    // A different fake person, the second of two, is passed as viewingUser, so the booked-state
    // card would show someone other than the slot's host.
    val host = FakeDataFactory.fakeDisplayPeople(count = 2).last()
    // Gives the full weekday name, the full month name and the day without a leading zero, used
    // only when the slot is neither today nor tomorrow.
    val dateFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM d")
    // Localized short time style, bound to the preview's locale, formats the ends of the time bar.
    val timeFormatter =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(locale)
    // Default terminology from resources supplies the nouns and verbs used throughout the labels.
    val terminology = ApptTerminology.defaults(LocalContext.current)
    // All callbacks are no-ops and both flags are false, so the preview shows the idle book button
    // instead of a spinner or success button.
    ApptAttendeeSlotView(
        slot = slot,
        hostMessage = hostMessage,
        viewingUser = host,
        onPersonClicked = {},
        onCompanyClicked = {},
        onBookClicked = { _, _ -> },
        onWithdrawClicked = {},
        onRemoveFromScheduleClicked = {},
        onBookedSuccessfullyClicked = {},
        onLocationClicked = {},
        onEditLocationClicked = {},
        isJustBookedSuccessfully = false,
        isCommunicating = false,
        dateFormatter = dateFormatter,
        timeFormatter = timeFormatter,
        locale = locale,
        terminology = terminology,
        brandingColor = ApptColors.fakeBrandingColor
    )
}
