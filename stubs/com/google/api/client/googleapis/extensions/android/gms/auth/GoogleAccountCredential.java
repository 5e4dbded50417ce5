/*
 * Stand-in for google-api-client-android's GoogleAccountCredential. The real one asks Google sign-in
 * (Play services on the device) for an OAuth token; that service is not rebuilt here. This one keeps
 * the chosen account, hands out a fixed bearer token, and, when the system property
 * "sheets.stub.url" names an address (set by StubServers), points each Google API request at the
 * Sheets stand-in server there instead of googleapis.com.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.util.ArrayList;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    /** System property naming the base address (http://127.0.0.1:port) of the Sheets stand-in. */
    public static final String SHEETS_STUB_URL_PROPERTY = "sheets.stub.url";

    private final Context context;
    private final String scope;
    private String accountName;
    private BackOff backOff;

    private GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2:" + String.join(" ", new ArrayList<>(scopes)));
    }

    public GoogleAccountCredential setBackOff(BackOff backOff) {
        this.backOff = backOff;
        return this;
    }

    public String getSelectedAccountName() {
        return accountName;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /** The system account picker, limited to Google accounts. */
    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
    }

    /** The token a signed-in account would get; fixed here, as no sign-in service is asked. */
    public String getToken() {
        return "stub-token-" + (accountName == null ? "anonymous" : accountName);
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(new HttpExecuteInterceptor() {
            @Override
            public void intercept(HttpRequest request) {
                String stubUrl = System.getProperty(SHEETS_STUB_URL_PROPERTY);
                GenericUrl url = request.getUrl();
                if (stubUrl != null && !stubUrl.isEmpty() && url.getHost().endsWith("googleapis.com")) {
                    GenericUrl stub = new GenericUrl(stubUrl);
                    url.setScheme(stub.getScheme());
                    url.setHost(stub.getHost());
                    url.setPort(stub.getPort());
                }
                request.getHeaders().setAuthorization("Bearer " + getToken());
            }
        });
    }
}
