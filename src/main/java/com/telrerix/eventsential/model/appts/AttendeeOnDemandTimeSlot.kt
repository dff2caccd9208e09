/*
 * Holds one on-demand time slot for an event and passes it between Android components as a Parcel;
 * kotlinx.serialization can also handle it, with DateSerializer for the dates. writeToParcel
 * writes the fields in a fixed order and Creator.createFromParcel reads them back in that same
 * order, so any change must be made to both sides.
 */
package com.telrerix.eventsential.model.appts

import android.os.Parcel
import android.os.Parcelable
import com.telrerix.eventsential.util.DateSerializer
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class AttendeeOnDemandTimeSlot(
    val eventId: Long,
    val configurationId: String,
    @Serializable(with = DateSerializer::class) val startTime: Date,
    @Serializable(with = DateSerializer::class) val endTime: Date,
    val durationMinutes: Int,
    val isAvailable: Boolean,
    val appointmentId: Long?,
    val unavailableTimeSlotId: Long?,
    val hostInfo: List<OnDemandHost>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(eventId)
            writeString(configurationId)
            writeSerializable(startTime)
            writeSerializable(endTime)
            writeInt(durationMinutes)
            // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (isAvailable) 1 else 0)

            // Nullable values are written as a presence flag followed by the value
            if (appointmentId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(appointmentId)
            }

            if (unavailableTimeSlotId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(unavailableTimeSlotId)
            }

            // The count is written first so the reader knows how many hosts follow, for example 2
            // followed by both hosts' fields.
            writeInt(hostInfo.size)
            for (host in hostInfo) {
                host.writeToParcel(this, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<AttendeeOnDemandTimeSlot> {
        override fun createFromParcel(parcel: Parcel): AttendeeOnDemandTimeSlot {
            return parcel.run {
                // readString()!! throws if the configuration id was written as null.
                AttendeeOnDemandTimeSlot(
                    readLong(),
                    readString()!!,
                    readSerializable() as Date,
                    readSerializable() as Date,
                    readInt(),
                    readInt() != 0,
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else readLong(),
                    (List(readInt()) {
                        // List(n) calls this n times in order, so hosts come back in their written
                        // order.
                        OnDemandHost.CREATOR.createFromParcel(parcel)
                    })
                )
            }
        }

        override fun newArray(size: Int): Array<AttendeeOnDemandTimeSlot?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttendeeOnDemandTimeSlot> = Creator()
    }
}
