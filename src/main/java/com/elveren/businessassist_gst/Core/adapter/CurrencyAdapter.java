/*
 * Backs a list of currencies in which each row shows a name and symbol plus edit and delete icons.
 * Every clickable view carries its row position as a tag, and the single onClick reads that tag to
 * find the Currency. Tapping an inactive name makes it active in the database. Edit opens the
 * add/edit screen with the row's values. Delete asks for confirmation, removes the row from the
 * database and the list, then reopens the currency screen. The active row (status 1) is shown
 * bold, and its edit and delete icons are hidden.
 */
package com.elveren.businessassist_gst.Core.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CurrencyAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * This is the same list passed to the ArrayAdapter superclass, so removals here change what
     * the adapter counts.
     */
    private ArrayList<Currency> currencies;
    private BusinessDatabaseHelper database;
    private Context context;
    private int resource;
    private AppUtils navigator;

    public CurrencyAdapter(Context context, int resource, ArrayList<Currency> currencies) {
        super(context, resource, currencies);
        this.context = context;
        this.resource = resource;
        this.currencies = currencies;
        // The navigator and database use the activity's static instance rather than the passed
        // Context.
        navigator = new AppUtils(MainActivity.instance);
        database = new BusinessDatabaseHelper(MainActivity.instance);
    }

    /**
     * Builds a non-cancellable confirmation for the row at position; the position is captured when
     * the dialog is created.
     */
    private AlertDialog createDeleteDialog(final int position) {
        AlertDialog customDialog = new AlertDialog.Builder(context)

                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Only a count of exactly 1 counts as success; any other count leaves
                            // the list unchanged and shows a failure toast.
                            long deleteCount = database.deleteCurrency(currencies.get(position).getId());
                            if (deleteCount == 1) {
                                // Keeps the in-memory list in step with the database before the
                                // currency screen is reopened.
                                currencies.remove(position);
                                navigator.openScreen("SetGetCurrency", null);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // With both flags off, only the two buttons close the dialog.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        return customDialog;
    }

    //This getView() Methods is called many times as the List element comes into visibility on the screen.
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given, and inflates only when none is offered.
        if(convertView==null){
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.currency, viewGroup, false);
        }
        TextView currencyName=(TextView)convertView.findViewById(R.id.currency_name_val);
        ImageView editCurrency=(ImageView)convertView.findViewById(R.id.edit_currency);
        ImageView deleteCurrency=(ImageView)convertView.findViewById(R.id.delete_currency);
        // Listeners and tags are reset on every bind, because a recycled row still carries the
        // position of the item it last showed.
        currencyName.setOnClickListener(this);
        editCurrency.setOnClickListener(this);
        deleteCurrency.setOnClickListener(this);
        currencyName.setTag(i);
        editCurrency.setTag(i);
        deleteCurrency.setTag(i);

        // Both branches set typeface and visibility explicitly; otherwise a row recycled from the
        // active currency would stay bold with its icons hidden.
        if (currencies.get(i).getStatus() == 1) {
            currencyName.setTypeface(null, Typeface.BOLD);
            editCurrency.setVisibility(View.GONE);
            deleteCurrency.setVisibility(View.GONE);
        } else {
            editCurrency.setVisibility(View.VISIBLE);
            deleteCurrency.setVisibility(View.VISIBLE);
            currencyName.setTypeface(null, Typeface.NORMAL);
        }
        convertView.findViewById(R.id.tv_edit_currency).setVisibility(editCurrency.getVisibility());
        convertView.findViewById(R.id.tv_delete_currency).setVisibility(deleteCurrency.getVisibility());
        currencyName.setText(currencies.get(i).getName() + " " + currencies.get(i).getSymbol());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each case reads the position back from the tag set in getView; for example, tapping the
        // name in row 2 gives i = 2.
        int i = 0;
        switch (v.getId()) {
            case R.id.currency_name_val:
                i = (Integer) v.getTag();
                if (currencies.get(i).getStatus() == 1) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.currency_status_toast), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The reset runs before this id is marked active, so the new active mark
                        // is the last write.
                        database.resetCurrencyStatus();
                        database.setCurrencyActive(currencies.get(i).getId());
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.currency_toast), Toast.LENGTH_SHORT).show();
                        MainActivity.instance.getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.edit_currency:
                i = (Integer) v.getTag();
                try {
                    // Passes the row's current values with flag "update" so the add/edit screen
                    // can prefill them.
                    Bundle args = new Bundle();
                    args.putString("currency_name", currencies.get(i).getName());
                    args.putInt("currency_id", currencies.get(i).getId());
                    args.putInt("currency_status", currencies.get(i).getStatus());
                    args.putString("currency_symbol", currencies.get(i).getSymbol());
                    args.putString("flag", "update");
                    navigator.openScreen("Add New SetGetCurrency", args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.delete_currency:
                i = (Integer) v.getTag();
                // A fresh dialog is built for each tap and bound to this row's position.
                AlertDialog dialog = createDeleteDialog(i);
                dialog.show();
                break;
        }
    }
}
