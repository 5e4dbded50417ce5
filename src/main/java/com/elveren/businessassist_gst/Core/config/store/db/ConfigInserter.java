/*
 * Writes config name/value pairs into the osc_app_config_data table and builds a PrintSettings
 * from the app configs by passing getAppConfigs() to AppUtils.buildSettings. setItems must be
 * called before insertAll. insertAll opens one writable database, inserts each item with both
 * strings trimmed, and closes the database in finally.
 */
package com.elveren.businessassist_gst.Core.config.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.config.sync.data.SettingsStore;

import java.util.ArrayList;

public class ConfigInserter extends BusinessDatabaseHelper {

    private Context context;
    private SettingsStore dataStore;
    private ArrayList<PrintSettings> items;

    public ConfigInserter(Context context) {
        super(context);
        this.context = context;
        dataStore = new SettingsStore(context);
    }

    public PrintSettings newConfigItem() {
        return new AppUtils(context).buildSettings(getAppConfigs());
    }

    public void setItems(ArrayList<PrintSettings> Items) {
        this.items = Items;
    }

    public long insertAll() {

        // Overwritten by every insert, so the result reflects only the last item: -1 if that
        // insert failed, and 0 if the list is empty.
        long InvoiceId = 0;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            // A null list, name or value throws here or in trim and is caught below; rows inserted
            // before that point stay in the table.
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("config_name", items.get(i).getConfigName().trim());
                values.put("config_value", items.get(i).getConfigValue().trim());
                InvoiceId = db.insert("osc_app_config_data", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return InvoiceId;
    }
}
