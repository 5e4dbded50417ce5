/*
 * Wraps a CurrencyManager created from the given Context when the object is built, and returns its
 * Currency through getCurrency, getDefaultCurrency and getDefaultSettingsCurrency. The context is
 * kept only to create that provider.
 */
package com.elveren.businessassist_gst.Core.Uom.Data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.provider.CurrencyManager;
import com.elveren.businessassist_gst.Core.model.Currency;

public class UomManager{

    private Context context;
    private CurrencyManager dataProvider;

    // Constructor
    public UomManager(Context _context) {
        context = _context;
        createDataProvider();
    }

    private void createDataProvider() {
        dataProvider = new CurrencyManager(context);
    }

    /**
     * Returns the active currency from the data provider.
     */
    public Currency getCurrency() {
        return dataProvider.getCurrency();
    }

    /**
     * Returns the default currency, the active one from the data provider.
     */
    public Currency getDefaultCurrency() {
        return dataProvider.getCurrency();
    }

    /**
     * Returns the default settings' currency, the active one from the data provider.
     */
    public Currency getDefaultSettingsCurrency() {
        return dataProvider.getCurrency();
    }

}
