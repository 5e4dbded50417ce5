/*
 * Lists a customer's past orders from SalesHistoryItem header rows: the order's number and date
 * above an expandable section with the order's items. expandState, fixed at construction, opens
 * or closes every row at bind time; tapping a row's header then toggles that row's section.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.SalesHistoryItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * The adapter is the click listener for every row header itself and finds the clicked row through
 * the holder stored as the header's tag.
 */
public class SalesHistoryAdapter extends RecyclerView.Adapter<SalesHistoryAdapter.SalesHistoryViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<SalesHistoryItem> orders;
    private AppUtils utils;
    /**
     * Compared at bind time with the Expand_All and Collapse_All strings; any other value leaves
     * each row as its recycled view already was.
     */
    private String expandState;

    public SalesHistoryAdapter(Context context, ArrayList<SalesHistoryItem> orders, String expandState) {
        this.context = context;
        this.orders = orders;
        this.expandState = expandState;
        // Used to format the order date and each item's rate for display.
        utils = new AppUtils(context);
    }

    @Override
    public SalesHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_sales_history, parent, false);
        return new SalesHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SalesHistoryViewHolder holder, int position) {
        holder.tvOrderIdValue.setText(String.valueOf(orders.get(position).getOrderId()));
        holder.tvOrderDateValue.setText(utils.formatOrderDate(orders.get(position).getDate()));
        // With Expand_All or Collapse_All every bind forces that state, so a row the user toggled
        // goes back to it once it scrolls away and is bound again.
        if (expandState.equals(context.getString(R.string.Expand_All))) {
            expandSection(holder, position);
        } else if (expandState.equals(context.getString(R.string.Collapse_All))) {
            collapseSection(holder);
        } else if (holder.llOrderDetailHistory.getVisibility() == View.VISIBLE) {
            expandSection(holder, position);
        }
        // The holder is kept in the tag so onClick can reach it; setting the listener on each bind
        // replaces the earlier one, always with this adapter.
        holder.llCustomerSalesHistory.setTag(holder);
        holder.llCustomerSalesHistory.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    private void collapseSection(SalesHistoryViewHolder holder) {
        // Only hides the section; its item views stay in place until the next expand removes them.
        holder.llOrderDetailHistory.setVisibility(View.GONE);
        // The background is the same in both states; only the arrow tells open from closed.
        holder.btnSalesOrderDetail.setBackgroundResource(R.color.gray_color);
        holder.btnSalesOrderDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_20x11, 0);
    }

    /**
     * Rebuilds the item rows on every expand, one adapter_customer_order_history row per item, with
     * the column heading on the first row and the divider after the last.
     */
    private void expandSection(SalesHistoryViewHolder holder, int position) {
        ArrayList<SalesHistoryItem> items = orders.get(position).getItems();
        // Clearing first keeps repeated expands and recycled views from piling up rows.
        holder.llOrderDetailHistory.removeAllViews();
        // A null or empty item list still opens the section, with no rows in it.
        for (int i = 0; items != null && i < items.size(); i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.adapter_customer_order_history, holder.llOrderDetailHistory, false);
            ((TextView) row.findViewById(R.id.tv_product_value)).setText(items.get(i).getName());
            ((TextView) row.findViewById(R.id.tv_unit_value)).setText(items.get(i).getUnit());
            ((TextView) row.findViewById(R.id.tv_qty_value)).setText(items.get(i).getQuantity());
            ((TextView) row.findViewById(R.id.tv_price_value)).setText(utils.formatAmount(items.get(i).getRate()));
            // Only the first row shows the column heading; e.g. with three items, row 0 has the
            // heading, and row 2, the last, has the divider below.
            row.findViewById(R.id.ll_sales_order_history).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // With a single item, that one row shows both the heading and the divider.
            row.findViewById(R.id.horz_line1).setVisibility(i == items.size() - 1 ? View.VISIBLE : View.GONE);
            holder.llOrderDetailHistory.addView(row);
        }
        holder.llOrderDetailHistory.setVisibility(View.VISIBLE);
        holder.btnSalesOrderDetail.setBackgroundResource(R.color.gray_color);
        holder.btnSalesOrderDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.uparrow_20x11, 0);
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onBindViewHolder, so the cast holds for every header this
        // adapter binds.
        SalesHistoryViewHolder holder = (SalesHistoryViewHolder) v.getTag();
        if (holder.llOrderDetailHistory.getVisibility() == View.VISIBLE) {
            collapseSection(holder);
        } else {
            // Uses the holder's current adapter position, so the items shown match the order now
            // in that row.
            expandSection(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Looks up the row's views once, when the row is created, so binds and clicks reuse the same
     * references.
     */
    public class SalesHistoryViewHolder extends RecyclerView.ViewHolder {
        Button btnSalesOrderDetail;
        LinearLayout llOrderDetailHistory, llCustomerSalesHistory;
        TextView tvOrderIdValue, tvOrderDateValue;

        public SalesHistoryViewHolder(View itemView) {
            super(itemView);
            llOrderDetailHistory = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_history);
            btnSalesOrderDetail = (Button) itemView.findViewById(R.id.btn_sales_order_detail);
            llCustomerSalesHistory = (LinearLayout) itemView.findViewById(R.id.ll_customer_sales_history);
            tvOrderIdValue = (TextView) itemView.findViewById(R.id.tv_order_id_value);
            tvOrderDateValue = (TextView) itemView.findViewById(R.id.tv_order_date_value);
        }
    }
}
