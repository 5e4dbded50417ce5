/*
 * Builds the side menu list. Each row shows a MenuItem2 title, plus an arrow when the item has sub
 * items. Those sub items are built into a hidden detail layout right away by a nested
 * CategoryAdapter, so deeper levels nest the same way. getView binds a row, stores its views in
 * lists indexed by position, and attaches a click listener. That listener sets the expanded flag
 * from the row's sub item count, then calls onRowClicked, which either toggles the detail layout
 * or closes the drawer and opens a screen, intent or dialog chosen by the item's icon key. Dialogs
 * and several intents go through the static MainActivity.instance, so that activity must be set
 * when those rows are clicked.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.model.MenuItem2;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AnimUtils;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter {

    /**
     * Cleared when the user confirms logout.
     */
    private PermissionPrefs sessionManager;
    /**
     * The constructor replaces this initial list with the list passed in, which is the same object
     * handed to the parent constructor. bindRow and onRowClicked read items from it by position.
     */
    private ArrayList<MenuItem2> categories = new ArrayList<>();
    /**
     * Holds the sub items of the row most recently bound. getView reads it right after
     * loadSubCategories, so it matches only the position being bound in that call.
     */
    private ArrayList<MenuItem2> subCategories;
    private Context context;

    /**
     * Opens app screens by name, with an optional Bundle of arguments.
     */
    private AppUtils navigator;

    /**
     * These lists are indexed by row position. bindRow stores each row's views at its position.
     */
    private ArrayList<View> headerLayouts;
    private ArrayList<View> detailLayouts;
    private ArrayList<View> nameViews;
    private ArrayList<View> arrowViews;
    /**
     * Scratch references to the views of the row being bound. The lists above keep these views for
     * each position.
     */
    private LinearLayout headerLayout;
    private LinearLayout detailLayout;
    private TextView nameView;
    private ImageView arrowView;
    /**
     * Set by the header click listener to whether the clicked row has sub items. onRowClicked
     * reads it to choose between toggling the row and navigating.
     */
    private boolean expanded;
    private Typeface typeface;
    private String query="";

    public CategoryAdapter(Context context, ArrayList<MenuItem2> categories) {
        // The layout id goes to the parent, but getView inflates rows itself, so this id only
        // matters to the parent's own behaviour.
        super(context, R.layout.adapter_categories, categories);

        this.categories = categories;
        this.context = context;
        detailLayouts = new ArrayList<>();

        navigator = new AppUtils(context);

        headerLayouts = new ArrayList<>();
        nameViews = new ArrayList<>();
        arrowViews = new ArrayList<>();

        sessionManager = new PermissionPrefs(context);

    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by back or an outside touch, so only
     * its two buttons close it. The positive button clears the permission prefs, marks the user as
     * logged out, shows a toast, starts the login activity, finishes MainActivity and sets its
     * static instance to null.
     */
    private void logout() {

        new AlertDialog.Builder(MainActivity.instance)
                .setTitle(MainActivity.instance.getString(R.string.dialog_confirmation_header_logout))
                .setMessage(MainActivity.instance.getString(R.string.dialog_delete_text_logout))
                .setPositiveButton(MainActivity.instance.getString(R.string.dialog_delete_header_logout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        sessionManager.clear();
                        new UserPreferences(MainActivity.instance).setLoggedOut(true);
                        arg0.dismiss();
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.logout_toast), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.instance, LoginActivty.class);
                        MainActivity.instance.startActivity(intent);
                        MainActivity.instance.finish();
                        // After this, MainActivity.instance is null. The user_guide case checks
                        // for that and falls back to LoginActivty.instance.
                        MainActivity.instance = null;
                    }
                }).setNegativeButton(MainActivity.instance.getResources().getString(R.string.dialog_cancel_text_logout), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Sets subCategories to the sub items at pos, which getView reads right after.
     */
    private void loadSubCategories(int pos) {
        subCategories = categories.get(pos).getSubItems();
    }

    private void openPlayStore() {

        // Builds a store URI from this app's package name. If no installed app handles it, the
        // catch shows an error toast.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects this row's views into the position-indexed lists, at index pos.
     */
    private void bindRow(int pos, View v) {


        headerLayout = v.findViewById(R.id.main_layout);
        detailLayout = v.findViewById(R.id.adapter_layout);

        putAt(headerLayouts, pos, headerLayout);
        headerLayouts.get(pos).setTag(categories.get(pos).getTitle());
        putAt(detailLayouts, pos, detailLayout);

        nameView = v.findViewById(R.id.category_name);
        nameView.setTypeface(typeface, Typeface.NORMAL);

        // setPadding takes pixels, so this 20 px left inset is not scaled for screen density.
        nameView.setPadding(20, 0, 0, 0);
        putAt(nameViews, pos, nameView);
        ((TextView) nameViews.get(pos)).setText(categories.get(pos).getTitle());
        arrowView = v.findViewById(R.id.arrow_image);
        putAt(arrowViews, pos, arrowView);

        // Also sets subCategories for this position, the same value loadSubCategories assigns.
        subCategories = categories.get(pos).getSubItems();

    }

    /**
     * Grows the list with nulls until index pos exists, then stores v there. For example, with an
     * empty list and pos 2, three nulls are added (size 3) and index 2 is replaced by v.
     */
    private void putAt(ArrayList<View> list, int pos, View v) {
        while (list.size() <= pos) {
            list.add(null);
        }
        list.set(pos, v);
    }

    /**
     * Expects expanded to have been set for this row first; the header listener in getView does
     * this. It also expects bindRow to have run for pos, because it reads the position-indexed
     * view lists.
     */
    public void onRowClicked(final int pos, View v) {
        // Rows with sub items expand or collapse; other rows navigate
        if (expanded) {
            // GONE means the row is closed, so it opens: the arrow turns down, the detail layout
            // shows with an expand animation, and the name turns bold. Otherwise it reverses this:
            // the arrow turns right, the collapse animation starts, the layout is hidden, and the
            // name color and normal typeface are restored.
            if (detailLayouts.get(pos).getVisibility() == View.GONE) {
                arrowViews.get(pos).setBackgroundResource(R.drawable.arrow_down3);
                detailLayouts.get(pos).setVisibility(View.VISIBLE);
                AnimUtils.expand(context, detailLayouts.get(pos));
                ((TextView) nameViews.get(pos)).setTypeface(null, Typeface.BOLD);

            } else {
                arrowViews.get(pos).setBackgroundResource(R.drawable.arrow_right3);
                AnimUtils.collapse(context, detailLayouts.get(pos));
                detailLayouts.get(pos).setVisibility(View.GONE);

                TextView textView = (TextView) nameViews.get(pos);
                textView.setTextColor(context.getResources().getColor(R.color.categories));
                textView.setTypeface(typeface, Typeface.NORMAL);


            }
        } else {
            // The drawer is closed before any screen, intent or dialog is opened.
            MainActivity.instance.closeDrawer();
            // A row with sub items reached with expanded false opens the sub menu screen, passing
            // the row's icon key under "key".
            if (categories.get(pos).getSubItems().size() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("key", categories.get(pos).getIconKey());
                navigator.openScreen("Sub Order Form", bundle);

            } else {
                Intent intent;
                Bundle bundle;
                // A switch on a string throws NullPointerException if the icon key is null. Keys
                // with no matching case skip the switch and reach the openScreen call after it.
                switch (categories.get(pos).getIconKey()) {
                    case "Home":
                        navigator.openScreen("home", null);
                        return;

                    case "user_guide":

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.userGuideUrl));
                        try {
                            // MainActivity.instance may already be null after logout, so the
                            // intent is started from the login activity's static instance instead.
                            if (MainActivity.instance != null)
                                MainActivity.instance.startActivity(intent);
                            else
                                LoginActivty.instance.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // The text " Pdf" is appended to the toast.
                            Toast.makeText(context, context.getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_SHORT).show();
                        }
                        return;

                    case "plugin_guide":

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.plugin-vendor.example/extensions/woocommerce-plugin/"));
                        // This call is guarded against ActivityNotFoundException, like the user
                        // guide case.
                        try {
                            MainActivity.instance.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, context.getString(R.string.noApplicationFound), Toast.LENGTH_SHORT).show();
                        }
                        return;

                    case "Rate us":
                        openPlayStore();
                        return;

                    case "Terms Condition":
                        navigator.openScreen("Terms And Condition", null);
                        return;

                    case "Share":
                        // A plain text share intent whose subject and body come from string
                        // resources, with the store link appended to the body. It starts from
                        // MainActivity with request code 0.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.instance.getString(R.string.sales_share_app_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, MainActivity.instance.getString(R.string.sales_share_app_body) + "\nhttps://play.google.com/store/apps/details?id=com.example.businessassist_gst");
                        MainActivity.instance.startActivityForResult(intent, 0);
                        return;

                    case "logout":
                        logout();
                        return;

                    case "Request New Feature":
                        // Opens the same screen as request_for_demo_site below. Only the "key"
                        // value differs: empty here, "testDemo" there.
                        bundle = new Bundle();
                        bundle.putString("key", "");

                        navigator.openScreen("Request New Feature", bundle);
                        return;

                    case "request_for_demo_site":
                        bundle = new Bundle();
                        bundle.putString("key", "testDemo");

                        navigator.openScreen("Request New Feature", bundle);
                        return;
                    case "Woocommerce Connector":
                        // MainActivity shows the store selection dialog itself.
                        MainActivity.instance.showStoreSelectionDialog();
                        return;

                    case "draft_sale":
                        navigator.openScreen("draft_sale", null);
                        return;

                    case "Product List":
                        // Both static fields on LanguageProductFragment are reset to empty
                        // strings. Then break, unlike the other cases that return, leaves the
                        // switch so the openScreen call below opens "Product List".
                        LanguageProductFragment.filterOption = "";
                        LanguageProductFragment.sortOrder = "";
                        break;


                }

                // Remaining keys open the screen of the same name
                navigator.openScreen(categories.get(pos).getIconKey(), null);
            }
        }
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // A row is inflated once and rebound to the requested position on every call, so a
        // recycled view shows this position's item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_categories, parent, false);
        }
        bindRow(pos, view);
        loadSubCategories(pos);
        ((LinearLayout) detailLayouts.get(pos)).removeAllViews();
        detailLayouts.get(pos).setVisibility(View.GONE);
        if (subCategories.size() > 0) {
            arrowViews.get(pos).setVisibility(View.VISIBLE);
            arrowViews.get(pos).setBackgroundResource(R.drawable.arrow_right3);
            // Each sub item row is inflated fresh, since null is passed as the convertView, and
            // added to the detail layout. The nested adapter has its own view lists and expanded
            // flag, so clicks on its rows toggle or navigate on their own.
            CategoryAdapter adapter = new CategoryAdapter(context, subCategories);
            for (int index = 0; index < adapter.getCount(); index++) {
                View v = adapter.getView(index, null, (LinearLayout) detailLayouts.get(pos));
                ((LinearLayout) detailLayouts.get(pos)).addView(v);
            }
        } else {
            arrowViews.get(pos).setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures the final pos of this call.
        headerLayouts.get(pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Computed at click time from the current sub item list, not from the value seen
                // during binding.
                expanded = categories.get(pos).getSubItems().size() > 0;
                onRowClicked(pos, view);
            }
        });
        return view;
    }
}
