/*
 * Holds a product's details as text fields with plain getters and setters, and also serves as a
 * stock movement row by sending a second group of setters into the same fields. Several setters
 * share one field, so whichever is called last decides what the matching getter returns.
 * StockMovementAdapter reads each row back through getName, getHsn, getSku, getBrand, getCategory
 * and getSupplier.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.search.model;

public class ProductInfo {
    private String name;
    private String sku;
    private String hsn;
    private String brand;
    private String category;
    private String supplier;
    private int minStock;

    public String getName() {
        return name;
    }

    public void setMinStock(int minStock) {
        this.minStock = minStock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getHsn() {
        return hsn;
    }

    public void setHsn(String hsn) {
        this.hsn = hsn;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /*
     * The stock movement rows are written and shown through the getters above: getName is the
     * product code, getHsn the product name, getSku the date, getBrand the quantity, getCategory
     * the movement and getSupplier the message. The setters below fill those fields.
     */
    private String balance;
    private int id;
    private String quantityIn;
    private String quantityOut;
    private String reference;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * setDate and setDateTime both write sku, so a row built with both keeps the later one, and
     * getSku returns that date in place of any SKU set earlier.
     */
    public void setDate(String date) {
        this.sku = date;
    }

    public void setDateTime(String dateTime) {
        this.sku = dateTime;
    }

    public void setDescription(String description) {
        this.supplier = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes name, the same field setName fills, so the product code replaces any name set before
     * and getName returns it.
     */
    public void setProductCode(String productCode) {
        this.name = productCode;
    }

    /**
     * setProductName and setShortName both write hsn, and the one called last is what getHsn
     * returns.
     */
    public void setProductName(String productName) {
        this.hsn = productName;
    }

    /**
     * The quantity is kept as text in brand; StockMovementAdapter parses it with Double.valueOf,
     * so a non-numeric string leaves that row's quantity blank.
     */
    public void setQuantity(String quantity) {
        this.brand = quantity;
    }

    public void setQuantityIn(String quantityIn) {
        this.quantityIn = quantityIn;
    }

    public void setQuantityOut(String quantityOut) {
        this.quantityOut = quantityOut;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setShortName(String shortName) {
        this.hsn = shortName;
    }

    public void setStockQuantity(String stockQuantity) {
        this.category = stockQuantity;
    }
}
