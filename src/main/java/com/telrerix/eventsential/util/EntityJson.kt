package com.telrerix.eventsential.util

import android.graphics.Color
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.Property
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.lang.reflect.Field
import java.util.Date

/**
 * Stores the app API's content JSON as greenDAO entities.
 *
 * An object's keys name the entity's properties, compared ignoring case, so "logoURL" fills
 * logoUrl and "eventID" fills eventId; "organizationID" fills tenantId. A key that names no property
 * is ignored, and a property that the JSON leaves out keeps its stored value, so an abbreviated
 * object never wipes what a full one stored. The lists of a [Section] table hold other entities,
 * and an item's "<x>IDs" list of ids fills its join table (a session's "speakerIDs" makes its
 * SessionSpeaker rows).
 */
object EntityJson {
    private const val ENTITY_PACKAGE = "com.telrerix.eventsential.greendao."

    private val COMMON_ALIASES = mapOf("organizationid" to "tenantId")

    /**
     * One kind of listed entity: [matchBy] names the property that finds the stored row when it is
     * not the key, [fixed] values are set on every item, [children] are lists inside each item
     * whose rows point back at it through "<entity>Id".
     */
    class Section(
        val entity: String,
        val matchBy: String? = null,
        val fixed: Map<String, Any?> = emptyMap(),
        val aliases: Map<String, String> = emptyMap(),
        val children: Map<String, Section> = emptyMap()
    )

    /** The lists of an event and of its update stream; each item belongs to the event. */
    val EVENT_SECTIONS: Map<String, Section> = mapOf(
        "sessions" to Section("Session"),
        "speakers" to Section("Speaker"),
        "exhibitors" to Section("Exhibitor", children = mapOf("booths" to Section("ExhibitorBooth"))),
        "maps" to Section("Floorplan"),
        "alerts" to Section("Alert"),
        "navMenuItems" to Section("NavMenuItem"),
        "tagGroups" to Section("TagGroup"),
        "tags" to Section("Tag"),
        "information" to Section("Information"),
        "customListDefinitions" to Section("CustomListDefinition"),
        "customListItems" to Section("CustomListItem"),
        "userRoles" to Section("UserRole"),
        "socialParticipation" to Section("SocialParticipation"),
        "hostedAppointmentConfigurations" to Section(
            "HostedAppointmentConfiguration",
            children = mapOf("invitationConfigurations" to Section("HostedAppointmentInvitationConfig",
                aliases = mapOf("maximumnumberofinvitations" to "maxInvitations")))
        ),
        "appointments" to Section(
            "Appointment", matchBy = "clientIdentifier",
            fixed = mapOf("appointmentType" to "PrivateAppointment"), aliases = mapOf("appointmentid" to "apiId")
        ),
        "hostedAppointments" to Section(
            "Appointment", matchBy = "apiId",
            fixed = mapOf("appointmentType" to "HostedAppointment"), aliases = mapOf("appointmentid" to "apiId"),
            children = mapOf("attendees" to Section("HostedAppointmentAttendee"))
        )
    )

    /** The lists of an organization and of its content stream; each item belongs to the organization. */
    val ORG_SECTIONS: Map<String, Section> = mapOf(
        "events" to Section("Event"),
        "navMenuItems" to Section("TenantNavMenuItem"),
        "navMenuItemGroups" to Section("TenantNavMenuItemGroup"),
        "alerts" to Section("TenantAlert"),
        "resources" to Section("TenantResource"),
        "tagGroups" to Section("TenantTagGroup"),
        "tags" to Section("TenantTag"),
        "customListDefinitions" to Section("CustomListDefinition"),
        "customListItems" to Section("CustomListItem"),
        "userRoles" to Section("UserRole"),
        "identitySources" to Section("IdentitySource"),
        "thriveConfiguration" to Section("ThriveConfiguration")
    )

    private val fields = HashMap<Pair<Class<*>, String>, Field?>()

    /** The DAO of a greenDAO entity by its class name, or null when there is none. */
    @Suppress("UNCHECKED_CAST")
    fun dao(session: AbstractDaoSession, entity: String): AbstractDao<Any, Any>? = try {
        session.getDao(Class.forName(ENTITY_PACKAGE + entity)) as AbstractDao<Any, Any>
    } catch (e: Exception) {
        null
    }

    private fun field(cls: Class<*>, name: String): Field? = synchronized(fields) {
        fields.getOrPut(cls to name) {
            try {
                cls.getDeclaredField(name).also { it.isAccessible = true }
            } catch (e: NoSuchFieldException) {
                null
            }
        }
    }

    fun get(entity: Any, name: String): Any? = field(entity.javaClass, name)?.get(entity)

    fun set(entity: Any, name: String, value: Any?) {
        val f = field(entity.javaClass, name) ?: return
        if (value == null && f.type.isPrimitive) return
        f.set(entity, value)
    }

    /**
     * Converts a JSON value to a property's type: numbers and numeric text to numbers, "#RRGGBB"
     * colours to colour ints, ISO dates or epoch milliseconds to dates, nested JSON to its text.
     * A value that does not convert is null.
     */
    fun convert(value: Any?, type: Class<*>): Any? {
        if (value == null || value == JSONObject.NULL) return null
        return when (type) {
            String::class.java -> value.toString()
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull()
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> when {
                value is Number -> value.toInt()
                value is String && value.startsWith("#") -> try { Color.parseColor(value) } catch (e: IllegalArgumentException) { null }
                else -> value.toString().toIntOrNull()
            }
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> value as? Boolean ?: value.toString().toBooleanStrictOrNull()
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull()
            Date::class.java -> if (value is Number) Date(value.toLong()) else Tools.parseDateString(value.toString())
            else -> null
        }
    }

    /** The JSON value for a property, by its name, its alias or the common aliases (any case). */
    private fun jsonKeyFor(json: JSONObject, name: String, aliases: Map<String, String>): String? {
        val keys = json.keys().asSequence().toList()
        keys.firstOrNull { it.equals(name, true) }?.let { return it }
        return keys.firstOrNull { key ->
            val lower = key.lowercase()
            (aliases[lower] ?: COMMON_ALIASES[lower]) == name
        }
    }

    /**
     * Sets every property the JSON names; lists of objects are left to their sections.
     */
    fun fill(dao: AbstractDao<Any, Any>, entity: Any, json: JSONObject, aliases: Map<String, String> = emptyMap()) {
        for (p in dao.properties) {
            val key = jsonKeyFor(json, p.name, aliases) ?: continue
            val raw = json.opt(key)
            if (raw is JSONArray && p.type != String::class.java) continue
            set(entity, p.name, convert(raw, p.type))
        }
    }

    private fun property(dao: AbstractDao<Any, Any>, name: String): Property? = dao.properties.firstOrNull { it.name == name }

    /**
     * Stores one item: the stored row it names is updated, or a new row is made. Parent values
     * (such as eventId) fill properties the item leaves empty. New rows start active, not a
     * preview, unseen and unread. Returns the stored entity, or null when the entity is unknown or
     * the item has no key (such as an error body): then nothing is stored.
     */
    fun storeItem(
        session: AbstractDaoSession,
        section: Section,
        json: JSONObject,
        parent: Map<String, Any?>,
        changed: MutableSet<String>
    ): Any? {
        val dao = dao(session, section.entity) ?: run {
            Timber.w("No stored entity %s", section.entity)
            return null
        }
        val matchProp = section.matchBy?.let { property(dao, it) } ?: dao.pkProperty
        var entity: Any? = null
        if (matchProp != null) {
            val key = jsonKeyFor(json, matchProp.name, section.aliases)?.let { convert(json.opt(it), matchProp.type) }
            if (key != null) {
                entity = if (matchProp.primaryKey) dao.load(key) else dao.queryBuilder().where(matchProp.eq(key)).limit(1).list().firstOrNull()
            }
        }
        val isNew = entity == null
        val item = entity ?: Class.forName(ENTITY_PACKAGE + section.entity).getDeclaredConstructor().newInstance()
        fill(dao, item, json, section.aliases)
        for ((name, value) in parent) {
            val p = property(dao, name) ?: continue
            if (get(item, name) == null) set(item, name, convert(value, p.type))
        }
        for ((name, value) in section.fixed) set(item, name, value)
        if (matchProp != null && get(item, matchProp.name) == null) return null
        if (isNew) {
            if (get(item, "isActive") == null) set(item, "isActive", true)
            if (get(item, "isPreview") == null) set(item, "isPreview", false)
            if (get(item, "seen") == null) set(item, "seen", false)
            if (get(item, "isRead") == null) set(item, "isRead", false)
        }
        dao.insertOrReplace(item)
        changed.add(section.entity)

        val ownKey = matchProp?.let { get(item, it.name) } ?: dao.pkProperty?.let { get(item, it.name) }
        if (ownKey != null) {
            storeJoins(session, section.entity, ownKey, json, parent, changed)
            val childParent = parent + (section.entity.replaceFirstChar { it.lowercase() } + "Id" to ownKey)
            storeSections(session, section.children, json, childParent, changed)
        }
        return item
    }

    /**
     * Stores the sections of a JSON object. A section's value may be a list of objects or a
     * single object.
     */
    fun storeSections(
        session: AbstractDaoSession,
        sections: Map<String, Section>,
        json: JSONObject,
        parent: Map<String, Any?>,
        changed: MutableSet<String>
    ) {
        for ((key, section) in sections) {
            when (val value = json.opt(key)) {
                is JSONArray -> for (i in 0 until value.length()) {
                    value.optJSONObject(i)?.let { storeItem(session, section, it, parent, changed) }
                }
                is JSONObject -> storeItem(session, section, value, parent, changed)
            }
        }
    }

    /**
     * Replaces an item's join rows from its "<x>IDs" lists: the rows of join entity <entity><X>
     * pointing at this item are deleted and one row is stored per listed id.
     */
    private fun storeJoins(
        session: AbstractDaoSession,
        entity: String,
        ownKey: Any,
        json: JSONObject,
        parent: Map<String, Any?>,
        changed: MutableSet<String>
    ) {
        for (key in json.keys()) {
            if (!key.endsWith("IDs") || key.length <= 3) continue
            val ids = json.optJSONArray(key) ?: continue
            val other = key.removeSuffix("IDs").replaceFirstChar { it.uppercase() }
            val joinName = entity + other
            val joinDao = dao(session, joinName) ?: continue
            val ownProp = property(joinDao, entity.replaceFirstChar { it.lowercase() } + "Id") ?: continue
            val otherProp = property(joinDao, other.replaceFirstChar { it.lowercase() } + "Id") ?: continue
            joinDao.queryBuilder().where(ownProp.eq(convert(ownKey, ownProp.type))).buildDelete().executeDeleteWithoutDetachingEntities()
            for (i in 0 until ids.length()) {
                val row = Class.forName(ENTITY_PACKAGE + joinName).getDeclaredConstructor().newInstance()
                set(row, ownProp.name, convert(ownKey, ownProp.type))
                set(row, otherProp.name, convert(ids.opt(i), otherProp.type))
                for ((name, value) in parent) {
                    property(joinDao, name)?.let { p -> if (get(row, name) == null) set(row, name, convert(value, p.type)) }
                }
                joinDao.insertOrReplace(row)
            }
            changed.add(joinName)
        }
    }
}
