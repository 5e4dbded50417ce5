package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.R;
import java.io.File;
import java.util.ArrayList;

/**
 * Wraps the app's SQLite tables. Methods that take a SQLiteDatabase leave opening, closing and
 * transactions to the caller. Methods that open their own database close it before returning.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so it is shared by every instance and keeps the last message until something
     * overwrites it. It is never reset here.
     */
    public static String lastError = "";
    String lastSql = "";
    String lastMessage = "";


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
            database.endTransaction();
            database.setTransactionSuccessful();
            e.printStackTrace();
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
            database.endTransaction();
            database.setTransactionSuccessful();
        }
        // Returns the shared static lastError. Its value can come from an earlier failure in any
        // method that sets it, not just this call.
        return lastError;
    }

    /**
     * Always returns an empty list. The database argument is not read.
     */
    public ArrayList<PrintSettings> loadItemRecords(SQLiteDatabase database)
    {
        ArrayList<PrintSettings> settingsArrayList = new ArrayList<PrintSettings>();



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
     * Always returns an empty list. The filename is not read.
     */
    public ArrayList<String> loadStringList(String filename)
    {
        ArrayList<String> strList = new ArrayList<String>();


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
        // products therefore still join with null order columns instead of being dropped.
        sql  = "SELECT osc_orders.order_id,date , currency_symbol , osc_order_item.order_id,qty,amount,item FROM osc_order_item " +
                "LEFT JOIN osc_orders ON osc_orders.order_id = osc_order_item.order_id "+
                "AND item= ? WHERE (date> ? AND date< ?) OR (date= ? OR date= ?)";
        Log.d("productReportQuery",""+sql);

        ArrayList<LineItem> lineItemArrayList = new ArrayList<LineItem>();

        SQLiteDatabase database = getWritableDatabase();
        // Parameters bind in order: product first, then the lower and upper bounds twice.
        Cursor cursor = database.rawQuery(sql,new String[]{product, startDate+" 00:00:00 ", enddate+" 24:00:00 ", startDate+" 00:00:00 ", enddate+" 24:00:00 "});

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
                    lineItem.setStatus(cursor.getInt(12));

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
}
