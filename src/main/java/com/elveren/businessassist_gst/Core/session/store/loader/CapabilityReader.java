/*
 * Reads every row of the osc_user_app_capabilities table into Capability objects through
 * CursorMapper, opening and closing its own database connection on each call.
 */
package com.elveren.businessassist_gst.Core.session.store.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.session.cart.cursor.CursorMapper;
import com.elveren.businessassist_gst.Core.session.cart.item.Capability;

import java.util.ArrayList;

public class CapabilityReader extends BusinessDatabaseHelper {

    private CursorMapper mapper;
    private Context context;


    public CapabilityReader(Context context) {
        super(context);
        this.context = context;
        mapper = new CursorMapper();

    }

    public ArrayList<Capability> getCapabilities() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Capability> capabilities = new ArrayList<>();

        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT  * FROM osc_user_app_capabilities", null);

            // An empty table skips mapping and returns an empty list; an exception is printed, and
            // the list as it stood is returned instead of the exception being thrown.
            if (cursor.moveToFirst()) {
                capabilities = new ArrayList<>();
                capabilities = mapper.mapItems(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The database is closed before the cursor that was read from it.
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return capabilities;
    }

}
