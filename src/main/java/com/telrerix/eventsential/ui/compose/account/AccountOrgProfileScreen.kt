/*
 * Renders a read-only profile page for an organization that the account is linked to. It is built
 * only from plain parameters, and the scroll position is the only state it keeps. A white top bar
 * holds the back arrow, an optional Edit button and an unlink icon. The scrolling body shows
 * either a photo or an initials circle, then the name and email, an optional bio, and a contact
 * section in which each row appears only when its value passes the blank check. Every user action
 * is passed up through a callback. The caller decides when the loading or unlink dialogs appear by
 * changing showLoading and showUnlinkDialog, and when both are set the loading dialog takes
 * precedence.
 */
package com.telrerix.eventsential.ui.compose.account

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.account.DisplayPerson
import com.telrerix.eventsential.ui.compose.account.component.AccountContactRow
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.ui.compose.theme.quicksandFamily
import com.telrerix.eventsential.util.Extensions
import java.util.UUID

/**
 * Composable function responsible for an account organization profile.
 *
 * @param person Profile data of the organization to display.
 * @param email Email address associated with the organization.
 * @param phone Phone number associated with the organization.
 * @param website Website associated with the organization.
 * @param bio Bio or description of the organization.
 * @param orgAbbreviation Abbreviated name of the organization.
 * @param showLoading Whether to show the loading dialog.
 * @param showUnlinkDialog Whether to show the "unlink from org?" dialog.
 * @param showEditButton Whether to show the "edit" button.
 * @param brandingColor Color used for branding elements.
 * @param onWebsiteClicked Callback for clicking on the website.
 * @param onPhoneClicked Callback for clicking on the phone number.
 * @param onEmailClicked Callback for clicking on the email address.
 * @param onEditClicked Callback for clicking on the "edit" button.
 * @param onBackClicked Callback for clicking on the back button.
 * @param onUnlinkClicked Callback for clicking on the "unlink" button.
 * @param onUnlinkCanceled Callback for clicking on the "unlink canceled" button.
 * @param onUnlinkConfirmed Callback for clicking on the "unlink confirmed" button.
 * @param modifier Modifier for customizing layout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountOrgProfileScreen(
    person: DisplayPerson,
    email: String?,
    phone: String?,
    website: String?,
    bio: String?,
    orgAbbreviation: String,
    showLoading: Boolean,
    showUnlinkDialog: Boolean,
    showEditButton: Boolean,
    brandingColor: Color,
    onWebsiteClicked: (website: String) -> Unit,
    onPhoneClicked: (phone: String) -> Unit,
    onEmailClicked: (email: String) -> Unit,
    onEditClicked: () -> Unit,
    onBackClicked: () -> Unit,
    onUnlinkClicked: () -> Unit,
    onUnlinkCanceled: () -> Unit,
    onUnlinkConfirmed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Scaffold supplies innerPadding for the top bar and the safe-drawing insets. The content
    // below uses only the top and bottom values from it, with a fixed 16 dp on each side instead
    // of any horizontal inset.
    Scaffold(
        topBar = {
            val tac = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.White,
                scrolledContainerColor = Color.White,
                navigationIconContentColor = brandingColor,
                titleContentColor = OnboardingColors.primary,
                actionIconContentColor = brandingColor
            )

            TopAppBar(
                title = {
                    Text(
                        text = stringResource(id = R.string.MyAccountOrgProfileScreenTitle, orgAbbreviation)
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClicked
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                actions = {
                    if(showEditButton) {
                        // The Edit action is added only when showEditButton is true; the unlink
                        // action below is always there.
                        TextButton(
                            onClick = {
                                onEditClicked()
                            },
                            content = {
                                Text(
                                    text = stringResource(id = R.string.MenuItemEdit),
                                    color = brandingColor
                                )
                            }
                        )
                    }
                    IconButton(onClick = onUnlinkClicked) {
                        // This icon only calls onUnlinkClicked and does not open the confirmation
                        // dialog itself. That dialog appears only once the caller passes
                        // showUnlinkDialog = true. Its tint is fixed to ThriveColors.tertiary,
                        // while the other top bar actions use brandingColor.
                        Icon(
                            painter = painterResource(id = R.drawable.account_unlink),
                            contentDescription = stringResource(id = R.string.MyAccountUnlinkDialogTitle),
                            modifier = Modifier.width(48.dp),
                            tint = ThriveColors.tertiary,
                        )
                    }
                },
                colors = tac
            )
        },
        contentWindowInsets = WindowInsets.safeDrawing,
        content = { innerPadding ->

            Box (
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxSize()
            ){
                // The caller's modifier is applied to this Column, not to the Scaffold, so any
                // padding or size the caller adds lands inside the white Box and below the top
                // bar. verticalScroll comes after fillMaxSize, so the column keeps the screen's
                // height and scrolls its content when the sections grow taller than that.
                Column (
                    modifier = modifier
                        .padding(
                            start = 16.dp,
                            top = innerPadding.calculateTopPadding(),
                            end = 16.dp,
                            bottom = innerPadding.calculateBottomPadding()
                        )
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The photo test uses the standard isNullOrBlank, whereas the other fields go
                    // through isNullOrBlankOrStrNull. When photoUrl is null or blank, the initials
                    // circle below is drawn instead.
                    if (!person.photoUrl.isNullOrBlank()) {
                        val context = LocalContext.current

                        // Padding comes before size, so the 32 dp top gap sits outside the 120 dp
                        // image. The slot is therefore 152 dp tall, and the circle clip applies
                        // only to the 120 dp square. The same placeholder painter is used while
                        // loading and on error, so a failed load looks the same as one still in
                        // progress.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(person.photoUrl)
                                .crossfade(true)
                                .build(),
                            placeholder = placeholderPainter(),
                            error = placeholderPainter(),
                            contentDescription = person.uiName,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .padding(
                                    top = 32.dp
                                )
                                .size(120.dp)
                                .clip(CircleShape)
                                .align(alignment = Alignment.CenterHorizontally)
                        )
                    } else {
                        // Matches the image's 32 dp gap and 120 dp size, so the content below
                        // starts at the same height in both cases. clip comes before background,
                        // so the branding color fills only the circle.
                        Box (
                            modifier = Modifier
                                .padding(
                                    top = 32.dp
                                )
                                .size(120.dp)
                                .clip(CircleShape)
                                .background(brandingColor)
                                .align(alignment = Alignment.CenterHorizontally),
                            contentAlignment = Alignment.Center,
                        ) {
                            // fillMaxSize makes the text span the whole 120 dp circle.
                            // wrapContentHeight then centers the text vertically, and
                            // TextAlign.Center centers it horizontally. person.uiInitials is shown
                            // as given, with no length limit applied here.
                            Text(
                                text = person.uiInitials,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .wrapContentHeight(
                                        align = Alignment.CenterVertically
                                    ),
                                color = Color.White,
                                fontSize = 36.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                    // The name is always shown, whether or not an email or bio follows it.
                    Text(
                        text = person.uiName,
                        modifier = Modifier
                            .padding(
                                top = 16.dp
                            )
                            .align(alignment = Alignment.CenterHorizontally),
                        color = OnboardingColors.primary,
                        fontSize = 22.sp,
                        letterSpacing = (-0.2f).sp,
                        lineHeight = 28.sp
                    )

                    // The email appears here under the name and again as a tappable row in the
                    // contact section. This copy has no click handler.
                    if(!email.isNullOrBlankOrStrNull()) {
                        Text(
                            text = email,
                            modifier = Modifier
                                .align(alignment = Alignment.CenterHorizontally),
                            color = OnboardingColors.secondary,
                            fontSize = 13.sp,
                            letterSpacing = (-0.2f).sp,
                            lineHeight = 18.sp
                        )
                    }

                    // The header and the bio text are shown together or not at all, since both
                    // depend on this single check of bio.
                    if (!bio.isNullOrBlankOrStrNull()) {
                        Text(
                            text = stringResource(id = R.string.EngagefullyNextMyAccountBioHeader),
                            modifier = Modifier
                                .padding(
                                    top = 32.dp
                                ),
                            color = OnboardingColors.tertiary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = quicksandFamily,
                            lineHeight = 22.sp
                        )

                        Text(
                            text = bio,
                            modifier = Modifier
                                .padding(
                                    top = 8.dp
                                ),
                            color = OnboardingColors.primary,
                            fontSize = 17.sp,
                            letterSpacing = (-0.2f).sp,
                            lineHeight = 22.sp
                        )
                    }

                    // The contact header appears when at least one of the three values passes the
                    // check. For example, with only phone set, the header is drawn followed by a
                    // single phone row. With none set, the whole contact section is absent.
                    if (!website.isNullOrBlankOrStrNull() ||
                        !email.isNullOrBlankOrStrNull() ||
                        !phone.isNullOrBlankOrStrNull()
                    ) {
                        Text(
                            text = stringResource(id = R.string.EngagefullyNextMyAccountContactInfoHeader),
                            modifier = Modifier
                                .padding(
                                    top = 32.dp,
                                    bottom = 8.dp
                                ),
                            color = OnboardingColors.tertiary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = quicksandFamily,
                            lineHeight = 22.sp
                        )
                    }

                    // Rows are drawn in a fixed order: website, email, phone. Each row has its own
                    // drawable and passes its own string to its own callback, and each is also
                    // handed brandingColor.
                    if (!website.isNullOrBlankOrStrNull()) {
                        AccountContactRow(
                            R.drawable.account_link,
                            website,
                            brandingColor,
                            onClick = {
                                onWebsiteClicked(website)
                            }
                        )
                    }

                    // Tapping this row passes the email string to onEmailClicked; what happens
                    // next is up to the caller.
                    if (!email.isNullOrBlankOrStrNull()) {
                        AccountContactRow(
                            R.drawable.account_email,
                            email,
                            brandingColor,
                            onClick = {
                                onEmailClicked(email)
                            }
                        )
                    }

                    // As with the other rows, the phone string is passed to onPhoneClicked exactly
                    // as received, with no formatting applied here.
                    if (!phone.isNullOrBlankOrStrNull()) {
                        AccountContactRow(
                            R.drawable.account_phone,
                            phone,
                            brandingColor,
                            onClick = {
                                onPhoneClicked(phone)
                            }
                        )
                    }

                    // A Spacer has no size of its own, so padding(24.dp) on all sides gives it 48
                    // dp of height and width. This leaves room below the last row when the column
                    // is scrolled to the end.
                    Spacer(
                        modifier = Modifier
                            .padding(24.dp)
                    )
                }

                // The dialogs are declared inside the Box, after the column. The loading dialog
                // wins over the unlink dialog: if showLoading and showUnlinkDialog are both true,
                // only the spinner shows. The unlink dialog then appears once showLoading turns
                // false while showUnlinkDialog is still true.
                if (showLoading) {
                    // Back press and outside taps are turned off, and onDismissRequest does
                    // nothing, so the user cannot close this spinner. It goes away only when the
                    // caller recomposes the screen with showLoading = false.
                    Dialog(
                        onDismissRequest = { },
                        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
                        content = {
                            Box(contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .size(100.dp)
                                    .background(
                                        color = Color.White,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                            ) {
                                // The 100 dp white box with 8 dp rounded corners frames the
                                // spinner, which is tinted with the branding color.
                                CircularProgressIndicator(
                                    color = brandingColor
                                )
                            }
                        }
                    )
                } else if (showUnlinkDialog) {
                    // onDismissRequest is empty, so a back press or outside tap leaves the dialog
                    // open. Only the confirm and cancel buttons report back, and the dialog stays
                    // on screen until the caller sets showUnlinkDialog to false.
                    AlertDialog(
                        icon = {
                            Icon(
                                imageVector = Icons.Default.Info,
                                contentDescription = "Dialog Info Icon"
                            )
                        },
                        title = {
                            Text(
                                text = stringResource(id = R.string.MyAccountUnlinkDialogTitle)
                            )
                        },
                        text = {
                            Text(
                                text = stringResource(id = R.string.MyAccountUnlinkDialogBody)
                            )
                        },
                        onDismissRequest = {},
                        confirmButton = {
                            TextButton(onClick = { onUnlinkConfirmed() }) {
                                // The confirm label uses brandingColor, while the cancel label
                                // below keeps the default TextButton color.
                                Text(
                                    text = stringResource(id = R.string.MyAccountUnlinkDialogButton),
                                    color = brandingColor
                                )
                            }
                        },
                        modifier = Modifier
                            .align(alignment = Alignment.Center),
                        containerColor = Color.White,
                        dismissButton = {
                            TextButton(onClick = { onUnlinkCanceled() }) {
                                Text(
                                    text = stringResource(id = R.string.MyAccountUnlinkDialogCancel)
                                )
                            }
                        }
                    )
                }
            }
        }
    )
}

/**
 * The preview renders the screen with the Edit button on, both dialogs off and every text field
 * filled, so every optional section appears. All callbacks are empty.
 */
@Preview
@Composable
private fun Preview() {
    // A new random ID is made on each preview render and is used only to fill externalKey.
    val personId = UUID.randomUUID().toString()
    // The screen reads uiName, uiInitials and photoUrl from this object; how those are derived
    // from these constructor values is up to DisplayPerson.
    val displayPerson = DisplayPerson(
        externalKey = personId,
        givenName = "Jane",
        familyName = "Doe",
        title = "Account Manager",
        company = "Acme Corp",
        imageUrl = "https://example.com"
    )

    // All three contact values are non-blank, so the contact header and all three rows appear, and
    // the email is also shown under the name.
    val email = "jane@example.com"
    val phone = "(555) 555-1234"
    val website = "https://example.com/this-is-an-example-url"

    // orgAbbreviation fills the format argument of the top bar title string, so "ORGNAME" appears
    // in the preview title.
    AccountOrgProfileScreen(
        person = displayPerson,
        email = email,
        phone = phone,
        website = website,
        bio = "This is a test bio lorem ipsum dolor sit amet consectetur adipiscing elit.",
        orgAbbreviation = "ORGNAME",
        showLoading = false,
        showUnlinkDialog = false,
        showEditButton = true,
        brandingColor = OnboardingColors.blue,
        onWebsiteClicked = { },
        onPhoneClicked = { },
        onEmailClicked = { },
        onEditClicked = { },
        onBackClicked = { },
        onUnlinkClicked = { },
        onUnlinkCanceled = { },
        onUnlinkConfirmed = { },
    )
}
