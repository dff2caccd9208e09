/*
 * Holds the settings of one custom list: tenant and event, name, header text and image, date style
 * and default time zone, four display flags, four String settings named for display, included and
 * sort fields and related item types, two custom labels, an access requirement with instructions,
 * and a sort position. Accessors each read or write one field with no checks, and every field may
 * be null. The full constructor takes its twenty-one arguments in field order.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "CUSTOM_LIST_DEFINITION".
 */
public class CustomListDefinition {

    /**
     * String key, unlike the Long keys of Alert and Appointment.
     */
    private String id;
    /**
     * tenantId and eventId are both nullable Longs; nothing here requires either one or ties them
     * together.
     */
    private Long tenantId;
    private Long eventId;
    private String name;
    private String headerText;
    private String headerImageUrl;
    /**
     * dateStyle and defaultTimeZone are plain Strings that nothing here parses, so an unknown
     * style or zone name is stored without complaint.
     */
    private String dateStyle;
    private String defaultTimeZone;
    /**
     * These four Boolean flags may be null, which callers must treat apart from false, because
     * unboxing null throws a NullPointerException.
     */
    private Boolean isSelectable;
    private Boolean isGrouped;
    private Boolean hideDetails;
    private Boolean hideTimeComponents;
    /**
     * Each of these four holds a whole list in one String; the class neither splits nor validates
     * it, so the format is whatever the writing and reading code agree on.
     */
    private String listDisplayFields;
    private String includedFields;
    private String sortByFields;
    private String relatedItemTypes;
    /**
     * Two label Strings, stored and returned unchanged.
     */
    private String custom1Label;
    private String custom2Label;
    /**
     * The requirement id and its access instructions are independent fields; either may be set
     * without the other.
     */
    private String resourceRequirementId;
    private String resourceAccessInstructions;
    /**
     * A nullable Integer, so code sorting by it must place nulls itself, because unboxing a null
     * value throws.
     */
    private Integer sortOrder;

    public CustomListDefinition() {
    }

    public CustomListDefinition(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field order exactly, so each one lands in the field of the same position.
     */
    public CustomListDefinition(String id, Long tenantId, Long eventId, String name, String headerText, String headerImageUrl, String dateStyle, String defaultTimeZone, Boolean isSelectable, Boolean isGrouped, Boolean hideDetails, Boolean hideTimeComponents, String listDisplayFields, String includedFields, String sortByFields, String relatedItemTypes, String custom1Label, String custom2Label, String resourceRequirementId, String resourceAccessInstructions, Integer sortOrder) {
        this.id = id;
        this.tenantId = tenantId;
        this.eventId = eventId;
        this.name = name;
        this.headerText = headerText;
        this.headerImageUrl = headerImageUrl;
        this.dateStyle = dateStyle;
        this.defaultTimeZone = defaultTimeZone;
        this.isSelectable = isSelectable;
        this.isGrouped = isGrouped;
        this.hideDetails = hideDetails;
        this.hideTimeComponents = hideTimeComponents;
        this.listDisplayFields = listDisplayFields;
        this.includedFields = includedFields;
        this.sortByFields = sortByFields;
        this.relatedItemTypes = relatedItemTypes;
        this.custom1Label = custom1Label;
        this.custom2Label = custom2Label;
        this.resourceRequirementId = resourceRequirementId;
        this.resourceAccessInstructions = resourceAccessInstructions;
        this.sortOrder = sortOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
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

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public String getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(String dateStyle) {
        this.dateStyle = dateStyle;
    }

    public String getDefaultTimeZone() {
        return defaultTimeZone;
    }

    public void setDefaultTimeZone(String defaultTimeZone) {
        this.defaultTimeZone = defaultTimeZone;
    }

    public Boolean getIsSelectable() {
        return isSelectable;
    }

    public void setIsSelectable(Boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    public Boolean getIsGrouped() {
        return isGrouped;
    }

    public void setIsGrouped(Boolean isGrouped) {
        this.isGrouped = isGrouped;
    }

    public Boolean getHideDetails() {
        return hideDetails;
    }

    public void setHideDetails(Boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    public Boolean getHideTimeComponents() {
        return hideTimeComponents;
    }

    public void setHideTimeComponents(Boolean hideTimeComponents) {
        this.hideTimeComponents = hideTimeComponents;
    }

    public String getListDisplayFields() {
        return listDisplayFields;
    }

    public void setListDisplayFields(String listDisplayFields) {
        this.listDisplayFields = listDisplayFields;
    }

    public String getIncludedFields() {
        return includedFields;
    }

    public void setIncludedFields(String includedFields) {
        this.includedFields = includedFields;
    }

    public String getSortByFields() {
        return sortByFields;
    }

    public void setSortByFields(String sortByFields) {
        this.sortByFields = sortByFields;
    }

    public String getRelatedItemTypes() {
        return relatedItemTypes;
    }

    public void setRelatedItemTypes(String relatedItemTypes) {
        this.relatedItemTypes = relatedItemTypes;
    }

    public String getCustom1Label() {
        return custom1Label;
    }

    public void setCustom1Label(String custom1Label) {
        this.custom1Label = custom1Label;
    }

    public String getCustom2Label() {
        return custom2Label;
    }

    public void setCustom2Label(String custom2Label) {
        this.custom2Label = custom2Label;
    }

    public String getResourceRequirementId() {
        return resourceRequirementId;
    }

    public void setResourceRequirementId(String resourceRequirementId) {
        this.resourceRequirementId = resourceRequirementId;
    }

    public String getResourceAccessInstructions() {
        return resourceAccessInstructions;
    }

    public void setResourceAccessInstructions(String resourceAccessInstructions) {
        this.resourceAccessInstructions = resourceAccessInstructions;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

}
