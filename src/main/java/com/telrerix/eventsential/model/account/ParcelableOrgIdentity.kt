/*
 * Holds one organisation identity profile as flat fields and carries it through an Android Parcel.
 * fromOrgIdentityProfileDto copies the DTO's nested profile into these fields. writeToParcel and
 * CREATOR.createFromParcel exchange the same sequence: sourceId as a long, then thirteen strings
 * in declaration order. Both sides must change together, because a Parcel has no field names and
 * relies on position only.
 */
package com.telrerix.eventsential.model.account

import android.os.Parcel
import android.os.Parcelable

import com.telrerix.eventsential.api.ef.parser.dto.OrganizationIdentityProfileDto

class ParcelableOrgIdentity(
    val sourceId: Long,
    val editProfileUrl: String?,
    val externalKey: String?,
    val givenName: String?,
    val familyName: String?,
    val fullName: String?,
    val title: String?,
    val company: String?,
    val bio: String?,
    val emailAddress: String?,
    val phoneNumber: String?,
    val websiteUrl: String?,
    val photoUrl: String?,
    val memberType: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableOrgIdentity> = object : Parcelable.Creator<ParcelableOrgIdentity> {
            override fun createFromParcel(parcel: Parcel): ParcelableOrgIdentity {
                // Reads follow the exact order of writeToParcel. Swapping two reads would silently
                // place, for example, the given name into the family name field.
                return ParcelableOrgIdentity(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }
            
            // Returns an empty array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<ParcelableOrgIdentity?> {
                return arrayOfNulls(size)
            }
        }
        fun fromOrgIdentityProfileDto(dto: OrganizationIdentityProfileDto): ParcelableOrgIdentity {
            // A null sourceId becomes 0. A null profile leaves all thirteen profile-derived fields
            // null, but editProfileUrl is still taken from the DTO itself.
            return ParcelableOrgIdentity(
                dto.sourceId?.toLong() ?: 0,
                dto.editProfileUrl,
                dto.profile?.externalKey,
                dto.profile?.givenName,
                dto.profile?.familyName,
                dto.profile?.fullName,
                dto.profile?.title,
                dto.profile?.company,
                dto.profile?.bio,
                dto.profile?.emailAddress,
                dto.profile?.phoneNumber,
                dto.profile?.websiteUrl,
                dto.profile?.photoUrl,
                dto.profile?.memberType
            )
        }
    }
    
    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    
    /**
     * Each write must match the position of its read in createFromParcel. Null strings are written
     * as such and read back as null. flags is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(sourceId)
        dest.writeString(editProfileUrl)
        dest.writeString(externalKey)
        dest.writeString(givenName)
        dest.writeString(familyName)
        dest.writeString(fullName)
        dest.writeString(title)
        dest.writeString(company)
        dest.writeString(bio)
        dest.writeString(emailAddress)
        dest.writeString(phoneNumber)
        dest.writeString(websiteUrl)
        dest.writeString(photoUrl)
        dest.writeString(memberType)
    }
}
