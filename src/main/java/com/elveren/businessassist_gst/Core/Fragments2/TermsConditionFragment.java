/*
 * Shows the terms and conditions layout as a screen hosted by MainActivity, whose static instance
 * supplies the action bar. Each resume reports a "Terms And Condition" screen view to Analytics.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

public class TermsConditionFragment extends android.support.v4.app.Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_terms_condition, container, false);

        // Custom action bar content is turned off so the plain title and back arrow show instead.
        android.support.v7.app.ActionBar  actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.term_condition));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.term_condition));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Terms And Condition");
    }
}
