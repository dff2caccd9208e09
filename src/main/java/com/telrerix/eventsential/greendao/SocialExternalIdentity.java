/*
 * Holds one external identity record for a user within an event: provider, source, key, name,
 * value and url strings. It is a plain holder with no behavior. No field is checked or normalized,
 * so empty and null values are kept exactly as given.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "SOCIAL_EXTERNAL_IDENTITY".
 */
public class SocialExternalIdentity {

    private Long id;
    private Long eventId;
    /**
     * userId is text, while id and eventId are Long, so lookups by user compare strings, not
     * numbers.
     */
    private String userId;
    private String provider;
    private String source;
    private String key;
    private String name;
    private String value;
    private String url;

    public SocialExternalIdentity() {
    }

    public SocialExternalIdentity(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field order. Six of them are adjacent Strings, so swapping two, such as
     * name and value, compiles without error and stores values in the wrong columns.
     */
    public SocialExternalIdentity(Long id, Long eventId, String userId, String provider, String source, String key, String name, String value, String url) {
        this.id = id;
        this.eventId = eventId;
        this.userId = userId;
        this.provider = provider;
        this.source = source;
        this.key = key;
        this.name = name;
        this.value = value;
        this.url = url;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
