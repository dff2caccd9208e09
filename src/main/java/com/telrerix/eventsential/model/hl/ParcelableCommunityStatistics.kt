/*
 * Moves a community's statistics through an Android Parcel, with fromDto building an instance from
 * the API's CommunityStatisticsDto. writeToParcel writes the six nullable counts first, each as a
 * presence flag followed by the value when present, and then the eight Instant dates through Java
 * serialization. Creator.createFromParcel reads the same sequence back, so the write and read
 * order must match field by field. Adding, removing or reordering a field on one side without the
 * other shifts every later read.
 */
package com.telrerix.eventsential.model.hl

import android.os.Parcel
import android.os.Parcelable

import com.telrerix.eventsential.api.hl.parser.dto.CommunityStatisticsDto

import java.time.Instant

/**
 * Only blogCount lacks a default, so every caller must pass it, even as null.
 */
class ParcelableCommunityStatistics(
    val blogCount: Int?,
    val documentCount: Int? = null,
    val memberCount: Int? = null,
    val discussionPostCount: Int? = null,
    val currentYearAnnouncementCount: Int? = null,
    val currentYearEventCount: Int? = null,
    val lastDocumentUpdatedDate: Instant? = null,
    val lastMemberJoinedDate: Instant? = null,
    val lastPostingDate: Instant? = null,
    val lastBlogPublishedDate: Instant? = null,
    val lastAnnouncementUpdatedOnDate: Instant? = null,
    val lastEventUpdatedOnDate: Instant? = null,
    val maxActivityDate: Instant? = null,
    val minActivityDate: Instant? = null
) : Parcelable {

    companion object {
        /**
         * Copies each DTO field unchanged, so nulls from the DTO stay null here.
         */
        fun fromDto(dto: CommunityStatisticsDto) =
            ParcelableCommunityStatistics(
                blogCount = dto.blogCount,
                documentCount = dto.documentCount,
                memberCount = dto.memberCount,
                discussionPostCount = dto.discussionPostCount,
                currentYearAnnouncementCount = dto.currentYearAnnouncementCount,
                currentYearEventCount = dto.currentYearEventCount,
                lastDocumentUpdatedDate = dto.lastDocumentUpdatedDate,
                lastMemberJoinedDate = dto.lastMemberJoinedDate,
                lastPostingDate = dto.lastPostingDate,
                lastBlogPublishedDate = dto.lastBlogPublishedDate,
                lastAnnouncementUpdatedOnDate = dto.lastAnnouncementUpdatedOnDate,
                lastEventUpdatedOnDate = dto.lastEventUpdatedOnDate,
                maxActivityDate = dto.maxActivityDate,
                minActivityDate = dto.minActivityDate
            )

        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableCommunityStatistics> = Creator()
    }

    class Creator: Parcelable.Creator<ParcelableCommunityStatistics> {
        // Each nullable count is preceded by a presence flag (0 = null).
        override fun createFromParcel(parcel: Parcel) = ParcelableCommunityStatistics(
            blogCount = parcel.readInt().let {
                // Example: a blogCount of 5 is written as 1 then 5 and read back as flag 1, then
                // value 5. A null is written as a lone 0, so no second int is read.
                if (it == 0) null else parcel.readInt()
            },
            documentCount = parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            memberCount = parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            discussionPostCount = parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            currentYearAnnouncementCount = parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            currentYearEventCount = parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            lastDocumentUpdatedDate = parcel.readSerializable() as Instant?,
            lastMemberJoinedDate = parcel.readSerializable() as Instant?,
            lastPostingDate = parcel.readSerializable() as Instant?,
            lastBlogPublishedDate = parcel.readSerializable() as Instant?,
            lastAnnouncementUpdatedOnDate = parcel.readSerializable() as Instant?,
            lastEventUpdatedOnDate = parcel.readSerializable() as Instant?,
            maxActivityDate = parcel.readSerializable() as Instant?,
            minActivityDate = parcel.readSerializable() as Instant?
        )

        /**
         * Returns an array of nulls that the framework fills when unparcelling arrays.
         */
        override fun newArray(size: Int) = arrayOfNulls<ParcelableCommunityStatistics>(size)
    }

    /**
     * Zero, since no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // also returns the non-null receiver, so the elvis branch runs only when the count is
        // null, and exactly one flag is written either way.
        blogCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        documentCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        memberCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        discussionPostCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        currentYearAnnouncementCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        currentYearEventCount?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }

        // Nullable dates need no flag because writeSerializable records null itself and
        // readSerializable returns it as null.
        dest.writeSerializable(lastDocumentUpdatedDate)
        dest.writeSerializable(lastMemberJoinedDate)
        dest.writeSerializable(lastPostingDate)
        dest.writeSerializable(lastBlogPublishedDate)
        dest.writeSerializable(lastAnnouncementUpdatedOnDate)
        dest.writeSerializable(lastEventUpdatedOnDate)
        // maxActivityDate precedes minActivityDate here and in createFromParcel, so swapping the
        // order on one side would exchange the two values.
        dest.writeSerializable(maxActivityDate)
        dest.writeSerializable(minActivityDate)
    }
}
