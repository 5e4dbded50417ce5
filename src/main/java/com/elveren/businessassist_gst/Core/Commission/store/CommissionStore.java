/*
 * Creates one CommissionDb and one CommissionOrderDb from the supplied Context at construction
 * time, and holds them with the context in private fields for the life of the store.
 */
package com.elveren.businessassist_gst.Core.Commission.store;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Commission.store.sqlite.CommissionDb;
import com.elveren.businessassist_gst.Core.Commission.store.sqlite.CommissionOrderDb;

public class CommissionStore {

    private Context context;
    private CommissionDb commissionDb;
    private CommissionOrderDb commissionOrderDb;

    public CommissionStore(Context context) {
        this.context = context;
        commissionDb = new CommissionDb(context);
        commissionOrderDb = new CommissionOrderDb(context);
    }

}
