/*
 * Lists tax lines in one of two modes, chosen by whether a ReportRow was passed to the
 * constructor. With no row, it is an order summary: only TextBlocks sealed "total_tax_price" are
 * shown, as the title with its percent and the footnote amount. With a row, only TextBlocks whose
 * detail matches the row's HSN code are shown, and bind works out each one's tax from the row's
 * price after its discount. UomManager supplies the currency symbol and AppUtils formats amounts.
 * Any exception during a bind hides that row's text and amount instead of stopping the list.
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
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;

import java.util.ArrayList;

public class TaxDetailAdapter extends RecyclerView.Adapter<TaxDetailAdapter.TaxDetailHolder> {

    private Context context;
    private ArrayList<TextBlock> items;
    /**
     * Fixed for the adapter's life, so every holder is bound in the same mode; null selects the
     * summary mode.
     */
    private ReportRow taxItem;
    private AppUtils formatter;
    private UomManager currencyHelper;


    public TaxDetailAdapter(Context context, ArrayList<TextBlock> items, ReportRow taxItem) {
        this.context = context;
        this.items = items;
        this.taxItem = taxItem;
        this.currencyHelper = new UomManager(context);
        this.formatter = new AppUtils(context);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TaxDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tax_detail, parent, false);
        return new TaxDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaxDetailHolder holder, int position) {

        // Any parse or null failure below is printed and the row's tax text and amount are hidden.
        try {
            if (taxItem == null) {
                // The null check comes before the equals call so a missing seal hides the row
                // instead of throwing; in this mode the footnote is shown as given, without
                // formatPrice.
                if (items.get(position).getSeal() != null && !items.get(position).getSeal().equals("") &&
                        items.get(position).getSeal().equals("total_tax_price")) {
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(currencyHelper.getCurrency().getCurrencySymbol() + items.get(position).getFootnote());
                    holder.detailView.setVisibility(View.VISIBLE);
                    // A title of "CGST" with subtitle "9" is shown as "CGST(9%)".
                    String taxDetail = items.get(position).getTitle() + "(" + items.get(position).getSubtitle() + "%)";
                    holder.detailView.setText(taxDetail);
                } else {
                    holder.detailView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                }
            } else {
                // Rows for other HSN codes collapse their whole main layout, not just the text; a
                // null detail throws and lands in the catch.
                if (!items.get(position).getDetail().equals(taxItem.getHsnCode())) {
                    holder.mainLayout.setVisibility(View.GONE);
                    holder.detailView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    holder.mainLayout.setVisibility(View.VISIBLE);
                    holder.detailView.setVisibility(View.VISIBLE);
                    holder.priceView.setVisibility(View.VISIBLE);

                    String hsnTax = items.get(position).getTitle() + "(" + items.get(position).getSubtitle() + "%)";
                    holder.detailView.setText(hsnTax);
                    Double discountValue = 0.0;
                    Double price = 0.0;
                    // With color "200" and weight 10, Percent gives 200 − 200 × 0.10 = 180, while
                    // any other group subtracts 10 directly to give 190.
                    if (taxItem.getProductGroup().equals("Percent")) {
                        price = Double.parseDouble(taxItem.getColor());
                        Double actualPrice = Double.parseDouble(taxItem.getColor());
                        Double discountPercent = (double) (taxItem.getWeight() / 100);
                        discountValue = actualPrice * discountPercent;
                        price = price - discountValue;
                    } else {
                        price = Double.parseDouble(taxItem.getColor());
                        discountValue = (double) taxItem.getWeight();
                        price = price - discountValue;

                    }
                    // The material text is parsed here as well, so a non-numeric material also
                    // sends the row to the catch and hides it.
                    Double priceAfterDiscount = Double.valueOf(Double.parseDouble(taxItem.getMaterial()));
                    Double taxPercent = Double.parseDouble(items.get(position).getSubtitle());
                    // tax is charged on the discounted price
                    Double taxPrice = Double.parseDouble(String.valueOf(price)) * (taxPercent / 100);

                    // Continuing the example, a price of 180 and a subtitle of "18" give 180 ×
                    // 0.18 = 32.4, which formatPrice formats before the currency symbol is
                    // prepended.
                    String priceFormatted = formatter.formatPrice(String.valueOf(taxPrice));
                    holder.priceView.setText(currencyHelper.getCurrency().getCurrencySymbol() + priceFormatted);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.detailView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.GONE);
        }
    }

    class TaxDetailHolder extends RecyclerView.ViewHolder {

        /**
         * detailSecondView and discountLayout are looked up but bind never writes to them.
         */
        public TextView detailView, priceView, detailSecondView;
        public LinearLayout mainLayout, discountLayout;


        public TaxDetailHolder(View itemView) {
            super(itemView);

            detailView = itemView.findViewById(R.id.tax_detail_view);
            priceView = itemView.findViewById(R.id.tax_price);
            mainLayout = itemView.findViewById(R.id.main_layout);
            discountLayout = itemView.findViewById(R.id.discount_layout);

            detailSecondView = itemView.findViewById(R.id.tax_detail_view);
            priceView = itemView.findViewById(R.id.tax_price);
        }
    }
}
