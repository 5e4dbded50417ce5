package com.elveren.businessassist_gst.Core.UserManagement.Session;

import android.content.Context;

import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;

/**
 * The login state (UserPreferences) under the name SecondaryLanguageFragment uses.
 */
public class UserSession extends UserPreferences {

    public UserSession(Context context) {
        super(context);
    }
}
