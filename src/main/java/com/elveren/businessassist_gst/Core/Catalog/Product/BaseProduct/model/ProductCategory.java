package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

import java.util.ArrayList;

/**
 * A category is also a list of its child categories, giving a tree; equals and hashCode come from
 * ArrayList and compare children only, not name or code.
 */
public class ProductCategory extends ArrayList<ProductCategory> {
    private String name;
    private String code;
    /**
     * level and order are primitives, so unset values read as 0.
     */
    private int level, order;
    private String description;
    private Float weight;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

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
        // Null becomes an empty string here, but the name stays null until this setter is called.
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
}
