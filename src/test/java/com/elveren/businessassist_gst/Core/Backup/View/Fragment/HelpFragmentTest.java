/*
 * Checks that the commission help link on the "Import/Export" hub replaces the hub with the help
 * guide, passing "commission_product_guide" as its "flag" argument, and that every guide section
 * is filled, not just the commission one.
 */
package com.elveren.businessassist_gst.Core.Backup.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help guide ("Help Guide"): opened from a help link of the Import/Export hub, it shows every import guide. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Test
    public void theHubsHelpLinkOpensTheGuides() {
        MainActivity main = AppTestSupport.startMain();
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.guide_help_commission);

        Fragment help = AppTestSupport.shown(main);
        assertTrue(help instanceof HelpFragment);
        assertEquals("commission_product_guide", help.getArguments().getString("flag"));
        View root = help.getView();
        assertEquals(main.getString(R.string.help_guide_product_commission_import),
                ((TextView) root.findViewById(R.id.header_guide_commission_product)).getText().toString());
        LinearLayout commission = root.findViewById(R.id.ll_main_layout_commission);
        // Each guide line is one child view: eleven commission lines.
        assertEquals(11, commission.getChildCount());
        // Lines are numbered as the number, a closing parenthesis and the guide text, with no
        // space between.
        assertEquals("1)" + main.getString(R.string.guide_commission_1), ((TextView) commission.getChildAt(0)).getText().toString());
        // The product, main and language sections are filled as well, with 11, 6 and 14 lines,
        // although the link opened was the commission one.
        assertEquals(11, ((LinearLayout) root.findViewById(R.id.ll_main_layout_product)).getChildCount());
        assertEquals(6, ((LinearLayout) root.findViewById(R.id.ll_main_layout)).getChildCount());
        assertEquals(14, ((LinearLayout) root.findViewById(R.id.ll_main_layout_langauge)).getChildCount());
    }
}
