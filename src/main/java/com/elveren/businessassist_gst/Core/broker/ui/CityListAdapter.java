/*
 * Shows a list of city names inside a dialog and turns a tap into navigation. Each row's text view
 * carries its holder as a tag and the adapter itself as click listener, so one onClick handles
 * every row. That handler closes the dialog and opens the broker screen with the chosen city in a
 * Bundle.
 */
package com.elveren.businessassist_gst.Core.broker.ui;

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

public class CityListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    ArrayList<String> cities;
    private final AppUtils navigator;
    private final Dialog dialog;

    private final Context context;

    public CityListAdapter(Context context, int p, ArrayList<String> array, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.cities = new ArrayList<>();
        // The adapter keeps the caller's list itself, not a copy, so later changes to that list
        // show up after a refresh.
        this.cities = array;
        navigator = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public CityViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        final View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.adapter_broker_city_list, viewGroup, false);
        return new CityViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int i) {
        CityViewHolder holder = (CityViewHolder) vHolder;
        bindCity(holder,i);
    }

    public void bindCity(final CityViewHolder holder, final int i) {
        holder.cityText.setText(cities.get(i));
        holder.cityText.setOnClickListener(this);
        // The tag lets onClick find the holder of the tapped row, since one listener serves all
        // rows.
        holder.cityText.setTag(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int p) {
        return inflateHolder(viewGroup,p);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int id=v.getId();
        CityViewHolder viewHolder=(CityViewHolder)v.getTag();
        int pos=viewHolder.getAdapterPosition();
        // The city is read from the list at the position obtained from the tagged holder and
        // passed under the key selectedCity.
        Bundle bundle=new Bundle();
        bundle.putString("selectedCity",cities.get(pos));
        navigator.openScreen("Broker",bundle);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView cityText;

        public CityViewHolder(View view) {
            super(view);
            this.cityText = view.findViewById(R.id.brokarCity_item);
        }
    }
}
