/*
 * Holds either a postal address (id, street, area, city, district, state, postal code) or a
 * customer's key/value attribute with its code, name, group, source and type. Several accessor
 * names share one field, and some getters fall back from one field to another when the first is
 * null. The same value therefore reads back under whichever name a screen uses.
 */
package com.elveren.businessassist_gst.Core.Customer.model;

public class Address2 {
    private int id;
    private String street;
    private String area;
    private String city;
    private String district;
    private String state;
    private String postalCode;

    public int getId() {
        return id;
    }
    public void setId(int id ){
        this.id= id;
    }
    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Unlike the other address getters, this one passes a null city through instead of returning
     * "".
     */
    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }

    private String attributeGroup;
    private String attributeKey;
    private String attributeKeyGroup;
    private String attributeValue;
    private String customerCode;
    private String customerId;
    private String customerName;
    private String source;
    private String type;
    private String category;
    private String language;

    /**
     * Returns attributeGroup when it is set, otherwise attributeKeyGroup, and null when both are
     * null. getAttributeKeyGroup checks the same pair in the reverse order, so each returns
     * whichever one was filled.
     */
    public String getAttributeGroup() {
        // The sample attribute parser sets the key group through setKeyGroup.
        return attributeGroup != null ? attributeGroup : attributeKeyGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeKeyGroup() {
        // The attribute list reads the key group into attributeGroup.
        return attributeKeyGroup != null ? attributeKeyGroup : attributeGroup;
    }

    public String getAttributeName() {
        // The attribute screens name the key this way; the customer attribute table stores it as key.
        return attributeKey;
    }

    public void setAttributeName(String attributeName) {
        this.attributeKey = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * getCode and getCustomerCode both read customerCode, which only setCustomerCode fills.
     */
    public String getCode() {
        return customerCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * getKey, getAttributeKey and getAttributeName all read attributeKey, and setKey,
     * setAttributeKey and setAttributeName all write it, so the last setter called wins.
     */
    public String getKey() {
        return attributeKey;
    }

    public void setKey(String key) {
        this.attributeKey = key;
    }

    public String getSource() {
        // The sample attribute parser reads the source before setting it.
        return source != null ? source : "";
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Falls back to the raw source field, not getSource, so with neither type nor source set the
     * result is null rather than "". After setSource("system") with no setType, it returns
     * "system".
     */
    public String getType() {
        // The sample attribute parser marks its rows "system" through setSource.
        return type != null ? type : source;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getValue and getAttributeValue share attributeValue, as do setValue and setAttributeValue.
     */
    public String getValue() {
        return attributeValue;
    }

    public void setValue(String value) {
        this.attributeValue = value;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKeyGroup(String keyGroup) {
        this.attributeKeyGroup = keyGroup;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Writes customerName, so getCustomerName returns the party name.
     */
    public void setPartyName(String partyName) {
        this.customerName = partyName;
    }
}
