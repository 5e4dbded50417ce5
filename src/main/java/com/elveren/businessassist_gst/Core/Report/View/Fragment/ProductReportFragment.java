/*
 * Builds a product sales report: the user picks a product and a period, or a custom from/to date
 * range, then presses Show, and the matching line items are fetched from BusinessDatabaseHelper
 * and listed. onCreateView sets up the action bar, the helpers and the stored date-format setting.
 * Then updateViewVisibility either shows an empty-state layout when there are no products, or
 * wires the listeners and fills the period spinner. Picking a date stores display text in the date
 * fields and a converted value in fromDate/toDate. Show checks the product choice and passes
 * period, product and dates to loadReport, which maps the localized period label to a fixed
 * English key before querying.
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

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.adapter.ProductReportAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ProductReportFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private Button showButton;
    private Spinner periodSpinner;
    private ProductSpinner productSpinner;
    private TextView noReportText;
    private View headerView;
    private LinearLayout customDateLayout;
    private ArrayList<String> periodOptions;
    private RecyclerView reportList;
    private ArrayList<LineItem> reportItems;
    private ProductReportAdapter reportAdapter;
    private RelativeLayout emptyStateLayout;
    /**
     * Description of the chosen product; loadReport may rewrite its local copy, but this field is
     * what the adapter receives.
     */
    private String selectedProduct;
    /**
     * Seeds for the date pickers, passed to DatePickerDialog as its year, month and day arguments
     * in this order, and replaced by the last date picked.
     */
    private int selectedDay, selectedMonth, selectedYear;
    private TextView headerTitleText, fromDateText, toDateText;
    private LinearLayoutManager layoutManager;
    /**
     * Settings loaded from the database; only its date-time format is read, to choose between
     * day-first and month-first display of picked dates.
     */
    private PrintSettings dateFormatSetting;
    private BusinessDatabaseHelper stockStore;
    private AppUtils helper;
    /**
     * fromDate and toDate hold AppUtils.toLongDate results and stay null until the user picks each
     * date; a custom-range report needs both.
     */
    private String toDate, fromDate, periodType;

    /**
     * The whole screen depends on hasProducts: a count of zero or less shows the empty-state
     * layout and hides the inputs. Otherwise the date seeds, listeners and period options are set
     * up. Listeners are attached only in that second branch, so with no products neither Show nor
     * the date fields respond.
     */
    private void updateViewVisibility() {
        if (!(stockStore.hasProducts() > 0)) {
            reportList.setVisibility(View.GONE);
            productSpinner.setVisibility(View.GONE);
            periodSpinner.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.GONE);
        } else {
            productSpinner.setVisibility(View.VISIBLE);
            periodSpinner.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            reportList.setVisibility(View.VISIBLE);
            initDefaultDate();
            setListeners();
            loadPeriodOptions();
            showButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view and gives the list a layout manager up front; showReportList replaces that
     * manager whenever it shows rows.
     */
    private void findViews() {
        headerTitleText = (TextView) rootView.findViewById(R.id.tv_product_name);
        emptyStateLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_report_layout);
        noReportText = (TextView) rootView.findViewById(R.id.no_report);
        headerView = rootView.findViewById(R.id.header_product_report);
        fromDateText = (TextView) rootView.findViewById(R.id.product_from_date);
        toDateText = (TextView) rootView.findViewById(R.id.product_to_Date);
        showButton = (Button) rootView.findViewById(R.id.buttonShow);
        productSpinner = (ProductSpinner) rootView.findViewById(R.id.productSpinner_report);
        periodSpinner = (Spinner) rootView.findViewById(R.id.spinner_report_product);
        customDateLayout = (LinearLayout) rootView.findViewById(R.id.custom_date);
        reportList = (RecyclerView) rootView.findViewById(R.id.rv_report_list);
        layoutManager = new LinearLayoutManager(getContext());
        reportList.setLayoutManager(layoutManager);
    }

    /**
     * The period spinner only shows or hides the custom date row; no report loads until Show is
     * pressed.
     */
    private void setListeners() {
        showButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The comparison uses the localized custom_date string, so it works in whatever
                // language the spinner labels use.
                if (periodSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date)))
                    customDateLayout.setVisibility(View.VISIBLE);
                else
                    customDateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A product whose description equals the search_hint string counts as the placeholder entry,
     * so the user is asked to choose a product instead of the query running.
     */
    private void validateAndShow() {
        ProductRecord selectedProductRecord = (ProductRecord) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
        if (selectedProductRecord.getDescription() != null &&
                selectedProductRecord.getDescription().equals(getActivity().getString(R.string.search_hint))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product_data) + ".", Toast.LENGTH_LONG).show();
        } else {
            fetchReport();
        }
    }

    /**
     * Copies the current selections into fields and calls loadReport; any exception from reading
     * the selections or querying is printed, and the screen is left as it was.
     */
    private void fetchReport() {
        try {
            ProductRecord selectedProductRecord = (ProductRecord) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            selectedProduct = selectedProductRecord.getDescription();
            // String.valueOf turns the selected spinner item into its label; a null item would
            // become the text "null".
            periodType = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            loadReport(periodType, selectedProduct, fromDate, toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the picker fields from today's date, with the values taken in the year, month, day
     * order the DatePickerDialog constructor receives them.
     */
    private void initDefaultDate() {
        final Date currentDate = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        selectedDay = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.DATE);
    }

    /**
     * Rebuilds the adapter from reportItems on every call; when there are no rows only the
     * no-report text shows. A fresh layout manager is created and configured before the adapter is
     * attached.
     */
    private void showReportList() {
        if (reportItems.size() > 0) {
            noReportText.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            reportList.setVisibility(View.VISIBLE);
            reportAdapter = new ProductReportAdapter(getActivity(), reportItems, selectedProduct);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            reportList.setLayoutManager(layoutManager);
            layoutManager.setStackFromEnd(true);
            reportList.setHasFixedSize(true);
            reportList.setAdapter(reportAdapter);
        } else {
            reportList.setVisibility(View.GONE);
            noReportText.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * To load data to period spinner
     */
    public void loadPeriodOptions() {
        // Labels come from R.array.days_arrays, while loadReport looks up the selection in
        // R.array.days_array by index, so that array's order must match the English key list
        // there.
        periodOptions = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_arrays)));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, periodOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(dataAdapter);
    }

    /**
     * Two paths: any period other than the custom-date label queries getProductReport with an
     * English period key. The custom-date label queries getProductOrderReport with the picked
     * dates, or asks for both dates when either one is missing.
     */
    private void loadReport(String perType, String selectedProduct, String fromDate, String ToDate) {
        if (perType != null && !perType.equals(getActivity().getString(R.string.custom_date))) {

            // Each localized label's index in R.array.days_array selects the English key at the
            // same index; for example, if the second localized entry is picked, perType becomes
            // "Today".
            ArrayList<String> perTypeTitleList = new ArrayList<String>(Arrays.asList(
                    "Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date"));
            ArrayList<String> perTypeLangList = new ArrayList<String>(Arrays.asList(
                    getActivity().getResources().getStringArray(R.array.days_array)));

            // Map the localized period label to the fixed English key used by the queries
            for (int i = 0; i < perTypeLangList.size(); i++) {
                // A label with no match in the array is left as it is and goes to the query
                // unchanged.
                if (perTypeLangList.get(i).equals(perType)) {
                    perType = perTypeTitleList.get(i);
                }
            }

            // The localized all-products label becomes the English "All Products" for the query,
            // and the header column title depends on whether one product or all products are
            // shown.
            if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                selectedProduct = "All Products";
                headerTitleText.setText(getActivity().getString(R.string.customer_name_Date));
            } else {
                headerTitleText.setText(getActivity().getString(R.string.date_header));
            }
            // The update toast appears even when the query returns no rows; showReportList then
            // shows the no-report text.
            reportItems = stockStore.getProductReport(perType, selectedProduct);
            Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_SHORT).show();
            showReportList();
        } else {
            // A custom range runs only when both picked dates are set. If either is null,
            // reportItems is cleared and the list, header and no-report text are hidden before the
            // prompt.
            if (perType.equals(getActivity().getString(R.string.custom_date))) {
                Log.d("FromDate", "" + fromDate);
                Log.d("ToDate", "" + ToDate);
                if (fromDate != null && ToDate != null) {
                    if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                        selectedProduct = "All Products";
                        headerTitleText.setText(getActivity().getString(R.string.customer_name_Date));
                    } else {
                        headerTitleText.setText(getActivity().getString(R.string.date_header));
                    }
                    // Both dates are the strings produced by AppUtils.toLongDate in the pickers,
                    // passed here with the to-date first.
                    reportItems = stockStore.getProductOrderReport(ToDate, fromDate, selectedProduct);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_SHORT).show();
                    showReportList();
                } else {
                    reportItems = new ArrayList<>();
                    noReportText.setVisibility(TextView.GONE);
                    reportList.setVisibility(RecyclerView.GONE);
                    headerView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Order matters: the helpers and settings must exist before updateViewVisibility, which
     * queries the database and may attach listeners that use them. reportItems starts empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_report, container, false);
        setHasOptionsMenu(true);

        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_report));
        helper = new AppUtils(getContext());
        stockStore = new BusinessDatabaseHelper(getActivity());
        helper.isNetworkAvailable(getActivity());
        dateFormatSetting = new PrintSettings();
        // The PrintSettings loaded from the database replaces the empty instance made on the line
        // above.
        dateFormatSetting = helper.loadSettingsFromDb();
        reportItems = new ArrayList<>();
        findViews();
        updateViewVisibility();
        return rootView;
    }

    /**
     * Handles the two date fields and the Show button; the two date handlers share one structure
     * and differ only in which text view and field they set.
     */
    @Override
    public void onClick(View v) {
        DatePickerDialog datePickerDialog;
        switch (v.getId()) {
            case R.id.product_from_date:
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        String convertedFromDate;
                        // With the datetime_1 format the field shows day/month/year, otherwise
                        // month/day/year; for example, day 5 with monthOfYear 2 shows as 5/3/year
                        // or 3/5/year. monthOfYear is zero-based, so 1 is added. In both branches
                        // the string given to toLongDate is built day-first.
                        if (dateFormatSetting.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            fromDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            convertedFromDate = helper.toLongDate(date);
                            fromDate = convertedFromDate;
                            Log.d("convertedFromDate", "" + fromDate);
                        } else {
                            fromDateText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            convertedFromDate = helper.toLongDate(date);
                            fromDate = convertedFromDate;
                            Log.d("convertedFromDate", "" + fromDate);
                        }

                        // The picked values become the seeds for the next picker, kept in the same
                        // year, month, day order.
                        selectedDay = year;
                        selectedMonth = monthOfYear;
                        selectedYear = dayOfMonth;
                    }
                }, selectedDay, selectedMonth, selectedYear);
                datePickerDialog.show();
                break;

            case R.id.product_to_Date:
                // Same steps as the from-date picker, but the text goes into toDateText and the
                // converted value into toDate.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        String convertedToDate;
                        if (dateFormatSetting.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            toDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            convertedToDate = helper.toLongDate(date);
                            toDate = convertedToDate;
                            Log.d("convertedToDate", "" + toDate);
                        } else {
                            toDateText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            convertedToDate = helper.toLongDate(date);
                            toDate = convertedToDate;
                            Log.d("convertedToDate", "" + toDate);
                        }

                        selectedDay = year;
                        selectedMonth = monthOfYear;
                        selectedYear = dayOfMonth;
                    }
                }, selectedDay, selectedMonth, selectedYear);
                datePickerDialog.show();
                break;

            // Show runs the placeholder check before any query.
            case R.id.buttonShow:
                validateAndShow();
                break;
        }
    }
}
