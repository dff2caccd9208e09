/*
 * Holds one leaderboard result per event id: a total score, a rank, a count paired with a score
 * for each of six activities, and an active flag. The six activities are session check-ins,
 * session evaluations, exhibitor check-ins, exhibitor scans, business cards and timeline likes.
 * The class stores these values as given and derives none of them. When a setter changes one
 * value, totalScore is not recomputed from the six scores, and no score is recomputed from its
 * count.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "GAME_LEADERBOARD_USER_SCORES".
 */
public class GameLeaderboardUserScores {

    private Long eventId;
    /**
     * An Integer object, so null means no total has been set, which differs from a total of 0.
     * Nothing here keeps it equal to the sum of the six scores: scores of 10 and 5 with four zeros
     * do not make it 15 unless setTotalScore(15) is called.
     */
    private Integer totalScore;
    /**
     * Stored as given. The class does not compare this object with any other to work out the rank,
     * and does not check that it is positive.
     */
    private Integer rank;
    /**
     * Each count sits next to its score but never changes it. Setting a count of 3 leaves the
     * score at whatever its setter last wrote, even when GameLeaderboardConfiguration holds a
     * points value for that activity.
     */
    private Integer sessionCheckinCount;
    private Integer sessionCheckinScore;
    private Integer sessionEvaluationCount;
    private Integer sessionEvaluationScore;
    private Integer exhibitorCheckinCount;
    private Integer exhibitorCheckinScore;
    private Integer exhibitorScanCount;
    private Integer exhibitorScanScore;
    private Integer businessCardCount;
    private Integer businessCardScore;
    private Integer timelineLikeCount;
    private Integer timelineLikeScore;
    /**
     * Unlike every other field here, a primitive boolean. It cannot be null, and the no-argument
     * and one-argument constructors leave it false.
     */
    private boolean isActive;

    public GameLeaderboardUserScores() {
    }

    public GameLeaderboardUserScores(Long eventId) {
        this.eventId = eventId;
    }

    /**
     * The final parameter is a primitive boolean, so passing a null Boolean throws a
     * NullPointerException when it is unboxed at the call.
     */
    public GameLeaderboardUserScores(Long eventId, Integer totalScore, Integer rank, Integer sessionCheckinCount, Integer sessionCheckinScore, Integer sessionEvaluationCount, Integer sessionEvaluationScore, Integer exhibitorCheckinCount, Integer exhibitorCheckinScore, Integer exhibitorScanCount, Integer exhibitorScanScore, Integer businessCardCount, Integer businessCardScore, Integer timelineLikeCount, Integer timelineLikeScore, boolean isActive) {
        this.eventId = eventId;
        this.totalScore = totalScore;
        this.rank = rank;
        this.sessionCheckinCount = sessionCheckinCount;
        this.sessionCheckinScore = sessionCheckinScore;
        this.sessionEvaluationCount = sessionEvaluationCount;
        this.sessionEvaluationScore = sessionEvaluationScore;
        this.exhibitorCheckinCount = exhibitorCheckinCount;
        this.exhibitorCheckinScore = exhibitorCheckinScore;
        this.exhibitorScanCount = exhibitorScanCount;
        this.exhibitorScanScore = exhibitorScanScore;
        this.businessCardCount = businessCardCount;
        this.businessCardScore = businessCardScore;
        this.timelineLikeCount = timelineLikeCount;
        this.timelineLikeScore = timelineLikeScore;
        this.isActive = isActive;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getSessionCheckinCount() {
        return sessionCheckinCount;
    }

    public void setSessionCheckinCount(Integer sessionCheckinCount) {
        this.sessionCheckinCount = sessionCheckinCount;
    }

    public Integer getSessionCheckinScore() {
        return sessionCheckinScore;
    }

    public void setSessionCheckinScore(Integer sessionCheckinScore) {
        this.sessionCheckinScore = sessionCheckinScore;
    }

    public Integer getSessionEvaluationCount() {
        return sessionEvaluationCount;
    }

    public void setSessionEvaluationCount(Integer sessionEvaluationCount) {
        this.sessionEvaluationCount = sessionEvaluationCount;
    }

    public Integer getSessionEvaluationScore() {
        return sessionEvaluationScore;
    }

    public void setSessionEvaluationScore(Integer sessionEvaluationScore) {
        this.sessionEvaluationScore = sessionEvaluationScore;
    }

    public Integer getExhibitorCheckinCount() {
        return exhibitorCheckinCount;
    }

    public void setExhibitorCheckinCount(Integer exhibitorCheckinCount) {
        this.exhibitorCheckinCount = exhibitorCheckinCount;
    }

    public Integer getExhibitorCheckinScore() {
        return exhibitorCheckinScore;
    }

    public void setExhibitorCheckinScore(Integer exhibitorCheckinScore) {
        this.exhibitorCheckinScore = exhibitorCheckinScore;
    }

    public Integer getExhibitorScanCount() {
        return exhibitorScanCount;
    }

    public void setExhibitorScanCount(Integer exhibitorScanCount) {
        this.exhibitorScanCount = exhibitorScanCount;
    }

    public Integer getExhibitorScanScore() {
        return exhibitorScanScore;
    }

    public void setExhibitorScanScore(Integer exhibitorScanScore) {
        this.exhibitorScanScore = exhibitorScanScore;
    }

    public Integer getBusinessCardCount() {
        return businessCardCount;
    }

    public void setBusinessCardCount(Integer businessCardCount) {
        this.businessCardCount = businessCardCount;
    }

    public Integer getBusinessCardScore() {
        return businessCardScore;
    }

    public void setBusinessCardScore(Integer businessCardScore) {
        this.businessCardScore = businessCardScore;
    }

    public Integer getTimelineLikeCount() {
        return timelineLikeCount;
    }

    public void setTimelineLikeCount(Integer timelineLikeCount) {
        this.timelineLikeCount = timelineLikeCount;
    }

    public Integer getTimelineLikeScore() {
        return timelineLikeScore;
    }

    public void setTimelineLikeScore(Integer timelineLikeScore) {
        this.timelineLikeScore = timelineLikeScore;
    }

    /**
     * Returns the primitive, so this never returns null, unlike the Boolean getIsActive methods of
     * the other records.
     */
    public boolean getIsActive() {
        return isActive;
    }

    /**
     * Takes a primitive, so passing a null Boolean to it throws a NullPointerException when
     * unboxed.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

}
