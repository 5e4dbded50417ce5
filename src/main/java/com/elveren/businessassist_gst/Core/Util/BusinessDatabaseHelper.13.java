package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.Core.store.model.Store;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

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
    public ArrayList<ProductRecord> getAllProducts2() {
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
        String sql = " SELECT comm_product_value,comm_cal_type,status FROM osc_product_commission" +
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
            // Same shape as getAllProducts2: the transaction is marked successful even if reading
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
            // Returns the number of updated rows; 0 means no config row with that name exists,
            // since nothing is inserted.
            numRows = db.update("osc_app_config_data", cv, "config_name = ?", new String[]{String.valueOf(config_name)});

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
}
