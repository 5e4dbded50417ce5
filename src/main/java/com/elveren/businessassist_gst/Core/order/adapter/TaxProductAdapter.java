/*
 * Lists the products of an order with price, unit line, discount and value after discount. Clicks
 * on each row's add-tax, delete and show-detail controls go to one ItemClickListener with the row
 * position. The constructor settles the currency symbol and loads print settings from the database
 * once. Every bind uses those settings to choose the unit label. The caller owns the list and
 * calls refreshItems after changing it.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderFormFragment;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.listeners.ItemClickListener;

import java.util.ArrayList;

public class TaxProductAdapter extends RecyclerView.Adapter<TaxProductAdapter.TaxProductHolder> {

    private ArrayList<ReportRow> items;
    private Context context;
    private AppUtils formatter;
    private CartPreferences prefs;
    private BusinessDatabaseHelper resources;
    private OrderFormFragment calculator;
    private String currency;
    private UomManager currencyHelper;
    private ItemClickListener clickListener;
    /**
     * Replaced in the constructor by the settings loaded from the database; bind reads only
     * getShowSignature from it.
     */
    private PrintSettings taxSettings = null;





    public TaxProductAdapter(Context context, ArrayList<ReportRow> newItems, String currency, ItemClickListener itemClickListener) {
        this.context = context;
        this.clickListener = itemClickListener;
        this.items = newItems;
        prefs = new CartPreferences(context);
        resources = new BusinessDatabaseHelper(this.context);
        this.currencyHelper = new UomManager(context);
        // The currency argument must not be null because equals is called on it; an empty string
        // means the UomManager currency symbol is used instead.
        if (!currency.equals("")) {
            this.currency = currency;
        } else {
            this.currency = currencyHelper.getCurrency().getCurrencySymbol();
        }

        formatter = new AppUtils(context);
        calculator = new OrderFormFragment();
        taxSettings=new PrintSettings();
        taxSettings=formatter.loadSettingsFromDb();

    }

    /**
     * Redraws the rows after the caller has changed the shared items list.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TaxProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tax_product, parent, false);
        return new TaxProductHolder(itemView, clickListener);
    }


    public class TaxProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, priceView, detailView;
        ImageButton deleteButton;
        TextView addTaxView, discountView, finalValueView,discountDetailView;
        ImageView showDetailView;
        ItemClickListener clickListener;


        public TaxProductHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.product_name);
            priceView = itemView.findViewById(R.id.product_price);
            detailView = itemView.findViewById(R.id.product_detail);
            deleteButton = itemView.findViewById(R.id.ib_delete_tax_product);
            addTaxView = itemView.findViewById(R.id.add_tax);
            showDetailView = itemView.findViewById(R.id.show_deatil_tax);
            this.clickListener = clickListener;
            discountView = itemView.findViewById(R.id.tv_discount);
            // A placeholder label; bind hides this view and rewrites it only for rows with a
            // discount.
            discountView.setText(context.getString(R.string.discount_key) + "(%) :");
            discountDetailView = itemView.findViewById(R.id.tv_discount_detail);
            finalValueView = itemView.findViewById(R.id.tv_final_value);

            addTaxView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            showDetailView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // Clicks on add-tax, delete and show-detail all go to the same listener with the view
            // and getAdapterPosition().
            clickListener.onItemClick(v, getAdapterPosition());

        }
    }


    @Override
    public void onBindViewHolder(final TaxProductHolder holder, int position) {

        // The unit label comes from the string resource unless the loaded settings'
        // getShowSignature is true, in which case each row's warranty text is used.
        String unit = context.getString(R.string.unit);
        if(taxSettings.getShowSignature()){
            unit= items.get(position).getWarranty();
        }
        holder.nameView.setText(items.get(position).getProductName());
        holder.discountView.setVisibility(View.GONE);
        holder.finalValueView.setVisibility(View.GONE);
        // Only the exact string "0" counts as no grade; "0.0" still takes the detailed branch.
        if (!items.get(position).getGrade().equals("0")) {

            holder.detailView.setVisibility(View.VISIBLE);
            // With material "2", grade "50" and currency "₹", the line reads like "2 units at ₹50
            // each", with the resource strings and formatPrice output filling the words and
            // number.
            holder.detailView.setText(String.valueOf(items.get(position).getMaterial()) + unit + " " + context.getString(R.string.at)
                    + " " + currency + formatter.formatPrice(String.valueOf(items.get(position).getGrade())) + " " + context.getString(R.string.each));
            holder.priceView.setText(currency + " " + formatter.formatPrice(items.get(position).getColor()));

            // discountView and finalValueView are hidden above and made visible here only when
            // the row has a discount.
            if(items.get(position).getWeight()!=0.0){
                String finalValue;

                holder.discountView.setVisibility(View.VISIBLE);
                if (items.get(position).getProductGroup().equals("Percent")) {

                    // The shown discount is per unit: grade "50" at weight 10 gives 50 × 0.10 =
                    // 5.0, shown as "Discount(10.0%) : 5.0" and not passed through formatPrice.
                    Float itemsPrice= Float.valueOf(items.get(position).getGrade());
                    Float discountPercent= items.get(position).getWeight()/100;
                    Float discountValue= itemsPrice*discountPercent;
                    String discountPercentDetail=String.valueOf(discountValue);
                    discountPercentDetail=context.getString(R.string.discount_key)+"("+String.valueOf(items.get(position).getWeight())+
                                    "%) : "+discountPercentDetail;
                    holder.discountView.setText(discountPercentDetail);


                    // The value after discount applies the same percent to color: color "100" at
                    // weight 10 gives 100 − 10 = 90.0, which is then formatted.
                    Float priceAmount= Float.valueOf(items.get(position).getColor());
                    Float discountPerc= items.get(position).getWeight()/100;
                    Float discountValueAmount= priceAmount*discountPerc;
                    Float afterDiscount= priceAmount- discountValueAmount;
                    finalValue= String.valueOf(afterDiscount);
                    finalValue= formatter.formatPrice(finalValue);
                    holder.finalValueView.setVisibility(View.VISIBLE);
                    holder.finalValueView.setText(String.valueOf(currency+" "+finalValue));


                } else {
                    // For fixed discounts, the weight is shown as a currency amount, for example
                    // weight 5 becomes "5.0".
                    String discountAmount = String.valueOf(Float.valueOf(items.get(position).getWeight()));
                    holder.discountView.setText(context.getString(R.string.discount_key)+" : "+currency+ discountAmount);

                    // The fixed discount is multiplied by material: material "2", weight 5 and
                    // color "100" give 100 − 2 × 5 = 90.0.
                    Float discountValueAmount= Float.valueOf(items.get(position).getMaterial()) * items.get(position).getWeight();
                    Float actualPrice= Float.valueOf(items.get(position).getColor());
                    Float afterDiscount= actualPrice- discountValueAmount;
                    finalValue= String.valueOf(afterDiscount);
                    finalValue= formatter.formatPrice(finalValue);
                    holder.finalValueView.setVisibility(View.VISIBLE);
                    holder.finalValueView.setText(String.valueOf(currency+" "+finalValue));


                }
            }

        } else {
            // With no grade, the price slot shows material and unit instead, for example "2
            // units".
            holder.detailView.setVisibility(View.GONE);
            holder.priceView.setText(String.valueOf(items.get(position).getMaterial()) + " " + unit);
        }


        // The holder is attached to the delete button so the click listener can recover it from
        // the view it receives.
        holder.deleteButton.setTag(holder);

    }
}
