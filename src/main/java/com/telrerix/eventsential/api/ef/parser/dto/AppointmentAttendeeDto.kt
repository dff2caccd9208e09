/*
 * Holds one attendee of an appointment, and can be decoded through kotlinx serialization and
 * flattened into an Android Parcel and back. A Parcel stores no field names, so writeToParcel and
 * Creator.createFromParcel must handle fields in the same order and with the same encoding.
 * CREATOR is the static entry point used to rebuild instances from a Parcel.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class AppointmentAttendeeDto(
    var id: Long,
    var appointmentId: Long,
    var userId: String?,
    var givenName: String,
    var familyName: String,
    var title: String?,
    var organization: String?,
    var photoUrl: String?,
    var note: String?,
    var isCanceled: Boolean?,
    var cancellationText: String?,
    var isHidden: Boolean?
) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(appointmentId)
        dest.writeString(userId)
        dest.writeString(givenName)
        dest.writeString(familyName)
        dest.writeString(title)
        dest.writeString(organization)
        dest.writeString(photoUrl)
        dest.writeString(note)
        // A nullable Boolean is written as a presence flag (0 for null) and then, only when
        // present, 1 or 0; for example false becomes 1,0 and null becomes just 0.
        if (isCanceled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isCanceled!!) 1 else 0)
        }
        dest.writeString(cancellationText)
        if (isHidden == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isHidden!!) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<AppointmentAttendeeDto> {
        override fun createFromParcel(parcel: Parcel): AppointmentAttendeeDto {
            return AppointmentAttendeeDto(
                id = parcel.readLong(),
                appointmentId = parcel.readLong(),
                userId = parcel.readString(),
                givenName = parcel.readString()!!,
                familyName = parcel.readString()!!,
                title = parcel.readString(),
                organization = parcel.readString(),
                photoUrl = parcel.readString(),
                note = parcel.readString(),
                isCanceled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                cancellationText = parcel.readString(),
                isHidden = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<AppointmentAttendeeDto?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AppointmentAttendeeDto> = Creator()
    }
}
