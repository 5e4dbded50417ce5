/*
 * Checks Change Password from the main screen. setUp starts the stub servers, saves a store and a
 * session whose password is Sales#2026, and starts MainActivity. changePassword then fills the
 * form by field id and submits it. Each test checks the latest toast and the getAddress value of
 * the first stored session, which holds the password.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change password (Settings → Change Password): the session's password is replaced after the current one is checked. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The servers must run before LoggedInStore.save, which posts a login to the store URL.
        StubServers.start();
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        main = AppTestSupport.startMain();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail.
        StubServers.stop();
    }

    @Test
    public void theNewPasswordReplacesTheSessionsPassword() {
        changePassword("Sales#2026", "Sales#2027");

        assertEquals(main.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // get(0) is the one session saved in setUp.
        assertEquals("Sales#2027", new BusinessDatabaseHelper(main).getSessions().get(0).getAddress());
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() {
        changePassword("Sales#1999", "Sales#2027");

        assertEquals(main.getString(R.string.please_correct_current_password), ShadowToast.getTextOfLatestToast());
        // The old password is still stored, so the refusal wrote nothing.
        assertEquals("Sales#2026", new BusinessDatabaseHelper(main).getSessions().get(0).getAddress());
    }

    private void changePassword(String current, String next) {
        // The name Settings' "Change Password" opens (the Settings screen itself is another area's).
        View form = AppTestSupport.open(main, "Change Password", null).getView();
        AppTestSupport.type(form, R.id.currentpassword, current);
        AppTestSupport.type(form, R.id.newPassword, next);
        // The confirmation equals the new password, so only the current-password check can differ
        // between the two tests.
        AppTestSupport.type(form, R.id.confirmpassword, next);
        AppTestSupport.tap(form, R.id.submit_change_password);
    }
}
