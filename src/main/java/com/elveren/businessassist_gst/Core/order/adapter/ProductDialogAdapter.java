/*
 * Builds one text row per ReportRow for an order's product list. Each row shows the product name,
 * material, unit price and warranty text, plus an optional amount column on the right. The
 * currency symbol is the given prefix when it is non-empty. Otherwise it is R.string.Rs when the
 * adapter is built for an order, or the active currency from the database helper when it is not.
 * The amount column's visibility and the name area's layout weight depend on a print-settings flag
 * and on whether the row has a price.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductDialogAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResId;
    private AppUtils formatter;
    private BusinessDatabaseHelper currencyProvider;
    /**
     * Chooses the fallback currency when prefix is empty: true uses R.string.Rs, false uses the
     * database's active currency symbol. It is unboxed when used, so it must be non-null.
     */
    private Boolean isFromOrder;
    private String prefix;
    private UserPreferences userSession;
    private ArrayList<ReportRow> items;
    /**
     * Settings are loaded from the database once per adapter and used for the show-amount flag.
     */
    private PrintSettings settings = null;

    public ProductDialogAdapter(Context context, int layoutResourceId, ArrayList<ReportRow> data, Boolean isFromOrder, String prefix) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = data;
        this.prefix = prefix;
        this.isFromOrder = isFromOrder;
        this.currencyProvider = new BusinessDatabaseHelper(context);
        this.formatter = new AppUtils(context);
        this.userSession = new UserPreferences(context);
        settings = new PrintSettings();
        settings=formatter.loadSettingsFromDb();



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView passed in is reused; otherwise a row is inflated. The child views are
        // looked up again on every call.
        View row = convertView;
        LinearLayout.LayoutParams param;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.product_dialog_adapter, parent, false);

        }
        TextView nameView = (TextView) row.findViewById(R.id.product_name);
        TextView detailView = (TextView) row.findViewById(R.id.productName_detail);
        TextView equalSign = (TextView) row.findViewById(R.id.equal);
        TextView amountValue = (TextView) row.findViewById(R.id.amount_value);
        LinearLayout main = (LinearLayout) row.findViewById(R.id.main_layout_ll);
        // Warranty text is appended directly after the price or material, with no separator.
        String warranty = "";
        if(items.get(position).getWarranty()!=null&&!items.get(position).getWarranty().equals(""))
        {
            warranty = items.get(position).getWarranty();
        }
        // A grade of "0" means the row has no price, so the name line drops the "@ symbol price"
        // part. Example: name "Rice", material "10", grade "45", prefix "Rs" gives "Rice : 10@Rs "
        // + formatPrice("45"); with grade "0" it gives "Rice:10".
        if (!items.get(position).getGrade().equals("0")) {
            Log.d("", "isFromOrder: " + isFromOrder);
            if (isFromOrder) {
                if(prefix!=null&&!prefix.equals("")) {
                    nameView.setText(items.get(position).getProductName() + " : " + items.get(position).getMaterial() + "@" + prefix+" " + formatter.formatPrice(items.get(position).getGrade())+warranty);
                }
                else
                nameView.setText(items.get(position).getProductName() + " : " + items.get(position).getMaterial() + "@" + context.getString(R.string.Rs)+" " + formatter.formatPrice(items.get(position).getGrade())+warranty);

            }
            else {
                if(prefix!=null&&!prefix.equals("")) {
                    nameView.setText(items.get(position).getProductName() + " : " + items.get(position).getMaterial() + "@" + prefix+" " + formatter.formatPrice(items.get(position).getGrade())+warranty);
                }
                else
                nameView.setText(items.get(position).getProductName() + " : " + items.get(position).getMaterial() + "@" + currencyProvider.getActiveCurrency().getSymbol()+" " + formatter.formatPrice(items.get(position).getGrade())+warranty);
            }
        }
        else {
            nameView.setText(items.get(position).getProductName() + ":" + items.get(position).getMaterial() + warranty);
        }
        // The amount column needs both the show-amount flag and a non-zero grade. Its value comes
        // from getColor, formatted with the same currency choice as the name line.
        if (settings.isShowAmount() ) {
            amountValue.setVisibility(View.VISIBLE);
            equalSign.setVisibility(View.VISIBLE);
            if (!items.get(position).getGrade().equals("0")) {

                if (isFromOrder) {
                    if(prefix!=null&&!prefix.equals("")) {
                        amountValue.setText(prefix +" "+ formatter.formatPrice(items.get(position).getColor()));
                    }
                    else
                    amountValue.setText(context.getString(R.string.Rs) +" "+ formatter.formatPrice(items.get(position).getColor()));

                } else {
                    // When not from an order a non-empty prefix is used for the amount, as on the
                    // name line above.
                    if(prefix!=null&&!prefix.equals("")) {
                        amountValue.setText(prefix +" "+ formatter.formatPrice(items.get(position).getColor()));
                    }
                    else
                    amountValue.setText(currencyProvider.getActiveCurrency().getSymbol() +" "+ formatter.formatPrice(items.get(position).getColor()));

                }
                // Width 0 with a weight lets the weight set this layout's share of its row. It
                // uses 60 while the amount column is visible and 100 when the name stands alone.
                param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 60);
            } else {
                amountValue.setVisibility(View.GONE);
                equalSign.setVisibility(View.GONE);
                param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            }

        } else {
            amountValue.setVisibility(View.GONE);
            equalSign.setVisibility(View.GONE);
            param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 100);

        }
        // Layout params are set on every call, so a reused row never keeps the weight from its
        // earlier position.
        main.setLayoutParams(param);

        return row;
    }
}
