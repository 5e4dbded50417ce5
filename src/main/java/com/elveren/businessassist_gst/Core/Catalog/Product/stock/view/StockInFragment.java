/*
 * Records incoming stock for one product. The user picks a product from ProductSpinner, or scans a
 * barcode through the ZXing integrator, then enters a quantity and a date; saving adds a row that
 * ProductSyncManager merges. onCreateView sets up the action bar, views, managers and date, and
 * shows the form or a note depending on whether any products exist. Spinner selection fills
 * productName, productCode, unit and barcodeFromDb, which addStockEntry and onActivityResult later
 * read, so a product must be chosen before saving. The year/month/day fields carry the picked date
 * into the next picker.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StockInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View rootView;

    private ProductSpinner productSpinner2;

    /**
     * Not assigned anywhere in this class; passed as-is to both managers in initData.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Used only for getProductCount, which decides form visibility and whether the scanner item
     * shows.
     */
    private ProductSyncManager stockQueryManager;
    private AppUtils preferences;
    private ImageView calendarButton;
    private LinearLayout productCodeLayout;
    private LinearLayout barcodeLayout;
    private EditText productCodeEdit;
    private EditText barcodeEdit;
    /**
     * year, month and day follow Calendar fields, so month is zero-based, 0 to 11.
     */
    private int year;
    private int month;
    private int day;
    private TextView dateView;
    private String barcode;
    /**
     * Set by onActivityResult and shown then cleared by showScanMessage.
     */
    private String message;
    private LinearLayout stockInLayout;
    private RelativeLayout productNoteLayout;
    private TextView noteValue;
    private TextView noteHeader;
    private LinearLayout unitLayout;
    private Spinner unitSpinner;
    private ArrayList<String> unitOptions = new ArrayList<>();
    /**
     * Unit the spinner should preselect; it comes from the selected record's getBarcode.
     */
    private String unit;
    private String productCode;
    private EditText qtyEdit;
    private String productName;
    private Double currentStock;
    private Double lowStockQty;
    private Button saveButton;
    private TextInputLayout qtyInputLayout;
    /**
     * Grows by one item per save for the life of the fragment, and the whole list is passed to
     * saveStockList on every save.
     */
    private ArrayList<ProductItem> stockList;
    private ProductSyncManager stockManager;
    private ArrayList<FailedEntry> pendingStock;
    /**
     * Loaded in initData; the date picker reads its date-time format.
     */
    private PrintSettings settings = null;
    /**
     * Product field read in onItemSelected; it decides whether the barcode row is shown there and
     * after a scan.
     */
    private String barcodeFromDb;

    /**
     * Manage the visibility of note value
     */
    private void updateNoteVisibility() {
        // With at least one product the form and save button show; otherwise the note layout with
        // R.string.note replaces them.
        if (stockQueryManager.getProductCount() > 0) {
            saveButton.setVisibility(View.VISIBLE);
            stockInLayout.setVisibility(View.VISIBLE);
            productNoteLayout.setVisibility(View.GONE);
            noteValue.setVisibility(View.GONE);
            noteHeader.setVisibility(View.VISIBLE);
        } else {
            productNoteLayout.setVisibility(View.VISIBLE);
            noteHeader.setVisibility(View.VISIBLE);
            noteValue.setText(getActivity().getString(R.string.note));
            saveButton.setVisibility(View.GONE);
            stockInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Represents Purchase Unit list view
     *
     * @param purchaseUnits -list of units
     */
    private void setupUnitSpinner(ArrayList<String> purchaseUnits) {
        try {
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, purchaseUnits);
            unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            unitSpinner.setAdapter(unitAdapter);
            // The loop has no break, so the last matching entry wins. If none matches, the spinner
            // keeps its default selection.
            for (int i = 0; i < unitAdapter.getCount(); i++) {
                if (unitSpinner.getItemAtPosition(i).equals(unit)) {
                    unitSpinner.setSelection(i);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the spinner as it was.
            e.printStackTrace();
        }
    }

    private void focusAndShowKeyboard(View view) {
        // Only when focus is actually gained does it set SOFT_INPUT_STATE_VISIBLE on the window.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Representing the MainActivity actionBar view values
     */
    private void setupActionBar() {
        // Uses the static MainActivity.instance, which must exist.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.stock_in_heading));
    }

    /**
     * Creates the managers and loads the settings
     */
    private void initData() {
        // Two managers are built the same way: stockQueryManager serves the product count and
        // stockManager everything else.
        stockQueryManager = new ProductSyncManager(subscriptions, getActivity());
        preferences = new AppUtils(getContext());
        stockManager = new ProductSyncManager(subscriptions, getActivity());
        preferences.isNetworkAvailable(getActivity());
        stockList = new ArrayList<>();
        pendingStock = new ArrayList<>();
        settings = new PrintSettings();
        // Replaces the placeholder PrintSettings created on the line above.
        settings = preferences.loadSettingsFromDb();
        unitOptions = new ArrayList<>();

    }

    /**
     * Loads the purchase units into the unit spinner
     */
    private void loadUnits() {
        // The unit list comes from listStockNames(""). The spinner is rebuilt only when that list
        // is non-empty; otherwise insertUnitOfMeasurement("Kg", 1) is called and the spinner is left
        // unchanged.
        unitOptions = stockManager.listStockNames("");
        if (unitOptions.size() > 0) {

            setupUnitSpinner(unitOptions);
        } else {
            stockManager.insertUnitOfMeasurement("Kg", 1);
        }
    }

    private void setListeners() {
        calendarButton.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        dateView.setOnClickListener(this);
    }

    private void bindViews() {

        noteValue = (TextView) rootView.findViewById(R.id.note_value);
        noteHeader = (TextView) rootView.findViewById(R.id.note_header);
        productNoteLayout = (RelativeLayout) rootView.findViewById(R.id.product_note_layout);
        stockInLayout = (LinearLayout) rootView.findViewById(R.id.ll_stock_in);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.ll_unit);
        productCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_code);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_barcode_code);
        productSpinner2 = (ProductSpinner) rootView.findViewById(R.id.productSpinner_inventory);
        unitSpinner = (Spinner) rootView.findViewById(R.id.spinner_purchase_unit);
        qtyInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_qty);
        barcodeEdit = (EditText) rootView.findViewById(R.id.barcode_code);
        productCodeEdit = (EditText) rootView.findViewById(R.id.product_code);
        qtyEdit = (EditText) rootView.findViewById(R.id.qty);
        dateView = (TextView) rootView.findViewById(R.id.date);
        saveButton = (Button) rootView.findViewById(R.id.buttonSave);
        calendarButton = (ImageView) rootView.findViewById(R.id.calender_stock);

        // Registering the fragment makes onItemSelected run on every product change.
        productSpinner2.setOnItemSelectedListener(StockInFragment.this);
    }

    /**
     * Starts the barcode scanner
     */
    private void startBarcodeScan() {
        // forSupportFragment routes the scan result back to this fragment's onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Shows the last scan message once
     */
    private void showScanMessage() {
        // Shown at most once, since message is cleared afterwards; it needs an attached activity.
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            message = null;
        }
    }

    /**
     * Shows the current date and stores it for the date picker
     */

    private void initDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The hour is set to 11 but only year, month and day are read, and month is zero-based.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        // set current year into datepicker
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        Date date = new Date();
        // The initial text uses AppConstants.displayDateFormat, while the picker writes its own
        // d/m/y or m/d/y form.
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.displayDateFormat);
        String sqliteDate = format.format(date);
        dateView.setText(sqliteDate);
    }

    /**
     * Datepicker enabling
     */
    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int monthOfYear,
                                          int dayOfMonth) {
                        // If the stored format equals datetime_1, the day comes first; otherwise
                        // the month does. monthOfYear is zero-based, so day 5 with monthOfYear 2
                        // gives "5/3/y" or "3/5/y". The picked values are stored so the next
                        // picker opens on them.
                        if (settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            dateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + y);
                        } else {
                            dateView.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + y);
                        }
                        StockInFragment.this.year = y;
                        StockInFragment.this.month = monthOfYear;
                        StockInFragment.this.day = dayOfMonth;
                    }
                }, year, month, day);
        dialog.show();

    }

    /**
     * Save stock in
     */
    private void saveStockIn() {
        InputValidator v = new InputValidator(getActivity());
        Integer result = preferences.countDots(qtyEdit.getText().toString());
        // Checks run in order. A placeholder product, whose description equals search_hint, gives
        // a toast. A validator error on the trimmed quantity moves focus to that field. A
        // countDots result of at most 1, other than a lone dot, saves the entry. Anything else
        // refocuses and shows insert_qty.
        if (((ProductRecord) productSpinner2.getItemAtPosition(productSpinner2.getSelectedItemPosition())).getDescription().equals(getActivity().getString(R.string.search_hint))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product), Toast.LENGTH_LONG).show();
        } else if (v.hasError(qtyEdit.getText().toString().trim(), R.string.insert_qty, qtyInputLayout)) {
            focusAndShowKeyboard(qtyEdit);

        } else if (result <= 1 && !qtyEdit.getText().toString().trim().equals(".")) {
            addStockEntry();
        } else {
            focusAndShowKeyboard(qtyEdit);
            Toast.makeText(getActivity(), getActivity().getString(R.string.insert_qty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adding the values which inserted in the current activity to stockList and pendingStock
     */
    private void addStockEntry() {
        ProductItem stockItem = new ProductItem();

        // Both values are looked up by the current productCode and productName from the last
        // spinner selection.
        currentStock = stockManager.getStockAmount(productCode, productName);
        lowStockQty = stockManager.getLowStockQty(productCode, productName);
        String quantity = qtyEdit.getText().toString();
        Double qty = Double.valueOf(quantity);
        // The stored price is the current stock plus the entered quantity: 10.0 and "2.5" give
        // 12.5.
        Double total = currentStock + qty;

        String sqliteDate = dateView.getText().toString();

        // Field mapping: name becomes category, code becomes description, lowStockQty becomes tax
        // and the date text goes into the barcode field.
        stockItem.setCategory(productName);
        stockItem.setDescription(productCode);
        stockItem.setPrice(total);
        stockItem.setTax(lowStockQty);
        stockItem.setBarcode(sqliteDate);
        stockList.add(stockItem);
        // The whole accumulated list is passed with pendingStock and true on every save.
        stockManager.saveStockList(stockList, pendingStock, true);


        Toast.makeText(getActivity(), getActivity().getString(R.string.stock_toast), Toast.LENGTH_SHORT).show();
        resetForm();
    }

    /**
     * Resetting the form after adding each products
     */
    private void resetForm() {
        // Only the product and the quantity are reset; the date stays for the next entry.
        productSpinner2.setSelection(0);
        qtyEdit.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner, so other
        // results are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // handle scan result
            if (result.getContents() == null) {
                // A cancelled scan stores the message and shows it right away.
                message = "Cancelled from fragment";
                showScanMessage();
            } else {
                message = " " + result.getContents();
                // An empty product field for the scanned text means no match: a toast is shown and
                // nothing is selected.
                String productCodeValue = (stockManager.getBaseProductField(result.getContents()));
                barcode = result.getContents();

                if (productCodeValue.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_code_not_exist_barcode_scanner), Toast.LENGTH_LONG).show();
                } else {
                    productSpinner2.setSelectedPositionByCode(productCodeValue);
                    productCodeLayout.setVisibility(View.VISIBLE);
                    unitLayout.setVisibility(View.VISIBLE);
                    // barcodeFromDb still holds the value from the last onItemSelected and decides
                    // whether the scanned code is shown.
                    if(barcodeFromDb != null && !barcodeFromDb.equals("")) {
                        barcodeLayout.setVisibility(View.VISIBLE);
                        barcodeEdit.setText(barcode);
                    }else{
                        barcodeLayout.setVisibility(View.GONE);
                    }
                    productCodeEdit.setText(productCodeValue);
                    // The unit comes from the now-selected record's getBarcode, and
                    // loadUnits uses it to preselect the spinner.
                    unit = ((ProductRecord) productSpinner2.getItemAtPosition(productSpinner2.getSelectedItemPosition())).getBarcode();

                    loadUnits();

                    showScanMessage();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.buttonSave:
                saveStockIn();
                break;
            case R.id.calender_stock:
            // The calendar icon and the date text both open the picker.
            case R.id.date:
                showDatePicker();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The scanner item shows only when the manager exists and reports at least one product.
        if (stockQueryManager != null && stockQueryManager.getProductCount() > 0) {
            menu.findItem(R.id.scanner).setVisible(true);
        } else {
            menu.findItem(R.id.scanner).setVisible(false);
        }
        // The long-click listener is attached after posting, once the scanner view exists, and
        // returns false so the press is not consumed.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When this code executes, the UI will be ready
                View view = MainActivity.instance.findViewById(R.id.scanner);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock_in, container, false);

        setHasOptionsMenu(true);
        // setListeners, initDate and updateNoteVisibility need the views from bindViews, and
        // updateNoteVisibility also needs stockQueryManager from initData.
        setupActionBar();
        bindViews();
        initData();
        setListeners();
        initDate();
        updateNoteVisibility();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            // Reads the spinner's selected item rather than the pos argument.
            ProductRecord parentList = (ProductRecord) productSpinner2.getItemAtPosition(productSpinner2.getSelectedItemPosition());

            // The placeholder entry, compared case-insensitively with search_for_product_name,
            // hides the code, unit and barcode rows.
            if (parentList.getDescription().equalsIgnoreCase(getActivity()
                    .getString(R.string.search_for_product_name))) {
                barcodeLayout.setVisibility(View.GONE);
                productCodeLayout.setVisibility(View.GONE);
                unitLayout.setVisibility(View.GONE);
            } else {
                productCodeLayout.setVisibility(View.VISIBLE);
                unitLayout.setVisibility(View.VISIBLE);
                productName = parentList.getDescription();
                productCode = parentList.getReference();
                unit = parentList.getBarcode();
                // The barcode row shows only when the stored field is non-null and non-empty, and
                // it is filled with that value.
                barcodeFromDb = stockManager.getBarcodeByProductCode(productCode);
                if(barcodeFromDb != null && !barcodeFromDb.equals("")) {
                        barcodeLayout.setVisibility(View.VISIBLE);
                            barcodeEdit.setText(barcodeFromDb);
                    }else{
                           barcodeLayout.setVisibility(View.GONE);
                      }

                productCodeEdit.setText(productCode);

                loadUnits();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure can leave the fields partly
            // updated.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the scanner item is acted on, yet true is returned for every item.
        if (id == R.id.scanner) {
            startBarcodeScan();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen under "stock_in" on every resume.
        Analytics.getInstance().trackScreen("stock_in");

    }


}
