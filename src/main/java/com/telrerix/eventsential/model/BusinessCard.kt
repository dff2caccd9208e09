package com.telrerix.eventsential.model

import com.opencsv.bean.CsvBindByPosition
import java.util.Date

/**
 * A business card collected into the event bag. The positions are the CSV export's columns (see
 * BusinessCardMappingStrategy for their headings).
 */
class BusinessCard(
    val bagItemId: Long,
    val otherUserId: String?,
    val otherEmailHash: String?,
    val name: String?,
    @field:CsvBindByPosition(position = 0)
    val givenName: String?,
    @field:CsvBindByPosition(position = 1)
    val familyName: String?,
    @field:CsvBindByPosition(position = 2)
    val title: String?,
    @field:CsvBindByPosition(position = 3)
    val organization: String?,
    @field:CsvBindByPosition(position = 4)
    val phoneNumber: String?,
    @field:CsvBindByPosition(position = 5)
    val emailAddress: String?,
    @field:CsvBindByPosition(position = 6)
    val websiteUrl: String?,
    val pictureUrl: String?,
    @field:CsvBindByPosition(position = 7)
    val notes: String?,
    val addedOn: Date?
)
