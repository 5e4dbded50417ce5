/*
 * Robolectric tests that go through the vendor list and the new vendor form in MainActivity via
 * AppTestSupport, then check VendorRepository for what was stored and AppTestSupport.shown for
 * where the app went. A successful save returns to VendorFragment, while a refused save leaves
 * NewVendorFragment on screen. The delete test ticks rows after a long click and confirms through
 * the latest AlertDialog.
 */
package com.elveren.businessassist_gst.Core.vendor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Vendors: the list's add button opens the form; saving stores the row and the list shows it; ticked rows are deleted. */
@RunWith(RobolectricTestRunner.class)
public class NewVendorFragmentTest {

    @Test
    public void addingAVendorStoresItAndTheListShowsIt() {
        MainActivity main = AppTestSupport.startMain();
        View list = AppTestSupport.open(main, "Vendor", null).getView();
        AppTestSupport.tap(list, R.id.add_new_vendor_name);
        // The form is read from AppTestSupport.shown after the tap, since the add button replaces
        // the list with NewVendorFragment.
        View form = AppTestSupport.shown(main).getView();
        assertTrue(AppTestSupport.shown(main) instanceof NewVendorFragment);

        AppTestSupport.type(form, R.id.vendor_name, "Sharma Traders");
        AppTestSupport.type(form, R.id.vendor_city, "Pune");
        AppTestSupport.type(form, R.id.vendor_contactNo, "9822012345");
        AppTestSupport.tap(form, R.id.add_vendor);

        ArrayList<Vendor> vendors = new VendorRepository(main).getAllVendors();
        assertEquals(1, vendors.size());
        assertEquals("Sharma Traders", vendors.get(0).getName());
        assertEquals("Pune", vendors.get(0).getCity());
        // The contact comes back as a number: "9822012345" is stored as the long 9822012345,
        // larger than an int can hold.
        assertEquals(9822012345L, (long) vendors.get(0).getContact());

        assertTrue(AppTestSupport.shown(main) instanceof VendorFragment);
        RecyclerView recycler = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.vendor_name_list);
        // Measuring and laying out 480 by 800 pixels makes the adapter bind its rows, so
        // getChildAt(0) is a real row to read.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Sharma Traders", ((TextView) recycler.getChildAt(0).findViewById(R.id.vendorName)).getText().toString());
    }

    /**
     * A contact with a plus sign and spaces must end in the failed_msg toast with the form still
     * shown, unlike the digits-only contact in the test above.
     */
    @Test
    public void aContactWithAPlusSignIsReportedAsFailed() {
        MainActivity main = AppTestSupport.startMain();
        View list = AppTestSupport.open(main, "Vendor", null).getView();
        AppTestSupport.tap(list, R.id.add_new_vendor_name);
        View form = AppTestSupport.shown(main).getView();
        AppTestSupport.type(form, R.id.vendor_name, "Sharma Traders");
        AppTestSupport.type(form, R.id.vendor_contactNo, "+91 98220 12345");
        AppTestSupport.tap(form, R.id.add_vendor);
        assertEquals(main.getString(R.string.failed_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.shown(main) instanceof NewVendorFragment);
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsStored() {
        MainActivity main = AppTestSupport.startMain();
        // Here the form is opened directly by its title instead of through the list's add button.
        View form = AppTestSupport.open(main, "Add New Vendor", null).getView();
        AppTestSupport.type(form, R.id.vendor_city, "Pune");
        AppTestSupport.tap(form, R.id.add_vendor);
        assertEquals(0, new VendorRepository(main).getAllVendors().size());
        assertTrue(AppTestSupport.shown(main) instanceof NewVendorFragment);
    }

    /** Ticked vendors are deleted; a later delete with nothing ticked deletes nothing and says so, not "deleted". */
    @Test
    public void aDeleteWithNothingTickedAfterADeleteIsNotReportedAsDone() {
        MainActivity main = AppTestSupport.startMain();
        // Each pass reopens the vendor list and uses its add button, so both vendors are added the
        // way a user adds them one after the other.
        for (String name : new String[]{"Sharma Traders", "Joshi Agencies"}) {
            AppTestSupport.tap(AppTestSupport.open(main, "Vendor", null).getView(), R.id.add_new_vendor_name);
            AppTestSupport.type(AppTestSupport.shown(main).getView(), R.id.vendor_name, name);
            AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.add_vendor);
        }
        View list = AppTestSupport.open(main, "Vendor", null).getView();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.vendor_name_list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // The long click comes before the tick, and the list is measured and laid out again so the
        // first row's checkbox_delete_vendor can be found and tapped.
        recycler.getChildAt(0).performLongClick();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        AppTestSupport.tap(recycler.getChildAt(0), R.id.checkbox_delete_vendor);
        AppTestSupport.tap(list, R.id.deleteImage_vendor);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the confirmed deletion finish before the repository is counted, which drops
        // from two vendors to one.
        AppTestSupport.idle();
        assertEquals(1, new VendorRepository(main).getAllVendors().size());

        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // The second long click starts a new selection with nothing ticked, so the delete tap must
        // give delete_toast and leave the count at one.
        recycler.getChildAt(0).performLongClick();
        AppTestSupport.tap(list, R.id.deleteImage_vendor);
        assertEquals(main.getString(R.string.delete_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new VendorRepository(main).getAllVendors().size());
    }
}
