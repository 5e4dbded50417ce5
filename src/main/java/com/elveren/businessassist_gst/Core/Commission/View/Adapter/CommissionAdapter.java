package com.elveren.businessassist_gst.Core.Commission.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Adapter class for Recyclerview of Commission fragment.
 * Used inflate and populate commission list with details.
 * Used to forward to commission details.
 */
public class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.CommissionViewHolder> implements View.OnClickListener {

    /* Fields */
    private Context context;
    /**
     * Backing list held by reference, not copied, so changes made by the caller show up on the
     * next bind once notified.
     */
    private ArrayList<ProductAttributes> items;
    private AppUtils helper;
    private BusinessDatabaseHelper settings;


    /** Constructor */
    public CommissionAdapter(Context context, ArrayList<ProductAttributes> items) {
        this.context = context;
        this.items = items;
        settings            = new BusinessDatabaseHelper(context);
        helper              = new AppUtils(context);
    }

    /** Override method
     * return Count of items listed in recycler view*/
    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null; an empty list shows no rows, and
        // so no header.
        return items.size();
    }

    /**
     * used to inflate layout of Recyclerview holder.
     * Inflated holder view is returned.
     */
    public CommissionAdapter.CommissionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission, parent, false);
        return new CommissionViewHolder(view);
    }

    /** Override method used to bind holder */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CommissionAdapter.CommissionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**used to bind inflated holder with values*/
    @SuppressLint("SetTextI18n")
    public void bindHolder(CommissionAdapter.CommissionViewHolder holder, int position) {

        // Only the first row shows the column header, so the header scrolls with the list instead
        // of staying fixed. Rows are recycled, so the else branch must hide it again on every
        // other row.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.headerLine.setVisibility(View.GONE);
        }

        // The pack count field is shown as the order number and is also what the click handler
        // sends as "order_id".
        holder.orderIdText.setText("#" + items.get(position).getPackCount());

        // The HSN code field is used as the prefix in front of both formatted amounts; the model
        // and size fields hold the order amount and commission amount.
        holder.amountText.setText(items.get(position).getHsnCode() + helper.formatPrice(items.get(position).getModel()));
        holder.commAmountText.setText(items.get(position).getHsnCode() + helper.formatPrice(items.get(position).getSize()));
        holder.customerNameText.setText(items.get(position).getColour());
        holder.dateText.setText(helper.toDisplayDate(items.get(position).getMaterial()));

        /* Attach tags and listeners */
        attachTag(holder);
        // Listeners are set again on every bind because the holder a view is tagged with changes
        // as rows are recycled.
        attachClickListener(holder);
    }

    /** Override method
     *  used to return Holder*/
    @Override
    public CommissionAdapter.CommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * ViewHolder class
     * custom inner class to hold commission list item view
     */
    public class CommissionViewHolder extends RecyclerView.ViewHolder {

        ImageView detailsButton;
        TextView orderIdText;
        TextView amountText;
        TextView commAmountText;
        TextView dateText;
        RelativeLayout headerLayout;
        View headerLine;
        TextView customerNameText;

        public CommissionViewHolder(View itemView) {
            super(itemView);
            detailsButton = itemView.findViewById(R.id.iv_comm_details);
            orderIdText = itemView.findViewById(R.id.tv_order_id);
            amountText = itemView.findViewById(R.id.tv_order_amt);
            customerNameText = itemView.findViewById(R.id.tv_customer_name);
            dateText = itemView.findViewById(R.id.comm_order_date);
            commAmountText = itemView.findViewById(R.id.tv_comm_amnt);
            headerLayout = itemView.findViewById(R.id.rl_comm_header);
            headerLine = itemView.findViewById(R.id.horz_line_header);
        }
    }

    /* Method to attach tag to view */
    private void attachTag(CommissionViewHolder holder) {
        /* Attach tag to details button */
        holder.detailsButton.setTag(holder);
    }

    /* Method to attach click listener to view */
    private void attachClickListener(CommissionViewHolder holder) {
        /* Attach click listener to details button */
        holder.detailsButton.setOnClickListener(this);
    }

    /** Override method
     * used to perform click action
     * used to forward to details fragment with bundle*/
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The tag is the holder set in attachTag, so this cast holds only for views tagged there.
        CommissionAdapter.CommissionViewHolder holder  = (CommissionAdapter.CommissionViewHolder) v.getTag();
        int position        = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        switch (vId) {
            case R.id.iv_comm_details:
                Bundle bundle = new Bundle();
                // The same field shown as the order number identifies the order for the details
                // screen.
                bundle.putInt("order_id", items.get(position).getPackCount());
                helper.openScreen("commission_details", bundle);
                break;
        }
    }
}
