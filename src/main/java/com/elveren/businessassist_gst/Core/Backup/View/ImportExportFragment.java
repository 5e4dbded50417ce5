/*
 * Runs the import/export screen. It has collapsible sections whose buttons open an import screen
 * with a type flag, pull products from the store's sheet page by page, or open an export dialog.
 * That dialog writes orders, products, customers, language rows, commissions, inventory or
 * customer attributes either to a CSV file on the phone or to a Google Sheets spreadsheet. A sheet
 * export either writes into the saved spreadsheet or asks a presenter to create one; its
 * on…SpreadsheetCreated method saves the id and starts a write…Page chain, and each on…Written
 * method writes the next page from the offset it is given. The dialog fills the dateFilter,
 * fromDate and toDate fields for later steps to read. The static exportType carries the chosen
 * type across the account picker to onActivityResult.
 */
package com.elveren.businessassist_gst.Core.Backup.View;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.inventory.model.entity.InventoryItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.entity.LanguageProduct;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.sheetsync.ProductSheetSync;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.Util.LayoutAnimator;
import com.elveren.businessassist_gst.Core.Util.PrefsHelper;
import com.elveren.businessassist_gst.Core.Util.TouchImageView;
import com.elveren.businessassist_gst.Core.config.model.entity.ConfigData;
import com.elveren.businessassist_gst.Core.config.presenter.ConfigPresenter;
import com.elveren.businessassist_gst.Core.invoice.order.model.data.entity.OrderAddress;
import com.elveren.businessassist_gst.Core.invoice.order.model.data.entity.OrderRecord;
import com.elveren.businessassist_gst.Core.invoice.order.presenter.OrderPresenter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks on every button, image and sample link found in bindViews, so one onClick
 * dispatches on the view id. Presenters receive this fragment through setFragment or setSheetData.
 * The public on…Created and on…Written methods carry an export forward one step at a time: save an
 * id, or take the next row offset and write the next batch.
 */
public class ImportExportFragment extends Fragment implements View.OnClickListener {

    /**
     * Largest number of rows sent in one write. With 60 orders the batches are list rows 0–24,
     * 25–49 and 50–59, written to A2:P26, A27:P51 and A52:P61, and the offset after the last batch
     * becomes 61.
     */
    private static final int MAX_ROWS_FROM_API = 25;
    /**
     * Tab name that starts each A1 range, so a first order batch of 25 rows targets Sheet1!A2:P26.
     */
    private static final String SHEET_NAME = "Sheet1";

    private View rootView;

    /**
     * Config snapshot from AppUtils, read here for the commission switch and the date display
     * format. startExport loads it again, so a spreadsheet id saved by an earlier created callback
     * is seen on the next export.
     */
    private ConfigData configData = null;

    /**
     * Wraps MainActivity.sheetsCredential. It answers the Play services, account permission,
     * connectivity and activity-result checks that gate sheet exports.
     */
    private ConnectionHelper connectionHelper;

    private RelativeLayout customersRelativeLayout, orderRelativeLayout, productsRelativeLayout, commissionRelativeLayout;

    private Button exportCustomerButton, importCustomerButton, exportProductButton, importProductButton, exportOrderButton, importLanguageTableButton,
            exportLanguageTableButton, importCommissionButton, exportCommissionButton, importInventoryButton, exportInventoryButton, importAttributesButton, exportAttributesButton;

    private LinearLayout attributesLayout, languageLayout, customersLayout, ordersLayout, productsLayout, commissionLayout, inventoryLayout;
    private Button customerLayoutButton, orderLayoutButton, productLayoutButton, languageLayoutButton, commissionLayoutButton, inventoryLayoutButton, attributesLayoutButton;
    private ImageView guideHelpProductImage, guideHelpCustomerImage, guideHelpCommissionImage, guideHelpInventoryImage, guideHelpLanguageImage, guideHelpAttributesImage;

    private TextView sampleCustomerFile, sampleProductFile, sampleLanguageFile, sampleCommissionFile, sampleInventoryFile, sampleAttributesFile;

    /**
     * Dialog state read by the later export steps. dateFilter holds the spinner label, which is
     * replaced by its English value on the non-custom path. fromDate and toDate hold convertDate
     * output, and an empty string means the date was never picked. showExportDialog clears all
     * three each time it opens.
     */
    private String fromDate, toDate, dateFilter;

    /**
     * Static so the value survives the account picker round trip. handleExportChoice sets it, and
     * onActivityResult reads it to choose which spreadsheet to create, so it must be set before
     * pickAccount can launch the chooser.
     */
    public static String exportType;

    /**
     * Product import page, static so it keeps counting across fragment instances. It starts at 0;
     * if products are already stored on the first tap it becomes 1, and each later tap with
     * products present adds one.
     */
    public static int currentPage;
    /**
     * Built and configured by initProgressDialog; nothing in this class shows or dismisses it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Local base products read on each import tap. Its size decides whether the import asks for
     * the next page or starts over at page 1.
     */
    private ArrayList<ProductRecord> products;
    private Integer itemCount;

    /**
     * Local database helper set in initHelpers. startExport rebuilds it and the other helpers when
     * it is null, and several write and callback methods fall back to a temporary helper when it
     * is null.
     */
    private BusinessDatabaseHelper settings;
    private PrefsHelper prefsHelper;
    /**
     * Year, zero-based month and day that the date pickers open on. They are set to today when the
     * dialog opens and updated to each picked date, so the next picker starts where the last one
     * ended.
     */
    private int currentYear, currentMonth, currentDay;
    private AppUtils appUtils;
    /**
     * ConfigPresenter used only to save the customer attributes spreadsheet id as a config entry.
     */
    private ConfigPresenter spreadsheetSaver;

    /**
     * Subscriptions handed to each presenter when it is built. A new one replaces the field every
     * time a presenter is created, so each field refers only to the latest one.
     */
    private rx.subscriptions.CompositeSubscription productSubscription, customerSubscription, orderSubscription;
    /**
     * Product sync manager, built on first need and then reused for product import, product
     * export, commission, inventory and language work. Because one instance carries every request,
     * each caller sets its fields through setters right before calling it.
     */
    private ProductSyncManager productService;
    /**
     * Customer presenter, built on first need by importCustomers, createCustomerSheet or
     * writeAttributePage. createAttributesSheet replaces it every time it runs.
     */
    private CustomerPresenter customerService;
    /**
     * Order presenter, replaced in handleExportChoice, onOrdersWritten and writeOrderPage;
     * createOrderSheet builds one only when it is still null.
     */
    private OrderPresenter orderService;

    /**
     * Helpers are created before anything else because the connectivity task at the end runs on
     * appUtils. Click listeners are attached only after bindViews has filled every view field,
     * since setClickListeners dereferences each one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_import_export, container, false);
        // Sets up the host activity's action bar for this screen: custom view off, up arrow and
        // title on, title set to the import/export string.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        products = new ArrayList<>();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.import_export));
        MainActivity.instance.getSupportActionBar().setTitle(MainActivity.instance.getString(R.string.import_export));
        initHelpers();
        bindViews();
        initProgressDialog();
        setClickListeners();
        // Starts the connectivity check. It runs again in onResume, on the product import tap and
        // when an export dialog opens, so the connection state is rechecked at each of those
        // points.
        appUtils.new ConnectivityCheckTask().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        // Rechecks connectivity each time the screen comes back. It then logs the screen view
        // under the Import/Export name and passes 0 to setDrawerLockMode, the value DrawerLayout
        // uses for its unlocked mode.
        appUtils.new ConnectivityCheckTask().execute();
        super.onResume();
        Analytics.getInstance().trackScreenView("Import/Export");
        MainActivity.instance.setDrawerLockMode(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the help item. A Runnable is then posted because the item's view is looked up
        // through the activity, and it may only be placed after the current layout pass. If the
        // view is still not found, no listener is attached.
        MenuItem helpGuide = menu.findItem(R.id.help_guide);
        helpGuide.setVisible(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View helpMenuItemView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpMenuItemView != null) {
                    helpMenuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so any default
                            // long-click handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help guide for the help item. The method returns true for any item, so every
        // selection is reported as handled here.
        if (item.getItemId() == R.id.help_guide) {
            showHelpGuide();
        }
        return true;
    }

    /**
     * Builds a please-wait dialog that neither the back key nor a touch outside it can close. It
     * is recreated on each onCreateView and when startExport has to rebuild its helpers.
     */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(MainActivity.instance);
        progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Creates each helper against MainActivity.instance rather than the fragment's own context.
     * connectionHelper gets MainActivity.sheetsCredential, the account credential used by all
     * sheet work. configData ends up as whatever getConfigData returns; the empty ConfigData made
     * first is replaced right away.
     */
    public void initHelpers() {
        appUtils = new AppUtils(MainActivity.instance);
        appUtils.setContext(MainActivity.instance);
        prefsHelper = new PrefsHelper(MainActivity.instance);
        settings = new BusinessDatabaseHelper(MainActivity.instance);
        spreadsheetSaver = new ConfigPresenter(MainActivity.instance);
        connectionHelper = new ConnectionHelper(MainActivity.instance, MainActivity.sheetsCredential);
        configData = new ConfigData();
        configData = appUtils.getConfigData();
    }

    /**
     * Every view registered here must already have been found by bindViews, or this method fails
     * on a null field. All events go to onClick, which tells the views apart by id.
     */
    private void setClickListeners() {
        sampleProductFile.setOnClickListener(this);
        sampleCommissionFile.setOnClickListener(this);
        sampleLanguageFile.setOnClickListener(this);
        sampleCustomerFile.setOnClickListener(this);
        sampleAttributesFile.setOnClickListener(this);
        exportProductButton.setOnClickListener(this);
        importProductButton.setOnClickListener(this);
        exportCustomerButton.setOnClickListener(this);
        importCustomerButton.setOnClickListener(this);
        exportOrderButton.setOnClickListener(this);
        orderLayoutButton.setOnClickListener(this);
        customerLayoutButton.setOnClickListener(this);
        productLayoutButton.setOnClickListener(this);
        languageLayoutButton.setOnClickListener(this);
        importLanguageTableButton.setOnClickListener(this);
        exportLanguageTableButton.setOnClickListener(this);
        guideHelpProductImage.setOnClickListener(this);
        guideHelpLanguageImage.setOnClickListener(this);
        guideHelpCustomerImage.setOnClickListener(this);
        guideHelpCommissionImage.setOnClickListener(this);
        guideHelpAttributesImage.setOnClickListener(this);
        exportCommissionButton.setOnClickListener(this);
        importCommissionButton.setOnClickListener(this);
        commissionLayoutButton.setOnClickListener(this);
        exportInventoryButton.setOnClickListener(this);
        importInventoryButton.setOnClickListener(this);
        importAttributesButton.setOnClickListener(this);
        exportAttributesButton.setOnClickListener(this);
        attributesLayoutButton.setOnClickListener(this);
        importInventoryButton.setOnClickListener(this);
        guideHelpInventoryImage.setOnClickListener(this);
        sampleInventoryFile.setOnClickListener(this);
        inventoryLayoutButton.setOnClickListener(this);
        exportInventoryButton.setOnClickListener(this);
    }

    /**
     * Loads the help guide with a null bundle, so it opens without the section flag the
     * per-section help images pass.
     */
    private void showHelpGuide() {
        appUtils.loadFragment("Help Guide", (Bundle) null);
    }

    /**
     * Looks up each control in rootView, so it must run after onCreateView has inflated the
     * layout. Each cast must match the view class the layout declares for that id.
     */
    private void bindViews() {
        guideHelpProductImage = (ImageView) rootView.findViewById(R.id.guide_help_product);
        guideHelpCustomerImage = (ImageView) rootView.findViewById(R.id.guide_help_customer);
        guideHelpLanguageImage = (ImageView) rootView.findViewById(R.id.guide_help_language);
        guideHelpCommissionImage = (ImageView) rootView.findViewById(R.id.guide_help_commission);
        exportLanguageTableButton = (Button) rootView.findViewById(R.id.export_language_table);
        exportCustomerButton = (Button) rootView.findViewById(R.id.export_customer);
        importCustomerButton = (Button) rootView.findViewById(R.id.import_customer);
        exportProductButton = (Button) rootView.findViewById(R.id.export_product);
        importProductButton = (Button) rootView.findViewById(R.id.import_product);
        exportOrderButton = (Button) rootView.findViewById(R.id.export_order);
        customersRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_customer);
        orderRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_order);
        productsRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_product);
        customersLayout = (LinearLayout) rootView.findViewById(R.id.ll_customers);
        ordersLayout = (LinearLayout) rootView.findViewById(R.id.ll_orders);
        productsLayout = (LinearLayout) rootView.findViewById(R.id.ll_products);
        languageLayout = (LinearLayout) rootView.findViewById(R.id.ll_language);
        productLayoutButton = (Button) rootView.findViewById(R.id.product_layout);
        customerLayoutButton = (Button) rootView.findViewById(R.id.customer_layout);
        orderLayoutButton = (Button) rootView.findViewById(R.id.order_layout);
        languageLayoutButton = (Button) rootView.findViewById(R.id.language_layout);
        importLanguageTableButton = (Button) rootView.findViewById(R.id.import_language_table);
        sampleCustomerFile = (TextView) rootView.findViewById(R.id.sample_customer_file);
        sampleLanguageFile = (TextView) rootView.findViewById(R.id.sample_language_file);
        sampleProductFile = (TextView) rootView.findViewById(R.id.sample_product_file);
        sampleCommissionFile = (TextView) rootView.findViewById(R.id.sample_commission_file);

        importCommissionButton = (Button) rootView.findViewById(R.id.import_commission);
        exportCommissionButton = (Button) rootView.findViewById(R.id.export_commission);
        commissionRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_commission);
        commissionLayout = (LinearLayout) rootView.findViewById(R.id.ll_commission);
        commissionLayoutButton = (Button) rootView.findViewById(R.id.commission_layout);


        importInventoryButton = (Button) rootView.findViewById(R.id.import_inventory_table);
        exportInventoryButton = (Button) rootView.findViewById(R.id.export_inventory_table);
        inventoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_inventory);
        inventoryLayoutButton = (Button) rootView.findViewById(R.id.inventory_layout);
        guideHelpInventoryImage = (ImageView) rootView.findViewById(R.id.guide_help_inventory);
        sampleInventoryFile = (TextView) rootView.findViewById(R.id.sample_inventory_file);

        importAttributesButton = (Button) rootView.findViewById(R.id.import_attributes);
        exportAttributesButton = (Button) rootView.findViewById(R.id.export_attributes);
        attributesLayout = (LinearLayout) rootView.findViewById(R.id.ll_additional_attributes);
        attributesLayoutButton = (Button) rootView.findViewById(R.id.attributes_layout);
        guideHelpAttributesImage = (ImageView) rootView.findViewById(R.id.guide_help_attributes);
        sampleAttributesFile = (TextView) rootView.findViewById(R.id.sample_attributes_file);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Help images open the guide with a section flag. Import
        // buttons open the "setting" screen with a type flag after a storage permission check.
        // Export buttons open showExportDialog with the type key, section buttons toggle their
        // panel, and sample links show a sample picture.
        Bundle bundle = null;
        switch (view.getId()) {
            // Each guide flag tells the help screen which section to open on; the help images
            // differ only in this flag.
            case R.id.guide_help_product:
                bundle = new Bundle();
                bundle.putString("flag", "product_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            case R.id.guide_help_inventory:
                bundle = new Bundle();
                bundle.putString("flag", "inventory_product_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            case R.id.guide_help_customer:
                bundle = new Bundle();
                bundle.putString("flag", "customer_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            case R.id.guide_help_commission:
                bundle = new Bundle();
                bundle.putString("flag", "commission_product_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            case R.id.guide_help_language:
                bundle = new Bundle();
                bundle.putString("flag", "language_product_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            case R.id.guide_help_attributes:
                bundle = new Bundle();
                bundle.putString("flag", "customer_additional_attributes_guide");
                appUtils.loadFragment("Help Guide", bundle);
                break;

            // Product import reads from the store's sheet in pages. It needs storage permission,
            // at least one stored store, and an active store with a non-empty URL. It goes online
            // only when AppUtils.isOnline is set.
            case R.id.import_product:
                appUtils.new ConnectivityCheckTask().execute();
                if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // With no stores at all nothing happens and no toast is shown; a store without
                    // a URL gets the select-base-url toast.
                    if (settings.getAllStores().size() > 0) {
                        if (settings.getActiveStore().getUrl() == null || settings.getActiveStore().getUrl().equals("")) {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The shared manager is built only once. Its product list is read here so
                        // the import can decide which page to ask for.
                        if (productService == null) {
                            productSubscription = new rx.subscriptions.CompositeSubscription();
                            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
                        }
                        products = productService.getBaseProducts();
                        itemCount = products.size();
                        new ImportExportFragment();
                        if (AppUtils.isOnline) {
                            String filter;
                            // The local product count picks the page. With none stored the import
                            // starts over at page 1 with a blank filter. With some stored,
                            // currentPage goes up by one and "filter" is passed. For example, the
                            // first tap on an empty store sends page 1, and once that page has
                            // stored products the next tap sends page 2.
                            if (itemCount > 0) {
                                Log.d("BeforeCurrentPage", "" + currentPage);
                                currentPage++;
                                Log.d("AfterCurrentPage", "" + currentPage);
                                filter = "filter";
                            } else {
                                Log.d("first", "first");
                                currentPage = 1;
                                filter = " ";
                            }
                            importProducts(currentPage, "import", filter);
                        } else {
                            // Offline, the tap only shows the connect toast; currentPage and the
                            // product list are left as they were.
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Without storage permission the tap only shows a toast; the permission is not
                    // requested here.
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.import_customer:
                // Customers come from a picked CSV file, through the import runner with flag
                // "party", as the customer list's import button opens it.
                if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    bundle = new Bundle();
                    bundle.putString("flag", "party");
                    appUtils.loadFragment("setting", bundle);
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;

            // Language rows are imported through the same "setting" screen, with the
            // languageProduct flag.
            case R.id.import_language_table:
                if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    bundle = new Bundle();
                    bundle.putString("flag", "languageProduct");
                    appUtils.loadFragment("setting", bundle);
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.import_commission:
                // Commission import is blocked unless the loaded config has the commission module
                // turned on, and this is checked before the storage permission.
                if (configData.isCommissionEnabled()) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        bundle = new Bundle();
                        bundle.putString("flag", "commission");
                        appUtils.loadFragment("setting", bundle);
                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Commission Module is Disable.\n" +
                            "Need to Enable Commission Module", Toast.LENGTH_SHORT).show();
                }
                break;

            // Each export button passes the key that showExportDialog, handleExportChoice and
            // startExport all match on. The customer key reaches the final else branch in each of
            // them.
            case R.id.export_product:
                showExportDialog("product");
                break;

            case R.id.export_order:
                showExportDialog("order");
                break;
            case R.id.export_language_table:
                showExportDialog("language_product");
                break;
            case R.id.export_commission:
                showExportDialog("commission_product");
                break;
            case R.id.export_customer:
                showExportDialog("customer");
                break;
            case R.id.product_layout:
                // Each section button toggles on the panel's current visibility, so the button's
                // icon and border always follow the panel's state.
                if (productsLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(productLayoutButton, productsLayout);
                } else
                    expandSection(productLayoutButton, productsLayout);
                break;
            case R.id.order_layout:
                if (ordersLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(orderLayoutButton, ordersLayout);
                } else
                    expandSection(orderLayoutButton, ordersLayout);
                break;
            case R.id.customer_layout:
                if (customersLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(customerLayoutButton, customersLayout);
                } else
                    expandSection(customerLayoutButton, customersLayout);
                break;
            case R.id.language_layout:
                if (languageLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(languageLayoutButton, languageLayout);
                } else
                    expandSection(languageLayoutButton, languageLayout);
                break;
            case R.id.commission_layout:
                if (commissionLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(commissionLayoutButton, commissionLayout);
                } else
                    expandSection(commissionLayoutButton, commissionLayout);
                break;
            // Sample links open a picture of the file layout expected for that type; the keys
            // match the ones used for export.
            case R.id.sample_product_file:
                showSampleImage("product");
                break;
            case R.id.sample_customer_file:
                showSampleImage("customer");
                break;
            case R.id.sample_commission_file:
                showSampleImage("commission_product");
                break;
            case R.id.sample_inventory_file:
                showSampleImage("inventory_product");
                break;
            case R.id.sample_language_file:
                showSampleImage("language_product");
                break;
            case R.id.export_inventory_table:
                showExportDialog("inventory_product");
                break;
            case R.id.inventory_layout:
                if (inventoryLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(inventoryLayoutButton, inventoryLayout);
                } else
                    expandSection(inventoryLayoutButton, inventoryLayout);
                break;
            // Inventory import goes to the "setting" screen with the inventory_product flag once
            // storage permission is held.
            case R.id.import_inventory_table:
                if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    bundle = new Bundle();
                    bundle.putString("flag", "inventory_product");
                    appUtils.loadFragment("setting", bundle);
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.export_attributes:
                showExportDialog("customer_additional_attributes");
                break;
            case R.id.attributes_layout:
                if (attributesLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(attributesLayoutButton, attributesLayout);
                } else
                    expandSection(attributesLayoutButton, attributesLayout);
                break;
            // Customer attribute import goes to the same screen with the
            // customer_additional_attributes flag.
            case R.id.import_attributes:
                if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    bundle = new Bundle();
                    bundle.putString("flag", "customer_additional_attributes");
                    appUtils.loadFragment("setting", bundle);
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sample_attributes_file:
                showSampleImage("customer_additional_attributes");
                break;

            // Any other id, such as a view with no case of its own, is ignored.
            default:
                break;
        }
    }

    private void collapseSection(Button button, LinearLayout linearLayout) {
        // Starts the collapse animation and then sets the panel to GONE. The plus icon and grey
        // border mark the closed state, while onClick reads only the panel's visibility.
        LayoutAnimator.collapse(MainActivity.instance, linearLayout);
        linearLayout.setVisibility(View.GONE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.plus, 0);
        button.setBackgroundResource(R.drawable.text_border_grey);
        button.setTextColor(getResources().getColor(R.color.c_white));
    }

    private void expandSection(Button button, LinearLayout linearLayout) {
        // The panel is made VISIBLE before the expand animation starts. The minus icon and yellow
        // border mark the open state.
        linearLayout.setVisibility(View.VISIBLE);
        LayoutAnimator.expand(MainActivity.instance, linearLayout);
        button.setBackgroundResource(R.drawable.text_border_yellow);
        button.setTextColor(getResources().getColor(R.color.c_white));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.minus, 0);
    }

    /**
     * set visibility of date layout
     *
     * @param exportTo use radio button set its functionality
     */
    public void showExportDialog(final String exportTo) {
        // Clears the date state left by any earlier dialog, so an earlier custom range cannot
        // carry over into this export. It then points the date pickers at today and starts a fresh
        // connectivity check.
        dateFilter = "";
        fromDate = "";
        toDate = "";
        initCurrentDate();
        appUtils.new ConnectivityCheckTask().execute();
        // Builds a title-less dialog stretched to full width. Cancel and outside touch are turned
        // off at the end, so only the close button or an export choice closes it.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.export_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final AppCompatRadioButton exportToDrive = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_drive);
        final AppCompatRadioButton exportToMobile = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_mobile);
        Button closeButton = (Button) dialog.findViewById(R.id.close_export);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_importExport);
        final LinearLayout spinnerLayout = (LinearLayout) dialog.findViewById(R.id.ll_spinner_importExport);
        // The spinner layout is made visible first and then hidden for every type but order, the
        // only export that filters by date.
        spinnerLayout.setVisibility(View.VISIBLE);
        final LinearLayout customDateLayout = (LinearLayout) dialog.findViewById(R.id.custom_Date);
        final TextView fromCustomerDate = (TextView) dialog.findViewById(R.id.from_cusomer_dateimportExport);
        final TextView toCustomerDate = (TextView) dialog.findViewById(R.id.to_customer_dateimportExport);

        //show or hide spinner according to export type
        if (exportTo.equals("order")) {
            spinnerLayout.setVisibility(View.VISIBLE);
            // The four labels come from string resources in the order all, today, yesterday,
            // custom. validateDatesAndExport and resolveDateFilter map a chosen label back by its
            // position in R.array.days_array, so that array must list the same labels in the same
            // order.
            List orderSpinnerList = new ArrayList<>(Arrays.asList(MainActivity.instance.getString(R.string.all_days), MainActivity.instance.getString(R.string.today_date), MainActivity.instance.getString(R.string.yesterday), MainActivity.instance.getString(R.string.custom_date)));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the custom-date label shows the from and to date fields; choosing any
                    // other label hides them again.
                    if (spinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))) {
                        customDateLayout.setVisibility(View.VISIBLE);
                    } else {
                        customDateLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            ArrayAdapter weekDaysArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, orderSpinnerList);
            weekDaysArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(weekDaysArrayAdapter);
        } else {
            spinnerLayout.setVisibility(View.GONE);
        }

        //set on click listener on from date
        fromCustomerDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a date picker on the last picked date, or on today after the dialog
                // opened. The chosen date is kept both as the visible text and, through
                // convertDate, in fromDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // No saved date format (a new install) means the first format, as in Settings.
                        if (configData.getDateFormat() == null || configData.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            // DatePicker months start at 0, hence the + 1. Day 5 with monthOfYear
                            // 2 shows as 5/3/year in this format and as 3/5/year in the other.
                            fromCustomerDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The string passed to convertDate is always day/month/year, whatever
                            // the display setting, so the setting changes only the text shown.
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String myDatewithTime = appUtils.convertDate(date);
                            fromDate = myDatewithTime;
                            Log.d("convertedFromDate", "" + fromDate);

                            // If an export option is already ticked, clicking it again reruns that
                            // export with the new date. If neither option is ticked, picking a
                            // date only stores it.
                            if (!exportToDrive.isChecked()) {
                                if (exportToMobile.isChecked()) {
                                    exportToMobile.performClick();
                                }
                            } else {
                                exportToDrive.performClick();
                            }
                        }
                        else {
                            fromCustomerDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String myDatewithTime = appUtils.convertDate(date);
                            fromDate = myDatewithTime;
                            Log.d("convertedFromDate", "" + fromDate);
                            if (!exportToDrive.isChecked()) {
                                if (exportToMobile.isChecked()) {
                                    exportToMobile.performClick();
                                }
                            } else {
                                exportToDrive.performClick();
                            }
                        }
                        // Keeping the picked date makes the next picker open on it rather than on
                        // today.
                        currentYear = year;
                        currentMonth = monthOfYear;
                        currentDay = dayOfMonth;
                    }
                }, currentYear, currentMonth, currentDay);
                datePickerDialog.show();
            }
        });

        //set on click listener on To date
        toCustomerDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the from-date picker, but the result goes to toCustomerDate and
                // toDate and uses the same day/month/year conversion.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A null date format counts as the first format, the same as the from-date
                        // picker.
                        if (configData.getDateFormat() == null || configData.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            toCustomerDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String myDatewithTime = appUtils.convertDate(date);
                            toDate = myDatewithTime;
                            Log.d("convertedToDate", "" + toDate);
                            if (!exportToDrive.isChecked()) {
                                if (exportToMobile.isChecked()) {
                                    exportToMobile.performClick();
                                }
                            } else {
                                exportToDrive.performClick();
                            }
                        }
                        else {
                            toCustomerDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            String myDatewithTime = appUtils.convertDate(date);
                            toDate = myDatewithTime;
                            Log.d("convertedToDate", "" + toDate);
                            if (!exportToDrive.isChecked()) {
                                if (exportToMobile.isChecked()) {
                                    exportToMobile.performClick();
                                }
                            } else {
                                exportToDrive.performClick();
                            }
                        }

                        // Both pickers share these three fields, so picking a to-date also moves
                        // where the next from-date picker opens.
                        currentYear = year;

                        currentMonth = monthOfYear;
                        currentDay = dayOfMonth;
                    }
                }, currentYear, currentMonth, currentDay);
                datePickerDialog.show();
            }
        });

        //setOnclickListener on export to drive radio button
        exportToDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unticks the phone option so only one option is ticked. Without a connection the
                // dialog closes with a toast. For orders, the spinner's current label is copied
                // into dateFilter before handleExportChoice reads it.
                if (exportToMobile.isChecked()) {
                    exportToMobile.setChecked(false);
                }
                if (AppUtils.isOnline) {
                    if (exportTo.equals("order")) {
                        dateFilter = String.valueOf(spinner.getItemAtPosition(spinner.getSelectedItemPosition()));
                    }
                    handleExportChoice(dialog, exportTo);
                } else {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }

            }
        });

        //setOnclickListener on export to mobile radio button
        exportToMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone export: orders go through date validation first, and every other type
                // closes the dialog and writes its CSV at once.
                if (exportTo.equals("order")) {
                    if (exportToDrive.isChecked()) {
                        exportToDrive.setChecked(false);
                    }
                    dateFilter = String.valueOf(spinner.getItemAtPosition(spinner.getSelectedItemPosition()));
                    // A custom range needs both dates. With one missing the dialog stays open, so
                    // the user can pick the other date and the tick reruns the export.
                    if (dateFilter.equals(getActivity().getString(R.string.custom_date))
                            && (fromDate == null || toDate == null || fromDate == "" || toDate == "")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_SHORT).show();
                    } else {
                        // toMobile is true, so this path always returns before startExport, and
                        // the exportTo argument is passed empty because it is never read here.
                        validateDatesAndExport(true, "", dialog);
                    }
                } else {
                    // The product, language, commission and inventory CSVs come from the database
                    // helper, and attributes from exportCustomerAttributesCsv here. Any other key,
                    // customer included, is handled by CustomerPresenter.
                    if (exportTo.equals("product"))
                    {
                        dialog.dismiss();
                        settings.exportProductListCsv();
                    }
                    else if (exportTo.equals("language_product"))
                    {
                        dialog.dismiss();
                        settings.exportProductLanguageCsv();
                    }
                    else if (exportTo.equals("commission_product"))
                    {
                        dialog.dismiss();
                        settings.exportCommissionProductCsv();
                    }
                    else if (exportTo.equals("inventory_product"))
                    {
                        dialog.dismiss();
                        settings.exportInventoryCsv();
                    }else if (exportTo.equals("customer_additional_attributes"))
                    {
                        dialog.dismiss();
                        exportCustomerAttributesCsv();

                    }else {
                        dialog.dismiss();
                        new CustomerPresenter(MainActivity.instance).exportCustomersCsv();
                    }

                }

            }
        });

        //close Export dialog
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without exporting; the date fields keep their values until the next
                // dialog clears them.
                dialog.dismiss();
            }
        });
        // Turning off cancel and outside touch makes an export choice or the close button the only
        // ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * exports data to drive according to type
     *
     * @param dialog
     * @param exportTo
     */
    private void handleExportChoice(final Dialog dialog, String exportTo) {
        // Records the type in the static exportType. If an account is already selected it starts
        // the sheet export; otherwise ensureNetworkAndAccount deals with Play services and account
        // selection first.
        Log.d("ExportType", "" + exportTo);
        if (exportTo.equals("order")) {
            exportType = "order";

            orderService = new OrderPresenter(getActivity());
            // Exporting to a sheet with no orders at all stops here with a toast, whatever the
            // date filter.
            if (orderService.getAllOrders().size() <= 0) {
                dialog.dismiss();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_order_available), Toast.LENGTH_SHORT).show();
                return;
            }
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                // && binds tighter than ||, so this reads as: not a custom date, or all four date
                // checks pass. A "Today" filter goes straight through, while a custom range with
                // only fromDate set gets the toast below.
                if (!dateFilter.equals(getActivity().getString(R.string.custom_date))
                        || fromDate != null && toDate != null && fromDate != "" && toDate != "") {
                    validateDatesAndExport(false, exportTo, dialog);
                    return;
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_SHORT).show();
                return;
            }
            // resolveDateFilter also rewrites dateFilter to its English value. It returns an empty
            // string only for the custom label or a null filter, and only then does the
            // short-circuit && call isDateRangeValid, which shows a toast and returns false when a
            // date is missing.
            if (resolveDateFilter().equals("") && !isDateRangeValid()) {
                return;
            }
            // The dialog closes only once the filter is usable. The export itself waits until an
            // account is available, which ensureNetworkAndAccount takes care of.
            dialog.dismiss();
            ensureNetworkAndAccount(exportTo);
        } else if (exportTo.equals("product")) {
            // Types other than order close the dialog first and need no date checks; each branch
            // differs only in the key stored in exportType.
            exportType = "product";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }
        else if (exportTo.equals("language_product"))
        {

            exportType = "language_product";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }
        else if (exportTo.equals("commission_product"))
        {
            exportType = "commission_product";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }
        else if (exportTo.equals("inventory_product"))
        {
            exportType = "inventory_product";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }else if (exportTo.equals("customer_additional_attributes"))
        {
            exportType = "customer_additional_attributes";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }

        else {
            // Any key not matched above, customer included, is exported as customers.
            exportType = "customer";
            dialog.dismiss();
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                startExport(exportTo);
            } else {
                ensureNetworkAndAccount(exportTo);
            }
        }
    }

    /**
     * maps the selected date filter to its English value, then exports the orders to mobile or to drive
     */
    private void validateDatesAndExport(Boolean toMobile, String exportTo, Dialog dialog) {
        // Non-custom path: the localized label is swapped for the English value at the same index,
        // so the second entry of days_array becomes Today. A label that is not in the array leaves
        // dateFilter unchanged. With toMobile set it writes the CSV; otherwise it falls through to
        // the sheet export at the end.
        if (dateFilter != null && !dateFilter.equals(getActivity().getString(R.string.custom_date))) {
            ArrayList<String> englishFilters = new ArrayList<>(Arrays.asList("All", "Today", "Yesterday", "Custom Date"));
            ArrayList<String> localizedFilters = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));
            for (int i = 0; i < localizedFilters.size(); i++) {
                if (localizedFilters.get(i).equals(dateFilter)) {
                    dateFilter = englishFilters.get(i);
                }
            }
            if (toMobile) {
                dialog.dismiss();
                exportOrdersCsv();
                return;
            }
        } else {
            if (!dateFilter.equals(getActivity().getString(R.string.custom_date))) {
                return;
            }
            // A custom range keeps its label as it is and needs both dates. For the phone it
            // writes the CSV; otherwise the code below closes the dialog and runs startExport.
            if (fromDate == null || toDate == null || fromDate == "" || toDate == "") {
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_SHORT).show();
                return;
            }
            if (toMobile) {
                dialog.dismiss();
                exportOrdersCsv();
                return;
            }
        }
        // Reached only for the sheet export, with the dialog closed before the export starts.
        dialog.dismiss();
        startExport(exportTo);
    }

    private void startOrderExport(ArrayList<String> dateFilters) {
        // Starts the order write chain at offset 0, which lands on sheet row 2, the first row
        // under the header.
        writeOrderPage(0, dateFilters);
    }


    /**
     * verifies the credential before export
     *
     * @param exportTo
     */
    private void ensureNetworkAndAccount(String exportTo) {
        // Checks Play services first, then the account, then connectivity, and each failed check
        // does its own recovery and goes no further. From here the export can carry on only
        // through pickAccount, or through onActivityResult after the account chooser.
        if (!connectionHelper.isPlayServicesAvailable()) {
            connectionHelper.acquirePlayServices();
        } else if (MainActivity.sheetsCredential.getSelectedAccountName() == null) {
            pickAccount(exportTo);
        } else {
            if (!connectionHelper.isDeviceOnline()) {
                Toast.makeText(MainActivity.instance, "No network connection available.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * maps the selected date filter to its English value; empty for a custom date
     */
    private String resolveDateFilter() {

        // Does the same label mapping as validateDatesAndExport but returns the result. A null
        // filter and the custom label both give an empty string, and the caller treats that as the
        // custom case.
        if (dateFilter != null && !dateFilter.equals(getActivity().getString(R.string.custom_date))) {
            List arrayList = Arrays.asList("All", "Today", "Yesterday", "Custom Date");
            ArrayList arrayList1 = new ArrayList(arrayList);
            List arrayList2 = Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array));
            ArrayList arrayList3 = new ArrayList(arrayList2);
            for (int i = 0; i < arrayList3.size(); i++) {
                if (arrayList3.get(i).equals(dateFilter)) {
                    dateFilter = (String) arrayList1.get(i);
                }
            }
            return dateFilter;
        }
        return "";
    }

    /**
     * Returns true for any non-custom filter. For a custom one it needs both dates set, and
     * otherwise shows the select-both-dates toast and returns false.
     */
    private Boolean isDateRangeValid() {
        Boolean isValid = true;
        if (dateFilter.equals(getActivity().getString(R.string.custom_date))) {
            if (fromDate != null && toDate != null && fromDate != "" && toDate != "") {
                isValid = true;
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * sets current year, month and day; the hour is set to 11
     */
    private void initCurrentDate() {
        // Only the year, zero-based month and day are read back, which is the form
        // DatePickerDialog takes, so the hour set on the calendar does not reach the pickers.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * gives Google Account credentials which is used for export
     *
     * @param exportTo
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(ConnectionHelper.REQUEST_PERMISSION_GET_ACCOUNTS)
    private void pickAccount(String exportTo) {
        // When hasAccountsPermission(true) returns false, the credential's account chooser is
        // launched with REQUEST_ACCOUNT_PICKER, and the export goes on in onActivityResult using
        // the static exportType. Otherwise the export starts at once with the type given.
        if (!connectionHelper.hasAccountsPermission(true)) {
            startActivityForResult(
                    MainActivity.sheetsCredential.newChooseAccountIntent(), ConnectionHelper.REQUEST_ACCOUNT_PICKER);
        } else {
            Log.d("chooseAccount", "" + exportTo);
            startExport(exportTo);

        }
    }

    /**
     * calls a particular create spreadsheet function on basis of export type
     *
     * @param exportTo
     */
    public void startExport(String exportTo) {
        // Rebuilds the helpers when settings is null, which happens if this runs on an instance
        // whose onCreateView has not run.
        if (settings == null) {
            settings = new BusinessDatabaseHelper(MainActivity.instance);
            initHelpers();
            initProgressDialog();
        }
        // Loaded again each time, so a spreadsheet id saved by an earlier created callback is
        // seen.
        configData = appUtils.getConfigData();
        if (exportTo.equals("order")) {
        // A saved order sheet id means write into it, unless isOrderExportFirstTime is set; with
        // the flag set, it is cleared and a new sheet is created. With no saved id, a new sheet is
        // made only when online.
        if(!configData.getOrderSpreadsheetId().equals(""))
        {
            Boolean isFirstRun = MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isOrderExportFirstTime", false);
                if (!isFirstRun) {
                    // The list order here is filter, fromDate, toDate. writeOrderPage reads index
                    // 2 as its second argument and index 1 as its third.
                    ArrayList<String> dateFilters = new ArrayList<>();
                    // The filter values are taken as they stand now, so the ones chosen in the
                    // last dialog travel with the whole write chain.
                    dateFilters.add(dateFilter);
                    dateFilters.add(fromDate);
                    dateFilters.add(toDate);
                    startOrderExport(dateFilters);
                } else {
                    MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isOrderExportFirstTime", false).apply();
                    createOrderSheet();
                }
        }
        else
        {
            if(AppUtils.isOnline)
            {
                MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isOrderExportFirstTime", false).apply();
                createOrderSheet();
            }else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
            }
        }

        } else if (exportTo.equals("product")) {
            // Products follow the same rule as orders, with isProductExportFirstTime as the flag.
            if(!configData.getProductSpreadsheetId().equals("")) {
                Boolean isFirstRun = MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isProductExportFirstTime", false);
                Log.d("isFirstRun", "" + isFirstRun);
                if (!isFirstRun) {
                    startProductExport();
                } else {
                    MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isProductExportFirstTime", false).apply();
                    createProductSheet();
                }
            }
            else {
                if(AppUtils.isOnline)
                {
                    MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isProductExportFirstTime", false).apply();
                    createProductSheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            }

        }else if(exportTo.equals("language_product"))
        {
            // For language, inventory, attributes and commission, a null or empty id means create
            // the sheet, and only when online. Any other id means write pages straight into it,
            // with no flag check and no online check.
            if (configData.getLanguageSpreadsheetId() == null) {
                if(AppUtils.isOnline) {
                    createLanguageSheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else if (configData.getLanguageSpreadsheetId().equals("")) {
                if(AppUtils.isOnline) {
                    createLanguageSheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                startLanguageExport();
            }

        }
        else if (exportTo.equals("inventory_product"))
        {
            if (configData.getInventorySpreadsheetId() == null) {
                if(AppUtils.isOnline) {
                    createInventorySheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else if (configData.getInventorySpreadsheetId().equals("")) {
                if(AppUtils.isOnline) {
                    createInventorySheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                startInventoryExport();
            }

        }
        else if (exportTo.equals("customer_additional_attributes"))
        {
            if (configData.getAttributesSpreadsheetId() == null) {
                if(AppUtils.isOnline) {
                    createAttributesSheet();
                }else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else if (configData.getAttributesSpreadsheetId().equals("")) {
                if(AppUtils.isOnline) {
                    createAttributesSheet();
                }else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                startAttributeExport();
            }

        }
        else if (exportTo.equals("commission_product"))
        {
            Log.d("aa_ConfigCommId",""+configData.getCommissionSpreadsheetId());
            if (configData.getCommissionSpreadsheetId() == null) {
                if(AppUtils.isOnline) {
                    createCommissionSheet();
                }else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else if (configData.getCommissionSpreadsheetId().equals("")) {
                if(AppUtils.isOnline) {
                    createCommissionSheet();
                }else {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            } else {
                startCommissionExport();
            }

        }

        else {
            // Customers use isCustomerExportPreviously the same way the other flags work: when it
            // is true it is cleared and a new sheet is made, and when it is false the rows go into
            // the saved sheet.
            if(!configData.getCustomerSpreadsheetId().equals("")) {
                Boolean isCustomerExportPreviously = MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isCustomerExportPreviously", false);
                if (!isCustomerExportPreviously) {
                    startCustomerExport();
                } else {
                    MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isCustomerExportPreviously", false).apply();
                    createCustomerSheet();
                }
            }else {
                if(AppUtils.isOnline)
                {
                    MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isCustomerExportPreviously", false).apply();
                    createCustomerSheet();
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * imports customers from the spreadsheet
     */
    public void importCustomers() {
        // Builds the customer presenter once, points it back at this fragment and starts its
        // import.
        if (customerService == null) {
            customerSubscription = new rx.subscriptions.CompositeSubscription();
            customerService = new CustomerPresenter(customerSubscription, MainActivity.instance);
        }
        customerService.setFragment(this);
        customerService.importCustomers();
    }

    private void startCommissionExport() {
        // Each start…Export method begins its write chain at offset 0, the first data row under
        // the header.
        writeCommissionPage(0);
    }

    private void startInventoryExport() {
        writeInventoryPage(0);
    }

    private void startAttributeExport() {
        writeAttributePage(0);
    }

    private void startCustomerExport() {
        writeCustomerPage(0);
    }

    private void startProductExport() {
        writeProductPage(0);
    }

    private void startLanguageExport() {
        writeLanguagePage(0);
    }

    /**
     * saves the id of the created order spreadsheet and starts writing the orders
     */
    public void onOrderSpreadsheetCreated(Spreadsheet spreadsheet, ArrayList<String> dateFilters) {
        // The spreadsheet id is saved before the rows are written, and the flag set, so the next
        // backup renames this sheet to BusinessAssistOrder_backup and starts a new one.
        new PrefsHelper(MainActivity.instance);
        ((settings != null) ? settings : new BusinessDatabaseHelper(MainActivity.instance)).updateConfig("orders_spreadSheet_id", spreadsheet.getSpreadsheetId());
        // Setting isOrderExportFirstTime to true means the next order export in startExport finds
        // it set, clears it and creates a new spreadsheet instead of writing into this one.
        MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isOrderExportFirstTime", true).apply();
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_order), Toast.LENGTH_SHORT).show();
        // dateFilters is read as filter, fromDate, toDate, the same order createOrderSheet and
        // startExport build.
        startOrderExport(dateFilters);
    }

    public void onOrdersWritten(int page, ArrayList<String> orderFilters) {
        new BusinessDatabaseHelper(MainActivity.instance);
        orderService = new OrderPresenter(getActivity());
        // page is the next row offset. It equals the filtered order count + 1 only after the last
        // batch, which is when the done toast shows. writeOrderPage is still called, and since the
        // offset is past the end it writes nothing more.
        if (page == orderService.getFilteredOrders(orderFilters.get(0), orderFilters.get(2), orderFilters.get(1)).size() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_order_toast), Toast.LENGTH_SHORT).show();
        }
        writeOrderPage(page, orderFilters);
    }

    /**
     * writes data on spreadsheet
     *
     * @param page
     */
    private void writeOrderPage(int page, ArrayList<String> orderFilters) {
        OrderPresenter orderExport = new OrderPresenter(MainActivity.instance);
        // The filtered orders are loaded again on every page, so each batch slices the current
        // list. Filters are passed at index 0, 2, 1, that is filter, toDate, fromDate, as the
        // order CSV also does.
        ArrayList<OrderRecord> invoicelist = orderExport.getFilteredOrders(orderFilters.get(0), orderFilters.get(2), orderFilters.get(1));
        if (invoicelist.size() > page) {
            int nextLimit = page;
            // Limits the batch to 25 rows or what is left: with 60 orders, offset 50 gives a limit
            // of 60 and offset 25 gives 50.
            if (nextLimit >= invoicelist.size() || (nextLimit + MAX_ROWS_FROM_API) > invoicelist.size()) {
                nextLimit = invoicelist.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<OrderRecord> invoiceList = invoicelist.subList(page, nextLimit);
            String ValueStringOrder = toOrderRows(invoiceList);
            String writeRange;
            // The first batch starts at row 2 so the header row stays in place. Later batches
            // start at row page + 2, right after the previous batch.
            if (page == 0) {
                writeRange = SHEET_NAME + "!A2:" + "P" + (int) (nextLimit + 1);
            } else {
                // Sheet rows start at 1 with the header in row 1, so list index i lands on row i +
                // 2. Offset 25 with limit 50 writes A27:P51.
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "P" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            // The body has the shape of a Sheets ValueRange: the range, ROWS as the major
            // dimension, and values as a list of row arrays that toOrderRows has already joined
            // with commas.
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueStringOrder + "]" + "}";

            if (nextLimit <= invoicelist.size()) {
                if (nextLimit == invoicelist.size()) {
                    // On the last batch the next offset becomes count + 1. That is the value
                    // onOrdersWritten tests for its done toast, and it fails the size > page test
                    // here, so the chain stops.
                    nextLimit = invoicelist.size() + 1;
                }
                // A new presenter and subscription carry each batch. The range, body, next offset
                // and filters must all be set before writeOrders, which sends them.
                orderSubscription = new rx.subscriptions.CompositeSubscription();
                orderService = new OrderPresenter(MainActivity.instance, orderSubscription);
                orderService.setFragment(this);
                orderService.setWriteRange(writeRange);
                orderService.setWriteBody(writeBody);
                orderService.setNextRow(nextLimit);
                orderService.setFilters(orderFilters);
                orderService.writeOrders();
            }
        } else {
            // Only an empty result at offset 0 gets the no-orders toast; passing the end later is
            // the normal way the chain stops.
            if (page == 0 && invoicelist.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_order_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String toOrderRows(List<OrderRecord> invoiceList) {
        String ValueOrder = "";
        // Builds 16 quoted cells per order, matching columns A to P of the write range. Rows are
        // joined with commas and the last has none, so the caller can wrap them in brackets.
        for (int j = 0; j < invoiceList.size(); j++) {
            String billingAddress = "";
            String shippingAddress = "";
            OrderRecord orderData = invoiceList.get(j);

            // Addresses are flattened by type, and billingShippingSame fills both cells. If
            // several addresses share a type, the later one overwrites the earlier. The parts are
            // joined with single spaces.
            if (orderData.getAddresses() != null && orderData.getAddresses().size() > 0) {
                billingAddress = "";
                shippingAddress = "";
                for (int addressSize = 0; addressSize < orderData.getAddresses().size(); addressSize++) {
                    OrderAddress orderAddressData = new OrderAddress();
                    orderAddressData = orderData.getAddresses().get(addressSize);
                    switch (orderAddressData.getAddressType()) {
                        case "billingShippingSame":
                            billingAddress = orderAddressData.getAddressLine1() + " " + orderAddressData.getAddressLine2() + " " + orderAddressData.getCity() + " " + orderAddressData.getState() + " " + orderAddressData.getPincode();
                            shippingAddress = orderAddressData.getAddressLine1() + " " + orderAddressData.getAddressLine2() + " " + orderAddressData.getCity() + " " + orderAddressData.getState() + " " + orderAddressData.getPincode();
                            break;
                        case "billing":
                            billingAddress = orderAddressData.getAddressLine1() + " " + orderAddressData.getAddressLine2() + " " + orderAddressData.getCity() + " " + orderAddressData.getState() + " " + orderAddressData.getPincode();
                            break;
                        case "shipping":
                            shippingAddress = orderAddressData.getAddressLine1() + " " + orderAddressData.getAddressLine2() + " " + orderAddressData.getCity() + " " + orderAddressData.getState() + " " + orderAddressData.getPincode();
                            break;

                    }
                }
            }

            // Customer name and comment go through jsonText, so a quote or line break in them does
            // not end the JSON string early. The other fields are inserted in their string form.
            // The id gets a # prefix, and weight and volume get kg and ltr suffixes.
            if (j == invoiceList.size() - 1)
                ValueOrder += "[" + "\"" + "#" + String.valueOf(orderData.getOrderId()) + "\"" + "," +
                        "\"" + orderData.getOrderDate() + "\"" + "," +
                        "\"" + jsonText(orderData.getCustomerName()) + "\"" + "," +
                        "\"" + orderData.getPhoneNumber() + "\"" + "," +
                        "\"" + orderData.getEmail() + "\"" + "," +
                        "\"" + billingAddress + "\"" + "," +
                        "\"" + shippingAddress + "\"" + "," +
                        "\"" + orderData.getTotalWeight() + "kg" + "\"" + "," +
                        "\"" + orderData.getTotalVolume() + "ltr" + "\"" + "," +
                        "\"" + orderData.getTotalQty() + "\"" + "," +
                        "\"" + orderData.getTaxPercent() + "\"" + "," +
                        "\"" + orderData.getTaxAmount() + "\"" + "," +
                        "\"" + orderData.getShippingAmount() + "\"" + "," +
                        "\"" + orderData.getDiscount() + "\"" + "," +
                        "\"" + orderData.getTotalAmount() + "\"" + "," +
                        "\"" + jsonText(orderData.getComment()) + "\"" + "]";
            else
                ValueOrder += "[" + "\"" + "#" + String.valueOf(orderData.getOrderId()) + "\"" + "," +
                        "\"" + orderData.getOrderDate() + "\"" + "," +
                        "\"" + jsonText(orderData.getCustomerName()) + "\"" + "," +
                        "\"" + orderData.getPhoneNumber() + "\"" + "," +
                        "\"" + orderData.getEmail() + "\"" + "," +
                        "\"" + billingAddress + "\"" + "," +
                        "\"" + shippingAddress + "\"" + "," +
                        "\"" + orderData.getTotalWeight() + "kg" + "\"" + "," +
                        "\"" + orderData.getTotalVolume() + "ltr" + "\"" + "," +
                        "\"" + orderData.getTotalQty() + "\"" + "," +
                        "\"" + orderData.getTaxPercent() + "\"" + "," +
                        "\"" + orderData.getTaxAmount() + "\"" + "," +
                        "\"" + orderData.getShippingAmount() + "\"" + "," +
                        "\"" + orderData.getDiscount() + "\"" + "," +
                        "\"" + orderData.getTotalAmount() + "\"" + "," +
                        "\"" + jsonText(orderData.getComment()) + "\"" + "]" + ",";
        }
        Log.d("ValueAmount", "" + ValueOrder);
        return ValueOrder;
    }

    /**
     * Escapes a text value for use inside a JSON string.
     */
    private static String jsonText(String value) {
        // String.valueOf turns null into the text null. Backslashes are doubled first, so the
        // backslashes added before quotes and for newline, return and tab are not doubled again. A
        // quote becomes backslash-quote and a newline becomes backslash-n.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * creates the commission spreadsheet
     */
    private void createCommissionSheet() {
        // Points the shared product manager at this fragment and asks it to create the commission
        // spreadsheet. onCommissionSpreadsheetCreated then saves the id and writes from offset 0.
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        productService.setSheetData(this);
        productService.createCommissionSpreadsheet();
    }

    /**
     * saves the id of the created commission spreadsheet and starts writing the commissions
     */
    public void onCommissionSpreadsheetCreated(Spreadsheet spreadsheet) {

        // Stores the new id under commissions_spreadSheet_id through the fragment's helper when it
        // exists, or otherwise through a temporary one, then starts writing commissions from the
        // first row.
        ConfigData config = new ConfigData();
        config.setKey("commissions_spreadSheet_id");
        config.setValue(spreadsheet.getSpreadsheetId());
        if(settings!=null) {
            settings.updateConfig(config.getKey(), config.getValue());
        }else {
            new BusinessDatabaseHelper(MainActivity.instance).updateConfig(config.getKey(), config.getValue());
            Log.d("ConfigData",""+configData);
        }
        // This reads the id from ProductSheetSync.createdSpreadsheet, not from the spreadsheet
        // argument.
        Log.d("aa_CommissionId","qwerty"+ProductSheetSync.createdSpreadsheet.getSpreadsheetId());
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_commission), Toast.LENGTH_SHORT).show();
        startCommissionExport();

    }

    public void onCommissionsWritten(Integer integer, int initialresult) {

        BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);

        // initialresult is the next offset; as in onOrdersWritten, count + 1 marks the end and
        // shows the done toast.
        if (initialresult == businessDatabaseHelper.getProductCommissions().size() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_commission_toast), Toast.LENGTH_SHORT).show();
        }

        writeCommissionPage(initialresult);
    }

    private void writeCommissionPage(int page) {

        String ValueString = "";
        if (settings == null) {
            settings = new BusinessDatabaseHelper(MainActivity.instance);
        }
        // Reads all product commissions and slices a batch of up to 25 rows from the offset, as
        // writeOrderPage does; the range spans columns A to H.
        ArrayList<ProductCategory> productList = settings.getProductCommissions();
        if (productList.size() > page) {
            int nextLimit = page;
            if (nextLimit >= productList.size() || (nextLimit + MAX_ROWS_FROM_API) > productList.size()) {
                nextLimit = productList.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<ProductCategory> commissionList = productList.subList(page, nextLimit);
            try {
                ValueString = toCommissionRows(commissionList);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.instance, "Commission export failed", Toast.LENGTH_SHORT).show();
                return;
            }
            String writeRange;
            if (page == 0) {
                writeRange = SHEET_NAME + "!A2:" + "H" + (int) (nextLimit + 1);
            } else {
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "H" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueString + "]" + "}";
            if (nextLimit <= productList.size()) {
                if (nextLimit == productList.size()) {
                    nextLimit = productList.size() + 1;
                }


                if (productService == null) {
                    productSubscription = new rx.subscriptions.CompositeSubscription();
                    productService = new ProductSyncManager(productSubscription, MainActivity.instance);
                }
                // The shared manager is set up in this order before each write: callback target,
                // range through setPrimaryKey, JSON body through setSecondaryKey, and next offset
                // through setSheetIndex.
                productService.setSheetData(this);
                productService.setPrimaryKey(writeRange);
                productService.setSecondaryKey(writeBody);
                productService.setSheetIndex(nextLimit);
                productService.writeCommissionPage();

            }
        }
    }

    /**
     * Each commission row has 5 cells, in the header's order: product code, product name, rate,
     * type and status.
     */
    private String toCommissionRows(List<ProductCategory> commissionList) {
        String ValueString = "";

        Log.d("aa_ValueStringForComm",""+ValueString);
        for (int j = 0; j < commissionList.size(); j++) {
            ProductCategory productCategory = commissionList.get(j);
            // Writes five cells per row: category name, product name, commission rate, commission
            // type and commission value. The two names are trimmed, and the last row has no
            // trailing comma.
            if (j == commissionList.size() - 1) {
                ValueString += "["
                        + "\"" + productCategory.getCategoryName().trim() + "\"" + ","
                        + "\"" + productCategory.getProductName().trim() + "\"" + ","
                        + "\"" + productCategory.getCommissionRate().toString() + "\"" + ","
                        + "\"" + productCategory.getCommissionType() + "\""+ ","
                        + "\"" + productCategory.getCommissionValue() + "\""+ "]";
                Log.d("aa_ifvalue",""+ValueString);
            } else {
                ValueString += "["
                        + "\"" + productCategory.getCategoryName().trim() + "\"" + ","
                        + "\"" + productCategory.getProductName().trim() + "\"" + ","
                        + "\"" + productCategory.getCommissionRate().toString() + "\"" + ","
                        + "\"" + productCategory.getCommissionType().toString() + "\""+ ","
                        + "\"" + productCategory.getCommissionValue() + "\""+ "]" + ",";
                Log.d("aa_elsevalue",""+ValueString);
            }

        }
        return ValueString;
    }


    /**
     * saves the id of the created inventory spreadsheet and starts writing the inventory
     */
    public void onInventorySpreadsheetCreated(Spreadsheet spreadsheet) {
        // Saves the id under inventory_spreadSheet_id, through settings or a temporary helper,
        // then writes inventory from offset 0.
        ConfigData config = new ConfigData();
        config.setKey("inventory_spreadSheet_id");
        config.setValue(spreadsheet.getSpreadsheetId());
        if(settings!=null) {
            settings.updateConfig(config.getKey(), config.getValue());
        }else {
            new BusinessDatabaseHelper(MainActivity.instance).updateConfig(config.getKey(), config.getValue());
            Log.d("ConfigData",""+configData);
        }
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_spredhsheet_create), Toast.LENGTH_SHORT).show();
        startInventoryExport();
    }

    public void onInventoryWritten(Integer integer, int initialresult) {
        // The next offset equal to the inventory item count + 1 marks the last batch and shows the
        // done toast.
        if (initialresult == new BusinessDatabaseHelper(MainActivity.instance).getInventoryItems().size() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_inventory_toast), Toast.LENGTH_SHORT).show();
        }
        writeInventoryPage(initialresult);
    }

    /**
     * Pages the inventory the same way as the other writers: up to 25 rows from the offset,
     * written to columns A to H starting at row offset + 2.
     */
    public void writeInventoryPage(int page) {
        String ValueString = "";
        if (settings == null) {
            settings = new BusinessDatabaseHelper(MainActivity.instance);
        }
        ArrayList<InventoryItem> inventoryItems = settings.getInventoryList();
        if (inventoryItems.size() > page) {
            int nextLimit = page;
            if (nextLimit >= inventoryItems.size() || (nextLimit + MAX_ROWS_FROM_API) > inventoryItems.size()) {
                nextLimit = inventoryItems.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<InventoryItem> inventoryList = inventoryItems.subList(page, nextLimit);
            try {
                ValueString = toInventoryRows(inventoryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String writeRange;
            if (page == 0) {
                writeRange = SHEET_NAME + "!A2:" + "H" + (int) (nextLimit + 1);
            } else {
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "H" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueString + "]" + "}";
            if (nextLimit <= inventoryItems.size()) {
                if (nextLimit == inventoryItems.size()) {
                    nextLimit = inventoryItems.size() + 1;
                }

                if (productService == null) {
                    productSubscription = new rx.subscriptions.CompositeSubscription();
                    productService = new ProductSyncManager(productSubscription, MainActivity.instance);
                }
                productService.setSheetData(this);
                productService.setPrimaryKey(writeRange);
                productService.setSecondaryKey(writeBody);
                productService.setSheetIndex(nextLimit);
                productService.writeInventoryPage();
            }
        }
    }

    /**
     * Writes three trimmed cells per item: product name, category name and quantity.
     */
    private String toInventoryRows(List<InventoryItem> inventoryList) {
        String ValueString = "";
        Log.d("aa_ValueStringForComm", "" + ValueString);
        for (int j = 0; j < inventoryList.size(); j++) {
            InventoryItem inventoryItem = inventoryList.get(j);
            if (j == inventoryList.size() - 1) {
                ValueString += "["
                        + "\"" + inventoryItem.getProductName().trim() + "\"" + ","
                        + "\"" + inventoryItem.getCategoryName().trim() + "\"" + ","
                        + "\"" + inventoryItem.getQuantity().toString() + "\"" + "]";
                Log.d("aa_ifvalue", "" + ValueString);
            } else {
                ValueString += "["
                        + "\"" + inventoryItem.getProductName().trim() + "\"" + ","
                        + "\"" + inventoryItem.getCategoryName().trim() + "\"" + ","
                        + "\"" + inventoryItem.getQuantity().toString() + "\"" + "]" + ",";
                Log.d("aa_elsevalue", "" + ValueString);
            }
        }
        return ValueString;
    }

    /**
     * Sets the shared manager's start page, mode and filter before calling importProducts. onClick
     * passes the import mode with a blank filter for page 1 and "filter" for later pages.
     */
    public void importProducts(int page, String mode, String filter) {
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        productService.setSheetData(this);
        productService.setSheetStart(Integer.valueOf(page));
        productService.setMode(mode);
        productService.setFilter(filter);
        productService.importProducts();
    }

    public void onProductsWritten(Integer integer, int initialresult) {
        BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);

        // getProductCount() + 1 marks the final product batch.
        if (initialresult == businessDatabaseHelper.getProductCount() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_product_toast), Toast.LENGTH_SHORT).show();
        }

        writeProductPage(initialresult);
    }

    private void writeProductPage(int page) {
        String ValueString = "";
        if (settings == null) {
            new BusinessDatabaseHelper(MainActivity.instance);
        }
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        // Products come from the manager's getBaseProducts, the same list the import tap counts.
        ArrayList<ProductRecord> productList = productService.getBaseProducts();
        if (productList.size() > page) {
            int nextLimit = page;
            if (nextLimit >= productList.size() || (nextLimit + MAX_ROWS_FROM_API) > productList.size()) {
                nextLimit = productList.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<ProductRecord> productsPerLimit = productList.subList(page, nextLimit);
            try {
                ValueString = toProductRows(productsPerLimit);
            } catch (Exception e) {
                // As with inventory, a failure here is only printed, and the batch is still sent
                // with an empty values list.
                e.printStackTrace();
            }
            String writeRange;
            if (page == 0) {
                // Eleven cells per product fill columns A to K.
                writeRange = SHEET_NAME + "!A2:" + "K" + (int) (nextLimit + 1);
            } else {
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "K" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueString + "]" + "}";
            if (nextLimit <= productList.size()) {
                if (nextLimit == productList.size()) {
                    nextLimit = productList.size() + 1;
                }

                if (productService == null) {
                    productSubscription = new rx.subscriptions.CompositeSubscription();
                    productService = new ProductSyncManager(productSubscription, MainActivity.instance);
                }
                productService.setSheetData(this);
                productService.setPrimaryKey(writeRange);
                productService.setSecondaryKey(writeBody);
                productService.setSheetIndex(nextLimit);
                productService.writeProductPage();
            }
        }
    }

    /**
     * Each product row has 11 cells, which fill columns A to K in the order of the header that
     * ProductSheetSync writes, as the phone CSV does: category, short name, weight, sort order,
     * status, default rate, alias, code, volume, default unit, other unit.
     */
    private String toProductRows(List<ProductRecord> productList) {
        String ValueString = "";
        Log.d("ValueStringForProduct",""+ValueString);
        for (int j = 0; j < productList.size(); j++) {
                ProductRecord product = productList.get(j);
            // Cells in order: name, description, cost, min qty, max qty, margin, secondary name,
            // reference, rate, barcode, note. Secondary name and reference become empty when null,
            // and the name, description, barcode and note are trimmed.
            String row = "["
                    + "\"" + product.getName().trim() + "\"" + ","
                    + "\"" + product.getDescription().trim() + "\"" + ","
                    + "\"" + product.getCost() + "\"" + ","
                    + "\"" + product.getMinQty() + "\"" + ","
                    + "\"" + product.getMaxQty() + "\"" + ","
                    + "\"" + product.getMargin() + "\"" + ","
                    + "\"" + (product.getSecondaryName() == null ? "" : product.getSecondaryName().trim()) + "\"" + ","
                    + "\"" + (product.getReference() == null ? "" : product.getReference().trim()) + "\"" + ","
                    + "\"" + product.getRate() + "\"" + ","
                    + "\"" + product.getBarcode().trim() + "\"" + ","
                    + "\"" + product.getNote().trim() + "\"" + "]";
            if (j == productList.size() - 1) {
                ValueString += row;
                Log.d("ifvalue",""+ValueString);
            } else {
                ValueString += row + ",";
                Log.d("elsevalue",""+ValueString);
            }
        }
        return ValueString;
    }

    /**
     * saves the id of the created product spreadsheet and starts writing the products
     */
    public void onProductSpreadsheetCreated(Spreadsheet spreadsheet) {
        BusinessDatabaseHelper businessDatabaseHelper;
        if (settings != null) {
            businessDatabaseHelper = settings;
        } else {
            businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            Log.d("SpredSheetId", "" + spreadsheet.getSpreadsheetId());
        }
        // Saves the id under products_spreadSheet_id before writing products from offset 0. The id
        // in the log is read from ProductSheetSync.createdSpreadsheet, not from the argument.
        businessDatabaseHelper.updateConfig("products_spreadSheet_id", spreadsheet.getSpreadsheetId());
        Log.d("ProductId", "" + ProductSheetSync.createdSpreadsheet.getSpreadsheetId());
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_product), Toast.LENGTH_SHORT).show();
        startProductExport();
    }

    /**
     * creates the inventory spreadsheet
     */
    private void createInventorySheet() {
        // Sets up the shared manager and asks for the inventory spreadsheet;
        // onInventorySpreadsheetCreated goes on from there.
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        productService.setSheetData(this);
        productService.createInventorySpreadsheet();
    }

    private void createCustomerSheet() {
        // Reuses or builds the customer presenter, then asks it for the customer spreadsheet;
        // onCustomerSpreadsheetCreated goes on from there.
        if (customerService == null) {
            customerSubscription = new rx.subscriptions.CompositeSubscription();
            customerService = new CustomerPresenter(customerSubscription, MainActivity.instance);
        }
        customerService.setFragment(this);
        customerService.createCustomerSpreadsheet();
    }

    private void createProductSheet() {
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        productService.setSheetData(this);
        // The product sheet is created through startSpreadsheetLoad; onProductSpreadsheetCreated
        // goes on from there.
        productService.startSpreadsheetLoad();
    }

    private void createLanguageSheet() {
        // Sets up the shared manager and asks for the language spreadsheet;
        // onLanguageSpreadsheetCreated goes on from there.
        if (productService == null) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
            productService = new ProductSyncManager(productSubscription, MainActivity.instance);
        }
        productService.setSheetData(this);
        productService.createLanguageSpreadsheet();
    }


    private void createAttributesSheet() {
        // Always builds a new customer presenter and subscription, replacing customerService, then
        // asks it for the attributes sheet.
        customerSubscription = new rx.subscriptions.CompositeSubscription();
        customerService = new CustomerPresenter(customerSubscription, MainActivity.instance);
        customerService.setFragment(this);
        customerService.createAttributesSpreadsheet();

    }

    private void createOrderSheet() {
        if (orderService == null) {
            orderSubscription = new rx.subscriptions.CompositeSubscription();
            orderService = new OrderPresenter(MainActivity.instance, orderSubscription);
        }
        orderService.setFragment(this);
        // Gives the presenter the current dateFilter, fromDate and toDate in the same order
        // startExport builds for writeOrderPage.
        ArrayList<String> orderfilters = new ArrayList<>();
        orderfilters.add(dateFilter);
        orderfilters.add(fromDate);
        orderfilters.add(toDate);
        orderService.setFilters(orderfilters);
        orderService.createOrderSpreadsheet();
    }


    /**
     * writes the customer attributes to a CSV file on the external storage
     */
    public void exportCustomerAttributesCsv() {
        // Writes a header and one quoted row per attribute to a CustomerAttributes file named with
        // a timestamp, in the root of external storage. With no attributes it still writes a file
        // that holds only the header.
        CustomerPresenter attributePresenter = new CustomerPresenter(MainActivity.instance);

        try {
            ArrayList<Address2> attributes = attributePresenter.getCustomerAttributes();
            int size = attributes.size();

            if (size > 0) {
                File mainDir = Environment.getExternalStorageDirectory();
                String fileName = "CustomerAttributes" + new AppUtils(MainActivity.instance).getTimestamp() + ".csv";
                File file = new File(mainDir, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);
                // The path is handed to the media scanner so the file is indexed and can be listed
                // by other apps.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                bufferedWriter.write("Customer Code" + ",");
                bufferedWriter.write("Customer Name" + ",");
                bufferedWriter.write("Attribute Key" + ",");
                bufferedWriter.write("Attribute Value" + ",");
                bufferedWriter.write("Attribute Key Group");
                bufferedWriter.newLine();

                for (int i = 0; i < size; i++) {
                    String customerId = "";
                    String customerName = "";
                    String attributeKey = "";
                    String attributeValue = "";
                    String attributeKeyGroup = "";
                    // Null or empty fields become empty quoted cells, and the five cells follow
                    // the header order.
                    if (attributes.get(i).getCustomerCode() != null && !attributes.get(i).getCustomerCode().equals("")) {
                        customerId = attributes.get(i).getCustomerCode();
                    }
                    if (attributes.get(i).getCustomerName() != null && !attributes.get(i).getCustomerName().equals("")) {
                        customerName = attributes.get(i).getCustomerName();
                    }
                    if (attributes.get(i).getAttributeKey() != null && !attributes.get(i).getAttributeKey().equals("")) {
                        attributeKey = attributes.get(i).getAttributeKey();
                    }
                    if (attributes.get(i).getAttributeValue() != null && !attributes.get(i).getAttributeValue().equals("")) {
                        attributeValue = attributes.get(i).getAttributeValue();
                    }
                    if (attributes.get(i).getAttributeKeyGroup() != null && !attributes.get(i).getAttributeKeyGroup().equals("")) {
                        attributeKeyGroup = attributes.get(i).getAttributeKeyGroup();
                    }

                    String rowValue = "\"" + customerId + "\"".trim() + "," + "\"" + customerName + "\"".trim() + "," + "\"" + attributeKey + "\"".trim() + "," + "\"" + attributeValue + "\"".trim() + "," + "\"" + attributeKeyGroup + "\"".trim();
                    bufferedWriter.write(rowValue);
                    bufferedWriter.newLine();
                }
                bufferedWriter.flush();
                } finally {
                    // The finally block closes the writer even if a write fails, and the exception
                    // then reaches the outer catch.
                    bufferedWriter.close();
                }
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                File mainDir = Environment.getExternalStorageDirectory();
                String fileName = "CustomerAttributes" + new AppUtils(MainActivity.instance).getTimestamp() + ".csv";
                File file = new File(mainDir, fileName);
                file.setReadable(true);
                file.setExecutable(true);
                file.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);

                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {

                bufferedWriter.write("Customer Code" + ",");
                bufferedWriter.write("Customer Name" + ",");
                bufferedWriter.write("Attribute Key" + ",");
                bufferedWriter.write("Attribute Value" + ",");
                bufferedWriter.write("Attribute Key Group");
                bufferedWriter.newLine();

                bufferedWriter.flush();
                } finally {
                    bufferedWriter.close();
                }
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Only a FileNotFoundException, which is thrown when the file cannot be opened, gets
            // the storage toast; every other error is just printed.
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    public void onAttributesWritten(int page) {
        CustomerPresenter attributePresenter = new CustomerPresenter(MainActivity.instance);
        // The count comes from a new presenter set to page 0. A page equal to count + 1 marks the
        // last batch and shows the done toast.
        attributePresenter.setPage(Integer.valueOf(0));
        if (page == attributePresenter.getAttributeCount() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_customer_attribute_toast), Toast.LENGTH_SHORT).show();
        }
        writeAttributePage(page);
    }

    private void writeAttributePage(int page) {
        String ValueString;
        // Reads the attributes from customerService when it exists, or otherwise from a temporary
        // presenter.
        ArrayList<Address2> arrayList = ((customerService != null) ? customerService : new CustomerPresenter(MainActivity.instance)).getCustomerAttributes();

        if (arrayList.size() > page) {
            int nextLimit = page;
            if (arrayList.size() <= 0 || (nextLimit + MAX_ROWS_FROM_API) > arrayList.size()) {
                nextLimit = arrayList.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            // always rewrites the attributes from the first data row
            List<Address2> attributeList = arrayList.subList(0, nextLimit);
            ValueString = toAttributeRows(attributeList);
            String writeRange;
            // With 60 attributes the writes cover A2:E26, A2:E51 and then A2:E61, and after the
            // last one the next offset becomes 61.
            writeRange = SHEET_NAME + "!A2:" + "E" + (int) (nextLimit + 1);

            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueString + "]" + "}";
            if (nextLimit <= arrayList.size()) {
                if (nextLimit == arrayList.size()) {
                    nextLimit = arrayList.size() + 1;
                }

                if (customerService == null) {
                    customerSubscription = new rx.subscriptions.CompositeSubscription();
                    customerService = new CustomerPresenter(customerSubscription, MainActivity.instance);
                }
                customerService.setFragment(this);
                customerService.setWriteRange(writeRange);
                customerService.setWriteBody(writeBody);
                customerService.setNextRow(nextLimit);
                customerService.writeAttributes();

            }
        }
    }

    private String toAttributeRows(List<Address2> addressList) {
        // Writes five cells per row in the CSV header's order: code, name, key, value, key group.
        // Values go in as their string form, so a null field shows as null.
        String ValueString = "";
        for (int j = 0; j < addressList.size(); j++) {
            Address2 address2 = new Address2();
            address2 = addressList.get(j);
            if (j == addressList.size() - 1) {
                ValueString += "["
                        + "\"" + address2.getCustomerCode() + "\"" + ","
                        + "\"" + address2.getCustomerName() + "\"" + ","
                        + "\"" + address2.getAttributeKey() + "\"" + ","
                        + "\"" + address2.getAttributeValue() + "\"" + ","
                        + "\"" + address2.getAttributeKeyGroup() + "\"" + "]";
            } else {
                ValueString += "["
                        + "\"" + address2.getCustomerCode() + "\"" + ","
                        + "\"" + address2.getCustomerName() + "\"" + ","
                        + "\"" + address2.getAttributeKey() + "\"" + ","
                        + "\"" + address2.getAttributeValue() + "\"" + ","
                        + "\"" + address2.getAttributeKeyGroup() + "\"" + "]" + ",";
            }
        }
        return ValueString;
    }

    /**
     * saves the id of the created customer spreadsheet and starts writing the customers
     */
    public void onCustomerSpreadsheetCreated(Spreadsheet spreadsheet) {
        ((settings != null) ? settings : new BusinessDatabaseHelper(MainActivity.instance)).updateConfig("customers_spreadSheet_id", spreadsheet.getSpreadsheetId());
        // Shows the toast after the id is saved under customers_spreadSheet_id, then writes
        // customers from offset 0.
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_customer), Toast.LENGTH_SHORT).show();
        startCustomerExport();
    }

    public void onCustomersWritten(Integer integer, int initialresult) {
        // getPartyNameCount() + 1 marks the last customer batch.
        if (initialresult == new BusinessDatabaseHelper(MainActivity.instance).getPartyNameCount() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_customer_toast), Toast.LENGTH_SHORT).show();
        }
        writeCustomerPage(initialresult);
    }

    private void writeCustomerPage(int page) {
        // Customer details come from a new CustomerPresenter on each page, in batches of 25, into
        // columns A to Q.
        CustomerPresenter customerPresenter = new CustomerPresenter(MainActivity.instance);
        if (settings == null) {
            new BusinessDatabaseHelper(MainActivity.instance);
        }
        ArrayList<CustomerDetails> customerList = customerPresenter.getCustomerDetails();
        if (customerList.size() > page) {
            int nextLimit = page;
            if (nextLimit >= customerList.size() || (nextLimit + MAX_ROWS_FROM_API) > customerList.size()) {
                nextLimit = customerList.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<CustomerDetails> customersListPerLimit = customerList.subList(page, nextLimit);
            String ValueStringCustomer = toCustomerRows(customersListPerLimit);
            String writeRange;
            if (page == 0) {
                writeRange = SHEET_NAME + "!A2:" + "Q" + (int) (nextLimit + 1);
            } else {
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "Q" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueStringCustomer + "]" + "}";
            if (nextLimit <= customerList.size()) {
                if (nextLimit == customerList.size()) {
                    nextLimit = customerList.size() + 1;
                }
                // Each batch gets its own writer presenter and subscription, and the field keeps
                // only the latest subscription.
                customerSubscription = new rx.subscriptions.CompositeSubscription();
                CustomerPresenter customerWriter = new CustomerPresenter(customerSubscription, MainActivity.instance);

                customerWriter.setFragment(this);
                customerWriter.setWriteRange(writeRange);
                customerWriter.setWriteBody(writeBody);
                customerWriter.setNextRow(nextLimit);
                customerWriter.writeCustomers();
            }
        }
    }

    /**
     * Each customer row has 17 cells (A to Q). A customer with no address gets empty address cells
     * and 0 flag cells instead.
     */
    private String toCustomerRows(List<CustomerDetails> customersListPerLimit) {
        String ValueStringCustomer = "";
        for (int j = 0; j < customersListPerLimit.size(); j++) {
            CustomerDetails customerDetail = customersListPerLimit.get(j);
            // Only the first address is used, and its name and address parts fill the billing
            // cells when they are not empty.
            if (customerDetail.getAddresses() != null && customerDetail.getAddresses().size() > 0) {
                String billingCustomerName = "";
                String billingAddress1 = "";
                String billingAddress2 = "";
                String billingCity = "";
                String billingState = "";
                String billingShippingSame = "";
                String shippingSame = "";
                if (customerDetail.getAddresses().get(0).getName() != null && !customerDetail.getAddresses().get(0).getName().equals("")) {
                    billingCustomerName = customerDetail.getAddresses().get(0).getName();
                }
                if (customerDetail.getAddresses().get(0).getAddressLine1() != null && !customerDetail.getAddresses().get(0).getAddressLine1().equals("")) {
                    billingAddress1 = customerDetail.getAddresses().get(0).getAddressLine1();
                }
                if (customerDetail.getAddresses().get(0).getAddressLine2() != null && !customerDetail.getAddresses().get(0).getAddressLine2().equals("")) {
                    billingAddress2 = customerDetail.getAddresses().get(0).getAddressLine2();
                }
                if (customerDetail.getAddresses().get(0).getCity() != null && !customerDetail.getAddresses().get(0).getCity().equals("")) {
                    billingCity = customerDetail.getAddresses().get(0).getCity();
                }

                if (customerDetail.getAddresses().get(0).getState() != null && !customerDetail.getAddresses().get(0).getState().equals("")) {
                    billingState = customerDetail.getAddresses().get(0).getState();
                }
                // The address type sets the two flags: billingShippingSame gives 1 and 1, billing
                // gives 1 and 0, shipping gives 0 and 1, and any other type leaves both empty.
                if (customerDetail.getAddresses().get(0).getAddressType().equals("billingShippingSame")) {
                    billingShippingSame = "1";
                    shippingSame = "1";
                }
                if (customerDetail.getAddresses().get(0).getAddressType().equals("billing")) {
                    billingShippingSame = "1";
                    shippingSame = "0";
                }
                if (customerDetail.getAddresses().get(0).getAddressType().equals("shipping")) {
                    billingShippingSame = "0";
                    shippingSame = "1";
                }

                if (j == customersListPerLimit.size() - 1) {
                    ValueStringCustomer += "["
                            + "\"" + customerDetail.getCustomerCode() + "\"" + ","
                            + "\"" + customerDetail.getCustomerName() + "\"" + ","
                            + "\"" + cell(customerDetail.getCompanyName()) + "\"" + ","
                            + "\"" + customerDetail.getContactNo() + "\"" + ","
                            + "\"" + customerDetail.getEmail() + "\"" + ","
                            + "\"" + cell(customerDetail.getGstNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getPanNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCreditLimit()) + "\"" + ","
                            + "\"" + cell(customerDetail.getOpeningBalance()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCustomerGroup()) + "\"" + ","
                            + "\"" + billingCustomerName + "\"" + ","
                            + "\"" + billingAddress1 + "\"" + ","
                            + "\"" + billingAddress2 + "\"" + ","
                            + "\"" + billingCity + "\"" + ","
                            + "\"" + billingState + "\"" + ","
                            + "\"" + billingShippingSame + "\"" + ","
                            + "\"" + shippingSame + "\"" + "]";
                } else {
                    ValueStringCustomer += "["
                            + "\"" + customerDetail.getCustomerCode() + "\"" + ","
                            + "\"" + customerDetail.getCustomerName() + "\"" + ","
                            + "\"" + cell(customerDetail.getCompanyName()) + "\"" + ","
                            + "\"" + customerDetail.getContactNo() + "\"" + ","
                            + "\"" + customerDetail.getEmail() + "\"" + ","
                            + "\"" + cell(customerDetail.getGstNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getPanNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCreditLimit()) + "\"" + ","
                            + "\"" + cell(customerDetail.getOpeningBalance()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCustomerGroup()) + "\"" + ","
                            + "\"" + billingCustomerName + "\"" + ","
                            + "\"" + billingAddress1 + "\"" + ","
                            + "\"" + billingAddress2 + "\"" + ","
                            + "\"" + billingCity + "\"" + ","
                            + "\"" + billingState + "\"" + ","
                            + "\"" + billingShippingSame + "\"" + ","
                            + "\"" + shippingSame + "\"" + "]" + ",";
                }

            } else {
                // A customer with no address gets ten customer cells, then five empty address
                // cells and two 0 flags, so the row still has 17 cells.
                if (j == customersListPerLimit.size() - 1) {
                    ValueStringCustomer += "["
                            + "\"" + customerDetail.getCustomerCode() + "\"" + ","
                            + "\"" + customerDetail.getCustomerName() + "\"" + ","
                            + "\"" + cell(customerDetail.getCompanyName()) + "\"" + ","
                            + "\"" + customerDetail.getContactNo() + "\"" + ","
                            + "\"" + customerDetail.getEmail() + "\"" + ","
                            + "\"" + cell(customerDetail.getGstNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getPanNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCreditLimit()) + "\"" + ","
                            + "\"" + cell(customerDetail.getOpeningBalance()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCustomerGroup())
                            + "\",\"\",\"\",\"\",\"\",\"\",\"0\",\"0\"]";
                } else {
                    ValueStringCustomer += "["
                            + "\"" + customerDetail.getCustomerCode() + "\"" + ","
                            + "\"" + customerDetail.getCustomerName() + "\"" + ","
                            + "\"" + cell(customerDetail.getCompanyName()) + "\"" + ","
                            + "\"" + customerDetail.getContactNo() + "\"" + ","
                            + "\"" + customerDetail.getEmail() + "\"" + ","
                            + "\"" + cell(customerDetail.getGstNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getPanNumber()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCreditLimit()) + "\"" + ","
                            + "\"" + cell(customerDetail.getOpeningBalance()) + "\"" + ","
                            + "\"" + cell(customerDetail.getCustomerGroup())
                            + "\",\"\",\"\",\"\",\"\",\"\",\"0\",\"0\"],";
                }

            }
        }
        return ValueStringCustomer;
    }

    /**
     * An empty cell for a field the customer does not have (a null would be written as "null").
     */
    private static String cell(String value) {
        // A null field would otherwise be concatenated as the text null.
        return value == null ? "" : value;
    }

    /**
     * writes the filtered orders to a CSV file on the external storage
     */
    public void exportOrdersCsv() {
        try {

            // Uses the same filter, toDate, fromDate order as the sheet export, with the dialog's
            // current values.
            ArrayList<OrderRecord> invoiceArrayList1 = new OrderPresenter(MainActivity.instance).getFilteredOrders(dateFilter, toDate, fromDate);
            int size = invoiceArrayList1.size();
            if (size > 0) {
                File mainDir = Environment.getExternalStorageDirectory();
                String fileName = "Orders" + new AppUtils(MainActivity.instance).getTimestamp() + ".csv";
                File file = new File(mainDir, fileName);
                FileWriter fileWriter = new FileWriter(file);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                bufferedWriter.write("Order Id" + ",");
                bufferedWriter.write("Order Date" + ",");
                bufferedWriter.write("Customer" + ",");
                bufferedWriter.write("Phone No." + ",");
                bufferedWriter.write("Customer Email" + ",");
                bufferedWriter.write("Billing Address" + ",");
                bufferedWriter.write("Shipping Address" + ",");
                bufferedWriter.write("Total Weight" + ",");
                bufferedWriter.write("Total Volume" + ",");
                bufferedWriter.write("Total Qty" + ",");
                bufferedWriter.write("Tax%" + ",");
                bufferedWriter.write("Tax Amount" + ",");
                bufferedWriter.write("Shipping Amt" + ",");
                bufferedWriter.write("Discount" + ",");
                bufferedWriter.write("Total Amount" + ",");
                bufferedWriter.write("Comment");
                bufferedWriter.newLine();
                for (int i = 0; i < size; i++) {
                    String shippingAddress = "";
                    String orderId = "";
                    String orderDate = "";
                    String customer = "";
                    String phoneNumber = "";
                    String customerEmail = "";
                    String address = "";
                    // A null or 0 order id, a phone number of "0", and null or empty text fields
                    // all become empty cells.
                    if (invoiceArrayList1.get(i).getOrderId() != null && invoiceArrayList1.get(i).getOrderId() != 0) {
                        orderId = "#" + String.valueOf(invoiceArrayList1.get(i).getOrderId());
                    }
                    if (invoiceArrayList1.get(i).getOrderDate() != null && !invoiceArrayList1.get(i).getOrderDate().equals("")) {
                        orderDate = invoiceArrayList1.get(i).getOrderDate();
                    }
                    if (invoiceArrayList1.get(i).getCustomerName() != null && !invoiceArrayList1.get(i).getCustomerName().equals("")) {
                        customer = invoiceArrayList1.get(i).getCustomerName();
                    }
                    if (!invoiceArrayList1.get(i).getPhoneNumber().equals("0")) {
                        phoneNumber = String.valueOf(invoiceArrayList1.get(i).getPhoneNumber());
                    }
                    if (invoiceArrayList1.get(i).getEmail() != null && !invoiceArrayList1.get(i).getEmail().equals("")){
                        customerEmail = invoiceArrayList1.get(i).getEmail();
                    }
                    // Addresses follow the same type rules as toOrderRows, but the parts are
                    // joined with nothing between them.
                    if (invoiceArrayList1.get(i).getAddresses() != null && invoiceArrayList1.get(i).getAddresses().size() > 0) {
                        for (int addressSize = 0; addressSize < invoiceArrayList1.get(i).getAddresses().size(); addressSize++) {
                            OrderAddress orderAddressData = new OrderAddress();
                            orderAddressData = invoiceArrayList1.get(i).getAddresses().get(addressSize);
                            switch (orderAddressData.getAddressType()) {
                                case "billingShippingSame":
                                    address = orderAddressData.getAddressLine1() + orderAddressData.getAddressLine2() + orderAddressData.getCity() + orderAddressData.getState() + orderAddressData.getPincode();
                                    shippingAddress = orderAddressData.getAddressLine1() + orderAddressData.getAddressLine2() + orderAddressData.getCity() + orderAddressData.getState() + orderAddressData.getPincode();
                                    break;
                                case "billing":
                                    address = orderAddressData.getAddressLine1() + orderAddressData.getAddressLine2() + orderAddressData.getCity() + orderAddressData.getState() + orderAddressData.getPincode();
                                    break;
                                case "shipping":
                                    shippingAddress = orderAddressData.getAddressLine1() + orderAddressData.getAddressLine2() + orderAddressData.getCity() + orderAddressData.getState() + orderAddressData.getPincode();
                                    break;

                            }
                        }
                    }
                    String totalWeight = "";
                    String totalVolume = "";
                    String totalQty = "";
                    String tax = "";
                    String taxAmount = "";
                    String shippingAmount = "";
                    String discount = "";
                    String totalAmount = "";
                    String comment = "";
                    // Weight, volume and tax get kg, ltr and % suffixes only when they have a
                    // value; the sheet rows put no % on tax.
                    if (invoiceArrayList1.get(i).getTotalWeight() != null && !invoiceArrayList1.get(i).getTotalWeight().equals("")) {
                        totalWeight = invoiceArrayList1.get(i).getTotalWeight() + "kg";
                    }
                    if (invoiceArrayList1.get(i).getTotalVolume() != null && !invoiceArrayList1.get(i).getTotalVolume().equals("")) {
                        totalVolume = invoiceArrayList1.get(i).getTotalVolume() + "ltr";
                    }
                    if (invoiceArrayList1.get(i).getTotalQty() != null && !invoiceArrayList1.get(i).getTotalQty().equals("")) {
                        totalQty = invoiceArrayList1.get(i).getTotalQty();
                    }
                    if (invoiceArrayList1.get(i).getTaxPercent() != null && !invoiceArrayList1.get(i).getTaxPercent().equals("")) {
                        tax = invoiceArrayList1.get(i).getTaxPercent() + "%";
                    }
                    if (invoiceArrayList1.get(i).getTaxAmount() != null && !invoiceArrayList1.get(i).getTaxAmount().equals("")) {
                        taxAmount = invoiceArrayList1.get(i).getTaxAmount();
                    }
                    if (invoiceArrayList1.get(i).getShippingAmount() != null && !invoiceArrayList1.get(i).getShippingAmount().equals("")) {
                        shippingAmount = invoiceArrayList1.get(i).getShippingAmount();
                    }
                    if (invoiceArrayList1.get(i).getDiscount() != null && !invoiceArrayList1.get(i).getDiscount().equals("")) {
                        discount = invoiceArrayList1.get(i).getDiscount();
                    }
                    if (invoiceArrayList1.get(i).getTotalAmount() != null && !invoiceArrayList1.get(i).getTotalAmount().equals("")) {
                        totalAmount = invoiceArrayList1.get(i).getTotalAmount();
                    }
                    if (invoiceArrayList1.get(i).getComment() != null && !invoiceArrayList1.get(i).getComment().equals("")) {
                        comment = invoiceArrayList1.get(i).getComment();
                    }
                    String rowValue = "\"" + orderId + "\"".trim() + ","
                            + "\"" + orderDate + "\"".trim() + ","
                            + "\"" + customer + "\"".trim() + ","
                            + "\"" + phoneNumber + "\"".trim() + ","
                            + "\"" + customerEmail + "\"".trim() + ","
                            + "\"" + address + "\"".trim() + ","
                            + "\"" + shippingAddress + "\"".trim() + ","
                            + "\"" + totalWeight + "\"".trim() + ","
                            + "\"" + totalVolume + "\"".trim() + ","
                            + "\"" + totalQty + "\"".trim() + ","
                            + "\"" + tax + "\"".trim() + ","
                            + "\"" + taxAmount + "\"".trim() + ","
                            + "\"" + shippingAmount + "\"".trim() + ","
                            + "\"" + discount + "\"".trim() + ","
                            + "\"" + totalAmount + "\"".trim() + ","
                            + "\"" + comment + "\"".trim();
                    bufferedWriter.write(rowValue);
                    bufferedWriter.newLine();

                }
                bufferedWriter.flush();
                } finally {
                    bufferedWriter.close();
                }
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            } else {
                // An empty filtered list writes no file and shows only the no-orders toast.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_order_available), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("ErrorMessage", "" + e.getMessage());
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }


    }


    /**
     * saves the id of the created language spreadsheet and starts writing the language products
     */
    public void onLanguageSpreadsheetCreated(Spreadsheet spreadsheet) {
        // Saves the id under second_language_spreadsheet_id and then writes language rows from
        // offset 0.
        ConfigData config = new ConfigData();
        config.setKey("second_language_spreadsheet_id");
        config.setValue(spreadsheet.getSpreadsheetId());
        ((settings != null) ? settings : new BusinessDatabaseHelper(MainActivity.instance)).updateConfig(config.getKey(), config.getValue());
        Log.d("ProductId", "" + ProductSheetSync.createdSpreadsheet.getSpreadsheetId());
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_language_product), Toast.LENGTH_SHORT).show();
        startLanguageExport();
    }

    public void onLanguageProductsWritten(Integer integer, int initialresult) {
        // getAllProductLanguageCount() + 1 marks the last language batch.
        if (initialresult == new BusinessDatabaseHelper(MainActivity.instance).getAllProductLanguageCount() + 1) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_second_product_toast), Toast.LENGTH_SHORT).show();
        }
        writeLanguagePage(initialresult);
    }

    private void writeLanguagePage(int page) {
        // Reads language rows from settings or a temporary helper, and writes 25 per batch into
        // columns A to D.
        ArrayList<LanguageProduct> languageList = ((settings != null) ? settings : new BusinessDatabaseHelper(MainActivity.instance)).getLanguageProductList();
        if (languageList.size() > page) {
            int nextLimit = page;
            if (nextLimit >= languageList.size() || (nextLimit + MAX_ROWS_FROM_API) > languageList.size()) {
                nextLimit = languageList.size();
            } else {
                nextLimit = nextLimit + MAX_ROWS_FROM_API;
            }
            List<LanguageProduct> languageListPerLimit = languageList.subList(page, nextLimit);

            String ValueStringSecondLanguage = toLanguageRows(languageListPerLimit);

            String writeRange;
            if (page == 0) {
                writeRange = SHEET_NAME + "!A2:" + "D" + (int) (nextLimit + 1);
            } else {
                writeRange = SHEET_NAME + "!A" + (page + 2) + ":" + "D" + (int) (nextLimit + 1);
            }
            Log.d("writeRange", "" + writeRange);
            String writeBody = "{" + "\"range\":" + "\"" + writeRange + "\"" + "," + "\"majorDimension\":" + "\"" + "ROWS" + "\"" + "," + "\"values\":" + "[" + ValueStringSecondLanguage + "]" + "}";
            if (nextLimit <= languageList.size()) {
                if (nextLimit == languageList.size()) {
                    nextLimit = languageList.size() + 1;
                }

                if (productService == null) {
                    productSubscription = new rx.subscriptions.CompositeSubscription();
                    productService = new ProductSyncManager(productSubscription, MainActivity.instance);
                }
                productService.setSheetData(this);
                productService.setPrimaryKey(writeRange);
                productService.setSecondaryKey(writeBody);
                productService.setSheetIndex(nextLimit);
                productService.writeLanguagePage();

            }
        }
    }

    /**
     * Each language row has 4 cells, which fill columns A to D under the header: product name,
     * product code, language and the defined name.
     */
    private String toLanguageRows(List<LanguageProduct> languageListPerLimit) {
        String ValueStringLanguage = "";
        for (int j = 0; j < languageListPerLimit.size(); j++) {
            LanguageProduct languageData = languageListPerLimit.get(j);
            // Writes four cells per row: product name, category name, translated category and
            // translated name.
            if (j == languageListPerLimit.size() - 1) {
                ValueStringLanguage += "["
                        + "\"" + languageData.getProductName().trim() + "\"" + ","
                        + "\"" + languageData.getCategoryName().trim() + "\"" + ","
                        + "\"" + languageData.getTranslatedCategory().trim() + "\"" + ","
                        + "\"" + languageData.getTranslatedName().trim() + "\"" + "]";
            } else {
                ValueStringLanguage += "["
                        + "\"" + languageData.getProductName().trim() + "\"" + ","
                        + "\"" + languageData.getCategoryName().trim() + "\"" + ","
                        + "\"" + languageData.getTranslatedCategory() + "\"" + ","
                        + "\"" + languageData.getTranslatedName().trim() + "\"" + "]" + ",";
            }
        }
        return ValueStringLanguage;
    }

    /**
     * saves the id of the created customer attributes spreadsheet and starts writing the attributes
     */
    public void onAttributesSpreadsheetCreated(Spreadsheet spreadsheet) {
        // Unlike the other callbacks, this saves the id through ConfigPresenter as a one-entry
        // list under customer_additional_attributes_id, using spreadsheetSaver, or a new presenter
        // if it is null.
        if (spreadsheetSaver != null) {
            ArrayList<ConfigData> configList = new ArrayList<>();
            ConfigData config = new ConfigData();
            config.setKey("customer_additional_attributes_id");
            config.setValue(spreadsheet.getSpreadsheetId());
            configList.add(config);
            spreadsheetSaver.setConfigList(configList);
            spreadsheetSaver.save();
        } else {
            ConfigPresenter configPresenter = new ConfigPresenter(MainActivity.instance);
            ArrayList<ConfigData> configList = new ArrayList<>();
            ConfigData config = new ConfigData();
            config.setKey("customer_additional_attributes_id");
            config.setValue(spreadsheet.getSpreadsheetId());
            configList.add(config);
            configPresenter.setConfigList(configList);
            configPresenter.save();
        }
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spreadsheet_toast_customer_additional_attribute), Toast.LENGTH_SHORT).show();
        startAttributeExport();
    }


    /**
     * handles the account picker result and creates the spreadsheet for the current export type
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleActivityResult decides whether the result is a usable account pick, and only then
        // is a sheet created for the type in exportType.
        if (connectionHelper.handleActivityResult(requestCode, resultCode, data)) {
            // This path always creates a new spreadsheet rather than writing into a saved one, and
            // the order branch clears isOrderExportFirstTime first.
            if (exportType.equals("order")) {
                MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isOrderExportFirstTime", false).apply();
                createOrderSheet();
            } else if (exportType.equals("product")) {
                MainActivity.instance.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isExportFirstTime", false).apply();
                createProductSheet();
            }
            else if (exportType.equals("language_product")) {
                createLanguageSheet();
            }
            else if (exportType.equals("commission_product")) {
                createCommissionSheet();
            }
            else if (exportType.equals("inventory_product")) {
                createInventorySheet();
            }
            else if (exportType.equals("customer_additional_attributes")) {
                createAttributesSheet();
            }
            else {
                createCustomerSheet();
            }

        }

    }


    private void showSampleImage(String FileType) {
        // Shows a zoomable sample picture for the type key. A key with no case leaves the image
        // empty but still shows the dialog.
        final Dialog sampleImagedialog = new Dialog(MainActivity.instance);
        sampleImagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sampleImagedialog.setContentView(R.layout.gallery_image);
        sampleImagedialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TouchImageView exportImageView = (TouchImageView) sampleImagedialog.findViewById(R.id.imageView);

        switch (FileType) {
            case "customer":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_customer));
                break;
            case "product":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_product));
                break;
            case "commission_product":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_commission));
                break;
            case "language_product":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_language_product));
                break;
            case "inventory_product":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_file_inventory));
                break;
            case "customer_additional_attributes":
                exportImageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.sample_customer_attributes));
                break;
        }

        sampleImagedialog.show();

    }
}
