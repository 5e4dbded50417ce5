/*
 * Robolectric tests that reach a product's detail screen from the product list and check what it
 * shows and what its update and delete buttons lead to. Each test starts the stub servers before
 * it runs and stops them after, so a product can come from the store through
 * ProductFragmentTest.syncFromStore or be entered locally with
 * NewProductFragmentTest.addThroughForm. The tests open the list, find a row by its displayed name
 * with rowNamed, click it, and read either the detail fragment's views or the database through
 * BusinessDatabaseHelper. openDetail combines those steps and fails at once if anything other than
 * a ProductDetailFragment ends up shown.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Product detail: tapping a product in the list shows its code, name and tier price; its update and delete lead to the form. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so the sync and the row refresh in these tests have servers to
        // reach; stop() shuts them down again after each test.
        StubServers.start();
    }

    @After
    public void stop() {
        StubServers.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tappedProductShowsItsTierPrice() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // The sync logs in and waits until at least five store products are saved, so the rice row
        // exists before the list is opened.
        ProductFragmentTest.syncFromStore(main);

        // The menu title is passed with its trailing space, exactly as every call in these tests
        // spells it.
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        View row = rowNamed(list, "Basmati Rice 5 kg");
        assertNotNull("the synced product is not in the list", row);
        // rowNamed returns a direct child of the RecyclerView, so the row's parent is the list
        // that receives the touch.
        AppTestSupport.touchRow((RecyclerView) row.getParent(), row);

        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof ProductDetailFragment);
        View root = detail.getView();
        assertEquals("RICE-BAS-5", ((TextView) root.findViewById(R.id.product_Code)).getText().toString());
        assertEquals("Basmati Rice 5 kg", ((TextView) root.findViewById(R.id.shortName)).getText().toString());
        // The Wholesale tier: buy 10 at 520 each.
        LinearLayout tiers = (LinearLayout) root.findViewById(R.id.ll_tier_price);
        // The synced rice has exactly one tier row: quantity 10 in tv_tier_2, and a price that
        // only has to contain 520, since the shown text may carry formatting around the number.
        assertEquals(1, tiers.getChildCount());
        assertEquals("10", ((TextView) tiers.getChildAt(0).findViewById(R.id.tv_tier_2)).getText().toString());
        assertTrue(((TextView) tiers.getChildAt(0).findViewById(R.id.tv_tier_4)).getText().toString().contains("520"));
    }

    @Test
    public void updateAndDeleteOnTheDetailEditTheProductInItsForm() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);

        // Update: the detail's button opens the form in edit mode, filled with the product.
        View update = openDetail(main, "Basmati Rice 5 kg").findViewById(R.id.update_product_name);
        // Visibility is checked first because performClick still runs a hidden view's click
        // listener and would not catch a hidden button.
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        AppTestSupport.idle();
        View form = AppTestSupport.shown(main).getView();
        assertTrue(AppTestSupport.shown(main) instanceof NewProductFragment);
        assertEquals("RICE-BAS-5", ((TextView) form.findViewById(R.id.product_Code)).getText().toString());
        AppTestSupport.type(form, R.id.rate_default, "99.50");
        AppTestSupport.tap(form, R.id.update_product_name);
        // get(0) works only because this test saved a single product; the size check after it
        // shows the edit replaced the row instead of adding a second one.
        ProductRecord saved = db.getAllProducts().get(0);
        assertEquals(1, db.getAllProducts().size());
        // The latest toast text is the failure message, so a failed save reports what the app
        // showed; the typed "99.50" has to come back as 99.5 within 0.001.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 99.5f, saved.getDefaultRate(), 0.001f);
        // The alias is empty, which leaves the trailing "|": "Grains|RICE-BAS-5|" means the edit
        // kept the category and code, and the alias stays an empty string.
        assertEquals("Grains|RICE-BAS-5|", saved.getCategoryName() + "|" + saved.getCode() + "|" + saved.getAlias());

        // Delete: the detail's button opens the same form, whose delete asks and removes the row.
        View delete = openDetail(main, "Basmati Rice 5 kg").findViewById(R.id.delete_product_name);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppTestSupport.idle();
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.delete_product_name);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // An empty table shows that the confirmed delete removed the single product.
        assertEquals(0, db.getAllProducts().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone
    public void anEditedStoreProductIsRefreshedFromTheStore() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        ProductFragmentTest.syncFromStore(main);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);

        // Detail -> update -> a new rate -> save: the product keeps its store link.
        View detail = openDetail(main, "Basmati Rice 5 kg");
        // Each tap on this phone-sized screen is preceded by scrolling its button into the window.
        AppTestSupport.scrollIntoWindow(detail.findViewById(R.id.update_product_name));
        AppTestSupport.tap(detail, R.id.update_product_name);
        View form = AppTestSupport.shown(main).getView();
        AppTestSupport.type(form, R.id.rate_default, "99.50");
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.update_product_name));
        AppTestSupport.tap(form, R.id.update_product_name);
        assertEquals(99.5f, rice(db).getDefaultRate(), 0.001f);
        // After the local save the product still carries store id 101 and its in-stock flag, so
        // the edit did not cut its store link.
        assertEquals(101, rice(db).getWooProductId());
        assertTrue(rice(db).isInStock());

        // The row's refresh brings back the store's price.
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        rowNamed(list, "Basmati Rice 5 kg").findViewById(R.id.update_product).performClick();
        // Polls until the local 99.5 is replaced by the store's default price of 545, which is not
        // the tier price of 520.
        AppTestSupport.waitFor(() -> rice(db).getDefaultRate() == 545f);
    }

    /**
     * Looks up by reference rather than code and returns null when no product has RICE-BAS-5.
     */
    private static ProductRecord rice(BusinessDatabaseHelper db) {
        for (ProductRecord product : db.getAllProducts()) {
            if ("RICE-BAS-5".equals(product.getReference())) {
                return product;
            }
        }
        return null;
    }

    /** Taps the product's row in the product list and returns the detail screen's view. */
    private static View openDetail(MainActivity main, String name) {
        View row = rowNamed(AppTestSupport.open(main, "Manage Products ", null), name);
        // The click goes to the row's product_list_layout, the view that carries the row's click
        // handler, and not to the row root.
        row.findViewById(R.id.product_list_layout).performClick();
        // idle runs the pending fragment transaction, so shown() reports the new screen instead of
        // the list.
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof ProductDetailFragment);
        return AppTestSupport.shown(main).getView();
    }

    static View rowNamed(Fragment list, String name) {
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        // Both specs are 0, which means UNSPECIFIED. The layout then gives the list a 1080 by
        // 10000 px area, so the RecyclerView creates child views for every row that fits, not just
        // the ones on screen.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 10000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a screen_name view are skipped by the null check; the first row whose
            // name matches exactly is returned, and null if none matches.
            TextView shown = (TextView) rows.getChildAt(i).findViewById(R.id.screen_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
