/*
 * Thin entry point that builds a CurrencyRepository from the given Context in its constructor and
 * forwards getCurrency calls to it, so callers never see the repository's web-or-local choice.
 */
package com.elveren.businessassist_gst.Core.provider;

import android.content.Context;

import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.repository.CurrencyRepository;

public class CurrencyManager {

    private CurrencyRepository repository;
    private Context context;

    public CurrencyManager(Context context){
        this.context = context;
        initRepository();
    }

    private void initRepository() {
        repository = new CurrencyRepository(context);
    }

    public Currency getCurrency(){
        return repository.getCurrency();
    }
}
