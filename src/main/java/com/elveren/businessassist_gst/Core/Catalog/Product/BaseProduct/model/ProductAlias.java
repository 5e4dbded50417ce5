package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

/**
 * There is no setter for priority, so it stays 0 unless set inside this class.
 */
public class ProductAlias {
    private String alias, language;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    private String description;
    private int id;
    private String percentage;
    private String taxLabel;
    private String taxName;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getTaxLabel() {
        return taxLabel;
    }

    public String getTaxName() {
        return taxName;
    }
}
