package com.elveren.businessassist_gst.Core.Util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.model.Rate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * SQLiteOpenHelper over the app's local tables; read methods return an empty list, null, 0 or ""
 * rather than throwing when a query finds nothing.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper {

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
                    productObject.setWeight(cursor.getFloat(4));
                    productObject.setShortName(cursor.getString(5));
                    productObject.setDefaultRate(cursor.getFloat(6));
                    // Column 7 (stock_qty) is skipped, so the record's stock quantity is never
                    // filled from this query.
                    productObject.setProductAlias(cursor.getString(8));
                    productObject.setCode(cursor.getString(9));
                    productObject.setVolume(cursor.getFloat(10));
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

    public int getDefaultCount() {
        return 0;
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
                    commissionOrder.setId(cursor.getInt(0));
                    // Columns are read by position, so a change to the column order of osc_orders
                    // shifts these fields; status comes from column 6 and total from column 8.
                    commissionOrder.setOrderDate(cursor.getString(1));
                    commissionOrder.setCustomerName(cursor.getString(2));
                    commissionOrder.setTotalAmount(cursor.getString(8));
                    commissionOrder.setOrderStatus(cursor.getString(6));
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
                    rate.setId(cursor.getInt(0));
                    rate.setCustomerName(cursor.getString(1));
                    rate.setProductName(cursor.getString(2));
                    rate.setRate(cursor.getString(3));
                    rate.setRateDate(cursor.getString(4));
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

    public int getDefaultRateCount() {
        return 0;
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
                    rate.setId(cursor.getInt(0));
                    rate.setCustomerName(cursor.getString(1));
                    rate.setProductName(cursor.getString(2));
                    rate.setRate(cursor.getString(3));
                    rate.setRateDate(cursor.getString(4));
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


}
