/*
 * Keeps a Context and, in its constructor, builds a CommissionStorage from the same Context, which
 * in turn builds a CommissionStore, so one constructor call creates the whole chain.
 */
package com.elveren.businessassist_gst.Core.Commission.report;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Commission.calculation.CommissionStorage;

public class CommissionService {

    private Context context;
    private CommissionStorage storage;

    public CommissionService(Context context) {
        this.context = context;
        this.storage = new CommissionStorage(context);
    }

}
