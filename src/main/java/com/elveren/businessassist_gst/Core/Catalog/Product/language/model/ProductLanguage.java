/*
 * Holds one product-language row: a boxed id and five strings for name, code, description, defined
 * text and language in English. The setCode, setName, setDescription, setDefined and
 * setLanguageInEnglish setters store an empty string in place of null. The other setters
 * (setProductName, setDefinedName, setLanguage, setProductCode, setId) store the value as given,
 * null included. getAmount, getPrice and getProductName return description, code and name.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.model;

public class ProductLanguage {

    /**
     * Boxed so it can be null; ProductLanguageAdapter puts an id into its bundle only when this is
     * non-null.
     */
    Integer productId;
    String name;
    String defined;
    String code;
    String languageInEnglish;
    String description;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setCode(String code) {
        this.code = code != null ? code : "";
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
    }

    public String getDescription() {
        return description;
    }

    public void setDefined(String defined) {
        this.defined = defined != null ? defined : "";
    }

    public String getDefined() {
        return defined;
    }

    public void setLanguageInEnglish(String languageInEnglish) {
        this.languageInEnglish = languageInEnglish != null ? languageInEnglish : "";
    }

    public String getLanguageInEnglish() {
        return languageInEnglish;
    }

    /**
     * The language, as the sample removal in Settings reads it.
     */
    public String getAmount() {
        return description;
    }

    /**
     * The product code, as the sample removal in Settings reads it.
     */
    public String getPrice() {
        return code;
    }

    public String getProductName() {
        return name;
    }

    public void setProductName(String productName) {
        // Unlike setName, this keeps a null, so getName can then return null.
        this.name = productName;
    }

    public void setDefinedName(String definedName) {
        this.defined = definedName;
    }

    public void setId(Integer id) {
        this.productId = id;
    }

    public void setLanguage(String language) {
        this.description = language;
    }

    public void setProductCode(String productCode) {
        this.code = productCode;
    }
}
