/*
 * Turns the cursor's current row into a Currency by column position: the id comes from column 0
 * parsed as an int, the name from column 1, the status from column 2 and the symbol from column 3.
 */
package com.elveren.businessassist_gst.Core.mapper;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.model.Currency;

public class CurrencyMapper {

    public Currency fromCursor(Cursor cursor) {

        Currency currency = new Currency();
        currency.setId(Integer.parseInt(cursor.getString(0)));
        currency.setName(cursor.getString(1));
        currency.setSymbol(cursor.getString(3));
        currency.setStatus(cursor.getInt(2));

        return currency;
    }
}
