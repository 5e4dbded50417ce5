/*
 * One product with its name and category in the second language, as written to the language
 * spreadsheet.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.model.entity;

public class LanguageProduct {
    private String productName;
    private String categoryName;
    private String translatedName;
    private String translatedCategory;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getTranslatedCategory() {
        return translatedCategory;
    }

    public void setTranslatedCategory(String translatedCategory) {
        this.translatedCategory = translatedCategory;
    }
}
