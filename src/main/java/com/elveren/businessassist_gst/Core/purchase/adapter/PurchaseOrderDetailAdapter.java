/*
 * Lists the items of one purchase order, each row showing a name and a quantity. The first row
 * also shows the totals block and a divider. `displayMode` chooses how the name is built from an
 * item's unit and description values. A null mode is treated as empty, which uses the default
 * case.
 */
package com.elveren.businessassist_gst.Core.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PurchaseOrderDetailAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<LineItem> items;
    private String currencySymbol;
    /**
     * One of "primary_secondary", "primary_alias", "secondary_alias", "only_secondary" or
     * "only_primary"; any other value shows the unit only.
     */
    private String displayMode = "";

    public PurchaseOrderDetailAdapter(Context context, ArrayList<LineItem> items, String currencySymbol, String mode) {
        this.context = context;
        this.items = items;
        if (mode == null)
            displayMode = "";
        else
            displayMode = mode;

        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DetailViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_purchase_order_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DetailViewHolder) holder, position);
    }

    /**
     * Visibility is set in both branches because holders are recycled: a holder that once showed
     * row 0 must hide the totals block when it is reused further down.
     */
    public void bindItem(DetailViewHolder holder, int position) {

        if (position == 0) {
            holder.totalLayout.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.totalLayout.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        }

        switch (displayMode) {
            // Shows unit and description together, such as unit "Bolt" with description "M8"
            // giving "Bolt(M8)". It falls back to the unit alone when the description is null or
            // empty.
            case "primary_secondary":
                if (items.get(position).getDescription() == null || String.valueOf(items.get(position).getDescription()).equals("")) {
                    holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                } else {
                    holder.nameText.setText(items.get(position).getUnit() + "(" + items.get(position).getDescription() + ")");
                }
                break;

            // Both branches show the unit, so the description never appears in this mode.
            case "primary_alias":
                if (items.get(position).getDescription() == null || String.valueOf(items.get(position).getDescription()).equals("")) {
                    holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                } else {
                    holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                }
                break;
            // This mode and "only_secondary" show the description and fall back to the unit when
            // the description is null or empty.
            case "secondary_alias":
                if (items.get(position).getDescription() == null || String.valueOf(items.get(position).getDescription()).equals("")) {
                    holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                } else {
                    holder.nameText.setText(String.valueOf(items.get(position).getDescription()));
                }
                break;
            case "only_secondary":
                if (items.get(position).getDescription() == null || String.valueOf(items.get(position).getDescription()).equals("")) {
                    holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                } else {
                    holder.nameText.setText(String.valueOf(items.get(position).getDescription()));
                }
                break;
            case "only_primary":
                holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
                break;
            default:
                holder.nameText.setText(String.valueOf(items.get(position).getUnit()));
        }

        // Uses the default-locale `DecimalFormat` pattern, so with an English locale 12.0 shows as
        // "12", 1234.5 as "1,234.5", and 2.34567 rounds to "2.346". The quantity comes from
        // `getDiscount()`.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        final String quantity = decimalFormat.format(items.get(position).getDiscount());

        holder.qtyText.setText(quantity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView qtyText;
        LinearLayout totalLayout;
        View dividerLine;


        public DetailViewHolder(final View itemView) {
            super(itemView);
            qtyText = (TextView) itemView.findViewById(R.id.purchase_qty);
            nameText = (TextView) itemView.findViewById(R.id.purchase_item_name);
            totalLayout = (LinearLayout) itemView.findViewById(R.id.ll_total_amount);
            dividerLine = (View) itemView.findViewById(R.id.horz_line1);
        }
    }
}
