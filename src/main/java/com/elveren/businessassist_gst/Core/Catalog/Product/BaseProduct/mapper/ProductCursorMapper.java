/*
 * Turns the current row of an Android Cursor into product model objects by reading columns at
 * fixed positions, not by name. No method moves or closes the cursor, so the caller positions it
 * and owns its lifetime. The query's select order must match these positions. mapProductRecord and
 * mapFullProductRecord share one layout, and mapProductDetails expects a different one.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.mapper;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;

public class ProductCursorMapper {

    /**
     * Positions 13 to 15 are skipped, so model keeps its "" default and reorderQty and active stay
     * null; use mapFullProductRecord when those are needed. The query must still return at least
     * 19 columns, because position 18 is read.
     */
    public ProductRecord mapProductRecord(Cursor cursor) {

        ProductRecord record = new ProductRecord();

        record.setId(cursor.getInt(0));
        record.setName(cursor.getString(1));
        record.setMinQty(cursor.getInt(2));
        record.setMaxQty(cursor.getInt(3));
        // Primitive results from getFloat, getInt and getDouble are boxed for the Float, Integer
        // and Double setters, so these setters always receive non-null values.
        record.setCost(cursor.getFloat(4));
        record.setDescription(cursor.getString(5));
        record.setMargin(cursor.getFloat(6));
        record.setTaxRate(cursor.getDouble(7));
        record.setSecondaryName(cursor.getString(8));
        record.setReference(cursor.getString(9));
        record.setRate(cursor.getFloat(10));
        record.setBarcode(cursor.getString(11));
        record.setNote(cursor.getString(12));
        record.setLocation(cursor.getString(16));
        record.setSupplier(cursor.getString(17));
        record.setStatus(cursor.getInt(18));

        return record;
    }

    /**
     * Position 0 is ignored here. Code, name, description, quantity, price, tax percent and index
     * come from positions 1 to 7.
     */
    public ProductDetails mapProductDetails(Cursor cursor) {

        ProductDetails details = new ProductDetails();

        details.setCode(cursor.getString(1));
        details.setName(cursor.getString(2));
        details.setDescription(cursor.getString(3));
        details.setQuantity(cursor.getLong(4));
        details.setPrice(cursor.getDouble(5));
        details.setTaxPercent(cursor.getInt(6));
        details.setIndex(cursor.getInt(7));
        // Priority is not read from the cursor, so every mapped row gets "High".
        details.setPriority("High");

        return details;
    }
    /**
     * Reads every position from 0 to 18, so the query must supply at least 19 columns in this
     * order.
     */
    public ProductRecord mapFullProductRecord(Cursor cursor) {

        ProductRecord record = new ProductRecord();

        record.setId(cursor.getInt(0));
        record.setName(cursor.getString(1));
        record.setMinQty(cursor.getInt(2));
        record.setMaxQty(cursor.getInt(3));
        record.setCost(cursor.getFloat(4));
        record.setDescription(cursor.getString(5));

        record.setMargin(cursor.getFloat(6));
        record.setTaxRate(cursor.getDouble(7));
        record.setSecondaryName(cursor.getString(8));
        record.setReference(cursor.getString(9));
        record.setRate(cursor.getFloat(10));
        record.setBarcode(cursor.getString(11));
        record.setNote(cursor.getString(12));
        record.setModel(cursor.getString(13));
        record.setReorderQty(cursor.getInt(14));
        // Active is true only when the column holds exactly 1; 0, 2 or any other value maps to
        // false.
        record.setActive(cursor.getInt(15) == 1);
        record.setLocation(cursor.getString(16));
        record.setSupplier(cursor.getString(17));
        record.setStatus(cursor.getInt(18));

        return record;
    }
}
