package com.elveren.businessassist_gst.Core.config.presenter;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.model.entity.ConfigData;

import java.util.ArrayList;

/**
 * Saves config rows, one key and its value each, into osc_app_config_data. The import/export
 * screen keeps the ids of the spreadsheets it creates this way.
 */
public class ConfigPresenter {
    private Context context;
    private ArrayList<ConfigData> configList;

    public ConfigPresenter(Context context) {
        this.context = context;
    }

    public void setConfigList(ArrayList<ConfigData> configList) {
        this.configList = configList;
    }

    public void save() {
        BusinessDatabaseHelper dbHelper = new BusinessDatabaseHelper(context);
        for (ConfigData config : configList) {
            dbHelper.updateConfig(config.getKey(), config.getValue());
        }
    }
}
