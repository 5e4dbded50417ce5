/*
 * Plain data holder for one product attribute, where the alias setters below write into the same
 * few fields as the plain setters, so one object can be filled under either set of names.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute;

public class ProductAttribute{

    private int groupId;
    private int sortOrder;

    private String label;
    private String value;
    private String name;

    private String description;
    private String notes;

    /**
     * Leaves the ints at 0 and the strings null until a setter runs.
     */
    public ProductAttribute(){

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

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

    /*
     * The attribute tables store value as the code, sortOrder as the web id, label as the key and
     * name as the value; the members below read and fill those fields.
     */
    public String getAttributeName() {
        return label;
    }

    public void setAttributeName(String attributeName) {
        this.label = attributeName;
    }

    public String getAttributeValue() {
        return name;
    }

    public void setAttributeValue(String attributeValue) {
        this.name = attributeValue;
    }

    public String getCode() {
        return value;
    }

    /**
     * Shares notes with setSource, so whichever of the two runs last is the value kept.
     */
    public void setAddedBy(String addedBy) {
        this.notes = addedBy;
    }

    /**
     * Writes description, not label, so getAttributeName is unaffected by this call.
     */
    public void setAttributeLabel(String attributeLabel) {
        this.description = attributeLabel;
    }

    /**
     * The Integer is unboxed into the int sortOrder, so passing null throws a
     * NullPointerException.
     */
    public void setProductId(Integer productId) {
        this.sortOrder = productId;
    }

    /**
     * Overwrites the same field as setValue, which both getCode and getValue return.
     */
    public void setSku(String sku) {
        this.value = sku;
    }

    public void setSource(String source) {
        this.notes = source;
    }
}
