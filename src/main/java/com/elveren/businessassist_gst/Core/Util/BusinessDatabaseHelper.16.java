package com.elveren.businessassist_gst.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductPhoto;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {
    public int deleteCurrency(Integer cId) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            try {
                db = this.getWritableDatabase();
                // Returns the number of rows removed: 0 when no currency has that id or when the
                // delete throws.
                row = db.delete("osc_currency", "currency_id = ?",
                        new String[]{String.valueOf(cId)});

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The database is closed even if getting it or deleting failed; db stays null only
            // when opening it threw.
            if (db != null)
                db.close();
        }
        return row;
    }


/* ******************** Get list of cities from party table ********************************/
    public ArrayList<String> getCityNames()
    {
        ArrayList<String> cityList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        // DISTINCT with COLLATE NOCASE folds names that differ only in case, so "Pune" and "pune"
        // give one entry.
        String selectQuery = "SELECT  DISTINCT city COLLATE NOCASE FROM osc_partyName";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // Empty strings and the literal text "null" are both stored values, not real
                    // cities, so they are left out of the list.
                    if(!(cursor.getString(0).equals("")||cursor.getString(0).equals("null")))
                    {
                        cityList.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if(db!=null) {
                // The transaction only wraps reads, so marking it successful and ending it changes
                // no data; it must be ended before close.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close() ;
            }
            if(cursor!=null) {
                cursor.close();
            }
        }

        Log.d("cityList", "" + cityList.size());
        return cityList;
    }
/* ******************** Get list from unit of measurement table ********************************/
    public ArrayList<ProductPhoto> getUnits(String order)
    {
        ArrayList<ProductPhoto> unitList = new ArrayList<ProductPhoto>();
        String selectQuery="";
        // Any value other than "sort_order", including an empty string, falls back to ordering by
        // name.
        if(order.equals("sort_order")){
            selectQuery = "SELECT  * FROM osc_unit_of_measurement ORDER BY sort_order ASC";
        }
        else{
            selectQuery = "SELECT  * FROM osc_unit_of_measurement ORDER BY name ASC";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ProductPhoto productPhoto=new ProductPhoto();
                    // Column 0 goes into path and column 1 into sort order; the code relies on
                    // this column order in osc_unit_of_measurement.
                    productPhoto.setPath(cursor.getString(0));
                    // Column 1 must hold digits; a non-numeric value throws, the catch below stops
                    // the loop, and only the units read so far are returned.
                    productPhoto.setSortOrder(Integer.valueOf(cursor.getString(1)));
                    Log.d("", "getAllUnit: " + cursor.getString(1));
                    unitList.add(productPhoto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close() ;
            cursor.close();
        }
        Log.d("unitList", "" + unitList);
        return unitList;
    }
    /**
     * Same pattern as the other deletes: 0 for no match or failure, and the connection is always
     * closed.
     */
    public int deletePurchaseOrder(Integer orderId) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            try {
                db = this.getWritableDatabase();
                row = db.delete("osc_purchase_order", "order_id = ?",
                        new String[]{String.valueOf(orderId)});

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (db != null)
                db.close();
        }
        return row;
    }
    public Boolean isPartyExists(String partyId) {
        SQLiteDatabase MS_db = this.getReadableDatabase();
        Boolean isRecordFound = false;
        // Single quotes are doubled so a name such as O'Brien stays inside the SQL literal;
        // COLLATE NOCASE makes "abc" match a stored "ABC".
        String selectQuery = "SELECT party_name FROM osc_partyName WHERE party_name= " + "'" + partyId.replaceAll("'", "''") + "' COLLATE NOCASE" ;
        Cursor MS_cursor = MS_db.rawQuery(selectQuery, null);
        try {
            if (MS_cursor.moveToFirst()) {
                isRecordFound = true;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (MS_db != null )
                MS_db.close();
            MS_cursor.close();
        }


        return isRecordFound;
    }
// *************************** Fetching unit names from unit table ********************************/
    public ArrayList<String> getUnitNames()
    {
        ArrayList<String> unitList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM osc_unit";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and add to list
            if (cursor.moveToFirst()) {
                do {
                    Log.d("", "getAllUnit: " + cursor.getString(1));
                    // Column 1 is taken as the unit name, so the column order of osc_unit must
                    // keep the name in second place.
                    unitList.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if(db!=null){
                db.close();
            }
            cursor.close();
        }
        Log.d("unitList", "" + unitList);
        return unitList;
    }

    /**
     * Deletes only the question row by id; its answers are removed separately by deleteFaqAnswer.
     */
    public int deleteFaq(Integer questionID) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            try {
                db = this.getWritableDatabase();
                row = db.delete("osc_faq_question", "id = ?",
                        new String[]{String.valueOf(questionID)});

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (db != null)
                db.close();
        }
        return row;
    }

    public Boolean isBrokerExists(String brokerName) {
        SQLiteDatabase MS_db = this.getReadableDatabase();
        Boolean isRecordFound = false;
        // Broker names are compared case-insensitively after doubling quotes, matching the party
        // lookup.
        String selectQuery = "SELECT broker_name FROM osc_broker WHERE broker_name= " + "'" + brokerName.replaceAll("'", "''") + "' COLLATE NOCASE" ;
        Cursor MS_cursor = MS_db.rawQuery(selectQuery, null);
        try {
            if (MS_cursor.moveToFirst()) {
                isRecordFound = true;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (MS_db != null )
                MS_db.close();
            MS_cursor.close();
        }


        return isRecordFound;
    }

    public ArrayList<CustomerDetails> getParties() {
        ArrayList<CustomerDetails> partyList = new ArrayList<CustomerDetails>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Parties come back sorted by name regardless of case, so "amit" sorts next to "Amit".
        String selectQuery = "SELECT  * FROM osc_partyName ORDER BY party_name COLLATE NOCASE";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and add to list
            if (cursor.moveToFirst()) {
                do {
                    CustomerDetails partyList_Details=new CustomerDetails();
                    // The fields are read by position: 0 is the id, then name, phone, email,
                    // address, city, state, country, postal code, GST number, PAN number, notes
                    // and tax number in columns 1 to 12.
                    partyList_Details.setId(cursor.getInt(0));
                    partyList_Details.setName(cursor.getString(1));
                    partyList_Details.setPhone(cursor.getString(2));
                    partyList_Details.setEmail(cursor.getString(3));
                    partyList_Details.setAddress(cursor.getString(4));
                    partyList_Details.setCity(cursor.getString(5));
                    partyList_Details.setState(cursor.getString(6));
                    partyList_Details.setCountry(cursor.getString(7));
                    partyList_Details.setPostalCode(cursor.getString(8));
                    partyList_Details.setGstNumber(cursor.getString(9));
                    partyList_Details.setPanNumber(cursor.getString(10));
                    partyList_Details.setNotes(cursor.getString(11));
                    partyList_Details.setTaxNumber(cursor.getString(12));
                    partyList.add(partyList_Details);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if(db!=null){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close() ;
                cursor.close();
            }

        }
        Log.d("partyList",""+partyList);
        return partyList;
    }

    public int deleteFaqAnswer(Integer questionId) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            try {
                db = this.getWritableDatabase();
                // Deletes every answer linked to the question id, so several rows can go at once;
                // the returned count tells how many.
                row = db.delete("osc_faq_answer", "question_id = ?",
                        new String[]{String.valueOf(questionId)});

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (db != null)
                db.close();
        }
        return row;
    }

    public Boolean isProductCommissionExists(String productCode) {
        SQLiteDatabase MS_db = this.getReadableDatabase();
        // Stays null, and null is returned, if the query throws before either branch assigns it;
        // callers unboxing to boolean must allow for that.
        Boolean isRecordFound = null;
        // Quotes are doubled as in the other lookups, but with no COLLATE NOCASE, so this match is
        // case-sensitive: "p1" does not find "P1".
        String selectQuery = "SELECT product_code FROM osc_product_commission WHERE product_code= " + "'" + productCode.replaceAll("'", "''") + "'" ;
        Cursor MS_cursor = MS_db.rawQuery(selectQuery, null);
        try {
            if(MS_cursor.moveToFirst()){
                isRecordFound = true;
            }else{
                isRecordFound = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);

        } finally {
            if (MS_db != null )
                MS_db.close();
            MS_cursor.close();
        }


        return isRecordFound;
    }



    /* ************************ Get party list ********************************/
    public ArrayList<String> getPartyNames()
    {
        ArrayList<String> partyList = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM osc_partyName ORDER BY party_name COLLATE NOCASE";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and add to list
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is the party name, the same position getParties reads into setName.
                    partyList.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if(db!=null){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close() ;
                cursor.close();
            }

        }
        Log.d("partyList",""+partyList);
        return partyList;
    }

    /* ************************ Check whether a product short name exists ********************************/
    public Boolean isShortNameExists(String code) {
        SQLiteDatabase MS_db = this.getReadableDatabase();
        Boolean isRecordFound = null;
        // Short names are compared case-insensitively, so "ABC" counts as existing when "abc" is
        // stored.
        String selectQuery = "SELECT short_name FROM osc_productList WHERE short_name= " + "'" + code.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor MS_cursor = MS_db.rawQuery(selectQuery, null);
        try {
            if(MS_cursor.moveToFirst()){
                isRecordFound = true;
            }else{
                isRecordFound = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (MS_db != null )
                MS_db.close();
            MS_cursor.close();
        }


        return isRecordFound;
    }

    public ArrayList<ProductItem> getInventoryItems() {
        ArrayList<ProductItem> InventoryList = new ArrayList<ProductItem>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM osc_inventory";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductItem productItemList_Details=new ProductItem();
                    // osc_inventory stores the unit in column 1 and the code in column 2, the
                    // reverse of the order these setters are called in.
                    productItemList_Details.setCode(cursor.getString(2));
                    productItemList_Details.setUnit(cursor.getString(1));
                    // Price is read as a double; a null column reads back as 0.0.
                    productItemList_Details.setPrice(cursor.getDouble(3));
                    InventoryList.add(productItemList_Details);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if(db!=null){
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close() ;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("inventoryList", "" + InventoryList);
        return InventoryList;
    }

    /**
     * The query runs exactly as given, so the caller is responsible for quoting any values placed
     * in it. Returns true when at least one row comes back, false for none, and null if reading
     * the cursor throws.
     */
    public Boolean hasRows(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean isRecordFound = null;
        Cursor cursor = db.rawQuery(query, null);
        try {
            if(cursor.moveToFirst()){
                isRecordFound = true;
            }else{
                isRecordFound = false;
            }
        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally {
            if(db!=null) {
                db.close();
                cursor.close();
            }
        }
        return isRecordFound;
    }

    /************************** Counting products with a code (at most one row) *******************/
    public Integer getProductCount2() {
        SQLiteDatabase db = this.getWritableDatabase();
        Integer i=0;
        // LIMIT 1 caps the cursor at one row, so the result is only ever 0 or 1: it tells whether
        // any product with a non-empty code exists, not how many there are.
        String countQuery = "SELECT * FROM osc_productList WHERE code!= '' ORDER BY sort_order ASC LIMIT 1";
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            cursor.moveToFirst();
            // getCount is the size of the whole result set and does not depend on where the cursor
            // points.
            i = cursor.getCount();

        } catch (NullPointerException e){
            Log.d("ExceptionLangProuctsize"," "+e);
        } finally {
            db.close();
            cursor.close();

        }
        return i;
    }
    public Boolean isProductLanguageExists(String productCode) {
        SQLiteDatabase MS_db = this.getReadableDatabase();
        Boolean isRecordFound = null;
        // Product codes are matched case-insensitively here, unlike the commission lookup.
        String selectQuery = "SELECT product_code FROM osc_product_language WHERE product_code= " + "'" + productCode.replaceAll("'", "''") + "' COLLATE NOCASE ";
        Cursor MS_cursor = MS_db.rawQuery(selectQuery, null);
        try {
            if(MS_cursor.moveToFirst()){
                isRecordFound = true;
            }else{
                isRecordFound = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (MS_db != null ) {
                MS_db.close();
                MS_cursor.close();
            }
        }


        return isRecordFound;
    }

    public ArrayList<ProductRecord> getProducts2() {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows with an empty code are skipped, the same filter getProductCount2 uses, so a count
        // of 0 there means this list is empty.
        String selectQuery = "SELECT * FROM osc_productList WHERE code!= '' ORDER BY sort_order ASC" ;
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and add to list
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord map = new ProductRecord();
                    // Fields are mapped by fixed column position 0 to 15; adding or reordering
                    // columns in osc_productList shifts every later field.
                    map.setId(cursor.getInt(0));
                    map.setName(cursor.getString(1));
                    map.setMinQty(cursor.getInt(2));
                    map.setMaxQty(cursor.getInt(3));
                    map.setCost(cursor.getFloat(4));
                    map.setDescription(cursor.getString(5));
                    map.setMargin(cursor.getFloat(6));
                    map.setTaxRate(cursor.getDouble(7));
                    map.setSecondaryName(cursor.getString(8));
                    map.setReference(cursor.getString(9));
                    map.setRate(cursor.getFloat(10));
                    map.setBarcode(cursor.getString(11));
                    map.setNote(cursor.getString(12));
                    map.setModel(cursor.getString(13));
                    map.setReorderQty(cursor.getInt(14));
                    // Only a stored 1 marks a product active; 0, null or any other number reads as
                    // inactive.
                    map.setActive(cursor.getInt(15) == 1);
                    productList.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any error the loop stops and the products read so far are returned, not an empty
            // list.
            Log.d("NullPointerException",""+e);
        } finally {
            if(db!=null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close() ;
                cursor.close();
            }
        }
        return productList;

    }
}
