/*
 * Reads the currency whose currency_status is 1 from the osc_currency table through the inherited
 * SQLite helper, and maps that row with CurrencyMapper.
 */
package com.elveren.businessassist_gst.Core.repository.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.mapper.CurrencyMapper;
import com.elveren.businessassist_gst.Core.model.Currency;

public class ActiveCurrencyReader extends BusinessDatabaseHelper {

    private CurrencyMapper currencyMapper = new CurrencyMapper();

    public ActiveCurrencyReader(Context context) {
        super(context);
    }


    //Get Particular Currency
    @Override
    public Currency getActiveCurrency() {
        Currency currency = new Currency();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM osc_currency WHERE currency_status = 1";
            cursor = db.rawQuery(selectQuery, null);

            // If several rows are active, each is mapped in turn and only the last one survives;
            // with no rows, the blank Currency created above is returned.
            if (cursor.moveToFirst()) {
                do {
                    currency = currencyMapper.fromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any query or mapping failure is only logged, so callers get the blank or last
            // successfully mapped Currency rather than an exception.
            e.printStackTrace();
        } finally {
            // Both handles are closed on every path, including after a failure.
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return currency;
    }

}
