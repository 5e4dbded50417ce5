package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Hands out a PermissionRegistry for the permission names a screen asks about.
 */
public class PermissionManager {

    public static PermissionRegistry getInstance(Context context, ArrayList<String> permissions) {
        return new PermissionRegistry(context, permissions);
    }
}
