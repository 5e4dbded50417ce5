package com.elveren.businessassist_gst.Core.sync.view.dialog;

import android.app.ProgressDialog;

/**
 * Holds the "please wait" dialog of the store product sync, so the step that shows it and the step
 * that dismisses it reach the same dialog.
 */
public class SyncProgressDialog {
    public static ProgressDialog progressDialog;
}
