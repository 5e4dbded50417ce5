/*
 * Stores and reads a business's customer data in a local SQLite database through the inherited
 * helper. It covers party rows in osc_partyName, address rows in osc_customer_address,
 * per-customer key/value attributes, master attribute keys, customer groups and the orders tied to
 * a customer code. Most methods open their own database handle, run one query or write, and close
 * the handle in finally. Exceptions are logged and come back as 0, false, an empty list or an
 * empty model object. Two fields hold state between calls: limit caps the two count queries, and
 * filterBy picks the table or column for the code and name lookups, so setFilterBy or setTable
 * must run before those. The later block of short methods only forwards to the core methods or to
 * a CustomerDb created on first use.
 */
package com.elveren.businessassist_gst.Core.Customer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerMapper;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class CustomerDbHandler extends BusinessDatabaseHelper {
    private Context context;
    /**
     * Row cap for getCustomerCount and getCustomerAttributeCount. It starts at 0, which means no
     * LIMIT clause is added, and setLimit changes it.
     */
    private int limit;
    /**
     * Turns cursor rows into CustomerDetails, Address2 and TaxDetails objects. It is built once in
     * the constructor and shared by every read.
     */
    private CustomerMapper helper;
    /**
     * Selects the lookup branch in replaceCode, getCustomerIds, checkIfCustomerExists,
     * checkIfAttributeExists and isAttributeExists. It is null until setFilterBy or setTable runs,
     * and a switch on a null String throws NullPointerException.
     */
    private String filterBy;

    public CustomerDbHandler(Context context) {
        super(context);
        this.context = context;
        helper = new CustomerMapper(context);
    }

    /**
     * Orders osc_partyName by id, largest first, and reads column 0 of the top row. An empty table
     * leaves the result at 0, so callers get 0 rather than an error when no party exists yet.
     */
    public int getHighestPartyId() {
        String countQuery = "SELECT * FROM osc_partyName ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        int cntidfortem = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                cntidfortem = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("customerId",""+cntidfortem);
        return cntidfortem;
    }
    /**
     * Returns the number of rows updated, which is 0 when no row has this id. It also returns 0
     * when any other trimmed field is null, because the exception is caught before the update runs.
     * A null email or comment (a CSV row carries neither) leaves the stored one as it is.
     */
    public int updateCustomerDetails(CustomerDetails details, int customerId) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("party_name", details.getPartyName().trim());
            values.put("city", details.getCity().trim());
            // Unlike the String fields around it, contact, alternative_contact_no, association id,
            // timestamps, locality and the group ids are stored exactly as the getters return
            // them, with no trim.
            values.put("contact", details.getContact());
            values.put("code", details.getCode().trim());
            values.put("contact_name", details.getContactName().trim());
            if (details.getEmailId() != null) values.put("email_id", details.getEmailId().trim());
            values.put("alternative_contact_no", details.getAlternativeContactNo());
            values.put("job_title", details.getJobTitle().trim());
            values.put("zip_code", details.getZipCode().trim());
            if (details.getComment() != null) values.put("comment", details.getComment().trim());
            values.put("customer_association_id", details.getCustomerAssociationId());
            values.put("customers_updated_date_time", details.getCustomersUpdatedDateTime());
            values.put("locality", details.getLocality());
            // A null customer group is written as SQL NULL and so clears the stored group. A
            // non-null group is trimmed first.
            values.put("customer_group", details.getCustomerGroup() == null ? null : details.getCustomerGroup().trim());
            values.put("group_name_id", details.getGroupNameId());
            values.put("group_name_web_id", details.getGroupNameWebId());

            // Updating row
            return db.update("osc_partyName", values, "id = ?", new String[]{String.valueOf(customerId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return 0;
    }


    /**
     * Despite its name, this inserts one row into osc_customer_address from an address-shaped
     * Customer. The result is the new row id. SQLiteDatabase.insert gives -1 when SQLite rejects
     * the row. A null field throws inside the try, so the method returns 0.
     */
    public long addCustomer(Customer customer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues customerValues;
        long customerId = 0;
        try {

            customerValues = new ContentValues();
            // Each of these String fields is trimmed, so any null one aborts the insert through
            // the catch. default_address is put as returned.
            customerValues.put("code", customer.getCode().trim());
            customerValues.put("address", customer.getAddress().trim());
            customerValues.put("city", customer.getCity().trim());
            customerValues.put("state", customer.getState().trim());
            customerValues.put("zip_code", customer.getZipCode().trim());
            customerValues.put("country", customer.getCountry().trim());
            customerValues.put("type", customer.getType().trim());
            customerValues.put("default_address", customer.getDefaultAddress());
            customerId = db.insert("osc_customer_address", null, customerValues);

        } catch (Exception e) {

            Log.d("CustomerDb","addAddress"+e);
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return customerId;
    }



    /**
     * The ContentValues are built before the database is opened. A null code, name, key or value
     * therefore throws while db is still null, and the finally block has nothing to close. The
     * result is 0 in that case, otherwise the new row id.
     */
    public long addCustomerAttribute(Address2 additionalAttribute) {
        SQLiteDatabase db = null;
        ContentValues values;
        long attributeId = 0;
        try {

            values = new ContentValues();

            values.put("code", additionalAttribute.getCode().trim());
            values.put("customer_name", additionalAttribute.getCustomerName().trim());
            values.put("key", additionalAttribute.getKey().trim());
            values.put("value", additionalAttribute.getValue().trim());
            db = this.getWritableDatabase();
            attributeId = db.insert("osc_customer_additional_attributes", null, values);
        } catch (Exception e) {
            Log.d("Exception","addAdditionalAttributes"+e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return attributeId;
    }
    /**
     * Rewrites all four columns of the osc_customer_additional_attributes row with this id. The
     * result is the number of rows changed, so 0 means no such id or a null field.
     */
    public long updateCustomerAttribute(Address2 additionalAttribute, int rowId) {
        SQLiteDatabase db = null;
        long row_id = 0;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("code", additionalAttribute.getCode().trim());
            values.put("customer_name", additionalAttribute.getCustomerName().trim());
            values.put("key", additionalAttribute.getKey().trim());
            values.put("value", additionalAttribute.getValue().trim());

            // Updating row
            row_id = db.update("osc_customer_additional_attributes", values, "id = ?",
                    new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return row_id;
    }

    /**
     * Inserts a master attribute key with its sort order, group and define_by value. The result is
     * the row id, -1 when SQLite rejects it, or 0 when a null key, group or define_by throws.
     */
    public long addMasterAttribute(TaxDetails taxDetails) {

        SQLiteDatabase db = null;
        long attributeId = 0;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", taxDetails.getKey().trim());
            values.put("sort_order", taxDetails.getSortOrder());
            values.put("key_group", taxDetails.getKeyGroup().trim());
            values.put("define_by", taxDetails.getDefineBy().trim());
            attributeId = db.insert("osc_master_attributes", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

        return attributeId;
    }

    /**
     * Same columns as addMasterAttribute, applied to the row with this id. The result is the
     * number of rows changed.
     */
    public long updateMasterAttribute(TaxDetails taxDetails, int rowId) {
        SQLiteDatabase db = null;

        long rowIds = 0;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", taxDetails.getKey().trim());
            values.put("sort_order", taxDetails.getSortOrder());
            values.put("key_group", taxDetails.getKeyGroup().trim());
            values.put("define_by", taxDetails.getDefineBy().trim());

            // Updating row
            rowIds = db.update("osc_master_attributes", values, "id = ?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowIds;
    }

    /**
     * Only party_name, city and code are trimmed here, so a null in any of those three makes the
     * method return 0. Every other field is stored untrimmed and may be null, unlike
     * updateCustomerDetails, which also trims the contact name, job title and zip code.
     */
    public long addCustomerDetails(CustomerDetails details) {
        SQLiteDatabase db = null;
        long value = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("party_name", details.getPartyName().trim());
            values.put("city", details.getCity().trim());
            values.put("contact", details.getContact());
            values.put("code", details.getCode().trim());
            values.put("contact_name", details.getContactName());
            values.put("email_id", details.getEmailId());
            values.put("alternative_contact_no", details.getAlternativeContactNo());
            values.put("job_title", details.getJobTitle());
            values.put("zip_code", details.getZipCode());
            values.put("comment", details.getComment());
            values.put("customer_association_id", details.getCustomerAssociationId());
            values.put("customers_updated_date_time", details.getCustomersUpdatedDateTime());
            values.put("locality", details.getLocality());
            values.put("customer_group", details.getCustomerGroup());
            values.put("group_name_id", details.getGroupNameId());
            values.put("group_name_web_id", details.getGroupNameWebId());

            // Inserting Row
            value = db.insert("osc_partyName", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("rowId",""+value);
        return value;
    }

    /**
     * Stores a group name with its web_id and returns the new row id. Nothing here checks for an
     * existing group with the same name; isCustomerGroupPresent is the separate check.
     */
    public long addCustomerGroup(String customerGroup, int webId) {
        SQLiteDatabase db = null;
        long row_id = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("customer_group", customerGroup);
            value.put("web_id", webId);

            // Inserting Row
            row_id = db.insert("osc_customer_group", null, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("rowIdcus","customergroup "+row_id);
        return row_id;
    }

    /**
     * Counts rows by fetching them and reading the cursor size, so the limit field caps the
     * answer. For example, with 120 parties and setLimit(50) it returns 50, and with limit 0 it
     * returns 120. countAllCustomers uses COUNT(*) and ignores the limit.
     */
    public int getCustomerCount() {
        int c = 0;
        String countQuery = "SELECT  * FROM osc_partyName";
        if (this.limit != 0) {
            countQuery += " LIMIT " + limit;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // The moveToFirst result is not needed. getCount already reports the number of fetched
            // rows, including 0 for an empty table.
            cursor.moveToFirst();
            c = cursor.getCount();
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCount"+e.getMessage());
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("getSize","::::"+c);
        return c;
    }

    /**
     * Returns the attribute row for this id, or a new empty Address2 when nothing matches or the
     * read fails. The id is put into the SQL text inside quotes rather than bound as a parameter.
     */
    public Address2 getCustomerAttribute(int id) {
        Address2 additionalAttributes  = new Address2();
        SQLiteDatabase db = this.getReadableDatabase();
        // The transaction is always marked successful in finally, even after an exception, and
        // then ended before the database is closed. The read itself writes nothing.
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM osc_customer_additional_attributes WHERE id = '" + id + " '";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    additionalAttributes = new Address2();
                    // With several matching rows, each pass overwrites the result, so the last row
                    // the cursor returns wins.
                    additionalAttributes = helper.cursorToAdditionalAttribute(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }


        return additionalAttributes;
    }

    public int getCustomerAttributeCount() {
        int c = 0;
        String countQuery = "SELECT  * FROM osc_customer_additional_attributes";
        if (this.limit != 0) {
            countQuery += " LIMIT " + limit;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            cursor.moveToFirst();
            c = cursor.getCount();
        } catch (Exception e) {
            Log.d("CustomerDbHandler","Exception"+e.getMessage());
             e.printStackTrace();
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("CustomerDbHandler","getCustomerAttributeCount"+c);
        return c;
    }

    /**
     * Looks up a party by customer_association_id and maps only the first matching row. With no
     * match the caller gets an empty CustomerDetails, not null.
     */
    public CustomerDetails getCustomerByAssociationId(int id) {
        CustomerDetails customerDetails = new CustomerDetails();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM osc_partyName WHERE customer_association_id = '" + id + " '";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                customerDetails = new CustomerDetails();
                // The first row's values replace the empty default created above.
                customerDetails = helper.cursorToCustomerDetails(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }


        return customerDetails;
    }

    /**
     * Unlike most lookups here, this returns null when no party_name matches, and the match
     * ignores case. A null name throws before the try block, so the caller receives the exception.
     */
    public CustomerDetails queryCustomerByName(String code) {
        CustomerDetails customerDetails = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Single quotes are doubled so a name can sit inside the SQL literal. For example, D'Souza
        // becomes 'D''Souza', which SQLite reads back as D'Souza.
        String selectQuery = "SELECT * FROM osc_partyName WHERE party_name = '"
                + code.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                customerDetails = new CustomerDetails();
                customerDetails = helper.cursorToCustomerDetails(cursor);
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCustomerCodeByCustomerName"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return customerDetails;
    }

    /**
     * Returns the number of master attribute rows deleted: 1 when the id exists, 0 when it does
     * not or the delete fails.
     */
    public int deleteMasterAttribute(int rowId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRowId = 0;
        try {

            db = this.getWritableDatabase();
            deletedRowId = db.delete("osc_master_attributes", "id = ?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return deletedRowId;
    }

    /**
     * Collects the ids of every address row whose code matches, ignoring case. The list is empty
     * when there are none.
     */
    public ArrayList<Integer> getAddressIdsByCode(String customerCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Integer> addressIdsArray = new ArrayList<Integer>();
        String q1 = "SELECT id FROM osc_customer_address WHERE code= '"
                + customerCode.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cur1 = db.rawQuery(q1, null);
        try {
            if (cur1.moveToFirst()) {
                do {
                    addressIdsArray.add(cur1.getInt(0));
                } while (cur1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getId"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur1 != null) {
                cur1.close();
            }
        }

        return addressIdsArray;
    }

    /**
     * filterBy must be "customer_attributes" or "customer_address". Any other value updates
     * nothing and returns 0, and a null value throws inside the try, which also yields 0.
     */
    public long replaceCode(String oldCode, String newCode) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The column is set to the trimmed oldCode on rows whose code equals newCode exactly.
            // This comparison is case-sensitive, unlike the NOCASE lookups elsewhere.
            values.put("code", oldCode.trim());
            switch (filterBy) {
                case "customer_attributes":
                    rowId = db.update("osc_customer_additional_attributes", values, "code = ?", new String[]{newCode});
                    break;
                case "customer_address":

                    rowId = db.update("osc_customer_address", values, "code = ?", new String[]{newCode});
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    public TaxDetails getMasterAttribute(int id) {
        TaxDetails taxDetails = new TaxDetails();
        String selectQuery = "SELECT * FROM osc_master_attributes WHERE id = '" + id + " '";
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                taxDetails = new TaxDetails();
                taxDetails = helper.cursorToMasterAttribute(cursor);

            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getMasterAttribute"+e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return taxDetails;
    }

    /**
     * filterBy must be "party" or "customer_attributes". The switch sits outside any try, so a
     * null filterBy throws to the caller. The result is the row ids whose code matches, ignoring
     * case.
     */
    public ArrayList<Integer> getCustomerIds(String customer_code) {
        ArrayList<Integer> customerIdsArray = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "";
        // The code is escaped once here, and each query built below inserts it into a quoted
        // literal.
        customer_code = customer_code.replaceAll("'", "''");
        switch (filterBy) {
            case "party":     //=FromPartyMaster

                q1 = "SELECT id FROM osc_partyName WHERE code= '"
                        + customer_code + "' COLLATE NOCASE";

                break;

            case "customer_attributes":   //FromAdditionalAttributes
                // This overwrites the shared filterBy so that isAttributeExists takes its code
                // branch. After this call filterBy stays "customer_code", so a later
                // getCustomerIds on the same handler matches neither case and returns an empty
                // list until the filter is set again.
                setFilterBy("customer_code");
                // The open db is passed in because isAttributeExists does not close it, so the
                // rawQuery further down can still use it.
                if (isAttributeExists(customer_code,db)) {
                    q1 = "SELECT id FROM osc_customer_additional_attributes WHERE code= '"
                            + customer_code + "' COLLATE NOCASE";
                } else {

                    q1 = "";
                }

                break;

        }
        // An empty query means no query applies: either the attribute code was not found or
        // filterBy matched no case. The list comes back empty without querying. On this path db is
        // closed before returning.
        if (q1.equals("")) {
            db.close();
            return customerIdsArray;
        }
        Cursor cur1 = db.rawQuery(q1, null);
        try {
            if (cur1.moveToFirst()) {
                do {
                    customerIdsArray.add(cur1.getInt(0));
                } while (cur1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCustomerId"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur1 != null) {
                cur1.close();
            }
        }

        return customerIdsArray;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException. 0 removes the cap.
     */
    public void setLimit(Integer value) {
        this.limit = value;
    }

    /**
     * Returns the number of attribute rows deleted for this id, so 0 means the id was not present.
     */
    public int  deleteCustomerAttribute(int rowId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRowId = 0;
        try {

            db = this.getWritableDatabase();
            deletedRowId = db.delete("osc_customer_additional_attributes", "id = ?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return deletedRowId;
    }

    /**
     * Deletes one osc_customer_address row by id and returns 1 when it existed, otherwise 0.
     */
    public int deleteAddress(Integer addressId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRowId = 0;
        try {

            db = this.getWritableDatabase();
            deletedRowId = db.delete("osc_customer_address", "id = ?", new String[]{String.valueOf(addressId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return deletedRowId;
    }

    /**
     * Same filterBy branches as checkIfAttributeExists, but this version works on the caller's
     * open database. It closes only its cursor, so the caller keeps ownership of db.
     */
    private Boolean isAttributeExists(String oldCode, SQLiteDatabase db) {
        Boolean flag = false;

        oldCode = oldCode.replaceAll("'", "''");
        String selectQuery="";
        switch (filterBy) {
            case "customer_code":
                selectQuery = "SELECT code FROM osc_customer_additional_attributes WHERE code= '" + oldCode + "' COLLATE NOCASE";
                break;
            case "customer_name":
                selectQuery = "SELECT party_name FROM osc_customer_additional_attributes WHERE customer_name= '" + oldCode + "' COLLATE NOCASE";
                break;
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","checkIfExistInAdditionalAttributes"+e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }


    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }


    /**
     * filterBy must be "customer_code" to match on code or "customer_name" to match on party_name.
     * Both comparisons ignore case. The result is true when at least one party row matches.
     */
    public Boolean checkIfCustomerExists(String oldCode) {
        Boolean flag = false;
        oldCode = oldCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery="";
        switch (filterBy) {
            case "customer_code":
                selectQuery = "SELECT code FROM osc_partyName WHERE code= '" + oldCode + "' COLLATE NOCASE";
                break;
            case "customer_name":
                selectQuery = "SELECT party_name FROM osc_partyName WHERE party_name= '" + oldCode + "' COLLATE NOCASE";
                break;
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","checkIfExist"+e);
        } finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }


    /**
     * True when any osc_customer_address row carries this code, ignoring case. A null code throws
     * before the query is built.
     */
    public Boolean isAddressPresent(String customerCode) {
        Boolean flag = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String q1 = "SELECT code FROM osc_customer_address WHERE code= '"
                + customerCode.replaceAll("'", "''") + "' COLLATE NOCASE";

        Cursor cur1 = db.rawQuery(q1, null);
        try {
            if (cur1.moveToFirst()) {
                flag = true;

            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","isAddressPresent"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur1 != null) {
                cur1.close();
            }
        }

        return flag;
    }

    /**
     * Returns the id of the master attribute whose key matches, ignoring case, or 0 when none
     * does. If several rows match, the loop keeps the last one.
     */
    public int getMasterAttributeId(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        Integer id = 0;
        String selectQuery = "SELECT id FROM osc_master_attributes WHERE key= '"
                + key.replaceAll("'", "''") + "' COLLATE NOCASE";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getIdOfMasterAttribute"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * The self-closing counterpart of isAttributeExists. It uses the same two filterBy branches
     * against osc_customer_additional_attributes and closes its own database.
     */
    public Boolean checkIfAttributeExists(String oldCode) {
        Boolean flag = false;
        oldCode = oldCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery="";
        switch (filterBy) {
            case "customer_code":
                selectQuery = "SELECT code FROM osc_customer_additional_attributes WHERE code= '" + oldCode + "' COLLATE NOCASE";
                break;
            case "customer_name":
                selectQuery = "SELECT party_name FROM osc_customer_additional_attributes WHERE customer_name= '" + oldCode + "' COLLATE NOCASE";
                break;
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","checkIfExistInAdditionalAttributes"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * True when a master attribute with this key exists, ignoring case. It does not depend on
     * filterBy.
     */
    public Boolean checkIfKeyExists(String oldCode) {
        Boolean flag = false;
        oldCode = oldCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT key FROM osc_master_attributes WHERE key= '" + oldCode + "' COLLATE NOCASE";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","checkIfKeyExist"+e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }


    /**
     * A null name is looked up as an empty string, so it matches only a group stored with an empty
     * name.
     */
    public Boolean isCustomerGroupPresent(String customerGroupName) {

        if (customerGroupName == null) {
            customerGroupName = "";
        }
        customerGroupName = customerGroupName.replaceAll("'", "''");
        // The flag starts as null and stays null if the query throws. Callers of this method and
        // of groupExists must therefore handle three outcomes: true, false and null.
        Boolean flag = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = " SELECT id FROM osc_customer_group WHERE customer_group= '"
                + customerGroupName + "' COLLATE NOCASE";
        Cursor cur1 = db.rawQuery(query, null);
        try {
            if (cur1.moveToFirst()) {
                flag = true;

            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cur1.close();
        }
        return flag;
    }

    /**
     * Returns the id of the group with this name, ignoring case, or 0 when none matches. A null
     * name is treated as an empty string, and with duplicate names the last row read wins.
     */
    public int getGroupIdByName(String customerGroup) {
        Integer groupId = 0;
        if (customerGroup == null) {
            customerGroup = "";
        }
        customerGroup = customerGroup.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction wraps a read only. It is marked successful and ended in finally before
        // close, whatever the query did.
        db.beginTransaction();
        String selectQuery = " SELECT id FROM osc_customer_group WHERE customer_group = '" + customerGroup + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    groupId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getGroupIdByCustomerGroup"+e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupId;
    }

    // Names used by CustomerImporter and CustomerSheetSync for the methods above.
    private CustomerDb customerDb;
    private Integer userId;

    /**
     * The CustomerDb is created on first use and then reused for every later forwarding call on
     * this handler.
     */
    private CustomerDb getCustomerDb() {
        if (customerDb == null) {
            customerDb = new CustomerDb(context);
        }
        return customerDb;
    }

    /**
     * Sets the same filterBy field as setFilterBy, so the value passed must be one of the names
     * the lookup switches expect, such as "party" or "customer_code".
     */
    public void setTable(String table) {
        setFilterBy(table);
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * checkIfCustomerExists never returns null, so unboxing to boolean here is safe from
     * NullPointerException.
     */
    public boolean recordExists(String value) {
        return checkIfCustomerExists(value);
    }

    public ArrayList<Integer> getRecordIds(String code) {
        return getCustomerIds(code);
    }

    public boolean hasAttributes(String code) {
        return checkIfAttributeExists(code);
    }

    public boolean hasAddresses(String code) {
        return isAddressPresent(code);
    }

    public ArrayList<Integer> getAddressIds(String code) {
        return getAddressIdsByCode(code);
    }

    public ArrayList<Customer> getAddresses(String code) {
        return getCustomerDb().getAddressesByCode(code);
    }

    public long insertAddresses(ArrayList<Customer> addresses) {
        return getCustomerDb().addAddresses(addresses);
    }

    public long insertAddress(Customer address) {
        return addCustomer(address);
    }

    public int deleteCustomerAddress(Integer addressId) {
        return deleteAddress(addressId);
    }

    public int getLastCustomerId() {
        return getHighestPartyId();
    }

    public long insertGroup(String customerGroup, int webId) {
        return addCustomerGroup(customerGroup, webId);
    }

    public long updateCode(String oldCode, String newCode) {
        return replaceCode(oldCode, newCode);
    }

    public boolean attributeExists(String key) {
        return checkIfKeyExists(key);
    }

    public int getAttributeId(String key) {
        return getMasterAttributeId(key);
    }

    public TaxDetails getAttributeById(int id) {
        return getMasterAttribute(id);
    }

    public long updateAttribute(TaxDetails taxDetails, int rowId) {
        return updateMasterAttribute(taxDetails, rowId);
    }

    public long insertAttribute(TaxDetails taxDetails) {
        return addMasterAttribute(taxDetails);
    }

    public long insertCustomerAttribute(Address2 additionalAttribute) {
        return addCustomerAttribute(additionalAttribute);
    }

    /**
     * Despite the name, this writes to osc_customer_additional_attributes, exactly like
     * insertCustomerAttribute, not to the address table.
     */
    public long addAddress(Address2 additionalAttribute) {
        return addCustomerAttribute(additionalAttribute);
    }

    /**
     * Overwrites the attribute row with this id, and returns the number of rows changed rather
     * than a new id.
     */
    public long addAddressAt(Address2 additionalAttribute, int rowId) {
        return updateCustomerAttribute(additionalAttribute, rowId);
    }

    public CustomerDetails getCustomerByName(String name) {
        return queryCustomerByName(name);
    }

    public CustomerDetails getCustomerDetailsByName(String name) {
        return queryCustomerByName(name);
    }

    public int updateCustomer(CustomerDetails details, int customerId) {
        return updateCustomerDetails(details, customerId);
    }

    /**
     * This updates an existing party row rather than inserting one, so it returns 0 when no row
     * has this id.
     */
    public int addCustomerDetailsAt(CustomerDetails details, int customerId) {
        return updateCustomerDetails(details, customerId);
    }

    public long insertCustomer(CustomerDetails details) {
        return addCustomerDetails(details);
    }

    public int countCustomers() {
        return getCustomerCount();
    }

    public ArrayList<TaxDetails> getAllAttributes() {
        return getCustomerDb().getMasterAttributes();
    }

    public ArrayList<Address2> getAllCustomerAttributes() {
        return getCustomerDb().getAdditionalAttributes();
    }

    public ArrayList<CustomerDetails> getAllCustomers() {
        return getCustomerDb().getCustomers();
    }

    public Boolean groupExists(String name) {
        return isCustomerGroupPresent(name);
    }

    public ArrayList<String> getGroupNames() {
        return getCustomerDb().getAllGroups();
    }

    public Integer getGroupId(String name) {
        return getGroupIdByName(name);
    }

    public ArrayList<ProductStockInfo> getCustomerGroups() {
        return getCustomerDb().getAllCustomerGroups();
    }

    /**
     * Returns the osc_partyName row with this id, with the addresses stored under its code, or an
     * empty CustomerDetails when none matches.
     */
    public CustomerDetails getCustomer(int id) {
        // Starts from an empty object so that a missing id or a failed read still returns a
        // non-null CustomerDetails, whose null code skips the address lookup below.
        CustomerDetails customerDetails = new CustomerDetails();
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a parameter, unlike the quoted ids in getCustomerAttribute and
        // getMasterAttribute.
        Cursor cursor = db.rawQuery("SELECT * FROM osc_partyName WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToFirst()) {
                customerDetails = helper.cursorToCustomerDetails(cursor);
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCustomer"+e);
        } finally {
            cursor.close();
            db.close();
        }
        // Addresses are loaded only after this method's cursor and database are closed, through
        // CustomerDb, keyed by the party's code.
        if (customerDetails.getCode() != null) {
            customerDetails.setAddresses(getAddresses(customerDetails.getCode()));
        }
        return customerDetails;
    }

    public ArrayList<Address2> getCustomerAttributes(String key) {
        return getCustomerDb().getCustomerAttributesByKey(key);
    }

    /**
     * Returns the additional attribute rows stored for this customer code, ignoring case.
     */
    public ArrayList<Address2> getAttributesByCustomerCode(String code) {
        ArrayList<Address2> attributes = new ArrayList<Address2>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM osc_customer_additional_attributes WHERE code = ? COLLATE NOCASE", new String[]{code});
        try {
            if (cursor.moveToFirst()) {
                do {
                    attributes.add(helper.cursorToAdditionalAttribute(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getCustomerAttributes"+e);
        } finally {
            cursor.close();
            db.close();
        }
        return attributes;
    }

    /**
     * Runs an aggregate query and reads the integer in column 0 of its first row. If no row comes
     * back or the query fails, the result is 0.
     */
    private int count(String query, String[] args) {
        int c = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                c = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","count"+e);
        } finally {
            cursor.close();
            db.close();
        }
        return c;
    }

    /**
     * Deletes the master attribute with this id; the attribute screens take a result of 1 as
     * success.
     */
    public int removeMasterAttribute(int attributeId) {
        return deleteMasterAttribute(attributeId);
    }

    /**
     * Deletes the customer attribute row with this id and returns the number of rows deleted.
     */
    public int removeCustomerAttribute(int attributeId) {
        return deleteCustomerAttribute(attributeId);
    }

    /**
     * Counts the distinct master attribute groups.
     */
    public int countGroups() {
        // Counts distinct key_group values, not attribute rows. For example, five keys spread over
        // two groups count as 2.
        return count("SELECT COUNT(DISTINCT key_group) FROM osc_master_attributes", null);
    }

    /**
     * Counts the customers stored locally.
     */
    public int countAllCustomers() {
        return count("SELECT COUNT(*) FROM osc_partyName", null);
    }

    /**
     * Returns the ids of the orders whose address rows carry this customer code, ignoring case.
     */
    public ArrayList<Integer> getOrderIds(String customerCode) {
        ArrayList<Integer> orderIds = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT DISTINCT order_id FROM osc_order_address_details WHERE code = ? COLLATE NOCASE",
                new String[]{customerCode});
        try {
            if (cursor.moveToFirst()) {
                do {
                    orderIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","getOrderIds"+e);
        } finally {
            cursor.close();
            db.close();
        }
        return orderIds;
    }

    /**
     * Deletes each order with its items and address rows in one transaction. Returns 1 when every
     * order row was deleted, otherwise 0 and nothing is deleted.
     */
    public int deleteOrders(ArrayList<Integer> orderIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = 0;
        db.beginTransaction();
        try {
            int deleted = 0;
            // Each order's items and address rows are deleted before the order row itself, all
            // inside one transaction.
            for (int i = 0; i < orderIds.size(); i++) {
                String[] args = new String[]{String.valueOf(orderIds.get(i))};
                db.delete("osc_order_item", "order_id = ?", args);
                db.delete("osc_order_address_details", "order_id = ?", args);
                // Only deletes from osc_orders are counted. Item and address deletes may remove
                // any number of rows without changing the tally.
                deleted += db.delete("osc_orders", "order_id = ?", args);
            }
            // The transaction commits only when every id removed exactly one order row. If 3 ids
            // are given and one has no order row, deleted is 2, so everything rolls back and the
            // method returns 0. A repeated id also falls short, because its second delete finds
            // nothing. An empty list gives 0 == 0 and returns 1.
            if (deleted == orderIds.size()) {
                db.setTransactionSuccessful();
                result = 1;
            }
        } catch (Exception e) {
            Log.d("CustomerDbHandler","deleteOrders"+e);
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls back every delete made
            // in the loop.
            db.endTransaction();
            db.close();
        }
        return result;
    }

}
