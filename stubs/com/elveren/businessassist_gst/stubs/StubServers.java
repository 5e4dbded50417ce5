/*
 * Starts and stops the stand-ins for the outside services together: the online store
 * (StoreServer), Google Sheets (SheetsServer) and SMTP mail (SmtpServer), each on 127.0.0.1 at a
 * free port, and sets the system properties that point the app at them. For tests and the start
 * command; whoever calls start() also calls stop().
 */
package com.elveren.businessassist_gst.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubServers {
    /** Base URL of the store stand-in, to be saved as the active store's URL. */
    public static final String STORE_URL = "store.stub.url";
    public static final String STORE_CONSUMER_KEY = "store.stub.consumer_key";
    public static final String STORE_CONSUMER_SECRET = "store.stub.consumer_secret";
    /** Read by GoogleAccountCredential: Google API requests go to this address. */
    public static final String SHEETS_URL = "sheets.stub.url";
    /** Where the Sheets stand-in writes <spreadsheetId>.json. */
    public static final String SHEETS_DIR = "sheets.stub.dir";
    /** For GmailSender: the SMTP host and port to send through instead of Gmail's. */
    public static final String SMTP_HOST = "businessassist.smtp.host";
    public static final String SMTP_PORT = "businessassist.smtp.port";
    /** Where the SMTP stand-in writes mail-<n>.eml. */
    public static final String SMTP_DIR = "businessassist.smtp.dir";

    private static StoreServer store;
    private static SheetsServer sheets;
    private static SmtpServer smtp;

    private StubServers() {
    }

    /** Starts all three under a new temporary directory. */
    public static synchronized void start() throws IOException {
        start(Files.createTempDirectory("stub-servers"));
    }

    /** Starts all three; the Sheets and mail files go under workDir. A second start first stops the running ones. */
    public static synchronized void start(Path workDir) throws IOException {
        stop();
        try {
            store = StoreServer.start(0);
            sheets = SheetsServer.start(0, workDir.resolve("sheets"));
            smtp = SmtpServer.start(0, workDir.resolve("mail"));
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        System.setProperty(STORE_URL, store.getUrl());
        System.setProperty(STORE_CONSUMER_KEY, store.getConsumerKey());
        System.setProperty(STORE_CONSUMER_SECRET, store.getConsumerSecret());
        System.setProperty(SHEETS_URL, sheets.getUrl());
        System.setProperty(SHEETS_DIR, sheets.getDirectory().toString());
        System.setProperty(SMTP_HOST, smtp.getHost());
        System.setProperty(SMTP_PORT, String.valueOf(smtp.getPort()));
        System.setProperty(SMTP_DIR, smtp.getDirectory().toString());
    }

    /** Stops whatever is running and clears the properties. */
    public static synchronized void stop() {
        if (store != null) {
            store.stop();
            store = null;
        }
        if (sheets != null) {
            sheets.stop();
            sheets = null;
        }
        if (smtp != null) {
            smtp.stop();
            smtp = null;
        }
        for (String property : new String[]{STORE_URL, STORE_CONSUMER_KEY, STORE_CONSUMER_SECRET, SHEETS_URL, SHEETS_DIR,
                SMTP_HOST, SMTP_PORT, SMTP_DIR}) {
            System.clearProperty(property);
        }
    }

    public static synchronized StoreServer getStore() {
        return store;
    }

    public static synchronized SheetsServer getSheets() {
        return sheets;
    }

    public static synchronized SmtpServer getSmtp() {
        return smtp;
    }
}
