/*
 * Shows the stored beat zones in a list and refreshes them from a server on request, in the same
 * flow as the locality list. onCreateView builds the helpers, binds the views and fills the
 * RecyclerView from the "beat_zone" table, or shows the empty-state text. The update menu item
 * checks connectivity and store setup before refreshData starts a load through BrokerSync under a
 * new CompositeSubscription. handleResponse turns each JSON object of a 200 or 201 body into a
 * Beat carrying only the name, saves the batch to "beat_zone" and reports the result in a toast.
 */
package com.elveren.businessassist_gst.Core.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Adapters.ZoneAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeatZoneListFragment extends Fragment implements
        View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Rows read from the beat_zone table and handed to the adapter; each load replaces the whole
     * list.
     */
    private ArrayList<Beat> zones;
    BrokerSync repository;
    ZoneAdapter adapter;
    View rootView;
    BusinessDatabaseHelper dataManager;
    AppUtils appUtils;

    /**
     * Written only by parseResponse and read right after it by handleResponse.
     */
    private JSONArray responseArray;
    private Button createButton;

    TextView emptyView;
    /**
     * Holds the subscriptions of the current load; replaced by refreshData and released in
     * onDestroy.
     */
    private rx.subscriptions.CompositeSubscription subject;

    /**
     * Returns the key's value as text, or "" when the key is missing, the value is blank, or it is
     * the text "null"; a JSONException is printed and "" returned.
     */
    private String getJsonString(String key, JSONObject obj) {
        String val = "";
        try {
            if (obj.has(key)) {
                val = obj.getString(key);
                if (val == null || val.trim().equals("") || val.equals("null")) {
                    val = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * No city filter is set before querying, unlike the locality list, so the repository's current
     * filter applies. Needs bindViews to have run first.
     */
    private void loadZones(String zones_table) {
        this.zones = new ArrayList<>();
        this.zones = repository.queryFiltered(zones_table);
        Log.d("aa_ZoneList", "" + (this.zones != null ? this.zones.size() : 0));
        if ((this.zones != null) && (this.zones.size() > 0)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Stacking from the end keeps the last rows in view when the list is longer than the
            // screen.
            linearLayoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            adapter = new ZoneAdapter(getActivity(), this.zones);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_zone_list);
        createButton = (Button) rootView.findViewById(R.id.btn_create_zone);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_zone_available);
    }

    /**
     * When the body is null or not a JSON array, responseArray is left null, and handleResponse
     * then stores nothing.
     */
    private void parseResponse(Pair<String, Integer> response) {

        // Cleared first so a failed parse cannot reuse the array of an earlier response.
        responseArray = null;
        try {
            if (response.first != null) {
                String resp = response.first;
                Log.d("ResponseCustomer", resp + "");
                responseArray = new JSONArray(resp);
                Log.d("customersArray", responseArray + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setupClickListener() {
        createButton.setOnClickListener(this);
    }

    /**
     * Ends any load still running before starting a new one; the new BrokerSync is handed the new
     * subscription and replaces the repository used for local reads.
     */
    public void refreshData() {
        if (this.subject != null) {
            this.subject.unsubscribe();
        }
        this.subject = new rx.subscriptions.CompositeSubscription();
        this.repository = new BrokerSync(this.subject, MainActivity.instance);
        this.repository.loadZones();
    }

    public void handleResponse(Pair<String, Integer> response) {
        // Only status 200 or 201 is handled; any other status, or a null status, is ignored
        // without a message.
        if (response.second != null && (response.second.toString().equals("201") || response.second.toString().equals("200"))) {
            Log.d("response", "" + response);

            ArrayList<Beat> zoneList = new ArrayList<>();
            this.parseResponse(response);

            if(this.responseArray != null && this.responseArray.length() > 0) {
                // Replaces the empty list made above; both start empty, so the result is the same.
                zoneList = new ArrayList<>();
                // Each element is parsed on its own, so an element that is not a JSON object is
                // skipped and the rest are kept.
                for(int i = 0; i < this.responseArray.length(); ++i) {
                    try {
                        Beat zone = new Beat();
                        JSONObject objectJson = this.responseArray.getJSONObject(i);
                        /**
                         *
                         * get JsonString from remote
                         */
                        String ZoneName = getJsonString("name", objectJson);

                        /**
                         * Zone Name
                         */
                        zone.setCustomerEmail(ZoneName);

                        // Each zone enters the list with only its name set, through
                        // setCustomerEmail; every other Beat field keeps its default.
                        zoneList.add(zone);

                        repository = new BrokerSync(MainActivity.instance);

                        // The result of hasRecord is discarded; a name already stored stays in the
                        // list, and saving updates that zone instead of adding it again.
                        repository.hasRecord(ZoneName, "beat_zone");

                        appUtils = new AppUtils(MainActivity.instance);

                        // This screen is opened once per parsed item, not once per sync.
                        appUtils.openScreen("Beat Zone List", (Bundle)null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The repository and appUtils used after the loop are the ones created for the last
                // item.
                this.repository.setPrimaryItems(zoneList);
                // Writes the whole batch to beat_zone after the loop; when every element failed,
                // an empty list is passed.
                repository.saveBeats("beat_zone");

                // This toast shows only when at least one item was parsed.
                if (zoneList.size() > 0) {
                    Toast.makeText(MainActivity.instance, R.string.zone_added, Toast.LENGTH_SHORT).show();
                }
            }



        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the menu has no update_woo_list item, so the inflated menu
        // must contain it.
        MenuItem mi= menu.findItem(R.id.update_woo_list);
        mi.setVisible(true);
        Handler handler = new Handler();
        // Posting defers the help_guide lookup until after the current pass, when its view may
        // exist; the listener returns false, so long clicks are not consumed.
        handler.post(new Runnable() {
            @Override
            public void run() {

                View menuItemView = MainActivity.instance.findViewById(R.id.help_guide);
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_beat_zone_list, container, false);

        // These helpers serve the first load; refreshData and handleResponse later replace
        // repository and appUtils.
        appUtils = new AppUtils(getActivity());

        repository = new BrokerSync(getActivity());

        dataManager = new BusinessDatabaseHelper(getActivity());
        // Uses MainActivity.instance and its support action bar directly, so both must exist
        // before this view is created.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.manage_zone_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_zone_list);
        setHasOptionsMenu(true);

        // Views must be bound before the listener is set and before loadZones fills the list.
        bindViews();
        setupClickListener();

        loadZones("beat_zone");

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.update_woo_list) {
            // Refreshes only when a store exists, the active store has a non-empty URL and
            // AppUtils.isOnline is true; with no stores nothing is shown.
            appUtils.new ConnectivityTask().execute(new Void[0]);

            if (this.dataManager.getAllStores().size() > 0) {
                if(this.dataManager.getActiveStore().getUrl() != null && !this.dataManager.getActiveStore().getUrl().equals("")) {
                    if (AppUtils.isOnline) {
                        this.refreshData();
                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.instance, "Please select your Base Url.",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }


        // True is returned for every item, including ones this fragment does not handle, so they
        // are not passed on.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this screen to analytics each time it becomes visible, including on return from
        // another screen.
        Analytics.getInstance().trackScreen("Beat Zone List");
    }

    @Override
    public void onDestroy()
    {
        // Ends the subscriptions created by the latest refreshData when the fragment is destroyed.
        if (this.subject != null) {
            this.subject.unsubscribe();
        }
        super.onDestroy();
    }
}
