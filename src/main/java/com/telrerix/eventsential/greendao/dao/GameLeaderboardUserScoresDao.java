/*
 * Maps leaderboard score records to and from the GAME_LEADERBOARD_USER_SCORES SQLite table through
 * greenDAO's AbstractDao, keyed by the eventId column. Column position is the contract that ties
 * the class together. Each Properties ordinal is the column's index in createTable and the cursor
 * index read at offset plus ordinal, and ordinal plus one is the statement parameter written by
 * bindValues. Writes go from entity through bindValues to a statement, and reads go from a cursor
 * through readEntity to an entity. After an insert the row id comes back through
 * updateKeyAfterInsert, so adding or moving a column means editing every one of these in the same
 * order.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.GameLeaderboardUserScores;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_LEADERBOARD_USER_SCORES".
 */
public class GameLeaderboardUserScoresDao extends AbstractDao<GameLeaderboardUserScores, Long> {

    /**
     * Table name as used in the DDL below; the quoted identifiers in createTable and dropTable
     * repeat it literally, so a rename must touch all three places.
     */
    public static final String TABLENAME = "GAME_LEADERBOARD_USER_SCORES";

    /**
     * Properties of entity GameLeaderboardUserScores.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * only EventId is flagged as the key, matching the INTEGER PRIMARY KEY column and this
         * DAO's Long key type.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "EVENT_ID");
        public final static Property TotalScore = new Property(1, Integer.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property Rank = new Property(2, Integer.class, "rank", false, "RANK");
        public final static Property SessionCheckinCount = new Property(3, Integer.class, "sessionCheckinCount", false, "SESSION_CHECKIN_COUNT");
        public final static Property SessionCheckinScore = new Property(4, Integer.class, "sessionCheckinScore", false, "SESSION_CHECKIN_SCORE");
        public final static Property SessionEvaluationCount = new Property(5, Integer.class, "sessionEvaluationCount", false, "SESSION_EVALUATION_COUNT");
        public final static Property SessionEvaluationScore = new Property(6, Integer.class, "sessionEvaluationScore", false, "SESSION_EVALUATION_SCORE");
        public final static Property ExhibitorCheckinCount = new Property(7, Integer.class, "exhibitorCheckinCount", false, "EXHIBITOR_CHECKIN_COUNT");
        public final static Property ExhibitorCheckinScore = new Property(8, Integer.class, "exhibitorCheckinScore", false, "EXHIBITOR_CHECKIN_SCORE");
        public final static Property ExhibitorScanCount = new Property(9, Integer.class, "exhibitorScanCount", false, "EXHIBITOR_SCAN_COUNT");
        public final static Property ExhibitorScanScore = new Property(10, Integer.class, "exhibitorScanScore", false, "EXHIBITOR_SCAN_SCORE");
        public final static Property BusinessCardCount = new Property(11, Integer.class, "businessCardCount", false, "BUSINESS_CARD_COUNT");
        public final static Property BusinessCardScore = new Property(12, Integer.class, "businessCardScore", false, "BUSINESS_CARD_SCORE");
        public final static Property TimelineLikeCount = new Property(13, Integer.class, "timelineLikeCount", false, "TIMELINE_LIKE_COUNT");
        public final static Property TimelineLikeScore = new Property(14, Integer.class, "timelineLikeScore", false, "TIMELINE_LIKE_SCORE");
        /**
         * Primitive boolean, unlike the boxed Integer fields above, so this value can never be
         * null; that is why its column is NOT NULL and why it is bound and read without a null
         * check.
         */
        public final static Property IsActive = new Property(15, boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Builds the DAO with no DaoSession attached.
     */
    public GameLeaderboardUserScoresDao(DaoConfig config) {
        super(config);
    }
    
    public GameLeaderboardUserScoresDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except IS_ACTIVE is nullable; EVENT_ID declared as INTEGER PRIMARY KEY is
        // SQLite's rowid alias, which is what lets updateKeyAfterInsert copy the insert's row id
        // into eventId.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_LEADERBOARD_USER_SCORES\" (" + //
                "\"EVENT_ID\" INTEGER PRIMARY KEY ," + // 0: eventId
                "\"TOTAL_SCORE\" INTEGER," + // 1: totalScore
                "\"RANK\" INTEGER," + // 2: rank
                "\"SESSION_CHECKIN_COUNT\" INTEGER," + // 3: sessionCheckinCount
                "\"SESSION_CHECKIN_SCORE\" INTEGER," + // 4: sessionCheckinScore
                "\"SESSION_EVALUATION_COUNT\" INTEGER," + // 5: sessionEvaluationCount
                "\"SESSION_EVALUATION_SCORE\" INTEGER," + // 6: sessionEvaluationScore
                "\"EXHIBITOR_CHECKIN_COUNT\" INTEGER," + // 7: exhibitorCheckinCount
                "\"EXHIBITOR_CHECKIN_SCORE\" INTEGER," + // 8: exhibitorCheckinScore
                "\"EXHIBITOR_SCAN_COUNT\" INTEGER," + // 9: exhibitorScanCount
                "\"EXHIBITOR_SCAN_SCORE\" INTEGER," + // 10: exhibitorScanScore
                "\"BUSINESS_CARD_COUNT\" INTEGER," + // 11: businessCardCount
                "\"BUSINESS_CARD_SCORE\" INTEGER," + // 12: businessCardScore
                "\"TIMELINE_LIKE_COUNT\" INTEGER," + // 13: timelineLikeCount
                "\"TIMELINE_LIKE_SCORE\" INTEGER," + // 14: timelineLikeScore
                "\"IS_ACTIVE\" INTEGER NOT NULL);"); // 15: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing; with true it is skipped
        // silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_LEADERBOARD_USER_SCORES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GameLeaderboardUserScores entity) {
        // Statements are reused across entities, so old bindings are cleared first; a null field
        // is then simply not bound and its parameter stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Parameter index is ordinal plus one because SQL parameters are 1-based: eventId, ordinal
        // 0, goes to parameter 1, and timelineLikeScore, ordinal 14, goes to parameter 15.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            // A null eventId leaves the key parameter NULL, so on insert SQLite assigns a fresh
            // row id to the INTEGER PRIMARY KEY.
            stmt.bindLong(1, eventId);
        }
 
        Integer totalScore = entity.getTotalScore();
        if (totalScore != null) {
            // Integer values are widened to long for bindLong and stored unchanged in the INTEGER
            // column.
            stmt.bindLong(2, totalScore);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(3, rank);
        }
 
        Integer sessionCheckinCount = entity.getSessionCheckinCount();
        if (sessionCheckinCount != null) {
            stmt.bindLong(4, sessionCheckinCount);
        }
 
        Integer sessionCheckinScore = entity.getSessionCheckinScore();
        if (sessionCheckinScore != null) {
            stmt.bindLong(5, sessionCheckinScore);
        }
 
        Integer sessionEvaluationCount = entity.getSessionEvaluationCount();
        if (sessionEvaluationCount != null) {
            stmt.bindLong(6, sessionEvaluationCount);
        }
 
        Integer sessionEvaluationScore = entity.getSessionEvaluationScore();
        if (sessionEvaluationScore != null) {
            stmt.bindLong(7, sessionEvaluationScore);
        }
 
        Integer exhibitorCheckinCount = entity.getExhibitorCheckinCount();
        if (exhibitorCheckinCount != null) {
            stmt.bindLong(8, exhibitorCheckinCount);
        }
 
        Integer exhibitorCheckinScore = entity.getExhibitorCheckinScore();
        if (exhibitorCheckinScore != null) {
            stmt.bindLong(9, exhibitorCheckinScore);
        }
 
        Integer exhibitorScanCount = entity.getExhibitorScanCount();
        if (exhibitorScanCount != null) {
            stmt.bindLong(10, exhibitorScanCount);
        }
 
        Integer exhibitorScanScore = entity.getExhibitorScanScore();
        if (exhibitorScanScore != null) {
            stmt.bindLong(11, exhibitorScanScore);
        }
 
        Integer businessCardCount = entity.getBusinessCardCount();
        if (businessCardCount != null) {
            stmt.bindLong(12, businessCardCount);
        }
 
        Integer businessCardScore = entity.getBusinessCardScore();
        if (businessCardScore != null) {
            stmt.bindLong(13, businessCardScore);
        }
 
        Integer timelineLikeCount = entity.getTimelineLikeCount();
        if (timelineLikeCount != null) {
            stmt.bindLong(14, timelineLikeCount);
        }
 
        Integer timelineLikeScore = entity.getTimelineLikeScore();
        if (timelineLikeScore != null) {
            stmt.bindLong(15, timelineLikeScore);
        }
 
        // isActive is always bound, 1 for true and 0 for false, which keeps the NOT NULL
        // constraint on IS_ACTIVE satisfied.
        stmt.bindLong(16, entity.getIsActive() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameLeaderboardUserScores entity) {
        // Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; both
        // must keep identical indices and null handling, or the two write paths would store
        // different rows for the same entity.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Integer totalScore = entity.getTotalScore();
        if (totalScore != null) {
            stmt.bindLong(2, totalScore);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(3, rank);
        }
 
        Integer sessionCheckinCount = entity.getSessionCheckinCount();
        if (sessionCheckinCount != null) {
            stmt.bindLong(4, sessionCheckinCount);
        }
 
        Integer sessionCheckinScore = entity.getSessionCheckinScore();
        if (sessionCheckinScore != null) {
            stmt.bindLong(5, sessionCheckinScore);
        }
 
        Integer sessionEvaluationCount = entity.getSessionEvaluationCount();
        if (sessionEvaluationCount != null) {
            stmt.bindLong(6, sessionEvaluationCount);
        }
 
        Integer sessionEvaluationScore = entity.getSessionEvaluationScore();
        if (sessionEvaluationScore != null) {
            stmt.bindLong(7, sessionEvaluationScore);
        }
 
        Integer exhibitorCheckinCount = entity.getExhibitorCheckinCount();
        if (exhibitorCheckinCount != null) {
            stmt.bindLong(8, exhibitorCheckinCount);
        }
 
        Integer exhibitorCheckinScore = entity.getExhibitorCheckinScore();
        if (exhibitorCheckinScore != null) {
            stmt.bindLong(9, exhibitorCheckinScore);
        }
 
        Integer exhibitorScanCount = entity.getExhibitorScanCount();
        if (exhibitorScanCount != null) {
            stmt.bindLong(10, exhibitorScanCount);
        }
 
        Integer exhibitorScanScore = entity.getExhibitorScanScore();
        if (exhibitorScanScore != null) {
            stmt.bindLong(11, exhibitorScanScore);
        }
 
        Integer businessCardCount = entity.getBusinessCardCount();
        if (businessCardCount != null) {
            stmt.bindLong(12, businessCardCount);
        }
 
        Integer businessCardScore = entity.getBusinessCardScore();
        if (businessCardScore != null) {
            stmt.bindLong(13, businessCardScore);
        }
 
        Integer timelineLikeCount = entity.getTimelineLikeCount();
        if (timelineLikeCount != null) {
            stmt.bindLong(14, timelineLikeCount);
        }
 
        Integer timelineLikeScore = entity.getTimelineLikeScore();
        if (timelineLikeScore != null) {
            stmt.bindLong(15, timelineLikeScore);
        }
 
        stmt.bindLong(16, entity.getIsActive() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 5 in a
        // wider query eventId is read from column 5; a NULL key yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameLeaderboardUserScores readEntity(Cursor cursor, int offset) {
        // Builds a new entity with constructor arguments in ordinal order; each nullable column is
        // tested with isNull first because the primitive getters cannot return null, so a NULL
        // score would otherwise not come back as null. isActive is read as getShort != 0, so 0
        // gives false and any nonzero value, e.g. 1 or 2, gives true.
        GameLeaderboardUserScores entity = new GameLeaderboardUserScores( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // totalScore
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rank
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sessionCheckinCount
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sessionCheckinScore
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sessionEvaluationCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sessionEvaluationScore
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // exhibitorCheckinCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // exhibitorCheckinScore
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // exhibitorScanCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // exhibitorScanScore
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // businessCardCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // businessCardScore
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // timelineLikeCount
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // timelineLikeScore
            cursor.getShort(offset + 15) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameLeaderboardUserScores entity, int offset) {
        // Refills an existing instance in place, column for column in the same ordinal order as
        // the constructor path; every field is overwritten, including with null, so the two
        // readers must change together.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTotalScore(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSessionCheckinCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSessionCheckinScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSessionEvaluationCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSessionEvaluationScore(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setExhibitorCheckinCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setExhibitorCheckinScore(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setExhibitorScanCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setExhibitorScanScore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBusinessCardCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBusinessCardScore(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTimelineLikeCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTimelineLikeScore(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // No isNull check is needed because IS_ACTIVE is NOT NULL; a stored 1 gives true and 0
        // gives false.
        entity.setIsActive(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameLeaderboardUserScores entity, long rowId) {
        // Receives the row id of the insert; since EVENT_ID is the rowid alias the two are the
        // same value, so an entity inserted with a null eventId that gets row id 42 ends up with
        // eventId 42.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameLeaderboardUserScores entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GameLeaderboardUserScores entity) {
        // Unlike getKey this dereferences entity directly, so callers must pass a non-null entity;
        // a null eventId means the entity has no row key yet.
        return entity.getEventId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write back into entity instances, for example the key
        // set by updateKeyAfterInsert after an insert.
        return true;
    }

}
