/*
 * Reads and writes the product-side SQLite tables of an Android app: the product list,
 * customer-group tier prices, stock inventory with its movement log, product-language rows and
 * units of measurement. The bulk savers take parsed items and a shared list of FailedEntry
 * objects. Each item that cannot be stored becomes an entry in that list rather than a row, and
 * the same list comes back to the caller. saveStockList and saveCustomerGroupPrices open one
 * writable handle and pass it to per-item helpers, which write through it without closing it. The
 * list readers open their own handle, map each cursor row through ProductCursorMapper, and close
 * the handle before returning. Query errors in the readers are logged, and the reader returns the
 * rows gathered so far.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.csv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.mapper.ProductCursorMapper;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.filter.SearchFilter;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Database access comes from BusinessDatabaseHelper, along with the inherited checks and updates
 * used below: hasRows, productCodeExists, findInventoryId, updateInventory, getInventoryQuantity,
 * buildProductLanguageQuery and updateProductLanguage. Three of the helper's methods are
 * overridden here.
 */
public class ProductDatabase extends BusinessDatabaseHelper {

    private Context context;
    private ProductCursorMapper cursorMapper;
    private AppUtils settingsManager;
    /**
     * Second helper over the same context. saveProductLanguage uses it to look up a product's
     * short name by code and the id of an existing language row.
     */
    private ProductDbHandler openHelper;
    private  SearchFilter priceStore;

    public ProductDatabase(Context c) {
        super(c);
        context=c;
        priceStore=new SearchFilter();
        cursorMapper=new ProductCursorMapper();
        // Built from the static MainActivity.instance, not from the passed context c.
        settingsManager = new AppUtils(MainActivity.instance);
        openHelper=new ProductDbHandler(c);
    }

     /**
      * Returns short_name for the product whose code equals id, ignoring case. If several rows
      * match, the loop leaves the last row's name. No match, or an error, gives "". Only the
      * cursor is closed, so the caller's db stays open for further work, as in saveInventoryItem.
      */
     @Override
     public String getNameForCode(String id, SQLiteDatabase db) {
        String tablename = "osc_productList";
        String product_name = "";
        // escapeQuotes doubles apostrophes so the id fits inside the quoted literal; for example,
        // AB'C becomes 'AB''C'.
        Cursor productListCursor = db.rawQuery(" SELECT short_name,code FROM " + tablename
                + " WHERE code = '" + escapeQuotes(id) + "' COLLATE NOCASE", null);
        try {
            if (productListCursor.moveToFirst()) {
                do {
                    product_name = productListCursor.getString(0);
                } while (productListCursor.moveToNext());
            } else {
                product_name = "";
            }
        } catch (Exception e) {
            Log.d("NameForCode_Exception", "" + e);
        } finally {
            productListCursor.close();
        }

        return product_name;
    }
    /**
     * Products whose code is not empty, in sort_order. In SQL, a NULL code makes code != '' NULL
     * rather than true, so rows with no code are left out as well.
     */
    public ArrayList<ProductRecord> getProductsHavingCode() {
        ArrayList<ProductRecord> resultList = new ArrayList<ProductRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();

        String tablename = "osc_productList";

        String selectQuery = "SELECT * FROM " + tablename + " WHERE code!= '' ORDER BY sort_order ASC" ;
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            if (c.moveToFirst()) {
                do {
                    ProductRecord product = cursorMapper.mapProductRecord(c);
                    resultList.add(product);

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.d("DBHandler", "getProductsHavingCode" + e);
        } finally {
            // A mapping error ends the loop early; rows mapped before it stay in the returned
            // list.
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                c.close();
            }
        }
        return resultList;
    }

    /**
     * Writes one tier-price row from a ProductDetails, trimming the name, group and SKU. A null
     * among those makes trim throw, and the catch records a failure under the product name.
     * SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, so only
     * exceptions raised before the insert reach the catch.
     */
    private ArrayList<FailedEntry> insertCustomerGroupPrice(ProductDetails tierCollection,
                                                            ArrayList<FailedEntry> failedEntries,
                                                            SQLiteDatabase dbr) {
        try {

            ContentValues recordMap = new ContentValues();
            recordMap.put("short_name", tierCollection.getProductName().trim());
            recordMap.put("customer_group", tierCollection.getGroupName().trim());
            recordMap.put("customer_group_price_qty", tierCollection.getQuantity());
            recordMap.put("customer_group_price", tierCollection.getPrice());
            recordMap.put("code", tierCollection.getSku().trim());
            recordMap.put("group_name_id",  tierCollection.getCustomerGroupId());
            recordMap.put("group_name_web_id", tierCollection.getGroupId());
            dbr.insert("osc_customer_group_price", null, recordMap);

        } catch (Exception e) {
            e.printStackTrace();
            FailedEntry failed = new FailedEntry();
            failed.setProductName(tierCollection.getProductName());
            failed.setFailedEntry("" + e);
            failedEntries.add(failed);
        }
        return failedEntries;
    }

    /**
     * Null becomes "", and each apostrophe is doubled so the value can sit inside a single-quoted
     * SQL literal; Kid's becomes Kid''s.
     */
    private String escapeQuotes(String str){
          str = str == null ? "" : str.replaceAll("'", "''");
          return str;
    }

    /**
     * The ProductItem fields carry stock data: category is the product name, description the
     * product code, price the quantity, tax the low-stock quantity and barcode the movement date.
     * The stored short name for the code must equal the item's name, ignoring case and outer
     * spaces; otherwise the item fails. A match inserts or updates osc_inventory, and isReplace
     * decides whether a movement row is also logged. The caller's db is used and left open.
     */
    @Override
    public ArrayList<FailedEntry> saveInventoryItem(ProductItem productItem, ArrayList<FailedEntry> failedEntries, SQLiteDatabase dbr, Boolean isReplace) {

        try {

            String date;

            AppUtils settingsService = new AppUtils(MainActivity.instance);

            // A movement is stamped with the date picked on the stock screen (the item's barcode,
            // in the display form) at the current time of day, in the form the movements screen
            // reads; with no date given, the current date and time.
            date = settingsService.getCurrentDateTime();
            if (productItem.getBarcode() != null) {
                // substring(10) keeps what follows the first ten characters of the current
                // date-time, so getCurrentDateTime must start with a ten-character date.
                date = new SimpleDateFormat(AppConstants.slashIsoDateFormat, Locale.US).format(settingsService.parseDisplayDate(productItem.getBarcode())) + date.substring(10);
            }

            // An unknown code gives "", which then fails the name comparison below.
            String productName = getNameForCode(productItem.getDescription(), dbr);

            String product_name = productItem.getCategory();
            String product_code = productItem.getDescription();
            Double qty = productItem.getPrice();
            Double low_stock_qty = productItem.getTax();

            // These apostrophe-doubled copies are used only inside SQL text, here and in
            // findInventoryId. The ContentValues rows below take the raw values, because insert
            // binds them itself.
            product_name = product_name == null ? "" : product_name.replaceAll("'", "''");
            product_code = product_code == null ? "" : product_code.replaceAll("'", "''");

            // The existing-row check needs both the code and the name to match, each ignoring
            // case.
            String query = "SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '"
                    + product_code + "'COLLATE NOCASE)" + " AND (product_name= '"
                    + product_name + "' COLLATE NOCASE)";

            // For example, stored Rice 1kg and incoming " rice 1KG " match. A null category makes
            // trim throw; the outer catch then records the exception text as the failure.
            if (productName.trim().toLowerCase().equals(productItem.getCategory().trim().toLowerCase())) {
                // New inventory row. Its low-stock level is set only here, on first insert.
                if (!hasRows(query, dbr)) {
                    ContentValues recordMap = new ContentValues();
                    recordMap.put("product_name", productItem.getCategory());
                    recordMap.put("product_code", productItem.getDescription());
                    recordMap.put("qty", qty);
                    recordMap.put("low_stock_qty", low_stock_qty);
                    dbr.insert("osc_inventory", null, recordMap);

                    // For a new row, the logged movement is the whole quantity.
                    if (isReplace) {
                        ContentValues inventory = new ContentValues();
                        inventory.put("message", "Stock Added Sucessfully");
                        inventory.put("product_code", productItem.getDescription());
                        inventory.put("product_name", productItem.getCategory());
                        inventory.put("qty", qty);
                        inventory.put("movement", qty);
                        inventory.put("date", date);
                        dbr.insert("osc_stock_movement", null, inventory);
                    }

                } else {

                    if (isReplace) {
                        ContentValues inventory = new ContentValues();
                        inventory.put("message", "Stock Updated Sucessfully");
                        inventory.put("product_code", productItem.getDescription());
                        inventory.put("product_name", productItem.getCategory());
                        // Read before updateInventory below, so this is the old stored quantity.
                        // For example, stored 10 and new 4 log qty 4 with movement 6.
                        Double prevQty=getInventoryQuantity(productItem.getDescription(),productItem.getCategory(),dbr);
                        // movement is the absolute difference between the stored and the new quantity
                        Double movement = prevQty > qty ? prevQty - qty : qty - prevQty;

                        inventory.put("qty", qty);
                        inventory.put("movement", movement);
                        inventory.put("date", date);
                        dbr.insert("osc_stock_movement", null, inventory);

                    }
                    // The row id found from the escaped name and code reaches updateInventory
                    // through the item's quantity field.
                    productItem.setQuantity(findInventoryId(product_name, product_code, dbr));
                     updateInventory(productItem, dbr);

                }
            } else {
                // Also reached when the code is unknown, since the stored name is then "".
                String failMsg= MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failed = new FailedEntry();
                failed.setProductName(productItem.getCategory());
                failed.setFailedEntry(failMsg);
                failedEntries.add(failed);
            }

        } catch (Exception e) {
            // Any exception, including a null field, becomes a failure carrying the exception
            // text. The calling loop goes on with the next item.
            e.printStackTrace();
            FailedEntry failed = new FailedEntry();
            failed.setProductName(productItem.getCategory());
            failed.setFailedEntry("" + e);
            failedEntries.add(failed);
        }

        return failedEntries;
    }

    /**
     * query2, built by buildProductLanguageQuery from the code and language, decides between
     * inserting and updating. With no such row, the name must match the short name stored for the
     * code: a match inserts, a mismatch adds a diff_product_code failure. An existing row, or an
     * exact duplicate of the name, code and language, falls through to the update at the end. On
     * success the passed list, possibly null, is returned unchanged.
     */
    public ArrayList<FailedEntry> saveProductLanguage(ProductLanguage productLanguage,
                                                      ArrayList<FailedEntry> failedEntries) {

        String code=openHelper.getShortNameByCode(productLanguage.getCode());

        String product_name = productLanguage.getName();
        String product_code = productLanguage.getCode();
        // language and language_name both take the description.
        String language = productLanguage.getDescription();
        String language_name = productLanguage.getDescription();

        String query = "SELECT product_name FROM osc_product_language WHERE (product_name= '"
                + escapeQuotes(product_name) + "' COLLATE NOCASE)" + " AND (product_code= '"
                + escapeQuotes(product_code) + "' COLLATE NOCASE)" + " AND (language= '"
                + escapeQuotes(language) + "' COLLATE NOCASE OR " +"language= '"
                + escapeQuotes(language) + "' COLLATE NOCASE)";

        String query2 = buildProductLanguageQuery(product_code,language_name,language);
        if (!hasRows(query2)) {

            // code holds the short name looked up for the product code, not a code.
            if (code.trim().toLowerCase().equals(productLanguage.getName().trim().toLowerCase())) {

                if (!hasRows(query)) {
                    SQLiteDatabase db = null;
                    try {
                        ContentValues recordContentValues = new ContentValues();
                        recordContentValues.put("product_name", productLanguage.getName().trim());
                        recordContentValues.put("product_code", productLanguage.getCode().trim());
                        recordContentValues.put("language", productLanguage.getDescription().trim());
                        // A null field makes trim throw here. The catch only prints it, so no row
                        // is written and no failure is added.
                        recordContentValues.put("defined", productLanguage.getDefined().trim());
                        db = this.getWritableDatabase();
                        db.insert("osc_product_language", null, recordContentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                    return failedEntries;
                }
            }else{
                String failMsg= MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry failed = new FailedEntry();
                failed.setProductName(productLanguage.getName());
                failed.setFailedEntry(failMsg);
                // The add-language screen passes null and reads any returned list as a failure.
                if (failedEntries == null) {
                    failedEntries = new ArrayList<FailedEntry>();
                }
                failedEntries.add(failed);
                return failedEntries;
            }
        }

        // Reached when a matching language row already exists. Its id is looked up and that row is
        // overwritten with the new fields.
        int language_product_id = openHelper.getLanguageProductId(
                product_name, product_code,language_name,language);
        productLanguage.setProductId(language_product_id);
        updateProductLanguage(productLanguage);
        return failedEntries;

    }

    /**
     * shortBy is placed directly after ORDER BY as a column name; for example, short_name gives
     * ORDER BY short_name ASC. An empty string falls back to sort_order. A null shortBy throws at
     * equals.
     */
    public ArrayList<ProductRecord> getProductsSortedBy(String shortBy) {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();

        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();

        String selectQuery;

        if (!shortBy.equals("")) {
            selectQuery = "SELECT  * FROM osc_productList ORDER BY " + shortBy + " ASC";
        } else {
            selectQuery = "SELECT  * FROM osc_productList ORDER BY sort_order ASC";
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord product = cursorMapper.mapProductRecord(cursor);
                    productList.add(product);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("CollectionDBHandler", "getAllProductArrayList" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("getAllProductArrayList", "" + productList);
        return productList;
    }

    /**
     * Tier rows for the code, ignoring case: those whose group_name_web_id equals group, plus
     * those whose customer_group is All Groups. For example, code A1 and group 3 return both kinds
     * of row. The group is compared as quoted text, so a null group becomes the literal null.
     */
    public ArrayList<ProductDetails> getTierListByGroup(String code, Integer group) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        code = escapeQuotes(code);
        String selectQuery = "SELECT * FROM osc_customer_group_price WHERE ((code= '"
                + code + "' COLLATE NOCASE AND group_name_web_id= '"
                + group+ "' COLLATE NOCASE) OR (code= '"
                + code + "' COLLATE NOCASE AND customer_group= 'All Groups'"+" COLLATE NOCASE))"  ;
        ArrayList<ProductDetails> productPriceList = new ArrayList<ProductDetails>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                productPriceList = new ArrayList<ProductDetails>();
                do {
                    ProductDetails product = new ProductDetails();
                    product = cursorMapper.mapProductDetails(cursor);
                    productPriceList.add(product);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getTierListByGroup" + e);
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

        return productPriceList;
    }

    /**
     * Every tier price row of one product code, whatever its customer group.
     */
    public ArrayList<ProductDetails> getTierListByCode(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ProductDetails> productPriceList = new ArrayList<ProductDetails>();
        // A bound argument needs no escaping. Android rejects a null bind value, and since
        // rawQuery sits outside the try, that error reaches the caller.
        Cursor cursor = db.rawQuery("SELECT * FROM osc_customer_group_price WHERE code= ? COLLATE NOCASE", new String[]{code});
        try {
            if (cursor.moveToFirst()) {
                do {
                    productPriceList.add(cursorMapper.mapProductDetails(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getTierListByCode" + e);
        } finally {
            cursor.close();
            db.close();
        }
        return productPriceList;
    }

    /**
     * One writable handle serves every item and is closed once all items are done. Each item's
     * code, held in its description, must exist in the product list before saveInventoryItem runs.
     * An unknown code adds a product_not_availble failure instead. isAddable is passed on as
     * isReplace, which controls the movement log.
     */
    public ArrayList<FailedEntry> saveStockList(ArrayList<ProductItem> collection,
                                                ArrayList<FailedEntry> failedList, Boolean isAddable) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (int i = 0; i < collection.size(); i++) {
                if (productCodeExists(collection.get(i).getDescription(), db)) {
                    // The return value can be ignored because saveInventoryItem appends to the
                    // same failedList object.
                    saveInventoryItem(collection.get(i), failedList, db,isAddable);
                  } else {
                    String failMsg= MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failed = new FailedEntry();
                    failed.setProductName(collection.get(i).getCategory());
                    failed.setFailedEntry(failMsg);
                    failedList.add(failed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("exception", "" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return failedList;
    }

    /**
     * Same pattern as saveStockList, keyed on each item's SKU. Only a known code gets a tier-price
     * row written.
     */
    public ArrayList<FailedEntry> saveCustomerGroupPrices(ArrayList<ProductDetails> collection,
                                                ArrayList<FailedEntry> failedList) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < collection.size(); i++) {
                if (productCodeExists(collection.get(i).getSku(), db)) {
                    insertCustomerGroupPrice(collection.get(i), failedList, db);
                  } else {
                    String failMsg= MainActivity.instance.getString(R.string.product_not_availble);
                    FailedEntry failed = new FailedEntry();
                    failed.setProductName(collection.get(i).getProductName());
                    failed.setFailedEntry(failMsg);
                    failedList.add(failed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return failedList;
    }

 /**
  * Unlike getProductsHavingCode, this takes every product and maps each through
  * mapFullProductRecord.
  */
 public ArrayList<ProductRecord> getProductList() {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();
        String selectQuery = "SELECT  * FROM osc_productList ORDER BY sort_order ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductRecord product = cursorMapper.mapFullProductRecord(cursor);
                    productList.add(product);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);

        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("productList", "" + productList);
        return productList;
    }

     @Override
     public ArrayList<String> loadStringList(String shortBy) {
        ArrayList<String> stringList = new ArrayList<String>();

        String selectQuery;
        String tablename = "osc_unit_of_measurement";

        if (shortBy.equals("sort_order")) {
            selectQuery = "SELECT  * FROM " + tablename + " ORDER BY sort_order ASC";
        } else {
            selectQuery = "SELECT  * FROM " + tablename + " ORDER BY name ASC";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        db.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                // looping through all rows and adding to list
                do {
                    Log.d("", "getAllUnit: " + cursor.getString(1));
                    String product = cursor.getString(0);
                    stringList.add(product);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                cursor.close();
            }

        }
        Log.d("unitList", "" + stringList);
        return stringList;
    }

    /**
     * The transaction is never marked successful, so endTransaction rolls back any write
     * loadSettings makes. The finally block still closes the handle after the settings are
     * returned. An exception yields null.
     */
    public PrintSettings getSettings() {
        AppUtils service = new AppUtils(MainActivity.instance);
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            PrintSettings settings = service.loadSettings(db);
            return settings;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return null;
    }

    /**
     * Unlike getTierListByCode and getTierListByGroup, the code must match exactly, including
     * case.
     */
    public ArrayList<ProductDetails> getGroupPricesByCode(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        name = escapeQuotes(name);
        String selectQuery = "SELECT * FROM osc_customer_group_price WHERE code= '" + name +"'"  ;
        ArrayList<ProductDetails> productPriceList = new ArrayList<ProductDetails>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                productPriceList = new ArrayList<ProductDetails>();
                do {
                    ProductDetails product = new ProductDetails();
                    product = cursorMapper.mapProductDetails(cursor);
                    productPriceList.add(product);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("CustomerCollectionDb", "getTierPriceList" + e);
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

        return productPriceList;
    }

    /**
     * Products whose category_name equals data, ignoring case, mapped in full. No ORDER BY is
     * given, so the row order is whatever SQLite returns.
     */
    public ArrayList<ProductRecord> getProductsByCategory(String data) {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        String tablename = "osc_productList";

        String selectQuery = " SELECT * FROM " + tablename +
                " WHERE category_name = '" + escapeQuotes(data)+ "' COLLATE NOCASE";
        Cursor cursor1 = null;

        cursor1 = db.rawQuery(selectQuery, null);
        try {
            if (cursor1.moveToFirst()) {
                do {

                     ProductRecord product = cursorMapper.mapFullProductRecord(cursor1);
                    productList.add(product);

                } while (cursor1.moveToNext());
            }

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);

        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }


        Log.d("orderList" ,""+ productList);
        return productList;    }
    /**
     * Products whose short name contains the text, ignoring case.
     */
    public ArrayList<ProductRecord> searchProducts(String text) {
        ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A null text searches for %%, which matches every non-null short name. Any % or _ typed
        // in the text acts as a LIKE wildcard.
        Cursor cursor = db.rawQuery("SELECT * FROM osc_productList WHERE short_name LIKE ? ORDER BY short_name COLLATE NOCASE",
                new String[]{"%" + (text == null ? "" : text) + "%"});
        try {
            if (cursor.moveToFirst()) {
                do {
                    productList.add(cursorMapper.mapFullProductRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            cursor.close();
            db.close();
        }
        return productList;
    }

     /**
      * Never returns null: with no match, the empty ProductRecord created here comes back. If
      * several codes match, ignoring case, the last row mapped wins.
      */
     public ProductRecord getProductByCode(String data) {
        ProductRecord product = new ProductRecord();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        String tablename = "osc_productList";

        String selectQuery = " SELECT * FROM " + tablename  +
                " WHERE code = '" + escapeQuotes(data)+ "' COLLATE NOCASE" ;
        Cursor cursor1 = null;

        cursor1 = db.rawQuery(selectQuery, null);
        try {
            if (cursor1.moveToFirst()) {
                do {

                     product = cursorMapper.mapFullProductRecord(cursor1);

                } while (cursor1.moveToNext());
            }

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);

        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }


        Log.d("orderList" ,""+ product);
        return product;    }

}
