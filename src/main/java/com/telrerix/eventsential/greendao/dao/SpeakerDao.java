/*
 * Maps Speaker objects to rows of the SPEAKER table for greenDAO's AbstractDao, which calls these
 * hooks to insert, update, load and refresh speakers. The 21 fields move in one fixed order,
 * shared by the Properties ordinals 0 to 20, the CREATE TABLE column list, the bind indices 1 to
 * 21 and the cursor positions offset + 0 to offset + 20. ID is an INTEGER PRIMARY KEY, so a
 * speaker inserted without an id gets one from SQLite, and updateKeyAfterInsert copies it back.
 * Every column accepts NULL, null fields round-trip as null, and the one boolean, isActive, is
 * stored as 0 or 1.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Speaker;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPEAKER".
 */
public class SpeakerDao extends AbstractDao<Speaker, Long> {

    /**
     * Table name handed to the base class; createTable and dropTable repeat it literally, so all
     * three must agree.
     */
    public static final String TABLENAME = "SPEAKER";

    /**
     * Properties of entity Speaker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, flagged by the fourth argument true, and typed Long so that
         * null can mean the id has not been assigned yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * EVENT_ID is a plain INTEGER column with no key or uniqueness, so many speakers can share
         * one value.
         */
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property PhotoUrl = new Property(7, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property Bio = new Property(8, String.class, "bio", false, "BIO");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public final static Property WebsiteUrl = new Property(11, String.class, "websiteUrl", false, "WEBSITE_URL");
        public final static Property Twitter = new Property(12, String.class, "twitter", false, "TWITTER");
        public final static Property FacebookUrl = new Property(13, String.class, "facebookUrl", false, "FACEBOOK_URL");
        public final static Property InstagramUrl = new Property(14, String.class, "instagramUrl", false, "INSTAGRAM_URL");
        public final static Property LinkedinUrl = new Property(15, String.class, "linkedinUrl", false, "LINKEDIN_URL");
        public final static Property YoutubeUrl = new Property(16, String.class, "youtubeUrl", false, "YOUTUBE_URL");
        public final static Property Custom1 = new Property(17, String.class, "custom1", false, "CUSTOM1");
        public final static Property Custom2 = new Property(18, String.class, "custom2", false, "CUSTOM2");
        /**
         * Kept as one String in a single TEXT column; this DAO stores and reads it whole and never
         * looks inside it.
         */
        public final static Property RelatedCustomItemIds = new Property(19, String.class, "relatedCustomItemIds", false, "RELATED_CUSTOM_ITEM_IDS");
        /**
         * The only Boolean: ordinal 20, bind index 21, cursor position offset + 20, kept as an
         * integer.
         */
        public final static Property IsActive = new Property(20, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public SpeakerDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session on to the base class, which the one-argument constructor does not do.
     */
    public SpeakerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if SPEAKER already exists; true
        // turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is an alias of the rowid, so inserting with a NULL id lets
        // SQLite choose one; no other column has a constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SPEAKER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"TITLE\" TEXT," + // 5: title
                "\"COMPANY\" TEXT," + // 6: company
                "\"PHOTO_URL\" TEXT," + // 7: photoUrl
                "\"BIO\" TEXT," + // 8: bio
                "\"EMAIL\" TEXT," + // 9: email
                "\"PHONE\" TEXT," + // 10: phone
                "\"WEBSITE_URL\" TEXT," + // 11: websiteUrl
                "\"TWITTER\" TEXT," + // 12: twitter
                "\"FACEBOOK_URL\" TEXT," + // 13: facebookUrl
                "\"INSTAGRAM_URL\" TEXT," + // 14: instagramUrl
                "\"LINKEDIN_URL\" TEXT," + // 15: linkedinUrl
                "\"YOUTUBE_URL\" TEXT," + // 16: youtubeUrl
                "\"CUSTOM1\" TEXT," + // 17: custom1
                "\"CUSTOM2\" TEXT," + // 18: custom2
                "\"RELATED_CUSTOM_ITEM_IDS\" TEXT," + // 19: relatedCustomItemIds
                "\"IS_ACTIVE\" INTEGER);"); // 20: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing SPEAKER table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPEAKER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Speaker entity) {
        // Drops values bound for the previous speaker; since null fields below are skipped rather
        // than bound, this is what makes a skipped index NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 NULL, which on insert makes SQLite assign the rowid.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Strings bind at their ordinal plus one: name at ordinal 2 goes to index 3, and so on
            // up to relatedCustomItemIds at index 20.
            stmt.bindString(3, name);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(9, bio);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(12, websiteUrl);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(13, twitter);
        }
 
        String facebookUrl = entity.getFacebookUrl();
        if (facebookUrl != null) {
            stmt.bindString(14, facebookUrl);
        }
 
        String instagramUrl = entity.getInstagramUrl();
        if (instagramUrl != null) {
            stmt.bindString(15, instagramUrl);
        }
 
        String linkedinUrl = entity.getLinkedinUrl();
        if (linkedinUrl != null) {
            stmt.bindString(16, linkedinUrl);
        }
 
        String youtubeUrl = entity.getYoutubeUrl();
        if (youtubeUrl != null) {
            stmt.bindString(17, youtubeUrl);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(18, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(19, custom2);
        }
 
        String relatedCustomItemIds = entity.getRelatedCustomItemIds();
        if (relatedCustomItemIds != null) {
            stmt.bindString(20, relatedCustomItemIds);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // True binds 1 and false binds 0; a null isActive is left unbound and stored as NULL,
            // so the column keeps three states.
            stmt.bindLong(21, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Speaker entity) {
        // Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement; any
        // change to field order must be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(9, bio);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(12, websiteUrl);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(13, twitter);
        }
 
        String facebookUrl = entity.getFacebookUrl();
        if (facebookUrl != null) {
            stmt.bindString(14, facebookUrl);
        }
 
        String instagramUrl = entity.getInstagramUrl();
        if (instagramUrl != null) {
            stmt.bindString(15, instagramUrl);
        }
 
        String linkedinUrl = entity.getLinkedinUrl();
        if (linkedinUrl != null) {
            stmt.bindString(16, linkedinUrl);
        }
 
        String youtubeUrl = entity.getYoutubeUrl();
        if (youtubeUrl != null) {
            stmt.bindString(17, youtubeUrl);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(18, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(19, custom2);
        }
 
        String relatedCustomItemIds = entity.getRelatedCustomItemIds();
        if (relatedCustomItemIds != null) {
            stmt.bindString(20, relatedCustomItemIds);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(21, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key; offset is the first column of this entity within the cursor, e.g.
        // offset 5 reads the id from column 5 when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Speaker readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Speaker constructor's parameter order, which is the column
        // order. Each NULL becomes null, and isActive uses getShort != 0, so stored 0 gives false
        // and any other number gives true.
        Speaker entity = new Speaker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // company
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bio
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // websiteUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // twitter
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // facebookUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // instagramUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // linkedinUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // youtubeUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // custom1
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // custom2
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // relatedCustomItemIds
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Speaker entity, int offset) {
        // Fills an existing Speaker from the row instead of building a new one; all 21 fields are
        // replaced, so fields whose columns are NULL become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBio(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWebsiteUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTwitter(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFacebookUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInstagramUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLinkedinUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setYoutubeUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCustom1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCustom2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRelatedCustomItemIds(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // A stored 1 sets isActive to true, a 0 sets it to false, and a NULL sets it to null.
        entity.setIsActive(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Speaker entity, long rowId) {
        // Since ID aliases the rowid, the insert's row id is the key: a speaker inserted with id
        // null that SQLite numbers 42 ends up with id 42, and 42 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Speaker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity yields a null key rather than an exception.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Speaker entity) {
        // Calls a method on entity without a null check, so unlike getKey it needs a non-null
        // argument; a speaker with id null counts as not yet stored under a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that speakers can be changed in place through their setters, which
        // the three-argument readEntity and updateKeyAfterInsert both rely on.
        return true;
    }

}
