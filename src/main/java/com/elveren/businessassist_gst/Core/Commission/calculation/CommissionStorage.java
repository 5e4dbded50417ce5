/*
 * Keeps the given Context and creates a CommissionStore from it in the constructor, which is all
 * this class does.
 */
package com.elveren.businessassist_gst.Core.Commission.calculation;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Commission.store.CommissionStore;

public class CommissionStorage {

    private Context context;
    private CommissionStore recordStore;

    public CommissionStorage(Context context) {
        this.context = context;
        this.recordStore = new CommissionStore(context);
    }

}
