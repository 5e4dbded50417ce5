/*
 * Builds one AppUtils from the given context and forwards each openScreen call to it, so callers
 * open screens by name without holding AppUtils themselves.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a screen by name through AppUtils.openScreen.
 */
public class NavigationHelper {

    /**
     * Created once in the constructor and reused by every openScreen call on this helper.
     */
    private AppUtils appUtils;

    public NavigationHelper(Context context) {
        appUtils = new AppUtils(context);
    }

    public void openScreen(String screenName, Bundle bundle) {
        appUtils.openScreen(screenName, bundle);
    }
}
