/*
 * Carries a contributor's contact fields so Android can pass them between components inside a
 * Parcel. writeToParcel and the nested Creator must handle the six strings in the same order. The
 * platform finds that Creator through the CREATOR field.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import android.os.Parcel
import android.os.Parcelable

class ContributorDto(
    val contactKey: String?,
    val pictureUrl: String?,
    val firstName: String?,
    val lastName: String?,
    val displayName: String?,
    val viewUrl: String?
) : Parcelable {

    /**
     * The order of these writes is the parcel layout. createFromParcel reads by position, so
     * swapping two writes would quietly swap those fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactKey)
        dest.writeString(pictureUrl)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(displayName)
        dest.writeString(viewUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ContributorDto> {
        override fun createFromParcel(parcel: Parcel): ContributorDto {
            return ContributorDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ContributorDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable unmarshalling
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ContributorDto> = Creator()
    }
}
