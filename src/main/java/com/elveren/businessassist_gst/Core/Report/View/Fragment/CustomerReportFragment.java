/*
 * Shows a customer payment report. When at least one party exists, the screen shows a period
 * spinner, a customer spinner, optional from/to date pickers and a Show button; otherwise it shows
 * an import note. Pressing Show checks that a real customer is chosen, reads both spinners and
 * calls loadCustomerReport. That method either asks the database helper for a custom date range or
 * maps the period label to a fixed key, and showReportList then installs a fresh adapter or the
 * empty-state text. The date pickers write the shared year/month/day fields and the
 * fromDateValue/toDateValue strings, so a custom-range load only works after both dates are
 * picked.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.adapter.CustomerReportAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the click listener for the Show button and both date labels; onClick tells them
 * apart by view id.
 */
public class CustomerReportFragment extends Fragment implements View.OnClickListener {

    private LinearLayout customDateLayout;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private RelativeLayout importNoteLayout;
    private TextView noReportText, fromDateText, toDateText, customerNameLabel;
    /**
     * Its items are CustomerDetails objects; the item whose name equals the hint_customer_spinner
     * string means no customer has been chosen.
     */
    private CustomerSpinner customerSpinner;
    private Spinner periodSpinner;
    private ArrayList<String> periodOptions;
    private RecyclerView reportList;
    private View headerView;
    private CustomerReportAdapter reportAdapter;
    /**
     * Starts as an empty list in onCreateView and is replaced by each load; showReportList reads
     * its size to pick the list or the empty text.
     */
    private ArrayList<LineItem> reportRows;
    private Button showButton;
    /**
     * fromDateValue and toDateValue hold toLongDate results and stay null until the matching
     * picker is used, which makes the custom-range load stop with a toast. selectedCustomer is set
     * by fetchReport and passed to the adapter.
     */
    private String selectedPeriod, toDateValue, fromDateValue, selectedCustomer;
    /**
     * Seed for both date pickers, month zero-based as Calendar and DatePicker use it; each picked
     * date overwrites all three, so the next picker of either kind opens on the last picked day.
     */
    private int year, month, day;
    private AppUtils dateUtils;
    private BusinessDatabaseHelper reportDataHelper;
    /**
     * Loaded from the database in onCreateView; its date-time format only decides the order shown
     * in the date labels.
     */
    private PrintSettings settings;

    /**
     * Chooses between two queries by the period label. The custom-date label uses the two picked
     * long-date values; any other label is mapped to an English key for getCustomerReport. Both
     * paths also switch the header label between the all-customers and single-customer texts, then
     * show a success toast and refresh the list.
     */
    private void loadCustomerReport(String selectedPeriodKey, String customerName,
                                    String fromDateValue, String toDateValue,
                                    String customerNameForLabel) {
        // Only the custom-date label goes into this branch; any other label takes the fixed-period
        // branch below.
        if (selectedPeriodKey == null || selectedPeriodKey.equals(getActivity().getString(R.string.custom_date))) {
            if (selectedPeriodKey.equals(getActivity().getString(R.string.custom_date))) {
                if (fromDateValue != null && toDateValue != null) {
                    String reportCustomerName;
                    // The localized all-customers label is replaced by the literal "All Customers"
                    // for the query. With all customers the header shows the customer-name/date
                    // text, because rows from several customers are mixed; a single customer gets
                    // the date-only header.
                    if (customerName.equals(getActivity().getString(R.string.all_customers))) {
                        reportCustomerName = "All Customers";
                        customerNameLabel.setText(getActivity().getString(R.string.customer_name_Date));
                    } else {
                        reportCustomerName = customerName;
                        customerNameLabel.setText(getActivity().getString(R.string.date_header));
                    }
                    // The to-date is passed first and the from-date second, matching this helper's
                    // parameter order.
                    reportRows = reportDataHelper.getCustomerPaymentDetails(toDateValue, fromDateValue, reportCustomerName);
                } else {
                    // Missing either date clears the rows and hides the list, header and empty
                    // text, so no stale report stays visible, and then returns before the success
                    // toast.
                    reportRows = new ArrayList<>();
                    noReportText.setVisibility(View.GONE);
                    reportList.setVisibility(View.GONE);
                    headerView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                return;
            }

        } else {
            // Keys are matched to the localized days_array entries by position. For example, if
            // the selected label equals the entry at index 1, the key becomes "Today". A label
            // with no match is passed through unchanged.
            ArrayList<String> periodKeys = new ArrayList<>(Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date"));
            ArrayList<String> displayPeriods = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));
            for (int i = 0; i < displayPeriods.size(); i++) {
                if (displayPeriods.get(i).equals(selectedPeriodKey)) {
                    selectedPeriodKey = periodKeys.get(i);
                }
            }
            if (customerName.equals(getActivity().getString(R.string.all_customers))) {
                customerName = "All Customers";
                customerNameLabel.setText(getActivity().getString(R.string.customer_name_Date));
            } else {
                customerNameLabel.setText(getActivity().getString(R.string.date_header));
            }
            // Unlike the custom branch, this overwrites customerName itself, so the mapped value
            // is what the query receives.
            reportRows = reportDataHelper.getCustomerReport(selectedPeriodKey, customerName);
        }

        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_report_updated), Toast.LENGTH_SHORT).show();
        showReportList();
    }

    /**
     * Called once from onCreateView. With a party count above zero it reveals the controls, wires
     * their listeners, seeds the picker date and fills the period spinner; otherwise it hides the
     * controls and custom-date row and shows only the import note.
     */
    private void refreshReportView() {
        if (reportDataHelper.getPartyCount() > 0) {
            importNoteLayout.setVisibility(View.GONE);
            periodSpinner.setVisibility(View.VISIBLE);
            customerSpinner.setVisibility(View.VISIBLE);
            reportList.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.VISIBLE);
            // Listeners are attached only in the populated case, so with no parties the hidden
            // button and pickers never react.
            setListeners();
            initDateFields();
            setCustomerSpinnerTitle();
            populatePeriodSpinner();
        } else {
            customDateLayout.setVisibility(View.GONE);
            importNoteLayout.setVisibility(View.VISIBLE);
            periodSpinner.setVisibility(View.GONE);
            customerSpinner.setVisibility(View.GONE);
            reportList.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before refreshReportView, which reads every field bound here; the layout manager
     * set here is replaced by showReportList on the first non-empty load.
     */
    private void bindViews() {
        customerNameLabel = (TextView) rootView.findViewById(R.id.tv_customer_name_report);
        headerView = (View) rootView.findViewById(R.id.customer_report_header);
        importNoteLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_cutomer_report_layout);
        noReportText = (TextView) rootView.findViewById(R.id.no_report_customer);
        fromDateText = (TextView) rootView.findViewById(R.id.from_customer_date);
        toDateText = (TextView) rootView.findViewById(R.id.to_customer_date);
        showButton = (Button) rootView.findViewById(R.id.buttonShow);
        customerSpinner = (CustomerSpinner) rootView.findViewById(R.id.nameSpinner_sales_report);
        periodSpinner = (Spinner) rootView.findViewById(R.id.spinner_report);
        customDateLayout = (LinearLayout) rootView.findViewById(R.id.custom_date);
        reportList = (RecyclerView) rootView.findViewById(R.id.rv_report_list);
        layoutManager = new LinearLayoutManager(getContext());
        reportList.setLayoutManager(layoutManager);
    }

    private void setListeners() {
        showButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The from/to row is shown only while the selected period label equals the
                // custom_date string; this also runs when the adapter first sets a selection.
                customDateLayout.setVisibility((periodSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setCustomerSpinnerTitle() {
        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));
    }

    private void validateAndLoad() {
        // The selected item is cast to CustomerDetails, so the customer spinner must only hold
        // that type.
        CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        } else {
            fetchReport();
        }
    }

    /**
     * Stores the chosen customer name and period label in fields and loads the report; any
     * exception from the cast or the query is printed and swallowed, leaving the previous list on
     * screen.
     */
    private void fetchReport() {
        try {
            selectedCustomer = ((CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName();
            selectedPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            loadCustomerReport(selectedPeriod, selectedCustomer, fromDateValue, toDateValue, selectedCustomer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker fields with the current year, zero-based month and day of month, so the
     * first picker opens on today.
     */
    private void initDateFields() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 11);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
    }

    /**
     * A non-empty result gets a new adapter built with the current rows and customer name; an
     * empty one hides the list and header and shows the no-report text.
     */
    private void showReportList() {
        if (reportRows.size() > 0) {
            noReportText.setVisibility(View.GONE);
            reportList.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            reportAdapter = new CustomerReportAdapter(getActivity(), reportRows, selectedCustomer);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            reportList.setLayoutManager(mLayoutManager);
            // Stacking from the end anchors the rows at the bottom, so the last row is in view
            // when the list is longer than the screen.
            mLayoutManager.setStackFromEnd(true);
            reportList.setHasFixedSize(true);
            reportList.setAdapter(reportAdapter);
        } else {
            noReportText.setVisibility(View.VISIBLE);
            reportList.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the period spinner from the days_arrays resource; loadCustomerReport compares the
     * chosen label against the custom_date string and the days_array entries.
     */
    public void populatePeriodSpinner() {
        periodOptions = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_arrays)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, periodOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog datePickerDialog;
        switch (v.getId()) {
            // Show goes through validateAndLoad, so the hint entry is rejected before any query.
            case R.id.buttonShow:
                validateAndLoad();
                return;
            case R.id.from_customer_date:
                datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // the stored value is always day/month/year, whatever the display format
                                if (settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
                                    // monthOfYear is zero-based, hence the +1; a picked
                                    // monthOfYear of 0 shows as month 1.
                                    fromDateText.setText(dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year);
                                    // The string handed to toLongDate keeps day/month/year order
                                    // in both branches, so the stored from-date does not depend on
                                    // the display setting.
                                    String CurrentDate = dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year;
                                    String longDate = dateUtils.toLongDate(CurrentDate);
                                    fromDateValue = longDate;
                                    Log.d("convertedFromDate", "" + fromDateValue);
                                } else {
                                    // The other display format swaps day and month in the label
                                    // only.
                                    fromDateText.setText((monthOfYear + 1) + "/"
                                            + dayOfMonth + "/" + year);
                                    String CurrentDate = dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year;
                                    String longDate = dateUtils.toLongDate(CurrentDate);
                                    fromDateValue = longDate;
                                    Log.d("convertedFromDate", "" + fromDateValue);
                                }
                                // Qualified with the outer class because the parameter year
                                // shadows the field; the unqualified month and day already refer
                                // to the fields.
                                CustomerReportFragment.this.year = year;
                                month = monthOfYear;
                                day = dayOfMonth;
                            }
                        }, year, month, day);
                datePickerDialog.show();
                return;
            case R.id.to_customer_date:
                // Mirrors the from-date picker but writes toDateText and toDateValue, sharing the
                // same year/month/day seed.
                datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // the stored value is always day/month/year, whatever the display format
                                if (settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
                                    toDateText.setText(dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year);
                                    String CurrentDate = dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year;
                                    String longDate = dateUtils.toLongDate(CurrentDate);
                                    toDateValue = longDate;
                                    Log.d("convertedToDate", "" + toDateValue);
                                } else {
                                    toDateText.setText((monthOfYear + 1) + "/"
                                            + dayOfMonth + "/" + year);
                                    String CurrentDate = dayOfMonth + "/"
                                            + (monthOfYear + 1) + "/" + year;
                                    String longDate = dateUtils.toLongDate(CurrentDate);
                                    toDateValue = longDate;
                                    Log.d("convertedToDate", "" + toDateValue);
                                }
                                CustomerReportFragment.this.year = year;
                                month = monthOfYear;
                                day = dayOfMonth;
                            }
                        }, year, month, day);
                datePickerDialog.show();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_customer_report, container, false);
        setHasOptionsMenu(true);
        // setup custom toolbar
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        // Turns off the custom toolbar view and shows the back arrow with this screen's title on
        // the shared activity action bar.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_report));

        // reportRows starts empty so showReportList never sees a null list before the first load.
        reportRows = new ArrayList<>();
        reportDataHelper = new BusinessDatabaseHelper(getActivity());
        dateUtils = new AppUtils(getActivity());
        dateUtils.isNetworkAvailable(getActivity());
        settings = new PrintSettings();
        // The freshly built PrintSettings is replaced right away by the one loaded from the
        // database, which the date pickers read.
        settings = dateUtils.loadSettingsFromDb();

        // Views must be bound before refreshReportView touches them.
        bindViews();
        refreshReportView();

        return rootView;
    }

}
