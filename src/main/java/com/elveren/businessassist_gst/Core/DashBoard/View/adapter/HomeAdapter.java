/*
 * Drives the home screen's grid of icon cards from a list of IconItem. Each card shows the item's
 * label and an icon loaded by Picasso, resized according to screen density. The adapter itself is
 * the click listener for every card. bindViewHolder stores the holder as the card's tag, so
 * onClick can get the holder's current adapter position and pass it to openCategory. openCategory
 * maps the item's icon id, a drawable resource id, either to a screen opened by name through
 * AppUtils (often "Sub Order Form" with a section key) or to a share intent or the store page.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.model.IconItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A raw RecyclerView.Adapter, so onCreateViewHolder and onBindViewHolder use the base ViewHolder
 * type and bind casts it to HomeViewHolder.
 */
public class HomeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Read by position in binding and in openCategory, so positions must stay in step with what
     * the RecyclerView shows.
     */
    public ArrayList<IconItem> items;
    private Context context;
    private AppUtils navigator;

    public HomeAdapter(Context context, ArrayList<IconItem> items) {
        this.context = context;
        this.items = items;

        navigator = new AppUtils(context);

    }

    /**
     * Opens the app's store page using a market URI built from the package name. If no app handles
     * it, an error toast is shown.
     */
    private void openPlayStore() {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The icon id is boxed by Integer.valueOf and unboxed by the switch, then compared with
     * drawable ids. For example, sales_icon puts "sales" under "key" and opens "Sub Order Form".
     * An id that matches no case does nothing.
     */
    private void openCategory(final int position) {
        Bundle bundle = new Bundle();
        String key;
        Intent intent;
        // Each home icon is identified by its drawable resource id
        switch (Integer.valueOf(items.get(position).getIconId())) {
            case R.drawable.sales_icon:
                key = "sales";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.account_icon:
                key = "account";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.customer_icon:
                key = "customer";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.broker:
                key = "broker";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.commisison:
                key = "commission";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.beat_icon_main:
                key = "beat";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.vendor_icon:
                key = "vendor";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.purchase_icon:
                key = "purchase";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.product_icon:
                key = "product";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.faqmain:
                key = "faq";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            // Opens "Report" with no bundle.
            case R.drawable.reports_icon:
                navigator.openScreen("Report", null);
                break;

            case R.drawable.utilities_icon:
                key = "utilities";
                bundle.putString("key", key);
                navigator.openScreen("Sub Order Form", bundle);
                break;

            case R.drawable.request_feature_icon:
                // Opens "Request New Feature" with a null bundle. The test_demo case below opens
                // the same screen with key "testDemo".
                navigator.openScreen("Request New Feature", null);
                break;

            case R.drawable.help_video_icon:
                navigator.openScreen("Help Guide", null);
                break;

            case R.drawable.share_icon:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Built from MainActivity.instance, so that activity must be set when the share
                // card is tapped.
                intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.instance.getString(R.string.sales_share_app_subject));
                intent.putExtra(Intent.EXTRA_TEXT, MainActivity.instance.getString(R.string.sales_share_app_body) + "\nhttps://play.google.com/store/apps/details?id=com.example.businessassist_gst");
                MainActivity.instance.startActivityForResult(intent, 0);
                break;

            case R.drawable.rate_us:
                openPlayStore();
                break;

            case R.drawable.import_export_icon:
                navigator.openScreen("Import/Export", null);
                break;

            case R.drawable.test_demo:
                bundle.putString("key", "testDemo");
                navigator.openScreen("Request New Feature", bundle);
                break;

            case R.drawable.setting_icon:
                navigator.openScreen("Settings", null);
                break;

            case R.drawable.backup_restore:
                // Unlike most named screens here, this one receives the bundle, which is still
                // empty because this case adds no key.
                navigator.openScreen("backup_restore", bundle);
                break;

            case R.drawable.woocommerce:
                navigator.openScreen("Woocommerce Connector", null);
                break;

            case R.drawable.language:
                // Both static fields on LanguageProductFragment are reset to empty strings before
                // "Product List" opens.
                LanguageProductFragment.filterOption = "";
                LanguageProductFragment.sortOrder = "";
                navigator.openScreen("Product List", null);
                break;

        }
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Inflates with the parent's context. attachToRoot is false because the RecyclerView attaches
     * the view itself.
     */
    public HomeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.home_adapter_layout, parent, false);
        return new HomeViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HomeViewHolder) holder, position);
    }

    public void bindViewHolder(HomeViewHolder holder, int pos) {
        holder.titleView.setText(items.get(pos).getLabel());
        // Density is the display scale factor, for example 1.0, 1.5 or 2.0. The two log lines only
        // record it and whether the screen size class is normal.
        float density = context.getResources().getDisplayMetrics().density;
        Log.d("density", density + "");
        Log.d("", "onBindViewHolder: " + ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL));
        // Icon size depends on the screen density
        switch (String.valueOf(density)) {
            case "1.0":
                Picasso.with(context)
                        .load(items.get(pos).getIconId())
                        .resize(55, 55)
                        .into(holder.imageView);
                break;

            case "1.5":
                Picasso.with(context)
                        .load(items.get(pos).getIconId())
                        .resize(85, 85)
                        .into(holder.imageView);
                break;

            case "2.0":
                // One eighth of the screen width in pixels, for example 1080 / 8 = 135 px square.
                // It is used only on normal size screens; other sizes take the home_icon_size
                // integer resource for both sides.
                int measure = context.getResources().getDisplayMetrics().widthPixels / 8;
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

                    Picasso.with(context)
                            .load(items.get(pos).getIconId())
                            .resize(measure, measure)
                            .into(holder.imageView);

                } else
                    Picasso.with(context)
                            .load(items.get(pos).getIconId())
                            .resize(context.getResources().getInteger(R.integer.home_icon_size), context.getResources().getInteger(R.integer.home_icon_size))
                            .into(holder.imageView);
                break;

            case "3.0":
                Picasso.with(context)
                        .load(items.get(pos).getIconId())
                        .resize(300, 300)
                        .into(holder.imageView);
                break;

            case "4.0":
                Picasso.with(context)
                        .load(items.get(pos).getIconId())
                        .resize(400, 400)
                        .into(holder.imageView);
                break;

            default:
                Picasso.with(context)
                        .load(items.get(pos).getIconId())
                        .resize(120, 120)
                        .into(holder.imageView);
                break;

        }

        // The holder is stored on the card so onClick can get it back from the clicked view.
        holder.cardView.setTag(holder);
        holder.cardView.setOnClickListener(this);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    /**
     * Looks up the card, image and title views once per inflated row view.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageView;
        TextView titleView;

        public HomeViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView_category);
            imageView = view.findViewById(R.id.categoryImage);
            titleView = view.findViewById(R.id.category_name_view);
        }
    }

    /**
     * getAdapterPosition returns the holder's current position, so a tap maps to the item now
     * shown even if items moved after binding. Only views with the card id open a category.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        HomeViewHolder holder = (HomeViewHolder) view.getTag();
        int pos = holder.getAdapterPosition();
        if (id == R.id.cardView_category) {
            openCategory(pos);

        }
    }
}
