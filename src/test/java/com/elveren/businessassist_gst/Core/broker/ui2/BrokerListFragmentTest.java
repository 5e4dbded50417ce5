/*
 * Robolectric tests of the broker list screen. openListOfThree stores three brokers, two of them
 * in the same city, through CartFacade, then opens the list and keeps the main activity in a field
 * for the tests. The helpers lay the RecyclerView out at full-screen size so every row exists as a
 * child view. They return names sorted, so assertions do not depend on row order, and savedNames
 * reads stored name/city pairs back through CartFacade. Tests cover search from the options menu,
 * the city filter dialog, long-press multi-select delete, a tick left over after a search, edit,
 * the per-row delete and the call action.
 */
package com.elveren.businessassist_gst.Core.broker.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Broker list ("Broker"): search, city filter, multi-select delete and edit. */
@RunWith(RobolectricTestRunner.class)
public class BrokerListFragmentTest {

    /**
     * Set by openListOfThree, or directly in a test, before any helper or assertion uses it.
     */
    private MainActivity main;

    /** Three brokers saved as the broker form saves them, then the list opened. */
    private Fragment openListOfThree() {
        main = AppTestSupport.startMain();
        // Two of the three share a city, so the filter dialog lists two cities and that city's
        // filter shows two brokers.
        for (String[] b : new String[][]{{"Mehta Brokers", "Surat"}, {"Patel Agency", "Pune"}, {"Shah Traders", "Surat"}}) {
            Broker broker = new Broker();
            broker.setName(b[0]);
            broker.setCity(b[1]);
            // Every broker gets the same contact number, which the call test expects in its dialog
            // and intent.
            broker.setContactNo(9898000000L);
            broker.setStatus(2);
            ArrayList<Broker> list = new ArrayList<>();
            list.add(broker);
            // Each broker is inserted through its own one-item list with a new facade.
            CartFacade facade = new CartFacade(main);
            facade.setCartItems(list);
            facade.insertCartItems();
        }
        Fragment fragment = AppTestSupport.open(main, "Broker", null);
        assertTrue(fragment instanceof BrokerListFragment);
        return fragment;
    }

    /**
     * Lays out the list at 1080 by 1920 so all three rows are child views.
     */
    private static RecyclerView rows(Fragment fragment) {
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.broker_name_list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    /**
     * Lays the list out again before reading, because the adapter may have changed since the last
     * layout. Sorting makes the result independent of display order.
     */
    private static List<String> shownNames(RecyclerView recycler) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.brokerName)).getText().toString());
        java.util.Collections.sort(names);
        return names;
    }

    /**
     * Name and city are joined with "/" and sorted, so one comparison checks both fields of every
     * stored broker.
     */
    private static List<String> savedNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Broker broker : new CartFacade(main).getCartItems())
            names.add(broker.getName() + "/" + broker.getCity());
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void searchByNameNarrowsTheList() throws Exception {
        Fragment fragment = openListOfThree();
        // The fragment handles the search item, and the search field lives in the action bar's
        // custom view.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_search));
        TextView search = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        // The lower-case fragment matches only one of the three names, so the match ignores case.
        search.setText("agen");
        final RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.broker_name_list);
        // The list updates after the text change, so the test waits for the adapter count rather
        // than asserting at once.
        AppTestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(java.util.Arrays.asList("Patel Agency"), shownNames(recycler));
    }

    @Test
    public void searchWithNoBrokersSavedKeepsTheList() {
        main = AppTestSupport.startMain();
        Fragment fragment = AppTestSupport.open(main, "Broker", null);
        // With nothing stored, the search item is clicked through the activity's menu. The list
        // must stay shown, with its empty-state view visible.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.overflow_search);
        AppTestSupport.idle();

        assertTrue(AppTestSupport.shown(main) instanceof BrokerListFragment);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_broker_name).getVisibility());
    }

    @Test
    public void cityFilterShowsThatCitysBrokers() {
        // The filter dialog lists cities, not brokers: three brokers give two entries because
        // duplicate cities appear once.
        openListOfThree().onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cities = (RecyclerView) dialog.findViewById(R.id.brokercity_recycler_view);
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 1920);
        View surat = null;
        for (int i = 0; i < cities.getChildCount(); i++)
            if (((TextView) cities.getChildAt(i).findViewById(R.id.brokarCity_item)).getText().toString().equals("Surat"))
                surat = cities.getChildAt(i).findViewById(R.id.brokarCity_item);
        assertEquals(2, cities.getAdapter().getItemCount());
        // Clicking a city row shows the list again, filtered to that city.
        surat.performClick();
        AppTestSupport.idle();

        Fragment filtered = AppTestSupport.shown(main);
        assertTrue(filtered instanceof BrokerListFragment);
        assertEquals(java.util.Arrays.asList("Mehta Brokers", "Shah Traders"), shownNames(rows(filtered)));
    }

    @Test
    public void longPressThenTickTwoAndDeleteRemovesThem() {
        Fragment fragment = openListOfThree();
        RecyclerView recycler = rows(fragment);
        // A long press puts the list into selection mode. It is laid out again so the rows rebind
        // with their checkboxes.
        recycler.getChildAt(0).findViewById(R.id.rl_broker_layout).performLongClick();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            String name = ((TextView) recycler.getChildAt(i).findViewById(R.id.brokerName)).getText().toString();
            // Every row except the Pune broker's is ticked, so two brokers are deleted and one
            // stays.
            if (!name.equals("Patel Agency"))
                ((CheckBox) recycler.getChildAt(i).findViewById(R.id.checkbox_delete_broker)).setChecked(true);
        }
        // The delete takes effect only after the positive button of the confirmation dialog is
        // clicked.
        AppTestSupport.tap(fragment.getView(), R.id.deleteImage_broker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(java.util.Arrays.asList("Patel Agency/Pune"), savedNames(main));
        assertEquals(java.util.Arrays.asList("Patel Agency"), shownNames(recycler));
    }

    /** A tick given before a search and its cancel is gone: the next selection deletes only what it ticks. */
    @Test
    public void aTickLeftBehindBySearchIsNotDeletedWithTheNextSelection() {
        Fragment fragment = openListOfThree();
        RecyclerView recycler = rows(fragment);
        recycler.getChildAt(0).findViewById(R.id.rl_broker_layout).performLongClick();
        ((CheckBox) rowNamed(rows(fragment), "Mehta Brokers").findViewById(R.id.checkbox_delete_broker)).setChecked(true);
        // The search is opened and then cancelled while a tick is still set.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.overflow_search);
        AppTestSupport.idle();
        main.getSupportActionBar().getCustomView().findViewById(R.id.cancelbtn).performClick();
        AppTestSupport.idle();

        // A fresh long press starts a new selection, and only one row is ticked in it.
        rows(fragment).getChildAt(0).findViewById(R.id.rl_broker_layout).performLongClick();
        ((CheckBox) rowNamed(rows(fragment), "Shah Traders").findViewById(R.id.checkbox_delete_broker)).setChecked(true);
        AppTestSupport.tap(fragment.getView(), R.id.deleteImage_broker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // Only the row ticked after the cancel is gone. The tick given before the search did not
        // carry into the delete.
        assertEquals(java.util.Arrays.asList("Mehta Brokers/Surat", "Patel Agency/Pune"), savedNames(main));
    }

    @Test
    public void editFromTheRowUpdatesTheBroker() {
        RecyclerView recycler = rows(openListOfThree());
        // The first row's divider sits above its name and icons (the row's region), not across them.
        View first = recycler.getChildAt(0);
        assertTrue(first.findViewById(R.id.horz_line).getBottom() <= first.findViewById(R.id.rl_broker_layout).getTop());
        View row = null;
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (((TextView) recycler.getChildAt(i).findViewById(R.id.brokerName)).getText().toString().equals("Patel Agency"))
                row = recycler.getChildAt(i);
        // The row's edit icon opens the form with that broker's values filled in.
        AppTestSupport.tap(row, R.id.edit_broker_name);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof BrokerFormFragment);
        assertEquals("Pune", ((TextView) form.getView().findViewById(R.id.broker_city)).getText().toString());
        AppTestSupport.type(form.getView(), R.id.broker_name, "Patel & Sons");
        AppTestSupport.type(form.getView(), R.id.broker_city, "Nashik");
        AppTestSupport.tap(form.getView(), R.id.add_broker);

        // Still three rows, so editing updated the Pune broker in place instead of adding a new
        // one.
        assertEquals(java.util.Arrays.asList("Mehta Brokers/Surat", "Patel & Sons/Nashik", "Shah Traders/Surat"), savedNames(main));
        assertTrue(AppTestSupport.shown(main) instanceof BrokerListFragment);
    }
    @Test
    public void theRowsDeleteIconRemovesThatBroker() {
        RecyclerView recycler = rows(openListOfThree());
        // The per-row delete icon also asks for confirmation before anything is removed.
        AppTestSupport.tap(rowNamed(recycler, "Shah Traders"), R.id.delete_broker_name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(java.util.Arrays.asList("Mehta Brokers/Surat", "Patel Agency/Pune"), savedNames(main));
        // Both the stored rows and the redrawn list lose the same broker.
        assertEquals(java.util.Arrays.asList("Mehta Brokers", "Patel Agency"), shownNames(rows(AppTestSupport.shown(main))));
    }

    @Test
    public void theCallButtonDialsTheBrokersNumber() {
        RecyclerView recycler = rows(openListOfThree());
        // CALL_PHONE is granted beforehand, so the dial goes out as an ACTION_CALL intent and no
        // permission prompt is shown.
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Tapping the name opens a preview dialog with the contact number, not the form.
        AppTestSupport.tap(rowNamed(recycler, "Patel Agency"), R.id.brokerName);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("9898000000", ((TextView) preview.findViewById(R.id.broker_contact)).getText().toString());
        preview.findViewById(R.id.contact_layout).performClick();

        android.content.Intent call = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        // The intent's data is the stored number with the tel: scheme.
        assertEquals("tel:9898000000", call.getDataString());
    }

    /**
     * Only rows that are currently laid out can be found. A name with no laid-out row fails with
     * an AssertionError that names it.
     */
    private static View rowNamed(RecyclerView recycler, String name) {
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (((TextView) recycler.getChildAt(i).findViewById(R.id.brokerName)).getText().toString().equals(name))
                return recycler.getChildAt(i);
        throw new AssertionError("no row " + name);
    }
}
