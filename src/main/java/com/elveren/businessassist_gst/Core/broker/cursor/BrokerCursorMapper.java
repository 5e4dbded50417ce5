/*
 * Turns query rows into Broker objects, reading columns by position: 0 id, 1 name, 2 city, 3
 * contact number, 4 city id.
 */
package com.elveren.businessassist_gst.Core.broker.cursor;

import android.content.Context;
import android.database.Cursor;

import com.elveren.businessassist_gst.Core.broker.model.Broker;

import java.util.ArrayList;

public class BrokerCursorMapper {
    private Context context;

    public BrokerCursorMapper(Context context) {
        this.context = context;
    }

    public ArrayList<Broker> toBrokers(Cursor cursor) {
        ArrayList<Broker> brokerList = new ArrayList<>();
        // The do-while reads the current row before moving, so the cursor must already sit on a
        // valid row; the cursor is left open.
        do {
            Broker broker = new Broker();
          broker.setBrokerId(cursor.getInt(0));
            broker.setName(cursor.getString(1));
            broker.setCity(cursor.getString(2));
            broker.setContactNo(cursor.getLong(3));
            broker.setCityId(cursor.getInt(4));
            brokerList.add(broker);
        } while (cursor.moveToNext());
        return brokerList;
    }
}
