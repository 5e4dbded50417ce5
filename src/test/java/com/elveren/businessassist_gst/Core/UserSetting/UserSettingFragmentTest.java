/*
 * Robolectric tests of the Settings screen, which is opened from the main activity through
 * AppTestSupport. They cover switches, the user and firm names, the date format and deleting
 * sample data. Each checks that a change is written to the config rows, comes back from
 * loadSettingsFromDb and shows on a newly opened Settings screen. The date-format test also
 * restarts the app through the splash screen and checks a product report's dates. Because a chosen
 * format also sets static AppConstants fields, the @After method puts the day-first patterns back
 * after each test. The sample-data helpers load data through the import runner and wait for every
 * table to fill before a delete button is tapped and confirmed.
 */
package com.elveren.businessassist_gst.Core.UserSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.SalesPurchaseGraphFragmentTest;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.ProductReportFragmentTest;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Settings: a switch toggled or a date format chosen on the screen is stored in osc_app_config_data and read back by loadSettingsFromDb. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingFragmentTest {

    @Test
    public void aSwitchIsSavedAndReadBack() {
        MainActivity main = AppTestSupport.startMain();
        View root = AppTestSupport.open(main, "Settings", null).getView();
        SwitchCompat totalWeight = (SwitchCompat) root.findViewById(R.id.Switch_total_weight);
        // The starting state is recorded because the test asserts only that a tap flips it,
        // whatever the default is.
        boolean before = totalWeight.isChecked();

        AppTestSupport.tap(root, R.id.Switch_total_weight);

        String stored = null;
        // Every config row is scanned. If the key appeared twice, the last row would win.
        for (PrintSettings row : new BusinessDatabaseHelper(main).getAppConfigs()) {
            if ("is_total_weight_visible".equals(row.getKey())) {
                stored = row.getValue();
            }
        }
        // On is stored as "1" and off as "0". Starting unchecked, the tap turns the switch on and
        // stores "1".
        assertEquals(before ? "0" : "1", stored);
        assertEquals(!before, new AppUtils(main).loadSettingsFromDb().getShowTotalWeight());

        // Opened again, the screen shows the stored state.
        View again = AppTestSupport.open(main, "Settings", null).getView();
        // A fresh screen built from the stored row shows the opposite of the starting state.
        assertTrue(((SwitchCompat) again.findViewById(R.id.Switch_total_weight)).isChecked() != before);
    }

    /** Every switch turned on by a tap shows on when Settings is left and opened again from the menu. */
    @Test
    public void switchesTurnedOnShowOnWhenSettingsIsOpenedAgain() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        int[] switches = {R.id.auto_product_code, R.id.auto_customer_code, R.id.Switch_rate, R.id.Switch_category, R.id.switch_sort_order,
                R.id.switch_uom_sort_orde, R.id.Switch_Unit_of_measurement, R.id.Switch_sales_order_id, R.id.Switch_indivisual_amount,
                R.id.Switch_total_amount, R.id.Switch_total_Qty, R.id.Switch_total_weight, R.id.Switch_total_volume,
                R.id.Switch_order_id, R.id.switch_sort_order_for_purchase, R.id.Switch_purchase_quantity,
                R.id.Switch_purchase_total_volume, R.id.Switch_purchase_unit_of_measurement, R.id.Switch_commission,
                R.id.Switch_manage_inventory, R.id.stock_deduct_order, R.id.allow_pre_order, R.id.Switch_add_product_purchase};
        // Settings is opened through the activity's menu item here, not through
        // AppTestSupport.open, so the real menu path is covered.
        Shadows.shadowOf(main).clickMenuItem(R.id.setting);
        AppTestSupport.idle();
        View root = AppTestSupport.shown(main).getView();
        for (int id : switches) {
            // Visibility is asserted before the tap, so a switch that is hidden fails here rather
            // than being toggled unseen.
            assertTrue(root.findViewById(id).isShown());
            // A tap toggles, so only switches that are off are tapped. After the loop every listed
            // switch is on.
            if (!((SwitchCompat) root.findViewById(id)).isChecked()) {
                AppTestSupport.tap(root, id);
            }
        }

        // Back to the main screen, then Settings from the menu again: a new screen, read from the stored rows.
        main.onBackPressed();
        AppTestSupport.idle();
        Shadows.shadowOf(main).clickMenuItem(R.id.setting);
        AppTestSupport.idle();
        View again = AppTestSupport.shown(main).getView();
        for (int id : switches) {
            // The resource entry name is the failure message, so a failure names the switch that
            // came back off.
            assertTrue(main.getResources().getResourceEntryName(id), ((SwitchCompat) again.findViewById(id)).isChecked());
        }
    }

    /** The session user name and the firm name are changed on the screen and shown again. */
    @Test
    public void userNameAndFirmNameAreChanged() {
        MainActivity main = AppTestSupport.startMain();
        // The session row as the login saves it.
        UserProfile user = new UserProfile();
        user.setEmail("owner@shop.example.com");
        user.setPassword("Owner#2026");
        user.setNickName("owner");
        user.setSessionTime("2026-12-18 09:00:00");
        user.setAccessToken("token");
        user.setStoreUrl("http://127.0.0.1");
        user.setMainLocality("Andheri East");
        // The inserted session row is what the Settings screen reads as the current user. Its
        // nickname is what appears after the panel opens.
        new BusinessDatabaseHelper(main).insertSession(user);

        View root = AppTestSupport.open(main, "Settings", null).getView();
        // The change-user-name panel opens on the first tap (it starts closed).
        assertEquals(View.GONE, root.findViewById(R.id.ll_change_user_name).getVisibility());
        // The panel toggles on each tap, so a single tap here opens it.
        AppTestSupport.tap(root, R.id.tv_change_user);
        assertEquals("owner", ((TextView) root.findViewById(R.id.tv_username)).getText().toString());
        // The field and its save button wait for the pencil.
        assertTrue(!root.findViewById(R.id.user_name).isShown() && !root.findViewById(R.id.ibtn_submit_user_name).isShown());
        AppTestSupport.tap(root, R.id.ibtn_edit_user_name);
        AppTestSupport.type(root, R.id.user_name, "Ravi");
        // The name is saved from the small submit button beside the field.
        AppTestSupport.tap(root, R.id.ibtn_submit_user_name);

        AppTestSupport.type(root, R.id.firm_name, "Asha Traders");
        // The firm name has its own save button, which is a different id from the user-name button
        // above.
        AppTestSupport.tap(root, R.id.submit_user_name);
        assertEquals("Asha Traders", new AppUtils(main).loadSettingsFromDb().getFirmName());

        View again = AppTestSupport.open(main, "Settings", null).getView();
        // The reopened screen reads both names from storage: the firm name shows at once, and the
        // user name shows once its panel is opened.
        assertEquals("Asha Traders", ((TextView) again.findViewById(R.id.name_value)).getText().toString());
        AppTestSupport.tap(again, R.id.tv_change_user);
        assertEquals("Ravi", ((TextView) again.findViewById(R.id.tv_username)).getText().toString());
    }

    /** A chosen format also sets AppConstants' patterns, statics that a fresh process starts day-first. */
    @After
    public void dayFirstAgain() {
        // These statics keep their values for as long as the process runs, so without this reset a
        // format chosen in one test would still be set for the code that runs next.
        AppConstants.dateTimeFormat = "dd/MM/yyyy HH:mm";
        AppConstants.shortDateFormat = "dd/MM/yyyy";
        AppConstants.displayDateFormat = "dd/MM/yyyy";
        AppConstants.compactDateFormat = "ddMMMyyyy";
    }

    /** The date format chosen by a tap is shown on the screen, and after a restart of the app a report's dates follow it. */
    @Test
    public void theChosenDateFormatIsShownAndAfterARestartAReportsDatesFollowIt() {
        MainActivity main = AppTestSupport.startMain();
        // The report below needs a product and a sale of it on the chosen day, so both are created
        // through the app's own forms.
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 5, 10, 0);
        SalesPurchaseGraphFragmentTest.saveOrder(main, day, "Patel Kirana Stores");
        BusinessDatabaseHelper helper = new BusinessDatabaseHelper(main);
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        java.util.ArrayList<com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem> items = new java.util.ArrayList<>();
        // The sale's line item names the same product and code as the product added above.
        // insertOrderItems uses the writable handle opened here.
        items.add(ProductReportFragmentTest.orderItem(1, "Toor Dal", "DAL-1", 3.0));
        helper.insertOrderItems(items, db);
        db.close();
        View root = AppTestSupport.open(main, "Settings", null).getView();
        // The format chooser is a dialog, and its second option is the month-first pattern
        // asserted below.
        AppTestSupport.tap(root, R.id.choose_datetime);
        ShadowDialog.getLatestDialog().findViewById(R.id.datetime_2).performClick();
        AppTestSupport.idle();
        assertEquals("MM/dd/yyyy HH:mm", ((TextView) root.findViewById(R.id.datetime_config)).getText().toString());
        // A reopened screen shows the same pattern, so the choice was stored and not only shown.
        View again = AppTestSupport.open(main, "Settings", null).getView();
        assertEquals("MM/dd/yyyy HH:mm", ((TextView) again.findViewById(R.id.datetime_config)).getText().toString());

        // The app starts again: a new process has AppConstants' day-first defaults, then the splash.
        dayFirstAgain();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Four seconds of idle lets the splash's delayed start of the main activity run. The next
        // started intent is then the main activity's.
        AppTestSupport.idleFor(Duration.ofSeconds(4));
        main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        AppTestSupport.idle();

        View report = AppTestSupport.open(main, "Product wise Report", null).getView();
        ((Spinner) report.findViewById(R.id.spinner_report_product)).setSelection(5); // Custom Date
        ProductReportFragmentTest.pickDate(report, R.id.product_from_date, day);
        ProductReportFragmentTest.pickDate(report, R.id.product_to_Date, day);
        // The picker field shows the picked day month-first without zero padding, which is a
        // different form from the report rows below.
        assertEquals("3/5/2026", ((TextView) report.findViewById(R.id.product_from_date)).getText().toString());
        ProductReportFragmentTest.choose(report, "Toor Dal");
        AppTestSupport.tap(report, R.id.buttonShow);
        RecyclerView list = report.findViewById(R.id.rv_report_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The row's date follows the stored MM/dd/yyyy pattern with zero padding. Under the
        // day-first defaults the day would come first.
        assertEquals("03/05/2026", ((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
    }

    /** The sample data as the import runner loads it (flag customerProduct), every stage saved and the runner closed. */
    private static BusinessDatabaseHelper loadSampleData(MainActivity main) throws Exception {
        Bundle args = new Bundle();
        args.putString("flag", "customerProduct");
        // The Bundle's flag is what makes the import runner load the customer and product sample
        // data.
        AppTestSupport.open(main, "setting", args);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        CustomerPresenter customers = new CustomerPresenter(main);
        // Each stage fills a different table, so the wait needs every one to have rows. It also
        // waits until the import fragment is no longer shown, meaning the runner has closed.
        AppTestSupport.waitFor(() -> db.hasProducts() > 0 && db.getPartyCount() > 0 && customers.getCustomerAttributes().size() > 0
                && db.getLanguageProductList().size() > 0 && db.getProductCommissions().size() > 0
                && db.getInventoryList().size() > 0 && !(AppTestSupport.shown(main) instanceof ImportDataFragment));
        return db;
    }

    /** Settings' delete button for one kind of sample data, confirmed. */
    private static void deleteSamples(MainActivity main, int button) {
        // A fresh Settings screen is opened for each delete, whatever screen the import left
        // showing.
        View root = AppTestSupport.open(main, "Settings", null).getView();
        AppTestSupport.tap(root, button);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the confirmed delete and its toast finish before the tests read the
        // tables.
        AppTestSupport.idle();
    }

    @Test
    public void sampleCustomersAreDeletedWithTheirAddressesAndAttributes() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        loadSampleData(main);

        deleteSamples(main, R.id.delete_customer_sample_data);

        assertEquals(0, new CustomerDb(main).getCustomers().size());
        // The addresses of that sample customer code are checked as well, so the delete reaches
        // beyond the customer rows.
        assertEquals(0, new CustomerDbHandler(main).getAddresses("C001").size());
        assertEquals(0, new CustomerPresenter(main).getCustomerAttributes().size());
        // The toast confirms the delete ran through the confirmation path and not only the
        // database calls.
        assertEquals(main.getString(R.string.delete_customer_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sampleProductsAreDeletedWithTheirNamesCommissionsAndStock() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        BusinessDatabaseHelper db = loadSampleData(main);

        deleteSamples(main, R.id.delete_product_sample_data);

        // Names, language names, commissions and stock are each checked, since each lives in its
        // own table.
        assertEquals(0, db.getProductNames().size());
        assertEquals(0, db.getLanguageProductList().size());
        assertEquals(0, db.getProductCommissions().size());
        assertEquals(0, db.getInventoryList().size());
    }
}
