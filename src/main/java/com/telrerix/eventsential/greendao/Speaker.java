/*
 * Holds one speaker row for an event: names, title, company, contact and social links, two custom
 * fields, a related-items string and an active flag. Accessors read and write the fields directly
 * with no validation. toString builds the speakers' search text from name, firstName and lastName,
 * so changing which fields it joins changes what that search matches.
 */
package com.telrerix.eventsential.greendao;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Entity mapped to table "SPEAKER".
 */
public class Speaker {

    private Long id;
    private Long eventId;
    /**
     * name is held apart from firstName and lastName, and nothing here derives one from the
     * others. All three may be set at once, and toString includes each one that is not null.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String title;
    private String company;
    private String photoUrl;
    private String bio;
    private String email;
    private String phone;
    private String websiteUrl;
    /**
     * twitter holds plain text while the other social fields are urls. This class stores all of
     * them as given, with no format check.
     */
    private String twitter;
    private String facebookUrl;
    private String instagramUrl;
    private String linkedinUrl;
    private String youtubeUrl;
    private String custom1;
    private String custom2;
    /**
     * Kept as a single String, not a list; this class neither splits nor checks it.
     */
    private String relatedCustomItemIds;
    /**
     * A Boolean wrapper that may be null; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean isActive;

    public Speaker() {
    }

    public Speaker(Long id) {
        this.id = id;
    }

    /**
     * There are twenty-one arguments in field order, almost all Strings. The compiler cannot catch
     * two swapped adjacent arguments such as facebookUrl and instagramUrl, and does not set any
     * field it leaves out.
     */
    public Speaker(Long id, Long eventId, String name, String firstName, String lastName, String title, String company, String photoUrl, String bio, String email, String phone, String websiteUrl, String twitter, String facebookUrl, String instagramUrl, String linkedinUrl, String youtubeUrl, String custom1, String custom2, String relatedCustomItemIds, Boolean isActive) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.company = company;
        this.photoUrl = photoUrl;
        this.bio = bio;
        this.email = email;
        this.phone = phone;
        this.websiteUrl = websiteUrl;
        this.twitter = twitter;
        this.facebookUrl = facebookUrl;
        this.instagramUrl = instagramUrl;
        this.linkedinUrl = linkedinUrl;
        this.youtubeUrl = youtubeUrl;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.relatedCustomItemIds = relatedCustomItemIds;
        this.isActive = isActive;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getRelatedCustomItemIds() {
        return relatedCustomItemIds;
    }

    public void setRelatedCustomItemIds(String relatedCustomItemIds) {
        this.relatedCustomItemIds = relatedCustomItemIds;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /** The text that the speakers' search reads: the names. */
    @Override
    public String toString() {
        // Null parts are dropped and the rest joined with single spaces. Name "X Y", firstName "X"
        // and lastName "Y" give "X Y X Y", which repeats words when name already holds the full
        // name. Name "X", firstName "" and lastName "Y" give "X  Y", because an empty string is
        // not null and is kept. With all three null the result is an empty string.
        return Stream.of(name, firstName, lastName).filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

}
