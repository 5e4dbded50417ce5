/*
 * Fills commission detail rows from a list of line items: each row shows the item's unit as its
 * name, then its category and total as formatted prices, both prefixed with the commission name
 * passed in. The RecyclerView calls onCreateViewHolder, which hands off to createHolder to inflate
 * the row. It then calls onBindViewHolder, which hands off to bindHolder to fill the row. Only the
 * first row shows the total section and header line.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Adapter class for Recyclerview of commission details fragment for simple commission.
 * Used inflate and populate commission list with details.
 */
public class ProductCommissionAdapter extends RecyclerView.Adapter<ProductCommissionAdapter.ProductCommissionViewHolder>{

    /* Fields */
    private Context context;
    /**
     * The caller's list is held as given, so later changes to it appear only after the adapter is
     * notified, since getItemCount reads its size directly.
     */
    private ArrayList<LineItem> products;
    private AppUtils helper;
    /**
     * Put in front of both formatted amounts in every row, so it labels each price shown.
     */
    private String commissionName;

    public ProductCommissionAdapter(Context context, ArrayList<LineItem> products, String commissionName) {
        this.context = context;
        helper = new AppUtils(context);
        this.products = products;
        this.commissionName = commissionName;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * used to inflate layout of Recyclerview holder.
     * Inflated holder view is returned.
     */
    public ProductCommissionAdapter.ProductCommissionViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the view itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission_product, parent, false);
        return new ProductCommissionViewHolder(view);
    }

    /** Override method used to bind holder */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ProductCommissionAdapter.ProductCommissionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**used to bind inflated holder with values*/
    @SuppressLint("SetTextI18n")
    public void bindHolder(ProductCommissionAdapter.ProductCommissionViewHolder holder, int position) {
        // Rows are recycled, so visibility is set in both branches; otherwise a view first bound
        // at position 0 and reused further down would keep showing the total section.
        if (position == 0) {
            holder.totalLayout.setVisibility(View.VISIBLE);
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.totalLayout.setVisibility(View.GONE);
            holder.headerLine.setVisibility(View.GONE);
        }

        holder.nameText.setText(String.valueOf(products.get(position).getUnit()));
        holder.priceText.setText(commissionName + helper.formatPrice(String.valueOf(products.get(position).getCategory())));
        holder.rateText.setText(commissionName + helper.formatPrice(String.valueOf(products.get(position).getTotal())));
    }

    /** Override method
     *  used to return Holder*/
    @Override
    public ProductCommissionAdapter.ProductCommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * ViewHolder class
     * custom inner class to hold commission details view
     */
    public class ProductCommissionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder in the constructor, so each bind only sets text and
         * visibility.
         */
        TextView nameText, priceText, rateText;
        View headerLine;
        LinearLayout totalLayout;

        public ProductCommissionViewHolder(View itemView) {
            super(itemView);
            headerLine      = itemView.findViewById(R.id.horz_line_header);
            priceText       = itemView.findViewById(R.id.comm_product_price);
            nameText        = itemView.findViewById(R.id.comm_product_name);
            rateText        = itemView.findViewById(R.id.comm_product_rate);
            totalLayout     = itemView.findViewById(R.id.ll_total_amount);
        }
    }
}
