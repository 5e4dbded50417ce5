/*
 * A spinner adapter over ContactDetail entries. Each entry's getPhone is shown in the spinner_text
 * CheckedTextView of the shipping_list layout, both in the closed spinner and in its drop-down
 * list.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ShippingListAdapter extends ArrayAdapter {
    private ArrayList<ContactDetail> items;
    Context context;

    public ShippingListAdapter(Context context, int textViewResourceId, ArrayList<ContactDetail> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.shipping_list, parent, false);
        CheckedTextView label = (CheckedTextView) convertView.findViewById(R.id.spinner_text);
        label.setText(items.get(position).getPhone());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The closed-spinner view reuses a recycled row when one is given and inflates
        // shipping_list only otherwise. Only the label text is rebound.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.shipping_list, parent,false);
        }
        CheckedTextView label = (CheckedTextView) row.findViewById(R.id.spinner_text);
        label.setText(items.get(position).getPhone());
        return row;
    }
}
