/*
 * Robolectric tests of the product list screen covering the store sync behind update_woo_list,
 * paging and action-bar search, a row's refresh from the store and its failure, swipe-to-delete,
 * the weight column, CSV export to storage and to Google Sheets, CSV import through a file picker,
 * and how the count line is laid out at a large font. Products are seeded in one of two ways:
 * syncFromStore logs in, waits for AppUtils.isOnline, taps the sync button and waits for five
 * products, while NewProductFragmentTest.addThroughForm enters them one at a time. Results are
 * read back through BusinessDatabaseHelper, ProductDatabase, the adapter's displayedProducts,
 * shadow dialogs and toasts, or SheetsServer. Stub servers start before and stop after every test,
 * and syncFromStore and underHeader are public so other test classes reuse them.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDatabase;
import com.elveren.businessassist_gst.Core.Catalog.store.sqlite.CategoryWriter;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.SheetsServer;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Product list: the store sync behind the list's update button, paging and search, and a row's refresh from the store. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    @Before
    public void start() throws Exception {
        StubServers.start();
    }

    @After
    public void stop() {
        StubServers.stop();
    }

    @Test
    public void updateButtonSavesTheStoresSimpleProductsWithSku() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The login is saved before the list opens, the same order syncFromStore keeps.
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        assertTrue(list instanceof ProductFragment);
        // The sync button is only clicked once the static online flag is set; the assert makes the
        // test fail here if waiting ended without it.
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        assertTrue(AppUtils.isOnline);

        main.findViewById(R.id.update_woo_list).performClick();
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // Waiting accepts five or more products. The set comparison below then catches a missing
        // code as well as an extra one, since a saved hamper would make six codes.
        waitForProducts(db, 5);

        Set<String> codes = new HashSet<>();
        for (ProductRecord product : db.getAllProducts()) {
            codes.add(product.getReference());
        }
        // The variable hamper is left out; the five simple products with a SKU are saved.
        assertEquals(new HashSet<>(Arrays.asList("RICE-BAS-5", "OIL-SUN-1", "DAL-TOOR-1", "DET-PWD-2", "BTL-STL-1")), codes);

        // The sync's "added" message; its OK lists the products left out.
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.product_data_added), shadowOf(added).getMessage().toString());
        added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Clicking OK on the "added" message opens a second dialog; its llduplicate layout holds
        // one child per product the sync left out, here only the hamper.
        LinearLayout failed = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
        assertEquals("Gift Hamper (Festive)", ((TextView) failed.getChildAt(0).findViewById(R.id.failed_entry_name)).getText().toString());
    }

    @Test
    public void updateButtonSavesAProductWhoseTierIsForAGroupWithoutAStoreId() throws Exception {
        // The oil gets a tier for a new customer group that has no id in the store.
        AppTestSupport.startStoreWithSeed(seed -> seed.replace(
                "{\"id\": 9012, \"key\": \"_woo_uom_input\", \"value\": \"pouch\"}",
                "{\"id\": 9012, \"key\": \"_woo_uom_input\", \"value\": \"pouch\"}, {\"id\": 9013, \"key\": \"_tier_group_pricing_data\","
                        + " \"value\": \"{\\\"group_name\\\":\\\"Retail\\\",\\\"group_id\\\":\\\"\\\",\\\"price\\\":\\\"160\\\",\\\"qty\\\":\\\"6\\\"}\"}"));
        MainActivity main = AppTestSupport.startMain();
        syncFromStore(main);

        Set<String> codes = new HashSet<>();
        for (ProductRecord product : new BusinessDatabaseHelper(main).getAllProducts()) {
            codes.add(product.getReference());
        }
        // The saved codes form the failure message, so a missing oil shows what was saved instead.
        assertTrue(codes.toString(), codes.contains("OIL-SUN-1"));
    }

    @Test
    public void pageButtonShowsTheStoredProductsAndSearchFiltersThem() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Both products are saved by the form helper, which gives each a default rate of 120.5, as
        // the expected rows below show.
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        ProductListAdapter adapter = (ProductListAdapter) rows.getAdapter();

        // Page "1" reloads the first hundred products from the database.
        LinearLayout pages = (LinearLayout) list.getView().findViewById(R.id.btnLay);
        assertEquals("1", ((Button) pages.getChildAt(0)).getText().toString());
        pages.getChildAt(0).performClick();
        AppTestSupport.idle();
        // shownRows writes each non-header row as name=code rate category followed by ";", and
        // lists the products in adapter order: rice, then oil.
        assertEquals("Basmati Rice 5 kg=RICE-BAS-5 120.5 Grains;Sunflower Oil 1 L=OIL-SUN-1 120.5 Edible Oil;", shownRows(adapter));

        // The search field in the action bar keeps the products whose name or code starts with the text.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.customer_search));
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("sun");
        // Polled instead of asserted at once. Lower-case "sun" keeps "Sunflower Oil 1 L" but not
        // "Basmati Rice 5 kg", and the oil's code OIL-SUN-1 does not start with it either, so the
        // match is on the name and ignores case.
        AppTestSupport.waitFor(() -> adapter.displayedProducts.size() == 1);
        AppTestSupport.idle();
        assertEquals("Sunflower Oil 1 L=OIL-SUN-1 120.5 Edible Oil;", shownRows(adapter));
    }

    @Test
    public void searchOnAnEmptyProductListFindsNothing() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        // With no products the noProduct view is shown, and the search below must still run and
        // leave zero displayed rows.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.noProduct).getVisibility());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.customer_search));
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("sun");
        AppTestSupport.idle();
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        assertEquals(0, ((ProductListAdapter) rows.getAdapter()).displayedProducts.size());
    }

    @Test
    public void updateButtonOnARowRewritesTheProductFromTheStore() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ProductFragmentTest.syncFromStore(main);
        // A local change the store doesn't know of.
        new CategoryWriter(main).updateCategoryName("Grains", "Old Grains");

        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        View row = ProductDetailFragmentTest.rowNamed(list, "Basmati Rice 5 kg");
        assertNotNull("the synced product is not in the list", row);
        row.findViewById(R.id.update_product).performClick();
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The refresh has finished once "Grains" is back; idle then drains the UI work queued
        // behind it before the checks.
        AppTestSupport.waitFor(() -> db.getCategoryNames().contains("Grains"));
        AppTestSupport.idle();

        assertEquals(true, db.getCategoryNames().contains("Grains"));
        assertEquals(false, db.getCategoryNames().contains("Old Grains"));
        // The tier is read by product code from ProductDatabase: one tier, quantity 10 at 520.0.
        ArrayList<ProductDetails> tiers = new ProductDatabase(main).getTierListByCode("RICE-BAS-5");
        assertEquals(1, tiers.size());
        assertEquals(10, tiers.get(0).getQuantity());
        assertEquals(520.0, tiers.get(0).getPrice(), 0.001);
        // The store's unit and stock status are kept.
        for (ProductRecord product : db.getAllProducts()) {
            if ("RICE-BAS-5".equals(product.getCode())) {
                assertEquals("bag", product.getUnitOfMeasurement());
                assertTrue(product.isInStock());
            }
        }
    }

    /** After the sync the store's rice loses its SKU: the row's update reports the failure and the app goes on. */
    @Test
    public void updateOnARowWhoseStoreProductLostItsSkuReportsTheFailure() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        syncFromStore(main);
        // Restarts the store with the rice's SKU blanked; like every seed edit, it takes effect
        // only if the searched text matches the seed exactly.
        AppTestSupport.startStoreWithSeed(seed -> seed.replace("\"sku\": \"RICE-BAS-5\"", "\"sku\": \"\""));
        // The restarted stand-in knows none of the earlier sessions: the phone holds only the new one.
        new BusinessDatabaseHelper(main).getWritableDatabase().delete("osc_session", null, null);
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");

        View row = ProductDetailFragmentTest.rowNamed(AppTestSupport.open(main, "Manage Products ", null), "Basmati Rice 5 kg");
        row.findViewById(R.id.update_product).performClick();
        // The test passes once the latest toast is failed_msg; waiting for that toast is the whole
        // check that the failure was reported and the app kept running.
        AppTestSupport.waitFor(() -> main.getString(R.string.failed_msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowShowsTheProductsWeightWithItsUnit() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ProductFragmentTest.syncFromStore(main);

        View row = ProductDetailFragmentTest.rowNamed(AppTestSupport.open(main, "Manage Products ", null), "Basmati Rice 5 kg");
        // The synced rice's weight is a float shown with its decimal, so 5 becomes "5.0", then a
        // space and its unit "bag".
        assertEquals("5.0 bag", ((TextView) row.findViewById(R.id.net_wt)).getText().toString());
    }

    /** A product added on the form, then the product list's export button and the export dialog's choice. */
    private static void exportAProductTo(MainActivity main, int choice) {
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        AppTestSupport.tap(list.getView(), R.id.export_product);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(choice)).setChecked(true);
        AppTestSupport.idle();
    }

    @Test
    public void exportToThePhoneWritesTheProductsCsv() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        exportAProductTo(main, R.id.export_to_mobile);

        // Only files whose names start with "Products" and end in ".csv" count, and exactly one
        // must be written.
        File[] written = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Products") && name.endsWith(".csv"));
        assertEquals(1, written.length);
        List<String> lines = Files.readAllLines(written[0].toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("Category Name,Product Name,"));
        // The data row starts with quoted category, name and three quoted "1" fields, followed by
        // the rate 120.5 without quotes; the code is matched anywhere in the row, enclosed in
        // quotes and commas.
        assertTrue(lines.get(1), lines.get(1).startsWith("\"Grains\",\"Basmati Rice 5 kg\",\"1\",\"1\",\"1\",120.5,"));
        assertTrue(lines.get(1), lines.get(1).contains(",\"RICE-BAS-5\","));
    }

    @Test
    public void exportToGoogleSheetsAsksForTheAccountThenWritesTheProductsSheet() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        exportAProductTo(main, R.id.export_to_drive);

        // No account is chosen yet: the account chooser opens, and the user picks one.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.getComponent().getClassName());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "owner@shop.example.com"));

        // The stand-in then holds the product sheet with the product's row under the header.
        SheetsServer sheets = StubServers.getSheets();
        // Waits until one spreadsheet exists and its Sheet1 holds more than the header row,
        // because the header alone would give a size of 1.
        AppTestSupport.waitFor(() -> sheets.getSpreadsheetIds().size() == 1
                && sheets.getValues(sheets.getSpreadsheetIds().iterator().next(), "Sheet1").size() > 1);
        String id = sheets.getSpreadsheetIds().iterator().next();
        assertEquals("BusinessAssistProduct", sheets.getTitle(id));
        // The column names are matched exactly, including the lower-case "category Name"; the
        // weight 1.0 comes from the form helper.
        assertEquals("Grains|Basmati Rice 5 kg|RICE-BAS-5|120.5|1.0", underHeader(sheets.getValues(id, "Sheet1"),
                "category Name", "Short Name", "Product Code", "Default Rate", "Weight"));
    }

    /** The first data row's values under the named header cells, joined with "|". */
    public static String underHeader(List<List<String>> rows, String... columns) {
        StringBuilder values = new StringBuilder();
        for (String column : columns) {
            // Row 0 is the header and row 1 the first data row; indexOf is exact and
            // case-sensitive, and a name it cannot find fails the assert below with the whole
            // header in the message.
            int at = rows.get(0).indexOf(column);
            assertTrue(column + " is not in the header " + rows.get(0), at >= 0);
            // A "|" goes in front of every value except the first, so three columns holding a, b
            // and c give "a|b|c".
            values.append(values.length() > 0 ? "|" : "").append(rows.get(1).get(at));
        }
        return values.toString();
    }

    /** The product list's import button, and a CSV of one product (unit "Pack") picked in the file picker. */
    private static void importTurmericThroughTheButton(MainActivity main) throws Exception {
        // Eleven fields, one for each column of the import header: category, name, weight 0.2,
        // sort order 2, status 1, rate 45.50, alias, code, net volume 0.3, unit "Pack" and other
        // unit "Box".
        importThroughTheButton(main, "Spices,Turmeric 100g,0.2,2,1,45.50,Haldi,SP-1,0.3,Pack,Box");
    }

    /** The product list's import button, and a CSV of the given product lines picked in the file picker. */
    private static void importThroughTheButton(MainActivity main, String... products) throws Exception {
        // The storage permission is granted before the import button is tapped.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File csv = new File(main.getCacheDir(), "products.csv");
        // The import header names differ from the export's; for example, this one says "Category"
        // where the export writes "Category Name".
        List<String> lines = new ArrayList<>(Arrays.asList("Category,Product Name,Weight,Sort Order,Status,Rate,Alias,Code,Net Volume,Unit,Other Unit"));
        lines.addAll(Arrays.asList(products));
        // Files.write puts each list element on its own line, so a product given as two strings
        // spans two lines of the file.
        Files.write(csv.toPath(), lines);
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        AppTestSupport.tap(list.getView(), R.id.import_product);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker must be a GET_CONTENT request; the result hands back the cached file's Uri as
        // if the user had picked it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
    }

    @Test
    public void importButtonStoresEachColumnOfTheCsv() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        importTurmericThroughTheButton(main);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        waitForProducts(db, 1);

        ProductRecord saved = db.getAllProducts().get(0);
        // Weight, rate and volume keep their decimals; the unit keeps its name.
        assertEquals("Spices|Turmeric 100g|SP-1|0.2|2|1|45.5|Haldi|0.3|Pack|Box", saved.getCategoryName() + "|" + saved.getShortName() + "|" + saved.getCode()
                + "|" + saved.getWeight() + "|" + saved.getSortOrder() + "|" + saved.getStatus() + "|" + saved.getDefaultRate() + "|" + saved.getAlias() + "|" + saved.getRate()
                + "|" + saved.getUnitOfMeasurement() + "|" + saved.getOtherUnitOfMeasurement());
    }

    @Test
    public void importKeepsAQuotedAliasWrittenOnTwoLines() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The alias opens a quote on the first line and closes it on the second, so the import
        // must read one product with alias "Haldi\nManjal" instead of two broken rows.
        importThroughTheButton(main, "Spices,Turmeric 100g,0.2,2,1,45.50,\"Haldi", "Manjal\",SP-1,0.3,Pack,Box");
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        waitForProducts(db, 1);

        ProductRecord saved = db.getAllProducts().get(0);
        // Exactly one product must be saved, showing the second line was not read as a product of
        // its own.
        assertEquals(1, db.getAllProducts().size());
        assertEquals("Turmeric 100g|SP-1|Haldi\nManjal|Pack", saved.getShortName() + "|" + saved.getCode() + "|" + saved.getAlias()
                + "|" + saved.getUnitOfMeasurement());
    }

    @Test
    public void importIntoAListWithProductsKeepsTheUnit() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        importTurmericThroughTheButton(main);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        waitForProducts(db, 2);

        // The imported row keeps its unit beside the product already listed.
        StringBuilder units = new StringBuilder();
        for (ProductRecord saved : db.getAllProducts()) {
            units.append(saved.getCode()).append('=').append(saved.getUnitOfMeasurement()).append(';');
        }
        // contains is used because the form-added rice also appears in the string with its own
        // unit; only the imported SP-1 must keep "Pack".
        assertTrue(units.toString(), units.toString().contains("SP-1=Pack;"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountLineIsShownWholeBesideItsTwoIcons() {
        // A small phone (320 dp wide) with the text enlarged in the system settings.
        RuntimeEnvironment.setFontScale(1.3f);
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);

        TextView count = (TextView) list.getView().findViewById(R.id.tvCount);
        View details = list.getView().findViewById(R.id.proct_count_details);
        View update = list.getView().findViewById(R.id.update_bulk);
        View line = (View) count.getParent();
        // Reads the laid-out text, so the check is on what is actually drawn; with one product the
        // line says "1 products downloaded".
        assertEquals("1 products downloaded", count.getLayout().getText().toString());
        // The text fits its view, whose lines all show; the icons sit after it, each whole, inside the line.
        for (int i = 0; i < count.getLineCount(); i++) {
            // Every line's width has to fit inside the view's width minus its left and right
            // padding.
            assertTrue(count.getLayout().getLineWidth(i) <= count.getWidth() - count.getTotalPaddingLeft() - count.getTotalPaddingRight());
        }
        assertTrue(count.getLayout().getHeight() <= count.getHeight() - count.getTotalPaddingTop() - count.getTotalPaddingBottom());
        // The checks run left to right: the text must end before the details icon, the details
        // icon before the update icon, and the update icon inside the line's width.
        assertTrue(count.getBottom() <= line.getHeight());
        assertTrue(count.getRight() + " > " + details.getLeft(), count.getRight() <= details.getLeft());
        assertTrue(details.getRight() + " > " + update.getLeft(), details.getRight() <= update.getLeft());
        assertTrue(update.getRight() + " > " + line.getWidth(), update.getRight() <= line.getWidth());
        // Neither icon is squeezed: the second is as wide as the first.
        assertEquals(details.getWidth(), update.getWidth());
    }

    /** Logs in to the store stand-in and taps the product list's update button: the five simple store products are saved. */
    public static void syncFromStore(MainActivity main) throws Exception {
        // The login comes first, then the list opens and the button is pressed only after the
        // online flag is set; waiting for five products assumes the store's five simple products
        // with a SKU.
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        AppTestSupport.open(main, "Manage Products ", null);
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        main.findViewById(R.id.update_woo_list).performClick();
        waitForProducts(new BusinessDatabaseHelper(main), 5);
    }

    private static void waitForProducts(BusinessDatabaseHelper db, int count) throws Exception {
        // Waits for at least count products rather than exactly count; idle then runs the UI work
        // the save queued, such as the sync's dialogs.
        AppTestSupport.waitFor(() -> db.getAllProducts().size() >= count);
        AppTestSupport.idle();
    }

    @Test
    public void swipingARowLeftAndConfirmingDeletesThatProduct() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        // Exact 1080 by 1920 specs followed by layout give the RecyclerView child views to search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View oil = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A child's position on screen need not match its index in the data, so
            // getChildAdapterPosition maps each child to its entry in displayedProducts before the
            // code is compared.
            if ("OIL-SUN-1".equals(((ProductListAdapter) rows.getAdapter()).displayedProducts.get(rows.getChildAdapterPosition(rows.getChildAt(i))).getCode())) {
                oil = rows.getChildAt(i);
            }
        }
        assertNotNull("the oil is not in the list", oil);

        // A finger drag to the left across the row, then the dialog's delete button.
        AppTestSupport.swipe(rows, oil, -900);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        List<String> codes = new ArrayList<>();
        for (ProductRecord product : new BusinessDatabaseHelper(main).getAllProducts()) {
            codes.add(product.getReference());
        }
        // Comparing against a list also checks the count: only the rice must remain.
        assertEquals(Arrays.asList("RICE-BAS-5"), codes);
    }

    private static String shownRows(ProductListAdapter adapter) {
        StringBuilder shown = new StringBuilder();
        for (ProductRecord row : adapter.displayedProducts) {
            // A null header flag counts as a product row, so only rows explicitly marked as
            // headers are left out.
            if (row.getIsHeader() == null || !row.getIsHeader()) {
                shown.append(row.getShortName()).append('=').append(row.getCode()).append(' ')
                        .append(row.getDefaultRate()).append(' ').append(row.getCategoryName()).append(';');
            }
        }
        return shown.toString();
    }
}
