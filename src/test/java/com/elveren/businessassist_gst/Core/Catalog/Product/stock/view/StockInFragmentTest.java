/*
 * Drives the stock-in screen through its UI and checks what the save writes. Products come from
 * the product form or, in one test, from a sync against the servers StubServers starts. Each test
 * opens the screen by name through AppTestSupport, chooses a product, types a quantity and taps
 * save. The results are read back through BusinessDatabaseHelper, ProductDbHandler or the
 * stock-movement screen. Other tests cover the product search dialog across an activity recreate,
 * the date picker, a scanner result choosing the product, and a refused quantity; pickDate is also
 * used by the stock-out tests.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Stock in: a quantity entered for a product raises its osc_inventory quantity and adds a movement row dated as picked; a scanned code picks the product. */
@RunWith(RobolectricTestRunner.class)
public class StockInFragmentTest {

    @Test
    public void stockInRaisesTheQuantityAndRecordsAMovement() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        Fragment screen = AppTestSupport.open(main, "stock_in", null);
        assertTrue(screen instanceof StockInFragment);
        View root = screen.getView();
        // A finger taps the product chooser and the product's row in its search dialog.
        AppTestSupport.pick(root.findViewById(R.id.productSpinner_inventory), "Basmati Rice 5 kg");
        AppTestSupport.type(root, R.id.qty, "5");
        AppTestSupport.tap(root, R.id.buttonSave);

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The quantity is looked up by code and name together, and the 0.001 delta absorbs
        // floating-point rounding in the returned double.
        assertEquals(5.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
        ArrayList<ProductInfo> movements = db.getStockMovements();
        assertEquals(1, movements.size());
        // The movement's getHsn accessor returns the product name here, so the name is checked
        // through it.
        assertEquals("Basmati Rice 5 kg", movements.get(0).getHsn());
    }

    /** The product search dialog, open when the phone is turned, takes a tap on a product afterwards without a crash. */
    @Test
    public void theProductSearchDialogTakesATapAfterThePhoneIsTurned() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        View root = AppTestSupport.open(main, "stock_in", null).getView();
        View spinner = root.findViewById(R.id.productSpinner_inventory);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a real tap. The spinner therefore
        // opens its search dialog through its own touch handling rather than through performClick.
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        AppTestSupport.idle();
        // recreate destroys and rebuilds the activity the way a rotation does, while the search
        // dialog is open.
        main.recreate();
        AppTestSupport.idle();

        // After the recreate, the latest dialog is the one on screen, and its party_list rows are
        // the products.
        android.app.Dialog restored = ShadowDialog.getLatestDialog();
        AppTestSupport.tapRow((android.widget.ListView) restored.findViewById(R.id.party_list), "Basmati Rice 5 kg");
        AppTestSupport.idle();
        // The tap must close the dialog; a crash on the tap would fail the test before this check.
        assertTrue(!restored.isShowing());
    }

    @Test
    public void stockInKeepsTheDatePickedOnTheScreen() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        View root = AppTestSupport.open(main, "stock_in", null).getView();
        ((Spinner) root.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        AppTestSupport.idle();
        // Months are counted from 0, so month 2 shows as 03 in the movement list's day-first date
        // checked below.
        pickDate(root, 2025, 2, 5);
        AppTestSupport.type(root, R.id.qty, "5");
        AppTestSupport.tap(root, R.id.buttonSave);

        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "stock_movement", null).getView().findViewById(R.id.fs_recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        String date = ((TextView) rows.getChildAt(0).findViewById(R.id.date_stock)).getText().toString();
        // The trailing space in the prefix means a time follows the date; the date text doubles as
        // the failure message.
        assertTrue(date, date.startsWith("05/03/2025 "));
    }

    /** Taps the screen's date and sets the day in the date picker that opens (month from 0). */
    static void pickDate(View root, int year, int month, int day) {
        // Tapping the date field opens a DatePickerDialog, taken as the latest dialog; updateDate
        // and the positive button then set it as a user would.
        AppTestSupport.tap(root, R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void storeSyncLeavesStockAndBarcodesAndAScannedCodeFindsTheProduct() throws Exception {
        // The finally block stops the servers even when an assertion fails, so later tests do not
        // find them running.
        StubServers.start();
        try {
            MainActivity main = AppTestSupport.startMain();
            ProductFragmentTest.syncFromStore(main);
            BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
            // The store's stock quantity, QR code and unit of Basmati Rice 5 kg.
            assertEquals(120.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
            // The barcode is looked up by product code through ProductDbHandler, not through
            // BusinessDatabaseHelper.
            assertEquals("8901234500011", new ProductDbHandler(main).getBarcodeCodeByProductCode("RICE-BAS-5"));
            String unit = null;
            // The unit is found by going through every product for the code; if none matches, unit
            // stays null and the assertion fails.
            for (ProductRecord product : db.getAllProducts()) {
                if ("RICE-BAS-5".equals(product.getCode())) {
                    unit = product.getUnitOfMeasurement();
                }
            }
            assertEquals("bag", unit);

            // Stock in: the scanner item starts the scanner app, which answers with the QR code.
            View root = AppTestSupport.open(main, "stock_in", null).getView();
            // This registers an activity for the SCAN action with the default category in
            // Robolectric's package manager, so the scan intent can resolve even though no scanner
            // app is installed under the test.
            Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
            ResolveInfo scanner = new ResolveInfo();
            scanner.activityInfo = new ActivityInfo();
            scanner.activityInfo.packageName = "com.google.zxing.client.android";
            scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(scan, scanner);
            Menu toolbar = ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            // The scanner item must be visible before it is pressed through the toolbar menu.
            assertTrue(toolbar.findItem(R.id.scanner).isVisible());
            toolbar.performIdentifierAction(R.id.scanner, 0);
            AppTestSupport.idle();
            // Robolectric records started activities instead of launching them.
            // getNextStartedActivity takes that intent, and receiveResult answers it with the code
            // and its format as extras.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
            shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "8901234500011").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
            AppTestSupport.idle();
            // The scanned code leads to RICE-BAS-5 through the barcode the sync saved, asserted
            // above.
            assertEquals("RICE-BAS-5", ((TextView) root.findViewById(R.id.product_code)).getText().toString());
            AppTestSupport.type(root, R.id.qty, "5");
            AppTestSupport.tap(root, R.id.buttonSave);

            // The 120 from the store plus the 5 typed here gives 125.
            assertEquals(125.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
        } finally {
            StubServers.stop();
        }
    }

    /** A lone dot as the quantity is refused with the quantity message; nothing is stocked. */
    @Test
    public void aLoneDotQuantityIsRefused() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        View root = AppTestSupport.open(main, "stock_in", null).getView();
        AppTestSupport.pick(root.findViewById(R.id.productSpinner_inventory), "Basmati Rice 5 kg");
        // A single dot is non-empty text but not a number, so the save must refuse it.
        AppTestSupport.type(root, R.id.qty, ".");
        AppTestSupport.tap(root, R.id.buttonSave);

        // The screen stays on stock in, the latest toast is the insert_qty message, and no
        // movement row is written.
        assertTrue(AppTestSupport.shown(main) instanceof StockInFragment);
        assertEquals(main.getString(R.string.insert_qty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BusinessDatabaseHelper(main).getStockMovements().size());
    }
}
