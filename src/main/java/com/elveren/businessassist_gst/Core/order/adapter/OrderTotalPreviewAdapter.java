/*
 * Shows each ContactDetail as a visible total line in a ListView-style adapter. getPhone is the
 * label, and getWebsite passed through formatPrice is the amount, prefixed by the constructor's
 * currency symbol and a space. Unlike the tax preview, no row is filtered out. getView reuses a
 * recycled row when one is offered and inflates order_total_preview otherwise.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class OrderTotalPreviewAdapter extends ArrayAdapter {
    private ArrayList<ContactDetail> items;
    private BusinessDatabaseHelper sessionHelper;
    private UserPreferences userSession;
    private int layoutResId;
    private PrintSettings taxSettings = null;
    private AppUtils formatter;
    private UomManager settings;
    private Context context;
    private String currencySymbol;


    /**
     * The currency symbol is kept as given and prefixed to every amount. Print settings are loaded
     * from the database through AppUtils when the adapter is constructed.
     */
    public OrderTotalPreviewAdapter(Context context, int layoutResourceId, ArrayList<ContactDetail> items, String currencySymbol) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.currencySymbol = currencySymbol;
        this.items = items;
        sessionHelper = new BusinessDatabaseHelper(context);
        settings = new UomManager(context);
        formatter = new AppUtils(context);
        userSession = new UserPreferences(context);
        taxSettings = new PrintSettings();
        taxSettings = formatter.loadSettingsFromDb();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when convertView is null; otherwise the recycled row's views
        // are rebound below.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.order_total_preview, parent, false);
        }

        TextView orderTotal = (TextView) row.findViewById(R.id.order_total);
        TextView orderTotalValue = (TextView) row.findViewById(R.id.order_total_value);
        TextView equalOrderTotal = (TextView) row.findViewById(R.id.equal_order_total);
        LinearLayout orderTotalLayout = (LinearLayout) row.findViewById(R.id.order_total_layout);


        // All three views are made visible on every call, so a row does not depend on the layout's
        // default visibility or on an earlier binding.
        equalOrderTotal.setVisibility(View.VISIBLE);
        orderTotal.setVisibility(View.VISIBLE);
        orderTotalValue.setVisibility(View.VISIBLE);
        orderTotal.setText(items.get(position).getPhone());
        // For example, symbol "Rs" and website "100" give "Rs " followed by formatPrice("100"). A
        // label comes straight from getPhone with no formatting.
        String value = formatter.formatPrice(items.get(position).getWebsite());
        orderTotalValue.setText((currencySymbol) + " " + value);


        return row;
    }


}
