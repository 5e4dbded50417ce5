/*
 * Binds ledger line items to rows of a customer report list. Each row shows the party name, the
 * first ten characters of the display date, the order id in the quantity column, and the amount
 * with the currency symbol in front. The amount is the grand total when one is present, otherwise
 * the total amount. The party name column shows only when the filter string is exactly "All
 * Customers".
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

public class CustomerReportAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Stored by reference, so changes the caller makes to the list show up after the adapter is
     * notified.
     */
    private ArrayList<LineItem> items;
    private Context context;
    private BusinessDatabaseHelper settings;
    /**
     * Compared with the literal "All Customers" on every bind, so a null value throws there.
     */
    private String customerFilter;
    /**
     * Formats the dates and prices of every row.
     */
    private AppUtils formatter;

    public CustomerReportAdapter(Context context, ArrayList<LineItem> items, String customerFilter) {
        this.context = context;
        this.items = items;
        this.settings = new BusinessDatabaseHelper(context);
        this.formatter = new AppUtils(context);
        this.customerFilter = customerFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the same row layout as the product report; in this adapter the quantity view holds the
     * order id.
     */
    public CustomerReportAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_list_report, parent, false);
        CustomerReportAdapter.ViewHolder viewHolder = new CustomerReportAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CustomerReportAdapter.ViewHolder) holder, position);
    }

    public void bindViewHolder(final CustomerReportAdapter.ViewHolder viewHolder, final int position) {
        // A fresh DecimalFormat with the default locale pattern is made for each bind. In a locale
        // that groups thousands, order 12345 shows as 12,345.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // The separator is not forced, so the order number prints without a trailing point.
        String orderIdText = decimalFormat.format(items.get(position).getOrderId()).toString();
        String dateText = formatter.toDisplayDate(items.get(position).getDate());
        String partyName = items.get(position).getPartyName();
        // This initial value is always overwritten by one of the two branches below.
        String amount = "";
        viewHolder.productNameText.setText(partyName);
        // Keeps the first ten characters of the formatted date. A display date shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        viewHolder.dateText.setText(dateText.substring(0, 10));

        // A grand total that is null, empty or "0" counts as no price, so the total amount is shown
        // instead.
        if (items.get(position).getGrandTotalAmount() == null || items.get(position).getGrandTotalAmount().equals("") || items.get(position).getGrandTotalAmount().equals("0")) {
            amount = formatter.formatPrice(items.get(position).getTotalAmount());
            // The currency symbol is printed straight in front of the formatted amount with no
            // separator.
            viewHolder.amountText.setText(items.get(position).getCurrencySymbol() + "" + amount);
        } else {
            // A grand total such as "150" is present, so it is the value formatted, and the total
            // amount is ignored.
            amount = formatter.formatPrice(items.get(position).getGrandTotalAmount());
            viewHolder.amountText.setText(items.get(position).getCurrencySymbol() + "" + amount);
        }

        viewHolder.qtyText.setText(orderIdText);

        // The match is exact and case-sensitive against a fixed English string, not a string
        // resource.
        if (customerFilter.equals("All Customers")) {
            viewHolder.productNameText.setVisibility(View.VISIBLE);
        } else {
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
