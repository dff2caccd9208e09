/*
 * Holds one stored record of six private fields as a mutable object. It has three constructors and
 * one plain getter and setter per field. Values are kept exactly as given, with no checks.
 */
package com.telrerix.eventsential.greendao;

/**
 * Entity mapped to table "MEMBERSHIP_CARD_CUSTOM_DATA".
 */
public class MembershipCardCustomData {

    private String id;
    /**
     * Refers to another record only by this String value. The class holds no object reference and
     * does not check that the referenced record exists.
     */
    private String membershipCardId;
    private String customFieldId;
    private String fieldLabel;
    /**
     * Stored as a String whatever it represents; any parsing or formatting is left to callers.
     */
    private String value;
    /**
     * Integer that may be null. No sorting happens here, so any order by this value is applied
     * where instances are read.
     */
    private Integer displayOrder;

    public MembershipCardCustomData() {
    }

    public MembershipCardCustomData(String id) {
        this.id = id;
    }

    /**
     * Five consecutive String parameters in field order precede the Integer, so swapped arguments
     * among them compile and go unnoticed.
     */
    public MembershipCardCustomData(String id, String membershipCardId, String customFieldId, String fieldLabel, String value, Integer displayOrder) {
        this.id = id;
        this.membershipCardId = membershipCardId;
        this.customFieldId = customFieldId;
        this.fieldLabel = fieldLabel;
        this.value = value;
        this.displayOrder = displayOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public String getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

}
