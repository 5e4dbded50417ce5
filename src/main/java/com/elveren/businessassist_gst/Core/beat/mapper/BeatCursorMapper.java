/*
 * Turns database rows into Beat lists, or into CustomerDetails for beat customers, reading columns
 * by position rather than by name. mapCursor picks the column layout from a table name and
 * delegates to one private mapper per table. Every mapper uses a do/while loop that reads the
 * current row before moving, so the caller must already have moved the cursor onto its first row;
 * an empty cursor cannot be mapped. Each mapper logs its list, and mapCursor logs it once more.
 */
package com.elveren.businessassist_gst.Core.beat.mapper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.beat.model.Beat;

import java.util.ArrayList;

public class BeatCursorMapper {
  private Context context;

  public BeatCursorMapper(Context context) {
    this.context = context;
  }

  /**
   * Two columns: sort order, then customer email, stored through a setter that turns null into "".
   */
  private ArrayList<Beat> mapZones(Cursor cursor) {
    ArrayList<Beat> beats = new ArrayList<>();
    do {
      Beat beat = new Beat();
      beat.setSortOrder(cursor.getInt(0));
      beat.setCustomerEmail(cursor.getString(1));
      beats.add(beat);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapZone " + beats);
    return beats;
  }

  /**
   * Eight columns in this order: locality id, zone code, locality code, address, city, remarks,
   * status flag, sort order.
   */
  private ArrayList<Beat> mapLocalities(Cursor cursor) {
    ArrayList<Beat> beats = new ArrayList<>();
    do {
      Beat beat = new Beat();
      beat.setLocalityId(cursor.getInt(0));
      beat.setZoneCode(cursor.getString(1));
      beat.setLocalityCode(cursor.getString(2));
      beat.setLocalityAddress(cursor.getString(3));
      beat.setLocalityCity(cursor.getString(4));
      beat.setRemarks(cursor.getString(5));
      beat.setStatusFlag(cursor.getInt(6));
      beat.setSortOrder(cursor.getInt(7));
      beats.add(beat);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapLocality " + beats);
    return beats;
  }

  /**
   * Three columns: status flag, locality id, sort order.
   */
  private ArrayList<Beat> mapLocalityToZones(Cursor cursor) {
    ArrayList<Beat> beats = new ArrayList<>();
    do {
      Beat beat = new Beat();
      beat.setStatusFlag(cursor.getInt(0));
      beat.setLocalityId(cursor.getInt(1));
      beat.setSortOrder(cursor.getInt(2));
      beats.add(beat);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapLocality2Zone " + beats);
    return beats;
  }

  /**
   * Nine columns. Column 6 lands in ownerEmail, which BeatAdapter later parses as the beat's
   * integer id. Columns 7 and 8 are the start and end dates whose emptiness decides the card's
   * buttons.
   */
  private ArrayList<Beat> mapBeatDetails(Cursor cursor) {
    ArrayList<Beat> beats = new ArrayList<>();
    do {
      Beat beat = new Beat();
      beat.setBeatId(cursor.getInt(0));
      beat.setBeatDate(cursor.getString(1));
      beat.setBeatNameValue(cursor.getString(2));
      beat.setZoneId(cursor.getInt(3));
      beat.setZoneName(cursor.getString(4));
      beat.setLocalityName(cursor.getString(5));
      beat.setOwnerEmail(cursor.getString(6));
      beat.setStartDate(cursor.getString(7));
      beat.setEndDate(cursor.getString(8));
      beats.add(beat);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapBeatDetails " + beats);
    return beats;
  }

  /**
   * Four columns: visited flag, beat id, start time and end time; null times become "".
   */
  private ArrayList<Beat> mapBeatToCustomers(Cursor cursor) {
    ArrayList<Beat> beats = new ArrayList<>();
    do {
      Beat beat = new Beat();
      beat.setVisited(cursor.getInt(0));
      beat.setBeatId(cursor.getInt(1));
      beat.setStartTime(cursor.getString(2));
      beat.setEndTime(cursor.getString(3));
      beats.add(beat);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapBeat2Customer " + beats);
    return beats;
  }

  /**
   * Not reached through mapCursor; callers pass a cursor over six columns: id, beat id, name,
   * email, phone, address.
   */
  public ArrayList<CustomerDetails> mapBeatCustomers(Cursor cursor) {
    ArrayList<CustomerDetails> customerDetails = new ArrayList<>();
    do {
      CustomerDetails customer_table = new CustomerDetails();
      customer_table.setId(cursor.getInt(0));
      customer_table.setBeatId(cursor.getInt(1));
      customer_table.setName(cursor.getString(2));
      customer_table.setEmail(cursor.getString(3));
      customer_table.setPhone(cursor.getString(4));
        customer_table.setAddress(cursor.getString(5));
      customerDetails.add(customer_table);
    } while (cursor.moveToNext());
    Log.d("bm", "aa_mapBeat2Customers " + customerDetails);
      return customerDetails;
  }

  public ArrayList<Beat> mapCursor(Cursor cursor, String table) {
    ArrayList<Beat> beats = new ArrayList<>();
    // A switch on a String compares with equals, so a null table throws NullPointerException.
    switch (table) {
      case "beat_zone":
        beats = mapZones(cursor);
        break;

      case "beat_locality":
        beats = mapLocalities(cursor);
        break;

      case "beat_locality_to_zone":
        beats = mapLocalityToZones(cursor);
        break;

      case "beat_details":
        beats = mapBeatDetails(cursor);
        break;

      case "beat_to_customer":
        beats = mapBeatToCustomers(cursor);
        break;

      default:
        // Unknown table: empty list, not logged
        return beats;
    }

    Log.d("bm", "aa_map " + beats);
    return beats;
  }


}
