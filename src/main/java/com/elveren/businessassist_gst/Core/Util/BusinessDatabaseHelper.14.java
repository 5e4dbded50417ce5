package com.elveren.businessassist_gst.Core.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Opens the app's SQLite database for each call and closes it again before returning, so no method
 * keeps a connection open between calls.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the last customer-report query built by getCustomerReport, so it can be logged and
     * rerun.
     */
    String lastSql = "";

    /**
     * Holds the last product-report query built by getProductReport, despite its name.
     */
    String lastMessage = "";

    public int deleteOrderItems(Integer orderId) {
        SQLiteDatabase db = null;
        int rowsAffected = 0;

        try {
            db = getWritableDatabase();
            // Returns how many item rows were removed for this order. It stays 0 when none matched
            // or when the call threw.
            rowsAffected = db.delete("osc_order_item", "order_id = ?", new String[]{String.valueOf(orderId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowsAffected;
    }

    public long resetStoreStatus() {
        SQLiteDatabase db  = null;
        long rowsAffected = 0;

        try {
            db = this.getWritableDatabase();
            // Sets store_status to 0 on every store row. execSQL returns no count, so rowsAffected
            // keeps its initial 0.
            db.execSQL("UPDATE osc_woocommerce_store_detail SET store_status = 0");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null){
                db.close();
            }
        }

        return rowsAffected;
    }

    public ArrayList<LineItem> getCustomerReport(String dateType, String name) {
        // Doubles every single quote so the name can sit inside a quoted SQL literal. For example,
        // O'Neil becomes O''Neil.
        name = name.replaceAll("'", "''");

        // AppUtils is built on MainActivity.instance, so that instance must be set before a report
        // is requested.
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String currentDate = appUtils.getCurrentDateFormatted();
        Calendar cal;

        // A dateType that matches no case leaves lastSql as it was after the previous call, and
        // that query is then run again.
        switch (dateType) {
            case "Today":

                cal = Calendar.getInstance();
                cal.setTime(new Date());
                // Setting the hour does not change the year, month and day read just below.
                cal.set(Calendar.HOUR_OF_DAY, 11);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from zero, hence the +1. For example, 5 March gives month
                // 2, so the string is "5/3/" followed by the year.
                String todayDate = appUtils.toLongDate(day + "/" + (month + 1) + "/" + year);

                lastSql = " SELECT " +
                        "order_id," + "date" + " , " +
                        "currency_symbol" + " , " +
                        "order_party_name" + " , " +
                        "total_amount" + " , " +
                        "grand_total_amount" +
                        " FROM " + "osc_orders" + " WHERE (" +
                        "order_party_name" + "= '" + name + "') "
                        + "AND (" + "date" + "> '" + todayDate + " 00:00:00 ' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + todayDate  + " 00:00:00 ' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;
            case "Yesterday":
                String yesterdayDate = appUtils.getYesterdayStart();
                String todayEnd = appUtils.getYesterdayEnd();
                lastSql = " SELECT " +
                        "order_id," + "date" + " , " +
                        "currency_symbol" + " , " +
                        "order_party_name" + " , " +
                        "total_amount" + " , " +
                        "grand_total_amount" +
                        " FROM " + "osc_orders" + " WHERE (" +
                        "order_party_name" + "= '" + name + "') "
                        + "AND (" + "date" + "> '" + yesterdayDate + "' AND " + "date" + "< '" + todayEnd + "') OR ("
                        + "date" + "= '" + yesterdayDate + "' OR " + "date" + "= '" + todayEnd + "')";
                break;
            case "Last 7 Days":
                String lastWeekDates = appUtils.getWeekStartDate();
                lastSql = " SELECT " +
                        "order_id," + "date" + " , " +
                        "currency_symbol" + " , " +
                        "order_party_name" + " , " +
                        "total_amount" + " , " +
                        "grand_total_amount" +
                        " FROM " + "osc_orders" + " WHERE (" +
                        "order_party_name" + "= '" + name + "') "
                        + "AND (" + "date" + "> '" + lastWeekDates + "' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + lastWeekDates + "' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;

            case "Last 30 Days":
                String thirtyDaysAgoDate = appUtils.getThirtyDaysAgo();
                lastSql = " SELECT " +
                        "order_id," + "date" + " , " +
                        "currency_symbol" + " , " +
                        "order_party_name" + " , " +
                        "total_amount" + " , " +
                        "grand_total_amount" +
                        " FROM " + "osc_orders" + " WHERE (" +
                        "order_party_name" + "= '" + name + "') "
                        + "AND (" + "date" + "> '" + thirtyDaysAgoDate + "00:00:00' AND " + "date" + "< '" + currentDate + "24:00:00') OR ("
                        + "date" + "= '" + thirtyDaysAgoDate + "00:00:00' OR " + "date" + "= '" + currentDate + "24:00:00')";
                break;

            case "This Month":
                String startOfMonth = appUtils.getFirstDayOfMonth();
                String endOfMonth = appUtils.getLastDayOfMonth();
                lastSql = " SELECT " +
                        "order_id," + "date" + " , " +
                        "currency_symbol" + " , " +
                        "order_party_name" + " , " +
                        "total_amount" + " , " +
                        "grand_total_amount" +
                        " FROM " + "osc_orders" + " WHERE (" +
                        "order_party_name" + "= '" + name + "') "
                        + "AND (" + "date" + "> '" + startOfMonth + "00:00:00' AND " + "date" + "< '" + endOfMonth + "24:00:00') OR ("
                        + "date" + "= '" + endOfMonth + "00:00:00' OR " + "date" + "= '" + startOfMonth + "24:00:00')";
                break;

        }

        // Logs the full query text, including the party name, for each report.
        Log.d("customerReportForAll", "" + lastSql);

        ArrayList<LineItem> consolidatedList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Column indexes follow the SELECT list: 0 order_id, 1 date, 2 currency_symbol, 3
        // order_party_name, 4 total_amount and 5 grand_total_amount.
        Cursor cursor = db.rawQuery(lastSql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    LineItem dataObj = new LineItem();
                    dataObj.setOrderId(cursor.getInt(0));
                    dataObj.setDate(cursor.getString(1));
                    dataObj.setTotalAmount(cursor.getString(4));
                    dataObj.setGrandTotalAmount(cursor.getString(5));
                    dataObj.setCurrencySymbol(cursor.getString(2));
                    dataObj.setPartyName(cursor.getString(3));
                    consolidatedList.add(dataObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }

        return consolidatedList;
    }

    public int deletePurchaseOrderItems(Integer purchaseOrderId){
        SQLiteDatabase db = null;
        int rowsAffected = 0;

        try {
            db = getWritableDatabase();
            // Returns how many item rows were removed for this purchase order. It stays 0 when
            // none matched or when the call threw.
            rowsAffected = db.delete("osc_purchase_order_item", "purchase_order_id = ?", new String[]{String.valueOf(purchaseOrderId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowsAffected;
    }

    public String getShortNameForCode(String code){
        String type = "";
        // Doubles single quotes so the code can sit inside the quoted literal. COLLATE NOCASE then
        // matches "ab1" and "AB1" alike.
        code = code.replaceAll("'", "''");
        String selectQuery = " SELECT short_name FROM osc_productList WHERE " + "code" + " = '" + code + "' COLLATE NOCASE";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
            // If several rows match, the loop keeps the short_name of the last one. If none match,
            // the result stays "".
            if(cursor.moveToFirst()){
                do{
                    type = cursor.getString(0);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.d("NameForCode_Exception" , ""+e);
        }finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return type;
    }

    public ArrayList<ProductInfo> getStockMovements() {
        ArrayList<ProductInfo> stockMovementList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // SELECT * means the indexes below depend on the table's column order: 0 id, 1 date, 2
        // product name, 3 reference, 4 quantity in, 5 quantity out and 6 balance. Newest dates
        // come first.
        String selectQuery = "SELECT  * FROM " + "osc_stock_movement" + " ORDER BY date DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {

                do {
                    ProductInfo stockMovement = new ProductInfo();
                    stockMovement.setId(cursor.getInt(0));
                    stockMovement.setProductName(cursor.getString(2));
                    stockMovement.setDate(cursor.getString(1));
                    stockMovement.setQuantityIn(cursor.getString(4));
                    stockMovement.setQuantityOut(cursor.getString(5));
                    stockMovement.setBalance(cursor.getString(6));
                    stockMovement.setReference(cursor.getString(3));
                    stockMovementList.add(stockMovement);
                } while (cursor.moveToNext());

            }

        }catch (Exception e){
            Log.d("NullPointerException", "" + e);
        }finally {
            if (db != null) {
                // The transaction is marked successful in finally, so it ends normally even when
                // reading a row threw. Only a read happens inside it.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }

            // The cursor is closed after the database. Any rows already copied into the list are
            // unaffected.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("stockMovementList", "" + stockMovementList);

        return stockMovementList;
    }

    public ArrayList<LineItem> getProductReport(String dateType, String productName) {
        // Doubles single quotes so the product name can be placed inside the quoted item literal.
        productName = productName.replaceAll("'", "''");

        String currentDate = new AppUtils(MainActivity.instance).getCurrentDateFormatted();
         AppUtils appUtils = new AppUtils(MainActivity.instance);

        // A dateType that matches no case leaves lastMessage from the previous call, and that
        // query is run again.
        switch (dateType) {
            case "Today":
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.set(Calendar.HOUR_OF_DAY, 11);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Same date build as in getCustomerReport: the zero-based month plus one gives the
                // day/month/year text that toLongDate takes.
                String todayDate = appUtils.toLongDate(day + "/" + (month + 1) + "/" + year);
                // The product filter sits in the ON clause of the LEFT JOIN. It limits which
                // orders are joined to each item, while the date test in WHERE decides which rows
                // are kept.
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + " AND item= '" + productName + "' " + "WHERE ("
                        + "date" + "> '" + todayDate + " 00:00:00 ' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + todayDate + " 00:00:00 ' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;
            case "Yesterday":
                String yesterdayDate = appUtils.getYesterdayStart();
                String todayEnd = appUtils.getYesterdayEnd();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + " AND item= '" + productName + "' " + "WHERE ("
                        + "date" + "> '" + yesterdayDate + "' AND " + "date" + "< '" + todayEnd + "') OR ("
                        + "date" + "= '" + yesterdayDate + "' OR " + "date" + "= '" + todayEnd + "')";

                break;
            case "Last 7 Days":
                String lastWeekDates = appUtils.getWeekStartDate();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + " AND item= '" + productName + "' " + "WHERE ("
                        + "date" + "> '" + lastWeekDates + "' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + lastWeekDates + "' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;

            case "Last 30 Days":
                String thirtyDaysAgoDate = appUtils.getThirtyDaysAgo();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + " AND item= '" + productName + "' " + "WHERE ("
                        + "date" + "> '" + thirtyDaysAgoDate + "00:00:00' AND " + "date" + "< '" + currentDate + "24:00:00') OR ("
                        + "date" + "= '" + thirtyDaysAgoDate + "00:00:00' OR " + "date" + "= '" + currentDate + "24:00:00')";
                break;

            case "This Month":
                String startOfMonth = appUtils.getFirstDayOfMonth();
                String endOfMonth = appUtils.getLastDayOfMonth();

                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + " AND item= '" + productName + "' " + "WHERE ("
                        + "date" + "> '" + startOfMonth + " 00:00:00 ' AND " + "date" + "< '" + endOfMonth + " 24:00:00 ') OR ("
                        + "date" + "= '" + endOfMonth + " 24:00:00 ' OR " + "date" + "= '" + startOfMonth + " 00:00:00 ')";

                break;
        }

        // Logs the full product query, including the product name.
        Log.d("ProductReportForAll", "" + lastMessage);
        ArrayList<LineItem> consolidatedList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Column indexes follow the SELECT list: 0 is osc_orders.order_id, 1 date, 2
        // currency_symbol, 3 osc_order_item.order_id, 4 qty, 5 amount and 6 item.
        Cursor cursor = db.rawQuery(lastMessage, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    LineItem dataObj = new LineItem();
                    dataObj.setItemOrderId(cursor.getInt(3));
                    dataObj.setOrderId(cursor.getInt(0));
                    dataObj.setItem(cursor.getString(6));
                    dataObj.setQty(cursor.getDouble(4));
                    // The amount is read as a double and then turned into text. For example, a
                    // stored 250 comes back as "250.0".
                    dataObj.setAmount(String.valueOf((cursor.getDouble(5))));
                    dataObj.setDate(cursor.getString(1));
                    dataObj.setCurrencySymbol(cursor.getString(2));
                    consolidatedList.add(dataObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return consolidatedList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created one after another on the same database handle. A new table step
        // belongs in this list, since upgrades also run through here.
        createSessionTable(db);
        createProductListTable(db);
        createPartyNameTable(db);
        createOrdersTable(db);
        createOrderItemTable(db);
        createCurrencyTable(db);
        createCustomerAddressTable(db);
        createOrderAddressDetailsTable(db);
        createDraftOrderTable(db);
        createDraftOrderItemTable(db);
        createWooCommerceStoreDetailTable(db);
        createWebProductDetailsTable(db);
        createFaqAnswerTable(db);
        createFaqQuestionTable(db);
        createUserDetailTable(db);
        createUserAppCapabilitiesTable(db);
        createProductAdditionalAttributesTable(db);
        createCustomerGroupTable(db);
        createCustomerGroupPriceTable(db);
        createProductBarcodeTable(db);
        createTaxClassTable(db);
        createTaxRateTable(db);
        createOrderTotalTable(db);
        createOrderTotalDetailTable(db);
        createOrderTotalItemDetailTable(db);
        createBeatDetailsTable(db);
        createBeatToCustomerTable(db);
        createBeatLocationTable(db);
        createBeatZoneTable(db);
        createBeatLocalityTable(db);
        createLocalityToZoneTable(db);
        createProductBarcodeTable(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("oldVersion", "" + oldVersion);
        Log.d("newVersion", "" + newVersion);

        // All column additions run together for any version gap. Upgrading from any older version
        // applies every add step, not only the ones newer than oldVersion.
        if (oldVersion < newVersion) {
            // Each add step puts one new column on an existing table. Tables created fresh by
            // onCreate afterwards are not touched by these steps.
            addOrderTaxColumn(db);
            addPartyNameGroupNameIdColumn(db);
            addPartyNameGroupNameWebIdColumn(db);
            addDraftOrderDeliveryDateColumn(db);
            addProductAdditionalAttributesWebIdColumn(db);
            addOrderItemWebIdColumn(db);
            addDraftOrderItemWebIdColumn(db);
            addProductListTaxClassColumn(db);
            addProductListTaxStatusColumn(db);
            addProductListProductTaxClassIdColumn(db);

            addOrderItemItemDiscountColumn(db);
            addOrderItemDiscountTypeColumn(db);
        }
        // onCreate runs after every upgrade too, so each create step also runs against a database
        // that already has its tables.
        onCreate(db);
    }
}
