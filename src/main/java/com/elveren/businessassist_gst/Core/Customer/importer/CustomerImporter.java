/*
 * Turns parsed spreadsheet rows into customer records and customer attribute (key/value) records,
 * writes them through one CustomerDbHandler, and offers read and lookup helpers over the same
 * store. Rows first pass through verifyCustomerRecords or verifyCustomerAttributes, which build
 * beans and append FailedEntry errors. Customers are then saved through saveCustomerGroups or
 * saveCustomer, and attributes through verifyAttributes or verifyCustomer. The same failed-entry
 * list is passed in and returned by every step, so parsing and saving errors collect in one list.
 * The handler keeps a selected table, and each recordExists or getRecordIds call here comes right
 * after a setTable call in the same method. setUserId and setUserName must run before the count
 * methods and before the methods that use the user name as a table.
 */
package com.elveren.businessassist_gst.Core.Customer.importer;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.config.store.SettingsDatabase;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerImporter {

    private Context context;
    private InputValidator helper;
    /**
     * Shared by every method of this importer. The table it has selected through setTable stays in
     * effect between calls, so any lookup that depends on a table selects it first.
     */
    private CustomerDbHandler customerDatabase;
    private SettingsDatabase settingsDatabase;
    /**
     * Null until setUserId runs. Only getCustomerCount and countAttributeGroups pass it to the
     * handler.
     */
    private Integer userId;
    /**
     * Null until setUserName runs. updateCode and getAttributeIds pass it to the handler as the
     * table to select.
     */
    private String userName;

    /**
     * Builds the input validator, the customer handler and the settings handler from the given
     * context. The user id and user name stay null until their setters are called.
     */
    public CustomerImporter(Context context) {
        this.context = context;
        this.helper = new InputValidator(context);
        this.customerDatabase = new CustomerDbHandler(context);
        this.settingsDatabase = new SettingsDatabase(context);
    }


    /**
     * Builds a master attribute record from one customer attribute row. Key, group and type are
     * copied and status is fixed at 1. The row's attribute value is not carried over.
     */
    private TaxDetails toAttributeValue(Address2 bean) {
        TaxDetails chartBean = new TaxDetails();
        chartBean.setAttributeKey(bean.getAttributeKey());
        chartBean.setAttributeGroup(bean.getAttributeGroup());
        chartBean.setType(bean.getType());
        chartBean.setStatus(1);
        return chartBean;
    }

    /**
     * Appends one error with the given field name and message, then returns that same list.
     * Callers that reassign the result therefore still hold the list they passed in.
     */
    private ArrayList<FailedEntry> addError(String errorMessage, String attributeName, ArrayList<FailedEntry> failedEntries) {
        FailedEntry failedBean = new FailedEntry();
        failedBean.setFieldName(attributeName);
        failedBean.setErrorMessage(errorMessage);
        failedEntries.add(failedBean);
        return failedEntries;
    }

    /**
     * Adds one error for each empty required cell of an attribute row: code (0), name (1), key (2)
     * and group (4). The value cell (3) may be blank. The caller must make sure the row has at
     * least five cells. Messages show row + 1, so the first row is reported as row 1.
     */
    private ArrayList<FailedEntry> validateAttributeRow(ArrayList<FailedEntry> failedEntries, int row, String[] DataRow) {
        if (DataRow[0].equals("")) {
            failedEntries = addError(context.getString(R.string.empty_customer_code) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Customer Code", failedEntries);
        }
        if (DataRow[1].equals("")) {
            failedEntries = addError(context.getString(R.string.customer_name)+ " " + context.getString(R.string.in_row) + " " + (row + 1), "Customer Name", failedEntries);
        }
        if (DataRow[2].equals("")) {
            failedEntries = addError(context.getString(R.string.attribute_key_empty) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Attribute Key", failedEntries);
        }
        if (DataRow[4].equals("")) {
            failedEntries = addError(context.getString(R.string.attribute_key_group_empty) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Attribute Key Group", failedEntries);
        }
        return failedEntries;
    }

    /**
     * Validates one attribute row. If the row passes and is not the header, a parsed bean is
     * appended to attributeBeans. A row with any other cell count gets a single Required Column
     * error, and its cells are never read.
     */
    private ArrayList<FailedEntry> validateRow(ArrayList<FailedEntry> failedEntries, ArrayList<Address2> attributeBeans, int row, String[] DataRow) {
        if (DataRow.length == 5) {
            failedEntries = validateAttributeRow(failedEntries, row, DataRow);
            if (DataRow[0].equals("")
                    || DataRow[1].equals("")
                    || DataRow[2].equals("")
                    || DataRow[4].equals("")) {
                // This summary error is added on top of the per-cell ones. A row with an empty
                // code and an empty key therefore yields three entries: two cell errors and this
                // one.
                failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + "  " + (row + 1), "Required Column", failedEntries);
            } else {
                // Row 0 is the header. It is validated like any other row, so a header with blank
                // required cells still reports errors, but it never becomes a bean.
                if (row != 0) {
                    addAttributeRow(attributeBeans, DataRow);
                }
            }
        } else {
            failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Required Column", failedEntries);
        }
        return failedEntries;
    }

    /**
     * Writes a customer's imported addresses and does nothing when none were imported. If the
     * customer code has no stored addresses, all imported ones are inserted. With updateExisting,
     * every stored address is deleted and the imported list is inserted. Otherwise the imported
     * addresses are merged with the stored ones by address type.
     */
    private void saveAddresses(CustomerDetails bills, Boolean updateExisting){
        if (bills.getAddresses() != null) {
            if (bills.getAddresses().size() > 0) {
                if (customerDatabase.hasAddresses(bills.getCustomerCode())) {
                    // The ids are read before any delete. Both replace-all paths below therefore
                    // remove exactly the addresses that were stored when the method began.
                    ArrayList<Integer> idsCustomers = customerDatabase.getAddressIds(bills.getCustomerCode());
                    if (updateExisting)
                    {
                        deleteAddresses(idsCustomers);
                        if (bills.getCustomerCode() != null) {
                            if (!bills.getCustomerCode().equals("")) {
                                if (bills.getAddresses() != null) {
                                    if (bills.getAddresses().size() > 0) {
                                        customerDatabase.insertAddresses(bills.getAddresses());
                                    }
                                }
                            }
                        }
                    } else {
                        // Merge path: each imported address is compared against the stored list
                        // once. If that stored list is empty the scan does not run, and each
                        // imported address is then inserted on its own below.
                        ArrayList<Customer> customerExist = customerDatabase.getAddresses(bills.getCustomerCode());
                        for (int c_exist = 0; c_exist < bills.getAddresses().size(); c_exist++) {
                            Boolean exist = false;
                            for (int billing = 0; billing < customerExist.size(); billing++) {
                                // A combined billing and shipping address replaces everything
                                // stored. All stored addresses are deleted, the whole imported
                                // list is inserted, and the method returns without looking at the
                                // remaining imported addresses.
                                if (bills.getAddresses().get(c_exist).getAddressType().equals("billingShippingSame")) {
                                    // replace all stored addresses with the imported ones
                                    deleteAddresses(idsCustomers);
                                    if (bills.getCustomerCode() != null) {
                                        if (!bills.getCustomerCode().equals("")) {
                                            if (bills.getAddresses() != null) {
                                                if (bills.getAddresses().size() > 0) {
                                                    customerDatabase.insertAddresses(bills.getAddresses());
                                                }
                                            }
                                        }
                                    }
                                    return;
                                }
                                // On a type match, the stored address of that type is deleted and
                                // the whole imported list is inserted, not just the matching
                                // address. The scan then stops for this imported address. Example:
                                // stored billing and shipping, imported billing only. The stored
                                // billing is deleted, the imported list is inserted, and the
                                // stored shipping stays.
                                if (bills.getAddresses().get(c_exist).getAddressType().equals(customerExist.get(billing).getAddressType())) {
                                    exist = true;
                                    customerDatabase.deleteAddress(customerExist.get(billing).getId());
                                    if (bills.getCustomerCode() != null) {
                                        if (!bills.getCustomerCode().equals("")) {
                                            if (bills.getAddresses() != null) {
                                                if (bills.getAddresses().size() > 0) {
                                                    customerDatabase.insertAddresses(bills.getAddresses());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // No stored address has this type, so only this one imported address
                            // is inserted.
                            if (!exist) {
                                if (bills.getCustomerCode() != null) {
                                    if (!bills.getCustomerCode().equals("")) {
                                        if (bills.getAddresses() != null) {
                                            if (bills.getAddresses().size() > 0) {
                                                customerDatabase.insertAddress(bills.getAddresses().get(c_exist));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // This code has no stored addresses yet, so the imported list is inserted as
                    // it is.
                    if (bills.getCustomerCode() != null) {
                        if (!bills.getCustomerCode().equals("")) {
                            if (bills.getAddresses() != null) {
                                if (bills.getAddresses().size() > 0) {
                                    customerDatabase.insertAddresses(bills.getAddresses());
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Maps the five attribute columns (code, name, key, value, group) to a bean and trims each
     * cell. The caller has already checked that the row has five cells and that its required cells
     * are filled.
     */
    private void addAttributeRow(ArrayList<Address2> attributeBeans, String[] DataRow) {
        Address2 attributeBean = new Address2();
        attributeBean.setCustomerCode(DataRow[0].trim());
        attributeBean.setCustomerName(DataRow[1].trim());
        attributeBean.setAttributeKey(DataRow[2].trim());
        attributeBean.setAttributeValue(DataRow[3].trim());
        attributeBean.setAttributeGroup(DataRow[4].trim());
        // toAttributeValue copies this type into any master attribute that is created or updated
        // from this row.
        attributeBean.setType("user");
        attributeBeans.add(attributeBean);
    }
    public int  getLastCustomerId()
    {
        return customerDatabase.getLastCustomerId();
    }
    /**
     * Deletes each id in turn and returns only the result of the last delete. An empty list
     * returns 0.
     */
    public int deleteAddresses(ArrayList<Integer> attributes) {
        int result = 0 ;
        for (int i = 0; i < attributes.size(); i++) {
            result =  customerDatabase.deleteAddress(attributes.get(i));
        }
        return result ;
    }
    public long updateCustomerAttribute(Address2 attributeBean, int attributeId) {
        return customerDatabase.updateCustomerAttribute(attributeBean,attributeId);
    }
    public long insertAttributeByName(String k, int sequence) {
        return customerDatabase.insertGroup(k,sequence);
    }
    /**
     * Selects the table named by userName before updating the code, so setUserName must have been
     * called first. saveCustomer calls the handler's updateCode directly instead, after selecting
     * customer_address.
     */
    public long updateCode(String k, String s) {
        customerDatabase.setTable(userName);
        return customerDatabase.updateCode(k,s);

    }
    /**
     * Inserts or updates a master attribute looked up by its key. The result is a pair: an
     * operation label and the handler's result. An existing key with stored type " System " gives
     * ("exist", 0) and nothing is written, because the type is lower-cased and trimmed before the
     * comparison. An existing key of another type gives ("updateAttribute", update result). A new
     * key gives ("notexist", insert result).
     */
    public Pair<String, Long> saveAttributeValue(TaxDetails attributeValueBean) {
        String operation = "";
        long result = 0;
        if (customerDatabase.attributeExists(attributeValueBean.getAttributeKey())) {
            int aId = customerDatabase.getAttributeId(attributeValueBean.getAttributeKey());
            TaxDetails attribute = customerDatabase.getAttributeById(aId) ;
            if (attribute.getType().toLowerCase().trim().equals("system"))
                operation = "exist";
            else {
                result = customerDatabase.updateAttribute(attributeValueBean, aId);
                operation = "updateAttribute";
            }
        } else {
            result = customerDatabase.insertAttribute(attributeValueBean);
            operation = "notexist";
        }
        return new Pair<String, Long>(operation, result);
    }
    /**
     * Variant for editing one known master attribute row. A key already held by a different row is
     * refused with "exist". A key held by this row, or by no row, updates row attributeId. The
     * last case lets a row switch to a new, unused key.
     */
    public Pair<String, Long> saveAttributeValueForRow(TaxDetails attributeValueBean, int attributeId) {
        String operation = "";
        long result = 0;
        if (customerDatabase.attributeExists(attributeValueBean.getAttributeKey())) {
            int aId = customerDatabase.getAttributeId(attributeValueBean.getAttributeKey());
            TaxDetails attribute = customerDatabase.getAttributeById(aId);
            if (attribute.getType().toLowerCase().trim().equals("system"))
                operation = "exist";
            else {
                if (attributeId == aId) {
                    result = customerDatabase.updateAttribute(attributeValueBean, attributeId);
                    operation = "updateAttribute";
                } else {
                    operation = "exist";
                }
            }
        } else {
            result = customerDatabase.updateAttribute(attributeValueBean, attributeId);
            operation = "updateAttribute";
        }
        return new Pair<String, Long>(operation, result);
    }

    /**
     * Parses every attribute row through validateRow and returns the accepted beans together with
     * the same error list. A failing row adds errors but does not stop later rows from being
     * parsed.
     */
    public Pair<ArrayList<Address2>, ArrayList<FailedEntry>> verifyCustomerAttributes(ArrayList<String[]> rows, ArrayList<FailedEntry> failedEntries) {
        Address2 attributeBean;
        ArrayList<Address2> parsedAttributeBeans = new ArrayList<>();
        for (int row = 0; row < rows.size(); row++) {
            String[] DataRow = rows.get(row);
            attributeBean = new Address2();
            Log.d("verifyCustomerAdditiona", "" + DataRow.length);
            failedEntries = validateRow(failedEntries, parsedAttributeBeans, row, DataRow);
        }
        return new Pair<ArrayList<Address2>, ArrayList<FailedEntry>>(parsedAttributeBeans, failedEntries);
    }


    public CustomerDetails getCustomerRecord(int id) {
        return customerDatabase.getCustomer(id);
    }

    /**
     * Saves one customer attribute row against an existing customer. The code must exist, and the
     * first customer found with that code must have the same name, ignoring case and surrounding
     * spaces. If either check fails, customer_not_availble or cust_product_code is reported. On a
     * match, this customer's stored attribute with the same key is updated, or a new one is
     * inserted, and the master attribute for the key is then kept in step.
     */
    public ArrayList<FailedEntry> verifyCustomer(Address2 bean, ArrayList<FailedEntry> failedEntries) {
        ArrayList<Integer> customerIds;
        try {
            customerDatabase.setTable("customer_code"); // for chekcing only customer Codes

            if (customerDatabase.recordExists(bean.getCustomerCode())) {
                // Switches to party so that the returned ids are customer ids. Only the first id
                // is used for the name check.
                customerDatabase.setTable("party");

                customerIds = customerDatabase.getRecordIds(bean.getCustomerCode());

                // Names are lower-cased and trimmed on both sides, so "Green Mart " matches "green
                // mart".
                if (customerDatabase.getCustomer(customerIds.get(0)).getCustomerName().toLowerCase().trim().equals(bean.getCustomerName().trim().toLowerCase()))
                {
                    customerDatabase.setTable("customer_code"); // for chekcing only customer Codes

                    // The table is set back to customer_code before hasAttributes, because the
                    // step above left party selected.
                    if (customerDatabase.hasAttributes(bean.getCustomerCode())) {
                        customerDatabase.setTable("customer_attributes"); // for getting customer Attribute Records

                        // With customer_attributes selected, getRecordIds returns the attribute
                        // row ids for this code. Each row is then loaded in full.
                        ArrayList<Integer> customersAttributes = customerDatabase.getRecordIds(bean.getCustomerCode()); // customer_code
                        ArrayList<Address2> attributes = new ArrayList<>();
                        for(int att =0;att<customersAttributes.size();att++)
                            attributes.add(customerDatabase.getCustomerAttribute(customersAttributes.get(att)));

                        Boolean customerFlag = false;
                            for (int i = 0; i < attributes.size(); i++) {
                                // A stored row whose code or name differs from the imported row
                                // adds an error and is skipped. The scan continues, so a later row
                                // with the right key can still be updated.
                                if (!attributes.get(i).getCustomerCode().toLowerCase().trim().equals(bean.getCustomerCode().toLowerCase().trim())){
                                    failedEntries = addError(MainActivity.instance.getString(R.string.cust_product_code), bean.getCustomerName(), failedEntries);
                                    continue; // continue to next attribute
                                }
                                if (!attributes.get(i).getCustomerName().toLowerCase().trim().equals(bean.getCustomerName().toLowerCase().trim())){
                                    failedEntries = addError(MainActivity.instance.getString(R.string.cust_product_code), bean.getCustomerName(), failedEntries);
                                    continue; // continue to next attribute
                                }
                                // The first stored row with the same key (lower-cased, trimmed) is
                                // updated in place and the scan ends. customerFlag records that no
                                // insert is needed.
                                if (attributes.get(i).getAttributeKey().toLowerCase().trim().equals(bean.getAttributeKey().toLowerCase().trim())) {
                                    customerFlag = true;
                                    // The master attribute is only touched when the row update did
                                    // not return -1. An existing master of type user is refreshed
                                    // from this row. A master of any other type is left as it is.
                                    // A missing master is created.
                                    if (customerDatabase.updateCustomerAttribute(bean, attributes.get(i).getId()) != -1) {
                                        if (customerDatabase.attributeExists(bean.getAttributeKey())) {
                                            int attributeId = customerDatabase.getAttributeId(bean.getAttributeKey());
                                            TaxDetails attribute = customerDatabase.getAttributeById(attributeId);
                                            if (attribute.getType().toLowerCase().trim().equals("user")) {
                                                TaxDetails chartBean = toAttributeValue(bean);
                                                customerDatabase.updateAttribute(chartBean, attributeId);
                                            }
                                        } else {
                                            TaxDetails chartBean = toAttributeValue(bean);
                                            customerDatabase.insertAttribute(chartBean);
                                        }
                                    }
                                    break;
                                }
                            }
                            // No stored row had this key, so the attribute is inserted as a new
                            // customer row, with the same master-attribute handling as an update.
                            // An insert that returns -1 is reported as customer_not_added.
                            if (!customerFlag) {
                                if (customerDatabase.insertCustomerAttribute(bean) != -1) {
                                    if (customerDatabase.attributeExists(bean.getAttributeKey())) {
                                        int attributeId = customerDatabase.getAttributeId(bean.getAttributeKey());
                                        TaxDetails attribute = customerDatabase.getAttributeById(attributeId);
                                        if (attribute.getType().toLowerCase().trim().equals("user")) {
                                            TaxDetails chartBean = toAttributeValue(bean);
                                            customerDatabase.updateAttribute(chartBean, attributeId);
                                        }
                                    } else {
                                        TaxDetails chartBean = toAttributeValue(bean);
                                        customerDatabase.insertAttribute(chartBean);
                                    }
                                } else {
                                    failedEntries = addError(bean.getCustomerName() + " " + MainActivity.instance.getString(R.string.customer_not_added), bean.getCustomerName(), failedEntries);
                                }
                            }
                        } else {
                            // The customer has no attribute rows yet, so the row is inserted
                            // straight away with the same master-attribute handling.
                            if (customerDatabase.insertCustomerAttribute(bean) != -1) {
                                if (customerDatabase.attributeExists(bean.getAttributeKey())) {
                                    int attributeId = customerDatabase.getAttributeId(bean.getAttributeKey());
                                    TaxDetails attribute = customerDatabase.getAttributeById(attributeId);
                                    if (attribute.getType().toLowerCase().trim().equals("user")) {
                                        TaxDetails chartBean = toAttributeValue(bean);
                                        customerDatabase.updateAttribute(chartBean, attributeId);
                                    }
                                } else {
                                    TaxDetails chartBean = toAttributeValue(bean);
                                    customerDatabase.insertAttribute(chartBean);
                                }
                            } else {
                                failedEntries = addError(bean.getCustomerName() + " " + MainActivity.instance.getString(R.string.customer_not_added), bean.getCustomerName(), failedEntries);
                            }
                        }
                    } else {
                        failedEntries = addError(MainActivity.instance.getString(R.string.cust_product_code), bean.getCustomerName(), failedEntries);
                    }
                } else {
                    failedEntries = addError(MainActivity.instance.getString(R.string.customer_not_availble), bean.getCustomerName(), failedEntries);
                }

        } catch (
                Exception e) {
            // Any exception is printed and swallowed. The list is returned with whatever errors
            // were added before the exception.
            e.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Saves one parsed customer, first matching by name and then by code. An error is appended for
     * each case it refuses. A name match updates that customer. Otherwise a known code updates the
     * customer holding it, and failing that a new customer is inserted. A missing code is
     * generated only when updateExisting is false and the auto-code setting is on.
     */
    public ArrayList<FailedEntry> saveCustomer(CustomerDetails bill, ArrayList<FailedEntry> failedEntries, Boolean updateExisting) {
        // The settings are read before the try block, so an exception here is not caught by this
        // method.
        PrintSettings settingsBean = settingsDatabase.getSettings();
        try {
            // The customer is looked up by name; recordExists checks against the table selected
            // here.
            customerDatabase.setTable("customer_name");
            if (customerDatabase.recordExists(bill.getCustomerName())) {
                CustomerDetails customer = customerDatabase.getCustomerByName(bill.getCustomerName());
                if (customer != null) {
                    // A stored code only counts when it is non-null, non-empty and not the text
                    // "null".
                    if (customer.getCustomerCode() != null && !customer.getCustomerCode().equals("") && !customer.getCustomerCode().equals("null")) { // if customer has already customer code
                        // A customer that already has a code cannot be imported without one. That
                        // case is reported as customer_code_not_empty.
                        if (!bill.getCustomerCode().equals("")) {
                            // Same code: a plain update by the stored id, followed by an address
                            // save.
                            if (customer.getCustomerCode().equals(bill.getCustomerCode())) {
                                customerDatabase.updateCustomer(bill, customer.getId());
                                saveAddresses(bill,updateExisting);
                            } else {
                                // Changing the code: the new code must not already be found in
                                // customer_code. If it is, customer_code_unique is reported and
                                // nothing is written.
                                customerDatabase.setTable("customer_code");
                                if (!customerDatabase.recordExists(bill.getCustomerCode())) {
                                    customerDatabase.updateCustomer(bill, customer.getId()); // update
                                    if (bill.getCustomerCode() != null) {
                                        if (!bill.getCustomerCode().equals("")) {
                                            if (bill.getAddresses() != null) {
                                                if (bill.getAddresses().size() > 0) {

                                                    if (bill.getAddresses() != null) {
                                                        if (bill.getAddresses().size() > 0) {
                                                            // hasAddresses is checked with the old code. If
                                                            // addresses are found, updateCode runs on
                                                            // customer_address with the new and old codes before
                                                            // saveAddresses, which looks addresses up by the new
                                                            // code.
                                                            if (customerDatabase.hasAddresses(customer.getCustomerCode())) {
                                                                customerDatabase.setTable("customer_address");
                                                                customerDatabase.updateCode(bill.getCustomerCode(), customer.getCustomerCode()); // update
                                                                saveAddresses(bill,updateExisting);
                                                            } else {
                                                                customerDatabase.insertAddresses(bill.getAddresses());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_unique) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                                }
                            }
                        } else {
                            failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_not_empty) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                        }
                    } else {
                        // if new customer had a customer code
                        if (bill.getCustomerCode() != null && !bill.getCustomerCode().equals("") && !bill.getCustomerCode().equals("null")) {
                            // The customer is known by name but has no code. The imported code is
                            // accepted only if no customer holds it yet.
                            customerDatabase.setTable("customer_code");
                            if (!customerDatabase.recordExists(bill.getCustomerCode())) {
                                customerDatabase.updateCustomer(bill, customer.getId());
                                saveAddresses(bill,updateExisting);
                            } else {
                                failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_unique) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                            }
                        } else {
                            // There is no code on either side. An update-only import cannot create
                            // one, so the row is refused.
                            if (updateExisting) {
                                failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_insert) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                            } else {
                                if (settingsBean.isAutoCustomerCode()) {
                                    // generate a code from the start of the name and the customer id
                                    String s = bill.getCustomerName();
                                    // Example: name "Green Mart" with id 7 gives "Gre7". A name
                                    // whose trimmed length is 3 or less keeps all but its last
                                    // character, so "Abc" with id 7 gives "Ab7".
                                    bill.setCustomerCode(((s.toString().trim().length() > 3) ? bill.getCustomerName().substring(0, 3) : bill.getCustomerName().substring(0, s.trim().length() - 1)) + customer.getId());
                                    customerDatabase.updateCustomer(bill, customer.getId());
                                    saveAddresses(bill,updateExisting);
                                } else {
                                    failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_insert) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                                }
                            }
                        }
                    }
                }
            } else {
                // The name is new. If a usable code is given and a customer already holds it, that
                // customer is updated; otherwise a new customer is inserted.
                if (bill.getCustomerCode() != null && !bill.getCustomerCode().equals("") && !bill.getCustomerCode().equals("null")) {
                    customerDatabase.setTable("customer_code");

                    if (customerDatabase.recordExists(bill.getCustomerCode())) { // customer code already exist
                        customerDatabase.setTable("party");

                        // Switches to party so the ids are customer ids. Only the first matching
                        // customer is updated.
                        ArrayList<Integer> AllMatchingcustomers = customerDatabase.getRecordIds(bill.getCustomerCode());
                        customerDatabase.updateCustomer(bill, AllMatchingcustomers.get(0));
                        saveAddresses(bill, updateExisting);
                    } else // customer code not already exist
                    {
                        long c = customerDatabase.insertCustomer(bill);
                        // The insert only counts as successful when its result is above 0. The
                        // addresses are then inserted directly rather than through saveAddresses.
                        if (c > 0) {
                            if (bill.getCustomerCode() != null) {
                                if (!bill.getCustomerCode().equals("")) {
                                    if (bill.getAddresses() != null) {
                                        if (bill.getAddresses().size() > 0) {
                                            customerDatabase.insertAddresses(bill.getAddresses());
                                        }
                                    }
                                }
                            }
                        } else
                            failedEntries = addError(bill.getCustomerName() + " " + MainActivity.instance.getString(R.string.customer_not_added), bill.getCustomerName(), failedEntries);
                    }
                } else {
                    // Both name and code are new and no code was given. Update-only imports refuse
                    // the row; other imports need the auto-code setting.
                    if (updateExisting)
                        failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_insert) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                    else {
                        if (settingsBean.isAutoCustomerCode()) {
                            // generate a code from the start of the name and the next customer number
                            String s = bill.getCustomerName();
                            // Example: last id 41 and name "Green Mart" give "Gre42". The number
                            // is the handler's last customer id plus one, read before this insert.
                            bill.setCustomerCode(((s.toString().trim().length() > 3) ? bill.getCustomerName().substring(0, 3) : bill.getCustomerName().substring(0, s.trim().length() - 1)) + (customerDatabase.getLastCustomerId() + 1));
                            long c = customerDatabase.insertCustomer(bill);
                            if (c > 0) {
                                if (bill.getCustomerCode() != null) {
                                    if (!bill.getCustomerCode().equals("")) {
                                        if (bill.getAddresses() != null) {
                                            if (bill.getAddresses().size() > 0) {
                                                // the addresses are keyed by the code just generated
                                                for (Customer address : bill.getAddresses())
                                                    address.setCustomerCode(bill.getCustomerCode());
                                                customerDatabase.insertAddresses(bill.getAddresses());
                                            }
                                        }
                                    }
                                }
                            }
                            else
                                failedEntries = addError(bill.getCustomerName() + " " + MainActivity.instance.getString(R.string.customer_not_added), bill.getCustomerName(), failedEntries);
                        } else
                            failedEntries = addError(MainActivity.instance.getString(R.string.customer_code_insert) + " " + bill.getCustomerName(), bill.getCustomerName(), failedEntries);
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return failedEntries;

    }




    /**
     * Ensures each customer's group exists before saving the customer. A blank or missing group name leaves
     * the group id unset. A failed group insert leaves it null. The customer is saved in either
     * case.
     */
    public ArrayList<FailedEntry> saveCustomerGroups(ArrayList<CustomerDetails> customerGroups, ArrayList<FailedEntry> failedEntries, Boolean updateExisting)
    {
        try {
            for (int i = 0; i < customerGroups.size(); i++) {
                long id = 0;
                // A null group name is treated as empty. Names are trimmed before any lookup or
                // insert.
                String attributeKeyGroup = customerGroups.get(i).getGroupName() == null ? "" : customerGroups.get(i).getGroupName().trim();
                int sequence = customerGroups.get(i).getGroupSequence();
                Integer groupId = null;
                if (!attributeKeyGroup.equals(null) && !attributeKeyGroup.equals("")) {
                    Log.d("customerGroup", "add : " + attributeKeyGroup);
                    if (!isGroupExists(attributeKeyGroup.toString())) { // if false
                        // The group's id is read back by name. The insert result is only tested
                        // for being above 0.
                        if ((id = insertAttributeByName(attributeKeyGroup.toString(),sequence)) > 0) {
                            groupId = getGroupId(attributeKeyGroup.toString());
                        }
                    } else {
                        groupId = getGroupId(attributeKeyGroup.toString());
                    }
                    Log.d("addCustomerGroupData", ":" + id);
                    // Only a non-blank name sets the group id, so a customer with a blank group
                    // keeps whatever id its bean already had.
                    customerGroups.get(i).setGroupId(groupId);
                }
                failedEntries = saveCustomer(customerGroups.get(i), failedEntries, updateExisting);
            }
        } catch (Exception e) {
            // An exception that reaches this point ends the loop, so later customers in the list
            // are not saved. saveCustomer catches exceptions thrown inside its own try block.
            e.printStackTrace();
        }
        return failedEntries;
    }

    public void setUserId(Integer user) {
        this.userId = user;
    }
    public void setUserName(String user) {
        this.userName = user;
    }
    /**
     * Hands the stored user id to the handler before counting. If setUserId was never called, null
     * is passed.
     */
    public int getCustomerCount() {
        customerDatabase.setUserId(userId);
        return customerDatabase.countCustomers();
    }
    public int deleteMasterAttribute(int customerId){
        return customerDatabase.removeMasterAttribute(customerId);
    }
    /**
     * Parses 17-column customer rows: 0 name, 1 city, 2 phone, 3 code, 4 contact name, 5
     * designation, 6 mobile, 7 area, 8 street, 9 address line, 10 pincode, 11 building, 12 street
     * name, 13 address city, 14 country, 15 billing flag, 16 shipping flag. Name, city and contact
     * name are required. Row 0 is validated but skipped as the header.
     */
    public Pair<ArrayList<CustomerDetails>, ArrayList<FailedEntry>> verifyCustomerRecords(ArrayList<String[]> rows, ArrayList<FailedEntry> failedEntries) {
        ArrayList<CustomerDetails> customerRecords = new ArrayList<>();
        for (int row = 0; row < rows.size(); row++) {
            String[] DataRow = rows.get(row);
            CustomerDetails bean = new CustomerDetails();
            Log.d("Datalength", "" + DataRow.length);


            if (DataRow.length == 17) {
                if (DataRow[0].equals(""))
                    failedEntries = addError(context.getString(R.string.customer_name) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Customer Name", failedEntries);

                if (DataRow[1].equals(""))
                    failedEntries = addError(context.getString(R.string.empty_city) + " " + context.getString(R.string.in_row) + "  " + (row + 1), "City", failedEntries);

                if (DataRow[4].equals(""))
                    failedEntries = addError(context.getString(R.string.empty_contact_name) + " " + context.getString(R.string.in_row) + "  " + (row + 1), "Contact Name", failedEntries);

                // This summary error is added on top of the per-cell errors above, as in
                // validateRow.
                if (DataRow[0].equals("")
                        || DataRow[1].equals("")
                        || DataRow[4].equals("")) {
                    failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + "  " + (row + 1), "Required Column", failedEntries);
                } else {
                    if (row != 0) {
                        // Phone and mobile keep only their digits, and an empty result becomes
                        // "0". Example: "+91 98-765 43210" becomes "919876543210", and "n/a"
                        // becomes "0".
                        String phoneNo = DataRow[2].replaceAll("[\\D]", "");
                        if (phoneNo.equals("")) phoneNo = String.valueOf(0);
                        String mobile = DataRow[6].replaceAll("[\\D]", "");
                        if (mobile.equals("")) mobile = String.valueOf(0);
                        // These cells are stored untrimmed, unlike the cells of attribute rows.
                        bean.setCustomerName(DataRow[0]); // customer_name
                        bean.setCity(DataRow[1]); // city
                        bean.setContactNo(phoneNo.trim()); // phone, stored as contact
                        bean.setCustomerCode(DataRow[3]);
                        bean.setContactName(DataRow[4]); // name
                        bean.setJobTitle(DataRow[5]); // designation, stored as job_title
                        bean.setAltContact(mobile.trim()); // mobile, stored as alternative_contact_no
                        bean.setArea(DataRow[7]);
                        bean.setStreet(DataRow[8]);
                        bean.setAddressLine(DataRow[9]);
                        bean.setZipCode(DataRow[10]); // pincode, stored as zip_code

                        ArrayList<Customer> bills = new ArrayList<>();
                        Customer bill = new Customer();
                        // An address is built only when the pincode, building, street name, city
                        // or country cell is filled. Its state is always blank, and its address
                        // line joins building and street name with one space.
                        if (!DataRow[10].equals("") || !DataRow[11].equals("") || !DataRow[12].equals("") || !DataRow[13].equals("") || !DataRow[14].equals("")) {

                            bill = new Customer();
                            bill.setCustomerCode(DataRow[3]);
                            bill.setZipCode(DataRow[10]);
                            bill.setBuildingName(DataRow[11]);
                            bill.setStreetName(DataRow[12]);
                            bill.setAddress(DataRow[11] + " " + DataRow[12]);
                            bill.setCity(DataRow[13]);
                            bill.setState("");
                            bill.setCountry(DataRow[14]);

                            // Each flag must be exactly "1". Both set gives one
                            // billingShippingSame address, and one set gives an address of that
                            // type. With neither set, the address is dropped even when its cells
                            // are filled.
                            if (DataRow[15].equals("1") && DataRow[16].equals("1")) {
                                bill.setAddressType("billingShippingSame");
                                bills.add(bill);
                            } else {
                                if (DataRow[15].equals("1")) {
                                    bill.setAddressType("billing");
                                    bills.add(bill);
                                }
                                if (DataRow[16].equals("1")) {
                                    bill.setAddressType("shipping");
                                    bills.add(bill);
                                }
                            }
                        }
                        // Every accepted row gets an address list, which may be empty.
                        // saveAddresses treats an empty list as nothing to write.
                        bean.setAddresses(bills);
                        customerRecords.add(bean);
                    }
                }
            } else {
                // Wrong cell count: one Required Column error is added and no cells are read.
                failedEntries = addError(context.getString(R.string.on_row_valid) + " " + context.getString(R.string.in_row) + " " + (row + 1), "Required Column", failedEntries);
            }
        }
        return new Pair<ArrayList<CustomerDetails>, ArrayList<FailedEntry>>(customerRecords, failedEntries);
    }


    public ArrayList<Customer> getAddresses(String code) {
        return customerDatabase.getAddresses(code);
    }

    public int deleteCustomerAttribute(int typeId) {
        return customerDatabase.removeCustomerAttribute(typeId);
    }

    public ArrayList<TaxDetails> getAttributeValues() {
        return customerDatabase.getAllAttributes();
    }

    public ArrayList<Integer> getCustomerIds(String code) {
        return customerDatabase.getAddressIds(code);
    }

    /**
     * Runs verifyCustomer on each parsed attribute bean in order, collecting errors in the same
     * list. An exception that escapes ends the loop early.
     */
    public ArrayList<FailedEntry> verifyAttributes(ArrayList<Address2> bills, ArrayList<FailedEntry> failedEntries){
        try
        {
            for (int i = 0; i < bills.size(); i++) {
                failedEntries = verifyCustomer(bills.get(i), failedEntries);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return failedEntries;
    }

    public TaxDetails getAttributeValue(int id) {
        return customerDatabase.getAttributeById(id);
    }

    public ArrayList<Address2> getAttributes() {
        return customerDatabase.getAllCustomerAttributes();
    }

    public ArrayList<Integer> getAttributeIds(String code) {
        // Uses the user name as the table to select for the id lookup, as updateCode does.
        customerDatabase.setTable(userName);
        return customerDatabase.getRecordIds(code);
    }

    public Address2 getAttribute(int id) {
        return customerDatabase.getCustomerAttribute(id);
    }

    public ArrayList<CustomerDetails> getCustomers() {
        return customerDatabase.getAllCustomers();
    }

    public ArrayList<Address2> getAttributesByCode(String code) {
        return customerDatabase.getCustomerAttributes(code);
    }

    public Boolean isGroupExists(String name) {
        return customerDatabase.groupExists(name);
    }

    public ArrayList<String> getGroupNames() {
        return customerDatabase.getGroupNames();
    }

    public Integer getGroupId(String name) {
        return customerDatabase.getGroupId(name);
    }

    /**
     * Returns all customer attribute rows, each given the group of the first master attribute with
     * the same key (compared lower-cased and trimmed). A row with no matching master gets an empty
     * group. It reads through its own handler built from MainActivity.instance, not through the
     * shared field.
     */
    public ArrayList<Address2> getAttributesWithValues() {
        ArrayList<Address2> extendedAttributes = new ArrayList<>();
        ArrayList<TaxDetails> attributeValues = new ArrayList<>();

        CustomerDbHandler db = new CustomerDbHandler(MainActivity.instance);
        attributeValues = db.getAllAttributes();
        extendedAttributes = db.getAllCustomerAttributes();

        for (int i = 0; i < extendedAttributes.size(); i++) {
            Boolean exists = false;
            for (int j = 0; j < attributeValues.size(); j++) {
                if (extendedAttributes.get(i).getAttributeKey().toLowerCase().trim().equals(attributeValues.get(j).getAttributeKey().toLowerCase().trim())) {
                    extendedAttributes.get(i).setAttributeGroup(attributeValues.get(j).getAttributeGroup());
                    exists = true;
                    break;
                }
            }
            if (!exists) extendedAttributes.get(i).setAttributeGroup("");
        }
        return extendedAttributes;
    }
    /**
     * As in getCustomerCount, the stored user id is handed to the handler before the groups are
     * counted.
     */
    public int countAttributeGroups()
    {   customerDatabase.setUserId(userId);
        return customerDatabase.countGroups();
    }

    /**
     * Expands customers into one entry per billing or shipping address, copying the customer fields
     * osc_partyName holds (code, name and city trimmed). A "billingShippingSame" address adds the
     * stored customer object itself with all its addresses. Customers whose address lookup returns
     * null are left out. Customers with an empty address list are added unchanged.
     */
    public ArrayList<CustomerDetails> getExpandedCustomers()
    {
        ArrayList<CustomerDetails> extendedList = new ArrayList<>();

        CustomerDetails customer;
        // Customers are listed through a second importer built from MainActivity.instance.
        // Addresses are read through this importer's own handler.
        CustomerImporter customerDb = new CustomerImporter(MainActivity.instance);

        ArrayList<CustomerDetails> customerList = new ArrayList<>();

        customerList.addAll(customerDb.getCustomers());

        for (int i = 0; i < customerList.size(); i++) {
            if(getAddresses(customerList.get(i).getCustomerCode()) != null) {

                ArrayList<Customer> bills = new ArrayList<>();
                bills = getAddresses(customerList.get(i).getCustomerCode());
                if(bills.size() > 0)
                {
                for (int j = 0; j < bills.size(); j++) {
                    ArrayList<Customer> addInformation = new ArrayList<>();
                    // Only the three address types are handled; an address of any other type adds
                    // nothing.
                    switch (bills.get(j).getAddressType()) {
                        case "billing":  /* For Billing */

                            addInformation = new ArrayList<>();
                            addInformation.add(getAddresses(customerList.get(i).getCustomerCode()).get(j));
                            customer = new CustomerDetails();
                            customer.setCustomerCode(customerList.get(i).getCustomerCode().trim());
                            customer.setCustomerName(customerList.get(i).getCustomerName().trim());
                            customer.setCity(customerList.get(i).getCity().trim());
                            customer.setContactNo(customerList.get(i).getContactNo());
                            customer.setAltContact(customerList.get(i).getAltContact());
                            customer.setContactName(customerList.get(i).getContactName());
                            customer.setEmail(customerList.get(i).getEmail());
                            customer.setJobTitle(customerList.get(i).getJobTitle());
                            customer.setId(customerList.get(i).getId());
                            customer.setZipCode(customerList.get(i).getZipCode());
                            customer.setDescription(customerList.get(i).getDescription());
                            customer.setGroupName(customerList.get(i).getGroupName());
                            customer.setAddresses(addInformation);
                            extendedList.add(customer);
                            break;

                        case "shipping":                    /* For Shipping */
                            addInformation = new ArrayList<>();
                            addInformation.add(getAddresses(customerList.get(i).getCustomerCode()).get(j));

                            customer = new CustomerDetails();
                            customer.setCustomerCode(customerList.get(i).getCustomerCode().trim());
                            customer.setCustomerName(customerList.get(i).getCustomerName().trim());
                            customer.setCity(customerList.get(i).getCity().trim());
                            customer.setContactNo(customerList.get(i).getContactNo());
                            customer.setAltContact(customerList.get(i).getAltContact());
                            customer.setContactName(customerList.get(i).getContactName());

                            customer.setEmail(customerList.get(i).getEmail());
                            customer.setJobTitle(customerList.get(i).getJobTitle());
                            customer.setId(customerList.get(i).getId());
                            customer.setZipCode(customerList.get(i).getZipCode());
                            customer.setDescription(customerList.get(i).getDescription());
                            customer.setGroupName(customerList.get(i).getGroupName());
                            customer.setAddresses(addInformation);

                            extendedList.add(customer);
                            break;
                        case "billingShippingSame": /* For Billing And Shipping */
                            // The stored customer object itself is added, with its address list
                            // replaced by all of the customer's addresses rather than only this
                            // one.
                            customer = customerList.get(i);
                            customer.setAddresses(bills);
                            extendedList.add(customer);
                            break;
                    }
                }
                } else
                {
                    extendedList.add(customerList.get(i));
                }
            }
        }

        return extendedList;
    }



    public ArrayList<ProductStockInfo> getCustomerGroups() {
        return customerDatabase.getCustomerGroups();
    }
    public int countAllCustomers()
    {
        return customerDatabase.countAllCustomers();
    }

    // Names used by CustomerTaskRunner, ProductSyncManager and ProductListAdapter.
    public ArrayList<FailedEntry> importAttribute(Address2 bean, ArrayList<FailedEntry> failedEntries) {
        return verifyCustomer(bean, failedEntries);
    }

    public ArrayList<FailedEntry> importAttributes(ArrayList<Address2> bills, ArrayList<FailedEntry> failedEntries) {
        return verifyAttributes(bills, failedEntries);
    }

    /**
     * The primitive updateExisting is boxed when it is passed to saveCustomer.
     */
    public ArrayList<FailedEntry> importCustomer(CustomerDetails bill, ArrayList<FailedEntry> failedEntries, boolean updateExisting) {
        return saveCustomer(bill, failedEntries, updateExisting);
    }

    public boolean groupExists(String name) {
        return isGroupExists(name);
    }

    public boolean isGroupExist(String name) {
        return isGroupExists(name);
    }

    /**
     * The second argument is passed on as the group sequence.
     */
    public long insertGroup(String name, int webId) {
        return insertAttributeByName(name, webId);
    }
}
