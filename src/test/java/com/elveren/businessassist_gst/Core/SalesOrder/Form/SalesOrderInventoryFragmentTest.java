package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Order form with stock and commission ("Order Form(Inventory)"): the order, the stock it takes and its commission row. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderInventoryFragmentTest {

    /** Settings switched on as the user does (manage inventory, deduct stock on order, commission), and five in stock. */
    private static MainActivity startWithFiveInStock() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        View settings = AppTestSupport.open(main, "Settings", null).getView();
        AppTestSupport.tap(settings, R.id.Switch_manage_inventory);
        AppTestSupport.tap(settings, R.id.stock_deduct_order);
        AppTestSupport.tap(settings, R.id.Switch_commission);
        // Taken in on the stock-in screen.
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        ((Spinner) stockIn.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "5");
        AppTestSupport.tap(stockIn, R.id.buttonSave);
        assertEquals(5.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        return main;
    }

    /** On the inventory form: picks the customer, types the rate 25, taps plus, submits and confirms. */
    private static void orderOnForm(MainActivity main, int quantity) {
        Fragment form = AppTestSupport.open(main, "Order Form(Inventory)", null);
        assertTrue(form instanceof SalesOrderInventoryFragment);
        View root = form.getView();
        ((Spinner) root.findViewById(R.id.nameSpinner_sales)).setSelection(1);
        AppTestSupport.idle();
        RecyclerView products = (RecyclerView) root.findViewById(R.id.sales_card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        View row = products.getChildAt(0);
        AppTestSupport.type(row, R.id.sales_rate, "25");
        for (int i = 0; i < quantity; i++) {
            AppTestSupport.tap(row, R.id.sales_plus);
        }
        AppTestSupport.tap(root, R.id.sales_submit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void orderDeductsStockAndRecordsCommission() {
        MainActivity main = startWithFiveInStock();
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);

        orderOnForm(main, 2);

        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(1, orders.getAllOrders().size());
        assertEquals(OrderTestData.CUSTOMER, orders.getAllOrders().get(0).getBuyerState());
        int orderId = orders.getAllOrders().get(0).getDueDays();
        ArrayList<LineItem> items = orders.getOrderLineItems(orderId);
        assertEquals(1, items.size());
        assertEquals(2.0, items.get(0).getQuantity(), 0.001);
        assertEquals(25.0, items.get(0).getPrice(), 0.001);
        // Two of the five are taken from stock.
        assertEquals(3.0, db.getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        ArrayList<ProductAttributes> commissions = db.getCommissionsByOrder(orderId);
        assertEquals(1, commissions.size());
        assertEquals("Auto", commissions.get(0).getBrand());
        // The saved order is shared as text.
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(OrderTestData.CUSTOMER));
        assertTrue(text, text.contains(OrderTestData.PRODUCT + "-2"));
    }

    /** With inventory managed and no pre-orders, more than the stock holds is refused and nothing is stored. */
    @Test
    public void orderAboveStockIsRefused() {
        MainActivity main = startWithFiveInStock();

        orderOnForm(main, 6);

        assertEquals(main.getString(R.string.order_valid_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, new OrderDbHandler(main).getAllOrders().size());
        assertEquals(5.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
    }

    /**
     * A draft of the form's cart, stored with the form's own draft builders (the action that calls them is not
     * in this code), is listed under drafts and reopened into the form with its customer, quantity and comment.
     */
    @Test
    public void draftReopensIntoTheForm() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        SalesOrderInventoryFragment form = (SalesOrderInventoryFragment) AppTestSupport.open(main, "Order Form(Inventory)", null);
        View root = form.getView();
        ((Spinner) root.findViewById(R.id.nameSpinner_sales)).setSelection(1);
        AppTestSupport.idle();
        RecyclerView products = (RecyclerView) root.findViewById(R.id.sales_card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        AppTestSupport.type(products.getChildAt(0), R.id.sales_rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.type(root, R.id.sales_comment, "Deliver by noon");
        SpreadsheetExporter drafts = new SpreadsheetExporter(main);
        drafts.setRecord(form.buildOrderDraft());
        assertTrue(drafts.saveRecordDetails() > 0);
        drafts.setItems(form.buildCartItems());
        assertTrue(drafts.saveItems() > 0);

        View list = AppTestSupport.open(main, "draft_sale", null).getView();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_draft_sales_order_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(rows.getChildAt(0), R.id.iv_draft_detail);

        Fragment reopened = AppTestSupport.shown(main);
        assertTrue(reopened instanceof SalesOrderInventoryFragment);
        View again = reopened.getView();
        assertEquals(OrderTestData.CUSTOMER, ((com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails)
                ((Spinner) again.findViewById(R.id.nameSpinner_sales)).getSelectedItem()).getName());
        assertEquals("Deliver by noon", ((android.widget.TextView) again.findViewById(R.id.sales_comment)).getText().toString());
        RecyclerView refilled = (RecyclerView) again.findViewById(R.id.sales_card_recycler_view);
        refilled.measure(0, 0);
        refilled.layout(0, 0, 1080, 1920);
        assertEquals("2", ((android.widget.TextView) refilled.getChildAt(0).findViewById(R.id.sales_qty)).getText().toString());
    }
}
