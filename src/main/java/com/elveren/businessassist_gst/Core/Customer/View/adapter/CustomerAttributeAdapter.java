/*
 * Shows each stored Address2 as a read-only name and value row. The row layout is inflated only
 * when no recycled view is passed in. The adapter keeps its own copy of the list, so later changes
 * to the caller's list are not shown here.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerAttributeAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<Address2> attributes;

    public CustomerAttributeAdapter(Context context, int resource, ArrayList<Address2> attributes) {
        super(context, resource, attributes);
        this.context = context;
        // Copying the references into a new list means adds or removes on the caller's list leave
        // this adapter's rows unchanged.
        this.attributes = new ArrayList<>();
        this.attributes.addAll(attributes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView attributeName;
        TextView attributeValue;

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.customer_attribute_detail_adapter, parent, false);
        }

        attributeName = (TextView) row.findViewById(R.id.attributeID);
        attributeValue = (TextView) row.findViewById(R.id.attributeValue);
        attributeName.setText("");
        attributeValue.setText("");


        // Null or empty names and values are left blank; others are trimmed, so "
        // GST  " shows as "GST".
        if (attributes.get(position).getAttributeName() != null) {
            if (!attributes.get(position).getAttributeName().equals(""))
                attributeName.setText(attributes.get(position).getAttributeName().trim());
        }

        if (attributes.get(position).getAttributeValue() != null) {
            if (!attributes.get(position).getAttributeValue().equals(""))
                attributeValue.setText(attributes.get(position).getAttributeValue().trim());
        }

        return row;
    }
}
