/*
 * Renders each ReportRow as one text line in a dialog list, choosing the leading label from a
 * display-mode string fixed at construction. Print settings are loaded once in the constructor,
 * and their round-off flag decides whether the row's warranty value is appended after the
 * material. getView inflates a row only when no recycled view is passed, then rebuilds the label
 * from the row at that position.
 */
package com.elveren.businessassist_gst.Core.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class DialogProductAdapter extends ArrayAdapter {
    private Context context;
    private int resourceId;
    private ArrayList<ReportRow> items;
    private String displayMode;
    private AppUtils settingsStore;
    private PrintSettings settings= null;
    private BusinessDatabaseHelper unitStore;

    public DialogProductAdapter(Context context, int resource, ArrayList<ReportRow> objects, String displayMode) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.items = objects;
        this.displayMode = displayMode;
        this.unitStore = new BusinessDatabaseHelper(context);
        this.settingsStore = new AppUtils(context);
        settings  = new PrintSettings();
        // Settings are read only here, so a later change to the stored settings shows up only in a
        // newly built adapter.
        settings=settingsStore.loadSettingsFromDb();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays -1 when displayMode matches none of the five names, which sends the row to the
        // default label; a null displayMode throws NullPointerException in the string switch.
        int dispMode = -1;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.dialog_adapter_product, parent, false);
        }

        TextView nameTextView = (TextView) convertView.findViewById(R.id.product_name);
        String unit = "";
        // The null check avoids unboxing a missing flag; when the flag is unset or false the
        // suffix stays empty and the label ends at the material.
        if (settings.getShowRoundOff() != null && settings.getShowRoundOff()) {
            unit = items.get(position).getWarranty();
        }


        String dm = displayMode;
        switch (dm) {
            case "only_primary":
                dispMode = 0;
                break;
            case "only_secondary":
                dispMode = 1;
                break;
            case "primary_secondary":
                dispMode = 2;
                break;
            case "secondary_alias":
                dispMode = 3;
                break;
            case "primary_alias":
                dispMode = 4;
                break;
        }
        // Modes 0, 4 and the default give the same "name: material" label. Modes 1 and 3 prefer
        // the origin value and fall back to the product name when origin is null or empty. Mode 2
        // puts origin in brackets after the name, e.g. name "Rice", origin "Basmati" and material
        // "5kg" give "Rice(Basmati):5kg".
        switch (dispMode) {
            case 0:
                nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial() + unit);
                break;
            case 1:
                if (items.get(position).getOrigin() != null && !items.get(position).getOrigin().equals("")) {
                    nameTextView.setText(items.get(position).getOrigin() + ": " + items.get(position).getMaterial() + unit);
                } else nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial() + unit);
                break;
            case 2:
                if (items.get(position).getOrigin() != null && !items.get(position).getOrigin().equals("")) {
                    nameTextView.setText(items.get(position).getProductName()+"("+items.get(position).getOrigin()+"):" + items.get(position).getMaterial() + unit);
                } else nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial()+ unit);
                break;
            case 3:
                if (items.get(position).getOrigin() != null && !items.get(position).getOrigin().equals("")) {
                    nameTextView.setText(items.get(position).getOrigin() + ": " + items.get(position).getMaterial() + unit);
                } else nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial() + unit);
                break;
            case 4:
                nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial() + unit);
                break;
            default:
                nameTextView.setText(items.get(position).getProductName() + ": " + items.get(position).getMaterial() + unit);
                break;
        }

        return convertView;
    }
}
