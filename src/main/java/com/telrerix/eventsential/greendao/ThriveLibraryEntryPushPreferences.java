/*
 * Holds one library-entry push-preference row as plain fields: a Long key, a tenant id, three
 * Strings for the community, entry key and entry title, and one Boolean flag. Each value is stored
 * and returned unchanged.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "THRIVE_LIBRARY_ENTRY_PUSH_PREFERENCES".
 */
public class ThriveLibraryEntryPushPreferences {

    private Long id;
    private Long tenantId;
    private String communityKey;
    /**
     * Kept beside communityKey with no check that the entry belongs to that community; any pair is
     * accepted.
     */
    private String libraryEntryKey;
    private String libraryEntryTitle;
    /**
     * A nullable Boolean, so it has three states. Unboxing it while it is null throws
     * NullPointerException.
     */
    private Boolean notifyAllComments;

    public ThriveLibraryEntryPushPreferences() {
    }

    /**
     * Sets only the key; every other field stays null until a setter fills it.
     */
    public ThriveLibraryEntryPushPreferences(Long id) {
        this.id = id;
    }

    /**
     * Assigns the arguments in parameter order. The three String parameters can be swapped and the
     * call still compiles.
     */
    public ThriveLibraryEntryPushPreferences(Long id, Long tenantId, String communityKey, String libraryEntryKey, String libraryEntryTitle, Boolean notifyAllComments) {
        this.id = id;
        this.tenantId = tenantId;
        this.communityKey = communityKey;
        this.libraryEntryKey = libraryEntryKey;
        this.libraryEntryTitle = libraryEntryTitle;
        this.notifyAllComments = notifyAllComments;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getCommunityKey() {
        return communityKey;
    }

    public void setCommunityKey(String communityKey) {
        this.communityKey = communityKey;
    }

    public String getLibraryEntryKey() {
        return libraryEntryKey;
    }

    public void setLibraryEntryKey(String libraryEntryKey) {
        this.libraryEntryKey = libraryEntryKey;
    }

    public String getLibraryEntryTitle() {
        return libraryEntryTitle;
    }

    public void setLibraryEntryTitle(String libraryEntryTitle) {
        this.libraryEntryTitle = libraryEntryTitle;
    }

    public Boolean getNotifyAllComments() {
        return notifyAllComments;
    }

    public void setNotifyAllComments(Boolean notifyAllComments) {
        this.notifyAllComments = notifyAllComments;
    }

}
