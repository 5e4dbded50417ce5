/*
 * Reads and writes product data in the app's SQLite database. The tables are osc_productList
 * (product rows), osc_product_barcode (code, barcode and name links), osc_product_language
 * (per-language entries) and osc_inventory (stock figures). There is also one delete against
 * osc_customer_group_price. Most public methods open their own database from the inherited helper,
 * run one statement and close it in a finally block, so callers keep no connection between calls.
 * Most text lookups splice values into SQL after doubling single quotes and add COLLATE NOCASE so
 * case is ignored. saveBarcode alone chains helpers (hasBarcode, getProductNameByCode) on one open
 * connection that only it closes.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.csv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.mapper.ProductLanguageMapper;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

public class ProductDbHandler extends BusinessDatabaseHelper {
    /**
     * Row cap read by countProducts and getLanguageProductCount. The default 0 means no cap; any
     * other value makes countProducts use LIMIT 1 and getLanguageProductCount use LIMIT limit.
     */
    private int limit;
    /**
     * Converts the current osc_product_language cursor row into a ProductLanguage; used only by
     * getLanguageProduct.
     */
    private ProductLanguageMapper mapper;
    private Context context;

    public ProductDbHandler(Context context) {
        super(context);
        this.context = context;
        mapper = new ProductLanguageMapper();

    }

    /**
     * Finds the product_name linked to a product code in osc_product_barcode, using the caller's
     * open db and never closing it, so saveBarcode can keep going on the same connection. A null
     * code is treated as "", no match returns "", and with several matches the loop keeps the last
     * row's name.
     */
    private String getProductNameByCode(String code, SQLiteDatabase db) {
        String productName = "";
        if (code == null) {
            code = "";
        }
        // Doubling each single quote is how SQL writes a quote inside a literal: O'Neil becomes
        // O''Neil, which keeps the spliced string from ending early.
        code = code.replaceAll("'", "''");
        Cursor cursor = null;
        String query = " SELECT product_name,product_code FROM osc_product_barcode WHERE product_code = '" + code + "' COLLATE NOCASE";
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    productName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("NameForCode_Exception", "" + ex);
        } finally {
            // Only the cursor is closed here; the db belongs to the caller.
            cursor.close();
        }
        return productName;
    }

    /**
     * Returns null when no row has this id. Only the id (column 0), code (column 9) and unit
     * (column 11, into barcode) are filled, so this depends on the column order of osc_productList.
     */
    public ProductRecord getProductByWooCommerceId(int productId){
        ProductRecord productRecord = null;
        String selectQuery = "SELECT * FROM osc_productList WHERE woocommerce_product_id = '" + productId + "' COLLATE NOCASE";
        // A writable handle is opened even though this method only reads.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
            // Only the first matching row is read; any later rows with the same id are ignored.
            if (cursor.moveToFirst()) {
                productRecord = new ProductRecord();
                productRecord.setId(cursor.getInt(0));
                productRecord.setCode(cursor.getString(9));
                productRecord.setBarcode(cursor.getString(11));
            }
        } catch (Exception ex) {
            Log.d("ProductCodeByName", "" + ex);
        } finally{
            db.close();
            cursor.close();
        }
        return productRecord;
    }

    /**
     * Returns true when osc_product_language has a row with this code (case ignored), this exact
     * name, and a language equal to either language argument. COLLATE NOCASE is attached only to
     * product_code, so name and language comparisons are case-sensitive. Returns null, not false,
     * if reading the cursor throws, because isExist starts as null.
     */
    public Boolean isLanguageProductExist(String productCode, String productName, String language, String secondLanguage) {
        Boolean isExist = null;
        SQLiteDatabase db = this.getReadableDatabase();
        productCode = escapeQuotes(productCode);
        productName = escapeQuotes(productName);
        language = escapeQuotes(language);
        secondLanguage = escapeQuotes(secondLanguage);
        String CHECK_LANGUAGE_PRODUCT_EXIST = "SELECT product_code,product_name FROM osc_product_language WHERE product_code= '" + productCode + "' COLLATE NOCASE  AND product_name= '" + productName + "' AND (language= '" + language + "' OR language= '" + secondLanguage + "')";
        Cursor cursor = db.rawQuery(CHECK_LANGUAGE_PRODUCT_EXIST, null);
        try {
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception ex) {
            Log.d("DBHandler", "isExistLanguageProduct" + ex);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * With limit 0 this returns the number of rows in osc_productList. With any other limit the
     * query stops at one row, so the result is 1 when the table has rows and 0 when it is empty.
     * The ORDER BY has no effect on the count.
     */
    public int countProducts() {
        int count = 0;
        String countQuery = "";
        if (limit != 0) {
            countQuery = "SELECT  * FROM osc_productList ORDER BY sort_order ASC LIMIT 1";
        } else {
            countQuery = "SELECT  * FROM osc_productList ORDER BY sort_order ASC";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // The moveToFirst result is ignored; getCount walks the whole cursor on its own.
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception ex) {
            Log.d("DBHandler", "getCount" + ex);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("getCount", ":::" + count);
        return count;
    }

    /**
     * Number of osc_productList rows with this code, ignoring case.
     */
    public int countProductsByCode(String code) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The code is bound as a parameter rather than spliced, so no quote doubling is
            // needed. The long from queryNumEntries is cast to int, and the count stays 0 on
            // exception.
            count = (int) DatabaseUtils.queryNumEntries(db, "osc_productList", "code = ? COLLATE NOCASE", new String[]{code == null ? "" : code});
        } catch (Exception ex) {
            Log.d("DbHandler", "countProductsByCode" + ex.getMessage());
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * Checks whether a barcode value appears in product_barcode_code, ignoring case. isExist
     * starts false and the method returns a primitive boolean, so a failed read gives false rather
     * than null.
     */
    public boolean isBarcodeExist(String barcode) {
        Boolean isExist = false;
        if (barcode == null) {
            barcode = "";
        }
        barcode = barcode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String GET_PRODUCT_CODE_BY_BARCODE = "SELECT product_barcode_code FROM osc_product_barcode WHERE product_barcode_code= '" + barcode + "' COLLATE NOCASE";
        cursor = db.rawQuery(GET_PRODUCT_CODE_BY_BARCODE, null);
        try {
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception ex) {
            Log.d("DbHandler", "CheckifBarcodeExist" + ex.getMessage());
        } finally {
            // rawQuery has already returned a cursor by this point, so both the cursor and the db
            // are closed here.
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return isExist;
    }

    /**
     * Inserts or updates the osc_product_barcode link for one product, keyed by the record's
     * reference as the product code. Remarks are stored as the barcode and description as the
     * name. The result depends on the path: the update path returns the number of rows changed,
     * and the insert path returns the new row id (-1 if the insert fails without throwing). It
     * returns -3 when the code is already linked to a different name, and 0 on any exception.
     */
    public long saveBarcode(ProductRecord data) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values3 = new ContentValues();
            // Both helpers get this same open db and leave it open. Closing happens only in this
            // method's finally, which also runs on the early return of -3. Example: a stored row
            // with code A1 and name Tea, and incoming reference a1 with description " TEA ",
            // matches here and takes the update path.
            if (hasBarcode(data.getReference(), db)) {
                String productName = getProductNameByCode(data.getReference(), db);
                // Both the stored name and the trimmed incoming description are lower-cased, so
                // the comparison ignores case.
                if (productName.toLowerCase().equals(data.getDescription().trim().toLowerCase())) {
                    values3.put("product_barcode_code", data.getRemarks().trim());
                    values3.put("product_name", data.getDescription().trim());
                    values3.put("product_code", data.getReference().trim());
                    // The WHERE uses the trimmed reference with COLLATE NOCASE, so every row whose
                    // code matches regardless of case is rewritten, and that row count is
                    // returned.
                    rowId = db.update("osc_product_barcode", values3, "product_code = ? COLLATE NOCASE", new String[]{String.valueOf(data.getReference().trim())});
                } else {
                    // the code is already mapped to a different product name
                    return -3;
                }
            } else {
                values3.put("product_barcode_code", data.getRemarks().trim());
                values3.put("product_name", data.getDescription().trim());
                values3.put("product_code", data.getReference().trim());
                rowId = db.insert("osc_product_barcode", null, values3);
            }

        } catch (Exception ex) {
            Log.d("DbHandler", "add" + ex.getMessage());
            ex.printStackTrace();
            // Any exception yields 0, including a NullPointerException from trim() when the
            // description, remarks or reference is null.
            rowId = 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("DbHandler", "addbarcode" + rowId);
        return rowId;
    }

    /**
     * Maps a barcode to its product code and returns "" when nothing matches; when several rows match, the last one wins.
     */
    public String getProductCodeByBarcode(String barcode) {
        String productCode = "";
        if (barcode == null) {
            barcode = "";
        }
        barcode = barcode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String GET_PRODUCT_CODE_BY_BARCODE = "SELECT product_code FROM osc_product_barcode WHERE product_barcode_code= '" + barcode + "' COLLATE NOCASE";
        cursor = db.rawQuery(GET_PRODUCT_CODE_BY_BARCODE, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    productCode = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DbHandler", "getCodeOfBarcodeProduct" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return productCode;
    }

    /**
     * The reverse of getProductCodeByBarcode. It returns the barcode linked to a product code, ""
     * when none matches, and the last row's barcode when several do.
     */
    public String getBarcodeCodeByProductCode(String productCode) {
        String barcode = "";
        if (productCode == null) {
            productCode = "";
        }
        productCode = productCode.replaceAll("'", "''");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        String CHECK_LANGUAGE_CATEGORY_EXIST = "SELECT product_barcode_code FROM osc_product_barcode WHERE product_code= '" + productCode + "' COLLATE NOCASE";
        cursor = db.rawQuery(CHECK_LANGUAGE_CATEGORY_EXIST, null);
        try {
                    /*Checking if the query returns any tuple*/
            if (cursor.moveToFirst()) {
                do {
                    barcode = cursor.getString(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.d("DbHandler", "" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return barcode;
    }

    /**
     * Returns the product_name stored with a barcode, matched ignoring case. It gives "" when
     * nothing matches, and the last row's name when several do.
     */
    public String getProductNameByBarcode(String barcode) {
        String productName = "";
        if (barcode == null) {
            barcode = "";
        }
        barcode = barcode.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String GET_PRODUCT_CODE_BY_BARCODE = "SELECT product_name FROM osc_product_barcode WHERE product_barcode_code= '" + barcode + "' COLLATE NOCASE";
        cursor = db.rawQuery(GET_PRODUCT_CODE_BY_BARCODE, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    productName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DbHandler", "getCodeOfBarcodeProduct" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return productName;
    }

    /**
     * Reads short_name from osc_productList; insertProduct and updateProductById fill that column
     * from the record's description. It returns "" for no match, and the last row's value for
     * several.
     */
    public String getShortNameByCode(String code) {
        String shortName = "";
        String query = " SELECT short_name FROM osc_productList WHERE code = '" + escapeQuotes(code) + "' COLLATE NOCASE";
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    shortName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DBHandler", "getNameByCode" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return shortName;
    }


    /**
     * Adds one osc_productList row. Most ProductRecord getters feed columns with different names:
     * minQty to sort_order, margin to default_rate, rate to volume, barcode to default_uom, note
     * to other_uom, volume to stock_qty, model to the updated time, reorderQty to
     * woocommerce_product_id, active to stock_status, location to tax_class, supplier to
     * tax_status, and status to product_tax_class_id. Code that reads rows back must use the same
     * pairing. The row id is only logged, and failures are swallowed.
     */
    public void insertProduct(ProductRecord productDetails) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
    /*Creating content values*/
            ContentValues values = new ContentValues();
            // Name, description, alias and reference are trimmed, so each must be non-null.
            // Otherwise the exception is caught below and no row is inserted.
            values.put("category_name", productDetails.getName().trim());
            values.put("sort_order", productDetails.getMinQty());
            values.put("status", productDetails.getProductStatus());
            values.put("weight", productDetails.getWeight());
            values.put("short_name", productDetails.getDescription().trim());
            values.put("default_rate", productDetails.getMargin());
            values.put("product_alise", productDetails.getAlias().trim());
            values.put("code", productDetails.getReference().trim());
            values.put("volume", productDetails.getRate());
            values.put("default_uom", productDetails.getBarcode());
            values.put("other_uom", productDetails.getNote());
            values.put("stock_qty", productDetails.getVolume());
            values.put("products_updated_date_time", productDetails.getModel());
            values.put("woocommerce_product_id", productDetails.getReorderQty());
            // The code is put again, trimmed as above.
            values.put("code", productDetails.getReference().trim());
            values.put("stock_status", productDetails.getActive());
            values.put("tax_class", productDetails.getLocation());
            values.put("tax_status", productDetails.getSupplier());
            values.put("product_tax_class_id", productDetails.getStatus());
            rowId = db.insert("osc_productList", null, values);
            Log.d("rowIdaddproduct", String.valueOf(rowId));
        } catch (Exception ex) {
            Log.d("NullPointerException", "" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reports whether osc_product_barcode has a row for this product code, ignoring case. It runs
     * on the caller's db and closes only its cursor, so saveBarcode can go on using the
     * connection.
     */
    public boolean hasBarcode(String productCode, SQLiteDatabase db) {
        Boolean isExist = false;
        productCode = escapeQuotes(productCode);
        String CHECK_BARCODE_EXIST = "SELECT product_code FROM osc_product_barcode WHERE product_code= '" + productCode + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(CHECK_BARCODE_EXIST, null);
        try {
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception ex) {
            Log.d("DbHandler", "CheckifBarcodeExist" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return isExist;
    }

    /**
     * Finds the osc_product_language entry matching name, code and either language argument, all
     * ignoring case. Only the first matching row is mapped. When nothing matches or reading fails,
     * it returns a fresh empty ProductLanguage rather than null.
     */
    public ProductLanguage getLanguageProduct(String productName, String productCode, String languageSwitch, String language) {
        ProductLanguage productLanguage = new ProductLanguage();
        productName = escapeQuotes(productName);
        productCode = escapeQuotes(productCode);
        language = escapeQuotes(language);
        languageSwitch = escapeQuotes(languageSwitch);
        SQLiteDatabase db = this.getReadableDatabase();
        // The read runs inside a transaction. The finally block marks it successful and ends it
        // before closing the db, since a database should not be closed with a transaction still
        // open.
        db.beginTransaction();
        Cursor cursor = null;
        String GET_DEFINED_CATEGORY = "SELECT * FROM osc_product_language WHERE (product_name= '" + productName + "' COLLATE NOCASE )"
                + " AND(product_code='" + productCode + "' COLLATE NOCASE )"
                + " AND (language= '" + language + "' COLLATE NOCASE "
                + " OR language= '" + languageSwitch + "' COLLATE NOCASE )";
        cursor = db.rawQuery(GET_DEFINED_CATEGORY, null);
        try {
            if (cursor.moveToFirst()) {
                cursor.getCount();
                // The mapper reads from the cursor's current position, which moveToFirst has just
                // set to the first row.
                productLanguage = mapper.fromCursor(cursor);
            }
        } catch (Exception ex) {
            Log.d("DbHandler", "" + "getDefinedProduct:::" + ex.getMessage());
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
        return productLanguage;
    }

    /**
     * Returns the qty column from osc_inventory for a code and name pair, both matched ignoring
     * case. The result is 0.0 when no row matches, and the last row's qty when several do. inStock
     * starts at 0.0 and getDouble returns a primitive, so the result is never null.
     */
    @Override
    public Double getInventoryQuantity(String productCode, String productName) {
        Double inStock = 0.0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        productCode = escapeQuotes(productCode);
        productName = escapeQuotes(productName);
        String VALUE_OF_STOCK = " SELECT qty FROM osc_inventory WHERE (product_code= '" + productCode + "' COLLATE NOCASE " +
                "AND product_name= '" + productName + "' COLLATE NOCASE" +
                ")";
        db.beginTransaction();
        cursor = db.rawQuery(VALUE_OF_STOCK, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    inStock = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DBHandler", "getStockValue" + ex);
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
        return inStock;
    }

    /**
     * Same lookup shape as getInventoryQuantity but reads low_stock_qty, returning 0.0 when
     * nothing matches. Here the null and quote handling is written inline instead of through
     * escapeQuotes, with the same effect.
     */
    @Override
    public Double getLowStockQty(String productCode, String productName) {
        Double minQty = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        if (productCode == null) {
            productCode = "";
        }
        productCode = productCode.replaceAll("'", "''");
        if (productName == null) {
            productName = "";
        }
        productName = productName.replaceAll("'", "''");
        String VALUE_OF_STOCK = " SELECT low_stock_qty,product_code,product_name FROM osc_inventory WHERE (product_code= '" + productCode + "' COLLATE NOCASE " +
                "AND product_name= '" + productName + "' COLLATE NOCASE" +
                ")";
        db.beginTransaction();
        cursor = db.rawQuery(VALUE_OF_STOCK, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    minQty = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("Exception", "" + ex);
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
        return minQty;
    }

    /**
     * Prepares a value for splicing between single quotes: null becomes "", and each quote is
     * doubled, so Kid's becomes Kid''s.
     */
    private String escapeQuotes(String str) {
        String res = "";
        if (str == null) {
            res = "";
        } else {
            res = str.replaceAll("'", "''");
        }
        return res;
    }

    /**
     * Writes the same field-to-column mapping as insertProduct. Returns the number of rows
     * updated, which is 0 when no row has this id or on exception.
     */
    public int updateProductById(ProductRecord productDetails, int id) {
        // updating row
        SQLiteDatabase db = null;
        // stock_qty is not among the columns set below, so an update leaves the stored stock
        // quantity as it was.
        int recordCount = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_name", productDetails.getName().trim());
            values.put("sort_order", productDetails.getMinQty());
            values.put("status", productDetails.getProductStatus());
            values.put("weight", productDetails.getWeight());
            values.put("short_name", productDetails.getDescription().trim());
            values.put("default_rate", productDetails.getMargin());
            values.put("code", productDetails.getReference().trim());
            values.put("product_alise", productDetails.getAlias().trim());
            values.put("volume", productDetails.getRate());
            values.put("default_uom", productDetails.getBarcode());
            values.put("other_uom", productDetails.getNote());
            values.put("products_updated_date_time", productDetails.getModel());
            values.put("woocommerce_product_id", productDetails.getReorderQty());
            values.put("stock_status", productDetails.getActive());
            values.put("tax_class", productDetails.getLocation());
            values.put("tax_status", productDetails.getSupplier());
            values.put("product_tax_class_id", productDetails.getStatus());
            // The id is bound as a string parameter. The returned count tells the caller whether a
            // row with this id existed.
            recordCount = db.update("osc_productList", values, "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return recordCount;
    }

    /**
     * code must not be null: replaceAll is called on it before the try, so a null argument throws
     * NullPointerException out of this method. Returns true when any osc_productList row has this
     * code, ignoring case, and null if reading the cursor throws.
     */
    @Override
    public Boolean productCodeExists(String code) {
        Boolean isExist = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String CHECK_BARCODE_EXIST = "SELECT code FROM osc_productList WHERE code= '" + code.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(CHECK_BARCODE_EXIST, null);
        try {
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception ex) {
            Log.d("Exception", "" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * Deletes every osc_customer_group_price row whose code equals the argument. There is no
     * COLLATE NOCASE, so case must match. It returns the number of rows removed, or 0 on
     * exception.
     */
    public int deleteCustomerGroupPrice(String code) {
        int IntegerValue = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            IntegerValue = db.delete("osc_customer_group_price", "code = ?",
                    new String[]{code});
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CustomerDbHandler", "deleteTierPrice" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return IntegerValue;
    }

    /**
     * With limit set, this counts rows of osc_product_language capped at limit; with limit 0 it
     * counts all of osc_product_language. Only NullPointerException is caught, so other database errors
     * propagate.
     */
    public int getLanguageProductCount() {
        int count = 0;
        String countQuery = "";
        if (limit != 0) {
            // Example: with 120 language rows, a limit of 50 gives 50, and a limit of 0 gives 120.
            countQuery = "SELECT  * FROM osc_product_language LIMIT " + limit;
        } else {
            countQuery = "SELECT * FROM osc_product_language";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException ex) {
            Log.d("ExceptionLangProuctsize", " " + ex);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", "" + count);
        return count;
    }

    @Override
    public int deleteProductLanguage(Integer id) {
        SQLiteDatabase db = null;
        int delVal = 0;
        try {
            db = this.getWritableDatabase();
            delVal = db.delete("osc_product_language",
                    "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            Log.d("DBHandler", "deleteLanguageProduct" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("deleteLanguageProduct", "::" + delVal);
        return delVal;

    }

    /**
     * Uses the same WHERE as isLanguageProductExist but returns the first matching row's id, or 0
     * when none matches or reading fails. That id is the key deleteProductLanguage expects.
     */
    public int getLanguageProductId(String productCode, String productName, String language, String secondLanguage) {
        int id = 0;
        productCode = escapeQuotes(productCode);
        productName = escapeQuotes(productName);
        language = escapeQuotes(language);
        secondLanguage = escapeQuotes(secondLanguage);
        SQLiteDatabase db = this.getReadableDatabase();
        String CHECK_LANGUAGE_PRODUCT_EXIST = "SELECT id FROM osc_product_language WHERE product_code= '" + productCode + "'" +
                " COLLATE NOCASE  AND product_name= '" + productName + "' AND (language= '" + language + "' OR language= '" + secondLanguage + "')";
        Cursor cursor = db.rawQuery(CHECK_LANGUAGE_PRODUCT_EXIST, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }

        } catch (Exception ex) {
            Log.d("DbHandler", "getIdOfLanguageProduct" + ex);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Returns true when any osc_productList row carries this WooCommerce id, false when none does,
     * and null if reading the cursor throws. The int is spliced as digits, so no quote doubling is
     * needed.
     */
    public Boolean isWooCommerceProductExist(int wId) {
        Boolean isExist = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String CHECK_LANGUAGE_PRODUCT_EXIST = "SELECT woocommerce_product_id FROM osc_productList WHERE woocommerce_product_id= '" + wId + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(CHECK_LANGUAGE_PRODUCT_EXIST, null);
        try {
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception ex) {
            Log.d("Exception", "" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return isExist;
    }

}
