/*
 * Reads beat-related rows from SQLite through BusinessDatabaseHelper and turns them into Beat
 * lists with BeatCursorMapper. queryBeats maps a type key to a table name and calls queryTable,
 * which builds the SQL and opens and closes its own database handle on each call. For
 * "beat_locality" the query joins locality-to-zone links with locality rows and depends on scope
 * and zoneId being set beforehand through setScope and setZoneId. Every other type reads a whole
 * table, and "beat_details" comes back newest date first.
 */
package com.elveren.businessassist_gst.Core.beat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.beat.mapper.BeatCursorMapper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;

import java.util.ArrayList;

public class BeatDatabase extends BusinessDatabaseHelper {
    /**
     * Chooses the locality query in queryTable: "zone" filters by zoneId and "all" reads every
     * link; switching on a null String throws NullPointerException, so it must be set before a
     * "beat_locality" query.
     */
    private String scope;
    private String zoneId;
    private Context context;
    private BeatCursorMapper cursorReader;
    private String selection = "";

    public BeatDatabase(Context context) {
        super(context);
        this.context = context;
        cursorReader = new BeatCursorMapper(context);
    }

    /**
     * This method is used for query data from sqlite database
     *
     * @param type specifies which data it has to select
     */
    public ArrayList<Beat> queryTable(String table, String type) {
        String query = "";
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<Beat> beats = new ArrayList<>();
        db.beginTransaction();
        Cursor cursor;
        // Only "beat_locality" builds a joined query; the type is also passed to the mapper so it
        // knows which columns to read.
        if (type.equals("beat_locality")) {
            String[] args = null;

            switch (scope){
                case "zone":
                    query = " SELECT osc_beat_locality.beat_locality_id,name,city,region_name,country,zipcode,osc_locality_to_zone.beat_locality_to_zone_id,zone_id FROM osc_locality_to_zone LEFT JOIN osc_beat_locality ON osc_beat_locality.beat_locality_id = osc_locality_to_zone.locality_id WHERE osc_locality_to_zone.zone_id= ?";
                    // The zone id is bound as the ? argument rather than concatenated into the
                    // SQL.
                    args = new String[]{String.valueOf(zoneId)};
                    break;
                case "all":
                    query = " SELECT osc_beat_locality.beat_locality_id,name,city,region_name,country,zipcode,osc_locality_to_zone.beat_locality_to_zone_id,zone_id FROM osc_locality_to_zone LEFT JOIN osc_beat_locality ON osc_beat_locality.beat_locality_id = osc_locality_to_zone.locality_id";
                    break;
            }

            cursor = db.rawQuery(query,args);
        }
        else
        {   if (type.equals("beat_details")) {
            // Sorting by date descending puts the newest beat details first in the list.
            query= " SELECT * FROM "+table+" ORDER BY date DESC";
           }

        else{
                // The table name is concatenated directly; queryBeats passes fixed table names
                // here.
                query= " SELECT * FROM "+table;
            }
        cursor = db.rawQuery(query, null);}
        try {
            // moveToFirst returns false on an empty result, leaving beats as the empty list;
            // otherwise the mapper starts reading at the first row.
            if (cursor.moveToFirst()) {
                beats = cursorReader.mapCursor(cursor, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Only reads are done, so the transaction is marked successful even when mapping threw
            // and was caught.
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        Log.d("bcdh","aa_getbeatData "+ beats);
        return beats;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public ArrayList<Beat> queryBeats(String period) {
        ArrayList<Beat> beats = new ArrayList<>();
        // A period that matches no case returns the empty list without opening the database.
        switch (period){
            case "beat_locality":
                beats = queryTable("osc_beat_locality", period);
                break;
            case "beat_zone":
                beats = queryTable("osc_beat_zone", period);
                break;
            case "beat_locality_to_zone":
                beats = queryTable("osc_locality_to_zone", period);
                break;
            case "beat_details":
                beats = queryTable("osc_beat_details", period);
                break;
            case "beat_to_customer":
                beats = queryTable("osc_beat_to_customer", period);
                break;
        }

        return beats;
    }
}
