package com.elveren.businessassist_gst.Core.Customer.sync.remote;

/**
 * Holds the error of the last customer spreadsheet call made through CustomerSheetsClient, so the
 * presenter can tell a missing authorisation from a Play services problem once the call is over.
 */
public class CustomerSheetRemoteSource {

    public static Exception lastSheetError;
}
