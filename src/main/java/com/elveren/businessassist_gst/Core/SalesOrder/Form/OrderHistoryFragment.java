/*
 * Lets the user pick a customer and a date range and then shows that customer's orders in a nested
 * PartyOrderFragment. onCreateView binds views, loads print settings, seeds the date picker with
 * today and fills the frequency spinner from a string array. The spinner reveals the custom-date
 * row when the custom option is chosen; the two date texts open pickers that store the chosen day
 * as a database date string. Search maps the shown frequency label to a fixed English key and
 * places the result fragment in a container that is also published through a static field.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.Fragment.SearchSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class OrderHistoryFragment extends Fragment implements View.OnClickListener
{
    View rootView;
    /**
     * Static so other classes can reach the results container; it holds the view of the latest
     * instance until that view is destroyed.
     */
    public static FrameLayout resultsContainer;
    /**
     * Its selected item is read as CustomerDetails when searching.
     */
    SearchSpinner customerSpinner;
    Spinner dateSpinner;
    Button searchButton;

    TextView fromDateText, toDateText;

    PrintSettings settings;
    AppUtils utils;
    Date today;
    SimpleDateFormat dateFormat;
    LinearLayout dateSearchLayout, customDateLayout;
    ArrayList<String> days;

    /**
     * Day shown when a picker opens; both pickers share it, so after one pick the other opens on
     * that same day.
     */
    private int year, month, day;
    /**
     * fromDate and toDate hold the toLongDate results of the pickers and stay null until a day is
     * picked; frequency is the label last read from the spinner.
     */
    private String fromDate, toDate, frequency;

    /**
     * The labels come from the days array; searchOrders relies on their order to map each one to
     * an English key.
     */
    public void setupFrequencies()
    {
        days = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days)));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, days);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dataAdapter1);
    }

    private void bindViews()
    {
        customerSpinner = (SearchSpinner)rootView.findViewById(R.id.spinner_customer_names);
        dateSpinner = (Spinner)rootView.findViewById(R.id.spinner_ordersSelect_byDate);
        searchButton = (Button)rootView.findViewById(R.id.btn_search);
        fromDateText = (TextView)rootView.findViewById(R.id.tv_from_date);
        toDateText = (TextView)rootView.findViewById(R.id.tv_to_date);
        dateSearchLayout = (LinearLayout)rootView.findViewById(R.id.ll_search_bydate);
        customDateLayout = (LinearLayout)rootView.findViewById(R.id.ll_custom_date);
        resultsContainer = (FrameLayout)rootView.findViewById(R.id.fl_customer_order_list);
    }

    /**
     * Builds the arguments for PartyOrderFragment and replaces whatever fragment the results
     * container held, so each search shows a single list.
     */
    private void showOrderList(String frequency, String fromDate, String toDate)
    {
        resultsContainer.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();

        CustomerDetails customerDetails = (CustomerDetails)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        // When the spinner still shows its hint item, an empty party name is sent instead of the
        // hint text.
        args.putString("party_name", customerDetails.getName().equals(getActivity().getString(R.string.hint_customer_spinner)) ? "" : customerDetails.getName());
        args.putString("from_date", fromDate);
        args.putString("to_date", toDate);
        args.putString("frequency", frequency);

        PartyOrderFragment orderList = new PartyOrderFragment();
        // The transaction goes through MainActivity's fragment manager, not this fragment's child
        // manager.
        FragmentManager ft = MainActivity.instance.getSupportFragmentManager();
        orderList.setArguments(args);
        ft.beginTransaction().replace(R.id.fl_customer_order_list, orderList).commit();

    }

    /**
     * Must run after bindViews because it shows the date search row; the settings loaded here
     * decide how picked dates are displayed.
     */
    private void initServices()
    {
        dateSearchLayout.setVisibility(View.VISIBLE);
        utils = new AppUtils(getActivity());
        utils.isNetworkAvailable(getActivity());
        settings = new PrintSettings();
        settings = utils.loadSettingsFromDb();
    }

    /**
     * Seeds year, month and day with the current date; setting the hour does not change these
     * three values.
     */
    private void initDates()
    {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.set(Calendar.HOUR_OF_DAY, 11);
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);

        this.today = new Date();
        dateFormat = new SimpleDateFormat(AppConstants.displayDateFormat);
    }

    /**
     * Reads the selected label at search time; any exception from the search is printed and the
     * screen stays as it was.
     */
    private void performSearch()
    {
        try
        {
            frequency = String.valueOf(dateSpinner.getItemAtPosition(dateSpinner.getSelectedItemPosition()));
            searchOrders(frequency, fromDate, toDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * frequencies holds fixed keys in the same order as the days array, so a label at index i
     * becomes key i; e.g. the label at index 1 becomes Yesterday.
     */
    private void searchOrders(String frequency, String fromDate, String toDate)
    {
        ArrayList<String> frequencies = new ArrayList<>(Arrays.asList("Today", "Yesterday", "Custom Date"));

        ArrayList<String> frequencies2 = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days)));

        String value = frequency;

        // value is reassigned inside the loop and the next comparisons use the new value; a label
        // matching no entry is passed on unchanged.
        for (int i = 0; i < frequencies2.size(); i++)
        {
            if (frequencies2.get(i).equals(value))
                value = frequencies.get(i);
        }

        // The check uses the shown label, not the mapped key; a custom range needs both dates,
        // while the other choices pass fromDate and toDate even if null.
        if(frequency.equals(getActivity().getString(R.string.custom_date)) && (fromDate == null || toDate == null))
        {
            Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_SHORT).show();
        }
        else
        {
            showOrderList(value, fromDate, toDate);
        }
    }



    /**
     * This fragment handles clicks on the search button and both date texts; the spinner gets its
     * own listener.
     */
    private void setupListeners()
    {
        searchButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Choosing the custom option shows the date row and hides old results until the
                // next search; other choices only hide the date row.
                if (dateSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date)))
                {
                    customDateLayout.setVisibility(View.VISIBLE);
                    resultsContainer.setVisibility(View.GONE);
                }
                else
                {
                    customDateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id to either the search or one of the two date pickers.
        switch (view.getId())
        {
            case R.id.btn_search:
                performSearch();
                break;

            case R.id.tv_from_date:
                DatePickerDialog fromDatePicker = new DatePickerDialog(getContext(),  new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // The datetime_1 format shows day first; any other format shows month
                        // first. monthOfYear is zero-based, so day 5 of month 2 shows as 5/3
                        // followed by the year.
                        if (settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1)))
                        {
                            fromDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The string converted for the database is always day/month/year,
                            // whatever the display order.
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String forDatabase = utils.toLongDate(date);
                            fromDate = forDatabase;
                            Log.d("convertedFromDate", "" + fromDate);
                        }
                        else
                        {
                            fromDateText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String forDatabase = utils.toLongDate(date);
                            fromDate = forDatabase;
                            Log.d("convertedFromDate", "" + fromDate);
                        }

                        // Stores the pick so the next picker opens on it.
                        OrderHistoryFragment.this.year = year;
                        OrderHistoryFragment.this.month = monthOfYear;
                        OrderHistoryFragment.this.day = dayOfMonth;
                    }
                }, year, month, day);

                fromDatePicker.show();
                break;

            case R.id.tv_to_date:
                final DatePickerDialog toDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        if (settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1)))
                        {
                            // Same display rule as the from-date picker; the stored value goes to
                            // toDate instead.
                            toDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String forDatabase = utils.toLongDate(date);
                            toDate = forDatabase;
                            Log.d("ab_convertedToDate", "" + toDate);
                        }
                        else
                        {
                            toDateText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String forDatabase = utils.toLongDate(date);
                            toDate = forDatabase;
                            Log.d("ab_convertedToDate", "" + toDate);
                        }

                        // Shared with the from-date picker, so that one also opens on this day
                        // next time.
                        OrderHistoryFragment.this.year = year;
                        OrderHistoryFragment.this.month = monthOfYear;
                        OrderHistoryFragment.this.day = dayOfMonth;
                    }
                }, year, month, day);

                toDatePicker.show();
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the search action on this screen and shows the help action.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.help_guide).setVisible(true);

        // Posted so the lookup happens after the current pass, once the menu item view can be
        // found; if it is still absent nothing is attached.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                View help_document = MainActivity.instance.findViewById(R.id.help_guide);
                if (help_document != null)
                {
                    help_document.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // bindViews must run first since every later step uses the bound views; setupListeners
        // runs last, after the spinner has its adapter.
        rootView = inflater.inflate(R.layout.fragment_sales_order_history, container, false);
        bindViews();
        initServices();
        initDates();
        setupFrequencies();


        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        utils = new AppUtils(getActivity());
        utils.isNetworkAvailable(getActivity());

        final ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        ab.setTitle(getString(R.string.create_message));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.create_message));
        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));
        setupListeners();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.help_guide)
        {
            Bundle args = new Bundle();
            args.putString("flag", "order_history_guide");
            utils.openScreen("Help Document", args);
        }
        // Returns true for every item, so no other handler sees menu selections made while this
        // fragment is shown.
        return true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the static container only if it still refers to this instance's view, so a newer
        // instance's container is left alone.
        if (rootView != null && resultsContainer == rootView.findViewById(R.id.fl_customer_order_list))
            resultsContainer = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("Order History");
        // Unlocks the navigation drawer whenever this screen resumes.
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
