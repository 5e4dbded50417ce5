/*
 * Checks the home grid and the section grids of MainActivity: which tiles a stored capability set
 * yields, that tiles lead through section grids to named fragments, and that Rate Us and Share
 * start view and send intents. Capabilities are written into PermissionPrefs before startMain so
 * the grid is built from them. The helpers all work on the fragment now shown: grid lays its
 * RecyclerView out at a fixed size so children exist, labels reads each child's first text, and
 * tapTile clicks the card of the tile whose first text matches, then idles.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home grid: tiles by capability, tiles opening their section grids and screens, Rate Us and Share. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theSalesTileOpensTheSalesSectionAndItsOrderForms() {
        // Each category maps to a comma-prefixed list of capability names; create_sales_orders is
        // what puts the Sales tile on the grid here.
        capabilities("[{\"OrderCapability\":\",create_sales_orders\",\"ProductCapability\":\",read_product\",\"OthersCapability\":\",list_users\"}]");
        MainActivity main = AppTestSupport.startMain();

        tapTile(main, R.id.images_layout, R.id.cardView_category, main.getString(R.string.Sales));
        assertTrue(AppTestSupport.shown(main) instanceof SubOrderFormFragment);
        // The Sales section lists exactly these four tiles in this order; labels reads laid-out
        // children in position order.
        assertEquals(Arrays.asList(main.getString(R.string.product_name), main.getString(R.string.order_list),
                main.getString(R.string.history), main.getString(R.string.draft_order_list)), labels(main, R.id.sub_images_layout));

        // The product_name tile swaps the section grid for a grid of order form types, reusing the
        // same sub_images_layout id.
        tapTile(main, R.id.sub_images_layout, R.id.sub_cardView_category, main.getString(R.string.product_name));
        assertEquals(Arrays.asList(main.getString(R.string.std_order_form), main.getString(R.string.tax_order_form),
                main.getString(R.string.sales_order_form)), labels(main, R.id.sub_images_layout));

        tapTile(main, R.id.sub_images_layout, R.id.sub_cardView_category, main.getString(R.string.sales_order_form));
        assertEquals("SalesOrderInventoryFragment", AppTestSupport.shown(main).getClass().getSimpleName());
    }

    @Test
    public void eachNewSectionTileLeadsThroughItsSectionToAScreen() {
        capabilities("[{\"ProductCapability\":\",read_product\",\"OthersCapability\":\",list_users\"}]");
        MainActivity main = AppTestSupport.startMain();
        // Each row is a home tile label, a tile in that section's grid, and the simple class name
        // expected on screen; Utilities appears twice to reach both its tax and its UOM screens.
        Object[][] paths = {
                {R.string.Purchase, R.string.purchase_order_list, "PurchaseOrderListFragment"},
                {R.string.Vendors, R.string.VendorList, "VendorFragment"},
                {R.string.broker, R.string.broker_list, "BrokerListFragment"},
                {R.string.commission_product, R.string.commission_list, "CommissionListFragment"},
                {R.string.Accounts, R.string.payment_list, "PaymentFollowupFragment2"},
                {R.string.Utilities, R.string.manage_tax, "TaxFragment"},
                {R.string.Utilities, R.string.manage_uom, "UomFragment"},
                {R.string.Products, R.string.stock_in_heading, "StockInFragment"},
                {R.string.Customers, R.string.add_party, "CustomerFormFragment"}};
        for (Object[] path : paths) {
            // Goes back to home before each path; otherwise the home-grid lookup would run against
            // the previous path's screen, which has no images_layout.
            AppTestSupport.open(main, "home", null);
            // The array holds boxed ints, so each resource id is cast back to Integer for
            // getString.
            tapTile(main, R.id.images_layout, R.id.cardView_category, main.getString((Integer) path[0]));
            tapTile(main, R.id.sub_images_layout, R.id.sub_cardView_category, main.getString((Integer) path[1]));
            assertEquals(path[2], AppTestSupport.shown(main).getClass().getSimpleName());
        }
    }

    @Test
    public void withOnlyReadProductTheHomeGridHasNoSalesOrCustomers() {
        // The order, customer and others categories are empty strings, leaving read_product as the
        // only capability granted.
        capabilities("[{\"OrderCapability\":\"\",\"ProductCapability\":\",read_product\",\"CustomerCapability\":\"\",\"OthersCapability\":\"\"}]");
        MainActivity main = AppTestSupport.startMain();

        List<String> tiles = labels(main, R.id.images_layout);
        assertEquals(main.getString(R.string.Products), tiles.get(0));
        // The tile list is the failure message, so a failing run shows what the grid held.
        assertTrue(tiles.toString(), !tiles.contains(main.getString(R.string.Sales)) && !tiles.contains(main.getString(R.string.Customers)));
    }

    @Test
    public void rateUsAndShareHandTheAppsStoreListingToOtherApps() {
        MainActivity main = AppTestSupport.startMain();

        tapTile(main, R.id.images_layout, R.id.cardView_category, main.getString(R.string.Rate_Us));
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());

        tapTile(main, R.id.images_layout, R.id.cardView_category, main.getString(R.string.Share));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked; its package id is fixed in the expected URL
        // rather than taken from getPackageName.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.example.businessassist_gst"));
    }

    private static void capabilities(String json) {
        // Written through the application context, before startMain, since MainActivity reads the
        // capabilities when it builds the grid.
        new PermissionPrefs(RuntimeEnvironment.getApplication()).saveAllCapabilities(json);
    }

    /** The grid of the screen on top (home or section). */
    private static RecyclerView grid(MainActivity main, int gridId) {
        RecyclerView grid = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(gridId);
        // Measuring with 0 (unspecified) and laying out at 480 by 4000 pixels gives the
        // RecyclerView room to attach a child for every tile; a tile below the laid-out height
        // would not be a child, and labels and tapTile would miss it.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    private static List<String> labels(MainActivity main, int gridId) {
        RecyclerView grid = grid(main, gridId);
        List<String> labels = new ArrayList<>();
        // Reads attached children only, not the adapter's item count, so the list matches what is
        // laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(label(grid.getChildAt(i)));
        }
        return labels;
    }

    public static void tapTile(MainActivity main, int gridId, int cardId, String label) {
        RecyclerView grid = grid(main, gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(label(grid.getChildAt(i)))) {
                // A tile's root view may itself carry cardId or hold the view that does; the click
                // goes to that view.
                View card = grid.getChildAt(i).getId() == cardId ? grid.getChildAt(i) : grid.getChildAt(i).findViewById(cardId);
                card.performClick();
                AppTestSupport.idle();
                return;
            }
        }
        // A label with no tile fails the test with that label named.
        throw new AssertionError("no tile " + label);
    }

    private static String label(View tile) {
        // Depth-first: the first TextView found in the tile supplies its label.
        if (tile instanceof TextView) {
            return ((TextView) tile).getText().toString();
        }
        if (tile instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tile).getChildCount(); i++) {
                String text = label(((ViewGroup) tile).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        // A tile with no TextView gives null, which labels adds as is and tapTile never matches.
        return null;
    }
}
