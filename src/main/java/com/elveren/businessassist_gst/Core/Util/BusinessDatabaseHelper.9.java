package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    String lastSql="", lastMessage="";
    public static String lastError="";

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
            database.endTransaction();
            database.setTransactionSuccessful();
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
           database.endTransaction();
            database.setTransactionSuccessful();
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

                values.put("default_uom", "");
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

}
