/*
 * Lets the user enter, scan or edit the URL, consumer key and consumer secret of an online store
 * connection, and saves them to the local store table as a new or updated entry. A save also
 * removes any demo store entry. Arguments bundled by the caller prefill the form and switch the
 * save button into update mode through connectionMode. The demo link instead inserts a fixed demo
 * store, marks it as the active store and restarts MainActivity. Separate public callbacks take
 * HTTP responses for order uploads and order-status changes, write the results to the order tables
 * and move the app to the order screens.
 */
package com.elveren.businessassist_gst.Core.store.help;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.Core.Customer.sync.remote.CustomerSheetSync;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.billing.BillingRepository;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.sheetsync.SheetSyncManager;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreConnectionFragment extends Fragment implements View.OnClickListener {

    private ArrayList<Store> storeList = new ArrayList<>();
    private BusinessDatabaseHelper storeDatabase;
    /**
     * Store record filled from the form on each save; the same instance is reused for inserts and
     * updates.
     */
    private Store storeEntity = new Store();
    private View rootview;
    private String consumerKey;
    private String consumerSecret;
    private String storeUrl;
    private Button btnCancel;
    private Button btnSave;
    private TextView demoConnection, registorConnection;
    private EditText et_ck, et_cs, et_URL;
    private ImageButton btnQRcode;
    /**
     * Null means a new connection is being added; the value "Update", passed in through the "flag"
     * argument, makes saveConnection update the row identified by storeId instead.
     */
    private String connectionMode = null;
    /**
     * Text for the one-shot toast shown after a QR scan; set to null once it has been shown so it
     * is not repeated.
     */
    private String scanMessage;
    private String scanContents;
    private String storeUrlResult;
    private Integer demoStoreId;
    private Menu optionsMenu;

    private Integer orderId, customerCode;
    private BillingRepository orderRepository;
    private SpreadsheetExporter orderSyncClient;
    private String orderKey;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private JSONObject ordersJson;
    private JSONObject orderJson;
    private CustomerSheetSync customerRepository;
    private SheetSyncManager orderStatusRepository;
    private String blankText = "";
    private TextView tvOr;
    private TextInputLayout CsinputLayout, CkinputLayout, UrlinputLayout;
    private String wordpressUrl, wordpressKey, wordpressSecret;
    private Integer storeId;

    /**
     * Moves focus to the field that failed validation; when focus is taken, the window's soft
     * keyboard mode is set to hidden.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Looks up every view the other methods use, so it must run before initListner and bundleArgs,
     * which dereference these fields.
     */
    private void initUI() {
        CsinputLayout = (TextInputLayout) rootview.findViewById(R.id.csInputLayout);
        CkinputLayout = (TextInputLayout) rootview.findViewById(R.id.ckInputLayout);
        UrlinputLayout = (TextInputLayout) rootview.findViewById(R.id.urlInputLayout);
        et_ck = (EditText) rootview.findViewById(R.id.et_ck);
        et_cs = (EditText) rootview.findViewById(R.id.et_cs);
        et_URL = (EditText) rootview.findViewById(R.id.etStoreUrl);
        demoConnection = (TextView) rootview.findViewById(R.id.demoConnection);
        tvOr = (TextView) rootview.findViewById(R.id.tvOr);
        registorConnection = (TextView) rootview.findViewById(R.id.registorConnection);
        btnQRcode = (ImageButton) rootview.findViewById(R.id.qrCode);
        btnCancel = (Button) rootview.findViewById(R.id.cancel_btn);
        btnSave = (Button) rootview.findViewById(R.id.save);
        et_ck.addTextChangedListener(new MyTextWatcher(et_ck));
        et_cs.addTextChangedListener(new MyTextWatcher(et_cs));
        et_URL.addTextChangedListener(new MyTextWatcher(et_URL));
    }

    /**
     * Only a bundle holding "storeUrl" counts as an edit request: it copies the stored values into
     * the fields and carries the "flag" mode and the row id. getInt returns 0 when "id" is absent,
     * and a true "isVisible" hides the demo option and its "or" label.
     */
    private void bundleArgs() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("storeUrl")) {
                storeUrl = bundle.getString("storeUrl");
                consumerKey = bundle.getString("consumerKey");
                consumerSecret = bundle.getString("consumerSecret");
                storeId = bundle.getInt("id");
                connectionMode = bundle.getString("flag");
                if (Boolean.valueOf(bundle.getBoolean("isVisible"))) {
                    demoConnection.setVisibility(View.GONE);
                    tvOr.setVisibility(View.GONE);
                }

                btnSave.setText(MainActivity.instance.getString(R.string.save));
                setTextFields();
            }
        }
    }

    private void setTextFields() {
        et_URL.setText(storeUrl);
        et_ck.setText(consumerKey);
        et_cs.setText(consumerSecret);
    }

    private void initListner() {
        btnQRcode.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        demoConnection.setOnClickListener(this);
        registorConnection.setOnClickListener(this);
    }

    /**
     * Shows the pending scan message only while the fragment is attached to an activity, then
     * clears it.
     */
    private void scanResultMessage() {
        if (getActivity() != null && scanMessage != null) {
            Toast.makeText(getActivity(), scanMessage, Toast.LENGTH_LONG).show();
            scanMessage = null;
        }
    }

    /**
     * Launches the barcode scanner tied to this fragment, so its result comes back through
     * onActivityResult below.
     */
    public void startQrScan() {
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Accepts two bundle shapes: one with "order_id" also supplies the customer code and key,
     * while one with only "customer_code" supplies just the key. Any other bundle leaves the
     * fields unchanged.
     */
    public void readOrderBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getInt("order_id");
                Log.d("orderId", orderId + "");
                customerCode = bundle.getInt("customer_code");
                Log.d("associationCustomerCode", customerCode + "");
                orderKey = bundle.getString("key");
                Log.d("orderKey", orderKey + "");
            } else if (bundle.containsKey("customer_code")) {
                orderKey = bundle.getString("key");
                Log.d("orderKey", orderKey + "");
            }
        }
    }

    /**
     * Parses the response body into orderJson, then branches on the status code. On 201 it stores
     * the returned order "id" as the association id, with status "Pending" and the given due date,
     * then opens the "Orders" screen. Any other code shows a dialog with the body's "message"
     * field, or no text if there was none.
     */
    public void handleUploadResponse(Pair<String, Integer> response, Integer dueDate) {
        InvoiceDetails itemDetails = new InvoiceDetails();
        try {
            if (response.first != null) {
                String jsonString = response.first;
                Log.d("Response", jsonString + "");
                orderJson = new JSONObject(jsonString);
                Log.d("firstObj", orderJson + "");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The status code is compared as text, so only an exact 201 counts as a successful upload.
        if ((response.second.toString() != null) && ((response.second.toString()).equals("201"))) {
            try {
                Integer orderAssociationId = orderJson.getInt("id");
                String orderStatus = orderJson.getString("status");
                Log.d("orderStatus", orderStatus + "");
                Log.d("orderAssociationId123", orderAssociationId + "");
                itemDetails.setOrderAssociationId(orderAssociationId);
                // The local status is always written as "Pending"; the "status" read above is only
                // logged.
                itemDetails.setOrderStatus("Pending");
                itemDetails.setDueDate(dueDate);
                BusinessDatabaseHelper customerDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
                customerDatabaseHelper.updateOrder(itemDetails);
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_uploaded), Toast.LENGTH_SHORT).show();
                new AppUtils(MainActivity.instance).openFragment("Orders", null);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            String message = null;
            try {
                if (orderJson != null) {
                    message = orderJson.getString("message");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.instance);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            Log.d("message", message + "");
        }
    }

    /**
     * Checks the fields in a fixed order (URL empty or invalid, then secret, then key) and stops
     * at the first failure, focusing that field. Only when all three pass is the store inserted or
     * updated according to connectionMode.
     */
    public void saveConnection() {


        InputValidator inputValidator = new InputValidator(getActivity());
        if (inputValidator.isEmptyField(et_URL.getText().toString().trim(), R.string.blank_url, et_URL) || inputValidator.isInvalidUrl(et_URL.getText().toString().trim(), R.string.blank_url, et_URL)) {
            requestFocus(et_URL);
        } else if (inputValidator.isEmpty(et_cs.getText().toString().trim(), R.string.consumer_secret)) {
            requestFocus(et_cs);
        } else if (inputValidator.isEmpty(et_ck.getText().toString().trim(), R.string.consumer_key)) {
            requestFocus(et_ck);
        } else {
            Bundle bundle;
            AppUtils appUtils;
            if (connectionMode == null) {
                wordpressUrl = et_URL.getText().toString();
                // drop a trailing slash from the store url
                if (wordpressUrl.charAt(wordpressUrl.length() - 1) == '/') {
                    wordpressUrl = wordpressUrl.substring(0, wordpressUrl.length() - 1);
                }
                wordpressKey = et_ck.getText().toString();
                wordpressSecret = et_cs.getText().toString();
                Log.d("wordpressUrl", wordpressUrl + "");
                storeEntity.setStoreUrl(wordpressUrl);
                storeEntity.setConsumerKey(wordpressKey);
                storeEntity.setConsumerSecret(wordpressSecret);

                storeList.add(storeEntity);      // List of store values

                // A new helper replaces the one created in onCreateView; insertStores takes the
                // whole list, which holds the reused storeEntity.
                storeDatabase = new BusinessDatabaseHelper(MainActivity.instance);
                long storeRowId = storeDatabase.insertStores(storeList);     // insert value into store
                Log.d("storeRowId", storeRowId + "");
                Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.new_Connection), Toast.LENGTH_LONG).show();
                bundle = new Bundle();
                appUtils = new AppUtils(MainActivity.instance);
                appUtils.openFragment("home", bundle);
            } else if (connectionMode.equals("Update")) {
                ArrayList<Store> updateList = new ArrayList<>();
                storeEntity.setStoreUrl(et_URL.getText().toString());
                storeEntity.setConsumerKey(et_ck.getText().toString());
                storeEntity.setConsumerSecret(et_cs.getText().toString());
                // The row to update is the id read from the arguments in bundleArgs.
                storeEntity.setId(storeId);
                updateList.add(storeEntity);
                // Uses the helper created in onCreateView, which is never null once the view
                // exists.
                long rowsAffected = storeDatabase.updateStores(updateList);
                Log.d("storeRowId", rowsAffected + "");
                Toast.makeText(getActivity(), getString(R.string.connection_updated), Toast.LENGTH_LONG).show();
                bundle = new Bundle();
                appUtils = new AppUtils(MainActivity.instance);
                appUtils.openFragment("home", bundle);
            }

            // Runs after either branch; it also runs when connectionMode has some other value and
            // nothing was saved. It reloads every store and deletes any entry whose URL matches
            // the demo URL, so a real connection replaces the demo one.
            storeList = storeDatabase.getAllStores();
            for (int i = 0; i < storeList.size(); i++) {
                if (storeList.get(i).getStoreUrl().equals("http://demo-store.example")) {
                    Integer storeDemoId = storeList.get(i).getId();
                    storeDatabase.deleteStoreDetail(storeDemoId);
                    demoConnection.setVisibility(View.GONE);
                    tvOr.setVisibility(View.GONE);
                }
                // Sits inside the loop, so the main screen's store list is refreshed once per
                // stored entry.
                MainActivity.instance.refreshStoreList();
            }
        }
    }

    /**
     * Acts only on a 200 response. The "status" field of the body, or an empty string if absent,
     * is saved as the order's notes text with dispatch state "Open" for the order identified by
     * update, and then the order tab is opened. Any failure while saving is logged and the
     * navigation and toast are skipped.
     */
    public void handleOrderStatusResponse(Pair<String, Integer> response, Integer update) {
        Log.d("Order_response", response + "");
        String orderStatus = "";
        InvoiceDetails entity = new InvoiceDetails();
        if ((response.second != null && response.second.toString() != null) && ((response.second.toString()).equals("200"))) {
            try {
                if (response.first != null) {
                    String jsonString = response.first;
                    Log.d("Response", jsonString + "");
                    ordersJson = new JSONObject(jsonString);
                    Log.d("ordersArray", ordersJson + "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                // If this call's body was null, ordersJson still holds an earlier response or is
                // null; in the null case the exception is caught below.
                if (ordersJson.has("status")) {
                    orderStatus = ordersJson.getString("status");
                }
                entity.setOrderStatus(orderStatus);
                InvoiceDetails itemDetails = new InvoiceDetails();
                itemDetails.setNotesText(orderStatus);
                itemDetails.setDispatchState("Open");
                storeDatabase = new BusinessDatabaseHelper(MainActivity.instance);
                storeDatabase.updateOrderStatus(itemDetails, update);
                Bundle args = null;
                new AppUtils(MainActivity.instance).openFragment("tab order", args);
                Log.d("orderDataStatus", orderStatus + "");
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_status_uploaded), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Log.d("JSONException", ex + "");
            }
        }
    }

    /**
     * The exporter and its subscription container are created only on the first call. That call
     * uses the orderId from readOrderBundle and an empty key. Later calls reuse the same client
     * and only reset the callback before executing again.
     */
    public void startOrderSync() {
        if (orderSyncClient == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
            orderSyncClient = new SpreadsheetExporter(MainActivity.instance, subscriptions);
            orderSyncClient.setOrderId(orderId);
            orderSyncClient.setOrderKey("");
        }
        orderSyncClient.setCallback(this);
        orderSyncClient.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, so
        // other activity results are ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {

            if (scanningResult.getContents() != null) {
                // The leading space is part of the toast text.
                scanMessage = " " + scanningResult.getContents();
            }
            scanResultMessage();
            scanContents = scanningResult.getContents();
            if (scanContents != null) {
                // the QR code holds the consumer key and secret separated by '|'
                StringTokenizer stringTokenizer = new StringTokenizer(scanContents, "|");

                // StringTokenizer skips empty tokens, so "ck_abc|cs_def" and "|ck_abc||cs_def"
                // both fill key "ck_abc" and secret "cs_def". Tokens after the second are ignored,
                // and a code with fewer than two tokens leaves both fields unchanged.
                if (stringTokenizer.countTokens() >= 2) {
                    String ck = stringTokenizer.nextToken();
                    String cs = stringTokenizer.nextToken();
                    et_ck.setText(ck);
                    et_cs.setText(cs);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrCode:
                startQrScan();
                break;

            // Inserts a fixed demo store, finds its generated id by scanning all stores for the
            // demo URL, makes it the only active store, clears data through clearDataForDemo and
            // restarts the main activity.
            case R.id.demoConnection:
                Store entity = new Store();
                entity.setStoreUrl("http://demo-store.example");
                entity.setConsumerKey("YOUR_DEMO_CONSUMER_KEY");
                entity.setConsumerSecret("YOUR_DEMO_CONSUMER_SECRET");
                entity.setStoreName("Demo");
                entity.setId(0);
                ArrayList<Store> storeList = new ArrayList<>();
                storeList.add(entity);
                storeDatabase.insertStores(storeList);    // insert value into store
                ArrayList<Store> demoStoreList;
                demoStoreList = storeDatabase.getAllStores();
                Log.d("storeList123", demoStoreList + "");
                // If several rows share the demo URL, the last one in the returned list wins.
                for (int i = 0; i < demoStoreList.size(); i++) {
                    storeUrlResult = demoStoreList.get(i).getStoreUrl();
                    if (storeUrlResult.equals("http://demo-store.example")) {
                        demoStoreId = demoStoreList.get(i).getId();
                    }
                }
                storeDatabase.getAllStores();
                // Resetting first and then setting one id leaves the demo store as the only active
                // store.
                storeDatabase.resetStoreStatus();
                storeDatabase.setStoreStatus(demoStoreId);
                Toast.makeText(MainActivity.instance, R.string.url_registered, Toast.LENGTH_SHORT).show();
                storeDatabase.clearDataForDemo();
                // MainActivity is started again so the screens reload with the demo store, and the
                // import screen's sample data loader ("customerProduct") fills in its data.
                startActivity(new Intent(MainActivity.instance, MainActivity.class).putExtra("flag", "customerProduct"));
                break;

            case R.id.registorConnection:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/app-user-registration-form/"));
                startActivity(intent);
                break;

            case R.id.cancel_btn:
                Bundle bundle = new Bundle();
                new AppUtils(MainActivity.instance).openFragment("home", bundle);
                break;

            // Save delegates to saveConnection, which picks insert or update from connectionMode.
            case R.id.save:
                saveConnection();
                break;

            default:
                break;
        }
    }

    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_ck:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows the shared help menu item and keeps a reference to the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.help);
        item.setVisible(true);
        optionsMenu = menu;

        // The click handler is attached in a posted Runnable because the help item's view in the
        // activity may not exist until the menu has been laid out. If it is still not found, no
        // handler is attached.
        new Handler().post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.help);
                if (menuItemView != null) {
                    menuItemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            new AppUtils(MainActivity.instance).openFragment("Store Help Guide", bundle);
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views and listeners are bound first, then the database helper is
        // created so onClick and saveConnection can use it, and bundleArgs runs last because it
        // writes into the bound views.
        rootview = inflater.inflate(R.layout.fragment_woocommerce, container, false);

        initUI();
        initListner();
        storeDatabase = new BusinessDatabaseHelper(MainActivity.instance);
        orderRepository = new BillingRepository(MainActivity.instance);
        new AppUtils(getActivity()).hideKeyboard(getActivity());
        MainActivity.instance.getSupportActionBar().setTitle(MainActivity.instance.getString(R.string.woocommerce_connector));
        customerRepository = new CustomerSheetSync();
        orderStatusRepository = new SheetSyncManager();
        bundleArgs();
        // Needed so onCreateOptionsMenu is called for this fragment and the help item is shown.
        setHasOptionsMenu(true);

        return rootview;
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setDrawerLockMode(1);
        super.onResume();
    }
}
