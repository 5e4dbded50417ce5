/*
 * Drives the Master Attribute screen of a started MainActivity to create attributes, then checks
 * them in CustomerDb and in the screen's RecyclerView. Both tests go through addAttribute, which
 * opens the list, taps its add button and fills the form that is then shown. The second test calls
 * it twice and collects the heading text of each laid-out row.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Customer master attributes: add one under a new group from the attribute list, saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddAttributeFragmentTest {

    @Test
    public void newAttributeUnderANewGroupIsSavedAndListed() {
        MainActivity main = AppTestSupport.startMain();
        addAttribute(main, "Tax", "GST Number", "2");

        // The sort order typed as "2" comes back from getSortOrder as the int 2, and the one saved
        // row carries the typed group as its key group.
        ArrayList<TaxDetails> saved = new CustomerDb(main).getMasterAttributes();
        assertEquals(1, saved.size());
        assertEquals("GST Number", saved.get(0).getKey());
        assertEquals("Tax", saved.get(0).getKeyGroup());
        assertEquals(2, saved.get(0).getSortOrder());

        Fragment list = AppTestSupport.open(main, "Master Attribute", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.attribute);
        assertTrue(rows.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void eachGroupsHeadingShowsItsName() {
        MainActivity main = AppTestSupport.startMain();
        addAttribute(main, "Tax Info", "GST Number", "1");
        addAttribute(main, "Payment", "UPI Id", "2");

        Fragment list = AppTestSupport.open(main, "Master Attribute", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.attribute);
        ArrayList<String> headings = new ArrayList<>();
        // Only children the RecyclerView has already laid out are read, and children without a
        // product_category_name view are skipped by the null check.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView heading = (TextView) rows.getChildAt(i).findViewById(R.id.product_category_name);
            if (heading != null)
                headings.add(heading.getText().toString());
        }
        assertTrue(headings.toString(), headings.contains("Tax Info"));
        assertTrue(headings.toString(), headings.contains("Payment"));
    }

    private static void addAttribute(MainActivity main, String group, String name, String sortOrder) {
        AppTestSupport.open(main, "Master Attribute", null);
        main.findViewById(R.id.add_payment).performClick();
        AppTestSupport.idle();
        Fragment form = AppTestSupport.shown(main);
        // This fails at once if the add button led to some other screen, before any text is typed
        // into the wrong views.
        assertTrue(form instanceof AddAttributeFragment);
        View root = form.getView();
        ((Spinner) root.findViewById(R.id.spinner_group)).setSelection(1);
        // The spinner is set to position 1 and the main looper idled before group is typed, so the
        // selection is handled before the group text goes in.
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.group, group);
        AppTestSupport.type(root, R.id.attribute_name, name);
        AppTestSupport.type(root, R.id.sort_order, sortOrder);
        AppTestSupport.tap(root, R.id.add_new_attribute);
    }
}
