/*
 * Gives positional CSV export of BusinessCard beans a fixed header row of eight column titles, in
 * place of the header the superclass generates.
 */
package com.telrerix.eventsential.model

import com.opencsv.bean.ColumnPositionMappingStrategy
import com.opencsv.exceptions.CsvRequiredFieldEmptyException

public class BusinessCardMappingStrategy : ColumnPositionMappingStrategy<BusinessCard>() {

    @Throws(CsvRequiredFieldEmptyException::class)
    override fun generateHeader(bean: BusinessCard): Array<String> {
        // Runs only for its checks; the header it returns is discarded.
        super.generateHeader(bean)
        return arrayOf(
            "Given Name",
            "Family Name",
            "Title",
            "Organization",
            "Phone Number",
            "Email",
            "Website",
            "Notes");
    }
}
