/*
 * Builds one row per line item of an order, showing the product name, unit, quantity, and a price
 * with the order's currency symbol in front. CustomerSalesAdapter calls getView directly, with no
 * view to reuse, and adds each row to a LinearLayout.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<LineItem> items;
    /**
     * Set once for the whole order and put before every formatted price.
     */
    private String currencySymbol;
    private AppUtils utils;
    public OrderHistoryAdapter(Context context, int resource, ArrayList<LineItem> items, String currencySymbol) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.currencySymbol = currencySymbol;
        utils = new AppUtils(MainActivity.instance);
    }
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A passed-in row is reused; otherwise the layout is inflated with attachToRoot false,
        // which leaves it to the caller to add the row.
        View listItem = row;

        if (listItem == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = layoutInflater.inflate(R.layout.adapter_customer_order_history, parent, false);
        }
        TextView tv_product_value = (TextView) listItem.findViewById(R.id.tv_product_value);
        TextView tv_qty_value = (TextView) listItem.findViewById(R.id.tv_qty_value);
        TextView tv_price_value = (TextView) listItem.findViewById(R.id.tv_price_value);
        TextView tv_unit_value = (TextView) listItem.findViewById(R.id.tv_unit_value);
        View horz_line = (View) listItem.findViewById(R.id.horz_line1);
        LinearLayout ll_order_history = (LinearLayout) listItem.findViewById(R.id.ll_sales_order_history);
        tv_product_value.setText(items.get(position).getProductName());
        tv_unit_value.setText(items.get(position).getUnit());
        tv_qty_value.setText(String.valueOf(items.get(position).getQuantity()));
        // The price is turned into a string and formatted by AppUtils.formatAmount before the
        // currency symbol goes in front.
        String amount = utils.formatAmount(String.valueOf(items.get(position).getPrice()));
        tv_price_value.setText(currencySymbol+amount);

        // Header row only on the first item, divider only after the last
        if(position==0){
            ll_order_history.setVisibility(View.VISIBLE);
        }else{
            ll_order_history.setVisibility(View.GONE);
        }
        // For a single-item order, position 0 is also the last position, so that row gets both the
        // header and the divider.
        if(items.size()-1 == position){
            horz_line.setVisibility(View.VISIBLE);
        }else{
            horz_line.setVisibility(View.GONE);
        }
        return listItem;
    }
}
