/*
 * Maps IdentitySource objects to an eleven-column SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long sourceId rather than a field named id. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind slots and the 0-based cursor columns all follow one
 * order, so adding or moving a field means changing all of them together. Writes go through
 * bindValues, loads go through readEntity and readKey, and updateKeyAfterInsert pushes a generated
 * sourceId back into the object. Every column round-trips nulls, and the two Boolean flags are
 * stored as INTEGER 1, 0 or NULL.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.IdentitySource;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IDENTITY_SOURCE".
 */
public class IdentitySourceDao extends AbstractDao<IdentitySource, Long> {

    /**
     * Must stay equal to the table name that createTable and dropTable quote into their SQL.
     */
    public static final String TABLENAME = "IDENTITY_SOURCE";

    /**
     * Properties of entity IdentitySource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make SOURCE_ID the key column. It is the column readKey
         * reads and the one whose value getKey and hasKey inspect.
         */
        public final static Property SourceId = new Property(0, Long.class, "sourceId", true, "SOURCE_ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property AuthenticationMethod = new Property(2, String.class, "authenticationMethod", false, "AUTHENTICATION_METHOD");
        /**
         * Boolean properties at ordinals 3 and 4 sit in INTEGER columns and hold 1, 0 or NULL, so
         * query conditions on them compare against those numbers.
         */
        public final static Property SupportsAuthentication = new Property(3, Boolean.class, "supportsAuthentication", false, "SUPPORTS_AUTHENTICATION");
        public final static Property SupportsEmailLookup = new Property(4, Boolean.class, "supportsEmailLookup", false, "SUPPORTS_EMAIL_LOOKUP");
        public final static Property EmailInstructions = new Property(5, String.class, "emailInstructions", false, "EMAIL_INSTRUCTIONS");
        public final static Property ProfileCardTitle = new Property(6, String.class, "profileCardTitle", false, "PROFILE_CARD_TITLE");
        public final static Property ProfileDescription = new Property(7, String.class, "profileDescription", false, "PROFILE_DESCRIPTION");
        public final static Property CardDescriptionLinked = new Property(8, String.class, "cardDescriptionLinked", false, "CARD_DESCRIPTION_LINKED");
        public final static Property CardDescriptionUnlinked = new Property(9, String.class, "cardDescriptionUnlinked", false, "CARD_DESCRIPTION_UNLINKED");
        public final static Property EditProfileUrl = new Property(10, String.class, "editProfileUrl", false, "EDIT_PROFILE_URL");
    }

    public IdentitySourceDao(DaoConfig config) {
        super(config);
    }
    
    public IdentitySourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix makes the statement plain CREATE TABLE, which fails if the table already
        // exists; true adds IF NOT EXISTS with its own trailing space before the quoted name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SOURCE_ID as INTEGER PRIMARY KEY becomes SQLite's rowid alias, so an insert with no
        // sourceId bound gets one assigned. The other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"IDENTITY_SOURCE\" (" + //
                "\"SOURCE_ID\" INTEGER PRIMARY KEY ," + // 0: sourceId
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"AUTHENTICATION_METHOD\" TEXT," + // 2: authenticationMethod
                "\"SUPPORTS_AUTHENTICATION\" INTEGER," + // 3: supportsAuthentication
                "\"SUPPORTS_EMAIL_LOOKUP\" INTEGER," + // 4: supportsEmailLookup
                "\"EMAIL_INSTRUCTIONS\" TEXT," + // 5: emailInstructions
                "\"PROFILE_CARD_TITLE\" TEXT," + // 6: profileCardTitle
                "\"PROFILE_DESCRIPTION\" TEXT," + // 7: profileDescription
                "\"CARD_DESCRIPTION_LINKED\" TEXT," + // 8: cardDescriptionLinked
                "\"CARD_DESCRIPTION_UNLINKED\" TEXT," + // 9: cardDescriptionUnlinked
                "\"EDIT_PROFILE_URL\" TEXT);"); // 10: editProfileUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE "IDENTITY_SOURCE" or DROP TABLE IF EXISTS "IDENTITY_SOURCE"; only the
        // second form tolerates a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDENTITY_SOURCE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IdentitySource entity) {
        // Clears the values left on the reused statement by the previous entity, so every column
        // whose field is null below is written as NULL.
        stmt.clearBindings();
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            // Slot 1 holds the key; slot numbers run one ahead of the Properties ordinals, for
            // example editProfileUrl at ordinal 10 binds to slot 11.
            stmt.bindLong(1, sourceId);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String authenticationMethod = entity.getAuthenticationMethod();
        if (authenticationMethod != null) {
            stmt.bindString(3, authenticationMethod);
        }
 
        Boolean supportsAuthentication = entity.getSupportsAuthentication();
        if (supportsAuthentication != null) {
            // true becomes 1 and false becomes 0, while a null flag is never bound and stays NULL.
            stmt.bindLong(4, supportsAuthentication ? 1L: 0L);
        }
 
        Boolean supportsEmailLookup = entity.getSupportsEmailLookup();
        if (supportsEmailLookup != null) {
            stmt.bindLong(5, supportsEmailLookup ? 1L: 0L);
        }
 
        String emailInstructions = entity.getEmailInstructions();
        if (emailInstructions != null) {
            stmt.bindString(6, emailInstructions);
        }
 
        String profileCardTitle = entity.getProfileCardTitle();
        if (profileCardTitle != null) {
            stmt.bindString(7, profileCardTitle);
        }
 
        String profileDescription = entity.getProfileDescription();
        if (profileDescription != null) {
            stmt.bindString(8, profileDescription);
        }
 
        String cardDescriptionLinked = entity.getCardDescriptionLinked();
        if (cardDescriptionLinked != null) {
            stmt.bindString(9, cardDescriptionLinked);
        }
 
        String cardDescriptionUnlinked = entity.getCardDescriptionUnlinked();
        if (cardDescriptionUnlinked != null) {
            stmt.bindString(10, cardDescriptionUnlinked);
        }
 
        String editProfileUrl = entity.getEditProfileUrl();
        if (editProfileUrl != null) {
            stmt.bindString(11, editProfileUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IdentitySource entity) {
        // Same bindings as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must keep identical slot numbers.
        stmt.clearBindings();
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(1, sourceId);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String authenticationMethod = entity.getAuthenticationMethod();
        if (authenticationMethod != null) {
            stmt.bindString(3, authenticationMethod);
        }
 
        Boolean supportsAuthentication = entity.getSupportsAuthentication();
        if (supportsAuthentication != null) {
            stmt.bindLong(4, supportsAuthentication ? 1L: 0L);
        }
 
        Boolean supportsEmailLookup = entity.getSupportsEmailLookup();
        if (supportsEmailLookup != null) {
            stmt.bindLong(5, supportsEmailLookup ? 1L: 0L);
        }
 
        String emailInstructions = entity.getEmailInstructions();
        if (emailInstructions != null) {
            stmt.bindString(6, emailInstructions);
        }
 
        String profileCardTitle = entity.getProfileCardTitle();
        if (profileCardTitle != null) {
            stmt.bindString(7, profileCardTitle);
        }
 
        String profileDescription = entity.getProfileDescription();
        if (profileDescription != null) {
            stmt.bindString(8, profileDescription);
        }
 
        String cardDescriptionLinked = entity.getCardDescriptionLinked();
        if (cardDescriptionLinked != null) {
            stmt.bindString(9, cardDescriptionLinked);
        }
 
        String cardDescriptionUnlinked = entity.getCardDescriptionUnlinked();
        if (cardDescriptionUnlinked != null) {
            stmt.bindString(10, cardDescriptionUnlinked);
        }
 
        String editProfileUrl = entity.getEditProfileUrl();
        if (editProfileUrl != null) {
            stmt.bindString(11, editProfileUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the sourceId at the row's first column, or null when that column is NULL, since
        // a bare getLong would report 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IdentitySource readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 10 in Properties order; any NULL column
        // becomes a null field.
        IdentitySource entity = new IdentitySource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sourceId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // authenticationMethod
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // supportsAuthentication
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // supportsEmailLookup
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emailInstructions
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // profileCardTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profileDescription
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cardDescriptionLinked
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cardDescriptionUnlinked
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // editProfileUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IdentitySource entity, int offset) {
        // Refreshes an existing object from the row, setting every field, including setting to
        // null those whose column is NULL.
        entity.setSourceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAuthenticationMethod(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A stored 0 reads as false and any other number as true, so a stored 5 reads as true.
        entity.setSupportsAuthentication(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSupportsEmailLookup(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setEmailInstructions(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfileCardTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfileDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCardDescriptionLinked(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCardDescriptionUnlinked(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEditProfileUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IdentitySource entity, long rowId) {
        // Writes the rowid of the new row into sourceId, which is the key here, so later getKey
        // and hasKey calls return it.
        entity.setSourceId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IdentitySource entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getSourceId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(IdentitySource entity) {
        // Needs a non-null entity; it returns false while sourceId has not been set or assigned by
        // an insert.
        return entity.getSourceId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true for this entity type.
        return true;
    }

}
