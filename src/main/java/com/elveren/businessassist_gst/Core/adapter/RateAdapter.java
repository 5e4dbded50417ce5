/*
 * Shows a RecyclerView list of rates, each row with a formatted date, a unit name and a price.
 * isHeaderPosition always returns false, so getItemViewType always gives 1 and every row is built
 * and bound as a RateViewHolder. The header holder is reached only for view type 0. Binding
 * formats the stored date with AppUtils and falls back to the raw string when formatting yields an
 * empty result.
 */
package com.elveren.businessassist_gst.Core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class RateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Rate> rates;
    private AppUtils helper;
    /**
     * Scratch value overwritten on each bind; it carries no state between rows.
     */
    private String convertedDate;


    public RateAdapter(Context context, ArrayList<Rate> rates) {
        this.context = context;
        this.rates = rates;
        helper = new AppUtils(context);
    }

    private boolean isHeaderPosition(int position) {
        return false;
    }

    @Override
    public int getItemCount() {

        return  rates.size() ;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {



        if (holder instanceof RateViewHolder) {
            RateViewHolder rateViewHolder = (RateViewHolder) holder;

            String dbDateValue = rates.get(position).getDate();
            Log.d("dbDateValue", "" + dbDateValue);
            // A date that isValidDate accepts is formatted as day-month-year; any other date is
            // passed to toMonthDate.
            Boolean isValid = helper.isValidDate(dbDateValue);
            Log.d("isValid", "" + isValid);

            if (isValid) {
                convertedDate = helper.toDayMonthYear(dbDateValue);
            } else {
                convertedDate = helper.toMonthDate(dbDateValue);
            }

            Log.d("convertedValue", "" + convertedDate);

            // An empty conversion means formatting produced nothing, so the raw stored date is
            // shown instead.
            if (!convertedDate.equals("")) {
                rateViewHolder.dateView.setText(convertedDate);

            } else {
                rateViewHolder.dateView.setText(dbDateValue);
            }
            rateViewHolder.unitNameView.setText(rates.get(position).getUnitName());
            // A null or empty price falls back to a resource label. For example, price "50" with
            // unit "kg" reads "50 kg", while a blank price reads the label followed by "kg".
            if (rates.get(position).getPrice() != null && !rates.get(position).getPrice().equals("")) {
                rateViewHolder.priceView.setText(rates.get(position).getPrice()+" "+ rates.get(position).getUnit());
            } else {
                rateViewHolder.priceView.setText(context.getString(R.string.Rs)+" "+ rates.get(position).getUnit());
            }


        } else {

            RateHeaderViewHolder rateHeaderViewHolder = (RateHeaderViewHolder) holder;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 selects the header layout in onCreateViewHolder and type 1 selects the rate row,
        // so the two methods must stay in step.
        if (isHeaderPosition(position))
            return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rate_list, parent, false);
            return new RateViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_header_layout, parent, false);
            return new RateHeaderViewHolder(itemView);
        }

    }

    /**
     * Looks up the three text views once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    public class RateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, unitNameView, priceView;

        public RateViewHolder(View view) {

            super(view);
            dateView = (TextView) view.findViewById(R.id.date_rate);
            unitNameView = (TextView) view.findViewById(R.id.per_unit_name);
            priceView = (TextView) view.findViewById(R.id.unit_price_rate);
        }

    }

    public class RateHeaderViewHolder extends RecyclerView.ViewHolder {


        public RateHeaderViewHolder(View view) {
            super(view);

        }

    }

}
