package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private "PREFERENCE" preferences file, opened for the given context.
 */
public class PrefsHelper {

    private Context context;
    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }
}
