/*
 * One test opens Unit of Measurement and opens the add dialog from the menu. It checks that the
 * sort order field is prefilled with "1" on an empty table, enters a unit name and submits. It
 * then checks that getUnits holds one unit and that the list row shows its name.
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

/** Unit of measurement: the add dialog of "Unit of Measurement" stores a unit with the next sort order and lists it. */
@RunWith(RobolectricTestRunner.class)
public class UomFragmentTest {

    @Test
    public void anAddedUnitIsListed() {
        MainActivity main = AppTestSupport.startMain();
        AppTestSupport.open(main, "Unit of Measurement", null);
        shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no units stored yet, the next sort order shown in the dialog is 1.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.et_sort_order_uom)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_unit_measurement)).setText("Box");
        dialog.findViewById(R.id.btn_submit_uom).performClick();
        // Idling lets the save and the list refresh run before the database and the list adapter
        // are read.
        AppTestSupport.idle();

        assertEquals(1, new BusinessDatabaseHelper(main).getUnits("name").size());
        ListView list = (ListView) AppTestSupport.shown(main).getView().findViewById(R.id.uom_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row is built from the adapter, so its label can be read without laying out the list.
        assertEquals("Box", ((TextView) row.findViewById(R.id.uom_lable)).getText().toString());
    }
}
