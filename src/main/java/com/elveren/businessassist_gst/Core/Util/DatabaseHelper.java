package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;

/**
 * The app database under the name ProductSpinner uses for it.
 */
public class DatabaseHelper extends BusinessDatabaseHelper {

    public DatabaseHelper(Context context) {
        super(context);
    }
}
