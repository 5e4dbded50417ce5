/*
 * Feeds a spinner with Language entries, drawing each one with the shipping_list layout and
 * showing the language's name in its CheckedTextView. The closed spinner and its drop-down both
 * read the same items list that was handed to the base ArrayAdapter.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends ArrayAdapter<Language> {

    Context context;
    private String title;
    private ArrayList<Language> items;

    public ShippingSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Language> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.title = title;
        init();
    }

    private void init() {
    }

    @Override
    public View getDropDownView(int position, View cnvtView,
                                ViewGroup prnt) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new drop-down row is inflated on every call, so any view passed in is not reused.
        cnvtView = inflater.inflate(R.layout.shipping_list, prnt, false);
        CheckedTextView tv = (CheckedTextView) cnvtView.findViewById(R.id.spinner_text);
        // Position indexes items, the same list the base adapter counts, so it stays within range
        // for each position the spinner asks for.
        tv.setText(items.get(position).getName());
        return cnvtView;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        // A new view is inflated only when none is handed in; the text is set on either.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.shipping_list, prnt, false);
        }
        CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.spinner_text);
        tv.setText(items.get(pos).getName());
        return view;
    }
}
