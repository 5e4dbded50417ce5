/*
 * Holds a pair of strings, alias and language, plus an id. Several accessor names read those same
 * two fields, so the class can carry either a product alias or a tax row.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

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

    // As a tax (osc_tax), alias is the tax's label (tax_lable) and language its percentage (tax_name).
    private int id;

    /**
     * getDescription and getTaxLabel both return alias, so one setAlias call changes all three
     * getters.
     */
    public String getDescription() {
        return alias;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getPercentage and getTaxName both return language as the stored String, with no numeric
     * parsing.
     */
    public String getPercentage() {
        return language;
    }

    public String getTaxLabel() {
        return alias;
    }

    public String getTaxName() {
        return language;
    }
}
