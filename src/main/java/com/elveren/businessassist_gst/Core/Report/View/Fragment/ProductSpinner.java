/*
 * Provides a Spinner for choosing a product that opens a SearchDialog on touch instead of its own
 * popup. The attribute-set constructor reads the hint, creates the database and sync helpers and
 * calls setupSpinner. setupSpinner builds products from the sync manager's cached products, with a
 * search-hint record at index 0 and, unless a stock-in or stock-out fragment is present, an
 * all-products record at index 1. onTouch binds a ProductNameAdapter over that list and shows the
 * dialog, whose selection comes back through onItemSelected. setSelectedPosition and
 * setSelectedPositionByCode select a row by description or by reference, building the list first
 * when it is null.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockInFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockOutFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Product spinner that opens a searchable dialog when it is touched instead
 * of the normal popup list.
 */
public class ProductSpinner extends Spinner implements View.OnTouchListener, SearchDialog.OnPartySelectedListener {

    /**
     * Text from the first SearchableSpinner attribute; when it is empty or unset, setupSpinner
     * installs no hint-only adapter.
     */
    private String hint;
    private Context context;
    /**
     * Passed to every ProductNameAdapter built here; once loaded, index 0 is the search-hint
     * record.
     */
    ArrayList<ProductRecord> products;
    public SearchDialog searchDialog;
    public ProductNameAdapter adapter;
    private BusinessDatabaseHelper dbHelper;
    private ProductSyncManager syncManager;


    /**
     * Stores only the context: no helpers, dialog or list are created, because setupSpinner is not
     * called here.
     */
    public ProductSpinner(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used when the spinner is inflated from XML; of the three constructors it alone creates the
     * helpers and calls setupSpinner.
     */
    public ProductSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        dbHelper = new BusinessDatabaseHelper(this.context);
        syncManager = new ProductSyncManager(this.context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);

        // getIndexCount counts only the attributes actually set, and getIndex maps each one to its
        // position in the styleable.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // first SearchableSpinner attribute holds the hint text
                case 0:
                    hint = typedArray.getString(attr);
                    break;
                default:
                    break;
            }
        }

        // The TypedArray is recycled before setupSpinner, which needs only the hint already copied
        // out.
        typedArray.recycle();
        setupSpinner();

    }

    public ProductSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setupSpinner() {

        // Each ProductSpinner holds its own dialog, whose listener points at this spinner.
        searchDialog = SearchDialog.newInstance();
        searchDialog.setOnPartySelectedListener(this);

        setOnTouchListener(this);

        //show the hint text as the only item until products are loaded
        if (!TextUtils.isEmpty(hint)) {
            ArrayAdapter<String> searchAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, new String[]{hint});
            super.setAdapter(searchAdapter);
        }

        products = new ArrayList<ProductRecord>();
        // The cached list replaces the empty list just created, and the two records below are
        // inserted into it.
        products = syncManager.getCachedBaseProducts();
        // With no cached products the hint adapter stays in place and products stays empty, so
        // onTouch never opens the dialog.
        if (products.size() > 0) {
            ProductRecord productRecord = new ProductRecord();
            ProductRecord productRecord1 = new ProductRecord();
            productRecord.setDescription(context.getString(R.string.search_hint));
            productRecord1.setDescription(context.getString(R.string.all_products));
            products.add(0, productRecord);
            StockInFragment stockIn = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
            StockOutFragment stockOut = (StockOutFragment)
                    MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
            // The all-products row is added only when neither stock fragment is currently added:
            // five cached products give seven rows in that case, otherwise six.
            if ((stockIn == null || !stockIn.isAdded()) && (stockOut == null || !stockOut.isAdded())) {
                products.add(1, productRecord1);
            }
            adapter = new ProductNameAdapter(
                    context, R.layout.adapter_product_name, products);
            // Replaces the hint-only adapter set above.
            super.setAdapter(adapter);
        }
    }

    @Override
    public void onItemSelected(Object selectedItem, int position, ListView listView) {
        // A fresh adapter over products makes the spinner show the full list again before the
        // selection is applied.
        adapter = new ProductNameAdapter(
                context, R.layout.adapter_product_name, products);
        super.setAdapter(adapter);
        // The reported position is shifted by one past the search-hint row, so a reported position
        // of 0 selects index 1 of products.
        setSelection(position+1);

        setSelected(true);
    }



    /**
     * This and the next two overrides only delegate to Spinner.
     */
    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    //handle touch of spinner to open popup dialog
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // Whichever view holds focus in the main activity loses it before the dialog opens.
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            if (products.size() > 0) {
                adapter = new ProductNameAdapter(
                        context, R.layout.adapter_product_name, products);
                super.setAdapter(adapter);

                // getFragmentManager is null while the dialog is not attached, so a second tap
                // while it is showing does not show it again.
                if (searchDialog.getFragmentManager() == null) {
                    // The cast needs the spinner's context to be a MainActivity; the context's
                    // string form serves as the fragment tag.
                    searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                }
            }
        }
        // Returning true consumes every touch, so the Spinner's own click handling and popup never
        // run.
        return true;
    }

    /**
     * Requires setupSpinner to have created searchDialog first.
     */
    public void setOnSearchTextChangedListener(SearchDialog.OnTextChangedListener listener) {
        searchDialog.setOnTextChangedListener(listener);
    }

    /**
     * Selects the first index whose description equals the given name; with no match, position
     * stays 0, the search-hint row.
     */
    public void setSelectedPosition(String customerName){
        int position=0;
        if (products != null) {
            if (products.size() > 0) {
                // The adapter built here is used only to search allProducts and is not set on the
                // spinner, so the index found is applied to the spinner's current adapter.
                adapter = new ProductNameAdapter(
                        MainActivity.instance, R.layout.adapter_customer_name, products);
            }
            if (adapter != null && adapter.allProducts != null && adapter.allProducts.size() > 0) {
                for (int i = 0; i < adapter.allProducts.size(); i++) {
                    if (adapter.allProducts.get(i).getDescription().equals(customerName)) {
                        position = i;
                        break;
                    }
                }
            }
        } else {
            // When products is null the list is rebuilt as in setupSpinner, except that the
            // all-products row is left out whenever a stock fragment is visible, rather than
            // merely added.
            products = syncManager.getCachedBaseProducts();
            if (products.size() > 0) {
                ProductRecord productRecord = new ProductRecord();
                ProductRecord productRecord1 = new ProductRecord();
                productRecord.setDescription(context.getString(R.string.search_hint));
                productRecord1.setDescription(context.getString(R.string.all_products));
                products.add(0, productRecord);
                StockInFragment stockIn = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
                StockOutFragment stockOut = (StockOutFragment)
                        MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
                if ((stockIn == null || !stockIn.isVisible()) && (stockOut == null || !stockOut.isVisible())) {
                    products.add(1, productRecord1);
                }
            }
            adapter = new ProductNameAdapter(
                    MainActivity.instance, R.layout.adapter_customer_name, products);
            if (adapter != null && adapter.allProducts != null && adapter.allProducts.size() > 0) {
                for (int i = 0; i < adapter.allProducts.size(); i++) {
                    if (adapter.allProducts.get(i).getDescription().equals(customerName)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        setSelection(position);
    }

    /**
     * Matches on product reference: case-insensitively in the first branch, exactly after a
     * rebuild; records with a null reference are skipped, and no match selects index 0.
     */
    public void setSelectedPositionByCode(String productCode){
        int position=0;
        try {
            if (products != null) {
                if (products.size() > 0) {
                    adapter = new ProductNameAdapter(
                            MainActivity.instance, R.layout.adapter_customer_name, products);
                }
                if (adapter != null && adapter.allProducts != null && adapter.allProducts.size() > 0) {
                    for (int i = 0; i < adapter.allProducts.size(); i++) {
                        if (adapter.allProducts.get(i).getReference() != null && adapter.allProducts.get(i).getReference().equalsIgnoreCase(productCode)) {
                            position = i;
                            break;
                        }
                    }
                }
            } else {
                products = syncManager.getCachedBaseProducts();
                if (products.size() > 0) {
                    ProductRecord productRecord = new ProductRecord();
                    ProductRecord productRecord1 = new ProductRecord();
                    productRecord.setDescription(context.getString(R.string.search_hint));
                    productRecord1.setDescription(context.getString(R.string.all_products));
                    products.add(0, productRecord);
                    StockInFragment stockIn = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_in");
                    StockOutFragment stockOut = (StockOutFragment)
                            MainActivity.instance.getSupportFragmentManager().findFragmentByTag("stock_out");
                    if ((stockIn == null || !stockIn.isVisible()) && (stockOut == null || !stockOut.isVisible())) {
                        products.add(1, productRecord1);
                    }
                }
                adapter = new ProductNameAdapter(
                        MainActivity.instance, R.layout.adapter_customer_name, products);
                if (adapter != null && adapter.allProducts != null && adapter.allProducts.size() > 0) {
                    for (int i = 0; i < adapter.allProducts.size(); i++) {
                        if (adapter.allProducts.get(i).getReference() != null && adapter.allProducts.get(i).getReference().equals(productCode)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
            setSelection(position);
        } catch(Exception ex) {
            // Any exception raised while searching or selecting is logged here and not rethrown.
            Log.d("message", "" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Passes the name to the dialog's setSelectedName, so searchDialog must already exist.
     */
    public void setTitle(String name){
        searchDialog.setSelectedName(name);
    }
}
