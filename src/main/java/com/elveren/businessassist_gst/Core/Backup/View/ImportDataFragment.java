package com.elveren.businessassist_gst.Core.Backup.View;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.Adapter.FailedEntriesAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the state of one import screen: the flag that picked the import, the failure list every
 * parse appends to, the helpers that read and write the database, and the views that list failed
 * rows. Methods that touch dbHelper, failedEntries, the views or progressDialog rely on
 * onCreateView having set them first.
 */
public class ImportDataFragment extends Fragment {

    /**
     * Inflated in onCreateView from the fragment_setting layout and read only by bindViews to find
     * the failure views.
     */
    View rootView;
    /**
     * Import type from the "flag" argument. launchImportPicker compares it with six import names
     * and with "customerProduct", and the result callbacks compare it with "customerProduct" to
     * choose between showing results and chaining the next sample load. Every branch calls
     * flag.equals, so the argument must be present whenever readArguments finds a bundle.
     */
    String flag;
    /**
     * Static and public, so every instance and any other caller share one dialog; loadSampleData
     * shows it and the result callbacks hide it, and hide keeps the same dialog object for the
     * next show.
     */
    public static ProgressDialog progressDialog;
    /**
     * Created on first use by whichever start* method or importProductStream runs first, then
     * reused, so all product imports on one screen go through the same manager and the same
     * productSubscriptions.
     */
    ProductSyncManager productSyncManager;
    /**
     * Set in onCreateView; processLanguageRows, processCommissionRows and processInventoryRows
     * also create it from MainActivity.instance if it is still null.
     */
    BusinessDatabaseHelper dbHelper;
    /**
     * One list per created view, filled by parseProductCsv, parseLanguageCsv, parseCustomerCsv and
     * parseInventoryCsv and handed to the presenter parsers. No method here clears it, so it holds
     * every failure recorded since onCreateView last ran.
     */
    private ArrayList<FailedEntry> failedEntries;
    /**
     * errorLayout is the header shown when failures exist; duplicateLayout receives one inflated
     * row per failed entry, appended as a child view.
     */
    LinearLayout duplicateLayout, errorLayout;
    /**
     * Hidden by the process*Rows methods in the same branch that picks insert mode because the
     * target table has no rows yet.
     */
    TextView duplicateView;
    /**
     * Replaced rather than reused by startCustomerImport, startCustomerAttributeImport and the two
     * on*Parsed methods; only importCustomerStream keeps an existing one.
     */
    CustomerPresenter customerPresenter;
    /**
     * Belongs to productSyncManager; a new set is made only together with a new manager.
     */
    private rx.subscriptions.CompositeSubscription productSubscriptions;
    /**
     * Recreated with each presenter that takes a subscription set; presenters built from the
     * activity alone get none.
     */
    private rx.subscriptions.CompositeSubscription customerSubscriptions;
    /**
     * Created in onCreateView and used only by addSampleVendors.
     */
    private VendorRepository vendorRepository;
    AppUtils appUtils;
    private String languageType;

    /**
     * Customer and customer attribute import
     */

    private void importCustomerCsv(final Intent csvIs, String importId) {

        try {
            String FilePath = csvIs.getData().getPath();
            String pdfFileIntentPath;
            // A document URI path such as "/document/primary:Download/list.csv" carries a storage
            // prefix before the colon, so the part after it, "Download/list.csv", is kept and only
            // its last segment, "list.csv", is checked. A path with no colon is used whole.
            if (FilePath.contains(":")) {
                String[] array = FilePath.split(":");
                pdfFileIntentPath = array[1];
            } else {
                pdfFileIntentPath = FilePath;
            }
            // The extension is compared with "csv" exactly, so a name ending in ".CSV" yields
            // "CSV" and is rejected like any other type.
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(new File(pdfFileIntentPath).getName()));
            // The type is judged only by the ".csv" extension of the file name, encoded so that a
            // name with spaces still reads. If the name has no extension, getFileExtensionFromUrl
            // returns an empty string and the file is rejected. A null URI or a failed open ends up in the catch, which shows the same
            // format toast and pops the screen.
            if (extensionFromUrl.equals("csv")) {
                Uri selectedImage = csvIs.getData();
                // The stream is opened through MainActivity.instance's content resolver and passed
                // on still open; this method does not close it, so importCustomerStream and the
                // presenter receive it as their input.
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(selectedImage);
                Log.d("is:::", "" + is);
                importCustomerStream(is, importId);
            } else {
                // A rejected file shows the format toast and leaves this screen, returning to the
                // one that opened it.
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_csv_format), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_csv_format), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Builds a new presenter with a new subscription set every time, replacing the field, and
     * gives it this fragment, the attribute records, the raw CSV lines and the shared failure list
     * before starting. The caller decides the mode: true, passed when no attribute rows exist yet,
     * runs syncCustomerDetails; false runs syncCustomerSummaries. isNeedToAddData is a boxed
     * Boolean unboxed by the if, so it must not be null; both callers pass a value.
     */
    private void startCustomerAttributeImport(ArrayList<Address2> customerSummaries, Boolean isNeedToAddData, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        customerSubscriptions = new rx.subscriptions.CompositeSubscription();
        customerPresenter = new CustomerPresenter(customerSubscriptions, getActivity());
        customerPresenter.setFragment(this);
        customerPresenter.setCustomerSummaries(customerSummaries);
        customerPresenter.setImportRows(csv);
        customerPresenter.setSheetRows(failedEntries);
        if (isNeedToAddData) {
            customerPresenter.syncCustomerDetails();
        } else {
            customerPresenter.syncCustomerSummaries();
        }
    }

    /**
     * Takes the validated product records and decides what follows. With at least one record it
     * counts existing products: 0 hides duplicateView and starts insert mode, any other count
     * starts update mode. With no records it either lists the failures and stays, or, when nothing
     * failed either, reports an empty file and leaves. For example a header plus two rows with an
     * empty category gives no records and four failure entries, so the list is shown.
     */
    private void processProductRows(ArrayList<String[]> csv, ArrayList<ProductRecord> productInfoList,
                                    ArrayList<FailedEntry> failedEntries,
                                    ArrayList<String[]> csvLineArray) {
        if (productInfoList.size() > 0) {
            try {
                boolean isNeedToAddData;
                // hasProducts returns a count, not a boolean; only zero selects insert mode.
                int productCount = dbHelper.hasProducts();
                if (productCount == 0) {
                    duplicateView.setVisibility(View.GONE);
                    isNeedToAddData = true;
                } else {
                    isNeedToAddData = false;
                }
                // Exceptions from the count or the start call are only printed, so no toast
                // appears and the screen stays as it is.
                startProductImport(productInfoList, isNeedToAddData, failedEntries, csvLineArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No valid records: with failures the list stays on screen so each row's message can
            // be read; with none, the file held only lines that produced neither, such as a lone
            // header row, and the screen is left.
            if (failedEntries.size() > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                errorLayout.setVisibility(View.VISIBLE);
                // Built over the failedEntries field, the same list the only caller passes in.
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, this.failedEntries);
                // duplicateLayout is a LinearLayout, so each adapter row is built through getView
                // and added as a child; nothing removes earlier children, so rows from a later run
                // appear below those already shown.
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                Log.d("addProductDataTodb", "");
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Sets up the shared manager for commission records: the records go in through
     * setBaseProducts, together with the failure list, the raw lines and this fragment. true,
     * passed when the commission table is empty, runs startProductSave; false runs startCommSave.
     */
    private void startCommissionImport(ArrayList<ProductCategory> commissions,
                                       boolean isNeedToAddData,
                                       ArrayList<FailedEntry> failedEntries,
                                       ArrayList<String[]> csv) {
        if (productSyncManager == null) {
            productSubscriptions = new rx.subscriptions.CompositeSubscription();
            productSyncManager = new ProductSyncManager(productSubscriptions, getActivity());
        }
        productSyncManager.setBaseProducts(commissions);
        productSyncManager.setProductRows(failedEntries);
        productSyncManager.setStringRows(csv);
        productSyncManager.setSheetWriter(this);
        if (isNeedToAddData) {
            productSyncManager.startProductSave();
        } else {
            productSyncManager.startCommSave();
        }
    }

    /**
     * Product CSV import (base, language, commission and inventory)
     */
    private void importProductCsv(final Intent csvIs, String importId) {

        try {
            // Same path and extension handling as importCustomerCsv; the difference is that the
            // opened stream goes to importProductStream, which picks the product import by
            // importId, and an open failure lands in the catch with the same CSV-format toast.
            String FilePath = csvIs.getData().getPath();
            String pdfFileIntentPath;
            if (FilePath.contains(":")) {
                String[] array = FilePath.split(":");
                pdfFileIntentPath = array[1];
            } else {
                pdfFileIntentPath = FilePath;
            }
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(new File(pdfFileIntentPath).getName()));
            if (extensionFromUrl.equals("csv")) {
                Uri selectedImage = csvIs.getData();
                InputStream is = MainActivity.instance.getContentResolver().openInputStream(selectedImage);
                Log.d("is:::", "" + is);
                importProductStream(is, importId);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_csv_format), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_csv_format), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Works like startCustomerAttributeImport but for whole customer records: a new presenter
     * replaces the field, gets the records, raw lines and failure list, and runs syncCustomers
     * when no parties exist yet or refreshCustomers otherwise.
     */
    private void startCustomerImport(ArrayList<CustomerDetails> customers,
                                     Boolean isNeedToAddData,
                                     ArrayList<FailedEntry> failedEntries,
                                     ArrayList<String[]> csv) {
        customerSubscriptions = new rx.subscriptions.CompositeSubscription();
        customerPresenter = new CustomerPresenter(customerSubscriptions, getActivity());
        customerPresenter.setFragment(this);
        customerPresenter.setCustomers(customers);
        customerPresenter.setCsvLines(csv);
        customerPresenter.setSheetRows(failedEntries);
        if (isNeedToAddData) {
            customerPresenter.syncCustomers();
        } else {
            customerPresenter.refreshCustomers();
        }
    }

    /**
     * Unlike the other process*Rows methods, emptiness is read from the presenter's
     * getCustomerSummaries, not from a database count: insert mode is chosen only when that list
     * exists and is empty, and a null list counts as existing data. When no row was valid the
     * failures are listed without the all-failed toast the other paths show.
     */
    private void processCustomerAttributeRows(ArrayList<Address2> validLines,
                                              ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (validLines.size() > 0) {
            try {
                boolean isNeedToAddData;
                // customerPresenter here is the one onCustomerSummariesParsed built just before
                // this call.
                ArrayList<Address2> customerSummaries = customerPresenter.getCustomerSummaries();
                if (customerSummaries != null && customerSummaries.size() == 0) {
                    duplicateView.setVisibility(View.GONE);
                    isNeedToAddData = true;
                } else {
                    isNeedToAddData = false;
                }
                startCustomerAttributeImport(validLines, isNeedToAddData, failedEntries, csv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (failedEntries.size() > 0) {
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(),
                        R.layout.failed_entries_list, this.failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Stock records go to the shared manager through setStockRows, together with the failure list,
     * the raw lines and this fragment; the manager is created here only if no earlier import made
     * it.
     */
    private void startInventoryImport(ArrayList<ProductItem> stockRows, boolean isNeedToAddData, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (productSyncManager == null) {
            productSubscriptions = new rx.subscriptions.CompositeSubscription();
            productSyncManager = new ProductSyncManager(productSubscriptions, getActivity());
        }
        productSyncManager.setStockRows(stockRows);
        productSyncManager.setProductRows(failedEntries);
        productSyncManager.setStringRows(csv);
        productSyncManager.setSheetWriter(this);
        // With true the stock rows are saved as new; with false the products' stock is updated.
        if (isNeedToAddData) {
            productSyncManager.startStockSave();
        } else {
            productSyncManager.startProductUpdate();
        }
    }

    /**
     * Gives the shared manager the product records, this fragment, the raw lines and the failure
     * list, all set before either start call.
     */
    private void startProductImport(ArrayList<ProductRecord> productInfoList, boolean isNeedToAddData, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (productSyncManager == null) {
            productSubscriptions = new rx.subscriptions.CompositeSubscription();
            productSyncManager = new ProductSyncManager(productSubscriptions, getActivity());
        }
        productSyncManager.setProductItems(productInfoList);
        productSyncManager.setSheetWriter(this);
        productSyncManager.setStringRows(csv);
        productSyncManager.setProductRows(failedEntries);
        // New products are inserted when the table is empty. Otherwise the product records are
        // saved over the existing ones.
        if (isNeedToAddData) {
            productSyncManager.startProductInsert();
        } else {
            productSyncManager.startProductRecordSave();
        }
    }

    /**
     * Insert mode is chosen when getParties returns an empty list, and duplicateView is hidden
     * then; any existing party selects refreshCustomers in startCustomerImport. No valid records
     * are handled as in processProductRows.
     */
    private void processCustomerRows(ArrayList<CustomerDetails> validLines, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (validLines.size() > 0) {
            try {
                boolean isNeedToAddData;
                if (dbHelper.getParties().size() == 0) {
                    duplicateView.setVisibility(View.GONE);
                    isNeedToAddData = true;
                } else {
                    isNeedToAddData = false;
                }
                startCustomerImport(validLines, isNeedToAddData, failedEntries, csv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, this.failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }


    /**
     * Does nothing without arguments, so a fragment created with no bundle shows the empty layout
     * and never opens a picker. "language_type" is optional and is stored only when the key
     * exists.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            flag = bundle.getString("flag");
            if (bundle.containsKey("language_type")) {
                languageType = bundle.getString("language_type");
            }
            // Runs from onCreateView, so the picker or the sample load starts each time the view
            // is created.
            launchImportPicker();
        }
    }

    /**
     * Language product import
     */
    private void startLanguageImport(ArrayList<ProductLanguage> languageProductInfoList, Boolean isNeedToAddData,
                                     ArrayList<FailedEntry> failedEntries,
                                     ArrayList<String[]> csv) {
        if (productSyncManager == null) {
            productSubscriptions = new rx.subscriptions.CompositeSubscription();
            productSyncManager = new ProductSyncManager(productSubscriptions, getActivity());
        }
        productSyncManager.setProductRows(failedEntries);
        productSyncManager.setStringRows(csv);
        // The language records are handed over through setPriceRows; true, passed when no language
        // rows exist yet, runs startLanguageInsert and false runs startLanguageSave.
        productSyncManager.setPriceRows(languageProductInfoList);
        productSyncManager.setSheetWriter(this);
        if (isNeedToAddData) {
            productSyncManager.startLanguageInsert();
        } else {
            productSyncManager.startLanguageSave();
        }
    }

    /**
     * Language records are inserted when getProductLanguageCount is 0, which also hides
     * duplicateView, and saved over the existing rows otherwise. dbHelper is created from
     * MainActivity.instance if the field is still null. No valid records lead to the failure list
     * or the empty-file exit, as in the other process methods.
     */
    private void processLanguageRows(ArrayList<ProductLanguage> languageProductList, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {

        if (languageProductList.size() > 0) {
            if (dbHelper == null) {
                dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
            }
            int productLanguageCount = dbHelper.getProductLanguageCount();
            boolean isNeedToAddData;
            if (productLanguageCount == 0) {
                isNeedToAddData = true;
                duplicateView.setVisibility(View.GONE);
            } else {
                isNeedToAddData = false;
            }
            startLanguageImport(languageProductList, isNeedToAddData, failedEntries, csv);
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, this.failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void launchImportPicker() {
        // Launch a file picker for the chosen import type, or load the sample data
        ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        // Each import flag gets its own request code, which onActivityResult maps back to an
        // import id: "product" 1, "party" 2, "languageProduct" 3, "commission" 4,
        // "inventory_product" 5 and "customer_additional_attributes" 6. "customerProduct" opens no
        // picker and loads sample data instead, and any other flag does nothing.
        if (flag.equals("product")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_name));
            try {
                // File Picker
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any file type can be picked; the CSV check happens after the pick, in
                // importProductCsv or importCustomerCsv.
                intent.setType("*/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with the same request code. If no app handles the picker intent
                // the exception is printed and the screen stays empty.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag.equals("customerProduct")) {
            // The action bar is left untouched in this branch.
            loadSampleData();
        } else if (flag.equals("languageProduct")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_name));
            try {
                // File Picker
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag.equals("inventory_product")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_name));
            try {
                // File Picker
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag.equals("commission")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.import_product_name));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_product_name));
            try {
                // File Picker
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag.equals("customer_additional_attributes")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            // Both customer imports use the customer title; every product import, including
            // commission and inventory, uses the product title.
            supportActionBar.setTitle(getString(R.string.import_customer_names));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_customer_names));
            try {
                // File Picker
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag.equals("party")) {
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.import_customer_names));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.import_customer_names));
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same decision as processLanguageRows for commission records, keyed on
     * getProductCommissionCount: zero hides duplicateView and passes true to
     * startCommissionImport, any other count passes false.
     */
    private void processCommissionRows(ArrayList<ProductCategory> validLines, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (validLines.size() > 0) {
            if (dbHelper == null) {
                dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
            }
            int commissionCount = dbHelper.getProductCommissionCount();
            if (commissionCount == 0) {
                duplicateView.setVisibility(View.GONE);
                startCommissionImport(validLines, true, failedEntries, csv);
            } else {
                startCommissionImport(validLines, false, failedEntries, csv);
            }
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(),
                        R.layout.failed_entries_list, this.failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Must run after rootView is inflated; the three views it finds are used by every path that
     * lists failures or hides duplicateView.
     */
    private void bindViews() {
        errorLayout = (LinearLayout) rootView.findViewById(R.id.header_layout_error);
        duplicateLayout = (LinearLayout) rootView.findViewById(R.id.llduplicate);
        duplicateView = (TextView) rootView.findViewById(R.id.duplicateView);
    }

    /**
     * Handles inventory records like the other process*Rows methods, keyed on getInventoryCount.
     * The failure list here comes from the parameter, which the only caller passes as the
     * failedEntries field.
     */
    private void processInventoryRows(ArrayList<ProductItem> validLines, ArrayList<FailedEntry> failedEntries, ArrayList<String[]> csv) {
        if (validLines.size() > 0) {
            if (dbHelper == null) {
                dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
            }
            int inventoryCount = dbHelper.getInventoryCount();
            boolean isNeedAddData;
            if (inventoryCount == 0) {
                isNeedAddData = true;
                duplicateView.setVisibility(View.GONE);
            } else {
                isNeedAddData = true;
            }
            startInventoryImport(validLines, isNeedAddData, failedEntries, csv);
        } else {
            if (failedEntries.size() > 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG).show();
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(),
                        R.layout.failed_entries_list, failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else {
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Seeds sample data one table per call. It checks the product, party, attribute-group,
     * language, commission and inventory counts in that order, and only the first one found at
     * zero is loaded from its raw XML resource and started in insert mode; the rest waits for a
     * later call. Vendors, brokers and FAQs are then seeded directly, each only if its count is
     * zero, so repeated calls add none of them twice. In sample mode the result callbacks call
     * this again while a later table is empty, which moves the chain on.
     */
    private void loadSampleData() {
        // A local presenter that shadows the field and is used only for countAttributeGroups
        // below.
        CustomerPresenter customerPresenter = new CustomerPresenter(MainActivity.instance);
        customerPresenter.setCustomerId(1);
        // Sample loads pass this empty list as the CSV lines, so in the callbacks the all-failed
        // test against csvLineArray.size() - 1 compares with -1 and never matches.
        ArrayList<String[]> csvLineArray = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            ArrayList<ProductRecord> productList;
            // The dialog must already exist, which initProgressDialog in onCreateView ensures; a
            // repeated call from the callbacks leaves an already showing dialog alone.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            int products = dbHelper.hasProducts();
            if (products == 0) {
                productList = new ArrayList<>();
                InputStream is = getResources().openRawResource(R.raw.product_sample);
                // Namespace processing is off, so getName returns each tag as written, which the
                // parsers compare with plain names such as "product".
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(is, null);
                // The whole resource is parsed before the stream is closed and the import starts;
                // a parse error skips both and goes to the catch at the end of the method.
                productList = parseProducts(parser);
                is.close();
                // The product, customer and attribute branches pass a new empty failure list,
                // while the language, commission and inventory branches pass the shared
                // failedEntries field.
                ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                // Insert mode matches the empty product table just counted.
                startProductImport(productList, true, failedEntries, csvLineArray);
            } else {
                int customers = dbHelper.getPartyCount();
                if (customers == 0) {
                    ArrayList<CustomerDetails> customerDetailsArrayList = new ArrayList<>();
                    InputStream is = getResources().openRawResource(R.raw.sample_customer);
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(is, null);
                    customerDetailsArrayList = parseCustomers(parser);
                    is.close();
                    ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                    startCustomerImport(customerDetailsArrayList, Boolean.valueOf(true), failedEntries, csvLineArray);
                } else {
                    // countAttributeGroups is called on the local presenter made above with
                    // customer id 1.
                    int attributeGroupCount = customerPresenter.countAttributeGroups();
                    if (attributeGroupCount == 0) {
                        ArrayList<Address2> addressArrayList = new ArrayList<>();
                        InputStream is = getResources().openRawResource(R.raw.sample_customer_attributes);
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        parser.setInput(is, null);
                        addressArrayList = parseCustomerAttributes(parser);
                        is.close();
                        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                        startCustomerAttributeImport(addressArrayList, Boolean.valueOf(true), failedEntries, csvLineArray);
                    } else {
                        int rows = dbHelper.getProductLanguageCount();
                        if (rows == 0) {
                            ArrayList<ProductLanguage> languageArrayList = new ArrayList<>();
                            InputStream is = getResources().openRawResource(R.raw.sample_language_product);
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            parser.setInput(is, null);
                            languageArrayList = parseLanguageProducts(parser);
                            is.close();
                            startLanguageImport(languageArrayList, Boolean.valueOf(true), failedEntries, csvLineArray);
                        } else {
                            int productCommission = dbHelper.getProductCommissionCount();
                            if (productCommission == 0) {
                                ArrayList<ProductCategory> commissionProducts = new ArrayList<>();
                                InputStream is = getResources().openRawResource(R.raw.sample_commission);
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                parser.setInput(is, null);
                                commissionProducts = parseCommissions(parser);
                                is.close();
                                startCommissionImport(commissionProducts, true, failedEntries, csvLineArray);
                            } else {
                                // When inventory also has rows, no table import starts on this
                                // call.
                                int count = dbHelper.getInventoryCount();
                                if (count == 0) {
                                    ArrayList<ProductItem> inventoryList = new ArrayList<>();
                                    InputStream is = getResources().openRawResource(R.raw.sample_inventory);
                                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                    parser.setInput(is, null);
                                    inventoryList = parseStockItems(parser);
                                    is.close();
                                    startInventoryImport(inventoryList, true, failedEntries, csvLineArray);
                                }
                            }
                        }
                    }
                }
            }
            // Reached after any of the branches above, including the case where none imported, so
            // vendors, brokers and FAQs can be seeded on the first call even while the table chain
            // still has steps to go.
            int vendorCount = dbHelper.countVendors();
            if (vendorCount == 0) {
                addSampleVendors();
            }
            // A CartFacade made only for the count; addSampleBrokers builds its own.
            CartFacade cartFacade = new CartFacade(getContext());
            long brokerCount = cartFacade.countBrokers();
            // A broker count of 0 is taken as "no brokers yet".
            if (brokerCount == 0) {
                addSampleBrokers();
            }
            int faqCount = dbHelper.countFaqQuestions();
            if (faqCount == 0) {
                addSampleFaqs();
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, malformed XML or a number that does not
            // parse, is only printed and skips everything after it in the method, including the
            // vendor, broker and FAQ seeding.
            e.printStackTrace();
        }
    }


    /**
     * Inserts the sample brokers through a CartFacade: the list is set first with setCartItems and
     * insertBrokers then writes it; its result is only logged, and the toast shows whatever that
     * result was.
     */
    private void addSampleBrokers() {
        ArrayList<Broker> brokerArrayList = buildSampleBrokers();
        CartFacade cartFacade = new CartFacade(getContext());
        cartFacade.setCartItems(brokerArrayList);
        Log.d("ab_rowId", "" + cartFacade.insertBrokers());
        Toast.makeText(getActivity(), getActivity().getString(R.string.sample_broker_name_added), Toast.LENGTH_SHORT).show();
    }

    /**
     * Parse language csv
     */
    private void importLanguageCsv(ArrayList<String[]> csvLineArray) {
        // Only forwards to parseLanguageCsv, which validates the lines and continues into
        // processLanguageRows.
        parseLanguageCsv(csvLineArray);
    }

    /**
     * Inserts all sample vendors in one insertVendors call; the returned value is only logged
     * before the toast.
     */
    private void addSampleVendors() {
        ArrayList<Vendor> vendors = buildSampleVendors();
        Log.d("rowId", "" + vendorRepository.insertVendors(vendors));
        Toast.makeText(getActivity(), getActivity().getString(R.string.sample_vendor_name_added), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each question is inserted first so its row id can be set on the item, and the answer is
     * inserted afterwards from the same item; for example a question stored as row 7 gives the
     * item id 7 before insertFaqAnswer runs. The long row id is cast to int.
     */
    private void addSampleFaqs() {
        ArrayList<FaqItem> faqsList = buildSampleFaqs();
        for (int i = 0; i < faqsList.size(); i++) {
            long rId = dbHelper.insertFaqQuestion(faqsList.get(i));
            faqsList.get(i).setId((int) rId);
            dbHelper.insertFaqAnswer(faqsList.get(i));
        }
    }

    /**
     * Five question and answer pairs, each read from string resources through
     * MainActivity.instance; addSampleFaqs inserts them in the order they are listed.
     */
    private ArrayList<FaqItem> buildSampleFaqs() {
        ArrayList<FaqItem> faqs = new ArrayList<>();
        FaqItem item = new FaqItem();
        item.setQuestion(MainActivity.instance.getString(R.string.faq_que1));
        item.setAnswer(MainActivity.instance.getString(R.string.faq_ans1));
        faqs.add(item);

        FaqItem i1 = new FaqItem();
        i1.setQuestion(MainActivity.instance.getString(R.string.faq_que2));
        i1.setAnswer(MainActivity.instance.getString(R.string.faq_ans2));
        faqs.add(i1);

        FaqItem i2 = new FaqItem();
        i2.setQuestion(MainActivity.instance.getString(R.string.faq_que4));
        i2.setAnswer(MainActivity.instance.getString(R.string.faq_ans4));
        faqs.add(i2);

        FaqItem i3 = new FaqItem();
        i3.setQuestion(MainActivity.instance.getString(R.string.faq_que5));
        i3.setAnswer(MainActivity.instance.getString(R.string.faq_ans5));
        faqs.add(i3);

        FaqItem i4 = new FaqItem();
        i4.setQuestion(MainActivity.instance.getString(R.string.faq_que6));
        i4.setAnswer(MainActivity.instance.getString(R.string.faq_ans6));
        faqs.add(i4);

        return faqs;
    }

    /**
     * Reads sample customer attributes with a pull parser, one event per loop pass. A
     * "customer_attribute" start tag begins a new record, child tags fill it, and its end tag adds
     * it to the list; child tags seen before the first record have nothing to fill and are
     * ignored. The other XML parsers below follow the same loop with their own tag names.
     */
    public ArrayList<Address2> parseCustomerAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<Address2> parsedCustomers = new ArrayList<>();
        int eventType = parser.getEventType();
        Address2 customer = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so this only replaces the still-empty
                    // list.
                    parsedCustomers = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("customer_attribute")) {
                        customer = new Address2();
                    } else if (customer != null) {
                        // nextText returns the element's text and leaves the parser on that
                        // child's end tag, so the next() at the bottom moves past it without the
                        // END_TAG case seeing it; unknown tag names match no case and are skipped.
                        switch (name) {
                            case "customer_code":
                                customer.setCustomerCode(parser.nextText());
                                break;
                            case "customer_name":
                                customer.setCustomerName(parser.nextText());
                                break;
                            case "key":
                                customer.setKey(parser.nextText());
                                break;
                            case "value":
                                customer.setValue(parser.nextText());
                                break;
                            case "key_group":
                                customer.setKeyGroup(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("customer_attribute")
                            && customer != null) {

                        // Records whose value or source is a single space are dropped; each kept
                        // record has its source set to "system" before it is added.
                        if (!customer.getValue().equals(" ") && !customer.getSource().equals(" ")) {
                            customer.setSource("system");
                            parsedCustomers.add(customer);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return parsedCustomers;
    }

    /**
     * The dialog is static and shared by every instance, and it is built on MainActivity.instance.
     * It is made again only when MainActivity.instance has changed, and otherwise only has its
     * message and cancel behaviour reset. It cannot be
     * dismissed by the user, so every path has to hide it itself.
     */
    public void initProgressDialog() {
        if (progressDialog == null || progressDialog.getOwnerActivity() != MainActivity.instance) {
            progressDialog = new ProgressDialog(MainActivity.instance);
            // Setting the owner is what lets the identity check above recognise the same activity
            // on the next call.
            progressDialog.setOwnerActivity(MainActivity.instance);
        }
        progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Creates the shared manager if needed, gives it the open stream and this fragment, then
     * starts the read that matches importId: "base_product" runs startStockLoad,
     * "language_product" startLanguageLoad, "inventory_product" startCloudLoad, and any other id,
     * which from onActivityResult is "commission_product", runs startCatalogLoad.
     */
    public void importProductStream(InputStream ins, String importId) {
        if (productSyncManager == null) {
            productSubscriptions = new rx.subscriptions.CompositeSubscription();
            productSyncManager = new ProductSyncManager(productSubscriptions, getActivity());
        }
        productSyncManager.setInputStream(ins);
        productSyncManager.setSheetWriter(this);
        if (importId.equals("base_product")) {
            productSyncManager.startStockLoad();
        } else if (importId.equals("language_product")) {
            productSyncManager.startLanguageLoad();
        } else if (importId.equals("inventory_product")) {
            productSyncManager.startCloudLoad();
        } else {
            productSyncManager.startCatalogLoad();
        }
    }

    /**
     * Receives the lines read from a customer CSV. A presenter built from the activity alone
     * replaces the field and splits the lines through parseCustomerRows, given the shared failure
     * list; the returned Pair holds the customer records first and the failures second, cast
     * without checks. An empty line list means an empty file, so a toast shows and the screen is
     * left.
     */
    public void onCustomerRowsParsed(ArrayList<String[]> parsedLines) {
        if (parsedLines.size() > 0) {
            customerPresenter = new CustomerPresenter(getActivity());
            Pair data = customerPresenter.parseCustomerRows(parsedLines, failedEntries);
            ArrayList<CustomerDetails> mappedLines = (ArrayList<CustomerDetails>) data.first;
            // Shadows the field for the rest of the method; this returned list is what
            // processCustomerRows receives.
            ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) data.second;
            processCustomerRows(mappedLines, failedEntries, parsedLines);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Called after commission rows were saved: shows the failed rows, or loads the next sample data
     */
    public void onCommissionSampleLoaded(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {

        // In sample mode an empty inventory table means inventory is the next sample to load, so
        // loadSampleData runs and the commission toast shows; with inventory present nothing
        // further happens here. Outside sample mode the screen is left when failedRows is empty
        // and stays to show the list otherwise.
        if (flag.equals("customerProduct")) {
            int inventoryCount = dbHelper.getInventoryCount();
            if (inventoryCount == 0) {
                loadSampleData();
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.commission_product_data),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (failedRows != null && failedRows.size() == 0) {
                Toast.makeText(
                        MainActivity.instance,
                        MainActivity.instance.getString(R.string.commission_product_data),
                        Toast.LENGTH_SHORT).show();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                Log.d("laodSample_comm", "laodSample_comm");
                // The CSV lines include the header row, so a file of a header and three data rows
                // has size 4 and counts as all failed with three failures. This test counts the
                // failedEntries field, while the next test reads the failedRows argument.
                if (failedEntries.size() == csvLineArray.size() - 1) {
                    Toast.makeText(
                            MainActivity.instance,
                            MainActivity.instance
                                    .getString(R.string.all_failed_entries),
                            Toast.LENGTH_SHORT).show();
                    progressDialog.hide();
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(
                            getActivity(), R.layout.failed_entries_list,
                            failedEntries);

                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    return;
                }
                Log.d("laodSample_comm", "laodSample_comm");
                if (failedRows.size() > 0) {
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(
                            getActivity(), R.layout.failed_entries_list, failedRows);

                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null,
                                duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    return;
                }
                Toast.makeText(
                        MainActivity.instance,
                        MainActivity.instance
                                .getString(R.string.commission_product_data),
                        Toast.LENGTH_SHORT).show();
                errorLayout.setVisibility(View.GONE);
            }

            MainActivity.instance.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called after customers were read: shows the failed rows, or loads the next sample data
     *
     * @param failedEntries failed rows
     * @param customerItem  customer data
     */
    public void onCustomerSampleLoaded(ArrayList<FailedEntry> failedEntries,
                                       ArrayList<CustomerDetails> customerItem, ArrayList<String[]> csvLineArray) {

        // Every branch that reaches the final show assigns toast; the branches that only list
        // failures or leave the screen return before it.
        Toast toast;
        // In sample mode, an attribute group count other than 0 ends the chain here without a
        // toast or hiding the dialog.
        if (flag.equals("customerProduct")) {
            CustomerPresenter customerPresenter = new CustomerPresenter(getActivity());
            // A fresh presenter with customer id 0 counts attribute groups; zero means attributes
            // are the next sample to load, and loadSampleData then walks its checks from the start
            // and loads the first empty table.
            customerPresenter.setCustomerId(0);
            int rows = customerPresenter.countAttributeGroups();
            if (rows != 0) {
                return;
            }
            loadSampleData();
            toast = Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_data_read), Toast.LENGTH_SHORT);
        } else if (failedEntries.size() != 0) {

            errorLayout.setVisibility(View.VISIBLE);
            // size - 1 discounts the header line; when every data row failed the dialog is hidden,
            // the list shown with a long toast, and the screen stays.
            if (failedEntries.size() == csvLineArray.size() - 1) {
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(
                        getActivity(), R.layout.failed_entries_list,
                        failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG);
            } else if (failedEntries.size() > 0) {
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(
                        getActivity(), R.layout.failed_entries_list,
                        failedEntries);

                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                return;

            } else {
                errorLayout.setVisibility(View.GONE);
                MainActivity.instance.getSupportFragmentManager().popBackStack();
                return;
            }
        } else {
            // With no failures the dialog is hidden, the screen popped through
            // MainActivity.instance, and the customer toast shown last.
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
            toast = Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_data_read), Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Four fixed sample brokers, all with city id 2; contact numbers are parsed from digit strings
     * into long values.
     */
    public ArrayList<Broker> buildSampleBrokers() {
        ArrayList<Broker> brokerList = new ArrayList<>();
        Broker b1 = new Broker();
        b1.setName("Arlo Venn");
        b1.setCity("USA");
        b1.setContactNo(Long.parseLong("7418529630"));
        b1.setCityId(2);
        brokerList.add(b1);
        Broker b2 = new Broker();
        b2.setName("Milo Tarrant");
        b2.setCity("Iran");
        b2.setContactNo(Long.parseLong("9876543210"));
        b2.setCityId(2);
        brokerList.add(b2);
        Broker b3 = new Broker();
        b3.setName("Iva Brenner");
        b3.setCity("China");
        b3.setContactNo(Long.parseLong("9638527410"));
        b3.setCityId(2);
        brokerList.add(b3);
        Broker b4 = new Broker();
        b4.setName("Tobin Ashe");
        b4.setCity("United Kingdom");
        b4.setContactNo(Long.parseLong("78945612630"));
        b4.setCityId(2);
        brokerList.add(b4);
        return brokerList;
    }

    /**
     * Parse xml language products
     */
    public ArrayList<ProductLanguage> parseLanguageProducts(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Same pull loop as parseCustomerAttributes with "product" as the record tag; the
        // "language" tag is stored through setDescription, and every completed record is kept
        // without a content check.
        ArrayList<ProductLanguage> productList = new ArrayList<>();
        int eventType = parser.getEventType();
        ProductLanguage currentProduct = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    productList = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product")) {
                        currentProduct = new ProductLanguage();
                    } else if (currentProduct != null) {
                        switch (name) {
                            case "product_name":
                                currentProduct.setName(parser.nextText());
                                break;
                            case "product_code":
                                currentProduct.setCode(parser.nextText());
                                break;
                            case "defined":
                                currentProduct.setDefined(parser.nextText());
                                break;
                            case "language":
                                currentProduct.setDescription(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("product")
                            && currentProduct != null) {
                        productList.add(currentProduct);
                    }
                    break;
            }
            eventType = parser.next();
        }
        Log.d("lanProductListSize", "" + productList.size());
        return productList;
    }

    /**
     * Unlike startCustomerImport, an existing presenter is kept and one is created only when the
     * field is null. It gets the open stream and this fragment, then "party" starts
     * importCustomers and any other id, which from onActivityResult is
     * "customer_additional_attributes", starts syncCustomerSheet.
     */
    public void importCustomerStream(InputStream ins, String importId) {
        if (customerPresenter == null) {
            customerSubscriptions = new rx.subscriptions.CompositeSubscription();
            customerPresenter = new CustomerPresenter(customerSubscriptions, getActivity());
        }
        customerPresenter.setInputStream(ins);
        customerPresenter.setFragment(this);
        if (importId.equals("party")) {
            customerPresenter.importCustomers();
        } else {
            customerPresenter.syncCustomerSheet();
        }
    }

    /**
     * Attribute counterpart of onCustomerRowsParsed: parseCustomerSummaries splits the lines into
     * Address2 records and failures, and processCustomerAttributeRows then reads
     * getCustomerSummaries from the presenter built here.
     */
    public void onCustomerSummariesParsed(ArrayList<String[]> parsedLines) {

        if (parsedLines.size() > 0) {
            customerPresenter = new CustomerPresenter(getActivity());
            Pair data = customerPresenter.parseCustomerSummaries(parsedLines, failedEntries);
            ArrayList<Address2> mappedLines = (ArrayList<Address2>) data.first;
            ArrayList<FailedEntry> failedEntries = (ArrayList<FailedEntry>) data.second;
            processCustomerAttributeRows(mappedLines, failedEntries, parsedLines);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called after language products were saved: shows the failed rows, or loads the next sample data
     */
    public void onLanguageProductsSaved(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {

        // In sample mode an empty commission table makes commissions the next sample to load;
        // otherwise the chain stops here. Outside sample mode the first test reads the
        // failedEntries field, not failedRows, and a field with no entries hides the dialog, shows
        // the toast and falls through to the pop at the end.
        if (flag.equals("customerProduct")) {

            int products = dbHelper.getProductCommissionCount();
            if (products == 0) {
                loadSampleData();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (failedEntries.size() == 0) {
                progressDialog.hide();
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT).show();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter;
                // The header is counted: with 5 lines, 4 failures in the field mean every data row
                // failed; the list stays on screen and the method returns before the pop.
                if (failedEntries.size() == csvLineArray.size() - 1) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_SHORT).show();
                    progressDialog.hide();
                    adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);

                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    return;
                } else if (failedRows.size() > 0) {

                    // Partial failures list the failedRows argument and also return before the
                    // pop.
                    adapter = new FailedEntriesAdapter(getActivity(),
                            R.layout.failed_entries_list, failedRows);

                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    return;
                } else {
                    if (flag.equals("customerProduct")) {
                        loadSampleData();
                    }
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT).show();
                    errorLayout.setVisibility(View.GONE);
                }
            }
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Four fixed sample vendors, each with a city and a contact number parsed into a long;
     * addSampleVendors inserts them in this order.
     */
    public ArrayList<Vendor> buildSampleVendors() {
        ArrayList<Vendor> vendorArrayList = new ArrayList<>();
        Vendor v1 = new Vendor();
        v1.setName("John Vegetable Supplier");
        v1.setCity("NewYork");
        v1.setContactNo(Long.parseLong("7000000001"));
        vendorArrayList.add(v1);
        Vendor v2 = new Vendor();
        v2.setName("Smith Traders");
        v2.setCity("Chicogo");
        v2.setContactNo(Long.parseLong("7000000002"));
        vendorArrayList.add(v2);
        Vendor v3 = new Vendor();
        v3.setName("John Grocery");
        v3.setCity("Austin");
        v3.setContactNo(Long.parseLong("7000000003"));
        vendorArrayList.add(v3);
        Vendor v4 = new Vendor();
        v4.setName("Edward Oil Traders");
        v4.setCity("London");
        v4.setContactNo(Long.parseLong("7000000003"));
        vendorArrayList.add(v4);
        return vendorArrayList;
    }

    /**
     * Same pull loop with "product_commission" as the record tag. The fields cross over:
     * "product_name" goes to setCode and "comm_code" to setName, the same swap parseCustomerCsv
     * makes when it puts CSV column 1, the name, into setCode and column 0, the code, into
     * setName. "comm_value" is parsed as a float and "status" as an int, so a non-numeric value
     * throws out of the parser.
     */
    public ArrayList<ProductCategory> parseCommissions(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        ArrayList<ProductCategory> parsedCommissions = new ArrayList<>();
        int eventType = parser.getEventType();
        ProductCategory sampleCommission = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parsedCommissions = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product_commission")) {
                        sampleCommission = new ProductCategory();
                    } else if (sampleCommission != null) {
                        switch (name) {
                            case "product_name":
                                sampleCommission.setCode(parser
                                        .nextText());
                                break;
                            case "comm_code":
                                sampleCommission.setName(parser
                                        .nextText());
                                break;
                            case "comm_type":
                                sampleCommission.setDescription(parser
                                        .nextText());
                                break;
                            case "comm_value":
                                sampleCommission.setWeight(Float
                                        .valueOf(parser.nextText()));
                                break;
                            case "status":
                                sampleCommission.setLevel(Integer
                                        .parseInt(parser.nextText()));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("product_commission")
                            && sampleCommission != null) {
                        parsedCommissions.add(sampleCommission);
                    }
                    break;
            }
            eventType = parser.next();
        }
        Log.d("commProductListSize", "" + parsedCommissions.size());
        return parsedCommissions;
    }

    /**
     * Manage import language action
     */
    public void onLanguageRowsRead(ArrayList<String[]> parsedLines) {
        // Non-empty lines go through importLanguageCsv to parseLanguageCsv; an empty list means an
        // empty file, so a toast shows and the screen is left.
        if (parsedLines.size() > 0) {
            importLanguageCsv(parsedLines);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows the result of the language product import
     */
    public void onLanguageSampleLoaded(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {

        // Unlike the other callbacks this one does not check the flag. With failures the dialog is
        // hidden and the list stays on screen, with the all-failed toast when failedRows equals
        // the data-row count, e.g. 3 failures for 4 lines, and the success toast otherwise; with
        // none, the screen is popped through MainActivity.instance.
        Toast toast;
        FragmentManager fragmentManager;
        if (failedRows.size() != 0) {
            errorLayout.setVisibility(View.VISIBLE);
            FailedEntriesAdapter adapter;
            if (failedRows.size() == csvLineArray.size() - 1) {
                progressDialog.hide();
                adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG);
                toast.show();
            } else if (failedRows.size() > 0) {
                progressDialog.hide();
                adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                progressDialog.hide();
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT).show();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.secondary_language_product_data), Toast.LENGTH_SHORT).show();
            progressDialog.hide();
            fragmentManager = MainActivity.instance.getSupportFragmentManager();
            fragmentManager.popBackStack();
        }
    }

    /**
     * Same pull loop with "product" as the record tag; the "qty" value is parsed as a double and
     * stored through setPrice, the setter parseInventoryCsv uses for its third column.
     */
    public ArrayList<ProductItem> parseStockItems(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        ArrayList<ProductItem> parsedQuantities = new ArrayList<>();
        ProductItem sampleQuantity = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parsedQuantities = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product")) {
                        sampleQuantity = new ProductItem();
                    } else if (sampleQuantity != null) {
                        switch (name) {
                            case "productName":
                                sampleQuantity.setProductName(parser
                                        .nextText());
                                break;
                            case "code":
                                sampleQuantity.setProductCode(parser
                                        .nextText());
                                break;
                            case "qty":
                                sampleQuantity.setPrice(Double
                                        .valueOf(parser.nextText()));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("product") && sampleQuantity != null) {
                        parsedQuantities.add(sampleQuantity);
                    }
                    break;
            }
            eventType = parser.next();
        }
        Log.d("stockList", "" + parsedQuantities.size());
        return parsedQuantities;
    }

    /**
     * Validates the rows of the language products csv file
     */
    public void parseLanguageCsv(ArrayList<String[]> csvLineArray) {
        // Expects four columns: short name, product code, language and the defined value. Each
        // empty required cell adds its own failure, so a row missing both name and code gives two
        // entries, and rows are numbered from 1 with the header as row 1, so the first data row
        // reports row 2. There is no empty-list check here, as onLanguageRowsRead already rejects
        // an empty file.
        ArrayList<ProductLanguage> productList = new ArrayList<>();
        for (int i = 0; i < csvLineArray.size(); i++) {
            String[] data = csvLineArray.get(i);
            // A row of any other length, the header included, gets one "Required Column" entry and
            // nothing else.
            if (data.length == 4) {
                String shortName = data[0];
                if (shortName.equals("")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(getActivity().getString(R.string.short_name));
                    String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Product Name");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
                String productCode = data[1];
                if (productCode.equals("")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(getActivity().getString(R.string.empty_product_code));
                    String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Product Code");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
                String language = data[2];
                if (language.equals("")) {
                    String message = getActivity().getString(R.string.language_field_empty) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Language");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
                String defined = data[3];
                if (defined.equals("")) {
                    data[3] = "";
                }
                // A data row missing any of the three required cells is dropped here, after its
                // failures were recorded above; the defined value may be empty.
                if (!productCode.equals("") && !language.equals("") && !shortName.equals("")) {
                    if (i == 0) {
                        // First line contains the column names
                    } else {
                        ProductLanguage productLanguage = new ProductLanguage();
                        productLanguage.setName(shortName);
                        productLanguage.setCode(productCode);
                        productLanguage.setDescription(language);
                        productLanguage.setDefined(defined);

                        Log.d("", "data[3]: " + defined);
                        Log.d("", "setGetProductLanguage[3]: " + productLanguage.getDefined());
                        productList.add(productLanguage);
                    }
                }
            } else {
                String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName("Required Column");
                failedEntry.setFailedEntry(message);
                failedEntries.add(failedEntry);
            }
        }
        // Passes the field, so failures from earlier parses in this view are included.
        processLanguageRows(productList, failedEntries, csvLineArray);
    }

    /**
     * Shows the result of the product import
     */
    public void onProductRowsSaved(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {

        // No failures: success toast, dialog hidden, screen left through MainActivity.instance.
        // With failures the header is made visible and the list stays on screen; when failedRows
        // equals the data-row count, e.g. 2 failures for 3 lines, the all-failed toast shows,
        // otherwise the product-added toast.
        if (failedRows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_data_read), Toast.LENGTH_SHORT).show();
            progressDialog.hide();
            MainActivity.instance.getSupportFragmentManager().popBackStack();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (failedRows.size() == csvLineArray.size() - 1) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_SHORT).show();
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
            } else if (failedRows.size() > 0) {
                progressDialog.hide();
                errorLayout.setVisibility(View.VISIBLE);
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.Product_Added), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.hide();
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.Product_Added), Toast.LENGTH_SHORT).show();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Same pull loop with "product" as the record tag. Tag names are matched as written, including
     * "catgeory" and "alise", so the sample XML must use those spellings. "volume" goes to
     * setRate, "Rate" to setDefaultRate and "Netwt" to setNetWeight, numbers parsed as float or
     * int; status and default rate go through setStatus and setDefaultRate, where parseProductCsv
     * uses setMaxQty and setMargin for its status and rate columns.
     */
    public ArrayList<ProductRecord> parseProducts(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        ArrayList<ProductRecord> parsedProducts = new ArrayList<>();
        int eventType = parser.getEventType();
        ProductRecord sampleProduct = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parsedProducts = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("product")) {
                        sampleProduct = new ProductRecord();
                    } else if (sampleProduct != null) {
                        switch (name) {
                            case "catgeory":
                                sampleProduct.setCategory(parser.nextText());
                                break;
                            case "productName":
                                sampleProduct.setProductName(parser.nextText());
                                break;
                            case "Netwt":
                                sampleProduct.setNetWeight(Float.valueOf(parser.nextText()));
                                break;
                            case "Sort_order":
                                sampleProduct.setSortOrder(Integer.valueOf(parser
                                        .nextText()));
                                break;
                            case "status":
                                sampleProduct.setStatus(Integer.valueOf(parser
                                        .nextText()));
                                break;
                            case "Rate":
                                sampleProduct.setDefaultRate(Float.valueOf(parser
                                        .nextText()));
                                break;
                            case "alise":
                                sampleProduct.setAlias(parser.nextText());
                                break;
                            case "code":
                                sampleProduct.setCode(parser.nextText());
                                break;
                            case "volume":
                                sampleProduct.setRate(Float.valueOf(parser
                                        .nextText()));
                                break;
                            case "default_uom":
                                sampleProduct.setDefaultUom(parser.nextText());
                                break;
                            case "other_uom":
                                sampleProduct.setOtherUom(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("product") && sampleProduct != null) {
                        parsedProducts.add(sampleProduct);
                    }
                    break;
            }
            eventType = parser.next();
        }
        Log.d("ProductListSize", "" + parsedProducts.size());
        return parsedProducts;
    }

    /**
     * Expects eleven columns: category, product name, weight, sort order, status, rate, secondary
     * name, code, net volume, unit and other unit. Empty optional cells get defaults, so only an
     * empty category or product name fails the required-cell test; such a row gets its field's
     * entry and then a "Required Column" entry. Valid data rows become ProductRecord objects, and
     * the whole list goes to processProductRows with the shared failures. An empty line list means
     * an empty file.
     */
    public void parseProductCsv(ArrayList<String[]> csvLineArray) {

        ArrayList<ProductRecord> productList = new ArrayList<>();
        Log.d("productArrayList", "" + productList);
        if (csvLineArray.size() > 0) {
            for (int i = 0; i < csvLineArray.size(); i++) {
                String[] data = csvLineArray.get(i);

                Log.d("Datalength", "" + data.length);
                // Rows of any other length, the header included, get a single "Required Column"
                // entry.
                if (data.length == 11) {

                    String category = data[0];
                    if (category.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.category_name_field));
                        String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Category Name");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    String productName = data[1];
                    if (productName.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.short_name));
                        String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Name");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }

                    // Defaults are also written back into data, the same array csvLineArray holds,
                    // so the lines later passed through processProductRows to the manager carry
                    // the filled-in values.
                    String weight = data[2];
                    if (weight.equals("")) {
                        weight = String.valueOf(0.0f);
                        data[2] = weight;
                    }
                    String sortOrder = data[3];
                    if (sortOrder.equals("")) {
                        sortOrder = String.valueOf(1);
                        data[3] = sortOrder;
                    }
                    String status = data[4];
                    if (status.equals("")) {
                        status = String.valueOf(1);
                        data[4] = status;
                    }
                    String rate = data[5];
                    if (rate.equals("")) {
                        rate = String.valueOf(0.0f);
                        data[5] = rate;
                    }
                    String netVolume = data[8];
                    if (netVolume.equals("")) {
                        netVolume = String.valueOf(0.0f);
                        data[8] = netVolume;
                    }
                    String unit = data[9];
                    if (unit.equals("")) {
                        unit = "Kg";
                        data[9] = unit;
                    }

                    // With the defaults above only the category and product name can make this
                    // test fail; for example a row whose category is empty records "Category Name"
                    // above and "Required Column" in the else below.
                    if (!category.equals("") && !productName.equals("") && !weight.equals("") && !sortOrder.equals("") && !status.equals("") && !rate.equals("")) {
                        if (i == 0) {
                            // First line contains the column names
                        } else {

                            // Keep only the digits of these columns, and the decimal point of
                            // the weight, rate and volume, so "0.5" stays 0.5; a value with more
                            // than one point fails the decimal checks below.
                            weight = data[2].replaceAll("[^\\d.]", "");
                            // For example a sort order of "3rd" strips to "3"; status is stripped
                            // the same way.
                            sortOrder = data[3].replaceAll("[\\D]", "");
                            status = data[4].replaceAll("[\\D]", "");
                            rate = data[5].replaceAll("[^\\d.]", "");
                            // The unit is a name ("Pack"), kept as written; an empty one falls
                            // back to "Kg".
                            unit = data[9].trim();
                            netVolume = data[8].replaceAll("[^\\d.]", "");

                            // A weight cell such as "n/a" passed the emptiness test above but
                            // strips to "" here, so it falls back to 0.0; likewise a sort order of
                            // "first" becomes 1.
                            if (weight.equals("") || weight.equals("null")) {
                                weight = String.valueOf(0.0f);
                            }
                            if (sortOrder.equals("") || sortOrder.equals("null")) {
                                sortOrder = String.valueOf(1);
                            }
                            if (status.equals("") || status.equals("null")) {
                                status = String.valueOf(1);
                            }
                            if (rate.equals("") || rate.equals("null")) {
                                rate = String.valueOf(0.0f);
                            }
                            if (unit.equals("") || unit.equals("null")) {
                                unit = "Kg";
                            }
                            if (netVolume.equals("") || netVolume.equals("null")) {
                                netVolume = String.valueOf(0.0f);
                            }

                            // The pattern needs digits before any point and at least one after it,
                            // so "12" and "0.5" pass while ".5" and "5." fail; a failing weight
                            // records "Weight" and skips the row, so its rate is not checked.
                            if (!weight.matches("[0-9]+(\\.[0-9]+?)?")) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(getActivity().getString(R.string.net_wt_valid));
                                String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Weight");
                                failedEntry.setFailedEntry(message);
                                failedEntries.add(failedEntry);
                                continue;
                            }
                            if (!sortOrder.matches("[0-9]+")) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(getActivity().getString(R.string.sort_order_valid));
                                String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Sort Order");
                                failedEntry.setFailedEntry(message);
                                failedEntries.add(failedEntry);
                            }

                            if (!status.matches("[0-9]+")) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(getActivity().getString(R.string.status_valid));
                                String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Status");
                                failedEntry.setFailedEntry(message);
                                failedEntries.add(failedEntry);
                            }
                            if (!rate.matches("[0-9]+(\\.[0-9]+?)?")) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(getActivity().getString(R.string.rate_valid));
                                String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Default Rate");
                                failedEntry.setFailedEntry(message);
                                failedEntries.add(failedEntry);
                                // A rate failure skips the row too, after any sort order or status
                                // entries for it.
                                continue;
                            }
                            // Column 6 becomes the secondary name, 7 the code, 8 the rate through
                            // setRate, 9 the default unit and 10 the other unit; status goes
                            // through setMaxQty and rate through setMargin.
                            ProductRecord productRecord = new ProductRecord();

                            productRecord.setCategory(String.valueOf(data[0].trim()));
                            productRecord.setProductName(String.valueOf(data[1]).trim());
                            productRecord.setNetWeight(Float.parseFloat(weight));
                            productRecord.setSortOrder(Integer.parseInt(sortOrder));
                            productRecord.setMaxQty(Integer.parseInt(status));
                            productRecord.setMargin(Float.parseFloat(rate));
                            productRecord.setSecondaryName(String.valueOf(data[6].trim()));
                            productRecord.setCode(String.valueOf(data[7].trim()));
                            productRecord.setRate(Float.parseFloat(netVolume));
                            productRecord.setDefaultUom(String.valueOf(unit.trim()));
                            productRecord.setOtherUom(String.valueOf(data[10].trim()));
                            productList.add(productRecord);
                        }
                    } else {
                        String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + "  " + (i + 1);
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Required Column");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                } else {
                    String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Required Column");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
            }
            processProductRows(csvLineArray, productList, failedEntries, csvLineArray);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows the result of the customer import
     */
    public void onCustomerRowsSaved(ArrayList<FailedEntry> failedRows,
                                    ArrayList<String[]> csvLineArray) {
        FragmentManager fragmentManager;
        Toast toast;
        // Same outcome handling as onProductRowsSaved with the customer messages: no failures
        // leaves the screen, failures keep the list on screen with the dialog hidden, and the
        // all-failed toast shows when failedRows equals the data-row count.
        if (failedRows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_data_read), Toast.LENGTH_SHORT).show();
            progressDialog.hide();
            fragmentManager = MainActivity.instance.getSupportFragmentManager();
            fragmentManager.popBackStack();

        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (failedRows.size() == csvLineArray.size() - 1) {
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG);
                toast.show();

            } else if (failedRows.size() > 0) {
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.customer_added), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                progressDialog.hide();
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.customer_added), Toast.LENGTH_SHORT).show();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();

            }
        }
    }

    /**
     * Customer file xml parser
     */

    public ArrayList<CustomerDetails> parseCustomers(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Reads sample customers with the same pull loop, "customer" being the record tag. Each
        // record starts a CustomerDetails, one Customer address and a new address list; customer
        // tags fill the details, address tags fill the address, and the "is_billing_address" and
        // "is_shipping_address" flags decide the address type when the record ends.
        ArrayList<CustomerDetails> parsedCustomers = new ArrayList<>();
        int eventType = parser.getEventType();
        CustomerDetails customer = null;
        ArrayList<Customer> customers = new ArrayList<>();
        Customer customerAddress = null;
        // Kept as text; only the value "1" counts as set.
        String isBillingAddressExist = "";
        String isDefaultShippingExist = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parsedCustomers = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("customer")) {
                        customers = new ArrayList<>();
                        customer = new CustomerDetails();
                        customerAddress = new Customer();
                    } else if (customer != null) {
                        switch (name) {
                            case "customer_name":
                                customer.setCustomerName(parser.nextText());
                                break;
                            case "city":
                                customer.setCity(parser.nextText());
                                break;
                            case "contact_no":
                                customer.setContactNo(parser.nextText());
                                break;
                            case "customer_code":
                                customer.setCustomerCode(parser.nextText());
                                // The address is stored under the customer's code.
                                customerAddress.setCustomerCode(customer.getCustomerCode());
                                break;
                            case "contact_name":
                                customer.setContactName(parser.nextText());
                                break;
                            case "email":
                                customer.setEmail(parser.nextText());
                                break;
                            case "alt_phone_number":
                                customer.setAltPhone(parser.nextText());
                                break;
                            case "job_title":
                                customer.setJobTitle(parser.nextText());
                                break;
                            case "zipcode":
                                customer.setZipcode(parser.nextText());
                                break;
                            case "comment":
                                customer.setComment(parser.nextText());
                                break;
                            case "is_billing_address":
                                isBillingAddressExist = parser.nextText();
                                break;
                            case "is_shipping_address":
                                isDefaultShippingExist = parser.nextText();
                                break;
                            case "address":
                                customerAddress.setAddress(parser.nextText());
                                break;
                            case "address_city":
                                customerAddress.setAddressCity(parser.nextText());
                                break;
                            case "address_state":
                                customerAddress.setAddressState(parser.nextText());
                                break;
                            case "address_zipcode":
                                customerAddress.setAddressZipcode(parser.nextText());
                                break;
                            case "address_country":
                                customerAddress.setAddressCountry(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("customer")
                            && customer != null) {
                        // The address is attached only when at least one address field is
                        // non-empty. Both flags "1" give a single entry typed
                        // "billingShippingSame"; one flag gives "billing" or "shipping"; neither
                        // leaves the address out. The customer itself is added in every case, with
                        // an empty address list when none applies.
                        if (!customerAddress.getAddress().equals("") ||
                                !customerAddress.getAddressCity().equals("") ||
                                !customerAddress.getAddressState().equals("") ||
                                !customerAddress.getAddressZipcode().equals("") ||
                                !customerAddress.getAddressCountry().equals("")) {
                            if (isBillingAddressExist.equals("1") && isDefaultShippingExist.equals("1")) {
                                customerAddress.setAddressType("billingShippingSame");
                                customers.add(customerAddress);
                            } else {
                                if (isBillingAddressExist.equals("1")) {
                                    customerAddress.setAddressType("billing");
                                    customers.add(customerAddress);
                                }
                                if (isDefaultShippingExist.equals("1")) {
                                    customerAddress.setAddressType("shipping");
                                    customers.add(customerAddress);
                                }
                            }
                        }
                        customer.setAddresses(customers);
                        parsedCustomers.add(customer);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return parsedCustomers;
    }

    /**
     * Called after commission rows were saved: shows the failed rows, or loads the next sample data
     */
    public void onProductSheetSaved(ArrayList<FailedEntry> failedRows,
                                    ArrayList<String[]> csvLineArray) {
        // In sample mode this step follows products: an empty party table means customers are the
        // next sample to load. Outside sample mode no failures leave the screen; failures list the
        // rows with the dialog hidden, choosing the all-failed toast when failedRows equals the
        // data-row count and the product-added toast otherwise.
        if (flag.equals("customerProduct")) {
            int customers = dbHelper.getPartyCount();
            if (customers == 0) {
                loadSampleData();
            }
        } else {
            if (failedRows.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_data_read), Toast.LENGTH_SHORT).show();
                progressDialog.hide();
                MainActivity.instance.getSupportFragmentManager().popBackStack();
            } else {
                if (failedRows.size() == csvLineArray.size() - 1) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.all_failed_entries), Toast.LENGTH_SHORT).show();
                    progressDialog.hide();
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                } else if (failedRows.size() > 0) {
                    progressDialog.hide();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.Product_Added), Toast.LENGTH_SHORT).show();
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedRows);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                } else {
                    progressDialog.hide();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.Product_Added), Toast.LENGTH_SHORT).show();
                    errorLayout.setVisibility(View.GONE);
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                }
                // errorLayout is made visible after the list is filled, on both failure branches.
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Commission csv file parsing
     */
    public void parseCustomerCsv(ArrayList<String[]> csvLineArray) {
        // Validates a commission CSV of five columns: product code, product name, commission
        // value, commission type and status. Empty code, name or value each add their own entry;
        // type defaults to "not defined" and status to 1. Data rows that pass become
        // ProductCategory records, with name and code going to setCode and setName, and the list
        // goes to processCommissionRows. An empty line list means an empty file.
        ArrayList<ProductCategory> commissionArraylist = new ArrayList<>();
        Log.d("aa_ListCommission_verif", "" + csvLineArray);
        if (csvLineArray.size() > 0) {
            for (int i = 0; i < csvLineArray.size(); i++) {
                String[] data = csvLineArray.get(i);
                // Any other column count, the header included, adds one "Required Column" entry.
                if (data.length == 5) {
                    String productcode = data[0];
                    if (productcode.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.empty_product_code));
                        String message = builder.append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Code");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    String productname = data[1];
                    if (productname.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.empty_product_name));
                        String message = builder.append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Name");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    String commissionvalue = data[2];
                    if (commissionvalue.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.comm_value_empty));
                        String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Commission Value");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    // Everything but the digits and the decimal point is stripped before the
                    // emptiness and format checks, so "2.5" stays 2.5. A value with no digits at
                    // all, such as "abc", already got an empty-value failure above and then fails
                    // the combined check without a second entry.
                    commissionvalue = data[2].replaceAll("[^\\d.]", "");
                    String comissionTypedescription = data[3];
                    // The literal text "null" is treated like an empty cell.
                    if (comissionTypedescription.equals("") || comissionTypedescription.equals("null")) {
                        comissionTypedescription = "not defined";
                    } else {
                        comissionTypedescription = data[3];
                    }
                    String status = data[4];
                    if (status.equals("")) {
                        status = String.valueOf(1);
                        data[4] = status;
                    }
                    // Only the code, name and commission value decide whether a row is kept. Type
                    // and status get defaults, although status is not digit-checked; a
                    // non-numeric status adds a failure entry when it is read below.
                    if (!productcode.equals("") && !productname.equals("") && !commissionvalue.equals("")) {
                        if (i == 0) {
                            // First line contains the column names
                        } else {

                            // For example "12%" strips to "12" and is kept; "1.2.3" keeps its
                            // points, fails the pattern and records a Commission Value entry.
                            if (commissionvalue.matches("[0-9]+(\\.[0-9]+?)?")) {
                                ProductCategory commission = new ProductCategory();
                                commission.setCode(data[1].trim());
                                commission.setName(data[0].trim());
                                commission.setWeight(Float.valueOf(commissionvalue));
                                commission.setDescription(comissionTypedescription.trim());
                                try {
                                    // A status such as "active" throws NumberFormatException; the
                                    // row then records a Status entry and continue skips adding
                                    // it.
                                    commission.setLevel(Integer.valueOf(data[4].trim()));
                                } catch (NumberFormatException e) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(getActivity().getString(R.string.status_valid));
                                    String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append(" ").append(i + 1).toString();
                                    FailedEntry failedEntry = new FailedEntry();
                                    failedEntry.setProductName("Status");
                                    failedEntry.setFailedEntry(message);
                                    failedEntries.add(failedEntry);
                                    continue;
                                }
                                commissionArraylist.add(commission);
                            } else {
                                StringBuilder builder = new StringBuilder();
                                builder.append(getActivity().getString(R.string.comm_value_empty));
                                String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                                FailedEntry failedEntry = new FailedEntry();
                                failedEntry.setProductName("Commission Value");
                                failedEntry.setFailedEntry(message);
                                failedEntries.add(failedEntry);
                            }
                        }
                    }
                } else {
                    String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Required Column");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
            }
            Log.d("aa_commissionArrayList", "" + commissionArraylist);
            // The failedEntries field goes on, so failures from any earlier parse in this view are
            // included too.
            processCommissionRows(commissionArraylist, failedEntries, csvLineArray);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Validates the rows of the inventory csv file
     */

    public void parseInventoryCsv(ArrayList<String[]> csvLineArray) {
        // Validates inventory lines into ProductItem records of name, code, unit price and
        // optional low-stock level, then hands them with the shared failures to
        // processInventoryRows. An empty line list does nothing at all here, so no empty-file
        // toast or navigation follows.
        ArrayList<ProductItem> quantityArrayList = new ArrayList<>();
        if (csvLineArray.size() > 0) {
            for (int i = 0; i < csvLineArray.size(); i++) {
                String[] data = csvLineArray.get(i);
                // Inventory rows have 3 columns, or 4 with the Low Stock column the inventory
                // export writes. Row 0, the header, is skipped by the i != 0 test but is still
                // validated for length and empty name or code.
                if (data.length == 3 || data.length == 4) {
                    String shortname = data[0];
                    if (shortname.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.short_name));
                        String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Name");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    String productCode = data[1];
                    if (productCode.equals("")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(getActivity().getString(R.string.empty_product_code));
                        String message = builder.append(" ").append(getActivity().getString(R.string.in_row)).append("  ").append(i + 1).toString();
                        FailedEntry failedEntry = new FailedEntry();
                        failedEntry.setProductName("Product Code");
                        failedEntry.setFailedEntry(message);
                        failedEntries.add(failedEntry);
                    }
                    String unitPrice = data[2];
                    if (unitPrice.equals("")) {
                        unitPrice = "";
                    } else {
                        unitPrice = data[2];
                    }

                    // A data row with an empty name or code is dropped after its entries, without
                    // a separate "Required Column" entry.
                    if (!shortname.equals("") && !productCode.equals("") && i != 0) {
                        ProductItem quantity = new ProductItem();
                        quantity.setProductName(data[0].trim());
                        quantity.setProductCode(data[1].trim());
                        // An empty price stays "" here, and Double.parseDouble("") throws
                        // NumberFormatException, which is caught below and recorded as a failure.
                        try {
                            quantity.setPrice(Double.parseDouble(unitPrice));
                            // The low-stock level goes where saveInventoryItem reads it.
                            if (data.length == 4 && !data[3].trim().equals("")) {
                                quantity.setTax(Double.parseDouble(data[3].trim()));
                            }
                        } catch (NumberFormatException e) {
                            // A low-stock cell such as "ten" throws from the same try, so it is
                            // also recorded under "Price" and the row is skipped.
                            String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                            FailedEntry failedEntry = new FailedEntry();
                            failedEntry.setProductName("Price");
                            failedEntry.setFailedEntry(message);
                            failedEntries.add(failedEntry);
                            continue;
                        }
                        quantityArrayList.add(quantity);
                    }
                } else {
                    String message = getActivity().getString(R.string.on_row_valid) + " " + getActivity().getString(R.string.in_row) + " " + (i + 1);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName("Required Column");
                    failedEntry.setFailedEntry(message);
                    failedEntries.add(failedEntry);
                }
            }
            processInventoryRows(quantityArrayList, failedEntries, csvLineArray);
        }
    }

    /**
     * In sample mode inventory is the last table in the chain; loadSampleData runs again only
     * while vendors or brokers are missing, and if every table already has rows its chain imports
     * nothing and goes straight to vendor, broker and FAQ seeding. Otherwise the dialog is hidden
     * and the screen left. Outside sample mode the usual outcomes apply, with the listed rows
     * taken from the failedEntries field rather than failedRows.
     */
    public void onInventoryRowsSaved(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {
        Toast toast;
        FragmentManager fragmentManager;
        if (flag.equals("customerProduct")) {
            // countBrokers returns a long, compared with 0L; the FAQ count is not part of this
            // test.
            if (dbHelper.countVendors() == 0 || new CartFacade(getContext()).countBrokers() == 0L) {
                loadSampleData();
                toast = Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.inventory_added),
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // With vendors and brokers present the chain ends: the dialog is hidden and the
                // screen left.
                progressDialog.hide();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
        } else if (failedRows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
            progressDialog.hide();
            fragmentManager = MainActivity.instance.getSupportFragmentManager();
            fragmentManager.popBackStack();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (failedRows.size() == csvLineArray.size() - 1) {
                Log.d("laodSample_int", "laodSample_int");
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(),
                        R.layout.failed_entries_list, failedEntries);

                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG);
                toast.show();
            } else if (failedRows.size() > 0) {
                Log.d("laodSample_int", "laodSample_int");
                progressDialog.hide();
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(),
                        R.layout.failed_entries_list, failedEntries);

                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, duplicateLayout);
                    duplicateLayout.addView(item);
                }
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.inventory_added), Toast.LENGTH_SHORT);
                toast.show();

            } else {
                progressDialog.hide();
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.inventory_added), Toast.LENGTH_SHORT).show();
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
        }
    }


    /**
     * In sample mode attributes are followed by language products: an empty language table calls
     * loadSampleData, otherwise nothing further happens. Outside sample mode no failures leave the
     * screen through MainActivity.instance, and failures are listed from the failedEntries field,
     * with the all-failed toast when failedRows equals the data-row count, e.g. 4 failures for 5
     * lines.
     */
    public void onAttributeRowsSaved(ArrayList<FailedEntry> failedRows, ArrayList<String[]> csvLineArray) {
        if (flag.equals("customerProduct")) {
            int languages = dbHelper.getProductLanguageCount();
            if (languages == 0) {
                loadSampleData();
            }
        } else {
            FragmentManager fragmentManager;
            Toast toast;
            if (failedRows.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.customer_attributes_added), Toast.LENGTH_SHORT).show();
                progressDialog.hide();
                fragmentManager = MainActivity.instance.getSupportFragmentManager();
                fragmentManager.popBackStack();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                if (failedRows.size() == csvLineArray.size() - 1) {
                    progressDialog.hide();
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    toast = Toast.makeText(getActivity(), getActivity().getString(R.string.all_failed_entries), Toast.LENGTH_LONG);
                    toast.show();
                } else if (failedRows.size() > 0) {
                    progressDialog.hide();
                    FailedEntriesAdapter adapter = new FailedEntriesAdapter(getActivity(), R.layout.failed_entries_list, failedEntries);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, duplicateLayout);
                        duplicateLayout.addView(item);
                    }
                    toast = Toast.makeText(getActivity(), getActivity().getString(R.string.customer_attributes_added), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    progressDialog.hide();
                    errorLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.customer_attributes_added), Toast.LENGTH_SHORT).show();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();

                }
            }
        }
    }

    /**
     * Maps the picker's request code back to an import id and reader: 1 base products, 3 language
     * products, 4 commission and 5 inventory go to importProductCsv; 2 parties and 6 customer
     * attributes go to importCustomerCsv. resultCode is not read; a null Intent falls through
     * every test and nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent csvIs) {

        super.onActivityResult(requestCode, resultCode, csvIs);
        String importId;
        if ((requestCode == 1) && (csvIs != null)) {
            importId = "base_product";
            importProductCsv(csvIs, importId);
        } else if ((requestCode == 2) && (csvIs != null)) {
            importId = "party";
            importCustomerCsv(csvIs, importId);
        } else if ((requestCode == 3) && (csvIs != null)) {
            importId = "language_product";
            importProductCsv(csvIs, importId);
        } else if ((requestCode == 4) && (csvIs != null)) {
            importId = "commission_product";
            importProductCsv(csvIs, importId);
        } else if ((requestCode == 5) && (csvIs != null)) {
            importId = "inventory_product";
            importProductCsv(csvIs, importId);
        } else if ((requestCode == 6) && (csvIs != null)) {
            importId = "customer_additional_attributes";
            importCustomerCsv(csvIs, importId);
        }

    }

    /**
     * Hides the search action for this screen; the menu callback reaches this fragment because
     * onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }


    /**
     * The order matters: the failure list, helper, repository, dialog and views are set before
     * readArguments, because readArguments can call loadSampleData at once, which uses dbHelper,
     * progressDialog and vendorRepository, while the parse and callback methods use the list and
     * the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        setHasOptionsMenu(true);
        failedEntries = new ArrayList<>();
        dbHelper = new BusinessDatabaseHelper(getActivity());
        vendorRepository = new VendorRepository(getActivity());
        appUtils = new AppUtils(getActivity());
        initProgressDialog();
        bindViews();
        readArguments();
        return rootView;
    }
}
