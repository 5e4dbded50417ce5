/*
 * Forwards each call unchanged to a PaymentRepository created in the constructor, so the web-data
 * switch and all database handling happen there.
 */
package com.elveren.businessassist_gst.Core.Payment.Domain;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Payment.Data.PaymentRepository;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;

import java.util.ArrayList;

public class PaymentManager {

    private Context context;
    private PaymentRepository repository;

    public PaymentManager(Context context) {
        this.context = context;
        this.repository = new PaymentRepository(context);
    }

    public long add(PaymentEntity entity) {
        return repository.add(entity);
    }

    /**
     * The Integer id is unboxed to int for the repository, so a null id throws
     * NullPointerException before any database work.
     */
    public long update(Integer id,PaymentEntity entity) {
        return repository.update(id,entity);
    }

    public ArrayList<PaymentEntity> getAll() {
        return repository.getAll();
    }

    /**
     * The text is used as the SQL comparison operator and opening quote, not as a plain date.
     */
    public ArrayList<PaymentEntity> getByDate(String date) {
        return repository.getByDate(date);
    }
}
