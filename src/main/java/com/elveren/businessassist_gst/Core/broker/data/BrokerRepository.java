/*
 * Wraps BrokerDao for broker storage: every method builds a fresh DAO from the stored Context and
 * delegates one call to it. The bulk writes hand the list staged by setBrokers to the DAO as its
 * pending items, so setBrokers must run before them.
 */
package com.elveren.businessassist_gst.Core.broker.data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.broker.db.BrokerDao;

import java.util.ArrayList;

public class BrokerRepository {

    private Context context;
    private ArrayList<Broker> brokers;

    public BrokerRepository(Context context) {
        this.context = context;
    }

    public long deleteBroker(int id) {
        return new BrokerDao(context).deleteBroker(id);
    }

    public void setBrokers(ArrayList<Broker> brokers) {
        this.brokers = brokers;
    }

    /**
     * Reads straight from the DAO and ignores the list staged with setBrokers.
     */
    public ArrayList<Broker> getBrokers() {
        return new BrokerDao(context).getAllBrokers();
    }

    /**
     * One DAO serves every id, and each delete's return value is dropped, so no per-id result
     * reaches the caller.
     */
    public void deleteBrokers(ArrayList<Integer> ids) {
        BrokerDao brokerDao = new BrokerDao(context);
        for (int i = 0; i < ids.size(); i++)
        brokerDao.deleteBroker(ids.get(i));
    }

    /**
     * Stages the brokers and returns the DAO's insertAll result.
     */
    public long countBrokers() {
        BrokerDao brokerDao =new BrokerDao(context);
        brokerDao.setPendingItems(brokers);
        return  brokerDao.insertAll();
    }


    public long updateBrokers() {
        BrokerDao brokerDao=new BrokerDao(context);
        brokerDao.setPendingItems(brokers);
        return brokerDao.updateAll();

    }

    public int getBrokerCount() {
        return  new BrokerDao(context).getLastId();
    }

    public long insertBrokers() {
        BrokerDao brokerDao = new BrokerDao(context);
        brokerDao.setPendingItems(brokers);
        return brokerDao.saveAll();
    }

    public ArrayList<String> getCityNames() {
        return  new BrokerDao(context).newgetCity();
    }

}
