/*
 * Gates every payment operation on the boolean resource isDataBringFromWeb. When it is true,
 * writes return 0 and reads return a new empty list without touching the database. When it is
 * false, calls go to the PaymentWriter and PaymentReader created once per repository. The resource
 * is read again on every call.
 */
package com.elveren.businessassist_gst.Core.Payment.Data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Payment.Data.Database.PaymentReader;
import com.elveren.businessassist_gst.Core.Payment.Data.Database.PaymentWriter;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PaymentRepository {

    private Context context;
    private PaymentWriter writer;
    private PaymentReader reader;

    public PaymentRepository(Context context) {
        this.context = context;
        this.writer = new PaymentWriter(context);
        this.reader = new PaymentReader(context);
    }

    public long add(PaymentEntity entity) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 :
                writer.insertPayment(entity);
    }

    /**
     * The int row count from updatePayment is widened to long.
     */
    public long update(int id,PaymentEntity entity) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 :
                writer.updatePayment(id,entity);
    }

    public ArrayList<PaymentEntity> getAll() {
        ArrayList<PaymentEntity> arrayList = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? arrayList :
                reader.queryUnpaid();
    }
    /**
     * The argument is passed on as queryByDate's options, so it must hold the comparison operator
     * and opening quote rather than a date.
     */
    public ArrayList<PaymentEntity> getByDate(String date) {
        ArrayList<PaymentEntity> arrayList = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? arrayList :
                reader.queryByDate(date);
    }
}
