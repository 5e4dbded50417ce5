/*
 * Gates every broker database operation behind the isDataBringFromWeb resource flag: when it is
 * true, each method except setPendingItems returns 0 or an empty list without touching the
 * database. Otherwise reads go to BrokerReader and writes to BrokerWriter, both made once in the
 * constructor. Brokers to save are staged with setPendingItems and handed to the writer by saveAll
 * and updateAll, so the staging call must come first.
 */
package com.elveren.businessassist_gst.Core.broker;

import android.content.Context;

import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.broker.db.BrokerReader;
import com.elveren.businessassist_gst.Core.broker.db.BrokerWriter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BrokerRepository {
    private BrokerReader reader;
    private BrokerWriter writer;
    private Context context;
    /**
     * Null until setPendingItems runs; saveAll, updateAll and countBrokers pass it to the writer
     * as it stands.
     */
    private ArrayList<Broker> pendingItems;

    public BrokerRepository(Context context) {
        this.context = context;
        this.reader = new BrokerReader(context);
        this.writer = new BrokerWriter(context);
    }

    /**
     * Returns the writer's deleted-row count, which is 0 when no row has that id or when data
     * comes from the web.
     */
    public long deleteBroker(int id) {
        // the local database is not used when data comes from the web
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return 0;

        return writer.deleteById(id);
    }

    public ArrayList<Broker> getAllBrokers() {
        ArrayList<Broker> allBrokers = new ArrayList<>();
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return allBrokers;
        allBrokers = reader.readAll();
        return allBrokers;
    }

    public void setPendingItems(ArrayList<Broker> pendingItems) {
        this.pendingItems = pendingItems;
    }

    /**
     * Inserts or updates each staged broker by name; a null staged list makes the writer fail and
     * return -1.
     */
    public long saveAll() {
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return 0;
        this.writer.setPendingItems(this.pendingItems);
        return writer.upsertAll();
    }

    /**
     * Updates staged brokers by the ids they already carry; a 0 result can mean web data, no
     * matching row or a failure.
     */
    public long updateAll() {
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return 0;
        this.writer.setPendingItems(this.pendingItems);
        return writer.updateAll();
    }

    /**
     * This returns the writer's row check, which is 0 or 1.
     */
    public long countBrokers() {
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return 0;
        this.writer.setPendingItems(this.pendingItems);
        return writer.countBrokers();
    }

    public ArrayList<String> getCities() {
        ArrayList<String> cities = new ArrayList<>();
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return cities;
        cities = reader.readCities();
        return cities;
    }

    public int getLastId() {
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return 0;
        int brokerId = writer.getLastId();
        return brokerId;
    }
}
