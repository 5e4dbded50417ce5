package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragmentTest;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.stubs.StubServers;
import com.google.gson.JsonObject;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tax order form ("Tax Order Form"): products picked in the product dialog, their taxes and discounts, saved locally or posted. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormFragmentTest {

    private static final String RICE = "Basmati Rice 5 kg";
    private static final String DETERGENT = "Detergent Powder 2 kg";

    /** On the tax form, with no network: the customer, and the product picked in the product dialog at 25, two of it. */
    private static View fillTaxForm(MainActivity main) {
        OrderTestData.addCustomerAndProduct(main);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        return OrderTestData.fillTaxForm(main, OrderTestData.CUSTOMER);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void taxOrderIsSavedLocally() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // Three products: the product dialog's list scrolls in the room above its buttons.
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Moong Dal", "DAL-2");
        View root = fillTaxForm(main);
        AppTestSupport.type(root, R.id.comment_tax, "Deliver by noon");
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

        // The order keeps today's date: on its list row, and Order History's "Today" finds it; its detail shows the city.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        View listed = OrderTestData.firstOfflineRow(main);
        assertEquals(today, ((TextView) listed.findViewById(R.id.date)).getText().toString());
        AppTestSupport.tap(listed, R.id.detail_order);
        assertEquals("Pune", ((TextView) AppTestSupport.shown(main).getView().findViewById(R.id.sales_customer_city)).getText().toString());
        // Edited from its detail and saved again, it keeps its date, city and comment.
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.ll_fab_save);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        listed = OrderTestData.firstOfflineRow(main);
        assertEquals(today, ((TextView) listed.findViewById(R.id.date)).getText().toString());
        AppTestSupport.tap(listed, R.id.detail_order);
        View detail = AppTestSupport.shown(main).getView();
        assertEquals("Pune", ((TextView) detail.findViewById(R.id.sales_customer_city)).getText().toString());
        assertEquals("Deliver by noon", ((TextView) detail.findViewById(R.id.comment_order)).getText().toString());
        View history = AppTestSupport.open(main, "Order History", null).getView();
        AppTestSupport.pick(history.findViewById(R.id.spinner_customer_names), OrderTestData.CUSTOMER);
        ((Spinner) history.findViewById(R.id.spinner_ordersSelect_byDate)).setSelection(0);
        AppTestSupport.tap(history, R.id.btn_search);
        Fragment partyOrders = main.getSupportFragmentManager().findFragmentById(R.id.fl_customer_order_list);
        assertEquals(1, ((RecyclerView) partyOrders.getView().findViewById(R.id.orderlistView)).getAdapter().getItemCount());
    }

    /** Month-first dates (Settings): on the tax form, Dates > the first of next month closes the dialog, and the order saved and then edited keeps it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLaterDeliveryDateIsTakenWithMonthFirstDates() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        SalesOrderFragmentTest.chooseMonthFirstDates(main);
        View root = fillTaxForm(main);
        AppTestSupport.tapShown(root.findViewById(R.id.img_edit));
        android.app.Dialog dates = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.MONTH, 1);
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        SalesOrderFragmentTest.pickDeliveryDate(dates, day);
        assertTrue(!dates.isShowing());

        // Saved, then detail > Edit > Update: the order keeps that date.
        String later = new java.text.SimpleDateFormat(com.elveren.businessassist_gst.Core.Util.AppConstants.displayDateFormat).format(day.getTime());
        saveAndConfirm(root);
        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(later, orders.getAllOrders().get(0).getBuyerAddress());
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);
        saveAndConfirm(AppTestSupport.shown(main).getView());
        assertEquals(later, orders.getAllOrders().get(0).getBuyerAddress());
    }

    /** The menu's Save (Update) row, scrolled to below the form, and the confirmation. */
    private static void saveAndConfirm(View form) {
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.ll_fab_save));
        AppTestSupport.tapShown(form.findViewById(R.id.ll_fab_save));
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    @After
    public void dayFirstAgain() {
        com.elveren.businessassist_gst.Core.Util.AppConstants.useDayFirstDates();
    }

    /** The preview, from the menu's preview row and from its preview button, lists the form's line. */
    @Test
    public void taxOrderPreviewShowsTheFormsLines() {
        MainActivity main = AppTestSupport.startMain();
        View root = fillTaxForm(main);

        for (int button : new int[]{R.id.ll_fab_preview, R.id.tax_order_preview}) {
            AppTestSupport.tap(root, button);
            Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            android.widget.LinearLayout lines = (android.widget.LinearLayout) preview.findViewById(R.id.product_listview);
            assertEquals(1, lines.getChildCount());
            String line = ((TextView) lines.getChildAt(0).findViewById(R.id.product_name)).getText().toString();
            assertTrue(line, line.startsWith(OrderTestData.PRODUCT + " : 2@"));
            preview.findViewById(R.id.btn_close).performClick();
        }
    }

    /** The floating menu, closed by Preview > Close, opens again on a finger tap on its round button in the window, with its Save, Preview and Reset rows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void floatingMenuOpensAgainAfterPreview() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        View root = fillTaxForm(main);
        AppTestSupport.tap(root, R.id.ll_fab_preview);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        AppTestSupport.idle();
        assertFalse(root.findViewById(R.id.ll_fab_save).isShown());
        assertTrue(root.findViewById(R.id.fab_1).isShown());

        AppTestSupport.tapShown(root.findViewById(R.id.fab_1));

        for (int row : new int[]{R.id.ll_fab_save, R.id.ll_fab_preview, R.id.ll_fab_reset}) {
            assertTrue(main.getResources().getResourceEntryName(row), root.findViewById(row).isShown());
        }
    }

    /** Store products of two tax classes and the store's tax classes and rates, synced; a customer in Maharashtra. */
    private static MainActivity startWithStoreProducts() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ProductFragmentTest.syncFromStore(main);
        AppTestSupport.waitFor(() -> rows(main, "tax_class") > 0 && rows(main, "tax_rate") > 0);
        OrderTestData.addCustomerAndProduct(main);
        OrderTestData.addBillingOnlyCustomer(main, "Ramesh Traders");
        return main;
    }

    private static long rows(MainActivity main, String table) {
        return android.database.DatabaseUtils.queryNumEntries(new BusinessDatabaseHelper(main).getReadableDatabase(), table);
    }

    /** The laid-out row of a list whose text view shows that text. */
    static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * On the tax form: a customer in Maharashtra, two store products of different tax classes at 100 each, two of each.
     * Each line's "Add tax" dialog lists its class's taxes with the applied one ticked; the rice gets a 10 % line discount
     * there. The form's discount button takes 10 %; then the save button, its save choice and the confirmation.
     */
    private static void saveTaxOrder(MainActivity main) {
        View root = AppTestSupport.open(main, "Tax Order Form", null).getView();
        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.customer_name_spinner), "Ramesh Traders");
        AppTestSupport.tap(root, R.id.plus_image);
        Dialog products = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) products.findViewById(R.id.add_products);
        for (String name : new String[]{RICE, DETERGENT}) {
            View row = row(list, R.id.tv_name, name);
            AppTestSupport.type(row, R.id.rate, "100");
            AppTestSupport.tap(row, R.id.plus);
            AppTestSupport.tap(row, R.id.plus);
        }
        products.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();

        RecyclerView lines = (RecyclerView) root.findViewById(R.id.order_products);
        for (String name : new String[]{RICE, DETERGENT}) {
            View line = row(lines, R.id.product_name, name);
            assertEquals("\u20b9 200.00", ((TextView) line.findViewById(R.id.product_price)).getText().toString());
            AppTestSupport.tap(line, R.id.add_tax);
            Dialog taxes = ShadowDialog.getLatestDialog();
            View applied = row((RecyclerView) taxes.findViewById(R.id.tax_recycler), R.id.tax_lable, name.equals(RICE) ? "GST(5%)" : "GST(18%)");
            assertTrue(((android.widget.CompoundButton) applied.findViewById(R.id.cb_tax)).isChecked());
            if (name.equals(RICE)) {
                ((Spinner) taxes.findViewById(R.id.spinner_discount_type)).setSelection(2);
                AppTestSupport.type(taxes.getWindow().getDecorView(), R.id.edit_discount, "10");
            }
            taxes.findViewById(R.id.btn_OK).performClick();
            AppTestSupport.idle();
        }

        AppTestSupport.tap(root, R.id.rl_add_discount);
        Dialog discount = ShadowDialog.getLatestDialog();
        ((Spinner) discount.findViewById(R.id.spinner_discount_type)).setSelection(2);
        AppTestSupport.type(discount.getWindow().getDecorView(), R.id.edit_discount, "10");
        discount.findViewById(R.id.btn_save_discount).performClick();
        AppTestSupport.idle();

        AppTestSupport.tap(root, R.id.tax_order_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_order).performClick();
        AppTestSupport.idle();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** Of two lines the rice has a 10 % discount; the rice is deleted: the line left shows no discount and no discounted value. */
    @Test
    public void theLineLeftAfterADiscountedLineIsDeletedShowsNoDiscount() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startWithStoreProducts();
            View root = AppTestSupport.open(main, "Tax Order Form", null).getView();
            OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.customer_name_spinner), "Ramesh Traders");
            AppTestSupport.tap(root, R.id.plus_image);
            Dialog products = ShadowDialog.getLatestDialog();
            for (String name : new String[]{RICE, DETERGENT}) {
                View row = row((RecyclerView) products.findViewById(R.id.add_products), R.id.tv_name, name);
                AppTestSupport.type(row, R.id.rate, "100");
                AppTestSupport.tap(row, R.id.plus);
            }
            products.findViewById(R.id.btn_submit).performClick();
            AppTestSupport.idle();
            RecyclerView lines = (RecyclerView) root.findViewById(R.id.order_products);
            AppTestSupport.tap(row(lines, R.id.product_name, RICE), R.id.add_tax);
            Dialog taxes = ShadowDialog.getLatestDialog();
            ((Spinner) taxes.findViewById(R.id.spinner_discount_type)).setSelection(2);
            AppTestSupport.type(taxes.getWindow().getDecorView(), R.id.edit_discount, "10");
            taxes.findViewById(R.id.btn_OK).performClick();
            AppTestSupport.idle();

            AppTestSupport.tap(row(lines, R.id.product_name, RICE), R.id.ib_delete_tax_product);

            View left = row(lines, R.id.product_name, DETERGENT);
            assertEquals(View.GONE, left.findViewById(R.id.tv_discount).getVisibility());
            assertEquals(View.GONE, left.findViewById(R.id.tv_final_value).getVisibility());
        } finally {
            StubServers.stop();
        }
    }

    /** A 10 % discount on a line of 10,000 (a discount of 1,000) is taken off the form's grand total. */
    @Test
    public void aDiscountOfAThousandIsTakenOffTheGrandTotal() throws Exception {
        // 10,000 less 1,000, with the detergent's 18 % GST on the 9,000 left.
        assertEquals("\u20b9 10620.00", grandTotalWithDiscount("10000", "1", 2, "10"));
    }

    /** A fixed discount of 10 a unit on 2.5 units at 100 takes 25 off the form's grand total. */
    @Test
    public void aFixedDiscountCountsAFractionalQuantity() throws Exception {
        // 250 less 25, with the detergent's 18 % GST on the 225 left.
        assertEquals("\u20b9 265.50", grandTotalWithDiscount("100", "2.5", 1, "10"));
    }

    /** The tax form's grand total after the detergent is taken at the rate and quantity typed, with a discount of the type (1 fixed, 2 percent) set in its tax dialog. */
    private static String grandTotalWithDiscount(String rate, String qty, int type, String discount) throws Exception {
        StubServers.start();
        try {
            MainActivity main = startWithStoreProducts();
            View root = AppTestSupport.open(main, "Tax Order Form", null).getView();
            OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.customer_name_spinner), "Ramesh Traders");
            AppTestSupport.tap(root, R.id.plus_image);
            Dialog products = ShadowDialog.getLatestDialog();
            View row = row((RecyclerView) products.findViewById(R.id.add_products), R.id.tv_name, DETERGENT);
            AppTestSupport.type(row, R.id.rate, rate);
            AppTestSupport.type(row, R.id.qty, qty);
            products.findViewById(R.id.btn_submit).performClick();
            AppTestSupport.idle();
            AppTestSupport.tap(row((RecyclerView) root.findViewById(R.id.order_products), R.id.product_name, DETERGENT), R.id.add_tax);
            Dialog taxes = ShadowDialog.getLatestDialog();
            ((Spinner) taxes.findViewById(R.id.spinner_discount_type)).setSelection(type);
            AppTestSupport.type(taxes.getWindow().getDecorView(), R.id.edit_discount, discount);
            taxes.findViewById(R.id.btn_OK).performClick();
            AppTestSupport.idle();
            return ((TextView) root.findViewById(R.id.grand_total_value)).getText().toString();
        } finally {
            StubServers.stop();
        }
    }

    /** The line taken on the tax form is still in its cart, and listed, after the phone is turned. */
    @Test
    public void theCartOutlastsTurningThePhone() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startWithStoreProducts();
            OrderTestData.fillTaxForm(main, "Ramesh Traders");

            main.recreate();
            AppTestSupport.idle();

            assertEquals(1, new com.elveren.businessassist_gst.Core.cart.storage.CartPreferences(main).loadCartItems().length());
            View turned = AppTestSupport.shown(MainActivity.instance).getView();
            assertEquals(1, ((RecyclerView) turned.findViewById(R.id.order_products)).getAdapter().getItemCount());
        } finally {
            StubServers.stop();
        }
    }

    /** The saved order's tax and discount rows, one "product key rate amount" per line item row. */
    private static String taxRows(MainActivity main) {
        StringBuilder rows = new StringBuilder();
        try (android.database.Cursor c = new BusinessDatabaseHelper(main).getReadableDatabase().rawQuery(
                "SELECT order_total_item_product_code, key, key_value, key_amount FROM osc_order_total_item_detail ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getString(3)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void taxOrderWithLineTaxAndDiscountIsSavedOffline() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startWithStoreProducts();
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

            saveTaxOrder(main);

            assertEquals(main.getString(R.string.order_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            OrderDbHandler orders = new OrderDbHandler(main);
            assertEquals(1, orders.getAllOrders().size());
            assertEquals("RICE-BAS-5 TAX:GST 5 9;DET-PWD-2 TAX:GST 18 36;RICE-BAS-5 Discount:Percent 10 20;DET-PWD-2 Discount: 0 0;", taxRows(main));
            assertEquals("425.00", orders.getAllOrders().get(0).getQrCode());
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void taxOrderIsPostedToTheStoreWhenOnline() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startWithStoreProducts();
            int held = StubServers.getStore().getOrders().size();

            saveTaxOrder(main);

            AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 1);
            JsonObject posted = StubServers.getStore().getOrders().get(held);
            com.google.gson.JsonArray items = posted.getAsJsonArray("line_items");
            assertEquals("101 2 10", items.get(0).getAsJsonObject().get("product_id").getAsString() + " "
                    + items.get(0).getAsJsonObject().get("quantity").getAsString() + " " + items.get(0).getAsJsonObject().get("percentage").getAsString());
            assertEquals("104 2", items.get(1).getAsJsonObject().get("product_id").getAsString() + " " + items.get(1).getAsJsonObject().get("quantity").getAsString());
            // The order is kept with the store's id and its tax rows.
            OrderDbHandler orders = new OrderDbHandler(main);
            AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 1 && orders.getAllOrders().get(0).getAdvance() == posted.get("id").getAsInt());
            assertEquals("RICE-BAS-5 TAX:GST 5 9;DET-PWD-2 TAX:GST 18 36;RICE-BAS-5 Discount:Percent 10 20;DET-PWD-2 Discount: 0 0;", taxRows(main));
        } finally {
            StubServers.stop();
        }
    }
}
