package com.elveren.businessassist_gst.Core.Catalog.Product.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductNameSearchableSpinner;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Second-language name: the name typed for a product in the chosen language becomes an osc_product_language row. */
@RunWith(RobolectricTestRunner.class)
public class AddLanguageProductTest {

    @Test
    public void addedTranslationIsSaved() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        // As the "Product List" screen's add item opens it.
        Bundle args = new Bundle();
        args.putString("flag", "add");
        AddLanguageProduct.codeSelected = false;
        AddLanguageProduct.language = "हिन्दी";
        AddLanguageProduct.languageInEnglish = "Hindi";
        args.putString("language", "हिन्दी");
        args.putString("languageInEnglish", "Hindi");
        Fragment screen = AppTestSupport.open(main, "Add Language Product", args);
        assertTrue(screen instanceof AddLanguageProduct);
        View root = screen.getView();

        // The product search dialog hands back its first row.
        ((ProductNameSearchableSpinner) root.findViewById(R.id.productSpinner)).onItemSelected(null, 0, null);
        AppTestSupport.idle();
        assertEquals("RICE-BAS-5", AddLanguageProduct.productCodeView.getText().toString());
        AppTestSupport.type(root, R.id.product_defined, "बासमती चावल");
        AppTestSupport.tap(root, R.id.add_language_product);

        ArrayList<ProductLanguage> rows = new BusinessDatabaseHelper(main).getProductLanguages();
        assertEquals(1, rows.size());
        assertEquals("Basmati Rice 5 kg", rows.get(0).getName());
        assertEquals("RICE-BAS-5", rows.get(0).getCode());
        assertEquals("हिन्दी", rows.get(0).getDescription());
        assertEquals("बासमती चावल", rows.get(0).getDefined());
    }
}
