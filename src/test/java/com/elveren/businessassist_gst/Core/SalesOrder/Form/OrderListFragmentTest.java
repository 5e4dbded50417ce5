package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** The order list ("tab order"): offline orders uploaded to the store, an order's status refreshed from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private MainActivity main;
    private OrderDbHandler orders;

    @Before
    public void connectTheStore() throws Exception {
        StubServers.start();
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        orders = new OrderDbHandler(main);
    }

    /** Saves the customer's order (2 x the product at 25) while offline; then the phone is back online. */
    private void saveAnOrderWhileOffline(String customer) {
        whileOffline(() -> OrderTestData.saveStandardOrder(main, customer, OrderTestData.PRODUCT, 2, "25"));
    }

    /** Saves an order on a form while offline; then the phone is back online. */
    private void whileOffline(Runnable save) {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        save.run();
        assertEquals(0, orders.getAllOrders().get(0).getAdvance().intValue());
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @After
    public void stopStore() {
        StubServers.stop();
    }

    /** The offline (0) or online (1) tab as the user sees it; laying out its rows runs the list's own reachability check. */
    private Fragment tab(int position) throws Exception {
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        Fragment listed = tabs.getChildFragmentManager().getFragments().get(position);
        RecyclerView list = (RecyclerView) listed.getView().findViewById(R.id.order_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        assertTrue("the store never answered the reachability check", AppUtils.isOnline);
        return listed;
    }

    @Test
    public void syncUploadsOfflineOrdersToTheStore() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        int held = StubServers.getStore().getOrders().size();
        Fragment offline = tab(0);

        offline.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 1);
        List<JsonObject> stored = StubServers.getStore().getOrders();
        assertEquals("no order posted", held + 1, stored.size());
        JsonObject posted = stored.get(stored.size() - 1);
        assertEquals(2.0, posted.getAsJsonArray("line_items").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
        AppTestSupport.waitFor(() -> orders.getAllOrders().get(0).getAdvance() == posted.get("id").getAsInt());
        assertEquals(posted.get("id").getAsInt(), orders.getAllOrders().get(0).getAdvance().intValue());
        assertEquals("pending", orders.getAllOrders().get(0).getNotesText());
        assertEquals("asha@traders.example", posted.getAsJsonObject("billing").get("email").getAsString());
    }

    /** A tax order and an inventory order saved offline: each detail shows the customer's phone, and the store receives e-mail and phone in their fields. */
    @Test
    public void syncUploadsTaxAndInventoryOrdersWithTheCustomersEmailAndPhone() throws Exception {
        whileOffline(() -> OrderTestData.saveTaxOrder(main, OrderTestData.CUSTOMER));
        whileOffline(() -> OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, 2));
        for (int row = 0; row < 2; row++) {
            AppTestSupport.tap(OrderTestData.offlineRow(main, row), R.id.detail_order);
            assertEquals("9800000001", ((TextView) AppTestSupport.shown(main).getView().findViewById(R.id.phone_number_text)).getText().toString());
        }
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 2);
        for (JsonObject order : StubServers.getStore().getOrders().subList(held, held + 2)) {
            JsonObject billing = order.getAsJsonObject("billing");
            assertEquals("asha@traders.example 9800000001", billing.get("email").getAsString() + " " + billing.get("phone").getAsString());
        }
    }

    /** A tax order saved offline, then edited from its detail and saved: it keeps its line, and Sync uploads it with that line. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void syncUploadsAnEditedTaxOrderWithItsLine() throws Exception {
        whileOffline(() -> {
            OrderTestData.saveTaxOrder(main, OrderTestData.CUSTOMER);
            AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
            AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.Edit_order);
            AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.ll_fab_save);
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
        });
        List<LineItem> lines = orders.getOrderLineItems(orders.getAllOrders().get(0).getDueDays());
        assertEquals(1, lines.size());
        assertEquals(2.0, lines.get(0).getQuantity(), 0.001);
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 1);
        com.google.gson.JsonArray items = StubServers.getStore().getOrders().get(held).getAsJsonArray("line_items");
        assertEquals(1, items.size());
        assertEquals(2.0, items.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
    }

    /** A tax order whose line the "Add tax" dialog gives a 10 % discount, saved offline: Sync uploads the line with that percentage. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void syncUploadsATaxLinesDiscount() throws Exception {
        whileOffline(() -> {
            View form = OrderTestData.fillTaxForm(main, OrderTestData.CUSTOMER);
            AppTestSupport.tap(OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.order_products), R.id.product_name, OrderTestData.PRODUCT), R.id.add_tax);
            android.app.Dialog taxes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.Spinner) taxes.findViewById(R.id.spinner_discount_type)).setSelection(2);
            AppTestSupport.type(taxes.getWindow().getDecorView(), R.id.edit_discount, "10");
            taxes.findViewById(R.id.btn_OK).performClick();
            AppTestSupport.tap(form, R.id.ll_fab_save);
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
        });
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 1);
        JsonObject line = StubServers.getStore().getOrders().get(held).getAsJsonArray("line_items").get(0).getAsJsonObject();
        assertEquals(10.0, line.get("percentage").getAsDouble(), 0.001);
    }

    /** An inventory order of a store product saved offline: Sync uploads its line with the product's store id, and the store names it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void syncUploadsAnInventoryOrderWithTheStoreProduct() throws Exception {
        // The store's products, synced on Manage Products; its page count is static, a fresh start's is 0.
        com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment.currentPage = 0;
        AppTestSupport.open(main, "Manage Products ", null);
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        main.findViewById(R.id.update_woo_list).performClick();
        AppTestSupport.waitFor(() -> new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).getAllProducts().stream()
                .anyMatch(product -> "Basmati Rice 5 kg".equals(product.getDescription())));
        whileOffline(() -> OrderTestData.saveInventoryOrder(main, OrderTestData.CUSTOMER, "Basmati Rice 5 kg", 2));
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 1);
        JsonObject line = StubServers.getStore().getOrders().get(held).getAsJsonArray("line_items").get(0).getAsJsonObject();
        assertEquals("101 Basmati Rice 5 kg RICE-BAS-5", line.get("product_id").getAsString() + " "
                + (line.has("name") ? line.get("name").getAsString() : "-") + " " + (line.has("sku") ? line.get("sku").getAsString() : "-"));
    }

    /** A tax order saved offline is listed on the offline tab under the date filter "Today". */
    @Test
    public void dateFilterTodayListsATaxOrder() throws Exception {
        whileOffline(() -> OrderTestData.saveTaxOrder(main, OrderTestData.CUSTOMER));
        Fragment offline = tab(0);

        offline.onOptionsItemSelected(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.overflow_filter2));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.date_spinner)).setSelection(1); // Today
        AppTestSupport.idle();
        dialog.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();

        RecyclerView list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A store customer's order (no phone) saved offline too: each uploaded order carries its own customer's values. */
    @Test
    public void syncUploadsAStoreCustomersOrderThatHasNoPhone() throws Exception {
        OrderTestData.addStoreCustomer(main, "Patel Kirana Stores");
        saveAnOrderWhileOffline("Patel Kirana Stores");
        // The newest order is read first: Asha Traders' (with a phone), then the store customer's.
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 2);
        // Each order is posted on its own request, so the store may receive them in either order.
        JsonObject asha = null, patel = null;
        for (JsonObject order : StubServers.getStore().getOrders().subList(held, held + 2)) {
            JsonObject billing = order.getAsJsonObject("billing");
            if (billing.get("first_name").getAsString().equals(OrderTestData.CUSTOMER)) asha = billing; else patel = billing;
        }
        assertNotNull(asha);
        assertEquals("9800000001", asha.get("phone").getAsString());
        assertEquals("Patel Kirana Stores", patel.get("first_name").getAsString());
        assertEquals("", patel.get("phone").getAsString());
        for (String field : new String[]{"address_1", "state", "postcode", "country"}) {
            assertEquals(field, "", patel.get(field).getAsString());
        }
    }

    /** With an online order listed on the online tab, the date filter "Today" lists today's orders. */
    @Test
    public void dateFilterListsTodaysOrdersWithAnOnlineOrder() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        OrderTestData.saveStandardOrder(main);
        AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 2);
        int storeId = orders.getAllOrders().get(0).getAdvance();
        Fragment online = tab(1);
        RecyclerView list = (RecyclerView) online.getView().findViewById(R.id.order_list);
        assertEquals(1, list.getAdapter().getItemCount());

        online.onOptionsItemSelected(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.overflow_filter2));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.date_spinner)).setSelection(1); // Today
        AppTestSupport.idle();
        dialog.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            shown |= ("#" + storeId).equals(((TextView) list.getChildAt(i).findViewById(R.id.order_id)).getText().toString());
        }
        assertTrue("the online order's row is not listed", shown);
    }

    /** With an online and an offline order saved today, the offline tab's date filter "Today" lists only the offline order. */
    @Test
    public void dateFilterTodayOnTheOfflineTabListsOnlyOfflineOrders() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        OrderTestData.saveStandardOrder(main);
        AppTestSupport.waitFor(() -> orders.getAllOrders().size() == 2);
        Fragment offline = tab(0);

        filterByDate(offline, 1); // Today

        RecyclerView list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Of two offline orders, one dated 40 days back, the date filter "Last 7 Days" lists only today's. */
    @Test
    public void dateFilterLastSevenDaysLeavesOutAnOlderOrder() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -40);
        new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).getWritableDatabase().execSQL(
                "UPDATE osc_orders SET date = ? WHERE order_id = (SELECT MIN(order_id) FROM osc_orders)",
                new Object[]{new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(day.getTime())});
        Fragment offline = tab(0);
        assertEquals(2, ((RecyclerView) offline.getView().findViewById(R.id.order_list)).getAdapter().getItemCount());

        filterByDate(offline, 3); // Last 7 Days

        assertEquals(1, ((RecyclerView) offline.getView().findViewById(R.id.order_list)).getAdapter().getItemCount());
    }

    /** With no orders stored, the date filter "Today" shows the no-orders note. */
    @Test
    public void dateFilterWithNoOrdersShowsTheNoOrdersNote() throws Exception {
        Fragment offline = AppTestSupport.open(main, "tab order", null).getChildFragmentManager().getFragments().get(0);

        filterByDate(offline, 1); // Today

        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.no_order).getVisibility());
    }

    private void filterByDate(Fragment tab, int range) {
        tab.onOptionsItemSelected(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.overflow_filter2));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.date_spinner)).setSelection(range);
        AppTestSupport.idle();
        dialog.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
    }

    /** The online tab as laid out on screen: tabs above the list, Refresh above the first row; a status refresh shows in the row. */
    @Test
    public void updateStatusReadsTheOrdersStatusFromTheStore() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        // The store holds this order as its seeded order 1001, now "processing"; the phone still shows "pending".
        InvoiceDetails uploaded = new InvoiceDetails();
        uploaded.setDueDays(orders.getAllOrders().get(0).getDueDays());
        uploaded.setAdvance(1001);
        uploaded.setNotesText("pending");
        new SpreadsheetExporter(main).updateRecord(uploaded);
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        View strip = tabs.getView().findViewById(R.id.tabLayoutOrder);
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        View row = shownRow(tabs);
        assertTrue("the tab strip is not above the list", top(strip) + strip.getHeight() <= top(tabs.getView().findViewById(R.id.vpMyOrder)));
        View refresh = ((View) row.getParent().getParent()).findViewById(R.id.btn_refresh);
        assertTrue("Refresh covers the first row", top(refresh) + refresh.getHeight() <= top(row));
        assertEquals("pending", ((TextView) row.findViewById(R.id.tvSys_order_status)).getText().toString());

        AppTestSupport.tap(row, R.id.updateStatus);

        AppTestSupport.waitFor(() -> "processing".equals(orders.getAllOrders().get(0).getNotesText()));
        assertEquals(1001, orders.getAllOrders().get(0).getAdvance().intValue());
        assertEquals("processing", ((TextView) shownRow(AppTestSupport.shown(main)).findViewById(R.id.tvSys_order_status)).getText().toString());
    }

    /** A tax order listed with a standard order: its row shows its amount, also in the row the search hands it (the standard order's). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void everyTaxOrderRowShowsItsAmount() throws Exception {
        OrderTestData.addCustomer(main, "Zeal Stores", "ZEA1");
        whileOffline(() -> OrderTestData.saveTaxOrder(main, OrderTestData.CUSTOMER));
        saveAnOrderWhileOffline("Zeal Stores");
        Fragment offline = tab(0);
        RecyclerView list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        assertEquals("Zeal Stores=\u20b9 50.00;Asha Traders=\u20b9 50.00;", amounts(list));

        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.overflow_search, 0);
        AppTestSupport.idle();
        ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("asha");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Asha Traders=\u20b9 50.00;", amounts(list));
    }

    /** After a long press on an Offline row, that tab shows the select-all row; the Online tab, with no orders, doesn't. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void selectAllShowsOnTheLongPressedTabOnly() throws Exception {
        saveAnOrderWhileOffline(OrderTestData.CUSTOMER);
        Fragment offline = tab(0);
        RecyclerView list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        list.getChildAt(0).findViewById(R.id.rl_order_layout).performLongClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.ll_delete_selectAll_order).getVisibility());

        Fragment tabs = AppTestSupport.shown(main);
        ((ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.tabLayoutOrder)).getChildAt(0)).getChildAt(1).performClick();
        AppTestSupport.idle();
        Fragment online = tabs.getChildFragmentManager().getFragments().get(1);
        assertEquals(View.GONE, online.getView().findViewById(R.id.ll_delete_selectAll_order).getVisibility());
    }

    /** Each shown row's visible amount text (standard "Total:" amount or tax grand total), after a frame lays the list out. */
    private static String amounts(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.party_name_)).getText()).append('=');
            for (int id : new int[]{R.id.tot_amt, R.id.grand_tot_amt}) {
                TextView amount = (TextView) row.findViewById(id);
                if (amount.isShown()) shown.append(amount.getText());
            }
            shown.append(';');
        }
        return shown.toString();
    }

    /** The first row of the order list on the page of the pager's current tab. */
    private static View shownRow(Fragment tabs) {
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.vpMyOrder);
        View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((RecyclerView) page.findViewById(R.id.order_list)).getChildAt(0);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
