/*
 * Adds the shared customer and product plus a second customer, and saves one draft per customer
 * through the inventory order form. It then opens draft_sale and checks that both drafts are
 * listed, that typing "zea" in the action bar search narrows the list to the second customer, and
 * that deleting that card after confirming leaves only the first customer's draft in the records
 * read back by SpreadsheetExporter.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Drafts ("draft_sale"): the list filtered by customer, and a draft deleted from its card. */
@RunWith(RobolectricTestRunner.class)
public class DraftSalesListFragmentTest {

    /**
     * The lowercase search "zea" has to match this name alone, leaving one row.
     */
    private static final String OTHER_CUSTOMER = "Zeal Mart";

    @Test
    public void draftsAreFilteredByCustomerAndOneIsDeleted() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        CustomerDetails other = new CustomerDetails();
        other.setPartyName(OTHER_CUSTOMER);
        other.setCustomerName(OTHER_CUSTOMER);
        other.setCustomerCode("ZEA1");
        other.setCode("ZEA1");
        other.setCity("Nashik");
        other.setContactNo("9800000002");
        other.setEmail("zeal@mart.example");
        // The second customer is added through the presenter directly, skipping the customer form.
        new CustomerPresenter(main).buildRowsForCustomer(other, new ArrayList<>(), true);
        saveDraft(main, OrderTestData.CUSTOMER);
        saveDraft(main, OTHER_CUSTOMER);

        Fragment drafts = AppTestSupport.open(main, "draft_sale", null);
        assertTrue(drafts instanceof DraftSalesListFragment);
        RecyclerView rows = (RecyclerView) drafts.getView().findViewById(R.id.rv_draft_sales_order_list);
        // One draft per customer, so two rows.
        assertEquals(2, rows.getAdapter().getItemCount());

        // The search menu item is fired by hand; its text field lives in the action bar's custom
        // view, not in the fragment's layout.
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        TextView search = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        search.setText("zea");
        // Filtering is awaited until the count reaches 1 rather than asserted at once, since the
        // list may update after the text changes.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Lay out the rows so the one remaining card exists as child 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View card = rows.getChildAt(0);
        assertEquals(OTHER_CUSTOMER, ((TextView) card.findViewById(R.id.tv_draft_customer_name)).getText().toString());

        // Delete asks for confirmation; only the positive button's click removes the draft, and
        // the idle lets that work run.
        AppTestSupport.tap(card, R.id.iv_draft_delete);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // The check goes by the stored records rather than by the list on screen; the draft left
        // must be the first customer's.
        ArrayList<InvoiceDetails> left = new SpreadsheetExporter(main).loadStoredRecords();
        assertEquals(1, left.size());
        assertEquals(OrderTestData.CUSTOMER, left.get(0).getPartyName());
    }

    /** The inventory form's cart for the customer, one at 25, saved as a draft from the form's options menu. */
    private static void saveDraft(MainActivity main, String customer) {
        // The form is opened anew on each call, then the customer is picked in its spinner.
        SalesOrderInventoryFragment form = (SalesOrderInventoryFragment) AppTestSupport.open(main, "Order Form(Inventory)", null);
        View root = form.getView();
        OrderTestData.pickCustomer((Spinner) root.findViewById(R.id.nameSpinner_sales), customer);
        RecyclerView products = (RecyclerView) root.findViewById(R.id.sales_card_recycler_view);
        // Laying out the product list creates row 0, whose rate is set to 25 before plus adds one
        // unit.
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        AppTestSupport.type(products.getChildAt(0), R.id.sales_rate, "25");
        AppTestSupport.tap(products.getChildAt(0), R.id.sales_plus);
        // Saving through the form's options menu is shared with SalesOrderInventoryFragmentTest.
        SalesOrderInventoryFragmentTest.saveDraft(main, form);
    }
}
