/*
 * Fills the customer form inside MainActivity and checks what lands in CustomerDb, in
 * CustomerDbHandler and on the screens that read them. One test uses a 360 by 640 dp screen in
 * touch mode, turns on code generation and opens both address sections. Another checks that an
 * empty name is refused, and so is a name that differs only by case. The last test links a master
 * attribute value to a customer and follows it through a change of customer code, using
 * PartyListFragmentTest's rows and row helpers to reach list entries.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Add a customer on a small screen: the list's add button, the form with billing and shipping and a generated code, the saved rows, the list; an attribute value, kept when the code is changed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFormFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addedCustomerIsSavedWithAddressesAndShownInTheList() {
        // Touch mode and the small-screen qualifiers go together here: the save button has to be
        // scrolled into the window before it is tapped.
        MainActivity main = AppTestSupport.startMainInTouchMode();
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.tap(list.getView(), R.id.add_new_party_name);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof CustomerFormFragment);
        View root = form.getView();

        ((android.widget.CompoundButton) root.findViewById(R.id.generate_customer_code)).setChecked(true);
        AppTestSupport.type(root, R.id.party_name, "Ramesh Traders");
        AppTestSupport.type(root, R.id.company_name, "Ramesh & Sons");
        AppTestSupport.type(root, R.id.city, "Pune");
        AppTestSupport.type(root, R.id.contactNo, "9876543210");
        AppTestSupport.type(root, R.id.zip_code, "411001");
        // A filled field still shows its label.
        assertEquals("Zip code", String.valueOf(((TextInputLayout) root.findViewById(R.id.zip_code).getParent().getParent()).getHint()));
        // The address sections start closed, as their plus signs say: the first tap opens one.
        assertEquals(View.GONE, root.findViewById(R.id.billing).getVisibility());
        AppTestSupport.tap(root, R.id.add_billing_address);
        assertEquals(View.VISIBLE, root.findViewById(R.id.billing).getVisibility());
        AppTestSupport.type(root, R.id.billing_address, "12 MG Road");
        AppTestSupport.type(root, R.id.billing_city, "Pune");
        // Shipping gets its own section, so the saved addresses come back as two rows.
        AppTestSupport.tap(root, R.id.add_shipping_address);
        AppTestSupport.type(root, R.id.shiping_address, "7 Dock Lane");
        AppTestSupport.type(root, R.id.shipping_city, "Mumbai");
        assertEquals("Ram1", ((TextView) root.findViewById(R.id.customer_Code)).getText().toString());
        AppTestSupport.scrollIntoWindow(root.findViewById(R.id.add_party));
        AppTestSupport.tap(root, R.id.add_party);

        ArrayList<CustomerDetails> saved = new CustomerDb(main).getCustomers();
        assertEquals(1, saved.size());
        assertEquals("Ramesh Traders", saved.get(0).getPartyName());
        assertEquals("Ram1", saved.get(0).getCustomerCode());
        assertEquals("Pune", saved.get(0).getCity());
        assertEquals("411001", saved.get(0).getZipCode());
        // Addresses are fetched by the customer code, not the name, and come back billing first,
        // then shipping.
        ArrayList<Customer> addresses = new CustomerDbHandler(main).getAddresses("Ram1");
        assertEquals(2, addresses.size());
        assertEquals("12 MG Road", addresses.get(0).getAddress());
        assertEquals("billing", addresses.get(0).getAddressType());
        assertEquals("Mumbai", addresses.get(1).getCity());
        assertEquals("shipping", addresses.get(1).getAddressType());

        Fragment shownList = AppTestSupport.open(main, "Manage Customers", null);
        RecyclerView rows = (RecyclerView) shownList.getView().findViewById(R.id.party_name_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Measure and layout give the RecyclerView a 1000 by 2000 px frame so it creates child
        // views. Without this step, getChildAt(0) has no child to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Ramesh Traders", ((TextView) rows.getChildAt(0).findViewById(R.id.partyName)).getText().toString());
    }

    @Test
    public void emptyNameAndTakenNameAreRefused() {
        MainActivity main = AppTestSupport.startMain();
        View root = AppTestSupport.open(main, "Add New Customer", null).getView();
        AppTestSupport.type(root, R.id.customer_Code, "SHA1");
        AppTestSupport.type(root, R.id.company_name, "Ravi Sharma");
        AppTestSupport.type(root, R.id.city, "Pune");
        // No party_name is typed, so the save is refused: the error goes on the input_party_name
        // layout and the table stays empty.
        AppTestSupport.tap(root, R.id.add_party);
        assertEquals(main.getString(R.string.empty_party_name),
                String.valueOf(((android.support.design.widget.TextInputLayout) root.findViewById(R.id.input_party_name)).getError()));
        assertEquals(0, new CustomerDb(main).getCustomers().size());

        // The same form stays open, so typing the name on root and saving again stores the first
        // customer.
        AppTestSupport.type(root, R.id.party_name, "Sharma Store");
        AppTestSupport.tap(root, R.id.add_party);
        assertEquals(1, new CustomerDb(main).getCustomers().size());

        // A fresh form with "sharma store" and a different code, SHA2, is refused with a toast. So
        // the name check ignores case and doesn't depend on the code.
        root = AppTestSupport.open(main, "Add New Customer", null).getView();
        AppTestSupport.type(root, R.id.party_name, "sharma store");
        AppTestSupport.type(root, R.id.customer_Code, "SHA2");
        AppTestSupport.type(root, R.id.company_name, "Ravi Sharma");
        AppTestSupport.type(root, R.id.city, "Pune");
        AppTestSupport.tap(root, R.id.add_party);
        assertEquals(main.getString(R.string.customer_Name_already_Available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, new CustomerDb(main).getCustomers().size());
    }

    @Test
    public void attributeValueTypedOnTheFormIsSavedAndKeptWhenTheCodeChanges() {
        MainActivity main = AppTestSupport.startMain();
        // A master attribute, added on its screen.
        AppTestSupport.open(main, "Master Attribute", null);
        // The attribute is made with the same steps as AddAttributeFragmentTest's helper: spinner
        // position 1, then group, name and sort order.
        main.findViewById(R.id.add_payment).performClick();
        AppTestSupport.idle();
        View attribute = AppTestSupport.shown(main).getView();
        ((Spinner) attribute.findViewById(R.id.spinner_group)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(attribute, R.id.group, "Tax");
        AppTestSupport.type(attribute, R.id.attribute_name, "GST Number");
        AppTestSupport.type(attribute, R.id.sort_order, "1");
        AppTestSupport.tap(attribute, R.id.add_new_attribute);

        View root = AppTestSupport.open(main, "Add New Customer", null).getView();
        AppTestSupport.type(root, R.id.party_name, "Ramesh Traders");
        AppTestSupport.type(root, R.id.customer_Code, "RAM1");
        AppTestSupport.type(root, R.id.company_name, "Ramesh Shah");
        AppTestSupport.type(root, R.id.city, "Pune");
        // Opening the attributes section lists one row per master attribute. With the single GST
        // Number attribute there is exactly one, and its value field takes the typed text.
        AppTestSupport.tap(root, R.id.attributes);
        LinearLayout rows = (LinearLayout) root.findViewById(R.id.additional_attributes);
        assertEquals(1, rows.getChildCount());
        assertEquals("GST Number", ((TextView) rows.getChildAt(0).findViewById(R.id.attributeID)).getText().toString());
        AppTestSupport.type(rows.getChildAt(0), R.id.attributeValue, "27ABCDE1234F1Z5");
        AppTestSupport.tap(root, R.id.add_party);

        // Attribute rows are looked up by customer code and carry the customer name as well.
        ArrayList<Address2> saved = new CustomerDbHandler(main).getAttributesByCustomerCode("RAM1");
        assertEquals(1, saved.size());
        assertEquals("GST Number", saved.get(0).getKey());
        assertEquals("27ABCDE1234F1Z5", saved.get(0).getValue());
        assertEquals("Ramesh Traders", saved.get(0).getCustomerName());

        // The code changed on the edit form: the detail still shows the attribute value.
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        PartyListFragmentTest.row(PartyListFragmentTest.rows(list), "Ramesh Traders").findViewById(R.id.edit_party_name).performClick();
        AppTestSupport.idle();
        // Only the code changes, to RAM2. The detail reached afterwards must show the new code and
        // still one attribute row with the old value, so the attribute follows the customer to its
        // new code.
        AppTestSupport.type(AppTestSupport.shown(main).getView(), R.id.customer_Code, "RAM2");
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.add_party);
        list = AppTestSupport.open(main, "Manage Customers", null);
        PartyListFragmentTest.row(PartyListFragmentTest.rows(list), "Ramesh Traders").findViewById(R.id.party_list_layout).performClick();
        AppTestSupport.idle();
        View detail = AppTestSupport.shown(main).getView();
        assertEquals("RAM2", ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
        LinearLayout shown = (LinearLayout) detail.findViewById(R.id.attribute_detail);
        assertEquals(1, shown.getChildCount());
        assertEquals("27ABCDE1234F1Z5", ((TextView) shown.getChildAt(0).findViewById(R.id.attributeValue)).getText().toString());
    }
}
