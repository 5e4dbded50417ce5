package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tax order form ("Tax Order Form"): a customer, a product picked in the product dialog, saved locally. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormFragmentTest {

    @Test
    public void taxOrderIsSavedLocally() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Fragment form = AppTestSupport.open(main, "Tax Order Form", null);
        assertTrue(form instanceof OrderFormFragment);
        View root = form.getView();
        ((Spinner) root.findViewById(R.id.customer_name_spinner)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.tap(root, R.id.plus_image);
        Dialog products = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) products.findViewById(R.id.add_products);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        AppTestSupport.type(row, R.id.rate, "25");
        AppTestSupport.tap(row, R.id.plus);
        AppTestSupport.tap(row, R.id.plus);
        products.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        AppTestSupport.tap(root, R.id.ll_fab_save);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(1, orders.getAllOrders().size());
        assertEquals(OrderTestData.CUSTOMER, orders.getAllOrders().get(0).getBuyerState());
        java.util.ArrayList<com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem> items =
                orders.getOrderLineItems(orders.getAllOrders().get(0).getDueDays());
        assertEquals(1, items.size());
        assertEquals(2.0, items.get(0).getQuantity(), 0.001);
        assertEquals(25.0, items.get(0).getPrice(), 0.001);
    }
}
