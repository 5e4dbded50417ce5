/*
 * A RecyclerView adapter that shows one row per product, with an editable stock count, plus and
 * minus buttons, and an update button. Each row's count field reports edits through its own
 * QuantityWatcher. The watcher writes them into displayList, which runs parallel to items, and
 * into the shared StockListFragment.stockItems list, where entries are matched by description and
 * unit. filterByText narrows items from the full allItems set and then rebuilds displayList so
 * both stay aligned by position. The update button sends the row's id through a
 * ProductSyncManager. handleProductResponse turns the returned product JSON into a ProductRecord
 * and saves it, and on any status other than 200 it shows a dialog that logs the user out.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockListFragment;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * The adapter is itself the click listener for every row's buttons. onClick tells the buttons
 * apart by view id and finds the row through the holder stored in the view's tag, so tagViewHolder
 * must run for each bound row.
 */
public class StockAdapter extends RecyclerView.Adapter implements View.OnClickListener  {


    private Context context;
    private AppUtils navigator;
    /**
     * The rows currently shown. filterByText refills this list, and getItemCount reads its size.
     */
    private ArrayList<ProductItem> items;
    /**
     * The full, unfiltered set that filterByText searches. It is filled only in the constructor;
     * setItems does not touch it.
     */
    private ArrayList<ProductItem> allItems;
    private ProductSyncManager stockUpdateTask;
    private CompositeSubscription subscriptions;
    /**
     * Set to an empty array in setItems and not otherwise read here.
     */
    private Double[] quantities;
    /**
     * Scratch reference reused by the display-list builders for each row they append.
     */
    private ProductItem tempItem;
    private float quantity;
    private JSONObject productJson;
    /**
     * Reset on each 200 response and filled with products rejected for type or sku.
     * saveStockUpdate works with its own local list of the same name.
     */
    private ArrayList<FailedEntry> failedEntries;
    /**
     * Holds one entry per position of items. Its price is the value written into that row's count
     * field.
     */
    private ArrayList<ProductItem> displayList;
    private String categoryId;

    /**
     * Keeps a separate copy of the caller's list in allItems for searching. setItems then replaces
     * items with another fresh copy and builds the first display list.
     */
    public StockAdapter(Context context, ArrayList<ProductItem> items) {
        this.context = context;
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        setItems(items);
    }

    private void bindClickListeners(StockViewHolder holder) {
        holder.plusButton.setOnClickListener(this);
        holder.minusButton.setOnClickListener(this);
        holder.updateButton.setOnClickListener(this);
    }

    /**
     * Only the first record is handed to addSingleProduct. Every parsed item goes to
     * collectProductStatuses, but only the first call's failed list decides which toast is shown.
     */
    private void saveStockUpdate(ArrayList<ProductRecord> productRecords , ArrayList<ProductItem> newProduct) {

        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        ArrayList<FailedEntry> newFailedEntries = new ArrayList<>();
        BusinessDatabaseHelper databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
        // With no parsed records the result is null, which leads to the failure toast below.
        failedEntries = productRecords.size() > 0 ? databaseHelper.addSingleProduct(productRecords.get(0), failedEntries) : null;
        databaseHelper.collectProductStatuses(newProduct, newFailedEntries,true);
        Log.d("FailedEntries", "" + failedEntries);
        // Success means addSingleProduct returned an empty failed list. The stock screen is then
        // reopened and the product dialog flag is cleared.
        if(failedEntries!= null && failedEntries.size() <= 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_stock_updated), Toast.LENGTH_SHORT).show();
            new AppUtils(MainActivity.instance).openScreen("Stock Management", (Bundle) null);
            ProductFragment.dialogShown =false;
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Each button stores its holder as a tag, which lets the shared onClick find the row's field
     * and adapter position.
     */
    private void tagViewHolder(StockViewHolder holder) {
        holder.minusButton.setTag(holder);
        holder.plusButton.setTag(holder);
        holder.updateButton.setTag(holder);
    }

    // Rebuilds the display rows, preferring values already edited in the shared stock list.
    private void rebuildDisplayRows(String searchText) {
        Log.d("isSearch" , "::" + searchText);
        // The list is rebuilt from scratch, so it ends with one row per current item in the same
        // order.
        displayList = new ArrayList<>();
        if (items.size()>0) {
            for (int i = 0; i < items.size(); i++) {
            Boolean isContains = false;
                if (StockListFragment.stockItems.size()>0){
                // Stock entries match by description and unit. The first matching entry
                // supplies this row's quantity and value.
                for (int k = 0; k < StockListFragment.stockItems.size(); k++) {
                    // sameValue treats two null descriptions or units as equal, so such entries
                    // can still match.
                    if (sameValue(StockListFragment.stockItems.get(k).getDescription(), items.get(i).getDescription()) && sameValue(StockListFragment.stockItems.get(k).getUnit(), items.get(i).getUnit())) {
                        tempItem = new ProductItem();
                        tempItem.setQuantity(StockListFragment.stockItems.get(k).getQuantity());
                        tempItem.setPrice(StockListFragment.stockItems.get(k).getPrice());
                        displayList.add(tempItem);
                        isContains = true;
                        break;
                    }
                }
            }

                    // An item with no matching stock entry falls back to its own quantity and
                    // stored value.
                    if (items.size() > 0  && !isContains) {
                tempItem = new ProductItem();
                tempItem.setQuantity(items.get(i).getQuantity());
                tempItem.setPrice(items.get(i).getPrice());
                displayList.add(tempItem);
                        isContains = true;
                    }

                    if (searchText.equals("") && !isContains){
                        Log.d("IF_isContains", ""+isContains);

                        if (items.size() > 0) {
                            tempItem = new ProductItem();
                            tempItem.setQuantity(items.get(i).getQuantity());
                            tempItem.setPrice(items.get(i).getPrice());
                            displayList.add(tempItem);
                        }
                    }

            }
        }
    }


    /**
     * Appends one row per item, copying quantity and the stored value. It relies on setItems
     * having just replaced displayList with an empty list.
     */
    private void buildDisplayList() {
        for (int i = 0; i < items.size(); i++) {
            Double stockQty = items.get(i).getPrice();
                if(stockQty == 0){
                    tempItem = new ProductItem();
                }else{
                    tempItem = new ProductItem();
                }
                tempItem.setQuantity(items.get(i).getQuantity());
                tempItem.setPrice(stockQty);
                displayList.add(tempItem);
        }
    }

    /**
     * Like hasStockEntry, this matches an existing entry by description and unit. It zeroes the
     * first matching entry; otherwise it appends a new zero entry.
     */
    private void addZeroStockEntry(int j) {
        ProductItem stockItem = new ProductItem();
        stockItem.setQuantity(items.get(j).getQuantity());
        stockItem.setPrice(0.0);
        stockItem.setUnit(items.get(j).getUnit());
        stockItem.setDescription(items.get(j).getDescription());
        boolean isContains= false;
        // Only the first entry that matches description and unit is zeroed; later duplicates keep
        // their values.
        if(StockListFragment.stockItems.size()>0) {
            for (int i = 0; i <StockListFragment.stockItems.size() ; i++) {
                if (sameValue(StockListFragment.stockItems.get(i).getDescription(), items.get(j).getDescription()) && sameValue(StockListFragment.stockItems.get(i).getUnit(), items.get(j).getUnit())) {
                    StockListFragment.stockItems.get(i).setPrice(0.0);
                    isContains =true;
                    break;
                }
            }
        }

        // A new zero entry also copies the item's quantity, which addStockEntry does not.
        if(!isContains){
        StockListFragment.stockItems.add(stockItem);
            
        }

    }

    /**
     * Matches with equals, so a stock entry whose description or unit is null throws. That
     * exception is caught, and the method then returns false.
     */
    private Boolean hasStockEntry(int j) {
        boolean isContains = false;
        try {
            if (StockListFragment.stockItems.size()>0) {
                for (int i = 0; i < StockListFragment.stockItems.size(); i++) {
                    if (StockListFragment.stockItems.get(i).getDescription().equals(items.get(j).getDescription()) && StockListFragment.stockItems.get(i).getUnit().equals(items.get(j).getUnit())) {
                        isContains = true;
                        return isContains;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isContains;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean sameValue(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, so a search changes how many rows are shown.
        return items.size();
    }

    /**
     * Each holder gets its own QuantityWatcher, attached once when the holder is built and later
     * pointed at a row by bind.
     */
    public StockViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_stock_layout, parent, false);
        QuantityWatcher watcher = new QuantityWatcher();
        StockViewHolder holder = new StockViewHolder(view, watcher);
        return holder;
    }

    /**
     * The sync manager and its subscription set are created on the first call and reused
     * afterwards. Each call sets the id and the "stock" label before starting the load.
     */
    public void submitStockUpdate(int productId , String productUpdate) {
        if (stockUpdateTask == null) {
            subscriptions = new CompositeSubscription();
            stockUpdateTask = new ProductSyncManager(subscriptions, MainActivity.instance);
        }

        stockUpdateTask.setUpdateCount(productId);
        stockUpdateTask.setCategory(productUpdate);
        ImportExportFragment importExportFragment = new ImportExportFragment();
            stockUpdateTask.setSheetData(importExportFragment);
            stockUpdateTask.startPairsLoad();


    }

    /**
     * The pair carries the response body and the HTTP status. A null status does nothing at all.
     */
    public void handleProductResponse(Pair<String, Integer> responseCode) {
        Log.d("response" ,""+responseCode);

        if(responseCode.second != null) {
            // Only status 200 is treated as success. Every other non-null status goes to the
            // logout dialog below.
            if (responseCode.second.toString() != null && responseCode.second.toString().equals("200")) {
                productJson = null;
                try {
                    if (responseCode.first != null) {
                        String responseMessage = responseCode.first;
                        Log.d("Response",""+responseMessage);

                        // A body that is not valid JSON leaves productJson null, which leads to
                        // the failure toast and an early return.
                        productJson = new JSONObject(responseMessage);
                        Log.d("singleProduct", "" + productJson);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (productJson == null) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<ProductRecord> productRecords = new ArrayList<>();
                ArrayList<ProductItem> productItems = new ArrayList<>();
                // Rebuilt on each response, so failures from an earlier call are not carried over.
                failedEntries = new ArrayList<>();
                // Runs once per key of the product object.
                for (int i = 0; i < productJson.length(); i++) {

                    try {
                        ProductRecord productRecord = new ProductRecord();
                        ProductItem productItem = new ProductItem();
                        String productType = productJson.getString("type");
                        // A missing "type", "sku" or "name" key throws JSONException. The catch
                        // below logs it, and that pass adds nothing to either list.
                        if(productType.equals("simple") && productJson.getString("sku") != null && !productJson.getString("sku").equals("")) {
                            String productName = productJson.getString("name");
                            String dateTime = new AppUtils(MainActivity.instance).getCurrentDate();
                            Log.d("dateTime", "" + dateTime);
                            Log.d("productName", "" + productName);
                            try{
                                Log.d("productQty", "" + quantity);
                                // A missing "categories" array, or an empty one, throws here. The
                                // record is then named "Default". Only the first category is read.
                                JSONArray categories = productJson.getJSONArray("categories");
                                JSONObject object = categories.getJSONObject(0);
                                String categoryName = object.getString("name");
                                // Holds the category id from the most recent pass.
                                categoryId = object.getString("id");
                                productRecord.setAlias(object.getString("id"));
                                Log.d("categories", "" + categoryName);
                                    if (categoryName != null && !categoryName.equals("")){
                                        productRecord.setName(categoryName);

                                    }else{
                                        productRecord.setName("Default");
                                    }
                            }catch (JSONException e){
                                e.printStackTrace();
                                productRecord.setName("Default");
                            }

                            productRecord.setReference(productJson.getString("sku"));
                            productRecord.setDescription(productJson.getString("name"));
                            // The product's numeric id is stored in the record's reorder quantity.
                            productRecord.setReorderQty(productJson.getInt("id"));
                            Log.d("productId", "" + productJson.getInt("id"));
                            productRecord.setMaxQty(1);
                            productRecord.setMinQty(1);
                            // The "in_stock" flag becomes the record's active state.
                            productRecord.setActive(productJson.getBoolean("in_stock"));
                            productRecord.setModel(dateTime);
                            productRecord.setSecondaryName("");
                            productRecord.setRate(0.0f);
                            productRecord.setUnitType(1);
                            // The stored unit is kept; the stock refresh does not read the store's unit.
                            productRecord.setBarcode(new ProductDbHandler(MainActivity.instance).getProductByWooCommerceId(productJson.getInt("id")).getBarcode());
                            // "price" becomes the margin and "weight" becomes the cost. Text that
                            // is not numeric makes Float parsing throw, which skips this pass.
                            String productMargin = productJson.getString("price");
                            String productCost = productJson.getString("weight");
                            if (productMargin != null && !productMargin.equals("")) {
                                productRecord.setMargin(Float.valueOf(productMargin));
                            }

                            if (productCost != null && !productCost.equals("")) {
                                productRecord.setCost(Float.parseFloat(productCost));
                            }

                            if (productJson.getString("stock_quantity") != null) {
                                String stockQty = productJson.getString("stock_quantity");
                                // In this adapter the "price" field carries the stock quantity,
                                // not a money amount. The name and sku go to the product name and
                                // product code, as in the next lines.
                                productItem.setPrice(Double.valueOf(stockQty));
                                Log.d("stockQty", "" + stockQty);
                            } else {
                                productItem.setPrice(0.0);
                            }
                            productItem.setProductName(productJson.getString("name"));
                            productItem.setProductCode(productJson.getString("sku"));

                            // The two lists grow together, one pair for each pass that reaches
                            // this point.
                            productItems.add(productItem);
                            productRecords.add(productRecord);

                        }else{
                            Log.d("failedList", "" + failedEntries.size());
                            FailedEntry entry = new FailedEntry();
                            entry.setProductName(productJson.getString("name"));
                            if(!productType.equals("simple")){
                                entry.setFailedEntry("Please Provide Product Type Simple");
                            }else{
                                entry.setFailedEntry("Please Provide Product Sku");
                            }
                            failedEntries.add(entry);
                        }

                    } catch (Exception e) {
                        // Any failure inside a pass, including a bad number, is only logged, and
                        // the loop moves on.
                        Log.d("JSONException", "" + e);
                    }

                }

                Log.d("categoryListsize", "" + productRecords.size());
                saveStockUpdate(productRecords ,productItems);
            } else {
                // The dialog text comes from the body's "message" field. It stays null when the
                // body is missing or cannot be parsed.
                String message =null;
                try {
                    if (responseCode.first != null) {
                        String responseMessage = responseCode.first;
                        Log.d("Response", "" + responseMessage);

                        message = new JSONObject(responseMessage).getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog cannot be dismissed by back or an outside tap. Its only button ends
                // the session.
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage(message);
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Marks the user logged out, opens the login screen, finishes the
                                // main activity, and clears its static instance.
                                UserPreferences userPreferences = new UserPreferences(MainActivity.instance);
                                userPreferences.setLoggedOut(true);
                                Intent intent = new Intent(MainActivity.instance, LoginActivty.class);
                                MainActivity.instance.startActivity(intent);
                                MainActivity.instance.finish();
                                MainActivity.instance = null;
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Log.d("message" , ""+ message);

            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockViewHolder viewHolder = (StockViewHolder) holder;
        bindStockRow(viewHolder, position);

    }

    /**
     * Fills one row: it shows the item code, wires the buttons, and writes the display value into
     * the count field.
     */
    public void bindStockRow(final StockViewHolder holder, int position) {
        // Marking the holder not recyclable keeps it out of the recycled-view pool, so its tags
        // and watcher position stay with this row.
        holder.setIsRecyclable(false);
        holder.productName.setText(items.get(position).getCode());
        bindClickListeners(holder);
        tagViewHolder(holder);
        // The watcher is bound before the text is set. Setting the text then fires
        // afterTextChanged for this row, so binding also runs applyQuantityChange on the shown
        // value.
        holder.qtyWatcher.bind(position, holder);
            if (displayList != null && displayList.size()>0  && displayList.get(position).getPrice() != null) {
                // A US-format number with no trailing separator and up to three fraction digits:
                // 12.0 shows as "12", and 2.34567 as "2.346".
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                String value = decimalFormat.format(displayList.get(position).getPrice());
                // Grouping commas are removed so the field stays parseable; for example "1,234.5"
                // becomes "1234.5".
                value = value.replace(",", "");
                holder.qtyField.setText(value);
            }
    }

    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Text that is empty restores every item from allItems.
     */
    public void filterByText(final String searchText) {
        // The matches are collected off the UI thread. The item list is swapped, and rebuildDisplayRows
        // and the refresh run, on the UI thread afterwards.
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<ProductItem> found = new ArrayList<>();

                if (TextUtils.isEmpty(searchText)) {
                    found.addAll(allItems);
                } else {
                    for (ProductItem item : allItems) {
                        if (item.getCode() != null && item.getCategory() != null) {
                            // A prefix match on the trimmed, lowercased code or category: "ri"
                            // matches a code of " Rice". The search text itself is not trimmed, so
                            // " ri" matches neither. Items whose code or category is null never
                            // match.
                            if (item.getCode().trim().toLowerCase().startsWith(searchText.toLowerCase()) || item.getCategory().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                                found.add(item);
                            }
                        }
                    }

                }
                // The shared list and the adapter are changed only on the UI thread, through the
                // main activity.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(found);
                        rebuildDisplayRows(searchText);
                        notifyDataSetChanged();
                    }
                });

            }
        });
    }


    /**
     * Replaces the shown items with a copy of the given list and rebuilds displayList from it.
     * allItems is left as it was.
     */
    public void setItems(ArrayList<ProductItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.displayList = new ArrayList<>();
        // The quantities array starts empty and is not filled here.
        this.quantities = new Double[0];
        navigator = new AppUtils(context);
        buildDisplayList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Appends one row per item to the current displayList without clearing it, then redraws all
     * rows.
     */
    public void refreshDisplayList() {

        for (int i = 0; i < items.size(); i++) {
                tempItem = new ProductItem();
                tempItem.setQuantity(items.get(i).getQuantity());
                tempItem.setPrice(items.get(i).getPrice());
                displayList.add(tempItem);
        }
        notifyDataSetChanged();
    }

    /**
     * The tag holds the row's holder, and the view id picks the action. The minus and plus buttons
     * change only the field's text, and the watcher records the new value.
     */
    @Override
    public void onClick(View view) {
        Integer id = view.getId();
        StockViewHolder holder = (StockViewHolder) view.getTag();
        holder.getAdapterPosition();
        String qty;
        long qntity;
        switch (id) {
            case R.id.minus_stock:
                String str = holder.qtyField.getText().toString();
                qty = str.replace("","");
                // An empty field or exactly "0" is not decremented. Other values can go below
                // zero; for example, "0.5" becomes "-0.5".
                if (qty.equals("") || qty.equals("0")) {
                    return;
                }
                // Whole and decimal values such as "2.5" both step by one.
                holder.qtyField.setText(new BigDecimal(qty).subtract(BigDecimal.ONE).toPlainString());
                break;
            case R.id.plus_stocks:
                qty = holder.qtyField.getText().toString();
                // An empty field starts at "1" rather than adding to anything.
                if (qty.equals("")) {
                    qty = "1";
                    holder.qtyField.setText(qty);
                } else {
                    // BigDecimal keeps decimals exact, so "2.5" becomes "3.5" without any
                    // floating-point drift.
                    holder.qtyField.setText(new BigDecimal(qty).add(BigDecimal.ONE).toPlainString());
                }
                break;

            case R.id.updateStock:
                ProductListAdapter productListAdapter = new ProductListAdapter(MainActivity.instance);
                // The id comes from the item of the row whose update button was tapped.
                Integer wooProductId =items.get(holder.getAdapterPosition()).getReorderLevel();
                    Log.d("wooProductId","" + wooProductId);
                    submitStockUpdate(wooProductId , "stock");
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one row. The quantity watcher is added to the count field once, in the
     * constructor.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        Button minusButton;
        Button plusButton;
        ImageButton updateButton;
        LinearLayout qtyLayout;
        EditText qtyField;
        LinearLayout rowLayout;
        /**
         * Created by inflateViewHolder, with one watcher per holder. bind tells it which position
         * it serves.
         */
        private QuantityWatcher qtyWatcher;

        public StockViewHolder(View itemView, QuantityWatcher watcher) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.product_name_stock);
            minusButton = (Button) itemView.findViewById(R.id.minus_stock);
            plusButton = (Button) itemView.findViewById(R.id.plus_stocks);
            updateButton = (ImageButton) itemView.findViewById(R.id.updateStock);
            qtyLayout = (LinearLayout) itemView.findViewById(R.id.qty_layout_stock);
            qtyField = (EditText) itemView.findViewById(R.id.stock_qty);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
            this.qtyWatcher = watcher;
            qtyField.addTextChangedListener(qtyWatcher);
        }
    }

    /**
     * Watches one row's count field and copies each edit into displayList and the shared stock
     * list for the position it was last bound to.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;
        private StockViewHolder holder;

        /**
         * Sets the value on the first shared entry that matches the item's description and unit. A
         * null description or unit on an entry throws, which afterTextChanged catches.
         */
        private void updateStockEntry(int j, String value) {
            for (int i = 0; i < StockListFragment.stockItems.size(); i++) {
                if (StockListFragment.stockItems.get(i).getDescription().equals(items.get(j).getDescription()) && StockListFragment.stockItems.get(i).getUnit().equals(items.get(j).getUnit())) {
                    StockListFragment.stockItems.get(i).setPrice(Double.parseDouble(value));
                    break;
                }
            }
        }

        // Records an edited quantity in the shared stock list; empty or "-" input resets the row to zero.
        private void applyQuantityChange(String changedText) {
            // A text such as "." fails Double parsing and throws. The catch in afterTextChanged
            // then swallows it before anything is stored.
            if (!changedText.equals("") && !changedText.equals("-")) {
                // The typed value is checked against the item's stored value. A real change is
                // recorded in displayList and the shared stock list; typing the stored value back
                // updates an existing entry.
                if (items.get(position).getPrice().doubleValue() != Double.parseDouble(changedText)) {
                    displayList.get(position).setPrice(Double.parseDouble(changedText));
                    if (StockListFragment.stockItems.size()>0) {
                        if (hasStockEntry(position)) {
                            if(!changedText.equals("")){
                                updateStockEntry(position, changedText);
                            }
                        } else if(!changedText.equals("")){
                            addStockEntry(changedText);
                        }
                    }else {
                        if(!changedText.equals("")){
                            addStockEntry(changedText);
                        }
                    }
                } else if (hasStockEntry(position)) {
                    displayList.get(position).setPrice(Double.parseDouble(changedText));
                    updateStockEntry(position, changedText);
                }
            } else {
                // Clearing the field, or typing just "-", zeroes the shared entry or adds a zero
                // entry.
                addZeroStockEntry(position);
            }
        }

        /**
         * The new entry carries the unit, the description and the typed value, but no quantity.
         */
        private void addStockEntry(String changedText) {
            ProductItem stockItem = new ProductItem();
            stockItem.setUnit(items.get(position).getUnit());
            stockItem.setDescription(items.get(position).getDescription());
            stockItem.setPrice(Double.parseDouble(changedText));
            Log.d("stockValue" , "::::" + changedText);
            StockListFragment.stockItems.add(stockItem);
        }

        /**
         * Called on every bind, so the watcher follows whichever row this holder currently shows.
         */
        public void bind(int position, StockViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        /**
         * Commas are stripped before the text is stored or compared, so "1,200" is handled as
         * 1200.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String valueStr = s.toString();
                if (valueStr.contains(",")) {
                    valueStr = valueStr.replace(",", "");
                }
                applyQuantityChange(valueStr);
                if (!valueStr.equals("") && !valueStr.equals("-")) {
                    // The stored value is formatted the same way as in bindStockRow, so the
                    // comparison uses three fraction digits. For example, a stored 2.34567 and a
                    // typed 2.346 count as equal.
                    DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    format.setDecimalSeparatorAlwaysShown(false);
                    String value = format.format(items.get(position).getPrice());
                    if (value.contains(",")) {
                        value = value.replace(",", "");
                    }

                    // An empty formatted value counts as 0.
                    Double newValue = !value.equals("") ? Double.parseDouble(value) : 0;
                    // Highlight rows whose quantity differs from the stored value.
                    if (newValue.doubleValue() != Double.parseDouble(valueStr)) {
                        // Rows whose typed value differs from the stored one get the highlight
                        // background and the rounded field drawable.
                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                        holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



}
