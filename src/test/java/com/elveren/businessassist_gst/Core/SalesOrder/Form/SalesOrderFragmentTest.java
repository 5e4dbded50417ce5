/*
 * Exercises the standard order form through the real MainActivity under Robolectric. Each test
 * opens screens by name, fills the customer spinner and product rows, taps Submit and confirms. It
 * then checks the result through OrderDbHandler, raw SQL on BusinessDatabaseHelper, or the JSON
 * that StubServers received. Tests that post to a store start StubServers first, log in through
 * startLoggedInWithCustomerAndProduct and stop the servers in finally, while offline tests clear
 * the active network. The chosen date format outlives a test, so dayFirstAgain restores day-first
 * dates after each one.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elveren.businessassist_gst.stubs.StubServers;
import com.google.gson.JsonObject;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Standard order form ("Products"): a customer, a product with quantity and price, saved locally. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderFragmentTest {

    @Test
    public void standardOrderIsSavedLocallyAndListed() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        // No network on the device: the order is kept on the phone.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Tapping the Settings switch turns commission on, and the commission row read below
        // depends on it.
        AppTestSupport.tap(AppTestSupport.open(main, "Settings", null).getView(), R.id.Switch_commission);

        // The call with no quantity or rate arguments leaves the one line of 2 at 25 that is
        // checked further down.
        OrderTestData.saveStandardOrder(main);

        OrderDbHandler orders = new OrderDbHandler(main);
        // One saved order; getBuyerState is where this order model gives back the customer name
        // the assertion compares.
        assertEquals(1, orders.getAllOrders().size());
        assertEquals(OrderTestData.CUSTOMER, orders.getAllOrders().get(0).getBuyerState());
        // With commission on, the order's commission row names its customer.
        try (android.database.Cursor row = new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).getReadableDatabase().rawQuery(
                "SELECT customer_name FROM osc_order_commission WHERE comm_order_id = ?", new String[]{String.valueOf(orders.getAllOrders().get(0).getDueDays())})) {
            // getDueDays is the value passed as the order's id to the commission query and to
            // getOrderLineItems; moveToFirst is false when no commission row was written for that
            // id.
            assertTrue(row.moveToFirst());
            assertEquals(OrderTestData.CUSTOMER, row.getString(0));
        }
        ArrayList<com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem> items =
                orders.getOrderLineItems(orders.getAllOrders().get(0).getDueDays());
        // A single line, with quantity and price compared as doubles within 0.001.
        assertEquals(1, items.size());
        assertEquals(2.0, items.get(0).getQuantity(), 0.001);
        assertEquals(25.0, items.get(0).getPrice(), 0.001);

        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        assertTrue(tabs instanceof OnlineOfflineOrdersFragment);
        // The tabs fragment's first child fragment is read as the offline list; its adapter count
        // needs no layout, so the list is not measured.
        Fragment offline = tabs.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The main screen, logged in to the stand-in store (started by the caller), with a customer and a product added. */
    private static MainActivity startLoggedInWithCustomerAndProduct() throws Exception {
        // The login is stored before startMain, so the activity starts with it saved; StubServers
        // must already be running for any upload that follows.
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        return main;
    }

    @Test
    public void standardOrderIsUploadedToTheConnectedStore() throws Exception {
        // The servers start before the activity and the login; finally stops them even when an
        // assertion fails, so later tests don't find them running.
        StubServers.start();
        try {
            MainActivity main = startLoggedInWithCustomerAndProduct();
            // The stub store may hold orders before the test, so every count below is compared
            // with this number, not with zero.
            int seeded = StubServers.getStore().getOrders().size();

            OrderTestData.saveStandardOrder(main);
            OrderDbHandler orders = new OrderDbHandler(main);
            // The upload does not finish inside saveStandardOrder, so waitFor holds the test until
            // the store has more orders than seeded.
            AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() > seeded);
            List<JsonObject> held = StubServers.getStore().getOrders();
            assertEquals(seeded + 1, held.size());
            // The last order held is the one just posted; getAsString lets quantity and price be
            // compared as the texts "2" and "25".
            JsonObject posted = held.get(held.size() - 1);
            assertEquals("2", posted.getAsJsonArray("line_items").get(0).getAsJsonObject().get("quantity").getAsString());
            assertEquals("25", posted.getAsJsonArray("line_items").get(0).getAsJsonObject().get("price").getAsString());
            // The local row is polled for on its own, up to 60 rounds of 50 ms (about 3 s), and
            // the loop stops as soon as a row exists.
            for (int i = 0; i < 60 && orders.getAllOrders().isEmpty(); i++) {
                AppTestSupport.idle();
                Thread.sleep(50);
            }
            // The local row keeps the store's order id and status.
            assertEquals(1, orders.getAllOrders().size());
            // intValue unboxes the Integer from getAdvance so it compares with the int id from the
            // JSON.
            assertEquals(posted.get("id").getAsInt(), orders.getAllOrders().get(0).getAdvance().intValue());
            assertEquals(posted.get("status").getAsString(), orders.getAllOrders().get(0).getNotesText());
        } finally {
            StubServers.stop();
        }
    }

    /** The newest order deleted (as the order list deletes it), the next order uploaded keeps its store id, so it isn't offered for upload again. */
    @Test
    public void anOrderUploadedAfterTheNewestWasDeletedKeepsItsStoreId() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startLoggedInWithCustomerAndProduct();
            OrderDbHandler orders = new OrderDbHandler(main);
            OrderTestData.saveStandardOrder(main);
            // Waits until the only local order has a non-zero getAdvance, meaning the store's id
            // has been written back.
            AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 1 && orders.getAllOrders().get(0).getAdvance() != 0);
            // Deleting by the local id from getDueDays leaves no orders, so the next save becomes
            // the newest row again.
            new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).deleteOrder(orders.getAllOrders().get(0).getDueDays());

            OrderTestData.saveStandardOrder(main);
            // The second waitFor is the check here: the new order must again be the single row and
            // carry a non-zero store id.
            AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 1 && orders.getAllOrders().get(0).getAdvance() != 0);
        } finally {
            StubServers.stop();
        }
    }

    /** A product taken with its rate left empty: the order still reaches the store, its line at price 0. */
    @Test
    public void anOrderWithAnUnpricedLineIsUploaded() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startLoggedInWithCustomerAndProduct();
            int seeded = StubServers.getStore().getOrders().size();

            // An empty rate string is the case under test; quantity 2 is kept so the line is still
            // taken into the order.
            OrderTestData.saveStandardOrder(main, OrderTestData.CUSTOMER, OrderTestData.PRODUCT, 2, "");
            // Polls the stub store up to 60 times, 50 ms apart, and stops as soon as its count
            // moves past seeded.
            for (int i = 0; i < 60 && StubServers.getStore().getOrders().size() == seeded; i++) {
                AppTestSupport.idle();
                Thread.sleep(50);
            }
            List<JsonObject> held = StubServers.getStore().getOrders();
            assertEquals(seeded + 1, held.size());
            // Index seeded is the first order added during the test, since earlier ones fill
            // indexes 0 to seeded − 1; its line price must read as 0.0.
            assertEquals(0.0, held.get(seeded).getAsJsonArray("line_items").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
        } finally {
            StubServers.stop();
        }
    }

    /** On a phone with a decimal comma, two of a product at 12.5 are saved as an order of 25. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aFractionalRateOnACommaDecimalPhoneIsSavedWithItsTotal() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        // With no active network the order is stored locally and not posted.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The rate is typed with a dot as "12.5" while the de-DE locale writes decimals with a
        // comma.
        OrderTestData.saveStandardOrder(main, OrderTestData.CUSTOMER, OrderTestData.PRODUCT, 2, "12.5");

        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(1, orders.getAllOrders().size());
        // getShipToState gives the order total as text, parsed here: 2 × 12.5 = 25.0, so the rate
        // was read as twelve and a half.
        assertEquals(25.0, Double.parseDouble(orders.getAllOrders().get(0).getShipToState()), 0.001);
    }

    /** A customer with a billing address and no shipping address: the order is previewed, then posted and kept with its total. */
    @Test
    public void billingOnlyCustomersOrderIsPreviewedAndPosted() throws Exception {
        StubServers.start();
        try {
            MainActivity main = startLoggedInWithCustomerAndProduct();
            // A second customer with only a billing address is added and then picked by name in
            // place of the default customer.
            OrderTestData.addBillingOnlyCustomer(main, "Ramesh Traders");
            int seeded = StubServers.getStore().getOrders().size();
            View root = AppTestSupport.open(main, "Products", null).getView();
            OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner), "Ramesh Traders");
            RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
            // Layout creates the product rows; row 0 is the first product.
            products.measure(0, 0);
            products.layout(0, 0, 1080, 1920);
            View row = products.getChildAt(0);
            // Rate 780 and two taps on plus give a line of 2 × 780 = 1560.
            AppTestSupport.type(row, R.id.rate, "780");
            AppTestSupport.tap(row, R.id.plus);
            AppTestSupport.tap(row, R.id.plus);
            AppTestSupport.type(root, R.id.comment, "Deliver by noon");

            // Preview opens a dialog taken as the latest one; its comment must echo the typed text
            // and its heading must carry the customer's name and billing street.
            AppTestSupport.tap(root, R.id.preview);
            android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("Deliver by noon", ((TextView) preview.findViewById(R.id.order_comment_value)).getText().toString());
            String heading = ((TextView) preview.findViewById(R.id.preview_text_data)).getText().toString();
            assertTrue(heading, heading.contains("Ramesh Traders") && heading.contains("12 MG Road"));
            // The preview is closed before Submit is tapped on the form.
            preview.findViewById(R.id.btn_close).performClick();

            // Submit asks for confirmation, and the positive button of the latest AlertDialog
            // gives it.
            AppTestSupport.tap(root, R.id.submit);
            ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() > seeded);
            List<JsonObject> held = StubServers.getStore().getOrders();
            // The billing block of the posted order must carry the customer's street and phone.
            JsonObject billing = held.get(held.size() - 1).getAsJsonObject("billing");
            assertEquals("12 MG Road", billing.get("address_1").getAsString());
            assertEquals("9876543210", billing.get("phone").getAsString());
            OrderDbHandler orders = new OrderDbHandler(main);
            AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 1);
            // The local total is kept as the text "1560", the 2 × 780 entered above, with no
            // decimal part.
            assertEquals("1560", orders.getAllOrders().get(0).getShipToState());
        } finally {
            StubServers.stop();
        }
    }

    /** The comment typed on the form, saved offline, is the comment on the order's detail; with two products on a small screen the comment and Submit are scrolled to. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void typedCommentIsShownOnTheOrderDetail() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        // A second product is added through the product form, so the list has two rows above the
        // comment box.
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View root = AppTestSupport.open(main, "Products", null).getView();
        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner), OrderTestData.CUSTOMER);
        RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        // Only the first row gets a rate and one plus, so the order has one line of 1 at 25.
        AppTestSupport.type(products.getChildAt(0), R.id.rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.plus);
        // scrollIntoWindow comes before each type or tap so that it acts on a view inside the
        // window.
        AppTestSupport.scrollIntoWindow(root.findViewById(R.id.comment));
        AppTestSupport.type(root, R.id.comment, "Deliver by noon");
        AppTestSupport.scrollIntoWindow(root.findViewById(R.id.submit));
        AppTestSupport.tap(root, R.id.submit);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the confirmed save finish before the offline list is read.
        AppTestSupport.idle();

        // The detail button on the first offline row must open OrderDetailFragment, whose comment
        // field shows the typed text.
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof OrderDetailFragment);
        assertEquals("Deliver by noon", ((TextView) detail.getView().findViewById(R.id.comment_order)).getText().toString());
    }

    @Test
    public void orderIsKeptWhenOnlineWithNoStoreConnected() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        // The device is online, but no store has been connected.

        OrderTestData.saveStandardOrder(main);

        // With no login saved and no StubServers started, the order still lands in the local
        // table.
        assertEquals(1, new OrderDbHandler(main).getAllOrders().size());
    }

    @Test
    public void copiedOrderOpensFilledAndSavesAsANewOrder() {
        MainActivity main = AppTestSupport.startMain();
        // No customer or product is added here; offlineOrderRow must yield a row of one saved
        // order of 2 at 25, which the counts and prices below rely on.
        AppTestSupport.tap(OrderTestData.offlineOrderRow(main), R.id.sales_order_copy);

        Fragment form = AppTestSupport.shown(main);
        // The copy opens the standard form prefilled, with its customer already selected in the
        // spinner.
        assertTrue(form instanceof SalesOrderFragment);
        View root = form.getView();
        assertEquals(OrderTestData.CUSTOMER, ((com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails)
                ((Spinner) root.findViewById(R.id.nameSpinner)).getSelectedItem()).getName());
        RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        // The copy keeps the quantities and leaves the rate to be entered again.
        assertEquals("2", ((android.widget.TextView) products.getChildAt(0).findViewById(R.id.qty)).getText().toString());
        // A rate of 30 tells the copy's line apart from the original's 25.
        AppTestSupport.type(products.getChildAt(0), R.id.rate, "30");

        AppTestSupport.tap(root, R.id.submit);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        OrderDbHandler orders = new OrderDbHandler(main);
        // The copy is stored as a second order, not as an update of the first.
        assertEquals(2, orders.getAllOrders().size());
        double[] prices = new double[2];
        for (int i = 0; i < 2; i++) {
            ArrayList<com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem> items =
                    orders.getOrderLineItems(orders.getAllOrders().get(i).getDueDays());
            assertEquals(1, items.size());
            assertEquals(2.0, items.get(0).getQuantity(), 0.001);
            prices[i] = items.get(0).getPrice();
        }
        // Sorting makes the check independent of the order getAllOrders returns: the lower price,
        // 25, is the original and 30 is the copy.
        java.util.Arrays.sort(prices);
        assertEquals(25.0, prices[0], 0.001);
        assertEquals(30.0, prices[1], 0.001);
    }

    /** Save is refused without products, then without a customer; nothing is stored. */
    @Test
    public void saveNeedsProductsAndACustomer() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Products", null).getView();

        // Neither a product nor a customer is chosen yet, and the product message is the one
        // shown, so the product check runs before the customer check.
        AppTestSupport.tap(root, R.id.submit);
        assertEquals(main.getString(R.string.please_add_product), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        // With a rate and one plus the cart has a line, but no customer has been picked, so the
        // customer toast follows.
        AppTestSupport.type(products.getChildAt(0), R.id.rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.plus);
        AppTestSupport.tap(root, R.id.submit);
        assertEquals(main.getString(R.string.please_select_customer_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Neither refused tap stored an order.
        assertEquals(0, new OrderDbHandler(main).getAllOrders().size());
    }

    /** Two of a product on a new order are still in its cart, and on its row, after the phone is turned. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewOrdersCartOutlastsTurningThePhone() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Products", null).getView();
        // OrderFormFragmentTest.row finds the row whose name view reads the product name, so the
        // test does not depend on row position.
        View rice = OrderFormFragmentTest.row((RecyclerView) root.findViewById(R.id.card_recycler_view), R.id.tv_name, OrderTestData.PRODUCT);
        AppTestSupport.type(rice, R.id.rate, "25");
        AppTestSupport.tapShown(rice.findViewById(R.id.plus));
        AppTestSupport.tapShown(rice.findViewById(R.id.plus));

        // recreate rebuilds the activity as turning the phone does.
        main.recreate();
        AppTestSupport.idle();

        // The stored cart has length one: a single line for the product, with its quantity of 2
        // checked on the row below.
        assertEquals(1, new com.elveren.businessassist_gst.Core.cart.storage.CartPreferences(main).loadCartItems().length());
        // The form is fetched again through MainActivity.instance after recreate, and the row is
        // looked up anew on it.
        View turned = AppTestSupport.shown(MainActivity.instance).getView();
        rice = OrderFormFragmentTest.row((RecyclerView) turned.findViewById(R.id.card_recycler_view), R.id.tv_name, OrderTestData.PRODUCT);
        assertEquals("2", ((TextView) rice.findViewById(R.id.qty)).getText().toString());
    }

    /** Dates > calendar > a day > OK shows that day, day first as a fresh install counts it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pickedDeliveryDateIsShown() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Products", null).getView();
        // img_edit opens the Dates dialog and its calendar icon opens a DatePickerDialog above it,
        // so each is taken as the latest dialog in turn.
        AppTestSupport.tapShown(root.findViewById(R.id.img_edit));
        android.app.Dialog dates = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppTestSupport.tapShown(dates.findViewById(R.id.delivery_img_calender));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 2 is March, which the day-first text shows as
        // 03.
        picker.updateDate(2030, 2, 5);
        AppTestSupport.tapShown(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The value is read from the Dates dialog, which stays open because its own OK is not
        // tapped.
        assertEquals("05/03/2030", ((TextView) dates.findViewById(R.id.delivery_date_value)).getText().toString());
    }

    /** Month-first dates (Settings): Dates > yesterday is refused and the dialog stays; the first of next month closes it, and the order saved and then edited keeps it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLaterDeliveryDateIsTakenWithMonthFirstDates() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        // Switches the app to month-first dates through Settings; dayFirstAgain undoes this after
        // the test.
        chooseMonthFirstDates(main);
        View root = AppTestSupport.open(main, "Products", null).getView();
        AppTestSupport.tapShown(root.findViewById(R.id.img_edit));
        android.app.Dialog dates = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Yesterday, counted from the test's clock, is picked first and must be refused.
        pickDeliveryDate(dates, day);
        assertEquals("Please select valid date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dates.isShowing());
        // One month on from yesterday with the day set to 1 is the first of the month after
        // yesterday's, a date no earlier than today.
        day.add(java.util.Calendar.MONTH, 1);
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        pickDeliveryDate(dates, day);
        assertTrue(!dates.isShowing());

        // Saved, then detail > Edit > Update: the order keeps that date.
        String later = new java.text.SimpleDateFormat(com.elveren.businessassist_gst.Core.Util.AppConstants.displayDateFormat).format(day.getTime());
        // A customer and one line of rice at 25 are filled in so the order can be saved with the
        // chosen date.
        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner), OrderTestData.CUSTOMER);
        View rice = OrderFormFragmentTest.row((RecyclerView) root.findViewById(R.id.card_recycler_view), R.id.tv_name, OrderTestData.PRODUCT);
        AppTestSupport.type(rice, R.id.rate, "25");
        AppTestSupport.tapShown(rice.findViewById(R.id.plus));
        saveAndConfirm(root);
        OrderDbHandler orders = new OrderDbHandler(main);
        // getBuyerAddress gives the delivery date as text, compared with the date formatted by
        // displayDateFormat after month-first was chosen.
        assertEquals(later, orders.getAllOrders().get(0).getBuyerAddress());
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
        View detail = AppTestSupport.shown(main).getView();
        // Edit is scrolled into the window before it is tapped.
        AppTestSupport.scrollIntoWindow(detail.findViewById(R.id.Edit_order));
        AppTestSupport.tap(detail, R.id.Edit_order);
        // The edit form is saved without changes; the toast must report an update, and the stored
        // date must be unchanged by it.
        saveAndConfirm(AppTestSupport.shown(main).getView());
        assertEquals(main.getString(R.string.order_updated), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(later, orders.getAllOrders().get(0).getBuyerAddress());
    }

    /**
     * Scrolls Submit into the window, taps it and confirms with the AlertDialog's positive button,
     * then idles; it serves both the first save and the update.
     */
    private static void saveAndConfirm(View form) {
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.submit));
        AppTestSupport.tapShown(form.findViewById(R.id.submit));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /**
     * The date format persists across tests in the same run, so resetting to day-first after each
     * test keeps day-first expectations independent of run order.
     */
    @After
    public void dayFirstAgain() {
        com.elveren.businessassist_gst.Core.Util.AppConstants.useDayFirstDates();
    }

    /** Settings > date format > the month-first one, by finger taps. */
    static void chooseMonthFirstDates(MainActivity main) {
        View settings = AppTestSupport.open(main, "Settings", null).getView();
        AppTestSupport.tapShown(settings.findViewById(R.id.choose_datetime));
        // choose_datetime opens the format dialog, and datetime_2 is tapped in it as the latest
        // dialog.
        AppTestSupport.tapShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.datetime_2));
    }

    /** In the Dates dialog: calendar > that day > OK, then the dialog's OK. */
    static void pickDeliveryDate(android.app.Dialog dates, java.util.Calendar day) {
        AppTestSupport.tapShown(dates.findViewById(R.id.delivery_img_calender));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePicker both use zero-based months, so the fields pass straight
        // through.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        AppTestSupport.tapShown(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The Dates dialog's own OK is what accepts or refuses the picked date.
        AppTestSupport.tapShown(dates.findViewById(R.id.ok));
    }

    /** Details with no customer says to pick one; with one, back from its details keeps both product lines and the total. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void customerDetailsNeedACustomerAndKeepTheCart() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        View root = AppTestSupport.open(main, "Products", null).getView();
        // With no customer chosen, the details icon shows only a toast and the order form stays
        // shown.
        AppTestSupport.tapShown(root.findViewById(R.id.iv_customer_detail));
        assertEquals(main.getString(R.string.please_select_customer), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.shown(main) instanceof SalesOrderFragment);

        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner), OrderTestData.CUSTOMER);
        RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        // Both products get rate 25 and one plus, so each row ends at 1.
        for (int i = 0; i < 2; i++) {
            AppTestSupport.type(products.getChildAt(i), R.id.rate, "25");
            AppTestSupport.tap(products.getChildAt(i), R.id.plus);
        }
        // The footer total is read before leaving so it can be compared after coming back.
        String total = ((TextView) root.findViewById(R.id.amount_text_value)).getText().toString();
        AppTestSupport.tapShown(root.findViewById(R.id.iv_customer_detail));
        assertTrue(AppTestSupport.shown(main) instanceof com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerDetailFragment);
        // Back returns from CustomerDetailFragment to the order form.
        main.onBackPressed();
        AppTestSupport.idle();

        // The form is looked up again after back; its total and both quantities must match what
        // was entered.
        root = AppTestSupport.shown(main).getView();
        assertEquals(total, ((TextView) root.findViewById(R.id.amount_text_value)).getText().toString());
        products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        for (int i = 0; i < 2; i++)
            assertEquals("1", ((TextView) products.getChildAt(i).findViewById(R.id.qty)).getText().toString());
    }
}
