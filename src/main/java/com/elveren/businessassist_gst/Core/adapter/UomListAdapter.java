/*
 * Displays units of measurement as list rows, each showing a name and a sort order, with edit and
 * delete icons. getView tags both icons with the row position, and onClick opens either a delete
 * confirmation or an edit form for that item. Deletes and updates are keyed by the unit's current
 * name rather than by an id. The edit form requires a name, keeps the current sort order when its
 * field is left blank, and refuses a rename to a name another unit already has. After a successful
 * change, the "Unit of Measurement" screen is reopened through AppUtils.openFragment, and
 * MainActivity.instance supplies the context for the edit dialog and its toasts.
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

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductPhoto;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * A custom array adapter that lists units of measurement
 * with their sort order and edit and delete actions.
 */
public class UomListAdapter extends ArrayAdapter implements View.OnClickListener {

    //Uom adapter instance
    private Context context;
    private int layoutResId;
    /**
     * Same list object handed to the ArrayAdapter superclass, so removing from it also changes the
     * adapter's contents.
     */
    private ArrayList<ProductPhoto> items;
    /**
     * Database helper used to delete, update and check for units, all by name.
     */
    private BusinessDatabaseHelper uomDb;
    /**
     * Used by the edit flow to reopen the unit screen after a successful update.
     */
    private AppUtils navigator;

    public UomListAdapter(Context context, int resource, ArrayList<ProductPhoto> data) {

        super(context, resource, data);

        this.context = context;
        this.layoutResId = resource;
        this.items = data;
        this.uomDb = new BusinessDatabaseHelper(context);
        navigator = new AppUtils(context);

    }

    /**
     * Receives the name as well as the position because the database delete is matched by name;
     * the position is used only to remove the item from the in-memory list.
     */
    private AlertDialog createDeleteDialog(final int position, final String itemName ){
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a count of exactly 1 counts as success; 0 or any other value leaves
                        // the list untouched and shows the failure toast.
                        int count = uomDb.deleteUnitOfMeasurement(itemName);

                        // Check if the uom was deleted or not.
                        if (count == 1) {
                            // Display a message to the user that the uom was deleted successfully.
                            Toast.makeText(context, "UOM Deleted Successfully", Toast.LENGTH_SHORT).show();
                            // Keeps the shared backing list in step with the database before the
                            // screen is reopened.
                            items.remove(position);

                            // Reload the Unit of Measurement screen with the changes.
                            new AppUtils(context).openFragment("Unit of Measurement", null);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }

                        // Dismiss the dialog.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss this dialog.
                        dialog.dismiss();
                    }
                }).create();

        // Prevents back presses and outside touches from closing the confirmation, so the user
        // must choose one of the buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * @param itemName
     * Update the existing uom and reload the list
     */
    private void showEditDialog(final String itemName, final int sort_order){
        // Built on MainActivity.instance, so the form is shown in that activity's window rather
        // than the adapter's context.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the add-unit form layout; the header and submit labels are switched to their
        // update text below.
        dialog.setContentView(R.layout.add_uom);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        final EditText et_unit_measure = (EditText) dialog.findViewById(R.id.et_unit_measurement);
        final EditText et_sort_order_uom = (EditText) dialog.findViewById(R.id.et_sort_order_uom);
        // Only the name field has an input layout for showing a validation error; the sort order
        // field is not validated before parsing.
        final TextInputLayout uom_ti = (TextInputLayout) dialog.findViewById(R.id.input_uom);
        TextView btn_submit_uom = (TextView) dialog.findViewById(R.id.btn_submit_uom);
        TextView btn_cancel_uom = (TextView) dialog.findViewById(R.id.btn_close_uom);
        ImageView btn_image_cancel_uom = (ImageView) dialog.findViewById(R.id.btnClose_uom);
        TextView uom_title_text = (TextView) dialog.findViewById(R.id.header_name);

        uom_title_text.setText(MainActivity.instance.getString(R.string.update_unit_measurement));
        btn_submit_uom.setText(MainActivity.instance.getString(R.string.update));
        //set text in edittext
        et_unit_measure.setText(itemName);
        // Prefills the sort order as a decimal string, so 3 appears as "3".
        et_sort_order_uom.setText(String.valueOf(sort_order));

        btn_image_cancel_uom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                // Hides the keyboard for the dialog's focused view before dismissing, so it does
                // not stay on screen.
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        btn_cancel_uom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        btn_submit_uom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 marks a failed update; on -1 the handler returns and leaves the dialog open
                // without a message.
                long row_id = -1;
                String uom_name = et_unit_measure.getText().toString().trim();

                InputValidator validator = new InputValidator(MainActivity.instance);
                if (validator.isFieldEmpty(uom_name, R.string.add_uom_error_string, uom_ti)) {
                    // An empty name shows the error on the input layout and a toast as well, then
                    // falls out of the handler with the dialog still open.
                    Toast.makeText(MainActivity.instance, R.string.add_uom_error_string, Toast.LENGTH_SHORT).show();
                }
                /**
                 * Check whether UOM sort order is empty or not
                 * If empty : that means user did not enter sort order
                 * Perform operation while keeping the current sort order
                 * */
                else if (et_sort_order_uom.getText().toString().equals("")) {
                    /**
                     * Check whether UOM name is Same or not
                     * if "yes" : that means user does not change the uom name
                     * and did not enter new uom name
                     * if "no" : that means user wants to change the uom name
                     * and enters new uom name
                     * */

                    if (uom_name.equalsIgnoreCase(itemName)) {
                        // The name is unchanged apart from letter case, so no duplicate check is
                        // needed. For example, "kg" edited to "KG" takes this branch and stores
                        // the new casing. The row is found by the original itemName, and the sort
                        // order passed in is kept.
                        row_id = uomDb.updateUnitOfMeasurement(uom_name, sort_order, itemName);
                        if (row_id == -1)
                            return;
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_updated, Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                        navigator.openFragment("Unit of Measurement", null);
                    } else if (!uomDb.existsUnitOfMeasurement(uom_name)) {
                        row_id = uomDb.updateUnitOfMeasurement(uom_name, sort_order, itemName);
                        if (row_id == -1)
                            return;
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_updated, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        navigator.openFragment("Unit of Measurement", null);
                    } else {
                        // The new name belongs to another unit, so nothing is saved and the dialog
                        // stays open for correction.
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_exist, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This local sort order shadows the parameter, so the entered value replaces
                    // the current one; for example "5" is parsed to 5 before the same name checks
                    // run.
                    int sort_order = Integer.parseInt(et_sort_order_uom.getText().toString());
                    /**
                     * Check whether UOM name is Same or not
                     * if "yes" : that means user does not change the uom name
                     * and did not enter new uom name
                     * if "no" : that means user wants to change the uom name
                     * and enters new uom name
                     * */
                    if (uom_name.equalsIgnoreCase(itemName)) {
                        // Same-name case, as in the blank sort order branch, but it writes the
                        // newly entered sort order.
                        row_id = uomDb.updateUnitOfMeasurement(uom_name, sort_order, itemName);
                        if (row_id == -1)
                            return;
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_updated, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        navigator.openFragment("Unit of Measurement", null);
                    } else if (!uomDb.existsUnitOfMeasurement(uom_name)) {
                        // Rename with a new sort order, allowed only when the new name is not
                        // already taken.
                        row_id = uomDb.updateUnitOfMeasurement(uom_name, sort_order, itemName);
                        if (row_id == -1)
                            return;
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_updated, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        navigator.openFragment("Unit of Measurement", null);
                    } else {
                        // Duplicate name: shows the toast without saving and keeps the dialog
                        // open.
                        Toast.makeText(MainActivity.instance, R.string.toast_uom_exist, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reuses convertView when one is given and inflates the unit row layout otherwise. Tags and
     * listeners are reset on every call because a recycled row may still carry an old position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.uom_adapter, parent, false);
        }
        TextView uomLabel = (TextView) row.findViewById(R.id.uom_lable);

        ImageView uomEdit = (ImageView) row.findViewById(R.id.edit_uom);
        ImageView uomDelete = (ImageView) row.findViewById(R.id.delete_uom);
        TextView uomSortOrder = (TextView) row.findViewById(R.id.uom_sort_order);

        ProductPhoto item = items.get(position);
        uomLabel.setText(item.getName());
        // The sort order getter returns an object, so it goes through String.valueOf for display.
        uomSortOrder.setText(String.valueOf(item.getSortOrder()));

        //Add click listerner to all views
        uomEdit.setOnClickListener(this);
        uomDelete.setOnClickListener(this);

        // onClick reads these tags to map an icon tap back to its list index.
        uomEdit.setTag(new Integer(position));
        uomDelete.setTag(new Integer(position));
        return row;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The tag is unboxed before the switch, so any view sent here must carry the Integer set
        // in getView.
        int position = (Integer) v.getTag();
        switch (viewId) {
            case R.id.delete_uom:
                //Delete selected uom
                AlertDialog alertDialog = createDeleteDialog(position,items.get(position).getName());
                alertDialog.show();
                break;

            case R.id.edit_uom:
                //update selected uom
                showEditDialog(items.get(position).getName(), items.get(position).getSortOrder().intValue());
                break;

        }
    }
}
