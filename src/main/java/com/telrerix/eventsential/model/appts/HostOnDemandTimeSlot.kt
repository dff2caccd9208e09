/*
 * Carries a host-on-demand slot's timing, availability and optional booking between Android
 * components, and also into kotlinx.serialization through the annotated constructor. writeToParcel
 * and CREATOR.createFromParcel are a matched pair that write and read the fields in one fixed
 * order. Any field that is added, removed or moved must change both sides together. Each nullable
 * field is preceded by an int presence flag. The nested appointment is handled by AppointmentDto's
 * own parcel methods.
 */
package com.telrerix.eventsential.model.appts

import android.os.Parcel
import android.os.Parcelable
import com.telrerix.eventsential.api.ef.parser.dto.AppointmentDto
import com.telrerix.eventsential.util.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * A bookable time slot of a host-on-demand configuration, with its availability
 * and the appointment that occupies it, if any.
 */
@Serializable
data class HostOnDemandTimeSlot(
    var eventId: Long,
    var configurationId: String,

    // kotlinx.serialization uses DateSerializer because java.util.Date is not natively supported.
    @Serializable(with = DateSerializer::class)
    var startTime: Date,
    @Serializable(with = DateSerializer::class)
    var endTime: Date,

    var durationMinutes: Int,

    var isAvailable: Boolean,

    // The appointmentId that occupies this slot (if booked)
    var appointmentId: Long?,

    // The booked appointment, if present.
    var appointment: AppointmentDto?,

    var unavailableTimeSlotId: Long?
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(eventId)
        dest.writeString(configurationId)
        dest.writeSerializable(startTime)
        dest.writeSerializable(endTime)
        dest.writeInt(durationMinutes)
        // Parcel has no direct boolean write here, so the flag is stored as an int, 1 for true and
        // 0 for false; the reader treats any nonzero value as true.
        dest.writeInt(if (isAvailable) 1 else 0)
        
        // Presence-flag pattern: writes 1 and then the value, or only 0. For example, a null
        // appointmentId writes just one int 0, and the reader then skips its readLong.
        if (appointmentId != null) {
            dest.writeInt(1)
            dest.writeLong(appointmentId!!)
        } else {
            dest.writeInt(0)
        }
        
        if (appointment != null) {
            dest.writeInt(1)
            // Writes the appointment's fields inline in the same parcel, so AppointmentDto.CREATOR
            // must read exactly what this writes before the next flag is read.
            appointment!!.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        
        if (unavailableTimeSlotId != null) {
            dest.writeInt(1)
            dest.writeLong(unavailableTimeSlotId!!)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HostOnDemandTimeSlot> = object : Parcelable.Creator<HostOnDemandTimeSlot> {
            override fun createFromParcel(parcel: Parcel): HostOnDemandTimeSlot {
                val eventId = parcel.readLong()
                val configurationId = parcel.readString()!!
                // Dates come back through Java serialization, so this cast depends on
                // writeSerializable having stored a Date at this position.
                val startTime = parcel.readSerializable() as Date
                val endTime = parcel.readSerializable() as Date
                val durationMinutes = parcel.readInt()
                val isAvailable = parcel.readInt() != 0
                
                var appointmentId: Long? = null
                if (parcel.readInt() != 0) {
                    appointmentId = parcel.readLong()
                }
                
                var appointment: AppointmentDto? = null
                if (parcel.readInt() != 0) {
                    appointment = AppointmentDto.CREATOR.createFromParcel(parcel)
                }
                
                var unavailableTimeSlotId: Long? = null
                if (parcel.readInt() != 0) {
                    unavailableTimeSlotId = parcel.readLong()
                }
                
                return HostOnDemandTimeSlot(
                    eventId,
                    configurationId,
                    startTime,
                    endTime,
                    durationMinutes,
                    isAvailable,
                    appointmentId,
                    appointment,
                    unavailableTimeSlotId
                )
            }

            // Returns an array filled with nulls for the framework to fill.
            override fun newArray(size: Int): Array<HostOnDemandTimeSlot?> = arrayOfNulls(size)
        }
    }
}
