/*
 * Wraps ProductSyncManager and CustomerPresenter for three jobs. Tier pricing: getTierRateByGroup
 * expands "All Groups" tiers into per-group copies, then resolveTierRate sorts the tiers by
 * quantity and picks the price for a quantity, letting findMatchingRate's "High" entries override
 * a "Low" tier. Import: saveProducts inserts or updates each record and passes any barcode to
 * checkProductCode, and both append FailedEntry objects to the caller's list. Listing:
 * getProductsAndTiers groups the products and chooses a CartManager step from the activity string,
 * mode and print settings. mode, maxQuantity and useDefault come from setters, and isUpdateMode is
 * static, so it is shared by every instance.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.pricing;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDatabase;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.subscriptions.CompositeSubscription;

/**
 * Class to fetch products,
 * convert products into ProductItem
 * and resolve tier prices by group and quantity
 * */
public class PriceManager {

    /**
     * Set by setGroupId and passed to the repository as the start row in countProducts.
     */
    private int groupId;
    private CustomerPresenter customerRepository;
    private CompositeSubscription subscription;
    /**
     * Static, so setUpdating on any instance changes the value every PriceManager reads in
     * getProductsAndTiers.
     */
    public static Boolean isUpdateMode = false;
    /**
     * Compared with "update" in getProductsAndTiers; the default "" selects the non-update
     * branches.
     */
    private String mode = "";
    /**
     * Unboxed with intValue in several getProductsAndTiers branches, so setMaxQuantity must be
     * called before those branches run.
     */
    private Integer maxQuantity;
    private Boolean useDefault = true;
    private Context context;
    private ProductSyncManager productRepository;

    /**
     * Returns true exactly when min <= qty <= max, inclusive at both ends; for example, "5" with
     * min 1 and max 5 gives true. qty is parsed with Integer.parseInt, so text that is not an int
     * throws NumberFormatException.
     */
    private Boolean inRange(String qty, long min, long max) {
        long Quantity = Integer.parseInt(qty);
        if (Quantity >= min && Quantity <= max) {
            if (String.valueOf(qty).equals(String.valueOf(max))) {
                return true;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Scans the whole list for entries of defaultGroup with priority "High" and quantity at most
     * qty, and returns the price of the last one found, or null if none match. Because
     * resolveTierRate sorts the list first, that is the largest qualifying quantity. For example,
     * High tiers 5@90 and 10@80 with qty 12 give "80.0"; qty 3 gives null.
     */
    private String findMatchingRate(ArrayList<ProductDetails> groupPriceList,String qty,String defaultGroup){
        String value = null;
        for (int j = 0; j < groupPriceList.size(); j++) {
            if (groupPriceList.get(j).getQuantity() == Long.parseLong(qty) &&
                    groupPriceList.get(j).getDescription().equals(defaultGroup)) {
                if (groupPriceList.get(j).getPriority().equals("High")) {
                    value = String.valueOf(groupPriceList.get(j).getPrice());
                }
            } else if (groupPriceList.get(j).getQuantity() < Long.parseLong(qty) &&
                    groupPriceList.get(j).getDescription().equals(defaultGroup)) {
                if (groupPriceList.get(j).getPriority().equals("High")) {
                    value = String.valueOf(groupPriceList.get(j).getPrice());
                }
            }
        }
        return value;
    }
    private String resolveTierRate(ArrayList<ProductDetails> groupPriceList, String qty,
                                         String defaultRate, String defaultGroup) {
        // Sorts the caller's list in place, in ascending order of quantity, which the range logic
        // below relies on.
        Collections.sort(groupPriceList, new Comparator<ProductDetails>() {
            @Override
            public int compare(ProductDetails bt1, ProductDetails bt2) {
                return (bt1.getQuantity() < bt2.getQuantity() ? -1 :
                        (bt1.getQuantity() > bt2.getQuantity() ? 1 : 0));
            }

        });
        int size = groupPriceList.size();
        String getValue = null;
        String getDefaultRate = null;

        // An empty list skips the loop and returns null.
        if (size > 0) {
            for (int j = 0; j < groupPriceList.size(); j++) {
                long min = 0,max = 0;
                // Ranges per tier: if the lowest tier quantity is not 1, tier 0 covers [1, q0] and
                // tier j covers [q(j-1), qj]. If the lowest quantity is 1, tier j covers [qj,
                // q(j+1)], and the last tier runs up to Long.MAX_VALUE.
                if(j ==0 && groupPriceList.get(j).getQuantity()!=1){
                     max = groupPriceList.get(j).getQuantity();
                     min = 1;
                }
                else if((j ==0 && groupPriceList.get(j).getQuantity()==1)||
                        groupPriceList.get(0).getQuantity()==1){
                     min = groupPriceList.get(j).getQuantity();
                     max = j + 1 < groupPriceList.size() ? groupPriceList.get(j+1).getQuantity() : Long.MAX_VALUE;
                }
                else{
                     min = groupPriceList.get(j - 1).getQuantity();
                     max = groupPriceList.get(j).getQuantity();
                }
                 if(inRange(qty, min, max)){
                     // When the lowest quantity is above 1, a qty below it gets defaultRate. For
                     // example, tiers 5@90 and 10@80 with qty 3 return defaultRate, and qty 5
                     // returns "90.0".
                     if(groupPriceList.get(0).getQuantity()!=1 && j==0){
                         // Equality with max is tested on the text, so only a qty written exactly
                         // as the number's decimal form counts as equal.
                         if (String.valueOf(qty).equals(String.valueOf(max))) {
                             if (groupPriceList.get(j).getPriority().equals("Low")) {
                                 getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                 if(getValue!=null){
                                      return getValue;
                                 }
                             }
                         } else {
                             getDefaultRate = String.valueOf(defaultRate);
                             Log.d("price","getDefaultRate"+getDefaultRate);
                             return getDefaultRate;
                         }
                     }
                    else if(groupPriceList.get(0).getQuantity()!=1 && j!=0) {
                         if(j== groupPriceList.size()-1){
                             if (String.valueOf(qty).equals(String.valueOf(max))) {
                                 if (groupPriceList.get(j).getPriority().equals("Low")) {
                                     getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                     if(getValue!=null){
                                          return getValue;
                                      }
                                 }
                             }
                             else {
                                 if (groupPriceList.get(j).getPriority().equals("Low")) {
                                     getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                     if(getValue!=null){
                                         return getValue;
                                     }
                                 }
                                 // qty lies strictly between two tier quantities, so stepping back
                                 // makes the price read below that of the lower tier. For example,
                                 // tiers 5@90 and 10@80 with qty 7 return "90.0", and qty 10
                                 // returns "80.0".
                                 j = j - 1;
                             }
                         }
                        else if (String.valueOf(qty).equals(String.valueOf(max))) {
                             if (groupPriceList.get(j).getPriority().equals("Low")) {
                                 getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                 if(getValue!=null){
                                    return getValue;
                                 }
                             }
                         } else {
                             if (groupPriceList.get(j).getPriority().equals("Low")) {
                                 getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                 if(getValue!=null){
                                     return getValue;
                                 }
                             }
                             j = j - 1;
                         }
                    }
                    else if(groupPriceList.get(0).getQuantity()==1) {
                         // With the lowest quantity equal to 1, a qty equal to the next tier's
                         // quantity takes that tier's price through j++. For example, tiers 1@100
                         // and 5@90 with qty 3 return "100.0", and qty 5 returns "90.0".
                         if (String.valueOf(qty).equals(String.valueOf(max))) {
                             if (groupPriceList.get(j).getPriority().equals("Low")) {
                                 getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                 if(getValue!=null){
                                     return getValue;
                                 }
                             }
                             j++;
                        } else {
                            if (groupPriceList.get(j).getPriority().equals("Low")) {
                                getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                                if(getValue!=null){
                                    return getValue;
                                }
                            }
                        }

                    }
                    // Returns the price of tier j after any step above. A "Low" tier gives way to
                    // findMatchingRate's "High" price when one exists.
                    return String.valueOf(groupPriceList.get(j).getPrice());
                }
                else if(j==groupPriceList.size()-1){
                    if (groupPriceList.get(j).getPriority().equals("Low")) {
                         getValue = findMatchingRate(groupPriceList,qty,defaultGroup);
                        if(getValue!=null){
                            return getValue;
                        }
                    }
                    return String.valueOf(groupPriceList.get(j).getPrice());
                }
            }
        }
        return getValue;
    }

    /*Inserts the product unless its barcode is already in use, otherwise records a failed entry*/
    public Pair<Long, String> checkProductCode(ProductRecord productInfo, Boolean isCodeInTier, ArrayList<FailedEntry> productsList_1) {
        Pair<Long, String> resultedValue;
        FailedEntry failedEntry = null;
        String errorMessage = null;
        if (isCodeInTier) {
            boolean isTierExists = productRepository.isBarcodeExist(productInfo.getRemarks());
            if (isTierExists) {
                // getProductCodeIfExists gives the product code stored for the barcode, while
                // getProductCode gives the product name; that name is what gets compared with the
                // record's group.
                String checkBarcodeExistInTier = getProductCodeIfExists(productInfo.getRemarks());
                String matchProductCodeGroup = getProductCode(productInfo.getRemarks());
                if (checkBarcodeExistInTier.equals(productInfo.getReference()) ) {

                    if (matchProductCodeGroup.equals(productInfo.getGroup())) {
                        resultedValue = new Pair<>((long) 0, "");
                        return resultedValue;
                    } else {
                        resultedValue = null;
                        return resultedValue;
                    }
                } else {
                    boolean isTierExistInDB = productRepository.isBarcodeExist(productInfo.getRemarks());
                    if (isTierExistInDB) {
                        resultedValue = new Pair<>((long) 0,
                                MainActivity.instance.getString(R.string.barcode_validation));
                        errorMessage = MainActivity.instance.getString(R.string.barcode_validation) + " " + productInfo.getDescription();
                        failedEntry = new FailedEntry();
                    } else {
                        long rowId = productRepository.saveBarcode(productInfo);
                        resultedValue = new Pair<>(rowId, "");
                        return resultedValue;
                    }
                }

            } else {
                String getproductcode = productRepository.getProductCodeByBarcode(productInfo.getRemarks());
                if(getproductcode.equals(productInfo.getReference())){
                    long rowId = productRepository.saveBarcode(productInfo);
                    resultedValue =
                            new Pair<>(rowId, MainActivity.instance.getString(R.string.barcode_validation));
                    errorMessage = MainActivity.instance.getString(R.string.barcode_validation) + " " + productInfo.getDescription();
                    failedEntry = new FailedEntry();
                }
                else{
                    long rowId = productRepository.saveBarcode(productInfo);
                    resultedValue = new Pair<>(rowId, "");
                    return resultedValue;
                }
            }

        } else {
            boolean b = productRepository.isBarcodeExist(productInfo.getRemarks());
            if (b) {
                resultedValue = new Pair<>((long) 0,
                        MainActivity.instance.getString(R.string.barcode_validation));
                errorMessage = MainActivity.instance.getString(R.string.barcode_validation) + " " + productInfo.getDescription();
                failedEntry = new FailedEntry();
            } else {
                long rowId = productRepository.saveBarcode(productInfo);
                return new Pair<>(rowId, "");
            }
        }

        // Each path reaching this point has set failedEntry and errorMessage; all other paths
        // return early.
        failedEntry.setProductName(productInfo.getDescription());
        failedEntry.setFailedEntry(errorMessage);
        productsList_1.add(failedEntry);
        return resultedValue;
    }

    @SuppressWarnings("unchecked")
    public Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> getProductsAndTiers(String tierMode, String productActivity, String tierCingOrderAmountsType) {
        ArrayList orderItems;
        ArrayList productsList_1, productList_2;
        PrintSettings printSettings = new PrintSettings();
        CartManager cartUtilsHelper = new CartManager(context);
        InvoiceManager invoiceManager = new InvoiceManager(context);
        printSettings = invoiceManager.loadSettings();
        orderItems = new ArrayList<>();
        productList_2 = new ArrayList<>();
        android.util.Pair productsJ = null;
        Boolean sortProductsAlphabetically = false;
        productsList_1 = productRepository.getSortedProducts(tierMode, productActivity);
        // Grouping is requested without alphabetical sorting, so the order from getSortedProducts
        // is kept.
        productsJ = cartUtilsHelper.groupProductsByName((ArrayList<ProductRecord>) productsList_1, sortProductsAlphabetically);
        productList_2 = (ArrayList) productsJ.second;

        if (productActivity.equals("from sales order forms")) {
            if (mode.equals("update")) {
                if (printSettings.isEnabled()) {
                    orderItems = cartUtilsHelper.applyOrderItems((ArrayList<ProductRecord>) productsJ.first, maxQuantity, useDefault, isUpdateMode);
                    return new Pair(orderItems, productList_2);
                } else {
                    orderItems = cartUtilsHelper.applyOrderAmounts((ArrayList<ProductRecord>) productsJ.first, maxQuantity.intValue(), useDefault, isUpdateMode);
                    return new Pair(orderItems, productList_2);
                }
            } else {
                // Outside update mode the grouped products are returned without any cart step
                // applied.
                return new Pair(productsJ.first, productList_2);
            }
        } else if (productActivity.equals("from tax order")) {
            if (mode.equals("update")) {
                if (tierCingOrderAmountsType.equals("forDialog")) {
                    if (printSettings.isEnabled()) {
                        orderItems = cartUtilsHelper.rebuildCart((ArrayList<ProductRecord>) productsJ.first);
                        return new Pair(orderItems, productList_2);
                    } else {
                        orderItems = cartUtilsHelper.loadPricesFromCart((ArrayList<ProductRecord>) productsJ.first, maxQuantity.intValue(), useDefault);
                        return new Pair(orderItems, productList_2);
                    }
                } else {
                    if (printSettings.isEnabled()) {
                        // Unlike the other applyOrderItems call, this one passes false instead of
                        // the static isUpdateMode.
                        orderItems = cartUtilsHelper.applyOrderItems((ArrayList<ProductRecord>) productsJ.first, maxQuantity, useDefault, Boolean.valueOf(false));
                        return new Pair(orderItems, productList_2);
                    } else {
                        orderItems = cartUtilsHelper.applyOrderAmounts((ArrayList<ProductRecord>) productsJ.first, maxQuantity.intValue(), useDefault, isUpdateMode);
                        return new Pair(orderItems, productList_2);
                    }
                }

            } else {
                if (printSettings.isEnabled()) {
                    orderItems = cartUtilsHelper.rebuildCart((ArrayList<ProductRecord>) productsJ.first);
                    return new Pair(orderItems, productList_2);
                } else {
                    orderItems = cartUtilsHelper.loadPricesFromCart((ArrayList<ProductRecord>) productsJ.first, maxQuantity.intValue(), useDefault);
                    return new Pair(orderItems, productList_2);
                }
            }

        } else {
            // Returns the sorted list from the repository as is, not the grouped first element.
            return new Pair(productsList_1, productList_2);
        }
    }

    /**
     * Returns "" when the barcode is not stored; otherwise it returns whatever
     * getProductCodeByBarcode gives for it.
     */
    public String getProductCodeIfExists(String productCodeScanned) {
        boolean barcodeExists;
        String barcodeToProductCode = "";
        barcodeExists = productRepository.isBarcodeExist(productCodeScanned);
        Log.d("checkifBarcodeExist", "" + barcodeExists);

        if (barcodeExists == true) {
            //Barcode scanned exists in the database
            //So we get the corresponding product code, from the barcodes field in the db as product_code.
            barcodeToProductCode = productRepository.getProductCodeByBarcode(productCodeScanned);
        }
        //When barcode exists, return productcode corresponding to the barcode that was scanned/entered.
        Log.d("productCode", "" + barcodeToProductCode);
        return barcodeToProductCode;
    }

    // get Tier Rate by Group And Qty
    public String getTierRateByGroup(String defaultGroup,String qty,String code,
                                     String defaultRate,Integer selectedGroupID){
        ArrayList<ProductDetails> groupPriceList = new ArrayList<>();
        groupPriceList = productRepository.getTierListByGroup(code, selectedGroupID);
        Log.d("groupPriceList", "getTierListByGroup"+ groupPriceList);
        for(int i =0;i<groupPriceList.size();i++){
            // Expands an "All Groups" tier into one "Low" tier per entry returned by
            // customerRepository.getCustomerGroups(), then removes the original. Removing index i shifts
            // the next element into i, so i is stepped back to check it. The appended copies are also
            // scanned but never match, because their description is a batch number.
            if(groupPriceList.get(i).getDescription().equals("All Groups")){
                long rqr =groupPriceList.get(i).getQuantity();
                Double price = groupPriceList.get(i).getPrice();
                String code1 = groupPriceList.get(i).getCode();
                String name = groupPriceList.get(i).getName();
                ArrayList<ProductStockInfo> getGroupModels1 = new ArrayList<>();
                // Each customer group's fields are copied across: min stock into taxPercent, batch
                // number into description and max stock into index. Quantity, price, code and name
                // come from the "All Groups" tier.
                getGroupModels1 = customerRepository.getCustomerGroups();
                for(int j = 0; j<getGroupModels1.size();j++){
                    ProductDetails pgd_1 = new ProductDetails();
                    pgd_1.setTaxPercent(getGroupModels1.get(j).getMinStock());
                    pgd_1.setDescription(getGroupModels1.get(j).getBatchNumber());
                    pgd_1.setIndex(getGroupModels1.get(j).getMaxStock().intValue());
                    pgd_1.setQuantity(rqr);
                    pgd_1.setPrice(price);
                    pgd_1.setCode(code1);
                    pgd_1.setName(name);
                    pgd_1.setPriority("Low");
                    groupPriceList.add(pgd_1);
                }
                groupPriceList.remove(i);
                i--;
            }
        }
        // resolveTierRate sorts this expanded list and returns null if it ends up empty.
        return resolveTierRate(groupPriceList, qty, defaultRate,defaultGroup);
    }

    /*Returns product list*/
    public ArrayList<ProductRecord> getProductList() {
        return productRepository.getProducts();
    }

    public ArrayList<FailedEntry> saveCustomerGroupPrices(ArrayList<ProductDetails> productsList_1, ArrayList<FailedEntry> productsList_2) {
        return productRepository.saveCustomerGroupPrices(productsList_1, productsList_2);
    }

    /*saves products and checks their barcodes*/
    public ArrayList<FailedEntry> saveProducts(ArrayList<ProductRecord> insertedProducts, ArrayList<FailedEntry> productsList, Boolean isCodeInTier) {
        String groupName = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            productRepository.getPrintSettings();
            for (int j = 0; j < insertedProducts.size(); j++) {
                try {
                if (!groupName.equals("")) {
                    int productId = productRepository.getProductCount();
                    if (groupName.contains(",")) {
                        String[] groups = groupName.split(",", -1);


                        for (int k = 0; k < groups.length; k++) {
                            String s = groups[k];
                            boolean groupExists = productRepository.groupExists(s);
                            if (!groupExists) {
                                productRepository.addGroup(s, productId + 1);
                            }
                        }

                    } else {
                        boolean groupExists = productRepository.groupExists(groupName);
                        if (!groupExists) {
                            productId = productId + 1;
                            productRepository.addGroup(groupName, productId);
                        }
                    }
                }

                // A non-null reorderQty is used as the lookup key. An existing match is updated by
                // id only if its reference is non-empty; otherwise the record is inserted. Records
                // with a null reorderQty are neither inserted nor updated here.
                if (insertedProducts.get(j).getReorderQty() != null) {
                    boolean b = productRepository.isWooCommerceProductExist(insertedProducts.get(j).getReorderQty().intValue());
                    if (b) {
                        ProductRecord productRecord = productRepository.getProductByWooCommerceId(insertedProducts.get(j).getReorderQty().intValue());
                        if(productRecord!=null && productRecord.getReference()!=null &&
                                !productRecord.getReference().equals("")){
                            productRepository.updateProductById(insertedProducts.get(j),productRecord.getId());
                        }
                    } else {
                        productRepository.insertProduct(insertedProducts.get(j));
                    }
                }

                // The barcode check runs only when remarks are non-null, non-empty and not the
                // literal text "null".
                if (insertedProducts.get(j).getRemarks() != null && !insertedProducts.get(j).getRemarks().equals("") ?
                        !insertedProducts.get(j).getRemarks().equals("null") : false) {
                    ProductRecord productInfo = new ProductRecord();
                    productInfo.setReference(insertedProducts.get(j).getReference());
                    productInfo.setRemarks(insertedProducts.get(j).getRemarks());
                    productInfo.setDescription(insertedProducts.get(j).getDescription());
                    // The flag given to checkProductCode is worked out from whether the barcode
                    // already exists. The returned pair is discarded, so failures show only
                    // through productsList.
                    checkProductCode(productInfo, productRepository.isBarcodeExist(insertedProducts.get(j).getRemarks()) ? Boolean.valueOf(true) : Boolean.valueOf(false), productsList);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    FailedEntry failedEntry = new FailedEntry();
                    failedEntry.setProductName(insertedProducts.get(j).getDescription());
                    // String.valueOf turns a null exception message into the text "null".
                    failedEntry.setFailedEntry(String.valueOf(e.getMessage()));
                    productsList.add(failedEntry);
                }
            }

        }catch (Exception e){
            // Failures outside the per-record try are only printed; the list built so far is still
            // returned.
            e.printStackTrace();
        }

        return productsList;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUseDefault(Boolean useDefault) {
        this.useDefault = useDefault;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     * setStartRow must come before getSavedCount, since the count depends on the start row set
     * from groupId.
     */
    public int countProducts() {
        productRepository.setStartRow(Integer.valueOf(groupId));
        return productRepository.getSavedCount();
    }

    public String getProductCode(String barcode) {
        boolean barcodeExists;
        String barcodeToProductCode = "";
        barcodeExists = productRepository.isBarcodeExist(barcode);
        Log.d("checkifBarcodeExist", "" + barcodeExists);

        // Returns "" when the barcode is unknown; otherwise it returns the product name stored for
        // it.
        if (barcodeExists == true) {
            barcodeToProductCode = productRepository.getProductNameByBarcode(barcode);
        }
        Log.d("productCode", "" + barcodeToProductCode);
        return barcodeToProductCode;
    }

    /**
     * Assigns the static field, so the new value applies to all instances.
     */
    public void setUpdating(Boolean isUpdateMode) {
        this.isUpdateMode = isUpdateMode;
    }

    /**
     * Both repositories are built from the given context.
     */
    public PriceManager(Context context) {
        this.context = context;
        productRepository = new ProductSyncManager(subscription, context);
        customerRepository = new CustomerPresenter(context);
    }

    public String getProductCodeFor(String barcode){
        return productRepository.getProductCodeByBarcode(barcode);
    }

    public ArrayList<ProductRecord> getAllProducts(){
        return productRepository.getProducts();
    }

    public ProductRecord findProduct(String id) {
        return productRepository.getProductByCode(id);
    }

    public ArrayList<ProductDetails> getGroupPricesByCode(String name){
        return productRepository.getGroupPricesByCode(name);
    }

    public int countByCode(String code) {
        return productRepository.countByCode(code);
    }

    public ArrayList<ProductRecord> getProductsByGroup(String group) {
        return productRepository.getProductsByCategory(group);
    }

    /**
     * Delegates straight to saveProducts with the same arguments.
     */
    public ArrayList<FailedEntry> insertProducts(ArrayList<ProductRecord> products, ArrayList<FailedEntry> failedEntries, Boolean isCodeInTier) {
        return saveProducts(products, failedEntries, isCodeInTier);
    }

    public ProductRecord getProductByName(String productName) {
        // Opens a new ProductDatabase on each call.
        return new ProductDatabase(context).getProductByName(productName);
    }

    public int getProductIdByName(String productName) {
        ProductRecord productRecord = getProductByName(productName);
        // Returns 0 when no product has that name.
        return productRecord == null ? 0 : productRecord.getId();
    }

    public ArrayList<ProductRecord> searchProducts(String searchText) {
        return new ProductDatabase(context).searchProducts(searchText);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
