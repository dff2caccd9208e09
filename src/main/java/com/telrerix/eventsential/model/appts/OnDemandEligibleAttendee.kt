/*
 * Holds one attendee's registration and profile data and moves it between Android components by
 * parcelling. writeToParcel and the nested Creator must walk the twelve fields in the same order,
 * and the CREATOR field hands that Creator to the platform.
 */
package com.telrerix.eventsential.model.appts

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

class OnDemandEligibleAttendee(
        val entryId: Long,
        val eventId: Long,
        val hostedAppointmentConfigurationId: String,
        val registrantId: Long,
        val userId: String?,
        val givenName: String,
        val familyName: String,
        val title: String?,
        val organization: String?,
        val photoUrl: String?,
        val isActive: Boolean,
        val tags: String?) : Parcelable {

    // Lowercased, "|"-separated name variants, title and organization.
    override fun toString(): String {
        // Concatenation turns a null title or organization into the text "null"; for Ann Lee with
        // neither set, the result is "ann|lee|ann lee|lee, ann|null|null".
        return (givenName + "|" + familyName + "|" + givenName + " " + familyName + "|" + familyName + ", " + givenName + "|" + title + "|" + organization).lowercase(Locale.ROOT)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(entryId)
        dest.writeLong(eventId)
        dest.writeString(hostedAppointmentConfigurationId)
        dest.writeLong(registrantId)
        dest.writeString(userId)
        dest.writeString(givenName)
        dest.writeString(familyName)
        dest.writeString(title)
        dest.writeString(organization)
        dest.writeString(photoUrl)
        // Parcel stores the flag as an int, and createFromParcel turns any non-zero value back
        // into true.
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeString(tags)
    }

    class Creator : Parcelable.Creator<OnDemandEligibleAttendee> {
        override fun createFromParcel(parcel: Parcel): OnDemandEligibleAttendee {
            return OnDemandEligibleAttendee(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnDemandEligibleAttendee?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnDemandEligibleAttendee> = Creator()
    }
}
