/*
 * Builds the form that adds a new customer or edits one passed in through the fragment arguments,
 * and writes the record, its addresses and optional attribute values through CustomerPresenter.
 * onCreateView binds the views and sets listeners; when the arguments hold a party name, it then
 * loads the stored customer and fills the fields. The save button validates the input, turns the
 * field text into a CustomerDetails with buildCustomer, and hands it to addCustomer or
 * updateCustomer, which pop the back stack on success. While the generate switch is on, each party
 * name edit rewrites the customer code from the name's first letters plus an id, and so does each
 * change of the switch. The options menu item opens the contact picker, and its result fills in
 * the name and mobile number.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Customer.View.adapter.AdditionalAttributeAdapter;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.Util.LayoutAnimator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;


/**
 * The fragment is its own text watcher on the party name field, its own click listener for the
 * save, address and attributes buttons, and its own checked listener for the code switch and the
 * same-address checkbox, so each callback branches on the view id.
 */
public class CustomerFormFragment extends Fragment implements TextWatcher,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Null means add mode. setupFromArguments copies the "flag" argument here, and validateAndSave
     * and the code callbacks treat the value "Update" as edit mode.
     */
    String updateFlag = null;
    View rootView;
    TextInputLayout partyNameLayout, cityLayout, phoneLayout, customerCodeLayout,
            emailLayout, companyLayout;
    SwitchCompat generateCodeSwitch;
    /**
     * The code the customer had when the form opened. It is restored when code generation is
     * switched off while editing, and updateCustomer passes it as the old code when it renames the
     * attribute rows.
     */
    String customerCode;
    EditText partyNameInput, cityInput, contactInput, customerCodeInput, companyNameInput,
            emailInput, altContactInput, jobTitleInput, zipCodeInput, billingAddressInput,
            billingCityInput, billingStateInput, billingZipInput, billingCountryInput,
            shippingAddressInput, shippingCityInput, shippingStateInput,
            shippingZipInput, shippingCountryInput, descriptionInput;
    Button saveButton, attributesButton;
    AppUtils helper;
    String partyName, city;
    /**
     * Zero stands for "no number". setupFromArguments stores 0 for a missing or empty argument,
     * and populateFields then leaves the contact field blank.
     */
    Long contactNo;
    ImageButton addBillingButton, addShippingButton;
    private LinearLayout billingLayout, shippingLayout, sameAddressLayout;
    private CheckBox sameAddressCheckBox;
    private CustomerDetails customer;
    private CustomerPresenter repository;
    private LinearLayout attributesLayout;
    private AdditionalAttributeAdapter attributesAdapter;
    /**
     * Starts empty, and validateAttributes replaces it with the adapter's edited list. If the
     * attributes section was never opened it stays empty, and both save paths then skip writing
     * attributes.
     */
    private ArrayList<Address2> customAttributes = new ArrayList<>();

    /**
     * The stored row id taken from the "id" argument. It is used to load the customer and as the
     * numeric suffix of generated codes in edit mode.
     */
    int partyId;

    BusinessDatabaseHelper customerChecker;

    /**
     * Switches the form to edit mode only when the arguments contain "party_name". If that key is
     * missing, the early return also skips setting the action bar title. Without arguments the
     * title reads as adding a party.
     */
    private void setupFromArguments() {
        int titleId;

        if (getArguments() != null) {
            Bundle args = getArguments();
            if (!args.containsKey("party_name")) {
                return;
            }
            partyName = args.getString("party_name");
            city = args.getString("city");
            updateFlag = args.getString("flag");
            customerCode = args.getString("customer_code");
            partyId = args.getInt("id");
            Log.d("IDvalue", partyId + "");
            // A null or empty "contact_no" argument becomes 0. Any other string is parsed as a
            // long, so "9876543210" becomes 9876543210.
            contactNo = args.getString("contact_no") == null || args.getString("contact_no").equals("") ? 0 : Long.parseLong(args.getString("contact_no"));
            customer = new CustomerDetails();
            customer = repository.getCustomerAt(partyId);
            // Addresses are looked up by code, so a customer with no code, or with an empty one,
            // keeps whatever addresses getCustomerAt returned.
            if (customerCode != null && !customerCode.equals("") && repository.findCustomerAddresses(customerCode) != null)
                customer.setAddresses(repository.findCustomerAddresses(customerCode));
            populateFields();

            // Relabels the save button. validateAndSave still decides between adding and updating
            // by updateFlag, not by this label.
            saveButton.setText(getActivity().getString(R.string.update));
            titleId = R.string.edit_party;
            MainActivity.instance.getSupportActionBar().setDisplayShowCustomEnabled(false);

            MainActivity.instance.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            MainActivity.instance.getSupportActionBar().setDisplayShowTitleEnabled(true);
        } else {
            titleId = R.string.add_party;
            MainActivity.instance.getSupportActionBar().setDisplayShowCustomEnabled(false);

            MainActivity.instance.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            MainActivity.instance.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        MainActivity.instance.getSupportActionBar().setTitle(getString(titleId));
        MainActivity.instance.getSupportActionBar().setTitle(getString(titleId));
    }

    /**
     * Focuses the field that failed validation. The soft keyboard is set to hidden only when the
     * focus request succeeds.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Shows the section with an animation and restyles its toggle button with a minus icon.
     * collapseSection undoes each of these steps.
     */
    private void expandSection(Button more, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        LayoutAnimator.expand(MainActivity.instance, layout);
        more.setBackgroundResource(R.drawable.text_border_yellow);
        more.setTextColor(getResources().getColor(R.color.c_white));
        more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.minus, 0);
    }

    /**
     * Copies one stored address into the billing fields. populateFields uses it for both "billing"
     * and "billingShippingSame" entries.
     */
    private void fillBillingFields(Customer billingAddress) {
        billingAddressInput.setText(billingAddress.getAddress());
        billingCityInput.setText(billingAddress.getCity());
        billingStateInput.setText(billingAddress.getState());
        billingZipInput.setText(billingAddress.getZipCode());
        billingCountryInput.setText(billingAddress.getCountry());

    }

    /**
     * Fills the form from customer, partyName, city, contactNo and customerCode. It relies on
     * bindViews having run and on setListeners having already set the button tags, because this
     * method overwrites those tags with the minus icon for each address section it opens.
     */
    private void populateFields() {

        if (customer.getDescription() != null && !customer.getDescription().trim().equals(""))
            descriptionInput.setText(customer.getDescription());
        // A stored code that is empty or the literal text "null" leaves the generate switch
        // visible, so a code can be produced. A real code hides the switch and shows the code as
        // it is.
        if (customerCode != null) {
            if (customerCode.equals("null") || customerCode.equals(""))
                generateCodeSwitch.setVisibility(View.VISIBLE);
            else {
                generateCodeSwitch.setVisibility(View.GONE);
                customerCodeInput.setText(customerCode);
            }
        }
        partyNameInput.setText(partyName);
        cityInput.setText(city);
        companyNameInput.setText(customer.getCompanyName());
        if (customer.getEmail() != null && !customer.getEmail().equals(""))
            emailInput.setText(customer.getEmail());
        // Text set on partyNameInput above passes through this fragment's watcher callbacks, which
        // change the code field only while the generate switch is checked.
        if (contactNo != 0) {
            contactInput.setText(String.valueOf(contactNo));
        }
        if (!customer.getAltContact().equals("0")) {
            altContactInput.setText(String.valueOf(customer.getAltContact()));
        }
        jobTitleInput.setText(customer.getJobTitle());
        zipCodeInput.setText(customer.getZipCode());
        // Each address type follows its own path through the switch below. "billing" uses continue
        // and so skips fillShippingFields. "shipping" and "billingShippingSame" break out and
        // reach fillShippingFields. Any other type is skipped.
        if (customer.getAddresses() != null && customer.getAddresses().size() > 0) {
            for (int i = 0; i < customer.getAddresses().size(); i++) {
                switch (customer.getAddresses().get(i).getAddressType()) {
                    // A billing entry opens the billing section and fills only the billing fields.
                    case "billing":
                        addBillingButton.setTag(R.drawable.minus_rounded);
                        billingLayout.setVisibility(View.VISIBLE);
                        addBillingButton.setImageResource(R.drawable.minus_rounded);
                        fillBillingFields(customer.getAddresses().get(i));
                        continue;
                    // A shipping entry opens the shipping section. The break leads to
                    // fillShippingFields after the switch.
                    case "shipping":
                        addShippingButton.setTag(R.drawable.minus_rounded);
                        shippingLayout.setVisibility(View.VISIBLE);
                        addShippingButton.setImageResource(R.drawable.minus_rounded);
                        addShippingButton.setImageResource(R.drawable.minus_rounded);
                        break;
                    // Checking the box here first fires onCheckedChanged, which copies the
                    // still-empty billing fields into shipping. fillBillingFields and the
                    // fillShippingFields call after the break then write the same stored address
                    // into both sections.
                    case "billingShippingSame":
                        sameAddressCheckBox.setChecked(true);
                        addBillingButton.setTag(R.drawable.minus_rounded);
                        billingLayout.setVisibility(View.VISIBLE);
                        addBillingButton.setImageResource(R.drawable.minus_rounded);
                        addShippingButton.setTag(R.drawable.minus_rounded);
                        sameAddressLayout.setVisibility(View.VISIBLE);
                        shippingLayout.setVisibility(View.VISIBLE);
                        addShippingButton.setImageResource(R.drawable.minus_rounded);
                        fillBillingFields(customer.getAddresses().get(i));
                        break;
                    // Unknown address types leave the form untouched.
                    default:
                        continue;
                }
                fillShippingFields(customer.getAddresses().get(i));
            }
        }
    }

    /**
     * Hides the section and restores the plus icon and grey border that expandSection replaced.
     */
    private void collapseSection(Button more, LinearLayout layout) {
        LayoutAnimator.collapse(MainActivity.instance, layout);
        layout.setVisibility(View.GONE);
        more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.plus, 0);
        more.setBackgroundResource(R.drawable.text_border_grey);
        more.setTextColor(getResources().getColor(R.color.c_white));
    }

    /**
     * Copies one stored address into the shipping fields. It is reached only through the break
     * paths of populateFields' switch.
     */
    private void fillShippingFields(Customer shippingAddress) {
        shippingAddressInput.setText(shippingAddress.getAddress());
        shippingCityInput.setText(shippingAddress.getCity());
        shippingStateInput.setText(shippingAddress.getState());
        shippingZipInput.setText(shippingAddress.getZipCode());
        shippingCountryInput.setText(shippingAddress.getCountry());
    }

    /**
     * Must run after bindViews and before setupFromArguments. The plus tags set here are what
     * onClick compares against, and populateFields later replaces them for the sections it opens.
     */
    private void setListeners() {
        saveButton.setOnClickListener(this);
        addBillingButton.setTag(R.drawable.plus_icon_tax);
        addShippingButton.setTag(R.drawable.plus_icon_tax);
        addBillingButton.setOnClickListener(this);
        addShippingButton.setOnClickListener(this);
        generateCodeSwitch.setOnCheckedChangeListener(this);
        sameAddressCheckBox.setOnCheckedChangeListener(this);
        attributesButton.setOnClickListener(this);
    }


    /**
     * Every view field is looked up from rootView, so this must follow the inflate in
     * onCreateView. Only the party name field gets the text watcher, so writing the code field
     * from the callbacks does not call them again.
     */
    private void bindViews() {
        attributesLayout = (LinearLayout) rootView.findViewById(R.id.additional_attributes);
        sameAddressLayout = (LinearLayout) rootView.findViewById(R.id.same_address);
        shippingLayout = (LinearLayout) rootView.findViewById(R.id.shipping);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.billing);
        customerCodeInput = (EditText) rootView.findViewById(R.id.customer_Code);
        customerCodeLayout = (TextInputLayout) rootView.findViewById(R.id.input_customer_code);
        generateCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.generate_customer_code);
        partyNameInput = (EditText) rootView.findViewById(R.id.party_name);
        descriptionInput = (EditText) rootView.findViewById(R.id.etDescription);
        saveButton = (Button) rootView.findViewById(R.id.add_party);
        addBillingButton = (ImageButton) rootView.findViewById(R.id.add_billing_address);
        addShippingButton = (ImageButton) rootView.findViewById(R.id.add_shipping_address);
        attributesButton = (Button) rootView.findViewById(R.id.attributes);
        partyNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_party_name);
        cityLayout = (TextInputLayout) rootView.findViewById(R.id.input_city_name);
        cityInput = (EditText) rootView.findViewById(R.id.city);
        contactInput = (EditText) rootView.findViewById(R.id.contactNo);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.input_phone_number);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.input_email);
        companyLayout = (TextInputLayout) rootView.findViewById(R.id.input_company_name);
        sameAddressCheckBox = (CheckBox) rootView.findViewById(R.id.cb_same_address);
        companyNameInput = (EditText) rootView.findViewById(R.id.company_name);
        emailInput = (EditText) rootView.findViewById(R.id.email);
        altContactInput = (EditText) rootView.findViewById(R.id.alt_contact);
        jobTitleInput = (EditText) rootView.findViewById(R.id.job_title);
        zipCodeInput = (EditText) rootView.findViewById(R.id.zip_code);
        billingAddressInput = (EditText) rootView.findViewById(R.id.billing_address);
        billingCityInput = (EditText) rootView.findViewById(R.id.billing_city);
        billingStateInput = (EditText) rootView.findViewById(R.id.billing_state);
        billingZipInput = (EditText) rootView.findViewById(R.id.billing_zip_code);
        billingCountryInput = (EditText) rootView.findViewById(R.id.billing_country);
        shippingAddressInput = (EditText) rootView.findViewById(R.id.shiping_address);
        shippingCityInput = (EditText) rootView.findViewById(R.id.shipping_city);
        shippingStateInput = (EditText) rootView.findViewById(R.id.shipping_state);
        shippingZipInput = (EditText) rootView.findViewById(R.id.shipping_zip_code);
        shippingCountryInput = (EditText) rootView.findViewById(R.id.shipping_country);
        partyNameInput.addTextChangedListener(this);
    }

    /**
     * Returns true when there is nothing to check, which happens when the attributes section was
     * never opened. Otherwise it stamps the current party name and trimmed code onto every edited
     * attribute, so attribute rows carry the values typed in the form, and then fails if any value
     * is null or the text "null".
     */
    private Boolean validateAttributes() {
        boolean resultFlag = true;

        if (attributesAdapter != null) {
            customAttributes = new ArrayList<>();
            // customAttributes now refers to the adapter's own list. The name and code stamped
            // below are therefore visible through the adapter as well.
            customAttributes = attributesAdapter.editedAttributes;
            for (int index = 0; index < customAttributes.size(); index++) {
                customAttributes.get(index).setPartyName(partyNameInput.getText().toString().trim());
                customAttributes.get(index).setCustomerCode(customerCodeInput.getText().toString().trim());
                // The loop does not stop at the first invalid value, so every attribute gets the
                // name and code even when the result is false.
                if (customAttributes.get(index).getValue() == null || customAttributes.get(index).getValue()
                        .equals("null"))
                    resultFlag = false;
            }
        }

        return resultFlag;
    }

    /**
     * Rebuilds the attributes section from scratch on each expand. Existing values are read only
     * when a code is present, and a new adapter replaces the previous one, so validateAttributes
     * sees only the newest adapter's edits.
     */
    private void loadAttributes() {
        attributesLayout.removeAllViews();
        ArrayList<Address2> customerSummary = new ArrayList<>();
        // With no code typed, customerSummary stays empty and the adapter gets only the reference
        // names.
        if (!customerCodeInput.getText().toString().trim().equals("")) {
            repository.setAccountId("customer_attributes");
            ArrayList<Integer> summaryLink = repository.getAttributeIds(customerCodeInput.getText().toString()
                    .trim());
            if (summaryLink != null && summaryLink.size() != 0)
                for (int index = 0; index < summaryLink.size(); index++) {
                    customerSummary.add(repository.getCustomerSummary(summaryLink.get(index)));
                }
        }

        // The reference names decide which attribute rows exist. If there are none, a toast is
        // shown and attributesAdapter keeps its previous value, which is still null if the section
        // was never loaded.
        ArrayList<TaxDetails> referenceNames = repository.getCustomerRefs();
        if (referenceNames.size() > 0) {
            attributesAdapter = new AdditionalAttributeAdapter(getActivity(),
                    R.layout.adapter_additional_attributes, referenceNames, customerSummary);
            // The rows are inflated one by one into a plain LinearLayout instead of a list view,
            // so every row exists at once inside the scrolling form.
            for (int index = 0; index < attributesAdapter.getCount(); index++) {
                attributesLayout.addView(attributesAdapter.getView(index, null, attributesLayout));
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_attribute_available)
                    , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the party name, the code being empty, the code being null, the company name and the
     * city, in that order. The first failing check shows its message on its layout, focuses its
     * field and stops. Attributes are checked only after every field passes.
     */
    private void validateAndSave() {
        InputValidator validator = new InputValidator(getActivity());
        if (validator.isEmptyInput(partyNameInput.getText().toString().trim(), R
                .string.empty_party_name, partyNameLayout)) {
            focusField(partyNameInput);
            return;
        } else if (validator.isEmptyInput(customerCodeInput.getText().toString()
                .trim(), R.string.empty_customer_code, customerCodeLayout)) {
            focusField(customerCodeInput);
            return;
        } else if (validator.isNullInput(customerCodeInput.getText().toString().trim(), R
                .string.customer_code_null, customerCodeLayout)) {
            focusField(customerCodeInput);
            return;
        } else if (validator.isEmptyInput(companyNameInput.getText().toString().trim(),
                R.string.empty_contact_name, companyLayout)) {
            focusField(companyNameInput);
            return;
        } else if (validator.isEmptyInput(cityInput.getText().toString().trim(), R
                .string.empty_city, cityLayout)) {
            focusField(cityInput);
            return;
        }
        // Invalid attribute values block both the add and the update path.
        if (!validateAttributes()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_not_valid)
                    , Toast.LENGTH_LONG).show();
            return;
        }

        // Null adds and "Update" updates. Any other flag value passes validation but saves
        // nothing.
        if (updateFlag == null)
            addCustomer();
        else if (updateFlag.equals("Update"))
            updateCustomer();
    }

    /**
     * Writes the edited customer, then moves attribute rows from the old code to the new one and
     * writes any edited attributes. Every success path shows a message and pops the back stack,
     * while every failure path shows a toast and keeps the form open.
     */
    private void updateCustomer() {
        try {
            CustomerDetails newCustomer = new CustomerDetails();
            newCustomer = buildCustomer();
            ArrayList<FailedEntry> excelSheetFailedEntries = new ArrayList<>();
            CustomerDb dbHandler = new CustomerDb(getActivity());
            // The returned list holds the rows that failed to write, and an empty list means the
            // customer row and its addresses were accepted.
            ArrayList<FailedEntry> customerSheetFailedEntries = repository.buildRowsForCustomer(newCustomer, excelSheetFailedEntries, true);

            Toast toast;

            if (customerSheetFailedEntries.size() == 0) {
                repository.setAccountId("customer_attributes");
                // The attribute rows under the code from the arguments take the code typed in
                // the field, also when the attributes section was not opened.
                repository.updateCustomerCode(newCustomer.getCustomerCode(), customerCode);
                // If no attributes were edited, the save counts as done after the code update
                // alone.
                if (customAttributes != null && customAttributes.size() > 0) {
                    ArrayList<FailedEntry> summarySheetFailedEntries = repository.buildSheetRows(customAttributes, customerSheetFailedEntries);
                    // A null result is treated as a failure, the same as a non-empty list of
                    // failed entries.
                    if (summarySheetFailedEntries == null)
                        toast = Toast.makeText(getActivity(), getActivity()
                                .getString(R.string.failed_msg), Toast.LENGTH_SHORT);
                    else if (summarySheetFailedEntries.size() <= 0) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.customer_name_updated), Toast.LENGTH_SHORT).show();
                        // The activity is checked again before popping because the toast above may
                        // be shown while the fragment is being detached.
                        if (getActivity() != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.popBackStack();
                        }
                        return;
                    } else
                        toast = Toast.makeText(getActivity(),
                                getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.customer_name_updated), Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack();
                    }
                    return;
                }
            } else {
                // Only the first failure's message is shown, even when several rows failed.
                String ret = customerSheetFailedEntries.get(0).getMessage();
                toast = Toast.makeText(getActivity(), ret, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // Any exception in the update path ends here. The toast is skipped when the fragment
            // is no longer attached, since getActivity would then return null.
            e.printStackTrace();
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the current field text into a CustomerDetails with a list of zero or one or two
     * addresses. Field text is read whether or not the billing and shipping sections are visible,
     * so hidden sections still contribute whatever they hold.
     */
    private CustomerDetails buildCustomer() {
        ArrayList<Customer> addressTemp = new ArrayList<>();
        Customer address = new Customer();
        CustomerDetails newCustomer = new CustomerDetails();

        newCustomer.setPartyName(partyNameInput.getText().toString().trim());
        newCustomer.setCustomerCode(customerCodeInput.getText().toString());
        // The emptiness test uses the untrimmed text. An empty city is stored as the text "null",
        // while a city of only spaces passes the test and is stored as "" after the trim.
        newCustomer.setCity(cityInput.getText().toString().equals("") ? "null" : cityInput.getText().toString().trim());
        // Phone numbers keep their spaces because they are not trimmed. An empty field becomes "".
        newCustomer.setContactNo(!contactInput.getText().toString().equals("") ? contactInput.getText().toString() : "");
        newCustomer.setCompanyName(companyNameInput.getText().toString().trim());
        newCustomer.setEmail(emailInput.getText().toString().trim().equals("") ? "" : emailInput.getText().toString().trim());
        newCustomer.setAltContact(!altContactInput.getText().toString().equals("") ? altContactInput.getText().toString() : "");
        newCustomer.setJobTitle(jobTitleInput.getText().toString().trim());
        newCustomer.setZipCode(zipCodeInput.getText().toString().trim());

        address = new Customer();
        // Each address carries the trimmed customer code as its name, which ties it to the
        // customer row.
        address.setName(customerCodeInput.getText().toString().trim());
        address.setAddress(billingAddressInput.getText().toString().trim());
        address.setCity(billingCityInput.getText().toString().trim());
        address.setState(billingStateInput.getText().toString().trim());
        address.setZipCode(billingZipInput.getText().toString().trim());
        address.setCountry(billingCountryInput.getText().toString().trim());
        address.setStatus(1);
        newCustomer.setDescription(descriptionInput.getText().toString().trim());

        // If all five billing fields are blank, the only possible entry is a "shipping" one, and
        // it is added only when at least one shipping field has text. When both sections are blank
        // the address list stays empty.
        if (billingAddressInput.getText().toString().trim().equals("") && billingCityInput.getText().toString().trim().equals("") && billingStateInput.getText().toString().trim().equals("") && billingZipInput.getText().toString().trim().equals("") && billingCountryInput.getText().toString().trim().equals("")) {
            if (!shippingAddressInput.getText().toString().trim().equals("") || !shippingCityInput.getText().toString().trim().equals("") || !shippingStateInput.getText().toString().trim().equals("") || !shippingZipInput.getText().toString().trim().equals("") || !shippingCountryInput.getText().toString().trim().equals("")) {
                address = new Customer();
                address.setName(customerCodeInput.getText().toString().trim());
                address.setAddress(shippingAddressInput.getText().toString().trim());
                address.setCity(shippingCityInput.getText().toString().trim());
                address.setState(shippingStateInput.getText().toString().trim());
                address.setZipCode(shippingZipInput.getText().toString().trim());
                address.setCountry(shippingCountryInput.getText().toString().trim());
                address.setStatus(1);
                address.setAddressType("shipping");
                addressTemp.add(address);
            }
        } else {
            // When the checkbox is checked, a single "billingShippingSame" entry built from the
            // billing fields is stored, and the shipping fields are ignored. populateFields later
            // fills both sections from this one entry.
            if (sameAddressCheckBox.isChecked()) {
                address.setAddressType("billingShippingSame");
                addressTemp.add(address);
            } else {
                address.setAddressType("billing");
                addressTemp.add(address);

                // Otherwise a separate shipping entry follows the billing one, but only when some
                // shipping field has text.
                if (!shippingAddressInput.getText().toString().trim().equals("") || !shippingCityInput.getText().toString().trim().equals("") || !shippingStateInput.getText().toString().trim().equals("") || !shippingZipInput.getText().toString().trim().equals("") || !shippingCountryInput.getText().toString().trim().equals("")) {
                    address = new Customer();
                    address.setName(customerCodeInput.getText().toString().trim());
                    address.setAddress(shippingAddressInput.getText().toString().trim());
                    address.setCity(shippingCityInput.getText().toString().trim());
                    address.setState(shippingStateInput.getText().toString().trim());
                    address.setZipCode(shippingZipInput.getText().toString().trim());
                    address.setCountry(shippingCountryInput.getText().toString().trim());
                    address.setAddressType("shipping");
                    addressTemp.add(address);
                }
            }
        }
        // The list can be empty, which happens when no address field has text.
        newCustomer.setAddresses(addressTemp);
        return newCustomer;
    }

    /**
     * Adds a new customer after two uniqueness checks, first the trimmed party name and then the
     * trimmed code. Each check stops the save with its own toast. On success it writes attributes
     * the same way updateCustomer does and pops the back stack.
     */
    private void addCustomer() {
        try {
            ArrayList<CustomerDetails> customers = new ArrayList<>();
            CustomerDetails newCustomer = new CustomerDetails();
            newCustomer = buildCustomer();
            customers.add(newCustomer);

            Toast toast;

            if (customerChecker.isPartyExists(newCustomer.getPartyName())) {
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.customer_Name_already_Available),
                        Toast.LENGTH_SHORT);
            } else if (customerChecker.existsPartyCode(customerCodeInput.getText().toString().trim())) {
                toast = Toast.makeText(getActivity(), getActivity().getString(R.string.customer_code_available),
                        Toast.LENGTH_SHORT);
            } else {
                ArrayList<FailedEntry> excelSheetFailedEntries = new ArrayList<>();
                // The failure list is passed in and filled by the call instead of being returned.
                // The next line reads it.
                repository.buildRowsForCustomers(customers, excelSheetFailedEntries, true);

                // Any failed row stops the add before attributes are written.
                if (excelSheetFailedEntries.size() > 0) {
                    toast = Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT);
                } else {
                    // Attributes are written only when validateAttributes picked up a list from an
                    // opened attributes section.
                    if (customAttributes != null && customAttributes.size() > 0) {
                        ArrayList<FailedEntry> summarySheetFailedEntries = repository.buildSheetRows(customAttributes, excelSheetFailedEntries);

                        if (summarySheetFailedEntries == null)
                            toast = Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT);
                        else if (summarySheetFailedEntries.size() <= 0) {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.customer_name_added), Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.popBackStack();
                            }
                            return;
                        } else
                            toast = Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT);

                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.customer_name_added), Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.popBackStack();
                        }
                        return;
                    }
                }
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs last of the three watcher callbacks, so in edit mode the code it writes is the one left
     * in the field. For example, editing "Ramesh" with id 12 leaves "Ram12".
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Auto-generate the customer code from the first letters of the party name
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameInput.getText().toString().trim().equals("")) {
                String partyName = partyNameInput.getText().toString().trim();
                String generatedCode = null;
                // Names longer than three characters give their first three characters as the
                // prefix. Shorter names give all but the last character, so "Raj" gives "Ra" and a
                // single letter gives an empty prefix.
                if (partyName.trim().length() > 3)
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, 3);
                else
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, partyName.trim().length() - 1);

                if (updateFlag != null && updateFlag.equals("Update"))
                    customerCodeInput.setText(generatedCode + partyId);
                else {
                    // When adding, the suffix is the last customer id plus one. For example,
                    // with last id 40, "Ram" gives "Ram41". Two entries with the same prefix
                    // made at the same last id give the same code, which addCustomer's code check
                    // then rejects.
                    int uid = repository.getLastCustomerId() + 1;
                    customerCodeInput.setText(String.valueOf(generatedCode + uid));
                }
            } else {
                // Clearing the party name in edit mode puts back the code from the arguments. In
                // add mode it empties the code field.
                if (updateFlag != null && updateFlag.equals("Update"))
                    customerCodeInput.setText(customerCode);
                else
                    customerCodeInput.setText("");
            }
        }

    }

    /**
     * Called before the edit is applied, so this reads the party name as it was before the
     * keystroke. Its result is then overwritten by onTextChanged and afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameInput.getText().toString().trim().equals("")) {
                String partyName = partyNameInput.getText().toString().trim();
                String generatedCode;
                if (partyName.trim().length() > 3)
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, 3);
                else
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, partyName.trim().length() - 1);

                // The lowercase "update" compared here differs from the "Update" used in the other
                // callbacks and in validateAndSave. With the usual flag value, this branch
                // therefore takes the id-based suffix.
                if (updateFlag != null && updateFlag.equals("update"))
                    customerCodeInput.setText(generatedCode + partyId);
                else {
                    // The last id is read before one is added, giving the same number as the other
                    // callbacks. For example, a last id of 40 gives a suffix of 41.
                    int uid = repository.getLastCustomerId();
                    customerCodeInput.setText(String.valueOf(generatedCode + (uid + 1)));
                }
            } else if (updateFlag != null && updateFlag.equals("update")) {
                if (customerCode == null || customerCode.equals(""))
                    return;
                customerCodeInput.setText(customerCode);
            } else {
                customerCodeInput.setText("");
            }
        }
    }

    /**
     * Handles the contact picker result started with request code 1 from onOptionsItemSelected.
     * Three queries follow in turn: the contact's display name, its id, and a mobile number for
     * that id. Any other request code or a cancelled pick leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Setting the party name here goes through the text watcher, so with the generate switch
        // on, the code is regenerated from the picked name.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Get the URI and query the content provider for the phone number
            Uri contactUri = intent.getData();
            // Get the name of the contact
            Cursor nameCursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);


            String contactName = null;
            if (nameCursor.moveToFirst()) {
                contactName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                partyNameInput.setText(contactName);
            }
            nameCursor.close();
            Log.d("", "Contact Name: " + contactName);

            // Get the contact id
            String contactId = "";
            // The id is read in a second query on the same contact URI and is used as the
            // CONTACT_ID argument of the phone query.
            Cursor idCursor = getActivity().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (idCursor.moveToFirst()) {
                contactId = idCursor.getString(idCursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
            idCursor.close();
            Log.d("", "Contact ID: " + contactId);

            // Get the phone number
            String phoneNumber = null;
            // Only numbers of mobile type match. A contact without one leaves the contact field
            // unchanged, and the first matching row is the one used.
            Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                            ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                    new String[]{contactId},
                    null);
            if (phoneCursor.moveToFirst()) {
                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Every non-digit character is removed, so "+91 98765-43210" becomes
                // "919876543210".
                phoneNumber = phoneNumber.replaceAll("[\\D]", "");
                contactInput.setText(phoneNumber);
            }
            phoneCursor.close();
            Log.d("", "Contact Phone Number: " + phoneNumber);
        }
    }

    /**
     * Handles the generate switch and the same-address checkbox, each by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Turning the switch on with an empty party name changes nothing. Otherwise it applies
            // the same prefix-and-suffix rule as the text callbacks. Turning it off restores the
            // original code in edit mode and clears the field in add mode.
            case R.id.generate_customer_code:
                if (isChecked) {
                    if (!partyNameInput.getText().toString().trim().equals("")) {
                        String partyName = partyNameInput.getText().toString().trim();
                        String generatedCode;
                        if (partyName.trim().length() > 3)
                            generatedCode = partyNameInput.getText().
                                    toString().trim().substring(0, 3);
                        else
                            generatedCode = partyNameInput.getText().
                                    toString().trim().substring(0, partyName.trim().length() - 1);
                        Log.d("UpdateValue", updateFlag + "");
                        if (updateFlag != null && updateFlag.equals("Update")) {
                            Log.d("CustomerCode", generatedCode + partyId);

                            customerCodeInput.setText(generatedCode + "" + partyId);
                        } else {
                            // In add mode the suffix is the last stored customer id plus one, so a
                            // last id of 7 and the name "Meena" give "Mee8".
                            int uid = repository.getLastCustomerId() + 1;
                            customerCodeInput.setText(generatedCode + "" + uid);
                        }
                    }
                } else if (updateFlag != null && updateFlag.equals("Update")) {
                    customerCodeInput.setText(customerCode);
                } else {
                    customerCodeInput.setText("");
                }
                break;
            // Checking the box copies the billing fields into shipping once, and later billing
            // edits are not mirrored. Unchecking it clears all five shipping fields.
            case R.id.cb_same_address:


                if (isChecked) {
                    shippingAddressInput.setText(billingAddressInput.getText().toString().trim());
                    shippingCityInput.setText(billingCityInput.getText().toString().trim());
                    shippingCountryInput.setText(billingCountryInput.getText().toString().trim());
                    shippingStateInput.setText(billingStateInput.getText().toString().trim());
                    shippingZipInput.setText(billingZipInput.getText().toString().trim());
                } else {
                    shippingAddressInput.setText("");
                    shippingCityInput.setText("");
                    shippingCountryInput.setText("");
                    shippingStateInput.setText("");
                    shippingZipInput.setText("");
                }
                break;
        }
    }

    /**
     * Routes the save button, the two address toggles and the attributes toggle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_party:
                validateAndSave();

                break;
            case R.id.add_billing_address:
                // The tag, not the visibility, records whether the section is open. The plus tag
                // from setListeners means closed, and populateFields may already have changed it
                // to minus.
                if (addBillingButton.getTag().equals(R.drawable.plus_icon_tax)) {
                    addBillingButton.setTag(R.drawable.minus_rounded);
                    billingLayout.setVisibility(View.VISIBLE);
                    addBillingButton.setImageResource(R.drawable.minus_rounded);
                } else {
                    addBillingButton.setTag(R.drawable.plus_icon_tax);
                    billingLayout.setVisibility(View.GONE);
                    addBillingButton.setImageResource(R.drawable.plus_icon_tax);
                }
                break;
            case R.id.add_shipping_address:
                // The same-address row appears only when shipping is opened while billing is
                // already open. Closing shipping hides it again, but closing billing does not.
                if (addShippingButton.getTag().equals(R.drawable.plus_icon_tax)) {
                    addShippingButton.setTag(R.drawable.minus_rounded);
                    if (addBillingButton.getTag().equals(R.drawable.minus_rounded)) {
                        sameAddressLayout.setVisibility(View.VISIBLE);
                    }
                    shippingLayout.setVisibility(View.VISIBLE);
                    addShippingButton.setImageResource(R.drawable.minus_rounded);
                } else {
                    sameAddressLayout.setVisibility(View.GONE);
                    addShippingButton.setTag(R.drawable.plus_icon_tax);
                    shippingLayout.setVisibility(View.GONE);
                    addShippingButton.setImageResource(R.drawable.plus_icon_tax);
                }
                break;

            // Expanding reloads the attribute rows through loadAttributes, while collapsing only
            // hides them.
            case R.id.attributes:
                if (attributesLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(attributesButton, attributesLayout);
                } else {
                    expandSection(attributesButton, attributesLayout);
                    loadAttributes();
                }
                break;
        }

    }

    /**
     * Relies on the activity's menu already containing the phoneBook item, since this fragment
     * inflates no menu of its own. It only makes that item visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.phoneBook).setVisible(true);
    }

    /**
     * Sets up the helpers and the presenter before bindViews, setListeners and setupFromArguments,
     * which must run in that order. setupFromArguments needs repository for loading, and the bound
     * views for filling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_party_name_fragment, container, false);
        customerChecker = new BusinessDatabaseHelper(MainActivity.instance);

        setHasOptionsMenu(true);

        helper = new AppUtils(getActivity());
        repository = new CustomerPresenter(getActivity());

        helper.setupActivity(getActivity());
        bindViews();
        setListeners();
        setupFromArguments();
        return rootView;
    }

    /**
     * Opens the contacts picker, and its result arrives in onActivityResult under request code 1.
     * The method returns true for every item, not just phoneBook.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.phoneBook) {

            Intent phoneIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(phoneIntent, 1);
        }
        return true;
    }

    /**
     * Records the screen with analytics and unlocks the main drawer each time the form becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add New Customer");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Runs after the text has changed but before afterTextChanged, which then writes the code
     * again with the same rule.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameInput.getText().toString().trim().equals("")) {
                String partyName = partyNameInput.getText().toString().trim();
                String generatedCode;
                if (partyName.trim().length() > 3)
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, 3);
                else
                    generatedCode = partyNameInput.getText().
                            toString().trim().substring(0, partyName.trim().length() - 1);

                // This repeats afterTextChanged's rule. For example, "Ramesh" with id 12 gives
                // "Ram12" when editing, or "Ram" plus the last customer id plus one when adding.
                if (updateFlag != null && updateFlag.equals("Update"))
                    customerCodeInput.setText(generatedCode + partyId);
                else {
                    int uid = repository.getLastCustomerId() + 1;
                    customerCodeInput.setText(String.valueOf(generatedCode + uid));
                }
            } else {
                if (updateFlag != null && updateFlag.equals("Update"))
                    customerCodeInput.setText(customerCode);
                else
                    customerCodeInput.setText("");
            }
        }
    }
}
