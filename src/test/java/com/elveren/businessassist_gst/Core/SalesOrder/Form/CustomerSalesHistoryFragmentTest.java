/*
 * Saves one offline order, opens the standard order form ("Products"), selects spinner entry 1 as
 * the customer and taps the order-history icon. It then checks that CustomerSalesHistoryFragment
 * shows that customer's name and exactly one order. After Expand All the list is measured and laid
 * out by hand so its rows exist as views, and texts gathers every TextView's text so the product
 * name can be found.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer's sales history ("customer_sales_history"), opened from the standard order form for the chosen customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSalesHistoryFragmentTest {

    @Test
    public void theCustomersOrdersAreListedWithTheirItems() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.saveOfflineOrder(main);

        View form = AppTestSupport.open(main, "Products", null).getView();
        ((Spinner) form.findViewById(R.id.nameSpinner)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.tap(form, R.id.iv_order_history);

        Fragment history = AppTestSupport.shown(main);
        assertTrue(history instanceof CustomerSalesHistoryFragment);
        View root = history.getView();
        assertEquals(OrderTestData.CUSTOMER, ((TextView) root.findViewById(R.id.tv_customer_name)).getText().toString());
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_customer_sales_history);
        // One order was saved for this customer, so the adapter holds one entry.
        assertEquals(1, list.getAdapter().getItemCount());

        AppTestSupport.tap(root, R.id.buttonExpandAll);
        // Without this measure and layout the RecyclerView may hold no child views, and texts
        // would return an empty string.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String shown = texts(list);
        assertTrue(shown, shown.contains(OrderTestData.PRODUCT));
    }

    /**
     * Depth-first walk: a TextView yields its text plus a "|" separator, a ViewGroup the joined
     * results of its children, and any other view an empty string. For a row holding labels "A"
     * and "B" the result is "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
