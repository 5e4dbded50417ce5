package com.elveren.businessassist_gst.Core.Util;

import android.support.v4.util.Pair;
import android.util.Log;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Data.Remote.Sheets.LocalRepository;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.db.OrderCollectionDbHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stores the store's tax classes and tax rates from the replies of taxes/classes and taxes. Each
 * reply is a pair of the body and the HTTP status; only a 200 reply is read.
 */
public class TaxUtil {

    public TaxUtil() {
    }

    /**
     * Each class's slug, the value products carry as tax_class, becomes one tax_class row; rates
     * stored before their class get its row id.
     */
    public void handleTaxClassesResponse(Pair<String, Integer> response) {
        if (response == null || response.second == null || response.second != 200) {
            Log.d("TaxClasses", "" + (response == null ? null : response.second));
            return;
        }
        try {
            JSONArray classes = new JSONArray(response.first);
            ArrayList<StringValue> names = new ArrayList<StringValue>();
            for (int i = 0; i < classes.length(); i++) {
                StringValue name = new StringValue();
                name.setValue(classes.getJSONObject(i).optString("slug"));
                names.add(name);
            }
            LocalRepository repository = new LocalRepository(MainActivity.instance);
            repository.insertTaxClasses(names);
            for (StringValue name : names) {
                new OrderCollectionDbHandler(MainActivity.instance).setTaxRateClassId(name.getValue(), repository.getTaxClassId(name.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored rates are replaced by the ones in the reply, one tax_rate row each, with the id of
     * their class's tax_class row (0 while the class is not stored yet).
     */
    public void handleTaxesResponse(Pair<String, Integer> response) {
        if (response == null || response.second == null || response.second != 200) {
            Log.d("Taxes", "" + (response == null ? null : response.second));
            return;
        }
        try {
            JSONArray rates = new JSONArray(response.first);
            LocalRepository repository = new LocalRepository(MainActivity.instance);
            ArrayList<TextBlock> taxRates = new ArrayList<TextBlock>();
            for (int i = 0; i < rates.length(); i++) {
                JSONObject rate = rates.getJSONObject(i);
                TextBlock taxRate = new TextBlock();
                taxRate.setTitle(rate.optString("name"));
                taxRate.setCaption(rate.optString("class"));
                taxRate.setLegend(String.valueOf(repository.getTaxClassId(rate.optString("class"))));
                taxRate.setSubtitle(rate.optString("rate"));
                taxRate.setHeader(rate.optString("country"));
                taxRate.setFooter(rate.optString("state"));
                taxRate.setSummary(rate.optString("postcode"));
                taxRate.setSuffix(rate.optString("priority"));
                taxRate.setPrefix(rate.optString("city"));
                taxRates.add(taxRate);
            }
            repository.clearTaxRates();
            repository.insertTaxRates(taxRates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
