package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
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
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** The order list ("tab order"): offline orders uploaded to the store, an order's status refreshed from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private MainActivity main;
    private OrderDbHandler orders;

    @Before
    public void saveAnOrderWhileOffline() throws Exception {
        StubServers.start();
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OrderTestData.saveStandardOrder(main);
        orders = new OrderDbHandler(main);
        assertEquals(0, orders.getAllOrders().get(0).getAdvance().intValue());
        // The phone is back online.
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
    }

    /** A store customer's order (no phone) saved offline too: the sync uploads both orders. */
    @Test
    public void syncUploadsAStoreCustomersOrderThatHasNoPhone() throws Exception {
        OrderTestData.addStoreCustomer(main, "Patel Kirana Stores");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OrderTestData.saveStandardOrder(main, "Patel Kirana Stores", OrderTestData.PRODUCT, 2, "25");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        int held = StubServers.getStore().getOrders().size();

        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));

        AppTestSupport.waitFor(() -> StubServers.getStore().getOrders().size() == held + 2);
        AppTestSupport.waitFor(() -> orders.getAllOrders().get(0).getAdvance() != 0 && orders.getAllOrders().get(1).getAdvance() != 0);
    }

    @Test
    public void updateStatusReadsTheOrdersStatusFromTheStore() throws Exception {
        // The store holds this order as its seeded order 1001, now "processing"; the phone still shows "pending".
        InvoiceDetails uploaded = new InvoiceDetails();
        uploaded.setDueDays(orders.getAllOrders().get(0).getDueDays());
        uploaded.setAdvance(1001);
        uploaded.setNotesText("pending");
        new SpreadsheetExporter(main).countRecords(uploaded);

        Fragment online = tab(1);
        AppTestSupport.tap(((RecyclerView) online.getView().findViewById(R.id.order_list)).getChildAt(0), R.id.updateStatus);

        AppTestSupport.waitFor(() -> "processing".equals(orders.getAllOrders().get(0).getNotesText()));
        assertEquals("processing", orders.getAllOrders().get(0).getNotesText());
        assertEquals(1001, orders.getAllOrders().get(0).getAdvance().intValue());
    }
}
