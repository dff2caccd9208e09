/*
 * Maps ThriveConfiguration objects to the THRIVE_CONFIGURATION table for greenDAO's AbstractDao.
 * Unlike the preference tables, it has no separate id: TENANT_ID is the primary key, so the table
 * holds at most one row per tenant id. That row carries six TEXT values and one Boolean stored as
 * INTEGER. The Properties ordinals, the schema order, the 1-based bind indices and the cursor
 * offsets follow one column sequence, and getKey, hasKey, readKey and updateKeyAfterInsert all
 * work on tenantId as the key.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ThriveConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THRIVE_CONFIGURATION".
 */
public class ThriveConfigurationDao extends AbstractDao<ThriveConfiguration, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "THRIVE_CONFIGURATION";

    /**
     * Properties of entity ThriveConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key Property is TenantId at ordinal 0, so tenantId doubles as the entity's identity
         * and the row's rowid.
         */
        public final static Property TenantId = new Property(0, Long.class, "tenantId", true, "TENANT_ID");
        public final static Property CommunitySiteUrl = new Property(1, String.class, "communitySiteUrl", false, "COMMUNITY_SITE_URL");
        public final static Property CommunityGuidelinesUrl = new Property(2, String.class, "communityGuidelinesUrl", false, "COMMUNITY_GUIDELINES_URL");
        public final static Property PrivacyPolicyUrl = new Property(3, String.class, "privacyPolicyUrl", false, "PRIVACY_POLICY_URL");
        public final static Property TermsAndConditionsUrl = new Property(4, String.class, "termsAndConditionsUrl", false, "TERMS_AND_CONDITIONS_URL");
        public final static Property OidcClientId = new Property(5, String.class, "oidcClientId", false, "OIDC_CLIENT_ID");
        public final static Property WelcomeText = new Property(6, String.class, "welcomeText", false, "WELCOME_TEXT");
        /**
         * Boolean kept in an INTEGER column as 1, 0 or NULL; every other non-key column is a
         * String.
         */
        public final static Property SuppressEngagefullyLogin = new Property(7, Boolean.class, "suppressEngagefullyLogin", false, "SUPPRESS_ENGAGEFULLY_LOGIN");
    }

    public ThriveConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public ThriveConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TENANT_ID is an INTEGER PRIMARY KEY, an alias of the SQLite rowid, so two rows can never
        // share a tenant id. Inserting a second row with the same id conflicts, and a null
        // tenantId lets SQLite pick a number. The URL and text columns are plain TEXT with no
        // format check.
        db.execSQL("CREATE TABLE " + constraint + "\"THRIVE_CONFIGURATION\" (" + //
                "\"TENANT_ID\" INTEGER PRIMARY KEY ," + // 0: tenantId
                "\"COMMUNITY_SITE_URL\" TEXT," + // 1: communitySiteUrl
                "\"COMMUNITY_GUIDELINES_URL\" TEXT," + // 2: communityGuidelinesUrl
                "\"PRIVACY_POLICY_URL\" TEXT," + // 3: privacyPolicyUrl
                "\"TERMS_AND_CONDITIONS_URL\" TEXT," + // 4: termsAndConditionsUrl
                "\"OIDC_CLIENT_ID\" TEXT," + // 5: oidcClientId
                "\"WELCOME_TEXT\" TEXT," + // 6: welcomeText
                "\"SUPPRESS_ENGAGEFULLY_LOGIN\" INTEGER);"); // 7: suppressEngagefullyLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRIVE_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThriveConfiguration entity) {
        // Clears the previous entity's bindings on this reused statement, so a null field below
        // stays unbound and is stored as NULL instead of keeping an old value.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            // The key is bound at index 1 like any other column, so an entity whose tenantId is
            // already set is written under that exact id.
            stmt.bindLong(1, tenantId);
        }
 
        String communitySiteUrl = entity.getCommunitySiteUrl();
        if (communitySiteUrl != null) {
            stmt.bindString(2, communitySiteUrl);
        }
 
        String communityGuidelinesUrl = entity.getCommunityGuidelinesUrl();
        if (communityGuidelinesUrl != null) {
            stmt.bindString(3, communityGuidelinesUrl);
        }
 
        String privacyPolicyUrl = entity.getPrivacyPolicyUrl();
        if (privacyPolicyUrl != null) {
            stmt.bindString(4, privacyPolicyUrl);
        }
 
        String termsAndConditionsUrl = entity.getTermsAndConditionsUrl();
        if (termsAndConditionsUrl != null) {
            stmt.bindString(5, termsAndConditionsUrl);
        }
 
        String oidcClientId = entity.getOidcClientId();
        if (oidcClientId != null) {
            stmt.bindString(6, oidcClientId);
        }
 
        String welcomeText = entity.getWelcomeText();
        if (welcomeText != null) {
            stmt.bindString(7, welcomeText);
        }
 
        Boolean suppressEngagefullyLogin = entity.getSuppressEngagefullyLogin();
        if (suppressEngagefullyLogin != null) {
            // true binds 1 and false binds 0. For example, suppressEngagefullyLogin true stores 1,
            // and readEntity maps it back to true because it is nonzero.
            stmt.bindLong(8, suppressEngagefullyLogin ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThriveConfiguration entity) {
        // Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement; the two
        // must match index for index.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        String communitySiteUrl = entity.getCommunitySiteUrl();
        if (communitySiteUrl != null) {
            stmt.bindString(2, communitySiteUrl);
        }
 
        String communityGuidelinesUrl = entity.getCommunityGuidelinesUrl();
        if (communityGuidelinesUrl != null) {
            stmt.bindString(3, communityGuidelinesUrl);
        }
 
        String privacyPolicyUrl = entity.getPrivacyPolicyUrl();
        if (privacyPolicyUrl != null) {
            stmt.bindString(4, privacyPolicyUrl);
        }
 
        String termsAndConditionsUrl = entity.getTermsAndConditionsUrl();
        if (termsAndConditionsUrl != null) {
            stmt.bindString(5, termsAndConditionsUrl);
        }
 
        String oidcClientId = entity.getOidcClientId();
        if (oidcClientId != null) {
            stmt.bindString(6, oidcClientId);
        }
 
        String welcomeText = entity.getWelcomeText();
        if (welcomeText != null) {
            stmt.bindString(7, welcomeText);
        }
 
        Boolean suppressEngagefullyLogin = entity.getSuppressEngagefullyLogin();
        if (suppressEngagefullyLogin != null) {
            stmt.bindLong(8, suppressEngagefullyLogin ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads tenantId from the first column at offset; NULL becomes null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThriveConfiguration readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 7 in constructor order. Strings come through as
        // stored, and a NULL becomes null; the last column becomes true for nonzero, false for 0
        // and null for NULL.
        ThriveConfiguration entity = new ThriveConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tenantId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // communitySiteUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityGuidelinesUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // privacyPolicyUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // termsAndConditionsUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oidcClientId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // welcomeText
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // suppressEngagefullyLogin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThriveConfiguration entity, int offset) {
        // Refreshes an existing instance in place, with the same offsets and conversions as the
        // constructor path.
        entity.setTenantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommunitySiteUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommunityGuidelinesUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrivacyPolicyUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTermsAndConditionsUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOidcClientId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWelcomeText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSuppressEngagefullyLogin(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThriveConfiguration entity, long rowId) {
        // Stores the inserted rowid as the tenantId, since the two are the same column. If
        // tenantId was set before the insert, this is the same number. If it was null, the entity
        // takes the rowid SQLite chose; for example, 3 makes tenantId 3.
        entity.setTenantId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThriveConfiguration entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getTenantId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThriveConfiguration entity) {
        // The entity must be non-null; a key exists only when tenantId is set.
        return entity.getTenantId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao perform updates keyed on tenantId.
        return true;
    }

}
