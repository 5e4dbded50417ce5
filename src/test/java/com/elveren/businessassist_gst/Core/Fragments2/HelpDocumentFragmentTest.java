/*
 * One test opens Order History and clicks its help menu item through the activity shadow. It
 * checks that a HelpDocumentFragment is shown and that the first text view in its layout holds the
 * order-history guide string plus a newline.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order History's help menu item opens the help document with the order-history guide. */
@RunWith(RobolectricTestRunner.class)
public class HelpDocumentFragmentTest {

    @Test
    public void orderHistoryHelpShowsItsGuide() {
        MainActivity main = AppTestSupport.startMain();
        AppTestSupport.open(main, "Order History", null);
        shadowOf(main).clickMenuItem(R.id.help_guide);
        // The menu click replaces the fragment through posted work, so the looper is idled before
        // the shown fragment is read.
        AppTestSupport.idle();

        assertTrue(AppTestSupport.shown(main) instanceof HelpDocumentFragment);
        LinearLayout guide = (LinearLayout) AppTestSupport.shown(main).getView().findViewById(R.id.ll_main_layout_help_doc);
        // Each guide entry is shown with a trailing newline, so the expected text is the string
        // resource with "\n" added.
        assertEquals(main.getString(R.string.Order_history_doc_1) + "\n", ((TextView) guide.getChildAt(0)).getText().toString());
    }
}
