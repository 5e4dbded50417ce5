/*
 * Wraps BrokerReader and BrokerWriter for broker storage: every method builds a fresh reader or
 * writer from the stored Context and delegates one call to it. The bulk writes hand the list staged
 * by setBrokers to the writer as its pending items, so setBrokers must run before them.
 */
package com.elveren.businessassist_gst.Core.broker.data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.broker.db.BrokerReader;
import com.elveren.businessassist_gst.Core.broker.db.BrokerWriter;

import java.util.ArrayList;

public class BrokerRepository {

    private Context context;
    private ArrayList<Broker> brokers;

    public BrokerRepository(Context context) {
        this.context = context;
    }

    public long deleteBroker(int id) {
        return new BrokerWriter(context).deleteById(id);
    }

    public void setBrokers(ArrayList<Broker> brokers) {
        this.brokers = brokers;
    }

    /**
     * Reads straight from the reader and ignores the list staged with setBrokers.
     */
    public ArrayList<Broker> getBrokers() {
        return new BrokerReader(context).readAll();
    }

    /**
     * One writer serves every id, and each delete's return value is dropped, so no per-id result
     * reaches the caller.
     */
    public void deleteBrokers(ArrayList<Integer> ids) {
        BrokerWriter brokerDao = new BrokerWriter(context);
        for (int i = 0; i < ids.size(); i++)
        brokerDao.deleteById(ids.get(i));
    }

    /**
     * Stages the brokers and returns the writer's countBrokers result, 0 or 1.
     */
    public long countBrokers() {
        BrokerWriter brokerDao =new BrokerWriter(context);
        brokerDao.setPendingItems(brokers);
        return  brokerDao.countBrokers();
    }


    public long updateBrokers() {
        BrokerWriter brokerDao=new BrokerWriter(context);
        brokerDao.setPendingItems(brokers);
        return brokerDao.updateAll();

    }

    public int getLastId() {
        return  new BrokerWriter(context).getLastId();
    }

    public long insertBrokers() {
        BrokerWriter brokerDao = new BrokerWriter(context);
        brokerDao.setPendingItems(brokers);
        return brokerDao.upsertAll();
    }

    public ArrayList<String> getCityNames() {
        return  new BrokerReader(context).readCities();
    }

}
