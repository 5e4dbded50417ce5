/*
 * Robolectric tests that drive the store connector screen inside MainActivity through
 * AppTestSupport, then check the database through BusinessDatabaseHelper, the views, toasts and
 * intents. Tapping the demo connection makes the app start a new MainActivity, so the demo tests
 * pass the old activity to restarted, which builds that next activity and waits until the home
 * fragment is shown and the import's progress dialog is hidden. texts and collect flatten a
 * laid-out RecyclerView into the strings of its TextViews, which is how list contents are checked.
 * Each test starts its own MainActivity with startMain.
 */
package com.elveren.businessassist_gst.Core.store.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.FragmentDrawerTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.HomeFragment;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store connector ("Woocommerce Connector"): demo store, QR scan, URL check, register link. */
@RunWith(RobolectricTestRunner.class)
public class StoreConnectionFragmentTest {

    /**
     * Covers the whole demo connection: the stored store row, the restarted home grid without a
     * Sales tile, the drawer without logout, the imported sample lists and the store dialog's
     * first row.
     */
    @Test
    public void theDemoStoreBecomesActiveWithTheSampleDataItsFixedTilesAndNoLogout() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Woocommerce Connector", null).getView();
        AppTestSupport.tap(form, R.id.demoConnection);

        // The active store is read from the database before restarted is called, so the store row
        // is already written by the tap itself.
        Store active = new BusinessDatabaseHelper(main).getActiveStore();
        assertEquals("http://demo-store.example", active.getUrl());
        assertEquals("YOUR_DEMO_CONSUMER_KEY", active.getConsumerKey());
        // From here on every check reads the new MainActivity that restarted returns, not main.
        MainActivity demo = restarted(main);
        List<String> tiles = texts((RecyclerView) demo.findViewById(R.id.images_layout));
        assertFalse(tiles.toString(), tiles.contains(demo.getString(R.string.Sales)));
        assertTrue(tiles.toString(), tiles.contains(demo.getString(R.string.Products)));
        assertTrue(tiles.toString(), tiles.contains(demo.getString(R.string.Customers)));
        // assertNull expects FragmentDrawerTest.drawerItem to find nothing for the logout text in
        // the restarted activity's drawer.
        assertNull(FragmentDrawerTest.drawerItem(FragmentDrawerTest.drawer(demo), demo.getString(R.string.logout)));

        RecyclerView customers = (RecyclerView) AppTestSupport.open(demo, "Manage Customers", null).getView().findViewById(R.id.party_name_list);
        assertTrue(texts(customers).toString(), texts(customers).contains("Sharma General Store"));
        // The title string here carries a trailing space, and the product test below uses the same
        // string, so a change must be made in both places.
        RecyclerView products = (RecyclerView) AppTestSupport.open(demo, "Manage Products ", null).getView().findViewById(R.id.product_name_list);
        assertTrue(texts(products).toString(), texts(products).contains("Basmati Rice 5 kg"));
        // The language tile's list, unfiltered, shows the sample's Hindi names.
        LanguageProductFragment.filterOption = "";
        // Both static fields are assigned before open, so the fragment is built with an empty
        // filter and an empty sort order.
        LanguageProductFragment.sortOrder = "";
        RecyclerView named = (RecyclerView) AppTestSupport.open(demo, "Product List", null).getView().findViewById(R.id.language_product_recycler);
        List<String> hindi = texts(named);
        // containsAll only needs the four names somewhere among the row texts; their order and any
        // extra rows do not matter.
        assertTrue(hindi.toString(), hindi.containsAll(Arrays.asList("बासमती चावल", "तूर दाल", "चीनी", "चाय पत्ती")));

        // The store dialog names the demo store "Demo", with no edit or delete button.
        FragmentDrawerTest.tapDrawerItem(demo, demo.getString(R.string.woocommerce_connector));
        // Only the first row of the latest dialog's store list is checked, so the demo store must
        // be listed first.
        View row = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.store_selection_list)).getChildAt(0);
        assertEquals("Demo", ((TextView) row.findViewById(R.id.store_item)).getText().toString());
        // GONE rather than INVISIBLE is required: the row must not reserve space for the edit and
        // delete buttons either.
        assertEquals(View.GONE, row.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.deleteButton).getVisibility());
    }

    /**
     * Picking the demo row again in the store dialog must set off another restart, after which the
     * active store and sample customers are the demo ones again.
     */
    @Test
    public void choosingTheDemoStoreInTheStoreDialogLoadsItsSampleDataAgain() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        AppTestSupport.tap(AppTestSupport.open(main, "Woocommerce Connector", null).getView(), R.id.demoConnection);
        MainActivity demo = restarted(main);

        FragmentDrawerTest.tapDrawerItem(demo, demo.getString(R.string.woocommerce_connector));
        View row = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.store_selection_list)).getChildAt(0).findViewById(R.id.store_item);
        // setPressed(true) puts the row into the pressed state a real touch would give before the
        // click is delivered.
        row.setPressed(true);
        row.performClick();
        // restarted is given demo, the activity whose dialog was clicked, because the next started
        // intent is looked up on that activity's shadow.
        MainActivity again = restarted(demo);

        assertEquals("http://demo-store.example", new BusinessDatabaseHelper(again).getActiveStore().getUrl());
        RecyclerView customers = (RecyclerView) AppTestSupport.open(again, "Manage Customers", null).getView().findViewById(R.id.party_name_list);
        assertTrue(texts(customers).toString(), texts(customers).contains("Sharma General Store"));
    }

    /**
     * The phone-size qualifiers and touch mode let the product rows lay out and be touched as on a
     * device; the test checks a shown rate, the opened detail's volume and the first stored
     * product's rate.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theDemoStoresProductsShowTheirRatesAndVolumes() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        AppTestSupport.tap(AppTestSupport.open(main, "Woocommerce Connector", null).getView(), R.id.demoConnection);
        MainActivity demo = restarted(main);

        // Sunflower Oil's row shows its rate 160; a touch on it opens its detail with volume 1.
        RecyclerView products = (RecyclerView) AppTestSupport.open(demo, "Manage Products ", null).getView().findViewById(R.id.product_name_list);
        texts(products); // lays its rows out
        View oil = null;
        // The loop keeps the last row whose screen_name reads exactly "Sunflower Oil 1 L"; rows
        // without that view or with other names leave oil unchanged, so oil stays null if no row
        // matches and the next line throws.
        for (int i = 0; i < products.getChildCount(); i++) {
            TextView name = (TextView) products.getChildAt(i).findViewById(R.id.screen_name);
            oil = name != null && name.getText().toString().equals("Sunflower Oil 1 L") ? products.getChildAt(i) : oil;
        }
        // contains lets the rate text carry formatting around 160, such as a currency sign or
        // decimals.
        assertTrue(((TextView) oil.findViewById(R.id.default_rate_product_value)).getText().toString().contains("160"));
        AppTestSupport.touchRow(products, oil);
        // shown is read after the touch, so it is the detail fragment the row opened; its volume
        // field shows "1.0", the float text of 1.
        assertEquals("1.0", ((TextView) AppTestSupport.shown(demo).getView().findViewById(R.id.volume_product)).getText().toString());
        // The first product in getAllProducts order has rate 450, so it is not the oil row checked
        // above; the 0.001 tolerance absorbs float rounding.
        assertEquals(450f, new BusinessDatabaseHelper(demo).getAllProducts().get(0).getDefaultRate(), 0.001f);
    }

    /** The main screen the demo store restarts, once the sample data is loaded and the home grid is back. */
    private static MainActivity restarted(MainActivity from) throws Exception {
        // Idling first runs the work queued by the demo tap, so the next MainActivity intent has
        // been started before it is read.
        AppTestSupport.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the new activity through create, start and resume with the captured intent,
        // so whatever the old activity put into that intent reaches it.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // ImportDataFragment.progressDialog is a static field; it must be non-null by the time the
        // home fragment shows, or isShowing throws inside the wait.
        AppTestSupport.waitFor(() -> AppTestSupport.shown(demo) instanceof HomeFragment && !ImportDataFragment.progressDialog.isShowing());
        return demo;
    }

    /**
     * The scanner is never run: the test takes the intent the form started for a result and
     * answers it with a QR result whose text joins key and secret with a pipe.
     */
    @Test
    public void aScannedQrCodeFillsTheKeyAndSecret() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Woocommerce Connector", null).getView();
        AppTestSupport.tap(form, R.id.qrCode);

        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("SCAN_RESULT", "ck_scanned|cs_scanned").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        // idle lets the result handler run on the main looper before the fields are read.
        AppTestSupport.idle();

        // "ck_scanned|cs_scanned" is split at the pipe, the first half going into et_ck and the
        // second into et_cs.
        assertEquals("ck_scanned", ((TextView) form.findViewById(R.id.et_ck)).getText().toString());
        assertEquals("cs_scanned", ((TextView) form.findViewById(R.id.et_cs)).getText().toString());
    }

    /**
     * A missing URL is refused by an error set on the URL field itself, not by a toast, and the
     * stores table stays empty.
     */
    @Test
    public void aMissingUrlIsFlaggedAndNothingIsSaved() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Woocommerce Connector", null).getView();
        AppTestSupport.type(form, R.id.et_ck, "ck_1");
        AppTestSupport.type(form, R.id.et_cs, "cs_1");
        AppTestSupport.tap(form, R.id.save);

        assertEquals(main.getString(R.string.blank_url), ((TextView) form.findViewById(R.id.etStoreUrl)).getError().toString());
        assertEquals(0, new BusinessDatabaseHelper(main).getAllStores().size());
    }

    /**
     * An empty consumer key is reported by a toast carrying the consumer_key string rather than a
     * field error, unlike the missing URL case above.
     */
    @Test
    public void anEmptyConsumerKeyIsToldAndNothingIsSaved() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Woocommerce Connector", null).getView();
        AppTestSupport.type(form, R.id.etStoreUrl, "http://shop.example.com");
        AppTestSupport.type(form, R.id.et_cs, "cs_1");
        AppTestSupport.tap(form, R.id.save);

        assertEquals(main.getString(R.string.consumer_key), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BusinessDatabaseHelper(main).getAllStores().size());
    }

    /**
     * The register button hands the page to whatever handles ACTION_VIEW, so only the started
     * intent's action and address are checked.
     */
    @Test
    public void registerOpensTheRegistrationForm() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Woocommerce Connector", null).getView();
        AppTestSupport.tap(form, R.id.registorConnection);

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor.example/app-user-registration-form/", view.getDataString());
    }

    /**
     * Measuring with 0,0 (unspecified) and laying out 480 by 4000 pixels makes the RecyclerView
     * bind its rows so collect finds children; rows that would fall below 4000 pixels are not
     * bound and their text is missed.
     */
    private static List<String> texts(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        collect(grid, names);
        return names;
    }

    /**
     * Depth-first walk: a TextView, including buttons and edit fields, adds its text and is not
     * descended into; any other ViewGroup is searched child by child, and plain views add nothing.
     */
    private static void collect(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
