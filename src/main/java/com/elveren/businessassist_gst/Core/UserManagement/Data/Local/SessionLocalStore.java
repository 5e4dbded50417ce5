/*
 * Reads every row of the osc_session table into a list of UserProfile objects, mapping each column
 * by its position. It uses the database opened by the inherited helper, and it closes both the
 * database and the cursor before it returns.
 */
package com.elveren.businessassist_gst.Core.UserManagement.Data.Local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class SessionLocalStore extends BusinessDatabaseHelper {
    private Context context;
    public SessionLocalStore(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ArrayList<UserProfile> getSessions() {
        ArrayList<UserProfile> userList = new ArrayList<UserProfile>();
        // A writable handle is opened even though this method only reads; the finally block closes
        // it.
        SQLiteDatabase db = this.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM osc_session";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    UserProfile userProfile = new UserProfile();
                    // Columns are read by index from SELECT *, so the table's column order must
                    // stay id, mobile, address, GST number, company name, user type, password,
                    // email; adding or reordering columns shifts every field after the change.
                    userProfile.setUserId(cursor.getInt(0));
                    userProfile.setMobile(cursor.getString(1));
                    userProfile.setAddress(cursor.getString(2));
                    userProfile.setGstNumber(cursor.getString(3));
                    userProfile.setCompanyName(cursor.getString(4));
                    userProfile.setUserType(cursor.getString(5));
                    userProfile.setPassword(cursor.getString(6));
                    userProfile.setEmail(cursor.getString(7));
                    userList.add(userProfile);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any exception while mapping rows is only logged, so the caller receives the rows
            // read up to that point.
            Log.d("Exception", "" + e);
        } finally {
            // The database and the cursor are closed on every path, including after an exception.
            if (db != null) {
                db.close();
            }
            cursor.close();
        }

        Log.d("userList", "" + userList);

        // An empty table yields an empty list, not null.
        return userList;
    }
}
