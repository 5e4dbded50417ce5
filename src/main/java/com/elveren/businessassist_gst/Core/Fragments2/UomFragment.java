/*
 * Shows the stored units of measurement in a list and lets the user add a new unit through a
 * dialog opened from the options menu. onCreateView sets up the action bar of the shared
 * MainActivity, binds the views, creates the database and utility helpers, then calls loadUomList.
 * loadUomList uses the stored print settings to pick the sort column and switches between the
 * header-plus-list view and an empty message. The add dialog checks the typed name, rejects
 * duplicates, and inserts the unit with the next sort order; after a successful insert it asks
 * appHelper to open this screen again. The fragment needs MainActivity.instance and
 * MainActivity.drawerLayout to be set before it is shown.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductPhoto;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.adapter.UomListAdapter;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class UomFragment extends Fragment {

    private View rootView;
    private LinearLayout headerLayout;
    private TextView emptyText;
    private ListView uomList;
    private BusinessDatabaseHelper dbHelper;
    /**
     * Loaded from the database in loadUomList; only getShowPhone is read here, and it chooses the
     * list order.
     */
    private PrintSettings settings = null;
    /**
     * Column name passed to dbHelper.getUnits, either "sort_order" or "name"; the submit handler
     * declares a local int with the same name, which hides this field there.
     */
    private String sortOrder;
    private AppUtils appHelper;

    public UomFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(
                R.layout.fragment_unit_measurement, container, false);
        // MainActivity.instance must already be set, and its support action bar is used without a
        // null check.
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.manage_uom));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_uom));
        // Views must be bound before loadUomList, which changes the visibility of headerLayout,
        // uomList and emptyText.
        bindViews();
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked, so
        // the add action would not appear.
        setHasOptionsMenu(true);
        // Both helpers must exist before loadUomList runs, since it reads settings through
        // appHelper and units through dbHelper.
        dbHelper = new BusinessDatabaseHelper(getActivity());
        appHelper = new AppUtils(getActivity());
        appHelper.isNetworkAvailable(getActivity());

        loadUomList();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Manage UOM Page");

        // The drawer is unlocked on every resume, so it can be opened here whatever lock mode an
        // earlier screen left it in.
        MainActivity.drawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


    }

    /**
     * Reads the units in the chosen order, then shows either the header and the list with a new
     * UomListAdapter, or only the empty message.
     */
    private void loadUomList() {

        ArrayList<ProductPhoto> allUomPhotos =  new ArrayList<ProductPhoto>();
        settings = new PrintSettings();
        settings = appHelper.loadSettingsFromDb();
        // For example, getShowPhone() returning true gives "sort_order", and false gives "name".
        sortOrder = settings.getShowPhone() ? "sort_order" : "name";
        allUomPhotos = dbHelper.getUnits(sortOrder);

        // An empty result hides the header and the list and leaves any earlier adapter in place.
        if (allUomPhotos.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            uomList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            UomListAdapter adapter = new UomListAdapter(getActivity(),
                    R.layout.uom_adapter, allUomPhotos);
            uomList.setAdapter(adapter);

        }else {
            headerLayout.setVisibility(View.GONE);
            uomList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The soft keyboard is shown for the view only when the view accepts focus.
     */
    private void showKeyboard(View view)
    {
        if(view.requestFocus()){
            InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void bindViews() {
        uomList = (ListView) rootView.findViewById(R.id.uom_list);
        emptyText = (TextView) rootView.findViewById(R.id.no_uom);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_uom);
    }

    /**
     * Builds a dialog that cannot be cancelled, with a name field and a sort order field; it
     * closes only through the close icon, the close button or a successful insert.
     */
    private void showAddUomDialog() {

        // Create custom dialog object
        final Dialog dialog = new Dialog(MainActivity.instance);
        // Window features must be requested before setContentView, or Android throws an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.add_uom);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView addUomSubmit = (TextView) dialog.findViewById(R.id.btn_submit_uom);
        TextView addUomClose = (TextView) dialog.findViewById(R.id.btn_close_uom);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose_uom);

        TextView headerName = (TextView) dialog.findViewById(R.id.header_name);
        final EditText insertUomEditText = (EditText) dialog.findViewById(R.id.et_unit_measurement);
        EditText sortOrderEditText = (EditText) dialog.findViewById(R.id.et_sort_order_uom);
        final TextInputLayout uomHintLayout =(TextInputLayout) dialog.findViewById(R.id.input_uom);

        insertUomEditText.setText("");
        headerName.setText(MainActivity.instance.getString(R.string.add_unit_measurement));


        // Prefilled with the next sort order, so a last value of 4 shows "5"; the submit handler
        // never reads this field and works the value out again itself.
        sortOrderEditText.setText(String.valueOf(dbHelper.getLastUnitSortOrder() + 1));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard using the window token of the dialog view that has
                // focus, then dismisses the dialog.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                View cf = dialog.getWindow().getCurrentFocus();
                imm.hideSoftInputFromWindow(cf.getWindowToken(),0);
                dialog.dismiss();
            }
        });

        // Behaves exactly like the close icon.
        addUomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                View cf = dialog.getWindow().getCurrentFocus();
                imm.hideSoftInputFromWindow(cf.getWindowToken(),0);
                dialog.dismiss();
            }
        });
        addUomSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strName = insertUomEditText.getText().toString().trim();

                // Input Validations
                InputValidator validator = new InputValidator(
                        MainActivity.instance);

                // A true result from validateInput takes the failure path: focus goes back to the
                // name field and nothing is saved.
                if (validator.validateInput(strName, R.string.add_uom_error_string, uomHintLayout)) {
                    showKeyboard(insertUomEditText);
                }
                else {

                String strUom = insertUomEditText.getText().toString().trim();
                // Read again at submit time rather than taken from the prefilled field.
                int  sortOrder = dbHelper.getLastUnitSortOrder();

                // If the name already exists, nothing is inserted; the user sees a toast, and the
                // dialog stays open so the name can be changed.
                if(!dbHelper.existsUnitOfMeasurement(strUom)) {

                    // With a last sort order of 7, the new unit is stored with 8; an id of -1
                    // means the insert failed, and then the dialog stays open with no message.
                    long slNo = dbHelper.insertUnitOfMeasurement(strUom, sortOrder + 1);
                    if (slNo != -1) {
                        Toast.makeText(MainActivity.instance,R.string.toast_uom_Added,Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // Asks appHelper to open the "Unit of Measurement" screen again once the
                        // dialog is gone.
                        appHelper.openScreen("Unit of Measurement", null);
                    }
                }else{
                    Toast.makeText(MainActivity.instance,R.string.toast_uom_exist,Toast.LENGTH_LONG).show();
                }
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }



    /**
     * Makes the add_payment menu item visible and uses it as this screen's add action.
     */
    @Override
    public void onCreateOptionsMenu(
            final Menu menu, MenuInflater inflater) {
        MenuItem menuItem;
        super.onCreateOptionsMenu(menu, inflater);
        menuItem = menu.findItem(R.id.add_payment);
            menuItem.setVisible(true);


        // Posted so it runs after the menu views exist; until then findViewById can return null,
        // which the check below allows. The long-click listener returns false, so a long press is
        // not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment);
                if(menuItemView!=null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            return false;
                        }
                    });
                }
            }
        });
    }


    /**
     * The add_payment item opens the add dialog; every other item is also reported as handled,
     * because this method returns true for it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
               showAddUomDialog();
                return true;


            default:
                return true;
        }
    }
}
