/*
 * Lists the stored vendors and supports text search, filtering by city and deleting several
 * selected vendors at once. onCreateView runs setup, which binds views and listeners, sets the
 * toolbar, loads vendors from VendorRepository and applies any "selectedCity" argument. The
 * fragment keeps allVendors, the full list from the last load, and displayedVendors, the list
 * shown. It also writes the adapter's own vendors, allVendors, selectedIds, selectionMode and
 * searching fields directly. The options menu saved in onCreateOptionsMenu is reused by
 * reloadVendors and the search bar to show or hide items. The select-all checkbox and delete bar
 * are public static fields, reachable without an instance. onDestroyView clears them only when
 * they belong to this fragment's view.
 */
package com.elveren.businessassist_gst.Core.vendor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.view.adapter.VendorCityAdapter;
import com.elveren.businessassist_gst.Core.vendor.view.adapter.VendorListAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class VendorFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private View rootView;
    private RecyclerView vendorRecycler;
    private Button addNewButton;
    private TextView noVendorText;
    private AppUtils tracker;
    /**
     * Full vendor list from the last load; filterByCity always draws from this list, so repeated
     * filters don't narrow each other.
     */
    private ArrayList<Vendor> allVendors;
    private ArrayList<Vendor> displayedVendors;
    private ArrayList<String> cities;
    private VendorRepository vendorDb;
    /**
     * Null until onCreateOptionsMenu runs; reloadVendors, showSearchBar and the cancel button all
     * call findItem on it.
     */
    private Menu menu;
    public static CheckBox selectAllCheckBox;
    public static LinearLayout deleteAllLayout;
    private ImageView deleteImage;
    /**
     * Created only by setupRecycler, which runs only when the first load returns at least one
     * vendor.
     */
    private VendorListAdapter listAdapter;

    /**
     * An empty city shows every vendor. Otherwise each vendor's city is trimmed and compared
     * without case, and vendors with a null city are skipped. For example, "Pune" matches a stored
     * " pune " because both become "pune". The argument itself is lowercased but not trimmed.
     */
    private void filterByCity(String city)
    {
        displayedVendors.clear();
        if (city.equals(""))
        {
            displayedVendors.addAll(allVendors);
        }
        else
        {
            for (Vendor vendor : allVendors)
            {
                if (vendor.getCity() != null)
                {
                    if (vendor.getCity().trim().toLowerCase().equals(city.toLowerCase()))
                    {
                        displayedVendors.add(vendor);
                    }
                }
            }
        }
        listAdapter.setVendors(displayedVendors);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * initComponents must bind views before loadVendors uses them, and applySelectedCity relies on
     * the cities list that loadVendors fills.
     */
    private void setup()
    {
        initComponents();
        setupToolbar();
        loadVendors();
        applySelectedCity();
    }

    private void initComponents()
    {
        initHelperObjects();
        bindViews();
        setListeners();
        initDisplayList();
    }

    private void initDisplayList()
    {
        // loadVendors later replaces this list with the one the repository returns.
        displayedVendors = new ArrayList<>();
    }

    private void initHelperObjects()
    {
        vendorDb = new VendorRepository(getActivity());
        tracker = new AppUtils(getActivity());
        tracker.isNetworkAvailable(getActivity());
    }

    private void setupToolbar()
    {
        ActionBar actionBar = MainActivity.instance.getToolbar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.vendor_list));
        MainActivity.instance.getToolbar().setTitle(getString(R.string.vendor_list));
        // Makes the system call onCreateOptionsMenu, which is where menu is assigned.
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds the fragment's and the adapter's lists from the repository, as separate ArrayList
     * copies so that no two of the four share one object. It also leaves selection mode, hides the
     * delete bar, refreshes the city names, and shows the overflow item and the empty text
     * according to whether any vendors remain.
     */
    private void reloadVendors()
    {
        ArrayList<Vendor> vendors = vendorDb.getAllVendors();
        listAdapter.selectionMode = false;
        VendorFragment.deleteAllLayout.setVisibility(View.GONE);
        allVendors = new ArrayList<>();
        allVendors.addAll(vendors);
        displayedVendors = new ArrayList<>();
        displayedVendors.addAll(vendors);

        listAdapter.allVendors = new ArrayList<>();
        listAdapter.vendors = new ArrayList<>();
        listAdapter.allVendors.addAll(vendors);
        listAdapter.vendors.addAll(vendors);

        cities = vendorDb.getCityNames();

        if (listAdapter.vendors.size() == 0)
        {
            menu.findItem(R.id.overflow).setVisible(false);
            noVendorText.setVisibility(View.VISIBLE);
        }
        else
        {
            menu.findItem(R.id.overflow).setVisible(true);
            noVendorText.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }

    private void loadVendors()
    {
        // The repository's list becomes displayedVendors itself; allVendors gets a separate copy.
        displayedVendors = vendorDb.getAllVendors();
        cities = vendorDb.getCityNames();
        if (displayedVendors != null)
        {
            allVendors = new ArrayList<>();
            allVendors.addAll(displayedVendors);
            if (displayedVendors.size() > 0)
            {
                setupRecycler();
                return;
            }
        }
        // Reached when the result is null or empty; in that case no adapter is created.
        updateEmptyView();
    }

    /**
     * Replaces the toolbar title with the custom search layout and hides the overflow, search and
     * add menu items. It then sizes the search box, focuses it, opens the keyboard and filters the
     * adapter as the text changes.
     */
    private void showSearchBar()
    {
        menu.findItem(R.id.overflow).setVisible(false);
        menu.findItem(R.id.overflow_search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getToolbar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEdit = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // The search bar takes 340/440 of the screen width
        windowWidth = (windowWidth * 340) / 440;
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(windowWidth - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchEdit.setLayoutParams(searchParams);
        searchLayout.setLayoutParams(layoutParams);
        Log.d("Width", "" + layoutParams.width);
        searchEdit.requestFocus();
        ((InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        searchEdit.setCursorVisible(true);
        searchEdit.setHint(getActivity().getString(R.string.search_for_vendor_name));
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // beforeTextChanged receives the text before the edit, so each keystroke filters
                // first by the old text and then by the new text.
                Log.d("before", "" + s.toString());
                listAdapter.searching = true;
                listAdapter.filter(s.toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.d("onTextChanged", "" + s.toString());
                listAdapter.searching = true;
                listAdapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Log.d("afterTextChanged", "" + s.toString());
                // Clearing the search text also leaves selection mode: select-all is unchecked and
                // the delete bar hidden.
                if (s.toString().trim().equals(""))
                {
                    selectAllCheckBox.setChecked(false);
                    VendorFragment.deleteAllLayout.setVisibility(View.GONE);
                    listAdapter.selectionMode = false;
                }
                listAdapter.searching = true;
                listAdapter.filter(s.toString().trim());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // reloadVendors restores the full list from the repository before the toolbar and
                // menu items are put back.
                reloadVendors();

                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.overflow_search).setVisible(true);
                menu.findItem(R.id.overflow).setVisible(true);
                searchEdit.setText("");
                searchEdit.setVisibility(View.GONE);
                listAdapter.filter("");
                listAdapter.searching = false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action hides the keyboard. Returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus()
                            .getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Reloads the city names on every opening, so cities added since the screen opened appear.
     * Back and outside touches don't dismiss the dialog; the close button does. The dialog is also
     * passed to VendorCityAdapter.
     */
    private void showCityFilterDialog()
    {
        cities = vendorDb.getCityNames();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_vendor);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView cityRecycler = (RecyclerView) dialog.findViewById(R.id.vendorcity_recycler_view);
        LinearLayout recyclerLayout = (LinearLayout) dialog.findViewById(R.id.llRecyclerView);
        TextView notAvailableText = (TextView) dialog.findViewById(R.id.vendorcity_not_available);
        notAvailableText.setText(getActivity().getString(R.string.city_not_available));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Reverse layout draws the first city at the bottom and the last at the top.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        cityRecycler.setLayoutManager(llm);
        if (cities.size() > 0)
        {
            notAvailableText.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.VISIBLE);
            VendorCityAdapter adapter = new VendorCityAdapter(getActivity(), R.layout.adapter_vendor_city_list, cities, dialog);
            cityRecycler.setAdapter(adapter);
        }
        else
        {
            notAvailableText.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
        }
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The adapter receives the displayedVendors object itself, and stack-from-end anchors the
     * vendor list to the bottom edge.
     */
    private void setupRecycler()
    {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setStackFromEnd(true);
        vendorRecycler.setLayoutManager(llm);
        // Tells the RecyclerView its own size doesn't change with adapter contents, so data
        // changes skip a full relayout of the parent.
        vendorRecycler.setHasFixedSize(true);
        listAdapter = new VendorListAdapter(getActivity(), displayedVendors);
        vendorRecycler.setAdapter(listAdapter);
    }

    private void updateEmptyView()
    {
        noVendorText.setVisibility(displayedVendors.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setListeners()
    {
        // Requires bindViews to have run, since these fields are null before it.
        addNewButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    private void bindViews()
    {
        addNewButton = (Button) rootView.findViewById(R.id.add_new_vendor_name);
        vendorRecycler = (RecyclerView) rootView.findViewById(R.id.vendor_name_list);
        noVendorText = (TextView) rootView.findViewById(R.id.no_vendor_name);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_vendor);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_vendor);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_vendor);
    }

    /**
     * The delete button deletes and then dismisses the dialog; cancel only dismisses it. Back and
     * outside touches are ignored.
     */
    private AlertDialog buildDeleteDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.delete_vendor))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteSelectedVendors();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Each selected id is deleted one at a time and the selection emptied. After that the lists
     * are rebuilt from the database. reloadVendors at the end rebuilds them again and also updates the overflow item.
     */
    private void deleteSelectedVendors()
    {
        for (int index = 0; index < listAdapter.selectedIds.size(); index++)
        {
            vendorDb.deleteVendor(listAdapter.selectedIds.get(index));
        }
        listAdapter.selectedIds = new ArrayList<>();
        displayedVendors = new ArrayList<>();
        displayedVendors.addAll(vendorDb.getAllVendors());
        allVendors = new ArrayList<>();
        allVendors.addAll(displayedVendors);
        listAdapter.selectionMode = false;
        deleteAllLayout.setVisibility(View.GONE);
        listAdapter.vendors = displayedVendors;
        if (listAdapter.vendors.size() == 0)
        {
            noVendorText.setVisibility(View.VISIBLE);
        }
        else
        {
            noVendorText.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        updateEmptyView();
        reloadVendors();
        Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_has_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Filters only when the name is in cities, which compares with exact case. An unknown or
     * missing name leaves the full list shown. filterByCity then compares without case.
     */
    public void applySelectedCity()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            if (bundle.containsKey("selectedCity"))
            {
                String cityName = bundle.getString("selectedCity");
                if (cities.contains(cityName))
                {
                    filterByCity(cityName);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Select-all marks every vendor in the adapter's current list, which may be
        // search-filtered, and rebuilds selectedIds from scratch so no id appears twice. An empty
        // or null list returns without changes.
        if (isChecked)
        {
            if (listAdapter.vendors == null || listAdapter.vendors.size() <= 0)
            {
                return;
            }
            listAdapter.selectedIds = new ArrayList<>();
            for (int pos = 0; pos < listAdapter.vendors.size(); pos++)
            {
                listAdapter.vendors.get(pos).setSelected(true);
                listAdapter.selectedIds.add(listAdapter.vendors.get(pos).getId());
            }
        }
        else
        {
            // Unchecking clears every id and selection flag; it does not leave selection mode.
            listAdapter.selectedIds = new ArrayList<>();
            for (int pos = 0; pos < listAdapter.vendors.size(); pos++)
            {
                listAdapter.vendors.get(pos).setSelected(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {

        int id = v.getId();
        if (id == R.id.add_new_vendor_name)
        {
            tracker.openScreen("Add New Vendor", null);
        }
        else if (id == R.id.deleteImage_vendor)
        {
            // The confirmation dialog opens only when at least one id is selected; otherwise a
            // hint toast is shown.
            if (listAdapter.selectedIds != null && listAdapter.selectedIds.size() > 0)
            {
                buildDeleteDialog().show();
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        vendorDb.setVendorId(1);
        // The overflow item is shown only when the repository counts at least one vendor.
        if (vendorDb.countVendors() > 0)
        {
            menu.findItem(R.id.overflow).setVisible(true);
        }
        else
        {
            menu.findItem(R.id.overflow).setVisible(false);
        }
        menu.findItem(R.id.overflow_search).setVisible(true);
        menu.findItem(R.id.overflow_filter).setVisible(true);
        this.menu = menu;
        // Posting defers the lookup until after menu creation, when the action item views can be
        // found in the activity. Each listener returns false, so long presses are not consumed;
        // views not found are skipped.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment);
                if (menuItemView != null)
                {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            return false;
                        }
                    });
                }
                menuItemView = MainActivity.instance.findViewById(R.id.overflow_search);
                if (menuItemView != null)
                {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_vendor, container, false);
        setup();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.add_payment)
        {
            tracker.openScreen("Add New Vendor", null);
            return true;
        }
        else if (id == R.id.overflow_filter)
        {
            showCityFilterDialog();
            return true;
        }
        else if (id == R.id.overflow_search)
        {
            // Opening search first leaves selection mode, so no checkbox state carries into the
            // filtered list.
            VendorFragment.deleteAllLayout.setVisibility(View.GONE);
            VendorFragment.selectAllCheckBox.setChecked(false);
            listAdapter.selectionMode = false;
            listAdapter.searching = true;
            listAdapter.notifyDataSetChanged();
            showSearchBar();
            return true;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("Vendor");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The static views are cleared only when they belong to this fragment's view tree, so a
        // newer instance that already bound its own views keeps them.
        if (selectAllCheckBox != null && selectAllCheckBox.getRootView() == rootView.getRootView())
        {
            selectAllCheckBox = null;
            deleteAllLayout = null;
        }
    }
}
