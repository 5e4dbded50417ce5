/*
 * Passes each attribute request straight to an AttributeRepository created once from the
 * constructor's Context and adds no logic of its own. Its results, including the zero or empty
 * answers given when the web-data flag is set, come from the repository.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute.domain;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.AttributeRepository;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;

import java.util.ArrayList;

public class AttributeService {

    private Context context;
    private AttributeRepository repository;

    public AttributeService(Context context) {

        this.context = context;

        initDependencies();
    }

    private void initDependencies() {

        repository = new AttributeRepository(context);
    }

    /**
     * The Integer productId is unboxed for the repository call, so passing null throws
     * NullPointerException here.
     */
    public long updateAttribute(ProductAttribute productAttribute, Integer productId) {
        return repository.updateAttribute(productAttribute, productId);
    }

    public long insertAttributes(ArrayList<ProductAttribute> productAttributes) {
        return repository.insertAttributes(productAttributes);
    }

    public ArrayList<ProductAttribute> getAttributes(int productID) {
        return repository.getAttributes(productID);
    }

    public ArrayList<ProductAttribute> findAttributes(int productID) {
        return repository.findAttributes(productID);
    }

    /**
     * Removes every row whose webID equals productId and returns the deleted row count, or 0 when
     * the web flag is set.
     */
    public long deleteAttributes(int productId) {
        return repository.deleteAttributes(productId);
    }

    public Boolean hasAttributes(int productID) {
        return repository.hasAttributes(productID);
    }
}
