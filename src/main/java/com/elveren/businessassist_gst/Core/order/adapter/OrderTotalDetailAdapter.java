/*
 * Binds ContactDetail items into a RecyclerView. Each row shows getPhone as the key and getWebsite
 * after a currency symbol and a space. The symbol is read from the adapter's currentSession field,
 * which each view holder's constructor fills from UomManager.getCurrency(). RecyclerView creates a
 * holder before it binds one, so the field is set before bindViewHolder first reads it. The
 * helpers are built from MainActivity.instance rather than from the passed context.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class OrderTotalDetailAdapter extends RecyclerView.Adapter {

    public ArrayList<ContactDetail> items;
    private Context context;
    /**
     * One field is shared by all holders and rewritten with the stored currency each time a holder
     * is created.
     */
    private Currency currentSession;
    private CartManager taxHelper;
    private AppUtils formatter;
    private UomManager settings;


    public OrderTotalDetailAdapter(Context context, final ArrayList<ContactDetail> items) {
        this.context = context;
        this.items = items;
        formatter = new AppUtils(MainActivity.instance);
        taxHelper = new CartManager(MainActivity.instance);
        settings = new UomManager(MainActivity.instance);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public DetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_order_total_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DetailViewHolder) holder, position);

    }

    public void bindViewHolder(DetailViewHolder holder, int position) {
        holder.key.setText(items.get(position).getPhone());
        // The website value is shown exactly as stored, without formatPrice. For example, symbol
        // "Rs" and website "250" give "Rs 250".
        holder.value.setText(currentSession.getSymbol() + " " + items.get(position).getWebsite());

    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView key, value;

        public DetailViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.order_total_key);
            value = (TextView) itemView.findViewById(R.id.order_total_value);
            // This assigns the outer adapter's field, not a holder field, so every binding uses
            // the currency looked up by the most recently created holder.
            currentSession = settings.getCurrency();
        }
    }
}
