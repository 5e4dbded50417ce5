/*
 * Exercises the inventory order form, which takes stock as orders are made. startWithFiveInStock
 * turns on inventory, stock deduction on order and commission in Settings and takes in five of the
 * product. Tests then save, edit, refuse and draft orders, checking the local order, stock levels
 * from BusinessDatabaseHelper, commission and stock-movement rows, footer totals and the shared
 * text. Drafts are saved through the toolbar menu by saveDraft and reopened from the draft list,
 * and the text helper reads any TextView by id.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Order form with stock and commission ("Order Form(Inventory)"): the order, the stock it takes and its commission row. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderInventoryFragmentTest {

    /** Settings switched on as the user does (manage inventory, deduct stock on order, commission), and five in stock. */
    private static MainActivity startWithFiveInStock() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        View settings = AppTestSupport.open(main, "Settings", null).getView();
        // Each tap toggles one Settings switch; stock dropping on save and the commission row both
        // depend on these three.
        AppTestSupport.tap(settings, R.id.Switch_manage_inventory);
        AppTestSupport.tap(settings, R.id.stock_deduct_order);
        AppTestSupport.tap(settings, R.id.Switch_commission);
        // Taken in on the stock-in screen.
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        ((Spinner) stockIn.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        // The product choice settles before the quantity is typed.
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "5");
        AppTestSupport.tap(stockIn, R.id.buttonSave);
        // Guards the starting point that every stock number below counts from: five under product
        // code RICE1.
        assertEquals(5.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        return main;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void orderDeductsStockAndRecordsCommission() {
        MainActivity main = startWithFiveInStock();
        // A second product: on a small screen Submit lies below the list and is scrolled to.
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);

        // Two of the product; the price check below shows the helper enters a rate of 25.
        OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, 2);

        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(1, orders.getAllOrders().size());
        assertEquals(OrderTestData.CUSTOMER, orders.getAllOrders().get(0).getBuyerState());
        // getDueDays gives the local order id used by the line-item, commission and SQL lookups
        // that follow.
        int orderId = orders.getAllOrders().get(0).getDueDays();
        ArrayList<LineItem> items = orders.getOrderLineItems(orderId);
        assertEquals(1, items.size());
        assertEquals(2.0, items.get(0).getQuantity(), 0.001);
        assertEquals(25.0, items.get(0).getPrice(), 0.001);
        // Two of the five are taken from stock.
        assertEquals(3.0, db.getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        // getCommissionsByOrder returns the order's commission rows as ProductAttributes; one is
        // expected, its getBrand reading "Auto".
        ArrayList<ProductAttributes> commissions = db.getCommissionsByOrder(orderId);
        assertEquals(1, commissions.size());
        assertEquals("Auto", commissions.get(0).getBrand());
        try (android.database.Cursor row = db.getReadableDatabase().rawQuery(
                "SELECT customer_name FROM osc_order_commission WHERE comm_order_id = ?", new String[]{String.valueOf(orderId)})) {
            assertTrue(row.moveToFirst());
            assertEquals(OrderTestData.CUSTOMER, row.getString(0));
        }
        // The saved order is shared as text.
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(OrderTestData.CUSTOMER));
        // The product appears as its name, a dash and its quantity, giving the product name
        // followed by "-2".
        assertTrue(text, text.contains(OrderTestData.PRODUCT + "-2"));
        // The order list shows today's date.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()),
                ((android.widget.TextView) OrderTestData.firstOfflineRow(main).findViewById(R.id.date)).getText().toString());
    }

    /** Edit on an inventory order's detail opens the inventory form; one more taken and updated, the stock gives one more. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editFromTheDetailOpensTheInventoryFormAndAdjustsStock() {
        MainActivity main = startWithFiveInStock();
        OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, 2);
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);

        // Edit on the detail screen must open SalesOrderInventoryFragment; the class name becomes
        // the failure message if another form opens.
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);

        Fragment form = AppTestSupport.shown(main);
        assertTrue(form.getClass().getName(), form instanceof SalesOrderInventoryFragment);
        RecyclerView products = (RecyclerView) form.getView().findViewById(R.id.sales_card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        // One plus on the order's line raises it from 2 to 3.
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.tap(form.getView(), R.id.sales_submit);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(1, orders.getAllOrders().size());
        // Still one order with 3 on its line, and stock at 5 − 3 = 2, so only the one added unit
        // was taken on update.
        assertEquals(3.0, orders.getOrderLineItems(orders.getAllOrders().get(0).getDueDays()).get(0).getQuantity(), 0.001);
        assertEquals(2.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        // The order's one commission row is updated, not joined by a second.
        assertEquals(1, new BusinessDatabaseHelper(main).getCommissionsByOrder(orders.getAllOrders().get(0).getDueDays()).size());
    }

    /** Two taken on a new order are still in its cart after the phone is turned. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewOrdersCartOutlastsTurningThePhone() {
        MainActivity main = startWithFiveInStock();
        View form = AppTestSupport.open(main, "Order Form(Inventory)", null).getView();
        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, OrderTestData.PRODUCT);
        AppTestSupport.type(rice, R.id.sales_rate, "25");
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_plus));
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_plus));

        // recreate rebuilds the activity as turning the phone does; the cart must survive in
        // CartPreferences as one line.
        main.recreate();
        AppTestSupport.idle();

        assertEquals(1, new com.elveren.businessassist_gst.Core.cart.storage.CartPreferences(main).loadCartItems().length());
    }

    /** A new order: the row shows the stock, and each plus takes one from it and counts in the footer. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newOrderRowShowsStockAndTheFooterFollowsPlus() {
        MainActivity main = startWithFiveInStock();
        View form = AppTestSupport.open(main, "Order Form(Inventory)", null).getView();
        OrderTestData.pickCustomer((Spinner) form.findViewById(R.id.nameSpinner_sales), OrderTestData.CUSTOMER);
        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, OrderTestData.PRODUCT);
        // product_stock shows all five in stock before anything is taken.
        assertEquals("5", text(rice, R.id.product_stock));

        AppTestSupport.type(rice, R.id.sales_rate, "25");
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_plus));
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_plus));

        // Each plus lowers the shown stock: 5 − 2 = 3; the footer reads quantity 2 and amount 2 ×
        // 25 = 50.00 after the rupee sign.
        assertEquals("3", text(rice, R.id.product_stock));
        assertEquals("2", text(form, R.id.sales_qty_text_value));
        assertEquals("\u20b9 50.00", text(form, R.id.sales_amount_text_value));
    }

    /** An edit (order detail > Edit) of an order of two: one more taken, the footer reads three and their amount; then one of a product not in the order. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editFooterFollowsPlus() {
        MainActivity main = startWithFiveInStock();
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, 2);
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);
        View form = AppTestSupport.shown(main).getView();
        // The edit form opens with the saved order's 2 in the footer.
        assertEquals("2", text(form, R.id.sales_qty_text_value));

        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, OrderTestData.PRODUCT);
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_plus));

        assertEquals("3", text(form, R.id.sales_qty_text_value));
        // 3 × 25 = 75.00.
        assertEquals("\u20b9 75.00", text(form, R.id.sales_amount_text_value));

        View dal = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, "Toor Dal");
        // The dal row is not in the order; rate 30 and one plus add a line, giving 4 units and 75
        // + 30 = 105.00.
        AppTestSupport.type(dal, R.id.sales_rate, "30");
        AppTestSupport.tapShown(dal.findViewById(R.id.sales_plus));
        assertEquals("4", text(form, R.id.sales_qty_text_value));
        assertEquals("\u20b9 105.00", text(form, R.id.sales_amount_text_value));
    }

    /** Minus on half a unit takes the row to 0, never below. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void minusOnHalfAUnitStopsAtZero() {
        // Settings are left as they start and no stock is taken in.
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        View form = AppTestSupport.open(main, "Order Form(Inventory)", null).getView();
        OrderTestData.pickCustomer((Spinner) form.findViewById(R.id.nameSpinner_sales), OrderTestData.CUSTOMER);
        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, OrderTestData.PRODUCT);
        AppTestSupport.type(rice, R.id.sales_rate, "25");
        AppTestSupport.type(rice, R.id.sales_qty, "0.5");
        // 0.5 − 1 would be −0.5; the row must be held at 0.
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_minus));

        assertEquals("0", text(rice, R.id.sales_qty));
    }

    /**
     * Returns the text of the view with that id under root; throws if no view has the id or it
     * isn't a TextView.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Two customers' orders of two products; the first one's edit, one more of the second product and one less of the first, shows on each row and stores the stock that saving leaves, and writes their movements. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editTakesOnlyTheAddedQuantityFromStock() {
        MainActivity main = startWithFiveInStock();
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        // Five of the second product are taken in too, so both products start at five.
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        AppTestSupport.choose((Spinner) stockIn.findViewById(R.id.productSpinner_inventory), "Toor Dal");
        AppTestSupport.type(stockIn, R.id.qty, "5");
        AppTestSupport.tap(stockIn, R.id.buttonSave);
        OrderTestData.addCustomer(main, "Kiran Stores", "KIR1");
        OrderTestData.addCustomer(main, "Tara Mart", "TAR1");
        // Two customers' orders, 2 + 2 and 1 + 1, leave each product at 5 − 3 = 2.
        OrderTestData.saveInventoryOrder(main, "Kiran Stores", OrderTestData.PRODUCT, 2, "Toor Dal", 2);
        OrderTestData.saveInventoryOrder(main, "Tara Mart", OrderTestData.PRODUCT, 1, "Toor Dal", 1);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(2.0, db.getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        assertEquals(2.0, db.getInventoryQuantity("DAL-1", "Toor Dal"), 0.001);

        // The order at list index 1 is opened for editing.
        AppTestSupport.tap(OrderTestData.offlineRow(main, 1), R.id.detail_order);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);
        View form = AppTestSupport.shown(main).getView();
        View dal = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, "Toor Dal");
        // Dal goes up by one on the edited order.
        AppTestSupport.tap(dal, R.id.sales_plus);
        // Each row shows the stock that saving leaves: Toor Dal 2 + 2 - 3, rice 2 + 2 - 1.
        assertEquals("1", text(dal, R.id.product_stock));
        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, OrderTestData.PRODUCT);
        // Rice goes down by one, so one unit returns to stock.
        AppTestSupport.tapShown(rice.findViewById(R.id.sales_minus));
        assertEquals("3", text(rice, R.id.product_stock));
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.sales_submit));
        AppTestSupport.tapShown(form.findViewById(R.id.sales_submit));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // Saved stock matches what the rows showed: rice 3, dal 1.
        assertEquals(3.0, db.getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
        assertEquals(1.0, db.getInventoryQuantity("DAL-1", "Toor Dal"), 0.001);
        // The edit writes one movement a line: one Toor Dal taken and one left, after one rice back and three left.
        try (android.database.Cursor rows = db.getReadableDatabase().rawQuery(
                "SELECT product_code, qty, movement FROM osc_stock_movement ORDER BY id DESC LIMIT 2", null)) {
            // Rows come newest first by id, so the dal movement, written last, is read before the
            // rice one.
            assertTrue(rows.moveToFirst());
            assertEquals("DAL-1 1.0 1.0", rows.getString(0) + " " + rows.getDouble(1) + " " + rows.getDouble(2));
            assertTrue(rows.moveToNext());
            assertEquals("RICE1 3.0 1.0", rows.getString(0) + " " + rows.getDouble(1) + " " + rows.getDouble(2));
        }
    }

    /** With inventory managed and no pre-orders, more than the stock holds is refused and nothing is stored. */
    @Test
    public void orderAboveStockIsRefused() {
        MainActivity main = startWithFiveInStock();

        // Six are asked for with five in stock.
        OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, 6);

        String refused = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(refused, refused.contains("Stock is low"));
        // The refusal stores no order and leaves stock at five.
        assertEquals(0, new OrderDbHandler(main).getAllOrders().size());
        assertEquals(5.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE1", OrderTestData.PRODUCT), 0.001);
    }

    /** The form's cart is saved as a draft from the options menu, listed under drafts and reopened; saved again it is updated. */
    @Test
    public void draftIsSavedFromTheMenuAndReopensIntoTheForm() {
        // Plain startMain without the inventory settings; the draft needs only a customer and a
        // cart.
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        SalesOrderInventoryFragment form = (SalesOrderInventoryFragment) AppTestSupport.open(main, "Order Form(Inventory)", null);
        View root = form.getView();
        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner_sales), OrderTestData.CUSTOMER);
        RecyclerView products = (RecyclerView) root.findViewById(R.id.sales_card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        AppTestSupport.type(products.getChildAt(0), R.id.sales_rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.type(root, R.id.sales_comment, "Deliver by noon");
        // saveDraft goes through the toolbar menu and checks the draft_saved toast.
        saveDraft(main, form);

        View list = AppTestSupport.open(main, "draft_sale", null).getView();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_draft_sales_order_list);
        // Exactly one draft is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The detail icon on the draft row reopens it in the inventory form.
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
        // Customer, comment and quantity 2 all come back from the draft.
        assertEquals("2", ((android.widget.TextView) refilled.getChildAt(0).findViewById(R.id.sales_qty)).getText().toString());

        // The reopened draft, one more taken and saved again, stays one draft with three.
        AppTestSupport.tap(refilled.getChildAt(0), R.id.sales_plus);
        // Saving the reopened draft must update it: loadStoredRecords still returns one draft, and
        // its single item row holds 3.
        saveDraft(main, (SalesOrderInventoryFragment) reopened);
        ArrayList<com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails> drafts = new SpreadsheetExporter(main).loadStoredRecords();
        assertEquals(1, drafts.size());
        try (android.database.Cursor items = new BusinessDatabaseHelper(main).getReadableDatabase().rawQuery("SELECT qty FROM osc_draft_order_item", null)) {
            assertEquals(1, items.getCount());
            assertTrue(items.moveToFirst());
            assertEquals(3.0, items.getDouble(0), 0.001);
        }
    }

    /** A draft saved in rupees, reopened after the shop switched to dollars: its preview line shows price and amount in rupees. */
    @Test
    public void reopenedDraftPreviewShowsItsOwnCurrency() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        // Settings: each line's amount is shown.
        AppTestSupport.tap(AppTestSupport.open(main, "Settings", null).getView(), R.id.Switch_indivisual_amount);
        SalesOrderInventoryFragment form = (SalesOrderInventoryFragment) AppTestSupport.open(main, "Order Form(Inventory)", null);
        OrderTestData.pickCustomer((Spinner) form.getView().findViewById(R.id.nameSpinner_sales), OrderTestData.CUSTOMER);
        RecyclerView products = (RecyclerView) form.getView().findViewById(R.id.sales_card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        AppTestSupport.type(products.getChildAt(0), R.id.sales_rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        // The draft is saved while the shop's currency is rupees, with a line of 2 at 25.
        saveDraft(main, form);
        // A dollar currency is added, then chosen from the currency list.
        View added = AppTestSupport.open(main, "Add New SetGetCurrency", null).getView();
        AppTestSupport.type(added, R.id.et_currency_name, "US Dollar");
        AppTestSupport.type(added, R.id.et_currency_symbol, "$");
        AppTestSupport.tap(added, R.id.btn_submit_currency);
        android.widget.ListView currencies = (android.widget.ListView) AppTestSupport.open(main, "SetGetCurrency", null).getView().findViewById(R.id.lv_currency_list);
        for (int i = 0; i < currencies.getAdapter().getCount(); i++) {
            // getView builds each row straight from the adapter, so the list needs no layout; the
            // row whose text is name, space and symbol is tapped to select it.
            View row = currencies.getAdapter().getView(i, null, currencies);
            if (((android.widget.TextView) row.findViewById(R.id.currency_name_val)).getText().toString().equals("US Dollar $")) {
                AppTestSupport.tap(row, R.id.currency_name_val);
            }
        }

        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "draft_sale", null).getView().findViewById(R.id.rv_draft_sales_order_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(rows.getChildAt(0), R.id.iv_draft_detail);
        // Preview of the reopened draft.
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.sales_preview);

        // The first line in the preview's product list.
        View line = ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.product_listview)).getChildAt(0);
        String price = ((android.widget.TextView) line.findViewById(R.id.product_name)).getText().toString();
        // The price text carries "@" and the rupee sign before 25.00, and the amount is 2 × 25 =
        // 50.00, also in rupees, not in the dollar sign now chosen.
        assertTrue(price, price.contains("@\u20b9 25.00"));
        assertEquals("\u20b9 50.00", ((android.widget.TextView) line.findViewById(R.id.amount_value)).getText().toString());
    }

    /** The toolbar menu's "Save draft" item, as the form shows it, selected. */
    static void saveDraft(MainActivity main, SalesOrderInventoryFragment form) {
        // invalidateOptionsMenu followed by idle rebuilds the toolbar menu, so the form's
        // save_draft item can be found and must be visible.
        main.invalidateOptionsMenu();
        AppTestSupport.idle();
        android.view.MenuItem item = ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save_draft);
        assertTrue(item.isVisible());
        // The menu item is handed straight to the form's onOptionsItemSelected, as selecting it
        // would.
        form.onOptionsItemSelected(item);
        AppTestSupport.idle();
        assertEquals(main.getString(R.string.draft_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
