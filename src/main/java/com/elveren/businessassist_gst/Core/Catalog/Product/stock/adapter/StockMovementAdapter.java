/*
 * Shows a list of ProductInfo stock movement rows in a RecyclerView, one inflated
 * adapter_stock_movement layout per row. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which look up the row's TextViews once and then fill them from the
 * item's getters, formatting the date through AppUtils and the quantity and value through
 * DecimalFormat.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockMovementAdapter extends RecyclerView.Adapter {

    private ArrayList<ProductInfo> items;
    private Context context;
    private AppUtils formatter;

    public StockMovementAdapter(Context context, ArrayList<ProductInfo> items) {
        this.context=context;
        // The caller's list is stored by reference, so items added or removed there change
        // getItemCount and what later binds show.
        this.items=items;
        formatter=new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StockMovementAdapter.StockMovementViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_stock_movement, parent, false);

        return new StockMovementAdapter.StockMovementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which only builds
        // StockMovementViewHolder.
        bindHolder((StockMovementViewHolder) holder, position);
    }

    public void bindHolder(StockMovementAdapter.StockMovementViewHolder holder, int position) {
        // Any exception, such as a null or non-numeric brand or category reaching Double.valueOf,
        // is printed and skipped; quantity, value and message are cleared first, so any of them
        // not reached stays empty.
        holder.quantity.setText("");
        holder.value.setText("");
        holder.message.setText("");
        try{
            // The date is not cleared before the try, so if toReverseDate throws, the view keeps
            // the date it showed for its previous row; code and name are set first and so still
            // show this row.
            holder.code .setText(items.get(position).getName());
            holder.productName .setText(items.get(position).getHsn());

            String date = formatter.toReverseDate( items.get(position).getSku());
            holder.date.setText(date);

            // A default DecimalFormat groups thousands and keeps at most three fraction digits in
            // the device locale, so in an English locale "1250.5" shows as "1,250.5" and "12.0" as
            // "12".
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);

            String quantity =
                    decimalFormat.format(Double.valueOf(items.get(position).getBrand()));
            holder.quantity.setText(quantity);

            String value =
                    decimalFormat.format(Double.valueOf(items.get(position).getCategory()));
            holder.value.setText(value);

            holder.message.setText( items.get(position).getSupplier());

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class StockMovementViewHolder extends RecyclerView.ViewHolder {

        TextView code,productName,quantity,value,date,message;

        public StockMovementViewHolder(View itemView) {
            super(itemView);
            this.code = (TextView) itemView.findViewById(R.id.tvCode_value);
            this.date = (TextView) itemView.findViewById(R.id.date_stock);
            this.productName = (TextView) itemView.findViewById(R.id.product_name_stock);
            this.quantity = (TextView) itemView.findViewById(R.id.qty_stock);
            this.value = (TextView) itemView.findViewById(R.id.tvValue_movement);
            this.message = (TextView) itemView.findViewById(R.id.tvMessage_value);


        }
    }
}
