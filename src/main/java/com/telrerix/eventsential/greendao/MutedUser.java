/*
 * Holds a String key and one Boolean flag in a mutable object, with plain getters and setters for
 * each.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "MUTED_USER".
 */
public class MutedUser {

    private String id;
    /**
     * Boolean wrapper that is null until set, so callers unboxing it need a null check.
     */
    private Boolean isActive;

    public MutedUser() {
    }

    public MutedUser(String id) {
        this.id = id;
    }

    public MutedUser(String id, Boolean isActive) {
        this.id = id;
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
