/*
 * Opens the Template screen three times and checks that the radio button clicked, found by its
 * tag, is stored through UserPreferences.getTemplate and shown checked when the screen opens
 * again.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Template: the chosen print template is stored in UserPreferences and shown checked when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    @Test
    public void theChosenTemplateIsStoredAndShownAgain() {
        MainActivity main = AppTestSupport.startMain();
        View root = AppTestSupport.open(main, "Template", null).getView();
        // The tag is the value stored, so clicking the "template" button must store the string
        // "template".
        root.findViewWithTag("template").performClick();
        assertEquals("template", new UserPreferences(main).getTemplate());

        // Reopening builds a new view, which is why root is fetched again before each check.
        root = AppTestSupport.open(main, "Template", null).getView();
        assertTrue(((RadioButton) root.findViewWithTag("template")).isChecked());
        // Switching to the other choice must move the checked state after the screen is rebuilt,
        // not only on the old view.
        root.findViewWithTag("default_template").performClick();

        root = AppTestSupport.open(main, "Template", null).getView();
        assertTrue(((RadioButton) root.findViewWithTag("default_template")).isChecked());
    }
}
