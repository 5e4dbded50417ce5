/*
 * Reads the distinct category names from the osc_productList table inside a read transaction and
 * returns them as a list. Failures are logged and swallowed, so callers always get a list,
 * possibly empty or partial.
 */
package com.elveren.businessassist_gst.Core.Catalog.store.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class CategoryListQuery extends BusinessDatabaseHelper {
    private Context context;
    private ArrayList<String> categoryNames;
    public CategoryListQuery (Context context) {
        super(context);
        this.categoryNames = new ArrayList<>();
        this.context = context;

    }
    /**
     * Each call starts a fresh field list, so a second call on one instance returns only the
     * names read by that call.
     */
    public ArrayList<String> queryCategoryNames() {
        categoryNames = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            db.beginTransaction();

            // COLLATE NOCASE on the selected column folds names that differ only in ASCII letter
            // case, so "Snacks" and "SNACKS" come back as one entry, with one of the stored
            // spellings.
            String sqlQuery = "SELECT  DISTINCT category_name COLLATE NOCASE FROM osc_productList";
            cursor = db.rawQuery(sqlQuery, null);

            if (cursor.moveToFirst()) {
                do {
                   categoryNames.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any rows added before the failure stay in the list that is returned below.
            Log.d("CategoryCollection", "getCategories" + e.getMessage());
        } finally {
            if (db != null) {
                // The transaction is marked successful and ended whenever the database was opened,
                // including after an exception.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null)
                cursor.close();
        }
        Log.d("categoryNameList",""+categoryNames.size());
        return categoryNames;
    }

}
