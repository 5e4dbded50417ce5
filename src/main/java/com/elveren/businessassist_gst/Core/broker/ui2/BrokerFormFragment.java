/*
 * Lets the user add a broker or edit an existing one, chosen by the fragment arguments.
 * onCreateView binds the views and the submit listener, then loadArguments fills the fields, sets
 * the title and records the "Update" flag when editing. Submitting requires a non-empty name, then
 * builds one Broker with status 2 and passes a one-element list to CartFacade to insert or update.
 * An empty city is stored as the string "null" and an empty contact as 0. Success shows a toast
 * and calls getSupportFragmentManager().b(); failure shows a toast.
 */
package com.elveren.businessassist_gst.Core.broker.ui2;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BrokerFormFragment extends Fragment implements
        View.OnClickListener {
    private View rootView;
    private AppUtils eventLogger;
    private Button submitButton;
    private EditText brokerNameInput, cityInput, contactInput;
    /**
     * flag null means add and "Update" means update; any other value makes submit do nothing after
     * validation.
     */
    private String brokerName, city, flag = null;
    private Long contactNo;
    /**
     * Id of the broker being edited, from the "id" argument; updateBroker writes it to the Broker.
     */
    private int brokerId;
    private TextInputLayout brokerNameLayout;

    /**
     * When arguments carry "broker_name", reads the edit values, fills the fields, relabels the
     * button and sets the edit title. Arguments without that key change nothing. With no
     * arguments, the add title is set.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            android.support.v7.app.ActionBar actionBar;
            Bundle args = getArguments();
            if (args.containsKey("broker_name")) {
                brokerName = args.getString("broker_name");
                city = args.getString("city");
                flag = args.getString("flag");
                brokerId = args.getInt("id");
                // Bundle.getLong returns 0 when "contact_no" is absent, and fillFields treats 0 as
                // no number.
                contactNo = args.getLong("contact_no");
                fillFields();
                submitButton.setText(getActivity().getString(R.string.update));

                actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.edit_broker_header));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_broker_header));
            } else {
                return;
            }

        } else {
            android.support.v7.app.ActionBar actionBar;
            actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.add_broker_header));
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_broker_header));
        }
    }

    /**
     * Only when focus is granted is the soft input state set to hidden.
     */
    private void focusField(View view) {
        if (view.requestFocus())
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void bindViews() {
        brokerNameInput = (EditText) rootView.findViewById(R.id.broker_name);
        submitButton = (Button) rootView.findViewById(R.id.add_broker);
        brokerNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_broker_name);
        cityInput = (EditText) rootView.findViewById(R.id.broker_city);
        contactInput = (EditText) rootView.findViewById(R.id.broker_contactNo);

    }

    /**
     * A contact of 0 leaves the field empty instead of showing "0".
     */
    private void fillFields() {

        brokerNameInput.setText(brokerName);
        cityInput.setText(city);
        if (contactNo != 0)
            contactInput.setText(String.valueOf(contactNo));

    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * isFieldEmpty receives the error string and the name's TextInputLayout. When it returns true,
     * focus goes back to the name field and nothing is saved.
     */
    private void validateAndSubmit() {
        InputValidator inputValidator = new InputValidator(getActivity());

        if (inputValidator.isFieldEmpty(brokerNameInput.getText().toString()
                        .trim(), R.string.empty_broker_name,
                brokerNameLayout)) {
            focusField(brokerNameInput);
        } else {
            if (flag == null) {

                addBroker();
            } else if (flag.equals("Update")) {
                updateBroker();
            }
        }
    }

    /**
     * Builds the replacement Broker from the fields with the stored id and passes it to
     * CartFacade.updateCartItems. Only a return of exactly 1 counts as success. A non-numeric
     * contact such as "98x" throws NumberFormatException, which the catch block prints before
     * showing the failure toast.
     */
    private void updateBroker() {
        try {
            Broker broker = new Broker();

            String brokerName = brokerNameInput.getText().toString().trim();
            String city = cityInput.getText().toString();
            String contact = contactInput.getText().toString().trim();
            long contactNum = 0;
            if (!contact.equals("")) {
                contactNum = Long.parseLong(contact);
            }

            // A blank city is stored as the literal string "null", the same value addBroker uses.
            // The city is not trimmed here, so spaces are stored as entered.
            if (city.equals(""))
                city = "null";

            broker.setName(brokerName);
            broker.setContactNo(contactNum);
            broker.setCity(city);
            broker.setStatus(2);
            broker.setId(brokerId);

            ArrayList<Broker> list = new ArrayList<Broker>();
            list.add(broker);

            CartFacade brokerFacade = new CartFacade(getActivity());
            brokerFacade.setCartItems(list);
            if (brokerFacade.updateCartItems() == 1) {


                Toast.makeText(getActivity(), getActivity().getString(R.string.broker_name_updated),
                        Toast.LENGTH_SHORT).show();


                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();

            } else {

                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {

            e.printStackTrace();
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Used to add new Broker.
     */


    private void addBroker() {
        // insertCartItems returns a row id, and -1 means the insert failed. The contact text is
        // trimmed before parsing; a non-numeric contact throws and the failure toast is shown.
        try {

            ArrayList<Broker> list = new ArrayList<>();

            Broker broker = new Broker();

            broker.setName(brokerNameInput.getText().toString().trim());
            broker.setStatus(2);
            // The empty check uses the untrimmed text, so a city of only spaces passes it and is
            // stored trimmed to an empty string.
            broker.setCity(cityInput.getText().toString().equals("")?"null":cityInput.getText().toString().trim());

            if (!contactInput.getText().toString().trim().equals(""))
                broker.setContactNo(Long.parseLong(contactInput.getText()
                        .toString().trim()));
            else {
                broker.setContactNo(0L);
            }

            list.add(broker);

            CartFacade brokerFacade = new CartFacade(getActivity());
            brokerFacade.setCartItems(list);
            long rowId = brokerFacade.insertCartItems();

            Log.d("ab_rowId", "" + rowId);

            if (rowId != -1) {

                Toast.makeText(getActivity(), getActivity().getString(R.string.broker_name_added), Toast.LENGTH_SHORT).show();


                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }else{

                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

            }


        } catch (

                        Exception e

                ) {
            e.printStackTrace();
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.add_broker:
                validateAndSubmit();

                break;

            default:
                break;
        }
    }

    /**
     * bindViews must run before loadArguments, because fillFields writes into the bound EditTexts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_new_broker, container, false);
        eventLogger = new AppUtils(getActivity());
        eventLogger.isNetworkAvailable(getActivity());
        bindViews();
        setListeners();
        loadArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a screen view named "Add New Broker" on every resume, in both add and edit mode.
        Analytics.getInstance().trackScreenView("Add New Broker");
    }
}
