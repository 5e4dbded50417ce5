package com.elveren.businessassist_gst.Core.Customer.data.remote;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.network.auth.AuthException;
import com.elveren.businessassist_gst.Core.Customer.data.model.CustomerPage;
import com.elveren.businessassist_gst.Core.Customer.sync.remote.CustomerSheetRemoteSource;
import com.elveren.businessassist_gst.Core.Customer.sync.remote.CustomerSheetSync;

import org.json.JSONException;

import java.util.concurrent.ExecutionException;

/**
 * Blocking customer spreadsheet and store calls for the Rx side (Customer.data.CustomerSheetSync),
 * run on its io thread. The work is done by the Sheets tasks of sync.remote.CustomerSheetSync, which
 * build the Sheets client from MainActivity.sheetsCredential. An error those tasks record while
 * creating a spreadsheet is kept in CustomerSheetRemoteSource.lastSheetError.
 */
public class CustomerSheetsClient {

    private CustomerSheetSync remote;

    public CustomerSheetsClient() {
        remote = new CustomerSheetSync();
    }

    public Spreadsheet createCustomerSpreadsheet() throws InterruptedException, ExecutionException,
            JSONException, AuthException, UserRecoverableAuthIOException {
        CustomerSheetSync.lastSheetError = null;
        Spreadsheet spreadsheet = remote.createCustomerSpreadsheet();
        checkSheetError();
        return spreadsheet;
    }

    public Spreadsheet createAttributeSpreadsheet() throws InterruptedException, ExecutionException,
            JSONException, AuthException, UserRecoverableAuthIOException {
        CustomerSheetSync.lastSheetError = null;
        Spreadsheet spreadsheet = remote.createAttributeSpreadsheet();
        checkSheetError();
        return spreadsheet;
    }

    public Integer updateCustomerRows(String writeJson, String range, int lastCount) throws InterruptedException,
            ExecutionException, JSONException, AuthException {
        return remote.updateCustomerRows(writeJson, range, lastCount);
    }

    public Integer updateAttributeRows(String writeJson, String range, int lastCount) throws InterruptedException,
            ExecutionException, JSONException, AuthException {
        return remote.updateAttributeRows(writeJson, range, lastCount);
    }

    public CustomerPage fetchCustomers(int page, int perPage, String action, String calledFrom) throws InterruptedException,
            ExecutionException, JSONException, AuthException {
        CustomerPage customerPage = remote.fetchCustomers(page, perPage, action, calledFrom);
        if (customerPage == null) {
            throw new AuthException("Customer page " + page + " could not be loaded");
        }
        return customerPage;
    }

    /**
     * The presenter's sheet subscribers read CustomerSheetRemoteSource.lastSheetError when the
     * spreadsheet comes back null or empty, so a recorded error is handed over there rather than
     * thrown.
     */
    private void checkSheetError() {
        CustomerSheetRemoteSource.lastSheetError = CustomerSheetSync.lastSheetError;
    }
}
