/*
 * Lets the user pick a secondary language from a fixed list of thirteen and saves it to
 * LanguagePreferences. onCreateView sets the action bar on whichever host is alive and binds the
 * list and Submit button. It then builds Language items from three arrays aligned by index and
 * shows them as a single-choice list. Tapping a row records its position in static fields and
 * flags only that row in the adapter; Submit saves that item's locale_array entry and pops the
 * back stack. The saved value is the same kind of string that LanguageFragment2 matches against
 * locale_array to show a label.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.adapter.SecondaryLanguageAdapter;
import com.elveren.businessassist_gst.Core.UserManagement.Session.UserSession;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondaryLanguageFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Cleared in onDestroyView so the static field does not keep a destroyed view reachable.
     */
    public static ListView languageList;
    View rootView;
    public static String selectedLanguageCode;
    private ArrayList<String> languageNames;
    private SecondaryLanguageAdapter languageAdapter;
    private ArrayList<Language> languageItems;
    private AppUtils navigationHelper;
    private LanguagePreferences languagePreferences;
    private Button submitButton;
    private UserSession userSession;
    /**
     * Static fields are shared by every instance and readable from other classes; selectedPosition
     * starts at 0 and keeps its last value across visits, so Submit without a tap saves the item
     * at that stored position.
     */
    public static int selectedPosition;

    private void updateSubmitText() {
        String updateText = getActivity().getString(R.string.submit);
        submitButton.setText(updateText);
    }

    /**
     * The getActivity check skips popping when the fragment is no longer attached; the preference
     * is written either way.
     */
    private void saveLanguage(String locale) {
        languagePreferences.setSecondLanguage(locale);

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Each Language takes its code from the English label, its name from R.array.language_array
     * and its English name from R.array.locale_array, all at index i. Example: i = 0 gives code
     * "Arabic" with entry 0 of each array.
     */
    private void setupLanguageList() {
        final String[] languageAry = {"Arabic", "Bengali", "Dutch", "English", "French", "Hindi", "Indonesian", "Korean", "Portuguese", "Russian", "Spanish", "Turkish", "Urdu"};
        List<String> languageNameList = Arrays.asList(languageAry);
        languageNames = new ArrayList<>(languageNameList);

        for (int i = 0; i < languageNames.size(); i++) {
            Language lang = new Language();
            lang.setCode(languageNames.get(i));
            lang.setName(getActivity().getResources().getStringArray(R.array.language_array)[i]);
            lang.setEnglishName(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
            languageItems.add(lang);
        }

        languageAdapter = new SecondaryLanguageAdapter(getActivity(),
                R.layout.secondary_language_adapter, languageItems);
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageList.setAdapter(languageAdapter);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View selectedView, int i, long l) {

                selectedPosition = i;
                selectedLanguageCode = languageItems.get(i).getCode();
                Log.d("SelectedView", "" + selectedView);
                // Marks only the tapped index true in the adapter's selected list, so one row
                // shows as chosen after notifyDataSetChanged redraws.
                for (int j = 0; j < languageAdapter.selected.size(); j++) {
                    if (j == i) {
                        languageAdapter.selected.set(j, true);
                    } else {
                        languageAdapter.selected.set(j, false);
                    }
                }

                languageAdapter.notifyDataSetChanged();

            }
        });


    }

    private void bindViews() {
        languageList=(ListView)rootView.findViewById(R.id.secondary_language_view);
        submitButton = (Button) rootView.findViewById(R.id.secondary_submit_language);
        submitButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_secondary_support_language, container, false);



        navigationHelper = new AppUtils(getActivity());

        // MainActivity is checked before LoginActivty; the login branch calls setupLoginNavigation
        // instead of the network check.
        if (MainActivity.instance != null) {
            android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.choose_secondary));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.choose_secondary));

            navigationHelper.isNetworkAvailable(getActivity());

        } else if (LoginActivty.instance != null) {
            android.support.v7.app.ActionBar actionBar = LoginActivty.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getActivity().getString(R.string.choose_secondary));
            LoginActivty.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.choose_secondary));
            navigationHelper.setupLoginNavigation(getActivity());
        }

        // Views are bound before updateSubmitText and setupLanguageList, which use submitButton
        // and languageList.
        bindViews();

        navigationHelper = new AppUtils(getActivity());
        userSession = new UserSession(getActivity());
        // A fresh list for each view creation, since setupLanguageList appends to it and would
        // otherwise repeat entries.
        languageItems = new ArrayList<>();
        languagePreferences = new LanguagePreferences(getActivity());

        updateSubmitText();

        languageNames = new ArrayList<>();

        setupLanguageList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Choose Secondary Language");
        // The drawer is unlocked only while MainActivity is alive, since the login host has none.
        if (MainActivity.instance != null) {
            MainActivity.instance.setDrawerLockMode(MainActivity.drawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        languageList = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.secondary_submit_language:
                // Saves the locale_array entry of the item at selectedPosition, not the English
                // label stored in code.
                saveLanguage(languageItems.get(selectedPosition).getEnglishName());
                break;
        }

    }
}
