package com.elveren.businessassist_gst.Core.Catalog.Product.search;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * Thin facade over ProductSyncManager; every lookup is passed straight through, so null and
 * missing-code behaviour is whatever the repository does.
 */
public class ProductSearcher {

    // never assigned, so the repository receives null
    private CompositeSubscription scheduler;
    private ProductSyncManager repository;
    private Context context;

    public ProductSearcher(Context context)
    {
        this.context=context;
        // The repository is built once per searcher, here in the constructor, so all calls share
        // one instance bound to this context.
        repository = new ProductSyncManager(scheduler,context);
    }

    public Double getInventoryQuantity(String type,String code){
        return repository.getInventoryQuantity(type,code);
    }

    /**
     * The code here is an int, unlike the String codes taken by getInventoryQuantity and getLowStockQty.
     */
    public Long insertUnitOfMeasurement(String type,int code){
        return repository.insertUnitOfMeasurement(type,code);
    }

    public ArrayList<String> findCodes(String type){
        return repository.loadStringList(type);
    }

    // the insert argument is passed on to the repository
    public ArrayList<FailedEntry> saveStockList(ArrayList<ProductItem> productItemArrayList, ArrayList<FailedEntry> failedBillEntryArrayList, Boolean insert){
        return repository.saveStockList(productItemArrayList,failedBillEntryArrayList,insert);
    }

    public Double getLowStockQty(String type,String code){
        return repository.getLowStockQty(type,code);
    }
}
