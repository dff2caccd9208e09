/*
 * Shows one stored membership card in full-screen Compose UI, looked up by the "id" string extra.
 * onCreate reads the card, its custom data rows and its configuration's info items from the
 * greenDAO session. It turns the stored colour, template and alignment strings into UI values and
 * passes everything to MembershipCardDetailsScreen as one MembershipCardLargeModel. The screen
 * calls back into onHyperlinkClicked, onCopyToClipboardClicked and finish, so the activity owns
 * navigation and clipboard access while the composable only renders.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.color
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.greendao.dao.MembershipCardCustomDataDao
import com.telrerix.eventsential.greendao.dao.MembershipCardInfoItemDao
import com.telrerix.eventsential.model.membershipcards.MembershipCardAlignment
import com.telrerix.eventsential.model.membershipcards.MembershipCardCustomDataModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardInfoItemModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardLargeModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.ui.compose.membershipcards.MembershipCardDetailsScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

class ENAccountMembershipCardDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is turned on before super.onCreate, with a white scrim for light mode and
        // brandingColor for dark mode.
        enableEdgeToEdge(SystemBarStyle.light(android.graphics.Color.WHITE, brandingColor))

        super.onCreate(savedInstanceState)

        //Get Membership Card
        val id = intent.getStringExtra("id")
        // The card is the root record, and both queries below key off it: custom data by the card
        // id and info items by its configId.
        val membershipCard = EFApp.instance.daoSession.membershipCardDao.load(id)
        // A missing card is reported with a toast and the activity closes at once, so nothing
        // below runs with a null card.
        if (membershipCard == null) {
            toast(R.string.MembershipCardErrorFailedToLoad)
            finish()
            return
        }

        //Get Card Custom Data
        val cardCustomDataItems = EFApp.instance.daoSession.membershipCardCustomDataDao
            .queryBuilder()
            .where(MembershipCardCustomDataDao.Properties.MembershipCardId.eq(id))
            .orderAsc(MembershipCardCustomDataDao.Properties.DisplayOrder,
                MembershipCardCustomDataDao.Properties.FieldLabel)
            .list()

        //Get Information Items
        val informationItems = EFApp.instance.daoSession.membershipCardInfoItemDao
            .queryBuilder()
            .where(MembershipCardInfoItemDao.Properties.ConfigurationId.eq(membershipCard.configId))
            .orderAsc(MembershipCardInfoItemDao.Properties.DisplayOrder,
                MembershipCardInfoItemDao.Properties.Title)
            .list()

        //UI
        val primaryColor = membershipCard.primaryColor?.let { it.color() } ?: Color.White
        // Missing colours fall back to a white card with black text. Secondary colour stays null
        // instead, which the screen receives as is and the gradient below replaces with the
        // primary colour.
        val textColor = membershipCard.textColor?.let { it.color() } ?: Color.Black
        val secondaryColor = if (membershipCard.secondaryColor != null) membershipCard.secondaryColor.color() else null
        // A QR bitmap is generated only when qrCodeUrl passes isNullOrBlankOrStrNull; otherwise
        // the screen gets a null bitmap.
        val qrCode = if (!membershipCard.qrCodeUrl.isNullOrBlankOrStrNull())
            Tools.generateQRCodeBitmap(membershipCard.qrCodeUrl) else null
        // Template names are matched case-insensitively against enum names with underscores turned
        // into spaces, so "diagonal split" selects DIAGONAL_SPLIT. Unmatched or null names fall
        // back to SOLID_BACKGROUND.
        val cardBackgroundTemplate = MembershipCardTemplate.entries
            .firstOrNull { it.name.replace("_", " ").equals(membershipCard.templateName, true) }
            ?: MembershipCardTemplate.SOLID_BACKGROUND
        // DIAGONAL_SPLIT runs the gradient from primary to secondary, and every other template
        // runs it the other way. With no secondary colour both stops are the primary colour,
        // giving a flat fill.
        val cardGradient = if (cardBackgroundTemplate == MembershipCardTemplate.DIAGONAL_SPLIT)
            Brush.horizontalGradient(listOf(primaryColor, secondaryColor ?: primaryColor))
        else
            Brush.horizontalGradient(listOf(secondaryColor ?: primaryColor, primaryColor))
        // Alignment uses the same underscore-to-space, case-insensitive matching as the template,
        // defaulting to LEFT.
        val cardContentAlignment = MembershipCardAlignment.entries
            .firstOrNull { it.name.replace("_", " ").equals(membershipCard.cardItemAlignment, true) }
            ?: MembershipCardAlignment.LEFT
        val appTheme = Color(brandingColor)

        //Set UI
        setContent {
            MembershipCardDetailsScreen(
                cardData = MembershipCardLargeModel(
                    id = membershipCard.id,
                    template = cardBackgroundTemplate,
                    cardTitle = membershipCard.cardTitle,
                    primaryColor = primaryColor,
                    secondaryColor = secondaryColor,
                    textColor = textColor,
                    renderedCardImageUrl = membershipCard.renderedCardImageUrl,
                    cardBackgroundImageUrl = membershipCard.cardBackgroundImageUrl,
                    logoImageUrl = membershipCard.logoImageUrl,
                    cardholderName = membershipCard.cardholderName,
                    memberType = membershipCard.memberType,
                    cardholderPhotoUrl = membershipCard.cardholderPhotoUrl,
                    cardItem1Label = membershipCard.cardItem1Label,
                    cardItem1Value = membershipCard.cardItem1Value,
                    cardItem2Label = membershipCard.cardItem2Label,
                    cardItem2Value = membershipCard.cardItem2Value,
                    cardItem3Label = membershipCard.cardItem3Label,
                    cardItem3Value = membershipCard.cardItem3Value,
                    cardItemAlignment = cardContentAlignment,
                    cardFooterText = membershipCard.cardFooterText,
                    memberNumber = membershipCard.memberNumber,
                    qrCodeUrl = membershipCard.qrCodeUrl,
                    qrCodeBitmap = qrCode,
                    expiration = membershipCard.expiration?.toInstant(),
                    description = membershipCard.description,
                    memberTypeLabel = membershipCard.memberTypeLabel,
                    memberNumberLabel = membershipCard.memberNumberLabel,
                    customData = cardCustomDataItems.map {
                        // Custom data keeps the query's order: DisplayOrder first, then FieldLabel
                        // for ties.
                        MembershipCardCustomDataModel(
                            label = it.fieldLabel,
                            value = it.value
                        )
                    },
                    infoItems = informationItems.map {
                        // Info items keep the query's order: DisplayOrder first, then Title for
                        // ties.
                        MembershipCardInfoItemModel(
                            title = it.title,
                            description = it.description,
                            imageUrl = it.imageUrl,
                            actionUrl = it.actionUrl,
                            actionButtonLabel = it.actionButtonLabel
                        )
                    }
                ),
                screenTitle = membershipCard.cardTitle,
                backgroundBrush = cardGradient,
                brandingColor = appTheme,
                onHyperlinkClicked = this::onHyperlinkClicked,
                onCopyToClipboardClicked = this::onCopyToClipboardClicked,
                onBackClicked = { finish() }
            )
        }
    }

    /**
     * Opens the link inside the app's WebViewActivity rather than an external browser, passing the
     * URL and a "Fit" flag of true.
     */
    fun onHyperlinkClicked(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("URL", url)
        intent.putExtra("Fit", true)
        startActivity(intent)
    }

    /**
     * Null label or text is copied as an empty string. Any exception is logged and shown as a
     * toast, so a copy failure never reaches the Compose caller.
     */
    fun onCopyToClipboardClicked(label: String?, text: String?) {
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label ?: "", text ?: "")
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            Timber.e(e, "Failed to copy to clipboard")
            toast(R.string.MembershipCardCopyFailure)
        }
    }
}
