package com.elveren.businessassist_gst.Core.UserManagement.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login state kept in the private "UserSession" preferences file: whether the user has logged
 * out, whether the password is to be remembered, and the chosen print template. Each setter
 * commits at once.
 */
public class UserPreferences {

    private static final String PREFS_NAME = "UserSession";
    private static final String KEY_LOGGED_OUT = "isLoggedOut";
    private static final String KEY_PASSWORD_SAVED = "isPasswordSaved";
    private static final String KEY_TEMPLATE = "template";

    Context context;
    SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public UserPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * False until a logout or a switch to another store: a fresh install has no store to log in
     * against, so it opens the main screen, whose drawer connects a store or the demo store.
     */
    public boolean isLoggedOut() {
        return preferences.getBoolean(KEY_LOGGED_OUT, false);
    }

    public void setLoggedOut(boolean loggedOut) {
        editor.putBoolean(KEY_LOGGED_OUT, loggedOut);
        editor.commit();
    }

    public boolean isPasswordSaved() {
        return preferences.getBoolean(KEY_PASSWORD_SAVED, false);
    }

    public void setPasswordSaved(boolean passwordSaved) {
        editor.putBoolean(KEY_PASSWORD_SAVED, passwordSaved);
        editor.commit();
    }

    /**
     * The print template chosen in TemplateFragment; "default_template" until one is chosen.
     */
    public String getTemplate() {
        return preferences.getString(KEY_TEMPLATE, "default_template");
    }

    public void setTemplate(String template) {
        editor.putString(KEY_TEMPLATE, template);
        editor.commit();
    }
}
