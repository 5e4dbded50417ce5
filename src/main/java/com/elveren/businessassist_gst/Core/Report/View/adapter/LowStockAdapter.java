/*
 * Lists low-stock products. Each row shows getCategory as its name, getTax in the default-low
 * column and getPrice in the stock column. filter rebuilds the visible list from a full copy on a
 * background thread and swaps it in on the UI thread. Tapping a row's arrow opens the product form
 * in update mode for the cached product whose short name matches the row name.
 */
package com.elveren.businessassist_gst.Core.Report.View.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LowStockAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * This is what the list displays. filter replaces it as a whole; allItems is never changed
     * after construction.
     */
    private ArrayList<ProductItem> filteredItems;
    private ArrayList<ProductItem> allItems;
    private AppUtils formatter;
    private BusinessDatabaseHelper settings;

    /**
     * Both lists are copies of the list passed in, so later changes to the caller's list do not
     * show here until the adapter is built again.
     */
    public LowStockAdapter(Context context, ArrayList<ProductItem> items) {
        this.context = context;
        setFilteredItems(items);
        this.allItems = new ArrayList<>();
        this.allItems.addAll(items);
        this.formatter = new AppUtils(context);
        this.settings = new BusinessDatabaseHelper(context);
    }

    private void setFilteredItems(ArrayList<ProductItem> items) {
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public LowStockAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_low_stock, parent, false);
        LowStockAdapter.ViewHolder viewHolder = new LowStockAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LowStockAdapter.ViewHolder) holder, position);
    }

    public void bindViewHolder(final LowStockAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.screenName.setText(filteredItems.get(position).getCategory());
        // Uses the default locale pattern with no other settings. A value of 5.0 shows as "5", and
        // 1234.5 as "1,234.5" in a locale that groups thousands.
        DecimalFormat decimalFormat = new DecimalFormat();
        String lowStockText = decimalFormat.format(filteredItems.get(position).getTax()).toString();
        viewHolder.defaultLowValue.setText(lowStockText);
        String stockValueText = decimalFormat.format(filteredItems.get(position).getPrice()).toString();
        viewHolder.stockValue.setText(stockValueText);
        // Stores the holder on the arrow so the click handler can get the row's current position
        // from the clicked view.
        viewHolder.arrowIcon.setTag(viewHolder);
    }

    /**
     * An empty or null text restores every item. Otherwise an item stays when its trimmed,
     * lowercased category contains the lowercased text, which is not trimmed itself.
     */
    public void filter(final String text) {

        // Filtering runs on a background thread into a new list; the list is swapped into
        // filteredItems and announced to the adapter on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ProductItem> results = new ArrayList<>();

                if (TextUtils.isEmpty(text)) {
                    results.addAll(allItems);
                } else {
                    for (ProductItem productItem : allItems) {
                        // Example: the text "ric" keeps the category " Basmati Rice ", because
                        // that becomes "basmati rice", which contains "ric". The text "ric " (with
                        // a trailing space) does not match it.
                        if (productItem.getCategory() != null && productItem.getCategory() != "" && productItem.getCategory().trim().toLowerCase().contains(text.toLowerCase())) {
                            results.add(productItem);
                        }
                    }
                }
                // filteredItems is assigned only in this posted runnable, so the list the
                // RecyclerView reads changes only on the UI thread. When calls overlap, the result
                // posted last stays.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        filteredItems = results;
                        notifyDataSetChanged();
                    }
                });

            }
        });
        thread.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The holder listens for clicks on its own arrow icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView screenName;
        TextView defaultLowValue;
        TextView stockValue;
        ImageView arrowIcon;
        RelativeLayout listLayout;

        public ViewHolder(View view) {
            super(view);
            listLayout = (RelativeLayout) view.findViewById(R.id.lowStock_list_layout);
            screenName = (TextView) view.findViewById(R.id.low_screen_name);
            defaultLowValue = (TextView) view.findViewById(R.id.default_low_value);
            stockValue = (TextView) view.findViewById(R.id.stock_value);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow_right_adapter);
            arrowIcon.setOnClickListener(this);
        }

        /**
         * Every cached record whose short name equals the row name, ignoring case, is collected.
         * The form gets index 0, so with several matches the first one is edited. When nothing
         * matches, the bundle carries only the update flag.
         */
        private void openProductForm(Integer position) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "update");
            // Opens the product form in update mode for this product with the keys its edit mode
            // reads, as the product list's detail does: the record the product list holds
            // (matched by the name the row shows) at position 0 of "productDetail".
            ArrayList<ProductRecord> product = new ArrayList<>();
            for (ProductRecord record : new ProductSyncManager(context).getCachedBaseProducts()) {
                if (record.getShortName().equalsIgnoreCase(filteredItems.get(position).getCategory())) {
                    product.add(record);
                }
            }
            if (product.size() > 0) {
                bundle.putInt("position", 0);
                bundle.putString("short_name", filteredItems.get(position).getCategory());
                bundle.putSerializable("productDetail", product);
            }

            // The form is opened by its screen name through the shared utility.
            formatter.openScreen("Add New Product", bundle);
        }

        @Override
        public void onClick(View view) {

            int id = view.getId();
            // getAdapterPosition returns NO_POSITION while the row is being removed or rebound,
            // for example during notifyDataSetChanged, so the click is dropped.
            ViewHolder holder = ((ViewHolder) view.getTag());
            final int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (id == R.id.arrow_right_adapter) {
                openProductForm(position);
            }
        }
    }
}
