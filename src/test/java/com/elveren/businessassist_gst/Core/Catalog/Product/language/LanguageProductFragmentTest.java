/*
 * Checks the second-language product list and its filter dialog. Two products are added through
 * the product form, and only the rice gets a Hindi name through
 * AddLanguageProductTest.saveHindiName. The list is then opened as its tile opens it and read row
 * by row as name=translation pairs. Each filter choice is applied through the filter button's
 * dialog and the rows are read again, so both helpers need the list fragment's view to exist.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Second-language list: every product with its name in the chosen language; the filter keeps the named or the unnamed ones. */
@RunWith(RobolectricTestRunner.class)
public class LanguageProductFragmentTest {

    @Test
    public void filterKeepsTheProductsWithOrWithoutAName() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        AddLanguageProductTest.saveHindiName(main);

        Fragment list = AddLanguageProductTest.openProductList(main);
        // The product with no saved name still gets a row, with nothing after its equals sign.
        assertEquals("Basmati Rice 5 kg=बासमती चावल;Sunflower Oil 1 L=;", shownRows(list));

        // The second choice keeps only products without a translation and the first only those
        // with one; each call opens the dialog anew.
        filter(list, R.id.second_filter_selected);
        assertEquals("Sunflower Oil 1 L=;", shownRows(list));
        filter(list, R.id.first_filter_selected);
        assertEquals("Basmati Rice 5 kg=बासमती चावल;", shownRows(list));
    }

    /** The filter button's dialog: first choice "defined", second "undefined". */
    private static void filter(Fragment list, int choice) {
        AppTestSupport.tap(list.getView(), R.id.filter_by);
        // getLatestDialog returns the dialog the tap on filter_by just opened, and the choice is
        // clicked inside it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        AppTestSupport.idle();
    }

    private static String shownRows(Fragment list) {
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.language_product_recycler);
        // Robolectric does not lay out the RecyclerView by itself, so it is measured and placed in
        // a 1080 by 1920 pixel box; only after that does it have child rows to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row adds name, '=', translation and ';', so an empty translation gives a pair
            // like "Sunflower Oil 1 L=;".
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.defined)).getText()).append(';');
        }
        return shown.toString();
    }
}
