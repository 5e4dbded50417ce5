package com.elveren.businessassist_gst.Core.Commission.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Adapter class for product name list attached to AutoCompleteTextView
 */
public class ProductNameAdapter extends ArrayAdapter<ProductRecord> {

    Context context;

    private BusinessDatabaseHelper settings;

    public ArrayList<ProductRecord> allItems;
    public ArrayList<ProductRecord> filteredItems;
    private Filter filter;



    /** Constructor */
    public ProductNameAdapter(Context context, int textViewResourceId, ArrayList<ProductRecord> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        // The caller's list is used directly as the first filtered list, and the super constructor
        // also holds it. allItems gets a copy, made after initialize creates it, so the full list
        // survives later filtering.
        this.filteredItems = items;
        initialize();
        allItems.addAll(filteredItems);
    }


    /** method used to initialize important variables */
    private void initialize() {
        settings = new BusinessDatabaseHelper(context);
        allItems = new ArrayList<>();
    }

    /** Override method
     * method to return count of filtered items list */
    @Override
    public int getCount() {
        return filteredItems.size();
    }

    /** Override method
     * method to return dropdown view from layout */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView productName = convertView.findViewById(R.id.productName);

        // A description equal to the search hint string is shown as that hint from resources; any
        // other description is shown as it is.
        String product = filteredItems.get(position).getDescription().equals(context.getResources().getString(R.string.search_hint)) ? context.getResources().getString(R.string.search_hint) :
                filteredItems.get(position).getDescription();
        productName.setText(product);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ProductNameFilter();

        return filter;
    }

    /** Override method
     * method to return the item at the position in the filtered items list */
    @Override
    public ProductRecord getItem(int position) {
        return filteredItems.get(position);
    }

    /** Override method
     * method to return the item id */
    @Override
    public long getItemId(int position) {
        // Ids come from the super adapter's list, not from filteredItems.
        return super.getItemId(position);
    }

    /** method to return view of the product */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView productName = convertView.findViewById(R.id.productName);

        String product = filteredItems.get(position).getDescription().equals(context.getResources().getString(R.string.search_hint)) ? context.getResources().getString(R.string.search_hint) :
                filteredItems.get(position).getDescription();
        productName.setText(product);

        return convertView;
    }

    /** Android Default implementation
     * Method to notify the dataset changed or data is updated */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ProductNameFilter<T> extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = allItems;
                // An empty constraint returns allItems itself, not a copy, so filteredItems then
                // shares that list.
                results.count = allItems.size();
            }
            else {
                // We perform filtering operation
                ArrayList<ProductRecord> nPlanetList = new ArrayList<ProductRecord>();

                for (int i = 0; i < allItems.size(); i++) {

                    // Prefix match without trimming, unlike the manual commission search. A null
                    // description throws here.
                    if (allItems.get(i).getDescription().toLowerCase().startsWith(constraint.toString()
                            .toLowerCase()))
                        nPlanetList.add(allItems.get(i));
                }

                results.values = nPlanetList;
                results.count = nPlanetList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            filteredItems = (ArrayList<ProductRecord>) results.values;
            // publishResults already runs on the UI thread; posting just delays the refresh by one
            // message.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
            notifyDataSetChanged();}

            });

        }

    }

}
