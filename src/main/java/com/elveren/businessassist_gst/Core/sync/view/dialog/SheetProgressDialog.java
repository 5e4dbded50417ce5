package com.elveren.businessassist_gst.Core.sync.view.dialog;

import android.app.ProgressDialog;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;

/**
 * The one progress dialog shared by the Google Sheet create and write jobs. createDialog builds it
 * on MainActivity.instance; callers then set its message and show or hide it on the UI thread.
 */
public class SheetProgressDialog {
    public static ProgressDialog dialog;

    public void createDialog() {
        dialog = new ProgressDialog(MainActivity.instance);
        dialog.setCancelable(false);
    }
}
