package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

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
        AppTestSupport.open(main, "Master Attribute", null);
        main.findViewById(R.id.add_payment).performClick();
        AppTestSupport.idle();
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof AddAttributeFragment);
        View root = form.getView();
        ((Spinner) root.findViewById(R.id.spinner_group)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.group, "Tax");
        AppTestSupport.type(root, R.id.attribute_name, "GST Number");
        AppTestSupport.type(root, R.id.sort_order, "2");
        AppTestSupport.tap(root, R.id.add_new_attribute);

        ArrayList<TaxDetails> saved = new CustomerDb(main).getMasterAttributes();
        assertEquals(1, saved.size());
        assertEquals("GST Number", saved.get(0).getKey());
        assertEquals("Tax", saved.get(0).getKeyGroup());
        assertEquals(2, saved.get(0).getSortOrder());

        Fragment list = AppTestSupport.open(main, "Master Attribute", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.attribute);
        assertTrue(rows.getAdapter().getItemCount() >= 1);
    }
}
