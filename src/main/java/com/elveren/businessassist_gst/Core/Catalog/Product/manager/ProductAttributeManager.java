/*
 * Front for product attribute storage: the constructor builds one AttributeService from the
 * context, and every product-id method forwards to it, while the SKU methods open a new
 * AttributeStore on each call. Several members are aliases, with saveAttributes calling
 * insertAttributes and both id-based delete methods making the same deleteAttributes call.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.manager;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.local.AttributeStore;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.domain.AttributeService;

import java.util.ArrayList;

public class ProductAttributeManager {

    private Context context;
    private AttributeService repository;

    public ProductAttributeManager(Context context){
        this.context = context;
        // Runs in the constructor so repository is set before any delegating method can use it.
        this.initRepository();
    }

    private void initRepository(){
        this.repository = new AttributeService(context);
    }

    public long updateAttribute(ProductAttribute attribute, Integer productId){
        return repository.updateAttribute(attribute, productId);
    }

    public long insertAttributes(ArrayList<ProductAttribute> attributes){
        return repository.insertAttributes(attributes);
    }

    public ArrayList<ProductAttribute> getAttributes(int productId){
        return repository.getAttributes(productId);
    }

    public ArrayList<ProductAttribute> findAttributes(int productId){
        return repository.findAttributes(productId);
    }

    public long deleteProductAttributes(int productId){
        return repository.deleteAttributes(productId);
    }

    public Boolean hasProductAttributes(int productId){
        return repository.hasAttributes(productId);
    }

    public boolean hasAttributes(int productId){
        // Boolean.TRUE.equals turns a null or false result into false, so this primitive overload
        // cannot throw on unboxing, unlike assigning hasProductAttributes straight to a boolean.
        return Boolean.TRUE.equals(repository.hasAttributes(productId));
    }

    public long deleteAttributes(int productId){
        return repository.deleteAttributes(productId);
    }

    public boolean hasAttributes(String sku){
        return new AttributeStore(context).hasAttributes(sku);
    }

    public int deleteAttributes(String sku){
        return new AttributeStore(context).deleteAttributes(sku);
    }

    public long saveAttributes(ArrayList<ProductAttribute> attributes){
        return insertAttributes(attributes);
    }

}
