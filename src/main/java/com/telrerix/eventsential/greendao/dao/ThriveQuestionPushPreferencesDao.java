/*
 * Converts ThriveQuestionPushPreferences objects to rows of a six-column SQLite table and back,
 * with greenDAO's AbstractDao calling into it for every insert, update and query. bindValues
 * copies the entity's fields into statement parameters 1 to 6. readKey and the two readEntity
 * methods read the same columns from a cursor, starting at the offset they are given. Field
 * ordinals, column order, parameter indices and cursor offsets describe one shared layout and have
 * to change together. The numeric key can be left null and filled in from SQLite's rowid once the
 * row is inserted.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ThriveQuestionPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THRIVE_QUESTION_PUSH_PREFERENCES".
 */
public class ThriveQuestionPushPreferencesDao extends AbstractDao<ThriveQuestionPushPreferences, Long> {

    /**
     * The table name here and the quoted name in the SQL of createTable and dropTable must stay
     * identical.
     */
    public static final String TABLENAME = "THRIVE_QUESTION_PUSH_PREFERENCES";

    /**
     * Properties of entity ThriveQuestionPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, bound as parameter 1 and read at cursor offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property CommunityKey = new Property(2, String.class, "communityKey", false, "COMMUNITY_KEY");
        public final static Property QuestionKey = new Property(3, String.class, "questionKey", false, "QUESTION_KEY");
        public final static Property QuestionTitle = new Property(4, String.class, "questionTitle", false, "QUESTION_TITLE");
        /**
         * Kept in an INTEGER column as 1 or 0, or NULL when the field is null.
         */
        public final static Property NotifyAllAnswers = new Property(5, Boolean.class, "notifyAllAnswers", false, "NOTIFY_ALL_ANSWERS");
    }

    public ThriveQuestionPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    public ThriveQuestionPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing IF NOT EXISTS makes the call a no-op when the table is already present, instead
        // of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ID as INTEGER PRIMARY KEY ties it to the rowid, so inserting a row whose ID is
        // NULL gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"THRIVE_QUESTION_PUSH_PREFERENCES\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"COMMUNITY_KEY\" TEXT," + // 2: communityKey
                "\"QUESTION_KEY\" TEXT," + // 3: questionKey
                "\"QUESTION_TITLE\" TEXT," + // 4: questionTitle
                "\"NOTIFY_ALL_ANSWERS\" INTEGER);"); // 5: notifyAllAnswers
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table fails inside execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRIVE_QUESTION_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThriveQuestionPushPreferences entity) {
        // Null fields are skipped below instead of bound, so clearing is what turns them into NULL
        // rather than whatever the statement held from its last use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String communityKey = entity.getCommunityKey();
        if (communityKey != null) {
            stmt.bindString(3, communityKey);
        }
 
        String questionKey = entity.getQuestionKey();
        if (questionKey != null) {
            stmt.bindString(4, questionKey);
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(5, questionTitle);
        }
 
        Boolean notifyAllAnswers = entity.getNotifyAllAnswers();
        if (notifyAllAnswers != null) {
            // Written as 1 for true and 0 for false; a null Boolean leaves the slot NULL.
            stmt.bindLong(6, notifyAllAnswers ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThriveQuestionPushPreferences entity) {
        // Same binding steps as the DatabaseStatement version, for an Android SQLiteStatement; any
        // change to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String communityKey = entity.getCommunityKey();
        if (communityKey != null) {
            stmt.bindString(3, communityKey);
        }
 
        String questionKey = entity.getQuestionKey();
        if (questionKey != null) {
            stmt.bindString(4, questionKey);
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(5, questionTitle);
        }
 
        Boolean notifyAllAnswers = entity.getNotifyAllAnswers();
        if (notifyAllAnswers != null) {
            stmt.bindLong(6, notifyAllAnswers ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset and returns null for a NULL column, since getLong
        // would otherwise report 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThriveQuestionPushPreferences readEntity(Cursor cursor, int offset) {
        // Constructor arguments are in column order; NULL columns give null fields, and the flag
        // is true for any nonzero stored value.
        ThriveQuestionPushPreferences entity = new ThriveQuestionPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // questionTitle
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // notifyAllAnswers
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThriveQuestionPushPreferences entity, int offset) {
        // Refills an existing object from the current row, replacing every field, including with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommunityKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestionKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuestionTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A stored 0 gives false, 1 gives true, and NULL gives null.
        entity.setNotifyAllAnswers(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThriveQuestionPushPreferences entity, long rowId) {
        // After an insert with no id, SQLite's new rowid (for example 7) is both stored on the
        // entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThriveQuestionPushPreferences entity) {
        // A null entity or an entity with no id both give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThriveQuestionPushPreferences entity) {
        // Calls getId on the argument directly, so a null entity throws.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows the base class to set the key on the object after insert through
        // updateKeyAfterInsert.
        return true;
    }

}
