package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_APP_CONFIG_DATA = "osc_app_config_data";

    private static final String TABLE_FAQ_DATA = "osc_faq_question";

    private static final String TABLE_SESSION = "osc_session";

    private static final String KEY_ID = "id";

    private static final String TABLE_UNIT_OF_MEASUREMENT = "osc_unit_of_measurement";

    private static final String KEY_NAME = "name";


    /**
     * This field is static, so it is shared by every helper instance and every thread.
     */
    public static String lastError = "";

    String lastSql = "";

    String lastMessage = "";


    /**
     * Returns the number of rows updated: 0 when no order has this id or when the write throws.
     * Notes and dispatch state are trimmed, so null values end up in the catch block and give 0.
     */
    public long updateOrderStatus(InvoiceDetails invoiceDetails, int orderId) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("order_status", invoiceDetails.getNotesText().trim());
            cv.put("is_stock_deduct", invoiceDetails.getDispatchState().trim());
            // Binding orderId as an argument keeps the value out of the SQL text.
            row = db.update("osc_orders", cv, "order_id = ?",
                    new String[]{String.valueOf(orderId)});

        } catch (final Exception ex) {
            ex.printStackTrace();
            Log.d("Exception", "" + ex.getMessage());
            row = 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Returns the new row id, -1 when SQLite rejects the insert, or 0 when building the values
     * throws, for example on a null question.
     */
    public long insertFaqQuestion(FaqItem faqDetails) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("question", faqDetails.getQuestion().trim());
            row = db.insert(TABLE_FAQ_DATA, null, cv);
            Log.d("row_addFaq", row + "");
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * The values are built before the database is opened, so a null name or value throws before
     * any connection exists and the method returns 0.
     */
    public long insertAppConfig(PrintSettings appConfigDetails) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("config_name", appConfigDetails.getConfigName().trim());
            values.put("config_value", appConfigDetails.getConfigValue().trim());
            db = this.getWritableDatabase();
            rowId = db.insert(TABLE_APP_CONFIG_DATA, null, values);
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("rowId", " " + rowId);

        return rowId;
    }



    /**
     * Overwrites every session field of the row with this id. Null arguments are stored as SQL
     * NULL. Returns the count of updated rows, or 0 on error.
     */
    public long updateSession(String userEmailId, String password, String locality, String loginDateTime,
                              String sessionToken, int id, String userName) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("username", userName);
            cv.put("password", password);
            cv.put("login_date_time", loginDateTime);
            cv.put("session_token", sessionToken);
            cv.put("locality", locality);
            cv.put("userEmailId", userEmailId);
            row = db.update(TABLE_SESSION, cv, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});

        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", row + "");

        return row;
    }

    public long updateUnitOfMeasurement(String name, int sortOrder, String oldName) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The match uses oldName as a bound argument, so quotes in oldName need no escaping.
            // If no row has oldName, update returns 0.
            cv.put(KEY_NAME, name.replaceAll("'", "'\\"));
            cv.put("sort_order", Integer.valueOf(sortOrder));
            // Every row whose name equals oldName is updated, and the return value is how many
            // rows changed.
            row = db.update(TABLE_UNIT_OF_MEASUREMENT, cv, KEY_NAME + " = ?",
                    new String[]{String.valueOf(oldName)});

        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", row + "");

        return row;


    }

    /**
     * Returns column 0 of the first row matching both name and code, ignoring case, or 0 when none
     * match. It quotes its own arguments, so callers pass raw values. It uses the caller's
     * connection and leaves it open.
     */
    public Integer findInventoryId(String pName, String pCode, SQLiteDatabase db) {
        Integer productId = 0;

        String searchQuery = "SELECT * FROM osc_inventory WHERE (product_name= '" + pName.replaceAll("'", "''") + "' COLLATE NOCASE) AND (product_code= '" + pCode.replaceAll("'", "''") + "' COLLATE NOCASE )";
        Cursor cursor = db.rawQuery(searchQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // Column 0 is taken as the id, so this relies on id being the first column of
                // osc_inventory.
                productId = cursor.getInt(0);
            } else {
                productId = 0;
            }
        } catch (final Exception ex) {
            Log.d("Exception", "" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return productId;
    }

    /**
     * Inserts one osc_order_address_details row per address. Each row copies the customer's single
     * code. It uses the caller's connection and returns the static lastError, which is not reset
     * here.
     */
    public String insertOrderAddresses(CustomerDetails addressDetails, int order_id, SQLiteDatabase db) {
        // row is never assigned, so the log line always prints 0.
        final long row = 0;
        try {
            for (int i = 0; i < addressDetails.getAddresses().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("order_id", order_id);
                values.put("code",
                        addressDetails.getCode().trim());
                values.put("address",
                        addressDetails.getAddresses().get(i).getAddress().trim());
                values.put("city",
                        addressDetails.getAddresses().get(i).getCity().trim());
                values.put("state",
                        addressDetails.getAddresses().get(i).getState().trim());
                values.put("zip_code", addressDetails.getAddresses().get(i).getZipCode().trim());
                values.put("country",
                        addressDetails.getAddresses().get(i).getCountry().trim());
                values.put("type",
                        addressDetails.getAddresses().get(i).getType().trim());
                db.insert("osc_order_address_details", null, values);
            }
        } catch (final Exception ex) {
            lastError = ex.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
            ex.printStackTrace();
        }
        Log.d("OrderCollectionDb", "addOrderAddress: " + row);

        return lastError;
    }


    /**
     * Runs every write for an edited order inside one transaction on a single connection. The
     * helpers it calls take that connection and never close it; this method alone ends the
     * transaction and closes the database in the finally block. lastError is static and is not
     * cleared here, so the returned string can hold a message from an earlier call.
     */
    public String saveOrder( InvoiceDetails orderDetails, ArrayList<LineItem> orderItemList, ArrayList<ProductItem> invenItem, ArrayList<ProductInfo> stockDetails) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            // Settings are read through the same open connection before any write, so they come
            // from inside the transaction.
            ArrayList<PrintSettings> items = loadItemRecords(db);
            PrintSettings appConfigModel = new AppUtils(MainActivity.instance).buildSettings(items);
            updatePurchaseOrder(orderDetails, db);
            // Existing items for this order id are deleted before the new list is inserted.
            // Reversing these two steps would remove the rows that were just added.
            deletePurchaseOrderItems(orderDetails.getOrderId(), db);
            insertPurchaseOrderItems(orderItemList, db);

            // Inventory and stock writes depend on both a non-null list and getShowHsn. A null
            // list skips the step whatever the setting.
            if (invenItem != null) {
                if (appConfigModel.getShowHsn()) {
                    saveInventory(invenItem, db);

                }
            }

            if (stockDetails != null) {
                if (appConfigModel.getShowHsn()) {
                    insertStockMovements(stockDetails, db);
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return lastError;
    }

    /**
     * When several rows share the code, the loop keeps overwriting, so the last row returned wins.
     * No match gives "".
     */
    public String getNameForCode(String code, SQLiteDatabase db) {
        String product_Name = "";
        String searchQuery = " SELECT short_name,code FROM osc_productList WHERE code = '" + code.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(searchQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    product_Name = cursor.getString(0);

                } while (cursor.moveToNext());
            } else {
                product_Name = "";
            }
        } catch (final Exception ex) {
            Log.d("NameForCode_Exception", "" + ex);
        } finally {
            cursor.close();
        }
        return product_Name;
    }

    /**
     * Upserts one osc_inventory row per item on the caller's connection, which it does not close.
     * A match needs both name and code to be equal, ignoring case. An empty list writes nothing
     * and returns the current lastError.
     */
    public String saveInventory(ArrayList<ProductItem> invenDetailList, SQLiteDatabase db) {
        try {
            for (int i = 0; i < invenDetailList.size(); i++) {
                ContentValues values = new ContentValues();
                String productCode = invenDetailList.get(i).getProductCode();
                String productName = invenDetailList.get(i).getProductName();

                // Null name or code is treated as an empty string for the lookup only. Quotes are
                // doubled so a value like O'Neil becomes O''Neil inside the SQL literal.
                if (productCode == null) {
                    productCode = "";
                } else {
                    productCode = productCode.replaceAll("'", "''");
                }

                if (productName == null) {
                    productName = "";
                } else {
                    productName = productName.replaceAll("'", "''");
                }

                // Update the existing inventory row for this name and code, otherwise add a new one
                if (hasRows("SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + productCode + "'COLLATE NOCASE) AND (product_name= '" + productName + "' COLLATE NOCASE)", db)) {
                    Integer invenId = 0;
                    // productName and productCode are already escaped here. findInventoryId
                    // doubles quotes again, so O'Neil reaches the query as O''''Neil.
                    invenId = findInventoryId(productName, productCode, db);
                    // The stored values are the raw getters, not the quote-escaped copies, so
                    // O'Neil is saved with a single quote. A null name or code is written as SQL
                    // NULL, not as "".
                    values.put("product_name", invenDetailList.get(i).getProductName());
                    values.put("product_code", invenDetailList.get(i).getProductCode());
                    values.put("qty", invenDetailList.get(i).getQty());
                    values.put("low_stock_qty", invenDetailList.get(i).getLowStockQty());

                    db.update("osc_inventory", values, KEY_ID + " = ?", new String[]{String.valueOf(invenId)});

                } else {
                    values.put("product_name", invenDetailList.get(i).getProductName());
                    values.put("product_code", invenDetailList.get(i).getProductCode());
                    values.put("qty", invenDetailList.get(i).getQty());
                    values.put("low_stock_qty", invenDetailList.get(i).getLowStockQty());

                    db.insert("osc_inventory", null, values);
                }
            }
        } catch (final Exception ex) {
            lastError = ex.getMessage();
            ex.printStackTrace();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return lastError;
    }

    /**
     * Writes a new invoice's rows in one transaction on one connection. Addresses are written only
     * when the customer code is non-null, not empty, and the address list is non-null. Commissions
     * are written only when getShowQrCode is on. Inventory and stock movements are written
     * whenever their lists are non-null, with no settings check.
     */
    public String saveFullInvoice(ArrayList<LineItem> orderItemList, CustomerDetails custDetails, int orderId, ArrayList<ProductAttributes> addOns, ArrayList<ProductItem> invenItem, ArrayList<ProductInfo> stockDetails) {
        final SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ArrayList<PrintSettings> items = loadItemRecords(db);
            PrintSettings appConfigModel = new AppUtils(MainActivity.instance).buildSettings(items);
            insertOrderItems(orderItemList, db);
            if (custDetails.getCode() != null) {
                if (!custDetails.getCode().equals("")) {
                    if (custDetails.getAddresses() != null) {
                        insertOrderAddresses(custDetails, orderId, db);
                    }
                }
            }
            if (appConfigModel.getShowQrCode()) {
                insertOrderCommissions(addOns, db);
            }
            if (invenItem != null) {
                saveInventory(invenItem, db);
            }
            if (stockDetails != null) {
                insertStockMovements(stockDetails, db);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {

            // Checking inTransaction first keeps setTransactionSuccessful and endTransaction from
            // running when no transaction is open on this connection.
            if (db != null && db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return lastError;
    }

    /**
     * Same flow as saveOrder but without updating or clearing the order header. Items are only
     * inserted, so calling it twice for the same list adds the rows twice.
     */
    public String saveSalesBatch( ArrayList<LineItem> orderItemList, ArrayList<ProductItem> invenItem, ArrayList<ProductInfo> stockDetails) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ArrayList<PrintSettings> items = loadItemRecords(db);
            PrintSettings appConfigModel = new AppUtils(MainActivity.instance).buildSettings(items);
            insertPurchaseOrderItems(orderItemList, db);
            if (invenItem != null) {
                if (appConfigModel.getShowHsn()) {
                    saveInventory(invenItem, db);
                }
            }

            if (stockDetails != null) {
                if (appConfigModel.getShowHsn()) {
                    insertStockMovements(stockDetails, db);
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return lastError;
    }

    /**
     * Pages through osc_productList in sort_order. For example, limit 20 with offset 40 returns
     * rows 41 to 60. The getters read by position, so columns 0 to 15 must keep this exact order.
     * Column 15 counts as active only when it equals 1.
     */
    public ArrayList<ProductRecord> getProductList( int limit, int offset) {
        ArrayList<ProductRecord> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // limit and offset are ints, so joining them into the SQL text cannot inject quotes.
        String selectQuery = "SELECT  * FROM osc_productList ORDER BY sort_order ASC LIMIT " + limit + " OFFSET " + offset;

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord product = new ProductRecord();
                    product.setId(cursor.getInt(0));
                    product.setName(cursor.getString(1));
                    product.setCategoryId(cursor.getInt(2));
                    product.setUnitId(cursor.getInt(3));
                    product.setPrice(cursor.getFloat(4));
                    product.setDate(cursor.getString(5));
                    product.setQuantity(cursor.getFloat(6));
                    product.setMrp(cursor.getDouble(7));
                    product.setCode(cursor.getString(8));
                    product.setDescription(cursor.getString(9));
                    product.setTaxRate(cursor.getFloat(10));
                    product.setImagePath(cursor.getString(11));
                    product.setBarcode(cursor.getString(12));
                    product.setHsnCode(cursor.getString(13));
                    product.setSortOrder(cursor.getInt(14));
                    product.setActive(cursor.getInt(15) == 1);

                    productList.add(product);


                } while (cursor.moveToNext());
            }
        } catch (final Exception ex) {
            Log.d("NullPointerException", "" + ex);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        Log.d("productList", productList + "");
        return productList;
    }
}
