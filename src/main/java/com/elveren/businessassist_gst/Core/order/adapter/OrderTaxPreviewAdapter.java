/*
 * Renders a list of TextBlock items in which only the total-tax row shows any content. getView
 * reuses or inflates an order_tax_preview row, then either shows a title, an equals-sign view and
 * a currency-prefixed amount, or hides all three. The currency symbol is fixed when the adapter is
 * built and is joined directly to the formatted footnote, with no space between them.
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
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class OrderTaxPreviewAdapter extends ArrayAdapter {
    private ArrayList<TextBlock> items;
    private BusinessDatabaseHelper sessionHelper;
    private UserPreferences userSession;
    private int layoutResId;
    private PrintSettings taxSettings = null;
    private AppUtils formatter;
    private UomManager settings;
    private Context context;
    private String currencySymbol;


    /**
     * The helpers are built from the passed context. taxSettings ends up holding what
     * formatter.loadSettingsFromDb() returns, because that result replaces the PrintSettings
     * created just before it.
     */
    public OrderTaxPreviewAdapter(Context context, int layoutResourceId, ArrayList<TextBlock> items, String currencySymbol) {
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
        // A row is inflated only when no recycled view is offered. A reused row keeps the
        // visibilities from its last binding, so both branches below set all three views.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.order_tax_preview, parent, false);

        }
                TextView orderTax = (TextView) row.findViewById(R.id.order_tax);
                TextView orderTaxValue = (TextView) row.findViewById(R.id.order_tax_value);
                final TextView equalOrderTax = (TextView) row.findViewById(R.id.equal_order_tax);
                LinearLayout orderTotalLayout = (LinearLayout) row.findViewById(R.id.order_total_layout);
                // Only a seal exactly equal to "total_tax_price" shows the row. A null seal, the
                // empty string or any other value takes the else branch.
                if ((items.get(position).getSeal() != null && (!items.get(position).getSeal().equals("")))
                        && (items.get(position).getSeal().equals("total_tax_price"))) {
                    orderTaxValue.setVisibility(View.VISIBLE);
                    // The amount is the footnote passed through formatPrice, with the symbol
                    // prefixed. For example, symbol "Rs" and footnote "12.5" give "Rs" followed
                    // directly by formatPrice("12.5").
                    String value = formatter.formatPrice(items.get(position).getFootnote());
                    orderTaxValue.setText((currencySymbol) + value);
                    orderTax.setVisibility(View.VISIBLE);
                    equalOrderTax.setVisibility(View.VISIBLE);
                    orderTax.setText(items.get(position).getTitle());
                }else{
                    // Hiding all three views here stops a recycled total-tax row from carrying its
                    // old title and amount into a row of another kind.
                    orderTax.setVisibility(View.GONE);
                    equalOrderTax.setVisibility(View.GONE);
                    orderTaxValue.setVisibility(View.GONE);
                }

        return row;
    }



}
