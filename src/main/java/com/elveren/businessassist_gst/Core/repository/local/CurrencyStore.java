/*
 * Database helper subclass set up for currency storage. It holds its Context and a CurrencyMapper
 * for turning cursor rows into Currency objects, and it defines no query methods of its own.
 */
package com.elveren.businessassist_gst.Core.repository.local;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.mapper.CurrencyMapper;

public class CurrencyStore extends BusinessDatabaseHelper {

    private Context context;
    private CurrencyMapper currencyMapper;

    public CurrencyStore(Context context) {
        super(context);
        this.context = context;
        currencyMapper = new CurrencyMapper();
    }


}
