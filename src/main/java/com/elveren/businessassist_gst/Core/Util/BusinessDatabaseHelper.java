package com.elveren.businessassist_gst.Core.Util;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.billing.cursor.CursorMapper;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAlias;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductPhoto;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.inventory.model.entity.InventoryItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.entity.LanguageProduct;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.R;
import java.util.Calendar;
import java.util.Date;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * This helper owns the schema of the "OSC_BAGST" database. The create methods use IF NOT EXISTS
 * and the add-column methods check first, so running any of them again on an existing database
 * changes nothing.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper {
    /**
     * This static field holds a single value for the whole process, not one per helper instance.
     */
    public static String customerNameVal = "";
    String lastMessage = "";
    String lastSql = "";

    public BusinessDatabaseHelper(Context context) {
        // The version number 5 is what SQLiteOpenHelper compares against the stored database
        // version to decide whether to create or upgrade. Raising it triggers onUpgrade on
        // existing installs. Changing the file name "OSC_BAGST" would open a separate, empty
        // database.
        super(context, "OSC_BAGST", null, 5);
    }

    private void createOrdersTable(SQLiteDatabase database) {
        // Every column except order_id is nullable and has no default, so rows inserted without a
        // value read back as NULL.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_orders(order_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date DATE,order_party_name TEXT,sales_representative_id INTEGER,note TEXT,total_weight TEXT,total_amount FLOAT,total_qty FLOAT,currency_symbol TEXT,grand_total_amount TEXT,tax_amount TEXT,tax_value TEXT,update_order_date DATE,shipping_amount TEXT,shipping_key TEXT,dis_amount TEXT,disc_calc_type TEXT, redirect_key TEXT,total_volume DOUBLE,customer_id INTEGER,order_comm_total_amount TEXT,contact INTEGER,email_id TEXT,order_status TEXT,is_stock_deduct TEXT,city TEXT,order_association_id INTEGER,customer_association_id INTEGER,store_url TEXT,delivery_date TEXT)");
    }

    private void createOrderItemTable(SQLiteDatabase database) {
        // The key column is spelled oder_item_id. Queries must use that exact name. webID,
        // item_discount and discount_type are also added later by the add-column methods for
        // tables created before they existed here.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_order_item(oder_item_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,order_id INTEGER,item TEXT,qty FLOAT,rate FLOAT,amount FLOAT,weight DOUBLE,code TEXT,volume DOUBLE,uom TEXT,comm_amount TEXT,stock_deduct_quantity_action TEXT,webID INTEGER,item_discount TEXT,discount_type TEXT)");
    }

    private void createCurrencyTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_currency(currency_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,currency_name TEXT,currency_status INTEGER,currency_symbol TEXT)");
    }

    private void createCustomerAddressTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_address(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,address TEXT,city TEXT,state TEXT,zip_code TEXT,country TEXT,type TEXT,default_address BOOL)");
    }

    private void createOrderAddressDetailsTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_order_address_details(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,order_id INTEGER,code TEXT,address TEXT,city TEXT,state TEXT,zip_code TEXT,country TEXT,type TEXT)");
    }

    private void createWooCommerceStoreDetailTable(SQLiteDatabase database) {
        // store_url is UNIQUE NOT NULL, so inserting a second store with the same URL, or a store
        // with no URL, fails the insert.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_woocommerce_store_detail(store_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,consumer_key TEXT,consumer_secret TEXT,store_name TEXT,store_status INTEGER,store_url TEXT UNIQUE NOT NULL)");
    }

    private void createWebProductDetailsTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_web_product_details(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,web_create_time TEXT,web_update_time TEXT)");
    }

    // Adds the column only when the table exists and does not have it yet.
    private void addOrderItemDiscountTypeColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_order_item")) {
            String[] arrayColumn = getColumnNames(database, "osc_order_item");
            // The loop keeps scanning after a match. The result only depends on whether any name
            // equals the column name exactly, and the comparison is case-sensitive.
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("discount_type")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_order_item ADD discount_type TEXT");
            }
        }
    }

    private void addOrderItemItemDiscountColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_order_item")) {
            String[] arrayColumn = getColumnNames(database, "osc_order_item");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("item_discount")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_order_item ADD item_discount TEXT");
            }
        }
    }

    private void addProductListTaxStatusColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_productList")) {
            String[] arrayColumn = getColumnNames(database, "osc_productList");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("tax_status")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_productList ADD tax_status TEXT");
            }
        }
    }

    private void addProductListTaxClassColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_productList")) {
            String[] arrayColumn = getColumnNames(database, "osc_productList");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("tax_class")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_productList ADD tax_class TEXT");
            }
        }
    }

    private void addProductListProductTaxClassIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_productList")) {
            String[] arrayColumn = getColumnNames(database, "osc_productList");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("product_tax_class_id")) {
                    flag = true;
                }
            }
            if (!flag) {
                // product_tax_class_id is added as INTEGER, while tax_status and tax_class are
                // added to the same table as TEXT.
                database.execSQL(" ALTER TABLE osc_productList ADD product_tax_class_id INTEGER");
            }
        }
    }

    private void addDraftOrderItemWebIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_draft_order_item")) {
            String[] arrayColumn = getColumnNames(database, "osc_draft_order_item");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("webID")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_draft_order_item ADD webID INTEGER");
            }
        }
    }

    private void addProductAdditionalAttributesWebIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_product_additional_attributes")) {
            String[] arrayColumn = getColumnNames(database, "osc_product_additional_attributes");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("webID")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_product_additional_attributes ADD webID INTEGER");
            }
        }
    }

    private void addOrderItemWebIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_order_item")) {
            String[] columnNames = getColumnNames(database, "osc_order_item");
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].equals("webID")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_order_item ADD webID INTEGER");
            }
        }
    }

    private void addPartyNameGroupNameWebIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_partyName")) {
            String[] arrayColumn = getColumnNames(database, "osc_partyName");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("group_name_web_id")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_partyName ADD group_name_web_id INTEGER");
            }
        }
    }

    private void addPartyNameGroupNameIdColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_partyName")) {
            String[] arrayColumn = getColumnNames(database, "osc_partyName");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("group_name_id")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_partyName ADD group_name_id INTEGER");
            }
        }
    }

    private void addPartyNameCustomerGroupColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_partyName")) {
            String[] arrayColumn = getColumnNames(database, "osc_partyName");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("customer_group")) {
                    flag = true;
                }
            }
            if (!flag) {
                database.execSQL(" ALTER TABLE osc_partyName ADD customer_group TEXT");
            }
        }
    }

    private int getLastUnitSortOrder(SQLiteDatabase database) {
        // This sorts by sort_order but reads the value by position (column index 1). The result is
        // only right while sort_order is the second column of osc_unit_of_measurement.
        Cursor rawQuery = database.rawQuery("SELECT * FROM osc_unit_of_measurement ORDER BY sort_order DESC LIMIT 1", null);
        // The method returns 0 when the table has no rows or the read throws. Callers get the same
        // value in both cases.
        int i = 0;
        try {
            if (rawQuery.moveToFirst()) {
                i = rawQuery.getInt(1);
            }
        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            rawQuery.close();
        }
        Log.d("sortOrder", "" + i);
        return i;
    }

    private void addDraftOrderDeliveryDateColumn(SQLiteDatabase database) {
        Boolean flag = false;
        if (tableExists(database, "osc_draft_order")) {
            String[] arrayColumn = getColumnNames(database, "osc_draft_order");
            for (int i = 0; i < arrayColumn.length; i++) {
                if (arrayColumn[i].equals("draft_delivery_date")) {
                    flag = true;
                }
            }
            if (!flag) {
                // The trailing space inside the statement is harmless. The new column has DATE
                // affinity, which SQLite treats as NUMERIC.
                database.execSQL(" ALTER TABLE osc_draft_order ADD draft_delivery_date DATE ");
            }
        }
    }

    /**
     * A SELECT * cursor reports its column names even when the table has no rows, so this works on
     * empty tables. If the cursor call throws, the method returns null.
     */
    private String[] getColumnNames(SQLiteDatabase database, String tableName) {
        Cursor rawQuery = database.rawQuery("SELECT  * FROM " + tableName, null);
        String[] strArr = null;
        try {
            strArr = rawQuery.getColumnNames();
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            rawQuery.close();
        }
        Log.d("arrayColumn", "" + strArr);
        return strArr;
    }

    // The add-column steps' name for isTableExists.
    private boolean tableExists(SQLiteDatabase database, String tableName) {
        return isTableExists(database, tableName);
    }

    // Adds the tax columns of osc_orders (tax_amount, tax_value) when the table lacks them.
    private void addOrderTaxColumn(SQLiteDatabase database) {
        if (tableExists(database, "osc_orders")) {
            java.util.List<String> columns = java.util.Arrays.asList(getColumnNames(database, "osc_orders"));
            if (!columns.contains("tax_amount")) {
                database.execSQL(" ALTER TABLE osc_orders ADD tax_amount TEXT ");
            }
            if (!columns.contains("tax_value")) {
                database.execSQL(" ALTER TABLE osc_orders ADD tax_value TEXT ");
            }
        }
    }

    // Adds a unit of measurement on the caller's connection with the given sort order.
    private void addUnitOfMeasurement(SQLiteDatabase db, String name, int sortOrder) {
        insertUnitOfMeasurement(db, name, sortOrder);
    }

    // Builds the order query for "Today" or "Yesterday"; any other period gives an empty query.
    private String getOrdersQueryForPeriod(String name) {
        String dateOnly;
        String FromDate;
        String query = "";
        String CurrentDate = new AppUtils(MainActivity.instance).getCurrentDateFormatted();
        AppUtils appUtilsObj = new AppUtils(MainActivity.instance);
        int hash = name.hashCode();
        String dateOnly2;
        // This maps the period name to 0 for "Today", 1 for "Yesterday" and -1 for anything else.
        // A hash match alone is not trusted, because another string can share the hash. On a
        // mismatch the case sets -1 and falls through to default, which leaves -1.
        switch (hash) {
            case 80981793:
                if (name.equals("Today")) {
                    hash = 0;
                    break;
                }
                hash = -1;
            case 381988194:
                if (name.equals("Yesterday")) {
                    hash = 1;
                    break;
                }
                hash = -1;
            default:
                hash = -1;
        }
        // For -1 no case runs, so the method returns an empty string and never null. Callers must
        // handle the empty query.
        switch (hash) {
            case 0:
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                // Field 11 is Calendar.HOUR_OF_DAY, so this moves the time to 11 in the morning
                // without changing the day. Only the day, month and year are read below, so the
                // hour has no effect on the result.
                c.set(11, 11);
                int newYear = c.get(1);
                int newMonth = c.get(2);
                // Field 2 (MONTH) is zero-based, hence the +1. Day 5 of month index 2 builds
                // "5/3/" followed by the year, in day/month/year order without zero padding, which
                // is the form handed to toLongDate.
                dateOnly2 = c.get(5) + "/" + (newMonth + 1) + "/" + newYear;
                Log.d("ab_today", "Date_only" + dateOnly2);
                FromDate = appUtilsObj.toLongDate(dateOnly2);
                Log.d("ab_today", "Date_only" + FromDate);
                // The dates are compared as text inside quoted literals, so matching only works
                // while stored dates use the same format as FromDate and CurrentDate. The equality
                // arm makes both ends inclusive, because strict < and > alone would drop rows
                // sitting exactly on either bound.
                query = " SELECT * FROM osc_orders WHERE ((date> '" + FromDate + "' AND date< '" + CurrentDate + " 24:00:00 ') OR (date= '" + FromDate + "' OR date= '" + CurrentDate + " 24:00:00 '))";
                Log.d("ab_today", "Date_only" + query);
                break;
            case 1:
                dateOnly2 = appUtilsObj.getYesterdayStart();
                Log.d("ab_yesterday_FromDate", "Date_only" + dateOnly2);
                FromDate = appUtilsObj.toLongDate(dateOnly2);
                dateOnly = appUtilsObj.getYesterdayEnd();
                Log.d("ab_yesterday_toDate", "Date_only" + dateOnly);
                // This uses the same inclusive bounds as the "Today" query. Here the upper bound
                // is the end value from getYesterdayEnd, used as is with no suffix appended.
                query = " SELECT * FROM osc_orders WHERE ((date> '" + FromDate + "' AND date< '" + dateOnly + "') OR (date= '" + FromDate + "' OR date= '" + dateOnly + "'))";
                Log.d("ab_yesterday", "Date_only" + query);
                break;
        }
        return query;
    }

    private void createBeatZoneTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_beat_zone(beat_zone_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT)");
    }

    private void createBeatLocalityTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_beat_locality(beat_locality_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,city TEXT,region_name TEXT,country TEXT,zipcode TEXT)");
    }

    private String getOrdersByPartyNameQuery(String userName, String selected) {
        String dateOnly;
        String query = "";
        // Doubling each single quote keeps a name such as O'Neil a valid SQL string literal,
        // because the name is concatenated into the query text.
        String userName_Ac = userName.replaceAll("'", "''");
        String CurrentDate = new AppUtils(MainActivity.instance).getCurrentDateFormatted();
        AppUtils appUtilsObj = new AppUtils(MainActivity.instance);
        int hash = selected.hashCode();
        String dateOnly2;
        // This uses the same name-to-code mapping as getOrdersQueryForPeriod: 0 for "Today", 1 for
        // "Yesterday", -1 otherwise. With -1 the result is an empty string.
        switch (hash) {
            case 80981793:
                if (selected.equals("Today")) {
                    hash = 0;
                    break;
                }
                hash = -1;
            case 381988194:
                if (selected.equals("Yesterday")) {
                    hash = 1;
                    break;
                }
                hash = -1;
            default:
                hash = -1;
        }
        switch (hash) {
            case 0:
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.set(11, 11);
                int newYear = c.get(1);
                int newMonth = c.get(2);
                dateOnly2 = c.get(5) + "/" + (newMonth + 1) + "/" + newYear;
                Log.d("ab_today", "both_NameDate" + dateOnly2);
                dateOnly = appUtilsObj.toLongDate(dateOnly2);
                Log.d("ab_today", "both_NameDate" + dateOnly);
                // COLLATE NOCASE makes the party name match ignore ASCII letter case. Rows come
                // newest first because of ORDER BY date DESC, while the period query has no
                // ordering.
                query = " SELECT * FROM osc_orders WHERE (order_party_name= '" + userName_Ac + "' COLLATE NOCASE ) AND ((date> '" + dateOnly + "' AND date< '" + CurrentDate + " 24:00:00 ') OR (date= '" + dateOnly + "' OR date= '" + CurrentDate + " 24:00:00 ')) ORDER BY date DESC";
                Log.d("ab_today", "both_NameDate" + query);
                break;
            case 1:
                dateOnly2 = appUtilsObj.getYesterdayStart();
                Log.d("ab_yesterday_FromDate", "" + dateOnly2);
                dateOnly = appUtilsObj.toLongDate(dateOnly2);
                String toDate = appUtilsObj.getYesterdayEnd();
                Log.d("ab_yesterday_toDate", "" + toDate);
                query = " SELECT * FROM osc_orders WHERE (order_party_name= '" + userName_Ac + "' COLLATE NOCASE) AND ((date> '" + dateOnly + "' AND date< '" + toDate + "') OR (date= '" + dateOnly + "' OR date= '" + toDate + "')) ORDER BY date DESC";
                Log.d("ab_yesterday", "both_NameDate" + query);
                break;
        }
        return query;
    }

    private void createLocalityToZoneTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_locality_to_zone(beat_locality_to_zone_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,zone_id INTEGER,locality_id INTEGER)");
    }

    private void createAppConfigDataTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TABLE_APP_CONFIG_DATA + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,config_name TEXT,config_value TEXT)");
    }

    private void createInventoryTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + OSC_INVENTORY_TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_INVENTORY_NAME + " TEXT," + KEY_INVENTORY_CODE + " TEXT,qty DOUBLE,low_stock_qty DOUBLE)");
    }

    private void createStockMovementTable(SQLiteDatabase database) {
        // getStockMovements reads the date from column 1 and the product name from column 2.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_stock_movement(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date TEXT,product_name TEXT,product_code TEXT,qty DOUBLE,movement DOUBLE,message TEXT)");
    }

    private void createOrderCommissionTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TABLE_ORDER_COMMISSION + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_STORE_ORDER_ID + " INTEGER," + KEY_STORE_ORDER_TOTAL_AMOUNT + " TEXT," + KEY_STORE_ORDER_AMOUNT + " TEXT," + KEY_STORE_ORDER_DATE + " TEXT," + KEY_COMM_ORDER_DATE + " TEXT," + KEY_COMMISSION_NAME + " TEXT," + KEY_COMM_CALC_TYPE + " TEXT," + KEY_COMM_CURRENCY_SYMBOL + " TEXT)");
    }

    private void createProductCommissionTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TABLE_CATALOG_COMMISSION + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + PRODUCT_NAME + " TEXT," + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + " TEXT,comm_product_value FLOAT," + KEY_COMM_CALC_TYPE + " TEXT,status INTEGER)");
    }

    private void createProductLanguageTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT_LANGUAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_PRODUCT_NAME_LANGUAGE_PRODUCT + " TEXT," + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + " TEXT," + KEY_LANGUAGE_LANGUAGE + " TEXT," + KEY_LANGUAGE_DEFINED + " TEXT)");
    }

    private void createPurchaseOrderTable(SQLiteDatabase database) {
        // PurchaseOrderCursorMapper reads columns 0 to 10 by position, so they come first in this order.
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + OSC_PURCHASE_ORDER_TABLE_NAME + "(" + KEY_PURCHASE_ORDER_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_PURCHASE_ORDER_DATE + " DATE," + KEY_PURCHASE_VENDOR_NAME + " TEXT," + KEY_BROKER_NAME + " TEXT," + KEY_PURCHASE_ORDER_NOTE + " TEXT," + KEY_PURCHASE_TOTAL_WEIGHT + " TEXT," + KEY_PURCHASE_TOTAL_QTY + " TEXT," + KEY_PURCHASE_UOM + " TEXT," + KEY_PURCHASE_ORDER_FORM_TEMPLATE + " TEXT," + KEY_PURCHASE_TOTAL_VOLUME + " DOUBLE," + KEY_PURCHASE_ORDER_VENDOR_CONTACT + " INTEGER," + KEY_VENDOR_ID + " INTEGER," + KEY_BROKER_ID + " INTEGER," + KEY_PURCHASE_ORDER_STOCK_STATUS + " TEXT," + KEY_PURCHASE_ORDER_VENDOR_CITY + " TEXT," + KEY_PURCHASE_ORDER_LAST_UPDATED_DATE + " TEXT)");
    }

    private void createPurchaseOrderItemTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + OSC_PURCHASE_ORDER_ITEM_TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_PURCHASE_ITEM_PURCHASE_ORDER_ID + " INTEGER," + KEY_PURCHASE_ITEM_ITEM + " TEXT," + KEY_PURCHASE_ITEM_QTY + " DOUBLE," + KEY_PURCHASE_ITEM_WEIGHT + " DOUBLE," + KEY_PURCHASE_ITEM_CODE + " TEXT," + KEY_PURCHASE_ITEM_PRODUCT_DEFINED + " TEXT," + KEY_PURCHASE_ITEM_VOLUME + " DOUBLE," + KEY_PURCHASE_ITEM_UOM + " TEXT)");
    }

    private void createVendorTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_vendor(vendor_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vendor_name TEXT,vendor_city TEXT,vendor_contact INTEGER)");
    }

    private void createRateTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_rate(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,customer_name TEXT,product_name TEXT,rate_date TEXT,order_qty TEXT,rate_unit TEXT,rate_price TEXT,per_value TEXT,rate_note TEXT,rate_currency_symbol TEXT)");
    }

    private void createTaxTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TAX_TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_TAX_NAME + " TEXT," + KEY_TAX_LABEL + " TEXT)");
    }

    private void createUnitTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_unit(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,unit_name TEXT)");
    }

    private void createUnitOfMeasurementTable(SQLiteDatabase database) {
        // Readers take the name from column 0 and the sort order from column 1.
        database.execSQL(" CREATE TABLE IF NOT EXISTS " + TABLE_UNIT_OF_MEASUREMENT + "(" + KEY_NAME + " TEXT," + KEY_SORT_ORDER + " INTEGER)");
    }

    private void createBeatDetailsTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_beat_details(beat_detail_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date Datetime,name TEXT,sort_order INTEGER,zone_name TEXT,locality_name TEXT,beat_id TEXT,beat_start Datetime,beat_end Datetime )");
    }

    private void createBeatToCustomerTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_beat_to_customer(beat_to_customer_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,beat_id INTEGER,customer_code INTEGER,customer_name TEXT,contact TEXT,email_id TEXT)");
    }

    private void createBeatLocationTable(SQLiteDatabase database) {
        // code is an INTEGER here, while other tables store code as TEXT. Joins on code depend on
        // SQLite affinity conversion when comparing across tables.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_beat_location(beat_location_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code INTEGER,type TEXT,longitude DOUBLE,latitude DOUBLE)");
    }

    private void createOrderTotalTable(SQLiteDatabase database) {
        // The statement is logged before it runs, so the log shows the SQL even if execSQL throws.
        String CREATE_ORDER_TOTAL_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS osc_order_total(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,type TEXT,sort_order INTEGER)";
        Log.d("orderTotal", "" + CREATE_ORDER_TOTAL_TABLE_QUERY);
        database.execSQL(CREATE_ORDER_TOTAL_TABLE_QUERY);
    }

    private void createOrderTotalDetailTable(SQLiteDatabase database) {
        String CREATE_ORDER_TOTAL_DETAIL_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS osc_order_total_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,orderId_no INTEGER,orderId_series TEXT,key TEXT,key_value DOUBLE,type TEXT,sort_order INTEGER,key_amount DOUBLE)";
        Log.d("orderTotalDeatil", "" + CREATE_ORDER_TOTAL_DETAIL_TABLE_QUERY);
        database.execSQL(CREATE_ORDER_TOTAL_DETAIL_TABLE_QUERY);
    }

    private void createOrderTotalItemDetailTable(SQLiteDatabase database) {
        // key_value is FLOAT here but DOUBLE in osc_order_total_detail. SQLite gives both REAL
        // affinity, so the stored values behave the same.
        String CREATE_ORDER_TOTAL_ITEM_DETAIL_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS osc_order_total_item_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,orderId_no INTEGER,orderId_series TEXT,order_total_item_id INTEGER,key TEXT,key_value FLOAT,key_type TEXT,key_amount DOUBLE,order_total_item_product_code TEXT,order_total_item_product_name TEXT,order_total_item_tax_class_id TEXT)";
        Log.d("orderTotalItemDetail", "" + CREATE_ORDER_TOTAL_ITEM_DETAIL_TABLE_QUERY);
        database.execSQL(CREATE_ORDER_TOTAL_ITEM_DETAIL_TABLE_QUERY);
    }

    private void createTaxRateTable(SQLiteDatabase database) {
        // country_code and region_code are declared VARCHAR without a length, which SQLite treats
        // as TEXT and does not limit.
        String CREATE_TAX_RATE_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS tax_rate(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,class_name TEXT,class_id TEXT,rate DOUBLE,country_code VARCHAR,region_code VARCHAR,zip_code TEXT,city TEXT,priority INTEGER)";
        Log.d("aa_TaxRateTable", "" + CREATE_TAX_RATE_TABLE_QUERY);
        database.execSQL(CREATE_TAX_RATE_TABLE_QUERY);
    }

    private void createTaxClassTable(SQLiteDatabase database) {
        String CREATE_TAX_CLASS_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS tax_class(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT)";
        Log.d("aa_TaxClassTable", "" + CREATE_TAX_CLASS_TABLE_QUERY);
        database.execSQL(CREATE_TAX_CLASS_TABLE_QUERY);
    }

    private void createProductBarcodeTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_barcode(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_barcode_code TEXT,product_name TEXT,product_code TEXT)");
    }

    private void createCustomerGroupTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_group(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,customer_group TEXT,web_id INTEGER )");
    }

    private void createCustomerGroupPriceTable(SQLiteDatabase database) {
        // customer_group_price_qty is declared LONG, which SQLite treats with integer affinity.
        // Fractional quantities are stored as REAL only when they cannot be converted to an
        // integer without loss.
        database.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_group_price(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,short_name TEXT,code TEXT,customer_group TEXT,customer_group_price_qty LONG,customer_group_price DOUBLE,group_name_id INTEGER,group_name_web_id INTEGER )");
    }

    private void createProductAdditionalAttributesTable(SQLiteDatabase database) {
        // webID is already part of this definition. The matching add-column method only adds it to
        // tables created from an older definition that lacked it.
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_product_additional_attributes(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,key TEXT,value TEXT,webID INTEGER)");
    }

    private void createUserDetailTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_user_detail(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,web_id INTEGER,email_id TEXT,role_name TEXT,user_date_created DATE,user_date_updated DATE)");
    }

    private void createUserAppCapabilitiesTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_user_app_capabilities(user_cap_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_app_id INTEGER,cap_web_id INTEGER,module TEXT,capability TEXT,date_created DATE,date_updated DATE)");
    }

    private void createFaqAnswerTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_faq_answer(answer_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,question_id INTEGER,answer TEXT )");
    }

    private void createFaqQuestionTable(SQLiteDatabase database) {
        database.execSQL(" CREATE TABLE IF NOT EXISTS osc_faq_question(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,question TEXT,sort_order INTEGER )");
    }

    /**
     * SQLiteOpenHelper over the app's local tables; read methods return an empty list, null, 0 or ""
     * rather than throwing when a query finds nothing.
     */

    private void createSessionTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_session(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,username TEXT,password TEXT,login_date_time DATE,session_token TEXT,session_store_url TEXT,locality TEXT,userEmailId TEXT)");
    }

    private void createDraftOrderTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_draft_order(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date DATE,customer_id INTEGER,customer_name TEXT,amount FLOAT,currency TEXT,comment DATE,template TEXT,draft_delivery_date DATE)");
    }

    private void createDraftOrderItemTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_draft_order_item(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,draft_id INTEGER,name TEXT,code TEXT,rate FLOAT,amount FLOAT,qty FLOAT,volume DOUBLE,weight DOUBLE,uom TEXT,webID INTEGER)");
    }

    private void createProductListTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_productList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,category_name TEXT,sort_order INTEGER,status INTEGER,weight INTEGER,short_name TEXT,default_rate INTEGER,stock_qty INTEGER,product_alise TEXT,code TEXT,volume DOUBLE,default_uom TEXT,other_uom TEXT,products_updated_date_time TEXT,woocommerce_product_id INTEGER,stock_status TEXT,tax_class TEXT,tax_status TEXT,product_tax_class_id INTEGER)");
    }

    private void createPartyNameTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_partyName(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,party_name TEXT,city TEXT,contact TEXT,code TEXT,contact_name TEXT,email_id TEXT,alternative_contact_no TEXT,job_title TEXT,zip_code TEXT,comment TEXT,customer_association_id INTEGER,customers_updated_date_time TEXT,locality TEXT,customer_group TEXT,group_name_id INTEGER,group_name_web_id INTEGER)");
    }

    public Boolean hasSession(String urlStore) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT session_store_url FROM osc_session WHERE session_store_url= ? COLLATE NOCASE";
        // Stays null if the query throws, so callers unboxing the result can get a
        // NullPointerException.
        Boolean urlFound = null;

        // String.valueOf turns a null url into the text "null" instead of binding NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(urlStore)});
        try {
            if (cursor.moveToFirst()) {
                urlFound = true;
            } else {
                urlFound = false;

            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            // The database is left open here, unlike most other methods, which close it after
            // reading.
            cursor.close();
        }
        return urlFound;
    }


    public ArrayList<ProductCategory> getProductCommissions() {
        ArrayList<ProductCategory> commissionList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();


        // Columns are read by position: id, product name, code, commission, commission type,
        // status.
        Cursor cursor = db.rawQuery("SELECT * FROM osc_product_commission", null);

        try {
            // moving to first row


            if (cursor.moveToFirst()) {
                do {


                    ProductCategory productCategory = new ProductCategory();

                    productCategory.setId(cursor.getInt(0));
                    productCategory.setProductName(cursor.getString(1));
                    productCategory.setProductCode(cursor.getString(2));
                    productCategory.setCommission(cursor.getFloat(3));
                    productCategory.setCommissionType(cursor.getString(4));
                    productCategory.setStatus(cursor.getInt(5));
                    commissionList.add(productCategory);
                } while (cursor.moveToNext());
            }

        } catch (NullPointerException NullPointerException) {

            Log.d("aa_NullPointerException", "" + NullPointerException);

        } finally {
            // Closing the database before the cursor; both still run if reading throws.
            db.close();
            cursor.close();
        }


        Log.d("aa_productList", "" + commissionList);
        return commissionList;
    }

    public ProductRecord getProductByName(String productShortName) {
        // Single quotes are doubled so a name such as O'Brien stays inside the SQL literal; a null
        // name throws before the query runs.
        final String SELECT_PRODUCT_BUILITIN_UOM = "SELECT * FROM osc_productList WHERE short_name = '" + productShortName.replaceAll("'", "''") + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        ProductRecord object = null;
        Cursor cursor = db.rawQuery(SELECT_PRODUCT_BUILITIN_UOM, null);
        try {
            if (cursor.moveToFirst()) {
                object = new ProductRecord();
                object.setId(cursor.getInt(0));
                // Only id and code (column 9) are read; all other ProductRecord fields stay at
                // their defaults.
                object.setCode(cursor.getString(9));
            }
        } catch (Exception e) {
            Log.d("ProductCodeByName", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        return object;
    }

    public ArrayList<ProductRecord> getAllProducts() {
        ArrayList<ProductRecord> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_productList ORDER BY short_name", null);

        try {

            // moving to first row
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord productObject = new ProductRecord();

                    productObject.setId(cursor.getInt(0));

                    productObject.setCategoryName(cursor.getString(1));
                    productObject.setSortOrder(cursor.getInt(2));
                    productObject.setStatus(cursor.getInt(3));
                    productObject.setCost(cursor.getFloat(4));
                    productObject.setDescription(cursor.getString(5));
                    productObject.setDefaultRate(cursor.getFloat(6));
                    // Column 7 (stock_qty) is skipped, so the record's stock quantity is never
                    // filled from this query.
                    productObject.setProductAlias(cursor.getString(8));
                    productObject.setReference(cursor.getString(9));
                    productObject.setRate(cursor.getFloat(10));
                    productObject.setDefaultUom(cursor.getString(11));
                    productObject.setOtherUom(cursor.getString(12));
                    productObject.setUpdatedDateTime(cursor.getString(13));
                    productObject.setWooCommerceProductId(cursor.getInt(14));
                    // stock_status column: 1 means in stock
                    productObject.setInStock(cursor.getInt(15) == 1 ? true : false);
                    productList.add(productObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            // The transaction is marked successful even if reading failed, so endTransaction
            // commits; the transaction wraps a read only, so nothing is rolled back either way.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("productList", "" + productList);
        return productList;
    }

    public int getProductCommissionCount() {
        // Rows of osc_product_commission; the callers go on to getCommissions when there are any.
        SQLiteDatabase db = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, "osc_product_commission");
        db.close();
        return count;
    }


    public ArrayList<ProductAttributes> getOrdersByPeriod(String period) {


        String query = "";
        String fromDate = "";
        String toDate = "";
        ArrayList<ProductAttributes> commissionList = new ArrayList<ProductAttributes>();
        // MainActivity.instance must already be set, or AppUtils is built with null.
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        toDate = appUtils.getTodayDate();
        appUtils = new AppUtils(MainActivity.instance);

        // An unknown period leaves query empty, and rawQuery then runs an empty statement.
        switch (period) {
            case "Today":
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(new Date());
                // Setting the hour has no effect on the result, because only year, month and day
                // are read back below.
                calendar.set(Calendar.HOUR_OF_DAY, 11);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                // Month is zero-based in Calendar, hence +1; 5 March 2024 becomes "5/3/2024"
                // before toLongDate converts it.
                fromDate = date + "/" + (month + 1) + "/" + year;
                fromDate = appUtils.toLongDate(fromDate);
                Log.d("aa_from Date", "" + fromDate);
                Log.d("aa_to Date", "" + toDate);
                // Dates are compared as text, so the bounds only order correctly if
                // osc_orders.date is stored in the same string format toLongDate and getTodayDate
                // produce.
                query = " SELECT * FROM osc_orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ') OR (date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ')";
                break;
            case "Yesterday":
                fromDate = appUtils.getYesterdayStart();
                Log.d("yestureday_FromDate", "" + fromDate);
                toDate = appUtils.getYesterdayEnd();
                Log.d("yestureday_toDate", "" + toDate);
                // Yesterday's start and end come from AppUtils already as full bounds, so no time
                // suffix is appended here.
                query = " SELECT * FROM osc_orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + "') OR (date= '" + fromDate + "' OR date= '" + toDate + "')";
                break;
            case "Last 7 Days":
                fromDate = appUtils.getWeekStartDate();//to get week ago date
                Log.d("aa_7D_FromDate", "" + fromDate);
                query = " SELECT * FROM osc_orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ') OR (date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ')";

                break;
            case "Last 30 Days":
                fromDate = appUtils.getThirtyDaysAgo();
                Log.d("aa_comm_last 30 Days", "" + fromDate);
                query = " SELECT * FROM osc_orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + " 24:00:00 ') OR (date= '" + fromDate + "' OR date= '" + toDate + " 24:00:00 ')";
                break;
            case "This Month":
                fromDate = appUtils.getFirstDayOfMonth();
                Log.d("startDate", "" + fromDate);
                toDate = appUtils.getLastDayOfMonth();
                Log.d("lastDate", "" + toDate);
                // This Month uses getLastDayOfMonth as the upper bound without a time suffix, so
                // only an exact match or earlier text on that day is included.
                query = "SELECT * FROM osc_orders WHERE (date> '" + fromDate + "' AND date< '" + toDate + "') OR (date= '" + toDate + "' OR date= '" + fromDate + "')";
                break;

        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            // moving to first row
            if (cursor.moveToFirst()) {
                do {
                    ProductAttributes commissionOrder = new ProductAttributes();
                    commissionOrder.setOrderId(cursor.getInt(0));
                    // Columns are read by position, so a change to the column order of osc_orders
                    // shifts these fields; total comes from column 6 and currency from column 8.
                    commissionOrder.setOrderDate(cursor.getString(1));
                    commissionOrder.setCustomerName(cursor.getString(2));
                    commissionOrder.setTotalAmount(cursor.getString(6));
                    commissionOrder.setCurrencySymbol(cursor.getString(8));
                    commissionList.add(commissionOrder);
                } while (cursor.moveToNext());
            }
        } catch (NullPointerException NullPointerException) {
            Log.d("aa_NullPointerException", "" + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }

        Log.d("aa_commissionList_size", "" + commissionList.size());
        return commissionList;

    }

    public int getProductCount() {
        int productSize = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row is loaded just to count it; the ORDER BY does not affect the count.
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_productList ORDER BY sort_order ASC", null);

        try {
            // moving to first row
            cursor.moveToFirst();
            productSize = cursor.getCount();
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", "" + productSize);
        return productSize;
    }


    public int deleteProductLanguage(String name) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            // The quote doubling is not needed for a bound ? argument, so a code containing ' is
            // matched with doubled quotes and such a row will not be deleted.
            name = name.replaceAll("'", "''");
            db = this.getWritableDatabase();
            // Returns the number of rows deleted; 0 also results when an exception is caught.
            result = db.delete("osc_product_language", "product_code = ?", new String[]{String.valueOf(name)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    public int deleteUnitOfMeasurement(String name) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            // As with product codes, doubling quotes before binding makes names containing ' fail
            // to match.
            name = name.replaceAll("'", "''");
            db = this.getWritableDatabase();
            result = db.delete("osc_unit_of_measurement", "name = ?", new String[]{name});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    public String getLastWebCreateTime() {
        String date = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT web_create_time FROM osc_web_product_details ORDER BY web_create_time DESC LIMIT 1", null);


        try {
            // moving to first row
            cursor.moveToFirst();
            // On an empty table getString fails on the unpositioned cursor, the exception is
            // caught and date stays "".
            date = cursor.getString(0);
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", "" + date);
        return date;
    }

    public int getProductLanguageCount() {
        int productSize = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 makes the count either 0 or 1, so this answers whether any language row exists.
        Cursor cursor = db.rawQuery("SELECT * FROM osc_product_language LIMIT 1", null);

        try {
            cursor.moveToFirst();
            productSize = cursor.getCount();
        } catch (NullPointerException NullPointerException) {
            Log.d("ExceptionLangProuctsize", " " + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", "" + productSize);
        return productSize;
    }

    public ArrayList<Rate> getRatesByCustomer(String customerName) {
        ArrayList<Rate> rateList = new ArrayList<Rate>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Quotes are doubled because the name is concatenated into the SQL; a null name throws
        // before the database transaction begins.
        customerName = customerName.replaceAll("'", "''");
        db.beginTransaction();
        // COLLATE NOCASE makes the name match ignore ASCII case; newest rates come first by
        // rate_date text order.
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_rate WHERE customer_name= '" + customerName + "' COLLATE NOCASE ORDER BY rate_date DESC", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Rate rate = new Rate();
                    rate.setId(cursor.getString(0));
                    rate.setCustomerName(cursor.getString(1));
                    rate.setProductName(cursor.getString(2));
                    rate.setRate(cursor.getString(6));
                    rate.setRateDate(cursor.getString(3));
                    rate.setUom(cursor.getString(5));
                    rate.setCustomerCode(cursor.getString(6));
                    rate.setProductCode(cursor.getString(7));
                    rate.setComment(cursor.getString(8));
                    rate.setCurrency(cursor.getString(9));
                    rateList.add(rate);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            // db is never null here, since getWritableDatabase returned it before this block.
            if (null != db) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            cursor.close();
        }
        Log.d("rateList", "" + rateList);
        return rateList;
    }

    public int getInventoryCount() {
        // Rows of osc_inventory, the stock the sample load and the stock import fill.
        SQLiteDatabase db = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, "osc_inventory");
        db.close();
        return count;
    }

    public ArrayList<Rate> getRatesByProduct(String productName) {
        ArrayList<Rate> rateList = new ArrayList<Rate>();
        SQLiteDatabase db = this.getWritableDatabase();
        productName = productName.replaceAll("'", "''");
        db.beginTransaction();
        // Same lookup as by customer but keyed on product_name, newest rate first.
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_rate WHERE product_name= '" + productName + "' COLLATE NOCASE ORDER BY rate_date DESC", null);


        try {
            if (cursor.moveToFirst()) {
                do {
                    Rate rate = new Rate();
                    rate.setId(cursor.getString(0));
                    rate.setCustomerName(cursor.getString(1));
                    rate.setProductName(cursor.getString(2));
                    rate.setRate(cursor.getString(6));
                    rate.setRateDate(cursor.getString(3));
                    rate.setUom(cursor.getString(5));
                    rate.setCustomerCode(cursor.getString(6));
                    rate.setProductCode(cursor.getString(7));
                    rate.setComment(cursor.getString(8));
                    rate.setCurrency(cursor.getString(9));
                    rateList.add(rate);
                } while (cursor.moveToNext());
            }
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            if (null != db) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        Log.d("rateList", "" + rateList);
        return rateList;
    }

    public int getAllProductLanguageCount() {
        int productSize = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_product_language", null);
        try {
            cursor.moveToFirst();
            productSize = cursor.getCount();
        } catch (Exception NullPointerException) {
            Log.d("ExceptionLangProuctsize", " " + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", "" + productSize);
        return productSize;
    }


    public int getTaxIdByName(String taxName) {
        int taxId = 0;
        String codeFormat = taxName.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns 0 when no tax with that name exists, so callers cannot tell a missing tax from
        // an id of 0.
        String selectQuery = "SELECT id FROM osc_tax WHERE tax_name= '" + codeFormat + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                taxId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
            db.close();
        }
        return taxId;
    }


    public int hasProducts() {
        int productSize = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // With LIMIT 1 this returns 1 if at least one product exists and 0 otherwise.
        Cursor cursor = db.rawQuery("SELECT  * FROM osc_productList ORDER BY sort_order ASC LIMIT 1", null);

        try {
            // moving to first row
            cursor.moveToFirst();
            productSize = cursor.getCount();
        } catch (Exception NullPointerException) {
            Log.d("NullPointerException", "" + NullPointerException);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", "" + productSize);
        return productSize;
    }

    // Table Names
    private static final String TABLE_PARTY_NAME = "osc_partyName";
    private static final String TABLE_USER_DETAIL = "osc_user_detail";
    private static final String TABLE_ORDER = "osc_orders";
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
                    setGetOrder.setCustomerId(cursor.getInt(2));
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
     * Returns every tax row (id, label and name), by id.
     */
    public ArrayList<ProductAlias> getTaxes() {
        ArrayList<ProductAlias> taxes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TAX_TABLE_NAME, new String[]{KEY_ID, KEY_TAX_LABEL, KEY_TAX_NAME}, null, null, null, null, KEY_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                ProductAlias tax = new ProductAlias();
                tax.setId(cursor.getInt(0));
                tax.setAlias(cursor.getString(1));
                tax.setLanguage(cursor.getString(2));
                taxes.add(tax);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return taxes;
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
                    setGetOrder.setDueDays(cursor.getInt(0));
                    setGetOrder.setCustomerName(cursor.getString(1));
                    setGetOrder.setCustomerId(cursor.getInt(2));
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
                    setOrders.setDueDays(cursor.getInt(0));
                    setOrders.setBuyerState(cursor.getString(2));
                    setOrders.setBuyerName(cursor.getString(1));
                    setOrders.setBuyerGstin(cursor.getString(3));
                    setOrders.setDispatchPlace(cursor.getString(4));
                    setOrders.setShipToAddress(cursor.getString(5));
                    setOrders.setShipToPin(cursor.getString(6));
                    setOrders.setAckNumber(cursor.getString(7));
                    setOrders.setTransDocDate(cursor.getString(8));
                    setOrders.setExportPort(String.valueOf(cursor.getDouble(9)));
                    setOrders.setTimestamp(cursor.getLong(10));
                    setOrders.setLineCount(cursor.getInt(11));
                    setOrders.setRoundOff(cursor.getInt(12));
                    setOrders.setDispatchState(cursor.getString(13));
                    setOrders.setDocSeries(cursor.getString(14));
                    setOrders.setEWayBill(cursor.getString(15));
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

    /**
     * Each export writes one table from this database to a timestamped CSV file in the root of
     * external storage and reports the file name in a toast shown through MainActivity.instance. That
     * instance has to be set before any export is called, because it supplies the context for the time
     * stamp, the media scan, the strings and the toasts.
     */

    /**
     * Exports osc_product_language with four columns in the order product_name, product_code,
     * language, defined. An empty table still produces a file, holding only the header line.
     */
    public void exportProductLanguageCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_product_language", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                // The name is the prefix, then the current time from AppUtils, then ".csv". Two
                // exports that get the same time string write to the same file name, and
                // FileWriter truncates the earlier file.
                String filename = "ProductNameInOtherLanguage" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                // The media scan is requested before any data is written. The scan therefore sees
                // whatever exists at that moment, not the finished export.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.moveToFirst();
                // getColumnName(getColumnIndex(name)) gives back the column name itself, so the
                // header is the raw schema names. The header order has to match the order of the
                // values written in each row below.
                String column0 = cursor.getColumnName(cursor.getColumnIndex("product_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("product_code"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("language"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("defined"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3);
                buffer.newLine();

                // The loop visits positions 0 to rowcount-1. It uses moveToPosition, so it does
                // not depend on the cursor position left by the earlier moveToFirst.
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);


                    String nameinlang = cursor.getString(cursor.getColumnIndex("product_name"));
                    String code = cursor.getString(cursor.getColumnIndex("product_code"));
                    String language = cursor.getString(cursor.getColumnIndex("language"));
                    String defined = cursor.getString(cursor.getColumnIndex("defined"));

                    // Commas would break the CSV columns
                    if (nameinlang.contains(",")) {
                        // replaceAll reads its first argument as a regex, and "," matches a
                        // literal comma. For example "Rice, Basmati" becomes "Rice  Basmati", with
                        // two spaces. Every value keeps its field count this way, but the original
                        // comma is lost.
                        nameinlang = nameinlang.replaceAll(",", " ");
                    }
                    if (code.contains(",")) {
                        code = code.replaceAll(",", " ");
                    }
                    if (language.contains(",")) {
                        language = language.replaceAll(",", " ");
                    }
                    if (defined.contains(",")) {
                        defined = defined.replaceAll(",", " ");
                    }

                    buffer.write(nameinlang + "," + code + "," + language + "," + defined);
                    buffer.newLine();
                }
                // Only a flush happens here. Nothing in this method closes the writer.
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "ProductNameInOtherLanguage" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.moveToFirst();
                String column0 = cursor.getColumnName(cursor.getColumnIndex("product_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("product_code"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("language"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("defined"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

    /**
     * Exports osc_product_commission with fixed, readable headers instead of schema names. An
     * empty table gives a file that holds only the header.
     */
    public void exportCommissionProductCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_product_commission", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                String filename = "CommissionProduct" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);

                cursor.moveToFirst();
                String col0 = "Product Code";
                String col1 = "Product Name";
                String col2 = "Commission Amount";
                String col3 = "Commission Type";
                String col4 = "Status";
                // Headers and values are joined with ", ", so every field after the first begins
                // with a space. Any reader of the file has to allow for that space.
                buffer.write(col0 + ", ");
                buffer.write(col1 + ", ");
                buffer.write(col2 + ", ");
                buffer.write(col3 + ", ");
                buffer.write(col4);
                buffer.newLine();
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);
                    String code = cursor.getString(cursor.getColumnIndex("product_code"));
                    String ProductName = cursor.getString(cursor.getColumnIndex("product_name"));
                    String commAmount = cursor.getString(cursor.getColumnIndex("comm_product_value"));
                    String commType = cursor.getString(cursor.getColumnIndex("comm_cal_type"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));

                    // Every value is wrapped in double quotes, so a comma inside a value stays in
                    // its field. For example code 5 is written as "5". Quotes already inside a
                    // value are left as they are. A null value is written as the text "null"
                    // inside quotes.
                    code = "\"" + code + "\"";
                    ProductName = "\"" + ProductName + "\"";
                    commAmount = "\"" + commAmount + "\"";
                    commType = "\"" + commType + "\"";
                    status = "\"" + status + "\"";

                    // The value order, code, name, amount, type, status, matches col0 to col4
                    // above.
                    buffer.write(code + ", " + ProductName + ", " + commAmount + ", " + commType + ", " + status);
                    buffer.newLine();
                }
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "CommissionProduct" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.getColumnCount();

                cursor.moveToFirst();
                String col0 = "Product Code";
                String col1 = "Product Name";
                String col2 = "Commission Amount";
                String col3 = "Commission Type";
                String col4 = "Status";
                buffer.write(col0 + ", ");
                buffer.write(col1 + ", ");
                buffer.write(col2 + ", ");
                buffer.write(col3 + ", ");
                buffer.write(col4);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

    /**
     * Exports osc_productList. A table with rows gets 11 readable headers. An empty table gets 10
     * raw column names instead, with no volume column, so the two header shapes differ.
     */
    public void exportProductListCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT  * FROM osc_productList", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                String filename = "Products" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);

                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);
                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);

                cursor.getColumnCount();
                cursor.moveToFirst();

                String col0 = "Category Name";
                String col1 = "Product Name";
                String col2 = "Weight";
                String col3 = "Sort Order";
                String col4 = "Status";
                String col5 = "Default Rate";
                String col6 = "Alias";
                String col7 = "Product Code";
                String col8 = "Volume";
                String col9 = "Default Unit of Measurement";
                String col10 = "Other Unit of Measurement";
                buffer.write(col0 + ",");
                buffer.write(col1 + ",");
                buffer.write(col2 + ",");
                buffer.write(col3 + ",");
                buffer.write(col4 + ",");
                buffer.write(col5 + ",");
                buffer.write(col6 + ",");
                buffer.write(col7 + ",");
                buffer.write(col8 + ",");
                buffer.write(col9 + ",");
                buffer.write(col10);
                buffer.newLine();
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);
                    String category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                    String Short_name = cursor.getString(cursor.getColumnIndex("short_name"));
                    String weight = cursor.getString(cursor.getColumnIndex("weight"));
                    String sort_order = cursor.getString(cursor.getColumnIndex("sort_order"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String defaultrate = cursor.getString(cursor.getColumnIndex("default_rate"));
                    String product_alise = cursor.getString(cursor.getColumnIndex("product_alise"));
                    // Null alias, unit and code values become empty strings, so they are written
                    // as "" rather than the text "null". Category name, short name, weight, sort
                    // order, status, default rate and volume get no such replacement.
                    if (product_alise == null) {
                        product_alise = "";
                    }
                    String defaultUOM = cursor.getString(cursor.getColumnIndex("default_uom"));
                    if (defaultUOM == null) {
                        defaultUOM = "";
                    }
                    String other_uom = cursor.getString(cursor.getColumnIndex("other_uom"));
                    if (other_uom == null) {
                        other_uom = "";
                    }
                    String code = cursor.getString(cursor.getColumnIndex("code"));

                    if (code == null) {
                        code = "";
                    }
                    String volume = cursor.getString(cursor.getColumnIndex("volume"));

                    // other_uom is quoted into a separate variable, and that variable is the one
                    // written as the last field.
                    String OtherUOM = "\"" + other_uom + "\"";

                    category_name = "\"" + category_name + "\"";
                    Short_name = "\"" + Short_name + "\"";
                    sort_order = "\"" + sort_order + "\"";
                    weight = "\"" + weight + "\"";
                    status = "\"" + status + "\"";
                    product_alise = "\"" + product_alise + "\"";
                    code = "\"" + code + "\"";
                    volume = "\"" + volume + "\"";
                    defaultUOM = "\"" + defaultUOM + "\"";
                    // The field order matches col0 to col10: category, name, weight, sort order,
                    // status, rate, alias, code, volume, default unit, other unit. default_rate is
                    // the only field written without quotes.
                    buffer.write(category_name + "," + Short_name + "," + weight + "," + sort_order + "," + status + "," + defaultrate + "," + product_alise + "," + code + "," + volume + "," + defaultUOM + "," + OtherUOM);
                    buffer.newLine();

                }
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "Products" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);
                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.getColumnCount();

                cursor.moveToFirst();
                // An empty table gets the raw column names as its header
                String column0 = cursor.getColumnName(cursor.getColumnIndex("category_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("short_name"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("weight"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("sort_order"));
                String column4 = cursor.getColumnName(cursor.getColumnIndex("status"));
                String column5 = cursor.getColumnName(cursor.getColumnIndex("default_rate"));
                String column6 = cursor.getColumnName(cursor.getColumnIndex("product_alise"));
                String column7 = cursor.getColumnName(cursor.getColumnIndex("code"));
                String column8 = cursor.getColumnName(cursor.getColumnIndex("default_uom"));
                String column9 = cursor.getColumnName(cursor.getColumnIndex("other_uom"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3 + ",");
                buffer.write(column4 + ",");
                buffer.write(column5 + ",");
                buffer.write(column6 + ",");
                buffer.write(column7 + ",");
                buffer.write(column8 + ",");
                buffer.write(column9);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

    //For App crash log
    public static String lastError = "";

    /**
     * Exports the inventory table to a CSV file in the app folder's InventoryCSV folder, reports
     * that path, and returns the file name.
     */
    public String exportInventoryCsv() {
        SQLiteDatabase db = null;
        Cursor csr = null;
        String exportedFileName ="";
        try {
            db = this.getWritableDatabase();
            csr = db.rawQuery("SELECT * FROM osc_inventory", null);

            // The row count decides the layout: with rows, a four-column file with data is
            // written; with none, only a three-column header is written, with no Low Stock column.
            int rowcount = csr.getCount();
            if (rowcount > 0) {
                String exportDir = ensureAppFolder();
                File file = new File(Environment.getExternalStorageDirectory(), exportDir);
                String inventoryCsv = createInventoryCsvFolder();
                File csvfile = new File(file, inventoryCsv);

                String DateValue;
                AppUtils appUtils = new AppUtils(MainActivity.instance);
                DateValue = appUtils.getCurrentLongDate();
                exportedFileName = "Inventory" + DateValue + ".csv";
                File file3 = new File(csvfile, exportedFileName);
                // These permission calls run on the first candidate path, before the loop picks
                // the final name, so they only reach a file that already exists under that name.
                file3.setReadable(true);
                file3.setExecutable(true);
                file3.setWritable(true);
                int i = 1;
                // This probes for a free name by appending (1), (2) and so on until no file
                // exists, so an earlier export made within the same date value is never
                // overwritten. For example, if Inventory<date>.csv and Inventory<date>(1).csv both
                // exist, the file becomes Inventory<date>(2).csv.
                while (file3.exists()) {
                    exportedFileName = "Inventory" + DateValue + "(" + i + ")" + ".csv";
                    file3 = new File(csvfile, exportedFileName);
                    i++;
                }
                // The media scanner is asked to index the path before the file has been written.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file3.toString()}, null, null);
                FileWriter fw = new FileWriter(file3);
                BufferedWriter bfw = new BufferedWriter(fw);
                csr.moveToFirst();
                String arrStr1[] = {"Product Name", "Product Code", "Qty"};
                for (String p1 : arrStr1) {
                    String str = p1 + ",";
                    bfw.write(str);
                }
                bfw.write("Low Stock");
                bfw.newLine();
                // The cursor is positioned by index for each row, so the moveToFirst call above
                // only matters for an empty result.
                for (int i2 = 0; i2 < rowcount; i2++) {
                    csr.moveToPosition(i2);
                    String str1 = csr.getString(csr.getColumnIndex("product_name"));
                    String str2 = csr.getString(csr.getColumnIndex("product_code"));
                    String str3 = csr.getString(csr.getColumnIndex("qty"));
                    String str4 = csr.getString(csr.getColumnIndex("low_stock_qty"));
                    // Each field is handled the same way: null becomes an empty cell, and commas
                    // become spaces. Values are not quoted, so a comma left in place would shift
                    // every later column of that row. For example, "Nuts, Salted" is written as
                    // "Nuts  Salted".
                    if (str1 == null) {
                        str1 = "";
                    } else if (str1.contains(",")) {
                        str1 = str1.replaceAll(",", " ");
                    }
                    if (str2 == null) {
                        str2 = "";
                    } else if (str2.contains(",")) {
                        str2 = str2.replaceAll(",", " ");
                    }
                    if (str3 == null) {
                        str3 = "";
                    } else if (str3.contains(",")) {
                        str3 = str3.replaceAll(",", " ");
                    }
                    if (str4 == null) {
                        str4 = "";
                    } else if (str4.contains(",")) {
                        str4 = str4.replaceAll(",", " ");
                    }
                    String c = str1 + "," + str2 + "," + str3 + "," + str4;
                    bfw.write(c);
                    bfw.newLine();
                }
                // Only a flush is done here, and the writer is not closed.
                bfw.flush();
                Toast.makeText(MainActivity.instance, exportDir + "/" + inventoryCsv + "/" + exportedFileName +" "+ MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            } else {
                String exportDir = ensureAppFolder();
                File file = new File(Environment.getExternalStorageDirectory(), exportDir);
                String inventoryCsv = createInventoryCsvFolder();
                File csvfile = new File(file, inventoryCsv);

                String DateValue = "";
                AppUtils appUtils = new AppUtils(MainActivity.instance);
                DateValue = appUtils.getCurrentLongDate();
                // The empty-table file name has a space before the date and before the counter,
                // for example "Inventory <date> (1).csv". The file written when rows exist has no
                // spaces, so the two cases produce differently named files.
                exportedFileName = "Inventory " + DateValue + ".csv";
                File file3 = new File(csvfile, exportedFileName);
                file3.setReadable(true);
                file3.setExecutable(true);
                file3.setWritable(true);
                int i = 1;
                while (file3.exists()) {
                    exportedFileName = "Inventory " + DateValue + " (" + i + ")" + ".csv";
                    file3 = new File(csvfile, exportedFileName);
                    i++;
                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file3.toString()}, null, null);
                FileWriter fw = new FileWriter(file3);
                BufferedWriter bfw = new BufferedWriter(fw);
                csr.moveToFirst();
                // Only Product Name, Product Code and Qty are written here, with no trailing comma
                // after Qty.
                String arrStr1[] = {"Product Name", "Product Code"};
                for (String p1 : arrStr1) {
                    String str = p1 + ",";
                    bfw.write(str);
                }
                bfw.write("Qty");
                bfw.newLine();
                bfw.flush();
                Toast.makeText(MainActivity.instance, exportDir + "/" + inventoryCsv + "/" + exportedFileName +" "+ MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception sqlEx) {
            // A FileNotFoundException from opening the writer is treated as missing storage access
            // and is shown to the user. Any other failure is only printed. In both cases the
            // returned name may already have been set even though no file was written.
            if (sqlEx instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }

            sqlEx.printStackTrace();
        } finally {
            // The database is closed before the cursor. Both closes are skipped when the value is
            // null, because either open step may have failed.
            if (db != null) {
                db.close();
            }
            if (csr != null) {
                csr.close();
            }
        }
        // This returns an empty string only when the failure happened before a file name was
        // chosen.
        return exportedFileName;
    }

    /**
     * This creates the InventoryCSV folder under the app folder on external storage if it does not
     * already exist. It returns only the folder name, not the path, so callers join it to the app
     * folder themselves. mkdir returns false when the folder already exists, and that case is not
     * an error here.
     */
    public String createInventoryCsvFolder() {
        File filePath0 = Environment.getExternalStorageDirectory();
        String exportDir = ensureAppFolder();
        File file = new File(filePath0, exportDir);
        String folderName = "InventoryCSV";
        File csvfile = new File(file, folderName);
        try {
            if (csvfile.mkdir()) {
                Log.d("Created", " " + file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderName;
    }




    /**
     * This returns the first column of the row with the highest id in osc_productList, or 0 when
     * the table is empty. The caller owns db, and the cursor is always closed here.
     */
    public int getLastProductId(SQLiteDatabase db) {
        int id = 0;
        String selectQuery = "SELECT * FROM osc_productList ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            cursor.close();
        }
        Log.d("productId", id + "");
        return id;
    }


    /**
     * The caller owns db and any transaction. This returns the number of rows updated, or 0 on
     * failure.
     */
    public int updateWebProductDetails(ProductRecord productRecord, SQLiteDatabase db, int id) {
        int rowUpdated = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("web_create_time", productRecord.getName().trim());
            cv.put("web_update_time", productRecord.getMinQty());
            rowUpdated = db.update("osc_web_product_details", cv, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUpdated;
    }


    /**
     * Update product info in local db
     */
    public int updateProduct(ProductRecord productRecord, SQLiteDatabase db, String productCode) {
        int rowUpdated = 0;
        try {
            // single quotes in the code are doubled before matching
            String encodedcode = productCode.replaceAll("'", "''");
            ContentValues cv = new ContentValues();

            cv.put("category_name", productRecord.getName().trim());
            cv.put("sort_order", productRecord.getMinQty());
            cv.put("status", productRecord.getMaxQty());
            cv.put("weight", productRecord.getCost());
            cv.put("short_name", productRecord.getDescription().trim());
            cv.put("default_rate", productRecord.getMargin());
            cv.put("code", productRecord.getReference().trim());
            cv.put("product_alise", productRecord.getSecondaryName().trim());
            cv.put("volume", productRecord.getRate());
            cv.put("default_uom", productRecord.getBarcode().trim());
            cv.put("products_updated_date_time", productRecord.getModel().trim());
            cv.put("woocommerce_product_id", productRecord.getReorderQty());
            cv.put("stock_status", productRecord.getActive());
            rowUpdated = db.update("osc_productList", cv, "code = ?", new String[]{encodedcode});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUpdated;

    }



    /**
     * The row is picked by the id taken from getOrder.
     */
    public int updateProductCommission(ProductCategory productCategory, SQLiteDatabase db) {
        int rowUpdated = 0;
        try {


            ContentValues cv = new ContentValues();

            cv.put("product_name", productCategory.getCode());
            cv.put("product_code", productCategory.getName());
            cv.put("comm_product_value", productCategory.getWeight());
            cv.put("comm_cal_type", productCategory.getDescription());
            cv.put("status", Integer.valueOf(productCategory.getLevel()));
            // The row id comes from getOrder, and the status comes from getLevel after conversion
            // to an Integer.
            rowUpdated = db.update("osc_product_commission", cv, "id = ?", new String[]{String.valueOf(productCategory.getOrder())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("UpdatedRow", rowUpdated + "");
        return rowUpdated;

    }

    /**
     * The row id is taken from getQuantity. The caller owns db.
     */
    public int updateInventory(ProductItem productItem, SQLiteDatabase db) {
        int rowUpdated = 0;
        try {


            ContentValues cv = new ContentValues();

            cv.put("product_name", productItem.getCode());
            cv.put("product_code", productItem.getUnit());
            cv.put("qty", productItem.getPrice());
            cv.put("low_stock_qty", productItem.getTax());

            rowUpdated = db.update("osc_inventory", cv, "id = ?", new String[]{String.valueOf(productItem.getQuantity())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("updateInventory", rowUpdated + "");
        return rowUpdated;

    }

    /**
     * This method opens and closes its own database connection, unlike the update methods that
     * receive one from the caller.
     */
    public int updateProductLanguage(ProductLanguage productLanguage) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("product_name", productLanguage.getName());
            cv.put("product_code", productLanguage.getCode());
            cv.put("language", productLanguage.getDescription());
            cv.put("defined", productLanguage.getDefined());


            rowId = db.update("osc_product_language", cv, "id = ?", new String[]{String.valueOf(productLanguage.getProductId())});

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


    /**
     * The order row is matched by order_id taken from getDueDays. Every trimmed field must be
     * non-null, or the update is skipped and the catch block runs.
     */
    public int updateOrderRecord(InvoiceDetails invoiceDetails, SQLiteDatabase db) {
        int rowId = 0;
        try {


            ContentValues cv = new ContentValues();
            cv.put("date", invoiceDetails.getBuyerName().trim());
            cv.put("order_party_name", invoiceDetails.getBuyerState().trim());
            cv.put("sales_representative_id", invoiceDetails.getItemCount());
            cv.put("note", invoiceDetails.getDispatchPlace().trim());
            cv.put("total_weight", invoiceDetails.getShipToAddress().trim());
            cv.put("total_amount", invoiceDetails.getShipToState().trim());
            cv.put("total_qty", invoiceDetails.getShipToPin().trim());
            cv.put("currency_symbol", invoiceDetails.getAckNumber().trim());
            cv.put("tax_amount", invoiceDetails.getAckDate().trim());
            cv.put("tax_value", invoiceDetails.getIrn().trim());
            cv.put("grand_total_amount", invoiceDetails.getQrCode().trim());
            cv.put("update_order_date", invoiceDetails.getEWayBill().trim());
            cv.put("shipping_amount", invoiceDetails.getDistance().trim());
            cv.put("shipping_key", invoiceDetails.getTransporter().trim());
            cv.put("dis_amount", invoiceDetails.getTransporterId().trim());
            cv.put("disc_calc_type", invoiceDetails.getTransDocNo().trim());
            cv.put("redirect_key", invoiceDetails.getVehicleNo().trim());
            cv.put("total_volume", invoiceDetails.getExportPort());
            cv.put("customer_id", invoiceDetails.getLineCount());
            cv.put("order_status", invoiceDetails.getNotesText());
            cv.put("is_stock_deduct", invoiceDetails.getDispatchState());
            // The same getAdvance value is stored in both association columns.
            cv.put("order_association_id", invoiceDetails.getAdvance());
            cv.put("customer_association_id", invoiceDetails.getAdvance());
            cv.put("delivery_date", invoiceDetails.getBuyerAddress());
            rowId = db.update("osc_orders", cv, "order_id = ?", new String[]{String.valueOf(invoiceDetails.getDueDays())});

        } catch (Exception e) {
            // The message is kept in lastError and the failure passed on, leaving the caller's
            // transaction open for the caller to roll back.
            lastError = e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        Log.d("rowId", rowId + "");
        return rowId;
    }

    /**
     * This method opens and closes its own connection and updates every commission row for
     * orderId.
     */
    public int updateOrderCommission(ProductAttributes productAttributes, int orderId) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("comm_total_amount", productAttributes.getSize());
            cv.put("comm_cal_type", productAttributes.getBrand());

            rowId = db.update("osc_order_commission", cv, "comm_order_id = ?", new String[]{String.valueOf(orderId)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("aa_rowId", rowId + "");
        return rowId;
    }

    /**
     * Every pass updates the same comm_order_id, so each element overwrites the columns written by
     * the one before it. The count returned is from the last pass only, and it is 0 for an empty
     * list.
     */
    public int updateOrderCommissions(ArrayList<ProductAttributes> attributes, SQLiteDatabase db, int id) {
        int rowId = 0;
        try {
            for (int i = 0; i < attributes.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("comm_total_amount", attributes.get(i).getSize());
                cv.put("comm_order_amount", attributes.get(i).getModel());
                rowId = db.update("osc_order_commission", cv, "comm_order_id = ?", new String[]{String.valueOf(id)});

            }
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        Log.d("aa_rowId", rowId + "");
        return rowId;
    }

    /**
     * This returns the number of rows updated, even though the return type is long.
     */
    public long updateTax(int id, String lable, String name) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tax_name", name);
            cv.put("tax_lable", lable);

            rowId = db.update("osc_tax", cv, "id = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("TaxrowId", rowId + "");
        return rowId;

    }

    /**
     * The status argument is stored in sort_order. insert returns -1 when the row is rejected, and
     * 0 is returned when an exception is thrown.
     */
    public long insertUnitOfMeasurement(SQLiteDatabase db, String name, int status) {


        long row = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("sort_order", Integer.valueOf(status));

            row = db.insert("osc_unit_of_measurement", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("row", row + "");

        return row;
    }


    /**
     * The db argument is not used. The insert goes through a separate connection from
     * getWritableDatabase, and that connection is not closed here.
     */
    public long insertWebProductDetails(ProductRecord productRecord, SQLiteDatabase db) {
        long rowId = 0;
        SQLiteDatabase db1;

        ContentValues cv = new ContentValues();

        try {

            cv.put("web_create_time", productRecord.getUnit());
            cv.put("web_update_time", productRecord.getBrand());

            db1 = this.getWritableDatabase();
            rowId = db1.insert("osc_web_product_details", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * All the fields are trimmed before the connection is opened, so a null field throws before
     * any database work and 0 is returned.
     */
    public long insertSession(UserProfile userProfile) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            ContentValues cv = new ContentValues();
            cv.put("username", userProfile.getNickName().trim());
            cv.put("password", userProfile.getPassword().trim());
            cv.put("login_date_time", userProfile.getSessionTime().trim());
            cv.put("session_token", userProfile.getAccessToken().trim());
            cv.put("session_store_url", userProfile.getStoreUrl().trim());
            cv.put("locality", userProfile.getMainLocality().trim());
            cv.put("userEmailId", userProfile.getEmail().trim());


            db = this.getWritableDatabase();
            row = db.insert("osc_session", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Insert currency
     */
    public long insertCurrency(Currency currency) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("currency_name", currency.getName().trim());
            cv.put("currency_symbol", currency.getSymbol().trim());
            cv.put("currency_status", Integer.valueOf(currency.getStatus()));

            row = db.insert("osc_currency", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Only getPrice is stored untrimmed. Every other field must be non-null.
     */
    public long insertRate(Rate rate) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            ContentValues cv = new ContentValues();
            cv.put("customer_name", rate.getId().trim());
            cv.put("product_name", rate.getName().trim());
            cv.put("rate_date", rate.getDate().trim());
            cv.put("order_qty", rate.getSymbol().trim());
            cv.put("rate_unit", rate.getUnitName().trim());
            cv.put("rate_price", rate.getUnit().trim());
            cv.put("per_value", rate.getDescription().trim());
            cv.put("rate_note", rate.getType().trim());
            cv.put("rate_currency_symbol", rate.getPrice());

            db = this.getWritableDatabase();
            row = db.insert("osc_rate", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", row + "");
        return row;
    }

    private static final String TABLE_APP_CONFIG_DATA = "osc_app_config_data";

    private static final String TABLE_FAQ_DATA = "osc_faq_question";

    private static final String TABLE_SESSION = "osc_session";

    private static final String TABLE_UNIT_OF_MEASUREMENT = "osc_unit_of_measurement";

    private static final String KEY_NAME = "name";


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
            ex.printStackTrace();
            throw new RuntimeException(ex);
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
            ArrayList<PrintSettings> items = readAppConfigs(db);
            PrintSettings appConfigModel = new AppUtils(MainActivity.instance).buildSettings(items);
            updatePurchaseOrder(orderDetails, db);
            // Existing items for this order id are deleted before the new list is inserted.
            // Reversing these two steps would remove the rows that were just added.
            deletePurchaseOrderItems(orderDetails.getDueDays(), db);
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
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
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
            throw new RuntimeException(ex);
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
            ArrayList<PrintSettings> items = readAppConfigs(db);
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
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {

            // Checking inTransaction first keeps endTransaction from running when no transaction
            // is open on this connection; a failed step leaves it unmarked, so its rows roll back.
            if (db != null && db.inTransaction()) {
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
            ArrayList<PrintSettings> items = readAppConfigs(db);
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
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return lastError;
    }

    /**
     * Pages through osc_productList in sort_order. For example, limit 20 with offset 40 returns
     * rows 41 to 60. The getters read by position, so columns 0 to 15 must keep this exact order.
     * Column 15 (stock_status) counts as in stock only when it equals 1.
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
                    product.setCategoryName(cursor.getString(1));
                    product.setSortOrder(cursor.getInt(2));
                    product.setStatus(cursor.getInt(3));
                    product.setCost(cursor.getFloat(4));
                    product.setDescription(cursor.getString(5));
                    product.setDefaultRate(cursor.getFloat(6));
                    product.setQuantity(cursor.getFloat(7));
                    product.setProductAlias(cursor.getString(8));
                    product.setCode(cursor.getString(9));
                    product.setRate(cursor.getFloat(10));
                    product.setDefaultUom(cursor.getString(11));
                    product.setOtherUom(cursor.getString(12));
                    product.setUpdatedDateTime(cursor.getString(13));
                    product.setWooCommerceProductId(cursor.getInt(14));
                    product.setInStock(cursor.getInt(15) == 1);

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

    // SQLite helper for the product, commission and inventory tables.

    /*Insert a product or update the one with the same short name; rejected rows are added to failedEntries*/
    public ArrayList<FailedEntry> addSingleProduct(ProductRecord productRecord, ArrayList<FailedEntry> failedEntries) {
        int productId = 0;
        ContentValues contentValues;
        SQLiteDatabase db = null;
        FailedEntry failedEntry;
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            PrintSettings settings = appUtils.loadSettings(db);

            contentValues = new ContentValues();
            contentValues.put("category_name", productRecord.getName());
            contentValues.put("sort_order", productRecord.getMinQty());
            contentValues.put("status", productRecord.getMaxQty());
            contentValues.put("weight", productRecord.getCost());
            contentValues.put("short_name", productRecord.getDescription());
            contentValues.put("default_rate", productRecord.getMargin());
            contentValues.put("product_alise", productRecord.getSecondaryName());
            contentValues.put("volume", productRecord.getRate());
            contentValues.put("default_uom", productRecord.getBarcode());
            contentValues.put("other_uom", productRecord.getNote());
            contentValues.put("woocommerce_product_id", productRecord.getReorderQty());
            contentValues.put("stock_status", productRecord.getActive());


            // Rows are matched on short_name, which is filled from getDescription(); the entity
            // getters are stored under column names that differ from their own names, so the
            // mapping in the lines above must stay aligned with the reads in
            // getProductsByCategory.
            if (shortNameExists(productRecord.getDescription(), db)) {
                ProductRecord ps = getProductByShortName(productRecord.getDescription(), db);
                if (ps != null) {
                    productId = ps.getId();

                    if (ps.getReference() != null && !ps.getReference().equals("")) {

                        // The stored product already has a code, so an incoming row with an empty
                        // code is rejected rather than allowed to clear it.
                        if (productRecord.getReference().equals("")) {      //Check for product reference
                            String reason = MainActivity.instance.getString(R.string.product_code_not_empty) + " " + productRecord.getDescription();
                            failedEntry = new FailedEntry();
                            failedEntry.setProductName(productRecord.getDescription());
                            failedEntry.setFailedEntry(reason);
                            failedEntries.add(failedEntry);
                        } else if (ps.getReference().equals(productRecord.getReference())) { //Same code as the stored product
                            updateProductCategory(productRecord, db, productId);
                        } else if (productCodeExists(productRecord.getReference(), db) == true) {   //Check if code exists
                            String reason = MainActivity.instance.getString(R.string.product_code_unique) + " " + productRecord.getDescription();
                            failedEntry = new FailedEntry();
                            failedEntry.setProductName(productRecord.getDescription());
                            failedEntry.setFailedEntry(reason);
                            failedEntries.add(failedEntry);
                        } else {
                            updateProductCategory(productRecord, db, productId);
                        }

                    } else //Update for empty product code
                    {
                        Log.d("", "addSingleProduct: " + productRecord.getReference());
                        // A reference of null, empty or the literal text "null" is treated as
                        // missing, which covers imported values that were written out as the
                        // string "null".
                        if (productRecord.getReference() == null || productRecord.getReference().equals("") || productRecord.getReference().equals("null"))        //If empty then generate
                        {
                            if (settings.getShowAddress()) {
                                // Generated code: the first three characters of the short name
                                // plus the stored product id, e.g. "Widget" with id 42 gives
                                // "Wid42"; names of three characters or fewer drop their last
                                // trimmed character instead, so "Tea" with id 7 gives "Te7".
                                productRecord.setReference((productRecord.getDescription().toString().trim().length() > 3 ? productRecord.getDescription().substring(0, 3) : productRecord.getDescription()
                                        .substring(0, productRecord.getDescription().trim().length() - 1)) + ps.getId());
                                updateProductCategory(productRecord, db, ps.getId());
                            } else {
                                String reason = MainActivity.instance.getString(R.string.product_code_insert) + " " + productRecord.getDescription();
                                failedEntry = new FailedEntry();
                                failedEntry.setProductName(productRecord.getDescription());
                                failedEntry.setFailedEntry(reason);
                                failedEntries.add(failedEntry);
                            }
                        } else if (productCodeExists(productRecord.getReference(), db) == true) {   //Check if code exists
                            String reason = MainActivity.instance.getString(R.string.product_code_unique) + " " + productRecord.getDescription();
                            failedEntry = new FailedEntry();
                            failedEntry.setProductName(productRecord.getDescription());
                            failedEntry.setFailedEntry(reason);
                            failedEntries.add(failedEntry);
                        } else {
                            updateProductCategory(productRecord, db, ps.getId());
                        }
                    }
                }
            } else//Check and insert if does not exists
            {
                if (productRecord.getReference().equals("") || productRecord.getReference().equals("null")) {
                    if (settings.getShowAddress()) {
                        // The new row's code uses the highest existing id plus one, on the
                        // expectation that the insert below receives that id; "Soap" after a last
                        // id of 41 gives "Soa42".
                        productRecord.setReference((productRecord.getDescription().toString().trim().length() > 3 ? productRecord.getDescription().substring(0, 3) : productRecord.getDescription()
                                .substring(0, productRecord.getDescription().trim().length() - 1)) + (getLastProductId(db) + 1));
                        contentValues.put("code", productRecord.getReference());
                        db.insert("osc_productList", null, contentValues);
                    } else {
                        String reason = MainActivity.instance.getString(R.string.product_code_insert) + " " + productRecord.getDescription();
                        failedEntry = new FailedEntry();
                        failedEntry.setProductName(productRecord.getDescription());
                        failedEntry.setFailedEntry(reason);
                        failedEntries.add(failedEntry);
                    }
                } else {
                    // A non-empty code that already exists updates the row holding that code, even
                    // though no row with this short name was found.
                    if (isProductCodePresent(productRecord.getReference(), db)) {
                        updateProduct(productRecord, db, productRecord.getReference());
                    } else {
                        contentValues.put("code", productRecord.getReference());
                        db.insert("osc_productList", null, contentValues);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                // The transaction is marked successful even when the try block threw, so every
                // write that ran before an exception is committed rather than rolled back.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return failedEntries;
    }

    /*Save Product and Commission Details*/
    public ArrayList<FailedEntry> saveProductCommission(ProductCategory tally, ArrayList<FailedEntry> failedEntries, SQLiteDatabase db) {

        try {
            String prodName = getNameForCode(tally.getName(), db);
            String prodCode = tally.getCode();
            String commProd = tally.getName();
            String sql = buildCommissionCodeQuery(commProd, prodCode);

            // The stored name for the commission code must equal the incoming name, ignoring case
            // and surrounding spaces; otherwise the row is reported as having a different product
            // code.
            if (prodName.trim().toLowerCase().equalsIgnoreCase(tally.getCode().trim().toLowerCase())) {
                if (!rowExists(sql, db)) {
                    try {
                        ContentValues row = new ContentValues();

                        row.put("product_code", tally.getName().trim());
                        row.put("product_name", tally.getCode().trim());
                        row.put("comm_product_value", tally.getWeight());
                        row.put("comm_cal_type", tally.getDescription().trim());
                        row.put("status", Integer.valueOf(tally.getLevel()));
                        db.insert("osc_product_commission", null, row);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing row is updated in place, with its commission id carried in the
                    // order field.
                    tally.setOrder(getProductCommission(prodCode, commProd, db));
                    updateProductCommission(tally, db);
                }
            } else {
                String reason = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(tally.getCode());
                failedEntry.setFailedEntry(reason);
                failedEntries.add(failedEntry);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Message", e.getMessage() + "");
        }
        return failedEntries;
    }

    /*Save Product Commissions whose product code exists*/
    public ArrayList<FailedEntry> saveProductCommissions(ArrayList<ProductCategory> tallyList, ArrayList<FailedEntry> failedEntries) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            for (int ij = 0; ij < tallyList.size(); ij++) {
                ContentValues values = new ContentValues();

                if (productCodeExists(tallyList.get(ij).getName(), db) == false) {
                    String reason = MainActivity.instance.getString(R.string.comm_products_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(tallyList.get(ij).getCode());
                    failedEntry.setFailedEntry(reason);
                    failedEntries.add(failedEntry);
                } else {
                    saveProductCommission(tallyList.get(ij), failedEntries, db);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setFailedEntry(String.valueOf(e));
            failedEntries.add(failedEntry);
        } finally {
            if (db != null) {
                // Only a list written without an exception is committed; otherwise every row is
                // rolled back.
                db.endTransaction();
                db.close();
            }
        }
        return failedEntries;
    }

    /*Save Inventory*/
    public ArrayList<FailedEntry> saveInventoryItem(ProductItem tally, ArrayList<FailedEntry> failedEntries, SQLiteDatabase db, Boolean recordMovement) {
        try {
            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String transactionDate = appUtils.getCurrentDateTime();
            String prodName = getNameForCode(tally.getUnit(), db);
            String prodCode = tally.getCode();
            String commProd = tally.getUnit();
            Double commValue = tally.getPrice();
            Double commType = tally.getTax();
            // Single quotes are doubled because these values are joined into the SQL text below.
            prodCode = prodCode.replaceAll("'", "''");
            commProd = commProd.replaceAll("'", "''");
            String sqlInv = "SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + commProd + "'" + "COLLATE NOCASE)" + " AND (product_name= '" + prodCode + "' COLLATE NOCASE)";
            int insertId = 0;
            if (prodName.trim().toLowerCase().equals(tally.getCode().trim().toLowerCase())) {
                if (!hasRows(sqlInv, db) == true) {
                    ContentValues row = new ContentValues();
                    row.put("product_name", tally.getCode());
                    row.put("product_code", tally.getUnit());
                    row.put("qty", commValue);
                    row.put("low_stock_qty", commType);
                    db.insert("osc_inventory", null, row);
                    if (recordMovement) {
                        ContentValues rowHistory = new ContentValues();
                        rowHistory.put("message", "Stock Added Sucessfully");
                        rowHistory.put("product_code", tally.getUnit());
                        rowHistory.put("product_name", tally.getCode());
                        rowHistory.put("qty", commValue);
                        rowHistory.put("movement", commValue);
                        rowHistory.put("date", transactionDate);
                        db.insert("osc_stock_movement", null, rowHistory);
                    }
                } else {
                    if (recordMovement) {
                        ContentValues rowHistory = new ContentValues();
                        rowHistory.put("message", "Stock Updated Sucessfully");
                        rowHistory.put("product_code", tally.getUnit());
                        rowHistory.put("product_name", tally.getCode());
                        // The previous quantity has to be read before updateInventory runs, or the
                        // difference would always come out as zero.
                        Double prevQty = getInventoryQuantity(tally.getUnit(), tally.getCode(), db);
                        Double qtyDiff = 0.0;
                        // The movement stored is the absolute change, so going from 10 to 4 and
                        // from 4 to 10 both record 6; the direction is not kept.
                        if (prevQty > commValue) {
                            qtyDiff = prevQty - commValue;

                        } else {
                            qtyDiff = commValue - prevQty;
                        }
                        rowHistory.put("qty", commValue);
                        rowHistory.put("movement", qtyDiff);
                        rowHistory.put("date", transactionDate);
                        db.insert("osc_stock_movement", null, rowHistory);
                    }
                    insertId = findInventoryId(prodCode, commProd, db);
                    // The inventory row id is passed to updateInventory through the quantity
                    // field.
                    tally.setQuantity(insertId);
                    updateInventory(tally, db);
                }
            } else {
                String reason = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(tally.getCode());
                failedEntry.setFailedEntry(reason);
                failedEntries.add(failedEntry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return failedEntries;
    }

    /*Get List of Products by Category name*/
    public ArrayList<ProductRecord> getProductsByCategory(String category, Boolean isOrder) {
        ArrayList<ProductRecord> list = new ArrayList<ProductRecord>();
        String sql = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // The category goes into the SQL text, so its quotes are doubled; the match ignores case.
        category = category.replaceAll("'", "''");
        // Only an explicit TRUE orders the results by sort_order; null or false orders them by
        // short_name.
        if (isOrder != null && isOrder.equals(true)) {
            sql = "SELECT  * FROM osc_productList WHERE category_name= '" + category + "' COLLATE NOCASE ORDER BY " + "sort_order";
        } else {
            sql = "SELECT  * FROM osc_productList WHERE category_name= '" + category + "' COLLATE NOCASE ORDER BY " + "short_name";
        }

        // A transaction is opened around a read-only query, and the finally block closes the
        // database before the cursor.
        db.beginTransaction();
        Cursor cursor1 = db.rawQuery(sql, null);
        try {
            if (cursor1.moveToFirst()) {
                do {
                    ProductRecord productRecord = new ProductRecord();
                    // Columns are read by position, so this depends on the column order of the
                    // osc_productList table; columns 7 and 19 and above are not read.
                    productRecord.setId(cursor1.getInt(0));
                    productRecord.setName(cursor1.getString(1));
                    productRecord.setMinQty(Integer.valueOf(cursor1.getInt(2)));
                    productRecord.setMaxQty(Integer.valueOf(cursor1.getInt(3)));
                    productRecord.setCost(Float.valueOf(cursor1.getFloat(4)));
                    productRecord.setDescription(cursor1.getString(5));
                    productRecord.setMargin(Float.valueOf(cursor1.getFloat(6)));
                    productRecord.setSecondaryName(cursor1.getString(8));
                    productRecord.setReference(cursor1.getString(9));
                    productRecord.setRate(Float.valueOf(cursor1.getFloat(10)));
                    productRecord.setBarcode(cursor1.getString(11));
                    productRecord.setNote(cursor1.getString(12));
                    productRecord.setModel(cursor1.getString(13));
                    productRecord.setReorderQty(Integer.valueOf(cursor1.getInt(14)));
                    productRecord.setLocation(cursor1.getString(16));
                    productRecord.setSupplier(cursor1.getString(17));
                    productRecord.setStatus(cursor1.getInt(18));
                    // Only the value 1 counts as active; every other value reads as inactive.
                    productRecord.setActive(cursor1.getInt(15) == 1?Boolean.valueOf(true):Boolean.valueOf(false));
                    list.add(productRecord);
                } while (cursor1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", e + "");
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor1 != null)
                cursor1.close();
        }

        Log.d("productListByCategory", "" + list.size());
        return list;
    }

    /*Check if a table exists in the database*/
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName != null && db != null) {
            Cursor cursor = null;
            try {
                if (!db.isOpen()) {
                    return false;
                }
                // Bound arguments are used here, so table names need no escaping; a closed
                // database, a null argument or any error all give false.
                cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", tableName});
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return false;
                }
                int count = cursor.getInt(0);
                return count > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
        return false;
    }

    /*Get low stock quantity of an inventory item*/
    public Double getLowStockQty(String productCode, String productName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Double lowStockQty = 0.0;
        // A null code or name is replaced with an empty string, which only matches rows whose
        // stored value is empty.
        String code = productCode == null ? "" : productCode.replaceAll("'", "''");
        String name = productName == null ? "" : productName.replaceAll("'", "''");
        db.beginTransaction();
        Cursor cursor1 = db.rawQuery(" SELECT low_stock_qty,product_code,product_name FROM osc_inventory WHERE (product_code= '"
                + code + "' COLLATE NOCASE AND product_name= '" + name + "' COLLATE NOCASE)", null);
        try {
            if (cursor1.moveToFirst()) {
                // If several rows match, the last one read decides the result; if none match, the
                // result is 0.0.
                do {
                    lowStockQty = cursor1.getDouble(0);
                } while (cursor1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor1 != null)
                cursor1.close();
        }
        return lowStockQty;
    }

    /*Get List of Product Commissions using Order ID*/
    public ArrayList<ProductAttributes> getCommissionsByOrder(int prodOrder) {
        ArrayList<ProductAttributes> list = new ArrayList<ProductAttributes>();
        String sql = "";
        // The id is written as a quoted literal; SQLite compares it against the column using that
        // column's type affinity.
        sql = " SELECT * FROM osc_order_commission WHERE comm_order_id= '" + prodOrder + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor1 = db.rawQuery(sql, null);
        try {
            if (cursor1.moveToFirst()) {
                do {
                    ProductAttributes commission = new ProductAttributes();
                    commission.setBrand(cursor1.getString(7));
                    commission.setSize(cursor1.getString(2));
                    list.add(commission);
                } while (cursor1.moveToNext());
            }
        } catch (NullPointerException e) {
            Log.d("aa_NullPointerException", e + "");
        } finally {
            db.close();
            cursor1.close();
        }
        Log.d("commissionList ", "" + list.size());
        return list;
    }

    public ArrayList<PrintSettings> getAppConfigs() {
        ArrayList<PrintSettings> list = new ArrayList<PrintSettings>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_APP_CONFIG_DATA, new String[]{"config_name", "config_value"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PrintSettings row = new PrintSettings();
                row.setKey(cursor.getString(0));
                row.setValue(cursor.getString(1));
                list.add(row);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /*Get inventory items whose quantity is below the low stock quantity*/
    public ArrayList<ProductItem> getLowStockProducts() {
        ArrayList<ProductItem> list = new ArrayList<ProductItem>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Log.d("Database Query", "" + "SELECT  * FROM osc_inventory WHERE qty < low_stock_qty");
        // The comparison is strictly less than, so an item whose quantity equals its threshold is
        // not listed.
        Cursor cursor1 = db.rawQuery("SELECT  * FROM osc_inventory WHERE qty < low_stock_qty", null);
        try {
            if (cursor1.moveToFirst()) {
                do {
                    ProductItem item = new ProductItem();
                    // Column 2 is read into unit and column 1 into code, the reverse of how
                    // saveInventoryItem stores code and unit in product_code and product_name.
                    item.setUnit(cursor1.getString(2));
                    item.setCode(cursor1.getString(1));
                    item.setPrice(Double.valueOf(cursor1.getDouble(3)));
                    item.setTax(Double.valueOf(cursor1.getDouble(4)));
                    list.add(item);
                } while (cursor1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor1 != null)
                cursor1.close();
        }
        Log.d("LowStockList", "" + list);
        return list;
    }

    /**
     * Wraps the app's SQLite tables. Methods that take a SQLiteDatabase leave opening, closing and
     * transactions to the caller. Methods that open their own database close it before returning.
     */


    /**
     * The query is limited to one row, so the result is only 0 or 1. It says whether any draft
     * order exists, not how many.
     */
    public Integer getDraftOrderCount() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM osc_draft_order ORDER BY id ASC  LIMIT 1 ", null);
        int noOfRows = 0;
        try {
            cursor.moveToFirst();
            noOfRows = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        }finally {
            database.close();
            cursor.close();
        }
        return noOfRows;
    }

    /**
     * The LEFT JOIN keeps answers whose question_id has no question row, so question, id and
     * sort_order come back null or 0 for them. The getters read columns by position, so the SELECT
     * order must stay as written.
     */
    public ArrayList<FaqItem> getFaqAnswers()
    {
        String sql;
        sql="SELECT osc_faq_question.question,id , sort_order , osc_faq_answer.answer FROM osc_faq_answer LEFT JOIN osc_faq_question ON osc_faq_question.id = osc_faq_answer.question_id";
        Log.d("faqReportQuery",""+sql);

        ArrayList<FaqItem> faq = new ArrayList<FaqItem>();

        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sql,null);

        try {

            if (cursor.moveToFirst()) {
                do {
                    FaqItem faqItem = new FaqItem();
                    faqItem.setQuestion(cursor.getString(0));
                    faqItem.setId(cursor.getInt(1));
                    faqItem.setSortOrder(cursor.getInt(2));
                    faqItem.setAnswer(cursor.getString(3));

                    faq.add(faqItem);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.d("getPaymentDetails",""+e);
        }finally {
            if (database != null)
                database.close();
            cursor.close();
        }
        return faq;
    }


    /**
     * Reads every question row just to count them. The result is 0 for an empty table.
     */
    public int countFaqQuestions(){
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM osc_faq_question", null);
        int noOfRows = 0;
        try {
            cursor.moveToFirst();
            noOfRows = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        }finally {
            database.close();
            cursor.close();
        }
        Log.d("LanguageProductCount",""+noOfRows);
        return noOfRows;
    }

    /**
     * Creates the SalesOrderPdf folder under the app folder on external storage, if it is missing.
     * mkdir() returns false when the folder already exists, and that is not treated as an error.
     * Only the folder name is returned, not the full path.
     */
    public String getSalesOrderPdfDirName() {
        File sdCard = Environment.getExternalStorageDirectory();

        String dirPath = ensureAppFolder();
        File dir = new File(sdCard, dirPath);
        File failedrecDir = new File(dir, "SalesOrderPdf");

        try {
            if (failedrecDir.mkdir()) {
                Log.d("Created"," "+dir);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SalesOrderPdf";
    }


    /**
     * Updates the osc_productList row with this id and returns the number of rows changed. It
     * returns 0 when no row matches, or when a null string field makes trim() throw.
     */
    public int updateProductCategory(ProductRecord category, SQLiteDatabase database, int id) {

        int rowId = 0;

        try {

            ContentValues values = new ContentValues();
            values.put("category_name", category.getName().trim());
            values.put("sort_order", category.getMinQty());
            values.put("status", category.getMaxQty());
            values.put("weight", category.getCost());
            values.put("short_name", category.getDescription().trim());
            values.put("default_rate",category.getMargin());
            values.put("code", category.getReference().trim());
            values.put("product_alise", category.getSecondaryName().trim());
            values.put("volume", category.getRate());
            values.put("default_uom", category.getBarcode());
            values.put("other_uom", category.getNote());
            values.put("products_updated_date_time", category.getModel());
            values.put("woocommerce_product_id", category.getReorderQty());
            values.put("stock_status", category.getActive());

            rowId = database.update("osc_productList", values, "id = ?", new String[]{String.valueOf(id)});

        } catch (Exception err) {
            err.printStackTrace();
        }

        return rowId;
    }

    /**
     * Matches on currency_id. Returns the number of rows changed, or 0 on failure.
     */
    public int updateCurrency(Currency currencyType){

        SQLiteDatabase database = null;

        int rowId = 0;

        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("currency_name",currencyType.getName().trim());
            values.put("currency_symbol",currencyType.getSymbol().trim());
            values.put("currency_status", currencyType.getStatus());

            rowId = database.update("osc_currency", values, "currency_id = ?", new String[]{String.valueOf(currencyType.getId())});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }

        return rowId;
    }

    /**
     * The row is chosen by order_id equal to order.getDueDays(). The caller owns the database and
     * its transaction.
     */
    public int updatePurchaseOrder(InvoiceDetails order,SQLiteDatabase database) {

        int rowId = 0;

        try {

            ContentValues values = new ContentValues();

            values.put("date",order.getBuyerName().trim());
            values.put("order_vendor_name", order.getBuyerState().trim());
            values.put("note", order.getDispatchPlace().trim());
            values.put("total_weight", order.getShipToAddress().trim());
            values.put("total_qty", order.getShipToPin().trim());
            values.put("currency_symbol", order.getAckNumber().trim());
            values.put("update_order_date", order.getEWayBill().trim());
            values.put("form_template", order.getTransDocDate().trim());
            values.put("total_volume", order.getExportPort());
            values.put("vendor_id", order.getLineCount());
            values.put("broker_id", order.getRoundOff());
            values.put("broker_name", order.getBuyerGstin());
            values.put("order_stock_status", order.getDispatchState());
            values.put("vendor_city", order.getDocSeries());
            values.put("vendor_contact", order.getTimestamp());

            // Returns 0 when no purchase order has that id.
            rowId = database.update("osc_purchase_order", values, "order_id = ?", new String[]{String.valueOf(order.getDueDays())});

        } catch (Exception e) {
            lastError=e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        Log.d("rowId",""+rowId);

        return rowId;
    }

    /**
     * Returns the number of rows deleted, so 0 means the id was not found.
     */
    public int deleteProductLanguage(Integer productLanguageId) {

        SQLiteDatabase database = null;

        int rowId = 0;

        try {
            database = getWritableDatabase();
            rowId = database.delete("osc_product_language","id = ?", new String[]{String.valueOf(productLanguageId)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }

        return rowId;
    }


    /**
     * Removes every item of the order at once. The caller decides whether this runs inside a
     * transaction.
     */
    public int deleteOrderItems(Integer orderId,SQLiteDatabase database) {

        int rowId = 0;

        try {
            rowId = database.delete("osc_order_item","order_id = ?", new String[]{String.valueOf(orderId)});

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId;
    }

    /**
     * insert() returns -1 when SQLite rejects the row. It stays 0 if an exception occurs before
     * the insert runs.
     */
    public long insertFaqAnswer(FaqItem faqItem){

        long rowId = 0;

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("answer", faqItem.getAnswer().trim());
            values.put("question_id", faqItem.getQuestionId());
            rowId = database.insert("osc_faq_answer", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }

        return rowId;
    }

    /**
     * The password is stored exactly as passed in. Returns the number of session rows changed.
     */
    public long updateSessionPassword(String password,int id){

        SQLiteDatabase database = null;
        long rowId = 0;

        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("password",password);
            rowId = database.update("osc_session", values, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
        Log.d("row",""+rowId);
        return rowId;
    }


    /**
     * Returns the number of session rows changed, or 0 when the id is absent.
     */
    public long updateSessionUsername(String username,Integer id){

        SQLiteDatabase database = null;

        long rowId = 0;

        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("username",username);
            rowId = database.update("osc_session", values, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
        Log.d("row",""+rowId);
        return rowId;
    }

    /**
     * Matches on code and name together, ignoring case. Returns 0.0 when no row matches, and the
     * qty of the last row read when several match.
     */
    public Double getInventoryQuantity(String code,String name) {

        double qty = 0.0;

        SQLiteDatabase database = getWritableDatabase();

        // Both values are spliced into the SQL text, so each single quote is doubled. For example,
        // O'Brien becomes O''Brien and still reads as one literal.
        code = code.replaceAll("'", "''");
        name = name.replaceAll("'", "''");

        // The transaction wraps only this read. The finally block marks it successful and ends it
        // before closing, so the database is never closed with the transaction still open.
        database.beginTransaction();
        Cursor cursor = database.rawQuery(" SELECT qty,product_code,product_name FROM osc_inventory WHERE (product_code= '"+code+"' COLLATE NOCASE" +" AND product_name= '"+name+"' COLLATE NOCASE)",null);

        try {
            // Keeps the quantity of the last matching row.
            if (cursor.moveToFirst()) {
                do {

                    qty = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.d("Exception",""+e);
        }finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }

        return qty;
    }

    /**
     * Uses the caller's database and leaves it open. Only the first matching row is read, and only
     * its first column. Returns 0 when nothing matches.
     */
    public Integer getProductCommission(String name, String code,SQLiteDatabase database) {

        int commission = 0;

        // Doubling single quotes keeps a quote inside a name from ending the SQL literal.
        name = name.replaceAll("'", "''");
        code = code.replaceAll("'", "''");

        Cursor cursor = database.rawQuery("SELECT * FROM osc_product_commission WHERE (product_name= '"+name+"' COLLATE NOCASE) AND (product_code= '"+code+"' COLLATE NOCASE)",null);

        try {

            if (cursor.moveToFirst()) {
                commission = cursor.getInt(0);
            }

        }catch (Exception e){
            Log.d("Exception",""+e);
        }finally {

            if(cursor != null){
                cursor.close();
            }
        }

        return commission;
    }

    /**
     * Inserts one osc_stock_movement row per element, and an empty list inserts nothing. insert()
     * reports a failed row as -1 rather than throwing, so such rows leave lastError unchanged.
     */
    public String insertStockMovements(ArrayList<ProductInfo> stockMovement,SQLiteDatabase database) {

        try {
            for (int i = 0; i < stockMovement.size(); i++) {

                ContentValues values = new ContentValues();
                values.put("message", stockMovement.get(i).getSupplier());
                values.put("product_code", stockMovement.get(i).getName());
                values.put("product_name", stockMovement.get(i).getHsn());
                values.put("qty", stockMovement.get(i).getBrand());
                values.put("movement", stockMovement.get(i).getCategory());
                values.put("date", stockMovement.get(i).getSku());

                database.insert("osc_stock_movement", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
            lastError=e.getMessage();
            throw new RuntimeException(e);
        }
        // Returns the shared static lastError. Its value can come from an earlier failure in any
        // method that sets it, not just this call.
        return lastError;
    }

    /**
     * Returns the config name/value rows, read on the caller's open database.
     */
    public ArrayList<PrintSettings> readAppConfigs(SQLiteDatabase database)
    {
        ArrayList<PrintSettings> settingsArrayList = new ArrayList<PrintSettings>();
        // The settings rows as getAppConfigs reads them, on the caller's open database, which
        // stays open for the caller's transaction.
        Cursor cursor = database.query(TABLE_APP_CONFIG_DATA, new String[]{"config_name", "config_value"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PrintSettings row = new PrintSettings();
                row.setKey(cursor.getString(0));
                row.setValue(cursor.getString(1));
                settingsArrayList.add(row);
            }
        } finally {
            cursor.close();
        }
        return settingsArrayList;
    }



    /**
     * Adds or updates one translation and appends failures to failedEntries. It also returns that
     * same list.
     */
    public ArrayList<FailedEntry> validateAndAddProductLanguage(ProductLanguage productLanguage,ArrayList<FailedEntry> failedEntries){

        String shortName = getShortNameForCode(productLanguage.getCode());

        String productName =  productLanguage.getName();
        String productCode= productLanguage.getCode();
        String language= productLanguage.getDescription();

        String sql= buildProductLanguageQuery(productName,productCode,language,language);

        String sql2= buildProductLanguageQuery(productCode,language,productLanguage.getDescription());

        // When no row exists for this code and language, the given name must equal the product's
        // short name, ignoring case and surrounding spaces. Otherwise the entry is rejected with
        // diff_product_code and nothing is written.
        if(!hasRows(sql2)){

            if(!shortName.trim().toLowerCase().equals(productName.trim().toLowerCase())) {

                String error = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failedEntry = new FailedEntry();
                failedEntry.setProductName(productLanguage.getName());
                failedEntry.setFailedEntry(error);
                failedEntries.add(failedEntry);

                return failedEntries;
            }
            // If there is no exact row yet it is inserted. Otherwise its id is looked up and the
            // row is updated in place.
            if(!hasRows(sql)){
                SQLiteDatabase database = null;

                try {
                    ContentValues values = new ContentValues();
                    values.put("product_name", productName.trim());
                    values.put("product_code", productCode.trim());
                    values.put("language", language.trim());
                    // trim() throws on a null defined value. The catch then skips the insert, and
                    // nothing reaches failedEntries.
                    values.put("defined", productLanguage.getDefined().trim());
                    database = getWritableDatabase();
                    database.insert("osc_product_language", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (database != null)
                        database.close();
                }

            }else {

                productLanguage.setProductId(getProductLanguageId(productName, productCode, language,language));
                updateProductLanguage(productLanguage);

            }

        }else {

            productLanguage.setProductId(getProductLanguageId(productName, productCode, language,language));
            updateProductLanguage(productLanguage);
        }

        return  failedEntries;

    }

    /**
     * Unit names from osc_unit_of_measurement, by sort_order when filename is "sort_order",
     * otherwise by name.
     */
    public ArrayList<String> loadStringList(String filename)
    {
        ArrayList<String> strList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM osc_unit_of_measurement ORDER BY " + ("sort_order".equals(filename) ? "sort_order" : "name") + " ASC", null);
        try {
            while (cursor.moveToNext()) {
                strList.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return strList;
    }

    /**
     * Dates are compared as strings. The start date gets " 00:00:00 " and the end date gets "
     * 24:00:00 " appended, so every time on the end day sorts below the upper bound. The OR branch
     * re-admits rows exactly equal to either padded bound.
     */
    public ArrayList<LineItem> getProductOrderReport(String enddate,String startDate, String product)
    {
        String sql;

        // The product filter sits in the LEFT JOIN's ON clause, not in WHERE. Items of other
        // products therefore join with null order columns, and the date test drops them; "All
        // Products" joins every item.
        sql  = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item FROM osc_order_item " +
                "LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id "+
                "AND (item= ? OR ? = 'All Products') WHERE (date> ? AND date< ?) OR (date= ? OR date= ?)";
        Log.d("productReportQuery",""+sql);

        ArrayList<LineItem> lineItemArrayList = new ArrayList<LineItem>();

        SQLiteDatabase database = getWritableDatabase();
        // Parameters bind in order: product twice, then the lower and upper bounds twice.
        Cursor cursor = database.rawQuery(sql,new String[]{product, product, startDate+" 00:00:00 ", enddate+" 24:00:00 ", startDate+" 00:00:00 ", enddate+" 24:00:00 "});

        try{
            if (cursor.moveToFirst()) {
                do {

                    LineItem lineItem = new LineItem();
                    lineItem.setItemOrderId(cursor.getInt(3));
                    lineItem.setOrderId(cursor.getInt(0));
                    lineItem.setItem(cursor.getString(6));
                    lineItem.setQty(cursor.getDouble(4));
                    lineItem.setAmount(String.valueOf(cursor.getDouble(5)));
                    lineItem.setDate(cursor.getString(1));
                    lineItem.setCurrencySymbol(cursor.getString(2));

                    lineItemArrayList.add(lineItem);

                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.d("getPaymentDetails",""+e);
        }finally {
            if (database != null)
                database.close();
            cursor.close();
        }

        return lineItemArrayList;
    }

    /**
     * Products whose code is unknown are recorded as product_not_availble. All other entries go
     * through validateAndAddProductLanguage. An exception ends the loop early and returns the
     * entries collected so far.
     */
    public ArrayList<FailedEntry> validateProductLanguages(ArrayList<ProductLanguage> productLanguageList,ArrayList<FailedEntry> failedEntries){

        try {

            for (int i = 0; i < productLanguageList.size(); i++) {

                if (!productCodeExists(productLanguageList.get(i).getCode())) {

                    String error = MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(productLanguageList.get(i).getName());
                    failedEntry.setFailedEntry(error);
                    failedEntries.add(failedEntry);
                } else
                    validateAndAddProductLanguage(productLanguageList.get(i),failedEntries);
            }

        }catch (Exception err){

            err.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Checks each item's unit with productCodeExists. Items whose unit is not found are reported
     * by their code, and the rest are passed to saveInventoryItem on the same connection. Returns
     * the same ProductStatuses list that was passed in.
     */
    public ArrayList<FailedEntry> collectProductStatuses(ArrayList<ProductItem> productList,ArrayList<FailedEntry> ProductStatuses,Boolean overwrite){
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            for (int i = 0; i < productList.size(); i++) {

                // The lookup uses getUnit while the failure entry records getCode, so the message
                // names a different field than the one that was checked.
                if (!productCodeExists(productList.get(i).getUnit(),database)) {

                    String status= MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failedEntry=new FailedEntry();
                    failedEntry.setProductName(productList.get(i).getCode());
                    failedEntry.setFailedEntry(status);
                    ProductStatuses.add(failedEntry);
                }
                else
                {
                    saveInventoryItem(productList.get(i),ProductStatuses,database,overwrite);

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("exception",""+e.getMessage());

        }
        finally
        {
            if (database != null)
            {
                // The connection closes after the whole list is processed, so saveInventoryItem
                // must not close the database it is given.
                database.close();
            }

        }
        return ProductStatuses;
    }

    public int updateFaqQuestion(FaqItem faqQuestion)
    {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // trim is called on getQuestion, so a null question throws. The exception is caught,
            // and the method returns 0.
            values.put("question", faqQuestion.getQuestion().trim());

            // The row is matched by getSortOrder, used as the id. A question whose sort order does
            // not equal its row id updates nothing, and the method returns 0.
            rows = db.update("osc_faq_question", values, "id = ?", new String[]{String.valueOf(faqQuestion.getSortOrder())});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow",""+rows);
        return rows;

    }

// method for deleting a single row from the product commission table.

    public int deleteProductCommission(Integer oscCommissionId) {
        int rows = 0;
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            String whereClause = "id = ?";
            String[] whereArgs = {String.valueOf(oscCommissionId)};
            rows = database.delete("osc_product_commission", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return rows;
    }


/*
 * Order and purchase related methods
 * */

    /*
     * Deletes the purchase order items with the given @param purchaseOrderId
     * */
    public int deletePurchaseOrderItems(Integer purchaseOrderId, SQLiteDatabase database) {
        int rows = 0;

        try {
            String whereClause = "purchase_order_id = ?";
            String[] whereArgs = {String.valueOf(purchaseOrderId)};
            rows = database.delete("osc_purchase_order_item", whereClause, whereArgs);

        } catch (Exception e) {
            lastError= e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return rows;
    }





    /**
     * inserts a unit of measurement
     */
    public long insertUnitOfMeasurement(String name, int sortOrder) {

        SQLiteDatabase db = null;
        long row= 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("sort_order", sortOrder);

            // Inserting Row
            row = db.insert("osc_unit_of_measurement", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row",""+row);
        return row;

    }



    /*
     * Inserts the order commissions
     * */
    public long insertOrderCommissions(ArrayList<ProductAttributes> allAttribute,SQLiteDatabase database) {
        long row=0;
        try {
            if(database==null)
                database = this.getWritableDatabase();
            for (int i=0;i<allAttribute.size();i++) {
                ContentValues values = new ContentValues();
                // The ProductAttributes getters are mapped by position onto the commission
                // columns. For example, getPackCount holds the order id and getHsnCode holds the
                // currency symbol.
                values.put("comm_order_id", allAttribute.get(i).getPackCount());
                values.put("comm_order_amount", allAttribute.get(i).getModel());
                values.put("comm_datetime", allAttribute.get(i).getOrigin());
                values.put("comm_order_date", allAttribute.get(i).getMaterial());
                values.put("customer_name", allAttribute.get(i).getColour());
                values.put("comm_cal_type", allAttribute.get(i).getBrand());
                values.put("comm_total_amount", allAttribute.get(i).getSize());
                values.put("comm_currency_symbol", allAttribute.get(i).getHsnCode());

                row = database.insert("osc_order_commission", null, values);
            }
        } catch (Exception e) {
            lastError= e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return row;
    }

    // returns whether the query yields at least one row
    public Boolean hasRows(String sql, SQLiteDatabase database) {
        Cursor c = database.rawQuery(sql, null);
        Boolean result = null;

        try {
            if (c.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally {
            c.close();
        }
        return result;
    }


    /*
     * checks if a row with @param product_code and @param product_name exists in the product commission table
     * */
    public Boolean commissionExists(String product_code, String product_name) {
        SQLiteDatabase database = this.getReadableDatabase();
        String qry = " SELECT " +
                "product_code,product_name" +
                " FROM osc_product_commission WHERE " +
                "product_code= '" + product_code.replaceAll("'", "''") + "' COLLATE NOCASE " +
                " AND product_name= '" + product_name.replaceAll("'", "''") + "'";

        Boolean result = null;
        Cursor cursor = database.rawQuery(qry, null);
        try {
            if (cursor.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception",""+e);
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        return result;
    }


    /*
     * returns the inventory qty of the product identified by
     *
     * @param product_code, @param product_name
     * */
    public Double getInventoryQuantity(String product_code, String product_name, SQLiteDatabase database) {
        String qry = " SELECT " +
                "qty,product_code,product_name" +
                " FROM osc_inventory WHERE (" +
                "product_code= '" + product_code.replaceAll("'", "''") + "' COLLATE NOCASE " +
                "AND product_name= '" + product_name.replaceAll("'", "''") + "' COLLATE NOCASE)";

        Double quantity = 0.0;
        Cursor cursor = database.rawQuery(qry, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    quantity = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return quantity;
    }

    //returns a string with query to get row/cursor from product_language of the current Product_Code
    public String buildProductLanguageQuery(String product_code, String main_language, String current_language) {
        String qry = "SELECT product_code FROM osc_product_language WHERE (product_code= '" + product_code.replaceAll("'", "''") + "' COLLATE NOCASE) AND (language= '" + current_language.replaceAll("'", "''") + "' COLLATE NOCASE OR language= '" + main_language.replaceAll("'", "''") + "' COLLATE NOCASE)";
        return qry;
    }


    /**
     * Imports a batch of product records inside one transaction and returns the same
     * ProductStatuses list with one FailedEntry appended for each rejected record. Records that
     * are inserted or updated end their iteration with continue, so they add nothing to the list.
     */
    public ArrayList<FailedEntry> importProducts(ArrayList<ProductRecord> Products,ArrayList<FailedEntry> ProductStatuses,Boolean overwrite) {
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The transaction is opened here so that every insert and update made by the helper
            // calls below shares this connection. The finally block commits whatever was written,
            // even when the loop stops on an exception partway through.
            db.beginTransaction();

            // Settings are read once, before the loop, on the same connection. The getShowAddress
            // flag later decides whether a product code may be generated for a record that arrives
            // without one.
            PrintSettings settings = appUtils.loadSettings(db);

            for (int i = 0; i < Products.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("category_name", Products.get(i).getName().trim());
                values.put("sort_order", Products.get(i).getMinQty());
                values.put("status", Products.get(i).getMaxQty());
                values.put("weight", Products.get(i).getCost());
                values.put("short_name", Products.get(i).getDescription().trim());
                values.put("default_rate", Products.get(i).getMargin());
                values.put("product_alise", Products.get(i).getSecondaryName().trim());
                values.put("code", Products.get(i).getReference().trim());
                values.put("volume", Products.get(i).getRate());

                values.put("default_uom", Products.get(i).getBarcode());
                values.put("other_uom", Products.get(i).getNote());

                values.put("stock_qty", Products.get(i).getVolume());

                values.put("products_updated_date_time", Products.get(i).getModel());

                values.put("woocommerce_product_id", Products.get(i).getReorderQty());
                values.put("stock_status", Products.get(i).getActive());

                if (!"".equals("")) {
                    int sort_order = getLastUnitSortOrder(db);

                    if ("".contains(",")) {
                        String[] arr = "".split(",", -1);
                        for (int j = 0; j < arr.length; j++) {
                            //check if this uom exists, if not enter it into the uom table
                            String new_uom = arr[j];
                            if (!isUnitOfMeasurement(new_uom, db)) {
                                addUnitOfMeasurement(db, new_uom, sort_order + 1);
                            }
                        }
                    } else {
                        //check if this uom exists, if not enter it into the uom table
                        String new_uom = "";
                        if (!isUnitOfMeasurement(new_uom, db)) {
                            sort_order += 1;
                            addUnitOfMeasurement(db, new_uom, sort_order);
                        }
                    }
                }
                FailedEntry failedEntry;


                //if short name is already present
                if (shortNameExists(Products.get(i).getDescription(), db)) {
                    ProductRecord shortNameProduct = getProductByShortName(Products.get(i).getDescription(), db);
                    // When the short name exists but no product can be loaded for it, the record
                    // is skipped silently and no FailedEntry is added.
                    if (shortNameProduct == null)
                        continue;

                    //if the existing product has a product_code, then the new product code cannot be empty.
                    if (shortNameProduct.getReference() != null && !shortNameProduct.getReference().equals("")) {
                        if (Products.get(i).getReference().equals("")) {
                            String message= MainActivity.instance.getString(R.string.product_code_not_empty)+" "+Products.get(i).getDescription();

                            failedEntry=new FailedEntry();
                            failedEntry.setProductName(Products.get(i).getDescription());
                            failedEntry.setFailedEntry(message);

                        } else if (shortNameProduct.getReference().equals(Products.get(i).getReference())) {  //if product_code matches with the existing

                            updateProductCategory(Products.get(i), db, shortNameProduct.getId());

                            //if web details not present
                            if (!hasProductCode(shortNameProduct.getHsnCode(), db)) {
                                insertWebProductDetails(shortNameProduct, db);
                            } else {
                                updateWebProductDetails(Products.get(i), db, shortNameProduct.getId());
                            }
                            // continue skips the ProductStatuses.add at the bottom of the loop,
                            // because failedEntry is assigned only on the rejection paths.
                            continue;
                        } else {
                            //if new_product_code entered does not exist, assign product with update category and new product code
                            if (!productCodeExists(Products.get(i).getReference(), db)) {

                                updateProductCategory(Products.get(i), db, shortNameProduct.getId());

                                //if web details not present
                                if (!hasProductCode(shortNameProduct.getHsnCode(), db)) {
                                    insertWebProductDetails(shortNameProduct, db);
                                } else {
                                    updateWebProductDetails(Products.get(i), db, shortNameProduct.getId());
                                }
                                continue;
                            } else {
                                String message=  MainActivity.instance.getString(R.string.product_code_unique)+" "+Products.get(i).getDescription();

                                failedEntry=new FailedEntry();
                                failedEntry.setProductName(Products.get(i).getDescription());
                                failedEntry.setFailedEntry(message);
                            }
                        }
                    }
                    //if the existing short_name's product has no product code
                    else {
                        //  if new product code has been entered, but it exists with another product, reject
                        if (Products.get(i).getReference() !=null && !Products.get(i).getReference().equals("")&& !Products.get(i).getReference().equals("null")) {
                            //check if product_code already exists
                            if (!productCodeExists(Products.get(i).getReference(), db)) {
                                //if new product code entered does not exist, assign product_code
                                updateProductCategory(Products.get(i), db, shortNameProduct.getId());

                                //if web details not present
                                if (!hasProductCode(shortNameProduct.getHsnCode(), db)) {
                                    insertWebProductDetails(shortNameProduct, db);
                                } else {
                                    updateWebProductDetails(Products.get(i), db, shortNameProduct.getId());
                                }
                                continue;
                            } else {
                                String message=  MainActivity.instance.getString(R.string.product_code_unique)+" "+Products.get(i).getDescription();

                                failedEntry=new FailedEntry();
                                failedEntry.setProductName(Products.get(i).getDescription());
                                failedEntry.setFailedEntry(message);
                            }
                        } else {
                            //if new product code not entered
                            if (overwrite) {

                                String message= MainActivity.instance.getString(R.string.product_code_insert)+" "+Products.get(i).getDescription();

                                failedEntry=new FailedEntry();
                                failedEntry.setProductName(Products.get(i).getDescription());
                                failedEntry.setFailedEntry(message);
                            } else {
                                if (settings.getShowAddress()) {
                                    String description=Products.get(i).getDescription();
                                    String refShortName ="";
                                    // The generated code is a short-name prefix followed by the
                                    // existing product id. For example, the description "Widget"
                                    // with id 42 gives "Wid42". For descriptions of three
                                    // characters or fewer, the last character is dropped, so "Tea"
                                    // gives "Te".
                                    if(description.toString().trim().length() > 3)
                                        refShortName=Products.get(i).getDescription().substring(0,3);
                                    else
                                        refShortName=Products.get(i).getDescription().substring(0,description.trim().length()-1);

                                    // setReference changes the caller's ProductRecord in place, so
                                    // the caller's list afterwards holds the generated code.
                                    Products.get(i).setReference(refShortName + (shortNameProduct.getId()));

                                    updateProductCategory(Products.get(i), db, shortNameProduct.getId());

                                    //if web details not present
                                    if (!hasProductCode(shortNameProduct.getHsnCode(), db)) {
                                        insertWebProductDetails(shortNameProduct, db);
                                    } else {
                                        updateWebProductDetails(Products.get(i), db, shortNameProduct.getId());
                                    }
                                    continue;
                                } else {
                                    String message=  MainActivity.instance.getString(R.string.product_code_insert)+" "+Products.get(i).getDescription();

                                    failedEntry=new FailedEntry();
                                    failedEntry.setProductName(Products.get(i).getDescription());
                                    failedEntry.setFailedEntry(message);
                                }
                            }
                        }
                    }
                } else {  //if short_name is not present
                    //if product code entered
                    if (!Products.get(i).getReference().equals("") && !Products.get(i).getReference().equals("null")) {
                        //if it matches an existing product, update it, else insert it
                        if (isProductCodePresent(Products.get(i).getReference(), db)) {

                            updateProduct(Products.get(i), db, Products.get(i).getReference());

                            if (!hasProductCode(Products.get(i).getHsnCode(), db)) {
                                insertWebProductDetails(Products.get(i), db);
                            } else {
                                //else update details
                                updateWebProductDetails(Products.get(i), db, Products.get(i).getId());
                            }
                        } else {
                            //else insert into product
                            values.put("code", Products.get(i).getReference());
                            db.insert("osc_productList", null, values);

                            insertWebProductDetails(Products.get(i), db);
                        }
                        continue;
                    }
                    //if no product code entered
                    else {
                        //create a new product code from the short name and the last product id


                        if (overwrite) {
                            String message= MainActivity.instance.getString(R.string.product_code_insert)+" "+Products.get(i).getDescription();

                            failedEntry=new FailedEntry();
                            failedEntry.setProductName(Products.get(i).getDescription());
                            failedEntry.setFailedEntry(message);
                        } else {
                            //if show_address is selected, then allow
                            if (settings.getShowAddress()) {
                                String description=Products.get(i).getDescription();
                                String refShortName ="";
                                // A new product's code uses the next id after the last product id.
                                // For example, description "Bolt" with last id 9 gives "Bol10".
                                // This assumes the insert below receives that id.
                                if(description.toString().trim().length() > 3)
                                    refShortName=Products.get(i).getDescription().substring(0,3);
                                else
                                    refShortName=Products.get(i).getDescription().substring(0,description.trim().length()-1);
                                Products.get(i).setReference(refShortName + (getLastProductId(db) + 1));

                                //insert into product
                                values.put("code", Products.get(i).getReference());
                                db.insert("osc_productList", null, values);

                                insertWebProductDetails(Products.get(i), db);
                                continue;
                            } else {   //if show_address is not selected, then reject
                                String message=  MainActivity.instance.getString(R.string.product_code_insert)+" "+Products.get(i).getDescription();

                                failedEntry=new FailedEntry();
                                failedEntry.setProductName(Products.get(i).getDescription());
                                failedEntry.setFailedEntry(message);
                            }
                        }
                    }
                }
                // This is reached only on rejection paths, each of which assigns failedEntry
                // before falling through here.
                ProductStatuses.add(failedEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // setTransactionSuccessful runs unconditionally, so rows written before an
                // exception are committed rather than rolled back.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return ProductStatuses;
    }


    /**
     * Removes every commission row for the order, not just one. Returns the number of rows
     * deleted, which is 0 when the order has none or when the delete throws.
     */
    public int deleteOrderCommissions(Integer orderId) {
        int rows = 0;
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            String whereClause = "comm_order_id = ?";
            String[] whereArgs = {String.valueOf(orderId)};
            rows = database.delete("osc_order_commission", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("aa_deleted_Comm",""+orderId);
        return rows;
    }

    // Table currency
    private static final String KEY_CURRENCY_SYMBOL = "currency_symbol";

    // table woocommerce store
    private static final String TABLE_WOOCOMMERCE="osc_woocommerce_store_detail";
    public final String KEY_STORE_ID = "store_id";
    public final String KEY_CONSUMER_KEY = "consumer_key";
    public final String KEY_CONSUMER_SECRET = "consumer_secret";
    public final String KEY_STORE_URL = "store_url";
    private static final String KEY_STORE_NAME = "store_name";
    private static final String KEY_STORE_STATUS = "store_status";

    // Table Faq answer
    private static final String TABLE_FAQ_ANSWER = "osc_faq_answer";
    private static final String KEY_ANSWER = "answer";
    private static final String KEY_QUESTION_ID = "question_id";

    // osc_product_language table columns names
    private static final String TABLE_PRODUCT_LANGUAGE = "osc_product_language";

    // Table Product language foreign keys
    private static final String PRODUCT_NAME = "product_name";
    private static final String KEY_LANGUAGE = "language";

    private static final String TABLE_ORDER_COMMISSION = "osc_order_commission";
    private static final String KEY_STORE_ORDER_ID = "comm_order_id";
    private static final String KEY_STORE_ORDER_AMOUNT = "comm_order_amount";
    private static final String KEY_STORE_ORDER_DATE = "comm_datetime";
    private static final String KEY_COMM_ORDER_DATE = "comm_order_date";
    private static final String KEY_COMMISSION_NAME = "customer_name";
    private static final String KEY_COMM_CALC_TYPE = "comm_cal_type";
    private static final String KEY_STORE_ORDER_TOTAL_AMOUNT = "comm_total_amount";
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
    private static final String KEY_WEBID_ORDER = "order_association_id";
    private static final String KEY_SELECTED_ORDER_ID = "order_id";
    private static final String KEY_BUYER_NAME = "order_party_name";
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
    public long insertCommissions(ArrayList<ProductAttributes> commissionList) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            for (int i = 0; i < commissionList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(KEY_STORE_ORDER_ID, commissionList.get(i).getPackCount());
                values.put(KEY_STORE_ORDER_AMOUNT, commissionList.get(i).getModel());
                values.put(KEY_STORE_ORDER_DATE, commissionList.get(i).getOrigin());
                values.put(KEY_COMM_ORDER_DATE, commissionList.get(i).getMaterial());
                values.put(KEY_COMMISSION_NAME, commissionList.get(i).getColour());
                values.put(KEY_COMM_CALC_TYPE, commissionList.get(i).getBrand());
                values.put(KEY_STORE_ORDER_TOTAL_AMOUNT, commissionList.get(i).getSize());
                values.put(KEY_COMM_CURRENCY_SYMBOL, commissionList.get(i).getHsnCode());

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
    public long insertStores(ArrayList<Store> storeList) {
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
     * Returns an empty Currency when no currency has status 1. Columns are read by position: 0
     * is the id, parsed from text, 1 the code, 2 the status and 3 the symbol. Reordering the
     * table's columns breaks this mapping.
     */
    public Currency getActiveCurrency() {
        Currency currencyList = new Currency();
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
                    currencyList.setId(Integer.parseInt(cursor.getString(0)));
                    currencyList.setName(cursor.getString(1));
                    currencyList.setCurrencySymbol(cursor.getString(3));
                    currencyList.setStatus(cursor.getInt(2));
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
    public int updateFaqAnswer(FaqItem faqModel) {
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
    public int updateOrder(InvoiceDetails orderDetail) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_WEBID_ORDER, orderDetail.getOrderAssociationId());
            values.put(KEY_ORDER_STATUS, orderDetail.getOrderStatus());
            rowId = db.update(TABLE_ORDER, values, KEY_SELECTED_ORDER_ID + " = ?", new String[]{String.valueOf(orderDetail.getDueDate())});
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
            values.put(KEY_PRODUCT_CODE_LANGUAGE_PRODUCT, productCode.trim());
            values.put(PRODUCT_NAME, productName);
            return db.update(TABLE_PRODUCT_LANGUAGE, values, KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + " = ?", new String[]{lastProductName});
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

        String query = "SELECT * FROM " + TABLE_CATALOG_COMMISSION + " WHERE (" + PRODUCT_NAME + "= '" + productName + "' COLLATE NOCASE) AND (" + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + "= '" + productCode + "' COLLATE NOCASE)";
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
                + " AND (" + KEY_PRODUCT_CODE_LANGUAGE_PRODUCT + "= '" + product_code + "' COLLATE NOCASE)" +
                " AND (" + KEY_LANGUAGE + "= '" + gst_min_language_string.replaceAll("'", "''") + "' COLLATE NOCASE"
                + " OR " + KEY_LANGUAGE + "= '" + product_language + "' COLLATE NOCASE)";
    }

    /**
     * All trimmed getters must be non-null. If one returns null, the NullPointerException skips
     * the insert and 0 is returned. If SQLite rejects the row, db.insert returns -1 instead.
     */
    public long insertOrder(InvoiceDetails orderDetail) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(KEY_ORDER_DATE, orderDetail.getBuyerName().trim());
            values.put(KEY_BUYER_NAME, orderDetail.getBuyerState().trim());
            values.put(KEY_SALES_REPRESENTATIVE_ID, orderDetail.getItemCount());
            values.put(KEY_ORDER_NOTES, orderDetail.getDispatchPlace().trim());
            values.put(KEY_TOTAL_WEIGHT, orderDetail.getShipToAddress().trim());
            values.put(KEY_TOTAL_AMOUNT, orderDetail.getShipToState().trim());
            values.put(KEY_TOTAL_QUANTITY, orderDetail.getShipToPin().trim());
            values.put(KEY_CURRENCY_SYMBOL, orderDetail.getAckNumber().trim());
            values.put(KEY_TAX_AMOUNT, orderDetail.getAckDate().trim());
            values.put(KEY_TAX_VALUE, orderDetail.getIrn().trim());
            values.put(KEY_GRAND_TOTAL_AMOUNT, orderDetail.getQrCode().trim());
            // The update date always starts empty when an order is first inserted.
            values.put(KEY_UPDATE_ORDER_DATE, "");
            values.put(KEY_ORDER_SHIP_METHOD, orderDetail.getDistance().trim());
            values.put(KEY_ORDER_SHIP_KEY, orderDetail.getTransporter().trim());
            values.put(KEY_DISC_AMOUNT, orderDetail.getTransporterId().trim());
            values.put(KEY_DISC_CALC_TYPE, orderDetail.getTransDocNo().trim());
            values.put(KEY_REDIRECT_KEY, orderDetail.getVehicleNo().trim());
            values.put(KEY_TOTAL_VOLUME, orderDetail.getExportPort());
            values.put(KEY_Customer_Id, orderDetail.getCustomerId());
            values.put(ORDER_TOTAL_COMM_AMOUNT, orderDetail.getShipToName());
            values.put(KEY_ORDER_CONTACT, orderDetail.getShipPort());
            values.put(KEY_ORDER_EMAIL_ID, orderDetail.getBankName().trim());
            values.put(KEY_ORDER_STATUS, orderDetail.getNotesText());
            values.put(KEY_IS_STOCK_DEDUCT, orderDetail.getDispatchState());
            values.put(KEY_CITY, orderDetail.getBankAccount());
            values.put(KEY_CUSTOMER_ASSOCIATION_ID,orderDetail.getDocNumber());
            values.put(KEY_STORE_URL, orderDetail.getPaymentMode());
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
    public String insertOrderItems(ArrayList<LineItem> itemDetails, SQLiteDatabase db) {
        try {
            for (int i = 0; i < itemDetails.size(); i++) {
                ContentValues values = new ContentValues();
                Log.d("IdOrderItem", itemDetails.get(i).getQuantity() + "");
                values.put(KEY_ITEM_ORDER_ID, itemDetails.get(i).getQuantity());
                values.put(KEY_PRODUCT_NAME, itemDetails.get(i).getUnit().trim());
                values.put(KEY_RATE_QUANTITY, itemDetails.get(i).getDiscount());
                values.put(KEY_PRODUCT_RATE, itemDetails.get(i).getPrice());
                values.put(KEY_PRODUCT_AMOUNT, itemDetails.get(i).getCategory().trim());
                values.put(KEY_PRODUCT_WEIGHT, itemDetails.get(i).getRate());
                values.put(KEY_ITEM_CODE, itemDetails.get(i).getRemark().trim());
                values.put(KEY_ITEM_UOM, itemDetails.get(i).getLabel());
                values.put(KEY_ITEM_VOLUME, itemDetails.get(i).getWeight());
                values.put(KEY_COMMISSION_AMOUNT, itemDetails.get(i).getTotal());
                values.put(KEY_STOCK_DEDUCT_QUANTITY_ACTION,itemDetails.get(i).getNotes());
                values.put(KEY_WEBID_ORDER_ITEM, itemDetails.get(i).getCount());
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
            throw new RuntimeException(e);
        }
        return lastError;
    }

    /**
     * Rows are read by column position. Columns 11 and 12 are skipped, so the item's discount
     * fields come from 13 and 14.
     */
    public ArrayList<LineItem> getOrderItems(Integer orderId) {
        ArrayList<LineItem> commItemList = new ArrayList<>();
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
                    LineItem commissionItem = new LineItem();
                    commissionItem.setRank(cursor.getInt(0));
                    commissionItem.setQuantity(cursor.getInt(1));
                    commissionItem.setUnit(cursor.getString(2));
                    commissionItem.setDiscount(cursor.getDouble(3));
                    commissionItem.setPrice(cursor.getDouble(4));
                    // The amount is read as a double and turned back into text. For example, a
                    // stored "12.50" comes back as "12.5".
                    commissionItem.setCategory(String.valueOf(cursor.getDouble(5)));
                    commissionItem.setRate(cursor.getDouble(6));
                    commissionItem.setRemark(cursor.getString(7));
                    commissionItem.setWeight(cursor.getDouble(8));
                    commissionItem.setLabel(cursor.getString(9));
                    commissionItem.setTotal(cursor.getDouble(10));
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
     * position in the order 0 to 7, ending with the email.
     */
    public ArrayList<UserProfile> getSessions() {
        ArrayList<UserProfile> userList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // execute query
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SESSION, null);
        /* looping through all rows and adding to list */
        try {
            if (cursor.moveToFirst()) {
                do {
                    UserProfile user = new UserProfile();
                    user.setUserId(Integer.valueOf(cursor.getInt(0)));
                    user.setMobile(cursor.getString(1));
                    user.setUserName(cursor.getString(1));
                    user.setAddress(cursor.getString(2));
                    user.setGstNumber(cursor.getString(3));
                    user.setCompanyName(cursor.getString(4));
                    user.setUserType(cursor.getString(5));
                    user.setPassword(cursor.getString(6));
                    user.setEmail(cursor.getString(7));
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
    public long updateStores(ArrayList<Store> storeList) {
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

    // Holds the database queries and inserts for purchase orders, taxes, FAQs and orders, plus the folder helpers.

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
                // and the caller's transaction rolls back the items already inserted.
                values.put(KEY_PURCHASE_ITEM_PURCHASE_ORDER_ID, purchaseOrderItemArrayList.get(i).getQuantity());
                values.put(KEY_PURCHASE_ITEM_ITEM, purchaseOrderItemArrayList.get(i).getUnit().trim());
                values.put(KEY_PURCHASE_ITEM_QTY, purchaseOrderItemArrayList.get(i).getDiscount());
                values.put(KEY_PURCHASE_ITEM_WEIGHT, purchaseOrderItemArrayList.get(i).getRate());
                values.put(KEY_PURCHASE_ITEM_CODE, purchaseOrderItemArrayList.get(i).getRemark().trim());
                values.put(KEY_PURCHASE_ITEM_PRODUCT_DEFINED, purchaseOrderItemArrayList.get(i).getDescription().trim());
                values.put(KEY_PURCHASE_ITEM_VOLUME, purchaseOrderItemArrayList.get(i).getWeight());
                values.put(KEY_PURCHASE_ITEM_UOM, purchaseOrderItemArrayList.get(i).getLabel());

                rowID = database.insert(OSC_PURCHASE_ORDER_ITEM_TABLE_NAME, null, values);

            }

        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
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

            values.put(KEY_PURCHASE_ORDER_DATE, invoiceDetails.getBuyerName().trim());
            values.put(KEY_PURCHASE_VENDOR_NAME, invoiceDetails.getBuyerState().trim());
            values.put(KEY_PURCHASE_ORDER_NOTE, invoiceDetails.getDispatchPlace().trim());
            values.put(KEY_PURCHASE_TOTAL_WEIGHT, invoiceDetails.getShipToAddress().trim());
            values.put(KEY_PURCHASE_TOTAL_QTY, invoiceDetails.getShipToPin().trim());
            values.put(KEY_PURCHASE_UOM, invoiceDetails.getAckNumber().trim());
            // A new order starts with an empty last-updated date.
            values.put(KEY_PURCHASE_ORDER_LAST_UPDATED_DATE, "");
            values.put(KEY_PURCHASE_ORDER_FORM_TEMPLATE, invoiceDetails.getTransDocDate().trim());
            values.put(KEY_PURCHASE_TOTAL_VOLUME, invoiceDetails.getExportPort());
            values.put(KEY_VENDOR_ID, invoiceDetails.getLineCount());
            values.put(KEY_BROKER_ID, invoiceDetails.getRoundOff());
            values.put(KEY_BROKER_NAME, invoiceDetails.getBuyerGstin());
            values.put(KEY_PURCHASE_ORDER_STOCK_STATUS, invoiceDetails.getDispatchState());

            Log.d("city", "" + invoiceDetails.getDocSeries());
            // A null city throws in trim(), which also skips the insert.
            values.put(KEY_PURCHASE_ORDER_VENDOR_CITY, invoiceDetails.getDocSeries().trim());

            Log.d("contactNumber", "" + invoiceDetails.getTimestamp());
            // The contact number is stored as a number.
            values.put(KEY_PURCHASE_ORDER_VENDOR_CONTACT, Long.valueOf(invoiceDetails.getTimestamp()));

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

                    invoiceDetails = new CursorMapper().orderFromCursor(cur);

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
                    invoiceDetails.setDueDate(cur.getInt(20));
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
                    purchaseOrder.setOrderDate(cursor.getString(1));
                    purchaseOrder.setVendorName(cursor.getString(2));
                    purchaseOrder.setNote(cursor.getString(4));
                    purchaseOrder.setTotalWeight(cursor.getString(5));
                    purchaseOrder.setTotalQty(cursor.getString(6));
                    purchaseOrder.setCurrencySymbol(cursor.getString(7));
                    purchaseOrder.setLastUpdatedDate(cursor.getString(15));
                    purchaseOrder.setTemplate(cursor.getString(8));
                    // The volume is read as a double and turned into text, so a stored 5 comes
                    // back as "5.0".
                    purchaseOrder.setTotalVolume(String.valueOf(cursor.getDouble(9)));
                    purchaseOrder.setPartyId(cursor.getInt(11));
                    purchaseOrder.setBrokerId(cursor.getInt(12));
                    purchaseOrder.setBrokerName(cursor.getString(3));
                    purchaseOrder.setStockStatus(cursor.getString(13));
                    purchaseOrder.setCity(cursor.getString(14));
                    purchaseOrder.setContactNumber(cursor.getLong(10));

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
    public ArrayList<LineItem> getOrderItemDetails(Integer mOrderId) {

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
                    mAddOrderItem.setLabel(cursor.getString(9));
                    mAddOrderItem.setLineTotal(cursor.getDouble(10));
                    mAddOrderItem.setItemDescription(cursor.getString(11));
                    mAddOrderItem.setItemType(cursor.getInt(12));
                    mAddOrderItem.setHsnCode(cursor.getString(13));
                    mAddOrderItem.setCreatedDate(cursor.getString(14));
                    // The cart, the order detail and the party orders read the line under the
                    // names insertOrderItems writes it from: item, qty, amount, code, commission.
                    mAddOrderItem.setUnit(cursor.getString(2));
                    mAddOrderItem.setDiscount(cursor.getDouble(3));
                    mAddOrderItem.setCategory(cursor.getString(5));
                    mAddOrderItem.setRemark(cursor.getString(7));
                    mAddOrderItem.setTotal(cursor.getDouble(10));
                    mAddOrderItem.setCount(cursor.getInt(12));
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
                    mInvoiceDetails = new CursorMapper().orderFromCursor(cursor);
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
                    mInvoiceDetails.setOrderStatus(cursor.getString(19));
                    mInvoiceDetails.setPlaceOfSupply(cursor.getString(20));
                    mInvoiceDetails.setDueDate(cursor.getInt(23));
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
                    mInvoiceDetails.setOrderStatus(cursor.getString(19));
                    mInvoiceDetails.setPaymentMode(cursor.getString(17));
                    mInvoiceDetails.setPlaceOfSupply(cursor.getString(20));
                    mInvoiceDetails.setVehicleNumber(cursor.getString(21));
                    mInvoiceDetails.setTransportName(cursor.getString(22));
                    mInvoiceDetails.setDueDate(cursor.getInt(23));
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
                " WHERE (order_party_name= ? OR ? = 'All Customers'"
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
                    mLineItem.setDate(cursor.getString(1));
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
                // The id and the code the callers read (getId, getReference).
                productRecord.setId(cursor.getInt(0));
                productRecord.setReference(cursor.getString(9));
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


    /**
     * The commission type ("Auto" or "Manual") stored with the order's commission row; "" when the
     * order has none, which an edit takes as a commission still to add.
     */
    public String getLabelById(int labelId) {
        ArrayList<ProductAttributes> commissions = getCommissionsByOrder(labelId);
        return commissions.size() > 0 && commissions.get(0).getBrand() != null ? commissions.get(0).getBrand() : "";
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
    public int deleteProductCommissionById(Integer commissionId) {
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

    /**
     * The caller owns db and it is left open; only the cursor is closed here.
     */
    public Boolean hasProductCode(String productCode, SQLiteDatabase db) {
        // A lookup by code ignores ASCII case, so codes differing only in case count as present.
        String sql = "SELECT code FROM osc_web_product_details WHERE code= ? COLLATE NOCASE";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(productCode)});
        // Valid stays null when reading the cursor throws, so callers unboxing the result to
        // boolean would get a NullPointerException; otherwise it is true when at least one row
        // matches.
        Boolean Valid = null;
        try {
            if (cursor.moveToFirst()) {
                Valid = true;
            } else
                Valid = false;
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
        }
        return Valid;

    }

    public Boolean hasSession(String session_store_url, String username) {
        SQLiteDatabase db = this.getWritableDatabase();
        // In SQLite, COLLATE binds to the nearest operand, so only the username comparison ignores
        // case; the store URL must match exactly.
        String sql = "SELECT session_store_url FROM osc_session WHERE session_store_url= ? AND username= ? COLLATE NOCASE";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(session_store_url), String.valueOf(username)});
        Boolean Valid = null;
        try {
            if (cursor.moveToFirst()) {
                Valid = true;
            } else
                Valid = false;
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
        }
        return Valid;
    }


    public long deleteStoreDetail(Integer id) {
        long numRows = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Returns the number of deleted rows, or 0 when nothing matched or the delete threw.
            numRows = db.delete("osc_woocommerce_store_detail", "store_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return numRows;
    }

    public InvoiceDetails getOrder(int orderId) {
        SQLiteDatabase db;
        Cursor cursor;
        InvoiceDetails invoiceDetail = new InvoiceDetails();

        String query = "SELECT * FROM osc_orders WHERE order_id= '" + orderId + "'";

        db = this.getWritableDatabase();
        cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                // order_id selects at most the matching rows; if several match, each pass
                // overwrites the same object and the last row wins. With no match the returned
                // object keeps its defaults and is never null.
                do {
                    invoiceDetail.setDueDays(cursor.getInt(0));
                    invoiceDetail.setBuyerName(cursor.getString(1));
                    invoiceDetail.setBuyerState(cursor.getString(2));
                    invoiceDetail.setItemCount(cursor.getInt(3));
                    invoiceDetail.setDispatchPlace(cursor.getString(4));
                    invoiceDetail.setShipToAddress(cursor.getString(5));
                    invoiceDetail.setShipToState(cursor.getString(6));
                    invoiceDetail.setShipToPin(cursor.getString(7));
                    invoiceDetail.setAckNumber(cursor.getString(8));
                    // Column 9 is skipped here and read a few lines below into the QR code, so the
                    // setters do not follow the column order; the indexes are tied to the table's
                    // column order, not to the setter sequence.
                    invoiceDetail.setAckDate(cursor.getString(10));
                    invoiceDetail.setIrn(cursor.getString(11));

                    invoiceDetail.setQrCode(cursor.getString(9));
                    invoiceDetail.setEWayBill(cursor.getString(12));
                    invoiceDetail.setDistance(cursor.getString(13));
                    invoiceDetail.setTransporter(cursor.getString(14));
                    invoiceDetail.setTransporterId(cursor.getString(15));
                    invoiceDetail.setTransDocNo(cursor.getString(16));
                    invoiceDetail.setVehicleNo(cursor.getString(17));
                    invoiceDetail.setExportPort(cursor.getString(18));

                    invoiceDetail.setLineCount(cursor.getInt(19));
                    invoiceDetail.setShipToName(cursor.getString(20));
                    invoiceDetail.setShipPort(cursor.getString(21));

                    invoiceDetail.setBankName(cursor.getString(22));
                    invoiceDetail.setNotesText(cursor.getString(23));
                    invoiceDetail.setDispatchState(cursor.getString(24));
                    invoiceDetail.setBankAccount(cursor.getString(25));
                    invoiceDetail.setAdvance(cursor.getInt(26));
                    // Columns 27 and 28 are not read; the buyer address comes from column 29, so
                    // adding or reordering columns in osc_orders shifts every index used here.
                    invoiceDetail.setBuyerAddress(cursor.getString(29));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            // The database is closed before the cursor; both are closed whether or not reading
            // failed.
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        Log.d("setGetOrder", "" + invoiceDetail);
        return invoiceDetail;
    }


    // Begin of Get List Of All Product
    public ArrayList<ProductRecord> getWebProductDetails() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ProductRecord> products = new ArrayList<ProductRecord>();
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            String selectQuery = "SELECT  * FROM osc_web_product_details";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord productRecord = new ProductRecord();
                    productRecord.setRecordId(cursor.getInt(0));
                    productRecord.setHsnCode(cursor.getString(1));
                    productRecord.setUnit(cursor.getString(2));
                    productRecord.setBrand(cursor.getString(3));

                    products.add(productRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These calls run even when getWritableDatabase threw and db is still null, because
            // the null check only guards close().
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return products;
    }
    // End of Get List of All Product


    public ArrayList<ProductCategory> getCommissions(String productname, String productcode) {
        // Doubling single quotes lets names such as O'Brien sit inside the quoted SQL literals
        // built below; a null argument throws here before the database is opened.
        productname = productname.replaceAll("'", "''");
        productcode = productcode.replaceAll("'", "''");

        ArrayList<ProductCategory> commisionsarray2 = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String sql = " SELECT comm_product_value,comm_cal_type,status,id FROM osc_product_commission" +
                " WHERE product_name = '" + productname + "' COLLATE NOCASE AND product_code = '" + productcode + "' COLLATE NOCASE";


        Cursor cursor = db.rawQuery(sql, null);

        try {
            // The result of moveToFirst is ignored; with no matching row the getFloat call throws,
            // the exception is logged, and an empty list is returned. Only the first matching row
            // is ever read.
            cursor.moveToFirst();

            ProductCategory mProductcategory = new ProductCategory();
            mProductcategory.setWeight(cursor.getFloat(0));
            mProductcategory.setDescription(cursor.getString(1));
            mProductcategory.setLevel(cursor.getInt(2));
            mProductcategory.setOrder(cursor.getInt(3));
            commisionsarray2.add(mProductcategory);

            Log.d("CountValue", "" + cursor.getCount());

        } catch (Exception e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        return commisionsarray2;
    }


    public int setCurrencyActive(int id) {
        int rowid = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The integer id is concatenated directly, which is possible because an int cannot
            // carry quotes. Other currencies are not reset to inactive by this statement.
            db.execSQL("UPDATE osc_currency SET currency_status = 1 WHERE currency_id = " + id);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        // Always returns 0; the number of updated rows is not reported.
        return rowid;
    }

    public int deleteParty(Integer id) {
        int numRows = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            numRows = db.delete("osc_partyName", "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return numRows;

    }

    public ArrayList<Store> getAllStores() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Store> stores = new ArrayList<Store>();
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            String selectQuery = "SELECT  * FROM osc_woocommerce_store_detail";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Store store = new Store();
                    store.setId(cursor.getInt(0));
                    store.setConsumerKey(cursor.getString(1));
                    store.setConsumerSecret(cursor.getString(2));
                    store.setStoreName(cursor.getString(3));
                    store.setActive(cursor.getInt(4));
                    store.setUrl(cursor.getString(5));
                    stores.add(store);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Same shape as getWebProductDetails: the transaction is marked successful even if reading
            // failed, which is harmless for a read-only query but fails with a
            // NullPointerException when db was never opened.
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return stores;
    }

    public ArrayList<Rate> getRates(String productname, String itemaddsetcustomer) {
        ArrayList<Rate> itemadd_stringrates = new ArrayList<Rate>();
        SQLiteDatabase db = this.getWritableDatabase();
        productname = productname.replaceAll("'", "''");
        itemaddsetcustomer = itemaddsetcustomer.replaceAll("'", "''");
        db.beginTransaction();
        // Newest rates come first because rows are ordered by rate_date descending; this assumes
        // rate_date stores values that sort correctly as text or numbers.
        String selectQuery = "SELECT  * FROM osc_rate WHERE product_name= '" + productname + "' COLLATE NOCASE AND customer_name= '" + itemaddsetcustomer + "' COLLATE NOCASE ORDER BY rate_date DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Rate rate = new Rate();
                    // The column indexes assume osc_rate's physical column order; any schema
                    // change must keep these positions aligned.
                    rate.setStatus(cursor.getInt(0));
                    rate.setId(cursor.getString(1));
                    rate.setName(cursor.getString(2));
                    rate.setDate(cursor.getString(3));
                    rate.setSymbol(cursor.getString(4));
                    rate.setUnitName(cursor.getString(5));
                    rate.setUnit(cursor.getString(6));
                    rate.setDescription(cursor.getString(7));
                    rate.setType(cursor.getString(8));
                    rate.setPrice(cursor.getString(9));

                    itemadd_stringrates.add(rate);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("rateList", "" + itemadd_stringrates);
        return itemadd_stringrates;
    }

    public int deleteProduct(Integer id) {
        int numRows = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            numRows = db.delete("osc_productList", "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return numRows;
    }


    public long updateConfig(String config_name, String config_value) {
        SQLiteDatabase db = null;
        long numRows = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The value is trimmed before storing; a null config_value throws here and 0 is
            // returned.
            cv.put("config_value", config_value.trim());
            // Returns the number of updated rows; a name with no row yet is inserted.
            numRows = db.update("osc_app_config_data", cv, "config_name = ?", new String[]{String.valueOf(config_name)});
            if (numRows == 0) {
                cv.put("config_name", config_name);
                numRows = db.insert("osc_app_config_data", null, cv) == -1 ? 0 : 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("rowId", "" + numRows);
        return numRows;
    }


    public Store getActiveStore() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Store store = new Store();
        // The return value of getActive is discarded; the Store keeps its defaults unless a row
        // matches.
        store.getActive();

        String query = "SELECT * FROM osc_woocommerce_store_detail WHERE store_status = 1";
        try {
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, null);
            // If more than one store has store_status = 1, the last row read wins; with none, an
            // empty Store is returned rather than null.
            if (cursor.moveToFirst()) {
                do {
                    store.setId(cursor.getInt(0));
                    store.setConsumerKey(cursor.getString(1));
                    store.setConsumerSecret(cursor.getString(2));
                    store.setStoreName(cursor.getString(3));
                    store.setActive(cursor.getInt(4));
                    store.setUrl(cursor.getString(5));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        return store;
    }

    /**
     * Opens the app's SQLite database for each call and closes it again before returning, so no method
     * keeps a connection open between calls.
     */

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
        // "All Customers" takes every customer's orders; any other name only that customer's.
        String partyFilter = name.equals("All Customers") ? "1" : "order_party_name" + "= '" + name + "'";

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
                        partyFilter + ") "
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
                        partyFilter + ") "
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
                        partyFilter + ") "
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
                        partyFilter + ") "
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
                        partyFilter + ") "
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
        // product name, 3 product code, 4 quantity, 5 movement and 6 message. Newest dates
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
                    stockMovement.setQuantity(cursor.getString(4));
                    stockMovement.setStockQuantity(cursor.getString(5));
                    stockMovement.setDescription(cursor.getString(6));
                    stockMovement.setProductCode(cursor.getString(3));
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
        // "All Products" joins every item; any other name only that product's items.
        String itemFilter = productName.equals("All Products") ? " " : " AND item= '" + productName + "' ";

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
                        + itemFilter + "WHERE ("
                        + "date" + "> '" + todayDate + " 00:00:00 ' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + todayDate + " 00:00:00 ' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;
            case "Yesterday":
                String yesterdayDate = appUtils.getYesterdayStart();
                String todayEnd = appUtils.getYesterdayEnd();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + itemFilter + "WHERE ("
                        + "date" + "> '" + yesterdayDate + "' AND " + "date" + "< '" + todayEnd + "') OR ("
                        + "date" + "= '" + yesterdayDate + "' OR " + "date" + "= '" + todayEnd + "')";

                break;
            case "Last 7 Days":
                String lastWeekDates = appUtils.getWeekStartDate();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + itemFilter + "WHERE ("
                        + "date" + "> '" + lastWeekDates + "' AND " + "date" + "< '" + currentDate + " 24:00:00 ') OR ("
                        + "date" + "= '" + lastWeekDates + "' OR " + "date" + "= '" + currentDate + " 24:00:00 ')";
                break;

            case "Last 30 Days":
                String thirtyDaysAgoDate = appUtils.getThirtyDaysAgo();
                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + itemFilter + "WHERE ("
                        + "date" + "> '" + thirtyDaysAgoDate + "00:00:00' AND " + "date" + "< '" + currentDate + "24:00:00') OR ("
                        + "date" + "= '" + thirtyDaysAgoDate + "00:00:00' OR " + "date" + "= '" + currentDate + "24:00:00')";
                break;

            case "This Month":
                String startOfMonth = appUtils.getFirstDayOfMonth();
                String endOfMonth = appUtils.getLastDayOfMonth();

                lastMessage = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item"
                        + " FROM osc_order_item LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id"
                        + itemFilter + "WHERE ("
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
        db.execSQL("CREATE TABLE IF NOT EXISTS osc_master_attributes(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,sort_order INTEGER,key_group TEXT,define_by TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS osc_customer_additional_attributes(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,code TEXT,customer_name TEXT,party_name TEXT,key TEXT,value TEXT)");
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
        createAppConfigDataTable(db);
        createInventoryTable(db);
        createStockMovementTable(db);
        createOrderCommissionTable(db);
        createProductCommissionTable(db);
        createProductLanguageTable(db);
        createPurchaseOrderTable(db);
        createPurchaseOrderItemTable(db);
        createVendorTable(db);
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_broker(broker_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,broker_name TEXT,broker_city TEXT,broker_contact INTEGER,broker_type INTEGER)");
        db.execSQL(" CREATE TABLE IF NOT EXISTS osc_payment_list(payment_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,customer_name TEXT,payment_date TEXT,comment TEXT,payment_amt FLOAT,rate_currency_symbol TEXT,paid_status TEXT)");
        createRateTable(db);
        createTaxTable(db);
        createUnitTable(db);
        createUnitOfMeasurementTable(db);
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

    /**
     * Each method below opens its own database handle and closes it before returning, so no handle is
     * shared between calls.
     */

    //---------------------------------------ORDER TABLE OPERATIONS--------------------------------------------------

    public int deleteOrder(Integer orderId){
        SQLiteDatabase db=null;
        int row=0;
        try {
            db = this.getWritableDatabase();
            // A null orderId becomes the text "null" in the bound argument, which matches no row.
            int row1 = db.delete("osc_orders", "order_id = ?",
                    new String[]{String.valueOf(orderId)});
            row = row1;

        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db!=null)
                db.close();
        }
        return row;
    }

    /**
     * Returns true or false for a case-insensitive name match, or null if reading the cursor
     * threw. A null unitName throws before the try block and reaches the caller.
     */
    public Boolean existsUnitOfMeasurement(String unitName)
    {
        // Single quotes are doubled so the name stays inside the SQL literal. For example, O'Brien
        // becomes O''Brien.
        String Query = "SELECT name FROM osc_unit_of_measurement WHERE name= '"+unitName.replaceAll("'","''")+"' COLLATE NOCASE";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(Query,null);
        Boolean exists = null;

        try {
            if (cursor.moveToFirst())
                exists=true;
            else
                exists=false;
        }
        catch (Exception e){
            Log.d("Exception",""+e);
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return exists;
    }

    /**
     * Matches only when both the code and the party name are equal, each ignoring case. Returns
     * null if reading the cursor threw.
     */
    public Boolean existsPartyName(String partyCode,String partyName)
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String Query = "SELECT code,party_name FROM osc_partyName WHERE code= '"+partyCode.replaceAll("'","''")+"' COLLATE NOCASE "+
                " AND party_name= '"+partyName.replaceAll("'","''")+"' COLLATE NOCASE ";
        Cursor cursor = sqLiteDatabase.rawQuery(Query,null);
        Boolean exists = null;
        try {
            if (cursor.moveToFirst())
                exists=true;
            else
                exists=false;
        }
        catch (Exception e){
            Log.d("Exception",""+e);
        }
        finally {
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
            cursor.close();
        }

        return exists;
    }

    //---------------------------------------PRODUCT LANGUAGE TABLE OPERATIONS--------------------------------------------------

    public ArrayList<ProductLanguage> getProductLanguages(){
        ArrayList<ProductLanguage> productLanguage=new ArrayList<>();
        SQLiteDatabase db=null;
        db = this.getWritableDatabase();
        // The read runs inside a transaction that the finally block always marks successful, even
        // after an exception.
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM osc_product_language";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {

                    ProductLanguage productList = new ProductLanguage();
                    productList.setProductId(cursor.getInt(0));
                    productList.setName(cursor.getString(1));
                    productList.setCode(cursor.getString(2));
                    productList.setDescription(cursor.getString(3));
                    productList.setDefined(cursor.getString(4));
                    Log.d("setGetProductLanguage", "" + productList.getDefined());


                    productLanguage.add(productList);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        }

        finally {
            if(db!=null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if(cursor!=null)
                cursor.close();
        }
        Log.d("productList", "" + productLanguage);
        return productLanguage;
    }

    /**
     * Returns column 1 of the row with the highest sort_order, or 0 when the table has no rows.
     * The column is read by position, so it must stay second in the table.
     */
    public int getLastUnitSortOrder(){
        int sortOrder = 0;
        SQLiteDatabase db=null;

        String selectQuery = "SELECT * FROM osc_unit_of_measurement ORDER BY sort_order DESC LIMIT 1";
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        try{
            if(cursor.moveToFirst()){
                sortOrder=cursor.getInt(1);
            }
        }
        catch (Exception e){
            Log.d("Exception"," "+e);
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(db!=null)
                db.close();
        }
        Log.d("sortOrder",""+sortOrder);
        return sortOrder;
    }

    /**
     * Returns the number of osc_inventory rows removed for the id, or 0 on no match or failure.
     */
    public int deleteInventory(Integer Id){
        SQLiteDatabase db=null;
        int row=0;
        try {
            db = this.getWritableDatabase();
            int row1 = db.delete("osc_inventory", "id = ?",
                    new String[]{String.valueOf(Id)});
            row = row1;

        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db!=null)
                db.close();
        }
        return row;
    }
    /**
     * Checks the party code alone, ignoring case. Returns null if reading the cursor threw.
     */
    public Boolean existsPartyCode(String partyCode)
    {
        String Query = "SELECT code FROM osc_partyName WHERE code= '"+partyCode.replaceAll("'","''")+"' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query,null);
        Boolean exists = null;

        try {
            if (cursor.moveToFirst())
                exists=true;
            else
                exists=false;
        }
        catch (Exception e){
            Log.d("CodeExist::"," "+e);
        }
        finally {
            if(db!=null)
                db.close();
            cursor.close();
        }

        return exists;
    }

    //------------------------------------------CUSTOMER OPERATIONS-------------------

    public Integer getPartyId(String partyCode,String partyName)
    {

        Integer party_id=0;
        String selectQuery = "SELECT * FROM osc_partyName WHERE (party_name= '"+partyName.replaceAll("'","''")
                +"' COLLATE NOCASE) AND (code= '"+partyCode.replaceAll("'","''")
                +"' COLLATE NOCASE)";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        try {
            if (cursor.moveToFirst()) {
                party_id = cursor.getInt(0);
            }
        }
        catch (Exception e){
            Log.d("Exception",""+e);
        }
        finally {
            if(db!=null)
                db.close();
            if(cursor!=null)
                cursor.close();
        }


        return party_id;
    }

    /**
     * Returns column 0 of the row with the highest id, or 0 when osc_partyName is empty.
     */
    public int getLastPartyId(){
        int customerId = 0;

        String selectQuery = "SELECT * FROM osc_partyName ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        try{
            if(cursor.moveToFirst()){
                customerId=cursor.getInt(0);
            }
        }
        catch (Exception e){
            Log.d("InsertedRowProductTable"," "+e);
        }
        finally {
            cursor.close();
            if(db!=null)
                db.close();
        }
        Log.d("customerId",""+customerId);
        return customerId;
    }

    /**
     * If several brokers share the name, ignoring case, the loop keeps the id of the last row the
     * cursor returns. Returns 0 when no broker matches.
     */
    public int getBrokerId(String brokerName){
        brokerName=brokerName.replaceAll("'","''");
        int brokerId=0;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT broker_id FROM osc_broker WHERE broker_name= '"+brokerName+"' COLLATE NOCASE"
                ,null);
        try {
            if(cursor.moveToFirst()){
                do{
                    brokerId=cursor.getInt(0);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            Log.d("Exception",""+e);
        }
        finally {
            if(db!=null)
                db.close();
            cursor.close();
        }
        return brokerId;
    }

    //------------------------------------------PRODUCT OPERATIONS-------------------
    public Boolean existsProduct(String productCode,String productName)
    {
        productCode=productCode.replaceAll("'","''");
        productName=productName.replaceAll("'","''");
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String Query = "SELECT code,short_name FROM osc_productList WHERE code"+
                "= '"+productCode+"' COLLATE NOCASE "+" AND short_name"+
                "= '"+productName+"' COLLATE NOCASE ";
        Cursor cursor = sqLiteDatabase.rawQuery(Query,null);
        Boolean exists = null;
        try {

            if (cursor.moveToFirst())
                exists=true;
            else
                exists=false;
        }
        catch (Exception e){
            Log.d("Exception",""+e);
        }
        finally {
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * Rows are ordered by rate from highest to lowest. Columns are read by position 0 to 12, so
     * the osc_order_item layout must match this order.
     */
    public ArrayList<LineItem> getOrderItemsByRateDesc(Integer orderId){
        ArrayList<LineItem> orderItemList=new ArrayList<LineItem>();
        SQLiteDatabase db=null;
        db = this.getWritableDatabase();
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM osc_order_item" +
                " WHERE order_id= '"+ orderId +"' ORDER BY rate DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    LineItem orderItems = new LineItem();
                    orderItems.setRank(cursor.getInt(0));
                    orderItems.setQuantity(cursor.getInt(1));
                    orderItems.setUnit(cursor.getString(2));
                    orderItems.setDiscount(cursor.getDouble(3));
                    orderItems.setPrice(cursor.getDouble(4));
                    // Column 5 is read as a double and stored as text, so a stored 5 becomes
                    // "5.0".
                    orderItems.setCategory(String.valueOf(cursor.getDouble(5)));
                    orderItems.setRate(cursor.getDouble(6));
                    orderItems.setRemark(cursor.getString(7));
                    orderItems.setWeight(cursor.getDouble(8));
                    orderItems.setLabel(cursor.getString(9));
                    orderItems.setTotal(cursor.getDouble(10));
                    orderItems.setNotes(cursor.getString(11));
                    orderItems.setCount(cursor.getInt(12));


                    orderItemList.add(orderItems);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        }
        finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if(cursor!=null)
                cursor.close();
        }

        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }

    /**
     * Returns column 0 of the row with the highest id in osc_productList, or 0 when the table is
     * empty.
     */
    public int getLastProductId(){
        int customerId = 0;

        String selectQuery = "SELECT * FROM osc_productList ORDER BY id DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        try{
            if(cursor.moveToFirst()){
                customerId=cursor.getInt(0);
            }
        }
        catch (Exception e){
            Log.d("InsertedRowProductTable"," "+e);
        }
        finally {
            cursor.close();
            if(db!=null)
                db.close();
        }
        Log.d("customerId",""+customerId);
        return customerId;
    }

    //  ---------------------------------------------UNIT OPERATIONS---------------------------------

    public long insertUnit(String unitName){
        long row=0;
        SQLiteDatabase db=null;
        try{
            db=this.getWritableDatabase();
            ContentValues contentValues=new ContentValues();
            contentValues.put("unit_name",unitName.trim());
            db=this.getWritableDatabase();
            row = db.insert("osc_unit", null, contentValues);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db!=null)
                db.close();
        }
        Log.d("row",""+row);
        return row;
    }

    /**
     * Returns column 0 of the first product row whose short_name and code both match, ignoring
     * case. Returns 0 when no row matches or the read throws.
     */
    public Integer getProductId(String productCode,String proudctName){
        int pro_id=0;
        Integer productID;
        String selectQuery = "SELECT * FROM osc_productList WHERE (short_name= '"+proudctName.replaceAll("'","''")+"' COLLATE NOCASE)"
                +" AND (code= '"+productCode.replaceAll("'","''")+"' COLLATE NOCASE"+")";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        try{
            if(cursor.moveToFirst()) {
                pro_id = cursor.getInt(0);
                productID=pro_id;
            }
            else{
                productID=pro_id;
            }
        }
        catch (Exception e){
            Log.d("Exception",""+e);
            productID=pro_id;
        }
        finally {
            if(db!=null)
                db.close();
            if(cursor!=null)
                cursor.close();
        }

        return productID;
    }

    //---------------------- purchase order table
    public ArrayList<LineItem> getPurchaseOrderItems(Integer purchaseOrderId){
        ArrayList<LineItem> orderItemList=new ArrayList<LineItem>();
        SQLiteDatabase db=null;
        db = this.getWritableDatabase();
        // As with the other readers, the transaction is always marked successful in the finally
        // block.
        db.beginTransaction();
        String selectQuery = "SELECT  * FROM osc_purchase_order_item" +
                " WHERE purchase_order_id= '"+ purchaseOrderId +"'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {

                    LineItem orderItems = new LineItem();
                    orderItems.setRank(cursor.getInt(0));
                    orderItems.setQuantity(cursor.getInt(1));
                    orderItems.setUnit(cursor.getString(2));
                    orderItems.setDiscount(cursor.getDouble(3));
                    orderItems.setRate(cursor.getDouble(4));
                    orderItems.setRemark(cursor.getString(5));
                    orderItems.setDescription(cursor.getString(6));
                    orderItems.setWeight(cursor.getDouble(7));
                    orderItems.setLabel(cursor.getString(8));
                    orderItemList.add(orderItems);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        }
        finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if(cursor!=null)
                cursor.close();
        }

        Log.d("orderItemList", "" + orderItemList);
        return orderItemList;
    }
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
    public Integer countProductsWithCode() {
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

    public ArrayList<ProductRecord> getProductsWithCode() {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows with an empty code are skipped, the same filter countProductsWithCode uses, so a count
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

    /**
     * Reads every osc_session row back as a UserProfile, by column name. Returns an empty list
     * when there is no session or the read fails.
     */
    public ArrayList<UserProfile> getUserProfiles() {
        ArrayList<UserProfile> userProfiles = new ArrayList<UserProfile>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_session", null);
            if (cursor.moveToFirst()) {
                do {
                    UserProfile userProfile = new UserProfile();
                    userProfile.setUserId(cursor.getInt(cursor.getColumnIndex("id")));
                    userProfile.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    userProfile.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userProfile.setSessionTime(cursor.getString(cursor.getColumnIndex("login_date_time")));
                    userProfile.setSessionToken(cursor.getString(cursor.getColumnIndex("session_token")));
                    userProfile.setStoreUrl(cursor.getString(cursor.getColumnIndex("session_store_url")));
                    userProfile.setMainLocality(cursor.getString(cursor.getColumnIndex("locality")));
                    userProfile.setEmail(cursor.getString(cursor.getColumnIndex("userEmailId")));
                    userProfiles.add(userProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return userProfiles;
    }

    /**
     * Deletes the osc_productList rows with this code and returns how many were deleted.
     */
    public int deleteProductCode(String code) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = this.getWritableDatabase();
            result = db.delete(TABLE_PRODUCT_LIST, KEY_PRODUCT_CODE + " = ?", new String[]{code});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Prepares the database for the demo store: the previous store's local rows are removed, with
     * the customer attributes, second-language names, commissions and stock, since the sample data
     * loader (ImportDataFragment, flag "customerProduct") fills only the tables it finds empty.
     */
    public void clearDataForDemo() {
        deleteAllData();
        SQLiteDatabase db = this.getWritableDatabase();
        for (String table : new String[]{"osc_master_attributes", TABLE_PRODUCT_LANGUAGE, "osc_product_commission", "osc_inventory"}) {
            db.delete(table, null, null);
        }
        db.close();
    }

    /**
     * Rows of osc_product_language for the language sheet: product name, product code, the name
     * in the other language (defined) and that language.
     */
    public ArrayList<LanguageProduct> getLanguageProductList() {
        ArrayList<LanguageProduct> languageProducts = new ArrayList<LanguageProduct>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_product_language", null);
            if (cursor.moveToFirst()) {
                do {
                    LanguageProduct languageProduct = new LanguageProduct();
                    languageProduct.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                    languageProduct.setCategoryName(cursor.getString(cursor.getColumnIndex("product_code")));
                    languageProduct.setTranslatedName(cursor.getString(cursor.getColumnIndex("defined")));
                    languageProduct.setTranslatedCategory(cursor.getString(cursor.getColumnIndex("language")));
                    languageProducts.add(languageProduct);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return languageProducts;
    }

    /**
     * Rows of osc_inventory for the inventory sheet: product name, product code and quantity.
     */
    public ArrayList<InventoryItem> getInventoryList() {
        ArrayList<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_inventory", null);
            if (cursor.moveToFirst()) {
                do {
                    InventoryItem inventoryItem = new InventoryItem();
                    inventoryItem.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                    inventoryItem.setCategoryName(cursor.getString(cursor.getColumnIndex("product_code")));
                    inventoryItem.setQuantity(cursor.getDouble(cursor.getColumnIndex("qty")));
                    inventoryItems.add(inventoryItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return inventoryItems;
    }
}
