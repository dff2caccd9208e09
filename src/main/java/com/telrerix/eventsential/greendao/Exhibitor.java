/*
 * Holds one exhibitor of an event with its display and sorting fields, and lazily loads two
 * related lists, tags and booths, through a DaoSession. __setDaoSession stores the session. On
 * their first call, getTags and getBooths query by this exhibitor's id and cache the result; later
 * calls return the cached list. toString exposes the name, turning a null name into an empty
 * string.
 */
package com.telrerix.eventsential.greendao;

import com.telrerix.eventsential.greendao.dao.DaoSession;
import com.telrerix.eventsential.greendao.dao.ExhibitorBoothDao;
import com.telrerix.eventsential.greendao.dao.ExhibitorTagDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "EXHIBITOR".
 */
public class Exhibitor {

    private Long id;
    private Long eventId;
    private String name;
    private String booth;
    /**
     * booth is free text while boothNumber is an Integer. The class does not keep the two
     * consistent, and the list from getBooths is separate from both.
     */
    private Integer boothNumber;
    private String logoUrl;
    private String aboutContent;
    private String sortLabel;
    private String sorting;
    private Boolean isFeatured;
    private Integer interestLevel;
    private String notes;
    private Boolean isActive;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Stays null until the first getTags call fills it. Once set, this object returns the same
     * list on every later call, so rows added to or removed from the tag table afterwards are not
     * seen through it.
     */
    private List<ExhibitorTag> tags;
    /**
     * Follows the same caching rule as tags, filled by the first getBooths call.
     */
    private List<ExhibitorBooth> booths;

    public Exhibitor() {
    }

    public Exhibitor(Long id) {
        this.id = id;
    }

    public Exhibitor(Long id, Long eventId, String name, String booth, Integer boothNumber, String logoUrl, String aboutContent, String sortLabel, String sorting, Boolean isFeatured, Integer interestLevel, String notes, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.booth = booth;
        this.boothNumber = boothNumber;
        this.logoUrl = logoUrl;
        this.aboutContent = aboutContent;
        this.sortLabel = sortLabel;
        this.sorting = sorting;
        this.isFeatured = isFeatured;
        this.interestLevel = interestLevel;
        this.notes = notes;
        this.isActive = isActive;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Must run before the first getTags or getBooths call, otherwise those calls throw
        // DaoException.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public Integer getBoothNumber() {
        return boothNumber;
    }

    public void setBoothNumber(Integer boothNumber) {
        this.boothNumber = boothNumber;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAboutContent() {
        return aboutContent;
    }

    public void setAboutContent(String aboutContent) {
        this.aboutContent = aboutContent;
    }

    public String getSortLabel() {
        return sortLabel;
    }

    public void setSortLabel(String sortLabel) {
        this.sortLabel = sortLabel;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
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

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorTag> getTags() {
        // Checked without a lock first, so after the first load later calls return the cached list
        // without querying or synchronizing.
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            // An object never given a session cannot load the relation. The exception is thrown
            // only while the list is still null, so a list loaded earlier is still returned.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExhibitorTagDao targetDao = daoSession.getExhibitorTagDao();
            List<ExhibitorTag> tagsNew = targetDao._queryExhibitor_Tags(id);
            synchronized (this) {
                // The query above runs outside the lock, so two threads can query at once. The
                // re-check keeps whichever list was stored first and discards the later result, so
                // every caller sees one list.
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExhibitorBooth> getBooths() {
        if (booths == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExhibitorBoothDao targetDao = daoSession.getExhibitorBoothDao();
            // Same pattern as getTags. The query uses the id held at this moment, and a later
            // setId does not reload the cached list.
            List<ExhibitorBooth> boothsNew = targetDao._queryExhibitor_Booths(id);
            synchronized (this) {
                if (booths == null) {
                    booths = boothsNew;
                }
            }
        }
        return booths;
    }

    /** The text that the exhibitors' search reads: the name. */
    @Override
    public String toString() {
        // Returns "" rather than null when no name is set, so callers that search or compare this
        // text need no null check.
        return name == null ? "" : name;
    }

}
