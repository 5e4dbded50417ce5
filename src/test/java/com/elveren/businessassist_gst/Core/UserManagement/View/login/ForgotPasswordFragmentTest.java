/*
 * Checks Forgot Password on the login screen. Before each test the stub servers start, a
 * reachability URL property points at the store, a session is saved, and the preferences mark the
 * user as logged out. openForgotPassword builds a new LoginActivty, taps its forgot link and
 * returns the form's view. The tests type an address, submit, then poll the stub SMTP server's
 * messages or the toast count with sleep and idle, because the outcome arrives later. They cover
 * delivery, an unreachable mail server, Back pressed straight after Submit, and an address that
 * doesn't match.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.SmtpServer;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Forgot password: from the login screen's link, the stored password is mailed to the session's address. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // System properties are shared by the whole JVM. This one is set before any activity is
        // built and cleared in tearDown.
        System.setProperty("businessassist.reachability.url", System.getProperty(StubServers.STORE_URL));
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        new UserPreferences(RuntimeEnvironment.getApplication()).setLoggedOut(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("businessassist.reachability.url");
        StubServers.stop();
    }

    @Test
    public void theStoredPasswordIsMailedToTheSessionsAddress() throws Exception {
        View form = openForgotPassword();
        AppTestSupport.type(form, R.id.email_id, "sales@shop.example.com");
        AppTestSupport.tap(form, R.id.submit);

        List<SmtpServer.ReceivedMail> mails = StubServers.getSmtp().getMessages();
        // Up to 100 rounds of 50 ms, about 5 seconds, ending as soon as a mail arrives. Each round
        // runs idle so main-thread callbacks get to run.
        for (int i = 0; i < 100 && mails.isEmpty(); i++) {
            Thread.sleep(50);
            AppTestSupport.idle();
            mails = StubServers.getSmtp().getMessages();
        }
        // Exactly one mail rules out a repeated send.
        assertEquals(1, mails.size());
        assertEquals("sales@shop.example.com", mails.get(0).getRecipients().get(0));
        // The mail body is the assertion message, so a mismatch shows what was sent.
        assertTrue(mails.get(0).getData(), mails.get(0).getData().contains("Sales#2026"));
    }

    /** With the mail server gone, the failure is shown on the main thread and no "sent" is confirmed. */
    @Test
    public void aMailServerThatCantBeReachedIsReportedAndNotConfirmed() throws Exception {
        View form = openForgotPassword();
        // Only the SMTP server stops, after the form is open and before Submit. The store stays
        // reachable and only the send fails.
        StubServers.getSmtp().stop();
        AppTestSupport.type(form, R.id.email_id, "sales@shop.example.com");
        AppTestSupport.tap(form, R.id.submit);

        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            AppTestSupport.idle();
        }
        // One toast, not the email_sent text, with the typed address kept and the progress dialog
        // closed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotEquals(form.getContext().getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("sales@shop.example.com", ((EditText) form.findViewById(R.id.email_id)).getText().toString());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    /** Back pressed right after Submit: the answers that arrive after the screen is gone don't crash the app. */
    @Test
    public void leavingRightAfterSubmitDoesNotCrash() throws Exception {
        View form = openForgotPassword();
        LoginActivty login = (LoginActivty) form.getContext();
        AppTestSupport.type(form, R.id.email_id, "sales@shop.example.com");
        // performClick with no idle after it, so Back is pressed before any queued work runs.
        form.findViewById(R.id.submit).performClick();
        login.onBackPressed();

        // A fixed 20 rounds, about 1 second, with no early exit since there is nothing to wait
        // for. Late replies are handled during these idles.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppTestSupport.idle();
        }
        // No fragment under the tag means Back removed the form.
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("Forgot Password") == null);
    }

    @Test
    public void anAddressOtherThanTheSessionsIsRefused() throws Exception {
        View form = openForgotPassword();
        AppTestSupport.type(form, R.id.email_id, "viewer@shop.example.com");
        AppTestSupport.tap(form, R.id.submit);

        // The toast is read with no polling, so the refusal is expected right after the tap.
        assertEquals(form.getContext().getString(R.string.wrong_email_id), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServers.getSmtp().getMessages().isEmpty());
    }

    private static View openForgotPassword() {
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        AppTestSupport.idle();
        AppTestSupport.tap(login.findViewById(R.id.frame), R.id.forgot_pass);
        // The form is found by its tag. If the link added no fragment, forgot is null and getView
        // throws.
        Fragment forgot = login.getSupportFragmentManager().findFragmentByTag("Forgot Password");
        return forgot.getView();
    }
}
