/*
 * Drives the navigation drawer of a started MainActivity through its rows as a user would: logout
 * with its confirm box, the Extra group's About App row, and the plugin guide on a device with no
 * browser. Stub servers are started before each test and stopped after it. The public static
 * helpers chain together and are public so other test classes can call them. drawer finds the
 * drawer fragment's row container, drawerItem picks a top-level row by its label, tapLabel clicks
 * where that label shows and idles, and tapDrawerItem opens the drawer before tapping.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The navigation drawer's own jobs: its rows tapped by their labels, logout. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDrawerTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void logoutForgetsTheCapabilitiesAndOpensTheLoginScreen() throws Exception {
        // A saved login and one stored capability set give logout something to clear; the last
        // assertion expects the capability array to come back with length 0.
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        new PermissionPrefs(RuntimeEnvironment.getApplication()).saveAllCapabilities("[{\"ProductCapability\":\",read_product\"}]");
        MainActivity main = AppTestSupport.startMain();

        tapDrawerItem(main, main.getString(R.string.logout));
        // Logout asks for confirmation first, so the newest dialog is the confirm box, and only
        // its positive button carries the logout on.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, so the started activity and the cleared
        // preferences are in place before they are checked.
        AppTestSupport.idle();

        assertEquals(LoginActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(new UserPreferences(main).isLoggedOut());
        assertEquals(0, new PermissionPrefs(main).getAllCapabilities().length());
    }

    @Test
    public void theExtraGroupOpensByItsLabelAndItsAboutRowOpensAboutApp() {
        MainActivity main = AppTestSupport.startMain();

        tapDrawerItem(main, main.getString(R.string.extra));
        // The Extra row's sub rows sit inside that row's adapter_layout, not in the top-level
        // container, so About App is looked up there once the group is open.
        View extraRows = drawerItem(drawer(main), main.getString(R.string.extra)).findViewById(R.id.adapter_layout);
        tapLabel(drawerItem(extraRows, main.getString(R.string.about_app)));

        assertEquals("AboutAppFragment", AppTestSupport.shown(main).getClass().getSimpleName());
    }

    @Test
    public void thePluginGuideOnADeviceWithNoBrowserShowsAMessage() {
        MainActivity main = AppTestSupport.startMain();
        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException; the test expects the noApplicationFound toast in that
        // case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        tapDrawerItem(main, main.getString(R.string.plugin_guide));

        assertEquals(main.getString(R.string.noApplicationFound), ShadowToast.getTextOfLatestToast());
    }

    public static void tapDrawerItem(MainActivity main, String title) {
        // Opens the drawer through MainActivity's static drawerLayout without animation, then
        // idles a second so the rows are laid out and shown before tapLabel checks them.
        MainActivity.drawerLayout.openDrawer(GravityCompat.START, false);
        AppTestSupport.idleFor(Duration.ofSeconds(1));
        tapLabel(drawerItem(drawer(main), title));
    }

    /** Taps a drawer row where its label shows, as a finger does: the view holding the label takes the tap. */
    static void tapLabel(View row) {
        View label = row.findViewById(R.id.category_name);
        // A label hidden by a closed drawer or a folded group fails here instead of being clicked
        // where no user could reach it.
        assertTrue(label.isShown());
        ((View) label.getParent()).performClick();
        AppTestSupport.idleFor(Duration.ofSeconds(1));
    }

    public static View drawer(MainActivity main) {
        // The drawer fragment is found by its container id; its main_container has one child per
        // top-level row, which drawerItem walks.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).getView().findViewById(R.id.main_container);
    }

    /** The drawer row whose own name (not a sub item's) is title. */
    public static View drawerItem(View container, String title) {
        ViewGroup rows = (ViewGroup) container;
        // Only direct children are scanned, so a sub row nested inside a group row is never
        // returned from the top-level container.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.category_name);
            // contentEquals compares the label's CharSequence by its characters, so a styled or
            // non-String text still matches the plain title.
            if (name != null && title.contentEquals(name.getText())) {
                return row;
            }
        }
        // No matching row gives null; callers pass it on and fail on the null row.
        return null;
    }
}
