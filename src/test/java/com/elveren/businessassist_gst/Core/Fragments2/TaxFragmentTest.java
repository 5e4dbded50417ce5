/*
 * One test opens Manage Tax, opens the add dialog from the menu, enters a description and a
 * percentage, and submits. It checks that getTaxes holds one entry and that the list row shows the
 * description and the percentage with a percent sign.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tax: the add dialog of "Manage Tax" stores a tax in osc_tax with its percentage and lists it. */
@RunWith(RobolectricTestRunner.class)
public class TaxFragmentTest {

    @Test
    public void anAddedTaxIsListed() {
        MainActivity main = AppTestSupport.startMain();
        AppTestSupport.open(main, "Manage Tax", null);
        // The add dialog opens from the menu item with id add_payment. Idling lets the dialog be
        // shown so getLatestDialog can find it.
        shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_unit_desc)).setText("GST 5");
        ((TextView) dialog.findViewById(R.id.et_percentage_value)).setText("5.0");
        // The dialog's submit view is clicked directly, then the looper is idled so the save and
        // the list refresh run before the assertions.
        dialog.findViewById(R.id.submit_tax).performClick();
        AppTestSupport.idle();

        assertEquals(1, new BusinessDatabaseHelper(main).getTaxes().size());
        ListView list = (ListView) AppTestSupport.shown(main).getView().findViewById(R.id.tax_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("GST 5", ((TextView) row.findViewById(R.id.tax_description)).getText().toString());
        // The typed "5.0" is listed as "5%", so the display drops the ".0".
        assertEquals("5%", ((TextView) row.findViewById(R.id.taxValue)).getText().toString());
    }
}
