/*
 * Holds, per event id, the leaderboard rules text and an include flag paired with a points value
 * for six kinds of activity: session check-ins, session evaluations, exhibitor check-ins,
 * exhibitor scans, business cards and timeline likes. Each value is stored and returned exactly as
 * given, and the class computes no scores. Nothing in it ties a points value to its flag, so
 * points may be set while the matching include flag is false or null.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "GAME_LEADERBOARD_CONFIGURATION".
 */
public class GameLeaderboardConfiguration {

    /**
     * eventId is the only field the one-argument constructor sets. Such an object reports null for
     * the rules text, every flag and every points value until setters fill them.
     */
    private Long eventId;
    /**
     * Kept as one String; the class does not format or split it.
     */
    private String rulesText;
    /**
     * Every include flag is a Boolean object with three states. A caller that unboxes a null flag
     * into boolean gets a NullPointerException, so test for null before using it in a condition.
     */
    private Boolean includeSessionCheckin;
    /**
     * Every points field is an Integer object, null when unset, which differs from zero points. No
     * sign or range check is made, so negative values are stored as given.
     */
    private Integer pointsPerSessionCheckin;
    private Boolean includeSessionEvaluation;
    private Integer pointsPerSessionEvaluation;
    private Boolean includeExhibitorCheckin;
    private Integer pointsPerExhibitorCheckin;
    private Boolean includeExhibitorScan;
    private Integer pointsPerExhibitorScan;
    private Boolean includeBusinessCard;
    private Integer pointsPerBusinessCard;
    private Boolean includeTimelineLike;
    private Integer pointsPerTimelineLike;

    public GameLeaderboardConfiguration() {
    }

    public GameLeaderboardConfiguration(Long eventId) {
        this.eventId = eventId;
    }

    /**
     * Parameters alternate flag then points for each activity, in the same order as the fields.
     * All flags share one type and all points share another, so swapping two activities compiles
     * without error.
     */
    public GameLeaderboardConfiguration(Long eventId, String rulesText, Boolean includeSessionCheckin, Integer pointsPerSessionCheckin, Boolean includeSessionEvaluation, Integer pointsPerSessionEvaluation, Boolean includeExhibitorCheckin, Integer pointsPerExhibitorCheckin, Boolean includeExhibitorScan, Integer pointsPerExhibitorScan, Boolean includeBusinessCard, Integer pointsPerBusinessCard, Boolean includeTimelineLike, Integer pointsPerTimelineLike) {
        this.eventId = eventId;
        this.rulesText = rulesText;
        this.includeSessionCheckin = includeSessionCheckin;
        this.pointsPerSessionCheckin = pointsPerSessionCheckin;
        this.includeSessionEvaluation = includeSessionEvaluation;
        this.pointsPerSessionEvaluation = pointsPerSessionEvaluation;
        this.includeExhibitorCheckin = includeExhibitorCheckin;
        this.pointsPerExhibitorCheckin = pointsPerExhibitorCheckin;
        this.includeExhibitorScan = includeExhibitorScan;
        this.pointsPerExhibitorScan = pointsPerExhibitorScan;
        this.includeBusinessCard = includeBusinessCard;
        this.pointsPerBusinessCard = pointsPerBusinessCard;
        this.includeTimelineLike = includeTimelineLike;
        this.pointsPerTimelineLike = pointsPerTimelineLike;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getRulesText() {
        return rulesText;
    }

    public void setRulesText(String rulesText) {
        this.rulesText = rulesText;
    }

    public Boolean getIncludeSessionCheckin() {
        return includeSessionCheckin;
    }

    /**
     * Setting a flag leaves its points value untouched, and the reverse; each setter writes
     * exactly one field.
     */
    public void setIncludeSessionCheckin(Boolean includeSessionCheckin) {
        this.includeSessionCheckin = includeSessionCheckin;
    }

    public Integer getPointsPerSessionCheckin() {
        return pointsPerSessionCheckin;
    }

    public void setPointsPerSessionCheckin(Integer pointsPerSessionCheckin) {
        this.pointsPerSessionCheckin = pointsPerSessionCheckin;
    }

    public Boolean getIncludeSessionEvaluation() {
        return includeSessionEvaluation;
    }

    public void setIncludeSessionEvaluation(Boolean includeSessionEvaluation) {
        this.includeSessionEvaluation = includeSessionEvaluation;
    }

    public Integer getPointsPerSessionEvaluation() {
        return pointsPerSessionEvaluation;
    }

    public void setPointsPerSessionEvaluation(Integer pointsPerSessionEvaluation) {
        this.pointsPerSessionEvaluation = pointsPerSessionEvaluation;
    }

    public Boolean getIncludeExhibitorCheckin() {
        return includeExhibitorCheckin;
    }

    public void setIncludeExhibitorCheckin(Boolean includeExhibitorCheckin) {
        this.includeExhibitorCheckin = includeExhibitorCheckin;
    }

    public Integer getPointsPerExhibitorCheckin() {
        return pointsPerExhibitorCheckin;
    }

    public void setPointsPerExhibitorCheckin(Integer pointsPerExhibitorCheckin) {
        this.pointsPerExhibitorCheckin = pointsPerExhibitorCheckin;
    }

    public Boolean getIncludeExhibitorScan() {
        return includeExhibitorScan;
    }

    public void setIncludeExhibitorScan(Boolean includeExhibitorScan) {
        this.includeExhibitorScan = includeExhibitorScan;
    }

    public Integer getPointsPerExhibitorScan() {
        return pointsPerExhibitorScan;
    }

    public void setPointsPerExhibitorScan(Integer pointsPerExhibitorScan) {
        this.pointsPerExhibitorScan = pointsPerExhibitorScan;
    }

    public Boolean getIncludeBusinessCard() {
        return includeBusinessCard;
    }

    public void setIncludeBusinessCard(Boolean includeBusinessCard) {
        this.includeBusinessCard = includeBusinessCard;
    }

    public Integer getPointsPerBusinessCard() {
        return pointsPerBusinessCard;
    }

    public void setPointsPerBusinessCard(Integer pointsPerBusinessCard) {
        this.pointsPerBusinessCard = pointsPerBusinessCard;
    }

    public Boolean getIncludeTimelineLike() {
        return includeTimelineLike;
    }

    public void setIncludeTimelineLike(Boolean includeTimelineLike) {
        this.includeTimelineLike = includeTimelineLike;
    }

    public Integer getPointsPerTimelineLike() {
        return pointsPerTimelineLike;
    }

    public void setPointsPerTimelineLike(Integer pointsPerTimelineLike) {
        this.pointsPerTimelineLike = pointsPerTimelineLike;
    }

}
