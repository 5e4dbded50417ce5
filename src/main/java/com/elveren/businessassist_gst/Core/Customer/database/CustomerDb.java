/*
 * Reads and writes the customer tables of the app's SQLite database: master attributes, additional
 * attributes, parties, addresses and customer groups. Most read methods follow one pattern. They
 * open a database from the inherited helper, begin a transaction and run a raw query. Each row is
 * then turned into a model through the shared mapper. In finally they mark the transaction
 * successful, end it, close the database and close the cursor. An exception while mapping rows is
 * only logged, so the caller gets whatever rows were added before it. addAddresses is the only
 * writer and inserts rows one at a time without a transaction.
 */
package com.elveren.businessassist_gst.Core.Customer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerMapper;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

/**
 * CustomerDb extends BusinessDatabaseHelper
 * It performs all the db operation related to customers.
 * All customer specific methods are in this class.
 */
public class CustomerDb extends BusinessDatabaseHelper {
    /**
     * Built from the same context as the helper; every list-building read method hands its cursor
     * to this mapper to turn rows into model objects.
     */
    private CustomerMapper customerHelper;
    private Context context;

    /**
     * Constructor initializing context
     *
     * @param context Application context
     */
    public CustomerDb(Context context) {

        super(context);
        this.context = context;
        customerHelper = new CustomerMapper(context);
    }

    /**
     * To get database fields data
     *
     * @return list of Attribute model type
     */
    public ArrayList<TaxDetails> getMasterAttributes() {

        // Each row of the table becomes one TaxDetails built by the mapper; an empty table gives
        // an empty list, never null.
        String selectQuery = "SELECT * FROM osc_master_attributes";
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<TaxDetails> attributeList = new ArrayList<TaxDetails>();
        TaxDetails detailsmodel;
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                attributeList = new ArrayList<TaxDetails>();
                do {

                    detailsmodel = new TaxDetails();
                    // The mapper's result replaces the freshly constructed object, so the mapper
                    // alone decides the field values.
                    detailsmodel = customerHelper.cursorToMasterAttribute(cursor);
                    attributeList.add(detailsmodel);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // Rows mapped before the failing one stay in the list, so a failure part way returns a
            // partial list rather than throwing.
            Log.d("CustomerCollectionDb", "getMasterAttributes" + e);
        } finally {

            // The transaction is marked successful even after a failure; the query only reads, so
            // no rows change either way.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();

        }
        return attributeList;
    }

    /**
     * To store customer address
     *
     * @param custom_attributeList1 list of customer address
     * @return insert query results
     */
    public long addAddresses(ArrayList<Customer> custom_attributeList1) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Stays 0 for an empty list. Otherwise it holds the last inserted row's id, or -1 if
        // SQLite rejected any row or an entry could not be stored.
        long value = 0;
        try {
            // Every string field is trimmed, so a null code, address, city, state, zip code,
            // country or type throws a NullPointerException. The catch then returns -1, and rows
            // already inserted stay, because no transaction wraps the loop.
            for (int i = 0; i < custom_attributeList1.size(); i++) {
                ContentValues attributeValues = new ContentValues();
                attributeValues.put("code", custom_attributeList1.get(i).getCode().trim());
                attributeValues.put("address", custom_attributeList1.get(i).getAddress().trim());
                attributeValues.put("city", custom_attributeList1.get(i).getCity().trim());
                attributeValues.put("state", custom_attributeList1.get(i).getState().trim());
                attributeValues.put("zip_code", custom_attributeList1.get(i).getZipCode().trim());
                attributeValues.put("country", custom_attributeList1.get(i).getCountry().trim());
                attributeValues.put("type", custom_attributeList1.get(i).getType().trim());
                attributeValues.put("default_address", custom_attributeList1.get(i).getDefaultAddress());

                long rowId = db.insert("osc_customer_address", null, attributeValues);
                // Once value is -1 it never changes again. For inserts returning ids 5, -1 and 7,
                // value goes 5, then -1, then stays -1 instead of becoming 7.
                if (value != -1)
                    value = rowId;
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "addAddress" + e);
            value = -1;
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        return value;
    }

    /**
     * To get address2 data from database
     *
     * @return list of Attribute model type
     */
    public ArrayList<Address2> getAdditionalAttributes() {

        // Same flow as getMasterAttributes, but each row of the additional attributes table is
        // mapped to an Address2.
        String selectQuery = "SELECT * FROM osc_customer_additional_attributes";
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Address2> attributeList = new ArrayList<Address2>();

        Address2 custom_attributeObj2;
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                attributeList = new ArrayList<Address2>();
                do {

                    custom_attributeObj2 = new Address2();

                    custom_attributeObj2 = customerHelper.cursorToAdditionalAttribute(cursor);
                    attributeList.add(custom_attributeObj2);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAdditionalAttributes" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return attributeList;
    }

    /**
     * To get list of customers stored in database i.e osc_party name table
     *
     * @return custom_list list of customer
     */
    public ArrayList<CustomerDetails> getCustomers() {

        ArrayList<CustomerDetails> custom_list = new ArrayList<CustomerDetails>();
        // NOCASE ordering sorts names without regard to case, so "apple" comes before "Banana"
        // rather than after it.
        String selectQuery = "SELECT * FROM osc_partyName ORDER BY party_name COLLATE NOCASE";
        // A writable database is opened even though the method only reads.
        SQLiteDatabase db = this.getWritableDatabase();

        CustomerDetails controlCotactObj;
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                do {

                    controlCotactObj = new CustomerDetails();
                    controlCotactObj = customerHelper.cursorToCustomer(cursor);
                    custom_list.add(controlCotactObj);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomers" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return custom_list;
    }

    /**
     *
     * @param code input
     * @return attaributeList list of attribute type model
     */
    public ArrayList<Customer> getAddressesByCode(String code) {

        // Doubling single quotes keeps the value inside the quoted SQL literal below, so O'Neil
        // becomes O''Neil. A null code throws here, before any database is opened.
        String code1 = code.replaceAll("'", "''");
        ArrayList<Customer> attaributeList = new ArrayList<Customer>();
        String QUERY_FOR_BETWEEN_SQL_DATES =
                "SELECT  * FROM osc_customer_address WHERE code= '" + code1 + "' COLLATE NOCASE";

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(QUERY_FOR_BETWEEN_SQL_DATES, null);
        try {

            if (cursor.moveToFirst()) {
                attaributeList = new ArrayList<Customer>();

                // The mapper receives the cursor already on its first row and builds the whole
                // list itself, unlike the other readers that loop row by row here.
                attaributeList = customerHelper.cursorToAddresses(cursor);


            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAddress" + e);
        } finally {

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return attaributeList;
    }

    /* get all added groups*/

    /**
     *
     * @return group_list list of string type data
     */
    public ArrayList<String> getAllGroups() {
        ArrayList<String> group_list = new ArrayList<String>();

        // DISTINCT is applied under NOCASE collation, so group names differing only in case, such
        // as "Tax" and "tax", come back as one entry.
        String selectQuery = "SELECT  DISTINCT key_group COLLATE NOCASE FROM osc_master_attributes";
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                do {


                    // Only column 0, the distinct group name, is read for each row.
                    group_list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getAllGroups" + e);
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

        return group_list;
    }

    /**
     *
     * @param key to get respective row
     * @return group_list list of customer address model type
     */
    public ArrayList<Address2> getCustomerAttributesByKey(String key) {
        ArrayList<Address2> group_list = new ArrayList<Address2>();

        // Quotes are doubled for the same reason as in getAddressesByCode; a null key throws
        // before the query runs.
        String key1 = key.replaceAll("'", "''");

        String QUERY_FOR_BETWEEN_SQL_DATES =
                "SELECT * FROM osc_customer_additional_attributes WHERE key= '" + key1 + "' COLLATE NOCASE";

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();

        Cursor cursor = db.rawQuery(QUERY_FOR_BETWEEN_SQL_DATES, null);

        try {

            if (cursor.moveToFirst()) {
                group_list = new ArrayList<Address2>();
                do {

                    Address2 tempcusc = new Address2();
                    tempcusc = customerHelper.cursorToAdditionalAttribute(cursor);


                    group_list.add(tempcusc);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getCustomerAttributesByKey" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }


        return group_list;
    }

    /**
     *
     * @return count
     */
    @Override
    public int getPartyCount() {
        SQLiteDatabase db1 = this.getWritableDatabase();
        // With LIMIT 1 the cursor holds at most one row, so the returned count is 0 for an empty
        // table and 1 otherwise. The method tells whether any party exists, not how many.
        String countQuery = "SELECT  * FROM osc_partyName LIMIT 1";
        Cursor cursor = db1.rawQuery(countQuery, null);
        int count = 0;
        try {
            // The result of moveToFirst is ignored; getCount reports the row count whether or not
            // the cursor moved.
            cursor.moveToFirst();
            count = cursor.getCount();

        } catch (Exception e) {
            // On an exception count stays 0, so a failed query looks the same as an empty table to
            // the caller.
            Log.d("NullPointerException", "" + e);
        } finally {

            db1.close();
            cursor.close();
        }
        Log.d("count", "" + count);
        return count;
    }

    /**
     *
     * @return list
     */
    public ArrayList<ProductStockInfo> getAllCustomerGroups() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ProductStockInfo customerGroup;
        ArrayList<ProductStockInfo> list = new ArrayList<ProductStockInfo>();
        // Each customer group row is mapped by cursorToCustomerGroup into a ProductStockInfo
        // object; an empty table gives an empty list.
        String query = " SELECT * FROM osc_customer_group";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    customerGroup = new ProductStockInfo();
                    customerGroup = customerHelper.cursorToCustomerGroup(cursor);
                    list.add(customerGroup);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // As in the other readers, groups mapped before a failure are still returned.
            Log.d("CustomerCollectionDb", "getAllCustomerGroup" + e);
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
        return list;
    }

}
