/*
 * Shows the saved brokers in a RecyclerView, with a toolbar search, a city filter dialog and
 * multi-select delete. onCreateView binds the views, builds the adapter from the facade's items in
 * setupBrokerList, then narrows the list by an optional "selectedCity" argument. The menu
 * reference is stored only in onCreateOptionsMenu, so loadBrokers and setupSearch depend on that
 * having run first. The fragment keeps its own full and filtered copies of the brokers. The
 * adapter's allBrokers, visibleBrokers, selectedIds, selectionMode and hideSelection are written
 * directly by the search, select-all and delete handlers.
 */
package com.elveren.businessassist_gst.Core.broker.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.broker.ui.BrokerListAdapter;
import com.elveren.businessassist_gst.Core.broker.ui.CityListAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BrokerListFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so every instance shares these two fields; bindViews overwrites them with the
     * widgets of whichever view was bound most recently.
     */
    public static CheckBox selectAllCheckBox;
    public static LinearLayout deleteAllLayout;
    /**
     * Created in onCreateView and used for getCartItems (the broker list), getCityNames (the
     * city names) and removeItems (deletion).
     */
    CartFacade brokerDao;
    AppUtils eventLogger;
    RecyclerView brokerList;
    TextView noBrokerText;
    Button addButton;
    ImageView deleteImage;
    BusinessDatabaseHelper progressHelper;
    View rootView;
    private BrokerListAdapter adapter;
    /**
     * Broker list reread from the facade after a delete.
     */
    private ArrayList<Broker> refreshedBrokers;
    /**
     * Subset of allBrokers whose city matched the last call to this fragment's filterBrokers.
     */
    private ArrayList<Broker> filteredBrokers;
    private ArrayList<Broker> allBrokers;
    /**
     * City names from the facade; they fill the filter dialog and are checked against the
     * "selectedCity" argument.
     */
    private ArrayList<String> cityNames;
    /**
     * Null until onCreateOptionsMenu runs; loadBrokers and setupSearch call findItem on it.
     */
    private Menu menu;
    private InputMethodManager inputMethodManager;
    private Broker selectedBroker = null;

    /**
     * Keeps brokers whose city, trimmed and lowercased, equals the lowercased term; the term
     * itself is not trimmed. For example, "Pune" matches a city of " pune ", but " Pune" does not.
     * Brokers with a null city never match. An empty term clears filteredBrokers but leaves the
     * adapter alone, so the list on screen does not change.
     */
    private void filterBrokers(String filterTerm) {

        filteredBrokers.clear();
        if (!filterTerm.equals("")) {
            for (Broker broker : allBrokers) {

                if (broker.getCity() != null) {
                    if (broker.getCity().trim().toLowerCase().equals(filterTerm.toLowerCase()))
                        filteredBrokers.add(broker);
                }
            }
            // The adapter now shows filteredBrokers, which is an empty list when nothing matched.
            adapter.setBrokers(filteredBrokers);
            adapter.refresh();
        }

    }

    /**
     * Rereads every broker from the facade and resets the fragment's lists and the adapter's lists
     * to fresh copies. It also leaves selection mode and hides the delete bar. Search cancel and
     * delete confirmation call it. It needs adapter and menu to be non-null.
     */
    private void loadBrokers() {


        ArrayList<Broker> allBrokers = brokerDao.getCartItems();
        adapter.selectionMode = false;
        deleteAllLayout.setVisibility(View.GONE);

        // Create a new filtered broker list for brokersearch.
        this.allBrokers = new ArrayList<Broker>();
        // The fragment's lists and the adapter's lists are separate ArrayLists filled from the
        // same result, so clearing one does not empty the other.
        this.allBrokers.addAll(allBrokers);
        filteredBrokers = new ArrayList<Broker>();
        filteredBrokers.addAll(allBrokers);

        // Refill the adapter's broker lists.
        adapter.allBrokers = new ArrayList<Broker>();
        adapter.visibleBrokers = new ArrayList<Broker>();
        adapter.allBrokers.addAll(allBrokers);
        adapter.visibleBrokers.addAll(allBrokers);

        // City names are reread so the filter dialog reflects brokers added or removed since the
        // last load.
        cityNames = brokerDao.getCityNames();

        // With no brokers left, the overflow item is hidden and the empty message is shown;
        // otherwise the reverse.
        if (adapter.visibleBrokers.size() == 0) {
            menu.findItem(R.id.overflow).setVisible(false);
            noBrokerText.setVisibility(View.VISIBLE);
        } else {
            menu.findItem(R.id.overflow).setVisible(true);
            noBrokerText.setVisibility(View.GONE);

        }

        adapter.refresh();

    }

    /**
     * Creates the layout manager and adapter only when the facade returns at least one broker.
     * Otherwise it only shows the empty message and leaves adapter unset. A local brokerDao
     * shadows the field here.
     */
    private void setupBrokerList() {
        // Load the brokers from the facade

        CartFacade brokerDao = new CartFacade(getActivity());
        ArrayList<Broker> allBrokers = brokerDao.getCartItems();
        Log.d("List", "" + allBrokers);
        // cityNames is still the empty list from bindViews at this point.
        Log.d("city", "" + cityNames);

        if (allBrokers != null && allBrokers.size() > 0) {

            filteredBrokers = new ArrayList<Broker>();
            this.allBrokers = new ArrayList<Broker>();
            this.filteredBrokers.addAll(allBrokers);
            this.allBrokers.addAll(allBrokers);

            if (filteredBrokers != null && filteredBrokers.size() > 0) {

                if (filteredBrokers.size() > 0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setStackFromEnd(true);
                    brokerList.setLayoutManager(linearLayoutManager);
                    brokerList.setHasFixedSize(true);
                    // The adapter gets the list returned by the facade, not the fragment's copies.
                    adapter = new BrokerListAdapter(getActivity(), allBrokers);
                    brokerList.setAdapter(adapter);
                }
            } else {
                noBrokerText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            noBrokerText.setVisibility(View.VISIBLE);
        }

    }

    private void setAddButtonListener() {
        addButton.setOnClickListener(this);
    }

    /**
     * For searching
     */
    private void setupSearch() {

        // These menu items are hidden while the search field occupies the action bar; the cancel
        // button shows add_payment and overflow again.
        menu.findItem(R.id.overflow_search).setVisible(false);
        menu.findItem(R.id.overflow).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);

        final android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchInput = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout searchlayout;
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        searchlayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);

        cancelButton.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;

        Log.d("windowWidth", "" + windowWidth);

        // The search layout gets 340/444 of the screen width, with integer division. For a 1080 px
        // wide screen: 1080*340 = 367200, and 367200/444 = 827 px. The input field is 48 px
        // narrower at 779 px.
        final Toolbar.LayoutParams lp = new Toolbar.LayoutParams((windowWidth * 340) / 444, Toolbar.LayoutParams.WRAP_CONTENT
        );

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(((windowWidth * 340) / 444) - 48,
                Toolbar.LayoutParams.WRAP_CONTENT);

        searchInput.setLayoutParams(lp1);
        searchlayout.setLayoutParams(lp);
        searchInput.requestFocus();
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start without tapping the field.
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);

        searchInput.setCursorVisible(true);
        searchInput.setHint(getActivity().getString(R.string.search_for_broker_name));
        searchInput.addTextChangedListener(new TextWatcher() {

            // Clearing the text also clears select-all, hides the delete bar and leaves selection
            // mode. This way a selection made before searching is not carried into the next
            // result. All three watcher callbacks pass the trimmed text to the adapter's own
            // filterBrokers, not to this fragment's city filter.
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                if (s.toString().trim().equals("")) {
                    selectAllCheckBox.setChecked(false);
                    deleteAllLayout.setVisibility(View.GONE);

                    adapter.selectionMode = false;
                }
                adapter.hideSelection = true;

                adapter.filterBrokers(s.toString().trim());

            }

            // This callback receives the text before the edit, so the later callbacks on the same
            // keystroke decide what is finally shown.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.d("before", "" + s.toString());
                adapter.hideSelection = true;

                adapter.filterBrokers(s.toString().trim());


            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
                adapter.hideSelection = true;

                adapter.filterBrokers(s.toString().trim());


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            // Restores the full list from the facade and hands the action bar back to the title.
            // Clearing the text fires the watcher, which resets selection state. Then the
            // adapter's filter is reset with "" and selection UI is shown again.
            public void onClick(View v) {

                loadBrokers();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.overflow).setVisible(true);

                searchInput.setText("");
                searchInput.setVisibility(View.GONE);


                adapter.filterBrokers("");
                adapter.hideSelection = false;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // hide keyboard when search button is pressed and list is shown
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false lets the editor's default action handling run after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    /**
     * Must run after rootView is inflated and before setupBrokerList, which uses brokerList,
     * noBrokerText and addButton.
     */
    private void bindViews() {

        // An empty list, so cityNames is not null before the facade is queried.
        cityNames = new ArrayList<>();
        brokerList = (RecyclerView) rootView.findViewById(R.id.broker_name_list);
        addButton = (Button) rootView.findViewById(R.id.add_new_broker_name);
        noBrokerText = (TextView) rootView.findViewById(R.id.no_broker_name);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_broker);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_broker);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_broker);

        brokerList = (RecyclerView) rootView.findViewById(R.id.broker_name_list);
        addButton = (Button) rootView.findViewById(R.id.add_new_broker_name);
        // Select-all changes are handled by this fragment's onCheckedChanged.
        selectAllCheckBox.setOnCheckedChangeListener(this);

        deleteImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The confirm dialog appears only when the adapter holds at least one selected id;
                // otherwise a toast is shown.
                if (adapter.selectedIds != null && adapter.selectedIds.size() > 0)
                    buildDeleteDialog().show();
                else
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Rebuilds the city list each time the dialog opens. The dialog cannot be cancelled by back or
     * an outside touch, so the close button is the only dismissal shown here. The dialog itself is
     * passed to CityListAdapter.
     */
    private void showCityFilterDialog() {

        cityNames = brokerDao.getCityNames();

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_broker);
        dialog.getWindow().setLayout(WindowManager
                .LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        // set the custom dialog components - text, image and button

        RecyclerView cityRecyclerView = (RecyclerView) dialog.findViewById(R.id.brokercity_recycler_view);
        LinearLayout llRecyclerView = (LinearLayout) dialog.findViewById(R.id.llRecyclerView);
        TextView brokercityNotAvailable = (TextView) dialog.findViewById(R.id.brokercity_not_available);
        brokercityNotAvailable.setText(getActivity().getString(R.string.city_not_available));
        LinearLayoutManager concernLayoutManager
                = new LinearLayoutManager(getContext());
        concernLayoutManager.setReverseLayout(true);
        concernLayoutManager.setStackFromEnd(true);
        cityRecyclerView.setLayoutManager(concernLayoutManager);

        // With no saved cities, the "not available" text replaces the list.
        if (cityNames.size() > 0) {
            brokercityNotAvailable.setVisibility(View.GONE);
            llRecyclerView.setVisibility(View.VISIBLE);
            cityRecyclerView.setAdapter(new CityListAdapter(getActivity(),
                    R.layout.adapter_broker_city_list, cityNames, dialog));
        } else {
            brokercityNotAvailable.setVisibility(View.VISIBLE);
            llRecyclerView.setVisibility(View.GONE);
        }

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Builds a confirm dialog whose confirm button deletes the adapter's selected ids through the
     * facade and then reloads. Its cancel button only dismisses. It cannot be cancelled by back or
     * an outside touch.
     */
    private android.support.v7.app.AlertDialog buildDeleteDialog() {
        android.support.v7.app.AlertDialog deleteDialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Deletes by the ids collected in selectedIds, from either
                                // select-all or the adapter's own selection.
                                brokerDao.removeItems(adapter.selectedIds);

                                deleteAllLayout.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);

                                adapter.selectionMode = false;
                                refreshedBrokers = brokerDao.getCartItems();

                                adapter.allBrokers = new ArrayList<Broker>();
                                allBrokers.addAll(refreshedBrokers);
                                adapter.visibleBrokers = new ArrayList<Broker>();
                                adapter.visibleBrokers.addAll(refreshedBrokers);

                                if (adapter.allBrokers.size() == 0)
                                    noBrokerText.setVisibility(View.VISIBLE);
                                else
                                    noBrokerText.setVisibility(View.GONE);

                                adapter.refresh();

                                // loadBrokers then replaces the adapter's lists with fresh copies
                                // from the facade and updates the overflow item for the new count.
                                loadBrokers();
                                Toast.makeText(getActivity(), getActivity().getString(R.string.broker_deleted), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).create();

        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;

    }

    /**
     * Loads the saved city names and, if a "selectedCity" argument was passed and is one of them,
     * shows only the brokers of that city.
     */

    public void applySelectedCity() {

        cityNames = new ArrayList<>();
        cityNames = brokerDao.getCityNames();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("selectedCity")) {
                String selectedCity = bundle.getString("selectedCity");

                // contains is case-sensitive, so the argument must equal a saved city name
                // exactly. For example, a saved "Pune" with an argument "pune" applies no filter,
                // even though filterBrokers itself compares case-insensitively.
                if (cityNames.contains(selectedCity))
                    filterBrokers(selectedCity);

            }
        }

    }


    /**
     * Checking selects every visible broker and rebuilds selectedIds from their ids. With no
     * visible brokers it returns without refreshing. Unchecking empties selectedIds and deselects
     * the visible brokers. Only visibleBrokers are touched, so a search or filter limits what
     * select-all covers.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            if (adapter.visibleBrokers != null && adapter.visibleBrokers.size() > 0) {
                adapter.selectedIds = new ArrayList<Integer>();
                for (int i = 0; i < adapter.visibleBrokers.size(); i++) {

                    adapter.visibleBrokers.get(i).setSelected(true);
                    adapter.selectedIds.add(adapter.visibleBrokers.get(i).getId());

                }
            } else {
                return;
            }
        } else {
            adapter.selectedIds = new ArrayList<Integer>();
            for (int j = 0; j < adapter.visibleBrokers.size(); j++)
                adapter.visibleBrokers.get(j).setSelected(false);
        }


        adapter.refresh();
    }

    /**
     * Only the add button is routed here; it opens the "Add New Broker" screen through the
     * AppUtils instance.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.add_new_broker_name:
                eventLogger.openScreen("Add New Broker", null);
                break;

            default:
                break;
        }
    }

    /**
     * The overflow item is shown only when the facade's last broker id is above zero. The menu is kept
     * in a field for loadBrokers and setupSearch.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        CartFacade cartFacade = new CartFacade(getActivity());
        Log.d("int id", "" + cartFacade.getLastBrokerId());
        if (cartFacade.getLastBrokerId() > 0)
            menu.findItem(R.id.overflow).setVisible(true);
        else
            menu.findItem(R.id.overflow).setVisible(false);
        menu.findItem(R.id.overflow_search).setVisible(true);
        menu.findItem(R.id.overflow_filter).setVisible(true);
        this.menu = menu;
        // The view lookup is posted to the main thread's queue, so it runs after this callback
        // returns. At that point the toolbar's item views may exist; the null checks cover the
        // case where they do not.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                View v = MainActivity.instance.findViewById(R.id.add_payment);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {

                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                }

                View v1 = MainActivity.instance.findViewById(R.id.overflow);
                if (v1 != null) {
                    v1.setOnLongClickListener(new View.OnLongClickListener() {

                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }


    /**
     * Order matters: brokerDao is created before setupBrokerList and applySelectedCity use it,
     * bindViews runs before the list setup reads the views, and setHasOptionsMenu requests the
     * menu that later supplies the menu field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_broker, container, false);
        progressHelper = new BusinessDatabaseHelper(getActivity());
        eventLogger = new AppUtils(getActivity());
        eventLogger.isNetworkAvailable(getActivity());
        brokerDao = new CartFacade(getActivity());

        final android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.broker_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.broker_list));
        bindViews();
        setAddButtonListener();
        setupBrokerList();
        applySelectedCity();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Starting a search first clears select-all and selection mode and hides selection markers,
     * then turns the action bar into the search field. Every item, including unknown ones, returns
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        switch (aMenuItem.getItemId()) {
            case R.id.add_payment:
                eventLogger.openScreen("Add New Broker", null);
                break;

            case R.id.overflow_search:
                if (adapter == null)
                    break;
                deleteAllLayout.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                adapter.selectionMode = false;
                adapter.hideSelection = true;
                adapter.refresh();
                setupSearch();
                break;

            case R.id.overflow_filter:
                showCityFilterDialog();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a screen view named "Broker" each time the fragment resumes.
        Analytics.getInstance().trackScreenView("Broker");
    }

}
