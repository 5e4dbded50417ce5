/*
 * Lists a customer's past orders, each row showing the order's number and date above an expandable
 * section with the order's line items. The section's rows come from OrderHistoryAdapter and are
 * added by hand into a LinearLayout, not into a nested list. expandMode, fixed at construction,
 * can open or close every row at bind time. After that, tapping a row's header toggles that row's
 * section, based on whether it is visible at that moment.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerSalesAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private ArrayList<LineItem> orders;
    private AppUtils utils;
    /**
     * Compared with the Expand_All and Collapse_All strings at bind time; any other value leaves
     * each section as the recycled view last had it.
     */
    private String expandMode;
    public CustomerSalesAdapter(Context context, ArrayList<LineItem> orders, String expandMode){
        this.context = context;
        this.orders = orders;
        this.expandMode = expandMode;
        utils = new AppUtils(context);
    }
    /**
     * Hides the item rows and shows the down arrow; the button keeps the same gray background in
     * both states.
     */
    private void collapseSection(Button btn_sales_order_detail, LinearLayout linearLayout_sales_detail_history) {
        linearLayout_sales_detail_history.setVisibility(View.GONE);
        btn_sales_order_detail.setBackgroundResource(R.color.gray_color);
        btn_sales_order_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_20x11, 0);
    }
    /**
     * Rebuilds the item rows every time it runs: removeAllViews clears the earlier rows, so
     * repeated expands or rebinds do not pile up duplicates. Each row comes from
     * OrderHistoryAdapter.getView with no view to reuse, so all of them are newly inflated, and
     * the order's currency symbol is passed down for the prices.
     */
    private void expandSection(Button btn_sales_order_detail, LinearLayout linearLayout_sales_detail_history, SalesHistoryViewHolder holder, int position) {
        ArrayList<LineItem> order_history = new ArrayList<>();
        order_history = orders.get(position).getLineItems();
        holder.llOrderDetailHistory.removeAllViews();
        OrderHistoryAdapter historyAdapter = new OrderHistoryAdapter(MainActivity.instance, R.layout.adapter_customer_order_history, order_history, orders.get(position).getCurrencySymbol());
        // One child view per line item; an order with an empty item list leaves the section
        // visible but empty.
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            View listItem = historyAdapter.getView(i, null, holder.llOrderDetailHistory);
            holder.llOrderDetailHistory.addView(listItem);
        }
        linearLayout_sales_detail_history.setVisibility(View.VISIBLE);
        btn_sales_order_detail.setBackgroundResource(R.color.gray_color);
        btn_sales_order_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.uparrow_20x11, 0);
    }
    /**
     * Only the header layout is clickable; onClick's switch matches its id.
     */
    private void attachClickListener(final SalesHistoryViewHolder holder){
        holder.llCustomerSalesHistory.setOnClickListener(this);
    }
    private void tagView(final SalesHistoryViewHolder holder){
        holder.llCustomerSalesHistory.setTag(holder);
    }
    @Override
    public int getItemCount() {
        return orders.size();
    }

    public SalesHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_sales_history, parent, false);
        return new SalesHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((SalesHistoryViewHolder)holder, position);
    }
    public void bindOrder(SalesHistoryViewHolder holder, int position) {
        // Falls back to the other id when no order number is set
        String order_no = String.valueOf(orders.get(position).getOrderNumber() != null && !orders.get(position).getOrderNumber().equals("") && !orders.get(position).getOrderNumber().equals(0) ? orders.get(position).getOrderNumber() : orders.get(position).getOrderId());
        String order_date = orders.get(position).getOrderDate();
        holder.llCustomerSalesHistory.setTag(holder);
        holder.tvOrderIdValue.setText(order_no.toString());
        holder.tvOrderDateValue.setText(utils.formatOrderDate(order_date));
        if(expandMode.equals(MainActivity.instance.getString(R.string.Expand_All))){
            expandSection(holder.btnSalesOrderDetail, holder.llOrderDetailHistory, holder, position);
        }else if(expandMode.equals(MainActivity.instance.getString(R.string.Collapse_All))){
            collapseSection(holder.btnSalesOrderDetail, holder.llOrderDetailHistory);
        }else if(holder.llOrderDetailHistory.getVisibility() == View.VISIBLE){
            expandSection(holder.btnSalesOrderDetail, holder.llOrderDetailHistory, holder, position);
        }
        tagView(holder);
        attachClickListener(holder);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    /**
     * Holds a row's views; llOrderDetailHistory is the container that expandSection fills and
     * collapseSection hides.
     */
    public class SalesHistoryViewHolder extends RecyclerView.ViewHolder {
        Button btnSalesOrderDetail;
        View horzLine;
        LinearLayout llOrderDetailHistory, llCustomerSalesHistory;
        TextView tvOrderId, tvOrderIdValue, tvDate, tvOrderDateValue;
        public SalesHistoryViewHolder(View itemView) {
            super(itemView);
            llOrderDetailHistory = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_history);
            btnSalesOrderDetail = (Button) itemView.findViewById(R.id.btn_sales_order_detail);
            llCustomerSalesHistory = (LinearLayout) itemView.findViewById(R.id.ll_customer_sales_history);
            tvOrderId = (TextView) itemView.findViewById(R.id.tv_order_id);
            tvOrderIdValue = (TextView) itemView.findViewById(R.id.tv_order_id_value);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvOrderDateValue = (TextView) itemView.findViewById(R.id.tv_order_date_value);
            horzLine = itemView.findViewById(R.id.horz_line);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag set during binding is the row's holder. It gives the section views to toggle
        // and, through getAdapterPosition(), the position whose line items are shown.
        SalesHistoryViewHolder holder = (SalesHistoryViewHolder)v.getTag();
        int position = holder.getAdapterPosition();
        switch (id){
            case R.id.ll_customer_sales_history:
                // The section's visibility is the only expand state kept, so a tap simply flips
                // it; expanding reloads the items from orders.
                if (holder.llOrderDetailHistory.getVisibility() == View.VISIBLE) {
                    collapseSection(holder.btnSalesOrderDetail, holder.llOrderDetailHistory);
                } else {
                    expandSection(holder.btnSalesOrderDetail, holder.llOrderDetailHistory, holder, position);
                }
                break;
            default:
                break;
        }
    }
}
