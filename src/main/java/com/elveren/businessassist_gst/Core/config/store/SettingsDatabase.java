/*
 * Routes settings reads and writes to the local SQLite helpers when the isDataBringFromWeb boolean
 * resource is false, re-reading that flag on every call. Callers first store a name and value, or
 * a list of PrintSettings, through the setters. They then call saveSingleConfig or saveAllConfigs,
 * which hand those fields to ConfigUpdater or ConfigInserter. Reads go through
 * ConfigInserter.newConfigItem.
 */
package com.elveren.businessassist_gst.Core.config.store;

import android.content.Context;

import com.elveren.businessassist_gst.Core.config.store.db.ConfigInserter;
import com.elveren.businessassist_gst.Core.config.store.db.ConfigUpdater;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class SettingsDatabase {

    /**
     * Kept between the setters and saveSingleConfig; a field never set is passed to the updater as
     * null.
     */
    private String Config_value, config_name;
    private Context context;
    private ConfigInserter configInserter;
    private ConfigUpdater updater;
    private ArrayList<PrintSettings> orderItems;

    public SettingsDatabase(Context context) {
        this.context = context;
        configInserter = new ConfigInserter(context);
        updater = new ConfigUpdater(context);
    }

    /**
     * The local tables are used only when the flag is false; otherwise the freshly built default
     * PrintSettings is returned.
     */
    public PrintSettings getConfigItem() {
        PrintSettings dataModel = new PrintSettings();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {

        } else {
            dataModel = configInserter.newConfigItem();
        }
        return dataModel;
    }

    public void setConfigName(String config_name) {
        this.config_name = config_name;
    }

    public void setConfigItems(ArrayList<PrintSettings> orderItems) {
        this.orderItems = orderItems;
    }

    public long saveSingleConfig() {
        long rowId = 0;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {

        } else {
            updater.setConfigName(config_name);
            updater.setConfigValue(Config_value);
            // The result is the updater's count: rows changed by the update, 1 for a new insert,
            // or 0 after an exception.
            rowId = updater.updateConfigValue();
        }
        return rowId;
    }

    public void setConfigValue(String config_value) {
        Config_value = config_value;
    }

    /**
     * Requires setConfigItems first; the result is ConfigInserter's last row id, not a count of
     * rows written.
     */
    public long saveAllConfigs() {
        long rowId = 0;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {

        } else {
            configInserter.setItems(orderItems);
            rowId = configInserter.insertAll();
        }
        return rowId;
    }

    /**
     * Same as getConfigItem.
     */
    public PrintSettings getSettings() {
        // Each call reads the resource flag again, so the result follows the current
        // configuration.
        return getConfigItem();
    }
}
