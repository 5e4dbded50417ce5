/*
 * Shows the stored beat localities in a list and refreshes them from a server on request.
 * onCreateView builds the helpers, binds the views and fills the RecyclerView from the
 * "beat_locality" table, or shows the empty-state text when no rows come back. The update menu
 * item checks connectivity and store setup, then refreshData starts a load through a BrokerSync
 * tied to a new CompositeSubscription. handleResponse takes a body and status pair, turns each
 * JSON object into a Beat, saves the batch to "beat_locality" and opens the list screen. The
 * subscription is released on each refresh and in onDestroy.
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

import com.elveren.businessassist_gst.Core.Adapters.LocalityAdapter;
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

public class BeatLocalityListFragment extends Fragment implements
        View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Rows read from the beat_locality table and handed to the adapter; each load replaces the
     * whole list.
     */
    private ArrayList<Beat> localities;
    BrokerSync repository;
    LocalityAdapter adapter;
    View rootView;
    BusinessDatabaseHelper dataManager;
    AppUtils appUtils;

    /**
     * Written only by parseResponse and read right after it by handleResponse.
     */
    private JSONArray localityArray;
    private Button createButton;

    TextView emptyView;
    /**
     * Holds the subscriptions of the current load; replaced by refreshData and released in
     * onDestroy.
     */
    private rx.subscriptions.CompositeSubscription subject;

    /**
     * Returns the key's value as text, or "" when the key is missing, the value is blank, or it is
     * the text "null". For example, {"zone":"  "} gives "" for "zone". A JSONException is printed
     * and "" is returned.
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
     * Needs bindViews to have run first, since it uses recyclerView and emptyView.
     */
    private void loadLocalities(String localities_table) {
        this.localities = new ArrayList<>();
        // Setting the city filter to "all" before querying keeps an earlier filter on the shared
        // repository from hiding rows.
        repository.setFilterCity("all");
        // Replaces the empty list made just above; a null result is treated as empty by the check
        // below.
        this.localities = repository.queryFiltered(localities_table);
        Log.d("fbll", "aa_LocalityList " + (this.localities != null ? this.localities.size() : 0));
        if ((this.localities != null) && (this.localities.size() > 0)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Stacking from the end keeps the last rows in view when the list is longer than the
            // screen.
            linearLayoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            adapter = new LocalityAdapter(getActivity(), this.localities);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_locality_list);
        createButton = (Button) rootView.findViewById(R.id.btn_create_locality);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_locality_available);
    }

    /**
     * When the body is null or not a JSON array, localityArray is left null, and handleResponse
     * then stores nothing.
     */
    private void parseResponse(Pair<String, Integer> response) {

        // Cleared first so a failed parse cannot reuse the array of an earlier response.
        localityArray = null;
        try {
            if (response.first != null) {
                String resp = response.first;
                Log.d("ResponseCustomer", resp + "");
                localityArray = new JSONArray(resp);
                Log.d("customersArray", localityArray + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setupClickListener() {
        createButton.setOnClickListener(this);
    }

    /**
     * Ends any load still running before starting a new one, so only one set of subscriptions is
     * live. The new BrokerSync is handed the new subscription and also replaces the repository
     * used for local reads.
     */
    public void refreshData() {
        if (this.subject != null) {
            this.subject.unsubscribe();
        }
        this.subject = new rx.subscriptions.CompositeSubscription();
        this.repository = new BrokerSync(this.subject, MainActivity.instance);
        this.repository.loadLocalities();
    }

    public void handleResponse(Pair<String, Integer> response) {
        // Only status 200 or 201 is handled; any other status, or a null status, is ignored
        // without a message.
        if (response.second != null && (response.second.toString().equals("201") || response.second.toString().equals("200"))) {
            Log.d("response", "" + response);

            // This local list shadows the localities field, which still holds the rows on screen.
            ArrayList<Beat> localities = new ArrayList<>();
            this.parseResponse(response);

            if(this.localityArray != null && this.localityArray.length() > 0) {
                // Each element is parsed on its own, so a bad element is skipped and the rest are
                // kept.
                for(int i = 0; i < this.localityArray.length(); ++i) {
                    try {
                        Beat locality = new Beat();
                        JSONObject objectJson = this.localityArray.getJSONObject(i);
                        /**
                         *
                         * get JsonString from remote
                         */
                        String LocalityName = getJsonString("name", objectJson);
                        // JSON keys land in Beat fields of other names: city_name becomes the
                        // code, zone the address, country_name the city and zipcode the remarks.
                        String LocalityCode = getJsonString("city_name", objectJson);
                        String LocalityAddress = getJsonString("zone", objectJson);
                        String LocalityCity = getJsonString("country_name", objectJson);
                        String Remarks = getJsonString("zipcode", objectJson);
                        // If zone_id is missing, getJsonString yields "", and Integer.parseInt("")
                        // throws NumberFormatException, so that row is skipped.
                        String LocalitySortOrderID = getJsonString("zone_id", objectJson);


                        /**
                         * Locality Name
                         */
                        locality.setLocalityName(LocalityName);
                        /**
                         * Locality Code
                         */
                        locality.setLocalityCode(LocalityCode);
                        /**
                         * Locality Address
                         */
                        locality.setLocalityAddress(LocalityAddress);
                        /**
                         * Locality City
                         */
                        locality.setLocalityCity(LocalityCity);
                        /**
                         * Locality Pincode
                         */
                        locality.setRemarks(Remarks);
                        /**
                         * Locality Sort Order ID
                         */
                        locality.setSortOrder(Integer.parseInt(LocalitySortOrderID));

                        // For example, zone_id "7" gives sort order 7, while "7a" throws before
                        // this line and that Beat is dropped.
                        localities.add(locality);

                        // The repository and appUtils are rebuilt on every item, and the ones built
                        // last are used after the loop.
                        repository = new BrokerSync(MainActivity.instance);

                        appUtils = new AppUtils(MainActivity.instance);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // The whole batch is handed over at once and written to beat_locality; if no
                // element parsed, an empty list is still passed.
                this.repository.setPrimaryItems(localities);
                repository.saveBeats("beat_locality");

                // This toast shows only when at least one item was parsed.
                if (localities.size() > 0) {
                    Toast.makeText(MainActivity.instance, R.string.locality_added, Toast.LENGTH_SHORT).show();
                }
                // Opens the list screen after saving; this runs even when no element parsed, as
                // long as the array was non-empty.
                appUtils.openScreen("Beat Locality List", (Bundle)null);
            }



        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null when the menu has no update_woo_list item, so the inflated menu
        // must contain it.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem mi= menu.findItem(R.id.update_woo_list);
        mi.setVisible(true);
        // Posting defers the help_guide lookup until after the current pass, when its view may
        // exist; if it is still absent nothing is set. The long-click listener returns false, so
        // long clicks are not consumed.
        Handler handler = new Handler();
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
        rootView = inflater.inflate(R.layout.fragment_beat_locality_list, container, false);


        // These helpers serve the first load; refreshData and handleResponse later replace
        // repository and appUtils.
        repository = new BrokerSync(getActivity());

        appUtils = new AppUtils(getActivity());



        dataManager = new BusinessDatabaseHelper(getActivity());
        // Uses MainActivity.instance and its support action bar directly, so both must exist
        // before this view is created.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.manage_locality_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_locality_list);
        setHasOptionsMenu(true);

        // Views must be bound before the listener is set and before loadLocalities fills the list.
        bindViews();
        setupClickListener();

        loadLocalities("beat_locality");

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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
            // The update item counts as handled in every branch, even when nothing was refreshed.
            return true;
        }


        // Items this fragment does not handle are passed on.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this screen to analytics each time it becomes visible, including on return from
        // another screen.
        Analytics.getInstance().trackScreen("Beat Locality List");
    }

    @Override
    public void onDestroy() {
        // Ends the subscriptions created by the latest refreshData when the fragment is destroyed.
        if (this.subject != null) {
            this.subject.unsubscribe();
        }
        super.onDestroy();
    }
}
