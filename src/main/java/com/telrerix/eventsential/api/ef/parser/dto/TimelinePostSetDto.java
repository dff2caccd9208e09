/*
 * A plain mutable holder for one page of timeline results, filled field by field through its
 * setters. Each getter returns the stored reference and each setter stores the given one, with no
 * copying, checks or defaults, so every field reads null until it is set and callers share the
 * same lists and set.
 */
package com.telrerix.eventsential.api.ef.parser.dto;

import com.telrerix.eventsential.greendao.SocialProfile;

import java.util.List;
import java.util.Set;

/**
 * One page of an event's timeline: the posts, their posters, the ids of removed posts and the
 * paging state (cursor, discontinuity, page size, next page).
 */
public class TimelinePostSetDto {
    private Long eventId;
    private Integer pageSize;
    private Long cursor;
    private Long discontinuity;
    private String nextPageUrl;
    /**
     * The posts and their posters are kept in two separate lists, and nothing in this class links
     * a post to its entry in posters.
     */
    private List<TimelinePostDto> posts;
    private List<SocialProfile> posters;
    /**
     * Held as a Set, so an id listed twice as removed is kept only once.
     */
    private Set<String> removedPostIds;

    public Long getEventId() { return eventId; }
    public void setEventId(Long eventId) { this.eventId = eventId; }

    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }

    public Long getCursor() { return cursor; }
    public void setCursor(Long cursor) { this.cursor = cursor; }

    public Long getDiscontinuity() { return discontinuity; }
    public void setDiscontinuity(Long discontinuity) { this.discontinuity = discontinuity; }

    public String getNextPageUrl() { return nextPageUrl; }
    public void setNextPageUrl(String nextPageUrl) { this.nextPageUrl = nextPageUrl; }

    public List<TimelinePostDto> getPosts() { return posts; }
    public void setPosts(List<TimelinePostDto> posts) { this.posts = posts; }

    public List<SocialProfile> getPosters() { return posters; }
    public void setPosters(List<SocialProfile> posters) { this.posters = posters; }

    public Set<String> getRemovedPostIds() { return removedPostIds; }
    public void setRemovedPostIds(Set<String> removedPostIds) { this.removedPostIds = removedPostIds; }
}
