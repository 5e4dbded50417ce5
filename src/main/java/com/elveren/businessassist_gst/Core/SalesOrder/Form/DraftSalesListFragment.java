/*
 * Lists stored draft sales records and lets the user filter them from a search box placed in the
 * main activity's action bar. onCreateView inflates the layout, titles the action bar, binds the
 * views and then loads drafts from SpreadsheetExporter. With no drafts, the list is hidden, the
 * empty message is shown and the adapter is left null, which is why every filter call checks it
 * first. onCreateOptionsMenu keeps the menu in a field and makes the search item visible when the
 * database counts at least one draft. Choosing that item runs showSearch, which uses the stored
 * menu to hide the item and later restore it.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.DraftSalesAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class DraftSalesListFragment extends Fragment {
    private View rootView;
    private DraftSalesAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private Menu menu;

    /**
     * Must run before loadDrafts, which uses both views.
     */
    private void bindViews() {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_draft_sales_order_list);
        this.emptyTextView = (TextView) this.rootView.findViewById(R.id.tv_no_Drafts);
    }

    private void loadDrafts() {
        // Only the number of records decides whether the list or the empty message is shown; the
        // list itself is handed to the adapter as returned.
        ArrayList draftList = new SpreadsheetExporter(getActivity()).loadStoredRecords();
        Log.d("ab_DraftList", draftList.size() + "");
        if (draftList.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            // Stacking from the end lays the rows out from the bottom, so when the list is longer
            // than the screen its last records are the first in view.
            mLayoutManager.setStackFromEnd(true);
            this.recyclerView.setLayoutManager(mLayoutManager);
            this.recyclerView.setHasFixedSize(true);
            this.adapter = new DraftSalesAdapter(getActivity(), draftList);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        // Zero records means no adapter is created, so the adapter field stays null for this view
        // and the search filters do nothing.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Each run inflates a fresh search layout into the action bar, so each call gets a new
     * EditText and cancel button with their own listeners. The search menu item is hidden while
     * the box is open and shown again by cancel. Reached only from onOptionsItemSelected, by which
     * time onCreateOptionsMenu has set the menu field.
     */
    private void showSearch() {
        this.menu.findItem(R.id.search).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        Log.d("ab_windowWidth", windowWidth + "");
        // Size the search bar relative to the screen width, leaving room for the cancel button
        Toolbar.LayoutParams lytParam = new Toolbar.LayoutParams((345 * windowWidth) / 444, -2);
        // The text field is 48 px narrower than the bar, which is 791 px in the 1080 px example.
        LinearLayout.LayoutParams custom = new LinearLayout.LayoutParams(lytParam.width - 48, -2);
        searchEditText.setLayoutParams(custom);
        searchLayout.setLayoutParams(lytParam);
        Log.d("ab_Width", lytParam.width + "");
        // Focus comes first so the soft keyboard opened next types into the search field.
        searchEditText.requestFocus();
        ((InputMethodManager) getActivity().getSystemService("input_method")).toggleSoftInput(1, 1);
        searchEditText.setHint(getActivity().getString(R.string.search_for_order_customer_name));
        searchEditText.setCursorVisible(true);
        // Android calls beforeTextChanged with the old text, then onTextChanged and
        // afterTextChanged with the new text, so each edit filters up to three times; the last
        // call uses the current text and decides what the list shows.
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("onTextChange", charSequence.toString() + "");
                if (DraftSalesListFragment.this.adapter != null) {
                    DraftSalesListFragment.this.adapter.filterDrafts(charSequence.toString());
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.d("onTextChange", charSequence.toString() + "");
                if (DraftSalesListFragment.this.adapter != null) {
                    DraftSalesListFragment.this.adapter.filterDrafts(charSequence.toString());
                }
            }

            public void afterTextChanged(Editable s) {
                Log.d("onTextChange", s.toString() + "");
                if (DraftSalesListFragment.this.adapter != null) {
                    DraftSalesListFragment.this.adapter.filterDrafts(s.toString());
                }
            }
        });
        // Restores the title and the search item. setText("") already notifies the watcher above
        // with empty text before the field is hidden, and the explicit empty filter repeats that.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                DraftSalesListFragment.this.menu.findItem(R.id.search).setVisible(true);
                searchEditText.setText("");
                searchEditText.setVisibility(View.GONE);
                if (DraftSalesListFragment.this.adapter != null) {
                    DraftSalesListFragment.this.adapter.filterDrafts("");
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH: the keyboard's search key only closes the
                // keyboard, since filtering already follows each keystroke. Returning false also
                // leaves the action to default handling.
                if (actionId == 3) {
                    ((InputMethodManager) DraftSalesListFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_draft_sales_list, container, false);
        AppUtils appUtils = new AppUtils(getActivity());
        appUtils.openScreen(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_draft));
        // Without this the host would not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
        bindViews();
        loadDrafts();
        return this.rootView;
    }

    /**
     * The search item is looked up in the menu passed in, not inflated here. The menu is stored
     * for showSearch and for the cancel button.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(getActivity());
        if (db.getDraftOrderCount().intValue() > 0) {
            menu.findItem(R.id.search).setVisible(true);
        }
        this.menu = menu;
        // Posting to this thread's queue delays the lookup until after the current pass, when the
        // search item's view may be in the activity's hierarchy; if it is still absent, nothing is
        // attached. The long-click listener returns false, so the long press is reported as
        // unhandled.
        new Handler().post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.search);
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            showSearch();
        }
        return true;
    }
}
