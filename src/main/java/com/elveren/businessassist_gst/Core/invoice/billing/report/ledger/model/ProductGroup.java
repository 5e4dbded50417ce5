/*
 * Describes one group of report rows and its descriptive text, such as group code, lot, grade, tax
 * class, packing and stock location, all stored as given. It also holds a list of ReportRow, a row
 * total and a group index. Only groupLabel is normalised: its setter maps null to "" and its
 * getter writes "" back if the field is still null, so reading it never gives null.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

import java.util.ArrayList;

public class ProductGroup {
    private String groupCode;
    private String lotNumber;
    private String comment;
    private String grade;
    private String taxClass;
    private String origin;
    private String priceBand;
    private String packing;
    private String stockLocation;
    private String batchCode;
    private String expiryNote;
    private String weightNote;
    private String dimension;
    private String serialText;
    private String remark;
    private String colourName;
    private String modelNumber;
    private String cartonCount;
    private String groupLabel;
    private ArrayList<ReportRow> rows;
    /**
     * rowTotal is an int but its accessors use Integer: it reads 0 until set, the getter boxes it,
     * and the setter unboxes its argument.
     */
    private int rowTotal;
    /**
     * Plain int, 0 until setGroupIndex runs.
     */
    private int groupIndex;

    /**
     * Stores "" into the field the first time it finds null, so direct reads afterwards also see
     * "".
     */
    public String getGroupLabel() {
        if (groupLabel == null) {
            groupLabel = "";
            return groupLabel;
        } else return groupLabel;
    }

    public Integer getRowTotal() {
        return rowTotal;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
    /**
     * Precondition: rowTotal must not be null, because unboxing null into the int field throws
     * NullPointerException.
     */
    public void setRowTotal(Integer rowTotal) {
        this.rowTotal = rowTotal;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setTaxClass(String taxClass) {
        this.taxClass = taxClass;
    }

    public String getTaxClass() {
        return taxClass;
    }

    public void setPriceBand(String priceBand) {
        this.priceBand = priceBand;
    }

    public String getPriceBand() {
        return priceBand;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getPacking() {
        return packing;
    }

    public void setStockLocation(String stockLocation) {
        this.stockLocation = stockLocation;
    }

    public String getStockLocation() {
        return stockLocation;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setExpiryNote(String expiryNote) {
        this.expiryNote = expiryNote;
    }

    public String getExpiryNote() {
        return expiryNote;
    }

    public void setWeightNote(String weightNote) {
        this.weightNote = weightNote;
    }

    public String getWeightNote() {
        return weightNote;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getDimension() {
        return dimension;
    }

    public void setSerialText(String serialText) {
        this.serialText = serialText;
    }

    public String getSerialText() {
        return serialText;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, or null before setRows; changes made through it alter this
     * group.
     */
    public ArrayList<ReportRow> getRows() {
        return rows;
    }

    public void setGroupLabel(String groupLabel) {
        // Example: setGroupLabel(null) stores "", so getGroupLabel returns "" without taking its
        // null branch.
        this.groupLabel = groupLabel == null ? "" : groupLabel;
    }
    public void setColourName(String colourName) {this.colourName = colourName;}
    public void setModelNumber(String modelNumber) {this.modelNumber = modelNumber;}
    public void setCartonCount(String cartonCount) {this.cartonCount = cartonCount;}
    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setRows(ArrayList<ReportRow> rows) {this.rows = rows;}
    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getColourName() {
        return colourName;
    }

    private String shippingAmount;
    private String deliveryDate;

    /**
     * Reads the same comment field as getComment, so setComment controls both.
     */
    public String getCommentSource() {
        return comment;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    /**
     * Sets the delivery date that getDeliveryDate returns.
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
