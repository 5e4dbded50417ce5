/*
 * Upserts one row of osc_app_config_data keyed by config_name. The name and value must be set
 * through the setters before updateConfigValue runs. That method tries an update, falls back to an
 * insert when no row matched, and closes the database in every case.
 */
package com.elveren.businessassist_gst.Core.config.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.data.SettingsStore;

public class ConfigUpdater extends BusinessDatabaseHelper {

    private String Config_value, config_name;
    private Context context;
    private SettingsStore dataStore;

    public ConfigUpdater(Context context) {
        super(context);
        this.context = context;
        dataStore = new SettingsStore(context);
    }

    /**
     * Returns the number of affected rows; a name with no row yet is inserted. 0 when an
     * exception occurs.
     */
    public long updateConfigValue() {

        long data = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Only the value goes in at first, so the update leaves config_name untouched; the
            // name is added just before the insert.
            cv.put("config_value", Config_value);

            data = db.update("osc_app_config_data", cv, "config_name = ?", new String[]{String.valueOf(config_name)});
            // Zero matched rows means the name is new, e.g. saving a name for the first time takes
            // this branch.
            if (data == 0) {
                cv.put("config_name", config_name);
                // db.insert returns -1 on failure, which becomes 0; a successful insert counts as
                // 1, matching the update's row count.
                data = db.insert("osc_app_config_data", null, cv) == -1 ? 0 : 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("rowId", "" + data);
        return data;

    }

    /**
     * Stores the config name used by updateConfigValue.
     */
    public void setConfigName(String config_name) {
        this.config_name = config_name;
    }

    public void setConfigValue(String config_Value) {
        this.Config_value = config_Value;
    }
}
