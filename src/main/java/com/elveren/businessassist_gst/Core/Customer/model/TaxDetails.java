/*
 * Holds a tax rate row (id, code, type, rate as text, language, region and an active flag).
 * CustomerMapper also reuses it for a master attribute with a key, group, sort order and type. The
 * code, rate, language and region getters return "" for null, so callers of those never get null.
 */
package com.elveren.businessassist_gst.Core.Customer.model;

public class TaxDetails {
    /**
     * Boxed, so getActive returns null until setActive is called.
     */
    private Boolean active;
    private int taxId;
    private String code;
    private String rate;
    private String language;
    private String region;
    private int taxType;

    public String getLanguage() {
        return  language == null ? "" : language;
    }
    public void setTaxId(int taxId){
        this.taxId = taxId;
    }
    public void setActive(Boolean active){
        this.active = active;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getActive() {
        return active;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * taxType is an int, which CustomerMapper reads from column 2. rate stays text, so no number
     * parsing happens here.
     */
    public int getTaxType() {
        return taxType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public String getRegion() {
        return region == null ? "" :region;
    }

    /*
     * A master attribute is a key, its group and who defined it ("user" or "system"): the name
     * and key members share attributeKey, the group members share attributeGroup, and defineBy
     * reads the type.
     */
    private String attributeGroup;
    private String attributeKey;
    private int sortOrder;
    private String type;
    private String value;
    private boolean header;
    private int status;

    public String getAttributeGroup() {
        return attributeGroup;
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

    /**
     * getCategory and getCustomerName also read attributeGroup, and setCustomerName writes it, so
     * a customer name set here replaces the group.
     */
    public String getCategory() {
        return attributeGroup;
    }

    public String getCustomerName() {
        return attributeGroup;
    }

    public void setCustomerName(String customerName) {
        this.attributeGroup = customerName;
    }

    public String getDefineBy() {
        return type;
    }

    public String getGroup() {
        return attributeGroup;
    }

    public void setGroup(String group) {
        this.attributeGroup = group;
    }

    /**
     * Returns taxId, the field CustomerMapper also fills with a master attribute's row id.
     */
    public int getId() {
        return taxId;
    }

    public String getKey() {
        return attributeKey;
    }

    public String getKeyGroup() {
        return attributeGroup;
    }

    public String getName() {
        return attributeKey;
    }

    public void setName(String name) {
        this.attributeKey = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * value is separate from type and group, and stays null until setValue runs.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * False unless setHeader(true) was called.
     */
    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
