/*
 * Settings read for import and export: the date format, whether commission is on, and the ids
 * of the spreadsheets already created. A row saved by ConfigPresenter is one key and its value.
 */
package com.elveren.businessassist_gst.Core.config.model.entity;

public class ConfigData {
    /**
     * key and value are the only fields ConfigPresenter.save writes, as one osc_app_config_data
     * row per object; the other fields play no part in that save.
     */
    private String key;
    private String value;
    /**
     * No default, so null until set.
     */
    private String dateFormat;
    /**
     * Defaults to false until set.
     */
    private boolean commissionEnabled;
    /**
     * The order, product and customer ids start as empty strings, so their getters return ""
     * rather than null before being set.
     */
    private String orderSpreadsheetId = "";
    private String productSpreadsheetId = "";
    /**
     * The language, inventory, attributes and commission ids have no initialiser and start null,
     * unlike the three above; callers comparing them must allow for null.
     */
    private String languageSpreadsheetId;
    private String inventorySpreadsheetId;
    private String attributesSpreadsheetId;
    private String commissionSpreadsheetId;
    private String customerSpreadsheetId = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stored as given; ConfigPresenter passes it to updateConfig unchanged.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isCommissionEnabled() {
        return commissionEnabled;
    }

    public void setCommissionEnabled(boolean commissionEnabled) {
        this.commissionEnabled = commissionEnabled;
    }

    public String getOrderSpreadsheetId() {
        return orderSpreadsheetId;
    }

    /**
     * Plain assignment: passing null here replaces the empty-string default.
     */
    public void setOrderSpreadsheetId(String orderSpreadsheetId) {
        this.orderSpreadsheetId = orderSpreadsheetId;
    }

    public String getProductSpreadsheetId() {
        return productSpreadsheetId;
    }

    public void setProductSpreadsheetId(String productSpreadsheetId) {
        this.productSpreadsheetId = productSpreadsheetId;
    }

    public String getLanguageSpreadsheetId() {
        return languageSpreadsheetId;
    }

    public void setLanguageSpreadsheetId(String languageSpreadsheetId) {
        this.languageSpreadsheetId = languageSpreadsheetId;
    }

    public String getInventorySpreadsheetId() {
        return inventorySpreadsheetId;
    }

    public void setInventorySpreadsheetId(String inventorySpreadsheetId) {
        this.inventorySpreadsheetId = inventorySpreadsheetId;
    }

    public String getAttributesSpreadsheetId() {
        return attributesSpreadsheetId;
    }

    public void setAttributesSpreadsheetId(String attributesSpreadsheetId) {
        this.attributesSpreadsheetId = attributesSpreadsheetId;
    }

    public String getCommissionSpreadsheetId() {
        return commissionSpreadsheetId;
    }

    public void setCommissionSpreadsheetId(String commissionSpreadsheetId) {
        this.commissionSpreadsheetId = commissionSpreadsheetId;
    }

    public String getCustomerSpreadsheetId() {
        return customerSpreadsheetId;
    }

    /**
     * As with the order and product ids, setting null replaces the initial empty string.
     */
    public void setCustomerSpreadsheetId(String customerSpreadsheetId) {
        this.customerSpreadsheetId = customerSpreadsheetId;
    }
}
