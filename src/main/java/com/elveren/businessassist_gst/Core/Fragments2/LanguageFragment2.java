/*
 * Shows the saved primary and secondary language choices and lets the user tap either row to open
 * the matching chooser screen. onCreateView inflates the layout, creates the helpers and
 * configures the action bar of whichever host activity is alive, then binds views. Binding
 * attaches click listeners and fills both rows from LanguagePreferences through setLanguageText.
 * The host is found through the static instance fields of MainActivity and LoginActivty, with
 * MainActivity checked first.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageFragment2 extends android.support.v4.app.Fragment implements View.OnClickListener {
    private View rootView;
    private AppUtils navigationHelper;
    private LanguagePreferences languagePreferences;

    private RelativeLayout primaryLanguageLayout, secondaryLanguageLayout;

    private TextView primaryLanguageText, secondaryLanguageText;

    private void initHelpers() {
        navigationHelper = new AppUtils(getActivity());
        languagePreferences = new LanguagePreferences(getActivity());
    }

    /**
     * Maps a stored locale string to an English label by position: index i of R.array.locale_array
     * pairs with index i of the name array, so both must stay in the same order. For example, a
     * stored value equal to locale_array[3] sets the text to "English". A null or empty value sets
     * the not-selected text instead, and a non-empty value that matches no entry leaves the text
     * unchanged.
     */
    private void setLanguageText(TextView itemText, String localeString) {
        String[] handleVoucherType ={"Arabic", "Bengali", "Dutch", "English", "French", "Hindi", "Indonesian", "Korean", "Portuguese", "Russian", "Spanish", "Turkish", "Urdu"};
        List<String> vouchertypeList = Arrays.asList(handleVoucherType);
        ArrayList<String> vouchertypeName = new ArrayList<>( vouchertypeList);
        for (int i =0;i<vouchertypeName.size();i++) {
        @SuppressWarnings("ConstantConditions")
        String[] locales = getActivity().getResources().getStringArray(R.array.locale_array);

            // equals is called on the array entry, so a null localeString gives false here and
            // falls through to the empty check rather than throwing.
            if (locales[i].equals(localeString)) {

                itemText.setText( vouchertypeName.get(i));
            } else if (localeString == null || localeString.equals("")) {

                itemText.setText(getActivity().getString(R.string.not_selected));
            }
    }
    }

    private void bindViews() {
        // Relative Layouts
        primaryLanguageLayout = (RelativeLayout) rootView.findViewById(R.id.primary_language_layout);
        secondaryLanguageLayout = (RelativeLayout) rootView.findViewById(R.id.secondary_language_layout);
        // Text view
        primaryLanguageText = (TextView) rootView.findViewById(R.id.primary_language);
        secondaryLanguageText = (TextView) rootView.findViewById(R.id.choose_secondary);

        setClickListeners();
        showSavedLanguages();

    }

    private void setClickListeners() {
        primaryLanguageLayout.setOnClickListener(this);
        secondaryLanguageLayout.setOnClickListener(this);
    }

    private void showSavedLanguages() {
        setLanguageText(primaryLanguageText, languagePreferences.getLanguage());
        setLanguageText(secondaryLanguageText, languagePreferences.getSecondLanguage());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.primary_language_layout:
                // The chooser is requested from the navigation helper by its title string, with
                // null as the second argument.
                navigationHelper.openScreen("Choose Primary Language", null);
                break;

            case R.id.secondary_language_layout:
                navigationHelper.openScreen("Choose Secondary Language", null);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_support_language, container, false);

        // Helpers are created before bindViews, since showSavedLanguages reads from
        // languagePreferences.
        initHelpers();

        // MainActivity wins when both hosts exist; only the login branch calls
        // setupLoginNavigation, and only the main branch runs the network check.
        if (MainActivity.instance != null) {
            android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.select_language));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.select_language));

            navigationHelper.isNetworkAvailable(getActivity());

        } else if (LoginActivty.instance != null) {
            android.support.v7.app.ActionBar actionBar = LoginActivty.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.select_language));
            LoginActivty.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.select_language));
            navigationHelper.setupLoginNavigation(getActivity());
        }

        bindViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen views are reported under the fixed name "Choose Language".
        Analytics.getInstance().trackScreenView("Choose Language");
        // The drawer is unlocked on whichever host is alive, again preferring MainActivity.
        if (MainActivity.instance != null) {
            MainActivity.instance.setDrawerLockMode(MainActivity.drawerLayout.LOCK_MODE_UNLOCKED);
        }else {
            LoginActivty.instance.setDrawerLockMode(MainActivity.drawerLayout.LOCK_MODE_UNLOCKED);
        }

    }
}
