/*
 * Gathers one setting's name and value, or a list of PrintSettings, and passes them to a new
 * InvoiceStore made for each save or load, so only this object's fields carry state between calls.
 * Set the fields before saving: setConfigName, setKey and setSettingKey all write configName, and
 * setConfigValue, setValue and setSettingValue all write configValue.
 */
package com.elveren.businessassist_gst.Core.config.manager;

import android.content.Context;

import com.elveren.businessassist_gst.Core.config.sync.InvoiceStore;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;

import java.util.ArrayList;

public class InvoiceManager {

    private String configValue;
    private String configName;
    private ArrayList<PrintSettings>  configItems;
    private Context context;

    public InvoiceManager(Context context) {
        this.context = context;
    }

    /**
     * Fields never set reach the store as null; the result is whatever
     * InvoiceStore.saveSingleConfig returns.
     */
    public long saveSingleConfig() {
        InvoiceStore store = new InvoiceStore(context);
        store.setConfigValue(configValue);
        store.setConfigName(configName);
        return store.saveSingleConfig();
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigItems(ArrayList<PrintSettings> configItems) {
        this.configItems = configItems;
    }

    /**
     * Hands over only configItems; the name and value fields take no part here.
     */
    public long saveAllConfigs() {
        InvoiceStore store = new InvoiceStore(context);
        store.setConfigItems(configItems);
        return store.saveAllConfigs();
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
    public PrintSettings loadSettings() {
        return new InvoiceStore(context).getConfigItem();
    }

    /**
     * Same as setConfigName.
     */
    public void setKey(String key) {
        this.configName = key;
    }

    /**
     * Same as setConfigValue.
     */
    public void setValue(String value) {
        this.configValue = value;
    }

    public void setSettingKey(String settingKey) {
        this.configName = settingKey;
    }

    public void setSettingValue(String settingValue) {
        this.configValue = settingValue;
    }
}
