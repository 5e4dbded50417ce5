/*
 * Robolectric tests of the broker form, opened either from the broker list's add button or
 * directly by its title. A save is checked against BrokerRepository's stored rows and the list
 * screen shown afterwards. A trailing space in the contact number is still saved, and an empty
 * name is refused with a field error while the form stays open.
 */
package com.elveren.businessassist_gst.Core.broker.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.broker.data.BrokerRepository;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Brokers: the list's add button opens the form; saving stores the row in osc_broker and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class BrokerFormFragmentTest {

    @Test
    public void addingABrokerStoresItAndTheListShowsIt() {
        MainActivity main = AppTestSupport.startMain();
        View list = AppTestSupport.open(main, "Broker", null).getView();
        AppTestSupport.tap(list, R.id.add_new_broker_name);
        // The add button replaces the list with the form fragment.
        assertTrue(AppTestSupport.shown(main) instanceof BrokerFormFragment);
        View form = AppTestSupport.shown(main).getView();

        AppTestSupport.type(form, R.id.broker_name, "Mehta Brokers");
        AppTestSupport.type(form, R.id.broker_city, "Surat");
        AppTestSupport.type(form, R.id.broker_contactNo, "9898011111");
        AppTestSupport.tap(form, R.id.add_broker);

        ArrayList<Broker> brokers = new BrokerRepository(main).getBrokers();
        assertEquals(1, brokers.size());
        assertEquals("Mehta Brokers", brokers.get(0).getName());
        assertEquals("Surat", brokers.get(0).getCity());
        // The contact number is stored as a long, so the digits typed are parsed into a number.
        assertEquals(9898011111L, brokers.get(0).getContactNo());

        // After a successful save the list is shown again.
        assertTrue(AppTestSupport.shown(main) instanceof BrokerListFragment);
        RecyclerView recycler = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.broker_name_list);
        // Measured and laid out so the RecyclerView creates its row children, which getChildAt
        // needs.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Mehta Brokers", ((TextView) recycler.getChildAt(0).findViewById(R.id.brokerName)).getText().toString());
    }
    @Test
    public void aContactEndingInASpaceIsStillSaved() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Add New Broker", null).getView();
        AppTestSupport.type(form, R.id.broker_name, "Mehta Brokers");
        // The trailing space must not stop the number from parsing. The stored value equals the
        // same digits without it.
        AppTestSupport.type(form, R.id.broker_contactNo, "9898011111 ");
        AppTestSupport.tap(form, R.id.add_broker);

        ArrayList<Broker> brokers = new BrokerRepository(main).getBrokers();
        assertEquals(1, brokers.size());
        assertEquals(9898011111L, brokers.get(0).getContactNo());
    }

    @Test
    public void aBrokerWithoutANameIsRefused() {
        MainActivity main = AppTestSupport.startMain();
        View form = AppTestSupport.open(main, "Add New Broker", null).getView();
        AppTestSupport.type(form, R.id.broker_city, "Surat");
        AppTestSupport.tap(form, R.id.add_broker);

        assertEquals(main.getString(R.string.empty_broker_name),
                String.valueOf(((android.support.design.widget.TextInputLayout) form.findViewById(R.id.input_broker_name)).getError()));
        assertEquals(0, new BrokerRepository(main).getBrokers().size());
        // A refused save keeps the form open and writes nothing.
        assertTrue(AppTestSupport.shown(main) instanceof BrokerFormFragment);
    }
}
