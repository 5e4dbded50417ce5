/*
 * Checks the login screen's navigation drawer under Robolectric. setUp clears
 * MainActivity.instance, builds a resumed LoginActivty and finds its NavigationView. Most tests
 * call onNavigationItemSelected directly. The focus test rebuilds the activity in touch mode,
 * opens the drawer with the toolbar button while drawing frames, and taps a row by its text
 * through tapRow. Results are read from the fragment in R.id.frame or from the next started
 * activity's intent, after AppTestSupport.idle has run.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.time.Duration;

/** The login screen's drawer: it opens with no focused view, About App opens in the login screen, User Guide opens the guide's page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivtyTest {

    private LoginActivty login;
    private NavigationView drawer;

    @Before
    public void setUp() {
        // At the login screen after a logout there is no main screen.
        MainActivity.instance = null;
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookup below.
        login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        AppTestSupport.idle();
        drawer = (NavigationView) login.findViewById(R.id.nav_view_login);
    }

    @Test
    public void aboutAppOpensInTheLoginScreen() {
        // Calling the listener directly skips the drawer's views, so only the handler's result is
        // checked.
        login.onNavigationItemSelected(drawer.getMenu().findItem(R.id.about_app_login));
        AppTestSupport.idle();

        // instanceof is false for null, so an empty frame also fails the check.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AboutAppFragment);
    }

    @Test
    public void theDrawerOpensWithNoFocusedViewAndItsAboutRowOpensAbout() {
        // A login screen used by touch, its user name field left: no view has the focus.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Touch mode is on only around the build. The finally block turns it off even if the build
        // throws, so later tests don't run in touch mode.
        instrumentation.setInTouchMode(true);
        try {
            login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        } finally {
            instrumentation.setInTouchMode(false);
        }
        AppTestSupport.idle();
        drawer = (NavigationView) login.findViewById(R.id.nav_view_login);
        // Any focus left after the build is cleared so the drawer opens with no focused view.
        if (login.getCurrentFocus() != null) {
            login.getCurrentFocus().clearFocus();
        }
        assertNull(login.getWindow().getCurrentFocus());
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) login.findViewById(R.id.toolbar_login);
        // Every ImageButton child of the toolbar is clicked; the navigation button is the one this
        // relies on.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick(); // the drawer button
            }
        }
        // The drawer slides open over the frames the screen draws.
        View screen = login.getWindow().getDecorView();
        android.graphics.Canvas frames = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the clock on by 960 ms, and the decor view is drawn into the
        // bitmap after each step.
        for (int frame = 0; frame < 60; frame++) {
            AppTestSupport.idleFor(Duration.ofMillis(16));
            screen.draw(frames);
        }
        assertTrue(((DrawerLayout) login.findViewById(R.id.drawer_layout_login)).isDrawerOpen(GravityCompat.START));

        // Matching on the menu item's title ties the tap to the text the row actually shows.
        tapRow(drawer, drawer.getMenu().findItem(R.id.about_app_login).getTitle().toString());
        AppTestSupport.idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AboutAppFragment);
    }

    /** Clicks the drawer row showing this text. */
    private static void tapRow(View view, String text) {
        // Only an exact text match counts. From the matching TextView the walk climbs through
        // parents until one is clickable, so the click lands on the row rather than on its label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapRow(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void userGuideOpensTheGuidesPage() {
        login.onNavigationItemSelected(drawer.getMenu().findItem(R.id.user_guide_login));

        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Both the action and the full data string of the started intent must match.
        assertEquals(AppConstants.userGuideUrl, view.getDataString());
    }
}
