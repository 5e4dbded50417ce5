/*
 * Thin front for BeatSyncManager: each method builds a new manager from the stored context and
 * forwards the call to it. Values given through setFromDate, setToDate, setBeats and
 * setCoordinates are kept in fields. They are passed along only by the later call that needs them,
 * so they must be set first; any left unset are passed as null.
 */
package com.elveren.businessassist_gst.Core.beat.service;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.beat.manager.BeatSyncManager;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.beat.model.BeatCoordinate;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BeatService {
    private Context context;

    private ArrayList<Beat> beats;
    private ArrayList<BeatCoordinate> coordinates;
    private String fromDate;
    private String toDate;

  public BeatService(Context context) {
    this.context = context;
  }

  /**
   * Deletes the local rows for the table and mode; nothing is inserted or counted.
   */
  public long deleteByTable(String table,int mode) {
    BeatSyncManager sync = new BeatSyncManager(context);
    return sync.deleteByTable(table,mode);
  }

  public ArrayList<CustomerDetails> getCustomersForBeat(int sortorder) {
    BeatSyncManager syncManager = new BeatSyncManager(context);
    return syncManager.getCustomers(sortorder);
  }

  public ArrayList<Beat> queryBeats(String type) {
    BeatSyncManager sync = new BeatSyncManager(context);
      // fromDate goes to the zone filter and toDate to the locality filter.
      sync.setZoneFilter(fromDate);
      sync.setLocalityFilter(toDate);

    return sync.queryBeats(type);
  }

    public void setBeats(ArrayList<Beat> beats) {
        this.beats = beats;
    }

    // Always false when the data is brought from the web
    public boolean hasRecord(String table, String date) {
        Boolean retval = false;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            retval = false;
        } else {
            BeatSyncManager sync = new BeatSyncManager(context);
            retval = sync.hasRecord(table, date);
        }
        return retval;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setCoordinates(ArrayList<BeatCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    // "beat_location" saves the coordinates, every other table the beat entries
    public long saveBeats(String table) {
        BeatSyncManager sync;
        // A null table throws NullPointerException here; "beat_location" must match exactly, case
        // included.
        if (table.equals("beat_location")) {
            sync = new BeatSyncManager(context);
            sync.setZones(coordinates);
        } else {
            sync = new BeatSyncManager(context);
            sync.setBeatEntries(beats);
        }
        // The table name is passed on unchanged once the manager holds either the coordinates or
        // the beat entries.
        return sync.saveBeats(table);
    }
}
