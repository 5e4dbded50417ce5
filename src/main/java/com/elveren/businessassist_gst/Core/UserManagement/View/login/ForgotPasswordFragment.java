/*
 * Mails the stored password after checking the typed address. On submit, onSubmit validates the
 * text and compares it with the first stored profile's email, ignoring case and outer spaces. It
 * then starts ReachabilityCheckTask, and when that check gets HTTP 200, SendPasswordMailTask sends
 * the mail in the background behind a progress dialog. Separately, onCreateView starts a Google
 * account flow: it checks Play services and the network, then opens the account chooser.
 * onActivityResult puts the chosen account name in the email field. The screen uses the action bar
 * of MainActivity or LoginActivty, whichever static instance is set.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.GmailSender;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * OAuth scope requested by the credential built in initCredential.
     */
    public static String[] SCOPES = {"https://www.googleapis.com/auth/spreadsheets"};
    View rootView;
    Button submitButton;
    EditText emailInput;
    TextInputLayout emailLayout;
    BusinessDatabaseHelper loginHelper;
    /**
     * Built in initCredential before startAccountFlow runs; pickGoogleAccount and onActivityResult
     * both read it.
     */
    public GoogleAccountCredential credential;

    AppUtils appUtils;
    /**
     * Written by SendPasswordMailTask on its background thread, then handed to the sender.
     */
    String mailBody;

    /**
     * Focuses the field and, only when focus is granted, sets the window's soft input state to
     * hidden.
     */
    private void focusEmail(EditText field){
        if(field.requestFocus()){
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Only exceptions thrown while starting the task are caught here and shown as a toast. Errors
     * during sending are kept in the task's failure field.
     */
    private void sendPasswordEmail(String resetEmail, String sessionPassword, String sessionEmail){
        try {
            new SendPasswordMailTask(resetEmail, sessionPassword, sessionEmail).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The email field also gets this listener, but onClick acts only on the submit id.
     */
    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);
    }

    private void findViews() {
        emailInput = (EditText) rootView.findViewById(R.id.email_id);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_id_layout);
    }

    private void onSubmit() {
        String sessionPassword;
        String sessionEmail;
        String resetEmail;
        ReachabilityCheckTask reachabilityCheckTask;
        InputValidator validator = new InputValidator(getActivity());
        // An empty text and then a malformed address are rejected first, and each failure focuses
        // the field.
        if (validator.isEmptyField(emailInput.getText().toString(), R.string.empty_email_id, emailLayout)) {
            focusEmail(emailInput);
        } else if (validator.isInvalidEmail(emailInput.getText().toString(), R.string.wrong_email_id, emailLayout )) {
            focusEmail(emailInput);
        } else {
            // Only the first stored profile is used. With no profiles, nothing happens and no
            // message is shown.
            ArrayList<UserProfile> sessionList = loginHelper.getSessions();
            if (sessionList.size() > 0) {
                sessionPassword = sessionList.get(0).getAddress();
                sessionEmail = sessionList.get(0).getEmail();
                resetEmail = emailInput.getText().toString().trim();
                if (sessionEmail == null || !sessionEmail.trim().equalsIgnoreCase(resetEmail)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.wrong_email_id), Toast.LENGTH_SHORT).show();
                    focusEmail(emailInput);
                    return;
                }
                // Runs the network check first; the mail is sent only from its result callback.
                reachabilityCheckTask = new ReachabilityCheckTask(sessionPassword, sessionEmail, resetEmail);
                reachabilityCheckTask.execute();


            }

        }

    }

    /**
     * On a worker thread, checks that a network is connected and that the configured address
     * answers with HTTP 200, then continues on the main thread.
     */
    class ReachabilityCheckTask extends AsyncTask<Void, Void, Boolean> {
        String reachabilityCheckUrl = "";
        String resetEmail = "";
        String resetPassword = "";
        /**
         * Stores the profile email in reachabilityCheckUrl, the stored password in resetEmail and
         * the typed address in resetPassword. onReachabilityResult passes them on so the stored
         * password is mailed to the typed address, with the profile email as the greeting name.
         */
        ReachabilityCheckTask(String password, String email, String reset){
            this.reachabilityCheckUrl = email;
            this.resetEmail = password;
            this.resetPassword = reset;
        }
        /**
         * Returns false without sending a request when no network is connected. Only status 200
         * gives true. Any other status, or an IOException such as a refused connection or a
         * connect timeout after 10 s, gives false.
         */
        protected Boolean isReachable(Void... params) {
            boolean result = false;
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                try {
                    // The address is a setting (system property businessassist.reachability.url)
                    // so runs and tests can point it at a local server.
                    URL urlServer = new URL(System.getProperty("businessassist.reachability.url", "http://203.0.113.10/development/demo-cart/"));
                    HttpURLConnection urlConn = (HttpURLConnection) urlServer.openConnection();
                    urlConn.setRequestProperty("User-Agent", "");
                    urlConn.setRequestProperty("Connection", "close");
                    urlConn.setConnectTimeout(1000 * 10); // 10 s.
                    urlConn.connect();
                    if (urlConn.getResponseCode() == 200) {
                        return true;
                    }
                } catch (IOException e) {
                    Log.e("IsReachable", e.getMessage());
                }
            }

            return result;
        }



        /**
         * Called from onPostExecute on the main thread. On true it starts the mail task; on false
         * it asks the user to connect.
         */
        protected void onReachabilityResult(Boolean b) {
            super.onPostExecute(b);
            Log.d("result", b + "");
            // The screen may have been left while the address was checked or the mail sent.
            if (!isAdded()) return;
            if(b){
                sendPasswordEmail(resetEmail, reachabilityCheckUrl, resetPassword);
            }else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        protected Boolean doInBackground(Void[] params) {
            return isReachable(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onReachabilityResult(result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends the stored password by e-mail to the entered address.
     */
    class SendPasswordMailTask extends AsyncTask<Void, Void, Void> {
        String recipientName = "";
        String passwordText = "";
        String recipientEmail = "";
        /**
         * Created in onPreExecute and closed in onMailSent, so it is shown for the whole send.
         */
        ProgressDialog progressDialog;
        /**
         * Set on the worker thread when sending throws. AsyncTask makes it visible in
         * onPostExecute, where it selects the error toast over the success toast.
         */
        Exception failure;

        /**
         * The argument order is password text, greeting name, then destination address.
         */
        SendPasswordMailTask(String passwordText, String recipientName, String recipientEmail) {

            this.recipientName = recipientName;
            this.passwordText = passwordText;
            this.recipientEmail = recipientEmail;
        }


        /**
         * Builds the mail body and sends it to the recipient.
         *
         * @return always null
         */
        protected Void sendMail(Void... voids) {

            try {
                mailBody = getActivity().getString(R.string.hello) + " " + recipientName + ",\n" + " \n";
                mailBody += " \t \t " + getActivity().getString(R.string.mail_body) + "\n" + " \n";
                mailBody += " \t \t " + getActivity().getString(R.string.password_is) + passwordText + "\n" + " \n";
                mailBody += getActivity().getString(R.string.thanks_regards) + ",\n";
                mailBody += getActivity().getString(R.string.app_name);


                GmailSender sender = new GmailSender("sender@example.com", "YOUR_MAIL_PASSWORD");
                // The subject comes from mail_subject, and the message goes to recipientEmail, the
                // typed address.
                sender.sendMail(getActivity().getString(R.string.mail_subject),
                        mailBody,
                        "sender@example.com",
                        recipientEmail);
            } catch (Exception e) {
                // Any exception is logged and kept for onMailSent instead of ending the worker
                // thread.
                failure = e;
                Log.e("SendMail", e.getMessage(), e);
            }
            return null;
        }



        /**
         * Hides the progress dialog, then shows the failure, or confirms the sent mail and clears the input.
         */
        protected void onMailSent(Void aVoid) {
            // The dialog is closed before the isAdded check, so it is dismissed even when the
            // screen is gone.
            super.onPostExecute(aVoid);
            progressDialog.hide();
            progressDialog.cancel();
            if (!isAdded()) return;
            if (failure != null) {
                Toast.makeText(getActivity(), failure.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
            // The field is cleared only on success; after a failure the typed address stays for
            // another try.
            emailInput.setText("");

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return sendMail(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMailSent(aVoid);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog that also ignores outside touches blocks other input until
            // onMailSent closes it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getActivity().getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    /**
     * Without Play services, only a user-resolvable problem leads to a dialog. Without a network,
     * a toast is shown. The account chooser opens only when both are present.
     */
    private void startAccountFlow(){
        if(!isPlayServicesAvailable()){
            checkPlayServices();
        }else {
            if(!isNetworkAvailable()){
                Toast.makeText(getActivity(), "No network connection available.", Toast.LENGTH_LONG).show();
            }else
            pickGoogleAccount();
        }
    }

    /**
     * EasyPermissions calls this method again once the permission for this request code is
     * granted. The chooser is started with request code 1000.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(ConnectionHelper.REQUEST_PERMISSION_GET_ACCOUNTS)
    private void pickGoogleAccount() {
            startActivityForResult(credential.newChooseAccountIntent(), 1000);

    }

    /**
     * The credential asks for the spreadsheets scope and retries with exponential back-off. It has
     * no selected account until handleActivityResult sets one.
     */
    private void initCredential(){
        credential = GoogleAccountCredential.usingOAuth2(getContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }


    public void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Error codes the user cannot resolve show nothing.
        if (apiAvailability.isUserResolvableError(status)) {
            showPlayServicesError(status);
        }
    }

    public void showPlayServicesError(int status){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The error dialog reports back with request code 1002.
        Dialog dialog = apiAvailability.getErrorDialog(
                getActivity(),
                status,
                1002);
        dialog.show();
    }

    /**
     * Returns true only for an account-picker result that is OK and carries extras, after storing
     * the account name on the credential. Play services results only show toasts or log, and like
     * unknown codes they return false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConnectionHelper.REQUEST_ACCOUNT_PICKER:
                if (resultCode == getActivity().RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    credential.setSelectedAccountName(accountName);
                    return true;
                }
                break;
            case ConnectionHelper.REQUEST_GOOGLE_PLAY_SERVICES:
                if(resultCode != getActivity().RESULT_OK){
                    Toast.makeText(getActivity(),"testing", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getActivity(), "This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.", Toast.LENGTH_LONG).show();
                }else {
                    Log.d("resultCode",""+resultCode);
                }
                break;
        }
        return false;
    }

    public boolean isPlayServicesAvailable(){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Only ConnectionResult.SUCCESS counts as available.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }


    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext()
                .getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true result means an account was chosen, so its name goes into the email field.
        if(handleActivityResult(requestCode, resultCode, data)){
            emailInput.setText(credential.getSelectedAccountName());
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                onSubmit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_layout, container, false);
        appUtils = new AppUtils(getActivity());
        ActionBar mActionBar;
        // MainActivity wins when both instances are set. With neither set, no action bar is
        // changed and no network check runs.
        if(MainActivity.instance != null) {
            mActionBar = MainActivity.instance.getSupportActionBar();
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);

            mActionBar.setTitle(getActivity().getString(R.string.forgot_password));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.forgot_password));
            appUtils.isNetworkAvailable(getActivity());
        }else if (LoginActivty.instance != null){
            mActionBar = LoginActivty.instance.getSupportActionBar();
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);

            mActionBar.setTitle(getActivity().getString(R.string.forgot_password));
            LoginActivty.instance.getSupportActionBar().setTitle(getString(R.string.forgot_password));
            appUtils.isNetworkAvailableOnLogin(getActivity());

        }

        // The credential must exist before startAccountFlow, and the views must be found before
        // listeners are attached.
        loginHelper = new BusinessDatabaseHelper(getActivity());
        initCredential();
        findViews();
        setClickListeners();
        startAccountFlow();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Forgot Password");

        // Under LoginActivty the drawer lock mode is left unchanged.
        if (MainActivity.instance != null)
            MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


}
