/*
 * Shows a product's past line items as rows in a list, with a header strip drawn only above the
 * first row. onCreateViewHolder inflates each row and the holder looks up its views once.
 * onBindViewHolder reads one LineItem per position and builds six values: a month-date from the
 * brand text, a discount count, a price, a stock-or-quantity figure, a unit label and a fixed id
 * caption. It formats them through an AppUtils built in the constructor. The adapter reads the
 * list passed to it directly, so the row count follows that list's current size.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductHistoryAdapter extends RecyclerView.Adapter<ProductHistoryAdapter.ProductHistoryHolder> {

    private ArrayList<LineItem> items;
    private AppUtils formatter;
    private String currency;

    /**
     * Stores the caller's list itself rather than a copy, and builds the AppUtils that formats
     * prices and dates for every bind.
     */
    public ProductHistoryAdapter(Context context, ArrayList<LineItem> items, String currency) {
        this.items = items;
        this.currency = currency;
        formatter = new AppUtils(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_history, parent, false);
        return new ProductHistoryHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ProductHistoryHolder holder, int position) {

        // Rows are recycled, so both branches must set visibility; otherwise a holder first used
        // for row 0 would carry the header into later rows.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        // The default pattern drops a zero fraction, so a discount of 5.0 is shown as "5", while
        // 2.5 stays "2.5".
        DecimalFormat decim = new DecimalFormat();
        decim.setDecimalSeparatorAlwaysShown(false);
        String discountSales = decim.format(items.get(position).getDiscount());
        String date;
        // A null brand becomes an empty string so toMonthDate always receives a non-null value.
        if (items.get(position).getBrand() != null) {
            date = items.get(position).getBrand();
        } else {
            date = "";
        }
        String price = formatter.formatPrice(String.valueOf(items.get(position).getCategory()));
        String unit = items.get(position).getLabel();

        String stockQunatity;
        // Stock wins over quantity only when it is non-null and not zero; the equals("") check
        // compares an Integer to a String, so it never matches.
        if (items.get(position).getStock() != null && !items.get(position).getStock().equals("") && !items.get(position).getStock().equals(0)) {
            stockQunatity = String.valueOf(items.get(position).getStock());
        } else {
            stockQunatity = String.valueOf(items.get(position).getQuantity());
        }


        holder.idView.setText(R.string.id);
        holder.dateValueView.setText(formatter.toMonthDate(date));
        holder.qtyValueView.setText(discountSales);
        // The expiry value is placed directly in front of the formatted price with no separator.
        holder.priceValueView.setText(items.get(position).getExpiry() + price);
        holder.idValueView.setText(String.valueOf(stockQunatity));
        holder.unitValueView.setText(unit);

    }

    public class ProductHistoryHolder extends RecyclerView.ViewHolder {

        /**
         * The label views are only looked up here; bind writes to idView and the value views, and
         * the other labels keep their layout text.
         */
        TextView idView, priceView, dateView, qtyView, unitView, unitValueView;
        TextView idValueView, priceValueView, dateValueView, qtyValueView;
        LinearLayout headerLayout, textLayout;
        View divider;

        public ProductHistoryHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.header_layout);
            textLayout = itemView.findViewById(R.id.text_layout);
            idView = itemView.findViewById(R.id.tv_id);
            dateView = itemView.findViewById(R.id.tv_date);
            priceView = itemView.findViewById(R.id.tv_price);
            unitView = itemView.findViewById(R.id.tv_unit);
            qtyView = itemView.findViewById(R.id.tv_qty);
            idValueView = itemView.findViewById(R.id.tv_value_id);
            dateValueView = itemView.findViewById(R.id.tv_value_date);
            priceValueView = itemView.findViewById(R.id.tv_value_price);
            qtyValueView = itemView.findViewById(R.id.tv_value_qty);
            divider = itemView.findViewById(R.id.horz_line);
            unitValueView = itemView.findViewById(R.id.tv_unit_value);
        }

    }

}
