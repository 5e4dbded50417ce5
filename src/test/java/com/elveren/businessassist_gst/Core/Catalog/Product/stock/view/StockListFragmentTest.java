/*
 * Checks the stock list screen against the inventory quantities it reads. Products are added
 * through the product form or synced from the servers StubServers starts, and stock is taken in on
 * the stock-in screen. The list, opened as "Stock Management", is then laid out by hand and read
 * row by row. Other tests drive the toolbar search, a row's refresh button, the plus and minus
 * buttons, and a German locale. shownNames lays the list out again on each call, so it reads what
 * a fresh frame would draw.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stock list: each product is listed with the quantity it has in osc_inventory. */
@RunWith(RobolectricTestRunner.class)
public class StockListFragmentTest {

    @Test
    public void listShowsEachProductWithItsQuantity() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        Spinner products = (Spinner) stockIn.findViewById(R.id.productSpinner_inventory);
        // Position 0 is skipped and never cast. Each later item is cast to ProductRecord, and the
        // one whose description contains Sunflower is selected.
        for (int i = 1; i < products.getCount(); i++) {
            if (((ProductRecord) products.getItemAtPosition(i)).getDescription().contains("Sunflower")) {
                products.setSelection(i);
            }
        }
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "12");
        AppTestSupport.tap(stockIn, R.id.buttonSave);

        Fragment screen = AppTestSupport.open(main, "Stock Management", null);
        assertTrue(screen instanceof StockListFragment);
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.stock_list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.product_name_stock)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.stock_qty)).getText()).append(';');
        }
        // Rows are joined as name=quantity. Only the oil's 12 is checked, and the row count shows
        // the rice is listed too, though it was never stocked.
        assertTrue(shown.toString(), shown.toString().contains("Sunflower Oil 1 L=12;"));
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void aRowsRefreshRewritesThatRowsProductOnly() throws Exception {
        StubServers.start();
        try {
            MainActivity main = AppTestSupport.startMain();
            ProductFragmentTest.syncFromStore(main);
            // The store has 120 Basmati and 240 Sunflower Oil; stock in brings them to 125 and 250 here.
            stockIn(main, "Basmati Rice 5 kg", "5");
            stockIn(main, "Sunflower Oil 1 L", "10");

            RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "Stock Management", null).getView().findViewById(R.id.stock_list_view);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            View oil = null;
            // The search starts at index 1, so it finds the oil only when the oil is not the first
            // row; the message below names that case.
            for (int i = 1; i < rows.getChildCount(); i++) {
                if ("Sunflower Oil 1 L".equals(((TextView) rows.getChildAt(i).findViewById(R.id.product_name_stock)).getText().toString())) {
                    oil = rows.getChildAt(i);
                }
            }
            assertNotNull("the oil is not below the first row", oil);
            // Clicking the oil row's updateStock button is the refresh under test.
            oil.findViewById(R.id.updateStock).performClick();

            // The oil's stock is the store's again; the rice keeps its own; both keep their units.
            BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
            // The oil's quantity is waited for rather than asserted at once, because the refresh's
            // write may land after the click returns. The exact match with 240.0 works because the
            // value is whole. The rice must still read 125, not the store's 120.
            AppTestSupport.waitFor(() -> db.getInventoryQuantity("OIL-SUN-1", "Sunflower Oil 1 L") == 240.0);
            assertEquals(125.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
            StringBuilder units = new StringBuilder();
            for (ProductRecord product : db.getAllProducts()) {
                units.append(product.getCode()).append('=').append(product.getUnitOfMeasurement()).append(';');
            }
            // Units are joined as code=unit, so a failure message shows every product's unit if
            // the refresh lost either one.
            assertTrue(units.toString(), units.toString().contains("RICE-BAS-5=bag;") && units.toString().contains("OIL-SUN-1=pouch;"));
        } finally {
            StubServers.stop();
        }
    }

    /** Typing "sun" in the toolbar's search leaves the Sunflower row only; no frame drawn while it searches shows a row that doesn't match. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void searchShowsOnlyTheMatchingRows() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "Stock Management", null).getView().findViewById(R.id.stock_list_view);
        String all = shownNames(rows);
        assertEquals("Basmati Rice 5 kg;Sunflower Oil 1 L;", all);

        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        AppTestSupport.idle();
        ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("sun");
        // A frame drawn while the search runs shows the list as it was or the result.
        Thread.sleep(300);
        // Three hundred milliseconds into the search, the list is laid out again. A frame with a
        // half-filtered or mismatched list, such as only the rice, fails here.
        String frame = shownNames(rows);
        assertTrue(frame, frame.equals(all) || frame.equals("Sunflower Oil 1 L;"));
        // The adapter is then waited on until it holds the single matching item.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Sunflower Oil 1 L;", shownNames(rows));
    }

    /** With no products yet, typing in the toolbar's search and closing it leaves the empty stock screen open. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void searchOnAnEmptyStockListKeepsTheScreen() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // No product was added, so the list opens empty.
        assertTrue(AppTestSupport.open(main, "Stock Management", null) instanceof StockListFragment);

        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        AppTestSupport.idle();
        View bar = main.getSupportActionBar().getCustomView();
        ((TextView) bar.findViewById(R.id.edtSearch)).setText("s");
        AppTestSupport.idle();
        // The cancel button closes the search, and the screen must still be the stock list
        // afterwards.
        bar.findViewById(R.id.cancelbtn).performClick();
        AppTestSupport.idle();

        assertTrue(AppTestSupport.shown(main) instanceof StockListFragment);
    }

    /** Plus and minus step a decimal quantity by one. */
    @Test
    public void plusAndMinusStepADecimalQuantity() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "Stock Management", null).getView().findViewById(R.id.stock_list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        TextView qty = (TextView) row.findViewById(R.id.stock_qty);

        // From 2.5, plus gives 3.5 and two minuses give 1.5, so each step keeps the fractional
        // part.
        qty.setText("2.5");
        AppTestSupport.tap(row, R.id.plus_stocks);
        assertEquals("3.5", qty.getText().toString());
        AppTestSupport.tap(row, R.id.minus_stock);
        AppTestSupport.tap(row, R.id.minus_stock);
        assertEquals("1.5", qty.getText().toString());
    }

    /** On a phone with a decimal comma, 2.5 taken in is listed as 2.5, not 25. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aFractionalStockOnACommaDecimalPhoneIsListedAsTakenIn() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        // The quantity is typed with a dot even though the de-rDE locale writes decimals with a
        // comma; the list must show 2.5, not 25.
        stockIn(main, "Basmati Rice 5 kg", "2.5");
        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "Stock Management", null).getView().findViewById(R.id.stock_list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("2.5", ((TextView) rows.getChildAt(0).findViewById(R.id.stock_qty)).getText().toString());
    }

    /** The product names of the rows a frame shows that lays the list out again (as the keyboard's resize does). */
    private static String shownNames(RecyclerView rows) {
        // requestLayout marks the list for layout, so the measure and layout that follow place
        // rows from the adapter's current data, as a keyboard resize would.
        rows.requestLayout();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.product_name_stock)).getText()).append(';');
        }
        return shown.toString();
    }

    /** Stock in: the product picked in the chooser's dialog, the quantity typed, then save. */
    private static void stockIn(MainActivity main, String product, String qty) {
        // The product is chosen by name through the chooser's search dialog, not by spinner
        // position.
        View root = AppTestSupport.open(main, "stock_in", null).getView();
        AppTestSupport.pick(root.findViewById(R.id.productSpinner_inventory), product);
        AppTestSupport.type(root, R.id.qty, qty);
        AppTestSupport.tap(root, R.id.buttonSave);
    }
}
