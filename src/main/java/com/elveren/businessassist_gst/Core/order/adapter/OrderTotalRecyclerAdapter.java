/*
 * Lists BusinessProfile entries as key/amount rows in a RecyclerView and hides rows whose amount
 * is zero. bindViewHolder takes the label from the text after the first colon of getGstin. The
 * amount is getState passed through formatPrice, prefixed by the currency chosen in the
 * constructor and a space. Each holder registers itself as the click listener of its row layout.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class OrderTotalRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<BusinessProfile> items;
    private String currency;
    private AppUtils formatter;
    private Context context;
    private UomManager settings;

    /**
     * The passed currency is shown before each amount; when it is null the stored symbol is used.
     */
    public OrderTotalRecyclerAdapter(Context context, final ArrayList<BusinessProfile> items, String currency) {
        this.context = context;
        this.currency = currency;
        this.items = items;
        formatter = new AppUtils(MainActivity.instance);
        settings = new UomManager(MainActivity.instance);
        // A missing currency falls back to the symbol of the stored settings
        if (this.currency == null) {
            this.currency = settings.getCurrency().getSymbol();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public OrderTotalViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_order_total, parent, false);
        return new OrderTotalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrderTotalViewHolder) holder, position);

    }

    public void bindViewHolder(OrderTotalViewHolder holder, int position) {
        // The zero test compares text, not numbers. Only exactly "0" or "0.00" hide the row, so a
        // value such as "0.0" is still shown. getState is used without a null check, so each
        // entry's state must be non-null.
        if ((items.size() > 0) && !(items.get(position).getState().equals("0")) && !(items.get(position).getState().equals("0.00"))) {

            holder.orderTotalKey.setVisibility(View.VISIBLE);
            holder.orderTotalValue.setVisibility(View.VISIBLE);
            String key = items.get(position).getGstin();
            // The label is everything after the first colon: "A:B" gives "B" and "A:B:C" gives
            // "B:C". With no colon, indexOf returns -1, the start index becomes 0 and the whole
            // string is kept.
            String key_value = key.substring(items.get(position).getGstin().indexOf(":") + 1, key.length());
            holder.orderTotalKey.setText(key_value);
            String value = formatter.formatPrice(items.get(position).getState());
            // For example, currency "Rs" and state "40" give "Rs " followed by formatPrice("40").
            holder.orderTotalValue.setText((currency) + " " + value);
        } else {
            // Hiding both views resets a recycled holder that last showed a non-zero row, so its
            // old label and amount do not reappear.
            holder.orderTotalKey.setVisibility(View.GONE);
            holder.orderTotalValue.setVisibility(View.GONE);
        }
    }


    public class OrderTotalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView orderTotalKey, orderTotalValue;
        LinearLayout orderTotalLayout;
        /**
         * Views are looked up once per holder. The holder itself is attached as the click listener
         * of ll_order_total_view.
         */
        public OrderTotalViewHolder(View itemView) {
            super(itemView);
            orderTotalKey = (TextView) itemView.findViewById(R.id.order_total_key);
            orderTotalValue = (TextView) itemView.findViewById(R.id.order_total_value);
            orderTotalLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_total_view);
            orderTotalLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
