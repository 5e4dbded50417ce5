/*
 * The signed-in user's session for a screen. It is built from the screen's Context, which it
 * keeps; SecondaryLanguageFragment creates one when its view is made.
 */
package com.elveren.businessassist_gst.Core.UserManagement.Session;

import android.content.Context;

public class UserSession {

    private Context context;

    public UserSession(Context context) {
        this.context = context;
    }
}
