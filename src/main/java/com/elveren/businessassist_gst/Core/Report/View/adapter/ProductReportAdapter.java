/*
 * Binds ledger line items to rows of a product report list. Each row shows the item name, the
 * first ten characters of the display date, the quantity, and the amount with the currency symbol
 * in front. The item name column shows only when the filter equals the "all products" string
 * resource.
 */
package com.elveren.businessassist_gst.Core.Report.View.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductReportAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Stored by reference, so the caller's later changes to the list show up after the adapter is
     * notified.
     */
    private ArrayList<LineItem> items;
    private Context context;
    private BusinessDatabaseHelper settings;
    /**
     * Compared with the "all products" resource string on every bind.
     */
    private String productFilter;
    private AppUtils formatter;

    public ProductReportAdapter(Context context, ArrayList<LineItem> items, String productFilter) {
        this.context = context;
        this.items = items;
        this.settings = new BusinessDatabaseHelper(context);
        this.formatter = new AppUtils(context);
        this.productFilter = productFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the same row layout as the customer report, with the quantity in its quantity column.
     */
    public ProductReportAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_list_report, parent, false);
        ProductReportAdapter.ViewHolder viewHolder = new ProductReportAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProductReportAdapter.ViewHolder) holder, position);
    }

    public void bindViewHolder(final ProductReportAdapter.ViewHolder viewHolder, final int position) {
        // With the default locale pattern, quantity 2.0 shows as "2", 2.5 as "2.5", and 1.23456
        // rounds to "1.235" (three fraction digits at most, half-even rounding).
        DecimalFormat decimalFormat=new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // Quantity shown here comes from getQty(), formatted without a forced decimal
        // separator.
        String qtyText=decimalFormat.format(items.get(position).getQty()).toString();
        String dateText = formatter.toDisplayDate(items.get(position).getDate());
        String productName=items.get(position).getItem();
        viewHolder.productNameText.setText(productName);
        // Keeps the first ten characters of the formatted date; a shorter string throws
        // StringIndexOutOfBoundsException.
        viewHolder.dateText.setText(dateText.substring(0,10));
        // Always uses the line amount; unlike the customer report, there is no choice between a
        // grand total and a total.
        String amount= formatter.formatPrice(items.get(position).getAmount());
        // The currency symbol is concatenated directly in front of the price.
        viewHolder.amountText.setText(items.get(position).getCurrencySymbol()+amount);
        viewHolder.qtyText.setText(qtyText);

        // The name column is shown only for the all-products choice (the screen passes its
        // label); a null filter throws here.
        if(productFilter.equals(context.getString(R.string.all_products))){
            viewHolder.productNameText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.productNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView productNameText;
        TextView dateText;
        TextView qtyText;
        TextView amountText;
        View divider;

        public ViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.tvDate);
            qtyText = (TextView) view.findViewById(R.id.tv_qty);
            amountText = (TextView) view.findViewById(R.id.tv_amt);
            divider = (View) view.findViewById(R.id.horz_line);
            productNameText = (TextView) view.findViewById(R.id.tv_product_name);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
