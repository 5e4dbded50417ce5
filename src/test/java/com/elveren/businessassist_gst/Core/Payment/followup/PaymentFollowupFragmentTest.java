/*
 * Robolectric tests of the payment follow-up form and list. Each test starts the main activity in
 * touch mode and saves two customers through addCustomers. One test adds a follow-up from the
 * list's menu, checks the unpaid payment it saves, then selects all and confirms them received.
 * The other checks that the form refuses to save without a customer or with an amount of only a
 * dot. Results are read through BeatDataFacade.getUnpaidPayments and a raw query of
 * osc_payment_list.
 */
package com.elveren.businessassist_gst.Core.Payment.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.facade.BeatDataFacade;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Payment follow-ups: add one for a customer from the list's menu, then select all and confirm them received. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFollowupFragmentTest {

    @Test
    public void aFollowupIsAddedThenMarkedReceived() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        addCustomers(main);

        AppTestSupport.open(main, "Payment Followup List", null);
        // Fires the list's add menu item; idle lets the fragment change finish before shown() is
        // read.
        shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof PaymentFollowupFragment);
        View form = AppTestSupport.shown(main).getView();
        // The last customer of the search dialog (it once selected the row below it, past the end).
        AppTestSupport.pick(form.findViewById(R.id.customer_name_spinner), "Sharma Traders");
        AppTestSupport.type(form, R.id.etAmt, "1500");
        AppTestSupport.type(form, R.id.comment, "second instalment");
        AppTestSupport.tap(form, R.id.save_new_payment);

        ArrayList<PaymentEntity> payments = new BeatDataFacade(main).getUnpaidPayments();
        assertEquals(1, payments.size());
        assertEquals("Sharma Traders", payments.get(0).getCustomerName());
        assertEquals(1500f, payments.get(0).getPaymentAmount(), 0.001f);
        // A new follow-up is saved with an empty paid status.
        assertEquals("", payments.get(0).getPaidStatus());

        // Saving returns to the list, which now holds the new follow-up.
        assertTrue(AppTestSupport.shown(main) instanceof PaymentFollowupFragment2);
        View list = AppTestSupport.shown(main).getView();
        // Select-all checks every row, and the delete image then asks for confirmation.
        AppTestSupport.tap(list, R.id.checkbox_selectAll_paymentList);
        AppTestSupport.tap(list, R.id.deleteImage_paymentList);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // Received payments leave the follow-up list; the row stays with its status.
        assertEquals(0, new BeatDataFacade(main).getUnpaidPayments().size());
        // No WHERE clause: a count of 1 shows that the one row was updated in place, neither
        // removed nor duplicated.
        android.database.Cursor row = new BusinessDatabaseHelper(main).getReadableDatabase().rawQuery("SELECT paid_status FROM osc_payment_list", null);
        assertTrue(row.moveToFirst());
        assertEquals("Received", row.getString(0));
        assertEquals(1, row.getCount());
        row.close();
    }
    @Test
    public void aFollowupWithoutACustomerOrWithABadAmountIsRefused() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        addCustomers(main);
        // Opens the form directly by its title, without going through the list.
        View form = AppTestSupport.open(main, "Payment Followup", null).getView();

        // No customer picked.
        AppTestSupport.type(form, R.id.etAmt, "1500");
        AppTestSupport.tap(form, R.id.save_new_payment);
        // The latest toast is read, so the second check below needs a new toast to pass.
        assertEquals(main.getString(R.string.hint_customer_spinner), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Customer picked, the amount only a dot.
        AppTestSupport.pick(form.findViewById(R.id.customer_name_spinner), "Gupta Stores");
        // Confirms that the pick really set the spinner's selected customer before the amount is
        // tested.
        assertEquals("Gupta Stores", ((CustomerDetails) ((CustomerSearchableSpinner) form.findViewById(R.id.customer_name_spinner)).getSelectedItem()).getName());
        AppTestSupport.type(form, R.id.etAmt, ".");
        AppTestSupport.tap(form, R.id.save_new_payment);
        assertEquals(main.getString(R.string.please_enter_valid_amt), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Neither refused attempt saved anything, and the form stays on screen.
        assertEquals(0, new BeatDataFacade(main).getUnpaidPayments().size());
        assertTrue(AppTestSupport.shown(main) instanceof PaymentFollowupFragment);
    }

    private static void addCustomers(MainActivity main) {
        for (String name : new String[]{"Gupta Stores", "Sharma Traders"}) {
            CustomerDetails customer = new CustomerDetails();
            customer.setPartyName(name);
            customer.setCity("Pune");
            // Codes are "C-" plus the first letter, so they differ only because the two names
            // start with different letters.
            customer.setCode("C-" + name.charAt(0));
            new CustomerDbHandler(main).addCustomerDetails(customer);
        }
    }
}
