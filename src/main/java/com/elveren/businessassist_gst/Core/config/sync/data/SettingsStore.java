/*
 * Accepts a Context in its constructor but neither keeps nor uses it.
 */
package com.elveren.businessassist_gst.Core.config.sync.data;

import android.content.Context;

public class SettingsStore {

    public SettingsStore(Context context) {

    }


}
