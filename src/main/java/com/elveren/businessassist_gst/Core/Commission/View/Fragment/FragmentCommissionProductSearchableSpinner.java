/*
 * A Spinner that lists products with codes and, instead of its own dropdown, opens a shared
 * ProductSearchDialog on touch, which calls onItemSelected back. Only the constructor taking
 * attributes reads the hint text and runs populate, which builds items from getProductsWithCode
 * with a search_hint row at index 0; onTouch rebuilds the same list on each tap. When
 * CommissionManualFragment.isAdding is false, products for which isProductCommissionExists is true
 * are left out. A chosen product's reference is written into CommissionFormFragment's static code
 * views.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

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
import com.elveren.businessassist_gst.Core.Commission.View.Adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class FragmentCommissionProductSearchableSpinner extends Spinner implements View.OnTouchListener, ProductSearchDialog.ItemSelectionListener{

    /**
     * Static, so all instances share one dialog; each populate replaces it and points its listener
     * at the newest spinner.
     */
    public static ProductSearchDialog searchDialog;

    public String strHintText;
    /**
     * Rows behind the adapter; whenever products exist, index 0 is a hint row whose description is
     * search_hint.
     */
    private ArrayList<ProductRecord> items;
    public ProductNameAdapter adapter;
    BusinessDatabaseHelper repository;

    public Context context;
    public ArrayList displayList;

    public FragmentCommissionProductSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context=context;
    }

    /**
     * Only this constructor, used when inflating from layout XML, creates the repository and runs
     * populate; the other two leave repository, items and allProducts null.
     */
    public FragmentCommissionProductSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        repository=new BusinessDatabaseHelper(this.context);
        items=new ArrayList();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        final int N = typedArray.getIndexCount();

        for (int i = 0; i < N; ++i)
        {
            int attr = typedArray.getIndex(i);

            switch (attr)
            {

                // first attribute of the SearchableSpinner styleable: the hint text
                case 0:

                    strHintText = typedArray.getString(attr);
                    break;

            }
        }
        typedArray.recycle();
        populate();
    }


    public FragmentCommissionProductSearchableSpinner(Context context) {
        super(context);
        this.context=context;
    }


    /**
     * Unfiltered products from getProductsWithCode, kept so onTouch can rebuild items without
     * querying again.
     */
    ArrayList<ProductRecord> allProducts;

    public void populate()
    {
        searchDialog = ProductSearchDialog.newInstance();

        Log.d("aa_searchableListDialog",""+searchDialog);
        searchDialog.setSelectionListener(this);

        this.setOnTouchListener(this);
        // With hint text, the spinner first gets a one-row adapter showing it until products are
        // loaded.
        if (!TextUtils.isEmpty(strHintText))
        {
            super.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{strHintText}));
        }

        displayList=new ArrayList();

        allProducts = new ArrayList<ProductRecord>();
        // The empty list made on the line above is discarded; allProducts is exactly what
        // getProductsWithCode returns.
        allProducts = repository.getProductsWithCode();
        items=new ArrayList();

        // The hint row is added on the first pass, so it exists only when there is at least one
        // product; e.g. three products, one with a commission, and isAdding false give items of
        // size 3: the hint and the other two.
        if(allProducts.size() > 0){
        for(int i=0; i<allProducts.size(); i++) {
            if (i == 0) {
                ProductRecord product = new ProductRecord();
                product.setDescription(context.getString(R.string.search_hint));
                items.add(0, product);
            }
            if(CommissionManualFragment.isAdding)
            items.add(allProducts.get(i));
            else if(!repository.isProductCommissionExists(allProducts.get(i).getReference()))
            {
                items.add(allProducts.get(i));
            }
        }

        Log.d("aa_size",""+items.size());
            adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, items);
            super.setAdapter(adapter);
    }else {
            // With no products the earlier hint adapter, if any, stays in place and note_product
            // is shown.
            Toast.makeText(MainActivity.instance,MainActivity.instance.getResources().getString(R.string.note_product),Toast.LENGTH_SHORT).show();
    }
}


    public void selectProduct(ProductRecord productname)
    {
        // Selects the first row whose description equals the given one, falling back to 0, the
        // hint row.
        if(items.size()>0){
            ProductRecord product = new ProductRecord();
            product.setDescription(context.getString(R.string.search_hint));
            // A hint row is prepended only when the first row is not already the hint.
            if(!context.getString(R.string.search_hint).equals(items.get(0).getDescription()))
                items.add(0, product);
            adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_product_name, items);
        }
        int selectId=0;
        // The search runs over adapter.filteredItems, so an adapter must exist from populate or
        // the block above.
        for(int p = 0; p < adapter.filteredItems.size(); p++){
            if(adapter.filteredItems.get(p).getDescription().equals(productname.getDescription()))
            {
                selectId=p;
                break;
            }
            Log.d("aa_comm_spinner_name",""+productname.getDescription());
        }
        setSelection(selectId);

    }


    @Override
    public void onItemSelected(Object object,int position, ListView listView)
    {

        // Rebuilds the adapter from items, then adds one to the dialog's position to step past the
        // hint row at index 0; e.g. dialog position 0 selects the first product.
        adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, items);
        super.setAdapter(adapter);
        setSelection(position+1);
        setSelected(true);

           // Writes into the form only while its static views exist; a row whose reference equals
           // the hint text hides the code layout and clears the code.
           if(CommissionFormFragment.codeLayout !=null) {
               ProductRecord data = (ProductRecord) getItemAtPosition(getSelectedItemPosition());
               if(data.getDescription()!=null && !data.getReference().trim().equals(context.getString(R.string.search_hint))) {
                   CommissionFormFragment.codeLayout.setVisibility(VISIBLE);
                   CommissionFormFragment.codeValue.setText(adapter.filteredItems.get(getSelectedItemPosition()).getReference().trim());
               }
               else {
                   CommissionFormFragment.codeLayout.setVisibility(GONE);
                   CommissionFormFragment.codeValue.setText("");
               }
           }

    }

    public void setOnSearchTextChangedListener(ProductSearchDialog.QueryChangeListener listener)
    {
        searchDialog.setQueryListener(listener);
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
        // Every touch returns true, so the spinner's own dropdown never opens; only ACTION_UP
        // rebuilds the list and may show the dialog.
        if(event.getAction()==MotionEvent.ACTION_UP)
        {
            if (MainActivity.instance.getCurrentFocus() != null) MainActivity.instance.getCurrentFocus().clearFocus();
            displayList=new ArrayList();
            if(allProducts.size() > 0) {
                items = new ArrayList();
                for (int i = 0; i < allProducts.size(); i++) {
                    if (i == 0) {
                        ProductRecord product = new ProductRecord();
                        product.setDescription(context.getString(R.string.search_hint));
                        items.add(0, product);
                    }
                    if(!CommissionManualFragment.isAdding) {
                        if(!repository.isProductCommissionExists(allProducts.get(i).getReference()))
                        {
                            items.add(allProducts.get(i));
                        }
                    }
                    else {
                        items.add(allProducts.get(i));
                    }
                }
                adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, items);
                super.setAdapter(adapter);
                // The list counts as non-empty when any row other than the hint exists; if every
                // product is filtered out only the hint remains and
                // undefined_product_not_available is shown.
                Boolean isNotEmtpy = false;
                for (int p = 0; p < items.size(); p++) {
                    if (!context.getString(R.string.search_hint).equals(items.get(p).getDescription())) {
                        isNotEmtpy = true;
                        break;
                    }
                }

                // The dialog is shown only when not already attached to a fragment manager, so
                // repeated taps do not add it twice; context must be a MainActivity for the cast.
                if (isNotEmtpy) {
                    //Show Dialog
                    if (searchDialog.getFragmentManager() == null) {
                        searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                    }
                    return true;
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.undefined_product_not_available), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(MainActivity.instance,MainActivity.instance.getResources().getString(R.string.note_product),Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    public void setTitle(String strTitle)
    {
        // Passes the text on to the shared dialog's search field.
        searchDialog.setSearchText(strTitle);
    }

}
