/*
 * Gates every attribute read and write on the isDataBringFromWeb boolean resource, and otherwise
 * passes the call on: writes, deletes and the existence check go to an AttributeStore, and lists
 * come from an AttributeQuery. Both helpers are built once in the constructor from the same
 * Context and reused. The flag is read afresh on each call, so a different resource value changes
 * behaviour without rebuilding the repository.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.local.AttributeQuery;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.local.AttributeStore;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AttributeRepository {

    private Context context;
    private AttributeStore store;
    private AttributeQuery query;

    public AttributeRepository(Context context) {
        this.context = context;

        initDependencies();
    }

    /**
     * Must run before any public method, since each of them dereferences store or query.
     */
    private void initDependencies() {
        store = new AttributeStore(context);
        query = new AttributeQuery(context);
    }

    // Local storage is bypassed when data is fetched from the web.
    public long updateAttribute(ProductAttribute productAttribute, int productId) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return store.updateAttribute(productAttribute, productId);
        }
    }

    public long insertAttributes(ArrayList<ProductAttribute> productAttributes) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return store.insertAttributes(productAttributes);
        }
    }

    /**
     * Reads through the readable-database query, which matches webID as a quoted literal with
     * COLLATE NOCASE; findAttributes below matches the bare number on a writable database instead.
     */
    public ArrayList<ProductAttribute> getAttributes(int productID) {
        ArrayList<ProductAttribute> productAttributes = new ArrayList<ProductAttribute>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return productAttributes;
        } else {
            return query.queryAttributes(productID);
        }
    }

    public ArrayList<ProductAttribute> findAttributes(int productID) {
        ArrayList<ProductAttribute> productAttributes = new ArrayList<ProductAttribute>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return productAttributes;
        } else {
            return query.queryAttributesForWrite(productID);
        }
    }

    public long deleteAttributes(int productId) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return store.deleteAttributes(productId);
        }
    }

    /**
     * When the web flag is set this is false, never null, while the store's own check can return
     * null if its cursor throws.
     */
    public Boolean hasAttributes(int productID) {
        Boolean hasAttributes = false;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return hasAttributes;
        } else {
            return store.hasAttributes(productID);
        }
    }
}
