/*
 * Fills one list row per tier with six text views that read "Buy <quantity> at <price> each and
 * save <percent>%". The price carries the currency symbol from UomManager and is formatted by
 * AppUtils.formatPrice. The percent is the tier's discount relative to the basePrice given to the
 * constructor. A row layout is inflated only when no recycled view is supplied.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class TierPriceAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Reference price for every row's savings figure; the float argument is boxed into a Float.
     */
    private Float basePrice;
    /**
     * Overwritten by calculatePercent for each row, so it holds only the most recently drawn row's
     * value.
     */
    private Double tierPercent;
    private ArrayList<ProductDetails> tiers;
    private AppUtils numberFormatter;
    private UomManager currencyFormatter;
    private String currencySymbol;

    public TierPriceAdapter(Context context, int resource, ArrayList<ProductDetails> tiers, float basePrice) {
        super(context, resource, tiers);
        this.context = context;
        // The same list passed to super, so getView indexes the same items the adapter counts.
        this.tiers = tiers;
        this.basePrice = basePrice;
        currencyFormatter = new UomManager(context);
        numberFormatter = new AppUtils(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.adapter_tier_price, parent, false);
        }
        TextView tierText1 = (TextView) convertView.findViewById(R.id.tv_tier_1);
        TextView tierText2 = (TextView) convertView.findViewById(R.id.tv_tier_2);
        TextView tierText3 = (TextView) convertView.findViewById(R.id.tv_tier_3);
        TextView tierText4 = (TextView) convertView.findViewById(R.id.tv_tier_4);
        TextView tierText5 = (TextView) convertView.findViewById(R.id.tv_tier_5);
        TextView tierText6 = (TextView) convertView.findViewById(R.id.tv_tier_6);
        // The quantity goes into tierQty and the price into tierAmount, so the row reads "Buy
        // <quantity> at <price>".
        long tierQty = tiers.get(position).getQuantity();
        double tierAmount = tiers.get(position).getPrice();
        currencySymbol = currencyFormatter.getCurrency().getCurrencySymbol();
        // The price is turned into text before formatting; for example, 80.0 becomes "80.0", goes
        // through formatPrice, and gets the currency symbol prepended.
        String tierAmount1 = currencySymbol + numberFormatter.formatPrice(String.valueOf(tierAmount));
        String tierSavePercent = calculatePercent(position);
        tierText1.setText("Buy");
        tierText2.setText(String.valueOf(tierQty));
        tierText3.setText("at");
        tierText4.setText(tierAmount1);
        tierText5.setText("each and save");
        tierText6.setText(tierSavePercent + "%");
        return convertView;
    }

    /**
     * Returns the amount saved as a percent of basePrice. For example, 80 against 100 gives 20,
     * so the row reads "save 20%". A basePrice of 0 gives -Infinity or NaN.
     */
    private String calculatePercent(int position) {
        // Computed in double. A tier price above basePrice gives a negative figure; for example,
        // 120 against 100 gives -20.
        tierPercent = (1 - Double.valueOf(tiers.get(position).getPrice())
                / Double.valueOf(basePrice)) * 100;
        return numberFormatter.formatPrice(String.valueOf(tierPercent));
    }
}
