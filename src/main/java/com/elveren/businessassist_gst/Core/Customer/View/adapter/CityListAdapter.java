/*
 * Lists city names in a RecyclerView inside a dialog. Tapping a name closes the dialog and opens
 * the "Manage Customers" screen, with that city in the bundle under "selectedCity". Each bound
 * name view carries its CityViewHolder as a tag so the shared click handler can find the row.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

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
    private Context context;

    private final AppUtils navigator;
    private final Dialog dialog;

    public CityListAdapter(Context context, int resource, ArrayList<String> cities, Dialog dialog) {
        this.context = context;
        this.cities = new ArrayList<>();
        // The adapter keeps the caller's list itself, not a copy, so getItemCount and onClick see
        // any later changes the caller makes to it.
        this.cities = cities;
        this.dialog = dialog;
        navigator = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public CityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_list, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CityViewHolder cityHolder = (CityViewHolder) holder;
        bindCityHolder(cityHolder, position);
    }

    public void bindCityHolder(CityViewHolder cityViewHolder, int position) {
        cityViewHolder.cityName.setText(cities.get(position));
        // The holder is stored as the tag so onClick can recover it from the clicked view; this
        // one adapter is the listener for every row.
        cityViewHolder.cityName.setTag(cityViewHolder);
        cityViewHolder.cityName.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the id check, so any tap routed here closes it.
        dialog.dismiss();
        int id = v.getId();

        CityViewHolder holder = (CityViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();

        // Only a view with id city_item navigates; bindCityHolder sets the listener on that view.
        switch (id) {
            case R.id.city_item:
                Bundle bundle = new Bundle();
                bundle.putString("selectedCity", cities.get(position));
                navigator.openScreen("Manage Customers", bundle);
        }
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView cityName;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.city_item);
        }
    }
}
