/*
 * Starts the main activity, taps the Reports tile on the home grid, and checks that the reports
 * menu shows a visible General Report row. A click on that row must replace the shown fragment
 * with SubReportFragment, whose product report label is then checked. The one-second idle after
 * the tap lets work posted by the tap run before the menu view is read.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.HomeFragmentTest;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Reports menu: opened from its home tile, its General Report row leads to the product- and customer-wise reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Test
    public void theReportsTileShowsTheMenuAndItsGeneralRowOpensTheGeneralReports() {
        MainActivity main = AppTestSupport.startMain();

        HomeFragmentTest.tapTile(main, R.id.images_layout, R.id.cardView_category, main.getString(R.string.Reports));
        AppTestSupport.idleFor(Duration.ofSeconds(1));
        // The view with id arrow_right_general is a ViewGroup whose first child is the label; the
        // click below goes to that group, the label's parent, not to the label.
        TextView general = (TextView) ((ViewGroup) AppTestSupport.shown(main).getView().findViewById(R.id.arrow_right_general)).getChildAt(0);
        assertEquals(main.getString(R.string.general_report), general.getText().toString());
        // A height above zero shows the row was laid out with room on screen, not merely attached.
        assertTrue(general.isShown() && general.getHeight() > 0);
        ((View) general.getParent()).performClick();
        AppTestSupport.idle();

        // AppTestSupport.shown reads whichever fragment is now on top, so this only passes if the
        // click replaced the menu.
        Fragment shown = AppTestSupport.shown(main);
        assertTrue(shown instanceof SubReportFragment);
        assertEquals(main.getString(R.string.product_wise_report), ((TextView) shown.getView().findViewById(R.id.product_report)).getText().toString());
    }
}
