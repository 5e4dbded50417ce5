/*
 * Lists the stored taxes and lets the user add one through a dialog hosted on MainActivity.
 * onCreateView sets the action bar, binds the views, opens BusinessDatabaseHelper and fills the
 * list. The header and list are shown when taxes exist, and the empty message otherwise. The
 * options menu's add_payment item opens the dialog, which validates the description and
 * percentage, normalizes the percentage text and rejects a percentage already stored. It then
 * inserts one ProductAlias and reopens the screen through AppUtils.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.adapter.TaxListAdapter;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TaxFragment extends Fragment {
    private View rootView;
    private LinearLayout headerLayout;
    private TextView emptyView;
    private ListView taxList;
    private com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper taxStore;
    private com.elveren.businessassist_gst.Core.Util.AppUtils pageNavigator;

    public TaxFragment() {
    }

    /**
     * Rebuilds the adapter from a fresh query on every call. With zero rows the list and header
     * are hidden and only the empty message shows.
     */
    private void updateTaxList() {
        ArrayList<com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias> taxListItems = this.taxStore.getTaxes();

        if (taxListItems.size() > 0) {
            this.taxList.setVisibility(View.VISIBLE);
            this.headerLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);

            TaxListAdapter taxAdapter = new TaxListAdapter(this.getActivity(), R.layout.manage_tax_adapter, taxListItems);

            this.taxList.setAdapter(taxAdapter);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.headerLayout.setVisibility(View.GONE);

            this.taxList.setVisibility(View.GONE);
        }

    }

    /**
     * Only shows the soft input when the view actually takes focus.
     */
    private void requestFocusAndShowInput(View view) {
        // Asks for the keyboard only if focus was granted; SHOW_IMPLICIT marks the request as
        // implicit rather than forced by the user.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    private void findViews() {
        this.taxList = (ListView) this.rootView.findViewById(R.id.tax_list);
        this.headerLayout = (LinearLayout) this.rootView.findViewById(R.id.header_tax);
        this.emptyView = (TextView) this.rootView.findViewById(R.id.no_tax);
    }

    /**
     * Builds a new dialog on each call. It cannot be cancelled by the back key or an outside
     * touch, so the close icon, the close button or a successful submit are the only ways to leave
     * it.
     */
    private void showAddTaxDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_new_tax);
        // -2 is WRAP_CONTENT, so the window is sized to its content in both directions.
        dialog.getWindow().setLayout(-2, -2);
        TextView btnSubmit = (TextView) dialog.findViewById(R.id.submit_tax);
        TextView btnClose = (TextView) dialog.findViewById(R.id.close_tax);
        final EditText taxDescription = (EditText) dialog.findViewById(R.id.et_unit_desc);
        final EditText percentage = (EditText) dialog.findViewById(R.id.et_percentage_value);
        final TextInputLayout inputTaxName = (TextInputLayout) dialog.findViewById(R.id.input_tax_desc);
        final TextInputLayout inputPercentage = (TextInputLayout) dialog.findViewById(R.id.input_percentage);

        ImageView btnCloseDialog = (ImageView) dialog.findViewById(R.id.btnClose_tax);
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Hides the keyboard of the dialog's focused view before dismissing; the close
                // button below does the same.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService("input_method");
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService("input_method");
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            // Holds the field that failed validation so that it can be focused.
            View focusView;

            public void onClick(View arg0) {
                InputValidator inputValidator = new InputValidator(TaxFragment.this.getActivity());
                // The description is checked before the percentage, and only the first empty field
                // is flagged and focused.
                if (inputValidator.isEmptyField(taxDescription.getText().toString().trim(), R.string.please_enter_new_tax, inputTaxName)) {
                    focusView = taxDescription;
                    TaxFragment.this.requestFocusAndShowInput(this.focusView);
                } else {
                    if (inputValidator.isEmptyField(percentage.getText().toString().trim(), R.string.please_enter_new_percent, inputPercentage)) {
                        focusView = percentage;
                        TaxFragment.this.requestFocusAndShowInput(this.focusView);
                    } else {

                        ArrayList<com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias> taxList = new ArrayList<>();
                        com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias newTax = new com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias();

                        newTax.setAlias(taxDescription.getText().toString().trim());

                        String taxValue = percentage.getText().toString().trim();

                        //contains dot
                        if (!taxValue.equals("") && taxValue.contains(".")) {
                            DecimalFormat format = new DecimalFormat();
                            format.setDecimalSeparatorAlwaysShown(false);
                            taxValue = format.format(Double.parseDouble(taxValue));
                            Log.d("taxValue", taxValue + "");
                        }
                        // Adds the percent sign once, so "18" and "18%" both end as "18%". A value
                        // without a dot skips reformatting, so "05" becomes "05%".
                        if (!taxValue.contains("%")) {
                            taxValue = taxValue + "%";
                        }
                        // The formatted percentage is kept in the language field, and the
                        // duplicate check below looks up this value, not the description.
                        newTax.setLanguage(taxValue);

                        taxList.add(newTax);

                        // If the percentage already exists, only the toast shows and the dialog
                        // stays open. An insert that returns -1 shows nothing and also leaves the
                        // dialog open.
                        if (!TaxFragment.this.taxStore.isTaxNameExists(taxList.get(0).getLanguage())) {
                            if (TaxFragment.this.taxStore.insertTaxes(taxList) != -1) {
                                Toast.makeText(TaxFragment.this.getActivity(), TaxFragment.this.getActivity().getString(R.string.tax_added_code), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Reopens the Manage Tax screen through AppUtils rather than
                                // calling updateTaxList on this instance.
                                TaxFragment.this.pageNavigator.openScreen("Manage Tax", null);
                            }
                        } else {
                            Toast.makeText(TaxFragment.this.getActivity(), TaxFragment.this.getActivity().getString(R.string.tax_code_exist), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Makes the add_payment item visible for this screen; the setHasOptionsMenu(true) call in
     * onCreateView is what lets this run.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem filter = menu.findItem(R.id.add_payment);
        filter.setVisible(true);
        Handler handler = new Handler();
        // Posted so that the lookup runs after the current message finishes; if no view with that
        // id is found, nothing is attached.
        handler.post(new Runnable() {
            public void run() {
                View btnAddCash = MainActivity.instance.findViewById(R.id.add_payment);
                if (btnAddCash != null) {
                    btnAddCash.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View paramAnonymousView) {
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_tax, container, false);

        // Uses MainActivity.instance directly; unlike the other two screens, there is no
        // LoginActivty branch.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(this.getString(R.string.manage_tax));
        MainActivity.instance.getSupportActionBar().setTitle(this.getString(R.string.manage_tax));
        this.findViews();

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        this.setHasOptionsMenu(true);

        this.taxStore = new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(this.getActivity());

        this.pageNavigator = new com.elveren.businessassist_gst.Core.Util.AppUtils(this.getActivity());
        this.pageNavigator.handleFragment(this.getActivity());

        this.updateTaxList();

        return this.rootView;
    }

    /**
     * Opens the add dialog for add_payment and reports every item as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        int id = paramMenuItem.getItemId();
        if (id == R.id.add_payment) {
            showAddTaxDialog();
        }

        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
        Analytics.getInstance().trackScreen("Manage Tax Page");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
}
