/*
 * Robolectric tests for the beat-zone list screen against stub servers that are started and
 * stopped around each test. The first test logs in, syncs from the menu and polls until three
 * zones are stored, then checks that the list adapter shows three. The second test does the
 * online-check tap, stops the servers, then taps again. It records any uncaught exception, waits
 * for a toast, and checks that nothing crashed, the zone screen is still shown and no zones were
 * stored.
 */
package com.elveren.businessassist_gst.Core.Fragments;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Beat plan, zones: the menu sync saves the store's zones in osc_beat_zone and the list shows them. */
@RunWith(RobolectricTestRunner.class)
public class BeatZoneListFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void zoneListSyncedFromTheStore() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        AppTestSupport.open(main, "Beat Zone List", null);

        BeatStoreSession.syncFromMenu(main);
        // A new BrokerSync is built on each poll, and each one reads the stored rows, so the poll
        // sees rows written by the background sync.
        AppTestSupport.waitFor(() -> new BrokerSync(main).queryFiltered("beat_zone").size() == 3);

        ArrayList<Beat> zones = new BrokerSync(main).queryFiltered("beat_zone");
        assertEquals(3, zones.size());
        assertTrue(AppTestSupport.shown(main) instanceof BeatZoneListFragment);
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_zone_list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aSyncThatCannotReachTheStoreLeavesTheScreenOpen() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        AppTestSupport.open(main, "Beat Zone List", null);
        // The first tap only runs the reachability check. The servers are still up here, so
        // isOnline becomes true before they are stopped.
        AppTestSupport.shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.update_woo_list));
        AppTestSupport.waitFor(() -> AppUtils.isOnline);

        // The store goes away before the sync: the request fails and brings no status code.
        StubServers.stop();
        // Exceptions that reach this thread's uncaught handler are collected here instead of
        // ending the run, and the assertion below lists them.
        ArrayList<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            AppTestSupport.shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.update_woo_list));
            // A toast is the sign that the failed request was reported. The sleep then gives
            // background work time to end, and idle runs whatever it posted to the main looper.
            AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            Thread.sleep(1500);
            AppTestSupport.idle();
        } finally {
            // The earlier handler is restored even when a wait times out, so later tests get the
            // normal handling.
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }

        assertTrue(crashes.toString(), crashes.isEmpty());
        assertTrue(AppTestSupport.shown(main) instanceof BeatZoneListFragment);
        // The failed sync must store nothing. A count of 0 means no partial rows were written.
        assertEquals(0, new BrokerSync(main).queryFiltered("beat_zone").size());
    }
}
