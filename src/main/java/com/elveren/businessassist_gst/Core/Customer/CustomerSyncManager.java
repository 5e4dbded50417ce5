/*
 * Pages customer records down from the server, turns each JSON entry into CustomerDetails with
 * billing and shipping address rows, stores them in the local database and reports the result on
 * screen. fetchCustomers sends a page request, and handleCustomerResponse takes the reply. It
 * fills the shared customers array through parseResponse, converts it with parseCustomers and
 * saves it with saveCustomers. While the server total exceeds the running count, it asks for the
 * next page. After the last page, callers other than MainActivity and the customer screen also get
 * a product sync. All UI and database work goes through the static MainActivity.instance, so that
 * reference must be set before any of these methods run.
 */
package com.elveren.businessassist_gst.Core.Customer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragment;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.data.model.CustomerPage;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Manages the full sync and display flow for customer (party) data: fetches
 * customers (and delegates products) from the server, parses the JSON response,
 * persists parties/addresses to the local DB, and refreshes the Manage Customers screen.
 */
public class CustomerSyncManager {

    /**
     * Reassigned per request in fetchCustomers and again when a successful response is handled.
     */
    private CustomerPresenter repository;
    /**
     * Shared by parseResponse, parseCustomers and handleCustomerResponse, and it holds only the
     * most recently parsed page.
     */
    private JSONArray customers;
    /**
     * Overwritten for each customer in parseCustomers, so after a page it holds the id of the last
     * customer reached.
     */
    private String customerId;
    private ProgressDialog progressDialog;
    private CompositeSubscription subscriptions;
    private AppUtils eventLogger;
    private ProductSyncManager productRepository;
    private CompositeSubscription productSubscriptions;
    /**
     * Set by showAddedMessage from the number of customers currently stored locally.
     */
    private Integer customerCount;

    /**
     * Requests one page of customers from the server.
     */
    public void fetchCustomers(int nextPage, int offset, String fromActivity) {
        // Each page gets a fresh CompositeSubscription and presenter, so nothing from an earlier page's request is
        // reused. handleCustomerResponse calls this with index + 1 and the running loaded count as
        // the offset.
        subscriptions = new CompositeSubscription();
        repository = new CustomerPresenter(subscriptions,
                MainActivity.instance);
        repository.setService(this);
        repository.setAccountId("getAllCustomers");
        repository.setPageNumber(nextPage);
        repository.setOffset(offset);
        repository.setSpreadsheetId(fromActivity);
        repository.loadCustomerPage();
    }

    /**
     * Fetches products from the server; called once all customer pages are loaded.
     */
    public void fetchProducts(int index, int offset, String fromActivity,
            String customer) {
        // Called only from handleCustomerResponse, with page 1, offset 0 and empty strings, once
        // the final customer page has been saved. The same getAllProducts text is passed to both
        // setMode and setRowTag.
        productSubscriptions = new CompositeSubscription();
        productRepository = new ProductSyncManager(productSubscriptions,
                MainActivity.instance);
        productRepository.setCustomerManager(this);
        productRepository.setSheetStart(index);
        productRepository.setMode("getAllProducts");
        productRepository.setSearchKey("");
        productRepository.setRowCount(offset);
        productRepository.setSheetName(fromActivity);
        productRepository.setRowTag("getAllProducts");
        productRepository.startFullSync();
    }

    /**
     * Total items loaded so far = previous total + items in current response.
     */
    private int countLoadedItems(int loadedSoFar, JSONArray menuArr) {
        // Adds this page's raw entry count to the running total. For example, 0 and 20 give 20,
        // and 50 and 20 give 70.
        int loaded = loadedSoFar == 0 ? menuArr.length() : loadedSoFar
                + menuArr.length();
        return loaded;
    }

    /**
     * Entry point after a customer response arrives: extracts the message or
     * parses and saves the customers, optionally requesting the next page.
     */
    public void handleCustomerResponse(CustomerPage onResponse, int index,
            int loadedSoFar, String fromActivity) {
        String customerResponseMsg = null;
        // Any status other than 200 or 201 counts as an error. For example, a 401 takes this
        // branch, and in the customer flow the dialog is shown with flag true, so pressing OK logs
        // the user out.
        if (onResponse.getStatusCode().toString() != null) {
            if (!onResponse.getStatusCode().toString().equals("201")
                    && !onResponse.getStatusCode().toString().equals("200")) {
                // error response: show the server's message
                customerResponseMsg = extractMessage(onResponse.getBody()
                        .toString());
                if (fromActivity.equals("customer")) {
                    showResultDialog(true, customerResponseMsg, false);
                }
            } else {
                Log.d("response", "" + onResponse.getBody());
                repository = new CustomerPresenter(
                        MainActivity.instance);
                parseResponse(onResponse.getBody());
                // Publishes the page just received to a static field on PartyListFragment.
                PartyListFragment.pageIndex = index;
                ArrayList<CustomerDetails> customerDetailsList = new ArrayList<CustomerDetails>();
                // Billing and shipping defaults are passed as null, so a customer entry lacking
                // those objects before any earlier customer supplied them is dropped inside
                // parseCustomers.
                parseCustomers(null, null, customerDetailsList);
                // Tests the raw array, not the parsed list, so a page holding only non-customer
                // roles still counts as loaded and still drives pagination.
                if (customers.length() > 0) {
                    if (fromActivity.equals("customer")) {
                        // In the customer flow, the local party and address tables are cleared
                        // every time a non-empty page arrives, before that page is saved.
                        BusinessDatabaseHelper db = new BusinessDatabaseHelper(
                                MainActivity.instance);
                        db.deletePartyNames();
                        db.deleteCustomerAddresses();
                        saveCustomers(customerDetailsList, fromActivity);
                        // With loadedSoFar 50 and 20 entries on this page, totalItemsLoaded is 70.
                        // A server total of 100 then requests page index + 1 at offset 70, while a
                        // total of 70 stops paging.
                        int totalItemsLoaded = countLoadedItems(
                                loadedSoFar, customers);
                        if (onResponse.getTotalCount() > totalItemsLoaded) {
                            fetchCustomers(index + 1, totalItemsLoaded,
                                    fromActivity);
                        }
                    } else {
                        // Other callers clear the tables only on page 1, so later pages are added
                        // to what earlier pages saved.
                        if (index == 1) {
                            BusinessDatabaseHelper db = new BusinessDatabaseHelper(
                                    MainActivity.instance);
                            db.deletePartyNames();
                            db.deleteCustomerAddresses();
                        }

                        saveCustomers(customerDetailsList, fromActivity);
                        int totalItemsLoaded = countLoadedItems(
                                loadedSoFar, customers);
                        if (onResponse.getTotalCount() > totalItemsLoaded) {
                            fetchCustomers(index + 1, totalItemsLoaded,
                                    fromActivity);
                        }
                        // Products are fetched only for callers other than MainActivity and
                        // customer, and only when the running count exactly equals the server
                        // total. For example, a total of 70 and 70 loaded starts the product sync
                        // at page 1, offset 0.
                        if (!fromActivity.equals("MainActivity")
                                && !fromActivity.equals("customer")) {
                            if (onResponse.getTotalCount() == totalItemsLoaded) {
                                fetchProducts(1, 0, "", "");
                                Toast.makeText(
                                        MainActivity.instance,
                                        MainActivity.instance
                                                .getString(R.string.customer_updated),
                                        Toast.LENGTH_SHORT).show();
                            }

                            eventLogger = new AppUtils(
                                    MainActivity.instance);
                        }
                    }
                } else {
                    // A null or unparsable body leaves customers empty and lands here. This dialog
                    // passes flag and show as false, so OK only closes it.
                    if (fromActivity.equals("customer")) {
                        showResultDialog(false, MainActivity.instance
                                .getString(R.string.no_customer_available), false);
                    }
                }
            }
        }
    }

    /**
     * Parses the raw response string into the {@code customers} JSONArray.
     */
    private void parseResponse(String response) {
        // Reset first, so a null body or a JSONException leaves an empty array rather than the
        // previous page's entries.
        customers = new JSONArray();
        if (response != null) {
            try {
                Log.d("ResponseProduct", "" + response);
                customers = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Extracts a human-readable message from a server response string.
     */
    private String extractMessage(String response) {
        // Returns null when the body is null, is not a JSON object, or has no message key. The
        // caller then shows its dialog with that null message.
        String customerMsg = null;
        if (response != null) {
            try {
                Log.d("Response", "" + response);
                JSONObject obj = new JSONObject(response);
                Log.d("productsArray", "" + customers);
                if (obj.has("message")) {
                    customerMsg = obj.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customerMsg;
    }

    /**
     * Parses each raw customer object held in {@code customers} into
     * {@link CustomerDetails} (with nested billing/shipping {@link Customer} address
     * rows) and appends the results to {@code customerDetailsList}.
     */
    private void parseCustomers(JSONObject defaultBillingAddresses,
            JSONObject defaultShippingAddresses,
            ArrayList<CustomerDetails> customerDetailsList) {
        // Declared outside the loop, so a customer without a billing or shipping object reuses the
        // one read for an earlier customer. Before any is read they hold the passed defaults,
        // which are null here, and getStringField on a null root throws, so that customer is
        // dropped by the catch below.
        JSONObject billingInfoSet = defaultBillingAddresses;
        JSONObject shippingInfoSet = defaultShippingAddresses;
        for (int i = 0; i < customers.length(); i++) {
            CustomerDetails details;
            Customer customer;
            try {
                details = new CustomerDetails();
                customer = new Customer();
                JSONObject singleCustomer = customers.getJSONObject(i);
                // getStringField gives empty text for a missing role, so entries without one are
                // skipped just like any role other than customer.
                String role = getStringField("role", singleCustomer);
                Log.d("customerRole", "" + role);
                if (!role.equals("customer")) {
                    continue;
                }
                customerId = getStringField("id", singleCustomer);
                final String firstName = getStringField("first_name",
                        singleCustomer);
                final String lastName = getStringField("last_name",
                        singleCustomer);
                getStringField("orders_count", singleCustomer);
                String userName = getStringField("username", singleCustomer);
                getStringField("date_created", singleCustomer);
                String email = getStringField("email", singleCustomer);
                AppUtils eventLogger = new AppUtils(
                        MainActivity.instance);
                // The created date is the device's current date from AppUtils.getCurrentDate, not
                // a value taken from the server entry.
                String date = eventLogger.getCurrentDate();
                String shippingCity = "";
                String metaBillingAddresses = "";
                String metaBillingState = "";
                String metaBillingCountry = "";
                String metaBillingPostalCode = "";
                String metaShippingFirstName = "";
                String metaBillingLastName = "";
                String metaBillingFirstName = "";
                String metaBillingCompanyName = "";
                String metaShippingAddresses = "";
                String metaShippingCity = "";
                String metaShippingPostalCode = "";
                String metaShippingCountry = "";
                String metaShippingState = "";
                String metaBillingEmailId = "";
                String metaLocality = "";
                String metaBillingPhone = "";
                String customerGroup = "";
                String customerGroupTitle = "";
                // getString throws JSONException when meta_data is absent, and the outer catch
                // then skips the whole customer. When present, its text is parsed as a JSON array.
                if (singleCustomer.getString("meta_data") != null
                        && !singleCustomer.getString("meta_data").equals("")) {
                    String metaDetails = singleCustomer.getString("meta_data");
                    JSONArray metaDetailsArray = new JSONArray(metaDetails);

                    // Every meta entry is tested against every meta name. getMetaValue matches by
                    // substring and returns empty text for an entry whose key does not contain the
                    // name.
                    for (int j = 0; j < metaDetailsArray.length(); j++) {
                        metaBillingFirstName = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_first_name");
                        metaBillingLastName = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_last_name");
                        metaBillingPhone = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_phone");
                        metaBillingCompanyName = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_company");
                        metaBillingEmailId = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_email");
                        metaBillingAddresses = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_address_1");
                        metaBillingAddresses = stripTrailingComma(metaBillingAddresses);
                        metaBillingPostalCode = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_postcode");
                        metaBillingState = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_billing_state");
                        metaShippingAddresses = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_shipping_address_1");
                        metaShippingAddresses = stripTrailingComma(metaShippingAddresses);
                        metaShippingCity = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_shipping_city");
                        metaShippingCity = stripTrailingComma(metaShippingCity);
                        metaShippingPostalCode = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_shipping_postcode");
                        metaShippingFirstName = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_shipping_first_name");
                        metaShippingState = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "_shipping_state");
                        metaLocality = getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "customer_locality");
                        getMetaValue(
                                metaDetailsArray.getJSONObject(j), "gstno");
                        getMetaValue(
                                metaDetailsArray.getJSONObject(j),
                                "shipping_phone");
                    }

                }

                // When several groups are listed, the last one's group_id and group_name are kept.
                if (singleCustomer.has("customer_group")
                        && singleCustomer.getString("customer_group") != null
                        && !singleCustomer.getString("customer_group").equals(
                        "")) {
                    String customerGroupArray = singleCustomer
                            .getString("customer_group");
                    JSONArray customerGroupArrayNew = new JSONArray(
                            customerGroupArray);
                    for (int j = 0; j < customerGroupArrayNew.length(); j++) {
                        customerGroup = customerGroupArrayNew.getJSONObject(j)
                                .getString("group_id");
                        customerGroupTitle = customerGroupArrayNew
                                .getJSONObject(j).getString("group_name");

                    }
                }

                Log.d("metaLocality", "" + metaLocality);

                if (metaBillingCountry.equals("IN")) {
                    metaBillingCountry = MainActivity.instance
                            .getString(R.string.india);
                }

                if (metaShippingCountry.equals("IN")) {
                    metaShippingCountry = MainActivity.instance
                            .getString(R.string.india);
                }

                if (singleCustomer.has("billing")) {
                    billingInfoSet = singleCustomer.getJSONObject("billing");
                }
                String firstAddress = getStringField("address_1", billingInfoSet);
                String secondAddress = getStringField("address_2", billingInfoSet);
                String billingAddresses = firstAddress + "," + secondAddress;
                billingAddresses = stripTrailingComma(billingAddresses);
                String city = getStringField("city", billingInfoSet);
                city = stripTrailingComma(city);
                // shippingCity is still empty here, since it is assigned from the shipping object
                // further down. This test is therefore true, and the billing city alone decides
                // the city on the details.
                boolean cityNotAvailable = shippingCity.equals("");
                if (!cityNotAvailable) {
                    details.setCity("");
                } else {

                    // check the city already available
                    if (city != null && !city.equals("")) {
                        details.setCity(city);
                    } else {
                        details.setCity("");
                    }
                }
                if (metaLocality != null && !metaLocality.equals("")) {
                    details.setLocality(metaLocality);
                } else {
                    details.setLocality("");
                }
                String billingState = getStringField("state", billingInfoSet);
                String billingPostalCode = getStringField("postcode",
                        billingInfoSet);
                String billingCountry = getStringField("country",
                        billingInfoSet);
                // The two-letter code IN is replaced by the localized India string, and any other
                // country code is kept as sent. The same rule is applied to the shipping country
                // below.
                if (billingCountry.equals("IN")) {
                    billingCountry = MainActivity.instance
                            .getString(R.string.india);
                }
                getStringField("company", billingInfoSet);
                getStringField("email", billingInfoSet);
                String billingPhoneNo = getStringField("phone", billingInfoSet);
                // The phone is set only when non-empty, otherwise CustomerDetails keeps whatever
                // default it has. It is the contact number the customer row stores.
                if (billingPhoneNo != null && !billingPhoneNo.equals("")) {
                    details.setContactNo(billingPhoneNo);
                }
                ArrayList<Customer> customerListTemp = new ArrayList<Customer>();

                if (singleCustomer.has("shipping")) {
                    shippingInfoSet = singleCustomer
                            .getJSONObject("shipping");
                }
                String firstShippingAddress = getStringField("address_1",
                        shippingInfoSet);
                String secondShippingAddess = getStringField("address_2",
                        shippingInfoSet);
                String shippingAddress = firstShippingAddress + ","
                        + secondShippingAddess;
                shippingAddress = stripTrailingComma(shippingAddress);
                shippingCity = getStringField("city", shippingInfoSet);
                shippingCity = stripTrailingComma(shippingCity);
                String shippingState = getStringField("state", shippingInfoSet);
                String shippingPostalCode = getStringField("postcode",
                        shippingInfoSet);
                String shippingCountry = getStringField("country",
                        shippingInfoSet);
                getStringField("company", shippingInfoSet);
                if (shippingCountry.equals("IN")) {
                    shippingCountry = MainActivity.instance
                            .getString(R.string.india);
                }
                details.setCustomerId(customerId);
                details.setUserName(userName);
                details.setName((firstName + " " + lastName).trim());
                details.setEmail(email);
                // parseInt throws NumberFormatException for a non-numeric group_id, and
                // Integer.valueOf below does the same for an empty or non-numeric id. Either one
                // lands in the catch and drops this customer.
                if (customerGroup != null && !customerGroup.equals("")) {
                    details.setGroupId(Integer.parseInt(customerGroup));
                }
                details.setGroupName(customerGroupTitle);
                details.setStatus(1);
                details.setRemoteId(Integer.valueOf(customerId));
                details.setCreatedDate(date);
                boolean billingAddressesNotEmpty = !metaBillingAddresses
                        .equals("");
                // the blank-string operands keep this meta-data branch from ever being taken
                if (billingAddressesNotEmpty
                        && !"".equals("")
                        && !metaBillingCompanyName.equals("")
                        && !"".equals("")
                        && !metaBillingCountry.equals("")
                        && !metaBillingState.equals("")
                        && !metaShippingAddresses.equals("")
                        && !"".equals("")
                        && !metaShippingCity.equals("")
                        && !metaShippingState.equals("")
                        && !metaShippingCountry.equals("")
                        && !"".equals("")
                        && !metaShippingPostalCode.equals("")
                        && !metaBillingPostalCode.equals("")) {
                    if (!metaBillingAddresses.equals("")
                            && !"".equals("")
                            && !"".equals("")
                            && !"".equals("")
                            && !metaBillingCountry.equals("")
                            && !metaBillingState.equals("")
                            && "".equals(metaShippingCity)
                            && metaBillingAddresses.equals(metaShippingAddresses)
                            && metaBillingPostalCode
                            .equals(metaShippingPostalCode)
                            && metaBillingCountry.equals(metaShippingCountry)
                            && metaBillingState.equals(metaShippingState)) {
                        Customer customerOne = new Customer();
                        customerOne.setFirstName(metaBillingFirstName);
                        customerOne.setLastName(metaBillingLastName);
                        customerOne.setMiddleName("");
                        customerOne.setCustomerId(customerId);
                        customerOne.setCity("");
                        customerOne.setAddress(metaBillingAddresses);
                        customerOne.setPostalCode(metaBillingPostalCode);
                        customerOne.setCountry(metaBillingCountry);
                        customerOne.setState(metaBillingState);
                        if (metaBillingPhone == null) {
                            metaBillingPhone = "";
                        }
                        customerOne.setPhone(metaBillingPhone);
                        customerOne.setEmail(metaBillingEmailId);
                        customerOne.setCompanyName(metaBillingCompanyName);
                        customerOne.setAddressType("billingShippingSame");
                        customerOne.setStatus(1);
                        customerListTemp.add(customerOne);
                    } else {
                        customer.setCustomerId(customerId);
                        customer.setFirstName(metaBillingFirstName);
                        customer.setLastName(metaBillingLastName);
                        customer.setMiddleName("");
                        customer.setCity("");
                        customer.setAddress(metaBillingAddresses);
                        customer.setPostalCode(metaBillingPostalCode);
                        customer.setCountry(metaBillingCountry);
                        customer.setState(metaBillingState);
                        customer.setAddressType("billing");
                        customer.setStatus(1);
                        customerListTemp.add(customer);
                        Customer customerSecond = new Customer();
                        customerSecond.setFirstName(metaShippingFirstName);
                        customerSecond.setLastName("");
                        customerSecond.setMiddleName("");
                        customerSecond.setCustomerId(customerId);
                        customerSecond.setCity(metaShippingCity);
                        customerSecond.setAddress(metaShippingAddresses);
                        customerSecond.setPostalCode(metaShippingPostalCode);
                        customerSecond.setCountry(metaShippingCountry);
                        customerSecond.setState(metaShippingState);
                        customerSecond.setCompanyName("");
                        customerSecond.setAddressType("shipping");
                        customerSecond.setStatus(1);
                        customerListTemp.add(customerSecond);
                    }
                } else {
                    // Billing and shipping that match in all five fields become one
                    // billingShippingSame row. Any difference yields a billing row and a shipping
                    // row, in that order. For example, identical city, address, postcode, country
                    // and state give one row, while differing postcodes alone give two.
                    if (city.equals(shippingCity)
                            && billingAddresses.equals(shippingAddress)
                            && billingPostalCode.equals(shippingPostalCode)
                            && billingCountry.equals(shippingCountry)
                            && billingState.equals(shippingState)) {
                        customer = new Customer();
                        customer.setCustomerId(customerId);
                        customer.setCity(city);
                        customer.setAddress(billingAddresses);
                        customer.setPostalCode(billingPostalCode);
                        customer.setCountry(billingCountry);
                        customer.setState(billingState);
                        customer.setAddressType("billingShippingSame");
                        customer.setStatus(1);
                        customerListTemp.add(customer);
                    } else {
                        // Reuses the Customer created at the top of this iteration for the billing
                        // row, then builds a fresh one for shipping.
                        customer.setCustomerId(customerId);
                        customer.setCity(city);
                        customer.setAddress(billingAddresses);
                        customer.setPostalCode(billingPostalCode);
                        customer.setCountry(billingCountry);
                        customer.setState(billingState);
                        customer.setAddressType("billing");
                        customer.setStatus(1);
                        customerListTemp.add(customer);

                        customer = new Customer();
                        customer.setCustomerId(customerId);
                        customer.setCity(shippingCity);
                        customer.setAddress(shippingAddress);
                        customer.setPostalCode(shippingPostalCode);
                        customer.setCountry(shippingCountry);
                        customer.setState(shippingState);
                        customer.setAddressType("shipping");
                        customer.setStatus(1);
                        customerListTemp.add(customer);
                    }
                }
                // A customer reaches the list only if every step above completed without an
                // exception.
                details.setAddresses(customerListTemp);
                customerDetailsList.add(details);
            } catch (Exception e) {
                // Catching Exception also covers NullPointerException and NumberFormatException,
                // so one bad entry is logged and skipped without stopping the rest of the page.
                Log.d("JSONException", "" + e);
            }
        }
    }

    /**
     * Strips a single trailing comma from a comma-joined address string.
     */
    private String stripTrailingComma(String value) {
        // Removes at most one comma, so "abc,," becomes "abc,", and empty text comes back
        // unchanged. A null value would throw here, but the callers pass results of
        // getStringField, getMetaValue or their concatenation, and none of these are ever null.
        if (!value.equals("") && (value.charAt(value.length() - 1) == ',')) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Persists parsed {@link CustomerDetails} via
     * {@link CustomerPresenter#buildRowsForCustomers} and shows a result dialog / toast.
     */
    private void saveCustomers(ArrayList<CustomerDetails> customersList, String fromActivity) {
        CustomerPresenter presenter = new CustomerPresenter(
                MainActivity.instance);
        ArrayList<FailedEntry> failedArr = new ArrayList<FailedEntry>();
        // buildRowsForCustomers returns the entries that failed. An empty list counts as success,
        // while null or any failed entry shows the failure toast instead.
        failedArr = presenter.buildRowsForCustomers(customersList, failedArr,
                false);
        if (failedArr != null && failedArr.size() <= 0) {
            dismissProgress();
            String msg = MainActivity.instance
                    .getString(R.string.customer_data_added);
            if (fromActivity.equals("customer")) {
                // flag false and show true make OK open Manage Customers with a count toast
                // through showAddedMessage. Callers other than customer get no success dialog.
                showResultDialog(false, msg, true);
            }
        } else {
            dismissProgress();
            Toast.makeText(MainActivity.instance,
                    MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns empty text, never null, when the key is missing or its value is blank,
     * whitespace-only or the text "null". A null root throws NullPointerException from root.has,
     * which the JSONException catch does not handle, so it reaches the caller's catch.
     */
    private String getStringField(String key, JSONObject root) {
        String fieldValue = "";
        try {
            if (root.has(key)) {
                String value = root.getString(key);
                if (!(value == null || value.trim().equals("") || value
                        .equals("null")))
                    fieldValue = value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Returns the value of the meta entry whose {@code key} contains {@code fieldName}.
     */
    private String getMetaValue(JSONObject root, String fieldName) {
        // An entry without a key or value makes getString throw JSONException, which is caught
        // here, so the result stays empty text. Because matching uses contains, a key that merely
        // includes fieldName also matches.
        String fieldValue = "";
        try {
            if (root.getString("key").contains(fieldName)) {
                fieldValue = root.getString("value");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    private void dismissProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new ProgressDialog(MainActivity.instance);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The dialog is neither cancelable nor closable by an outside touch, so OK is the only way
     * out. flag is checked before show: (true, msg, false) logs out, (false, msg, true) refreshes
     * the customer screen, and (false, msg, false) just closes.
     */
    private void showResultDialog(Boolean flag, String message, Boolean show) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MainActivity.instance);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        if (flag) {
                            logoutAndRedirect();
                        } else if (show) {
                            showAddedMessage();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Marks the user as logged out in UserPreferences first. MainActivity.instance is then used to
     * start LoginActivty and finish itself, and it is set to null only after both calls, since
     * each one needs it.
     */
    private void logoutAndRedirect() {
        UserPreferences mSharedPrefs = new UserPreferences(
                MainActivity.instance);
        mSharedPrefs.setLoggedOut(true);
        Intent mIntent = new Intent(MainActivity.instance,
                LoginActivty.class);
        MainActivity.instance.startActivity(mIntent);
        MainActivity.instance.finish();
        MainActivity.instance = null;
    }

    /**
     * Refreshes the Manage Customers screen via {@link AppUtils#openScreen} and shows
     * a toast with the number of customers now stored locally.
     */
    private void showAddedMessage() {
        // The bundle passes isDialogNotExist under flag to the opened screen. The count comes from
        // reading all locally stored customers, and the toast appears only when that count is
        // non-zero.
        Bundle bundle = new Bundle();
        bundle.putString("flag", "isDialogNotExist");
        AppUtils eventLogger = new AppUtils(MainActivity.instance);
        eventLogger.openScreen("Manage Customers", bundle);
        customerCount = new CustomerPresenter(MainActivity.instance)
                .getCustomers().size();
        if (customerCount != null && customerCount != 0) {
            String totCus = customerCount + " "
                    + MainActivity.instance.getString(R.string.customer_added);
            Toast.makeText(MainActivity.instance, totCus, Toast.LENGTH_SHORT).show();
        }
    }
}
