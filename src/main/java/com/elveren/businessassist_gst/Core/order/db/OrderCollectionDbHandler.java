/*
 * Reads and writes the app's SQLite tables for orders, order items, draft orders, order totals,
 * tax classes and tax rates, and turns most cursor rows into model objects through a shared
 * CursorMapper. Every public method opens its own handle from BusinessDatabaseHelper and closes it
 * in a finally block, so no handle is kept between calls. Most reads run inside a transaction that
 * is marked successful in finally, even after a caught exception. Most errors are logged and
 * swallowed, and the caller gets whatever list had been built, often empty. Date filters compare
 * the text date column against bounds such as "<day> 00:00:00" and "<day> 24:00:00", built with
 * AppUtils.
 */
package com.elveren.businessassist_gst.Core.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.billing.cursor.CursorMapper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderCollectionDbHandler extends BusinessDatabaseHelper {
    /**
     * Maps cursor rows to models; most read methods here delegate row mapping to it instead of
     * reading columns by index themselves.
     */
    private CursorMapper configStore;
    /**
     * Built from MainActivity.instance rather than from the constructor's context, so that static
     * instance must already be set when this handler is constructed.
     */
    private AppUtils dateHelper;
    private Context context;

    public OrderCollectionDbHandler(Context context) {
        super(context);
        this.context = context;
        configStore = new CursorMapper();
        dateHelper = new AppUtils(MainActivity.instance);
    }

    /**
     * Expects productName already escaped by the caller, as getProductOrderReport does, because it
     * is spliced into the SQL text. The value "All Product" drops the WHERE clause and returns
     * every item row; any other name matches osc_order_item.item ignoring case.
     */
    private String buildProductHistoryQuery(String productName) {
        return (productName.equals("All Product"))
                ? " SELECT osc_orders.order_id,date,currency_symbol,order_party_name,order_association_id,osc_order_item.order_id,qty,rate,item,uom,webID" +
                " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                : " SELECT osc_orders.order_id,date,currency_symbol,order_party_name,order_association_id,osc_order_item.order_id,qty,rate,item,uom,webID" +
                " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id" +
                " WHERE  ( osc_order_item.item = '" + productName + "' COLLATE NOCASE  ) ";
    }

    /**
     * Same SELECT as the product query, filtered by the order's party name ignoring case;
     * partyName must already be escaped by the caller.
     */
    private String buildCustomerHistoryQuery(String partyName) {
        return " SELECT osc_orders.order_id,date,currency_symbol,order_party_name,order_association_id,osc_order_item.order_id,qty,rate,item,uom,webID" +
                " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id" +
                " WHERE  ( osc_orders.order_party_name = '" + partyName + "' COLLATE NOCASE  ) ";
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, for example it's
     * becomes it''s; null becomes an empty string, which then only matches blank columns.
     */
    private String escapeSql(String value) {
        return value == null ? "" : value.replaceAll("'", "''");
    }

    /**
     * Any type other than the two report names leaves the query as an empty string.
     */
    private String buildHistoryQuery(String type, String product, String party) {
        String query = "";
        switch (type) {
            case "Product History":
                query = buildProductHistoryQuery(product);
                break;
            case "Customer Sales History":
                query = buildCustomerHistoryQuery(party);
                break;
        }
        return query;
    }

    /**
     * Returns every tax_rate row that fits the customer's country, zip code, city and region. The
     * four tests are ANDed, so a rate applies only when each of its columns is blank or equals the
     * customer's value.
     */
    public ArrayList<TextBlock> getTaxRatesForAddress(Customer customer) {
        ArrayList<TextBlock> itemArrayList = new ArrayList<>();
        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // An empty column value in a tax rate matches any address
        String whereClause = "((country_code= '' OR country_code= '" + escapeSql(customer.getCountryCode()) +
                "' COLLATE NOCASE ) AND (zip_code= '' OR zip_code= '" + escapeSql(customer.getZipCode()) +
                "' COLLATE NOCASE ) AND (city= '' OR city= '" + escapeSql(customer.getCity()) +
                "' COLLATE NOCASE ) AND (region_code= '' OR region_code= '" + escapeSql(customer.getRegionCode()) + "' COLLATE NOCASE ))";

        Cursor c = db.rawQuery(" SELECT * FROM tax_rate WHERE " + whereClause, null);
        try {
            // With no matching rows the list stays empty; otherwise mapLedger receives the cursor
            // already on its first row.
            if (c.moveToFirst()) {
                itemArrayList = configStore.mapLedger(c);
            }
        } catch (Exception ex) {
            Log.d("taxClassRateArrayList", "taxClassRateArrayList" + ex);
            ex.printStackTrace();
        } finally {
            // The transaction is marked successful in finally, so it commits even after a caught
            // exception; it only wraps a read.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            // The database is closed before the cursor here, which is the same order used by the
            // other read methods in this class.
            c.close();
        }

        return itemArrayList;
    }

    /**
     * Inserts one tax_rate row per TextBlock and returns the row id of the last insert. An empty
     * list returns 0, and a failed insert yields SQLiteDatabase's -1 for that row. An exception
     * stops the loop, leaving earlier rows stored.
     */
    public long insertTaxRates(ArrayList<TextBlock> taxTypeList) {
        long id = 0;
        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < taxTypeList.size(); i++) {
                ContentValues values = new ContentValues();
                // Each TextBlock getter feeds one fixed column; these pairings must match what
                // mapLedger reads back, or round-tripped rates come back with fields swapped.
                values.put("name", taxTypeList.get(i).getTitle());
                values.put("class_name", taxTypeList.get(i).getCaption());
                values.put("class_id", taxTypeList.get(i).getLegend());
                values.put("rate", taxTypeList.get(i).getSubtitle());
                values.put("country_code", taxTypeList.get(i).getHeader());
                values.put("region_code", taxTypeList.get(i).getFooter());
                values.put("zip_code", taxTypeList.get(i).getSummary());
                values.put("priority", taxTypeList.get(i).getSuffix());
                values.put("city", taxTypeList.get(i).getPrefix());

                // Inserting Row

                id = db.insert("tax_rate", null, values);
            }
        } catch (Exception ex) {
            Log.d("addTaxRate", "addTaxRate" + ex);
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        Log.d("addTaxRate", "addTaxRate: " + id);
        return id;
    }

    /**
     * Points the stored rates of a class, by its slug in class_name, at that class's tax_class row.
     */
    public void setTaxRateClassId(String className, int classId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("class_id", classId);
            db.update("tax_rate", values, "class_name = ?", new String[]{className});
        } finally {
            db.close();
        }
    }

    /**
     * Inserts one tax_class row per entry, using only its value as the name, and returns the id of
     * the last row inserted, or 0 for an empty list.
     */
    public long insertTaxClasses(ArrayList<StringValue> taxTypeList) {
        long id = 0;
        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < taxTypeList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", taxTypeList.get(i).getValue());

                // Inserting Row

                id = db.insert("tax_class", null, values);
            }
        } catch (Exception ex) {
            Log.d("addTaxClass", "addTaxClass" + ex);
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        Log.d("addTaxClass", "addTaxClass: " + id);
        return id;
    }

    /**
     * Returns all rates linked to a tax class by class_id, mapped through mapLedger; with no match
     * the list is empty.
     */
    public ArrayList<TextBlock> getTaxRatesByClassId(int class_id) {
        ArrayList<TextBlock> itemArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM tax_rate" +
                " WHERE class_id= '" + class_id + "'";

        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                itemArrayList = new ArrayList<>();
                itemArrayList = configStore.mapLedger(c);
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }

        return itemArrayList;
    }


    /**
     * Finds rates with the given class id and name. Both inputs are escaped inline, null becomes
     * an empty string, and the name is trimmed after escaping, so " GST " matches a stored "gst"
     * because of NOCASE.
     */
    public ArrayList<TextBlock> getTaxRatesByClassAndName(String classId, String rateName) {
        ArrayList<TextBlock> itemArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM tax_rate" +
                " WHERE (" + "(class_id= '" + (classId == null ? "" : classId.replaceAll("'", "''")) + "')" +
                " AND " + "(name= '" + (rateName == null ? "" : rateName.replaceAll("'", "''")).trim() + "' COLLATE NOCASE))";


        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                itemArrayList = new ArrayList<>();
                itemArrayList = configStore.mapLedger(c);
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }

        return itemArrayList;
    }

    /**
     * Loads orders for a date range or a named period (Today, Yesterday, Last 7 Days, Last 30
     * Days, This Month, All). A non-empty start and end pair takes precedence over typeOfOrder,
     * and an unknown or empty type leaves the default query that returns all orders newest first.
     */
    public ArrayList<InvoiceDetails> getOrdersInRange(String typeOfOrder, String endDate, String startDate) {
        ArrayList<InvoiceDetails> invoiceDetailsArrayList = new ArrayList<>();

        // Today's formatted date is the upper bound for the Today, Last 7 Days and Last 30 Days
        // cases.
        String todaysDate = new AppUtils(MainActivity.instance).getCurrentDateFormatted();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM osc_orders ORDER BY order_id DESC";
        String[] selectionArgs = null;

        // Both dates must be present and non-empty for the explicit range to apply; if either is
        // missing the named period is used instead.
        if (startDate != null && endDate != null && !startDate.equals("") && !endDate.equals("")) {
            // The open range plus the two equality tests make both ends inclusive: a row stored
            // exactly at "<start> 00:00:00 " is kept by the equality arm. This branch has no ORDER
            // BY, unlike the named periods.
            selectQuery = " SELECT * FROM osc_orders" +
                    " WHERE " + "(date> ?" +
                    " AND date< ?)" +
                    " OR " + "(date= ?" +
                    " OR date= ?)";
            selectionArgs = new String[]{
                    startDate + " 00:00:00 ",
                    endDate + " 24:00:00 ",
                    startDate + " 00:00:00 ",
                    endDate + " 24:00:00 "};
        } else if (typeOfOrder != null && !typeOfOrder.equals("")) {
            switch (typeOfOrder) {
                case "Today":
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 11);

                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH counts from zero, so it is increased by one; January gives
                    // month 0 and is written as "1", producing a day/month/year string for
                    // toLongDate.
                    String todaysdate = day + "/" + (month + 1) + "/" + year;

                    //  Long date value
                    String fDate = dateHelper.toLongDate(todaysdate);

                    selectQuery = "SELECT * FROM osc_orders" +
                            " WHERE " + "(date> '" + fDate + " 00:00:00 '" +
                            " AND date< '" + todaysDate + " 24:00:00 ')" +
                            " OR " + "(date= '" + fDate + " 00:00:00 '" +
                            " OR date= '" + todaysDate + " 24:00:00 ')" +
                            " ORDER BY order_id DESC";
                    break;
                case "Yesterday":
                    // The helper's start and end strings are used as they are, with no time
                    // appended, so they must already carry their time part.
                    String yesterdayQueryString = dateHelper.getYesterdayStart();

                    String todayQueryString = dateHelper.getYesterdayEnd();

                    selectQuery = "SELECT * FROM osc_orders" +
                            " WHERE " + "(date> '" + yesterdayQueryString + "'" +
                            " AND date< '" + todayQueryString + "')" +
                            " OR " + "(date= '" + yesterdayQueryString + "'" +
                            " OR date= '" + todayQueryString + "')" +
                            " ORDER BY order_id DESC";

                    break;
                // The periods run from their first day to the end of their last day, both ends
                // included; getWeekStartDate already ends in its time.
                case "Last 7 Days":
                    selectQuery = "SELECT * FROM osc_orders WHERE date >= ? AND date <= ? ORDER BY order_id DESC";
                    selectionArgs = new String[]{dateHelper.getWeekStartDate(), todaysDate + " 24:00:00"};
                    break;
                case "Last 30 Days":
                    selectQuery = "SELECT * FROM osc_orders WHERE date >= ? AND date <= ? ORDER BY order_id DESC";
                    selectionArgs = new String[]{dateHelper.getThirtyDaysAgo() + " 00:00:00", todaysDate + " 24:00:00"};
                    break;
                case "This Month":
                    selectQuery = "SELECT * FROM osc_orders WHERE date >= ? AND date <= ? ORDER BY order_id DESC";
                    selectionArgs = new String[]{dateHelper.getFirstDayOfMonth() + " 00:00:00", dateHelper.getLastDayOfMonth() + " 24:00:00"};
                    break;
                // Same query as the default, so "All" and an unknown or empty type return the same
                // rows.
                case "All":
                    selectQuery = "SELECT * FROM osc_orders ORDER BY order_id DESC";
                    break;
            }
        }

        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);
        try {
            // When no row matches, the empty list made at the top is returned.
            if (c.moveToFirst()) {
                invoiceDetailsArrayList = new ArrayList<>();
                do {
                    InvoiceDetails invoiceDetails = new InvoiceDetails();

                    // mapEntry reads the current row; the loop advances the cursor itself, one
                    // InvoiceDetails per row.
                    invoiceDetails = configStore.mapEntry(c);

                    invoiceDetailsArrayList.add(invoiceDetails);

                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }

        return invoiceDetailsArrayList;

    }

    @Override
    public ArrayList<LineItem> getProductOrderReport(String typeOfReport, String productName, String selectPartyName) {
        String selectQuery = buildHistoryQuery(typeOfReport, escapeSql(productName), escapeSql(selectPartyName));

        ArrayList<LineItem> orderItemList = new ArrayList<LineItem>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // Move to first row
            if (c.moveToFirst()) {
                do {
                    LineItem lineItem = new LineItem();
                    // The report type is tested again here because buildHistoryQuery returns an
                    // empty query for other types.
                    if (typeOfReport.equals("Customer Sales History")) {
                        // The party name is checked again in Java after trimming both sides and
                        // ignoring case, so only rows for that party are added.
                        if (selectPartyName.trim().equalsIgnoreCase(c.getString(3).trim())) {
                            // Indexes follow the SELECT list: 0 order id, 1 date, 2 currency
                            // symbol, 3 party name, 4 association id, 6 qty, 7 rate, 8 item, 9
                            // uom, 10 webID; index 5, the item's copy of the order id, is not
                            // read.
                            lineItem.setQuantity(c.getInt(0));
                            lineItem.setBrand(c.getString(1));
                            lineItem.setExpiry(c.getString(2));
                            lineItem.setDiscount(c.getDouble(6));
                            lineItem.setPrice(c.getDouble(7));
                            lineItem.setUnit(c.getString(8));
                            lineItem.setStock(c.getInt(4));
                            lineItem.setLabel(c.getString(9));
                            lineItem.setCount(c.getInt(10));

                            orderItemList.add(lineItem);
                        }

                    } else if (typeOfReport.equals("Product History")) {
                        if (selectPartyName.trim().equalsIgnoreCase(c.getString(3).trim())) {
                            lineItem.setQuantity(c.getInt(0));
                            lineItem.setBrand(c.getString(1));
                            lineItem.setExpiry(c.getString(2));
                            lineItem.setDiscount(c.getDouble(6));
                            lineItem.setCategory(String.valueOf(c.getDouble(7)));
                            lineItem.setUnit(c.getString(8));
                            lineItem.setStock(c.getInt(4));
                            lineItem.setLabel(c.getString(9));
                            lineItem.setCount(c.getInt(10));

                            orderItemList.add(lineItem);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("getPaymentDetails", "" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            c.close();
        }
        return orderItemList;
    }

    /**
     * Returns every draft order newest first, by descending id, each row mapped by
     * mapSummaryEntry. Errors are logged and the partial list is returned.
     */
    public ArrayList<InvoiceDetails> getDraftOrders() {
        ArrayList<InvoiceDetails> orderList = new ArrayList<InvoiceDetails>();

        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        Cursor c = db.rawQuery(" SELECT * FROM osc_draft_order ORDER BY id DESC", null);

        try {
            // Move to first row
            if (c.moveToFirst()) {
                do {
                    InvoiceDetails invoiceDetails = new InvoiceDetails();
                    invoiceDetails = configStore.mapSummaryEntry(c);
                    orderList.add(invoiceDetails);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("ab_NullPointerException", "" + ex);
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
        Log.d("ab_getAllDraft", "" + orderList);
        return orderList;
    }

    /**
     * Returns the items of one draft, read by column index. The loop runs getCount times, so an
     * empty result adds nothing even though moveToFirst failed.
     */
    public ArrayList<LineItem> getDraftOrderItems(Integer draftOrderId) {
        ArrayList<LineItem> itemArrayList = new ArrayList<LineItem>();

        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        Cursor c = db.rawQuery(" SELECT * FROM osc_draft_order_item WHERE draft_id= '" + draftOrderId + "'", null);

        try {
            // Move to first row
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                LineItem item = new LineItem();
                item.setRank(c.getInt(0)); //0
                item.setQuantity(c.getInt(1));//1
                item.setUnit(c.getString(2)); //2
                item.setRemark(c.getString(3));//3
                // Price, discount, weight and rate are stored as text and parsed with
                // Double.valueOf. A null or non-numeric value throws, and the catch then returns
                // only the items read before that row.
                item.setPrice(Double.valueOf(c.getString(4)));//4
                item.setCategory(c.getString(5));//5
                item.setDiscount(Double.valueOf(c.getString(6)));//6
                item.setWeight(Double.valueOf(c.getString(7)));//7
                item.setRate(Double.valueOf(c.getString(8)));
                item.setLabel(c.getString(9));
                item.setCount(c.getInt(10));

                itemArrayList.add(item);
                c.moveToNext();

            }
        } catch (Exception ex) {
            Log.d("NullPointerException", "" + ex);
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
        Log.d("ab_DraftorderList", "" + itemArrayList);
        return itemArrayList;
    }

    /**
     * Deletes the total-item detail rows of one order with a bound argument and returns how many
     * were removed; on an exception it returns 0. The database is closed in finally before the
     * count reaches the caller.
     */
    public int deleteOrderTotalItemDetails(String orderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db = this.getWritableDatabase();
            int count = db.delete("osc_order_total_item_detail",
                    "orderId_no = ?",
                    new String[]{orderId});
            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Same as deleteOrderTotalItemDetails but for osc_order_total_detail, matched on orderId_no;
     * returns the deleted count, or 0 on failure.
     */
    public int deleteOrderTotalDetails(String orderId) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db = this.getWritableDatabase();
            int count = db.delete("osc_order_total_detail",
                    "orderId_no = ? ",
                    new String[]{orderId});
            return count;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Reads every osc_order_total row through mapTax, with no transaction and no filter; errors
     * log only the message and return the partial list.
     */
    public ArrayList<ContactDetail> getOrderTotals() {
        ArrayList<ContactDetail> orderList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_order_total", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactDetail taxDetail = new ContactDetail();
                    taxDetail = configStore.mapTax(cursor);
                    orderList.add(taxDetail);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("CollectionDbHandler", "getOrderTotalList " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("CollectionDbHandler", "getOrderTotalList : : " + orderList);
        return orderList;
    }

    /**
     * Returns the total detail rows of one order, each mapped by mapCategory, and an empty list
     * when none match.
     */
    public ArrayList<BusinessProfile> getOrderTotalDetails(int orderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        String selectQuery = "SELECT * FROM osc_order_total_detail" +
                " WHERE (orderId_no= '" + orderId + "' COLLATE NOCASE)";

        ArrayList<BusinessProfile> orderTotalDetailArrayList = new ArrayList<BusinessProfile>();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // Move to first row
            if (c.moveToFirst()) {
                do {
                    BusinessProfile detail = new BusinessProfile();
                    detail =  configStore.mapCategory(c);
                    orderTotalDetailArrayList.add(detail);

                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("OrderDbHandler", "getAllOrderTotalDetail" + ex);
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
        return orderTotalDetailArrayList;
    }

    @Override
    public ArrayList<InvoiceDetails> getAllOrders() {
        ArrayList<InvoiceDetails> orderList = new ArrayList<InvoiceDetails>();
        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor c = db.rawQuery("SELECT  * FROM osc_orders" +
                " ORDER BY order_id DESC", null);
        try {
            if (c.moveToFirst()) {
                do {
                    InvoiceDetails orderDetails = new InvoiceDetails();
                    orderDetails.setDueDays(c.getInt(0));
                    orderDetails.setBuyerState(c.getString(2));
                    orderDetails.setItemCount(c.getInt(3));
                    orderDetails.setBuyerName(c.getString(1));
                    orderDetails.setDispatchPlace(c.getString(4));
                    orderDetails.setShipToAddress(c.getString(5));
                    orderDetails.setShipToState(c.getString(6));
                    orderDetails.setShipToPin(c.getString(7));
                    orderDetails.setAckNumber(c.getString(8));
                    orderDetails.setAckDate(c.getString(10));
                    orderDetails.setQrCode(c.getString(9));
                    orderDetails.setIrn(c.getString(11));
                    orderDetails.setEWayBill(c.getString(12));
                    orderDetails.setDistance(c.getString(13));
                    orderDetails.setTransporter(c.getString(14));
                    orderDetails.setTransporterId(c.getString(15));
                    orderDetails.setTransDocNo(c.getString(16));
                    orderDetails.setExportPort(c.getString(18));
                    orderDetails.setLineCount(c.getInt(19));
                    orderDetails.setVehicleNo(c.getString(17));
                    orderDetails.setShipToName(c.getString(20));
                    orderDetails.setShipPort(c.getString(21));
                    orderDetails.setBankName(c.getString(22));
                    orderDetails.setNotesText(c.getString(23));
                    orderDetails.setDispatchState(c.getString(24));
                    orderDetails.setBankAccount(c.getString(25));
                    orderDetails.setAdvance(c.getInt(26));
                    orderDetails.setDocNumber(c.getInt(27));
                    orderDetails.setBuyerAddress(c.getString(29));

                    orderList.add(orderDetails);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("NullPointerException", "" + ex);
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
        Log.d("orderList", "" + orderList);
        return orderList;
    }

    /**
     * Returns the orders of a single day, using the same inclusive bounds as the explicit range in
     * getOrdersInRange with both ends on selectDate.
     */
    public ArrayList<InvoiceDetails> getOrdersOnDate(String selectDate) {
        ArrayList<InvoiceDetails> invoiceDetailsArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM osc_orders" +
                " WHERE " + "(date> ?" +
                " AND date< ?)" +
                " OR " + "(date= ?" +
                " OR date= ?)";
        String[] selectionArgs = new String[]{
                selectDate + " 00:00:00 ",
                selectDate + " 24:00:00 ",
                selectDate + " 00:00:00 ",
                selectDate + " 24:00:00 "};

        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);
        try {
            if (c.moveToFirst()) {
                invoiceDetailsArrayList = new ArrayList<>();
                // mapEntries is given the cursor already on its first row, and its result replaces
                // the list.
                invoiceDetailsArrayList = configStore.mapEntries(c);
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getFilteredOrder" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }
        return invoiceDetailsArrayList;
    }

    /**
     * Returns the address detail rows stored for one order id, mapped by mapItems; an empty list
     * when the order has none.
     */
    public ArrayList<CustomField> getOrderAddresses(int id) {
        ArrayList<CustomField> detailsArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM osc_order_address_details" +
                " WHERE order_id= '" + id + "'";

        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                detailsArrayList = new ArrayList<>();
                detailsArrayList = configStore.mapItems(c);
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }

        return detailsArrayList;

    }

    /**
     * Reads an order's items by fixed column position in table order, as there is no ORDER BY.
     * Errors are logged and the items read so far are returned.
     */
    public ArrayList<LineItem> getOrderItemsUnsorted(Integer detail_id) {
        ArrayList<LineItem> detailArrayList = new ArrayList<LineItem>();

        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        Cursor cursor = db.rawQuery("SELECT  * FROM osc_order_item" +
                " WHERE order_id= '" + detail_id + "'", null);

        try {
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    LineItem detail = new LineItem();
                    detail.setRank(cursor.getInt(0));
                    detail.setQuantity(cursor.getInt(1));
                    detail.setUnit(cursor.getString(2));
                    detail.setDiscount(cursor.getDouble(3));
                    detail.setPrice(cursor.getDouble(4));
                    // The numeric column is turned into text, so a stored 5 becomes "5.0".
                    detail.setCategory(String.valueOf(cursor.getDouble(5)));
                    detail.setRate(cursor.getDouble(6));
                    detail.setRemark(cursor.getString(7));
                    detail.setWeight(cursor.getDouble(8));
                    detail.setLabel(cursor.getString(9));
                    detail.setTotal(cursor.getDouble(10));
                    detail.setNotes(cursor.getString(11));
                    detail.setCount(cursor.getInt(12));

                    detailArrayList.add(detail);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("NullPointerException", "" + ex);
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
        Log.d("orderItemList", "" + detailArrayList);
        return detailArrayList;
    }

    /**
     * Reads the same rows as getOrderItemsUnsorted but leaves the column mapping to CursorMapper.mapLine.
     */
    public ArrayList<LineItem> getOrderItemList(Integer detail_id) {
        ArrayList<LineItem> itemArrayList = new ArrayList<LineItem>();

        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        Cursor cursor = db.rawQuery("SELECT  * FROM osc_order_item WHERE order_id= '" + detail_id + "'", null);

        try {
            // Move to first row
            if (cursor.moveToFirst()) {
                do {
                    LineItem lineItem = configStore.mapLine(cursor);
                    itemArrayList.add(lineItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDBHand", "getOrderItems" + ex.getMessage());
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
        Log.d("getOrderItems", "" + itemArrayList);
        return itemArrayList;
    }


    /**
     * Deletes every tax_rate row; a failure is printed and swallowed.
     */
    public void clearTaxRates() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(" DELETE FROM tax_rate");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Runs the same DELETE of all tax_rate rows as clearTaxRates, closing the database afterwards.
     */
    public void deleteAllTaxRates() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(" DELETE FROM tax_rate");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the distinct stored date values of orders from thirty days ago through the end of
     * today. Each InvoiceDetails carries only its date.
     */
    public ArrayList<InvoiceDetails> getRecentOrderDates() {
        String todaysDate = new AppUtils(MainActivity.instance).getCurrentDateFormatted();

        ArrayList<InvoiceDetails> invoiceDetailsArrayList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Unlike the Last 30 Days case in getOrdersInRange, no " 00:00:00" is appended here, so
        // the lower bound is whatever string getThirtyDaysAgo returns.
        String last30DaysDate = dateHelper.getThirtyDaysAgo();
        Log.d("aa_comm_last 30 Days", "" + last30DaysDate);
        // DISTINCT removes only identical stored strings, so two orders share one entry only when
        // their date values are exactly equal.
        String selectQuery = " SELECT DISTINCT date" +
                " FROM osc_orders" +
                " WHERE " + "(date> '" + last30DaysDate + "'" +
                " AND date< '" + todaysDate + " 24:00:00 ')" +
                " OR " + "(date= '" + last30DaysDate + "'" +
                " OR date= '" + todaysDate + " 24:00:00 ')";


        db.beginTransaction();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                invoiceDetailsArrayList = new ArrayList<>();
                do {
                    InvoiceDetails invoiceDetails = new InvoiceDetails();
                    invoiceDetails.setDate(c.getString(0));
                    invoiceDetailsArrayList.add(invoiceDetails);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + ex);
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }

        return invoiceDetailsArrayList;
    }

}
