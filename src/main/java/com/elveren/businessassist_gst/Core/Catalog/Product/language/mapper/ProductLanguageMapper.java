/*
 * Builds a ProductLanguage from the current cursor row by column position, so the query that feeds
 * it must return id, name text, code, description and defined text in that order.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.mapper;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;

public class ProductLanguageMapper {

    public ProductLanguage fromCursor(Cursor cursor) {
        ProductLanguage productLanguage = new ProductLanguage();
        productLanguage.setProductId(cursor.getInt(0));
        // Column 1 fills both languageInEnglish and name.
        productLanguage.setLanguageInEnglish(cursor.getString(1));
        productLanguage.setName(cursor.getString(1));
        productLanguage.setCode(cursor.getString(2));
        productLanguage.setDescription(cursor.getString(3));
        productLanguage.setDefined(cursor.getString(4));
        return productLanguage;
    }
}
