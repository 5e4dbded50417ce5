/*
 * Pulls the product catalog from a remote source page by page, turns each product JSON object into
 * local records, saves them, then tells the user the outcome and moves to a catalog screen.
 * fetchProducts sets up a manager.ProductSyncManager with this manager as its listener. onProductsResponse
 * handles each page: it stores the JSON array in productsArray, parses it in parseProducts into
 * product records, stock items and group tier prices, and saves them through finishProductSync or
 * handleMultipleProducts. Products rejected during parsing collect in the failedEntries field and
 * are later listed in a dialog. All UI and database work goes through the static
 * MainActivity.instance, so every call needs that activity alive, and logout clears it.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.pricing.PriceManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerImporter;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.Adapter.FailedEntriesAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Keeps per-response state in fields. Each successful response overwrites productsArray and
 * failedEntries, and each fetchProducts call replaces the presenter and its subscription holder.
 */
public class ProductSyncManager {

    /**
     * The current page's products. It is replaced only when storeProductsArray parses the response
     * text successfully.
     */
    private JSONArray productsArray;
    /**
     * Products rejected in parseProducts because their type is not simple or their sku is empty.
     * It is reset at the start of each successful response and read by the dialog and navigation
     * methods. It is separate from the save-time failure lists that syncProducts returns.
     */
    private ArrayList<FailedEntry> failedEntries;
    /**
     * Set to the id of the first category of the most recently parsed product that has one.
     */
    private String categoryId;
    private AppUtils navigator;
    private com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager productRepo;
    private CustomerPresenter customerRepo;
    private com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager productFetcher;
    /**
     * Created anew by every fetchProducts call and handed to the presenter together with the
     * activity.
     */
    private CompositeSubscription subscriptions;
    /**
     * Static, so every instance shares it. It is notified in handleMultipleProducts only after a
     * page saves with no save-time and no parse-time failures.
     */
    public static Listener listener;
    /**
     * true marks a server error, which makes the dialog's OK button log the user out. false marks
     * the informational "no products" case, where OK only closes the dialog.
     */
    private boolean hasError;

    // Running total of products received so far across pages
    private int totalCount(int pageiswiseproducts, JSONArray productsArray)
    {
        // Both branches give the same sum, because 0 plus the page length is the page length.
        // Example: a count of 0 and a page of 100 gives 100; a count of 100 and another page of
        // 100 gives 200.
        if (pageiswiseproducts == 0) {
            pageiswiseproducts = productsArray.length();
        } else {
            pageiswiseproducts = pageiswiseproducts + productsArray.length();
        }
        return pageiswiseproducts;
    }
    /**
     * Saves the parsed records through PriceManager with the true flag and returns the list it
     * gives back. Callers treat null as a total failure and a non-empty list as a partial failure.
     */
    private ArrayList<FailedEntry> syncProducts(ArrayList<ProductRecord> products, ArrayList<FailedEntry> failedEntries)
    {
        MainActivity activity = MainActivity.instance;
        return new PriceManager(activity).saveProducts(products,failedEntries, true);
    }
    /**
     * Returns the value for key as text, or "" when the key is missing, the value is blank, or it
     * is the literal "null" that org.json returns for a JSON null. Parse errors are logged and
     * also give "". Example: {"sku":"  "} gives "".
     */
    private String getStringOrEmpty(String key, JSONObject data) {
        String stringdata = "";
        try {
            if (data.has(key)) {
                String modifiedWoo = data.getString(key);
                if (modifiedWoo != null && !modifiedWoo.trim().equals("") && !modifiedWoo.equals("null")) {
                    stringdata = data.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringdata;
    }

    /**
     * Shows a modal message that tapping outside cannot dismiss. OK closes it and, when isError is
     * true, also logs the user out. message may be null when extractMessage found no "message"
     * field.
     */
    private void showMessageDialog(Boolean isError, String message) {
        AlertDialog.Builder builder= new AlertDialog.Builder(MainActivity.instance);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (isError) {
                            logout();
                        }
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.setCanceledOnTouchOutside (false);
        alert11.show();
    }
    /**
     * Parses the raw response into productsArray. A null response or invalid JSON leaves
     * productsArray unchanged and only prints the stack trace.
     */
    private void storeProductsArray(String response)
    {
        if (response != null) {
            try {
                Log.d("ResponseProduct", "" + response);
                productsArray = new JSONArray(response);
                Log.d("productsArray", "" + productsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the user logged out, opens the login screen and finishes the main activity. instance
     * is cleared last because the earlier steps need it; after this, every MainActivity.instance
     * use in this class has no activity to work with.
     */
    private void logout() {
        new UserPreferences(MainActivity.instance).setLoggedOut(true);
        Intent intent = new Intent(MainActivity.instance, LoginActivty.class);
        MainActivity.instance.startActivity(intent);
        MainActivity.instance.finish();
        MainActivity.instance = null;
    }

    /**
     * Starts one page request with a fresh presenter that has this manager registered as listener.
     * The two int parameters differ only in case: pageCount is the page number and PageCount is
     * the number of products already received, passed on as the product count.
     */
    public void fetchProducts(final int pageCount, int PageCount,String currentPageStatus, String mergeModifiedIds) {
        subscriptions  = new CompositeSubscription();
        productFetcher  = new com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager(subscriptions, MainActivity.instance);
        productFetcher.setListener(this);
        productFetcher.setPageNumber(pageCount);
        productFetcher.setRequestType("getAllProducts");
        productFetcher.setSearchText("");
        productFetcher.setProductCount(PageCount);
        productFetcher.setCurrentPageStatus(currentPageStatus);
        productFetcher.setModifiedIds(mergeModifiedIds);
        productFetcher.requestProducts();
    }

    /**
     * Handles one page reply. A null response is ignored. A status other than 200 or 201 shows the
     * server's message and logs out on OK. Otherwise the page is parsed and saved. In
     * "getAllProducts" mode the method then requests more pages until the running count reaches
     * the server's total.
     */
    public void onProductsResponse(ProductSnapshot transfer, int pageCount, String currentPageStatus, int PageCount, String checkModifiedIds, String failedEntries) {
        if (transfer.getResponse() != null)
        {
            if (!transfer.getStatusCode().toString().equals("201") && !transfer.getStatusCode().toString().equals("200")) {
                String message = extractMessage(transfer.getResponse());
                hasError = true;
                showMessageDialog(hasError, message);
                Log.d("message", "" + message);
            } else {
                // Must run before parseProducts, which reads productsArray.
                storeProductsArray(transfer.getResponse().toString());
                ArrayList<ProductRecord> productList = new ArrayList<>();
                ArrayList<ProductItem> productObjects = new ArrayList<>();
                ArrayList<ProductDetails> productVariant = new ArrayList<>();
                // This reset must come before parseProducts, because addFailedEntry appends to
                // this field.
                this.failedEntries = new ArrayList<>();
                // Publishes the page number through a static field on ProductFragment.
                ProductFragment.currentPage = pageCount;
                parseProducts(productList, productObjects, productVariant);
                Log.d("categoryListsize", "" + productList.size());
                // The String parameter failedEntries here is a mode flag, not the list field of
                // the same name. "MultipleProduct" sends the page to handleMultipleProducts; any
                // other value uses finishProductSync.
                if (failedEntries.equals("MultipleProduct"))
                {
                    handleMultipleProducts(productList, productObjects, productVariant, currentPageStatus);


                } else {
                    if (productsArray.length() > 0) {
                        finishProductSync(productList, productObjects, productVariant, currentPageStatus, checkModifiedIds);
                        if (checkModifiedIds.equals("getAllProducts")) {
                            // Example: server total 250, 100 products per page. Page 1 gives 100,
                            // which is below 250, so page 2 is requested with count 100. Page 2
                            // gives 200, so page 3 is requested. Page 3 gives 250, equal to the
                            // total, so no request follows and the completion toast and navigation
                            // run.
                            int pageiswiseproducts = totalCount(PageCount, productsArray);
                            Log.d("pageWiseCount", "" + pageiswiseproducts);
                            // Paging is a chain of requests, one fetchProducts call per handled
                            // response, not a loop inside this method.
                            if (transfer.getTotalCount() > pageiswiseproducts) {
                                fetchProducts(pageCount + 1, pageiswiseproducts, currentPageStatus, checkModifiedIds);
                            }
                            if (!checkModifiedIds.equals("MainActivity") && !checkModifiedIds.equals("Product")) {
                                if (transfer.getTotalCount() == pageiswiseproducts) {
                                    // The completion toast appears only when the running count
                                    // equals the server total, which is on the last page.
                                    Toast.makeText((MainActivity.instance), currentPageStatus.equals("categoryPage") ? MainActivity.instance.getString(R.string.category_updated) : MainActivity.instance.getString(R.string.product_updated), Toast.LENGTH_SHORT).show();

                                    navigator = new AppUtils(MainActivity.instance);
                                    CartManager cartManager = new CartManager(MainActivity.instance);
                                    // A category page returns to the category list. Any other page
                                    // status first resets the cart through CartManager, then opens
                                    // the product list.
                                    if (currentPageStatus.equals("categoryPage")) {
                                        navigator.openScreen("category_list", null);
                                    } else {
                                        cartManager.resaveCartItems();
                                        navigator.openScreen("Products", null);
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty page in "getAllProducts" mode ends the chain silently. In other
                        // modes the user is told no products are available, with hasError false so
                        // OK does not log out.
                        if (!checkModifiedIds.equals("getAllProducts")) {
                            hasError = false;
                            showMessageDialog(hasError, MainActivity.instance.getString(R.string.no_products_available));
                        }
                    }

                }
            }
        }
    }

    /**
     * Completes an attribute with the product's sku, its numeric id and source "user", then
     * appends it. Integer.valueOf throws NumberFormatException when "id" is missing or blank;
     * parseProducts catches that and drops the whole product.
     */
    private void fillImageEntry(JSONObject individualProduct, ArrayList<ProductAttribute> specifications, ProductAttribute productAttribute) {
        productAttribute.setSku(getStringOrEmpty("sku", individualProduct));
        productAttribute.setProductId(Integer.valueOf(getStringOrEmpty("id", individualProduct)).intValue());
        productAttribute.setSource("user");
        specifications.add(productAttribute);
    }
    /**
     * Reads the "message" field of a JSON error body. Returns null for a null body, invalid JSON,
     * or a body without that field.
     */
    private String extractMessage(String response) {
        String message = null;
        if (response != null)
        {
            try {
                Log.d("Response", "" + response);
                JSONObject jsonObj = new JSONObject(response);
                Log.d("productsArray", "" + productsArray);
                if (jsonObj.has("message")) {
                    message = jsonObj.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Records one rejected product. The reason depends only on the type: anything other than
     * "simple" is asked for the simple type, and a simple product reaching here must have an empty
     * sku. The name is copied only when present.
     */
    private void addFailedEntry(String productType, JSONObject individualProduct) throws JSONException {
        Log.d("failedList", "" + failedEntries.size());
        FailedEntry failureEntry = new FailedEntry();
        if (individualProduct.has("name")) {
            failureEntry.setName(individualProduct.getString("name"));
        }
        String failureMsg = !productType.equals("simple") ? "Please Provide Product Type Simple" : "Please Provide Product Sku";
        failureEntry.setReason(failureMsg);
        failedEntries.add(failureEntry);
    }
    /**
     * Replaces each product's stored attributes, keyed by sku. Existing ones are deleted first so
     * a resync does not duplicate descriptions or image urls, then the freshly parsed list is
     * saved. The attributes must already be set on each record by parseProducts.
     */
    private void updateStock(ArrayList<ProductRecord> productList) {
        for (int i = 0; i < productList.size(); i++) {
            MainActivity activity = MainActivity.instance;
            ProductAttributeManager repo = new ProductAttributeManager(activity);
            if (repo.hasAttributes(productList.get(i).getSku())) {
                repo.deleteAttributes(productList.get(i).getSku());
            }
            repo.saveAttributes(productList.get(i).getAttributes());
        }
    }

    /**
     * Converts every object in productsArray into the output lists the caller passes in. Only
     * objects with a "sku" key are considered. Simple products with a non-empty sku yield one
     * ProductRecord, one ProductItem, and one ProductDetails per tier pricing meta entry. Other
     * objects with a sku key become failed entries, and objects without one are skipped silently.
     * An exception inside one object is logged and parsing continues with the next.
     */
    private void parseProducts(ArrayList<ProductRecord> productList, ArrayList<ProductItem> productObjects, ArrayList<ProductDetails> productVariant)
    {
        String productType = "";
        String weight = "";
        String price = "";
        String productTitle = "";
        for (int idx = 0; idx < productsArray.length(); idx++) {
            productType = "";
            weight = "";
            price = "";
            productTitle = "";
            try {
                ProductRecord productEntry = new ProductRecord();
                ProductItem productObj = new ProductItem();
                JSONObject individualProduct = productsArray.getJSONObject(idx);
                if (individualProduct.has("type")) {
                    productType = individualProduct.getString("type");
                }
                if (individualProduct.has("sku")) {
                    // Only add the valid database records
                    if (productType.equals("simple") && individualProduct.getString("sku") != null && !individualProduct.getString("sku").equals("")) {
                        if (individualProduct.has("name")) {
                            productTitle = individualProduct.getString("name");
                        }
                        // Every record in the page gets the local creation time from AppUtils. The
                        // server's own dates go to webCreatedAt and webUpdatedAt below.
                        String dateFormat = new AppUtils(MainActivity.instance).getCurrentDate();
                        Log.d("dateTime", "" + dateFormat);
                        Log.d("productName", "" + productTitle);

                        try {
                            JSONArray productCategories = new JSONArray();
                            if (individualProduct.has("categories")) {
                                productCategories = individualProduct.getJSONArray("categories");
                            }
                            String categoryTitle = "";
                            // Only the first listed category counts, so a product in several
                            // categories is filed under that one. The category name falls back to
                            // "Default" when there is no category, its name is empty, or reading
                            // it fails.
                            if (productCategories.length() > 0)
                            {
                                JSONObject categoryObj = productCategories.getJSONObject(0);
                                if (categoryObj.has("name")) {
                                    categoryTitle = categoryObj.getString("name");
                                }

                                if (categoryObj.has("id")) {
                                    categoryId = categoryObj.getString("id");
                                }
                                productEntry.setCategoryId(categoryObj.getString("id"));
                                Log.d("categories", "" + categoryTitle);
                            }

                            if (categoryTitle != null && !categoryTitle.equals(""))
                            {
                                productEntry.setCategoryName(categoryTitle);
                            } else {
                                productEntry.setCategoryName("Default");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            productEntry.setCategoryName("Default");
                        }

                        if (individualProduct.has("sku"))
                        {
                            if (individualProduct.getString("sku") != null && !individualProduct.getString("sku").equals("")) {
                                productEntry.setSku(individualProduct.getString("sku"));
                            }
                            // The stock item also rejects the literal text "null", which the
                            // record's sku check above lets through. The sku is the code its
                            // osc_inventory row is stored under.
                            if (individualProduct.getString("sku") != null && !individualProduct.getString("sku").equals("")&& !individualProduct.getString("sku").equals("null"))
                            {
                                productObj.setProductCode(individualProduct.getString("sku"));
                            }
                        }

                        if (individualProduct.has("name"))
                        {
                            productEntry.setProductName(individualProduct.getString("name"));
                            productObj.setName(individualProduct.getString("name"));
                        }

                        // New records are stored active, visible, with status 1, no discount,
                        // remark or unit, and sync status 0. The unit may be replaced from
                        // meta_data below.
                        productEntry.setActive(true);
                        productEntry.setVisible(1);
                        if (individualProduct.has("id"))
                        {
                            productEntry.setWooProductId(individualProduct.getInt("id"));
                        }
                        Log.d("productId", "" + individualProduct.getInt("id"));
                        productEntry.setCreatedAt(dateFormat);
                        productEntry.setRemark("");
                        productEntry.setDiscount(0D);
                        if (individualProduct.has("in_stock")) {
                            productEntry.setInStock(individualProduct.getBoolean("in_stock"));
                            Log.d("in_stock", "" + individualProduct.getBoolean("in_stock"));
                        }
                        productEntry.setStatus(1);
                        productEntry.setUnit("");

                        // A non-empty sale_price replaces regular_price. Example: regular "120"
                        // and sale "99" store 99.0; regular "120" and sale "" store 120.0.
                        // Float.valueOf throws on non-numeric text, and the outer catch then drops
                        // the product.
                        if (individualProduct.has("regular_price")) {
                            price = individualProduct.getString("regular_price");
                        }

                        if (individualProduct.has("sale_price"))
                        {
                            if (individualProduct.getString("sale_price") != null && !individualProduct.getString("sale_price").equals("")) {
                                price = individualProduct.getString("sale_price");
                            }
                        }

                        if (individualProduct.has("weight"))
                        {
                            weight = individualProduct.getString("weight");
                        }


                        if (price != null && !price.equals(""))
                        {
                            productEntry.setPrice(Float.valueOf(price));
                        }
                        if (weight != null && !weight.equals(""))
                        {
                            productEntry.setWeight(Float.parseFloat(weight));
                        }

                        // A JSON null stock quantity reads as the text "null" and is stored as
                        // 0.0. A missing key leaves the item's quantity untouched.
                        if (individualProduct.has("stock_quantity"))
                        {
                            if (individualProduct.getString("stock_quantity") != null && !individualProduct.getString("stock_quantity").equals("null"))
                            {
                                productObj.setStockQuantity(Double.valueOf(individualProduct.getString("stock_quantity")));
                                Log.d("stockQty", "" + String.valueOf(individualProduct.getString("stock_quantity")));
                            } else {
                                productObj.setStockQuantity(0.0);
                            }
                        }

                        if (individualProduct.has("date_created")) {
                            if (individualProduct.getString("date_created") != null) {
                                productEntry.setWebCreatedAt(individualProduct.getString("date_created"));
                                Log.d("webCreateTime", "" + individualProduct.getString("date_created"));
                            }
                        }

                        if (individualProduct.has("date_modified")) {
                            if (individualProduct.getString("date_modified") != null) {
                                productEntry.setWebUpdatedAt(individualProduct.getString("date_modified"));
                                Log.d("webUpdateTime", "" + individualProduct.getString("date_modified"));
                            }
                        }

                        // When the key is present, tax status and tax class are stored, as "" if
                        // empty. When the key is absent, the setter is not called.
                        if (individualProduct.has("tax_status")) {
                            String status = "";
                            if (individualProduct.getString("tax_status") != null && !individualProduct.getString("tax_status").equals("")) {
                                status = individualProduct.getString("tax_status");
                            }
                            productEntry.setTaxStatus(status);
                        }

                        if (individualProduct.has("tax_class")) {
                            String categoryData = "";
                            if (individualProduct.getString("tax_class") != null && !individualProduct.getString("tax_class").equals("")) {
                                categoryData = individualProduct.getString("tax_class");
                            }
                            productEntry.setTaxClass(categoryData);
                        }

                        productEntry.setSyncStatus(0);

                        ArrayList<ProductAttribute> attributeList = new ArrayList<>();


                        // Description and short description become attributes labelled after their
                        // source. addSingleImage skips empty ones.
                        addSingleImage(attributeList, "description", "Description", individualProduct);
                        addSingleImage(attributeList, "short_description", "Short Description", individualProduct);


                        addImages(productEntry, attributeList, individualProduct);
                        if (individualProduct.has("meta_data"))
                        {
                            // getString on an array returns its JSON text, which is parsed again
                            // into metaArray. Every entry must have a "key", or the JSONException
                            // drops the product.
                            String metaDetails = individualProduct.getString("meta_data");
                            if (metaDetails != null && !metaDetails.equals("")) {
                                JSONArray metaArray = new JSONArray(metaDetails);
                                int n = 0;
                                // Each entry is checked against every key test in turn, so a key
                                // can satisfy more than one test.
                                while (true) {
                                    if (n >= metaArray.length()) {
                                        break;
                                    }
                                    if (metaArray.getJSONObject(n).getString("key").equals("_product_qr_code")) {
                                        productEntry.setQrCode(metaArray.getJSONObject(n).getString("value"));
                                    }
                                    // The store's unit is the product's default unit.
                                    if (metaArray.getJSONObject(n).getString("key").equals("_woo_uom_input")) {
                                        productEntry.setDefaultUom(metaArray.getJSONObject(n).getString("value"));
                                    }
                                    ProductDetails productVar = new ProductDetails();
                                    String itemgroup = "tier_group_pricing_data";
                                    // Tier pricing per customer group; unknown groups are created locally first
                                    if (metaArray.getJSONObject(n).getString("key").contains(itemgroup)) {
                                        String discountDetails = metaArray.getJSONObject(n).getString("value");
                                        productVar.setProductName(individualProduct.getString("name"));
                                        productVar.setSku(individualProduct.getString("sku"));
                                        // The meta value is itself JSON text holding group_name,
                                        // price, group_id and qty. Empty strings leave the
                                        // matching field unset. Non-numeric text throws and drops
                                        // the product.
                                        JSONObject item = new JSONObject(discountDetails);
                                        productVar.setGroupName(item.getString("group_name"));
                                        if (item.getString("price") != null && !item.getString("price").equals("")) {
                                            productVar.setPrice(Double.parseDouble(item.getString("price")));
                                        }
                                        if (item.getString("group_id") != null && !item.getString("group_id").equals("")) {
                                            productVar.setGroupId(Integer.parseInt(item.getString("group_id")));
                                        }
                                        if (item.getString("qty") != null && !item.getString("qty").equals("")) {
                                            productVar.setQuantity(Long.parseLong(item.getString("qty")));
                                        }
                                        if (item.getString("group_name") != null && !item.getString("group_name").equals("")) {
                                            MainActivity activity = MainActivity.instance;
                                            CustomerImporter customers = new CustomerImporter(activity);
                                            // Resolves the local customer group id by name. An
                                            // existing group is looked up directly. A new group is
                                            // first inserted with the remote group_id and then
                                            // looked up; if the insert returns 0 or less, the
                                            // customer group id stays unset.
                                            boolean exists = customers.groupExists(item.getString("group_name"));
                                            customerRepo = new CustomerPresenter(MainActivity.instance);
                                            if (exists) {
                                                String group_id = String.valueOf(customerRepo.findGroupIdByName(item.getString("group_name")));
                                                if (group_id != null && !group_id.equals("")) {
                                                    productVar.setCustomerGroupId(Integer.valueOf(group_id));
                                                }
                                            } else {
                                                long group = item.getString("group_id").equals("") ? 0 : customers.insertGroup(item.getString("group_name"), Integer.parseInt(item.getString("group_id")));
                                                if (group > 0) {
                                                    String group_id = String.valueOf(customerRepo.findGroupIdByName(item.getString("group_name")));
                                                    if (group_id != null && !group_id.equals("")) {
                                                        productVar.setCustomerGroupId(Integer.valueOf(group_id));
                                                    }
                                                }
                                            }
                                        }
                                        // Each tier entry is kept, even when no customer group id
                                        // could be resolved.
                                        productVariant.add(productVar);
                                    }
                                    ++n;

                                }

                            }
                        }

                        // Records are appended only here, after every field is parsed, so a
                        // product that throws earlier never enters productList or productObjects.
                        productEntry.setAttributes(attributeList);
                        productObjects.add(productObj);
                        productList.add(productEntry);

                    } else {

                        // Reached for objects with a sku key whose type is not "simple" or whose
                        // sku is empty.
                        addFailedEntry(productType, individualProduct);
                    }
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
    }


    /**
     * Saves a page in "MultipleProduct" mode: records first, then attributes, category lookups and
     * tier prices, and then reports. A null or non-empty save result shows a failure toast.
     * Otherwise parse-time rejections open the failed entries dialog, and a fully clean page
     * notifies the static listener and shows a success toast, staying on the current screen.
     */
    private void handleMultipleProducts(ArrayList<ProductRecord> productList, ArrayList<ProductItem> productObjects, ArrayList<ProductDetails> productVariant, String currentPageStatus) {
        ArrayList<FailedEntry> failedEntries = syncProducts(productList, new ArrayList<FailedEntry>());
        // Each product's stock quantity goes to osc_inventory once the products are saved.
        new BusinessDatabaseHelper(MainActivity.instance).collectProductStatuses(productObjects, new ArrayList<FailedEntry>(), true);

        updateStock(productList);
        // productRepo must be assigned before saveVariants, which calls saveCustomerGroupPrices on it.
        productRepo = new com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager(MainActivity.instance);
        for (int i = 0; i < productList.size(); i++) {
            // Called once per saved product with its category name; the return value is not used
            // here.
            productRepo.countProductsByCategory(productList.get(i).getCategoryName());
        }
        saveVariants(productVariant);
        Log.d("FailedEntries", "" + failedEntries);
        if (failedEntries != null) {
            if (failedEntries.size() > 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            } else {
                if (this.failedEntries != null && this.failedEntries.size() > 0) {
                    if (this.failedEntries.size() > 0) showFailedEntriesDialog("update", currentPageStatus);
                } else {
                    Bundle allValues = new Bundle();
                    allValues.putString("flag", "isDialogNotExist");
                    allValues.putString("currentPagekey", "isCurrentPage");
                    allValues.putString("categoryName", currentPageStatus);

                    ProductFragment.dialogShown = false;
                    if (listener != null) {
                        listener.onResult(currentPageStatus);
                    }

                    Toast.makeText(MainActivity.instance, " " + MainActivity.instance.getString(R.string.product_updated), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(MainActivity.instance, "" + MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }
    public interface Listener {
        void onResult(String categoryName);
    }
    /**
     * Copies each tier price into a new ProductDetails. Entries whose group name is "All Groups"
     * get customer group 0 instead of a looked-up id; all others keep the id resolved during
     * parsing. productRepo must be set, and group names must not be null because equals is called
     * on them. Example: "All Groups" at price 90 and qty 5 is stored with customer group 0.
     */
    private void saveVariants(ArrayList<ProductDetails> productVariant)
    {
        ArrayList<ProductDetails> productVariants = new ArrayList<>();
        ArrayList<FailedEntry> failedPriceEntries = new ArrayList<>();
        for (int i = 0; i < productVariant.size(); i++) {
            if (productVariant.get(i).getGroupName().equals("All Groups")) {
                ProductDetails groupPrices = new ProductDetails();
                groupPrices.setProductName(productVariant.get(i).getProductName());
                groupPrices.setGroupName(productVariant.get(i).getGroupName());
                groupPrices.setSku(productVariant.get(i).getSku());
                groupPrices.setPrice(productVariant.get(i).getPrice());
                groupPrices.setGroupId(productVariant.get(i).getGroupId());
                groupPrices.setQuantity(productVariant.get(i).getQuantity());
                groupPrices.setCustomerGroupId(0);
                productVariants.add(groupPrices);
            } else {
                ProductDetails groupPrices = new ProductDetails();
                groupPrices.setProductName(productVariant.get(i).getProductName());
                groupPrices.setGroupName(productVariant.get(i).getGroupName());
                groupPrices.setSku(productVariant.get(i).getSku());
                groupPrices.setPrice(productVariant.get(i).getPrice());
                groupPrices.setGroupId(productVariant.get(i).getGroupId());
                groupPrices.setCustomerGroupId(productVariant.get(i).getCustomerGroupId());
                groupPrices.setQuantity(productVariant.get(i).getQuantity());
                productVariants.add(groupPrices);
            }
        }
        productRepo.saveCustomerGroupPrices(productVariants,failedPriceEntries);
    }

    /**
     * Runs after a manual "Product" sync. If any product was rejected during parsing, the dialog
     * listing them opens first and its close button does the navigation. Otherwise the manage
     * products screen opens directly, with the page status in the bundle.
     */
    private void navigateToProducts(String currentPageStatus) {
        if (failedEntries != null && failedEntries.size() > 0) {
            if (failedEntries.size() > 0) showFailedEntriesDialog("add", currentPageStatus);
        } else {
            Bundle allValues = new Bundle();
            allValues.putString("flag", "isDialogNotExist");
            allValues.putString("currentPagekey", "isNotCurrentPage");
            allValues.putString("categoryName", currentPageStatus);
            ProductFragment.dialogShown = false;

            AppUtils navigator = new AppUtils(MainActivity.instance);
            navigator.openScreen("Manage Products ", allValues);
        }
    }

    /**
     * Builds a modal list of the rejected products by inflating one row per entry through
     * FailedEntriesAdapter and adding each row straight to the llduplicate layout. Nothing is
     * shown when the list is empty.
     */
    private void showFailedEntriesDialog(String currentPage, String currentPageStatus) {
        if (failedEntries.size() > 0) {
            final Dialog dialog = new Dialog(MainActivity.instance);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_product_download);
            dialog.getWindow().setLayout(-1, -2);
            final LinearLayout parentLayout = dialog.findViewById(R.id.llduplicate);
            Button close = dialog.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle allValues = new Bundle();
                    allValues.putString("flag", "isDialogNotExist");
                    allValues.putString("currentPagekey", "isNotCurrentPage");
                    allValues.putString("categoryName", currentPageStatus);

                    // Closing sets ProductFragment.dialogShown to true, where the direct
                    // navigation path sets it false, then opens the manage products screen.
                    ProductFragment.dialogShown = true;
                    currentPage.equals("add");
                    AppUtils navigator = new AppUtils(MainActivity.instance);
                    navigator.openScreen("Manage Products ", allValues);

                    dialog.dismiss();
                }
            });
            if (failedEntries.size() > 0) {
                FailedEntriesAdapter adapter = new FailedEntriesAdapter(MainActivity.instance, R.layout.failed_entries_list, failedEntries);
                for (int i = 0; i < adapter.getCount(); i++) {
                    View item = adapter.getView(i, null, parentLayout);
                    parentLayout.addView(item);
                }
            }
            dialog.show();
        }
    }
    private void addImages(ProductRecord productEntry, ArrayList<ProductAttribute> attributeList, JSONObject individualProduct)
            throws JSONException
    {
        // The images value arrives as JSON text from getStringOrEmpty and is parsed again. Each
        // image becomes an "ImageUrl" attribute holding its src, and shortCode is overwritten per
        // image, so it ends with the last image's src. A missing "src" gives "".
        String images = getStringOrEmpty("images", individualProduct);
        if (images != null && !images.equals("")) {
            JSONArray imageArray = new JSONArray(images);
            for (int i = 0; i < imageArray.length(); i++) {
                ProductAttribute image = new ProductAttribute();
                productEntry.setShortCode(getStringOrEmpty("src", imageArray.getJSONObject(i)));
                image.setLabel("ImageUrl");
                image.setName(getStringOrEmpty("src", imageArray.getJSONObject(i)));
                image.setDescription("ImageUrl");
                fillImageEntry(individualProduct, attributeList, image);
            }
        }
    }
    /**
     * Saves a page in normal mode: records first, then category lookups, tier prices and
     * attributes. Only in "Product" mode does the user get feedback here: a toast on save
     * failures, or a confirmation dialog whose OK leads to navigateToProducts. A null save result
     * always gives the failure toast. In "getAllProducts" mode, onProductsResponse shows feedback
     * after the last page.
     */
    private void finishProductSync(ArrayList<ProductRecord> productList, ArrayList<ProductItem> productObjects, ArrayList<ProductDetails> productVariant, String currentPageStatus, String checkModifiedIds) {

        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        ArrayList<FailedEntry> failedEntry = new ArrayList<>();

        failedEntries = syncProducts(productList, failedEntries);
        // Has to be set before saveVariants runs below.
        productRepo = new com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager(MainActivity.instance);
        for (int i = 0; i < productList.size(); i++) {
            productRepo.countProductsByCategory(productList.get(i).getCategoryName());
        }

        saveVariants(productVariant);
        updateStock(productList);
        // Each product's stock quantity goes to osc_inventory once the products are saved.
        failedEntry = new BusinessDatabaseHelper(MainActivity.instance).collectProductStatuses(productObjects, failedEntry, true);
        Log.d("FailedEntries", "" + failedEntries);
        Log.d("stockFailedEnteries", "" + failedEntry);
        if (failedEntries != null) {
            if (checkModifiedIds.equals("Product")) {
                if (failedEntries.size() > 0) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                } else {
                    final AlertDialog.Builder builder= new AlertDialog.Builder(MainActivity.instance);
                    builder.setMessage(MainActivity.instance.getString(R.string.product_data_added));
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    navigateToProducts(currentPageStatus);
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.setCanceledOnTouchOutside (false);
                    alert11.show();
                }
            }
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Adds one text attribute for key_name, labelled labelName, when the product has a non-blank
     * value for it. fillImageEntry then adds the sku and id and appends the attribute.
     */
    private void addSingleImage(ArrayList<ProductAttribute> attributeList, String key_name, String labelName, JSONObject individualProduct) {
        String description = getStringOrEmpty(key_name, individualProduct);
        if (description != null && !description.equals("")) {
            ProductAttribute descriptionModel = new ProductAttribute();
            descriptionModel.setLabel(labelName);
            descriptionModel.setName(description);
            descriptionModel.setDescription(labelName);
            fillImageEntry(individualProduct, attributeList, descriptionModel);
        }
    }
}
