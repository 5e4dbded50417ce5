/*
 * Writes imported beat data into local SQLite tables for zones, localities, zone-locality links,
 * beat details, beat customers and beat locations, and also deletes rows from them and reads them
 * back. A caller first hands over data with setBeatDetails or setBeatLocations, then calls
 * addByTable with a table key. addByTable sends the call to one private add method, which opens
 * the writable database, loops over the stored list and closes the database again. Zone and
 * locality writes are upserts keyed on a name match that ignores case, and the ids they find or
 * create are written back into the shared Beat objects for later steps. deleteByTable dispatches
 * deletions the same way, and getBeatCustomers reads one beat's customer rows through the cursor
 * mapper.
 */
package com.elveren.businessassist_gst.Core.beat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.beat.mapper.BeatCursorMapper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.beat.model.BeatCoordinate;

import java.util.ArrayList;

public class BeatDatabase2 extends BusinessDatabaseHelper {

    /**
     * Shared by every add method except addBeatLocations, and addBeatZones and addBeatLocalities
     * write ids back into its Beat objects, so the order of addByTable calls matters. Until
     * setBeatDetails is called, the loop in an add method throws inside its try block, the error
     * is printed and 0 is returned.
     */
    private ArrayList<Beat> beatDetails;
    /**
     * Read only by addBeatLocations and set through setBeatLocations.
     */
    private ArrayList<BeatCoordinate> beatLocations;
    private Context context;
    /**
     * Turns cursor rows from osc_beat_to_customer into CustomerDetails for getBeatCustomers.
     */
    private BeatCursorMapper customerReader;

    public BeatDatabase2(Context context) {
        super(context);
        this.context = context;
        customerReader=new BeatCursorMapper(context);
    }

    // Uses the caller's open database and leaves it open.
    private long addZoneInLocality(Beat n, SQLiteDatabase db) {
        long r = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("zone_id", n.getSortOrder());
            values.put("locality_id", n.getLocalityId());
            // SQLiteDatabase.insert returns the new row id, or -1 when the row cannot be inserted.
            // r stays 0 only if an exception is thrown first.
            r = db.insert("osc_locality_to_zone", null, values);
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.d("BDH", "aa_addZoneinLocality " + r);

        return r;
    }

    /**
     * Upserts one osc_beat_details row per entry, matching on the trimmed beat name without regard
     * to case. Only the last entry's result is returned: a row id or -1 for an insert, or a
     * changed-row count for an update. With three entries whose last one already exists, the
     * result is 1. Writes are not wrapped in a transaction, so an exception partway keeps the rows
     * already written.
     */
    private long addBeatDetails() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatDetails.size(); i++) {
                ContentValues values = new ContentValues();
                // Column values come from the Beat getters exactly as paired here. Both the stored
                // name and the lookup key use the trimmed beat name, so "Route A " and "route a"
                // hit the same row.
                values.put("name", beatDetails.get(i).getBeatName().trim());
                values.put("date", beatDetails.get(i).getBeatDate());
                values.put("sort_order", beatDetails.get(i).getZoneId());
                values.put("zone_name", beatDetails.get(i).getCustomerEmail());
                values.put("locality_name", beatDetails.get(i).getZoneCode());
                values.put("beat_id", beatDetails.get(i).getOwnerEmail());
                values.put("beat_start", beatDetails.get(i).getStartDate());
                values.put("beat_end", beatDetails.get(i).getEndDate());
                if (hasNameInTable(beatDetails.get(i).getBeatName().trim(), "beat_details", db)) {
                    // The found id is written into the entry before the update, and the update
                    // targets that primary key rather than the name.
                    int ids = idByName(beatDetails.get(i).getBeatName().trim(), "beat_details", db);
                    beatDetails.get(i).setBeatId(ids);
                    r = db.update("osc_beat_details", values, "beat_detail_id = ?",
                            new String[]{String.valueOf(beatDetails.get(i).getBeatId())});

                } else
                    r = db.insert("osc_beat_details", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addBeatDetails_row " + r);

        return r;
    }

    /**
     * Inserts one row per entry without checking for existing rows, so running it twice with the
     * same list stores each row twice. Only the last insert's row id, or -1, is returned.
     */
    private long addBeatToCustomers() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatDetails.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("beat_id", beatDetails.get(i).getOwnerEmail());
                values.put("customer_code", beatDetails.get(i).getStartTime());
                values.put("customer_name", beatDetails.get(i).getEndTime());
                values.put("contact", beatDetails.get(i).getCustomerName());
                values.put("email_id", beatDetails.get(i).getCustomerId());
                r = db.insert("osc_beat_to_customer", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addBeat2Customer " + r);

        return r;
    }

    /**
     * Inserts one osc_beat_location row per coordinate, with no duplicate check, and returns the
     * last insert's result.
     */
    private long addBeatLocations() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatLocations.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("type", beatLocations.get(i).getPlaceCode());
                values.put("code", beatLocations.get(i).getPlaceName());
                values.put("longitude", beatLocations.get(i).getLatitude());
                values.put("latitude", beatLocations.get(i).getLongitude());
                r = db.insert("osc_beat_location", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addLocation_row " + r);
        return r;
    }

    /**
     * Runs on the caller's open database and closes only its cursor. It returns true when at least
     * one row in the mapped table has the given name, ignoring case.
     */
    private Boolean hasNameInTable(String textval, String table, SQLiteDatabase db) {
        Boolean retval = false;
        if (textval == null) textval = "";
        // Doubling single quotes keeps the value inside the SQL literal, so O'Hare is sent as
        // 'O''Hare'.
        textval = textval.replaceAll("'", "''");
        String table_name = table;
        String query = "";

        // Only these three keys build a query, and each maps to the osc_ table of the same suffix.
        switch (table_name) {
            case "beat_zone":
                query = " SELECT name FROM osc_beat_zone WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT name FROM osc_beat_locality WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT name FROM osc_beat_details WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
        }
        Log.d("aa_ifNameExist", "with_DB" + query);

        Cursor cursor = db.rawQuery(query, null);
        try {

            if (cursor.moveToFirst()) {
                retval = true;
            }
        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);

        } finally {
            cursor.close();
        }

        return retval;
    }

    /**
     * Finds the primary key of a row whose name matches, ignoring case, using the same query
     * pattern as hasNameInTable. It returns 0 when no row matches and runs on the caller's open
     * database.
     */
    private int idByName(String textval, String table, SQLiteDatabase db) {

        if (textval == null) textval = "";
        textval = textval.replaceAll("'", "''");
        String table_name = table;
        String query = "";
        int retval = 0;

        switch (table_name) {
            case "beat_zone":
                query = " SELECT beat_zone_id FROM osc_beat_zone WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT beat_locality_id FROM osc_beat_locality WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT beat_detail_id FROM osc_beat_details WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
        }

        Log.d("BDH", "aa_IdByName " + query);


        Cursor cursor = db.rawQuery(query, null);
        try {
            // Every matching row overwrites retval, so when "North" and "north" both exist, the id
            // returned is that of the last row the cursor yields.
            if (cursor.moveToFirst()) {
                do {
                    retval = cursor.getInt(0);
                }
                while (cursor.moveToNext());
            }


        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);

        } finally {
            cursor.close();
        }

        return retval;
    }

    /**
     * Creates or updates one zone per beat entry, keyed on the trimmed name. The zone's id, whether
     * existing or new, is stored in the entry's sort order, and addBeatLocalities later reads that
     * value as the zone id.
     */
    private long addBeatZones() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatDetails.size(); i++) {
                ContentValues values = new ContentValues();
                // The zone name is taken from the trimmed getCustomerEmail value, and the same
                // trimmed value is used for the lookup.
                values.put("name", beatDetails.get(i).getCustomerEmail().trim());
                if (hasNameInTable(beatDetails.get(i).getCustomerEmail().trim(), "beat_zone", db)) {
                    int ids = idByName(beatDetails.get(i).getCustomerEmail().trim(), "beat_zone", db);
                    beatDetails.get(i).setSortOrder(ids);
                    r = db.update("osc_beat_zone", values, "beat_zone_id = ?",
                            new String[]{String.valueOf(beatDetails.get(i).getSortOrder())});

                } else {
                    r = db.insert("osc_beat_zone", null, values);
                    // The long row id is cast to int before storing. A failed insert stores -1,
                    // and addBeatLocalities then links to zone -1.
                    beatDetails.get(i).setSortOrder((int) r);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addZone " + r);

        return r;
    }

    /**
     * Upserts one osc_beat_locality row per entry, keyed on the trimmed locality name. It trims
     * five getters, so a null in any of them throws, stops the loop and keeps the rows already
     * written. Only newly inserted localities get a zone link here.
     */
    private long addBeatLocalities() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatDetails.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", beatDetails.get(i).getLocalityName().trim());
                values.put("city", beatDetails.get(i).getLocalityCode().trim());
                values.put("region_name", beatDetails.get(i).getLocalityAddress().trim());
                values.put("country", beatDetails.get(i).getLocalityCity().trim());
                values.put("zipcode", beatDetails.get(i).getRemarks().trim());
                if (hasNameInTable(beatDetails.get(i).getLocalityName().trim(), "beat_locality", db)) {
                    int ids = idByName(beatDetails.get(i).getLocalityName().trim(), "beat_locality", db);
                    // The existing id goes into the entry, where addLocalityZones later reads it.
                    // Updated localities get no new link row in this branch.
                    beatDetails.get(i).setLocalityId(ids);
                    r = db.update("osc_beat_locality", values, "beat_locality_id = ?",
                            new String[]{String.valueOf(beatDetails.get(i).getLocalityId())});

                } else {
                    // The new locality's id is read back by name, so the link row depends on that
                    // name lookup finding the row just inserted. The zone id comes from
                    // getSortOrder, which addBeatZones fills in with each zone's id, so run the
                    // zone step before this one.
                    r = db.insert("osc_beat_locality", null, values);
                    // link the newly inserted locality to the beat's zone
                    int idOfLocality = idByName(String.valueOf(beatDetails.get(i).getLocalityName().trim()), "beat_locality", db);
                    // The temporary Beat carries just the two ids that addZoneInLocality reads,
                    // and the shared db stays open for that call.
                    Beat x = new Beat();
                    x.setSortOrder(beatDetails.get(i).getSortOrder());
                    x.setLocalityId(idOfLocality);
                    addZoneInLocality(x, db);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addLocality_row " + r);

        return r;
    }

    /**
     * Inserts a zone-locality link for every entry, using the ids left in each Beat by
     * addBeatZones and addBeatLocalities, so both must run first. It checks for no existing links.
     */
    private long addLocalityZones() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < beatDetails.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("zone_id", beatDetails.get(i).getSortOrder());
                values.put("locality_id", beatDetails.get(i).getLocalityId());
                r = db.insert("osc_locality_to_zone", null, values);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_addZone2Locality_row " + r);
        return r;
    }

    /**
     * Passes no where clause, so every row of osc_beat_details is removed. The return value is the
     * number of rows deleted.
     */
    public long deleteBeatDetails() {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            r = db.delete("osc_beat_details", null, null);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteBeatDetail " + r);

        return r;
    }

    /**
     * Deletes one zone by primary key. It returns the rows removed, or 0 when nothing matched or
     * an exception was printed.
     */
    public long deleteBeatZone(Integer id) {
        long r = 0;
        SQLiteDatabase db = null;
        try {


            db = this.getWritableDatabase();

            r = db.delete("osc_beat_zone", "beat_zone_id = ?", new String[]{String.valueOf(id)});


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteZone " + r);

        return r;
    }

    // Uses the caller's open database and leaves it open.
    public long deleteZoneInLocality(Integer id, SQLiteDatabase db) {
        long r = 0;

        try {
            // Removes every link row for this locality, whatever zone it points to.
            r = db.delete("osc_locality_to_zone", "locality_id = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.d("BDH", "aa_deleteZoneinLocality " + r);

        return r;
    }

    /**
     * Unknown keys return 0 without opening the database. Each known key runs one add method,
     * which opens and closes its own connection and reads the list from the matching setter.
     */
    public long addByTable(String table) {
        long r = 0;
        String table_name = table;

        switch (table_name) {
            case "beat_zone":
                r = addBeatZones();
                break;
            case "beat_locality":
                r = addBeatLocalities();
                break;
            case "beat_locality_to_zone":
                r = addLocalityZones();
                break;
            case "beat_details":
                r = addBeatDetails();
                break;
            case "beat_to_customer":
                r = addBeatToCustomers();
                break;
            case "beat_location":
                r = addBeatLocations();
                break;
            default:
                return 0L;
        }


        Log.d("BDH", "aa_add() " + r);
        return r;
    }

    /**
     * The id is passed to each delete method, but the "beat_details" key calls deleteBeatDetails,
     * which takes none and clears the whole table. Unknown keys return 0 without opening the
     * database.
     */
    public long deleteByTable(String table, int id) {
        long r = 0;
        String table_name = table;

        switch (table_name) {
            case "beat_zone":
                r = deleteBeatZone(id);
                break;
            case "beat_locality":
                r = deleteLocality(id);
                break;
            case "beat_locality_to_zone":
                r = deleteLocalityZone(id);
                break;
            case "beat_details":
                r = deleteBeatDetails();
                break;
            case "beat_to_customer":
                r = deleteBeatCustomers(id);
                break;
            case "beat_location":
                r = deleteBeatLocation(id);
                break;
            default:
                return 0L;
        }
        Log.d("BDH", "aa_delete " + r);
        return r;
    }

    /**
     * Same name test as hasNameInTable, but for outside callers. It opens its own database and
     * closes both the cursor and the database before returning.
     */
    public Boolean nameExists(String textval, String table) {
        Boolean retval = false;
        SQLiteDatabase db = this.getWritableDatabase();
        if (textval == null) textval = "";
        textval = textval.replaceAll("'", "''");
        String table_name = table;
        String query = "";
        switch (table_name) {
            case "beat_zone":
                query = " SELECT name FROM osc_beat_zone WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_locality":
                query = " SELECT name FROM osc_beat_locality WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
            case "beat_details":
                query = " SELECT name FROM osc_beat_details WHERE name= '" + textval + "' COLLATE NOCASE ";
                break;
        }


        Log.d("BDH", "aa_IfNameExist " + query);

        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                retval = true;
            }

        } catch (Exception e) {
            Log.d("BDH", "aa_Exception " + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) db.close();
        }

        return retval;
    }

    /**
     * Returns an empty list when no row has this beat id. Otherwise it returns the list built by
     * the mapper. The database is closed before the list is handed back.
     */
    public ArrayList<CustomerDetails> getBeatCustomers(int id) {
        ArrayList<CustomerDetails> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_beat_to_customer WHERE beat_id = '" + id + " '", null);

        try {

            if (cursor.moveToFirst()) {
                data = new ArrayList<>();
                // The cursor is already on its first row when handed to the mapper, and the
                // mapper's list replaces the empty one.
                data = customerReader.mapBeatCustomers(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        Log.d("BDH", "aa_getbeat2customers " + data);

        return data;
    }

    /**
     * Deletes the locality and then its link rows on the same open connection, before the finally
     * block closes it. The result counts only the locality rows.
     */
    public long deleteLocality(Integer id) {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            r = db.delete("osc_beat_locality", "beat_locality_id = ?", new String[]{String.valueOf(id)});
            deleteZoneInLocality(id, db);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteLocality " + r);

        return r;
    }

    /**
     * Stores the caller's list itself, so ids written back by addBeatZones and addBeatLocalities
     * are seen through the caller's references too.
     */
    public void setBeatDetails(ArrayList<Beat> bet) {
        beatDetails = bet;
    }

    public void setBeatLocations(ArrayList<BeatCoordinate> bet) {
        beatLocations = bet;
    }

    /**
     * Deletes one link row by its own primary key, unlike deleteZoneInLocality, which matches on
     * the locality id.
     */
    public long deleteLocalityZone(Integer id) {
        long r = 0;
        SQLiteDatabase db = null;
        try {


            db = this.getWritableDatabase();

            r = db.delete("osc_locality_to_zone", "beat_locality_to_zone_id = ?", new String[]{String.valueOf(id)});


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteLocality2Zone " + r);

        return r;
    }

    /**
     * Passes no where clause, so every row of osc_beat_to_customer is removed, and the count of
     * those rows is returned.
     */
    public long deleteBeatCustomers(Integer id) {
        long r = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            r = db.delete("osc_beat_to_customer", null, null);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteBeat2Customer " + r);

        return r;
    }

    /**
     * Deletes one location by primary key and returns the number of rows removed, or 0 on no match
     * or after a printed exception.
     */
    public long deleteBeatLocation(Integer id) {
        long r = 0;
        SQLiteDatabase db = null;
        try {


            db = this.getWritableDatabase();

            r = db.delete("osc_beat_location", "beat_location_id = ?", new String[]{String.valueOf(id)});


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
        Log.d("BDH", "aa_deleteLocation " + r);

        return r;
    }
}
