package com.elveren.businessassist_gst.Core.Util;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import java.util.Calendar;
import java.util.Date;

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
}
