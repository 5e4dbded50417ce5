/*
 * One Robolectric test opens the store help guide inside MainActivity, taps its plugin link and
 * checks the intent MainActivity started instead of following it.
 */
package com.elveren.businessassist_gst.Core.store.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Store help guide (the connector's help item opens "Store Help Guide"): its plugin link opens the plugin page. */
@RunWith(RobolectricTestRunner.class)
public class StoreHelpFragmentTest {

    @Test
    public void thePluginLinkOpensThePluginPage() {
        MainActivity main = AppTestSupport.startMain();
        View help = AppTestSupport.open(main, "Store Help Guide", null).getView();
        AppTestSupport.tap(help, R.id.plugin_url);

        // Only the action and data of the started intent are compared, so no browser is needed
        // under Robolectric.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor.example/extensions/woocommerce-plugin/", view.getDataString());
    }
}
