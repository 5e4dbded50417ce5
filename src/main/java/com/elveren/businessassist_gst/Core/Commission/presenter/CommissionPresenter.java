/*
 * Keeps the given Context and builds a CommissionService from it, which in turn builds the
 * CommissionStorage and CommissionStore chain; that is all this class does.
 */
package com.elveren.businessassist_gst.Core.Commission.presenter;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Commission.report.CommissionService;

public class CommissionPresenter {

    private Context context;
    private CommissionService service;

    public CommissionPresenter(Context context) {
        this.context = context;
        this.service = new CommissionService(context);
    }

}
