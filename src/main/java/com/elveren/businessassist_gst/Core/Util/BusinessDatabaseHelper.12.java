package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so one value is shared by every helper instance.
     */
    public static String lastError = "";
    String lastMessage = "", lastSql = "";


    /**
     * Returns the "defined" column for a product in either the current or the default language, or
     * "" when no row matches or the read fails.
     */
    public String getProductLanguageDefined(String productName, String prodCode, String currentLanguage, String defaultLanguage) {
        // Single quotes are doubled so each value stays inside its SQL string literal, e.g. O'Neil
        // becomes O''Neil. All four inputs must be non-null, or replaceAll throws before any query
        // runs.
        String product_name = productName.replaceAll("'", "''");
        String product_code = prodCode.replaceAll("'", "''");
        String language = currentLanguage.replaceAll("'", "''");
        String language_def = defaultLanguage.replaceAll("'", "''");


        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append("SELECT defined FROM osc_product_language WHERE ");
        selectQuery.append("(product_name= '" + product_name.trim() + "' COLLATE NOCASE ) AND");
        selectQuery.append("(product_code='" + product_code.trim() + "' COLLATE NOCASE ) AND");
        // Either language may match. When both do, only the first row the cursor returns is used,
        // and the query gives no ORDER BY to fix which one that is.
        selectQuery.append(" (language= '" + language_def + "' COLLATE NOCASE  OR language= '" + language + "' COLLATE NOCASE )");


        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery.toString(), null);
        try {

            cursor.moveToFirst();
            cursor.getCount();
            // On an empty result the cursor is not on a row, so getString throws. The catch logs
            // it and the method falls through to return "".
            return cursor.getString(0);

        } catch (Exception NullPointer) {
            Log.d("ExceptionLangProuctsize", " "+NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        return "";
    }


    /**
     * Returns every line item of one order, mapped by column position. An order with no items
     * gives an empty list.
     */
    public ArrayList<LineItem> getOrderItems2(Integer mOrderId) {

        ArrayList<LineItem> orderItemList = new ArrayList<LineItem>();
        LineItem mAddOrderItem;

        String selectQuery = "SELECT  * FROM osc_order_item WHERE order_id= '" + mOrderId + "'";

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    mAddOrderItem = new LineItem();
                    // These indexes rely on the osc_order_item column order (0 item id through 14
                    // created date). Adding or reordering table columns shifts every getter below.
                    mAddOrderItem.setOrderItemId(cursor.getInt(0));
                    mAddOrderItem.setOrderId(cursor.getInt(1));
                    mAddOrderItem.setItemName(cursor.getString(2));
                    mAddOrderItem.setQuantity(cursor.getDouble(3));
                    mAddOrderItem.setPrice(cursor.getDouble(4));
                    // The tax rate is read as a number and handed on as text, so a stored 18
                    // becomes "18.0".
                    mAddOrderItem.setTaxRate(String.valueOf(cursor.getDouble(5)));
                    mAddOrderItem.setTaxAmount(cursor.getDouble(6));
                    mAddOrderItem.setItemCode(cursor.getString(7));
                    mAddOrderItem.setDiscountAmount(cursor.getDouble(8));
                    mAddOrderItem.setUnit(cursor.getString(9));
                    mAddOrderItem.setLineTotal(cursor.getDouble(10));
                    mAddOrderItem.setItemDescription(cursor.getString(11));
                    mAddOrderItem.setItemType(cursor.getInt(12));
                    mAddOrderItem.setHsnCode(cursor.getString(13));
                    mAddOrderItem.setCreatedDate(cursor.getString(14));
                    orderItemList.add(mAddOrderItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointer) {
            Log.d("NullPointerException", "" + NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }


    /**
     * Loads orders using one of two prebuilt queries, chosen by orderby: "both_name_date" filters
     * by party and period, and "only_frequency" filters by period only. partyName must be non-null
     * because it is escaped before the switch.
     */
    public ArrayList<InvoiceDetails> getSortedOrders(String orderby, String partyName, String period) {

        InvoiceDetails mInvoiceDetails;
        ArrayList<InvoiceDetails> orderList = new ArrayList<>();
        String selectQuery = "";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Only the party name is escaped here. The period is passed unchanged to the query
        // builders.
        String orderparty_name = partyName.replaceAll("'", "''");
        sqLiteDatabase.beginTransaction();
        Log.d("ab_getOrderby", "" + orderby);
        switch (orderby) {

            case "both_name_date":
                selectQuery = getOrdersByPartyNameQuery(orderparty_name, period);
                break;
            case "only_frequency":
                selectQuery = getOrdersQueryForPeriod(period);
                break;
            default:
                break;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    mInvoiceDetails = new InvoiceDetails();
                    mInvoiceDetails.setOrderId(cursor.getInt(0));
                    // The positions follow the osc_orders layout: 1 date, 2 order number, 9
                    // currency symbol, 10 total. Columns 21, 22, 27 and 28 are not read in this
                    // listing, unlike in getAllOrders.
                    mInvoiceDetails.setOrderNumber(cursor.getString(2));
                    mInvoiceDetails.setPartyId(cursor.getInt(3));
                    mInvoiceDetails.setOrderDate(cursor.getString(1));
                    mInvoiceDetails.setPartyName(cursor.getString(4));
                    mInvoiceDetails.setPartyAddress(cursor.getString(5));
                    mInvoiceDetails.setPartyPhone(cursor.getString(6));
                    mInvoiceDetails.setPartyEmail(cursor.getString(7));
                    mInvoiceDetails.setPartyGstin(cursor.getString(8));
                    mInvoiceDetails.setTotalAmount(cursor.getString(10));
                    mInvoiceDetails.setCurrencySymbol(cursor.getString(9));
                    mInvoiceDetails.setTaxAmount(cursor.getString(11));
                    mInvoiceDetails.setDiscountAmount(cursor.getString(12));
                    mInvoiceDetails.setShippingCharges(cursor.getString(13));
                    mInvoiceDetails.setGrandTotalAmount(cursor.getString(14));
                    mInvoiceDetails.setPaidAmount(cursor.getString(15));
                    mInvoiceDetails.setBalanceAmount(cursor.getString(16));
                    mInvoiceDetails.setPaymentMode(cursor.getString(17));
                    mInvoiceDetails.setNote(cursor.getString(18));
                    mInvoiceDetails.setOrderStatus(cursor.getInt(19));
                    mInvoiceDetails.setPlaceOfSupply(cursor.getString(20));
                    mInvoiceDetails.setDueDate(cursor.getString(23));
                    mInvoiceDetails.setInvoiceType(cursor.getString(24));
                    mInvoiceDetails.setStateCode(cursor.getString(25));
                    mInvoiceDetails.setTaxInclusive(cursor.getInt(26));
                    mInvoiceDetails.setModifiedDate(cursor.getString(29));
                    orderList.add(mInvoiceDetails);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointer) {
            Log.d("ab_NullPointerException", "getOrderbyName" + NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        Log.d("ab_orderList", "" + orderList);
        return orderList;
    }


    /**
     * Returns all orders, newest order_id first, with the same column mapping as getSortedOrders
     * plus vehicle, transport and sync status.
     */
    public ArrayList<InvoiceDetails> getAllOrders() {

        InvoiceDetails mInvoiceDetails;
        ArrayList<InvoiceDetails> orderList = new ArrayList<>();


        String selectQuery = "SELECT  * FROM osc_orders ORDER BY order_id DESC";

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {

                    mInvoiceDetails = new InvoiceDetails();
                    mInvoiceDetails.setOrderId(cursor.getInt(0));
                    mInvoiceDetails.setOrderNumber(cursor.getString(2));
                    mInvoiceDetails.setPartyId(cursor.getInt(3));
                    mInvoiceDetails.setOrderDate(cursor.getString(1));
                    mInvoiceDetails.setPartyName(cursor.getString(4));
                    mInvoiceDetails.setPartyAddress(cursor.getString(5));
                    mInvoiceDetails.setPartyPhone(cursor.getString(6));
                    mInvoiceDetails.setPartyEmail(cursor.getString(7));
                    mInvoiceDetails.setPartyGstin(cursor.getString(8));
                    mInvoiceDetails.setTotalAmount(cursor.getString(10));
                    mInvoiceDetails.setCurrencySymbol(cursor.getString(9));
                    mInvoiceDetails.setTaxAmount(cursor.getString(11));
                    mInvoiceDetails.setDiscountAmount(cursor.getString(12));
                    mInvoiceDetails.setShippingCharges(cursor.getString(13));
                    mInvoiceDetails.setGrandTotalAmount(cursor.getString(14));
                    mInvoiceDetails.setPaidAmount(cursor.getString(15));
                    mInvoiceDetails.setBalanceAmount(cursor.getString(16));
                    mInvoiceDetails.setNote(cursor.getString(18));
                    mInvoiceDetails.setOrderStatus(cursor.getInt(19));
                    mInvoiceDetails.setPaymentMode(cursor.getString(17));
                    mInvoiceDetails.setPlaceOfSupply(cursor.getString(20));
                    mInvoiceDetails.setVehicleNumber(cursor.getString(21));
                    mInvoiceDetails.setTransportName(cursor.getString(22));
                    mInvoiceDetails.setDueDate(cursor.getString(23));
                    mInvoiceDetails.setInvoiceType(cursor.getString(24));
                    mInvoiceDetails.setStateCode(cursor.getString(25));
                    mInvoiceDetails.setTaxInclusive(cursor.getInt(26));
                    mInvoiceDetails.setSyncStatus(cursor.getInt(27));
                    mInvoiceDetails.setModifiedDate(cursor.getString(29));
                    orderList.add(mInvoiceDetails);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointer) {
            Log.d("NullPointerException", "" + NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        Log.d("orderList", "" + orderList);
        return orderList;
    }


    /**
     * Sets store_status to 1 for the given store. Returns the number of rows updated, which is 0
     * when no store matches or when the update throws.
     */
    public long setStoreStatus(int storeId) {
        long status=0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("store_status", 1);

            status =
                    sqLiteDatabase.update("osc_woocommerce_store_detail", values, "store_id = ?",
                            new String[]{String.valueOf(storeId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        Log.d("setStatusOf",""+status);

        return status;

    }

    /**
     * Inserts one answer row per FAQ item. The return value is only the row id from the last
     * insert: 0 for an empty list, and -1 if that last insert failed. A null answer throws on
     * trim() and stops the remaining inserts.
     */
    public long insertFaqAnswers(ArrayList<FaqItem> faqLst) {
        SQLiteDatabase sqLiteDatabase = null;
        long int_rows = 0;
        try {
            sqLiteDatabase = this.getWritableDatabase();
            for (int i = 0; i < faqLst.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("answer", String.valueOf(faqLst.get(i).getAnswer().trim()));
                values.put("question_id", faqLst.get(i).getQuestionId());
                int_rows = sqLiteDatabase.insert("osc_faq_answer", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return int_rows;
    }


    /**
     * Case-insensitive check for an existing product code. Returns true or false, or null if an
     * exception is caught before the flag is set.
     */
    public Boolean productCodeExists(String codeName) {

        Boolean flag = null;
        String code = codeName.replaceAll("'", "''");
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT code FROM osc_productList WHERE code= '" + code + "'" + " COLLATE NOCASE";
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " "+e);
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        return flag;
    }


    /**
     * Same check as productCodeExists, but for short_name. The caller owns readableDatabase, which
     * stays open after this call.
     */
    public Boolean shortNameExists(String shortNameStr, SQLiteDatabase readableDatabase) {

        Boolean flag = null;
        String shortname = shortNameStr.replaceAll("'", "''");
        String selectQuery = "SELECT short_name FROM osc_productList"
                + " WHERE short_name= '" + shortname + "'" + " COLLATE NOCASE";
        Cursor cursor = readableDatabase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
        }
        return flag;
    }


    /**
     * Only builds the SQL text and runs nothing. COLLATE NOCASE follows the last comparison, so it
     * applies to product_name only, while product_code is compared with case.
     */
    public String buildCommissionCodeQuery(String itemCodeStr, String longString) {
        String itemCode = itemCodeStr.replaceAll("'", "''");
        String itemName = longString.replaceAll("'", "''");
        String selectQuery = "SELECT product_code FROM osc_product_commission" +

                " WHERE "

                + "(product_code= '" + itemCode + "'" + ")"

                + " AND "

                + "(product_name= '" + itemName + "'" + ")"

                + " COLLATE NOCASE";
        return selectQuery;
    }


    /**
     * Returns order summaries for a party and date range. Bound arguments are used here, so no
     * quote escaping is needed.
     */
    public ArrayList<LineItem> getCustomerPaymentDetails(String endingDate, String startingDate, String party_name) {


        String selectQuery = " SELECT order_id," +
                "date , currency_symbol" +
                " , order_party_name , " +
                "total_amount , grand_total_amount" +
                " FROM osc_orders" +
                " WHERE (order_party_name= ?"
                + ")"
                + " AND "
                + "(date> ?"
                + " AND "
                + "date< ?)"
                + " OR "
                + "(date= ?"
                + " OR "
                + "date= ?)";
        // Dates are compared as text, so they must be stored in the same "yyyy-MM-dd HH:mm:ss"
        // form. Padding the end date with " 24:00:00 " lets every time on that day sort below it.
        // The trailing space is part of each bound value.
        String[] selectionArgs = new String[]{
                party_name,
                startingDate + " 00:00:00 ",
                endingDate + " 24:00:00 ",
                startingDate + " 00:00:00 ",
                endingDate + " 24:00:00 "};


        Log.d("customerReportQuery", "" + selectQuery);
        ArrayList<LineItem> customerReports = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, selectionArgs);
        try {

            if (cursor.moveToFirst()) {
                do {
                    LineItem mLineItem = new LineItem();
                    // LineItem carries order-level fields here. The indexes follow the SELECT list
                    // above, not the table layout.
                    mLineItem.setOrderId(cursor.getInt(0));
                    mLineItem.setOrderDate(cursor.getString(1));
                    mLineItem.setTotalAmount(cursor.getString(4));
                    mLineItem.setGrandTotalAmount(cursor.getString(5));
                    mLineItem.setCurrencySymbol(cursor.getString(2));
                    mLineItem.setPartyName(cursor.getString(3));

                    customerReports.add(mLineItem);


                } while (cursor.moveToNext());
            }

        } catch (Exception NullPointer) {
            Log.d("getPaymentDetails", "" + NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            cursor.close();
        }
        return customerReports;
    }

    /**
     * Looks up a product by short name, ignoring case. Returns null when nothing matches,
     * otherwise a record with only the id (column 0) and product code (column 9) set. The caller's
     * database is left open.
     */
    public ProductRecord getProductByShortName(String name, SQLiteDatabase database) {

        String querySelect = "SELECT * FROM osc_productList WHERE short_name = '" + name.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cursor = database.rawQuery(querySelect, null);
        ProductRecord productRecord = null;
        try {
            if (cursor.moveToFirst()) {
                productRecord = new ProductRecord();
                productRecord.setProductId(cursor.getInt(0));
                productRecord.setProductCode(cursor.getString(9));
            }
        } catch (Exception e) {
            Log.d("ProductCodeByName", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return productRecord;
    }

    /**
     * Returns the commission row id for the name and code pair, with both compared
     * case-insensitively. Returns 0 when there is no match or the query fails.
     */
    public Integer getCommissionId(String itemcode, String itemname) {

        Integer cmnId = 0;
        String itemName = itemname.replaceAll("'", "''");
        String itemCode = itemcode.replaceAll("'", "''");
        String selectQuery = "SELECT * FROM osc_product_commission" +
                " WHERE " + "(product_name= '" + itemName + "' COLLATE NOCASE)"

                + " AND "
                + "(product_code= '" + itemCode + "' COLLATE NOCASE)"

                ;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                cmnId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("ab_Exception", "" + e);
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return cmnId;
    }


    public String getLabelById(int labelId) {
        return "";
    }

    /**
     * LIMIT 1 caps the count at 1. The result only tells whether any vendor exists (1) or none
     * does (0).
     */
    public int countVendors() {
        String selectQuery = "SELECT  * FROM osc_vendor LIMIT 1";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        int nullpointer = 0;
        try {
            cursor.moveToFirst();

            nullpointer = cursor.getCount();

        } catch (Exception NullPointer) {
            Log.d("NullPointerException", "" + NullPointer);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            cursor.close();

        }
        Log.d("countVendor", "" + nullpointer);
        return nullpointer;
    }

    /**
     * Deletes the tax row with the given id. Returns the number of rows removed: 0 when the id is
     * absent or the delete throws.
     */
    public int deleteTax(int tax_id) {
        SQLiteDatabase db = null;
        int counts = 0;

        try {
            db = this.getWritableDatabase();
            counts = db.delete("osc_tax",
                    "id = ?",
                    new String[]{String.valueOf(tax_id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }


        return counts;
    }


    /**
     * Deletes one commission row by id. Returns 0 when nothing matched or the delete threw. A null
     * commissionId becomes the text "null" and matches no row.
     */
    public int deleteProductCommission2(Integer commissionId) {
        SQLiteDatabase database = null;
        int delete = 0;

        try {
            database = this.getWritableDatabase();
            delete = database.delete("osc_product_commission",
                    "id = ?",
                    new String[]{String.valueOf(commissionId)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return delete;
    }

}
