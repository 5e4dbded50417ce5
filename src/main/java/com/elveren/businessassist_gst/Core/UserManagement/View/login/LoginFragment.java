/*
 * Runs the login screen. It checks that both fields are filled, sends the email and password as a
 * JSON body through LoginPresenter, and handles the reply in onLoginResponse. On a 200 reply it
 * reads the body's fields and splits its capabilities into per-module rows in UserDatabase and
 * cart permission names in PermissionPrefs. It then writes the session to BusinessDatabaseHelper
 * and shows a dialog that opens MainActivity. The jsonobj field is shared by these helpers and is
 * overwritten midway, so the response fields must be read before that happens.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.UserManagement.presenter.LoginPresenter;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.cart.item.User;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.Core.session.store.loader.UserDatabase;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Page of Application
 */

public class LoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it outlives the fragment's view; onDestroyView clears it to drop the reference to
     * the destroyed EditText.
     */
    public static EditText passwordEditText;
    /**
     * Server user id from the response's "id" key. It is only assigned when that key is present,
     * so otherwise it keeps the value from an earlier response, or null on the first one.
     */
    private Integer ownerId;
    private rx.subscriptions.CompositeSubscription mSubscription;
    private LoginPresenter userDetailStore;
    private StoreConnectionFragment dataStore;
    private View rootView;
    private EditText usernameEditText;
    private Button loginButton;
    private AppUtils connectionDetector;
    private BusinessDatabaseHelper userDB;
    private LoginPresenter mLoginRequest;
    private UserPreferences userSession;
    private UserDatabase datauser;
    private rx.subscriptions.CompositeSubscription mRequestSubscription;
    private TextInputLayout usernameInput, passwordInput;
    private TextView forgotPassword_Txt;
    private ProgressDialog progressDialog;
    /**
     * First holds the parsed response body in onLoginResponse, then is replaced by the
     * capabilities object in parseAndSaveCapabilities; fillCapability and the store*Capabilities
     * helpers read that second value.
     */
    private JSONObject jsonobj;
    /**
     * Cleared to empty strings at the start of each onLoginResponse so no value from a prior reply
     * carries over.
     */
    private String emailval, access_token, ownerPassword, storeUrl, ownerCapabilities, role, mainlocality, cartCapabilitiesJson, nick_name;
    private CheckBox savePasswordCheckBox;
    private String jsonList = "";
    private ArrayList<Store> userList = new ArrayList<Store>();


    /**
     * Walks every key of jsonobj and sorts it by lowercase substring: names containing "product"
     * make a Product row, otherwise "user" makes a User row, otherwise "order" makes an Order row.
     * The order of the tests settles ties, so a key "productuser" becomes a Product row. Values of
     * all other keys are joined into one Others row, rebuilt on each such key; for example, keys
     * products, reports=r1 and stats=s1 give a Product row plus an Others row "r1,s1".
     */
    private Capability fillCapability(ArrayList<Capability> arrCapability, Capability capability, String curSubString) throws JSONException {
        for (int i = 0; i < jsonobj.names().length(); i++) {
            String name = (String) jsonobj.names().get(i);
            if ((name.toLowerCase()).contains("products") || (name.toLowerCase()).contains("product")) {
                storeProductCapabilities(arrCapability, name);
            } else if ((name.toLowerCase()).contains("users") || (name.toLowerCase()).contains("user")) {
                storeUserCapabilities(arrCapability, name);
            } else if ((name.toLowerCase()).contains("orders") || (name.toLowerCase()).contains("order")) {
                storeOrderCapabilities(arrCapability, name);
            } else {
                // The first unmatched value starts the list and later ones follow a comma, so the
                // joined text has no leading comma.
                if (curSubString.trim().equals(""))
                    curSubString = jsonobj.getString(name);
                else
                    curSubString = curSubString + "," + jsonobj.getString(name);

                capability = new Capability();
                capability.setLevel(ownerId);
                capability.setModule("Others");
                capability.setCapability(curSubString);

            }
        }
        // Only the Others row is returned, and it is the passed-in capability unchanged when no
        // key falls through; the module rows were already added to arrCapability.
        return capability;
    }


    //local database
    private void saveUserDetails(int userId, String email, String role, ArrayList<Capability> arrayList) {
        // Keeps one local user record: if any user row exists it is updated, otherwise one is
        // inserted. The returned row id is handed to replaceCapabilities to link the new
        // capability rows.
        String savedTime = currentTimestamp();
        User objuser = new User();
        objuser.setUserId(userId);
        objuser.setEmail(email);
        objuser.setRole(role);

        datauser = new UserDatabase(LoginActivty.instance);
        long rowuserid;
        if (datauser.getUserCount() > 0) {
            objuser.setRole(role);
            rowuserid = datauser.updateUser(savedTime, objuser);
        } else {
            rowuserid = datauser.insertUser(savedTime, objuser);
        }

        replaceCapabilities(rowuserid, arrayList);

        Log.d("rowUserDetail", "" + rowuserid);

    }

    //local database
    private void replaceCapabilities(long rowuserid, ArrayList<Capability> arrayList) {
        // Clears every stored capability before inserting the new list, so only the capabilities
        // from the latest login remain, all tied to rowuserid.
        String sessionTime = currentTimestamp();
        datauser = new UserDatabase(LoginActivty.instance);

        if (datauser.getCapabilityCount() > 0) {
            datauser.clearCapabilities();
        }
        long rowuserDetail = datauser.insertCapabilities(sessionTime, rowuserid, arrayList);


        Log.d("rowUserDetail", "" + rowuserDetail);
    }

    /**
     * Raises the soft keyboard only when the view really takes focus; validateAndLogin uses this
     * to point the user at the first empty field.
     */
    private void focusAndShowInput(View inputView) {
        if (inputView.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public LoginFragment() {
    }


    /**
     * Stores the four comma lists as one JSON object wrapped in a one-element array, saved as a
     * single string in PermissionPrefs; Orderk ",create_order" gives
     * [{"OrderCapability":",create_order",...}].
     */
    private void saveCartCapabilities(String Orderk, String Productk, String Customerk, String Othersk) {
        JSONArray arrayObj = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("OrderCapability", Orderk);
            obj.put("ProductCapability", Productk);
            obj.put("CustomerCapability", Customerk);
            obj.put("OthersCapability", Othersk);
            arrayObj.put(obj);
            String cartList = arrayObj.toString();
            Log.d("cartItem", "" + cartList);
            PermissionPrefs cartCapability = new PermissionPrefs(LoginActivty.instance);
            cartCapability.saveAllCapabilities(cartList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Save on mobile
    private void Save(String access_token, String emailval,
                      String ownerPassword, String storeUrl,
                      String mainlocality, String nick_name) {
        // Writes the session for the active store, whose url is read again here for the hasSession
        // check. An existing session is updated using the id of the first user LoginPresenter
        // returns; otherwise a new row is inserted from the UserProfile built above.
        String sessionTime = currentTimestamp();

        UserProfile user = new UserProfile();
        user.setEmail(emailval);
        user.setNickName(nick_name);
        user.setPassword(ownerPassword);
        user.setSessionTime(sessionTime);
        user.setAccessToken(access_token);
        user.setStoreUrl(storeUrl);
        user.setMainLocality(mainlocality);


        userDB = new BusinessDatabaseHelper(LoginActivty.instance);
        userDetailStore = new LoginPresenter(LoginActivty.instance);
        String url = userDB.getActiveStore().getUrl();

        long row;

        if (userDB.hasSession(url)) {
            int id = userDetailStore.getUsers().get(0).getUserId();
            row = userDB.updateSession(emailval, ownerPassword, mainlocality, sessionTime, access_token, id, nick_name);
        } else {
            row = userDB.insertSession(user);
        }

        // Any result other than -1 marks the user as logged in; on -1 the logged-out flag is left
        // as it was.
        if (row != -1) {
            userSession = new UserPreferences(LoginActivty.instance);

            userSession.setLoggedOut(false);
            Log.d("", "loginpage" + userSession.isLoggedOut());

        }
    }

    /**
     * Treats app_owner_capabilities as a JSON object when it contains "{" and splits it with
     * fillCapability. Otherwise the whole string becomes one Others row, and an empty string gives
     * an Others row with empty text. The Others row is appended last, then the user and all rows
     * are saved.
     */
    private void parseAndSaveCapabilities(ArrayList<Capability> arrCapability, Capability objCapabilties) throws JSONException {
        if (ownerCapabilities.contains("{")) {
            // Overwrites the response object held in jsonobj, which is why onLoginResponse reads
            // every response field before calling this.
            jsonobj = new JSONObject(ownerCapabilities);
            jsonobj.keys();
            // The last row holds the capabilities of keys other than product, user and order:
            // module "Others", empty when every key maps to one of those modules.
            objCapabilties.setLevel(ownerId);
            objCapabilties.setModule("Others");
            objCapabilties.setCapability("");
            objCapabilties = fillCapability(arrCapability, objCapabilties, "");
        } else {
            objCapabilties = new Capability();
            objCapabilties.setLevel(ownerId);
            objCapabilties.setModule("Others");
            objCapabilties.setCapability(ownerCapabilities);
        }
        arrCapability.add(objCapabilties);
        saveUserDetails(ownerId, emailval, role, arrCapability);
    }

    private void storeOrderCapabilities(ArrayList<Capability> arrCapability, String _name) throws JSONException {
        Capability objCapabilties = new Capability();
        objCapabilties.setLevel(ownerId);
        objCapabilties.setModule("Order");
        // Strips every square bracket from the value's text, so a JSON array ["view","edit"] is
        // stored as "view","edit" with its quotes kept.
        objCapabilties.setCapability(jsonobj.getString(_name).replace("[", "").replace("]", ""));
        arrCapability.add(objCapabilties);
    }

    /**
     * Same shape as storeOrderCapabilities, tagged with module User.
     */
    private void storeUserCapabilities(ArrayList<Capability> arrCapability, String _name) throws JSONException {
        Capability objCapabilties = new Capability();
        objCapabilties.setLevel(ownerId);
        objCapabilties.setModule("User");
        objCapabilties.setCapability(jsonobj.getString(_name).replace("[", "").replace("]", ""));
        arrCapability.add(objCapabilties);
    }

    /**
     * Same shape as storeOrderCapabilities, tagged with module Product.
     */
    private void storeProductCapabilities(ArrayList<Capability> arrCapability, String _name) throws JSONException {
        Capability objCapabilties = new Capability();
        objCapabilties.setLevel(ownerId);
        objCapabilties.setModule("Product");
        objCapabilties.setCapability(jsonobj.getString(_name).replace("[", "").replace("]", ""));
        arrCapability.add(objCapabilties);
    }

    /**
     * Collects the key names, not the values, of the capabilities object into four comma lists. It
     * tests for order first, then product, then customer, and any other name goes to the extra
     * list. Each name is prefixed with a comma, so keys create_order and view_product give
     * ",create_order" and ",view_product", while empty lists stay empty.
     */
    private void storeCartCapabilities(JSONObject capabilities) throws JSONException {
        String Ordercapability = "", Productcapability = "", Customercapability = "", Extracapability = "";
        for (int i = 0; i < capabilities.names().length(); i++) {
            String objCart = String.valueOf(capabilities.names().get(i));
            if ((objCart.toLowerCase()).contains("order")) {
                Ordercapability = Ordercapability + "," + objCart;
            } else if ((objCart.toLowerCase()).contains("product")) {
                Productcapability = Productcapability + "," + objCart;
            } else if ((objCart.toLowerCase()).contains("customer")) {
                Customercapability = Customercapability + "," + objCart;
            } else if (!(objCart.toLowerCase()).contains("product") && !(objCart.toLowerCase()).contains("customer")
                    && !(objCart.toLowerCase()).contains("order")) {
                Extracapability = Extracapability + "," + objCart;
            }
        }
        saveCartCapabilities(Ordercapability, Productcapability, Customercapability, Extracapability);
    }

    private void showMsg(boolean loginStatus, String serverMessage) {
        AlertDialog.Builder build = new AlertDialog.Builder(LoginActivty.instance);
        final boolean status = loginStatus;
        // Success shows the fixed text; failure shows the server message, which is null when the
        // body carried none.
        build.setMessage(loginStatus ? "Login Successful" : serverMessage).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Only OK after a success starts MainActivity and clears the cart's product count;
                // dismissing with back does neither.
                if (status) {
                    Intent intent = new Intent(LoginActivty.instance, MainActivity.class);
                    LoginActivty.instance.startActivity(intent);
                    CartPreferences cartnew = new CartPreferences(LoginActivty.instance);
                    cartnew.clearProductCount();
                }
            }
        });
        build.create().show();
    }

    /**
     * Returns the empty string when the key is absent or getString throws, so callers never
     * receive null from here.
     */
    public String getJsonString(String key, JSONObject response) {
        String value = "";
        if (response.has(key)) {
            try {
                value = response.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Accepts input from users edit text and sends a JSON object.
     */
    public void sendLoginRequest() {
        // The presenter and its subscription are created once and reused on later attempts;
        // setView is repeated each time so the reply reaches this fragment.
        if (mLoginRequest == null) {
            mRequestSubscription = new rx.subscriptions.CompositeSubscription();
            mLoginRequest = new LoginPresenter(MainActivity.instance, mRequestSubscription);
        }
        mLoginRequest.setView(this);
        // The whole JSON body goes through the presenter's username setter, with the literal
        // "login" in the password setter.
        String loginJson = buildLoginJson();
        mLoginRequest.setUsername(loginJson);
        mLoginRequest.setPassword("login");
        mLoginRequest.login();
    }


    // When a response is available from the server check its status code and display a message.
    public void onLoginResponse(Pair<String, Integer> response) {
        Log.d("jsonObject12345", "" + (response != null ? response.second : null));
        nick_name = "";
        access_token = "";
        ownerPassword = "";
        emailval = "";
        role = "";
        ownerCapabilities = "";
        mainlocality = "";
        cartCapabilitiesJson = "";
        try {
            if (response != null && response.first != null && response.second != null) {
                // The status is compared as text, so only exactly 200 counts as success; any other
                // code goes to the error branch.
                if (response.second.toString() != null && response.second.toString().equals("200")) {
                    try {
                        final boolean status = true;
                        ArrayList<Capability> arrCapability = new ArrayList<Capability>();
                        Capability objCapabilties = new Capability();
                        if (response.first != null) {
                            String responseBody = response.first;
                            Log.d("Response", "" + responseBody.length());
                            //JSON Object
                            jsonobj = new JSONObject(responseBody);

                            // display_name wins over username; with neither present, nick_name
                            // stays empty.
                            if (jsonobj.has("display_name")) {
                                nick_name = getJsonString("display_name", jsonobj);
                            } else if (jsonobj.has("username")) {
                                nick_name = getJsonString("username", jsonobj);
                            }
                            emailval = getJsonString("email", jsonobj);
                            access_token = getJsonString("session_token", jsonobj);
                            ownerPassword = getJsonString("app_owner_password", jsonobj);
                            role = getJsonString("app_owner_role", jsonobj);
                            ownerCapabilities = getJsonString("app_owner_capabilities", jsonobj);
                            mainlocality = getJsonString("app_owner_main_locality", jsonobj);
                            // ownerId is unboxed to int when passed to saveUserDetails; if it is
                            // still null there, the unboxing throws and the outer catch shows the
                            // failure toast.
                            if (jsonobj.has("id"))
                                ownerId = jsonobj.getInt("id");

                            // Cart capabilities are taken from their own parsed copy, and all
                            // response fields are read before parseAndSaveCapabilities replaces
                            // jsonobj.
                            if (jsonobj.has("capabilities")) {
                                cartCapabilitiesJson = jsonobj.getString("capabilities");
                                storeCartCapabilities(new JSONObject(cartCapabilitiesJson));
                            }
                            parseAndSaveCapabilities(arrCapability, objCapabilties);
                            //Storing session on mobile
                            storeSession();

                            showMsg(status, "");
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        // Saves already done before the JSON error stay in place; the user sees
                        // only a toast and no dialog.
                        Toast.makeText(LoginActivty.instance, LoginActivty.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Stays null when the body is missing or not JSON, and the failure dialog is
                    // then shown with that null message.
                    String errorMessage = null;
                    try {
                        if (response.first != null) {
                            jsonobj = new JSONObject(response.first);
                            errorMessage = getJsonString("message", jsonobj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showMsg(false, errorMessage);
                }
            } else {

                // A null reply, body or status code gets only a short toast.
                Toast.makeText(LoginActivty.instance, LoginActivty.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Catches any other exception, such as a database error or the null ownerId unboxing.
            e.printStackTrace();
            Toast.makeText(LoginActivty.instance, LoginActivty.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }

    }

    // Loads the stores and the active store's url, then saves the session
    private void storeSession() {
        BusinessDatabaseHelper storeHelper = new BusinessDatabaseHelper(LoginActivty.instance);
        userList = storeHelper.getAllStores();
        storeUrl = storeHelper.getActiveStore().getUrl();
        Save(access_token, emailval, ownerPassword, storeUrl, mainlocality, nick_name);
    }

    /**
     * Builds {"app_owner_email":..., "app_owner_password":...} from the raw field text and keeps a
     * copy in jsonList.
     */
    public String buildLoginJson() {
        JSONObject body = new JSONObject();
        try {
            body.put("app_owner_email", usernameEditText.getText().toString());
            body.put("app_owner_password", passwordEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonList = body.toString();
        return jsonList;
    }

    /**
     * Check if we can login yet
     */
    private void validateAndLogin() {

        // Validation class
        InputValidator mFormValidator;
        mFormValidator = new InputValidator(getActivity());

        // validateRequired returns true when the field fails; the first failing field gets focus
        EditText focusView = null;
        // Username is checked first, so with both fields empty only the username error is shown
        // and focused.
        if (mFormValidator.validateRequired(usernameEditText.getText().toString(), R.string.empty_username, usernameInput)) {
            focusView = usernameEditText;
        } else if (mFormValidator.validateRequired(passwordEditText.getText().toString(), R.string.empty_password, passwordInput)) {
            focusView = passwordEditText;
        } else {
            // The save-password choice is recorded before the connection check, so it is kept even
            // when no request is sent.
            if (savePasswordCheckBox.isChecked())
                userSession.setPasswordSaved(true);
            else
                userSession.setPasswordSaved(false);
            checkConnectionAndLogin();
            return;
        }
        focusAndShowInput(focusView);
    }

    private void checkConnectionAndLogin() {
        // Reads the static flag as it stands now; the ConnectivityTask started just before in
        // onClick is not awaited, so the flag can still hold an earlier result.
        if(AppUtils.isOnline) {
            sendLoginRequest();
        } else {
            Toast.makeText(LoginActivty.instance,LoginActivty.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The checkbox state is read when login is pressed, in validateAndLogin, so this listener does
     * nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so the destroyed view is not held past this fragment's view
        // lifecycle.
        passwordEditText = null;
    }

    private void bindViews() {
        // Configure the login form
        bindSaveCheckBox();
        bindLoginButton();
        // Views
        bindEditTexts();
        // Validation InputLayouts
        bindInputLayouts();
        bindForgotPassword();

    }

    private void initView() {
        // bindViews must run before the later steps, which read the bound fields. initDependencies
        // must come before restoreSavedPassword and fillSavedUsername, which use userDetailStore,
        // userSession and userDB.
        setupActionBar();


        bindViews();

        initDependencies();
        setupNoop();
        setupProgressDialog();
        styleSaveCheckBox();
        restoreSavedPassword();
        fillSavedUsername();
        setClickListeners();

        // Runs the AppUtils connectivity task as the screen opens; onClick and onResume run it
        // again.
        connectionDetector.new ConnectivityTask().execute();

    }

    private void bindForgotPassword() {
        forgotPassword_Txt = (TextView) rootView.findViewById(R.id.forgot_pass);
    }

    private void bindLoginButton() {
        loginButton = (Button) rootView.findViewById(R.id.Login_btn);
    }

    private void bindSaveCheckBox() {
        savePasswordCheckBox = (CheckBox) rootView.findViewById(R.id.save_password);
    }

    private void bindInputLayouts() {
        usernameInput = (TextInputLayout) rootView.findViewById(R.id.input_username);
        passwordInput = (TextInputLayout) rootView.findViewById(R.id.input_pass);
    }

    private void bindEditTexts() {
        usernameEditText = (EditText) rootView.findViewById(R.id.etUsername);
        passwordEditText = (EditText) rootView.findViewById(R.id.etPass);
    }

    private void setupActionBar() {
        ActionBar ab = LoginActivty.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getActivity().getString(R.string.app_name));
        LoginActivty.instance.getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.app_name));
    }

    private void fillSavedUsername() {
        //Fill username if we navigated in from logout
        if (userDetailStore.getUsers().size() > 0 && userSession.isLoggedOut()) {
            String username = userDetailStore.getUsers().get(0).getEmail();
            if (!username.equals("")) {
                usernameEditText.setText(username);
            } else {
                usernameEditText.setText("");
            }
        }
    }

    private void initDependencies() {
        datauser = new UserDatabase(LoginActivty.instance);
        userDB = new BusinessDatabaseHelper(LoginActivty.instance);
        userDB = new BusinessDatabaseHelper(LoginActivty.instance);
        connectionDetector = new AppUtils(getActivity());
        userSession = new UserPreferences(getActivity());
        dataStore = new StoreConnectionFragment();
        LoginActivty.actionBar.setHomeButtonEnabled(true);
        LoginActivty.actionBar.setHomeAsUpIndicator(R.mipmap.menu);
        userDetailStore = new LoginPresenter(MainActivity.instance, mSubscription);
        // Only this second presenter, built from getActivity(), stays in userDetailStore; the one
        // created just above is replaced at once.
        userDetailStore = new LoginPresenter(getActivity());

    }

    private void restoreSavedPassword() {
        // Lock the username field when a session exists for the active store
        if (userDetailStore.getUsers().size() > 0 && userSession.isLoggedOut()) {

            String url = userDB.getActiveStore().getUrl();
            // Checks with both the active store's url and the first user's mobile before locking
            // the field to that user's email.
            if (userDB.hasSession(url, userDetailStore.getUsers().get(0).getMobile())) {
                String email = userDetailStore.getUsers().get(0).getEmail();
                userDetailStore.getUsers().get(0).getAddress();

                usernameEditText.setText(email);
                usernameEditText.setCursorVisible(false);
                usernameEditText.setPressed(false);
                usernameEditText.setFocusable(false);
                usernameEditText.setEnabled(false);
            }
        }
    }

    private void setupProgressDialog() {
        // Progressdialog
        progressDialog = new ProgressDialog(getActivity());
        // Neither back nor a tap outside can dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void styleSaveCheckBox() {
        savePasswordCheckBox.setText(getActivity().getString(R.string.save_password));
        savePasswordCheckBox.setTypeface(Typeface.DEFAULT_BOLD);
        savePasswordCheckBox.setTextColor(getActivity().getResources().getColor(R.color.c_black));

        savePasswordCheckBox.setOnCheckedChangeListener(this);
    }

    private void setClickListeners() {
        forgotPassword_Txt.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void setupNoop() {

    }

    /**
     * "hh" is a 12-hour hour with no AM/PM marker, so 2 AM and 2 PM both print hour 02; Locale.US
     * keeps the digits the same on any device locale.
     */
    private String currentTimestamp() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US).format(date.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Login_btn:
                // Starts a fresh connectivity check on each tap, but validateAndLogin runs right
                // after without waiting for it.
                connectionDetector.new ConnectivityTask().execute();
                validateAndLogin();

                break;

            case R.id.forgot_pass:
                // Replaces the login fragment in R.id.frame and adds the change to the back stack,
                // so Back returns to this screen.
                ForgotPasswordFragment rec = new ForgotPasswordFragment();
                FragmentTransaction ft = LoginActivty.instance.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, rec, "Forgot Password");
                ft.addToBackStack("Forgot Password");
                ft.show(rec).commit();
                break;
        }
    }

    @Override
    public void onResume() {
        // Reruns the connectivity task each time the screen comes back, then records a "Login"
        // screen view.
        connectionDetector.new ConnectivityTask().execute();
        super.onResume();
        Analytics.getInstance().trackScreen("Login");

    }

}
