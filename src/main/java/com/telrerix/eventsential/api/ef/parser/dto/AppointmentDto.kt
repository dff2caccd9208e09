/*
 * AppointmentDto carries one appointment, with its host details and attendee list, and can be
 * filled by kotlinx.serialization or moved between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel form a pair that must handle fields in exactly the
 * same order, since a Parcel has no field names. Nullable booleans and the nullable long are
 * written as a presence flag and then the value. Attendees go last, as a count followed by each
 * attendee's own parcel form.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import android.os.Parcel
import android.os.Parcelable
import com.telrerix.eventsential.util.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * startTime and endTime are converted through DateSerializer; when attendees is absent from the
 * input, it falls back to an empty list.
 */
@Serializable
class AppointmentDto(var apiId:Long,
                     var appointmentType: String,
                     var eventId: Long,
                     var name: String?,
                     @Serializable(with = DateSerializer::class)
                     var startTime: Date?,
                     @Serializable(with = DateSerializer::class)
                     var endTime: Date?,
                     var location: String?,
                     var aboutContent: String?,
                     var isActive: Boolean?,
                     var isReadOnly: Boolean?,
                     var clientIdentifier: String?,

                     var hostedAppointmentConfigurationId: String?,
                     var hostUserId: String?,
                     var hostGivenName: String?,
                     var hostFamilyName: String?,
                     var hostTitle: String?,
                     var hostOrganization: String?,
                     var hostPhotoUrl: String?,
                     var hostLogoUrl: String?,
                     var hostExhibitorId: Long?,
                     var isCanceled: Boolean?,
                     var cancellationText: String?,
                     var isHidden: Boolean?,
                     var attendees: List<AppointmentAttendeeDto> = emptyList()): Parcelable{

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0
    /**
     * The order of writes here must match the argument order in createFromParcel; inserting or
     * moving one write without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.apiId)
        dest.writeString(this.appointmentType)
        dest.writeLong(this.eventId)
        dest.writeString(this.name)
        // Dates go through writeSerializable, so a null date is stored as null and comes back as
        // null through the Date? cast.
        dest.writeSerializable(this.startTime)
        dest.writeSerializable(this.endTime)
        dest.writeString(this.location)
        dest.writeString(this.aboutContent)
        // Nullable values are preceded by a 0/1 flag telling whether a value follows
        if(this.isActive==null) {
            dest.writeInt(0);
        }else {
            dest.writeInt(1);
            // For example, true writes 1 then 1, false writes 1 then 0, and null writes only the
            // single 0 above.
            dest.writeInt(if (this.isActive!!) 1 else 0)
        }
        if(this.isReadOnly==null) {
            dest.writeInt(0);
        }else {
            dest.writeInt(1);
            dest.writeInt(if (this.isReadOnly!!) 1 else 0)
        }
        dest.writeString(this.clientIdentifier)
        dest.writeString(this.hostedAppointmentConfigurationId)
        dest.writeString(this.hostUserId)
        dest.writeString(this.hostGivenName)
        dest.writeString(this.hostFamilyName)
        dest.writeString(this.hostTitle)
        dest.writeString(this.hostOrganization)
        dest.writeString(this.hostPhotoUrl)
        dest.writeString(this.hostLogoUrl)
        if(this.hostExhibitorId==null) {
            dest.writeInt(0);
        }else {
            dest.writeInt(1);
            // The long is only written after a flag of 1, so a null id takes one int and a present
            // id takes an int plus a long.
            dest.writeLong(this.hostExhibitorId!!)
        }
        if(this.isCanceled==null) {
            dest.writeInt(0);
        }else {
            dest.writeInt(1);
            dest.writeInt(if (this.isCanceled!!) 1 else 0)
        }
        dest.writeString(this.cancellationText)
        if(this.isHidden==null) {
            dest.writeInt(0);
        }else {
            dest.writeInt(1);
            dest.writeInt(if (this.isHidden!!) 1 else 0)
        }

        // The count comes first so the reader knows how many attendee records to consume before
        // the parcel ends.
        dest.writeInt(this.attendees.size)
        this.attendees.forEach{m->
            m.writeToParcel(dest, flags)}
    }

    class Creator : Parcelable.Creator<AppointmentDto> {
        /**
         * A 0 flag means the second int is never read, which matches the writer emitting only one
         * int for null.
         */
        override fun createFromParcel(parcel: Parcel) = AppointmentDto(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),

                if(parcel.readInt()==0) null else parcel.readInt() != 0,
                if(parcel.readInt()==0) null else parcel.readInt() != 0,

                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()==0) null else parcel.readLong(),
                if(parcel.readInt()==0) null else parcel.readInt() != 0,
                parcel.readString(),
                if(parcel.readInt()==0) null else parcel.readInt() != 0,
                run {
                    // Three attendees are read back as a count of 3 followed by three calls to the
                    // attendee creator.
                    val listSize = parcel.readInt()
                    val list = ArrayList<AppointmentAttendeeDto>(listSize)
                    var i = 0
                    while (i != listSize) {
                        // Each attendee reads its fields from the current parcel position, so its
                        // own write and read order must also agree.
                        list.add(AppointmentAttendeeDto.CREATOR.createFromParcel(parcel))
                        ++i
                    }
                    list
                },
        )
        override fun newArray(size: Int) = arrayOfNulls<AppointmentDto?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppointmentDto> = Creator()
    }
}
