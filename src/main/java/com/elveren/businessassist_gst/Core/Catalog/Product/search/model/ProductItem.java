/*
 * Holds one product or inventory row, with getters that fall back to a sibling field when their
 * own field is null: code and category back each other up, as do unit and description, and tax
 * falls back to unitCost. Several alias setters and getters map inventory names onto the same
 * fields, so price serves as the stock quantity through setStock, setStockQty, setStockQuantity,
 * getQty and getStock.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.search.model;

public class ProductItem {

    private String code,unit,description,category,barcode;
    private Double price,tax;
    private int quantity;

    private Integer reorderLevel;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(Double price) { this.price = price; }

    public void setReorderLevel(Integer reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * If code is null this returns category; since setCategory turns null into an empty string, a
     * row whose category setter ran but whose code was never set yields "", while a row where
     * neither ran yields null.
     */
    public String getCode() {
        return code != null ? code : category;
    }


    public void setTax(Double tax) {
        this.tax = tax;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getPrice() {
        return price;
    }

    /**
     * Null becomes an empty string, so once this setter has run, getUnit and getProductCode return
     * "" rather than null when unit is unset.
     */
    public void setDescription(String description) {
        if(description==null)

            description="";

        this.description = description;
    }

    public String getUnit() {
        return unit != null ? unit : description;
    }

    public void setCategory(String category) {
        if(category==null)

            category="";

        this.category = category;
    }

    public String getDescription() {
        return description != null ? description : unit;
    }
    public void setBarcode(String barcode) { this.barcode = barcode;
    }

    public String getCategory() {
        return category != null ? category : code;
    }

    /**
     * Returns unitCost when tax is null, while getLowStockQty reads tax directly with no fallback,
     * so with tax null and unitCost 5.0 this gives 5.0 and getLowStockQty gives null.
     */
    public Double getTax() {
        return tax != null ? tax : unitCost;
    }

    public String getBarcode() { return barcode;
    }
    public Integer getReorderLevel() {
        return reorderLevel;
    }

    /*
     * An inventory row is kept in the fields above: code holds the product name, unit the product
     * code, price the stock quantity and tax the low stock quantity, as the osc_inventory reads and
     * writes use them. The members below read and fill those fields.
     */
    private String catalogCode;
    private String customerCode;
    private String shortName;
    private String sku;
    private Double unitCost;

    public String getCatalogCode() {
        return catalogCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public Double getLowStockQty() {
        return tax;
    }

    /**
     * Same lookup as getUnit: unit, or description when unit is null.
     */
    public String getProductCode() {
        return unit != null ? unit : description;
    }

    public void setProductCode(String productCode) {
        this.unit = productCode;
    }

    public String getProductName() {
        return code != null ? code : category;
    }

    public void setProductName(String productName) {
        this.code = productName;
    }

    public Double getQty() {
        return price;
    }

    public String getShortName() {
        return shortName;
    }

    public Double getStock() {
        return price;
    }

    public void setStock(Double stock) {
        this.price = stock;
    }

    // The picked date travels in barcode, where the stock in screen puts it too.
    public void setDate(String date) {
        this.barcode = date;
    }

    public void setName(String name) {
        this.code = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStockQty(Double stockQty) {
        this.price = stockQty;
    }

    public void setStockQuantity(Double stockQuantity) {
        this.price = stockQuantity;
    }

    public void setUnitCost(Double unitCost) {
        this.unitCost = unitCost;
    }
}
