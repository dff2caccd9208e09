/*
 * Holds one record of card data as plain mutable state: 33 fields of String, Long, Integer,
 * Boolean and java.util.Date, each with a getter and setter that read or write it directly. An
 * object is made empty, from an id alone, or from all 33 values in declaration order, after which
 * its fields are changed one by one. No method derives one field from another or validates any
 * value, so the format of the colour, URL and label strings and the meaning of the dates are set
 * entirely by the code that fills them.
 */
package com.telrerix.eventsential.greendao;

/**
 * Neither equals nor hashCode is overridden, so Object identity applies: two cards with equal
 * fields, even the same id, compare unequal and hash apart.
 */
public class MembershipCard {

    private String id;
    private Long orgId;
    private String configId;
    private String userId;
    private String templateName;
    private String cardTitle;
    /**
     * Colours are kept as plain Strings; nothing here parses or checks their format, so any text,
     * including an empty string or null, is stored.
     */
    private String primaryColor;
    private String secondaryColor;
    private String textColor;
    private String renderedCardImageUrl;
    private String cardBackgroundImageUrl;
    private String logoImageUrl;
    private String cardholderName;
    private String memberType;
    private String cardholderPhotoUrl;
    /**
     * The three label and value pairs are separate fields rather than a list, so a fourth item
     * needs a new field, a new constructor parameter and a new accessor pair; nothing requires a
     * label to have a matching value.
     */
    private String cardItem1Label;
    private String cardItem1Value;
    private String cardItem2Label;
    private String cardItem2Value;
    private String cardItem3Label;
    private String cardItem3Value;
    private String cardItemAlignment;
    private String cardFooterText;
    /**
     * Kept as a String, so the value is stored exactly as given, with any leading zeros or letters
     * intact.
     */
    private String memberNumber;
    private String qrCodeUrl;
    /**
     * A mutable Date held by reference: the constructor and setExpiration store the caller's
     * object and getExpiration returns that same object, so a later change to that Date also
     * changes this card's expiration.
     */
    private java.util.Date expiration;
    private String description;
    private String memberTypeLabel;
    private String memberNumberLabel;
    /**
     * Integer, so this may be null; sorting cards by getDisplayOrder() as an int key throws
     * NullPointerException on unboxing if any card has no value.
     */
    private Integer displayOrder;
    private Boolean isActive;
    /**
     * createdOn and updatedOn are never set automatically here; they stay null unless they are
     * passed to the full constructor or a setter.
     */
    private java.util.Date createdOn;
    private java.util.Date updatedOn;

    /**
     * Leaves all 33 fields null, including id.
     */
    public MembershipCard() {
    }

    /**
     * Sets only the id; the remaining 32 fields stay null.
     */
    public MembershipCard(String id) {
        this.id = id;
    }

    /**
     * Each argument goes to the field of the same name, in declaration order. Long runs of String
     * parameters sit side by side, for example cardItem1Label through cardItem3Value, so a call
     * that swaps two of them still compiles and stores values in the wrong fields; the three Date
     * parameters can likewise be swapped without a compile error.
     */
    public MembershipCard(String id, Long orgId, String configId, String userId, String templateName, String cardTitle, String primaryColor, String secondaryColor, String textColor, String renderedCardImageUrl, String cardBackgroundImageUrl, String logoImageUrl, String cardholderName, String memberType, String cardholderPhotoUrl, String cardItem1Label, String cardItem1Value, String cardItem2Label, String cardItem2Value, String cardItem3Label, String cardItem3Value, String cardItemAlignment, String cardFooterText, String memberNumber, String qrCodeUrl, java.util.Date expiration, String description, String memberTypeLabel, String memberNumberLabel, Integer displayOrder, Boolean isActive, java.util.Date createdOn, java.util.Date updatedOn) {
        this.id = id;
        this.orgId = orgId;
        this.configId = configId;
        this.userId = userId;
        this.templateName = templateName;
        this.cardTitle = cardTitle;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.textColor = textColor;
        this.renderedCardImageUrl = renderedCardImageUrl;
        this.cardBackgroundImageUrl = cardBackgroundImageUrl;
        this.logoImageUrl = logoImageUrl;
        this.cardholderName = cardholderName;
        this.memberType = memberType;
        this.cardholderPhotoUrl = cardholderPhotoUrl;
        this.cardItem1Label = cardItem1Label;
        this.cardItem1Value = cardItem1Value;
        this.cardItem2Label = cardItem2Label;
        this.cardItem2Value = cardItem2Value;
        this.cardItem3Label = cardItem3Label;
        this.cardItem3Value = cardItem3Value;
        this.cardItemAlignment = cardItemAlignment;
        this.cardFooterText = cardFooterText;
        this.memberNumber = memberNumber;
        this.qrCodeUrl = qrCodeUrl;
        this.expiration = expiration;
        this.description = description;
        this.memberTypeLabel = memberTypeLabel;
        this.memberNumberLabel = memberNumberLabel;
        this.displayOrder = displayOrder;
        this.isActive = isActive;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
    }

    public String getId() {
        return id;
    }

    /**
     * Changes the id with no check for null or for an id already used by another card.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns a nullable Long; comparing two of these with == tests object identity rather than
     * value, which only works reliably for small cached values.
     */
    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getRenderedCardImageUrl() {
        return renderedCardImageUrl;
    }

    public void setRenderedCardImageUrl(String renderedCardImageUrl) {
        this.renderedCardImageUrl = renderedCardImageUrl;
    }

    public String getCardBackgroundImageUrl() {
        return cardBackgroundImageUrl;
    }

    public void setCardBackgroundImageUrl(String cardBackgroundImageUrl) {
        this.cardBackgroundImageUrl = cardBackgroundImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getCardholderPhotoUrl() {
        return cardholderPhotoUrl;
    }

    public void setCardholderPhotoUrl(String cardholderPhotoUrl) {
        this.cardholderPhotoUrl = cardholderPhotoUrl;
    }

    public String getCardItem1Label() {
        return cardItem1Label;
    }

    public void setCardItem1Label(String cardItem1Label) {
        this.cardItem1Label = cardItem1Label;
    }

    public String getCardItem1Value() {
        return cardItem1Value;
    }

    public void setCardItem1Value(String cardItem1Value) {
        this.cardItem1Value = cardItem1Value;
    }

    public String getCardItem2Label() {
        return cardItem2Label;
    }

    public void setCardItem2Label(String cardItem2Label) {
        this.cardItem2Label = cardItem2Label;
    }

    public String getCardItem2Value() {
        return cardItem2Value;
    }

    public void setCardItem2Value(String cardItem2Value) {
        this.cardItem2Value = cardItem2Value;
    }

    public String getCardItem3Label() {
        return cardItem3Label;
    }

    public void setCardItem3Label(String cardItem3Label) {
        this.cardItem3Label = cardItem3Label;
    }

    public String getCardItem3Value() {
        return cardItem3Value;
    }

    public void setCardItem3Value(String cardItem3Value) {
        this.cardItem3Value = cardItem3Value;
    }

    public String getCardItemAlignment() {
        return cardItemAlignment;
    }

    public void setCardItemAlignment(String cardItemAlignment) {
        this.cardItemAlignment = cardItemAlignment;
    }

    public String getCardFooterText() {
        return cardFooterText;
    }

    public void setCardFooterText(String cardFooterText) {
        this.cardFooterText = cardFooterText;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public java.util.Date getExpiration() {
        return expiration;
    }

    public void setExpiration(java.util.Date expiration) {
        this.expiration = expiration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMemberTypeLabel() {
        return memberTypeLabel;
    }

    public void setMemberTypeLabel(String memberTypeLabel) {
        this.memberTypeLabel = memberTypeLabel;
    }

    public String getMemberNumberLabel() {
        return memberNumberLabel;
    }

    public void setMemberNumberLabel(String memberNumberLabel) {
        this.memberNumberLabel = memberNumberLabel;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Returns null when isActive was never set, so an unboxing test such as if
     * (card.getIsActive()) throws NullPointerException.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public java.util.Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(java.util.Date createdOn) {
        this.createdOn = createdOn;
    }

    public java.util.Date getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Takes the value as given, with no check that it is not earlier than createdOn.
     */
    public void setUpdatedOn(java.util.Date updatedOn) {
        this.updatedOn = updatedOn;
    }

}
