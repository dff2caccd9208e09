/*
 * Gives positional CSV export of ExhibitorLeadMapping beans a fixed header row of seventeen column
 * titles, in place of the superclass result.
 */
package com.telrerix.eventsential.model

import com.opencsv.bean.ColumnPositionMappingStrategy
import com.opencsv.exceptions.CsvRequiredFieldEmptyException

class ExhibitorLeadMappingStrategy : ColumnPositionMappingStrategy<ExhibitorLeadMapping>() {

    @Throws(CsvRequiredFieldEmptyException::class)
    override fun generateHeader(bean: ExhibitorLeadMapping): Array<String> {
        super.generateHeader(bean)
        // Titles pair with columns only by order, so this list must follow the bean's column
        // positions.
        return arrayOf(
            "Given Name",
            "Family Name",
            "Title",
            "Organization",
            "Phone Number",
            "Email",
            "Website",
            "Custom 1",
            "Custom 2",
            "Address 1",
            "Address 2",
            "City",
            "Region",
            "Postal Code",
            "Country",
            "Representative Notes",
            "Date");
    }
}
