/*
 * Holds one host record that can travel both through kotlinx serialization and through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads
 * them back in that same order, so any field added or moved must change in both places together.
 * The nullable exhibitorId is preceded by an int presence flag, and booleans travel as ints.
 * toString builds a lowercase text key from name forms, title and organization.
 */
package com.telrerix.eventsential.model.appts

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class OnDemandHost(
    val entryId: Long,
    val eventId: Long,
    val hostedAppointmentConfigurationId: String,
    val userId: String,
    val givenName: String,
    val familyName: String,
    val title: String?,
    val organization: String?,
    val photoUrl: String?,
    val location: String?,
    val exhibitorId: Long?,
    val logoUrl: String?,
    val isActive: Boolean,
    val isBookable: Boolean,
    val isBookedWithMe: Boolean,
    val registrantTags: String?,
    val exhibitorTags: String?,
) : Parcelable {

    override fun toString(): String {
        // Joins several name forms with "|" and lowercases the result. For example, givenName
        // "Ana", familyName "Ruiz", with null title and organization, gives "ana|ruiz|ana
        // ruiz|ruiz, ana|null|null", because null fields appear as the text "null".
        return "$givenName|$familyName|$givenName $familyName|$familyName, $givenName|$title|$organization".lowercase()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(entryId)
        dest.writeLong(eventId)
        dest.writeString(hostedAppointmentConfigurationId)
        dest.writeString(userId)
        dest.writeString(givenName)
        dest.writeString(familyName)
        dest.writeString(title)
        dest.writeString(organization)
        dest.writeString(photoUrl)
        dest.writeString(location)
        // Writes a 0 flag for null; otherwise it writes 1 followed by the long. The reader checks
        // this flag before deciding whether to read a long.
        if (exhibitorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(exhibitorId)
        }
        dest.writeString(logoUrl)
        // Each boolean is stored as 1 for true and 0 for false.
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isBookable) 1 else 0)
        dest.writeInt(if (isBookedWithMe) 1 else 0)
        dest.writeString(registrantTags)
        dest.writeString(exhibitorTags)
    }

    class Creator : Parcelable.Creator<OnDemandHost> {
        override fun createFromParcel(parcel: Parcel): OnDemandHost {
            val entryId = parcel.readLong()
            val eventId = parcel.readLong()
            val hostedAppointmentConfigurationId = parcel.readString()
            val userId = parcel.readString()
            val givenName = parcel.readString()
            val familyName = parcel.readString()
            val title = parcel.readString()
            val organization = parcel.readString()
            val photoUrl = parcel.readString()
            val location = parcel.readString()
            // Flag 0 means no long follows; any other flag value makes it read the long.
            val exhibitorId = when (parcel.readInt() == 0) {
                true -> null
                false -> parcel.readLong()
            }
            val logoUrl = parcel.readString()
            // Any nonzero int reads back as true.
            val isActive = parcel.readInt() != 0
            val isBookable = parcel.readInt() != 0
            val isBookedWithMe = parcel.readInt() != 0
            val registrantTags = parcel.readString()
            val exhibitorTags = parcel.readString()

            // The four non-null strings are asserted with !!, so a null read for any of them
            // throws a NullPointerException here.
            return OnDemandHost(
                entryId,
                eventId,
                hostedAppointmentConfigurationId!!,
                userId!!,
                givenName!!,
                familyName!!,
                title,
                organization,
                photoUrl,
                location,
                exhibitorId,
                logoUrl,
                isActive,
                isBookable,
                isBookedWithMe,
                registrantTags,
                exhibitorTags,
            )
        }

        override fun newArray(size: Int): Array<OnDemandHost?> {
            // Returns a null-filled array of the requested size.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnDemandHost> = Creator()
    }
}
