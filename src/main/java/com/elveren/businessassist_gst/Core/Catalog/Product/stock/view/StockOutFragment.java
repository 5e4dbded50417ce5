/*
 * Records a stock-out entry: the user picks a product from a spinner or by scanning a barcode,
 * enters a quantity and a date, and the entry is written through ProductSyncManager. onCreateView
 * wires the layout, creates the repositories and settings, sets today's date, and hides the form
 * when the catalog has no products. Selecting a product fills productName, productCode and unit;
 * checkStockAvailability later uses these to look up the available amount and low-stock quantity. Saving
 * compares that amount with the typed quantity, asks for confirmation when the result would go
 * below zero, then saves and clears the form. The options menu shows a scanner item only when
 * products exist.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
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

public class StockOutFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * year, month and day hold the date the picker opens on. month is zero-based, as in Calendar.
     */
    int year;
    int month;
    int day;
    private AppUtils util;
    private View rootView;
    private RelativeLayout noteLayout;
    private TextView noteValue ;
    private TextView noteHeader;
    private LinearLayout stockInLayout;
    private LinearLayout productCodeLayout;
    private LinearLayout barcodeLayout;
    private ProductSpinner productSpinner;
    private Spinner unitSpinner;
    private ArrayList<String> unitOptions;
    private ArrayList<FailedEntry> pendingStock;
    private EditText productCodeInput;
    private EditText barcodeInput;
    private EditText quantityInput;
    private TextInputLayout quantityLayout;
    private Button saveButton;
    private ImageView calendarIcon;
    private TextView dateText;
    /**
     * Grows by one item per save, and the whole list is passed to saveStockList each time. It is
     * only reset in initData.
     */
    private ArrayList<ProductItem> stockOutItems;
    private Double availableQty, lowStockQty;
    private String productName;
    private String productCode;
    private rx.subscriptions.CompositeSubscription database;
    private LinearLayout unitLayout;
    /**
     * unit is matched against the unit spinner entries to preselect one. existingBarcode is the
     * stored barcode of the selected product. scanMessage is a pending toast text that is cleared
     * once shown.
     */
    private String unit, barcode, existingBarcode, scanMessage;
    private PrintSettings dateSettings = null;
    /**
     * Two separate ProductSyncManager instances are built from the same database field.
     * productCatalog answers product counts, and stockRepository does stock lookups and writes.
     */
    private ProductSyncManager stockRepository, productCatalog;

    public StockOutFragment() {
        // Empty constructor
    }



    /**
     * With at least one product, the form and save button are shown and the note is hidden. With
     * none, the form and save button are hidden and the note text is shown, so no entry can be
     * saved until a product exists.
     */
    private void updateNoteVisibility() {
        if (productCatalog.getProductCount() > 0) {
            saveButton.setVisibility(View.VISIBLE);
            stockInLayout.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.GONE);
            noteValue.setVisibility(View.GONE);
            noteHeader.setVisibility(View.VISIBLE);
        } else {

            noteLayout.setVisibility(View.VISIBLE);
            noteHeader.setVisibility(View.VISIBLE);
            noteValue.setText(getActivity().getString(R.string.note));
            saveButton.setVisibility(View.GONE);
            stockInLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Changes the soft input state only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
    /**
     * Builds one ProductItem from the fields set by onItemSelected and checkStockAvailability,
     * plus the date text as displayed. It appends the item, writes through saveStockList with
     * pendingStock and true, then clears the form.
     */
    private void saveStockOut(Double qtyNum) {
        ProductItem product = new ProductItem();
        String date = dateText.getText().toString();
        product.setProductName(productName);

        product.setProductCode(productCode);
        product.setStockQuantity(Double.valueOf(qtyNum));
        product.setUnitCost(Double.valueOf(lowStockQty));
        product.setDate(date);

        stockOutItems.add(product);
        // The list passed here holds every item saved since initData ran, not just the new one.
        stockRepository.saveStockList(stockOutItems,pendingStock,true);
        Toast.makeText(getActivity(), getActivity().getString(R.string.stock_toast), Toast.LENGTH_SHORT).show();
        resetForm();
    }
    /**
     * Any exception while building the adapter is printed and swallowed, leaving the spinner as it
     * was.
     */
    private void populateUnitSpinner(ArrayList<String> spinarray) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, spinarray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            unitSpinner.setAdapter(adapter);
            // Selects the entry equal to unit. If several match, the last one wins; if none match,
            // the spinner's default selection stays.
            for (int a = 0; a < adapter.getCount(); a++) {
                if (unitSpinner.getItemAtPosition(a).equals(unit)) {
                    unitSpinner.setSelection(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an unshown, non-cancellable dialog. Only its yes button saves, using the value given
     * here; the cancel button just dismisses it.
     */
    private AlertDialog buildLowStockDialog(final Double qtyNum) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity())
        .setMessage(getActivity().getResources().getString(R.string.alert_low_stock))
        .setPositiveButton(getActivity().getResources().getString(R.string.yes),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveStockOut(qtyNum);
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        // Both flags block back presses and outside touches, so the user must choose one of the
        // two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void setupToolbar(){
        ActionBar bar = MainActivity.instance.getSupportBar();
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(R.string.stock_out_heading));



    }
    /**
     * Must run after findViews and before updateNoteVisibility, which calls
     * productCatalog.getProductCount.
     */
    private void initData() {
        stockOutItems = new ArrayList<>();
        pendingStock = new ArrayList<>();
        unitOptions = new ArrayList<>();
        productCatalog = new ProductSyncManager(database, getActivity());
        util = new AppUtils(getContext());
        dateSettings = new PrintSettings();
        // The settings object created just above is replaced by the one loaded from the database.
        // Its date-time format later decides the order the picker writes the date in.
        dateSettings = util.loadSettingsFromDb();
        stockRepository = new ProductSyncManager(database, getActivity());
        util.isNetworkAvailable(getActivity());
    }

    /**
     * Fills the unit spinner from listStockNames with an empty filter whenever that call returns
     * anything.
     */
    private void loadUnits() {
        unitOptions = stockRepository.listStockNames("");
        if (unitOptions.size() > 0) {
            populateUnitSpinner(unitOptions);
        } else {
            stockRepository.insertUnitOfMeasurement("Kg", 1);
        }
    }

    private void setClickListeners() {
        calendarIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dateText.setOnClickListener(this);

    }

    /**
     * Also registers this fragment as the product spinner's listener, so onItemSelected fires on
     * selections.
     */
    private void findViews() {
        noteValue = (TextView) rootView.findViewById(R.id.note_value);
        noteHeader = (TextView) rootView.findViewById(R.id.note_header);

        noteLayout = (RelativeLayout) rootView.findViewById(R.id.product_note_layout);
        stockInLayout = (LinearLayout) rootView.findViewById(R.id.ll_stock_in);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.ll_unit);
        productCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_code);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_barcode_code);
        productSpinner = (ProductSpinner) rootView.findViewById(R.id.productSpinner_inventory);
        unitSpinner = (Spinner) rootView.findViewById(R.id.spinner_purchase_unit);
        quantityLayout = (TextInputLayout) rootView.findViewById(R.id.input_qty);
        barcodeInput = (EditText) rootView.findViewById(R.id.barcode_code);
        productCodeInput = (EditText) rootView.findViewById(R.id.product_code);
        quantityInput = (EditText) rootView.findViewById(R.id.qty);
        dateText = (TextView) rootView.findViewById(R.id.date);
        saveButton = (Button) rootView.findViewById(R.id.buttonSave);
        calendarIcon = (ImageView) rootView.findViewById(R.id.calender_stock);
        productSpinner.setOnItemSelectedListener(this);
    }

    private void startBarcodeScan() {
        // The scan result comes back through this fragment's onActivityResult because the
        // integrator is bound to the fragment.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(StockOutFragment.this);
        integrator.initiateScan();
    }

    /**
     * Shows the pending message at most once, then clears it. Nothing is shown while the fragment
     * has no activity.
     */
    private void showScanMessage(){
        if(getActivity() != null && scanMessage!=null) {
            Toast.makeText(getActivity(), scanMessage, Toast.LENGTH_LONG).show();
            scanMessage=null;
        }

    }

    /**
     * Seeds year, month and day from the current calendar so the picker opens on today. It also
     * writes today into the date text using AppConstants.displayDateFormat.
     */
    private void setDefaultDate() {
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 11);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        Date dateFormat = new Date();
        String displayDate = new SimpleDateFormat(AppConstants.displayDateFormat).format(dateFormat);
        dateText.setText(displayDate);
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The saved format decides the order: with datetime_1 the day comes first,
                        // otherwise the month does. monthOfYear is zero-based, so day 5 with
                        // monthOfYear 2 is written as 5/3/year or 3/5/year.
                        if(dateSettings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))){
                            dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                    + year);
                        }else{
                            dateText.setText((monthOfYear + 1) + "/"+ dayOfMonth  + "/"
                                    + year);
                        }

                        // Stored so that the next opening of the picker starts on the date last
                        // chosen.
                        StockOutFragment.this.year = year;
                        StockOutFragment.this.month = monthOfYear;
                        StockOutFragment.this.day = dayOfMonth;
                    }
                },
                year, month, day);

        datePickerDialog.show();

    }

    /**
     * Checks three things in order: a product other than the search placeholder is selected, the
     * quantity is not empty, and the quantity has at most one dot and is not a lone dot. So 12.5
     * passes while 1.2.5 or . is rejected with a toast. Only when all three pass does the stock
     * check run.
     */
    private void validateAndSave() {
        InputValidator inputValidator = new InputValidator(getActivity());
        Integer dotCount = util.countDots(quantityInput.getText().toString());
        ProductRecord product = (ProductRecord) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
        if(product.getDescription().equals(getActivity().getString(R.string.search_hint)))
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product), Toast.LENGTH_LONG).show();
         else  if (inputValidator.showErrorIfEmpty(quantityInput.getText().toString().trim(),
                 R.string.insert_qty, quantityLayout)) {
            focusView(quantityInput);
            return;
        } else if (dotCount <= 1 && !quantityInput.getText().toString().trim().equals(".")) {
             checkStockAvailability();
        }
        else{
            focusView(quantityInput);
            Toast.makeText(getActivity(), getActivity().getString(R.string.insert_qty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the available amount and low-stock quantity for the selected product, subtracts the typed
     * quantity, and picks a path by the sign of the result. With 10 available and 4 typed, the
     * difference 6 goes straight to saveStockOut. With 12 typed, the difference -2 opens the
     * low-stock dialog, which saves only on yes.
     */
    private void checkStockAvailability() {
        availableQty = stockRepository.getStockAmount(productCode, productName);
        lowStockQty = stockRepository.getLowStockQty(productCode, productName);
        Double qtyNum = Double.valueOf(quantityInput.getText().toString());
        Double qtyAvailable = availableQty - qtyNum;
        if (qtyAvailable < 0) {
            buildLowStockDialog(qtyAvailable).show();
        } else {
            saveStockOut(qtyAvailable);
        }
    }

    /**
     * Returns the product spinner to its first entry and clears the quantity. The date text and
     * the accumulated stockOutItems are kept.
     */
    private void resetForm() {
        // Reset form
        productSpinner.setSelection(0);
        quantityInput.setText("");
    }


    //Getting the scan results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that do not belong to the scanner, so those
        // are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents mean the scan was cancelled. The message is stored and shown right
            // away.
            if (result.getContents() == null) {
                scanMessage="Cancelled from fragment";
                showScanMessage();

            } else {
                scanMessage=" " + result.getContents();
                // Maps the scanned barcode to a product code. An empty string means no product has
                // that barcode, and then the form is left unchanged apart from a toast.
                String productCode = stockRepository.getBaseProductField(result.getContents());
                barcode= result.getContents();
                if (productCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner,
                           Toast.LENGTH_LONG).show();
                }else{
                    productSpinner.setSelectedPositionByCode(productCode);
                    productCodeLayout.setVisibility(View.VISIBLE);
                    unitLayout.setVisibility(View.VISIBLE);
                    // Uses existingBarcode from the last spinner selection to decide whether the
                    // barcode row is shown.
                    if(existingBarcode==null || existingBarcode.equals("")){
                        barcodeLayout.setVisibility(View.GONE);
                    }else{
                        barcodeLayout.setVisibility(View.VISIBLE);
                        barcodeInput.setText(barcode);
                    }
                    productCodeInput.setText(productCode);
                    // Takes unit from the selected record's getBarcode value before refreshing the
                    // unit spinner, so that value can be preselected.
                    unit = ((ProductRecord) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition())).getBarcode();
                    loadUnits();
                    showScanMessage();

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The calendar icon and the date text both open the same picker.
        switch (view.getId()) {
            case R.id.buttonSave:
                validateAndSave();
                break;
            case R.id.calender_stock:
            case R.id.date:
                showDatePicker();
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MenuItem scannerItem;
        // The scanner item is visible only when products exist. A null productCatalog, as before
        // initData has run, counts as having none.
        if(productCatalog !=null && productCatalog.getProductCount()>0){
            scannerItem = menu.findItem(R.id.scanner);
            scannerItem.setVisible(true);

        }else{
            scannerItem = menu.findItem(R.id.scanner);
            scannerItem.setVisible(false);

        }
        // Posted so the lookup runs after the current message, when the menu item's view may
        // exist. The long-click listener returns false, so it consumes nothing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View scannerDisabledView = MainActivity.instance.findViewById(R.id.scanner);
                if (scannerDisabledView != null) {

                    scannerDisabledView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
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
        // setHasOptionsMenu is required for onCreateOptionsMenu and onOptionsItemSelected to be
        // called for this fragment.
        rootView = inflater.inflate(R.layout.fragment_stock_in, container, false);
        setHasOptionsMenu(true);
        setupToolbar();
        findViews();
        // Order matters here. Views come first, then the data objects, then listeners, the default
        // date and note visibility, each of which needs what was set before it.
        initData();
        setClickListeners();
        setDefaultDate();
        updateNoteVisibility();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ProductRecord product = (ProductRecord) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());

        // The placeholder entry hides the code, unit and barcode rows and leaves the previous
        // product fields unchanged.
        if (product.getDescription().equalsIgnoreCase(getActivity().getString(R.string.search_for_product_name))) {
            productCodeLayout.setVisibility(View.GONE);
            unitLayout.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.GONE);
        }else {
            barcodeLayout.setVisibility(View.VISIBLE);
            productCodeLayout.setVisibility(View.VISIBLE);
            unitLayout.setVisibility(View.VISIBLE);

            // These fields feed saveStockOut, checkStockAvailability and the unit preselection in
            // loadUnits.
            productName = product.getDescription();
            productCode = product.getReference();
            unit = product.getBarcode();
            existingBarcode = stockRepository.getBarcodeByProductCode(productCode);
            productCodeInput.setText(productCode);
            if (existingBarcode==null || existingBarcode.equals("")) {
                barcodeLayout.setVisibility(View.GONE);
            } else {
                barcodeLayout.setVisibility(View.VISIBLE);
                barcodeInput.setText(existingBarcode);
            }
            productCodeInput.setText(productCode);
            loadUnits();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item reaches any other handler.
        if(item.getItemId() == R.id.scanner){
            startBarcodeScan();
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        //Register analytics
        Analytics.getInstance().trackScreenView("stock_out");

    }
    }
