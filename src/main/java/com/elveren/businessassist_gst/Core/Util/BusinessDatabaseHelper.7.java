package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;
import java.util.ArrayList;

// SQLite helper for the product, commission and inventory tables.
public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    public static String lastError = "";

    String lastSql = "";
    String lastMessage = "";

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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // This commits even after an exception, so commissions saved before a failure are
                // kept.
                db.setTransactionSuccessful();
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

    public ArrayList<PrintSettings> getEmptyList() {
        return new ArrayList<PrintSettings>();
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
}
