/*
 * Maps EventDirectoryEntry objects to and from rows of the EVENT_DIRECTORY_ENTRY SQLite table for
 * greenDAO's AbstractDao. Properties gives each column an ordinal, Java type and column name, and
 * createTable declares the columns in that same order. bindValues writes entity fields into
 * statement parameters, and the readEntity methods pull cursor columns back into an entity. All of
 * these share one positional scheme: property ordinal N is table column N, statement parameter N+1
 * and cursor column offset+N, so adding or reordering a column means changing every one of them
 * together. Booleans are stored as 0/1 integers, dates as epoch milliseconds, and the primary key
 * is a caller-supplied string.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.EventDirectoryEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_DIRECTORY_ENTRY".
 */
public class EventDirectoryEntryDao extends AbstractDao<EventDirectoryEntry, String> {

    /**
     * Must equal the quoted table name hard-coded in createTable and dropTable, since those
     * statements do not read this constant.
     */
    public static final String TABLENAME = "EVENT_DIRECTORY_ENTRY";

    /**
     * Properties of entity EventDirectoryEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that the bind and read methods use as a position, and
         * the fourth argument (true) marks this as the primary key column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property GivenName = new Property(3, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(4, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Organization = new Property(6, String.class, "organization", false, "ORGANIZATION");
        public final static Property EmailAddress = new Property(7, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property EmailHash = new Property(8, String.class, "emailHash", false, "EMAIL_HASH");
        /**
         * Declared Boolean here but created as an INTEGER column, so values pass through the 0/1
         * conversion in bindValues and readEntity.
         */
        public final static Property HideEmail = new Property(9, Boolean.class, "hideEmail", false, "HIDE_EMAIL");
        public final static Property PhoneNumber = new Property(10, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property WebsiteUrl = new Property(11, String.class, "websiteUrl", false, "WEBSITE_URL");
        public final static Property PictureUrl = new Property(12, String.class, "pictureUrl", false, "PICTURE_URL");
        public final static Property Bio = new Property(13, String.class, "bio", false, "BIO");
        public final static Property Custom1 = new Property(14, String.class, "custom1", false, "CUSTOM1");
        public final static Property Custom2 = new Property(15, String.class, "custom2", false, "CUSTOM2");
        public final static Property AlternateIds = new Property(16, String.class, "alternateIds", false, "ALTERNATE_IDS");
        public final static Property MessagingOption = new Property(17, Boolean.class, "messagingOption", false, "MESSAGING_OPTION");
        public final static Property Version = new Property(18, String.class, "version", false, "VERSION");
        /**
         * Declared as Date but stored in an INTEGER column as milliseconds from Date.getTime().
         */
        public final static Property UpdatedOn = new Property(19, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
    }

    /**
     * Builds a DAO from configuration only, with no DaoSession passed to AbstractDao.
     */
    public EventDirectoryEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao along with the configuration.
     */
    public EventDirectoryEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // "EVENT_DIRECTORY_ENTRY" (", so calling it on a database that already has the table does
        // not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. ID is TEXT PRIMARY KEY NOT NULL,
        // so a row whose id parameter is left unbound (NULL) breaks the constraint and SQLite
        // rejects it, because bindValues skips null ids.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_DIRECTORY_ENTRY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"TYPE\" TEXT," + // 2: type
                "\"GIVEN_NAME\" TEXT," + // 3: givenName
                "\"FAMILY_NAME\" TEXT," + // 4: familyName
                "\"TITLE\" TEXT," + // 5: title
                "\"ORGANIZATION\" TEXT," + // 6: organization
                "\"EMAIL_ADDRESS\" TEXT," + // 7: emailAddress
                "\"EMAIL_HASH\" TEXT," + // 8: emailHash
                "\"HIDE_EMAIL\" INTEGER," + // 9: hideEmail
                "\"PHONE_NUMBER\" TEXT," + // 10: phoneNumber
                "\"WEBSITE_URL\" TEXT," + // 11: websiteUrl
                "\"PICTURE_URL\" TEXT," + // 12: pictureUrl
                "\"BIO\" TEXT," + // 13: bio
                "\"CUSTOM1\" TEXT," + // 14: custom1
                "\"CUSTOM2\" TEXT," + // 15: custom2
                "\"ALTERNATE_IDS\" TEXT," + // 16: alternateIds
                "\"MESSAGING_OPTION\" INTEGER," + // 17: messagingOption
                "\"VERSION\" TEXT," + // 18: version
                "\"UPDATED_ON\" INTEGER);"); // 19: updatedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "EVENT_DIRECTORY_ENTRY", which does
        // nothing when the table is absent instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_DIRECTORY_ENTRY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventDirectoryEntry entity) {
        // Null fields are skipped instead of bound, so clearing first resets every parameter to
        // NULL. Without this, a reused statement would keep the previous entity's value in any
        // parameter the current entity leaves null.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one more than the property ordinal: id has ordinal 0 and
        // binds to parameter 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(4, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(5, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(7, organization);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(8, emailAddress);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        Boolean hideEmail = entity.getHideEmail();
        if (hideEmail != null) {
            // Maps true to 1 and false to 0. A null Boolean stays unbound and so is stored as
            // NULL, keeping three distinct states.
            stmt.bindLong(10, hideEmail ? 1L: 0L);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(11, phoneNumber);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(12, websiteUrl);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(13, pictureUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(14, bio);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(15, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(16, custom2);
        }
 
        String alternateIds = entity.getAlternateIds();
        if (alternateIds != null) {
            stmt.bindString(17, alternateIds);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(18, messagingOption ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(19, version);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            // Stores the date as milliseconds since the Unix epoch. For example, one second after
            // the epoch is stored as 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(20, updatedOn.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventDirectoryEntry entity) {
        // Same field-to-parameter mapping as the DatabaseStatement overload, applied to Android's
        // SQLiteStatement. Both overloads must be kept identical or rows would differ depending on
        // which statement type does the insert.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(4, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(5, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(7, organization);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(8, emailAddress);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        Boolean hideEmail = entity.getHideEmail();
        if (hideEmail != null) {
            stmt.bindLong(10, hideEmail ? 1L: 0L);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(11, phoneNumber);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(12, websiteUrl);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(13, pictureUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(14, bio);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(15, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(16, custom2);
        }
 
        String alternateIds = entity.getAlternateIds();
        if (alternateIds != null) {
            stmt.bindString(17, alternateIds);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(18, messagingOption ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(19, version);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(20, updatedOn.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0. The offset lets the entity's columns start
        // partway through a cursor row, for example after columns of another table in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventDirectoryEntry readEntity(Cursor cursor, int offset) {
        // Arguments are read in ordinal order from offset+0 to offset+19, each NULL column
        // becoming a Java null. Boolean columns read as getShort(...) != 0, so any nonzero value
        // counts as true: a stored 2 reads back as true, not only 1.
        EventDirectoryEntry entity = new EventDirectoryEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // givenName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // familyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // organization
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // emailAddress
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emailHash
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hideEmail
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phoneNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // websiteUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pictureUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bio
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // custom1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // custom2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // alternateIds
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // messagingOption
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // version
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)) // updatedOn
        );
        // Returns a new instance built from the current cursor row. The cursor is not moved.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventDirectoryEntry entity, int offset) {
        // Fills an existing entity in place using the same column positions as the
        // constructor-based overload. Every field is assigned, including nulls, so none of the
        // object's earlier values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGivenName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFamilyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrganization(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmailAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmailHash(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // NULL stays null, and any nonzero short becomes true, which mirrors the 1/0 encoding in
        // bindValues.
        entity.setHideEmail(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPhoneNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebsiteUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPictureUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBio(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCustom1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCustom2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAlternateIds(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMessagingOption(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setVersion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Rebuilds the Date from the stored millisecond count, or sets null when the column is
        // NULL.
        entity.setUpdatedOn(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(EventDirectoryEntry entity, long rowId) {
        // Ignores the SQLite rowId and returns the entity's own string id. The key is TEXT, so the
        // numeric rowid assigned on insert cannot serve as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EventDirectoryEntry entity) {
        // Accepts a null entity and returns null for it instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EventDirectoryEntry entity) {
        // Unlike getKey, this expects a non-null entity because it calls getId() directly. It
        // reports false only when the id field is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always reports this entity type to AbstractDao as updateable, in line with the setters
        // that the in-place readEntity overload relies on.
        return true;
    }

}
