/*
 * Shows the stored FAQs in a RecyclerView and gives the toolbar an add action and a search mode.
 * onCreateView sets the title and builds the list from db.getFaqAnswers(), showing an empty-state
 * label instead when nothing comes back. onCreateOptionsMenu keeps the menu in a field.
 * showSearchBar later uses that field to hide and restore the add and search items while it swaps
 * a search box into the action bar. Text typed there goes to the adapter's filter, and the cancel
 * button clears it and brings back the normal title bar.
 */
package com.elveren.businessassist_gst.Core.Faq.Ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Faq.Model.FaqItem;
import com.elveren.businessassist_gst.Core.Faq.Ui.FaqAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class FaqListFragment extends Fragment {
    private BusinessDatabaseHelper db;

    private View rootView;
    private RecyclerView faqList;
    private TextView tvNoFaq;
    private AppUtils appUtils;
    /**
     * Set only in onCreateOptionsMenu. showSearchBar and its cancel handler read it, so search can
     * run only after the menu has been created.
     */
    private Menu menu;

    private ArrayList<FaqItem> faqs;
    private FaqAdapter adapter;

    /**
     * bindViews must come first because loadFaqs writes into faqList and tvNoFaq.
     */
    private void setup() {
        bindViews();
        loadFaqs();
    }


    private void bindViews() {
        faqList = (RecyclerView) rootView.findViewById(R.id.rv_faq_list);
        tvNoFaq = (TextView) rootView.findViewById(R.id.tv_no_Faq_list);
    }

    /**
     * Replaces the title with the search_layout custom view and hides the search and add items, so
     * neither can be chosen while searching. It then focuses the field and shows the keyboard.
     * Each call sets the layout on the action bar again and attaches new listeners to the views it
     * finds there.
     */
    private void showSearchBar() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        final android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText etSearch = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        etSearch.setHint(getActivity().getString(R.string.search_ques));
        final LinearLayout layout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + width);
        // Search field takes a share of the screen width
        width = (width * 340) / 444;
        // Worked case: a 1080-pixel-wide display gives 1080 * 340 / 444 = 827 pixels for the
        // layout, and the EditText gets 827 - 48 = 779. Integer division drops the fraction.
        final Toolbar.LayoutParams toolbarParams = new Toolbar.LayoutParams(width, Toolbar.LayoutParams.WRAP_CONTENT);
        etSearch.setLayoutParams(new LinearLayout.LayoutParams(width - 48, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(toolbarParams);
        etSearch.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        etSearch.setCursorVisible(true);
        // All three callbacks re-run the filter. afterTextChanged runs last with the final text,
        // so the list ends up matching what the field shows.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());
                adapter.filter(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChange", "" + s.toString());
                adapter.filter(s.toString());
            }


            @Override
            public void afterTextChanged(Editable s) {
                Log.d("after", "" + s.toString());
                adapter.filter(s.toString());
            }
        });
        // Restores the title and both menu items, then hides the cancel button and the field.
        // Clearing the text already fires the watcher with an empty string, and filter("") is then
        // called once more.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.search).setVisible(true);
                etSearch.setText("");
                etSearch.setVisibility(View.GONE);
                adapter.filter("");
            }
        });
        // On the keyboard's search action the keyboard is toggled. Returning false leaves the
        // default editor-action handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                return false;
            }
        });
    }

    /**
     * The layout manager and adapter are set only when rows come back. With a null or empty result
     * the adapter stays unset and only the empty-state label is shown. setStackFromEnd makes the
     * list fill from the bottom of the view.
     */
    private void loadFaqs() {
        faqs = new ArrayList<>();
        faqs = db.getFaqAnswers();
        if (faqs != null && faqs.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setStackFromEnd(true);
            faqList.setLayoutManager(layoutManager);
            faqList.setHasFixedSize(true);
            adapter = new FaqAdapter(getActivity(), faqs);
            faqList.setAdapter(adapter);
        } else {
            tvNoFaq.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add item is always shown, and search only when db.countFaqQuestions() reports at least
     * one question. The posted runnable runs after the current message, by which time the toolbar
     * can have created the add item's view. Its long-click listener returns false, so long presses
     * are not consumed.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        if (db.countFaqQuestions() > 0) {
            menu.findItem(R.id.search).setVisible(true);
        }
        this.menu = menu;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View chatView = MainActivity.instance.findViewById(R.id.add_payment);
                if (chatView != null) {
                    chatView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });


    }

    /**
     * The helper and AppUtils are created before setup so that loadFaqs and the menu callbacks can
     * use them. Turning off the custom view hides any search box still set on the shared action
     * bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq_list, container, false);
        db = new BusinessDatabaseHelper(getActivity());
        appUtils = new AppUtils(getActivity());
        appUtils.isNetworkAvailable(getActivity());
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.Business_faq));
        setHasOptionsMenu(true);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.Business_faq));
        setup();
        return rootView;
    }

    /**
     * The add item opens the screen keyed "Add New Question" with a null bundle. The method
     * returns true for every item, whether it was handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_payment:
                appUtils.openScreen("Add New Question", (Bundle) null);
                break;

            case R.id.search:
                showSearchBar();
                break;
        }
        return true;
    }

}
