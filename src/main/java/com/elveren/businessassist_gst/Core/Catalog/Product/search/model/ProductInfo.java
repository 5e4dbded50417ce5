package com.elveren.businessassist_gst.Core.Catalog.Product.search.model;

/**
 * Generic holder whose fields the stock movement adapter reads in other roles: sku as a date,
 * brand and category as numeric text.
 */
public class ProductInfo {
    private String name;
    private String sku;
    private String hsn;
    private String brand;
    private String category;
    private String supplier;
    /**
     * minStock can be set but has no getter here, so nothing in this class reads it back.
     */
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

    private String balance;
    private String date;
    private String dateTime;
    private String description;
    private int id;
    private String productCode;
    private String productName;
    private String quantity;
    private String quantityIn;
    private String quantityOut;
    private String reference;
    private String shortName;
    private String stockQuantity;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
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
        this.shortName = shortName;
    }

    public void setStockQuantity(String stockQuantity) {
        this.stockQuantity = stockQuantity;
    }
}
