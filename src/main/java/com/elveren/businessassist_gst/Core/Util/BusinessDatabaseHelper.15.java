package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import java.util.ArrayList;

/**
 * Each method below opens its own database handle and closes it before returning, so no handle is
 * shared between calls.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper{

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
    public ArrayList<LineItem> getOrderItems3(Integer orderId){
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
}
