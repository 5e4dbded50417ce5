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

    /*
     * A rate row is kept in the fields above in the order of the osc_rate columns: id holds the
     * customer, name the product, date the rate date, symbol the quantity, unitName the unit, unit
     * the price, description the per value, type the note and price the currency symbol. The
     * setters below fill those fields.
     */
    private String customerCode;
    private String productCode;

    public void setComment(String comment) {
        this.type = comment;
    }

    public void setCurrency(String currency) {
        this.price = currency;
    }

    public void setCustomer(String customer) {
        this.id = customer;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.id = customerName;
    }

    public void setNote(String note) {
        this.type = note;
    }

    public void setPerValue(String perValue) {
        this.description = perValue;
    }

    public void setProduct(String product) {
        this.name = product;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.name = productName;
    }

    public void setQuantity(String quantity) {
        this.symbol = quantity;
    }

    public void setRate(String rate) {
        this.unit = rate;
    }

    public void setRateDate(String rateDate) {
        this.date = rateDate;
    }

    public void setUom(String uom) {
        this.unitName = uom;
    }
}
