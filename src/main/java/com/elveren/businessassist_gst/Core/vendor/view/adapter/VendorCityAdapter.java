/*
 * Shows the vendor city names inside the filter dialog. A tap closes the dialog and opens the
 * vendor screen with the chosen city under "selectedCity", which VendorFragment.applySelectedCity
 * reads.
 */
package com.elveren.businessassist_gst.Core.vendor.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Extends the raw Adapter type, so holders are cast back to CityViewHolder, and this one instance
 * is the click listener for every row.
 */
public class VendorCityAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The list is kept by reference, not copied, so the caller's later changes alter what
     * getItemCount and onClick see.
     */
    private final ArrayList<String> cities;
    private final int layout;
    private final Dialog dialog;
    /**
     * Used only to open the vendor screen with the chosen city.
     */
    private final AppUtils navigator;

    public VendorCityAdapter(Context context, int layout, ArrayList<String> cities, Dialog dialog) {
        this.layout = layout;
        this.cities = cities;
        this.dialog = dialog;
        navigator = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches it later.
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new CityViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int i) {
        CityViewHolder holder = (CityViewHolder) vHolder;
        holder.cityText.setText(cities.get(i));
        // The tag lets onClick find the tapped row, since one listener serves all rows.
        holder.cityText.setTag(holder);
        holder.cityText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, and then the vendor screen is opened.
        dialog.dismiss();
        CityViewHolder viewHolder = (CityViewHolder) v.getTag();
        Bundle bundle = new Bundle();
        // The city is found by the holder's current adapter position rather than the position it
        // was bound at, so it still matches if rows have moved since binding.
        bundle.putString("selectedCity", cities.get(viewHolder.getAdapterPosition()));
        navigator.openScreen("Vendor", bundle);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView cityText;

        public CityViewHolder(View view) {
            super(view);
            // The layout passed to the constructor must contain a TextView with id
            // vendor_city_item, or this cast and setText fail.
            cityText = (TextView) view.findViewById(R.id.vendor_city_item);
        }
    }
}
