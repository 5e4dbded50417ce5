/*
 * Collects a config name, value or list through setters and forwards it to a new SettingsDatabase
 * on each call. No SettingsDatabase outlives a call, so the values kept here are the only state.
 * Each is handed over just before the save or read.
 */
package com.elveren.businessassist_gst.Core.config.sync;

import android.content.Context;

import com.elveren.businessassist_gst.Core.config.store.SettingsDatabase;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;

import java.util.ArrayList;

public class InvoiceStore {

    private String configValue, configName;
    private ArrayList<PrintSettings> items;
    private Context context;

    public InvoiceStore(Context context) {
        this.context = context;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setConfigItems(ArrayList<PrintSettings> items) {
        this.items = items;
    }

    public PrintSettings getConfigItem() {
        // Reads need nothing from the setters; the result is built entirely by SettingsDatabase.
        SettingsDatabase settingsDatabase = new SettingsDatabase(context);
        return settingsDatabase.getConfigItem();
    }

    public long saveSingleConfig() {
        SettingsDatabase settingsDatabase = new SettingsDatabase(context);
        // Set both name and value here before calling; anything unset reaches ConfigUpdater as
        // null.
        settingsDatabase.setConfigName(configName);
        settingsDatabase.setConfigValue(configValue);
        return settingsDatabase.saveSingleConfig();
    }

    public long saveAllConfigs() {
        SettingsDatabase settingsDatabase = new SettingsDatabase(context);
        // A list never set makes items.size() throw inside ConfigInserter.insertAll, which catches
        // it, so 0 is returned.
        settingsDatabase.setConfigItems(items);
        return settingsDatabase.saveAllConfigs();
    }
}
