/*
 * Shows the reports menu with two rows, general and graphical, each opening the "sub_report"
 * screen through AppUtils.openScreen. A Bundle's "key" entry tells SubReportFragment which set of
 * options to show. onCreateView binds and wires both rows before setting the action bar title.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

public class ReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView right after the listeners are attached, before any click can reach
     * onClick.
     */
    AppUtils helper;
    private View rootView;
    private RelativeLayout generalReportButton, graphicalReportButton;

    private void findViews() {
        generalReportButton = (RelativeLayout) rootView.findViewById(R.id.arrow_right_general);
        graphicalReportButton = (RelativeLayout) rootView.findViewById(R.id.arrow_right_graphical);
    }

    private void setListeners() {
        generalReportButton.setOnClickListener(this);
        graphicalReportButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report, container, false);

        findViews();
        setListeners();
        helper = new AppUtils(getActivity());
        helper.isNetworkAvailable(getActivity());
        setHasOptionsMenu(true);

        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.Reports));

        return rootView;

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;

        // Both rows open the same screen; only the "key" value, "general" or "graphical", differs.
        switch (v.getId()) {
            case R.id.arrow_right_general:
                bundle = new Bundle();
                bundle.putString("key", "general");
                helper.openScreen("sub_report", bundle);
                break;

            case R.id.arrow_right_graphical:
                bundle = new Bundle();
                bundle.putString("key", "graphical");
                helper.openScreen("sub_report", bundle);
                break;
        }
    }
}
