package com.elveren.businessassist_gst.Core.Catalog.facade;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.service.CategoryService;

import java.util.ArrayList;

/**
 * Thin wrapper over CategoryService; every call goes straight to the store built in the
 * constructor, so results and return codes are whatever CategoryService returns.
 */
public class CatalogLookup
{
    private Context context;
    private CategoryService store;

    public CatalogLookup(Context context)
    {
        this.context = context;

        store = new CategoryService(context);
    }

    public int deleteCategory(String item)
    {
        // Deletes the named category and returns the service's result.
        return store.deleteCategory(item);
    }

    public int renameCategory(String oldName, String newName)
    {
        // Renames oldName to newName in the store.
        return store.renameCategory(oldName, newName);
    }

    public ArrayList<String> listNames()
    {
        return store.getCategories();
    }
}
