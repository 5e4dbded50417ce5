/*
 * Shows the stored customer (party) list in a RecyclerView and lets the user search it from the
 * action bar, filter it by city, add a customer, open import, export to a CSV file or to a
 * spreadsheet through a Google account, and request a customer update from the active store.
 * onCreateView runs setupView, which builds the presenter and helpers, finds the views and loads
 * customers into two lists: allCustomers, the unfiltered source, and filteredCustomers, the list
 * handed to the adapter. The options menu captured in onCreateOptionsMenu is later used by the
 * search, badge and last-updated code, so those paths need the menu to exist first. The static
 * pageIndex and showExistingDialog keep their values across fragment instances and steer download
 * paging and the badge.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatRadioButton;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.BadgeDrawable;
import com.elveren.businessassist_gst.Core.Customer.View.adapter.CityListAdapter;
import com.elveren.businessassist_gst.Core.Customer.View.adapter.PartyListAdapter;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.Util.PrefsHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PartyListFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it survives fragment recreation; syncCustomers either advances it or resets it to
     * 1 before each download request.
     */
    public static int pageIndex = 0;
    /**
     * Static; syncCustomers sets it to false, after which an "isDialogExist" flag no longer sets
     * the badge to "1" in onCreateOptionsMenu.
     */
    public static Boolean showExistingDialog = true;
    private RecyclerView customerList;
    private TextView noPartyNameText, countText, noPartyAvailableText;
    private Button addButton, importButton, exportButton;
    private CustomerPresenter customerRepository;
    private PartyListAdapter listAdapter;
    private AppUtils navigator;
    private LinearLayout countLayout;
    private View rootView;
    /**
     * Stays null until fetchCustomers sees a non-empty list; syncCustomers treats null or zero as
     * a first download.
     */
    private Integer downloadCount;
    private ArrayList<String> cityNames;
    /**
     * allCustomers is never filtered and is the source that filterCustomers rebuilds
     * filteredCustomers from.
     */
    private ArrayList<CustomerDetails> allCustomers, filteredCustomers;
    private PrefsHelper settingsStore;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private ConnectionHelper accountManager;
    private BusinessDatabaseHelper syncHelper;
    /**
     * Null until onCreateOptionsMenu runs; hideMenuItems, the search cancel button and the
     * last-updated dialog all read it.
     */
    private Menu optionsMenu;
    /**
     * Filled by readFlag from the "flag" argument; may become null when the arguments lack that
     * key.
     */
    private String sourceFlag = "";

    /**
     * Exports only when the database holds at least one party; in both branches the export dialog
     * is closed first. The static exportType is set before the count check, so it changes even
     * when nothing is exported.
     */
    private void handleExportAvailability(Dialog dialog) {
        ImportExportFragment importExportFragment = new ImportExportFragment();
        ImportExportFragment.exportType = "customer";
        if (syncHelper.getPartyCount() > 0) {
            dialog.dismiss();
            // With an account already chosen the export starts at once; otherwise the Play
            // services, account and network checks run instead.
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                importExportFragment.startExport("customer");
            } else {
                checkAccountAndNetwork();
            }
        } else {
            dialog.dismiss();
            Toast.makeText(MainActivity.instance, getString(R.string.no_customer_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any check change closes the dialog and exports all customers to CSV through a new presenter
     * built on the activity, not through customerRepository.
     */
    private void setupExportToMobile(Dialog dialog, AppCompatRadioButton button) {
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.dismiss();
                new CustomerPresenter(MainActivity.instance).exportCustomersToCsv();
            }
        });
    }

    /**
     * cityNames comes from the database in showCustomers; an empty list shows the "city not
     * available" text and hides the list container. The dialog is passed to the adapter together
     * with the names.
     */
    private void showCityList(Dialog dialog, RecyclerView recyclerView, LinearLayout layout, TextView textView) {
        if (cityNames.size() > 0) {
            textView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            CityListAdapter cityListAdapter = new CityListAdapter(getActivity(), R.layout.adapter_customer_list, cityNames, dialog);
            recyclerView.setAdapter(cityListAdapter);
        } else {
            textView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    private void bindCloseButton(Dialog dialog, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void bindCloseIcon(Dialog dialog, ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * An existing BadgeDrawable in the ic_badge layer is reused and only its text changes;
     * otherwise a new one is created. mutate() runs before the layer is replaced so the change
     * does not reach other drawables that share this icon's constant state.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setText(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Undoes showSearch: the four menu items hidden for search come back, the field is cleared and
     * hidden, and the adapter is reset to an empty query, which shows every customer again.
     */
    private void setupSearchCancel(android.support.v7.app.ActionBar actionBar, EditText editText, ImageView cancelButton) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.update_woo_list).setVisible(true);
                optionsMenu.findItem(R.id.customer_overflow).setVisible(true);
                optionsMenu.findItem(R.id.customer_search).setVisible(true);
                optionsMenu.findItem(R.id.badge).setVisible(true);
                // Clearing the text also fires the search watcher, which filters on the empty
                // string before the explicit call below.
                editText.setText("");
                editText.setVisibility(View.GONE);
                listAdapter.filter("", null);
            }
        });
    }

    /**
     * The badge only says whether any party exists: getLastPartyId 12 gives "1" with the overflow
     * item shown, while 0 gives "0" with it hidden.
     */
    private void updateBadge(Menu menu, LayerDrawable icon) {
        String count;
        if (syncHelper.getLastPartyId() > 0) {
            menu.findItem(R.id.customer_overflow).setVisible(true);
            count = "1";
        } else {
            menu.findItem(R.id.customer_overflow).setVisible(false);
            count = "0";
        }
        setBadgeCount(getContext(), icon, count);
    }

    /**
     * All three callbacks pass the current text to the adapter; beforeTextChanged receives the
     * text as it was before the edit, the other two receive the new text.
     */
    private void addSearchWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());
                listAdapter.filter(s.toString(), null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
                listAdapter.filter(s.toString(), null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                listAdapter.filter(s.toString(), new Runnable() {
                    @Override
                    public void run() {
                        // Switches to the empty-state text when the filter leaves no customers, and
                        // hides the count row so it does not show a total that no longer matches.
                        if (listAdapter.customers.size() == 0) {
                            noPartyAvailableText.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.GONE);
                        } else {
                            noPartyAvailableText.setVisibility(View.GONE);
                            countLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * The search field width is a fixed share of the screen width: on a 1080 px display the
     * container gets 1080 * 340 / 440 = 834 px (integer division) and the EditText 834 - 30 = 804
     * px.
     */
    private void configureSearchBar(EditText editText, LinearLayout layout) {
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        int layoutWidth = windowWidth * 340 / 440;
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(layoutWidth, Toolbar.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutWidth - 30, Toolbar.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams1);
        layout.setLayoutParams(layoutParams);
        Log.d("Width", "" + layoutParams.width);
        // Focus is requested before toggling the soft input so the keyboard opens for this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.setCursorVisible(true);
        editText.setHint(getActivity().getString(R.string.search_for_customer_name));
    }

    /**
     * An empty city restores every customer. Otherwise the stored city is trimmed and both sides
     * are lowercased, so a stored " Pune " matches "pune"; the argument itself is not trimmed. The
     * adapter is given the rebuilt list and told to redraw.
     */
    private void filterCustomers(String city) {
        filteredCustomers.clear();
        if (city.equals("")) {
            filteredCustomers.addAll(allCustomers);
        } else {
            for (CustomerDetails details : allCustomers) {
                // Customers without a city never match a non-empty filter.
                if (details.getCity() != null) {
                    if (details.getCity().trim().toLowerCase().equals(city.toLowerCase())) {
                        filteredCustomers.add(details);
                    }
                }
            }
        }
        listAdapter.setCustomers(filteredCustomers);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes cityNames from the database and copies the items into two separate lists, so later
     * filtering of filteredCustomers leaves allCustomers intact. The layout manager and adapter
     * are set up only when there is at least one customer.
     */
    private void showCustomers(ArrayList<CustomerDetails> items) {
        cityNames = syncHelper.getCityNames();
        filteredCustomers = new ArrayList<>();
        allCustomers = new ArrayList<>();
        filteredCustomers.addAll(items);
        allCustomers.addAll(items);
        if (filteredCustomers != null && filteredCustomers.size() > 0) {
            if (filteredCustomers.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setStackFromEnd(true);
                customerList.setLayoutManager(linearLayoutManager);
                customerList.setHasFixedSize(true);
                listAdapter = new PartyListAdapter(getActivity(), filteredCustomers);
                customerList.setAdapter(listAdapter);
            } else {
                noPartyNameText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no customers the empty text and the add button appear and the count row is
            // hidden; listAdapter is created over the empty list so search can still filter it.
            listAdapter = new PartyListAdapter(getActivity(), filteredCustomers);
            noPartyNameText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drive export needs AppUtils.isOnline; when offline the dialog closes and a connect message
     * is shown instead.
     */
    private void setupDeferredExportDrive(Dialog dialog, AppCompatRadioButton button) {
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppUtils.isOnline) {
                    handleExportAvailability(dialog);
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The dialog is built every time but shown only for a non-empty date, so a list with no
     * customers or a customer without a last-updated value produces no dialog. Pressing OK resets
     * the badge to "0".
     */
    private void showLastUpdatedDialog(String date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setMessage(getString(R.string.last_updated_customers) + "\n" + date);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                LayerDrawable icon = (LayerDrawable) optionsMenu.findItem(R.id.badge).getIcon();
                setBadgeCount(getContext(), icon, "0");
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        if (date != null && !date.equals("")) {
            alertDialog.show();
        }
    }

    /**
     * Order matters: services and views must exist before loadCustomers writes countText and reads
     * the presenter, and handleSelectedCity needs the cityNames and allCustomers that
     * loadCustomers fills.
     */
    private void setupView() {
        initComponents();
        setupToolbar();
        readFlag();
        loadCustomers();
        handleSelectedCity();
    }

    /**
     * setHasOptionsMenu(true) is what makes the framework call this fragment's onCreateOptionsMenu
     * and onOptionsItemSelected.
     */
    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        setHasOptionsMenu(true);
        actionBar.setTitle(getString(R.string.party_name));
    }

    private void initComponents() {
        initServices();
        findViews();
        bindButtons();
    }

    /**
     * A "selectedCity" argument filters the list only when that exact name is among the cities
     * read from the database; any other value leaves the full list.
     */
    private void handleSelectedCity() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("selectedCity")) {
                String city = bundle.getString("selectedCity");
                if (cityNames.contains(city)) {
                    filterCustomers(city);
                }
            }
        }
    }

    /**
     * Must run before onCreateOptionsMenu, which compares sourceFlag with "isDialogExist".
     */
    private void readFlag() {
        Bundle bundle = getArguments();
        sourceFlag = bundle != null ? bundle.getString("flag") : "";
    }

    /**
     * Posted to the main looper so it runs after the current pass, when the menu item views can be
     * found in the activity; a view that is still missing simply gets no listener.
     */
    private void setupDeferredListeners() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View target = MainActivity.instance.findViewById(R.id.update_woo_list);
                if (target != null) {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            syncCustomers();
                        }
                    });
                }
                bindBadgeClick();
            }
        });
    }

    /**
     * Example: after loading 25 customers downloadCount is 25, so pageIndex goes from 1 to 2; with
     * downloadCount null or 0 it is reset to 1. The request needs at least one store, a non-empty
     * base URL on the active store and a connection; with no stores nothing happens and no message
     * appears.
     */
    private void syncCustomers() {
        navigator.new RefreshTask().execute();
        // Clearing the flag stops later menu rebuilds from forcing the badge to "1".
        showExistingDialog = false;
        if (syncHelper.getAllStores().size() > 0) {
            if (syncHelper.getActiveStore().getBaseUrl() != null && !syncHelper.getActiveStore().getBaseUrl().equals("")) {
                if (AppUtils.isOnline) {
                    if (downloadCount != null && downloadCount > 0) {
                        pageIndex++;
                    } else {
                        pageIndex = 1;
                    }
                    downloadPage(pageIndex);
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void bindBadgeClick() {
        View badge = MainActivity.instance.findViewById(R.id.badge);
        if (badge != null) {
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLastUpdated();
                }
            });
        }
    }

    private void loadCustomers() {
        ArrayList<CustomerDetails> list = fetchCustomers();
        showCustomers(list);
    }

    /**
     * Each customer with a non-empty code gets the addresses the presenter finds for it,
     * when that result is not null. downloadCount ends as the list size, 0 for an empty list.
     */
    private ArrayList<CustomerDetails> fetchCustomers() {
        ArrayList<CustomerDetails> items = customerRepository.getCustomers();
        downloadCount = items.size();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCustomerCode() != null && !items.get(i).getCustomerCode().equals("")) {
                if (customerRepository.findCustomerAddresses(items.get(i).getCustomerCode()) != null) {
                    items.get(i).setAddresses(customerRepository.findCustomerAddresses(items.get(i).getCustomerCode()));
                }
            }
        }
        // The count text is built from downloadCount, not from the returned list.
        countText.setText(downloadCount + " " + getString(R.string.downloaded_customers));
        return items;
    }

    private void bindButtons() {
        addButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    private void findViews() {
        findRecyclerView();
        findButtons();
        findTextViews();
        findCountLayout();
    }

    private void findCountLayout() {
        countLayout = (LinearLayout) rootView.findViewById(R.id.countLayout);
    }

    private void findTextViews() {
        noPartyNameText = (TextView) rootView.findViewById(R.id.no_party_name);
        countText = (TextView) rootView.findViewById(R.id.tvCount);
        noPartyAvailableText = (TextView) rootView.findViewById(R.id.no_party_name_available);
    }

    private void findButtons() {
        addButton = (Button) rootView.findViewById(R.id.add_new_party_name);
        importButton = (Button) rootView.findViewById(R.id.import_party_name);
        exportButton = (Button) rootView.findViewById(R.id.export_party);
    }

    private void findRecyclerView() {
        customerList = (RecyclerView) rootView.findViewById(R.id.party_name_list);
    }

    /**
     * Hides the regular menu items, swaps the action bar to the custom search layout and looks up
     * its field, container and cancel icon from that layout. Needs optionsMenu, so it is only
     * reached from the options menu.
     */
    private void showSearch() {
        hideMenuItems();
        android.support.v7.app.ActionBar actionBar = setupSearchActionBar();
        EditText editText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout layout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        configureSearchBar(editText, layout);
        addSearchWatcher(editText);
        setupSearchCancel(actionBar, editText, cancelButton);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the keyboard is hidden; filtering already
                // happens as the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the editor action unconsumed so default handling still
                // runs.
                return false;
            }
        });
    }

    private android.support.v7.app.ActionBar setupSearchActionBar() {
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        return actionBar;
    }

    /**
     * add_payment is hidden here too, unlike the other four it is not made visible again by the
     * search cancel button.
     */
    private void hideMenuItems() {
        optionsMenu.findItem(R.id.update_woo_list).setVisible(false);
        optionsMenu.findItem(R.id.customer_overflow).setVisible(false);
        optionsMenu.findItem(R.id.badge).setVisible(false);
        optionsMenu.findItem(R.id.customer_search).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
    }

    /**
     * Called after a successful account or permission result; the presenter is built again with a
     * subscription holder when it has none yet (initServices builds it without one). The customer
     * reference lookup runs before the spreadsheet load.
     */
    private void reloadCustomers() {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
            customerRepository = new CustomerPresenter(subscriptions, MainActivity.instance);
        }
        ImportExportFragment importExportFragment = new ImportExportFragment();
        customerRepository.setSheetWriter(importExportFragment);
        customerRepository.loadCustomerSpreadsheet();
    }

    /**
     * Checks run in order: Play services first, then a chosen account, then network; only the
     * first failing step acts, and when all pass nothing more happens here.
     */
    private void checkAccountAndNetwork() {
        if (!accountManager.isGooglePlayServicesAvailable()) {
            accountManager.acquireGooglePlayServices();
        } else if (MainActivity.sheetsCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else {
            if (!accountManager.isDeviceOnline()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Runs again once the permission request 1003 is granted; 1000 is the account picker request.
    @pub.devrel.easypermissions.AfterPermissionGranted(ConnectionHelper.REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        ImportExportFragment importExportFragment = new ImportExportFragment();
        // With no saved account the account picker opens and its result comes back through
        // onActivityResult; with one saved the customer export starts straight away.
        if (!accountManager.hasSavedAccount(true)) {
            startActivityForResult(MainActivity.sheetsCredential.newChooseAccountIntent(), ConnectionHelper.REQUEST_ACCOUNT_PICKER);
        } else {
            importExportFragment.startExport("customer");
        }
    }

    /**
     * Must run before any other setup step, since the views, loaders and menu code all call these
     * helpers.
     */
    public void initServices() {
        customerRepository = new CustomerPresenter(getActivity());
        navigator = new AppUtils(MainActivity.instance);
        navigator.attach(MainActivity.instance);
        settingsStore = new PrefsHelper(MainActivity.instance);
        syncHelper = new BusinessDatabaseHelper(MainActivity.instance);
        accountManager = new ConnectionHelper(MainActivity.instance, MainActivity.sheetsCredential);
    }

    /**
     * Each call replaces customerRepository and its subscription holder with new ones, hands this
     * fragment to the presenter and sets fixed page, account and spreadsheet values before asking
     * it to update customers.
     */
    public void downloadPage(int pageIndex) {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        customerRepository = new CustomerPresenter(subscriptions, MainActivity.instance);
        customerRepository.setFragment(this);
        customerRepository.setPageNumber(1);
        customerRepository.setAccountId("customer");
        customerRepository.setSpreadsheetId("customer");
        customerRepository.loadCustomerPage();
    }

    /**
     * The city list uses the names cached by showCustomers, so cities added since the last load do
     * not appear until customers are reloaded.
     */
    public void showFilterDialog() {
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_customer);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.city_recycler_view);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.llRecyclerView);
        TextView textView = (TextView) dialog.findViewById(R.id.city_not_available);
        textView.setText(getActivity().getString(R.string.city_not_available));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        showCityList(dialog, recyclerView, layout, textView);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
        bindCloseIcon(dialog, closeButton);
        // Back presses and outside taps do not close this dialog; the close icon does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Drive and mobile choices each close the dialog when checked; the close button dismisses it
     * without exporting. Back presses and outside taps are ignored.
     */
    public void showExportDialog() {
        navigator.new RefreshTask().execute();
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.export_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatRadioButton exportDrive = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_drive);
        AppCompatRadioButton exportMobile = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_mobile);
        Button closeExport = (Button) dialog.findViewById(R.id.close_export);
        setupDeferredExportDrive(dialog, exportDrive);
        setupExportToMobile(dialog, exportMobile);
        bindCloseButton(dialog, closeExport);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Takes the date from the first customer in the current filtered list, so an active city
     * filter or search changes which customer is read; with no customers the date stays empty and
     * no dialog is shown.
     */
    public void showLastUpdated() {
        String date = "";
        if (filteredCustomers != null && filteredCustomers.size() > 0) {
            date = filteredCustomers.get(0).getLastUpdated();
            Log.d("date", "" + date);
        }
        showLastUpdatedDialog(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The customer reload runs only when the connection helper reports that it handled this
        // result.
        if (accountManager.handleActivityResult(requestCode, resultCode, data)) {
            reloadCustomers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_party_name:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "isDialogNotExist");
                new AppUtils(getActivity()).openScreen("Add New Customer", bundle);
                break;
            case R.id.import_party_name:
                // Import needs storage write permission to be granted already; without it only a
                // message is shown and no permission request is made.
                int result = android.support.v4.app.ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    bundle = new Bundle();
                    bundle.putString("flag", "party");
                    new AppUtils(getActivity()).openScreen("setting", bundle);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.export_party:
                showExportDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        optionsMenu.findItem(R.id.update_woo_list).setVisible(true);
        menu.findItem(R.id.badge).setVisible(true);
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.badge).getIcon();
        if (sourceFlag != null && sourceFlag.equals("isDialogExist")) {
            if (showExistingDialog) {
                setBadgeCount(getContext(), icon, "1");
            }
        }
        updateBadge(menu, icon);
        // Listeners for the update and badge items are attached in a later pass because their
        // views are not yet available inside this callback.
        setupDeferredListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated before setupView because every view lookup goes through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_party_list, container, false);
        if (showExistingDialog) {
            showExistingDialog = true;
        }
        setupView();
        navigator.new RefreshTask().execute();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.customer_filter:
                showFilterDialog();
                break;
            case R.id.add_payment:
                bundle = new Bundle();
                bundle.putString("flag", "isDialogNotExist");
                navigator.openScreen("Add New Customer", bundle);
                break;
            case R.id.customer_search:
                showSearch();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        navigator.new RefreshTask().execute();
        Analytics.getInstance().trackScreen("Manage Customers");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
