/*
 * Adapter that shows a list of product rows mixed with category header rows, and also refreshes a
 * single product from a remote store. A click on a row's update button goes to onClick, which
 * checks the store settings and the online flag. It then calls fetchProduct, which sets up a
 * ProductSyncManager and calls fetchSingleProduct. handleProductResponse turns a result pair into
 * a ProductRecord, a ProductItem and tier-price ProductDetails, and saveProducts writes them to
 * the database and reopens the Manage Products screen. Rows are always indexed by position in
 * displayedProducts, and filterProducts rebuilds that list from allProducts. productJson holds the
 * last parsed response and is shared with the image helpers.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.pricing.PriceManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerImporter;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance is the click listener for both the row layout and the update button of
 * every product row; onClick tells them apart by view id.
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Every position used by binding, clicks, deletion and the detail screen indexes into this
     * list, so it must stay in step with what is on screen.
     */
    public ArrayList<ProductRecord> displayedProducts;
    /**
     * Unfiltered copy made only by the three-argument constructor; filterProducts reads from it
     * and never changes it.
     */
    public ArrayList<ProductRecord> allProducts;
    /**
     * Passed to ProductSyncManager as the caller name when an update is fetched from a row.
     */
    String productListKey = "productList";
    /**
     * A new subscription set is created on every fetchProduct call and handed to that call's
     * ProductSyncManager.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Replaced by a new instance in the three-argument constructor, fetchProduct, saveProducts and
     * saveCategories, so no state is carried from one call to the next.
     */
    private ProductSyncManager productRepository;
    /**
     * Set only in the one-argument constructor; handleProductResponse reads it to look up local
     * customer group ids for tier prices.
     */
    private CustomerPresenter customerRepository;
    private AppUtils navigator;
    /**
     * Last product object parsed by handleProductResponse; addSingleImage, addProductImages and
     * addImage read it, so they only make sense after it has been assigned.
     */
    private JSONObject productJson;
    private float productQty;
    private Context context;
    private BusinessDatabaseHelper dbHelper;
    /**
     * Holds the id of the first category in the last parsed response.
     */
    private String categoryId;
    /**
     * Forwarded by onClick to fetchProduct as isSync, which passes it to setIsCategory.
     */
    private Boolean allowEdit;
    /**
     * Reset for each response; collects products that are rejected because their type is not
     * simple or their sku is empty.
     */
    private ArrayList<FailedEntry> failedEntries;

    /**
     * Builds only the helpers; neither product list is created here, so setProducts must be called
     * before any row can be bound.
     */
    public ProductListAdapter(Context context) {
        this.context = context;
        dbHelper = new BusinessDatabaseHelper(context);
        navigator = new AppUtils(context);
        customerRepository = new CustomerPresenter(context);
    }

    /**
     * The list is copied twice, once into displayedProducts and once into allProducts, so
     * filtering displayedProducts never loses items from allProducts, and the caller's list is
     * never changed.
     */
    public ProductListAdapter(Context context, ArrayList<ProductRecord> products, Boolean allowEdit) {
        this.context = context;
        setProducts(products);
        allProducts = new ArrayList<>();
        allProducts.addAll(products);

        dbHelper = new BusinessDatabaseHelper(context);
        navigator = new AppUtils(context);
        this.allowEdit = allowEdit;
        productRepository = new ProductSyncManager(context);

    }

    /**
     * Builds a non-cancelable confirm dialog for the row at position. productId is the local
     * database id, not the remote product id.
     */
    private android.support.v7.app.AlertDialog buildDeleteDialog(final int position, final Integer productId) {
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is only removed when deleteProduct reports exactly one deleted
                        // row; any other count shows the failure toast and leaves the list
                        // unchanged.
                        if (dbHelper.deleteProduct(productId) == 1) {
                            // Must run before displayedProducts.remove, because it reads the code
                            // at this position; after the removal, the position would point at the
                            // next product.
                            removeProductCode(position);
                            Toast.makeText(context, context.getString(R.string.product_deleted), Toast.LENGTH_SHORT).show();
                            displayedProducts.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, displayedProducts.size());
                            // After a successful delete, the Manage Products screen is reopened
                            // with the flag isDialogNotExist.
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "isDialogNotExist");
                            AppUtils navigator = new AppUtils(context);
                            navigator.openScreen("Manage Products ", bundle);

                        } else
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        // Reached on both success and failure, so the dialog always closes after
                        // the delete button.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifyItemRangeChanged(position, displayedProducts.size());
                    }
                }).create();
        // With both flags off, the dialog can only be closed with its two buttons, so every close
        // runs one of the handlers above.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;

    }

    /**
     * Returns "" when the key is missing, when the value is blank or the text "null", or when
     * reading throws JSONException, so it never returns null. For example, {"sku":"  "} gives "",
     * and a JSON null gives "" because getString returns "null" for it.
     */
    private String getJsonString(String key, JSONObject jsonObj) {
        String value = "";
        try {
            if (jsonObj.has(key)) {
                value = jsonObj.getString(key);
                if (value == null || value.trim().equals("") || value.equals("null"))
                    value = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * Reads the images field as a JSON array string and adds one ImageUrl attribute per element,
     * using its src. A missing or empty field returns without touching the product; text that is
     * not a valid array throws JSONException to the caller.
     */
    private void addProductImages(ProductRecord product, ArrayList<ProductAttribute> productAttributes) throws JSONException {
        String jsonString = getJsonString("images", productJson);
        if (jsonString == null || jsonString.equals(""))
            return;
        JSONArray array = new JSONArray(jsonString);
        for (int i = 0; i < array.length(); i++) {
            ProductAttribute productAttribute = new ProductAttribute();
            // Each pass overwrites the short code, so with images [a, b] the product ends up with
            // b's src.
            product.setShortCode(getJsonString("src", array.getJSONObject(i)));
            productAttribute.setAttributeName("ImageUrl");
            productAttribute.setAttributeValue(getJsonString("src", array.getJSONObject(i)));
            productAttribute.setAttributeLabel("ImageUrl");
            addImage(productJson, productAttributes, productAttribute);
        }
    }

    /**
     * Adds any text field of productJson as an attribute, with the given name as both name and
     * label. For example, ("description", "Description") adds an attribute named Description that
     * holds the description text. An empty field adds nothing.
     */
    private void addSingleImage(ArrayList<ProductAttribute> productAttributes, String attrName, String image) {
        String value = getJsonString(attrName, productJson);
        if (value == null || value.equals(""))
            return;
        ProductAttribute productAttribute = new ProductAttribute();
        productAttribute.setAttributeName(image);
        productAttribute.setAttributeValue(value);
        productAttribute.setAttributeLabel(image);
        addImage(productJson, productAttributes, productAttribute);
    }


    /**
     * Counts header rows as well as product rows, since both are stored in displayedProducts.
     */
    @Override
    public int getItemCount() {
        return displayedProducts.size();
    }


    /**
     * Each call builds a fresh subscription set and sync manager, bound to MainActivity.instance
     * rather than the adapter's context. The product id, caller name, fragment and category flag
     * are set before fetchSingleProduct, which reads them.
     */
    public void fetchProduct(final int wooProductId, String productLis, Boolean isSync) {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        productRepository = new ProductSyncManager(subscriptions, MainActivity.instance);
        productRepository.setWooProductId(wooProductId);
        productRepository.setCallerName(productLis);
        ImportExportFragment importExportFragment = new ImportExportFragment();
        productRepository.setFragment(importExportFragment);
        productRepository.setIsCategory(isSync);
        productRepository.fetchSingleProduct();
    }

    // Parses a single product response and stores it; on a non-200 status shows the message and logs the user out.
    public void handleProductResponse(android.support.v4.util.Pair<String, Integer> resultPage, Boolean isCategories) {
        // Only the string forms of resultPage.b and resultPage.a are used below. When resultPage.b
        // is null, the method does nothing at all.
        Log.d("response", "" + resultPage);
        String message = null;
        // Empty defaults let the checks below treat a missing JSON field the same as an empty one.
        String stockQty = "", categories = "", price = "", productWeight = "", jsonTierPricing = "", type = "";
        if (resultPage.second != null) {
            String status = resultPage.second.toString();
            // The parsing branch is taken only when the string form of resultPage.b is exactly
            // "200"; any other value shows the message dialog that logs the user out.
            if (status != null && resultPage.second.toString().equals("200")) {
                try {
                    // When resultPage.a is null, productJson keeps whatever value it had before;
                    // text that fails to parse shows the failure message and stops here.
                    if (resultPage.first != null) {
                        String jsonResult = resultPage.first;
                        Log.d("Response", "" + jsonResult);
                        productJson = new JSONObject(jsonResult);
                        Log.d("singleProduct", "" + productJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ProductRecord> categoryList = new ArrayList<>();
                ArrayList<ProductItem> productItemList = new ArrayList<>();
                ArrayList<ProductDetails> getProductDetailList = new ArrayList<>();
                ProductDetails productDetails;
                // Reset here so rejected entries from an earlier response are not kept.
                failedEntries = new ArrayList<>();
                try {
                    ProductRecord category = new ProductRecord();
                    ProductItem productItem = new ProductItem();
                    // type stays "" when missing, and "" is not "simple", so such a product goes
                    // to the failure branch with the product type reason.
                    if (productJson.has("type"))
                        type = productJson.getString("type");
                    // Products without a sku key go into neither list, and saveProducts is still
                    // called below with what was collected.
                    if (productJson.has("sku")) {
                        // A product is accepted only when its type is simple and its sku is
                        // non-empty; every other product with a sku key becomes a FailedEntry.
                        if (type.equals("simple") && (productJson.getString("sku") != null && !productJson.getString("sku").equals(""))) {
                            String productName = productJson.getString("name");
                            AppUtils navigator = new AppUtils(MainActivity.instance);
                            String datetime = navigator.getCurrentDateTime();
                            Log.d("dateTime", "" + datetime);
                            Log.d("productName", "" + productName);
                            try {
                                Log.d("productQty", "" + productQty);
                                JSONArray categoryJson = null;
                                if (productJson.has("categories"))
                                    categoryJson = productJson.getJSONArray("categories");
                                // Only the first category is used. An empty or missing categories
                                // array leaves the category name unset rather than Default.
                                if (categoryJson != null && categoryJson.length() != 0) {
                                    JSONObject categoryObj = categoryJson.getJSONObject(0);
                                    if (categoryObj.has("name"))
                                        categories = categoryObj.getString("name");
                                    if (categoryObj.has("id"))
                                        categoryId = categoryObj.getString("id");

                                    // The id is read here without a has check. If it is missing,
                                    // the JSONException goes to the catch below, which sets the
                                    // name to Default.
                                    category.setCategoryId(categoryObj.getString("id"));
                                    Log.d("categories", "" + categories);

                                    if (categories == null || categories.equals(""))
                                        category.setCategoryName("Default");
                                    else
                                        category.setCategoryName(categories);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any JSONException while reading categories leaves the product in
                                // the Default category.
                                category.setCategoryName("Default");
                            }
                            if (productJson.has("sku")) {
                                category.setSku(productJson.getString("sku"));
                                productItem.setSku(productJson.getString("sku"));
                            }
                            if (productJson.has("name")) {
                                category.setProductName(productJson.getString("name"));
                                productItem.setName(productJson.getString("name"));
                            }
                            if (productJson.has("id"))
                                category.setWooProductId(productJson.getInt("id"));

                            // Marks the record as active and synced; the created date is the
                            // device's current date and time.
                            category.setProductStatus(1);
                            category.setSyncStatus(1);
                            if (productJson.has("in_stock"))
                                category.setActive(productJson.getBoolean("in_stock"));
                            category.setCreatedDate(datetime);
                            category.setAlias("");
                            category.setVolume((float) 0);
                            category.setSortOrder(1);
                            // The stored unit stays unless the store's meta_data below sends one.
                            category.setDefaultUom(new ProductSyncManager(context).getProductByWooCommerceId(productJson.getInt("id")).getBarcode());
                            // A non-empty sale_price replaces regular_price. For example, regular
                            // "100" with sale "80" gives a default rate of 80.0, while regular
                            // "100" with sale "" gives 100.0.
                            if (productJson.has("regular_price"))
                                price = productJson.getString("regular_price");
                            if (productJson.has("sale_price") && (productJson.getString("sale_price") != null && !productJson.getString("sale_price").equals("")))
                                price = productJson.getString("sale_price");
                            if (productJson.has("weight"))
                                productWeight = productJson.getString("weight");
                            // A non-numeric price or weight throws NumberFormatException, which
                            // only the outer catch handles, so the product is not added to
                            // categoryList.
                            if (price != null && !price.equals(""))
                                category.setDefaultRate(Float.valueOf(price));
                            if (productWeight != null && !productWeight.equals(""))
                                category.setWeight(Float.valueOf(Float.parseFloat(productWeight)));

                            // A JSON null stock_quantity reads back as "null" and is stored as 0;
                            // a missing key leaves the item's stock unset.
                            if (productJson.has("stock_quantity")) {
                                if (productJson.getString("stock_quantity") != null && !productJson.getString("stock_quantity").equals("null")) {
                                    stockQty = productJson.getString("stock_quantity");
                                    productItem.setStockQty(Double.valueOf(stockQty));
                                    Log.d("stockQty", "" + stockQty);
                                } else {
                                    productItem.setStockQty(0D);
                                }
                            }

                            // Attributes are collected in this order: description, short
                            // description, then one entry per image.
                            ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
                            addSingleImage(productAttributes, "description", "Description");
                            addSingleImage(productAttributes, "short_description", "Short Description");
                            addProductImages(category, productAttributes);
                            // meta_data is scanned as an array of key and value objects.
                            // _product_qr_code sets the QR code, _woo_uom_input sets the unit of
                            // measurement, and any key containing tier_group_pricing_data holds a
                            // JSON string that becomes one tier-price row.
                            if (productJson.has("meta_data"))
                                jsonTierPricing = productJson.getString("meta_data");
                            if (jsonTierPricing != null && !jsonTierPricing.equals("")) {
                                JSONArray jsonArray = new JSONArray(jsonTierPricing);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.getJSONObject(i).getString("key").equals("_product_qr_code")) {
                                        category.setQrCode(jsonArray.getJSONObject(i).getString("value"));
                                    }
                                    if (jsonArray.getJSONObject(i).getString("key").equals("_woo_uom_input")) {
                                        category.setDefaultUom(jsonArray.getJSONObject(i).getString("value"));
                                    }
                                    // A new ProductDetails is built for every meta entry, but only
                                    // tier-pricing entries add it to the list.
                                    productDetails = new ProductDetails();
                                    if (jsonArray.getJSONObject(i).getString("key").contains("tier_group_pricing_data")) {
                                        String value = jsonArray.getJSONObject(i).getString("value");
                                        productDetails.setProductName(productJson.getString("name"));
                                        productDetails.setSku(productJson.getString("sku"));
                                        // The tier value must be a JSON object with group_name,
                                        // price, group_id and qty. A missing field makes getString
                                        // throw, which ends all parsing through the outer catch.
                                        JSONObject jsonObject = new JSONObject(value);
                                        productDetails.setGroupName(jsonObject.getString("group_name"));
                                        if (jsonObject.getString("price") != null && !jsonObject.getString("price").equals(""))
                                            productDetails.setPrice(Double.parseDouble(jsonObject.getString("price")));
                                        if (jsonObject.getString("group_id") != null && !jsonObject.getString("group_id").equals(""))
                                            productDetails.setGroupId(Integer.parseInt(jsonObject.getString("group_id")));
                                        if (jsonObject.getString("qty") != null && !jsonObject.getString("qty").equals(""))
                                            productDetails.setQty(Long.parseLong(jsonObject.getString("qty")));
                                        // When the group name is not yet stored locally, it is
                                        // inserted with the remote group id, and the local id is
                                        // only looked up if the insert returns a positive row id.
                                        // When the group already exists, the local id is looked up
                                        // directly. In both cases customerGroupId is the id found
                                        // by name.
                                        if (jsonObject.getString("group_name") != null && !jsonObject.getString("group_name").equals("")) {
                                            CustomerImporter customerImporter = new CustomerImporter(MainActivity.instance);
                                            boolean isAllReadyExist = customerImporter.isGroupExist(jsonObject.getString("group_name"));
                                            if (!isAllReadyExist) {
                                                long isInsert = jsonObject.getString("group_id").equals("") ? 0 : customerImporter.insertGroup(jsonObject.getString("group_name"), Integer.parseInt(jsonObject.getString("group_id")));
                                                if (isInsert > 0) {
                                                    String groupId = String.valueOf(customerRepository.getGroupIdByName(jsonObject.getString("group_name")));
                                                    if (groupId != null && !groupId.equals("")) {
                                                        productDetails.setCustomerGroupId(Integer.valueOf(groupId));
                                                    }
                                                }
                                            } else {
                                                String groupId = String.valueOf(customerRepository.getGroupIdByName(jsonObject.getString("group_name")));
                                                if (groupId != null && !groupId.equals("")) {
                                                    productDetails.setCustomerGroupId(Integer.valueOf(groupId));
                                                }
                                            }
                                        }
                                        getProductDetailList.add(productDetails);
                                    }
                                }
                            }

                            // tax_status is set only when it is non-empty, while a present
                            // tax_class is always set and becomes "" when it is empty.
                            if (productJson.has("tax_status")) {
                                if (productJson.getString("tax_status") != null && !productJson.getString("tax_status").equals(""))
                                    category.setTaxStatus(productJson.getString("tax_status"));
                            }
                            if (productJson.has("tax_class")) {
                                String taxClass = "";
                                if (productJson.getString("tax_class") != null && !productJson.getString("tax_class").equals(""))
                                    taxClass = productJson.getString("tax_class");
                                category.setTaxClass(taxClass);
                            }
                            // Added last, so if an exception is thrown earlier, categoryList stays
                            // empty even though some tier rows may already be in
                            // getProductDetailList.
                            category.setAttributes(productAttributes);
                            productItemList.add(productItem);
                            categoryList.add(category);

                        } else {
                            // Reason text: a type other than simple gets the product type message;
                            // a simple product with an empty sku gets the sku message.
                            Log.d("failedList", "" + failedEntries.size());
                            FailedEntry failedEntry = new FailedEntry();
                            if (productJson.has("name")) {
                                failedEntry.setName(productJson.getString("name"));
                            }
                            if (!type.equals("simple")) {
                                failedEntry.setReason("Please Provide Product Type Simple");
                            } else {
                                failedEntry.setReason("Please Provide Product Sku");
                            }
                            failedEntries.add(failedEntry);

                        }

                    }


                } catch (Exception e) {
                    // Catches JSON, number-format and any other failure, logs it, and continues to
                    // saveProducts with the lists as they are.
                    Log.d("JSONException", "" + e);
                }
                Log.d("categoryListsize", "" + categoryList.size());
                // Runs whether or not parsing succeeded; each list holds at most one record, since
                // only one product object is parsed.
                saveProducts(categoryList, productItemList, isCategories, getProductDetailList);

            } else {
                // For a result other than "200", the dialog shows the message field of the body,
                // which stays null when the body or the field is missing.
                try {
                    if (resultPage.first != null) {
                        String jsonResult = resultPage.first;
                        productJson = new JSONObject(jsonResult);
                        Log.d("Response", "" + jsonResult);
                        if (productJson.has("message"))
                            message = productJson.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.instance);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                // Pressing OK marks the user as logged out, starts the login screen, finishes
                // MainActivity and clears its static instance.
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        new UserPreferences(MainActivity.instance).setLoggedOut(true);
                        Intent i = new Intent(MainActivity.instance, LoginActivty.class);
                        MainActivity.instance.startActivity(i);
                        MainActivity.instance.finish();
                        MainActivity.instance = null;
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Log.d("message", "" + message);

            }
        }

    }

    /**
     * Stamps each attribute with the sku and product id of the given JSON, and marks it as added
     * by user. A missing id gives "", and Integer.valueOf then throws NumberFormatException.
     */
    private void addImage(JSONObject jsonString, ArrayList<ProductAttribute> productAttributes, ProductAttribute productAttribute) {
        String sku = getJsonString("sku", jsonString);
        String productId = getJsonString("id", jsonString);
        productAttribute.setSku(sku);
        productAttribute.setProductId(Integer.valueOf(productId));
        productAttribute.setAddedBy("user");
        productAttributes.add(productAttribute);
    }

    /**
     * Order of steps: insert the products, replace their attributes, sync the first product's
     * code, save tier prices, then report. A null or non-empty list from insertProducts counts as
     * failure; only an empty list counts as success. The local failedEntries list hides the field
     * of the same name.
     */
    private void saveProducts(ArrayList<ProductRecord> mList, ArrayList<ProductItem> productItemList, Boolean isCategories, ArrayList<ProductDetails> getProductDetailList) {
        productRepository = new ProductSyncManager(context);
        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        ArrayList mListRow = new ArrayList<>();
        mListRow = new PriceManager(MainActivity.instance).saveProducts(mList, failedEntries, true);
        saveProductSkus(mList);
        // Only the first record's code is synced, which matches handleProductResponse, which never
        // passes more than one record.
        if (mList.isEmpty()) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        productRepository.clearTierPrices(mList.get(0).getCode());
        saveCategories(getProductDetailList);
        Log.d("FailedEntries", "" + mListRow);
        if (mListRow == null || mListRow.size() > 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_data_updated), Toast.LENGTH_SHORT).show();
            // When isCategories is true, the screen reopens on the first product's category name.
            // Otherwise it reopens with no bundle and ProductFragment.dialogShown is reset to
            // false.
            if (isCategories) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryName", mList.get(0).getCategoryName());
                AppUtils navigator = new AppUtils(MainActivity.instance);
                navigator.openScreen("Manage Products ", bundle);
            } else {
                AppUtils navigator = new AppUtils(MainActivity.instance);
                navigator.openScreen("Manage Products ", null);
                ProductFragment.dialogShown = false;
            }
        }

    }

    /**
     * Saves the attributes of each record. Existing attributes for the same remote product id are
     * deleted first, so fetching the same product again replaces them instead of adding
     * duplicates.
     */
    private void saveProductSkus(ArrayList<ProductRecord> mList) {
        for (int i = 0; i < mList.size(); i++) {
            ProductAttributeManager productAttributeRepository = new ProductAttributeManager(MainActivity.instance);
            if (productAttributeRepository.hasProductAttributes(mList.get(i).getWooProductId()))
                productAttributeRepository.deleteProductAttributes(mList.get(i).getWooProductId());
            productAttributeRepository.insertAttributes(mList.get(i).getAttributes());
        }

    }

    /**
     * Copies each tier-price row and saves them all in one saveTierPrices call. The group name All
     * Groups always gets customer group id 0; any other group keeps the local id found during
     * parsing.
     */
    private void saveCategories(ArrayList<ProductDetails> categoryListsSkus) {
        productRepository = new ProductSyncManager(context);
        ProductDetails productDetails;
        ArrayList<ProductDetails> productDetailsRow = new ArrayList<>();
        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        for (int i = 0; i < categoryListsSkus.size(); i++) {
            // Every row here got its group name from getString, so getGroupName is not null at
            // this point.
            if (categoryListsSkus.get(i).getGroupName().equals("All Groups")) {
                productDetails = new ProductDetails();
                productDetails.setProductName(categoryListsSkus.get(i).getProductName());
                productDetails.setGroupName(categoryListsSkus.get(i).getGroupName());
                productDetails.setSku(categoryListsSkus.get(i).getSku());
                productDetails.setPrice(categoryListsSkus.get(i).getPrice());
                productDetails.setGroupId(categoryListsSkus.get(i).getGroupId());
                productDetails.setQty(categoryListsSkus.get(i).getQty());
                productDetails.setCustomerGroupId(0);
            } else {
                productDetails = new ProductDetails();
                productDetails.setProductName(categoryListsSkus.get(i).getProductName());
                productDetails.setGroupName(categoryListsSkus.get(i).getGroupName());
                productDetails.setSku(categoryListsSkus.get(i).getSku());
                productDetails.setPrice(categoryListsSkus.get(i).getPrice());
                productDetails.setGroupId(categoryListsSkus.get(i).getGroupId());
                productDetails.setCustomerGroupId(categoryListsSkus.get(i).getCustomerGroupId());
                productDetails.setQty(categoryListsSkus.get(i).getQty());

            }
            productDetailsRow.add(productDetails);

        }
        productRepository.saveTierPrices(productDetailsRow, failedEntries);
    }

    /**
     * A null header flag counts as a product row, so only an explicit true makes a header.
     */
    private boolean isCategoryHeader(int position) {
        return displayedProducts.get(position).getIsHeader() != null && displayedProducts.get(position).getIsHeader();

    }

    /**
     * Codes that are exactly "" are skipped. Other codes are trimmed before the existence check
     * and the delete, so " A1 " removes the stored code "A1".
     */
    private void removeProductCode(int position) {
        if (!displayedProducts.get(position).getCode().equals("")) {
            if (dbHelper.productCodeExists(displayedProducts.get(position).getCode().trim())) {
                dbHelper.deleteProductCode(displayedProducts.get(position).getCode().trim());
            }
        }

    }


    /**
     * View type 0 marks a category header and 1 a product row; the create method below depends on
     * these exact values.
     */
    @Override
    public int getItemViewType(int position) {
        if (isCategoryHeader(position)) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the product layout; any other type is inflated as a category header.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_adapter, parent, false);
            return new ProductViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header, parent, false);
            return new CategoryHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String netWeight;
        // Any holder that is not a product row is treated as a category header below.
        if (viewHolder instanceof ProductViewHolder) {
            ProductViewHolder productView = (ProductViewHolder) viewHolder;
            // The holder is stored as the tag of both clickable views so that onClick can get the
            // row position back from the clicked view.
            productView.productLayout.setTag(viewHolder);
            productView.productLayout.setOnClickListener(this);
            productView.updateButton.setTag(viewHolder);
            productView.updateButton.setOnClickListener(this);
            productView.screenName.setText(displayedProducts.get(position).getShortName());
            String unitMeasure = displayedProducts.get(position).getUnitName();

            // A weight of 0.0 hides the label but keeps its space (INVISIBLE). Otherwise it shows
            // weight and unit, for example 2.5 and kg give "2.5 kg", or the weight alone when the
            // product has no unit.
            if (String.valueOf(displayedProducts.get(position).getWeight()).equals("0.0"))
                productView.netWeight.setVisibility(View.INVISIBLE);
            else {
                productView.netWeight.setVisibility(View.VISIBLE);
                netWeight = String.valueOf(displayedProducts.get(position).getWeight() + (TextUtils.isEmpty(unitMeasure) ? "" : " " + unitMeasure));
                productView.netWeight.setText(netWeight);
            }
            // A null or zero rate hides the label. Any other rate is shown as the company currency
            // symbol followed by formatAmount of the rate's string form, for example 80.0 is
            // passed in as "80.0".
            if (displayedProducts.get(position).getDefaultRate() != null) {

                if (displayedProducts.get(position).getDefaultRate() != 0.0) {
                    productView.defaultRate.setVisibility(View.VISIBLE);
                    productView.defaultRate.setText(dbHelper.getActiveCurrency().getCurrencySymbol() + navigator.formatAmount(String.valueOf(displayedProducts.get(position).getDefaultRate())));
                } else {
                    productView.defaultRate.setVisibility(View.INVISIBLE);
                }
            } else {
                productView.defaultRate.setVisibility(View.INVISIBLE);
            }

        } else {
            CategoryHeaderViewHolder sectionViewHolder = (CategoryHeaderViewHolder) viewHolder;
            sectionViewHolder.sectionCard.setVisibility(View.VISIBLE);
            sectionViewHolder.categoryName.setText(displayedProducts.get(position).getCategoryName());
        }

    }

    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Filtering runs on a new background thread. An empty or null query restores every product.
     * Any other query keeps products whose trimmed short name or trimmed code starts with the
     * query, ignoring case, so "ri" matches "Rice" and the code "RI-01". The query itself is not
     * trimmed, so " ri" matches neither. Products with a null name or code are always left out.
     */
    public void filterProducts(final String query) {

        SEARCHES.execute(new Runnable() {
            public void run() {
                final ArrayList<ProductRecord> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allProducts);
                } else {
                    for (ProductRecord product : allProducts) {
                        // if item found in list add it to the filtered list
                        if ((product.getShortName() != null && product.getCode() != null) && (product.getShortName().trim().toLowerCase().startsWith(query.toLowerCase()) || product.getCode().trim().toLowerCase().startsWith(query.toLowerCase())))
                            found.add(product);

                    }
                }
                // View changes must run on the UI thread, so the result is posted to MainActivity.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayedProducts.clear();
                        displayedProducts.addAll(found);
                        notifyDataSetChanged();
                        // An empty result shows ProductFragment's no-product view and hides its
                        // main layout; any match does the reverse.
                        if (displayedProducts.size() == 0) {
                            ProductFragment.noProductFoundView.setVisibility(View.VISIBLE);
                            ProductFragment.mainLayout.setVisibility(View.GONE);

                        } else {
                            ProductFragment.noProductFoundView.setVisibility(View.GONE);
                            ProductFragment.mainLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces displayedProducts with a copy and leaves allProducts as it is, so a later
     * filterProducts still rebuilds from the list given to the constructor.
     */
    public void setProducts(ArrayList<ProductRecord> products) {
        displayedProducts = new ArrayList<>();
        displayedProducts.addAll(products);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.product_list_layout:
                ProductViewHolder holder1 = (ProductViewHolder) v.getTag();
                // The position comes from the holder stored in the tag at bind time, not from the
                // view itself.
                int position1 = holder1.getAdapterPosition();
                openProductDetail(position1);
                break;
            case R.id.update_product:
                ProductViewHolder holder = (ProductViewHolder) v.getTag();
                int position = holder.getAdapterPosition();
                Integer wooProductId = displayedProducts.get(position).getWooProductId();
                Log.d("wooProductId", "" + wooProductId);
                // The update only goes ahead when at least one store settings row exists and the
                // base URL is non-empty; with no settings rows the click does nothing. The online
                // flag decides between fetching and showing the connect message.
                navigator.new InternetCheckTask().execute();
                if (dbHelper.getAllStores().size() > 0) {
                    if (dbHelper.getActiveStore().getUrl() == null || dbHelper.getActiveStore().getUrl().equals("")) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                    } else {
                        if (AppUtils.isOnline)
                            fetchProduct(wooProductId, productListKey, allowEdit);
                        else
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Opens the product detail screen in update mode with the row's fields. The keys alise and
     * other_unitMeasuremnet are spelled as shown, and the receiving screen must read them with the
     * same spelling. The whole displayedProducts list is also passed as productDetail.
     */
    public void openProductDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        bundle.putInt("position", position);
        bundle.putInt("id", displayedProducts.get(position).getId());
        bundle.putString("short_name", displayedProducts.get(position).getShortName());
        bundle.putString("category_name", displayedProducts.get(position).getCategoryName());
        bundle.putFloat("weight", displayedProducts.get(position).getWeight());
        bundle.putInt("sort_order", displayedProducts.get(position).getSortOrder());
        bundle.putBoolean("stock", displayedProducts.get(position).isInStock());
        bundle.putFloat("default_rate", displayedProducts.get(position).getDefaultRate());
        bundle.putString("alise", displayedProducts.get(position).getAlias());
        bundle.putString("code", displayedProducts.get(position).getCode());
        bundle.putFloat("volume", displayedProducts.get(position).getVolume());
        bundle.putString("unitOfMeasurement", displayedProducts.get(position).getUnitOfMeasurement());
        bundle.putString("other_unitMeasuremnet", displayedProducts.get(position).getOtherUnitOfMeasurement());
        bundle.putSerializable("productDetail", displayedProducts);
        AppUtils navigator = new AppUtils(context);
        navigator.openScreen("fragmentProductDetail", bundle);

    }

    /**
     * Uses the row's local database id, not its remote product id. The database helper is created
     * again before the dialog is built.
     */
    public void confirmDelete(final int position) {
        dbHelper = new BusinessDatabaseHelper(context);
        buildDeleteDialog(position, displayedProducts.get(position).getId()).show();
    }

    /**
     * The listeners set in this constructor are replaced when the adapter binds the row and sets
     * itself on the same two views, and this class's own onClick does nothing in any case.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout productLayout;
        TextView screenName, defaultRate, netWeight;
        ImageButton updateButton;

        public ProductViewHolder(View productView) {
            super(productView);
            productLayout = (RelativeLayout) productView.findViewById(R.id.product_list_layout);
            screenName = (TextView) productView.findViewById(R.id.screen_name);
            netWeight = (TextView) productView.findViewById(R.id.net_wt);
            updateButton = (ImageButton) productView.findViewById(R.id.update_product);

            defaultRate = (TextView) productView.findViewById(R.id.default_rate_product_value);
            productLayout.setOnClickListener(this);
            updateButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.product_list_layout:
                    break;
            }

        }
    }


    /**
     * Holder for a category header row; binding makes the card visible and shows the category name
     * of that row.
     */
    public class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        CardView sectionCard;
        TextView categoryName;

        public CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            sectionCard = (CardView) itemView.findViewById(R.id.category_section);
            categoryName = (TextView) itemView.findViewById(R.id.product_category_name);
        }
    }


}
