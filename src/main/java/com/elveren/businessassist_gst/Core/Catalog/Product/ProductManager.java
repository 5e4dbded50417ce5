package com.elveren.businessassist_gst.Core.Catalog.Product;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;

/**
 * Saves one page of store products that manager.ProductSyncManager received. The page goes through
 * the store sync's own reply handling: the last argument is its mode flag ("MultipleProduct" or "").
 */
public class ProductManager extends ProductSyncManager {

    public void saveProductSnapshot(ProductSnapshot productSnapshot, int pageCount, String currentPageStatus, int productCount, String modifiedIds, String mode) {
        onProductsResponse(productSnapshot, pageCount, currentPageStatus, productCount, modifiedIds, mode);
    }
}
