/*
 * Shows a form for creating a new currency or editing an existing one, which is stored through
 * BusinessDatabaseHelper. onCreateView builds the views and the database helper, then
 * loadArguments picks the mode. With arguments it fills the form for editing and labels the button
 * Update; without them it labels the button Add. On submit, onClick checks the name and then the
 * symbol. If both pass, it calls addCurrency or updateCurrency depending on the flag argument, and
 * a positive write result pops the back stack.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

/**
 *  A simple {@link Fragment} subclass.
 */
public class AddCurrencyFragment extends Fragment implements View.OnClickListener{

    /**
     * currencyId and currencyStatus stay 0 in add mode. flag stays null in add mode, and only the
     * value "update" leads to an update.
     */
    private EditText nameEdit, symbolEdit;
    private Button submitButton;
    private SwitchCompat statusSwitch;
    private TextInputLayout nameLayout, symbolLayout;
    private BusinessDatabaseHelper currencyDatabase;
    private String currencyName;
    private String currencySymbol;
    private int currencyStatus, currencyId;
    private String flag;
    private View rootView;
    private AppUtils toolbarHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate ( R.layout.fragment_add_currency, container, false );

        toolbarHelper = new AppUtils(getActivity());
        toolbarHelper.setupForMainActivity(getActivity());
        currencyDatabase = new BusinessDatabaseHelper ( getActivity() );

        findViews();
        setListeners();
        loadArguments();

        return rootView;


    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen name on every resume and unlocks the drawer. This assumes
        // MainActivity.instance is set.
        Analytics.getInstance().MakeAnalytics("Add SetGetCurrency");

        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an edit bundle without currency_id or
     * currency_status gets 0 for that value.
     */
    private void loadArguments() {

        Bundle args = getArguments();
        if (args != null) {
            currencyName = args.getString("currency_name");
            currencyStatus = args.getInt ( "currency_status" );
            currencySymbol = args.getString ( "currency_symbol" );
            currencyId = args.getInt("currency_id");
            flag = args.getString ( "flag" );

            populateEditFields();
        } else {
            submitButton.setText(getActivity().getString( R.string.add ));
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.Add_currency));
            (MainActivity.instance.getSupportActionBar()).setTitle(getActivity().getString(R.string.Add_currency));
        }

    }

    /**
     * Moves focus to the given field. Only if the focus request succeeds does it set the window's
     * soft input mode to SOFT_INPUT_STATE_HIDDEN.
     */
    private void focusAndShowKeyboard(View view) {
        if(view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }


    private void populateEditFields() {

        submitButton.setText(getActivity().getString( R.string.update ));
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.Edit_currency));
        (MainActivity.instance.getSupportActionBar()).setTitle(getActivity().getString(R.string.Edit_currency));

        nameEdit.setText(currencyName);
        symbolEdit.setText(currencySymbol);

        // Only a status of exactly 1 turns the switch on; any other value leaves it off.
        if(currencyStatus == 1) {
            statusSwitch.setChecked(true);
        } else {
            statusSwitch.setChecked(false);
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener ( this );
    }

    private void findViews() {

        nameEdit = rootView.findViewById ( R.id.et_currency_name );
        symbolEdit = rootView.findViewById ( R.id.et_currency_symbol );

        nameLayout = rootView.findViewById ( R.id.txt_currency_name );
        symbolLayout = rootView.findViewById ( R.id.txt_currency_symbol );

        submitButton = rootView.findViewById ( R.id.btn_submit_currency );
        statusSwitch = rootView.findViewById ( R.id.Switch_currency_status );
    }

    /**
     * Builds the Currency from the trimmed field text and uses the id taken from the arguments to
     * pick which stored row to update.
     */
    private void updateCurrency() {

        Currency currency = new Currency ();
        currency.setName ( nameEdit.getText ().toString ().trim () );
        currency.setSymbol ( symbolEdit.getText ().toString ().trim () );
        currency.setId ( currencyId );

        if (statusSwitch.isChecked ()) {
            // resetCurrencyStatus runs before the write, so whatever it changes is already done
            // when this row is saved with status 1.
            currencyDatabase.resetCurrencyStatus();
            currency.setStatus ( 1 );
        } else {
            currency.setStatus ( 0 );
        }

        // Any result above 0 counts as success and returns to the previous screen. A result of 0
        // or less shows a failure toast and keeps the form open.
        if ((currencyDatabase.updateCurrency ( currency )) > 0) {
            Toast.makeText ( getActivity (), getActivity ().getString ( R.string.currency_update_success ), Toast.LENGTH_SHORT ).show ();

            getActivity ().getSupportFragmentManager ().popBackStack ();
        } else {
            Toast.makeText ( getActivity (), getActivity ().getString ( R.string.failed_msg ), Toast.LENGTH_SHORT ).show ();
        }
    }


    /**
     * No id is set here, so the new row's identity is left to insertCurrency.
     */
    private void addCurrency() {

        Currency currency = new Currency ();

        currency.setName ( nameEdit.getText ().toString ().trim () );
        currency.setSymbol ( symbolEdit.getText ().toString ().trim () );

        if (statusSwitch.isChecked ()) {
            currency.setStatus ( 1 );
            currencyDatabase.resetCurrencyStatus();
        } else {
            currency.setStatus ( 0 );
        }


        // As in updateCurrency, only a result above 0 closes the form.
        if ((currencyDatabase.insertCurrency ( currency )) > 0) {
            Toast.makeText ( getActivity (), getActivity ().getString ( R.string.currency_Add_success ), Toast.LENGTH_SHORT ).show ();
            getActivity ().getSupportFragmentManager ().popBackStack ();
        } else {
            Toast.makeText ( getActivity (), getActivity ().getString ( R.string.failed_msg ), Toast.LENGTH_SHORT ).show ();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_currency :

                View focusView = null;
                InputValidator inputValidator = new InputValidator ( getActivity() );

                boolean proceed = true;

                // Because of the else-if, only the first invalid field gets flagged. If both
                // fields are empty, only the name layout shows its error and focus goes to the
                // name field.
                if (inputValidator.isInvalid( nameEdit.getText().toString().trim(),
                        R.string.add_new_curency_name, nameLayout )) {
                    focusView = nameEdit;
                    proceed = false;
                } else if (inputValidator.isInvalid( symbolEdit.getText().toString().trim(),
                        R.string.add_new_curency_symbol, symbolLayout )) {
                    focusView = symbolEdit;
                    proceed = false;
                }

                if (proceed) {

                    // A non-null flag other than "update" passes validation but then saves
                    // nothing.
                    if (flag == null) {
                        addCurrency();
                    } else {
                        if (flag.equals("update")) {
                            updateCurrency();
                        }
                    }
                } else {
                    focusAndShowKeyboard( focusView );
                }



                break;
        }
    }

}
