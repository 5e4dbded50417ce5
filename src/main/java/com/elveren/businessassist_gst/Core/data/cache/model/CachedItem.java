package com.elveren.businessassist_gst.Core.data.cache.model;

/**
 * An entry of the request cache that SignedRequestClient reads through dbHelper.getCachedItems;
 * the client keeps only the list, so no fields are read.
 */
public class CachedItem {

    public CachedItem() {
    }
}
