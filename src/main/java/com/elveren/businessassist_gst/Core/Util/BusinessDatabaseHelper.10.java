package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.commission.model.OrderCommission;
import com.elveren.businessassist_gst.Core.UserManagement.model.SessionUser;
import com.elveren.businessassist_gst.Core.currency.data.model.CurrencyList;
import com.elveren.businessassist_gst.Core.faq.data.model.FaqAnswer;
import com.elveren.businessassist_gst.Core.sales.order.list.data.model.OrderDetail;
import com.elveren.businessassist_gst.Core.sales.order.list.data.model.OrderItem;
import com.elveren.businessassist_gst.Core.woocommerce.data.model.WooCommerceStore;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    // Table currency
    private static final String TABLE_CURRENCY = "osc_currency";
    private static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    private static final String KEY_CURRENCY_STATUS = "currency_status";

    //session table
    private static final String TABLE_SESSION="osc_session";

    // table woocommerce store
    private static final String TABLE_WOOCOMMERCE="osc_woocommerce_store_detail";
    public final String KEY_STORE_ID = "store_id";
    public final String KEY_CONSUMER_KEY = "consumer_key";
    public final String KEY_CONSUMER_SECRET = "consumer_secret";
    public final String KEY_STORE_URL = "store_url";
    private static final String KEY_STORE_NAME = "store_name";
    private static final String KEY_STORE_STATUS = "store_status";

    // unit_of_measurement view
    private final String TABLE_UNIT_OF_MEASUREMENT = "osc_unit_of_measurement";
    private static final String KEY_NAME = "name";

    // Table Faq answer
    private static final String TABLE_FAQ_ANSWER = "osc_faq_answer";
    private static final String KEY_ANSWER = "answer";
    private static final String KEY_QUESTION_ID = "question_id";

    // osc_product_language table columns names
    private static final String TABLE_PRODUCT_LANGUAGE = "osc_product_language";

    // Table Product language foreign keys
    private static final String PRODUCT_NAME = "product_name";
    private static final String KEY_PRODUCT_CODE = "product_code";
    private static final String KEY_LANGUAGE = "language";

    private static final String TABLE_ORDER_COMMISSION = "osc_order_commission";
    private static final String KEY_STORE_ORDER_ID = "comm_order_id";
    private static final String KEY_STORE_ORDER_AMOUNT = "comm_order_amount";
    private static final String KEY_STORE_ORDER_DATE = "comm_datetime";
    private static final String KEY_COMM_ORDER_DATE = "comm_order_date";
    private static final String KEY_COMMISSION_NAME = "customer_name";
    private static final String KEY_COMM_CALC_TYPE = "comm_cal_type";
    private static final String KEY_STORE_ORDER_TOTAL_AMOUNT = "comm_total_amount";

    /**
     * Shared by all helper instances. Only insertOrderItems writes it, and nothing shown resets
     * it.
     */
    public static String lastError = "";
    private static final String KEY_COMM_CURRENCY_SYMBOL = "comm_currency_symbol";

    private static final String TABLE_CATALOG_COMMISSION = "osc_product_commission";

    private static final String KEY_TAX_VALUE = "tax_value";

    // osc_order_item table columns names
    public static final String TABLE_ORDER_ITEM = "osc_order_item";
    public static final String KEY_WEBID_ORDER_ITEM = "webID";
    public static final String KEY_COMMISSION_AMOUNT = "comm_amount";
    public static final String KEY_STOCK_DEDUCT_QUANTITY_ACTION="stock_deduct_quantity_action";
    private static final String KEY_ITEM_ORDER_ID = "order_id";
    private static final String KEY_PRODUCT_NAME = "item";
    private static final String KEY_RATE_QUANTITY = "qty";
    private static final String KEY_PRODUCT_RATE = "rate";
    private static final String KEY_PRODUCT_AMOUNT = "amount";
    private static final String KEY_PRODUCT_WEIGHT = "weight";
    private static final String KEY_ITEM_CODE = "code";
    private static final String KEY_ITEM_UOM = "uom";
    private static final String KEY_ITEM_VOLUME = "volume";
    private static final String KEY_ITEM_DISCOUNT = "item_discount";
    private static final String KEY_ITEM_DISCOUNT_TYPE = "discount_type";

    //  osc_orders table columns names
    private static final String TABLE_ORDER = "osc_orders";
    private static final String KEY_WEBID_ORDER = "order_association_id";
    private static final String KEY_SELECTED_ORDER_ID = "order_id";
    private static final String KEY_BUYER_NAME = "order_party_name";
    private static final String KEY_ORDER_DATE = "date";
    private static final String KEY_SALES_REPRESENTATIVE_ID = "sales_representative_id";
    private static final String KEY_ORDER_NOTES = "note";
    private static final String KEY_ORDER_SHIP_METHOD = "shipping_amount";
    private static final String KEY_ORDER_SHIP_KEY = "shipping_key";
    private static final String KEY_TOTAL_WEIGHT = "total_weight";
    private static final String KEY_TOTAL_VOLUME = "total_volume";
    private static final String KEY_TOTAL_QUANTITY = "total_qty";
    private static final String KEY_DISC_AMOUNT = "dis_amount";
    private static final String KEY_DISC_CALC_TYPE = "disc_calc_type";
    private static final String KEY_TAX_AMOUNT = "tax_amount";
    private static final String KEY_TOTAL_AMOUNT = "total_amount";
    private static final String KEY_GRAND_TOTAL_AMOUNT = "grand_total_amount";
    private static final String KEY_UPDATE_ORDER_DATE = "update_order_date";
    private static final String KEY_REDIRECT_KEY = "redirect_key";
    private static final String ORDER_TOTAL_COMM_AMOUNT = "order_comm_total_amount";
    private static final String KEY_ORDER_CONTACT = "contact";
    private static final String KEY_ORDER_EMAIL_ID = "email_id";
    private static final String KEY_CITY = "city";
    private static final String KEY_IS_STOCK_DEDUCT="is_stock_deduct";
    private static final String KEY_ORDER_STATUS="order_status";
    private static final String KEY_Customer_Id="customer_id";
    private static final String KEY_CUSTOMER_ASSOCIATION_ID="customer_association_id";

    /*********** Order Commission Table ****************/
    // Stops at the first failing row; the database is closed once at the end.
    public long insertCommissions(ArrayList<OrderCommission> commissionList) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            for (int i = 0; i < commissionList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(KEY_STORE_ORDER_ID, commissionList.get(i).getOrderId());
                values.put(KEY_STORE_ORDER_AMOUNT, commissionList.get(i).getOrderAmount());
                values.put(KEY_STORE_ORDER_DATE, commissionList.get(i).getDateTime());
                values.put(KEY_COMM_ORDER_DATE, commissionList.get(i).getOrderDate());
                values.put(KEY_COMMISSION_NAME, commissionList.get(i).getCustomerName());
                values.put(KEY_COMM_CALC_TYPE, commissionList.get(i).getCalcType());
                values.put(KEY_STORE_ORDER_TOTAL_AMOUNT, commissionList.get(i).getTotalAmount());
                values.put(KEY_COMM_CURRENCY_SYMBOL, commissionList.get(i).getCurrencySymbol());

                db = this.getWritableDatabase();

                // insert row in table
                rowId = db.insert(TABLE_ORDER_COMMISSION, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("CommrowId", rowId + "");
        return rowId;
    }

    /*********** Start - WooCommerce Store Table ****************/
    // Stops at the first failing row; the database is closed once at the end.
    public long insertStores(ArrayList<WooCommerceStore> storeList) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            for (int i = 0; i < storeList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(KEY_CONSUMER_KEY, storeList.get(i).getConsumerKey().trim());
                values.put(KEY_CONSUMER_SECRET, storeList.get(i).getConsumerSecret().trim());
                values.put(KEY_STORE_URL, storeList.get(i).getStoreUrl().trim());
                values.put(KEY_STORE_NAME, storeList.get(i).getStoreName());
                values.put(KEY_STORE_STATUS, storeList.get(i).getStoreStatus());

                db = this.getWritableDatabase();

                // insert row in table
                rowId = db.insert(TABLE_WOOCOMMERCE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("CommrowId", rowId + "");
        return rowId;
    }


    /**
     * Returns null rather than false when reading the cursor throws, so callers that unbox to
     * boolean must handle null. Any matching row counts, including duplicates.
     */
    public Boolean isCommissionSaved(String commission_order_id) {
        Boolean result;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + KEY_STORE_ORDER_ID + " FROM " + TABLE_ORDER_COMMISSION + " WHERE " + KEY_STORE_ORDER_ID + "= ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(commission_order_id)});
        try {
            if (cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = null;
            Log.d("aa_Exception", e + "");
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return result;
    }

    /**
     * Returns an empty CurrencyList when no currency has status 1. Columns are read by position: 0
     * is the id, parsed from text, 1 the code, 2 the status and 3 the symbol. Reordering the
     * table's columns breaks this mapping.
     */
    public CurrencyList getCurrencies2() {
        CurrencyList currencyList = new CurrencyList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_CURRENCY + " WHERE " + KEY_CURRENCY_STATUS + " = 1";
            cursor = db.rawQuery(selectQuery, null);
            // every row overwrites the same object, so the last active currency is returned
            if (cursor.moveToFirst()) {
                do {
                    // parseInt throws on a non-numeric id. The catch block then returns the object
                    // half-filled from earlier rows.
                    currencyList.setCurrencyId(Integer.parseInt(cursor.getString(0)));
                    currencyList.setCurrencyCode(cursor.getString(1));
                    currencyList.setCurrencySymbol(cursor.getString(3));
                    currencyList.setCurrencyStatus(cursor.getInt(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return currencyList;
    }

    /**
     * Updates the answer for every row with this question_id and returns the count, which is 0
     * when none match or on error. A null answer throws before the update runs.
     */
    public int updateFaqAnswer(FaqAnswer faqModel) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ANSWER, faqModel.getAnswer().trim());
            rowId = db.update(TABLE_FAQ_ANSWER, values, KEY_QUESTION_ID + " = ?", new String[]{String.valueOf(faqModel.getQuestionId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("UpdatedRow", rowId + "");
        return rowId;
    }

    /**
     * Changes only the association id and status. Rows are matched by order_id. The return value
     * is the number of rows changed, or 0 on error.
     */
    public int updateOrder(OrderDetail orderDetail) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_WEBID_ORDER, orderDetail.getOrderAssociationId());
            values.put(KEY_ORDER_STATUS, orderDetail.getOrderStatus());
            rowId = db.update(TABLE_ORDER, values, KEY_SELECTED_ORDER_ID + " = ?", new String[]{String.valueOf(orderDetail.getOrderId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("Update_rowId", rowId + "");
        return rowId;
    }

    /**
     * The row is found by comparing product_code with lastProductName. Both the code and the name
     * are then rewritten. The method returns 0 on error.
     */
    public long updateProductName(String productCode, String lastProductName, String productName) {
        SQLiteDatabase db = null;
        try {
            lastProductName = lastProductName.replaceAll("'", "''");
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_PRODUCT_CODE, productCode.trim());
            values.put(PRODUCT_NAME, productName);
            return db.update(TABLE_PRODUCT_LANGUAGE, values, KEY_PRODUCT_CODE + " = ?", new String[]{lastProductName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return 0;
    }

    /**
     * The caller supplies the database and stays responsible for closing it. Only the cursor is
     * closed here.
     */
    public Boolean isUnitOfMeasurement(String unitOfMeasurement, SQLiteDatabase db) {
        Boolean result;
        // Doubling single quotes keeps the value inside the SQL string literal. For example,
        // O'Reilly becomes 'O''Reilly'.
        unitOfMeasurement = unitOfMeasurement.replaceAll("'", "''");
        // COLLATE NOCASE makes "KG" match a stored "kg", so the lookup is case-insensitive.
        String query = "SELECT " + KEY_NAME + " FROM " + TABLE_UNIT_OF_MEASUREMENT + " WHERE " + KEY_NAME + "= '" + unitOfMeasurement + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = null;
            Log.d("Exception", e + "");
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns 0 when no row matches both name and code, ignoring case. Otherwise it returns the
     * first column of the first matching row. The database is left open, and the cursor is closed.
     */
    public Integer getProductCommissionId(String productName, String productCode) {
        Integer productId = 0;
        productName = productName.replaceAll("'", "''");
        productCode = productCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM " + TABLE_CATALOG_COMMISSION + " WHERE (" + PRODUCT_NAME + "= '" + productName + "' COLLATE NOCASE) AND (" + KEY_PRODUCT_CODE + "= '" + productCode + "' COLLATE NOCASE)";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                productId = Integer.valueOf(cursor.getInt(0));
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return productId;
    }

    /**
     * Only builds the SQL text and does not run it. Every value is quote-doubled before being
     * embedded. A row matches when the name and code match and the language equals either of the
     * two supplied languages, all compared without regard to case.
     */
    public String buildProductLanguageQuery(String product_name, String product_code, String product_language, String gst_min_language_string) {
        product_name = product_name.replaceAll("'", "''");
        product_code = product_code.replaceAll("'", "''");
        product_language = product_language.replaceAll("'", "''");
        return "SELECT " + PRODUCT_NAME + " FROM " + TABLE_PRODUCT_LANGUAGE
                + " WHERE (" + PRODUCT_NAME + "= '" + product_name + "' COLLATE NOCASE)"
                + " AND (" + KEY_PRODUCT_CODE + "= '" + product_code + "' COLLATE NOCASE)" +
                " AND (" + KEY_LANGUAGE + "= '" + gst_min_language_string.replaceAll("'", "''") + "' COLLATE NOCASE"
                + " OR " + KEY_LANGUAGE + "= '" + product_language + "' COLLATE NOCASE)";
    }

    /**
     * All trimmed getters must be non-null. If one returns null, the NullPointerException skips
     * the insert and 0 is returned. If SQLite rejects the row, db.insert returns -1 instead.
     */
    public long insertOrder(OrderDetail orderDetail) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(KEY_ORDER_DATE, orderDetail.getDate().trim());
            values.put(KEY_BUYER_NAME, orderDetail.getPartyName().trim());
            values.put(KEY_SALES_REPRESENTATIVE_ID, orderDetail.getSalesRepresentativeId());
            values.put(KEY_ORDER_NOTES, orderDetail.getNote().trim());
            values.put(KEY_TOTAL_WEIGHT, orderDetail.getTotalWeight().trim());
            values.put(KEY_TOTAL_AMOUNT, orderDetail.getTotalAmount().trim());
            values.put(KEY_TOTAL_QUANTITY, orderDetail.getTotalQty().trim());
            values.put(KEY_CURRENCY_SYMBOL, orderDetail.getCurrencySymbol().trim());
            values.put(KEY_TAX_AMOUNT, orderDetail.getTaxAmount().trim());
            values.put(KEY_TAX_VALUE, orderDetail.getTaxValue().trim());
            values.put(KEY_GRAND_TOTAL_AMOUNT, orderDetail.getGrandTotalAmount().trim());
            // The update date always starts empty when an order is first inserted.
            values.put(KEY_UPDATE_ORDER_DATE, "");
            values.put(KEY_ORDER_SHIP_METHOD, orderDetail.getShippingAmount().trim());
            values.put(KEY_ORDER_SHIP_KEY, orderDetail.getShippingKey().trim());
            values.put(KEY_DISC_AMOUNT, orderDetail.getDiscountAmount().trim());
            values.put(KEY_DISC_CALC_TYPE, orderDetail.getDiscountCalcType().trim());
            values.put(KEY_REDIRECT_KEY, orderDetail.getRedirectKey().trim());
            values.put(KEY_TOTAL_VOLUME, orderDetail.getTotalVolume());
            values.put(KEY_Customer_Id, orderDetail.getCustomerId());
            values.put(ORDER_TOTAL_COMM_AMOUNT, orderDetail.getCommissionTotalAmount());
            values.put(KEY_ORDER_CONTACT, orderDetail.getContact());
            values.put(KEY_ORDER_EMAIL_ID, orderDetail.getEmailId().trim());
            values.put(KEY_ORDER_STATUS, orderDetail.getOrderStatus());
            values.put(KEY_IS_STOCK_DEDUCT, orderDetail.getIsStockDeduct());
            values.put(KEY_CITY, orderDetail.getCity());
            values.put(KEY_CUSTOMER_ASSOCIATION_ID,orderDetail.getCustomerAssociationId());
            values.put(KEY_STORE_URL, orderDetail.getStoreUrl());
            // insert row in table
            rowId = db.insert(TABLE_ORDER, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the transaction is committed even when an insert step failed
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Writes every item into the caller's database and leaves both closing and transaction
     * handling to the caller. The return value is the static lastError, which is never cleared
     * here. A call that succeeds therefore returns whatever message an earlier failure stored, or
     * "" if nothing has failed yet.
     */
    public String insertOrderItems(ArrayList<OrderItem> itemDetails, SQLiteDatabase db) {
        try {
            for (int i = 0; i < itemDetails.size(); i++) {
                ContentValues values = new ContentValues();
                Log.d("IdOrderItem", itemDetails.get(i).getOrderId() + "");
                values.put(KEY_ITEM_ORDER_ID, itemDetails.get(i).getOrderId());
                values.put(KEY_PRODUCT_NAME, itemDetails.get(i).getItem().trim());
                values.put(KEY_RATE_QUANTITY, itemDetails.get(i).getQty());
                values.put(KEY_PRODUCT_RATE, itemDetails.get(i).getRate());
                values.put(KEY_PRODUCT_AMOUNT, itemDetails.get(i).getAmount().trim());
                values.put(KEY_PRODUCT_WEIGHT, itemDetails.get(i).getWeight());
                values.put(KEY_ITEM_CODE, itemDetails.get(i).getCode().trim());
                values.put(KEY_ITEM_UOM, itemDetails.get(i).getUom());
                values.put(KEY_ITEM_VOLUME, itemDetails.get(i).getVolume());
                values.put(KEY_COMMISSION_AMOUNT, itemDetails.get(i).getCommissionAmount());
                values.put(KEY_STOCK_DEDUCT_QUANTITY_ACTION,itemDetails.get(i).getStockDeductQuantityAction());
                values.put(KEY_WEBID_ORDER_ITEM, itemDetails.get(i).getWebId());
                values.put(KEY_ITEM_DISCOUNT, itemDetails.get(i).getItemDiscount());
                values.put(KEY_ITEM_DISCOUNT_TYPE, itemDetails.get(i).getDiscountType());
                // insert row in table
                long orderItemId = db.insert(TABLE_ORDER_ITEM, null, values);
                Log.d("OrderItemRowID", orderItemId + "");
            }
        } catch (Exception e) {
            // The message is kept in a static field, so it is shared by every instance of this
            // helper and outlives this call.
            lastError = e.getMessage();
            Log.d("ErrorMesage", e.getMessage() + "");
            e.printStackTrace();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return lastError;
    }

    /**
     * Rows are read by column position. Columns 11 and 12 are skipped, so the item's discount
     * fields come from 13 and 14.
     */
    public ArrayList<OrderItem> getOrderItems(Integer orderId) {
        ArrayList<OrderItem> commItemList = new ArrayList<>();
        // The id is concatenated rather than bound. A null orderId produces "= null", which
        // matches no rows and returns an empty list.
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_ITEM + " WHERE " + KEY_ITEM_ORDER_ID + "= " + orderId;
        SQLiteDatabase db = this.getWritableDatabase();
        // execute query
        Cursor cursor = db.rawQuery(selectQuery, null);
        /* looping through all rows and adding to list */
        try {
            if (cursor.moveToFirst()) {
                do {
                    OrderItem commissionItem = new OrderItem();
                    commissionItem.setId(cursor.getInt(0));
                    commissionItem.setOrderId(cursor.getInt(1));
                    commissionItem.setItem(cursor.getString(2));
                    commissionItem.setQty(cursor.getDouble(3));
                    commissionItem.setRate(cursor.getDouble(4));
                    // The amount is read as a double and turned back into text. For example, a
                    // stored "12.50" comes back as "12.5".
                    commissionItem.setAmount(String.valueOf(cursor.getDouble(5)));
                    commissionItem.setWeight(cursor.getDouble(6));
                    commissionItem.setCode(cursor.getString(7));
                    commissionItem.setVolume(cursor.getDouble(8));
                    commissionItem.setUom(cursor.getString(9));
                    commissionItem.setCommissionAmount(cursor.getDouble(10));
                    commissionItem.setItemDiscount(cursor.getString(13));
                    commissionItem.setDiscountType(cursor.getString(14));
                    commItemList.add(commissionItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any read error ends the loop early and returns only the items collected so far.
            Log.d("aa_NullPointerException", e + "");
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_commItemList", commItemList + "");
        return commItemList;
    }

    /**
     * Returns every session row, or an empty list when there are none. Columns are mapped by
     * position in the order 0 to 7, ending with the web id.
     */
    public ArrayList<SessionUser> getSessions() {
        ArrayList<SessionUser> userList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // execute query
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SESSION, null);
        /* looping through all rows and adding to list */
        try {
            if (cursor.moveToFirst()) {
                do {
                    SessionUser user = new SessionUser();
                    user.setUserId(Integer.valueOf(cursor.getInt(0)));
                    user.setGender(cursor.getString(1));
                    user.setUserName(cursor.getString(2));
                    user.setMobileNo(cursor.getString(3));
                    user.setEmail(cursor.getString(4));
                    user.setCountry(cursor.getString(5));
                    user.setFlag(cursor.getString(6));
                    user.setWebId(cursor.getString(7));
                    userList.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        Log.d("userList", userList + "");
        return userList;
    }

    /**
     * Reuses a single open database for all stores. The result is the affected-row count of the
     * last update only, so it is 0 for an empty list. Rows are matched by store_id, and the other
     * columns are left unchanged.
     */
    public long updateStores(ArrayList<WooCommerceStore> storeList) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < storeList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(KEY_STORE_URL, storeList.get(i).getStoreUrl().trim());
                values.put(KEY_CONSUMER_KEY, storeList.get(i).getConsumerKey().trim());
                values.put(KEY_CONSUMER_SECRET, storeList.get(i).getConsumerSecret());
                rowId = db.update(TABLE_WOOCOMMERCE, values, KEY_STORE_ID + " = ?", new String[]{String.valueOf(storeList.get(i).getStoreId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow", rowId + "");
        return rowId;
    }

}
