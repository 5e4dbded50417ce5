/*
 * Puts a text on screen as a short-length toast tied to the given activity, through one static
 * call.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class MessageUtils {

    public static void showMessage(FragmentActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
