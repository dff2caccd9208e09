/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls: the channel keeps the tag groups the app sets, which
 * Airship's service would use to target pushes.
 */
package com.urbanairship.channel

class AirshipChannel {
    private val tagGroups = HashMap<String, Set<String>>()

    fun editTagGroups(): TagGroupsEditor = TagGroupsEditor(this)

    /** The tags last set in [group]. */
    fun getTags(group: String): Set<String> = synchronized(tagGroups) { tagGroups[group] ?: emptySet() }

    internal fun apply(changes: Map<String, Set<String>>) = synchronized(tagGroups) { tagGroups.putAll(changes) }
}

class TagGroupsEditor internal constructor(private val channel: AirshipChannel) {
    private val changes = LinkedHashMap<String, Set<String>>()

    fun setTags(group: String, tags: Set<String>): TagGroupsEditor {
        changes[group] = tags.toSet()
        return this
    }

    fun apply() = channel.apply(changes)
}
