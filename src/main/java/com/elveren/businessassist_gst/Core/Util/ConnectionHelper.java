package com.elveren.businessassist_gst.Core.Util;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

/**
 * Google account and Play services checks for the screens that export to or import from Google
 * Sheets. Request codes: 1000 account chooser, 1001 authorization, 1002 Play services, 1003 the
 * accounts permission. The chosen account name is kept in the activity's preferences under
 * "accountName" and set on the credential.
 */
public class ConnectionHelper {

    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    private static final String PREF_ACCOUNT_NAME = "accountName";

    private Activity activity;
    private GoogleAccountCredential credential;

    public ConnectionHelper(Activity activity) {
        this(activity, MainActivity.sheetsCredential);
    }

    public ConnectionHelper(Activity activity, GoogleAccountCredential credential) {
        this.activity = activity;
        this.credential = credential;
    }

    public boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public boolean isNetworkConnected() {
        return isDeviceOnline();
    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    public boolean isPlayServicesAvailable() {
        return isGooglePlayServicesAvailable();
    }

    /**
     * Offers the user the dialog that installs or updates Play services, when that can fix it.
     */
    public void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    public void acquirePlayServices() {
        acquireGooglePlayServices();
    }

    public void requestPlayServices() {
        acquireGooglePlayServices();
    }

    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(activity, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showPlayServicesErrorDialog(int connectionStatusCode) {
        showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
    }

    /**
     * True when the accounts permission is held and an account chosen earlier is saved; that
     * account is then set on the credential. Without the permission it is asked for (request 1003)
     * when requestIfMissing is true, and false comes back, so the caller opens the chooser.
     */
    public boolean hasSavedAccount(boolean requestIfMissing) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            if (requestIfMissing) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSION_GET_ACCOUNTS);
            }
            return false;
        }
        String accountName = activity.getPreferences(Context.MODE_PRIVATE).getString(PREF_ACCOUNT_NAME, null);
        if (accountName != null && credential != null) {
            credential.setSelectedAccountName(accountName);
            return true;
        }
        return false;
    }

    public boolean hasAccountsPermission(boolean requestIfMissing) {
        return hasSavedAccount(requestIfMissing);
    }

    public boolean hasAccountPermission(boolean requestIfMissing) {
        return hasSavedAccount(requestIfMissing);
    }

    /**
     * Handles the results of the chooser, authorization and Play services requests; true when the
     * caller may go on with its Sheets work.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(activity, "This app requires Google Play Services. Please install "
                            + "Google Play Services on your device and relaunch this app.", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        if (credential != null) {
                            credential.setSelectedAccountName(accountName);
                        }
                        return true;
                    }
                }
                return false;
            case REQUEST_AUTHORIZATION:
                return resultCode == Activity.RESULT_OK;
            default:
                return false;
        }
    }
}
