/*
 * Maps MembershipCard objects to and from rows of the MEMBERSHIP_CARD SQLite table through
 * greenDAO's AbstractDao, which calls the overrides here when it inserts, updates and loads rows.
 * The table has 33 columns, and one position is shared by four places that must stay in step: the
 * Properties ordinal, the column's place in the CREATE TABLE statement, the cursor offset read in
 * readEntity, and the statement parameter (ordinal plus one) bound in bindValues. The key is the
 * entity's own text id rather than a SQLite rowid. Dates are stored as INTEGER milliseconds since
 * the epoch and Booleans as INTEGER 0 or 1, converted in both directions here.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.MembershipCard;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMBERSHIP_CARD".
 */
public class MembershipCardDao extends AbstractDao<MembershipCard, String> {

    /**
     * Public name of the table. The SQL strings in createTable and dropTable spell the name out
     * literally rather than using this constant, so renaming the table means editing both the
     * constant and those strings.
     */
    public static final String TABLENAME = "MEMBERSHIP_CARD";

    /**
     * Properties of entity MembershipCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the id. It is the only property whose fourth argument is true, marking it
         * as the primary key. Its ordinal is also its cursor offset in readEntity, and it binds at
         * parameter 1 because statement parameters count from one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * orgId is a nullable Long. It is stored in an INTEGER column and bound with bindLong, so
         * a null Java value becomes SQL NULL because nothing is bound.
         */
        public final static Property OrgId = new Property(1, Long.class, "orgId", false, "ORG_ID");
        public final static Property ConfigId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property TemplateName = new Property(4, String.class, "templateName", false, "TEMPLATE_NAME");
        public final static Property CardTitle = new Property(5, String.class, "cardTitle", false, "CARD_TITLE");
        public final static Property PrimaryColor = new Property(6, String.class, "primaryColor", false, "PRIMARY_COLOR");
        public final static Property SecondaryColor = new Property(7, String.class, "secondaryColor", false, "SECONDARY_COLOR");
        public final static Property TextColor = new Property(8, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property RenderedCardImageUrl = new Property(9, String.class, "renderedCardImageUrl", false, "RENDERED_CARD_IMAGE_URL");
        public final static Property CardBackgroundImageUrl = new Property(10, String.class, "cardBackgroundImageUrl", false, "CARD_BACKGROUND_IMAGE_URL");
        public final static Property LogoImageUrl = new Property(11, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        public final static Property CardholderName = new Property(12, String.class, "cardholderName", false, "CARDHOLDER_NAME");
        public final static Property MemberType = new Property(13, String.class, "memberType", false, "MEMBER_TYPE");
        public final static Property CardholderPhotoUrl = new Property(14, String.class, "cardholderPhotoUrl", false, "CARDHOLDER_PHOTO_URL");
        public final static Property CardItem1Label = new Property(15, String.class, "cardItem1Label", false, "CARD_ITEM1_LABEL");
        public final static Property CardItem1Value = new Property(16, String.class, "cardItem1Value", false, "CARD_ITEM1_VALUE");
        public final static Property CardItem2Label = new Property(17, String.class, "cardItem2Label", false, "CARD_ITEM2_LABEL");
        public final static Property CardItem2Value = new Property(18, String.class, "cardItem2Value", false, "CARD_ITEM2_VALUE");
        public final static Property CardItem3Label = new Property(19, String.class, "cardItem3Label", false, "CARD_ITEM3_LABEL");
        public final static Property CardItem3Value = new Property(20, String.class, "cardItem3Value", false, "CARD_ITEM3_VALUE");
        public final static Property CardItemAlignment = new Property(21, String.class, "cardItemAlignment", false, "CARD_ITEM_ALIGNMENT");
        public final static Property CardFooterText = new Property(22, String.class, "cardFooterText", false, "CARD_FOOTER_TEXT");
        public final static Property MemberNumber = new Property(23, String.class, "memberNumber", false, "MEMBER_NUMBER");
        public final static Property QrCodeUrl = new Property(24, String.class, "qrCodeUrl", false, "QR_CODE_URL");
        /**
         * expiration is a java.util.Date. It lives in an INTEGER column as the value of getTime()
         * and is rebuilt with new Date(long) when read, so only millisecond precision survives a
         * round trip.
         */
        public final static Property Expiration = new Property(25, Date.class, "expiration", false, "EXPIRATION");
        public final static Property Description = new Property(26, String.class, "description", false, "DESCRIPTION");
        public final static Property MemberTypeLabel = new Property(27, String.class, "memberTypeLabel", false, "MEMBER_TYPE_LABEL");
        public final static Property MemberNumberLabel = new Property(28, String.class, "memberNumberLabel", false, "MEMBER_NUMBER_LABEL");
        /**
         * displayOrder is an Integer. It is widened to long for binding and read back with
         * cursor.getInt.
         */
        public final static Property DisplayOrder = new Property(29, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        /**
         * isActive is a Boolean with no boolean column type behind it. It is stored as 1 for true
         * and 0 for false, and a null Boolean stays NULL in the column.
         */
        public final static Property IsActive = new Property(30, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property CreatedOn = new Property(31, Date.class, "createdOn", false, "CREATED_ON");
        /**
         * The last ordinal is 32, so there are 33 properties in all. This matches the 33 columns
         * in createTable and the highest bind index, 33, in bindValues. A new property must take
         * the next ordinal and be added in all four places.
         */
        public final static Property UpdatedOn = new Property(32, Date.class, "updatedOn", false, "UPDATED_ON");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session, and hands the configuration straight
     * to AbstractDao.
     */
    public MembershipCardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes a DaoSession to AbstractDao along with
     * the configuration.
     */
    public MembershipCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the USER_ID index statements. With
        // ifNotExists true, calling this on a database that already has the table and index leaves
        // both alone instead of failing. With false, a second call fails on the CREATE TABLE
        // statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order 0 to 32. Because ID is TEXT PRIMARY KEY NOT NULL,
        // inserting an entity whose id is null leaves parameter 1 unbound (NULL) and is rejected
        // by SQLite. The remaining columns have no constraints, so they accept NULL. An index on
        // USER_ID is created right after the table.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBERSHIP_CARD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ORG_ID\" INTEGER," + // 1: orgId
                "\"CONFIG_ID\" TEXT," + // 2: configId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"TEMPLATE_NAME\" TEXT," + // 4: templateName
                "\"CARD_TITLE\" TEXT," + // 5: cardTitle
                "\"PRIMARY_COLOR\" TEXT," + // 6: primaryColor
                "\"SECONDARY_COLOR\" TEXT," + // 7: secondaryColor
                "\"TEXT_COLOR\" TEXT," + // 8: textColor
                "\"RENDERED_CARD_IMAGE_URL\" TEXT," + // 9: renderedCardImageUrl
                "\"CARD_BACKGROUND_IMAGE_URL\" TEXT," + // 10: cardBackgroundImageUrl
                "\"LOGO_IMAGE_URL\" TEXT," + // 11: logoImageUrl
                "\"CARDHOLDER_NAME\" TEXT," + // 12: cardholderName
                "\"MEMBER_TYPE\" TEXT," + // 13: memberType
                "\"CARDHOLDER_PHOTO_URL\" TEXT," + // 14: cardholderPhotoUrl
                "\"CARD_ITEM1_LABEL\" TEXT," + // 15: cardItem1Label
                "\"CARD_ITEM1_VALUE\" TEXT," + // 16: cardItem1Value
                "\"CARD_ITEM2_LABEL\" TEXT," + // 17: cardItem2Label
                "\"CARD_ITEM2_VALUE\" TEXT," + // 18: cardItem2Value
                "\"CARD_ITEM3_LABEL\" TEXT," + // 19: cardItem3Label
                "\"CARD_ITEM3_VALUE\" TEXT," + // 20: cardItem3Value
                "\"CARD_ITEM_ALIGNMENT\" TEXT," + // 21: cardItemAlignment
                "\"CARD_FOOTER_TEXT\" TEXT," + // 22: cardFooterText
                "\"MEMBER_NUMBER\" TEXT," + // 23: memberNumber
                "\"QR_CODE_URL\" TEXT," + // 24: qrCodeUrl
                "\"EXPIRATION\" INTEGER," + // 25: expiration
                "\"DESCRIPTION\" TEXT," + // 26: description
                "\"MEMBER_TYPE_LABEL\" TEXT," + // 27: memberTypeLabel
                "\"MEMBER_NUMBER_LABEL\" TEXT," + // 28: memberNumberLabel
                "\"DISPLAY_ORDER\" INTEGER," + // 29: displayOrder
                "\"IS_ACTIVE\" INTEGER," + // 30: isActive
                "\"CREATED_ON\" INTEGER," + // 31: createdOn
                "\"UPDATED_ON\" INTEGER);"); // 32: updatedOn
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBERSHIP_CARD_USER_ID ON \"MEMBERSHIP_CARD\"" +
                " (\"USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail. SQLite
        // removes the table's indexes, including the USER_ID index, along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBERSHIP_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MembershipCard entity) {
        // Statements are compiled once and reused for many entities, and each null field below is
        // skipped rather than bound. Clearing first turns every skipped slot into NULL. Without
        // it, if one entity had cardTitle "A" and the next had cardTitle null, the second row
        // would be written with "A".
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Parameter 1 carries the id. Both insert and update rely on it, and AbstractDao
            // chooses how the statement's SQL places that key.
            stmt.bindString(1, id);
        }
 
        Long orgId = entity.getOrgId();
        if (orgId != null) {
            // orgId is auto-unboxed from Long to long here, which is only reached after the null
            // check. Calling bindLong on a null Long would throw.
            stmt.bindLong(2, orgId);
        }
 
        String configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindString(3, configId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(5, templateName);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(6, cardTitle);
        }
 
        String primaryColor = entity.getPrimaryColor();
        if (primaryColor != null) {
            stmt.bindString(7, primaryColor);
        }
 
        String secondaryColor = entity.getSecondaryColor();
        if (secondaryColor != null) {
            stmt.bindString(8, secondaryColor);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(9, textColor);
        }
 
        String renderedCardImageUrl = entity.getRenderedCardImageUrl();
        if (renderedCardImageUrl != null) {
            stmt.bindString(10, renderedCardImageUrl);
        }
 
        String cardBackgroundImageUrl = entity.getCardBackgroundImageUrl();
        if (cardBackgroundImageUrl != null) {
            stmt.bindString(11, cardBackgroundImageUrl);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(12, logoImageUrl);
        }
 
        String cardholderName = entity.getCardholderName();
        if (cardholderName != null) {
            stmt.bindString(13, cardholderName);
        }
 
        String memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(14, memberType);
        }
 
        String cardholderPhotoUrl = entity.getCardholderPhotoUrl();
        if (cardholderPhotoUrl != null) {
            stmt.bindString(15, cardholderPhotoUrl);
        }
 
        String cardItem1Label = entity.getCardItem1Label();
        if (cardItem1Label != null) {
            stmt.bindString(16, cardItem1Label);
        }
 
        String cardItem1Value = entity.getCardItem1Value();
        if (cardItem1Value != null) {
            stmt.bindString(17, cardItem1Value);
        }
 
        String cardItem2Label = entity.getCardItem2Label();
        if (cardItem2Label != null) {
            stmt.bindString(18, cardItem2Label);
        }
 
        String cardItem2Value = entity.getCardItem2Value();
        if (cardItem2Value != null) {
            stmt.bindString(19, cardItem2Value);
        }
 
        String cardItem3Label = entity.getCardItem3Label();
        if (cardItem3Label != null) {
            stmt.bindString(20, cardItem3Label);
        }
 
        String cardItem3Value = entity.getCardItem3Value();
        if (cardItem3Value != null) {
            stmt.bindString(21, cardItem3Value);
        }
 
        String cardItemAlignment = entity.getCardItemAlignment();
        if (cardItemAlignment != null) {
            stmt.bindString(22, cardItemAlignment);
        }
 
        String cardFooterText = entity.getCardFooterText();
        if (cardFooterText != null) {
            stmt.bindString(23, cardFooterText);
        }
 
        String memberNumber = entity.getMemberNumber();
        if (memberNumber != null) {
            stmt.bindString(24, memberNumber);
        }
 
        String qrCodeUrl = entity.getQrCodeUrl();
        if (qrCodeUrl != null) {
            stmt.bindString(25, qrCodeUrl);
        }
 
        java.util.Date expiration = entity.getExpiration();
        if (expiration != null) {
            // Binds the epoch milliseconds. For example, new Date(1000) binds the value 1000, and
            // readEntity turns 1000 back into an equal Date.
            stmt.bindLong(26, expiration.getTime());
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(27, description);
        }
 
        String memberTypeLabel = entity.getMemberTypeLabel();
        if (memberTypeLabel != null) {
            stmt.bindString(28, memberTypeLabel);
        }
 
        String memberNumberLabel = entity.getMemberNumberLabel();
        if (memberNumberLabel != null) {
            stmt.bindString(29, memberNumberLabel);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // Integer is unboxed to int and widened to long. A value such as 7 is stored as 7, and
            // readEntity's getInt gives back 7.
            stmt.bindLong(30, displayOrder);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Maps the Boolean to a number: true binds 1 and false binds 0. A null isActive skips
            // this line, so the column stays NULL and is read back as null, not false.
            stmt.bindLong(31, isActive ? 1L: 0L);
        }
 
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(32, createdOn.getTime());
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            // The last parameter, 33, holds updatedOn. Its index is ordinal 32 plus one, like
            // every other field here.
            stmt.bindLong(33, updatedOn.getTime());
        }
    }

    /**
     * Overload for the Android platform SQLiteStatement, which AbstractDao uses on the platform
     * path. It binds the same fields at the same indexes as the DatabaseStatement version above,
     * so any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MembershipCard entity) {
        // Cleared for the same reason as in the DatabaseStatement overload: a skipped null slot
        // must not keep the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindLong(2, orgId);
        }
 
        String configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindString(3, configId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(5, templateName);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(6, cardTitle);
        }
 
        String primaryColor = entity.getPrimaryColor();
        if (primaryColor != null) {
            stmt.bindString(7, primaryColor);
        }
 
        String secondaryColor = entity.getSecondaryColor();
        if (secondaryColor != null) {
            stmt.bindString(8, secondaryColor);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(9, textColor);
        }
 
        String renderedCardImageUrl = entity.getRenderedCardImageUrl();
        if (renderedCardImageUrl != null) {
            stmt.bindString(10, renderedCardImageUrl);
        }
 
        String cardBackgroundImageUrl = entity.getCardBackgroundImageUrl();
        if (cardBackgroundImageUrl != null) {
            stmt.bindString(11, cardBackgroundImageUrl);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(12, logoImageUrl);
        }
 
        String cardholderName = entity.getCardholderName();
        if (cardholderName != null) {
            stmt.bindString(13, cardholderName);
        }
 
        String memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(14, memberType);
        }
 
        String cardholderPhotoUrl = entity.getCardholderPhotoUrl();
        if (cardholderPhotoUrl != null) {
            stmt.bindString(15, cardholderPhotoUrl);
        }
 
        String cardItem1Label = entity.getCardItem1Label();
        if (cardItem1Label != null) {
            stmt.bindString(16, cardItem1Label);
        }
 
        String cardItem1Value = entity.getCardItem1Value();
        if (cardItem1Value != null) {
            stmt.bindString(17, cardItem1Value);
        }
 
        String cardItem2Label = entity.getCardItem2Label();
        if (cardItem2Label != null) {
            stmt.bindString(18, cardItem2Label);
        }
 
        String cardItem2Value = entity.getCardItem2Value();
        if (cardItem2Value != null) {
            stmt.bindString(19, cardItem2Value);
        }
 
        String cardItem3Label = entity.getCardItem3Label();
        if (cardItem3Label != null) {
            stmt.bindString(20, cardItem3Label);
        }
 
        String cardItem3Value = entity.getCardItem3Value();
        if (cardItem3Value != null) {
            stmt.bindString(21, cardItem3Value);
        }
 
        String cardItemAlignment = entity.getCardItemAlignment();
        if (cardItemAlignment != null) {
            stmt.bindString(22, cardItemAlignment);
        }
 
        String cardFooterText = entity.getCardFooterText();
        if (cardFooterText != null) {
            stmt.bindString(23, cardFooterText);
        }
 
        String memberNumber = entity.getMemberNumber();
        if (memberNumber != null) {
            stmt.bindString(24, memberNumber);
        }
 
        String qrCodeUrl = entity.getQrCodeUrl();
        if (qrCodeUrl != null) {
            stmt.bindString(25, qrCodeUrl);
        }
 
        java.util.Date expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindLong(26, expiration.getTime());
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(27, description);
        }
 
        String memberTypeLabel = entity.getMemberTypeLabel();
        if (memberTypeLabel != null) {
            stmt.bindString(28, memberTypeLabel);
        }
 
        String memberNumberLabel = entity.getMemberNumberLabel();
        if (memberNumberLabel != null) {
            stmt.bindString(29, memberNumberLabel);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(30, displayOrder);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(31, isActive ? 1L: 0L);
        }
 
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(32, createdOn.getTime());
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(33, updatedOn.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id column. The offset is where this entity's columns start in the cursor
        // row, so the key can be read even when the row holds other columns before it. A NULL id
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MembershipCard readEntity(Cursor cursor, int offset) {
        // The 33 values are passed positionally to the MembershipCard constructor in column order,
        // offset+0 through offset+32. Each NULL column becomes a Java null rather than a default
        // such as 0, "" or false, so every wrapper-typed field keeps the difference between absent
        // and zero.
        MembershipCard entity = new MembershipCard( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // orgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // configId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // templateName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardTitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // primaryColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // secondaryColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // textColor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // renderedCardImageUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardBackgroundImageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // logoImageUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cardholderName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // memberType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cardholderPhotoUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cardItem1Label
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cardItem1Value
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cardItem2Label
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cardItem2Value
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cardItem3Label
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cardItem3Value
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // cardItemAlignment
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // cardFooterText
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // memberNumber
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // qrCodeUrl
            cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // expiration
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // description
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // memberTypeLabel
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // memberNumberLabel
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // displayOrder
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isActive
            cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)), // createdOn
            cursor.isNull(offset + 32) ? null : new java.util.Date(cursor.getLong(offset + 32)) // updatedOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MembershipCard entity, int offset) {
        // Fills an existing instance in place instead of creating one. Every setter is called, so
        // fields whose column is NULL are set to null rather than left at their old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrimaryColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSecondaryColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTextColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRenderedCardImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCardBackgroundImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLogoImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCardholderName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMemberType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCardholderPhotoUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCardItem1Label(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCardItem1Value(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCardItem2Label(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCardItem2Value(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCardItem3Label(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCardItem3Value(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCardItemAlignment(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCardFooterText(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMemberNumber(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setQrCodeUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Rebuilds the Date from the stored milliseconds. A NULL column leaves expiration null
        // instead of giving new Date(0).
        entity.setExpiration(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setDescription(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMemberTypeLabel(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMemberNumberLabel(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDisplayOrder(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        // Any nonzero stored value reads as true. For example, 1 gives true, 0 gives false and
        // NULL gives null, matching the 1/0 written by bindValues.
        entity.setIsActive(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        // createdOn and updatedOn, offsets 31 and 32, use the same millisecond conversion as
        // expiration.
        entity.setCreatedOn(cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)));
        entity.setUpdatedOn(cursor.isNull(offset + 32) ? null : new java.util.Date(cursor.getLong(offset + 32)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MembershipCard entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the entity's own text id, which does
        // not change on insert. The id already on the entity is returned as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MembershipCard entity) {
        // Null-safe: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MembershipCard entity) {
        // A key exists exactly when id is non-null, and an empty string counts as a key. Unlike
        // getKey, this dereferences the entity directly, so passing null throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true in every case, telling AbstractDao that instances of this entity can have
        // their fields updated. That matches the in-place readEntity overload, which relies on the
        // setters.
        return true;
    }
    
}
