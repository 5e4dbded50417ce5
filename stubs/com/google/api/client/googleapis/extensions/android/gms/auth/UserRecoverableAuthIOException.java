/*
 * Stand-in for google-api-client-android's UserRecoverableAuthIOException (Google sign-in on the
 * device is not rebuilt here). An IOException carrying the intent that lets the user grant access.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
