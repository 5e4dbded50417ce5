/*
 * Builds the launch screen's helpers, loads print settings, picks the app-wide date pattern, and
 * makes sure a default currency and a language exist. It then applies that language's locale and,
 * after three seconds, opens the login or main screen and closes itself. initServices must run
 * first, because every later step reads the helpers it creates. ensureLanguage must come before
 * applyLocale so the stored string is never null or empty when it is split.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.PrefsHelper;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {

    UserPreferences userSession;

    private UomManager database;


    private ProductSyncManager productRepository;

    /**
     * Set in onCreate to the running activity.
     */
    public static SplashScreenActivity instance;
    private PrintSettings printSettings = null;
    BusinessDatabaseHelper dataStore;

    /**
     * True when the database holds at least one stored session.
     */
    private  Boolean hasUsers(){
        return dataStore.getSessions().size() > 0;
    }

    LanguagePreferences languageStore;
    PrefsHelper preferences;
    AppUtils settings = null;

    /**
     * Each helper is built with this activity as its context, so this must run in onCreate before
     * any helper is used.
     */
    private void initServices(){

        database = new UomManager(this);
        userSession = new UserPreferences(this);
        languageStore = new LanguagePreferences(this);
        dataStore = new BusinessDatabaseHelper(this);
        settings = new AppUtils(this);
        userSession = new UserPreferences(this);
        preferences = new PrefsHelper(this);

    }

    /**
     * Falls back to "en_US" only when nothing or an empty string is stored; any other stored value
     * is kept.
     */
    private void ensureLanguage(){
        if(languageStore.getLanguage() == null || languageStore.getLanguage().equals("")){
            languageStore.setLanguage("en_US");
        }
    }

    private void applyLocale(){
        String selectedlanguge=languageStore.getLanguage();
        Log.d("languge::",""+selectedlanguge);
        Log.d("selectedlangauge",""+ selectedlanguge);
        // A stored string such as "en_US" is split at the underscore into its language and
        // country parts.
        String[] localeParts = selectedlanguge.split("_");
        // A single part such as "fr" gives a language-only Locale, while "en_US" gives language en
        // and country US.
        Locale locale = localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1]) : new Locale(localeParts[0]);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Changes the locale on this activity's resources, so text loaded after this call uses the
        // chosen language.
        resources.updateConfiguration(configuration, displayMetrics);
    }
    private void prepareLists(){
        new ArrayList<>();
    }
    private void ensureCurrency(){
        ArrayList<Currency> currencyNotes = new ArrayList<>();
        // Adds the default currency only when the currency table is empty, so later launches do
        // not insert it again.
        if(dataStore.getCurrencies().size() == 0) {
            addDefaultCurrency();
        }
        else {
            Log.d("notadded","notadded");
        }
        ArrayList<Currency> currencies = new ArrayList<>();

    }
    private  void addDefaultCurrency(){
        dataStore.insertCurrency(new Currency("India Rupee","\u20b9",1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);

        SplashScreenActivity.instance = this;

        initServices();

        printSettings = new PrintSettings();
        printSettings = settings.loadSettingsFromDb();
        // The stored date format (the date_format row, read as is: getDateTimeFormat needs
        // MainActivity.instance when none is stored) sets AppConstants' patterns as the Settings
        // tap does; a new process starts them day-first. None stored counts as the day-first one.
        String dateFormat = settings.getConfigData().getDateFormat();
        // Only a null or empty string or the datetime_1 resource text selects day-first; any other
        // stored value selects month-first.
        if (dateFormat == null || dateFormat.equals("") || dateFormat.equals(getString(R.string.datetime_1))) {
            AppConstants.useDayFirstDates();
        } else {
            AppConstants.useMonthFirstDates();
        }
        productRepository = new ProductSyncManager(MainActivity.instance);
        prepareLists();

        ensureCurrency();
        ensureLanguage();
        applyLocale();
        // The Handler is created on the main thread here, so the Runnable runs there after 3000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("userList",""+ dataStore.getSessions().size());
                Intent intent;
                if(hasUsers()){
                     // A stored logged-out flag sends the user to login; otherwise they go
                     // straight to the main screen.
                     intent = userSession.isLoggedOut() ?
                            new Intent(SplashScreenActivity.this, LoginActivty.class) :
                            new Intent(SplashScreenActivity.this, MainActivity.class);
                } else {
                    intent = userSession.isLoggedOut() ?
                            new Intent(SplashScreenActivity.this, LoginActivty.class) :
                            new Intent(SplashScreenActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // finish removes the splash screen, so pressing Back on the next screen does not
                // return to it.
                finish();
            }
        }, 3000L);

    }

}
