/*
 * Turns one page of a timeline response, read as a streaming JSON object, into a
 * TimelinePostSetDto that holds posts, their authors' profiles, paging metadata and removed post
 * ids. readJsonStream walks the root keys. It hands each element of "posts" to readPost and each
 * element of "posters" to readProfile, and readPost in turn calls readProfile for an embedded
 * poster and readComment for each comment. The posters list is shared: readJsonStream passes its
 * own list into readPost, so profiles from the top-level array and from inside posts collect in
 * one list, in the order their keys appear in the stream. At every level, keys match
 * case-insensitively, JSON nulls are dropped and unknown keys are skipped with a warning.
 */
package com.telrerix.eventsential.api.ef.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostDto
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostSetDto
import com.telrerix.eventsential.greendao.SocialProfile
import com.telrerix.eventsential.greendao.TimelineComment
import com.telrerix.eventsential.greendao.TimelineLike
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.io.IOException
import java.util.Date

/**
 * Has no fields, so one instance can be reused; each call works only on the reader and the lists
 * it is given.
 */
class TimelineParser {
    /**
     * Expects the reader to sit at the start of the root object and consumes it through its
     * closing brace. Posts and posters are set after the loop, so the DTO always gets both lists,
     * which are empty when their keys are absent. Removed post ids are set only when that key is
     * present.
     */
    @Throws(IOException::class)
    fun readJsonStream(reader: JsonReader): TimelinePostSetDto {
        val postSetDto = TimelinePostSetDto()
        val posts = ArrayList<TimelinePostDto>()
        // Also receives the poster profiles embedded in posts, with no de-duplication: a user
        // listed both in "posters" and inside a post appears twice.
        val posters = ArrayList<SocialProfile>()

        reader.beginObject()
        while (reader.hasNext()) {
            val key: String = reader.nextName()
            // A JSON null is consumed and its key ignored, leaving that DTO field at its default.
            // Without nextNull, the typed next* calls below would throw on a null token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (key.equals("posters", ignoreCase = true)) {
                reader.beginArray()
                while (reader.hasNext()) {
                    val poster: SocialProfile = readProfile(reader)
                    posters.add(poster)
                }
                reader.endArray()
            } else if (key.equals("posts", ignoreCase = true)) {
                reader.beginArray()
                while (reader.hasNext()) {
                    // Passing the shared list lets readPost append embedded posters, so the list
                    // ends up holding both sources.
                    val post: TimelinePostDto = readPost(reader, posters)
                    posts.add(post)
                }
                reader.endArray()
            } else if (key.equals("metadata", ignoreCase = true)) {
                reader.beginObject()
                while (reader.hasNext()) {
                    val subKey: String = reader.nextName()
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        continue
                    }

                    if (subKey.equals("eventID", ignoreCase = true)) {
                        // nextLong and nextInt also accept a quoted number. Any other token
                        // throws, and the IOException or state error ends the whole parse, not
                        // just this field.
                        postSetDto.setEventId(reader.nextLong())
                    } else if (subKey.equals("pageSize", ignoreCase = true)) {
                        postSetDto.setPageSize(reader.nextInt())
                    } else if (subKey.equals("cursor", ignoreCase = true)) {
                        postSetDto.setCursor(reader.nextLong())
                    } else if (subKey.equals("discontinuity", ignoreCase = true)) {
                        postSetDto.setDiscontinuity(reader.nextLong())
                    } else if (subKey.equals("nextPageURL", ignoreCase = true)) {
                        postSetDto.setNextPageUrl(reader.nextString())
                    } else {
                        Timber.w("Unrecognized key '%s' in metadata element; skipping", subKey)
                        reader.skipValue()
                    }
                }
                reader.endObject()
            } else if (key.equals("removedPostIDs", ignoreCase = true)) {
                // The HashSet collapses repeated ids; for example, ["a","a","b"] yields two
                // entries.
                val removedPostIds = HashSet<String>()
                reader.beginArray()
                while (reader.hasNext()) {
                    removedPostIds.add(reader.nextString())
                }
                reader.endArray()
                postSetDto.setRemovedPostIds(removedPostIds)
            } else {
                Timber.w(
                    "Unrecognized key '%s' in root element; skipping",
                    key
                )
                // skipValue consumes the whole value, including nested arrays and objects, which
                // keeps the reader aligned for the next key.
                reader.skipValue()
            }
        }
        reader.endObject()

        postSetDto.setPosts(posts)
        postSetDto.setPosters(posters)
        return postSetDto
    }

    /**
     * Reads one post object into a TimelinePost and collects its comments and likes. An embedded
     * poster profile is not stored on the post; it is appended to the caller's mutable posters
     * list, and only posterID links the post to a profile.
     */
    @Throws(IOException::class)
    fun readPost(reader: JsonReader, posters: ArrayList<SocialProfile>): TimelinePostDto {
        val post = TimelinePost()
        val comments = ArrayList<TimelineComment>()
        val likes = ArrayList<TimelineLike>()

        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("id", ignoreCase = true)) {
                post.setId(reader.nextString())
            } else if (name.equals("eventID", ignoreCase = true)) {
                post.setEventId(reader.nextLong())
            } else if (name.equals("poster", ignoreCase = true)) {
                val poster: SocialProfile = readProfile(reader)
                posters.add(poster)
            } else if (name.equals("posterID", ignoreCase = true)) {
                post.setUserId(reader.nextString())
            } else if (name.equals("content", ignoreCase = true)) {
                post.setContent(reader.nextString())
            } else if (name.equals("photoURL", ignoreCase = true)) {
                post.setPhotoUrl(reader.nextString())
            } else if (name.equals("eventItem", ignoreCase = true)) {
                // Flattens the nested eventItem object into three fields on the post; its unknown
                // sub-keys are skipped the same way.
                reader.beginObject()
                var subKey: String
                while (reader.hasNext()) {
                    subKey = reader.nextName()
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        continue
                    }

                    if (subKey.equals("id", ignoreCase = true)) {
                        post.eventItemId = java.lang.Long.valueOf(reader.nextLong())
                    } else if (subKey.equals("name", ignoreCase = true)) {
                        post.eventItemName = reader.nextString()
                    } else if (subKey.equals("type", ignoreCase = true)) {
                        post.eventItemType = reader.nextString()
                    } else {
                        Timber.w(
                            "Unrecognized key '%s' in timeline post (eventItem sub-object); skipping",
                            subKey
                        )
                        reader.skipValue()
                    }
                }
                reader.endObject()
            } else if (name.equals("timestamp", ignoreCase = true)) {
                post.timestamp = java.lang.Long.valueOf(reader.nextLong())
            } else if (name.equals("postedOn", ignoreCase = true)) {
                // The read sits inside the try, so any exception, whether from reading or from
                // date parsing, is logged and postedOn stays unset while the rest of the post
                // still parses.
                try {
                    val postedOn: String = reader.nextString()
                    post.postedOn = Tools.parseDateString(postedOn, null, Date())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse postedOn")
                }
            } else if (name.equals("latestContentOn", ignoreCase = true)) {
                try {
                    val latestContentOn: String = reader.nextString()
                    post.latestContentOn = Tools.parseDateString(latestContentOn, null, Date())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse latestContentOn")
                }
            } else if (name.equals("commentsCount", ignoreCase = true)) {
                // The count is stored as sent rather than taken from the comments array, so it can
                // differ from the number of comments actually parsed.
                post.commentsCount = reader.nextInt()
            } else if (name.equals("comments", ignoreCase = true)) {
                reader.beginArray()
                while (reader.hasNext()) {
                    val comment: TimelineComment = readComment(reader)
                    comments.add(comment)
                }
                reader.endArray()
            } else if (name.equals("likesCount", ignoreCase = true)) {
                post.likesCount = reader.nextInt()
            } else if (name.equals("likerIDs", ignoreCase = true)) {
                reader.beginArray()
                while (reader.hasNext()) {
                    val readerId: String = reader.nextString()
                    // One TimelineLike is made per liker id; its post id is filled in after the
                    // whole post object is read.
                    val like = TimelineLike(null, null, readerId)
                    likes.add(like)
                }
                reader.endArray()
            } else if (name.equals("likedByUser", ignoreCase = true)) {
                post.likedByUser = java.lang.Boolean.valueOf(reader.nextBoolean())
            } else if (name.equals("isRemoved", ignoreCase = true)) {
                post.isRemoved = java.lang.Boolean.valueOf(reader.nextBoolean())
            } else {
                Timber.w("Unrecognized key '%s' in timeline post; skipping", name)
                reader.skipValue()
            }
        }
        // The post id is attached to the likes only after the object is closed, because "likerIDs"
        // can come before "id" in the stream. If "id" never appears, each like gets whatever
        // post.id holds. Comments are not back-filled this way; they keep their own postID from
        // the JSON.
        reader.endObject()

        // Handle sub-objects...
        for (like in likes) like.setTimelinePostId(post.id)

        val postGroup = TimelinePostDto(post, comments, likes, 0)
        return postGroup
    }

    /**
     * Builds a profile whose type is always "Profile" and whose id copies the user id. If "userID"
     * is missing or null, the id stays unset.
     */
    @Throws(IOException::class)
    private fun readProfile(reader: JsonReader): SocialProfile {
        val profile = SocialProfile()
        profile.type = "Profile"
        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("userID", ignoreCase = true)) {
                profile.setUserId(reader.nextString())
                // The id mirrors the user id as soon as the user id is set, so a repeated userID
                // key overwrites both.
                profile.setId(profile.userId)
            } else if (name.equals("eventID", ignoreCase = true)) {
                profile.setEventId(reader.nextLong())
            } else if (name.equals("organizationID", ignoreCase = true)) {
                // The value is consumed but not stored.
                reader.skipValue()
            } else if (name.equals("givenName", ignoreCase = true)) {
                profile.setGivenName(reader.nextString())
            } else if (name.equals("familyName", ignoreCase = true)) {
                profile.setFamilyName(reader.nextString())
            } else if (name.equals("title", ignoreCase = true)) {
                profile.setTitle(reader.nextString())
            } else if (name.equals("organization", ignoreCase = true)) {
                // The JSON key "organization" is stored as the profile's company.
                profile.setCompany(reader.nextString())
            } else if (name.equals("pictureURL", ignoreCase = true)) {
                profile.setPictureUrl(reader.nextString())
            } else if (name.equals("messagingOption", ignoreCase = true)) {
                profile.setMessagingOption(reader.nextBoolean())
            } else if (name.equals("emailHash", ignoreCase = true)) {
                profile.setEmailHash(reader.nextString())
            } else {
                Timber.w("Unrecognized key '%s' in timeline embedded profile; skipping", name)
                reader.skipValue()
            }
        }
        reader.endObject()

        return profile
    }

    /**
     * Reads one comment object. "eventID" and "organizationID" are consumed and discarded, and the
     * post link comes only from the comment's own "postID".
     */
    @Throws(IOException::class)
    private fun readComment(reader: JsonReader): TimelineComment {
        val comment = TimelineComment()
        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("id", ignoreCase = true)) {
                comment.setId(reader.nextString())
            } else if (name.equals("postID", ignoreCase = true)) {
                comment.setTimelinePostId(reader.nextString())
            } else if (name.equals("eventID", ignoreCase = true)) {
                reader.skipValue()
            } else if (name.equals("organizationID", ignoreCase = true)) {
                reader.skipValue()
            } else if (name.equals("posterID", ignoreCase = true)) {
                comment.setUserId(reader.nextString())
            } else if (name.equals("content", ignoreCase = true)) {
                comment.setContent(reader.nextString())
            } else if (name.equals("postedOn", ignoreCase = true)) {
                try {
                    val postedOn: String = reader.nextString()
                    // As with posts, a failed read or parse is logged and leaves postedOn unset.
                    comment.postedOn = Tools.parseDateString(postedOn, null, Date())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse postedOn")
                }
            } else if (name.equals("isRemoved", ignoreCase = true)) {
                comment.setIsRemoved(reader.nextBoolean())
            } else {
                Timber.w("Unrecognized key '%s' in timeline comment; skipping", name)
                reader.skipValue()
            }
        }
        reader.endObject()

        return comment
    }
}
