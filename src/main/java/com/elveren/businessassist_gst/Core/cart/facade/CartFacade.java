/*
 * Forwards cart operations on brokers to BrokerRepository, building a new repository from the
 * stored Context on every call, so no repository state carries over between calls. The list given
 * to setCartItems is kept in this object and handed to the repository before insertBrokers,
 * updateBrokers and countBrokers, so setCartItems has to be called before any of those three.
 */
package com.elveren.businessassist_gst.Core.cart.facade;

import android.content.Context;

import java.util.ArrayList;

import com.elveren.businessassist_gst.Core.broker.data.BrokerRepository;
import com.elveren.businessassist_gst.Core.broker.model.Broker;

public class CartFacade {
    private Context context;
    /**
     * Read only by insertBrokers, updateBrokers and countBrokers, and their insertCartItems and
     * updateCartItems wrappers; null until setCartItems is called.
     */
    private ArrayList<Broker> cartItems;

    public CartFacade(Context context) {
        this.context = context;
    }

    public long deleteBroker(int position) {
        return new BrokerRepository(context)
                .deleteBroker(position);
    }

    /**
     * Reads from the repository, not from the list held by setCartItems, so setting a list and
     * then calling this does not return that list.
     */
    public ArrayList<Broker> getCartItems() {
        return new BrokerRepository(context).getBrokers();
    }

    public void setCartItems(ArrayList<Broker> citems) {
        cartItems = citems;
    }

    public long insertBrokers() {
        BrokerRepository repository = new BrokerRepository(context);
        repository.setBrokers(cartItems);
        return repository.insertBrokers();
    }

    public void removeItems(ArrayList<Integer> posits)
    {
        new BrokerRepository(context).deleteBrokers(posits);
    }

    public long updateBrokers() {
        BrokerRepository repository = new BrokerRepository(context);
        repository.setBrokers(cartItems);
        return repository.updateBrokers();
    }

    public long countBrokers() {
        BrokerRepository repository = new BrokerRepository(context);
        repository.setBrokers(cartItems);
        return repository.countBrokers();
    }

    /**
     * Saves the list last passed to setCartItems and returns the row id, -1 when the insert failed.
     */
    public long insertCartItems() {
        return insertBrokers();
    }

    /**
     * Updates the brokers last passed to setCartItems by their ids and returns the row count.
     */
    public long updateCartItems() {
        return updateBrokers();
    }

    public ArrayList<String> getCityNames(){
        return new BrokerRepository(context)
                .getCityNames();
    }

    public int getLastBrokerId(){
        return new BrokerRepository(context)
                .getLastId();
    }
}
