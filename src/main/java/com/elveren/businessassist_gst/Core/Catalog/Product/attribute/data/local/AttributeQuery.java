/*
 * Loads the attribute rows of one product from osc_product_additional_attributes and turns each
 * row into a ProductAttribute through AttributeCursorMapper. Both methods open their own database
 * and run the cursor inside a transaction. Their finally blocks always mark that transaction
 * successful, end it, and close the database and the cursor, so no connection stays open between
 * calls.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.domain.AttributeCursorMapper;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class AttributeQuery extends BusinessDatabaseHelper {

    private Context context;
    private AttributeCursorMapper cursorMapper;

    public AttributeQuery(Context context) {
        super(context);
        this.context = context;
        cursorMapper = new AttributeCursorMapper();
    }

    public ArrayList<ProductAttribute> queryAttributes(int productId) {
        ArrayList<ProductAttribute> productAttributesToUpdate = new ArrayList<ProductAttribute>();
        // The id is concatenated as a quoted literal, so productId 42 yields WHERE webID= '42'
        // COLLATE NOCASE.
        String selectQuery = "SELECT * FROM osc_product_additional_attributes WHERE webID= '" + productId + "'"
                + " COLLATE NOCASE";
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // With no matching rows the loop is skipped and the empty list from the declaration is
            // returned, never null.
            if (cursor.moveToFirst()) {
                productAttributesToUpdate = new ArrayList<ProductAttribute>();
                do {
                    ProductAttribute attribute = new ProductAttribute();
                    // The mapper reads columns by position, so it depends on SELECT * returning
                    // them in the table's declared order.
                    attribute = cursorMapper.fromCursor(cursor);
                    productAttributesToUpdate.add(attribute);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged and rethrown; the caller never gets a partial list.
            Log.d("CollectionDb", "getProductAttributesByKey" + e);
            throw new RuntimeException(e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return productAttributesToUpdate;
    }

    public ArrayList<ProductAttribute> queryAttributesForWrite(int productId) {
        ArrayList<ProductAttribute> productAttributes = new ArrayList<ProductAttribute>();
        String selectQuery = "SELECT  * FROM osc_product_additional_attributes"
                + " WHERE webID= " + productId;
        SQLiteDatabase db = getWritableDatabase();
        // Here the cursor is opened before the transaction begins, unlike queryAttributes, and the
        // id is unquoted, so productId 42 yields WHERE webID= 42.
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductAttribute productAttribute = new ProductAttribute();
                    productAttribute = cursorMapper.fromCursor(cursor);
                    productAttributes.add(productAttribute);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", e + "");
            throw new RuntimeException(e);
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

        // Logs the row count, which is 0 when nothing matched.
        Log.d("productAdditionalA", productAttributes.size() + "");
        return productAttributes;
    }
}
