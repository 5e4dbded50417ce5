/*
 * Describes a product category (name, code, level, order, description, weight) and also carries
 * commission rows through a second group of fields. Some commission getters fall back to other
 * fields when their own field is null. The class extends ArrayList of itself, so a category can
 * hold nested categories as list elements.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

import java.util.ArrayList;

/**
 * Equality and hashing are inherited from ArrayList and follow the list elements, not the fields.
 * Two categories with no elements therefore compare equal whatever their names.
 */
public class ProductCategory extends ArrayList<ProductCategory> {
    private String name;
    private String code;
    private int level, order;
    private String description;
    private Float weight;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * weight is a nullable Float and stays null until this setter is called.
     */
    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        // A null name is stored as "". getName still returns null if setName was never called,
        // since the field starts null.
        this.name = name == null ? "" : name;
    }

    public Float getWeight() {
        return weight;
    }


    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    private int id;
    private String productName;
    private String productCode;
    private String categoryName;
    private Float commissionRate;
    private String commissionType;
    private String commissionValue;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Returns productCode, the same field that setProductCode writes and that getCategoryName
     * falls back to.
     */
    public String getCustomerCode() {
        return productCode;
    }

    public String getCategoryName() {
        // The commission list reads the product code column into productCode.
        return categoryName != null ? categoryName : productCode;
    }

    public Float getCommissionRate() {
        return commissionRate;
    }

    /**
     * The primitive float is boxed into commissionRate. getCommissionRate returns null until this
     * is called.
     */
    public void setCommission(float commission) {
        this.commissionRate = commission;
    }

    public String getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(String commissionType) {
        this.commissionType = commissionType;
    }

    /**
     * For example, with commissionValue unset and setStatus(1), this returns "1". With status
     * never set it returns "0".
     */
    public String getCommissionValue() {
        // The commission list reads the status column into status.
        return commissionValue != null ? commissionValue : String.valueOf(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
