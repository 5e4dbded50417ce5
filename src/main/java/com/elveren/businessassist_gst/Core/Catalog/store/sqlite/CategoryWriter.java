/*
 * Writes category changes straight onto product rows in osc_productList, since a category exists
 * only as the category_name value of its products. Each method opens a writable database, runs one
 * statement and closes the database, returning the affected row count.
 */
package com.elveren.businessassist_gst.Core.Catalog.store.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

public class CategoryWriter extends BusinessDatabaseHelper {
    private Context context;

    public CategoryWriter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This removes the product rows themselves, not just their category label.
     */
    public int deleteProductsByCategory(String categoryName) {
        SQLiteDatabase db = null;
        int delStatus = 0;
        try {
            db = getWritableDatabase();
            // The match ignores case, like the NOCASE listing, so every spelling of the name
            // is deleted.
            delStatus = db.delete("osc_productList", "category_name = ? COLLATE NOCASE", new String[]{categoryName});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Stays 0 if the delete threw, which looks the same as a name with no products.
        return delStatus;
    }

    public int updateCategoryName(String oldCategoryName, String pCategoryName) {
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // being caught.
        SQLiteDatabase db = getWritableDatabase();
        int renameStatus=0;
        try{
            ContentValues values = new ContentValues();
            values.put("category_name", pCategoryName);
            // Rows stored as "snacks" and "SNACKS" both take the new name; renaming onto an
            // existing category merges its products into that one.
            renameStatus = db.update("osc_productList", values, "category_name = ? COLLATE NOCASE", new String[]{oldCategoryName});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(db!=null)
            db.close();
        }
        return renameStatus;
    }


}
