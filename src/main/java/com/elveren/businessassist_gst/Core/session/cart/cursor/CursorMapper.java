/*
 * Turns cursor rows into User and Capability objects by fixed column position. Both methods use
 * do-while, so the caller must already have moved the cursor onto its first row. A cursor left
 * before its first row throws on the first read.
 */
package com.elveren.businessassist_gst.Core.session.cart.cursor;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.cart.item.User;

import java.util.ArrayList;

public class CursorMapper {

    public CursorMapper() {
    }

    public User mapSummary(Cursor cursor) {
        User user = new User();
        // Every row overwrites the same User, so after three rows the result holds the third row's
        // values; columns 0 to 3 are module count, item count, title and description.
        do {
            user.setModuleCount(cursor.getInt(0));
            user.setItemCount(cursor.getInt(1));
            user.setTitle(cursor.getString(2));
            user.setDescription(cursor.getString(3));
        } while (cursor.moveToNext());
        return user;
    }

    public ArrayList<Capability> mapItems(Cursor cursor) {
        ArrayList<Capability> cartItems = new ArrayList<>();
        // Columns 0 to 6 fill id, position, level, module, capability, description and extra,
        // giving one Capability per row in cursor order.
        do {
            Capability capabilityItem = new Capability();
            capabilityItem.setId(cursor.getInt(0));
            capabilityItem.setPosition(cursor.getInt(1));
            capabilityItem.setLevel(cursor.getInt(2));
            capabilityItem.setModule(cursor.getString(3));
            capabilityItem.setCapability(cursor.getString(4));
            capabilityItem.setDescription(cursor.getString(5));
            capabilityItem.setExtra(cursor.getString(6));
            cartItems.add(capabilityItem);
        } while (cursor.moveToNext());
        return cartItems;
    }
}
