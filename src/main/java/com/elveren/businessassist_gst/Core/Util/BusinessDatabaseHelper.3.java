package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    // Table Names
    private static final String TABLE_PARTY_NAME = "osc_partyName";
    private static final String TABLE_USER_DETAIL = "osc_user_detail";
    private static final String TABLE_ORDER = "osc_orders";
    private static final String TABLE_ORDER_ITEM = "osc_order_item";
    private static final String TABLE_PRODUCT_LIST = "osc_productList";
    private static final String TABLE_CUSTOMER_ADDRESS = "osc_customer_address";
    private static final String TABLE_ORDER_ADDRESS = "osc_order_address_details";
    private static final String TABLE_DRAFT_ORDER = "osc_draft_order";
    private static final String TABLE_DRAFT_ORDER_ITEMS = "osc_draft_order_item";
    private static final String TABLE_WEB_PRODUCT_DETAILS = "osc_web_product_details";
    private static final String TABLE_FAQ_QUESTIONS = "osc_faq_question";
    private static final String TABLE_FAQ_ANSWERS = "osc_faq_answer";

    private static final String TABLE_USER_APP_CAPABILITIES = "osc_user_app_capabilities";
    private static final String TABLE_PRODUCT_ADDITIONAL_ATTRIBUTES = "osc_product_additional_attributes";
    private static final String TABLE_TAX = "osc_tax";

    private static final String TABLE_PURCHASE = "osc_purchase_order";

    // Common column names
    private static final String KEY_ID = "id";

    // TABLE_PRODUCT_LIST Column names
    private static final String KEY_SORT_ORDER = "sort_order";

    // Tax Table --> Column names
    private static final String KEY_TAX_NAME = "tax_name";

    // Currency table
    public static final String TABLE_CURRENCY = "osc_currency";
    public static final String KEY_CURRENCY_NAME = "currency_name";
    private static final String KEY_CURRENCY_STATUS = "currency_status";
    private static final int INT_CURRENCY_STATUS_DEACTIVATED = 0;

    // Category
    private static final String KEY_CATEGORY_NAME = "category_name";

    // FAQ Question and Answer
    private static final String KEY_QUESTION = "question";

    // Common
    private static final String KEY_ORDER_ID = "order_id";

    /*
     * Checking duplicate for tax name, faq question
     */

    public Boolean isTaxNameExists(String nameString) {
        // escape single quotes for the SQL string literal
        nameString = nameString.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        // COLLATE NOCASE folds only ASCII letters, so "GST" and "gst" count as the same name.
        String countQuery = "SELECT " + KEY_TAX_NAME + " FROM "
                + TABLE_TAX + " WHERE " + KEY_TAX_NAME + "= '" + nameString + "'" +
                " COLLATE NOCASE";
        Boolean isTaxNameExists;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // Only the presence of a first row matters here. The selected column is never read.
            if (cursor.moveToFirst()) {
                isTaxNameExists = true;
            } else {
                isTaxNameExists = false;
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
            isTaxNameExists = null;
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return isTaxNameExists;
    }
    /**
     * Counts every row in the party name table by walking a full SELECT. Returns 0 when the table
     * is empty or the query fails.
     */
    public int getPartyNameCount() {
        int count = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_PARTY_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", count + "");
        return count;
    }


    /**
     * Reports whether an FAQ question with this text exists, ignoring ASCII case. Like
     * isTaxNameExists, it returns null when the query throws.
     */
    public Boolean isFaqQuestionExists(String nameString) {
        Boolean isNameExists;
        nameString = nameString.replaceAll("'", "''");
        String countQuery = "SELECT " + KEY_QUESTION + " FROM "
                + TABLE_FAQ_QUESTIONS + " WHERE " + KEY_QUESTION + "= '" + nameString + "'" +
                " COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                isNameExists = true;
            } else {
                isNameExists = false;
            }

        } catch (Exception e) {
            Log.d("Exception", e + "");
            isNameExists = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isNameExists;
    }
    /**
     * Looks up the id of an FAQ question by its text, ignoring ASCII case. Returns 0 when no row
     * matches or the query fails.
     */
    public int getFaqQuestionId(String nameString) {

        int questionId = 0;
        nameString = nameString.replaceAll("'", "''");
        String countQuery = "SELECT " + KEY_ID + " FROM "
                + TABLE_FAQ_QUESTIONS + " WHERE " + KEY_QUESTION + "= '" + nameString + "'" +
                " COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // If several questions differ only by case, the loop overwrites questionId each time,
            // so the id of the last row returned wins.
            if (cursor.moveToFirst()) {
                do {
                    questionId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return questionId;
    }

    /**
     * get Product Names
     *
     * @return get Product Names
     */
    public ArrayList<String> getProductNames() {
        ArrayList<String> productList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_LIST + " ORDER BY "
                + KEY_SORT_ORDER + " ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction is always marked successful in the finally block, even when reading
        // throws. No rows are changed here, so this only groups the read.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 5 is read by position, so changing the product table's column order
                    // changes what this method returns.
                    productList.add(cursor.getString(5));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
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
        Log.d("productList", productList + "");
        return productList;
    }
    /**
     * get Category Names
     *
     * @return get Category Names
     */
    public ArrayList<String> getCategoryNames() {
        ArrayList<String> categoryNameList = new ArrayList<>();
        String selectQuery = "SELECT  DISTINCT " + KEY_CATEGORY_NAME + " COLLATE NOCASE FROM "
                + TABLE_PRODUCT_LIST;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    categoryNameList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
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
        Log.d("categoryNameList", categoryNameList.size() + "");
        return categoryNameList;
    }
    /**
     * delete all data
     */
    public void deleteAllData() {
        SQLiteDatabase db = null;
        // The tax, currency and purchase order tables are not in this list, so their rows survive
        // a full wipe.
        try {
            db = this.getWritableDatabase();
            db.delete(TABLE_PRODUCT_LIST, null, null);
            db.delete(TABLE_PARTY_NAME, null, null);
            db.delete(TABLE_ORDER, null, null);
            db.delete(TABLE_ORDER_ITEM, null, null);
            db.delete(TABLE_CUSTOMER_ADDRESS, null, null);
            db.delete(TABLE_ORDER_ADDRESS, null, null);
            db.delete(TABLE_DRAFT_ORDER, null, null);
            db.delete(TABLE_DRAFT_ORDER_ITEMS, null, null);
            db.delete(TABLE_WEB_PRODUCT_DETAILS, null, null);
            db.delete(TABLE_FAQ_ANSWERS, null, null);
            db.delete(TABLE_FAQ_QUESTIONS, null, null);

            db.delete(TABLE_USER_DETAIL, null, null);
            db.delete(TABLE_USER_APP_CAPABILITIES, null, null);
            db.delete(TABLE_PRODUCT_ADDITIONAL_ATTRIBUTES, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * delete Party Names
     *
     * @return number of deleted rows
     */


    public int deletePartyNames() {
        SQLiteDatabase db = null;
        int id = 0;
        try {
            db = this.getWritableDatabase();
            id = db.delete(TABLE_PARTY_NAME, null, null);
            // Setting the SQLITE_SEQUENCE entry to 0 makes the next AUTOINCREMENT row get id 1
            // again instead of continuing past the deleted ids.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE NAME = '"
                    + TABLE_PARTY_NAME + "'");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return id;
    }
    /**
     * delete customer addresses
     *
     * @return number of deleted rows
     */

    public int deleteCustomerAddresses() {
        int id = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            id = db.delete(TABLE_CUSTOMER_ADDRESS, null, null);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE NAME = '"
                    + TABLE_CUSTOMER_ADDRESS + "'");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }


    /*
     * get last order
     */
    public InvoiceDetails getLastOrder() {
        InvoiceDetails setGetOrder = new InvoiceDetails();
        String selectQuery = "SELECT * FROM "
                + TABLE_ORDER + " ORDER BY " + KEY_ORDER_ID + " DESC " + " LIMIT 1 ";
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Every field is mapped by column position. Tax rate comes from index 9, which
                    // is read after index 10, and indexes 26 to 28 are skipped, so each index must
                    // match the order table's column layout.
                    setGetOrder.setOrderId(cursor.getInt(0));
                    setGetOrder.setCustomerName(cursor.getString(1));
                    setGetOrder.setCustomerId(cursor.getString(2));
                    setGetOrder.setExpectedDeliveryDatetime(cursor.getInt(3));
                    setGetOrder.setOrderDatetime(cursor.getString(4));
                    setGetOrder.setTotal(cursor.getString(5));
                    setGetOrder.setShippingDatetime(cursor.getString(6));
                    setGetOrder.setTotalAmount(cursor.getString(7));
                    setGetOrder.setQuantity(cursor.getString(8));
                    setGetOrder.setAmount(cursor.getString(10));
                    setGetOrder.setNetTotalAmount(cursor.getString(11));
                    setGetOrder.setTaxRate(cursor.getString(9));
                    setGetOrder.setCurrency(cursor.getString(12));
                    setGetOrder.setCgst(cursor.getString(13));
                    setGetOrder.setSgst(cursor.getString(14));
                    setGetOrder.setIgst(cursor.getString(15));
                    setGetOrder.setUtgst(cursor.getString(16));
                    setGetOrder.setSubtotal(cursor.getString(17));
                    setGetOrder.setDeliveryCharges(cursor.getString(18));
                    setGetOrder.setRegisterLater(cursor.getInt(19));
                    setGetOrder.setDeliveryAddress(cursor.getString(20));
                    setGetOrder.setComment(cursor.getString(21));
                    setGetOrder.setTransactionNumber(cursor.getString(22));
                    setGetOrder.setBankTransferNumber(cursor.getString(23));
                    setGetOrder.setBillNumber(cursor.getString(24));
                    setGetOrder.setCityAsAreaName(cursor.getString(25));

                    setGetOrder.setPhoneNumber(cursor.getString(29));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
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
        Log.d("setGetOrder", setGetOrder + "");
        return setGetOrder;
    }

    /**
     * get all currency
     *
     * @return list of currency
     */
    public ArrayList<Currency> getCurrencies() {

        ArrayList<Currency> currencies = new ArrayList<>();
        String selectQuery = "SELECT  * FROM "
                + TABLE_CURRENCY
                + " ORDER BY " + KEY_CURRENCY_NAME + " ASC";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Currency currency = new Currency();
                    // The id is read as text and parsed, so a non-numeric id throws and ends the
                    // loop, keeping only the earlier currencies.
                    currency.setId(Integer.parseInt(cursor.getString(0)));
                    currency.setCurrencyName(cursor.getString(1));
                    // In this table the symbol is at index 3 and the status at index 2.
                    currency.setCurrencySymbol(cursor.getString(3));
                    currency.setStatus(cursor.getInt(2));
                    currencies.add(currency);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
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

        return currencies;
    }
    /**
     * reset currency status
     */
    public void resetCurrencyStatus() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            db.execSQL("UPDATE " + TABLE_CURRENCY + " SET " + KEY_CURRENCY_STATUS
                    + " = " + INT_CURRENCY_STATUS_DEACTIVATED);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Always returns a new empty list, whatever is stored.
     */
    public ArrayList<ProductAlias> getProducts() {

        return new ArrayList<>();
    }
    /**
     * Fetches the purchase order with the highest order_id, or an empty InvoiceDetails when there
     * is none. Its column positions differ from the sales order table read by getLastOrder.
     */
    public InvoiceDetails getLastPurchaseOrder() {
        InvoiceDetails setGetOrder = new InvoiceDetails();
        String selectQuery = "SELECT * FROM "
                + TABLE_PURCHASE + " ORDER BY " + KEY_ORDER_ID + " DESC "
                + " LIMIT  1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    setGetOrder.setOrderId(cursor.getInt(0));
                    setGetOrder.setCustomerName(cursor.getString(1));
                    setGetOrder.setCustomerId(cursor.getString(2));
                    setGetOrder.setOrderDatetime(cursor.getString(3));
                    setGetOrder.setTotal(cursor.getString(4));
                    setGetOrder.setTotalAmount(cursor.getString(5));
                    setGetOrder.setQuantity(cursor.getString(6));
                    setGetOrder.setCurrency(cursor.getString(7));
                    setGetOrder.setPurchaseSubtotal(cursor.getString(8));
                    // Reading delivery charges as a double and converting it to text turns a NULL
                    // or empty value into "0.0" and 50 into "50.0".
                    setGetOrder.setDeliveryCharges(String.valueOf(cursor.getDouble(9)));
                    setGetOrder.setRegisterLater(cursor.getInt(10));
                    setGetOrder.setIsVat(cursor.getInt(11));
                    setGetOrder.setDiscount(cursor.getString(12));
                    setGetOrder.setBillNumber(cursor.getString(13));
                    setGetOrder.setPurchaseOrderId(cursor.getString(14));
                    // Index 15 is read as a long, so it can hold values beyond the int range.
                    setGetOrder.setLastPurchaseTime(cursor.getLong(15));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("order", setGetOrder + "");
        return setGetOrder;
    }
    /**
     * Returns all purchase orders, newest order_id first. Each row is mapped with the same column
     * positions as getLastPurchaseOrder, so both methods must change together.
     */
    public ArrayList<InvoiceDetails> getPurchaseOrders() {
        ArrayList<InvoiceDetails> orderList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_PURCHASE
                + " ORDER BY " + KEY_ORDER_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    InvoiceDetails setOrders = new InvoiceDetails();
                    setOrders.setOrderId(cursor.getInt(0));
                    setOrders.setCustomerId(cursor.getString(2));
                    setOrders.setCustomerName(cursor.getString(1));
                    setOrders.setOrderDatetime(cursor.getString(3));
                    setOrders.setTotal(cursor.getString(4));
                    setOrders.setTotalAmount(cursor.getString(5));
                    setOrders.setQuantity(cursor.getString(6));
                    setOrders.setCurrency(cursor.getString(7));
                    setOrders.setPurchaseSubtotal(cursor.getString(8));
                    setOrders.setDeliveryCharges(String.valueOf(cursor.getDouble(9)));
                    setOrders.setRegisterLater(cursor.getInt(10));
                    setOrders.setIsVat(cursor.getInt(11));
                    setOrders.setDiscount(cursor.getString(12));
                    setOrders.setBillNumber(cursor.getString(13));
                    setOrders.setPurchaseOrderId(cursor.getString(14));
                    setOrders.setLastPurchaseTime(cursor.getLong(15));
                    orderList.add(setOrders);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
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
        Log.d("orderList", orderList + "");
        return orderList;
    }
}
