/*
 * Shows one customer's stored details on a read-only screen and lets the user dial the customer's
 * phone numbers. onCreateView inflates the layout and runs setupViews, which sets up the shared
 * activity's action bar, looks up the views, creates the presenter and navigator, then loads the
 * customer whose id came in the fragment arguments and binds it to the views. Each bind method
 * fills one field and hides its row when the value is null or empty, so only present data shows.
 * Billing and shipping blocks come from the typed address records in the customer's address list,
 * and attribute rows are built through an adapter. The call icons go through onClick to
 * callNumber, which needs the CALL_PHONE permission already granted.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.adapter.CustomerAttributeAdapter;
import com.elveren.businessassist_gst.Core.Util.CodeNamePair;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.CurrencyHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout set in onCreateView; every find method reads from it, so it must be set
     * before setupViews runs.
     */
    private View rootView;

    /**
     * Presenter that supplies the customer record and its attribute list; created in initServices
     * and used by loadCustomer.
     */
    private CustomerPresenter customerRepository;

    /**
     * Record being shown; set once in loadCustomer and then read by every bind method and by
     * callNumber.
     */
    private CustomerDetails customer;

    /**
     * Opens other screens by name; used only when the add_payment menu item is selected.
     */
    private AppUtils fragmentNavigator;
    private TextView customerNameView;
    private TextView codeView;
    private TextView contactNameView;
    private TextView localityView;
    private TextView cityView;
    private TextView phoneView;
    /**
     * Tapping either icon dials a number; each is visible only when its number is present.
     */
    private ImageView callIcon, callAltPhoneIcon;
    private TextView altPhoneView;
    private TextView zipCodeView;
    private TextView jobTitleView;
    private TextView emailView;
    private TextView commentView;
    private TextView billingAddressView;
    private TextView billingCityView;
    private TextView billingStateView;
    private TextView billingZipView;
    private TextView billingCountryView;
    private TextView shippingAddressView;
    private TextView shippingCityView;
    private TextView shippingStateView;
    private TextView shippingZipView;
    private TextView shippingCountryView;
    private TextView customerGroupView;
    private TextView attributeHeaderView;

    /**
     * Outer containers for the billing and shipping blocks; their visibility is driven by the
     * address types in bindAddressTypes.
     */
    private LinearLayout billingLayout;
    private LinearLayout shippingLayout;

    /**
     * attributeDetailLayout receives one inflated row per attribute in bindAttributes.
     */
    private LinearLayout commentLayout, attributeDetailLayout;
    /**
     * Each row layout wraps a label and value so a whole row can be hidden when its value is
     * missing.
     */
    private LinearLayout nameLayout, codeLayout, contactNameLayout, cityLayout,
            localityLayout, zipCodeLayout, phoneLayout, altPhoneLayout,
            jobTitleLayout, emailLayout;
    private LinearLayout billingAddressLayout, billingCityLayout,
            billingStateLayout, billingZipLayout, billingCountryLayout,
            shippingAddressLayout, shippingCityLayout, shippingStateLayout,
            shippingZipLayout, shippingCountryLayout, groupLayout;


    private void setupToolbar() {
        // Resets a static flag on the list screen before this screen takes over the shared action
        // bar.
        PartyListFragment.showExistingDialog = false;
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        // The action bar belongs to the single MainActivity reached through its static instance,
        // so these settings change the bar shared by every screen.
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.customer_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.customer_detail));
    }

    private void setupViews() {
        // Order matters: loadCustomer binds into the views and reads through the presenter, so
        // findViews and initServices must both run first, and the click listeners need the icons
        // found by findCallIcons.
        setupToolbar();

        findViews();

        initServices();

        loadCustomer();

        setClickListeners();
    }

    private void initServices() {
        // Both helpers take the hosting activity, so this must run while the fragment is attached.
        customerRepository = new CustomerPresenter(getActivity());

        fragmentNavigator = new AppUtils(getActivity());
    }

    private void setClickListeners() {
        callIcon.setOnClickListener(this);
        callAltPhoneIcon.setOnClickListener(this);
    }

    /**
     * Finds the text views.
     */
    private void findTextViews() {
        attributeHeaderView = rootView.findViewById(R.id.attribute_detail_header);
        customerNameView = rootView.findViewById(R.id.tv_Customer_Name);
        codeView = rootView.findViewById(R.id.tv_code);
        contactNameView = rootView.findViewById(R.id.tv_contact_name);
        cityView = rootView.findViewById(R.id.tv_city);
        phoneView = rootView.findViewById(R.id.tv_phone_no);
        altPhoneView = rootView.findViewById(R.id.alt_Phone_no);
        jobTitleView = rootView.findViewById(R.id.tv_JobTitle);
        zipCodeView = rootView.findViewById(R.id.tv_zipCode);
        emailView = rootView.findViewById(R.id.tv_Email);
        commentView = rootView.findViewById(R.id.tvComment);
        localityView = rootView.findViewById(R.id.tv_locality);

        billingAddressView = rootView.findViewById(R.id.tv_Billing_Address);
        billingCityView = rootView.findViewById(R.id.tvcity);
        billingStateView = rootView.findViewById(R.id.tvstate);
        billingZipView = rootView.findViewById(R.id.tvZipcodeBilling);
        billingCountryView = rootView.findViewById(R.id.tv_Billing_country);

        shippingAddressView = rootView.findViewById(R.id.tvAddressShipping);
        shippingCityView = rootView.findViewById(R.id.tvCityShipping);
        shippingStateView = rootView.findViewById(R.id.tvStateShipping);
        shippingZipView = rootView.findViewById(R.id.tvZipcodeShipping);
        shippingCountryView = rootView.findViewById(R.id.tvCountryShipping);

        customerGroupView = rootView.findViewById(R.id.tv_Customer_Group);
    }


    private void findViews() {
        // Layouts, text views and icons are looked up separately; all three must finish before any
        // bind method touches a field.
        findLayouts();

        findTextViews();

        findCallIcons();
    }


    private void findCallIcons() {
        callIcon = rootView.findViewById(R.id.call_icon);
        callAltPhoneIcon = rootView.findViewById(R.id.call_alt_phone);
    }


    /**
     * Finds the layouts.
     */
    private void findLayouts() {
        billingLayout = (LinearLayout) rootView
                .findViewById(R.id.billing_layout);
        shippingLayout = (LinearLayout) rootView
                .findViewById(R.id.shipping_layout);
        commentLayout = (LinearLayout) rootView
                .findViewById(R.id.comment_layout);
        attributeDetailLayout = (LinearLayout) rootView
                .findViewById(R.id.attribute_detail);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_name);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_code);
        contactNameLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_contact_name);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_city);
        localityLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_locality);
        zipCodeLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_zip_code);
        phoneLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_phone_no);
        altPhoneLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_alt_phone_no);
        jobTitleLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_job_title);
        emailLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_email);
        billingAddressLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_bill_address);
        billingCityLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_bill_city);
        billingStateLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_bill_state);
        billingZipLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_bill_zip_code);
        billingCountryLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_bill_country);
        shippingAddressLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_shipp_address);
        shippingCityLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_shipp_city);
        shippingStateLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_shipp_state);
        shippingZipLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_shipp_zip_code);
        shippingCountryLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_shipp_country);
        groupLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_cust_group);
    }

    /**
     * Calls the customer's main or alternate number.
     *
     * @param callType "contact_no" for the main number, anything else for the alternate one
     */
    private void callNumber(String callType) {
        // Picks the main number for "contact_no" and the alternate one for any other value, then
        // turns it into a string for the tel: URI.
        String number = String.valueOf(callType.equals("contact_no") ? customer.getContactNo() : customer.getAltContactNo());
        // An empty number dials nothing and shows no message.
        if (number.length() > 0) {
            try {
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // the CALL_PHONE permission is checked before starting it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                // When the permission is missing, a toast asks for it and the method returns
                // without requesting it at runtime.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(
                            getActivity(),
                            MainActivity.instance
                                    .getString(R.string.permission_call),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.call_problem),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This screen hides the add_payment item that the activity's menu otherwise shows.
        menu.findItem(R.id.add_payment).setVisible(false);

        // The listener is attached in a posted task so it runs after the menu has been laid out
        // and the item's view can be found; if no such view exists the task does nothing.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long click unhandled, so the default
                            // long-press behaviour still applies.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_customer_detail,
                container, false);
        // All lookup, loading and binding happens here, so each time the view is recreated the
        // customer is reloaded from the presenter.
        setupViews();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the add customer screen; the "flag" value tells that screen no dialog is already
        // open.
        if (id == R.id.add_payment) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "isDialogNotExist");
            fragmentNavigator.openFragment("Add New Customer", bundle);
        }
        // Returns true for every item, marking each selection as handled here.
        return true;
    }

    /**
     * Loads the customer detail.
     */
    private void loadCustomer() {
        // Without arguments nothing is loaded or bound, and the views keep their layout defaults.
        if (getArguments() != null) {
            // getInt returns 0 when the "id" key is missing, so the presenter is then asked for
            // customer 0.
            int customerId = getArguments().getInt("id");
            customer = new CustomerDetails();
            // The record from the presenter replaces the empty CustomerDetails created on the line
            // above.
            customer = customerRepository.getCustomer(customerId);
            // Attributes are looked up by customer code, so a customer with no code gets none and
            // bindAttributes later hides the attribute header.
            if (customer.getCode() != null && !customer.getCode().equals("")) {
                // The presenter is queried twice, once to test for null and once to fetch the list
                // it stores.
                if (customerRepository.getAttributes(customer.getCode()) != null)
                    customer.setAttributes(customerRepository.getAttributes(customer.getCode()));
            }
            bindCustomerViews();
        }
    }

    private void showShippingLayout(Customer customer) {
        // Shows the shipping container for any non-null record; callers reach here only after
        // reading fields from that record.
        if (customer != null && !customer.equals("")) {
            shippingLayout.setVisibility(View.VISIBLE);
        } else {
            shippingLayout.setVisibility(View.GONE);
        }
    }

    private void showBillingAddress(Customer customer) {
        // The block is shown when at least one address field is non-empty; each bind method then
        // hides its own empty rows. For example, a record with only a city set shows the billing
        // block with just the city row.
        if (customer.getAddress() != null && !customer.getAddress().equals("") ||
                customer.getCity() != null && !customer.getCity().equals("") ||
                customer.getState() != null && !customer.getState().equals("") ||
                customer.getState() != null && !customer.getState().equals("") ||
                customer.getZipCode() != null && !customer.getZipCode().equals("") ||
                customer.getCountry() != null && !customer.getCountry().equals("")
                ) {
            bindBillingAddress(customer);
            bindBillingCity(customer);
            bindBillingState(customer);
            bindBillingZip(customer);
            bindBillingCountry(customer);
        } else {
            // With every field empty the whole billing block is hidden, even though
            // bindAddressTypes made it visible just before.
            billingLayout.setVisibility(View.GONE);
        }
    }

    private void bindBillingCountry(Customer customer) {
        if (customer.getCountry() != null && !customer.getCountry().equals("")) {
            billingCountryView.setText(customer.getCountry());
            billingCountryLayout.setVisibility(View.VISIBLE);
        } else {
            billingCountryLayout.setVisibility(View.GONE);
        }
    }

    private void bindBillingZip(Customer customer) {
        if (customer.getZipCode() != null && !customer.getZipCode().equals("")) {
            billingZipView.setText(customer.getZipCode());
            billingZipLayout.setVisibility(View.VISIBLE);
        } else {
            billingZipLayout.setVisibility(View.GONE);
        }
    }

    private void bindBillingState(Customer customer) {
        if (customer.getState() != null && !customer.getState().equals("")) {
            String code = customer.getState();
            // The stored value is a state code; the screen shows its name when the state list has
            // a match.
            String state = getStateName(code);
            billingStateView.setText(state);
            billingStateLayout.setVisibility(View.VISIBLE);
        } else {
            billingStateLayout.setVisibility(View.GONE);
        }
    }

    private void bindBillingCity(Customer customer) {
        if (customer.getCity() != null && !customer.getCity().equals("")) {
            billingCityView.setText(customer.getCity());
            billingCityLayout.setVisibility(View.VISIBLE);
        } else {
            billingCityLayout.setVisibility(View.GONE);
        }
    }

    private void bindBillingAddress(Customer customer) {
        if (customer.getAddress() != null && !customer.getAddress().equals("")) {
            billingAddressView.setText(customer.getAddress());
            billingAddressLayout.setVisibility(View.VISIBLE);

        } else {
            billingAddressLayout.setVisibility(View.GONE);
        }
    }

    private void showShippingBlock(Customer customer) {
        // Same test as the billing block: any one non-empty field keeps the shipping block and
        // lets each row hide itself.
        if (customer.getAddress() != null && !customer.getAddress().equals("") ||
                customer.getCity() != null && !customer.getCity().equals("") ||
                customer.getState() != null && !customer.getState().equals("") ||
                customer.getState() != null && !customer.getState().equals("") ||
                customer.getZipCode() != null && !customer.getZipCode().equals("") ||
                customer.getCountry() != null && !customer.getCountry().equals("")
                ) {
            showShippingLayout(customer);
            bindShippingAddress(customer);
            bindShippingCity(customer);
            bindShippingState(customer);
            bindShippingZip(customer);
            bindShippingCountry(customer);
        } else {
            // Overrides the VISIBLE set by bindAddressTypes when the record holds no address data.
            shippingLayout.setVisibility(View.GONE);
        }
    }

    private void bindShippingCountry(Customer customer) {
        if (customer.getCountry() != null && !customer.getCountry().equals("")) {
            shippingCountryView.setText(customer.getCountry());
            shippingCountryLayout.setVisibility(View.VISIBLE);
        } else {
            shippingCountryLayout.setVisibility(View.GONE);
        }
    }

    private void bindShippingZip(Customer customer) {
        if (customer.getZipCode() != null && !customer.getZipCode().equals("")) {
            shippingZipView.setText(customer.getZipCode());
            shippingZipLayout.setVisibility(View.VISIBLE);
        } else {
            shippingZipLayout.setVisibility(View.GONE);
        }
    }

    private void bindShippingState(Customer customer) {
        if (customer.getState() != null && !customer.getState().equals("")) {
            String code = customer.getState();
            String state = getStateName(code);
            shippingStateView.setText(state);
            shippingStateLayout.setVisibility(View.VISIBLE);
        } else {
            shippingStateLayout.setVisibility(View.GONE);
        }
    }

    // Maps a state code to its name; returns the code itself when no match is found.
    private String getStateName(String code) {
        // A new helper and state list are built on each call; callers pass a code already checked
        // as non-null and non-empty.
        CurrencyHelper currencyHelper = new CurrencyHelper();
        ArrayList<CodeNamePair> myArraySet = currencyHelper.getStateList();
        for (int i = 0; i < myArraySet.size(); i++) {

            // The scan stops at the first pair whose code matches, so an unknown code, such as one
            // missing from the list, comes back unchanged.
            if (code.equals(myArraySet.get(i).getCode())) {
                code = myArraySet.get(i).getName();
                break;
            }

        }
        return code;
    }

    private void bindShippingCity(Customer customer) {
        if (customer.getCity() != null && !customer.getCity().equals("")) {
            shippingCityView.setText(customer.getCity());
            shippingCityLayout.setVisibility(View.VISIBLE);
        } else {
            shippingCityLayout.setVisibility(View.GONE);
        }
    }

    private void bindShippingAddress(Customer customer) {
        if (customer.getAddress() != null && !customer.getAddress().equals("")) {
            shippingAddressView.setText(customer.getAddress());
            shippingAddressLayout.setVisibility(View.VISIBLE);

        } else {
            shippingAddressLayout.setVisibility(View.GONE);
        }
    }

    private void bindAttributes() {
        if (customer.getAttributes() != null
                && customer.getAttributes().size() > 0) {
            // The adapter is used only to inflate and fill row views; no list view is attached to
            // it.
            CustomerAttributeAdapter attributeListAdapter = new CustomerAttributeAdapter(
                    getActivity(), R.layout.customer_attribute_detail_adapter,
                    customer.getAttributes());
            // Rows are appended to the container without clearing it, which is fresh after each
            // inflate in onCreateView.
            for (int i = 0; i < attributeListAdapter.getCount(); i++) {
                View v = attributeListAdapter.getView(i, null,
                        attributeDetailLayout);
                attributeDetailLayout.addView(v);
            }
            attributeHeaderView.setVisibility(View.VISIBLE);
        } else {
            attributeHeaderView.setVisibility(View.GONE);
        }
    }

    private void bindAddressTypes() {
        // Each address record carries its own type; records of other types are skipped, and a
        // later record of the same type overwrites the views filled by an earlier one.
        for (int index = 0; index < customer.getAddresses().size(); index++) {
            // Entries in the address list are cast to Customer, whose address getters feed the
            // billing and shipping binders.
            switch (((Customer) customer.getAddresses().get(index)).getType()) {
                case "billing":
                    billingLayout.setVisibility(View.VISIBLE);
                    showBillingAddress((Customer) customer.getAddresses().get(index));
                    break;
                // A record of this type fills both blocks from the same data: for example, one
                // record with only a zip code shows that zip under billing and again under
                // shipping.
                case "billingShippingSame":
                    billingLayout.setVisibility(View.VISIBLE);
                    showBillingAddress((Customer) customer.getAddresses().get(index));
                    // falls through: the same address is shown as shipping too
                case "shipping":
                    shippingLayout.setVisibility(View.VISIBLE);
                    showShippingBlock((Customer) customer.getAddresses().get(index));
                    break;
            }
        }
    }


    private void bindAddresses() {
        // A null or empty address list hides both blocks, so no address section appears.
        if (customer.getAddresses() != null && customer.getAddresses().size() > 0) {
            bindAddressTypes();
        } else {
            billingLayout.setVisibility(View.GONE);
            shippingLayout.setVisibility(View.GONE);
        }
    }

    private void bindComment() {
        // A comment stored as the literal text "null" is also treated as missing.
        if (customer.getComment() != null && !customer.getComment().equals("") && !customer.getComment().equals("null")) {

            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(customer.getComment());
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private void bindEmail() {
        if (customer.getEmail() != null && !customer.getEmail().equals("")) {

            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(customer.getEmail());
        } else {
            emailLayout.setVisibility(View.GONE);
        }
    }

    private void bindJobTitle() {
        if (customer.getJobTitle() != null && !customer.getJobTitle().equals("")) {

            jobTitleLayout.setVisibility(View.VISIBLE);
            jobTitleView.setText(customer.getJobTitle());
        } else {
            jobTitleLayout.setVisibility(View.GONE);
        }
    }

    private void bindZip() {
        if (customer.getZipCode() != null && !customer.getZipCode().equals("")) {

            zipCodeLayout.setVisibility(View.VISIBLE);
            zipCodeView.setText(customer.getZipCode());
        } else {
            zipCodeLayout.setVisibility(View.GONE);
        }
    }

    private void bindAltPhone() {
        // Unlike the main number, the alternate one is also treated as absent when it is "0", as
        // well as when not stored (a customer synced from the store) or empty.
        if (customer.getAltContactNo() != null && !customer.getAltContactNo().equals("0") && !customer.getAltContactNo().equals("")) {

            // The call icon is shown together with the row so the number can be dialled only when
            // one is displayed.
            callAltPhoneIcon.setVisibility(View.VISIBLE);
            altPhoneView.setText(String.valueOf(customer.getAltContactNo()));

            altPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon from receiving taps while its row is gone.
            callAltPhoneIcon.setVisibility(View.INVISIBLE);
            altPhoneLayout.setVisibility(View.GONE);
        }
    }

    private void bindPhone() {
        // A null or empty main number hides the row and the icon, so callNumber is never reached
        // for it from the main icon.
        if (customer.getContactNo() != null && !customer.getContactNo().equals("")) {
            callIcon.setVisibility(View.VISIBLE);
            phoneView.setText(String.valueOf(customer.getContactNo()));
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            callIcon.setVisibility(View.INVISIBLE);
            phoneLayout.setVisibility(View.GONE);
        }
    }

    private void bindCity() {
        if (customer.getCity() != null && !customer.getCity().equals("")) {
            // Both the value view and its row are toggled here, unlike most binders, which toggle
            // only the row.
            cityView.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            cityView.setText(customer.getCity());
        } else {
            cityView.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
        }
    }


    private void bindLocality() {
        if (customer.getLocality() != null && !customer.getLocality().equals("")) {

            localityView.setText(customer.getLocality());
            localityLayout.setVisibility(View.VISIBLE);
        } else {
            localityLayout.setVisibility(View.GONE);
        }
    }

    private void bindContactName() {
        if (customer.getContactName() != null && !customer.getContactName().equals("")) {

            contactNameView.setText(customer.getContactName());
            contactNameLayout.setVisibility(View.VISIBLE);
        } else {
            contactNameLayout.setVisibility(View.GONE);
        }
    }

    private void bindCode() {
        if (customer.getCode() != null && !customer.getCode().equals("")) {
            // When a code is present only the value view is made visible; the row keeps the
            // visibility set in the layout.
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(customer.getCode());
        } else {
            codeView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
    }

    private void bindCustomerName() {
        // When the name is missing the whole name row is hidden; when present only the text view
        // is made visible.
        if (customer.getName() != null && !customer.getName().equals("")) {

            customerNameView.setText(customer.getName());
            customerNameView.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
    }

    private void bindCustomerGroup() {
        if (customer.getGroup() != null && !customer.getGroup().equals("")) {

            customerGroupView.setText(customer.getGroup());
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each binder touches only its own views, so their order does not change the result;
     * bindAttributes relies on the attributes loadCustomer attached.
     */
    private void bindCustomerViews() {
        bindCustomerName();
        bindCustomerGroup();
        bindCode();
        bindContactName();
        bindLocality();
        bindCity();
        bindPhone();
        bindAltPhone();
        bindZip();
        bindJobTitle();
        bindEmail();
        bindComment();
        bindAddresses();
        bindAttributes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is recorded on every resume, including returns from other screens.
        Analytics.getInstance().trackScreen("Customer Detail");
        // Unlocks the activity's navigation drawer, so it can be opened from this screen.
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onClick(View v) {
        String callType;
        // Only the two call icons have this fragment as their click listener; each maps to the
        // call type string that callNumber tests.
        switch (v.getId()) {
            case R.id.call_icon:
                callType = "contact_no";
                callNumber(callType);
                break;
            case R.id.call_alt_phone:
                callType = "alt_contact_no";
                callNumber(callType);
                break;
        }
    }
}
