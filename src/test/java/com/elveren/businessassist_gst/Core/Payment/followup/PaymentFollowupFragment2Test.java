/*
 * Robolectric tests of the payment follow-up list. Each test calls openListWith first: it starts
 * the main activity into the main field, saves three customers and the given payments with dates
 * counted in days from today, and opens the list by its menu title. The helpers rows, shown and
 * rowOf then lay out the list's RecyclerView at a fixed size and read or find its child rows.
 * Tests either compare the rows as text or drive a long press, a swipe or the edit form, then
 * check what BeatDataFacade or a raw SQL query returns.
 */
package com.elveren.businessassist_gst.Core.Payment.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.facade.BeatDataFacade;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Payment follow-up list ("Payment Followup List"): today, previous and future sections with totals; swipe left receives, swipe right edits. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFollowupFragment2Test {

    /**
     * Set by openListWith and read by the tests afterwards, so it stays null until a test has
     * called that method.
     */
    private MainActivity main;

    /** Follow-ups saved as the follow-up form saves them, dated days from today; then the list opened. */
    private Fragment openListWith(Object[][] payments) {
        // No arguments bundle, so the list opens in its default mode.
        return openListWith(payments, null);
    }

    /**
     * Each payment row is {customer name, amount, day offset}; the casts below need a Float amount
     * and an Integer offset, so an amount written as 1000 instead of 1000f throws
     * ClassCastException.
     */
    private Fragment openListWith(Object[][] payments, Bundle arguments) {
        main = AppTestSupport.startMainInTouchMode();
        // The customers that the payment rows name are saved first; the code is the first three
        // characters of the name, so every name here needs at least three.
        for (String name : new String[]{"Gupta Stores", "Rao Mart", "Khan & Co"}) {
            CustomerDetails customer = new CustomerDetails();
            customer.setPartyName(name);
            customer.setCity("Pune");
            customer.setCode(name.substring(0, 3));
            new CustomerDbHandler(main).addCustomerDetails(customer);
        }
        for (Object[] p : payments) {
            // The offset is added to the current clock, so dates move with the day the test runs;
            // DATE arithmetic rolls over month and year ends, so -3 on the 2nd lands in the
            // previous month.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, (Integer) p[2]);
            PaymentEntity payment = new PaymentEntity();
            payment.setCustomerName((String) p[0]);
            payment.setPaymentAmount((Float) p[1]);
            // Calendar.MONTH is zero-based, hence the +1 (March is 2 in Calendar and 3 here); the
            // day/month/year text is not padded before toSlashDate gets it.
            payment.setPaymentDate(new AppUtils(main).toSlashDate(day.get(Calendar.DATE) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR)));
            payment.setComment("");
            // An empty paid status is the one the follow-up form saves, and it lets the payment
            // come back from getUnpaidPayments.
            payment.setPaidStatus("");
            payment.setCurrencySymbol("Rs");
            new BeatDataFacade(main).savePayment(payment);
        }
        // The fragment is looked up by its menu title; arguments may be null.
        Fragment list = AppTestSupport.open(main, "Payment Followup List", arguments);
        assertTrue(list instanceof PaymentFollowupFragment2);
        return list;
    }

    /**
     * Measures with an exact 1080 px width and at most 1920 px height, then lays out, so that the
     * RecyclerView creates its child views; only rows that fit in that height become children.
     */
    private static RecyclerView rows(Fragment fragment) {
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.payment_list_today);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    /** Each row as shown: a header "heading amount", a payment "name amount". */
    private static List<String> shown(RecyclerView recycler) {
        // Children come in adapter order, so header rows sit directly before the payments they
        // total.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView heading = row.findViewById(R.id.today_heading);
            // Only header rows carry today_heading, which tells the two row kinds apart.
            if (heading != null)
                texts.add(heading.getText() + " " + ((TextView) row.findViewById(R.id.today_payment_amt)).getText());
            else
                texts.add(((TextView) row.findViewById(R.id.customer_name)).getText() + " " + ((TextView) row.findViewById(R.id.price)).getText());
        }
        return texts;
    }

    /**
     * Header rows have no customer_name and are skipped by the null check. When a name appears
     * twice, as a customer can in today's and the future section, the first laid-out row wins.
     */
    private static View rowOf(RecyclerView recycler, String customer) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.customer_name);
            if (name != null && name.getText().toString().equals(customer))
                return recycler.getChildAt(i);
        }
        // Reached when no child shows the customer, for example when its row lies below the
        // laid-out height.
        throw new AssertionError("no row " + customer);
    }

    /**
     * Totals are per section. Today is 1000; previous is 100.5 + 49.5 = 150 (offsets -3 and -1),
     * listed with the earlier date first; future is 250 (offset +2). Amounts go through
     * formatPrice so the expected text follows the app's number format.
     */
    @Test
    public void sectionsForTodayPreviousAndFutureCarryTheirTotals() {
        Fragment list = openListWith(new Object[][]{
                {"Gupta Stores", 1000f, 0}, {"Rao Mart", 100.5f, -3}, {"Khan & Co", 49.5f, -1}, {"Gupta Stores", 250f, 2}});
        AppUtils format = new AppUtils(main);
        assertEquals(Arrays.asList(
                main.getString(R.string.today) + " Rs " + format.formatPrice("1000.0"),
                "Gupta Stores Rs " + format.formatPrice("1000.0"),
                main.getString(R.string.previous) + " Rs " + format.formatPrice("150.0"),
                "Rao Mart Rs " + format.formatPrice("100.5"),
                "Khan & Co Rs " + format.formatPrice("49.5"),
                main.getString(R.string.future) + " Rs " + format.formatPrice("250.0"),
                "Gupta Stores Rs " + format.formatPrice("250.0")), shown(rows(list)));
    }

    /**
     * Runs on a 360x640 dp xxhdpi screen, which is 1080x1920 px, the same size rows() lays the
     * list out to.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLongPressOnAPaymentShowsSelectAllAndEveryRowsBox() {
        Fragment list = openListWith(new Object[][]{{"Gupta Stores", 1000f, 0}, {"Rao Mart", 300f, -2}});
        RecyclerView recycler = rows(list);
        AppTestSupport.longPressRow(recycler, rowOf(recycler, "Rao Mart"));

        // The long press rebinds the rows, so the list is laid out again before the new state is
        // read.
        recycler = rows(list);
        // Selection mode shows the select-all and delete bar, and every payment row shows its
        // checkbox, including the row that was not pressed.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.ll_deleteAll_paymentList).getVisibility());
        for (String customer : new String[]{"Gupta Stores", "Rao Mart"}) {
            assertEquals(View.VISIBLE, rowOf(recycler, customer).findViewById(R.id.checkbox_delete_paymentList).getVisibility());
        }
    }

    @Test
    public void swipeLeftAndConfirmMarksThatPaymentReceived() {
        Fragment list = openListWith(new Object[][]{{"Gupta Stores", 1000f, 0}, {"Rao Mart", 300f, -2}});
        RecyclerView recycler = rows(list);
        // A negative distance swipes left; the confirmation dialog's positive button accepts it,
        // and idle runs the work the click posts.
        AppTestSupport.swipe(recycler, rowOf(recycler, "Rao Mart"), -900);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        ArrayList<PaymentEntity> open = new BeatDataFacade(main).getUnpaidPayments();
        // Only the payment that was not swiped is still unpaid.
        assertEquals(1, open.size());
        assertEquals("Gupta Stores", open.get(0).getCustomerName());
        // Queried directly to show that the swiped row is kept with status "Received" and not
        // deleted.
        android.database.sqlite.SQLiteDatabase db = new BusinessDatabaseHelper(main).getReadableDatabase();
        android.database.Cursor row = db.rawQuery("SELECT paid_status FROM osc_payment_list WHERE customer_name = ?", new String[]{"Rao Mart"});
        assertTrue(row.moveToFirst());
        assertEquals("Received", row.getString(0));
        row.close();
        db.close();
    }

    @Test
    public void swipeRightOpensTheFormAndSavingUpdatesThePayment() {
        Fragment list = openListWith(new Object[][]{{"Gupta Stores", 1000f, 0}, {"Rao Mart", 300f, -2}});
        RecyclerView recycler = rows(list);
        // A positive distance swipes right, which replaces the list with the follow-up form filled
        // from that payment.
        AppTestSupport.swipe(recycler, rowOf(recycler, "Rao Mart"), 900);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof PaymentFollowupFragment);
        // The typed amount of 275 replaces the saved 300.
        AppTestSupport.type(form.getView(), R.id.etAmt, "275");
        AppTestSupport.type(form.getView(), R.id.comment, "part paid");
        AppTestSupport.tap(form.getView(), R.id.save_new_payment);

        ArrayList<PaymentEntity> open = new BeatDataFacade(main).getUnpaidPayments();
        assertEquals(2, open.size());
        // Both payments stay unpaid, and their order in the result is not relied on.
        PaymentEntity rao = open.get(0).getCustomerName().equals("Rao Mart") ? open.get(0) : open.get(1);
        assertEquals("Rao Mart", rao.getCustomerName());
        assertEquals(275f, rao.getPaymentAmount(), 0.001f);
        assertEquals("part paid", rao.getComment());
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        // The date the form was given, two days ago, is saved unchanged.
        assertEquals(new AppUtils(main).toSlashDate(twoDaysAgo.get(Calendar.DATE) + "/" + (twoDaysAgo.get(Calendar.MONTH) + 1) + "/" + twoDaysAgo.get(Calendar.YEAR)), rao.getPaymentDate());
        // Saving returns to the list.
        assertTrue(AppTestSupport.shown(main) instanceof PaymentFollowupFragment2);
    }

    /** Opened with "isCheckbox_Visible", the list starts in selection mode: each payment row shows its checkbox. */
    @Test
    public void openedWithCheckboxesVisibleThePaymentRowsShowTheirCheckbox() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isCheckbox_Visible", true);
        RecyclerView recycler = rows(openListWith(new Object[][]{{"Gupta Stores", 1000f, 0}}, arguments));
        // Child 0 is the Today header, so child 1 is the only payment.
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.checkbox_delete_paymentList).getVisibility());
    }

    /** Twelve payments due today on a small phone: the screen scrolls down to the last one, with the Today header first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aListLongerThanTheScreenScrollsToItsLastPayment() {
        Object[][] payments = new Object[12][];
        // Amounts 100 to 111, all due today.
        for (int i = 0; i < payments.length; i++)
            payments[i] = new Object[]{"Gupta Stores", 100f + i, 0};
        Fragment list = openListWith(payments);
        // The list is not laid out through rows(); idle lets the activity lay it out at the
        // configured screen size.
        RecyclerView recycler = (RecyclerView) list.getView().findViewById(R.id.payment_list_today);
        AppTestSupport.idle();

        // One header plus twelve payments gives thirteen children.
        assertEquals(13, recycler.getChildCount());
        assertTrue(recycler.getChildAt(0).findViewById(R.id.today_heading) != null);
        // The last child, the twelfth payment, has to be brought into the window.
        AppTestSupport.scrollIntoWindow(recycler.getChildAt(12));
    }
}
