/*
 * Checks the per-order commission detail screen reached from the commission list. Each test saves
 * an offline order through OrderTestData, opens the list, taps the first row's details icon, then
 * types and submits a manual amount. Results are read from the shown fragment and from
 * BusinessDatabaseHelper, in one case through a direct query on osc_order_commission.
 * openTheOrdersCommission first turns the module switch on in Settings; the last test skips it to
 * cover the off state, then repeats those steps by hand. The order id comes from the screen's
 * order id label and is reused for every database lookup.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** One order's commission ("commission_details"): a saved commission is overwritten, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommissionDetailFragmentTest {

    @Test
    public void theOrdersCommissionIsEditedThenDeleted() {
        MainActivity main = AppTestSupport.startMain();
        View detail = openTheOrdersCommission(main);
        // The label's first character is a prefix before the number; substring(1) drops it so
        // parseInt receives only digits.
        int orderId = Integer.parseInt(((TextView) detail.findViewById(R.id.comm_order_id_text)).getText().toString().substring(1));
        AppTestSupport.type(detail, R.id.et_comm_add_manual, "120");
        AppTestSupport.tap(detail, R.id.ib_submit_manual_comm);

        // Edit: a second amount overwrites the saved one; the reloaded screen shows it.
        detail = AppTestSupport.shown(main).getView();
        // The first submit reloads the screen, so the view is fetched again from shown instead of
        // reusing the earlier reference.
        AppTestSupport.type(detail, R.id.et_comm_add_manual, "150");
        AppTestSupport.tap(detail, R.id.ib_submit_manual_comm);
        ArrayList<ProductAttributes> saved = new BusinessDatabaseHelper(main).getCommissionsByOrder(orderId);
        // Still a single row after two submits: the second amount replaced the first instead of
        // being added beside it.
        assertEquals(1, saved.size());
        // The amount is kept in the record's size field as the typed text, so "150" and not
        // "150.00".
        assertEquals("150", saved.get(0).getSize());
        Fragment shown = AppTestSupport.shown(main);
        assertTrue(shown instanceof CommissionDetailFragment);
        // Only digits and dots are kept, so a label such as "Total: 150.00" compares as "150.00".
        assertEquals("150.00", ((TextView) shown.getView().findViewById(R.id.all_comm_total)).getText().toString().replaceAll("[^0-9.]", ""));
        assertEquals("Manual", ((TextView) shown.getView().findViewById(R.id.comm_type)).getText().toString());

        // Delete, confirmed: the row is gone and the screen closes.
        AppTestSupport.tap(shown.getView(), R.id.btn_delete_comm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete; idle follows so the deletion and the screen
        // change happen before the checks.
        AppTestSupport.idle();
        assertFalse(new BusinessDatabaseHelper(main).isCommissionSaved(String.valueOf(orderId)));
        // An identity check: any fragment other than the detail screen counts as closed.
        assertTrue(AppTestSupport.shown(main) != shown);
    }

    /** Saves an offline order, turns commission on in Settings and taps the order's details row in the commission list. */
    private static View openTheOrdersCommission(MainActivity main) {
        OrderTestData.saveOfflineOrder(main);
        ((SwitchCompat) AppTestSupport.open(main, "Settings", null).getView().findViewById(R.id.Switch_commission)).setChecked(true);
        // The switch is set directly, and idle lets the change apply before the commission list is
        // opened.
        AppTestSupport.idle();
        RecyclerView list = (RecyclerView) AppTestSupport.open(main, "commission", null).getView().findViewById(R.id.rv_commission_list);
        list.measure(0, 0);
        // Laid out so the first row exists as a child view before its details icon is tapped.
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(list.getChildAt(0), R.id.iv_comm_details);
        return AppTestSupport.shown(main).getView();
    }

    @Test
    public void aNewManualCommissionStoresTheOrdersPlainAmount() {
        MainActivity main = AppTestSupport.startMain();
        View detail = openTheOrdersCommission(main);
        int orderId = Integer.parseInt(((TextView) detail.findViewById(R.id.comm_order_id_text)).getText().toString().substring(1));
        // Read before the submit, while it is still the shown, formatted text.
        String shownAmount = ((TextView) detail.findViewById(R.id.comm_product_amount)).getText().toString();
        AppTestSupport.type(detail, R.id.et_comm_add_manual, "120");
        AppTestSupport.tap(detail, R.id.ib_submit_manual_comm);

        // The order amount is stored as a plain number, not as the shown text with its currency symbol.
        Cursor saved = new BusinessDatabaseHelper(main).getReadableDatabase().rawQuery(
                "SELECT comm_order_amount FROM osc_order_commission WHERE comm_order_id = ?", new String[]{String.valueOf(orderId)});
        assertTrue(saved.moveToFirst());
        // Both sides are parsed as doubles with a 0.001 tolerance, so "1250.00" shown and "1250"
        // stored would match. A stored value that still held a symbol would make parseDouble throw
        // NumberFormatException instead.
        assertEquals(Double.parseDouble(shownAmount.replaceAll("[^0-9.]", "")), Double.parseDouble(saved.getString(0)), 0.001);
        saved.close();
    }

    @Test
    public void aManualCommissionIsRefusedWhileTheModuleIsOffOrTheAmountIsEmpty() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.saveOfflineOrder(main);
        RecyclerView list = (RecyclerView) AppTestSupport.open(main, "commission", null).getView().findViewById(R.id.rv_commission_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(list.getChildAt(0), R.id.iv_comm_details);
        View detail = AppTestSupport.shown(main).getView();
        int orderId = Integer.parseInt(((TextView) detail.findViewById(R.id.comm_order_id_text)).getText().toString().substring(1));

        // Module off (the default): refused with a message.
        AppTestSupport.type(detail, R.id.et_comm_add_manual, "120");
        AppTestSupport.tap(detail, R.id.ib_submit_manual_comm);
        // The toast text must match exactly, line break included.
        assertEquals("Commission Module is Disable.\nNeed to Enable Commission Module", ShadowToast.getTextOfLatestToast());
        // After the refusal, no commission row exists for the order.
        assertFalse(new BusinessDatabaseHelper(main).isCommissionSaved(String.valueOf(orderId)));

        // Module on, amount empty: the field shows an error and nothing is saved.
        ((SwitchCompat) AppTestSupport.open(main, "Settings", null).getView().findViewById(R.id.Switch_commission)).setChecked(true);
        // After the switch change, the detail screen is reached again through the list.
        AppTestSupport.idle();
        list = (RecyclerView) AppTestSupport.open(main, "commission", null).getView().findViewById(R.id.rv_commission_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(list.getChildAt(0), R.id.iv_comm_details);
        detail = AppTestSupport.shown(main).getView();
        // Submitted without typing, so the manual amount field is empty.
        AppTestSupport.tap(detail, R.id.ib_submit_manual_comm);
        // The error sits on the TextInputLayout wrapping the field; any non-null error passes.
        assertTrue(((TextInputLayout) detail.findViewById(R.id.til_manual_comm_layout)).getError() != null);
        assertFalse(new BusinessDatabaseHelper(main).isCommissionSaved(String.valueOf(orderId)));
    }
}
