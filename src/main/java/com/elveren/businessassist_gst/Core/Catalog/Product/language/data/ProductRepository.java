/*
 * Wraps a ProductSyncManager built in the constructor and passes each product-language lookup,
 * save, count and delete straight to it, returning the manager's result unchanged. Its only state
 * of its own is selectedId, which count() hands to the manager as the page number, so
 * setSelectedId must be called before count() for any value other than 0 to apply.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class ProductRepository {

    private Context context;
    private CompositeSubscription scheduler;
    private ProductSyncManager database;
    /**
     * Starts at 0 until setSelectedId is called, and only count() reads it.
     */
    private int selectedId;

    public ProductRepository(Context context){
        this.context = context;
        database = new ProductSyncManager(scheduler, context);
    }

    public int count() {
        // The page number is set on the manager first because countProductLanguages takes no
        // argument, so this setting is the only input count() passes to it.
        database.setPageNumber(selectedId);
        return database.countProductLanguages();
    }

    /**
     * Looks a language row up through getLanguageProduct rather than
     * inserting one; use insert() to add.
     */
    public ProductLanguage getLanguageProduct(String name, String code, String defined, String languageInEnglish){
        return database.getLanguageProduct(name,code,defined,languageInEnglish);
    }

    public int getLanguageProductId(String productName, String code, String defined, String languageInEnglish){
        return database.getLanguageProductId(productName,code,defined,languageInEnglish);
    }

    public int deleteById(Integer selectedId) {
        return database.deleteProductLanguage(selectedId);
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Hands the row and the caller's FailedEntry list to the manager and returns the list the
     * manager gives back.
     */
    public ArrayList<FailedEntry> saveProductLanguage(ProductLanguage productLanguage,ArrayList<FailedEntry> circles){
        return database.saveProductLanguage(productLanguage,circles);
    }

    public Boolean exists(String code, String name, String productInEnglish, String defined) { return  database.isLanguageProductExist(code,name,productInEnglish,defined); }

    /**
     * Looks up the id of the language row that matches these four values (same lookup as getLanguageProductId).
     */
    public int findLanguageProductId(String code, String name, String productInEnglish, String defined) {
        return database.getLanguageProductId(code, name, productInEnglish, defined);
    }

    /**
     * Deletes the language row with this id and returns how many rows were removed.
     */
    public int deleteProductLanguage(int id) {
        return database.deleteProductLanguage(id);
    }

    public int insert(ProductLanguage productLanguage) {
        // Returns whatever int saveLanguage yields; unlike saveProductLanguage, no FailedEntry
        // list is passed in or returned.
        return database.saveLanguage(productLanguage);
    }
}
