/*
 * Processes a server reply given as a body string and an HTTP status code. The body is parsed into
 * the responseJson field, and a parse failure ends the call. On status 201 an InvoiceDetails is
 * filled from the reply: the id as advance, the status as notes, a delivery_date meta value as
 * buyer address, plus the given due days. The record is then stored through
 * SpreadsheetExporter.updateRecord and logged as an event.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.support.v4.util.Pair;
import android.util.Log;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.Util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseHandler {
    public static int lastStatus;
    private JSONObject responseJson;

    public void handleResponse(Pair<String, Integer> response, Integer dueDays, String emailValue, String phoneText, String userEmail) {
        // A null body skips parsing and leaves responseJson as an earlier call on this instance
        // set it.
        if (response.first != null) {
            String pref = response.first;
            try {
                Log.d("Response", pref + "");
                // If parsing fails, the response is not processed further.
                this.responseJson = new JSONObject(pref);
                Log.d("firstObj", this.responseJson + "");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // HTTP 201 Created
        if (response.second != null && response.second.toString().equals("201")) {
            // The status is compared as text, so an Integer 201 matches through its string form.
            String notes = "";
            try {
                InvoiceDetails orders = new InvoiceDetails();
                Integer orderAssociationId;
                // The id is optional; without it, the advance is set to null.
                if (this.responseJson.has("id")) {
                    orderAssociationId = Integer.valueOf(this.responseJson.getInt("id"));
                } else {
                    orderAssociationId = null;
                }
                if (this.responseJson.has("status")) {
                    notes = this.responseJson.getString("status");
                }
                if (this.responseJson.has("meta_data")) {
                    String metaDataJson = this.responseJson.getString("meta_data");
                    // meta_data is read as a string holding a JSON array, and an empty string
                    // skips it. Keys are matched with contains, so "_delivery_date" matches too,
                    // and when several entries match, the last one's value wins.
                    if (!(metaDataJson == null || metaDataJson.equals(""))) {
                        JSONArray jsonArray1 = new JSONArray(metaDataJson);
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            if (jsonArray1.getJSONObject(i).getString("key").contains("delivery_date")) {
                                orders.setBuyerAddress(jsonArray1.getJSONObject(i).getString("value"));
                            }
                        }
                    }
                }
                Log.d("orderAssociationId123", orderAssociationId + "");
                orders.setAdvance(orderAssociationId);
                orders.setDueDays(dueDays);
                orders.setNotesText(notes);
                new SpreadsheetExporter(MainActivity.instance);
                new SpreadsheetExporter(MainActivity.instance).updateRecord(orders);
                AppUtils appUtils = new AppUtils(MainActivity.instance);
                appUtils.logEvent("tab order", null);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }
}
