/*
 * Lets the user pick the app's primary language from a fixed list of thirteen entries and applies
 * it. onCreateView sets up the live host activity's action bar and binds the list and submit
 * button. It then builds one Language item per hard-coded entry, pairing each with the same index
 * in two string-array resources. A tap records the position in static fields and marks a single
 * row in the adapter's selected flags. Submit reads the item at that position, stores it through
 * LanguagePreferences, switches the Resources locale and restarts the app at the splash screen.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.Core.adapter.LanguageAdapter;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the list can be reached without the fragment instance; onDestroyView sets it back
     * to null so it does not keep the destroyed view.
     */
    public static ListView languageList;
    public static String selectedLanguage;
    /**
     * Static, so it keeps its value across fragment instances; before any tap in the process it is
     * 0, and submit then uses the first item.
     */
    public static int selectedPosition;
    View rootView;
    private ArrayList<String> languageNames;
    private com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper dataStore;
    private com.elveren.businessassist_gst.Core.Util.AppUtils pageNavigator;
    private LanguageAdapter languageAdapter;
    private Button submitButton;
    private LanguagePreferences localePrefs;
    private com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences loginSession;
    private Intent languageIntent;
    private ArrayList<Language> languageItems;

    public LanguageFragment() {
    }

    /**
     * Shows the localized submit label followed by " /Submit" when the stored language is neither
     * "en_US" nor empty; otherwise the layout's own text stays. submitButton and localePrefs must
     * be set before this runs.
     */
    private void updateSubmitLabel() {
        if (!this.localePrefs.getLanguage().equals("en_US") && !this.localePrefs.getLanguage().equals("")) {
            this.submitButton.setText(this.getActivity().getString(R.string.submit) + " /" + "Submit");
        }

    }

    /**
     * Sets the given value as the locale of this fragment's Resources, then starts the splash
     * screen with a short toast. When the user is logged in, the running MainActivity is finished,
     * which leaves the splash screen in front.
     */
    private void changeLanguage(String language) {
        Locale myLocale = new Locale(language);
        Log.d("myLocale", myLocale + "");
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        this.languageIntent = new Intent(this.getActivity(), SplashScreenActivity.class);
        this.startActivity(this.languageIntent);
        Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.language_change), Toast.LENGTH_SHORT).show();

        if (!this.loginSession.isLoggedOut()) {
            MainActivity.instance.finish();
        }

    }

    /**
     * onClick passes the item's locale_array entry as the first value and its language_array entry
     * as the second; both are persisted.
     */
    private void saveLocalePrefs(String code, String selectedLang) {
        this.localePrefs.setLanguage(code);
        this.localePrefs.setSelectedLanguage(selectedLang);
    }

    /**
     * Each hard-coded entry becomes an item's code, and the same index in R.array.language_array
     * and R.array.locale_array gives its name and English name. Both arrays therefore need at
     * least thirteen entries, in the same order as the list.
     */
    private void setupLanguageList() {
        List languages = Arrays.asList("Arabic", "Bengali", "Dutch", "English", "French", "Hindi", "Indonesian", "Korean", "Portuguese", "Russian", "Spanish", "Turkish", "Urdu");

        this.languageNames = new ArrayList(languages);
        int i = 0;
        for (; i < this.languageNames.size(); i++) {
            Language language = new Language();
            language.setCode(this.languageNames.get(i));
            // The arrays are fetched again on each pass, and index i ties the three sources
            // together: for example, i = 3 pairs "English" with the fourth entry of each array.
            language.setName(this.getActivity().getResources().getStringArray(R.array.language_array)[i]);
            language.setEnglishName(this.getActivity().getResources().getStringArray(R.array.locale_array)[i]);
            this.languageItems.add(language);
        }
        this.languageAdapter = new LanguageAdapter(this.getActivity(), R.layout.language_adapter, this.languageItems);
        // The checked look of a row comes from the adapter's selected flags, which the click
        // handler below updates.
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageList.setAdapter(this.languageAdapter);

        //when select a language
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int position, long paramAnonymousLong) {

                // Both values are stored statically, but onClick reads the item by position only.
                LanguageFragment.selectedPosition = position;
                LanguageFragment.selectedLanguage = LanguageFragment.this.languageItems.get(position).getCode();
                Log.d("SelectedView", paramAnonymousView + "");
                // Clears every flag except the tapped one: for example, tapping position 2 gives
                // false, false, true, false and so on. notifyDataSetChanged then redraws the rows
                // from these flags.
                for (int i = 0; i < LanguageFragment.this.languageAdapter.selected.size(); i++) {
                    if (i == position) {
                        LanguageFragment.this.languageAdapter.selected.set(i, true);
                    } else {
                        LanguageFragment.this.languageAdapter.selected.set(i, false);
                    }
                }
                LanguageFragment.this.languageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        languageList = (ListView) this.rootView.findViewById(R.id.language_view);
        this.submitButton = (Button) this.rootView.findViewById(R.id.submit_language);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Takes the item at selectedPosition. Its English name is saved as the language, and its name
     * is both saved and applied as the locale.
     */
    public void onClick(View paramView) {
        if (paramView.getId() == R.id.submit_language) {

            String englishName = this.languageItems.get(selectedPosition).getEnglishName();
            String selectedLang = this.languageItems.get(selectedPosition).getName();

            //save prefs
            this.saveLocalePrefs(englishName, selectedLang);
            //change language
            this.changeLanguage(selectedLang);
        }
    }

    /**
     * Order matters here. bindViews must run before updateSubmitLabel and setupLanguageList, which
     * use submitButton and languageList, and languageItems must exist before setupLanguageList
     * appends to it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_primary_support_langauge, container, false);

        this.pageNavigator = new com.elveren.businessassist_gst.Core.Util.AppUtils(this.getActivity());
        this.localePrefs = new LanguagePreferences(this.getActivity());

        // Configures whichever host activity is live, checking MainActivity first; the two
        // branches differ only in the AppUtils call made at the end.
        if (MainActivity.instance != null) {
            android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.getActivity().getString(R.string.choose_primary));
            MainActivity.instance.getSupportActionBar().setTitle(this.getActivity().getString(R.string.choose_primary));
            this.pageNavigator.handleFragment(this.getActivity());
        } else if (LoginActivty.instance != null) {
            android.support.v7.app.ActionBar actionBar = LoginActivty.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.getActivity().getString(R.string.choose_primary));
            LoginActivty.instance.getSupportActionBar().setTitle(this.getActivity().getString(R.string.choose_primary));
            this.pageNavigator.onFragmentResumed(this.getActivity());
        }


        this.bindViews();

        this.dataStore = new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(this.getActivity());

        // Replaces the AppUtils instance built above with a new one for the same activity.
        this.pageNavigator = new com.elveren.businessassist_gst.Core.Util.AppUtils(this.getActivity());
        this.loginSession = new com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences(this.getActivity());

        this.languageItems = new ArrayList();
        this.updateSubmitLabel();

        this.languageNames = new ArrayList();
        this.setupLanguageList();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks the navigation drawer of MainActivity if it exists, otherwise that of
        // LoginActivty.
        Analytics.getInstance().trackScreen("Choose Primary Language");
        if (MainActivity.instance != null) {
            MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            LoginActivty.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        languageList = null;
    }
}
