/*
 * Lists the tax and discount lines of one product, one TaxLine per row. Each bind splits the tax
 * type at its colon to get a suffix, then builds a name from it. Discount types become a bracketed
 * percent or fixed label, and other types become "@" plus the suffix. A rate amount with a
 * currency prefix is shown only when the SGST text is not zero. The context supplies the fallback
 * currency string when no currency was passed in.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;

import java.util.ArrayList;

public class ProductTaxDetailAdapter extends RecyclerView.Adapter<ProductTaxDetailAdapter.ProductTaxDetailHolder> {

    private ArrayList<TaxLine> items;
    private Context context;
    /**
     * The currency may be null or empty; in either case bind falls back to the app's Rs string
     * resource.
     */
    private String currency;


    public ProductTaxDetailAdapter(Context context, ArrayList<TaxLine> items, String currency) {
        this.context = context;
        this.items = items;
        this.currency = currency;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductTaxDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_tax_detail, parent, false);
        return new ProductTaxDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductTaxDetailHolder holder, int position) {

        String tax = items.get(position).getTaxType();
        // Takes everything after the first colon, so "Discount:Percent" gives "Percent"; a type
        // with no colon gives back the whole string, because indexOf returns -1 and -1 + 1 is 0.
        String taxRate = tax.substring(tax.indexOf(":") + 1, tax.length());
        String rate = items.get(position).getRateText();


        holder.nameView.setVisibility(View.VISIBLE);
        if (items.get(position).getTaxType().contains("Discount")) {

            // With a suffix of Percent and a rate of 10, the name reads "@Discount[Percent(10%)]";
            // with Fixed it reads "@Discount[Fixed(10)]".
            if (taxRate.equals("Percent")) {

                String discountPercentClose = "@Discount[" + taxRate + "(" + rate + "%)]";
                holder.nameView.setText(discountPercentClose);

            } else if (taxRate.equals("Fixed")) {

                String discountClose = "@Discount[" + taxRate + "(" + rate + ")]";
                holder.nameView.setText(discountClose);

            } else {
                // Hidden names are made visible again at the start of each bind.
                holder.nameView.setVisibility(View.GONE);
            }
        } else {
            // Non-discount types show their suffix after an "@", for example "@Percent" for a type
            // written as "Tax:Percent".
            holder.nameView.setText("@" + taxRate);
        }

        // Only the exact strings "0" and "0.0" count as zero, so "0.00" still shows the rate; a
        // null SGST text throws here.
        if (!items.get(position).getSgstText().equals("0") && !items.get(position).getSgstText().equals("0.0")) {

            holder.colonAltView.setVisibility(View.VISIBLE);
            holder.rateView.setVisibility(View.VISIBLE);

            // A passed-in currency is joined to the amount with no space, while the Rs fallback
            // adds a space.
            if (currency != null && !currency.equals("")) {
                holder.rateView.setText("" + currency + "" + items.get(position).getSgstText());
            } else {
                holder.rateView.setText("" + context.getString(R.string.Rs) + " " + items.get(position).getSgstText());
            }

        } else {
            // Once hidden, rateView is set back to VISIBLE in the other branch.
            holder.rateView.setVisibility(View.GONE);
            holder.colonAltView.setVisibility(View.GONE);
        }

    }

    public class ProductTaxDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView, rateView, colonView, colonAltView;
        RelativeLayout taxView;


        public ProductTaxDetailHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_tax_name);
            colonView = itemView.findViewById(R.id.tv_tax_colon);
            rateView = itemView.findViewById(R.id.tv_tax_rate);
            colonAltView = itemView.findViewById(R.id.tv_tax_colon);
            taxView = itemView.findViewById(R.id.rl_product_tax_view);

            taxView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


        }
    }

}
