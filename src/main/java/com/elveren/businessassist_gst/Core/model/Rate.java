/*
 * Data holder for one rate entry shown by RateAdapter: a date string, a price string, a unit and
 * unit name, plus id, name, symbol, description, type and status. Every value except status is
 * kept as a string, so formatting and checks happen in the adapter. Status is a nullable Integer
 * with only a setter here.
 */
package com.elveren.businessassist_gst.Core.model;

public class Rate {


    private String id;

    public void setStatus(Integer status) {
        this.status = status;
    }

    private String name;
    private String symbol;
    private String description;
    private String unit;
    private String date;
    private String unitName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    private Integer status;
    /**
     * Kept as text; RateAdapter treats null or "" as missing and shows a currency label from
     * resources in its place.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String comment;
    private String currency;
    private String customer;
    private String customerCode;
    private String customerName;
    private String note;
    private String perValue;
    private String product;
    private String productCode;
    private String productName;
    private String quantity;
    private String rate;
    private String rateDate;
    private String uom;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPerValue(String perValue) {
        this.perValue = perValue;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
