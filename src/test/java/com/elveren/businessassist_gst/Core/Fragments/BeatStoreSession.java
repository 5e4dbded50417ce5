package com.elveren.businessassist_gst.Core.Fragments;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;

import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

/** The beat screens' sync steps. */
final class BeatStoreSession {

    private BeatStoreSession() {
    }

    /** The list screen's sync menu item: the first tap checks the store is reachable, the next one syncs. */
    static void syncFromMenu(MainActivity activity) throws Exception {
        AppTestSupport.shown(activity).onOptionsItemSelected(new RoboMenuItem(com.elveren.businessassist_gst.R.id.update_woo_list));
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        AppTestSupport.shown(activity).onOptionsItemSelected(new RoboMenuItem(com.elveren.businessassist_gst.R.id.update_woo_list));
    }

}
