/*
 * Wraps a PaymentManager built from the given Context and forwards the save, update and read calls
 * to it, returning its results unchanged.
 */
package com.elveren.businessassist_gst.Core.Payment.facade;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Payment.Domain.PaymentManager;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;

import java.util.ArrayList;

public class BeatDataFacade {
    private Context context;
    private PaymentManager store;

    public BeatDataFacade(Context context){
        this.context = context;
        store = new PaymentManager(context);
    }

    public long savePayment(PaymentEntity payment){
        return store.add(payment);
    }

    public long updatePayment(Integer paymentId,PaymentEntity payment){
        return store.update(paymentId,payment);
    }

    /**
     * Returns whatever PaymentManager.getAll yields; no unpaid filter is applied in this method.
     */
    public ArrayList<PaymentEntity> getUnpaidPayments(){
        return store.getAll();
    }

    /**
     * The date argument is handed to PaymentManager.getByDate unchanged, so results are filtered
     * by date.
     */
    public ArrayList<PaymentEntity> getPaymentsByDate(String date){
        return store.getByDate(date);
    }
}
