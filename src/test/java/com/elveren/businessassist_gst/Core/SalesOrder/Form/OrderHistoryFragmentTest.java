/*
 * Robolectric tests of the order history screen. Each test saves an offline order through
 * pickTodaysOrder, which filters by the test customer and the "Today" frequency, then acts on the
 * party order list that the search places in fl_customer_order_list. One test taps create and
 * checks the text of the ACTION_SEND intent. The other opens the preview dialog and checks its
 * first row. pickTodaysOrder must run before either tap, because in these tests it is what stores
 * the order and puts the list on screen.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Order history ("Order History"): a party and a frequency list the party's orders, which are shared as a message. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void todaysOrdersOfAPartyAreListedAndSharedAsAMessage() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        Fragment partyOrders = pickTodaysOrder(main);
        AppTestSupport.tap(partyOrders.getView(), R.id.create);

        // Robolectric records the activity started by the create tap, so the share is read back as
        // an intent rather than shown. The message must name the customer and the product joined
        // to its quantity, as in the product name followed by "-2".
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains(OrderTestData.CUSTOMER));
        assertTrue(message, message.contains(OrderTestData.PRODUCT + "-2"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void previewShowsThePickedOrderWithItsDate() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        Fragment partyOrders = pickTodaysOrder(main);
        AppTestSupport.tap(partyOrders.getView(), R.id.preview_msg);

        RecyclerView preview = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.preview_message_dialog);
        // The dialog's RecyclerView creates no child rows until it is measured and laid out, so
        // without these calls getChildAt(0) would return null.
        preview.measure(0, 0);
        preview.layout(0, 0, 1080, 1920);
        View row = preview.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.order_party_name)).getText().toString().contains(OrderTestData.CUSTOMER));
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_date_value).getVisibility());
    }

    /** Lists today's orders of the test party in Order History and picks the first by a finger on its number. */
    private static Fragment pickTodaysOrder(MainActivity main) {
        OrderTestData.saveOfflineOrder(main);

        Fragment history = AppTestSupport.open(main, "Order History", null);
        assertTrue(history instanceof OrderHistoryFragment);
        View root = history.getView();
        AppTestSupport.pick(root.findViewById(R.id.spinner_customer_names), OrderTestData.CUSTOMER);
        // The first frequency is "Today".
        ((Spinner) root.findViewById(R.id.spinner_ordersSelect_byDate)).setSelection(0);
        AppTestSupport.tap(root, R.id.btn_search);

        Fragment partyOrders = main.getSupportFragmentManager().findFragmentById(R.id.fl_customer_order_list);
        assertTrue(partyOrders instanceof PartyOrderFragment);
        RecyclerView list = (RecyclerView) partyOrders.getView().findViewById(R.id.orderlistView);
        // Laying out the list to 1080 by 1920 creates its row views, which touchRow needs below;
        // the adapter count alone would not.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());

        // A finger on the order's number picks the order.
        AppTestSupport.touchRow(list, list.getChildAt(0).findViewById(R.id.id));
        return partyOrders;
    }
}
