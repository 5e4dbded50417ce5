package com.elveren.businessassist_gst.Core.UserManagement.View.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Fragments2.AboutAppFragment;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen's drawer: About App opens in the login screen, User Guide opens the guide's page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivtyTest {

    private LoginActivty login;
    private NavigationView drawer;

    @Before
    public void setUp() {
        // At the login screen after a logout there is no main screen.
        MainActivity.instance = null;
        login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        AppTestSupport.idle();
        drawer = (NavigationView) login.findViewById(R.id.nav_view_login);
    }

    @Test
    public void aboutAppOpensInTheLoginScreen() {
        login.onNavigationItemSelected(drawer.getMenu().findItem(R.id.about_app_login));
        AppTestSupport.idle();

        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AboutAppFragment);
    }

    @Test
    public void userGuideOpensTheGuidesPage() {
        login.onNavigationItemSelected(drawer.getMenu().findItem(R.id.user_guide_login));

        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConstants.userGuideUrl, view.getDataString());
    }
}
