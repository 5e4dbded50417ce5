/*
 * Turns osc_vendor rows into Vendor objects, reading the columns VendorDao and VendorTable write:
 * vendor_id, vendor_name, vendor_city and vendor_contact.
 */
package com.elveren.businessassist_gst.Core.vendor.data.mapper;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;

import java.util.ArrayList;

public class VendorCursorMapper {

    public ArrayList<Vendor> getVendorList(Cursor cursor) {
        ArrayList<Vendor> vendors = new ArrayList<>();
        // The do-while reads the current row before moving, so the cursor must already sit on a
        // valid row; the cursor is left open.
        do {
            Vendor vendor = new Vendor();
            vendor.setId(cursor.getInt(cursor.getColumnIndex("vendor_id")));
            vendor.setName(cursor.getString(cursor.getColumnIndex("vendor_name")));
            vendor.setCity(cursor.getString(cursor.getColumnIndex("vendor_city")));
            vendor.setContact(cursor.getLong(cursor.getColumnIndex("vendor_contact")));
            vendors.add(vendor);
        } while (cursor.moveToNext());
        return vendors;
    }
}
