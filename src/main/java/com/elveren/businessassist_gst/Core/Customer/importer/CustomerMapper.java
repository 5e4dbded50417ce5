/*
 * Turns rows of Android database cursors into customer, address, attribute, tax and group model
 * objects. The to* methods read columns by position, so the query must select its columns in
 * exactly the order they read them, while the cursorTo* methods look each column up by name and
 * need only those names to be present. Single-row methods read the cursor's current row without
 * moving it, and the two list methods walk forward to the end. Some results reuse another model's
 * fields, such as ProductStockInfo for customer groups and TaxDetails for master attributes.
 */
package com.elveren.businessassist_gst.Core.Customer.importer;

import android.content.Context;
import android.database.Cursor;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;

import java.util.ArrayList;

public class CustomerMapper {
    Context context;
    public CustomerMapper(Context context){
        this.context = context;
    }

    /**
     * Reads by position: 0 is the id, 1 to 10 are code through skype in the order of the setters,
     * 11 is the parent id, 12 to 14 are alternate phone, alias and remarks, 15 is rank and 16 is
     * tier. Every text setter used here turns null into "", so those fields come back non-null.
     */
    public CustomerDetails toCustomerDetails(Cursor cs) {

        CustomerDetails details = new CustomerDetails();
        details.setId(cs.getInt(0));
        details.setCode(cs.getString(1));
        details.setShortName(cs.getString(2));
        details.setTitle(cs.getString(3));
        details.setMobile(cs.getString(4));
        details.setWebsite(cs.getString(5));
        details.setFax(cs.getString(6));
        details.setEmail(cs.getString(7));
        details.setPager(cs.getString(8));
        details.setTelephone(cs.getString(9));
        details.setSkype(cs.getString(10));
        details.setParentId(cs.getInt(11));
        details.setPhoneAlt(cs.getString(12));
        details.setAlias(cs.getString(13));
        details.setRemarks(cs.getString(14));
        details.setRank(cs.getInt(15));
        details.setTier(cs.getInt(16));
        return details;
    }

    /**
     * Reads by position: 0 is the minimum stock, 1 the batch number and 2 the maximum stock.
     */
    public ProductStockInfo toProductStockInfo(Cursor c){
        ProductStockInfo stock = new ProductStockInfo();
        stock.setMinStock(c.getInt(0));
        stock.setBatchNumber(c.getString(1));
        stock.setMaxStock(c.getInt(2));

        return stock;
    }

    // Reads from the current row onwards; the cursor must already be on its first row
    public ArrayList<Customer> toCustomers(Cursor cs){
        Customer customer;
        ArrayList<Customer> customers = new ArrayList<Customer>();
            // The body maps the current row before the first moveToNext, and the loop ends when
            // that call returns false after the last row, which leaves the cursor past the end.
            // Columns are 0 id, 1 name, 2 to 6 address, city, state, pincode and country, 7 email
            // and 8 credit limit.
            do{
                 customer = new Customer();
                 customer.setId(cs.getInt(0));
                 customer.setName(cs.getString(1));
                 customer.setAddress(cs.getString(2));
                 customer.setCity(cs.getString(3));
                 customer.setState(cs.getString(4));
                 customer.setPincode(cs.getString(5));
                 customer.setCountry(cs.getString(6));
                 customer.setEmail(cs.getString(7));
                 customer.setCreditLimit(cs.getInt(8));
                 customers.add(customer);

            }while(cs.moveToNext());

        return customers;
    }
    /**
     * Reads by position: 0 is the tax id, 1 the code, 2 the tax type as an int, 3 the rate as text
     * and 4 the language.
     */
    public TaxDetails toTaxDetails(Cursor cs){
        TaxDetails details = new TaxDetails();
        TaxDetails details1 = new TaxDetails();
        details1.setTaxId(cs.getInt(0));
        details1.setCode(cs.getString(1));
        details1.setTaxType(cs.getInt(2));
        details1.setRate(cs.getString(3));
        details1.setLanguage(cs.getString(4));
        return details1;
    }

    /**
     * Reads by position: 0 id, 1 street, 2 area, 3 city, 4 district. State and postal code stay
     * unset, so their getters return "".
     */
    public Address2 toAddress(Cursor cs){
        Address2 e = new Address2();
            e.setId(cs.getInt(0));
            e.setStreet(cs.getString(1));
            e.setArea(cs.getString(2));
            e.setCity(cs.getString(3));
            e.setDistrict(cs.getString(4));

        return e;
    }

    /**
     * Maps an osc_master_attributes row: id, key, sort_order, key_group, define_by.
     */
    public TaxDetails cursorToMasterAttribute(Cursor cs) {
        // The row id goes into taxId, which getId returns. define_by is written to both type,
        // which getDefineBy and getType read, and language. getColumnIndex yields -1 for a column
        // the query lacks, so all five names must be selected.
        TaxDetails attribute = new TaxDetails();
        attribute.setTaxId(cs.getInt(cs.getColumnIndex("id")));
        attribute.setAttributeKey(cs.getString(cs.getColumnIndex("key")));
        attribute.setSortOrder(cs.getInt(cs.getColumnIndex("sort_order")));
        attribute.setAttributeGroup(cs.getString(cs.getColumnIndex("key_group")));
        attribute.setType(cs.getString(cs.getColumnIndex("define_by")));
        attribute.setLanguage(cs.getString(cs.getColumnIndex("define_by")));
        return attribute;
    }

    /**
     * Maps an osc_customer_additional_attributes row: id, code, customer_name, key, value.
     */
    public Address2 cursorToAdditionalAttribute(Cursor cs) {
        // setKey and setValue fill attributeKey and attributeValue. The key therefore reads back
        // through getKey, getAttributeKey or getAttributeName, and the value through getValue or
        // getAttributeValue.
        Address2 attribute = new Address2();
        attribute.setId(cs.getInt(cs.getColumnIndex("id")));
        attribute.setCustomerCode(cs.getString(cs.getColumnIndex("code")));
        attribute.setCustomerName(cs.getString(cs.getColumnIndex("customer_name")));
        attribute.setKey(cs.getString(cs.getColumnIndex("key")));
        attribute.setValue(cs.getString(cs.getColumnIndex("value")));
        return attribute;
    }

    /**
     * Maps an osc_partyName row by column name.
     */
    public CustomerDetails cursorToCustomerDetails(Cursor cs) {
        // setPartyName, setCustomerName and setName all write the one partyName field. The id is
        // stored both as the int id and as text in customerId, so id 42 also gives "42". The
        // contact column fills contactNo and phone, which are separate fields.
        CustomerDetails details = new CustomerDetails();
        details.setId(cs.getInt(cs.getColumnIndex("id")));
        details.setCustomerId(String.valueOf(cs.getInt(cs.getColumnIndex("id"))));
        details.setPartyName(cs.getString(cs.getColumnIndex("party_name")));
        details.setCustomerName(cs.getString(cs.getColumnIndex("party_name")));
        details.setName(cs.getString(cs.getColumnIndex("party_name")));
        details.setState(cs.getString(cs.getColumnIndex("party_name")));
        details.setCity(cs.getString(cs.getColumnIndex("city")));
        details.setContactNo(cs.getString(cs.getColumnIndex("contact")));
        details.setPhone(cs.getString(cs.getColumnIndex("contact")));
        // setCode turns a NULL code into "", but setCustomerCode then writes the same field
        // unchanged, so a NULL code ends up as null.
        details.setCode(cs.getString(cs.getColumnIndex("code")));
        details.setCustomerCode(cs.getString(cs.getColumnIndex("code")));
        details.setContactName(cs.getString(cs.getColumnIndex("contact_name")));
        details.setEmail(cs.getString(cs.getColumnIndex("email_id")));
        details.setAltContact(cs.getString(cs.getColumnIndex("alternative_contact_no")));
        details.setJobTitle(cs.getString(cs.getColumnIndex("job_title")));
        details.setZipCode(cs.getString(cs.getColumnIndex("zip_code")));
        details.setComment(cs.getString(cs.getColumnIndex("comment")));
        details.setAssociationId(cs.getInt(cs.getColumnIndex("customer_association_id")));
        details.setLocality(cs.getString(cs.getColumnIndex("locality")));
        details.setGroupName(cs.getString(cs.getColumnIndex("customer_group")));
        details.setGroupId(cs.getInt(cs.getColumnIndex("group_name_id")));
        return details;
    }

    public CustomerDetails cursorToCustomer(Cursor cs) {
        return cursorToCustomerDetails(cs);
    }

    /**
     * Maps osc_customer_address rows from the current row onwards; the cursor must already be on
     * its first row.
     */
    public ArrayList<Customer> cursorToAddresses(Cursor cs) {
        // Walks the rows as toCustomers does. setAddress, setCity, setState and setCountry turn
        // null or the text "null" into "". zip_code goes through setZipCode unchanged, and type
        // reads back through getType or getAddressType.
        ArrayList<Customer> addresses = new ArrayList<Customer>();
        do {
            Customer address = new Customer();
            address.setId(cs.getInt(cs.getColumnIndex("id")));
            address.setCustomerCode(cs.getString(cs.getColumnIndex("code")));
            address.setAddress(cs.getString(cs.getColumnIndex("address")));
            address.setCity(cs.getString(cs.getColumnIndex("city")));
            address.setState(cs.getString(cs.getColumnIndex("state")));
            address.setZipCode(cs.getString(cs.getColumnIndex("zip_code")));
            address.setCountry(cs.getString(cs.getColumnIndex("country")));
            address.setAddressType(cs.getString(cs.getColumnIndex("type")));
            addresses.add(address);
        } while (cs.moveToNext());
        return addresses;
    }

    /**
     * Maps an osc_customer_group row: id, customer_group, web_id.
     */
    public ProductStockInfo cursorToCustomerGroup(Cursor cs) {
        // The group's id sits in the min-stock slot, its name in the batch-number slot and web_id
        // in the max-stock slot, so readers take them back through those accessors.
        ProductStockInfo group = new ProductStockInfo();
        group.setMinStock(cs.getInt(cs.getColumnIndex("id")));
        group.setBatchNumber(cs.getString(cs.getColumnIndex("customer_group")));
        group.setMaxStock(cs.getInt(cs.getColumnIndex("web_id")));
        return group;
    }

}
