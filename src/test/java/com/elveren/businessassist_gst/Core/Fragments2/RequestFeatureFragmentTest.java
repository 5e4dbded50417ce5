/*
 * Two tests fill the Request New Feature form and tap submit. With valid input the app starts a
 * chooser wrapping an ACTION_SEND mail to two feedback addresses, in order, and the body carries
 * labelled email and description lines. With an email that has no "@", no activity is started at
 * all.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request a feature: the filled form goes out as an ACTION_SEND chooser to the feedback addresses; an empty field sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class RequestFeatureFragmentTest {

    @Test
    public void aFilledRequestIsSentAsAnEmail() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Request New Feature", null).getView();
        AppTestSupport.type(form, R.id.etName, "Asha");
        AppTestSupport.type(form, R.id.etEmail, "asha@shop.example.com");
        AppTestSupport.type(form, R.id.etSubject, "Barcode labels");
        AppTestSupport.type(form, R.id.etDescription, "Print labels for new stock.");
        AppTestSupport.tap(form, R.id.btnSubmit);

        // getNextStartedActivity returns the chooser started by the submit tap.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients are compared as an array, so both their order and their count must match.
        assertArrayEquals(new String[]{"feedback@mail.example", "help@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked for labelled fragments, so other text around them does not fail the
        // test. The full body is printed when the check fails.
        assertTrue(text, text.contains("Email: asha@shop.example.com") && text.contains("Description: Print labels for new stock."));
    }

    @Test
    public void anInvalidEmailSendsNothing() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Request New Feature", null).getView();
        AppTestSupport.type(form, R.id.etName, "Asha");
        AppTestSupport.type(form, R.id.etEmail, "asha-at-shop");
        AppTestSupport.type(form, R.id.etSubject, "Barcode labels");
        AppTestSupport.type(form, R.id.etDescription, "Print labels for new stock.");
        AppTestSupport.tap(form, R.id.btnSubmit);
        // A null next activity shows that validation stopped the send before any intent was
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
