/*
 * Covers the commission report screen. Orders saved through OrderTestData appear as rows with
 * their commission, and a total sums them for the chosen period. Commission amounts come from two
 * sources here: a manual amount typed on the detail screen, or a fixed product rate added through
 * the rate form before a standard order is saved. The reportRows helper checks the fragment type
 * and lays the list out so rows can be read. The report is opened again after each change so it
 * shows current totals.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderTestData;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Commission report ("commission"): this week's orders with their commission and the period's total. */
@RunWith(RobolectricTestRunner.class)
public class CommissionListFragmentTest {

    @Test
    public void aManualCommissionIsSavedAndTheReportTotalsIt() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.saveOfflineOrder(main);
        // Settings: the commission module switch.
        ((SwitchCompat) AppTestSupport.open(main, "Settings", null).getView().findViewById(R.id.Switch_commission)).setChecked(true);
        AppTestSupport.idle();

        // The order is listed without a commission yet; its details button opens the detail screen.
        RecyclerView list = reportRows(AppTestSupport.open(main, "commission", null));
        // One saved order gives one row, even with no commission yet.
        assertEquals(1, list.getAdapter().getItemCount());
        AppTestSupport.tap(list.getChildAt(0), R.id.iv_comm_details);
        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof CommissionDetailFragment);
        // The detail screen belongs to the tapped order: its customer matches the one
        // OrderTestData used.
        assertEquals(OrderTestData.CUSTOMER, ((TextView) detail.getView().findViewById(R.id.comm_customer_name_name)).getText().toString());

        // The order id label's first character is dropped so the rest parses as an int.
        int orderId = Integer.parseInt(((TextView) detail.getView().findViewById(R.id.comm_order_id_text)).getText().toString().substring(1));
        AppTestSupport.type(detail.getView(), R.id.et_comm_add_manual, "120");
        AppTestSupport.tap(detail.getView(), R.id.ib_submit_manual_comm);

        ArrayList<ProductAttributes> saved = new BusinessDatabaseHelper(main).getCommissionsByOrder(orderId);
        assertEquals(1, saved.size());
        assertEquals("120", saved.get(0).getSize());
        // A typed amount is stored with "Manual" in the brand field and the text "120" in the size
        // field.
        assertEquals("Manual", saved.get(0).getBrand());

        // Opened again so the row and the total are built from the saved commission.
        Fragment report = AppTestSupport.open(main, "commission", null);
        list = reportRows(report);
        assertEquals("120.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comm_amnt)).getText().toString().replaceAll("[^0-9.]", ""));
        // With one order of 120, the row and the period total agree at 120.00.
        assertEquals("120.00", ((TextView) report.getView().findViewById(R.id.tv_totalComm)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void thePeriodPickerKeepsOnlyThatPeriodsOrders() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.saveOfflineOrder(main);
        Fragment report = AppTestSupport.open(main, "commission", null);
        android.widget.Spinner period = (android.widget.Spinner) report.getView().findViewById(R.id.btn_selectdate);

        // The order was just saved, so the previous day holds none: the empty message shows and
        // the total row is hidden.
        period.setSelection(2); // Yesterday
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, report.getView().findViewById(R.id.noCommission).getVisibility());
        assertEquals(View.GONE, report.getView().findViewById(R.id.ll_comm_total).getVisibility());

        period.setSelection(1); // Today
        AppTestSupport.idle();
        // Switching back to the current day brings back the one order and hides the empty message.
        assertEquals(View.GONE, report.getView().findViewById(R.id.noCommission).getVisibility());
        RecyclerView list = reportRows(report);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(OrderTestData.CUSTOMER, ((TextView) list.getChildAt(0).findViewById(R.id.tv_customer_name)).getText().toString());
    }

    /** A product with a fixed 4.25 commission, a standard order of one unit with the module on: its line and the report hold 4.25. */
    @Test
    public void aStandardOrdersProductCommissionIsStoredAndTotalled() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        // Here the switch is tapped rather than set, flipping it from its default off state.
        AppTestSupport.tap(AppTestSupport.open(main, "Settings", null).getView(), R.id.Switch_commission);
        AppTestSupport.open(main, "commission_manual", null);
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();
        View rate = AppTestSupport.shown(main).getView();
        AppTestSupport.pick(rate.findViewById(R.id.spinner_comm_product), "Basmati Rice");
        ((android.widget.Spinner) rate.findViewById(R.id.spinner_comm_type)).setSelection(1); // Fixed
        AppTestSupport.type(rate, R.id.et_comm_value, "4.25");
        AppTestSupport.tap(rate, R.id.add_comm_product);
        // The active network is cleared, so the order below is saved with no connection.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The order is saved after the rate exists, so its line can take the product's 4.25 rate.
        OrderTestData.saveStandardOrder(main, OrderTestData.CUSTOMER, "Basmati Rice", 1, "25");

        try (android.database.Cursor line = new BusinessDatabaseHelper(main).getReadableDatabase().rawQuery("SELECT comm_amount, uom FROM osc_order_item", null)) {
            assertTrue(line.moveToFirst());
            // comm_amount is read as a double and compared within 0.001.
            assertEquals(4.25, line.getDouble(0), 0.001);
            // The product has no unit: the line keeps none (not the rate's status).
            assertEquals("", line.getString(1));
        }
        Fragment report = AppTestSupport.open(main, "commission", null);
        RecyclerView list = reportRows(report);
        assertEquals(1, list.getAdapter().getItemCount());
        // Stripped to digits and dots, the total is exactly "4.25", two decimals as with 120.00
        // above.
        assertEquals("4.25", ((TextView) report.getView().findViewById(R.id.tv_totalComm)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    private static RecyclerView reportRows(Fragment report) {
        assertTrue(report instanceof CommissionListFragment);
        RecyclerView list = (RecyclerView) report.getView().findViewById(R.id.rv_commission_list);
        // Measured and laid out at 1080 by 1920 so getChildAt returns row views; the adapter's
        // item count does not need this.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
