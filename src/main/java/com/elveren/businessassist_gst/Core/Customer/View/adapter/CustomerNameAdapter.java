/*
 * Backs a customer picker that filters as the user types. customers is the list currently shown,
 * and allCustomers is a snapshot taken at construction that every filter pass starts from.
 * getCount, getItem and both view methods read customers, so replacing it in publishResults
 * changes what the widget shows. The filter keeps names that start with the typed text, ignoring
 * case, and posts the refresh through MainActivity.instance.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerNameAdapter extends ArrayAdapter implements Filterable {
    public ArrayList<CustomerDetails> allCustomers;
    public ArrayList<CustomerDetails> customers;
    Context context;
    private BusinessDatabaseHelper loader;
    private Filter filter;

    public CustomerNameAdapter(Context context, int resource, ArrayList<CustomerDetails> customers) {
        super(context, resource, customers);
        this.context = context;
        // The caller's list is held directly. The copy into allCustomers below is what the filter
        // searches, so customers added later to the caller's list are not found by filtering.
        this.customers = customers;
        // initialize must run before the addAll, because it creates allCustomers.
        initialize();
        allCustomers.addAll(this.customers);
    }

    private void initialize() {
        loader = new BusinessDatabaseHelper(context);
        allCustomers = new ArrayList<>();
    }

    /**
     * position indexes the filtered list, so after filtering, position 0 is the first matching
     * customer, not the first one overall.
     */
    public CustomerDetails getCustomer(int position) {
        return customers.get(position);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView customerName;
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_customer_name, parent, false);
        }

        customerName = (TextView) row.findViewById(R.id.customerName);
        // Shows the customer's name in the drop-down row; the row layout is inflated only when no
        // recycled view is supplied.
        customerName.setText(customers.get(position).getName().equals(context.getResources().getString(R.string.hint_customer_spinner)) ? context.getResources().getString(R.string.hint_customer_spinner) : customers.get(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every keystroke goes through the same CustomerFilter
        // instance.
        if (filter == null) {
            filter = new CustomerFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getCustomer(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView customerName;
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_customer_name, parent, false);
        }

        customerName = (TextView) row.findViewById(R.id.customerName);
        customerName.setText(customers.get(position).getName().equals(context.getResources().getString(R.string.hint_customer_spinner)) ? context.getResources().getString(R.string.hint_customer_spinner) : customers.get(position).getName());

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class CustomerFilter<T> extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<CustomerDetails> tempList = new ArrayList<>();
            // Keep customers whose name starts with the typed text, ignoring case
            if (constraint != null && constraint.length() != 0) {
                for (int i = 0; i < allCustomers.size(); i++) {
                    if (allCustomers.get(i).getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        tempList.add(allCustomers.get(i));
                    }
                }


                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // Passes the snapshot list itself, not a copy, so after the text is cleared,
                // customers and allCustomers are the same list object.
                filterResults.values = allCustomers;
                filterResults.count = allCustomers.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Swapping the list reference is what changes getCount and getItem; the superclass's
            // own item list is not touched.
            customers = (ArrayList<CustomerDetails>) results.values;

            // The refresh runs on the UI thread through MainActivity.instance, which must be set
            // when results arrive.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

}
