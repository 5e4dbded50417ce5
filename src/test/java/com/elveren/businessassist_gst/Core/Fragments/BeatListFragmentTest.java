/*
 * Exercises the beat list against stub servers started before and stopped after each test.
 * openSyncedBeats saves a login, opens the Beat List and syncs it from its menu, then waits until
 * one record of type 303 is stored. Checks read three places: BrokerSync's local tables, the
 * list's laid-out rows, and the store's own beat records fetched over HTTP with the session stored
 * in dbHelper. replies counts log lines tagged OnComplete or Error, so a test can take a baseline,
 * tap a button and wait until a further reply has been handled.
 */
package com.elveren.businessassist_gst.Core.Fragments;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.dbHelper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/** Beat plan, beats: the menu sync saves the store's beats with their customers and the list shows the beats. */
@RunWith(RobolectricTestRunner.class)
public class BeatListFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void beatsWithTheirCustomersSyncedFromTheStore() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        openSyncedBeats(main);

        // The sync stores three beats under beat_details and one record under type 303, the
        // customer seeded onto the Dadar beat.
        assertEquals(3, new BrokerSync(main).queryFiltered("beat_details").size());
        assertEquals(1, new BrokerSync(main).loadByType(303).size());
        assertTrue(AppTestSupport.shown(main) instanceof BeatListFragment);
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_beat_list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aBeatIsStartedThenEndedOnTheStoreAndThePhone() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        openSyncedBeats(main);
        // The app's own date format is used, since the store and phone dates are compared as
        // strings.
        String today = new AppUtils(main).getCurrentDateFormatted();

        // A crash on the main thread (as the store's reply once caused) reaches the default handler.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The default handler is swapped for one that keeps the exception, and is put back in the
        // finally block so later tests get the original.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // The store's seed gives its customer to the Dadar beat (303), whose row shows the buttons.
            int replies = replies();
            AppTestSupport.tap(beatRow(main, "Dadar"), R.id.btn_start_beat);
            AppTestSupport.waitFor(() -> replies() > replies);
            assertEquals(today, storeBeat(main, "303").getString("beat_start"));
            // Beat 301 keeps an empty start, showing only the tapped beat was changed on the
            // store.
            assertEquals("", storeBeat(main, "301").getString("beat_start"));
            // phoneBeat matches the beat id against getOwnerEmail.
            assertEquals(today, phoneBeat(main, "303").getStartDate());

            // A new baseline, so the wait below ends on the end request's reply, not the start's.
            int started = replies();
            AppTestSupport.tap(beatRow(main, "Dadar"), R.id.btn_end_beat);
            AppTestSupport.waitFor(() -> replies() > started);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        // Null means nothing was thrown to the default handler during either request.
        assertNull(crash.get());
        assertEquals(today, storeBeat(main, "303").getString("beat_end"));
        assertEquals(today, phoneBeat(main, "303").getEndDate());
        // Once ended, the Dadar row shows its rlcomplet view.
        assertEquals(View.VISIBLE, beatRow(main, "Dadar").findViewById(R.id.rlcomplet).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tappingABeatFoldsItsCustomers() throws Exception {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        openSyncedBeats(main);

        View dadar = beatRow(main, "Dadar");
        View customers = dadar.findViewById(R.id.ll_customerDetail);
        // Customers start unfolded; the touch below folds them.
        assertEquals(View.VISIBLE, customers.getVisibility());
        // A finger on the beat's name.
        AppTestSupport.touchRow((RecyclerView) dadar.getParent(), dadar.findViewById(R.id.tv_beat_name));
        assertEquals(View.GONE, customers.getVisibility());
    }

    /** Logs in to the store stand-in, opens the Beat List and syncs it from its menu. */
    private static void openSyncedBeats(MainActivity main) throws Exception {
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        AppTestSupport.open(main, "Beat List", null);
        BeatStoreSession.syncFromMenu(main);
        // Waits for the customer record of type 303 rather than sleeping, since the sync runs
        // after syncFromMenu returns.
        AppTestSupport.waitFor(() -> new BrokerSync(main).loadByType(303).size() == 1);
    }

    /** The row of the beat list now shown whose beat name starts with name. */
    private static View beatRow(MainActivity main, String name) {
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_beat_list);
        // Exact 480 by 2400 measure and layout make the list attach its rows, which beatRow then
        // walks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by prefix and returns the first row whose beat name starts with name.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_beat_name)).getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The phone's own row of the beat. */
    private static Beat phoneBeat(MainActivity main, String id) {
        for (Beat beat : new BrokerSync(main).queryFiltered("beat_details")) {
            if (id.equals(beat.getOwnerEmail())) {
                return beat;
            }
        }
        throw new AssertionError("beat " + id + " is not stored");
    }

    /** Replies the beat sync's observers have handled (each logs its end or its error). */
    private static int replies() {
        // ShadowLog keeps the android.util.Log calls made during the test, so the count only grows
        // as replies are handled.
        return ShadowLog.getLogsForTag("OnComplete").size() + ShadowLog.getLogsForTag("Error").size();
    }

    /** The beat as the store now holds it, read with the app's session. */
    private static JSONObject storeBeat(MainActivity main, String id) throws Exception {
        // The first stored profile supplies the session token and email the store request needs.
        UserProfile session = new dbHelper(main).getUserProfiles().get(0);
        // The base URL and consumer key come from the system properties the stub servers set; the
        // email is URL-encoded because it contains an at sign.
        URL url = new URL(System.getProperty(StubServers.STORE_URL) + "/wp-json/wc/v2/beat-manager?oauth_consumer_key="
                + System.getProperty(StubServers.STORE_CONSUMER_KEY) + "&user_session_token=" + session.getSessionToken()
                + "&zapp_owner_email=" + URLEncoder.encode(session.getEmail(), "UTF-8"));
        // A Scanner delimited by \A, the start of input, returns the whole reply as one token.
        try (InputStream in = url.openStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray beats = new JSONArray(all.next());
            for (int i = 0; i < beats.length(); i++) {
                if (beats.getJSONObject(i).getString("id").equals(id)) {
                    return beats.getJSONObject(i);
                }
            }
        }
        // No beat with that id gives null; a caller's getString then fails with a
        // NullPointerException.
        return null;
    }
}
