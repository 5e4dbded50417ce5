package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import java.io.File;
import java.util.ArrayList;

// Holds the database queries and inserts for purchase orders, taxes, FAQs and orders, plus the folder helpers.
public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the message of the last exception caught while inserting purchase order items.
     */
    public static String lastError = "";

    String lastSql = "";
    String lastMessage = "";

    public static final String KEY_PRODUCT_CODE = "code";
    public static final String KEY_TAX_NAME = "tax_name";
    public static final String KEY_TAX_LABEL = "tax_lable";


    public static final String KEY_INVENTORY_CODE = "product_code";
    public static final String KEY_INVENTORY_NAME = "product_name";


    public static final String KEY_PRODUCT_NAME_LANGUAGE_PRODUCT = "product_name";
    public static final String KEY_PRODUCT_CODE_LANGUAGE_PRODUCT = "product_code";
    public static final String KEY_LANGUAGE_LANGUAGE = "language";
    public static final String KEY_LANGUAGE_DEFINED = "defined";

    //ORDER KEY
    public static final String KEY_ORDER_DATE = "date";
    public static final String KEY_ORDER_PARTY_NAME = "order_party_name";


    //FAQ keys
    public static final String KEY_FAQ_QUESTION = "question";


    //Purchase Order Keys
    public static final String KEY_PURCHASE_ORDER_ROWID = "order_id";
    public static final String KEY_PURCHASE_ORDER_DATE = "date";
    public static final String KEY_PURCHASE_TOTAL_WEIGHT = "total_weight";
    public static final String KEY_PURCHASE_TOTAL_VOLUME = "total_volume";
    public static final String KEY_PURCHASE_TOTAL_QTY = "total_qty";
    public static final String KEY_PURCHASE_UOM = "currency_symbol";
    public static final String KEY_PURCHASE_VENDOR_NAME = "order_vendor_name";
    public static final String KEY_VENDOR_ID = "vendor_id";
    public static final String KEY_BROKER_ID = "broker_id";
    public static final String KEY_BROKER_NAME = "broker_name";
    public static final String KEY_PURCHASE_ORDER_NOTE = "note";
    public static final String KEY_PURCHASE_ORDER_LAST_UPDATED_DATE = "update_order_date";
    public static final String KEY_PURCHASE_ORDER_FORM_TEMPLATE = "form_template";
    public static final String KEY_PURCHASE_ORDER_STOCK_STATUS = "order_stock_status";
    public static final String KEY_PURCHASE_ORDER_VENDOR_CITY = "vendor_city";
    public static final String KEY_PURCHASE_ORDER_VENDOR_CONTACT = "vendor_contact";



    //Purchase Order Item Keys
    public static final String KEY_PURCHASE_ITEM_PURCHASE_ORDER_ID = "purchase_order_id";
    public static final String KEY_PURCHASE_ITEM_WEIGHT = "purchase_weight";
    public static final String KEY_PURCHASE_ITEM_VOLUME = "purchase_volume";
    public static final String KEY_PURCHASE_ITEM_QTY = "purchase_qty";
    public static final String KEY_PURCHASE_ITEM_ITEM = "purchase_item";
    public static final String KEY_PURCHASE_ITEM_CODE = "purchase_product_code";
    public static final String KEY_PURCHASE_ITEM_PRODUCT_DEFINED = "purchase_product_defined";
    public static final String KEY_PURCHASE_ITEM_UOM = "purchase_uom";


    public static final String PARTY_TABLE_NAME = "osc_partyName";
    public static final String ORDER_TABLE_NAME = "osc_orders";
    public static final String FAQ_TABLE_NAME = "osc_faq_question";
    public static final String TAX_TABLE_NAME = "osc_tax";
    public static final String OSC_PRODUCT_LIST_TABLE_NAME = "osc_productList";
    public static final String OSC_INVENTORY_TABLE_NAME = "osc_inventory";
    public static final String OSC_LANGUAGE_PRODUCT_TABLE_NAME = "osc_product_language";
    public static final String OSC_PURCHASE_ORDER_TABLE_NAME = "osc_purchase_order";
    public static final String OSC_PURCHASE_ORDER_ITEM_TABLE_NAME = "osc_purchase_order_item";


    /**
     * Inserts each line item through the caller's database, so the caller owns the transaction and
     * closing. Returns the row id of the last insert. That is 0 for an empty list and -1 if that
     * last insert failed.
     */
    public long insertPurchaseOrderItems(ArrayList<LineItem> purchaseOrderItemArrayList, SQLiteDatabase database) {

        long rowID = 0;

        try {
            for (int i = 0; i < purchaseOrderItemArrayList.size(); i++) {

                ContentValues values = new ContentValues();

                // A null item name, code or defined value makes trim() throw. The loop then stops,
                // and items already inserted stay in the table.
                values.put(KEY_PURCHASE_ITEM_PURCHASE_ORDER_ID, purchaseOrderItemArrayList.get(i).getOrderId());
                values.put(KEY_PURCHASE_ITEM_ITEM, purchaseOrderItemArrayList.get(i).getItemName().trim());
                values.put(KEY_PURCHASE_ITEM_QTY, purchaseOrderItemArrayList.get(i).getQuantity());
                values.put(KEY_PURCHASE_ITEM_WEIGHT, purchaseOrderItemArrayList.get(i).getWeight());
                values.put(KEY_PURCHASE_ITEM_CODE, purchaseOrderItemArrayList.get(i).getItemCode().trim());
                values.put(KEY_PURCHASE_ITEM_PRODUCT_DEFINED, purchaseOrderItemArrayList.get(i).getProductDefined().trim());
                values.put(KEY_PURCHASE_ITEM_VOLUME, purchaseOrderItemArrayList.get(i).getVolume());
                values.put(KEY_PURCHASE_ITEM_UOM, purchaseOrderItemArrayList.get(i).getUom());

                rowID = database.insert(OSC_PURCHASE_ORDER_ITEM_TABLE_NAME, null, values);

            }

        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
            database.endTransaction();
            database.setTransactionSuccessful();
        }

        Log.d("rowId", "" + rowID);
        return rowID;
    }

    /**
     * True if the given query returns at least one row, false if it returns none, and null if
     * reading the cursor threw. The caller owns the database, so only the cursor is closed here.
     */
    public Boolean rowExists(String rawQuery, SQLiteDatabase database) {

        Boolean isRowExist = null;
        Cursor cursor = database.rawQuery(rawQuery, null);
        try {
            if (cursor.moveToFirst()) {

                isRowExist = true;
            } else {

                isRowExist = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            cursor.close();

        }
        return isRowExist;
    }

    /**
     * Single quotes are doubled so the value stays inside the SQL string literal, so O'Neil
     * becomes O''Neil. A row in either the default or the user-selected language matches, ignoring
     * case.
     */
    public Integer getProductLanguageId(String product, String code, String userSelectedLanguage, String defaultLanguage) {

        Integer languageId = 0;
        product = product.replaceAll("'", "''");
        code = code.replaceAll("'", "''");
        userSelectedLanguage = userSelectedLanguage.replaceAll("'", "''");
        defaultLanguage = defaultLanguage.replaceAll("'", "''");

        String selectQuery = "SELECT * FROM " + OSC_LANGUAGE_PRODUCT_TABLE_NAME + " WHERE (" + KEY_PRODUCT_NAME_LANGUAGE_PRODUCT + "= " + "'" + product + "'" + " COLLATE NOCASE) AND (" + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + "= " + "'" + code + "'" + " COLLATE NOCASE) AND (" + KEY_LANGUAGE_LANGUAGE + "= " + "'" + defaultLanguage + "'" + " COLLATE NOCASE OR " + KEY_LANGUAGE_LANGUAGE + "= " + "'" + userSelectedLanguage + "'" + " COLLATE NOCASE " + ")";

        // Opens its own database and closes it in finally, so it must not be called with a
        // database the caller is still using.
        SQLiteDatabase db = BusinessDatabaseHelper.this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // Returns column 0 of the first matching row, or 0 when nothing matches.
            if (cursor.moveToFirst()) {

                languageId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return languageId;
    }

    /**
     * Creates the app folder directly under external storage. mkdir() creates only this one level
     * and returns false if the folder already exists. Returns the folder name, not its full path.
     */
    public String ensureAppFolder() {

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "BusinessAssistGST");

        try {
            if (dir.mkdir()) {
                Log.d("Created", " " + dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "BusinessAssistGST";
    }

    /**
     * Returns the defined column of the first row that matches by name in either language.
     */
    public String getProductDefined(String sqlProduct, String systemDefLang, String userSelectedLanguage) {

        String productDefined = "";

        String sqlsearchproductname = sqlProduct.replaceAll("'", "''");
        String searchuserdef = userSelectedLanguage.replaceAll("'", "''");
        String definedsysLang = systemDefLang.replaceAll("'", "''");

        SQLiteDatabase db = BusinessDatabaseHelper.this.getWritableDatabase();
        db.beginTransaction();

        String query = "SELECT " + KEY_LANGUAGE_DEFINED + " FROM " + OSC_LANGUAGE_PRODUCT_TABLE_NAME + " WHERE (" + KEY_PRODUCT_NAME_LANGUAGE_PRODUCT + "= " + "'" + sqlsearchproductname + "'" + " COLLATE NOCASE " + ") AND (" + KEY_LANGUAGE_LANGUAGE + "= " + "'" + searchuserdef + "'" + " COLLATE NOCASE " + " OR " + KEY_LANGUAGE_LANGUAGE + "= " + "'" + definedsysLang + "'" + " COLLATE NOCASE " + ")";

        Cursor c = db.rawQuery(query, null);
        try {

            c.moveToFirst();
            c.getCount();
            // On an empty result, getString throws on the cursor left before the first row. The
            // exception is caught and the method returns "".
            productDefined = c.getString(0);

        } catch (Exception e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {

            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }

        }
        return productDefined;
    }

    /**
     * LIMIT 1 caps the cursor at one row, so the result is only 0 or 1 and works as a "has any
     * party" flag, not a real count.
     */
    public int getPartyCount() {

        int countPartyRecord = 0;
        SQLiteDatabase db = BusinessDatabaseHelper.this.getWritableDatabase();
        String query = "SELECT  * FROM " + PARTY_TABLE_NAME + " LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            countPartyRecord = cursor.getCount();

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", "" + countPartyRecord);
        return countPartyRecord;
    }

    /**
     * Inserts one purchase order inside its own transaction and closes the database afterwards.
     * Returns the new row id, or 0 if building the values threw.
     */
    public long insertPurchaseOrder(InvoiceDetails invoiceDetails) {

        long rowId = 0;
        SQLiteDatabase db = null;
        try {

            db = BusinessDatabaseHelper.this.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();

            values.put(KEY_PURCHASE_ORDER_DATE, invoiceDetails.getDate().trim());
            values.put(KEY_PURCHASE_VENDOR_NAME, invoiceDetails.getPartyName().trim());
            values.put(KEY_PURCHASE_ORDER_NOTE, invoiceDetails.getNote().trim());
            values.put(KEY_PURCHASE_TOTAL_WEIGHT, invoiceDetails.getTotalWeight().trim());
            values.put(KEY_PURCHASE_TOTAL_QTY, invoiceDetails.getTotalQty().trim());
            values.put(KEY_PURCHASE_UOM, invoiceDetails.getCurrencySymbol().trim());
            // A new order starts with an empty last-updated date.
            values.put(KEY_PURCHASE_ORDER_LAST_UPDATED_DATE, "");
            values.put(KEY_PURCHASE_ORDER_FORM_TEMPLATE, invoiceDetails.getFormTemplate().trim());
            values.put(KEY_PURCHASE_TOTAL_VOLUME, invoiceDetails.getTotalVolume());
            values.put(KEY_VENDOR_ID, invoiceDetails.getPartyId());
            values.put(KEY_BROKER_ID, invoiceDetails.getBrokerId());
            values.put(KEY_BROKER_NAME, invoiceDetails.getBrokerName());
            values.put(KEY_PURCHASE_ORDER_STOCK_STATUS, invoiceDetails.getStockStatus());

            Log.d("city", "" + invoiceDetails.getCity());
            // A null city throws in trim(), which also skips the insert.
            values.put(KEY_PURCHASE_ORDER_VENDOR_CITY, invoiceDetails.getCity().trim());

            Log.d("contactNumber", "" + invoiceDetails.getContactNumber());
            // The contact number is stored as a number, so a value that is not digits makes
            // Long.valueOf throw. The order is then not inserted and 0 is returned.
            values.put(KEY_PURCHASE_ORDER_VENDOR_CONTACT, Long.valueOf(invoiceDetails.getContactNumber()));

            rowId = db.insert(OSC_PURCHASE_ORDER_TABLE_NAME, null, values);


        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    /**
     * Inserts each tax without a transaction, so every row commits on its own. An exception midway
     * leaves the earlier rows in place. Returns the last row id, or 0 for an empty list.
     */
    public long insertTaxes(ArrayList<ProductAlias> taxes) {

        long rowId = 0;
        SQLiteDatabase db = null;

        try {

            db = BusinessDatabaseHelper.this.getWritableDatabase();

            for (int i = 0; i < taxes.size(); i++) {

                ContentValues values = new ContentValues();

                values.put(KEY_TAX_NAME, taxes.get(i).getTaxName().trim());
                values.put(KEY_TAX_LABEL, taxes.get(i).getTaxLabel().trim());
                rowId = db.insert(TAX_TABLE_NAME, null, values);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {

                db.close();
            }
        }
        return rowId;
    }

    /**
     * Matches the product code ignoring case, so "abc" finds "ABC". The caller's database is left
     * open.
     */
    public Boolean productCodeExists(String sqlInsertCheckCode, SQLiteDatabase db) {

        Boolean isProductCodeExist = null;
        sqlInsertCheckCode = sqlInsertCheckCode.replaceAll("'", "''");
        String query = "SELECT " + KEY_PRODUCT_CODE + " FROM " + BusinessDatabaseHelper.OSC_PRODUCT_LIST_TABLE_NAME
                + " WHERE " + KEY_PRODUCT_CODE + "= " + "'" + sqlInsertCheckCode + "'" + " COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, null);
        try {

            if (cursor.moveToFirst()) {
                isProductCodeExist = true;
            } else {
                isProductCodeExist = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);

        } finally {
            cursor.close();
        }
        return isProductCodeExist;
    }

    /**
     * Both code and name must match, each ignoring case. Returns null if reading the cursor threw.
     */
    public Boolean inventoryExists(String mName, String mCode) {

        String name = mName.replaceAll("'", "''");
        String code = mCode.replaceAll("'", "''");

        String query = "SELECT " + KEY_INVENTORY_CODE + "," + KEY_INVENTORY_NAME
                + " FROM " + BusinessDatabaseHelper.OSC_INVENTORY_TABLE_NAME
                + " WHERE (" + KEY_INVENTORY_CODE + "= " + "'" + code + "'" + "COLLATE NOCASE) AND "
                + "(" + KEY_INVENTORY_NAME + "= " + "'" + name + "'" + " COLLATE NOCASE)";
        SQLiteDatabase db = BusinessDatabaseHelper.this.getWritableDatabase();
        Boolean isInventoryExist = null;
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                isInventoryExist = true;
            } else {
                isInventoryExist = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return isInventoryExist;
    }


    /**
     * The code matches ignoring case, but the name must match case exactly. A row in either of the
     * two languages counts.
     */
    public Boolean productLanguageExists(String mCode, String mName, String language, String osclanguage) {

        SQLiteDatabase db = BusinessDatabaseHelper.this.getReadableDatabase();

        String mySQLSearchEmpCode = mCode.replaceAll("'", "''");
        String mySQLSearchEmpName = mName.replaceAll("'", "''");
        String mySQLSearchlanguage = osclanguage.replaceAll("'", "''");

        String query = "SELECT " + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + "," + KEY_PRODUCT_NAME_LANGUAGE_PRODUCT
                + " FROM " + BusinessDatabaseHelper.OSC_LANGUAGE_PRODUCT_TABLE_NAME
                + " WHERE " + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + "= " + "'" + mySQLSearchEmpCode + "'" + " COLLATE NOCASE  AND "
                + KEY_PRODUCT_NAME_LANGUAGE_PRODUCT + "= " + "'" + mySQLSearchEmpName + "'" + " AND "
                + "(" + KEY_LANGUAGE_LANGUAGE + "= " + "'" + language.replaceAll("'", "''") + "'" + " OR " + KEY_LANGUAGE_LANGUAGE + "= " + "'" + mySQLSearchlanguage + "'" + ")";
        Boolean iLSearchResult = null;
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                iLSearchResult = true;
            } else {
                iLSearchResult = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return iLSearchResult;
    }


    /**
     * Dates are compared as text, so the stored format must sort in time order. Values are bound
     * with ? placeholders, so they need no quote escaping.
     */
    public ArrayList<InvoiceDetails> getOrdersByDate(String partyName, String fromDate, String toDate) {

        SQLiteDatabase db = null;
        String query = "";

        ArrayList<InvoiceDetails> invoiceDetailsArrayListPY = new ArrayList<>();
        InvoiceDetails invoiceDetails = null;
        db = BusinessDatabaseHelper.this.getWritableDatabase();

        String fromDateArg = String.valueOf(fromDate);
        // Suffixing " 24:00:00 " makes any time on the end day sort below the bound. For example
        // "D 23:59:59" < "D 24:00:00 ".
        String toDateArg = toDate + " 24:00:00 ";
        String[] selectionArgs;

        db.beginTransaction();

        Log.d("ab_custom_date", "from_Date" + fromDate);
        Log.d("ab_custom_date", "to_Date" + toDate);

        // An empty party name means all parties, and the party filter is left out of the query.
        if (partyName.equals("")) {
            query = " SELECT * FROM " + ORDER_TABLE_NAME + " WHERE "
                    + "(" + KEY_ORDER_DATE + "> ? AND " + KEY_ORDER_DATE + "< ?) OR "
                    + "(" + KEY_ORDER_DATE + "= ? OR " + KEY_ORDER_DATE + "= ?) ORDER BY " + KEY_ORDER_DATE + " DESC";
            selectionArgs = new String[]{fromDateArg, toDateArg, fromDateArg, toDateArg};
            Log.d("ab_custom_date", "With Customer" + query);
        } else {
            query = " SELECT * FROM " + ORDER_TABLE_NAME + " WHERE (" + KEY_ORDER_PARTY_NAME + "= ? COLLATE NOCASE )" + " AND " + "(" + KEY_ORDER_DATE + "> ? AND " + KEY_ORDER_DATE + "< ?) OR "
                    + "(" + KEY_ORDER_DATE + "= ? OR " + KEY_ORDER_DATE + "= ?) ORDER BY " + KEY_ORDER_DATE + " DESC";
            selectionArgs = new String[]{partyName, fromDateArg, toDateArg, fromDateArg, toDateArg};
            Log.d("ab_custom_date", "Without Customer" + query);
        }

        Cursor cur = db.rawQuery(query, selectionArgs);
        try {

            if (cur.moveToFirst()) {
                do {

                    invoiceDetails = new InvoiceDetails();

                    // Columns are read by position, so these indices depend on the table's column
                    // order. Adding or reordering columns shifts every index after the change.
                    invoiceDetails.setOrderId(cur.getInt(0));
                    invoiceDetails.setPartyName(cur.getString(2));
                    invoiceDetails.setIsQuote(cur.getInt(3));
                    invoiceDetails.setDate(cur.getString(1));
                    invoiceDetails.setNote(cur.getString(4));
                    invoiceDetails.setTotalWeight(cur.getString(5));
                    invoiceDetails.setWeightUnit(cur.getString(6));
                    invoiceDetails.setTotalQty(cur.getString(7));
                    invoiceDetails.setCurrencySymbol(cur.getString(8));
                    invoiceDetails.setPaymentDetails(cur.getString(10));
                    invoiceDetails.setExtraCharges(cur.getString(9));
                    invoiceDetails.setPaymentAmount(cur.getString(11));
                    invoiceDetails.setLastUpdatedDate(cur.getString(12));
                    invoiceDetails.setPaymentMethod(cur.getString(13));
                    invoiceDetails.setInventoryStatus(cur.getString(14));
                    invoiceDetails.setInvoiceSeriesNo(cur.getString(15));
                    invoiceDetails.setSelectedLanguage(cur.getString(16));
                    invoiceDetails.setVolumeUnit(cur.getString(17));
                    invoiceDetails.setTotalVolume(cur.getString(18));
                    invoiceDetails.setPartyId(cur.getInt(19));
                    invoiceDetails.setDueDate(cur.getString(20));
                    invoiceDetails.setPaymentTerms(cur.getString(25));
                    invoiceDetails.setIsOutward(cur.getInt(26));
                    invoiceDetails.setPaymentType(cur.getString(29));
                    invoiceDetailsArrayListPY.add(invoiceDetails);

                } while (cur.moveToNext());

            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "getOrderByCustomDate" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        Log.d("ab_orderList", "Custom_Date" + invoiceDetailsArrayListPY);
        return invoiceDetailsArrayListPY;
    }

    /**
     * Inserts each FAQ question as its own row with no transaction. Returns the last row id, or 0
     * for an empty list.
     */
    public long insertFaqQuestions(ArrayList<FaqItem> faqArrayList) {

        long rowId = 0;
        SQLiteDatabase db = null;

        try {

            db = BusinessDatabaseHelper.this.getWritableDatabase();

            for (int i = 0; i < faqArrayList.size(); i++) {

                ContentValues values = new ContentValues();

                values.put(KEY_FAQ_QUESTION, faqArrayList.get(i).getQuestion().trim());

                rowId = db.insert(FAQ_TABLE_NAME, null, values);

                Log.d("row_addFaq", "" + rowId);

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Looks up a purchase order by its id. With no match it returns an InvoiceDetails with nothing
     * set, not null.
     */
    public InvoiceDetails getPurchaseOrder(int purchaseOrderRowId) {

        InvoiceDetails purchaseOrder = new InvoiceDetails();

        String query = "SELECT * FROM " + OSC_PURCHASE_ORDER_TABLE_NAME + " WHERE " + KEY_PURCHASE_ORDER_ROWID + "= '" + purchaseOrderRowId + "'";
        SQLiteDatabase db = BusinessDatabaseHelper.this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        try {

            if (cursor.moveToFirst()) {
                do {

                    // Columns are read by position in the purchase order table. If several rows
                    // matched, the fields of the last one are kept.
                    purchaseOrder.setOrderId(cursor.getInt(0));
                    purchaseOrder.setDate(cursor.getString(1));
                    purchaseOrder.setPartyName(cursor.getString(2));
                    purchaseOrder.setNote(cursor.getString(3));
                    purchaseOrder.setTotalWeight(cursor.getString(4));
                    purchaseOrder.setTotalQty(cursor.getString(5));
                    purchaseOrder.setCurrencySymbol(cursor.getString(6));
                    purchaseOrder.setLastUpdatedDate(cursor.getString(7));
                    purchaseOrder.setFormTemplate(cursor.getString(8));
                    // The volume is read as a double and turned into text, so a stored 5 comes
                    // back as "5.0".
                    purchaseOrder.setTotalVolume(String.valueOf(cursor.getDouble(9)));
                    purchaseOrder.setPartyId(cursor.getInt(10));
                    purchaseOrder.setBrokerId(cursor.getInt(11));
                    purchaseOrder.setBrokerName(cursor.getString(12));
                    purchaseOrder.setStockStatus(cursor.getString(13));
                    purchaseOrder.setCity(cursor.getString(14));
                    purchaseOrder.setContactNumber(cursor.getLong(15));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        Log.d("order", "" + purchaseOrder);
        return purchaseOrder;
    }

    /**
     * Same case-insensitive product code lookup using the caller's database. Returns null if
     * reading the cursor threw.
     */
    public Boolean isProductCodePresent(String code, SQLiteDatabase db) {

        Boolean productCodePresent = null;
        code = code.replaceAll("'", "''");
        String query = "SELECT " + BusinessDatabaseHelper.KEY_PRODUCT_CODE + " FROM " + BusinessDatabaseHelper.OSC_PRODUCT_LIST_TABLE_NAME
                + " WHERE " + BusinessDatabaseHelper.KEY_PRODUCT_CODE + "= " + "'" + code + "'" + " COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                productCodePresent = true;
            } else {
                productCodePresent = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        }
        return productCodePresent;
    }

    /**
     * Returns column 0 of the inventory row whose name and code match ignoring case, or 0 when
     * none match.
     */
    public Integer getInventoryId(String name, String code) {

        Integer inventory_id = 0;
        SQLiteDatabase db = null;
        db = BusinessDatabaseHelper.this.getWritableDatabase();

        name = name.replaceAll("'", "''");
        code = code.replaceAll("'", "''");
        String selectQuery = "SELECT * FROM " + OSC_INVENTORY_TABLE_NAME + " WHERE (" + KEY_INVENTORY_NAME + "= " + "'" + name + "'" + " COLLATE NOCASE) AND (" + KEY_INVENTORY_CODE + "= " + "'" + code + "'" + " COLLATE NOCASE " + ")";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                inventory_id = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }
        return inventory_id;
    }

    /**
     * Calls ensureAppFolder() first because mkdir() does not create missing parents. Returns only
     * the subfolder name.
     */
    public String ensureSalesOrderFolder() {

        File sdCard = Environment.getExternalStorageDirectory();
        File dirEx = new File(sdCard, ensureAppFolder());
        File dir = new File(dirEx, "SalesOrderExcel");

        try {
            if (dir.mkdir()) {
                Log.d("Created", " " + dirEx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SalesOrderExcel";
    }
}
