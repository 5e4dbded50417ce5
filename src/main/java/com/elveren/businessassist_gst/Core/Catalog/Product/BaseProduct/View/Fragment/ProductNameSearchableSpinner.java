/*
 * A spinner of product records that opens a shared search dialog instead of its own drop-down. The
 * product list is read from the database once in populate(), and each touch rebuilds a filtered
 * copy whose row 0 is always a search-hint placeholder, then shows the dialog only if a real
 * product row remains. A choice in the dialog returns through onItemSelected(), which reattaches
 * the filtered list, selects the row one past the dialog position, and fills the product-code
 * views in AddLanguageProduct when those exist.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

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
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.AddLanguageProduct;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductNameSearchableSpinner extends Spinner
        implements View.OnTouchListener, SearchDialogFragment.ItemSelectListener {

    private ArrayList<ProductRecord> filteredProducts;
    private BusinessDatabaseHelper utils;
    public ProductNameAdapter adapter;
    public ArrayList selectedItems;
    public String hintText;
    private ArrayList<ProductRecord> products;
    public Context context;


    public ProductNameSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ProductNameSearchableSpinner(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor creates the database helper, reads the hint attribute and calls
     * populate(); the other two constructors only store the context.
     */
    public ProductNameSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        utils = new BusinessDatabaseHelper(this.context);
        filteredProducts = new ArrayList<ProductRecord>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        final int N = a.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // The attribute at index 0 of the SearchableSpinner styleable is taken as the hint
                // text.
                case 0:
                    hintText = a.getString(attr);
                    break;
            }
        }
        a.recycle();

        // populate() needs utils and filteredProducts, which are created just above, so this call
        // must stay last.
        populate();
    }
    /**
     * Static, so every instance shares one dialog; each populate() replaces it and the spinner
     * touched last receives the selection.
     */
    static public SearchDialogFragment searchDialog;

    /**
     * Each call replaces the static dialog, so setTitle() and setOnSearchTextChangedListener()
     * afterwards act on the dialog of the spinner populated last.
     */
    public void populate() {
        searchDialog = SearchDialogFragment.newInstance();

        Log.d("searchableListDialog",searchDialog+"");
        searchDialog.setItemSelectListener(this);
        setOnTouchListener(this);

        // The one-row hint adapter is shown only until the product adapter below replaces it,
        // which happens when the database returns at least one product.
        if (!TextUtils.isEmpty(hintText)) {
            String[] items = new String[]{hintText};
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, items);
            super.setAdapter(adapter2);
        }

        selectedItems = new ArrayList();

        products= new ArrayList<ProductRecord>();
        products = utils.getProductsWithCode();
        filteredProducts = new ArrayList<ProductRecord>();
        if (products.size() > 0) {

            // The hint row is inserted on the first pass only, so the list is the hint plus the
            // products that pass the filter; three products with none dropped give four rows.
            for(int i=0; i<products.size(); i++){
                if (i == 0) {
                    ProductRecord productRecord2 = new ProductRecord();
                    productRecord2.setDescription(context.getString(R.string.search_hint));
                    filteredProducts.add( 0, productRecord2);
                }



                // With codeSelected set, every product is kept; otherwise a product that has
                // language entries is kept only when getProductLanguageDefined returns an empty
                // string, and a product without entries is always kept.
                if (AddLanguageProduct.codeSelected==true) {
                    filteredProducts.add(products.get(i));
                }
                else if (utils.isProductLanguageExists(products.get(i).getReference())) {
                    if (utils.getProductLanguageDefined(products.get(i).getDescription(),
                            products.get(i).getReference(),AddLanguageProduct.language,AddLanguageProduct.languageInEnglish).equals("")) {
                        filteredProducts.add(products.get(i));
                    }
                }
                else {
                    filteredProducts.add(products.get(i));
                }
            }

            adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredProducts);
            super.setAdapter(adapter);
        } else {
            // With no products the spinner keeps the hint adapter, if there is one, and only a
            // toast is shown.
            Toast.makeText(MainActivity.instance,
                    MainActivity.instance.getResources().getString(R.string.note_product),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects the row whose description equals the given record's description; when no row
     * matches, row 0 is selected.
     */
    public void selectItem(ProductRecord productRecord){

        // Adds the placeholder only when the first row is not already the search hint.
        if ( filteredProducts.size() > 0) {

            ProductRecord productRecord2 = new  ProductRecord();
            productRecord2.setDescription(context.getString(R.string.search_hint));
            // The hint is added at index 0 only when it is not already there, so repeated calls
            // don't stack placeholder rows.
            if (!context.getString(R.string.search_hint).equals(filteredProducts.get(0).getDescription())) {
                filteredProducts.add(0,productRecord2);
            }

            adapter = new ProductNameAdapter(MainActivity.instance,
                    R.layout.adapter_product_name, filteredProducts);

        }
        // Falls back to the first position when the product is not in the list
        int i = 0;
        // A linear scan over the adapter's displayedProducts; reaching the end resets i to 0
        // before the loop exits.
        while (true) {
            if (i >= adapter.displayedProducts.size()) {
                i = 0;
                break;
            }
            if (adapter.displayedProducts.get(i).getDescription().equals(productRecord.getDescription())) {
                break;
            }
            i = i + 1;
        }

        setSelection(i);


    }

    @Override
    public void onItemSelected(Object item, int position, ListView mListView) {
        // The adapter is rebuilt from filteredProducts as it was left by the last onTouch() pass,
        // so positions match the list the dialog was opened on.
        adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredProducts);
        super.setAdapter(adapter);
        // The offset of one steps over the hint row at index 0 of filteredProducts.
        setSelection(position+1);
        setSelected(true);

        // codeLayout is null-checked so the code views are touched only when that screen has set
        // them.
        if (AddLanguageProduct.codeLayout != null) {
            ProductRecord productRecord = (ProductRecord) getItemAtPosition(getSelectedItemPosition());
            // A null description or the hint row hides the code layout and clears the code text
            // instead of showing a reference.
            if (productRecord.getDescription() != null && !productRecord.getDescription().equals(context.getString(R.string.search_hint))) {
                AddLanguageProduct.codeLayout.setVisibility(View.VISIBLE);
                // The product is fetched again by its trimmed description, and its reference
                // becomes the displayed code.
                ProductRecord product=utils.getProductByName(productRecord.getDescription().trim());
                AddLanguageProduct.productCodeView.setText(product.getReference());
            }
            else{
                AddLanguageProduct.codeLayout.setVisibility(View.GONE);
                AddLanguageProduct.productCodeView.setText("");
            }
        }
    }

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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = 0;
        // All work happens on ACTION_UP; other actions fall through to the return value.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null)
                MainActivity.instance.getCurrentFocus().clearFocus();
            selectedItems = new ArrayList();
            // products is the list read in populate(), but the language filter is run again here
            // on every touch, so its result can differ from the one built in populate().
            if (products.size() > 0) {
                filteredProducts = new ArrayList<ProductRecord>();
                for (i = 0; i < products.size(); i++) {
                    if (i == 0) {
                        ProductRecord productRecord = new ProductRecord();
                        productRecord.setDescription(context.getString(R.string.search_hint));
                        filteredProducts.add(0,productRecord);
                    }

                    if (AddLanguageProduct.codeSelected==true) {
                        filteredProducts.add(products.get(i));
                    }
                    else if (utils.isProductLanguageExists(products.get(i).getReference())) {
                        if (utils.getProductLanguageDefined(products.get(i).getDescription(),
                                products.get(i).getReference(),AddLanguageProduct.language,
                                AddLanguageProduct.languageInEnglish).equals("")) {
                            filteredProducts.add(products.get(i));
                        }
                    }
                    else {
                        filteredProducts.add(products.get(i));
                    }
                }

                adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredProducts);
                super.setAdapter(adapter);
                Boolean showDialog = false;
                // The dialog opens as soon as any row other than the hint is found; if only the
                // hint is left, a toast is shown instead.
                for(int j=0; j<filteredProducts.size(); j++){
                    if (!context.getString(R.string.search_hint).equals(filteredProducts.get(j).getDescription())) {
                        showDialog = true;
                        break;
                    }
                }
                if (showDialog) {
                    searchDialog.setItemSelectListener(this);
                    // The cast requires the spinner's context to be a MainActivity; the context's
                    // string form is used as the fragment tag.
                    searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                }
                else {
                    Toast.makeText(MainActivity.instance,
                            MainActivity.instance.getResources().getString(R.string.undefined_product_not_available),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getResources().getString(R.string.note_product),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true consumes every touch event, so the Spinner's own click handling and
        // drop-down never run.
        return true;
    }

    /**
     * Delegates to the static dialog, so it must be called after populate() has created that
     * dialog.
     */
    public void setOnSearchTextChangedListener(SearchDialogFragment.SearchQueryListener listener) {
        searchDialog.setQueryListener(listener);
    }

    public void setTitle(String strTitle) {
        searchDialog.setSearchKey(strTitle);
    }
}
