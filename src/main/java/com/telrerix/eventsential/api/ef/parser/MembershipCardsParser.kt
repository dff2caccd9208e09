/*
 * Parses a top-level JSON array of membership cards into one MembershipCardSetDto holding three
 * flat lists: cards, custom data rows and info items. readJsonStream calls readMembershipCard once
 * per element. That method fills a MembershipCard and collects the card's child rows through
 * readCustomData and readInfoItems. The children are then merged into the shared lists, so after
 * flattening they can be tied back to a card only by the ids their own fields carry. Nothing here
 * catches per-card failures, so one malformed card makes the whole call throw. Keys are matched
 * ignoring case, null values are skipped, and unknown keys are logged and skipped.
 */
package com.telrerix.eventsential.api.ef.parser

import android.util.JsonReader
import android.util.JsonToken

import com.telrerix.eventsential.api.ef.parser.dto.MembershipCardDto
import com.telrerix.eventsential.api.ef.parser.dto.MembershipCardSetDto
import com.telrerix.eventsential.greendao.MembershipCard
import com.telrerix.eventsential.greendao.MembershipCardCustomData
import com.telrerix.eventsential.greendao.MembershipCardInfoItem
import com.telrerix.eventsential.util.Tools

import java.util.Date

import timber.log.Timber

/**
 * Class that pulls a stream of membership cards from the membership cards API and returns a list of membership cards.
 *
 */
class MembershipCardsParser : SimpleApiParser<MembershipCardSetDto> {
    override val description: String = "membership cards"

    /**
     * The reader must be on the array's opening bracket, and every element must be an object. An
     * empty array yields three empty lists. Cards keep array order, and each card's children are
     * appended right after those of the previous card.
     */
    override fun readJsonStream(reader: JsonReader): MembershipCardSetDto {
        val membershipCards: MutableList<MembershipCard> = mutableListOf()
        val membershipCardCustomData: MutableList<MembershipCardCustomData> = mutableListOf()
        val membershipCardInfoItems: MutableList<MembershipCardInfoItem>  = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            val membershipCardDto = readMembershipCard(reader)
            membershipCards.add(membershipCardDto.membershipCard)
            membershipCardCustomData.addAll(membershipCardDto.customData)
            membershipCardInfoItems.addAll(membershipCardDto.infoItems)
        }
        reader.endArray()

        return MembershipCardSetDto(membershipCards, membershipCardCustomData, membershipCardInfoItems)
    }

    /**
     * Reads one card object from its opening to its closing brace. Fields that are absent or null
     * keep the MembershipCard defaults.
     */
    private fun readMembershipCard(reader: JsonReader): MembershipCardDto {
        val membershipCard = MembershipCard()
        val customData: MutableList<MembershipCardCustomData> = mutableListOf()
        val infoItems: MutableList<MembershipCardInfoItem> = mutableListOf()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("id", true)) {
                membershipCard.id = reader.nextString()
            }
            else if (name.equals("organizationID", true)) {
                // nextLong also accepts a numeric string such as "42", but it throws on text that
                // is not a whole number.
                membershipCard.orgId = reader.nextLong()
            }
            else if (name.equals("configurationID", true)) {
                membershipCard.configId = reader.nextString()
            }
            else if (name.equals("userID", true)) {
                membershipCard.userId = reader.nextString()
            }
            else if (name.equals("templateName", true)) {
                membershipCard.templateName = reader.nextString()
            }
            else if (name.equals("cardTitle", true)) {
                membershipCard.cardTitle = reader.nextString()
            }
            else if (name.equals("primaryColor", true)) {
                membershipCard.primaryColor = reader.nextString()
            }
            else if (name.equals("secondaryColor", true)) {
                membershipCard.secondaryColor = reader.nextString()
            }
            else if (name.equals("textColor", true)) {
                membershipCard.textColor = reader.nextString()
            }
            else if (name.equals("renderedCardImageURL", true)) {
                membershipCard.renderedCardImageUrl = reader.nextString()
            }
            else if (name.equals("cardBackgroundImageURL", true)) {
                membershipCard.cardBackgroundImageUrl = reader.nextString()
            }
            else if (name.equals("logoImageURL", true)) {
                membershipCard.logoImageUrl = reader.nextString()
            }
            else if (name.equals("cardholderName", true)) {
                membershipCard.cardholderName = reader.nextString()
            }
            else if (name.equals("memberType", true)) {
                membershipCard.memberType = reader.nextString()
            }
            else if (name.equals("cardholderPhotoURL", true)) {
                membershipCard.cardholderPhotoUrl = reader.nextString()
            }
            else if (name.equals("cardItem1Label", true)) {
                membershipCard.cardItem1Label = reader.nextString()
            }
            else if (name.equals("cardItem1Value", true)) {
                membershipCard.cardItem1Value = reader.nextString()
            }
            else if (name.equals("cardItem2Label", true)) {
                membershipCard.cardItem2Label = reader.nextString()
            }
            else if (name.equals("cardItem2Value", true)) {
                membershipCard.cardItem2Value = reader.nextString()
            }
            else if (name.equals("cardItem3Label", true)) {
                membershipCard.cardItem3Label = reader.nextString()
            }
            else if (name.equals("cardItem3Value", true)) {
                membershipCard.cardItem3Value = reader.nextString()
            }
            else if (name.equals("cardItemAlignment", true)) {
                membershipCard.cardItemAlignment = reader.nextString()
            }
            else if (name.equals("cardFooterText", true)) {
                membershipCard.cardFooterText = reader.nextString()
            }
            else if (name.equals("memberNumber", true)) {
                membershipCard.memberNumber = reader.nextString()
            }
            else if (name.equals("qrCodeURL", true)) {
                membershipCard.qrCodeUrl = reader.nextString()
            }
            else if (name.equals("expiration", true)) {
                // A date that fails to parse is not caught here, unlike updatedOn in
                // DirectoryParser. The failure therefore ends this card and the whole stream read.
                val sdate = reader.nextString()
                membershipCard.expiration = Tools.parseDateString(sdate, null, Date())
            }
            else if (name.equals("description", true)) {
                membershipCard.description = reader.nextString()
            }
            else if (name.equals("memberTypeLabel", true)) {
                membershipCard.memberTypeLabel = reader.nextString()
            }
            else if (name.equals("memberNumberLabel", true)) {
                membershipCard.memberNumberLabel = reader.nextString()
            }
            else if (name.equals("displayOrder", true)) {
                // nextInt throws on fractional values such as 1.5 and on numbers outside the Int
                // range.
                membershipCard.displayOrder = reader.nextInt()
            }
            else if (name.equals("isActive", true)) {
                membershipCard.isActive = reader.nextBoolean()
            }
            else if (name.equals("createdOn", true)) {
                val sdate = reader.nextString();
                membershipCard.createdOn = Tools.parseDateString(sdate, null, Date())
            }
            else if (name.equals("updatedOn", true)) {
                val sdate = reader.nextString();
                membershipCard.updatedOn = Tools.parseDateString(sdate, null, Date())
            }
            else if (name.equals("customData", true)) {
                // addAll appends, so if "customData" appears twice in one card, both arrays' rows
                // are kept.
                customData.addAll(readCustomData(reader))
            }
            else if (name.equals("infoItems", true)) {
                infoItems.addAll(readInfoItems(reader))
            }
            else {
                Timber.w("Unrecognized key '$name' in membership card; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return MembershipCardDto(membershipCard, customData, infoItems)
    }

    /**
     * Reads an array of custom data objects, each opened and closed around its own field loop. The
     * reader must be on the array's opening bracket.
     */
    private fun readCustomData(reader: JsonReader): List<MembershipCardCustomData> {
        val customData: MutableList<MembershipCardCustomData> = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()
            val newCustomData = MembershipCardCustomData()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    continue
                }

                if (name.equals("id", true)) {
                    newCustomData.id = reader.nextString()
                } else if (name.equals("membershipCardID", true)) {
                    newCustomData.membershipCardId = reader.nextString()
                } else if (name.equals("customFieldID", true)) {
                    newCustomData.customFieldId = reader.nextString()
                } else if (name.equals("fieldLabel", true)) {
                    newCustomData.fieldLabel = reader.nextString()
                } else if (name.equals("value", true)) {
                    newCustomData.value = reader.nextString()
                } else if (name.equals("displayOrder", true)) {
                    newCustomData.displayOrder = reader.nextInt()
                } else {
                    Timber.w("Unrecognized key '$name' in membership card custom data object; skipping")
                    reader.skipValue()
                }
            }
            // The row's key: the card and field it belongs to, where the payload gives no id.
            if (newCustomData.id == null) newCustomData.id = "${newCustomData.membershipCardId}:${newCustomData.customFieldId}"
            // For example, with membershipCardId "c1", customFieldId "f2" and no id, the row gets
            // id "c1:f2". A missing part is written as the text "null", as in "c1:null".
            customData.add(newCustomData)
            reader.endObject()
        }
        reader.endArray()

        return customData
    }

    /**
     * Reads an array of info item objects in the same way as readCustomData. No id is derived
     * here, so an item sent without "id" keeps a null id.
     */
    private fun readInfoItems(reader: JsonReader): List<MembershipCardInfoItem> {
        val infoItems: MutableList<MembershipCardInfoItem> = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()
            val newInfoItem = MembershipCardInfoItem()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    continue
                }

                if (name.equals("id", true)) {
                    newInfoItem.id = reader.nextString()
                } else if (name.equals("configurationID", true)) {
                    newInfoItem.configurationId = reader.nextString()
                } else if (name.equals("title", true)) {
                    newInfoItem.title = reader.nextString()
                } else if (name.equals("imageURL", true)) {
                    newInfoItem.imageUrl = reader.nextString()
                } else if (name.equals("description", true)) {
                    newInfoItem.description = reader.nextString()
                } else if (name.equals("actionURL", true)) {
                    newInfoItem.actionUrl = reader.nextString()
                } else if (name.equals("actionButtonLabel", true)) {
                    newInfoItem.actionButtonLabel = reader.nextString()
                } else if (name.equals("displayOrder", true)) {
                    newInfoItem.displayOrder = reader.nextInt()
                } else {
                    Timber.w("Unrecognized key '$name' in membership card info item object; skipping")
                    reader.skipValue()
                }
            }
            // The item is added even if none of its keys matched, in which case it holds only
            // defaults.
            infoItems.add(newInfoItem)
            reader.endObject()
        }
        reader.endArray()

        return infoItems
    }
}
