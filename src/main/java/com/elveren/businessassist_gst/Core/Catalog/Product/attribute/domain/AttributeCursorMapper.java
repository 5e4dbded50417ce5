/*
 * Builds a ProductAttribute from the cursor's current row by column position: column 0 becomes the
 * group id, 1 the value, 2 the label, 3 the name and 4 the sort order.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute.domain;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;

public class AttributeCursorMapper {

    public ProductAttribute fromCursor(Cursor cursor) {
        ProductAttribute productAttribute = new ProductAttribute();
        productAttribute.setGroupId(cursor.getInt(0));
        productAttribute.setValue(cursor.getString(1));
        productAttribute.setLabel(cursor.getString(2));
        productAttribute.setName(cursor.getString(3));
        productAttribute.setSortOrder(cursor.getInt(4));
        return productAttribute;
    }
}
