/*
 * Builds one PaymentEntity from the cursor's current row by column position 0 to 6, which must be
 * id, customer name, date, comment, amount, currency symbol and paid status. The cursor must
 * already sit on a row and is not moved.
 */
package com.elveren.businessassist_gst.Core.Payment.Domain.Mapper;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;

public class PaymentMapper {

    public PaymentEntity mapCursor(Cursor cursor) {
        PaymentEntity paymentDetail = new PaymentEntity();
        paymentDetail.setId(cursor.getInt(0));
        paymentDetail.setCustomerName(cursor.getString(1));
        paymentDetail.setPaymentDate(cursor.getString(2));
        paymentDetail.setComment(cursor.getString(3));
        paymentDetail.setPaymentAmount(cursor.getFloat(4));
        paymentDetail.setCurrencySymbol(cursor.getString(5));
        paymentDetail.setPaidStatus(cursor.getString(6));
        return paymentDetail;
    }
}
