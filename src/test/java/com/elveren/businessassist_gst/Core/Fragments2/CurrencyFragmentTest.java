/*
 * One test covers the currency flow. It seeds the rupee currency with status 1, adds a second
 * currency through the form and checks that the new one has status 0. It then finds the new row in
 * the currency list by its displayed text and taps it, and checks that status 1 moved from the
 * rupee to the new currency. statusOf reads statuses back from
 * BusinessDatabaseHelper.getCurrencies.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Currency: a currency added on "Add New SetGetCurrency" is listed on "SetGetCurrency", and tapping it makes it the active one. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyFragmentTest {

    @Test
    public void anAddedCurrencyIsMadeActiveFromTheList() {
        MainActivity main = AppTestSupport.startMain();
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The currency the splash seeds on a fresh install.
        db.insertCurrency(new Currency("India Rupee", "\u20b9", 1));

        View form = AppTestSupport.open(main, "Add New SetGetCurrency", null).getView();
        AppTestSupport.type(form, R.id.et_currency_name, "US Dollar");
        AppTestSupport.type(form, R.id.et_currency_symbol, "$");
        AppTestSupport.tap(form, R.id.btn_submit_currency);
        // A newly added currency is stored inactive, with status 0.
        assertEquals(0, statusOf(db, "US Dollar"));

        ListView list = (ListView) AppTestSupport.open(main, "SetGetCurrency", null).getView().findViewById(R.id.lv_currency_list);
        View dollarRow = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter rather than from laid-out children, so no
            // measure or layout is needed to read them.
            View row = list.getAdapter().getView(i, null, list);
            // A row shows the name and the symbol joined by a space, so the match is on "US Dollar
            // $".
            if (((TextView) row.findViewById(R.id.currency_name_val)).getText().toString().equals("US Dollar $")) {
                dollarRow = row;
            }
        }
        assertTrue(dollarRow != null);
        AppTestSupport.tap(dollarRow, R.id.currency_name_val);

        // After the tap the new currency is active, and the earlier one is set back to 0 rather
        // than kept at 1.
        assertEquals(1, statusOf(db, "US Dollar"));
        assertEquals(0, statusOf(db, "India Rupee"));
    }

    /**
     * The scan returns the first currency whose name matches. -1 is returned when none matches,
     * which keeps a missing currency apart from an inactive one.
     */
    private static int statusOf(BusinessDatabaseHelper db, String name) {
        for (Currency currency : db.getCurrencies()) {
            if (name.equals(currency.getName())) {
                return currency.getStatus();
            }
        }
        return -1;
    }
}
