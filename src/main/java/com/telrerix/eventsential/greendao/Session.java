/*
 * Holds one schedule session row and loads its tags lazily through a DaoSession. The scalar fields
 * are plain accessors. getTags depends on the daoSession field, which __setDaoSession sets;
 * calling getTags before that throws DaoException. The first successful getTags asks SessionTagDao
 * for the rows matching this id and caches the list, and later calls return that list with no new
 * query. toString joins name, location and about text into one search string.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.SessionTagDao;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "SESSION".
 */
public class Session {

    private Long id;
    private Long eventId;
    private Long apiId;
    private Long parentSessionId;
    private String name;
    private String location;
    private java.util.Date startTime;
    private java.util.Date endTime;
    private String aboutContent;
    private String relationshipType;
    /**
     * Kept as a single String, not a list; this class neither parses nor checks it, so any format
     * is stored as given.
     */
    private String childSessionIds;
    private String accessRequirements;
    private String visibility;
    private String lockedItemInstructions;
    private Integer interestLevel;
    private String notes;
    private Boolean isHidden;
    private Boolean isActive;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Holds the result of the first getTags call, and null means not yet loaded. Nothing in this
     * class clears it, so tag rows changed in the database later are not seen through this object.
     */
    private List<SessionTag> tags;

    public Session() {
    }

    public Session(Long id) {
        this.id = id;
    }

    /**
     * Assigns every column in declaration order but leaves daoSession unset, so an object built
     * this way cannot resolve tags until __setDaoSession is called.
     */
    public Session(Long id, Long eventId, Long apiId, Long parentSessionId, String name, String location, java.util.Date startTime, java.util.Date endTime, String aboutContent, String relationshipType, String childSessionIds, String accessRequirements, String visibility, String lockedItemInstructions, Integer interestLevel, String notes, Boolean isHidden, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.apiId = apiId;
        this.parentSessionId = parentSessionId;
        this.name = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.aboutContent = aboutContent;
        this.relationshipType = relationshipType;
        this.childSessionIds = childSessionIds;
        this.accessRequirements = accessRequirements;
        this.visibility = visibility;
        this.lockedItemInstructions = lockedItemInstructions;
        this.interestLevel = interestLevel;
        this.notes = notes;
        this.isHidden = isHidden;
        this.isActive = isActive;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public Long getParentSessionId() {
        return parentSessionId;
    }

    public void setParentSessionId(Long parentSessionId) {
        this.parentSessionId = parentSessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
    }

    public java.util.Date getEndTime() {
        return endTime;
    }

    public void setEndTime(java.util.Date endTime) {
        this.endTime = endTime;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getChildSessionIds() {
        return childSessionIds;
    }

    public void setChildSessionIds(String childSessionIds) {
        this.childSessionIds = childSessionIds;
    }

    public String getAccessRequirements() {
        return accessRequirements;
    }

    public void setAccessRequirements(String accessRequirements) {
        this.accessRequirements = accessRequirements;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getLockedItemInstructions() {
        return lockedItemInstructions;
    }

    public void setLockedItemInstructions(String lockedItemInstructions) {
        this.lockedItemInstructions = lockedItemInstructions;
    }

    public Integer getInterestLevel() {
        return interestLevel;
    }

    public void setInterestLevel(Integer interestLevel) {
        this.interestLevel = interestLevel;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SessionTag> getTags() {
        // The unlocked null check lets repeat calls return the cached list without querying or
        // locking.
        if (tags == null) {
            // Reads the field once into a local so the null check and the dao lookup use the same
            // reference even if __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SessionTagDao targetDao = daoSession.getSessionTagDao();
            // The query runs outside the lock, so two threads calling at once may both query; the
            // block below decides which result is kept.
            List<SessionTag> tagsNew = targetDao._querySession_Tags(id);
            synchronized (this) {
                // The second check inside the lock keeps the first stored list and drops any later
                // one, so every caller ends up with the same list instance.
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /** The text that the schedule's search reads: name, location and about text. */
    @Override
    public String toString() {
        // Null fields are skipped and the rest joined with single spaces: name "Keynote", location
        // null and about "Opening" give "Keynote Opening". With all three null the result is an
        // empty string, never null. An empty-string field is kept and adds an extra space.
        return Stream.of(name, location, aboutContent).filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

}
