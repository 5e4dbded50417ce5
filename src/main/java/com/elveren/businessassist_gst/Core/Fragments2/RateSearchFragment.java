/*
 * Looks up stored rates by customer, by product, or by both, choosing the query from two spinners
 * and listing the results in a RecyclerView. onCreateView creates the database helper and views,
 * then refreshView decides between the search form and an import note based on product and party
 * counts. When both exist it fills each spinner with a leading hint entry and wires the Search
 * button. A click runs search, which turns the two selections into one query mode and hands it to
 * loadRates. The hint entries are how the code tells "nothing chosen" from a real choice.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.Core.adapter.RateAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class RateSearchFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    View rootView;
    Spinner productSpinner;
    Spinner customerSpinner;
    Button searchButton;
    RecyclerView rateRecyclerView;
    TextView noRateData;
    BusinessDatabaseHelper rateRepository;
    AppUtils navigationHelper;
    RelativeLayout importNoteLayout;
    RelativeLayout mainLayout;
    TextView importNote;
    TextView noteText;
    RelativeLayout spinnerLayout;
    View headerRate;
    /**
     * Holds the last query result; starts empty in onCreateView and is replaced by each search.
     */
    private ArrayList<Rate> rateItems;




    /**
     * Both counts must be above zero for the form to appear; otherwise an import note explains
     * what is missing.
     */
    private void refreshView() {
        int numProducts = rateRepository.hasProducts();
        int numParties = rateRepository.getPartyCount();


        if (numProducts > 0 && numParties > 0) {
            searchButton.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            rateRecyclerView.setVisibility(View.VISIBLE);
            importNoteLayout.setVisibility(View.GONE);
            setSearchListener();
            setupCustomerSpinner();
            setupProductSpinner();


        } else {
            mainLayout.setVisibility(View.GONE);
            rateRecyclerView.setVisibility(View.GONE);
            importNoteLayout.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            if (numProducts == 0) {
                noteText.setText(getString(R.string.note));

            }
            // Runs after the product check, so with zero products and zero parties the party
            // message is the one left showing.
            if (numParties == 0) {
                noteText.setText(getString(R.string.note_party_name));
            }
            importNote.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * At most one flag is true when called from search, and each true flag replaces rateItems with
     * its query; if several were true, the last one checked would win. A new layout manager and
     * adapter are built on every non-empty result rather than updating an existing adapter. The
     * header view stays hidden in both branches.
     */
    private void loadRates(Boolean isParty, Boolean isProduct, Boolean isBth) {
        String productName=productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString();
        String customerName=customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString();
        if (isParty){
            rateItems =rateRepository.getRatesByCustomer(customerName);
        }
        if (isProduct){
            rateItems =rateRepository.getRatesByProduct(productName);
        }
        if (isBth){
            rateItems =rateRepository.getRates(productName,customerName);
        }

        if (rateItems.size() > 0) {
            headerRate.setVisibility(View.GONE);
            rateRecyclerView.setVisibility(View.VISIBLE);
            noRateData.setVisibility(View.GONE);
            LinearLayoutManager rateLayoutManager = new LinearLayoutManager(getActivity());
            rateRecyclerView.setLayoutManager(rateLayoutManager);
            RateAdapter rateAdapter = new RateAdapter(getActivity(), rateItems);
            rateRecyclerView.setAdapter(rateAdapter);


        } else {
            headerRate.setVisibility(View.GONE);
            rateRecyclerView.setVisibility(View.GONE);
            noRateData.setVisibility(View.VISIBLE);
        }


    }

    private void setSearchListener() {
        searchButton.setOnClickListener(this);
    }

    private void bindViews() {

        customerSpinner = (Spinner) rootView.findViewById(R.id.rate_customer_spinner);
        productSpinner = (Spinner) rootView.findViewById(R.id.rate_product_spinner);
        spinnerLayout = (RelativeLayout) rootView.findViewById(R.id.spinner_layout);
        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        rateRecyclerView = (RecyclerView) rootView.findViewById(R.id.rate_recycler_view);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
        noRateData = (TextView) rootView.findViewById(R.id.no_rate_data);
        importNote=(TextView)rootView.findViewById(R.id.import_note_rate);
        noteText=(TextView)rootView.findViewById(R.id.note_text_rate);
        importNoteLayout=(RelativeLayout)rootView.findViewById(R.id.import_note_layout_rate);
        headerRate=rootView.findViewById(R.id.header_rate);
        headerRate.setVisibility(View.GONE);


    }

    /**
     * Compares each spinner's selected text with its hint string: a customer other than the hint
     * sets isParty, and a product other than the hint sets isProduct. For example, a chosen
     * customer with the product hint left in place runs getRatesByCustomer, while a chosen
     * customer and product run getRates with both names.
     */
    private void search() {
        Boolean isParty=false;
        Boolean isProduct=false;
        Boolean isBth=false;
        if (!customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(
                R.string.hint_customer_spinner))) {
            isParty=true;
        }
        if (!productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(
                R.string.please_select_product))) {
            isProduct = true;
        }

        // Both a customer and a product selected: search by the pair only
        if (!customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(
                R.string.hint_customer_spinner)) && !productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(
                R.string.please_select_product))) {
            isBth = true;
             isProduct = false;
             isParty=false;
        }
         // Both spinners still on their hints means no query mode, so the user is asked to select
         // instead of a search running.
         if (!isParty && !isProduct && !isBth) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        } else {
            loadRates(isParty,isProduct,isBth);
        }
    }


    private void setupCustomerSpinner() {
        ArrayList<String> partyNames = new ArrayList<>();
        partyNames = rateRepository.getPartyNames();
        // The hint goes in at index 0, which is the spinner's initial selection, so an untouched
        // spinner reads as no choice in search.
        partyNames.add(0, getActivity().getString(R.string.hint_customer_spinner));
        // The listener's result is discarded; the selection is read from the spinner when Search
        // is clicked.
        customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // On selecting a spinner item
                parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, partyNames);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        customerSpinner.setAdapter(dataAdapter);
    }

    private void setupProductSpinner() {
        ArrayList<String> areaNames = new ArrayList<>();
        areaNames = rateRepository.getProductNames();
        // Same index-0 hint scheme as the customer spinner, matched against please_select_product
        // in search.
        areaNames.add(0, getActivity().getString(R.string.please_select_product));
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // On selecting a spinner item
                parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, areaNames);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        productSpinner.setAdapter(dataAdapter);
    }



    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, through setSearchListener.
        if (v.getId() == R.id.btn_search) {
            search();

        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the host menu's search action on this screen; onCreateOptionsMenu is called here
        // because onCreateView sets setHasOptionsMenu(true).
        menu.findItem(R.id.action_search).setVisible(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.rate_list, container, false);
        setHasOptionsMenu(true);

        navigationHelper = new AppUtils(getActivity());
        // The repository and rateItems are set up before refreshView, which queries counts and
        // names from it.
        rateRepository = new BusinessDatabaseHelper(getActivity());
        navigationHelper.isNetworkAvailable(getActivity());
        rateItems = new ArrayList<>();

        // The action bar is taken from MainActivity's static instance, so this screen runs with
        // MainActivity as its host.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.search_rate));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.search_rate));

        // Views must be bound before refreshView, which toggles their visibility and fills the
        // spinners.
        bindViews();
        refreshView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Search Rate");
        // Unlocks the navigation drawer each time the screen returns to the foreground.
        MainActivity.instance.setDrawerLockMode(MainActivity.drawerLayout.LOCK_MODE_UNLOCKED);
    }
}
