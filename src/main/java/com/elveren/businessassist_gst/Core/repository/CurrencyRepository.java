/*
 * Resolves the currency the app should use for callers such as CurrencyManager. The constructor
 * builds the local reader and store from one Context. getCurrency checks the isDataBringFromWeb
 * boolean resource: only when it is false does it ask ActiveCurrencyReader for the active row, and
 * otherwise it returns a blank Currency.
 */
package com.elveren.businessassist_gst.Core.repository;

import android.content.Context;

import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.repository.local.ActiveCurrencyReader;
import com.elveren.businessassist_gst.Core.repository.local.CurrencyStore;
import com.elveren.businessassist_gst.R;

public class CurrencyRepository {

    private Context context;
    private CurrencyStore store;
    private ActiveCurrencyReader activeReader;


    public CurrencyRepository(Context context){

        this.context = context;
        initialize();
    }


    /**
     * Must run from the constructor, because getCurrency dereferences activeReader.
     */
    private void initialize() {

        activeReader = new ActiveCurrencyReader(context);
        store = new CurrencyStore(context);
    }

    public Currency getCurrency() {

        Currency currency = new Currency();


        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            //From WEbService
        } else {
            //From Local
            currency = activeReader.getActiveCurrency();
        }

        return currency;
    }
}
