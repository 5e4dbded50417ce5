package com.elveren.businessassist_gst.Core.Util;

import android.app.ProgressDialog;

/**
 * The one progress dialog shared by the signed request tasks.
 */
public class ProgressDialogHolder {

    public static ProgressDialog progressDialog;
}
