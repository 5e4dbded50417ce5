/*
 * Shows the line items of one order in a RecyclerView, with a column header only on the first row
 * and a nested ProductTaxDetailAdapter list for each item that has taxes. The taxFlag passed to
 * the constructor picks the layout: any value other than "0" shows rate and quantity, and "0"
 * shows only a stock value. The currency symbol is used in the rate text and passed on to the
 * nested tax lists.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {
    private ArrayList<LineItem> orderItems;
    private Context context;
    private String currencySymbol;
    private String taxFlag;

    /**
     * taxFlag must be non-null, since every bind calls equals on it.
     */
    public OrderDetailAdapter(Context context, ArrayList<LineItem> orderItems, String currencySymbol, String taxFlag) {
        this.context = context;
        this.orderItems = orderItems;
        this.currencySymbol = currencySymbol;
        this.taxFlag = taxFlag;
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_deatil_layout, parent, false);
        return new OrderDetailAdapter.OrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, final int position) {

        // The header and its divider appear only at position 0, so the column titles show once at
        // the top of the list.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.horizontalLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.horizontalLine.setVisibility(View.GONE);
        }

        holder.itemNameText.setText(String.valueOf(orderItems.get(position).getUnit()));

        // Every bind creates a new layout manager and tax adapter for the nested list, so a
        // recycled row never keeps the previous item's taxes.
        if (orderItems.get(position).getTaxes() != null && orderItems.get(position).getTaxes().size() > 0) {
            holder.taxRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.instance);
            holder.taxRecyclerView.setLayoutManager(linearLayoutManager);
            holder.taxRecyclerView.setHasFixedSize(true);
            ProductTaxDetailAdapter productTaxDetailAdapter = new ProductTaxDetailAdapter(MainActivity.instance, orderItems.get(position).getTaxes(), currencySymbol);
            holder.taxRecyclerView.setAdapter(productTaxDetailAdapter);
        } else {
            holder.taxRecyclerView.setVisibility(View.GONE);
        }

        if (!taxFlag.equals("0")) {
            holder.itemQtyLabel.setVisibility(View.VISIBLE);
            holder.itemRateLabel.setVisibility(View.VISIBLE);
            // The price is compared through its string form, so a price of 0.0 hides the rate; a
            // price of 12.5 is shown as "12.50" after the currency symbol.
            if (!String.valueOf(orderItems.get(position).getPrice()).equals("0.0")) {
                DecimalFormat df = new DecimalFormat("0.00");
                String price = df.format(orderItems.get(position).getPrice());
                String label = orderItems.get(position).getLabel();
                holder.rateText.setVisibility(View.VISIBLE);
                if (label == null || label.equals("")) {
                    holder.itemRateLabel.setText(context.getString(R.string.amount));
                }

                // An empty or null currency symbol falls back to the R.string.Rs resource.
                if (currencySymbol != null && !currencySymbol.equals("")) {
                    holder.rateText.setText(currencySymbol + " " + price + " " + (label == null ? "" : label));
                } else {
                    holder.rateText.setText(context.getString(R.string.Rs) + " " + price + " " + (label == null ? "" : label));
                }
            } else {
                holder.rateText.setVisibility(View.GONE);
            }
            // Quantity comes from getDiscount and is formatted with the locale's default pattern
            // without a forced decimal point: 3.0 shows as "3", and 1234.5 shows as "1,234.5" in
            // an English locale.
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedText = decimalFormat.format(orderItems.get(position).getDiscount());
            holder.qtyText.setText(formattedText);
        } else {
            // INVISIBLE, unlike GONE, keeps the quantity label's space, so the columns stay
            // aligned while the rate column shows the stock value.
            holder.itemQtyLabel.setVisibility(View.INVISIBLE);
            holder.itemRateLabel.setVisibility(View.VISIBLE);
            holder.itemRateLabel.setText(MainActivity.instance.getString(R.string.stock_value));
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            String formattedText = decimalFormat.format(orderItems.get(position).getDiscount());
            holder.rateText.setText(formattedText);
        }
    }

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        TextView qtyText, rateText, itemNameText, itemRateLabel, itemQtyLabel;
        LinearLayout headerLayout;
        RecyclerView taxRecyclerView;
        View horizontalLine;

        public OrderDetailViewHolder(View v) {
            super(v);
            horizontalLine = (View) v.findViewById(R.id.horz_line);
            qtyText = (TextView) v.findViewById(R.id.qty);
            rateText = (TextView) v.findViewById(R.id.rate);
            itemNameText = (TextView) v.findViewById(R.id.item_name);
            headerLayout = (LinearLayout) v.findViewById(R.id.header_layout);
            itemRateLabel = (TextView) v.findViewById(R.id.order_item_rate);
            itemQtyLabel = (TextView) v.findViewById(R.id.order_item_qty);
            taxRecyclerView = (RecyclerView) v.findViewById(R.id.rv_product_tax_view);
        }
    }
}
