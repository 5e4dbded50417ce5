/*
 * Backs a drop-down of ProductRecord entries, showing each description and narrowing the list by
 * prefix as the user types. The adapter counts and draws from displayedProducts, which starts as
 * the caller's list. allProducts holds a copy that each filter pass searches. The filter's result
 * replaces displayedProducts, and a data-change notice is then posted to the UI thread.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductNameAdapter extends ArrayAdapter {

    Context context;
    private Filter filter;
    public ArrayList<ProductRecord> displayedProducts;
    public ArrayList<ProductRecord> allProducts;

    public ProductNameAdapter(Context context, int textViewResourceId, ArrayList<ProductRecord> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // displayedProducts and the ArrayAdapter base both hold the caller's list. allProducts
        // must be created by resetProducts before addAll copies into it.
        this.displayedProducts = objects;
        resetProducts();
        allProducts.addAll(objects);
    }

    private void resetProducts(){
        allProducts = new ArrayList<ProductRecord>();
    }


    public ProductRecord getProduct(int position) {
        return displayedProducts.get(position);
    }

    @Override
    public int getCount() {
        // Counts displayedProducts rather than the base adapter's list, so the count follows the
        // filter.
        return  displayedProducts.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup prnt) {
        View view = convertView;
        // Reuses the recycled row view when one is given and inflates a new one otherwise; getView
        // does the same.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_product_name, prnt, false);
        }
        TextView product = (TextView) view.findViewById(R.id.productName);
        product.setText(displayedProducts.get(position).getDescription().equals(context.getResources().getString(R.string.search_hint)) ? context.getResources().getString(R.string.search_hint) : displayedProducts.get(position).getDescription());
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards.
        if(filter==null){
            filter = new ProductNameFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int pos) {
        return getProduct(pos);
    }

    @Override
    public long getItemId(int pos) {
        // ArrayAdapter's implementation returns the position itself.
        return super.getItemId(pos);
    }


    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_product_name, prnt, false);
        }
        TextView product = (TextView) view.findViewById(R.id.productName);
        product.setText(displayedProducts.get(pos).getDescription().equals(context.getResources().getString(R.string.search_hint)) ? context.getResources().getString(R.string.search_hint) : displayedProducts.get(pos).getDescription());
        return view;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ProductNameFilter <T> extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            // A null or empty constraint returns allProducts itself, so displayedProducts then
            // refers to that list rather than to a copy.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<ProductRecord> results = new ArrayList<>();
                for(int i=0; i < allProducts.size(); i++) {
                    // Prefix match ignoring case, without trimming: typing "ch" keeps "Chair" but
                    // not " Chair" or "Armchair".
                    if (allProducts.get(i).getDescription().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        results.add(allProducts.get(i));
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
            } else {
                oReturn.values = allProducts;
                oReturn.count = allProducts.size();
            }
            return oReturn;
        }


        @Override
        protected void publishResults (CharSequence contraint, FilterResults filterResults){
            // Swapped in before the notice is posted, so the next getCount and getView already
            // read the filtered list. Relies on MainActivity.instance being set.
            displayedProducts = (ArrayList<ProductRecord>) filterResults.values;
            MainActivity.instance.runOnUiThread (new Runnable () {
                @Override
                public void run () {
                    ProductNameAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
