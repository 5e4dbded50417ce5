package com.elveren.businessassist_gst.Core.Catalog.Product.attribute;

/**
 * Plain holder for one product attribute; int fields default to 0 and String fields to null until
 * set. description and notes can be set but are not read back through this class.
 */
public class ProductAttribute{

    private int groupId;
    private int sortOrder;

    private String label;
    private String value;
    private String name;

    private String description;
    private String notes;

    public ProductAttribute(){

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * value and name are separate fields; setting one leaves the other unchanged.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private String attributeName;
    private String attributeValue;
    private String code;
    private String addedBy;
    private Integer productId;
    private String sku;
    private String source;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getCode() {
        return code;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public void setAttributeLabel(String attributeLabel) {
        this.label = attributeLabel;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
