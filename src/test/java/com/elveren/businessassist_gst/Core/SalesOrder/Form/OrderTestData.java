package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Currency;

import java.util.ArrayList;

/** The splash's currency, and a customer and a product as the customer form and the product form save them. */
final class OrderTestData {

    static final String CUSTOMER = "Asha Traders";
    static final String PRODUCT = "Basmati Rice";

    private OrderTestData() {
    }

    static void addCustomerAndProduct(Context context) {
        // The currency the splash screen seeds on a first start.
        new BusinessDatabaseHelper(context).insertCurrency(new Currency("India Rupee", "\u20b9", 1));
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(CUSTOMER);
        customer.setCustomerName(CUSTOMER);
        customer.setCustomerCode("ASH1");
        customer.setCode("ASH1");
        customer.setCity("Pune");
        customer.setContactNo("9800000001");
        customer.setEmail("asha@traders.example");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);

        ProductRecord product = new ProductRecord();
        product.setName("Grocery");
        product.setDescription(PRODUCT);
        product.setSecondaryName("");
        product.setReference("RICE1");
        product.setNote("");
        product.setMinQty(1);
        product.setMargin(25f);
        product.setCost(1f);
        new ProductDbHandler(context).insertProduct(product);
    }
}
