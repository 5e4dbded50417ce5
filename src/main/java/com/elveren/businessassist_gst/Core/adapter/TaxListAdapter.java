/*
 * Displays tax records as list rows and lets the user delete or edit each one through dialogs.
 * getView fills each row with an item's description and percentage, tags its edit and delete icons
 * with the row position, and routes their clicks to onClick. onClick opens a confirmation dialog
 * for delete or a form dialog for edit. Both dialogs write through BusinessDatabaseHelper and, on
 * success, reopen the "Manage Tax" screen through AppUtils.openFragment. The edit dialog and its
 * toasts use the static MainActivity.instance as their context, so that activity must exist while
 * editing.
 */
package com.elveren.businessassist_gst.Core.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every edit and delete icon, telling them apart by view id and
 * by the position stored in the view's tag.
 */
public class TaxListAdapter extends ArrayAdapter implements View.OnClickListener {

    private Context context;
    private int layoutResId;
    /**
     * Same list object handed to the ArrayAdapter superclass, so removing from it also changes
     * what the adapter shows.
     */
    private ArrayList<ProductAlias> items;
    /**
     * Database helper used for deleting, updating and looking up taxes by their percentage string.
     */
    private BusinessDatabaseHelper taxDb;
    /**
     * Used by the edit flow to reopen the tax screen; the delete flow builds its own AppUtils
     * instead.
     */
    private AppUtils navigator;

    public TaxListAdapter(Context context, int resource, ArrayList<ProductAlias> data) {

        super(context, resource, data);

        this.context = context;
        this.layoutResId = resource;
        this.items = data;
        this.taxDb = new BusinessDatabaseHelper(context);
        navigator = new AppUtils(context);

    }

    /**
     * The position is captured when the dialog is built, so the positive button acts on whichever
     * item sat at that index when the icon was tapped.
     */
    private AlertDialog createDeleteDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteTax is keyed by the item's id and returns a row count; only a
                        // count of exactly 1 counts as success, so 0 or any other value shows the
                        // failure toast.
                        int count = taxDb.deleteTax(items.get(position).getId());

                        // Check if the tax was deleted or not.
                        if (count == 1) {
                            // Display a message to the user that the tax was deleted successfully.
                            Toast.makeText(context, R.string.tax_delete_toast, Toast.LENGTH_SHORT).show();
                            // Removing the item from the shared backing list keeps the adapter's
                            // data in step with the database before the screen is reopened.
                            items.remove(position);

                            // Reload the Manage Tax screen with the changes.
                            new AppUtils(context).openFragment("Manage Tax", null);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }

                        // Dismiss the dialog.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss this dialog.
                        dialog.dismiss();
                    }
                }).create();

        // With both flags off, back presses and outside touches cannot close the dialog; only its
        // two buttons can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a dialog to update the description and percentage of the tax at the given position.
     */
    private void showEditDialog(final int position, final int id) {
        // Uses MainActivity.instance rather than the adapter's context, so the dialog is attached
        // to that activity's window.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the add-tax form layout; the header and submit labels are switched to their
        // update text just below.
        dialog.setContentView(R.layout.add_new_tax);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView btn_submit_tax = dialog.findViewById(R.id.submit_tax);
        TextView btn_header_name = dialog.findViewById(R.id.header_name);
        TextView btn_cancel_tax = dialog.findViewById(R.id.close_tax);
        ImageView image_cancel_tax = dialog.findViewById(R.id.btnClose_tax);
        btn_header_name.setText(MainActivity.instance.getString(R.string.update_tax));
        btn_submit_tax.setText(MainActivity.instance.getString(R.string.update));
        final EditText edt_new_tax = dialog.findViewById(R.id.et_unit_desc);
        final EditText add_tax_percent = dialog.findViewById(R.id.et_percentage_value);
        final TextInputLayout new_tax_title_ti = dialog.findViewById(R.id.input_tax_desc);
        final TextInputLayout new_tax_percent_ti = dialog.findViewById(R.id.input_percentage);

        //Set text in edittext
        edt_new_tax.setText(items.get(position).getDescription());
        // Prefills both fields with the current values so an unchanged field is resubmitted as it
        // was.
        add_tax_percent.setText(items.get(position).getPercentage());

        image_cancel_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard for the focused view in the dialog before dismissing, so
                // it does not stay on screen once the dialog is gone.
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        btn_cancel_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        btn_submit_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputValidator validator = new InputValidator(MainActivity.instance);
                String new_tax_title = edt_new_tax.getText().toString().trim();
                String new_tax_percent = add_tax_percent.getText().toString().trim();
                // -1 is the failure value from updateTax; on -1 the handler returns and leaves the
                // dialog open without a message.
                long row_id = -1;

                /**
                 * Check whether tax title is null or not
                 */
                if (validator.isFieldEmpty(new_tax_title, R.string.please_enter_new_tax, new_tax_title_ti)) {
                    // When the title is empty, focus moves to that field and nothing is saved; the
                    // percentage field is checked only after the title passes.
                    focusEditor(edt_new_tax);
                    return;
                }
                /**
                 * Check whether tax value is null or not
                 */
                else if (validator.isFieldEmpty(new_tax_percent, R.string.please_enter_new_percent, new_tax_percent_ti)) {
                    focusEditor(add_tax_percent);
                    return;
                }
                else {
                    int tax_id = items.get(position).getId();
                    // Normalises the percentage so it is stored with a trailing percent sign: "18"
                    // becomes "18%", while "18%" is left unchanged.
                    if (!new_tax_percent.contains("%")) {
                        new_tax_percent = new_tax_percent + "%";
                    }

                    // Uniqueness is checked on the normalised percentage string. If no tax already
                    // has that value, the record with this item's id is updated directly.
                    if (!taxDb.isTaxNameExists(new_tax_percent)) {
                        row_id = taxDb.updateTax(tax_id, new_tax_title, new_tax_percent);
                        if (row_id == -1)
                            return;
                    } else {
                        // When the percentage is already in use, the update goes ahead only if the
                        // match is the record being edited. For example, changing only the
                        // description of an "18%" tax finds its own id and saves. A match on
                        // another record shows the duplicate toast and keeps the dialog open.
                        int tax_id_exist = taxDb.getTaxIdByName(new_tax_percent);
                        if (id == tax_id_exist) {
                            row_id = taxDb.updateTax(id, new_tax_title, new_tax_percent);
                            if (row_id == -1)
                                return;
                        } else {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_code_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only after updateTax succeeded on one of the two branches.
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_update_code), Toast.LENGTH_SHORT).show();

                    dialog.dismiss();
                    navigator.openFragment("Manage Tax", null);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Moves focus to the field that failed validation. Only when focus is granted does it set the
     * activity's soft input mode to hidden.
     */
    private void focusEditor(View v) {
        if (v.requestFocus()) {
            MainActivity.instance.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Reuses convertView when one is given and inflates the tax row layout otherwise. Listeners
     * and tags are set again on every call because a recycled row still carries the previous
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.manage_tax_adapter, parent, false);
        }
        TextView taxListDescription = (TextView) row.findViewById(R.id.tax_description);
        ImageView taxEdit = (ImageView) row.findViewById(R.id.edit_tax);
        ImageView taxDelete = (ImageView) row.findViewById(R.id.delete_tax);
        TextView taxValue = (TextView) row.findViewById(R.id.taxValue);

        ProductAlias item = items.get(position);
        taxListDescription.setText(item.getDescription());
        // Passes the percentage through String.valueOf before setting it on the TextView.
        taxValue.setText(String.valueOf(item.getPercentage()));

        //Add click listerner to all views
        taxEdit.setOnClickListener(this);
        taxDelete.setOnClickListener(this);

        // onClick reads this tag back to find which item the icon belongs to.
        taxEdit.setTag(new Integer(position));
        taxDelete.setTag(new Integer(position));
        return row;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The tag is unboxed before the switch, so this assumes the only views sent here are the
        // two icons tagged in getView.
        int position = (Integer) v.getTag();
        switch (viewId) {
            case R.id.delete_tax:
                //Delete selected tax
                AlertDialog alertDialog = createDeleteDialog(position);
                alertDialog.show();
                break;

            case R.id.edit_tax:
                //update selected tax
                showEditDialog(position, items.get(position).getId());
                break;

        }
    }
}
