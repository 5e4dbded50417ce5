package com.elveren.businessassist_gst.Core.Catalog.Product.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Second-language name: the name typed for a product in the chosen language becomes an osc_product_language row. */
@RunWith(RobolectricTestRunner.class)
public class AddLanguageProductTest {

    @Test
    public void translationOfAProductTappedInTheSearchDialogIsSavedInTheChosenLanguage() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        // The list's add item opens the form.
        openProductList(main);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_payment, 0);
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof AddLanguageProduct);
        View root = AppTestSupport.shown(main).getView();

        // A finger on the product chooser, then on the product's row in its search dialog.
        AppTestSupport.pick(root.findViewById(R.id.productSpinner), "Basmati Rice 5 kg");
        assertEquals("RICE-BAS-5", ((TextView) root.findViewById(R.id.product_code_value)).getText().toString());
        // The language chooser lists each language by its name; French keeps its English name.
        AppTestSupport.choose((Spinner) root.findViewById(R.id.spinner_language), "Français");
        assertEquals("French", AddLanguageProduct.languageInEnglish);
        AppTestSupport.type(root, R.id.product_defined, "Riz Basmati");
        AppTestSupport.tap(root, R.id.add_language_product);

        ArrayList<ProductLanguage> rows = new BusinessDatabaseHelper(main).getProductLanguages();
        assertEquals(1, rows.size());
        assertEquals("Basmati Rice 5 kg", rows.get(0).getName());
        assertEquals("RICE-BAS-5", rows.get(0).getCode());
        assertEquals("Français", rows.get(0).getDescription());
        assertEquals("Riz Basmati", rows.get(0).getDefined());
    }

    @Test
    public void editedTranslationIsSaved() {
        MainActivity main = AppTestSupport.startMain();
        View form = openSavedTranslation(main);
        // The saved row is found, so the form offers update rather than add.
        assertEquals(View.VISIBLE, form.findViewById(R.id.update_language_product).getVisibility());
        AppTestSupport.type(form, R.id.product_defined, "बासमती");
        AppTestSupport.tap(form, R.id.update_language_product);

        ArrayList<ProductLanguage> rows = new BusinessDatabaseHelper(main).getProductLanguages();
        assertEquals(1, rows.size());
        assertEquals("RICE-BAS-5", rows.get(0).getCode());
        assertEquals("बासमती", rows.get(0).getDefined());
    }

    @Test
    public void deletedTranslationIsRemoved() {
        MainActivity main = AppTestSupport.startMain();
        View form = openSavedTranslation(main);
        AppTestSupport.tap(form, R.id.delete_language_product);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(0, new BusinessDatabaseHelper(main).getProductLanguages().size());
    }

    /** Saves a Hindi name for a product, then opens it from the "Product List" screen's row for editing. */
    private static View openSavedTranslation(MainActivity main) {
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        saveHindiName(main);
        Fragment list = openProductList(main);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.language_product_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.detail_language_product).performClick();
        AppTestSupport.idle();
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof AddLanguageProduct);
        assertEquals("बासमती चावल", ((TextView) form.getView().findViewById(R.id.product_defined)).getText().toString());
        return form.getView();
    }

    /** Saves "बासमती चावल" as the Hindi name of the product picked first in the add form. */
    static void saveHindiName(MainActivity main) {
        Bundle args = new Bundle();
        args.putString("flag", "add");
        AddLanguageProduct.codeSelected = false;
        AddLanguageProduct.language = "हिन्दी";
        AddLanguageProduct.languageInEnglish = "Hindi";
        args.putString("language", "हिन्दी");
        args.putString("languageInEnglish", "Hindi");
        View root = AppTestSupport.open(main, "Add Language Product", args).getView();
        ((ProductNameSearchableSpinner) root.findViewById(R.id.productSpinner)).onItemSelected(null, 0, null);
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.product_defined, "बासमती चावल");
        AppTestSupport.tap(root, R.id.add_language_product);
    }

    /** Opens the "Product List" screen as the language tile does. */
    static Fragment openProductList(MainActivity main) {
        // As the language tile opens the list: no filter, no sort.
        LanguageProductFragment.filterOption = "";
        LanguageProductFragment.sortOrder = "";
        Fragment list = AppTestSupport.open(main, "Product List", null);
        assertTrue(list instanceof LanguageProductFragment);
        return list;
    }
}
