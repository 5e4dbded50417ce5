/*
 * Gives the order forms the saved print and form settings; the rows are read and built into one
 * PrintSettings by AppUtils.loadSettingsFromDb.
 */
package com.elveren.businessassist_gst.Core.settings.presenter;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;

public class SettingsPresenter {

    private Context context;
    private AppUtils settingsProvider;

    public SettingsPresenter(Context context) {
        this.context = context;
        this.settingsProvider = new AppUtils(context);
    }

    public PrintSettings loadSettings() {
        return settingsProvider.loadSettingsFromDb();
    }
}
