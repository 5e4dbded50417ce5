package com.elveren.businessassist_gst.Core.Fragments;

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
        BeatStoreSession.connectAndLogIn(main);
        AppTestSupport.open(main, "Beat List", null);

        BeatStoreSession.syncFromMenu(main);
        BeatStoreSession.waitFor(() -> new BrokerSync(main).loadByType(303).size() == 1);

        assertEquals(3, new BrokerSync(main).queryFiltered("beat_details").size());
        assertEquals(1, new BrokerSync(main).loadByType(303).size());
        assertTrue(AppTestSupport.shown(main) instanceof BeatListFragment);
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_beat_list);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
