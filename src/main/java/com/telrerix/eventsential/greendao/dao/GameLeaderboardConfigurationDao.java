/*
 * Maps GameLeaderboardConfiguration objects to the GAME_LEADERBOARD_CONFIGURATION table, whose key
 * column is EVENT_ID, so the table holds at most one row per event id. Apart from the text
 * rulesText, the columns come in six pairs of a Boolean include flag followed by an Integer points
 * value, covering session check-ins, session evaluations, exhibitor check-ins, exhibitor scans,
 * business cards and timeline likes. bindValues fills parameters 1 to 14 and readEntity reads
 * cursor offset plus 0 to 13, following the Properties ordinals and the createTable column order,
 * which must all be kept in step. Nulls are stored as NULL and read back as null; flags are stored
 * as 1 or 0 and points as plain integers.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.GameLeaderboardConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_LEADERBOARD_CONFIGURATION".
 */
public class GameLeaderboardConfigurationDao extends AbstractDao<GameLeaderboardConfiguration, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "GAME_LEADERBOARD_CONFIGURATION";

    /**
     * Properties of entity GameLeaderboardConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is the event id itself at ordinal 0: it is bound as parameter 1, read
         * from offset + 0, and is what getKey, readKey and hasKey use in place of a separate id.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "EVENT_ID");
        public final static Property RulesText = new Property(1, String.class, "rulesText", false, "RULES_TEXT");
        /**
         * Each flag and points pair follows the same pattern: the include flag at an even ordinal,
         * here 2, and its points value at the next odd ordinal, here 3.
         */
        public final static Property IncludeSessionCheckin = new Property(2, Boolean.class, "includeSessionCheckin", false, "INCLUDE_SESSION_CHECKIN");
        /**
         * Points are Integer in the entity, stored in an INTEGER column through bindLong and read
         * back with getInt; a value of 10 is written and read as 10.
         */
        public final static Property PointsPerSessionCheckin = new Property(3, Integer.class, "pointsPerSessionCheckin", false, "POINTS_PER_SESSION_CHECKIN");
        public final static Property IncludeSessionEvaluation = new Property(4, Boolean.class, "includeSessionEvaluation", false, "INCLUDE_SESSION_EVALUATION");
        public final static Property PointsPerSessionEvaluation = new Property(5, Integer.class, "pointsPerSessionEvaluation", false, "POINTS_PER_SESSION_EVALUATION");
        public final static Property IncludeExhibitorCheckin = new Property(6, Boolean.class, "includeExhibitorCheckin", false, "INCLUDE_EXHIBITOR_CHECKIN");
        public final static Property PointsPerExhibitorCheckin = new Property(7, Integer.class, "pointsPerExhibitorCheckin", false, "POINTS_PER_EXHIBITOR_CHECKIN");
        public final static Property IncludeExhibitorScan = new Property(8, Boolean.class, "includeExhibitorScan", false, "INCLUDE_EXHIBITOR_SCAN");
        public final static Property PointsPerExhibitorScan = new Property(9, Integer.class, "pointsPerExhibitorScan", false, "POINTS_PER_EXHIBITOR_SCAN");
        public final static Property IncludeBusinessCard = new Property(10, Boolean.class, "includeBusinessCard", false, "INCLUDE_BUSINESS_CARD");
        public final static Property PointsPerBusinessCard = new Property(11, Integer.class, "pointsPerBusinessCard", false, "POINTS_PER_BUSINESS_CARD");
        public final static Property IncludeTimelineLike = new Property(12, Boolean.class, "includeTimelineLike", false, "INCLUDE_TIMELINE_LIKE");
        /**
         * Last column, ordinal 13, so it is bound as parameter 14 and read from offset + 13.
         */
        public final static Property PointsPerTimelineLike = new Property(13, Integer.class, "pointsPerTimelineLike", false, "POINTS_PER_TIMELINE_LIKE");
    }

    public GameLeaderboardConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public GameLeaderboardConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, making creation a no-op on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EVENT_ID INTEGER PRIMARY KEY makes the event id SQLite's row id, so no two rows can
        // share an event id, and a row inserted with a null event id gets an id chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_LEADERBOARD_CONFIGURATION\" (" + //
                "\"EVENT_ID\" INTEGER PRIMARY KEY ," + // 0: eventId
                "\"RULES_TEXT\" TEXT," + // 1: rulesText
                "\"INCLUDE_SESSION_CHECKIN\" INTEGER," + // 2: includeSessionCheckin
                "\"POINTS_PER_SESSION_CHECKIN\" INTEGER," + // 3: pointsPerSessionCheckin
                "\"INCLUDE_SESSION_EVALUATION\" INTEGER," + // 4: includeSessionEvaluation
                "\"POINTS_PER_SESSION_EVALUATION\" INTEGER," + // 5: pointsPerSessionEvaluation
                "\"INCLUDE_EXHIBITOR_CHECKIN\" INTEGER," + // 6: includeExhibitorCheckin
                "\"POINTS_PER_EXHIBITOR_CHECKIN\" INTEGER," + // 7: pointsPerExhibitorCheckin
                "\"INCLUDE_EXHIBITOR_SCAN\" INTEGER," + // 8: includeExhibitorScan
                "\"POINTS_PER_EXHIBITOR_SCAN\" INTEGER," + // 9: pointsPerExhibitorScan
                "\"INCLUDE_BUSINESS_CARD\" INTEGER," + // 10: includeBusinessCard
                "\"POINTS_PER_BUSINESS_CARD\" INTEGER," + // 11: pointsPerBusinessCard
                "\"INCLUDE_TIMELINE_LIKE\" INTEGER," + // 12: includeTimelineLike
                "\"POINTS_PER_TIMELINE_LIKE\" INTEGER);"); // 13: pointsPerTimelineLike
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table raises
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_LEADERBOARD_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GameLeaderboardConfiguration entity) {
        // Clearing is needed because the fields below are bound only when non-null; a reused
        // statement would otherwise carry the previous configuration's value into any slot skipped
        // now.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            // A null event id stays unbound, so on insert SQLite assigns the row id and
            // updateKeyAfterInsert copies it back into eventId.
            stmt.bindLong(1, eventId);
        }
 
        String rulesText = entity.getRulesText();
        if (rulesText != null) {
            stmt.bindString(2, rulesText);
        }
 
        Boolean includeSessionCheckin = entity.getIncludeSessionCheckin();
        if (includeSessionCheckin != null) {
            // Flags are written as 1 for true and 0 for false; a null flag leaves parameter 3 as
            // NULL, which readEntity turns back into null rather than false.
            stmt.bindLong(3, includeSessionCheckin ? 1L: 0L);
        }
 
        Integer pointsPerSessionCheckin = entity.getPointsPerSessionCheckin();
        if (pointsPerSessionCheckin != null) {
            // The Integer is unboxed and widened to long for bindLong; for example 25 points is
            // stored as 25.
            stmt.bindLong(4, pointsPerSessionCheckin);
        }
 
        Boolean includeSessionEvaluation = entity.getIncludeSessionEvaluation();
        if (includeSessionEvaluation != null) {
            stmt.bindLong(5, includeSessionEvaluation ? 1L: 0L);
        }
 
        Integer pointsPerSessionEvaluation = entity.getPointsPerSessionEvaluation();
        if (pointsPerSessionEvaluation != null) {
            stmt.bindLong(6, pointsPerSessionEvaluation);
        }
 
        Boolean includeExhibitorCheckin = entity.getIncludeExhibitorCheckin();
        if (includeExhibitorCheckin != null) {
            stmt.bindLong(7, includeExhibitorCheckin ? 1L: 0L);
        }
 
        Integer pointsPerExhibitorCheckin = entity.getPointsPerExhibitorCheckin();
        if (pointsPerExhibitorCheckin != null) {
            stmt.bindLong(8, pointsPerExhibitorCheckin);
        }
 
        Boolean includeExhibitorScan = entity.getIncludeExhibitorScan();
        if (includeExhibitorScan != null) {
            stmt.bindLong(9, includeExhibitorScan ? 1L: 0L);
        }
 
        Integer pointsPerExhibitorScan = entity.getPointsPerExhibitorScan();
        if (pointsPerExhibitorScan != null) {
            stmt.bindLong(10, pointsPerExhibitorScan);
        }
 
        Boolean includeBusinessCard = entity.getIncludeBusinessCard();
        if (includeBusinessCard != null) {
            // The business-card pair uses parameters 11 and 12, again ordinal plus one, with the
            // same null handling as the pairs above.
            stmt.bindLong(11, includeBusinessCard ? 1L: 0L);
        }
 
        Integer pointsPerBusinessCard = entity.getPointsPerBusinessCard();
        if (pointsPerBusinessCard != null) {
            stmt.bindLong(12, pointsPerBusinessCard);
        }
 
        Boolean includeTimelineLike = entity.getIncludeTimelineLike();
        if (includeTimelineLike != null) {
            stmt.bindLong(13, includeTimelineLike ? 1L: 0L);
        }
 
        Integer pointsPerTimelineLike = entity.getPointsPerTimelineLike();
        if (pointsPerTimelineLike != null) {
            // The last binding uses parameter 14, one more than the ordinal 13 of
            // PointsPerTimelineLike.
            stmt.bindLong(14, pointsPerTimelineLike);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameLeaderboardConfiguration entity) {
        // Same fourteen bindings as the DatabaseStatement overload, for Android's SQLiteStatement;
        // both must be changed together.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        String rulesText = entity.getRulesText();
        if (rulesText != null) {
            stmt.bindString(2, rulesText);
        }
 
        Boolean includeSessionCheckin = entity.getIncludeSessionCheckin();
        if (includeSessionCheckin != null) {
            // As in the other overload, a null flag is skipped and so stays NULL after
            // clearBindings.
            stmt.bindLong(3, includeSessionCheckin ? 1L: 0L);
        }
 
        Integer pointsPerSessionCheckin = entity.getPointsPerSessionCheckin();
        if (pointsPerSessionCheckin != null) {
            stmt.bindLong(4, pointsPerSessionCheckin);
        }
 
        Boolean includeSessionEvaluation = entity.getIncludeSessionEvaluation();
        if (includeSessionEvaluation != null) {
            stmt.bindLong(5, includeSessionEvaluation ? 1L: 0L);
        }
 
        Integer pointsPerSessionEvaluation = entity.getPointsPerSessionEvaluation();
        if (pointsPerSessionEvaluation != null) {
            stmt.bindLong(6, pointsPerSessionEvaluation);
        }
 
        Boolean includeExhibitorCheckin = entity.getIncludeExhibitorCheckin();
        if (includeExhibitorCheckin != null) {
            stmt.bindLong(7, includeExhibitorCheckin ? 1L: 0L);
        }
 
        Integer pointsPerExhibitorCheckin = entity.getPointsPerExhibitorCheckin();
        if (pointsPerExhibitorCheckin != null) {
            stmt.bindLong(8, pointsPerExhibitorCheckin);
        }
 
        Boolean includeExhibitorScan = entity.getIncludeExhibitorScan();
        if (includeExhibitorScan != null) {
            stmt.bindLong(9, includeExhibitorScan ? 1L: 0L);
        }
 
        Integer pointsPerExhibitorScan = entity.getPointsPerExhibitorScan();
        if (pointsPerExhibitorScan != null) {
            stmt.bindLong(10, pointsPerExhibitorScan);
        }
 
        Boolean includeBusinessCard = entity.getIncludeBusinessCard();
        if (includeBusinessCard != null) {
            stmt.bindLong(11, includeBusinessCard ? 1L: 0L);
        }
 
        Integer pointsPerBusinessCard = entity.getPointsPerBusinessCard();
        if (pointsPerBusinessCard != null) {
            stmt.bindLong(12, pointsPerBusinessCard);
        }
 
        Boolean includeTimelineLike = entity.getIncludeTimelineLike();
        if (includeTimelineLike != null) {
            stmt.bindLong(13, includeTimelineLike ? 1L: 0L);
        }
 
        Integer pointsPerTimelineLike = entity.getPointsPerTimelineLike();
        if (pointsPerTimelineLike != null) {
            stmt.bindLong(14, pointsPerTimelineLike);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the event id from offset + 0, or null when that column is NULL, because the
        // event id is this table's key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameLeaderboardConfiguration readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the ordinals; with offset 0
        // rulesText is column 1 and pointsPerTimelineLike column 13, and with offset 5 they shift
        // to columns 6 and 18. Flags are read with getShort, so 0 gives false and any other number
        // true; points are read with getInt.
        GameLeaderboardConfiguration entity = new GameLeaderboardConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rulesText
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // includeSessionCheckin
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pointsPerSessionCheckin
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // includeSessionEvaluation
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // pointsPerSessionEvaluation
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // includeExhibitorCheckin
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pointsPerExhibitorCheckin
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // includeExhibitorScan
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pointsPerExhibitorScan
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // includeBusinessCard
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // pointsPerBusinessCard
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // includeTimelineLike
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // pointsPerTimelineLike
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameLeaderboardConfiguration entity, int offset) {
        // Overwrites every field of an existing entity from the same layout, including the key, so
        // a NULL column sets the matching field to null.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRulesText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIncludeSessionCheckin(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setPointsPerSessionCheckin(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIncludeSessionEvaluation(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPointsPerSessionEvaluation(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIncludeExhibitorCheckin(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPointsPerExhibitorCheckin(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIncludeExhibitorScan(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setPointsPerExhibitorScan(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIncludeBusinessCard(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setPointsPerBusinessCard(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIncludeTimelineLike(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setPointsPerTimelineLike(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameLeaderboardConfiguration entity, long rowId) {
        // The inserted row id is written into eventId, so an entity inserted without an event id
        // ends up with the id SQLite chose; when eventId was bound, the row id is that same
        // number.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameLeaderboardConfiguration entity) {
        // A null entity gives a null key; otherwise the key is the event id.
        if(entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GameLeaderboardConfiguration entity) {
        // Expects a non-null entity and reports whether its event id is set.
        return entity.getEventId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True allows AbstractDao to update existing rows of this table.
        return true;
    }

}
