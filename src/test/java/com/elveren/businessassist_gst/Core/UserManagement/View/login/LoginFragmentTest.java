/*
 * Robolectric tests that drive the login flow end to end against stub servers, which are started
 * before and stopped after every test. connectStoreAndOpenLogin opens the main activity and types
 * the stub store's URL and key pair into the connector form, reading them from StubServers' system
 * properties. It then picks the single store in the store dialog and builds the login activity
 * from the intent that pick started. loginAs waits for the app's online flag, types the
 * credentials, taps login and returns once a new alert dialog is showing, so each test can read
 * that dialog. Tests then check the stored session, users and capabilities, the next started
 * activity and the home grid's tile labels.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.HomeFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.presenter.LoginPresenter;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.Core.session.store.loader.CapabilityReader;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Login as a new user does it: connect a store, pick it, log in with a seed user and reach the home grid. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The connector form is filled from the values named by StubServers' property keys, so the
        // servers must be running before any test body runs.
        StubServers.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next test's setUp starts a fresh set.
        StubServers.stop();
    }

    @Test
    public void salesUserLogsInToTheNewStoreAndSeesTheTilesHerCapabilitiesAllow() throws Exception {
        LoginActivty login = connectStoreAndOpenLogin();
        View root = loginAs(login, "sales@shop.example.com", "Sales#2026");

        // This is the new, showing AlertDialog that loginAs waited for, so it belongs to this
        // login and not to the earlier store dialog.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Login Successful", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The positive button moves the flow on. The idle that follows lets posted work finish
        // before the database is read.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(login);
        // The session is looked up by the same store URL that was typed into the connector.
        assertTrue(db.hasSession(System.getProperty(StubServers.STORE_URL)));
        assertEquals("sales@shop.example.com", new LoginPresenter(login).getUsers().get(0).getEmail());
        // One capability row per module of the user's capabilities, and the (empty) row of the others.
        List<String> rows = new ArrayList<>();
        for (Capability capability : new CapabilityReader(login).getCapabilities()) {
            rows.add(capability.getModule() + ": " + capability.getCapability());
        }
        // ArrayList.toString joins the rows with ", " inside brackets. The capability strings keep
        // their JSON quotes, and the last row's empty capability leaves nothing after "Others: ".
        assertEquals("[Product: \"read_product\", User: \"list_users\", Order: \"create_sales_orders\",\"upload_sales_order\",\"read_shop_order\", Others: ]", rows.toString());
        // Dismissing the success dialog is what starts the main activity. Without the click above,
        // this would not be the main activity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the main activity whatever extras the login put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
        List<String> tiles = tiles(main);
        // The tile list is passed as the message, so a failure prints every label the grid showed.
        assertTrue(tiles.toString(), tiles.contains(main.getString(R.string.Sales)));
        assertTrue(tiles.toString(), tiles.contains(main.getString(R.string.Products)));
        assertTrue(tiles.toString(), tiles.contains(main.getString(R.string.Customers)));
    }

    /** The capabilities of an earlier session, kept when a store switch sent the user here, give way to the new login's. */
    @Test
    public void aLoginReplacesTheCapabilitiesOfTheEarlierSession() throws Exception {
        // Written before the store is connected, so an older capability set is already stored when
        // the login runs.
        new PermissionPrefs(RuntimeEnvironment.getApplication()).saveAllCapabilities("[{\"ProductCapability\":\",read_product,edit_product,delete_product\"}]");
        LoginActivty login = connectStoreAndOpenLogin();
        loginAs(login, "sales@shop.example.com", "Sales#2026");

        JSONArray capabilities = new PermissionPrefs(login).getAllCapabilities();
        // Only one entry remains, so the login replaced the stored array instead of appending to
        // it.
        assertEquals(1, capabilities.length());
        assertFalse(capabilities.toString(), capabilities.toString().contains("edit_product"));
        assertTrue(capabilities.toString(), capabilities.getJSONObject(0).getString("OrderCapability").contains("create_sales_orders"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivty login = connectStoreAndOpenLogin();
        loginAs(login, "sales@shop.example.com", "wrong");

        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid email or password.", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // A refused login starts no activity, so the user stays on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void afterALogoutTheStoresUserIsFilledInAndLocked() throws Exception {
        // Stored credentials plus the logged-out flag are the state a logout leaves. No store is
        // connected through the UI here.
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        new UserPreferences(RuntimeEnvironment.getApplication()).setLoggedOut(true);
        // Clears the static main-activity reference, so the login activity is built with no main
        // activity set.
        MainActivity.instance = null;
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        AppTestSupport.idle();

        TextView username = (TextView) login.findViewById(R.id.etUsername);
        assertEquals("sales@shop.example.com", username.getText().toString());
        // The name is filled in but disabled, so the user can only type a password.
        assertFalse(username.isEnabled());
    }

    /** Fresh install: save the stand-in store in the connector, tap its row in the store dialog, open login. */
    private static LoginActivty connectStoreAndOpenLogin() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        Fragment connector = AppTestSupport.open(main, "Woocommerce Connector", null);
        View form = connector.getView();
        AppTestSupport.type(form, R.id.etStoreUrl, System.getProperty(StubServers.STORE_URL));
        AppTestSupport.type(form, R.id.et_ck, System.getProperty(StubServers.STORE_CONSUMER_KEY));
        AppTestSupport.type(form, R.id.et_cs, System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        AppTestSupport.tap(form, R.id.save);

        // The store dialog is opened directly on the activity, rather than by navigating to it.
        main.showStoreSelectionDialog();
        AppTestSupport.idle();
        Dialog stores = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.store_selection_list);
        // Dialog views are not laid out by Robolectric on their own. Measuring and laying out the
        // list creates its row children, and without this getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Exactly one store is listed: the one just saved.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0).findViewById(R.id.store_item);
        row.setPressed(true);
        row.performClick();
        AppTestSupport.idle();

        // Tapping the store row starts the login activity, and this intent carries that activity's
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivty.class.getName(), next.getComponent().getClassName());
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class, next).setup().get();
        AppTestSupport.idle();
        return login;
    }

    /**
     * Returns the login frame after a tap on login. Both a success and a refusal end the wait,
     * because each shows an alert dialog.
     */
    private static View loginAs(LoginActivty login, String email, String password) throws Exception {
        final View root = login.findViewById(R.id.frame);
        // Typing waits until the static online flag is true, so the tap happens while the app
        // counts itself online.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.elveren.businessassist_gst.Core.Util.AppUtils.isOnline;
            }
        });
        AppTestSupport.type(root, R.id.etUsername, email);
        AppTestSupport.type(root, R.id.etPass, password);
        // The dialog that was latest before the tap is remembered, so the wait below cannot be
        // satisfied by an older dialog such as the store list.
        final Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.tap(root, R.id.Login_btn);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // All three checks are needed: a new dialog, of the alert type, that is still
                // showing.
                return latest != before && latest instanceof AlertDialog && latest.isShowing();
            }
        });
        return root;
    }


    /**
     * The grid is laid out 4000 pixels tall so that every tile becomes a child view. Rows outside
     * the laid-out height would have no children to read.
     */
    private static List<String> tiles(MainActivity main) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.images_layout);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            collectTexts(grid.getChildAt(i), names);
        }
        return names;
    }

    /**
     * Depth-first walk that appends the text of every TextView, buttons included, in child order.
     * Any other leaf view adds nothing.
     */
    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), into);
            }
        }
    }
}
