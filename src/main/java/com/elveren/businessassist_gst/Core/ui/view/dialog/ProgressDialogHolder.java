package com.elveren.businessassist_gst.Core.ui.view.dialog;

import android.app.ProgressDialog;

/**
 * Holds the progress dialog that SignedRequestClient shows while a request runs, so the code that
 * dismisses it finds the same dialog.
 */
public class ProgressDialogHolder {

    public static ProgressDialog progressDialog;
}
