package com.telrerix.eventsential.model

import com.opencsv.bean.CsvBindByPosition

/**
 * One exhibitor lead as a CSV row; the positions follow the headings of
 * ExhibitorLeadMappingStrategy.
 */
class ExhibitorLeadMapping(
    @field:CsvBindByPosition(position = 0) val givenName: String?,
    @field:CsvBindByPosition(position = 1) val familyName: String?,
    @field:CsvBindByPosition(position = 2) val title: String?,
    @field:CsvBindByPosition(position = 3) val organization: String?,
    @field:CsvBindByPosition(position = 4) val phoneNumber: String?,
    @field:CsvBindByPosition(position = 5) val emailAddress: String?,
    @field:CsvBindByPosition(position = 6) val websiteUrl: String?,
    @field:CsvBindByPosition(position = 7) val custom1: String?,
    @field:CsvBindByPosition(position = 8) val custom2: String?,
    @field:CsvBindByPosition(position = 9) val address1: String?,
    @field:CsvBindByPosition(position = 10) val address2: String?,
    @field:CsvBindByPosition(position = 11) val city: String?,
    @field:CsvBindByPosition(position = 12) val region: String?,
    @field:CsvBindByPosition(position = 13) val postalCode: String?,
    @field:CsvBindByPosition(position = 14) val country: String?,
    @field:CsvBindByPosition(position = 15) val notes: String?,
    @field:CsvBindByPosition(position = 16) val date: String?
)
