/*
 * Passes category listing, rename and delete requests straight to a CategoryStore built from the
 * same Context and returns its results unchanged, so a 0 or an empty list may mean the store
 * skipped the work rather than found nothing.
 */
package com.elveren.businessassist_gst.Core.Catalog.service;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.store.CategoryStore;

import java.util.ArrayList;

public class CategoryService {
    private Context context;
    private CategoryStore store;

    public CategoryService(Context context) {
        this.context = context;
        store = new CategoryStore(context);
    }

    public int deleteCategory(String pCategoryName) {
        return  store.deleteCategory(pCategoryName);
    }

    public int renameCategory(String oldCategoryName, String newCategoryName) {
        return store.renameCategory(oldCategoryName, newCategoryName);
    }

    public ArrayList<String> getCategories() {
     return store.getCategories();
    }
}
