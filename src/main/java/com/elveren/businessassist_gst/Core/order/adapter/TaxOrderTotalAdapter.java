/*
 * Shows the order's tax totals: each TextBlock sealed "total_tax_price" becomes a row with its
 * title and a formatted amount. All other blocks keep their row but hide both texts. UomManager
 * supplies the currency symbol, and AppUtils formats the footnote amount.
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
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;

import java.util.ArrayList;

public class TaxOrderTotalAdapter extends RecyclerView.Adapter<TaxOrderTotalAdapter.TaxOrderTotalHolder> {

    private Context context;
    private ArrayList<TextBlock> items;
    private AppUtils formatter;
    private UomManager currencyHelper;


    public TaxOrderTotalAdapter(Context context, ArrayList<TextBlock> items) {
        this.context = context;
        this.items = items;
        this.currencyHelper = new UomManager(context);
        this.formatter = new AppUtils(context);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TaxOrderTotalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tax_order_total, parent, false);
        return new TaxOrderTotalHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaxOrderTotalHolder holder, int position) {


        // Seal is checked for null before equals, so blocks without a seal are hidden rather than
        // throwing.
        if (items.get(position).getSeal() != null && !items.get(position).getSeal().equals("") &&
                items.get(position).getSeal().equals("total_tax_price")) {
            holder.priceView.setVisibility(View.VISIBLE);
            // Unlike the summary mode of TaxDetailAdapter, the footnote goes through formatPrice,
            // and the title is shown without a percent suffix.
            String price = formatter.formatPrice(items.get(position).getFootnote());
            holder.priceView.setText(currencyHelper.getCurrency().getCurrencySymbol() + price);
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(items.get(position).getTitle());
        } else {
            // mainLayout is never changed, so hidden blocks still take up their row container.
            holder.detailView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.GONE);
        }

    }

    class TaxOrderTotalHolder extends RecyclerView.ViewHolder {

        public TextView detailView, priceView;
        public LinearLayout mainLayout;


        public TaxOrderTotalHolder(View itemView) {
            super(itemView);

            detailView = itemView.findViewById(R.id.tax_detail_view);
            priceView = itemView.findViewById(R.id.tax_price);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
