/*
 * Maps SocialProfile objects to rows of the SOCIAL_PROFILE table for greenDAO's AbstractDao, which
 * calls these hooks on insert, update, load and refresh. Unlike a table with a numeric key, the
 * key here is a TEXT ID that the caller supplies: SQLite does not generate it, and the insert's
 * row id is never written into the entity. Field order is shared by the Properties ordinals, the
 * CREATE TABLE column list, the bind indices counted from 1, and the cursor positions after
 * offset, so adding or moving a field means changing all four. The single boolean,
 * messagingOption, is stored as INTEGER 0 or 1.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SocialProfile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOCIAL_PROFILE".
 */
public class SocialProfileDao extends AbstractDao<SocialProfile, String> {

    /**
     * Table name handed to the base class; createTable and dropTable repeat it literally and must
     * stay in step with it.
     */
    public static final String TABLENAME = "SOCIAL_PROFILE";

    /**
     * Properties of entity SocialProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A String key at ordinal 0, flagged as primary key by the fourth argument, so key lookups
         * compare this text value.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * EVENT_ID is an ordinary INTEGER column here, neither key nor unique, so several profiles
         * may carry the same value.
         */
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property GivenName = new Property(4, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(5, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Company = new Property(7, String.class, "company", false, "COMPANY");
        public final static Property EmailHash = new Property(8, String.class, "emailHash", false, "EMAIL_HASH");
        public final static Property PictureUrl = new Property(9, String.class, "pictureUrl", false, "PICTURE_URL");
        /**
         * Last property: ordinal 10 matches bind index 11 and cursor position offset + 10, and its
         * Boolean is stored as an integer.
         */
        public final static Property MessagingOption = new Property(10, Boolean.class, "messagingOption", false, "MESSAGING_OPTION");
    }

    public SocialProfileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session on to the base class, which the one-argument constructor does not do.
     */
    public SocialProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ID column is TEXT PRIMARY KEY NOT NULL. A null id leaves bind parameter 1 NULL, so
        // such an insert breaks the constraint instead of receiving a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"SOCIAL_PROFILE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TYPE\" TEXT," + // 3: type
                "\"GIVEN_NAME\" TEXT," + // 4: givenName
                "\"FAMILY_NAME\" TEXT," + // 5: familyName
                "\"TITLE\" TEXT," + // 6: title
                "\"COMPANY\" TEXT," + // 7: company
                "\"EMAIL_HASH\" TEXT," + // 8: emailHash
                "\"PICTURE_URL\" TEXT," + // 9: pictureUrl
                "\"MESSAGING_OPTION\" INTEGER);"); // 10: messagingOption
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOCIAL_PROFILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SocialProfile entity) {
        // Clears values left from the previous entity; null fields below are skipped, and without
        // this step a skipped index would keep the old value instead of becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Each field is bound at its Properties ordinal plus one, so id at ordinal 0 goes to
            // index 1 and pictureUrl at ordinal 9 goes to index 10.
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(5, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(6, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(8, company);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(10, pictureUrl);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            // True binds 1 and false binds 0; a null Boolean stays unbound and is stored as NULL.
            stmt.bindLong(11, messagingOption ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SocialProfile entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must keep the same indices and null handling.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(5, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(6, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(8, company);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(9, emailHash);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(10, pictureUrl);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(11, messagingOption ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key from the first of this entity's columns; with offset 3, for
        // example, it reads cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialProfile readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order, which matches column
        // order. NULL columns become null fields, and messagingOption is true for any nonzero
        // stored value.
        SocialProfile entity = new SocialProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // givenName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // familyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // company
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emailHash
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pictureUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // messagingOption
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialProfile entity, int offset) {
        // Overwrites every field of the given instance from the row, setting fields to null where
        // columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGivenName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFamilyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmailHash(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPictureUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMessagingOption(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SocialProfile entity, long rowId) {
        // For a TEXT primary key SQLite keeps a separate rowid, so a rowId such as 12 says nothing
        // about ID; the key is the id already set on the entity, and the entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SocialProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity yields a null key rather than an exception.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SocialProfile entity) {
        // Needs a non-null entity; a profile whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that profiles can be changed in place through their setters, as the
        // three-argument readEntity does.
        return true;
    }

}
