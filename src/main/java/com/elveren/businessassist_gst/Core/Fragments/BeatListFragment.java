/*
 * Shows the beats stored in the local beat_details table and refreshes them from the server on
 * request. onCreateView inflates the layout, finds its views and runs loadBeats, which either
 * fills the list or shows a no-beats message. The refresh menu item clears beat_details and calls
 * syncFromServer. Server answers pass through onBeatsResponse or handleBeatsResponse, which parse
 * the JSON into Beat objects and save them. With reload set, requestBeatCustomers clears
 * beat_to_customer and asks for the owner's beat customers, which onBeatCustomersResponse parses
 * and saves before reopening the beat list screen. The storage field is replaced at most of these
 * steps, and the two JSON arrays are fields shared between parsing and saving.
 */
package com.elveren.businessassist_gst.Core.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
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

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.Core.Adapters.BeatAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeatListFragment extends Fragment implements View.OnClickListener  {

    View rootView;
    RecyclerView beatRecycler;
    Button createBeatButton;
    TextView noBeatText;
    BrokerSync storage;
    BeatAdapter beatAdapter;
    AppUtils syncHelper;
    BusinessDatabaseHelper userSession;
    /**
     * Rebuilt before each server request and handed to the BrokerSync that performs it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private boolean loading = false;
    /**
     * Set by parseBeats and read right after it in handleBeatsResponse; a null response body
     * leaves the array from an earlier call in place.
     */
    private JSONArray beatsJson;
    private JSONArray beatCustomersJson;
    private ArrayList<Beat> beats;
    public BeatListFragment() {
    }
    /**
     * A missing key, a blank string, the literal text "null" and a JSONException all yield an
     * empty string, so {"phone":"null"} gives "" and callers never get null.
     */
    private String getJsonString(String key, JSONObject object) {
        String value = "";
        try {
            if (object.has(key)) {
                String returnedValue = object.getString(key);
                if (returnedValue != null && !returnedValue.trim().equals("") && !returnedValue.equals("null"))
                    value = returnedValue;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Needs rootView to be inflated first, which onCreateView does before calling it.
     */
    private void findViews() {
        beatRecycler = (RecyclerView) rootView.findViewById(R.id.rv_beat_list);
        createBeatButton = (Button) rootView.findViewById(R.id.btn_create_beat);
        noBeatText = (TextView) rootView.findViewById(R.id.tv_no_beat_available);
    }

    private void setListeners() {
        createBeatButton.setOnClickListener(this);
    }


    /**
     * On a parse error beatCustomersJson is set to null, so nothing is stored.
     */
    private void parseBeatCustomers(Pair<String, Integer> response) {
        try {
            // A null body leaves beatCustomersJson as it was after the previous call.
            if (response.first != null) {
                String jsonResponse = response.first;
                Log.d("ResponseCustomer",""+jsonResponse);
                beatCustomersJson = new JSONArray(jsonResponse);
                Log.d("beatCustomerDetailArray",""+ beatCustomersJson);

            }
        } catch (JSONException e) {
            beatCustomersJson = null;
            e.printStackTrace();
        }
    }

    /**
     * An empty result shows only the no-beats text and sets no adapter on the list.
     */
    private void loadBeats() {
        beats = new ArrayList<>();
        beats = storage.queryFiltered("beat_details");
        Log.d("fbl", "ab_BeatList " + beats.size());
        if (beats != null && beats.size() > 0) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            // Stacking from the end fills the list from the bottom, so when there are more rows
            // than fit, the last ones show first.
            manager.setStackFromEnd(true);
            beatRecycler.setLayoutManager(manager);
            beatRecycler.setHasFixedSize(true);
            beatAdapter = new BeatAdapter(getActivity(), beats);
            beatRecycler.setAdapter(beatAdapter);
        } else {
            noBeatText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leading whitespace is trimmed only for the brace test; a parse error in either form sets
     * beatsJson to null, so nothing is saved.
     */
    private void parseBeats(Pair<String, Integer> response) {
        try {
            if (response.first != null) {
                String jsonResponse = response.first;
                Log.d("ResponseCustomer",""+jsonResponse);
                // A start or end of a beat is answered with that one beat, read as a list of one.
                beatsJson = jsonResponse.trim().startsWith("{") ? new JSONArray().put(new JSONObject(jsonResponse)) : new JSONArray(jsonResponse);
                Log.d("customersArray",""+beatsJson);

            }
        } catch (JSONException e) {
            beatsJson = null;
            e.printStackTrace();
        }
    }

    /**
     * Uses the first stored session's profile, so an empty session list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void requestBeatCustomers() {
        ArrayList<Beat> beatArrayList  = new ArrayList<>();
        String jsonData = "";
        storage = new BrokerSync(MainActivity.instance);
        // Clears beat_to_customer before the request, so the table stays empty until an answer is
        // saved.
        storage.deleteByTable("beat_to_customer", 0);
        userSession = new BusinessDatabaseHelper(MainActivity.instance);
        UserProfile details = (UserProfile) userSession.getSessions().get(0);
        // JSONObject.quote escapes the trimmed email and adds the quotes, so an email of " x "
        // produces { "zapp_owner_email":"x"}.
        jsonData = "{ \"zapp_owner_email\":" + JSONObject.quote(details.getEmail().trim()) + "}" ;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // The keyed sync needs a BrokerSync built with the subscription holder; the plain one
        // above is used only for the deleteByTable call.
        storage = new BrokerSync(subscriptions, MainActivity.instance);
        storage.setFilterKey(jsonData);
        storage.loadCustomers();
    }

    /**
     * Builds a fresh subscription holder and BrokerSync on each call before asking it to
     * loadDetails, and replaces the storage field that the menu handler used.
     */
    public void syncFromServer() {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        storage = new BrokerSync(subscriptions, MainActivity.instance);
        storage.loadDetails();
    }

    public void onBeatCustomersResponse(Pair<String, Integer> response) {
        // Only 200 and 201 count as success; a null status code is skipped.
        if (response.second != null && (response.second.toString().equals("201") || response.second.toString().equals("200"))) {
            Log.d("responseCustomerDetail",""+response);
            Log.d("response",""+response);
            parseBeatCustomers(response);
            // beatCustomersJson stays null if no response has parsed yet, and then nothing is stored.
            if (beatCustomersJson != null && beatCustomersJson.length() > 0) {

                // This local list shadows the beats field, so the list loaded for display is not
                // touched here.
                ArrayList<Beat> beats = new ArrayList<>();
                for (int i = 0; i < beatCustomersJson.length(); i++) {
                    // Each item becomes a Beat carrying display name, email, phone, beat id and
                    // user code; an item that fails to parse is skipped and the rest are still
                    // saved.
                    try {
                        Beat b = new Beat();
                        JSONObject customer = beatCustomersJson.getJSONObject(i);
                        String name = getJsonString("display_name", customer);
                        String email = getJsonString("user_email", customer);
                        String phone = getJsonString("phone", customer);
                        String id = getJsonString("beat_id", customer);
                        String userCode = getJsonString("user_code", customer);
                        b.setUserCode(userCode);
                        b.setBeatId(id);
                        b.setDisplayName(name);
                        b.setEmail(email);
                        b.setPhone(phone);
                        beats.add(b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                storage = new BrokerSync(MainActivity.instance);
                storage.setPrimaryItems(beats);
                // The table is emptied again after the items are set and right before saveBeats,
                // so it ends up holding only this response's rows.
                storage.deleteByTable("beat_to_customer", 0);
                storage.saveBeats("beat_to_customer");
                loading = false;
                AppUtils replaceFragment = new AppUtils(MainActivity.instance);
                // The beat list screen is reopened only when at least one customer was parsed; any
                // other response leaves the screen as it is.
                replaceFragment.openScreen("Beat List", (Bundle) null);
            }
        }
    }

    /**
     * reload decides whether the customer request follows the save; the beat list screen is
     * reopened at the end whatever the status code.
     */
    public void handleBeatsResponse(Pair<String, Integer> response, Boolean reload) {
        // Like the customer handler, this checks the status for null before calling toString.
        if (response.second != null && (response.second.toString().equals("201") || response.second.toString().equals("200"))) {
            Log.d("response",""+response);
            ArrayList<String> list = new ArrayList<>();
            parseBeats(response);
            // The single beat a start or end sends back is stored like a synced one, so the
            // phone's row gets the start or end date the store now holds.
            if (beatsJson != null && beatsJson.length() > 0) {

                storage = new BrokerSync(MainActivity.instance);
                ArrayList<Beat> beatList = new ArrayList<>();
                for (int i = 0; i < beatsJson.length(); i++) {
                    try {
                        Beat b = new Beat();
                        JSONObject beatJson = beatsJson.getJSONObject(i);
                        String beat_name = getJsonString("beat_name", beatJson);
                        String beat_date = getJsonString("beat_date", beatJson);
                        String beat_start = getJsonString("beat_start", beatJson);
                        String beat_end = getJsonString("beat_end", beatJson);
                        String zone_id = getJsonString("beat_zone", beatJson);
                        String locality = getJsonString("locality", beatJson);
                        String assign_to = getJsonString("assign_to", beatJson);
                        String id = getJsonString("id", beatJson);
                        b.setBeatName(beat_name);
                        b.setBeatDate(beat_date);
                        b.setSyncFlag(1);
                        b.setBeatStart(beat_start);
                        b.setBeatEnd(beat_end);
                        b.setBeatZone(zone_id);
                        b.setLocality(locality);
                        b.setBeatId(id);
                        beatList.add(b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A separate BrokerSync saves the parsed list and, when reloading, is also
                // queried, while storage is left for requestBeatCustomers to replace.
                BrokerSync beatStorage = new BrokerSync(MainActivity.instance);
                beatStorage.setPrimaryItems(beatList);
                beatStorage.saveBeats("beat_details");

                // Reloading rereads beat_details into the beats field and then starts the beat
                // customer request.
                if (reload) {
                    beats = new ArrayList<>();
                    beats = beatStorage.queryFiltered("beat_details");
                    requestBeatCustomers();
                }
                loading = false;
            }
        }

        // Runs even when the status is neither 200 nor 201, or when nothing was parsed.
        AppUtils replaceFragment = new AppUtils(MainActivity.instance);
        replaceFragment.openScreen("Beat List", (Bundle) null);
    }

    /**
     * Passes reload as false, so this path saves beats without requesting beat customers.
     */
    public void onBeatsResponse(Pair<String, Integer> response) {
        handleBeatsResponse(response, false);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Shows the refresh item that onOptionsItemSelected handles.
        menu.findItem(R.id.update_woo_list).setVisible(true);

        // The help_guide view is looked up in a posted runnable, so the lookup runs on a later
        // pass of the main looper after this method returns. Its long-click listener returns
        // false, so the long press is not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View item = MainActivity.instance.findViewById(R.id.help_guide);
                if (item != null) {
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_beat_list, container, false);
        // storage and syncHelper must be set here before loadBeats and the menu handler use them.
        userSession = new BusinessDatabaseHelper(getActivity());
        syncHelper = new AppUtils(getActivity());
        syncHelper.isNetworkAvailable(getActivity());
        storage = new BrokerSync(getActivity());
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.manage_beat_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_beat_list);
        setHasOptionsMenu(true);
        findViews();
        setListeners();
        loadBeats();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.update_woo_list) {
            // The helper's SyncTask starts before any of the checks below, so it runs even when
            // the beat refresh is skipped.
            syncHelper.new SyncTask().execute();
            // With no stores saved, the item does nothing more and shows no message.
            if (userSession.getAllStores().size() > 0) {
                if (userSession.getActiveStore().getBaseUrl() != null && !userSession.getActiveStore().getBaseUrl().equals("")) {
                    if (AppUtils.isOnline) {
                        // Local beats are deleted before the request, so beat_details holds only
                        // what the sync saves afterwards.
                        storage.deleteByTable("beat_details", 0);
                        syncFromServer();

                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Returns true for every item, so every menu selection is treated as handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the fragment resumes.
        Analytics.getInstance().trackScreen("Beat List");
    }
}
