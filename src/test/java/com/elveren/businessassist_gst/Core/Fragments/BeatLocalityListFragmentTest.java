/*
 * Robolectric tests for the beat-locality list screen, run against stub servers that are started
 * before and stopped after each test. Both tests go through one helper that saves a store login,
 * opens the screen, taps the sync menu item through BeatStoreSession and polls the "beat_locality"
 * query until four rows arrive. The first test then checks that the stored count matches the
 * list's adapter count. The second test first alters the store's seed so one locality name ends in
 * a space, then checks that the zone codes of the synced rows contain the name without that space.
 */
package com.elveren.businessassist_gst.Core.Fragments;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beat plan, localities: the menu sync saves the store's localities and the list shows them. */
@RunWith(RobolectricTestRunner.class)
public class BeatLocalityListFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets fresh stub servers, so data stored by one sync cannot carry into the
        // next test.
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void localityListSyncedFromTheStore() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        BrokerSync localities = syncFromTheLocalityList(main);

        assertEquals(4, localities.queryFiltered("beat_locality").size());
        // This check comes before the cast below, so a different screen fails here with a plain
        // assertion.
        assertTrue(AppTestSupport.shown(main) instanceof BeatLocalityListFragment);
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_locality_list);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aLocalityNameEndingInASpaceIsLinkedToItsZone() throws Exception {
        // The seed edit has to be in place before the sync reads from the store. If the seed text
        // does not contain this exact substring, replace changes nothing and the test runs against
        // the unedited data.
        AppTestSupport.startStoreWithSeed(seed -> seed.replace("{\"id\": 3, \"name\": \"Dadar\",", "{\"id\": 3, \"name\": \"Dadar \","));
        MainActivity main = AppTestSupport.startMain();
        BrokerSync localities = syncFromTheLocalityList(main);

        java.util.List<String> names = new java.util.ArrayList<>();
        // Each zone code is collected so the assertion message can print the whole list when the
        // name is missing.
        for (com.elveren.businessassist_gst.Core.beat.model.Beat locality : localities.queryFiltered("beat_locality"))
            names.add(locality.getZoneCode());
        assertTrue(names.toString(), names.contains("Dadar"));
    }

    /** On the locality list, the owner's store session syncs from the menu; the four seeded localities are stored. */
    private static BrokerSync syncFromTheLocalityList(MainActivity main) throws Exception {
        // The login is saved before the screen opens so the menu sync has a store session to use.
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        AppTestSupport.open(main, "Beat Locality List", null);

        BeatStoreSession.syncFromMenu(main);
        BrokerSync localities = new BrokerSync(main);
        // queryFiltered reads through this filter city, and "all" is the value the four-row count
        // is expected under.
        localities.setFilterCity("all");
        // The sync finishes asynchronously, so the helper polls until the count is reached. The
        // same BrokerSync instance is returned so callers query with the same filter.
        AppTestSupport.waitFor(() -> localities.queryFiltered("beat_locality").size() == 4);
        return localities;
    }
}
