/*
 * One test taps the two links on the About App screen and checks each started intent in turn. The
 * "email us" tap gives a chooser wrapping an ACTION_SEND mail to a single support address. The
 * "rate and review" tap gives an ACTION_VIEW of a market details URI.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About App: "email us" asks for a mail to support, "rate and review" opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppFragmentTest {

    @Test
    public void emailAndRateLinks() {
        MainActivity main = AppTestSupport.startMain();
        View root = AppTestSupport.open(main, "About App", null).getView();

        AppTestSupport.tap(root, R.id.email_us);
        // getNextStartedActivity takes the next recorded intent off the queue, so each tap's
        // intent is checked on its own.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT, so the action and recipients
        // are read from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@examplesoft.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        AppTestSupport.tap(root, R.id.rate_and_review);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The expected URI is built from the running package name, so it matches whatever
        // application id the test build uses.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }
}
