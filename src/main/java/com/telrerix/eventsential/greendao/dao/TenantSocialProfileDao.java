/*
 * Persists TenantSocialProfile objects in the TENANT_SOCIAL_PROFILE table as greenDAO's mapping
 * layer. bindValues turns an entity into statement parameters for inserts and updates, the
 * readEntity overloads build or refresh an entity from a cursor row, and updateKeyAfterInsert
 * writes the new row id back. All thirteen columns keep one fixed order shared by Properties,
 * createTable, the bind indexes and the cursor offsets. Strings go to TEXT, Longs to INTEGER, the
 * three Booleans to INTEGER 0 or 1 and the Date to INTEGER milliseconds, with a null field stored
 * as SQL NULL.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantSocialProfile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_SOCIAL_PROFILE".
 */
public class TenantSocialProfileDao extends AbstractDao<TenantSocialProfile, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TENANT_SOCIAL_PROFILE";

    /**
     * Properties of entity TenantSocialProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 12 and double as cursor offsets; parameter indexes in bindValues
         * are ordinal + 1, so LastViewedConversation at 12 is bound at 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        /**
         * USER_ID is kept as TEXT, unlike the numeric TENANT_ID and ID columns.
         */
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property GivenName = new Property(3, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(4, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property PictureUrl = new Property(7, String.class, "pictureUrl", false, "PICTURE_URL");
        public final static Property EmailHash = new Property(8, String.class, "emailHash", false, "EMAIL_HASH");
        /**
         * MessagingOption, IsFavorite and IsKnownContact are Boolean objects, so each can also be
         * null, not just true or false.
         */
        public final static Property MessagingOption = new Property(9, Boolean.class, "messagingOption", false, "MESSAGING_OPTION");
        public final static Property IsFavorite = new Property(10, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsKnownContact = new Property(11, Boolean.class, "isKnownContact", false, "IS_KNOWN_CONTACT");
        /**
         * Declared as java.util.Date but kept in an INTEGER column as milliseconds since the
         * epoch.
         */
        public final static Property LastViewedConversation = new Property(12, java.util.Date.class, "lastViewedConversation", false, "LAST_VIEWED_CONVERSATION");
    }

    public TenantSocialProfileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Gives the session to the base class only; this DAO stores no session field.
     */
    public TenantSocialProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call harmless on an existing table; without it SQLite errors if
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // readEntity relies on this column order; putting a new column in the middle would shift
        // every later offset and bind index.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_SOCIAL_PROFILE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"GIVEN_NAME\" TEXT," + // 3: givenName
                "\"FAMILY_NAME\" TEXT," + // 4: familyName
                "\"TITLE\" TEXT," + // 5: title
                "\"COMPANY\" TEXT," + // 6: company
                "\"PICTURE_URL\" TEXT," + // 7: pictureUrl
                "\"EMAIL_HASH\" TEXT," + // 8: emailHash
                "\"MESSAGING_OPTION\" INTEGER," + // 9: messagingOption
                "\"IS_FAVORITE\" INTEGER," + // 10: isFavorite
                "\"IS_KNOWN_CONTACT\" INTEGER," + // 11: isKnownContact
                "\"LAST_VIEWED_CONVERSATION\" INTEGER);"); // 12: lastViewedConversation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite errors when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_SOCIAL_PROFILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantSocialProfile entity) {
        // The statement may still hold the last entity's values, so it is cleared first; every
        // null field below is skipped and so lands as NULL, not as a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound lets SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            // userId is bound as text, matching the TEXT column.
            stmt.bindString(3, userId);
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
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(8, pictureUrl);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            // Booleans are stored as 1L or 0L; a null one stays unbound and is stored as NULL.
            stmt.bindLong(10, messagingOption ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(11, isFavorite ? 1L: 0L);
        }
 
        Boolean isKnownContact = entity.getIsKnownContact();
        if (isKnownContact != null) {
            stmt.bindLong(12, isKnownContact ? 1L: 0L);
        }
 
        java.util.Date lastViewedConversation = entity.getLastViewedConversation();
        if (lastViewedConversation != null) {
            // Only the instant is kept, as milliseconds since 1970-01-01 UTC; for example, one
            // second past the epoch is stored as 1000.
            stmt.bindLong(13, lastViewedConversation.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantSocialProfile entity) {
        // Twin of the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
        // index-for-index identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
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
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(8, pictureUrl);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(10, messagingOption ? 1L: 0L);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(11, isFavorite ? 1L: 0L);
        }
 
        Boolean isKnownContact = entity.getIsKnownContact();
        if (isKnownContact != null) {
            stmt.bindLong(12, isKnownContact ? 1L: 0L);
        }
 
        java.util.Date lastViewedConversation = entity.getLastViewedConversation();
        if (lastViewedConversation != null) {
            stmt.bindLong(13, lastViewedConversation.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of the entity's block, so it is read at offset + 0; NULL
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantSocialProfile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; if a
        // join places four other columns first, offset is 4 and emailHash comes from column 12.
        TenantSocialProfile entity = new TenantSocialProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // givenName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // familyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // company
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pictureUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emailHash
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // messagingOption
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isFavorite
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isKnownContact
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)) // lastViewedConversation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantSocialProfile entity, int offset) {
        // Overwrites every field of the given object, nulls included, so it can be refreshed in
        // place from a row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGivenName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFamilyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPictureUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmailHash(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessagingOption(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsFavorite(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsKnownContact(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        // A NULL column clears any previous date on the entity, because the setter receives null.
        entity.setLastViewedConversation(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantSocialProfile entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; copying it in lets later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantSocialProfile entity) {
        // Gives null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantSocialProfile entity) {
        // Needs a non-null entity; true only once an id is set, by the caller or after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write back into the entity, for example the id after an insert.
        return true;
    }

}
