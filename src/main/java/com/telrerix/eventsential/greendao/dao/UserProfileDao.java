/*
 * Maps UserProfile objects to a thirteen-column SQLite table through greenDAO's AbstractDao, with
 * every column TEXT. The key is a String id declared TEXT PRIMARY KEY NOT NULL, so SQLite never
 * picks it. The caller must set the id before inserting, and updateKeyAfterInsert ignores the
 * rowid and returns that id. Properties ordinal n, table column n, bind parameter n + 1 and cursor
 * position offset + n always refer to the same field, and bindValues, readKey and both readEntity
 * overloads rely on that order.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.UserProfile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_PROFILE".
 */
public class UserProfileDao extends AbstractDao<UserProfile, String> {

    /**
     * The name is also written literally into the SQL of createTable and dropTable, so keep both
     * in step when renaming.
     */
    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key, and its type is String, matching the
         * AbstractDao<UserProfile, String> key type.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property GivenName = new Property(2, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(3, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Company = new Property(5, String.class, "company", false, "COMPANY");
        public final static Property EmailAddress = new Property(6, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property EmailHash = new Property(7, String.class, "emailHash", false, "EMAIL_HASH");
        public final static Property PhoneNumber = new Property(8, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property WebsiteUrl = new Property(9, String.class, "websiteUrl", false, "WEBSITE_URL");
        public final static Property DisplayPictureUrl = new Property(10, String.class, "displayPictureUrl", false, "DISPLAY_PICTURE_URL");
        public final static Property Bio = new Property(11, String.class, "bio", false, "BIO");
        /**
         * Version is the last ordinal, 12, so it is bind parameter 13 and cursor position offset +
         * 12.
         */
        public final static Property Version = new Property(12, String.class, "version", false, "VERSION");
    }

    public UserProfileDao(DaoConfig config) {
        super(config);
    }
    
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not a rowid alias, so the table keeps a separate hidden rowid and
        // rejects any row whose ID is NULL; NOT NULL applies to ID only.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"GIVEN_NAME\" TEXT," + // 2: givenName
                "\"FAMILY_NAME\" TEXT," + // 3: familyName
                "\"TITLE\" TEXT," + // 4: title
                "\"COMPANY\" TEXT," + // 5: company
                "\"EMAIL_ADDRESS\" TEXT," + // 6: emailAddress
                "\"EMAIL_HASH\" TEXT," + // 7: emailHash
                "\"PHONE_NUMBER\" TEXT," + // 8: phoneNumber
                "\"WEBSITE_URL\" TEXT," + // 9: websiteUrl
                "\"DISPLAY_PICTURE_URL\" TEXT," + // 10: displayPictureUrl
                "\"BIO\" TEXT," + // 11: bio
                "\"VERSION\" TEXT);"); // 12: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists as true avoids an SQLite error when the table is missing; the drop
        // removes every stored profile.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Parameters skipped for null fields stay NULL only because the bindings are cleared
        // first; without this, a reused statement would keep the previous profile's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, that is NULL, which the NOT NULL constraint on ID
        // rejects, so an insert needs an id set beforehand.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(3, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(4, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(7, emailAddress);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(8, emailHash);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(10, websiteUrl);
        }
 
        String displayPictureUrl = entity.getDisplayPictureUrl();
        if (displayPictureUrl != null) {
            stmt.bindString(11, displayPictureUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(12, bio);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same as the DatabaseStatement overload but for Android's SQLiteStatement; both must bind
        // the same fields at the same indices.
        stmt.clearBindings();
 
        // Parameter numbering starts at 1: id is 1, name is 2, and so on up to version at 13.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(3, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(4, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(6, company);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(7, emailAddress);
        }
 
        String emailHash = entity.getEmailHash();
        if (emailHash != null) {
            stmt.bindString(8, emailHash);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(10, websiteUrl);
        }
 
        String displayPictureUrl = entity.getDisplayPictureUrl();
        if (displayPictureUrl != null) {
            stmt.bindString(11, displayPictureUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(12, bio);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the String key from offset + 0, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 12 in constructor order; each isNull check passes null
        // for NULL columns rather than calling getString.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // givenName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // familyName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // company
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // emailAddress
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // emailHash
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNumber
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // websiteUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayPictureUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bio
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refreshes an existing profile in place from the same thirteen columns, including its id,
        // using the same mapping as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGivenName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFamilyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmailAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmailHash(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebsiteUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayPictureUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBio(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserProfile entity, long rowId) {
        // The rowId from SQLite is not the key here, because ID is a TEXT column separate from the
        // rowid. The id the entity already carries is returned unchanged; for example, a profile
        // inserted with id "u1" keeps "u1" whatever rowid the insert got.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserProfile entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserProfile entity) {
        // True only when the id is set; entity itself must be non-null because getId is called on
        // it directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets instances be refreshed through the setter-based readEntity overload.
        return true;
    }

}
