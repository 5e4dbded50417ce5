/*
 * Gates every category operation on the boolean resource isDataBringFromWeb. When it is false,
 * listing goes to CategoryListQuery and rename and delete go to CategoryWriter, both
 * SQLite-backed. When it is true, nothing is read or written: the int methods return 0 and the
 * listing returns an empty list.
 */
package com.elveren.businessassist_gst.Core.Catalog.store;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.store.sqlite.CategoryListQuery;
import com.elveren.businessassist_gst.Core.Catalog.store.sqlite.CategoryWriter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CategoryStore {
    private Context context;
    private CategoryWriter categoryWriter;
    private CategoryListQuery categoryQuery;

    public CategoryStore(Context context){
        this.context=context;
        this.categoryQuery = new CategoryListQuery(context);
        this.categoryWriter = new CategoryWriter(context);
    }

    public int deleteCategory(String pCategoryName) {
        // The resource is read on each call, so the gate follows whatever configuration the
        // Context resolves at that moment.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return categoryWriter.deleteProductsByCategory(pCategoryName);
        }
        // A 0 here cannot be told apart from a delete that matched no rows.
        return 0;
    }

    public int renameCategory(String oldCategoryName, String pCategoryName) {
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return categoryWriter.updateCategoryName(oldCategoryName, pCategoryName);
        }
        return 0;
    }

    public ArrayList<String> getCategories() {
        // Starts empty so web mode returns an empty list instead of null.
        ArrayList<String> categoryNameList = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryNameList = categoryQuery.queryCategoryNames();
        }
        return categoryNameList;
    }
}
