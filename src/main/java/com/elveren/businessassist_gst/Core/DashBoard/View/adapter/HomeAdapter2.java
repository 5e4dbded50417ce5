/*
 * Shows the dashboard tiles from a list of IconItem and turns taps on them into screen navigation.
 * Each bind sets the tile label and loads the icon drawable through Picasso, resized to a pixel
 * size chosen from screen density and, at density 2.0, from the screen size class. Each bind also
 * registers the adapter as the card's click listener and stores the holder as the card's tag. A
 * tap recovers the holder from that tag and reads its current adapter position. openCategory then
 * maps that item's drawable id to a screen name for the shared NavigationHelper, sometimes adding
 * a Bundle or first setting static fields on the target fragments.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragment;
import com.elveren.businessassist_gst.Core.DashBoard.model.IconItem;
import com.elveren.businessassist_gst.Core.Util.NavigationHelper;

import java.util.ArrayList;

/**
 * One adapter instance is the click listener for every card, so it must find the tapped row
 * through the view tag instead of through a per-card listener.
 */
public class HomeAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<IconItem> items;
    /**
     * Created once from the adapter's context and reused for every tap.
     */
    private NavigationHelper helper;

    /**
     * Keeps the caller's list itself, not a copy, so getItemCount, bindHolder and openCategory all
     * read later changes to it; RecyclerView still only redraws rows after the adapter is
     * notified.
     */
    public HomeAdapter2(Context context, ArrayList<IconItem> items) {
        this.context = context;
        this.items = items;
        this.helper = new NavigationHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType is ignored because every row uses the same tile layout. attachToRoot is false
     * because RecyclerView attaches the returned view itself, while passing parent lets the layout
     * params resolve against it.
     */
    public HomeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.elveren.businessassist_gst.R.layout.sub_home_adapter_layout, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((HomeViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the card, icon and label once per inflated view, so rebinding a recycled row does
     * not search the hierarchy again.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView imageView;
        TextView titleView;

        public HomeViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(com.elveren.businessassist_gst.R.id.sub_cardView_category);
            imageView = (ImageView) view.findViewById(com.elveren.businessassist_gst.R.id.sub_categoryImage);
            titleView = (TextView) view.findViewById(com.elveren.businessassist_gst.R.id.sub_category_name_view);
        }
    }

    /**
     * Runs on every bind, including recycled holders, so the label, image request, tag and
     * listener are all set again for the new position.
     */
    public void bindHolder(final HomeViewHolder holder, int i) {
        holder.titleView.setText(items.get(i).getLabel());
        RequestCreator requestCreator;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        Log.d("density", density + "");
        // Matching depends on String.valueOf(float): 1.5f gives "1.5", but a density such as
        // 2.625f gives "2.625", which matches no case and falls to the 120 x 120 default.
        String d = String.valueOf(density);
        // the icon size is chosen by screen density
        switch (d) {
            case "1.0":
                requestCreator = Picasso.with(context)
                        .load(items.get(i).getIconId()).resize(55, 55);
                break;
            case "1.5":
                requestCreator = Picasso.with(context)
                        .load(items.get(i).getIconId()).resize(85, 85);
                break;
            case "2.0":
                // At density 2.0 on a normal-size screen 1080 px wide, the icon becomes 1080 / 9 =
                // 120 px square (integer division drops any remainder).
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int xHeight = (width / 9);
                // The mask keeps only the size class (small, normal, large or xlarge) out of the
                // other flags packed into screenLayout.
                int screenSize = context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK;

                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                        requestCreator = Picasso.with(context).load(items.get(i).getIconId()).resize(xHeight, xHeight);
                        break;

                    // Every size class other than normal uses the home_icon_size integer resource
                    // for both width and height.
                    default:
                        requestCreator = Picasso.with(context).load(items.get(i).getIconId()).resize(context.getResources().getInteger(com.elveren.businessassist_gst.R.integer.home_icon_size), context.getResources().getInteger(com.elveren.businessassist_gst.R.integer.home_icon_size));
                }
                break;
            case "3.0":
                requestCreator = Picasso.with(context)
                        .load(items.get(i).getIconId()).resize(300, 300);
                break;
            case "4.0":
                requestCreator = Picasso.with(context)
                        .load(items.get(i).getIconId()).resize(400, 400);
                break;
            default:
                requestCreator = Picasso.with(context)
                        .load(items.get(i).getIconId()).resize(120, 120);
                break;
        }
        // Picasso's into replaces any earlier request for the same ImageView, so a recycled holder
        // does not end up showing the previous row's icon.
        requestCreator.into(holder.imageView);
        // The holder stored as the tag is what onClick reads back to find the row.
        holder.cardView.setTag(holder);
        holder.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        HomeViewHolder holder = (HomeViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        // Only cards get this listener in bindHolder, so the id check limits handling to tile
        // cards.
        if (id == com.elveren.businessassist_gst.R.id.sub_cardView_category) {
            openCategory(position);
        }
    }

    /**
     * Routes by the item's drawable id, not its label, so two tiles sharing an icon open the same
     * screen, and an icon with no case here does nothing on tap.
     */
    private void openCategory(int position) {
        int icon = Integer.valueOf(items.get(position).getIconId());
        switch (icon) {

            case com.elveren.businessassist_gst.R.drawable.add_customer_icon:
                helper.openScreen("Add New Customer", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.customer_list_icon:
                // Sets the static PartyListFragment.showExistingDialog before navigating and
                // passes flag "isDialogExist" in the bundle; the product list case below does the
                // same through ProductFragment.dialogShown.
                Bundle bundle = new Bundle();
                PartyListFragment.showExistingDialog = true;
                bundle.putString("flag", "isDialogExist");
                helper.openScreen("Manage Customers", bundle);
                break;
            case com.elveren.businessassist_gst.R.drawable.add_product_icon:
                helper.openScreen("Add New Product", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.product_list_icon:
                Bundle bundle2 = new Bundle();
                ProductFragment.dialogShown = true;
                bundle2.putString("flag", "isDialogExist");
                helper.openScreen("Manage Products ", bundle2);
                break;

            case com.elveren.businessassist_gst.R.drawable.attribute_list_icon:
                helper.openScreen("Master Attribute", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.manage_category:
                helper.openScreen("category_list", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.language:

                // Sets the static filter and sort values on LanguageProductFragment to empty
                // strings before that screen is opened.
                LanguageProductFragment.filterOption = "";
                LanguageProductFragment.sortOrder = "";
                helper.openScreen("Product List", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.add_broker:
                helper.openScreen("Add New Broker", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.broker_list:
                helper.openScreen("Broker", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.add_commision:
                helper.openScreen("commission_manual", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.commision_list:
                helper.openScreen("commission", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.queanslist:
                helper.openScreen("Add New Answer", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.faq:
                helper.openScreen("Add New Question", null);
                break;

     /*stock*/
            case com.elveren.businessassist_gst.R.drawable.stock_movement:
                helper.openScreen("stock_movement", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.stock_in:
                helper.openScreen("stock_in", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.stock_out:
                helper.openScreen("stock_out", null);
                break;
            /*For vendor*/
            case com.elveren.businessassist_gst.R.drawable.vendor_icon:
                helper.openScreen("Add New Vendor", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.inventory_icon:
                helper.openScreen("Stock Management", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.orders_icon:
                helper.openScreen("tab order", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.vendors_list:
                helper.openScreen("Vendor", null);
                break;

            /*Order Form*/
            case com.elveren.businessassist_gst.R.drawable.order_form_icon:
                // The order-form tile and the history tile (the last case) both open "Sub Order
                // Form"; only the "key" bundle value, "orderForms" or "history", tells them apart.
                Bundle bundle1 = new Bundle();
                String key = "orderForms";
                bundle1.putString("key", key);
                helper.openScreen("Sub Order Form", bundle1);
                break;
            case com.elveren.businessassist_gst.R.drawable.purchase_order_form:
                helper.openScreen("Purchase Order Form", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.standerd_order_form:
                helper.openScreen("Products", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.sales_order_inventory:
                helper.openScreen("Order Form(Inventory)", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.tax_order_form:
                helper.openScreen("Tax Order Form", null);
                break;

            /*Order*/
            case com.elveren.businessassist_gst.R.drawable.order_history_con:
                helper.openScreen("Order History", null);
                break;
            case com.elveren.businessassist_gst.R.drawable.purchase_order_list_icon:
                helper.openScreen("Purchase Order List", null);
                break;

            /*Help & support*/
            case com.elveren.businessassist_gst.R.drawable.language_support:
                helper.openScreen("Choose Language", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.payment_list:
                helper.openScreen("Payment Followup List", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.beat_zone_list:
                helper.openScreen("Beat Zone List", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.beat_locality_list:
                helper.openScreen("Beat Locality List", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.beat_list:
                helper.openScreen("Beat List", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.draft:
                helper.openScreen("draft_sale", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.rate_search:
                helper.openScreen("Search Rate", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.rate_history:
                helper.openScreen("Price History", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.manage_tax:
                helper.openScreen("Manage Tax", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.manage_uom:
                helper.openScreen("Unit of Measurement", null);
                break;

            case com.elveren.businessassist_gst.R.drawable.history_icon:
                Bundle bundle3 = new Bundle();
                String key2 = "history";
                bundle3.putString("key", key2);
                helper.openScreen("Sub Order Form", bundle3);
                break;
        }
    }
}
