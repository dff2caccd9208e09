/*
 * Streams one community JSON object from an android.util.JsonReader into a CommunityDto. Each
 * property name is matched without regard to case, and its value is passed to a builder setter.
 * Nested values are read by helpers that share the same reader: statistics, topic tag groups with
 * their tags, and the creating contact through ContactConciseParser. Each helper consumes exactly
 * one value, so the outer loop stays aligned on the next property name. At every level, JSON nulls
 * and unknown keys are consumed without touching the builder, and timestamps that Instant.parse
 * rejects are logged instead of aborting the whole parse.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken

import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityStatisticsDto
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagDto
import com.telrerix.eventsential.api.hl.parser.dto.TopicTagGroupDto

import java.time.Instant

import timber.log.Timber

/**
 * Holds no fields of its own, so one instance can be reused; every method works only on the reader
 * passed in and advances it.
 */
class CommunityParser : HLApiParser<CommunityDto>
{
   override val description: String
      get() = "Higher Logic community"

   /**
    * Expects the reader to sit just before a JSON object and consumes the whole object, including
    * its closing brace. A key absent from the input leaves that builder field at whatever default
    * CommunityDto.Builder has. A value of the wrong type, such as a string where nextBoolean is
    * called, throws out of the reader and ends the parse; bad timestamps are the exception to
    * this.
    */
   override fun readJsonStream(reader: JsonReader): CommunityDto
   {
      val builder = CommunityDto.Builder()

      reader.beginObject()
      while (reader.hasNext())
      {
         // The name must be read before peek, because the null check below looks at the value that
         // belongs to this name.
         val name = reader.nextName()

         // A null value still has to be consumed, or the following nextName call would find a
         // value pending. No setter runs, so "CommunityName": null gives the same result as
         // leaving the key out.
         if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            continue
         }

         // Branches are tested top to bottom and the first match wins; "communitykey" and
         // "CommunityKey" reach the same branch because case is ignored.
         if (name.equals("CanUserJoin", ignoreCase = true))
         {
            builder.setCanUserJoin(reader.nextBoolean())
         }
         else if (name.equals("IsUserMember", ignoreCase = true))
         {
            builder.setIsUserMember(reader.nextBoolean())
         }
         else if (name.equals("AllowMemberCreatedEvents", ignoreCase = true))
         {
            builder.setAllowMemberCreatedEvents(reader.nextBoolean())
         }
         else if (name.equals("AllowTickets", ignoreCase = true))
         {
            builder.setAllowTickets(reader.nextBoolean())
         }
         else if (name.equals("ThreadTypes", ignoreCase = true))
         {
            // [string].
            val threadTypes = mutableListOf<String>()
            // Elements are kept in input order. An empty array still calls the setter, with an
            // empty list, which differs from a null or missing key where the setter is never
            // called.
            reader.beginArray()
            while (reader.hasNext()) {
               threadTypes.add(reader.nextString())
            }
            reader.endArray()
            builder.setThreadTypes(threadTypes)
         }
         else if (name.equals("CanMembersInviteOthers", ignoreCase = true))
         {
            builder.setCanMembersInviteOthers(reader.nextBoolean())
         }
         else if (name.equals("CommunityKey", ignoreCase = true))
         {
            builder.setCommunityKey(reader.nextString())
         }
         else if (name.equals("LegacyGroupKey", ignoreCase = true))
         {
            builder.setLegacyGroupKey(reader.nextString())
         }
         else if (name.equals("CommunityName", ignoreCase = true))
         {
            builder.setCommunityName(reader.nextString())
         }
         else if (name.equals("CommunitySize", ignoreCase = true))
         {
            // nextInt throws when the number cannot be represented exactly as an int, for example
            // 12.5, and that exception ends the whole parse.
            builder.setCommunitySize(reader.nextInt())
         }
         else if (name.equals("CommunityTypeKey", ignoreCase = true))
         {
            builder.setCommunityTypeKey(reader.nextString())
         }
         else if (name.equals("CommunityType", ignoreCase = true))
         {
            builder.setCommunityType(reader.nextString())
         }
         else if (name.equals("CommunityTypeName", ignoreCase = true))
         {
            builder.setCommunityTypeName(reader.nextString())
         }
         else if (name.equals("CreatedByContactKey", ignoreCase = true))
         {
            builder.setCreatedByContactKey(reader.nextString())
         }
         else if (name.equals("CreatedOn", ignoreCase = true))
         {
            // nextString consumes the value before Instant.parse runs, so a rejected string leaves
            // the reader past the value. The loop goes on, and only CreatedOn stays unset.
            // Instant.parse wants an ISO-8601 instant with a zone designator, such as a value
            // ending in Z.
            try {
               val createdOn = Instant.parse(reader.nextString())
               builder.setCreatedOn(createdOn)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse CreatedOn")
            }
         }
         else if (name.equals("Description", ignoreCase = true))
         {
            // The plain-text and HTML descriptions arrive under two separate keys, "Description"
            // and "Html", and go to two distinct setters.
            builder.setDescriptionPlainText(reader.nextString())
         }
         else if (name.equals("Html", ignoreCase = true))
         {
            builder.setDescriptionHtml(reader.nextString())
         }
         else if (name.equals("IsTopicCommunity", ignoreCase = true))
         {
            builder.setIsTopicCommunity(reader.nextBoolean())
         }
         else if (name.equals("IsSubscribedToDiscussion", ignoreCase = true))
         {
            builder.setIsSubscribedToDiscussion(reader.nextBoolean())
         }
         else if (name.equals("IsOnCommunitySync", ignoreCase = true))
         {
            builder.setIsOnCommunitySync(reader.nextBoolean())
         }
         else if (name.equals("JoinPermissionKey", ignoreCase = true))
         {
            builder.setJoinPermissionKey(reader.nextString())
         }
         else if (name.equals("LibraryKey", ignoreCase = true))
         {
            builder.setLibraryKey(reader.nextString())
         }
         else if (name.equals("LibraryName", ignoreCase = true))
         {
            builder.setLibraryName(reader.nextString())
         }
         else if (name.equals("LinkToCommunity", ignoreCase = true))
         {
            builder.setLinkToCommunity(reader.nextString())
         }
         else if (name.equals("LinkToCommunityCalendar", ignoreCase = true))
         {
            builder.setLinkToCommunityCalendar(reader.nextString())
         }
         else if (name.equals("LinkToDiscussion", ignoreCase = true))
         {
            builder.setLinkToDiscussion(reader.nextString())
         }
         else if (name.equals("LinkToLibrary", ignoreCase = true))
         {
            builder.setLinkToLibrary(reader.nextString())
         }
         else if (name.equals("LinkToWebsite", ignoreCase = true))
         {
            builder.setLinkToWebsite(reader.nextString())
         }
         else if (name.equals("DiscussionKey", ignoreCase = true))
         {
            builder.setDiscussionKey(reader.nextString())
         }
         else if (name.equals("DiscussionName", ignoreCase = true))
         {
            builder.setDiscussionName(reader.nextString())
         }
         else if (name.equals("MicrositeGroupKey", ignoreCase = true))
         {
            builder.setMicrositeGroupKey(reader.nextString())
         }
         else if (name.equals("SiteName", ignoreCase = true))
         {
            builder.setSiteName(reader.nextString())
         }
         else if (name.equals("ViewPermissionKey", ignoreCase = true))
         {
            builder.setViewPermissionKey(reader.nextString())
         }
         else if (name.equals("Statistics", ignoreCase = true))
         {
            // readStatistics consumes the entire nested object, so control comes back here with
            // the next property name waiting.
            builder.setStatistics(readStatistics(reader))
         }
         else if (name.equals("CreatedByContact", ignoreCase = true))
         {
            // A new ContactConciseParser reads the nested contact from this same reader and must
            // consume exactly that one value for the loop's next nextName to line up.
            builder.setCreatedByContact(ContactConciseParser().readJsonStream((reader)))
         }
         else if (name.equals("IntegrationKey", ignoreCase = true))
         {
            builder.setIntegrationKey(reader.nextString())
         }
         else if (name.equals("IntegrationTypeKey", ignoreCase = true))
         {
            builder.setIntegrationTypeKey(reader.nextString())
         }
         else if (name.equals("ParentCommunityKey", ignoreCase = true))
         {
            builder.setParentCommunityKey(reader.nextString())
         }
         else if (name.equals("TopicTagGroups", ignoreCase = true))
         {
            // The helper returns a list built from the array; a null array never reaches it
            // because of the null check above.
            builder.setTopicTagGroups(readTopicTagGroups(reader))
         }
         else if (name.equals("CanPostQuestions", ignoreCase = true))
         {
            builder.setCanPostQuestions(reader.nextBoolean())
         }
         else if (name.equals("CanPostAnonymously", ignoreCase = true))
         {
            builder.setCanPostAnonymously(reader.nextBoolean())
         }
         else if (name.equals("CanReplyAnonymously", ignoreCase = true))
         {
            builder.setCanReplyAnonymously(reader.nextBoolean())
         }
         else
         {
            // skipValue discards the whole value, nested arrays and objects included, so an
            // unknown key of any shape leaves the loop aligned.
            Timber.w("Unrecognized key '$name' in community item; skipping")
            reader.skipValue()
         }
      }
      // Reached only after hasNext reports no more properties, so this consumes the closing brace
      // of the community object.
      reader.endObject()

      return builder.build()
   }

   /**
    * Uses the same loop shape as readJsonStream: counts are read as ints, and each of the eight
    * timestamp keys is parsed on its own. A bad date logs an error and leaves only that field
    * unset, while nulls and unknown keys leave their fields at the builder's defaults.
    */
   private fun readStatistics(reader: JsonReader): CommunityStatisticsDto
   {
      val builder = CommunityStatisticsDto.Builder()

      reader.beginObject()
      while (reader.hasNext())
      {
         val name = reader.nextName()

         if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            continue
         }

         if (name.equals("BlogCount", ignoreCase = true))
         {
            // nextInt behaves as in the community loop: a value that is not an exact int throws
            // and aborts the whole parse, not just this field.
            builder.setBlogCount(reader.nextInt())
         }
         else if (name.equals("DocumentCount", ignoreCase = true))
         {
            builder.setDocumentCount(reader.nextInt())
         }
         else if (name.equals("MemberCount", ignoreCase = true))
         {
            builder.setMemberCount(reader.nextInt())
         }
         else if (name.equals("DiscussionPostCount", ignoreCase = true))
         {
            builder.setDiscussionPostCount(reader.nextInt())
         }
         else if (name.equals("CurrentYearAnnouncementCount", ignoreCase = true))
         {
            builder.setCurrentYearAnnouncementCount(reader.nextInt())
         }
         else if (name.equals("CurrentYearEventCount", ignoreCase = true))
         {
            builder.setCurrentYearEventCount(reader.nextInt())
         }
         else if (name.equals("LastDocumentUpdatedDate", ignoreCase = true))
         {
            // As with CreatedOn, the string is consumed before parsing, so a malformed date costs
            // only this one field and the loop continues.
            try {
               val lastDocumentUpdatedDate = Instant.parse(reader.nextString())
               builder.setLastDocumentUpdatedDate(lastDocumentUpdatedDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastDocumentUpdatedDate")
            }
         }
         else if (name.equals("LastMemberJoinedDate", ignoreCase = true))
         {
            try {
               val lastMemberJoinedDate = Instant.parse(reader.nextString())
               builder.setLastMemberJoinedDate(lastMemberJoinedDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastMemberJoinedDate")
            }
         }
         else if (name.equals("LastPostingDate", ignoreCase = true))
         {
            try {
               val lastPostingDate = Instant.parse(reader.nextString())
               builder.setLastPostingDate(lastPostingDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastPostingDate")
            }
         }
         else if (name.equals("LastBlogPublishedDate", ignoreCase = true))
         {
            try {
               val lastBlogPublishedDate = Instant.parse(reader.nextString())
               builder.setLastBlogPublishedDate(lastBlogPublishedDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastBlogPublishedDate")
            }
         }
         else if (name.equals("LastAnnouncementUpdatedOnDate", ignoreCase = true))
         {
            try {
               val lastAnnouncementUpdatedOnDate = Instant.parse(reader.nextString())
               builder.setLastAnnouncementUpdatedOnDate(lastAnnouncementUpdatedOnDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastAnnouncementUpdatedOnDate")
            }
         }
         else if (name.equals("LastEventUpdatedOnDate", ignoreCase = true))
         {
            try {
               val lastEventUpdatedOnDate = Instant.parse(reader.nextString())
               builder.setLastEventUpdatedOnDate(lastEventUpdatedOnDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse LastEventUpdatedOnDate")
            }
         }
         else if (name.equals("MaxActivityDate", ignoreCase = true))
         {
            // The activity range is carried as two separate timestamps; nothing here checks that
            // MinActivityDate is not after MaxActivityDate.
            try {
               val maxActivityDate = Instant.parse(reader.nextString())
               builder.setMaxActivityDate(maxActivityDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse MaxActivityDate")
            }
         }
         else if (name.equals("MinActivityDate", ignoreCase = true))
         {
            try {
               val minActivityDate = Instant.parse(reader.nextString())
               builder.setMinActivityDate(minActivityDate)
            } catch (e: Exception) {
               Timber.e(e, "Error attempting to parse MinActivityDate")
            }
         }
         else
         {
            // Logs at warning level and then skips the value, so a new statistics key from the
            // server never stops parsing.
            Timber.w("Unrecognized key '$name' in community statistics item; skipping")
            reader.skipValue()
         }
      }
      reader.endObject()

      return builder.build()
   }

   /**
    * Returns the groups in input order; an empty array gives an empty list.
    */
   private fun readTopicTagGroups(reader: JsonReader): List<TopicTagGroupDto>
   {
      // This is an array of topic tag group objects.
      val groups = mutableListOf<TopicTagGroupDto>()
      reader.beginArray()
      while (reader.hasNext()) {
         groups.add(readTopicTagGroup(reader))
      }
      reader.endArray()
      return groups
   }

   /**
    * A missing or null "Name" leaves name null, and a missing "Tags" leaves tags empty. For
    * example, {"Name":"Topics","Tags":[{"Name":"A","TagKey":"k1"}]} yields
    * TopicTagGroupDto(name="Topics", tags=[TopicTagDto("A","k1")]).
    */
   private fun readTopicTagGroup(reader: JsonReader): TopicTagGroupDto
   {
      // This is a single topic tag group object.
      var name: String? = null
      val tags = mutableListOf<TopicTagDto>()

      reader.beginObject()
      while (reader.hasNext()) {
         val itemName = reader.nextName()

         if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            continue
         }

         if (itemName.equals("Name", ignoreCase = true))
         {
            name = reader.nextString()
         }
         else if (itemName.equals("Tags", ignoreCase = true))
         {
            // addAll appends to the list, so a group object that repeats the "Tags" key ends up
            // with the tags from both arrays.
            tags.addAll(readTopicTags(reader))
         }
         else
         {
            Timber.w("Unrecognized key '$itemName' in topic tag group; skipping")
            reader.skipValue()
         }
      }
      reader.endObject()

      return TopicTagGroupDto(
         name = name,
         tags = tags,
      )
   }

   /**
    * Tag objects are read inline rather than through a separate helper. The null check applies
    * only to property values, so a bare null element inside the array reaches beginObject, which
    * throws.
    */
   private fun readTopicTags(reader: JsonReader): List<TopicTagDto>
   {
      // This is an array of topic tag objects.
      val tags = mutableListOf<TopicTagDto>()
      reader.beginArray()
      while (reader.hasNext()) {
         // These are reset for each array element, so one tag's name or key never carries over to
         // the next tag.
         var name: String? = null
         var tagKey: String? = null

         reader.beginObject()
         while (reader.hasNext()) {
            val itemName = reader.nextName()

            if (reader.peek() == JsonToken.NULL) {
               reader.nextNull()
               continue
            }

            if (itemName.equals("Name", ignoreCase = true))
            {
               name = reader.nextString()
            }
            else if (itemName.equals("TagKey", ignoreCase = true))
            {
               tagKey = reader.nextString()
            }
            else
            {
               Timber.w("Unrecognized key '$itemName' in topic tag; skipping")
               reader.skipValue()
            }
         }
         reader.endObject()

         // Arguments are positional, name then tagKey. A tag object with neither key still adds an
         // entry, with both fields null.
         tags.add(TopicTagDto(name, tagKey))
      }
      // Consumes the closing bracket, leaving the reader at the group object's next property for
      // readTopicTagGroup.
      reader.endArray()

      return tags
   }
}
