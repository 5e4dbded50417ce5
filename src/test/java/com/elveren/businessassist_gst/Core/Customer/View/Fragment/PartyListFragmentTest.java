/*
 * Seeds two customers straight into CustomerDbHandler before each test, then drives the Manage
 * Customers screen in MainActivity. It covers the city filter dialog, the search bar in the action
 * bar's custom view, the detail screen, editing and deleting. Its public static helpers are shared
 * with other test classes. seed writes a customer and one address, rows lays the list out so its
 * children exist, and row finds a laid-out child by its exact name. Several tests use the 360 by
 * 640 dp qualifiers, with touch mode set by the setup, so scrolling and tapping run on a small
 * screen.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Manage Customers: filter by city, open the detail (scrolled to its last attribute on a small screen), edit and delete from the list. */
@RunWith(RobolectricTestRunner.class)
public class PartyListFragmentTest {

    private MainActivity main;

    /**
     * Suresh in Mumbai, with one address marked billingShippingSame, and Prakash in Pune, with a
     * billing address, give two cities for the filter and two names for the search.
     */
    @Before
    public void twoCustomers() {
        main = AppTestSupport.startMainInTouchMode();
        seed(main, "Suresh Patel", "Sur1", "Mumbai", "9820012345", "12 Station Road", "400001", "billingShippingSame");
        seed(main, "Prakash Rao", "Pra2", "Pune", "9822000000", "4 FC Road", "400001", "billing");
    }

    /** A customer with one address of that type, as the customer tables hold them. */
    public static void seed(android.content.Context context, String name, String code, String city, String phone, String street, String zip, String type) {
        // The contact name is set to the party name, and the other text fields are set to empty
        // strings rather than left unset.
        CustomerDbHandler db = new CustomerDbHandler(context);
        CustomerDetails details = new CustomerDetails();
        details.setPartyName(name);
        details.setCustomerCode(code);
        details.setCity(city);
        details.setContactNo(phone);
        details.setContactName(name);
        details.setJobTitle("");
        details.setZipCode("");
        details.setDescription("");
        details.setAltContact("");
        details.setEmail("");
        db.insertCustomer(details);
        Customer address = new Customer();
        // The address's name holds the customer code, the key getAddresses reads it back by, as
        // getAddresses("Sur1") and getAddresses("Pra2") do in the tests below.
        address.setName(code);
        address.setAddress(street);
        address.setCity(city);
        address.setState("MH");
        address.setZipCode(zip);
        address.setCountry("India");
        address.setAddressType(type);
        ArrayList<Customer> addresses = new ArrayList<>();
        addresses.add(address);
        db.insertAddresses(addresses);
    }

    /**
     * Measuring with 0 specs and laying out to 1000 by 3000 px make the RecyclerView create and
     * place its child views, which row then reads. Only laid-out children can be reached that way.
     */
    public static RecyclerView rows(Fragment list) {
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.party_name_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    /**
     * The name must match the partyName text exactly, case included. If no laid-out child matches,
     * an AssertionError naming the customer fails the test.
     */
    public static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.partyName)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void cityFilterKeepsOnlyThatCitysCustomers() {
        AppTestSupport.open(main, "Manage Customers", null);
        // The filter is a menu item that opens a dialog. Its city list is laid out by hand like
        // the customer list, and the two seeded cities give two items.
        shadowOf(main).clickMenuItem(R.id.customer_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView cities = (RecyclerView) filter.findViewById(R.id.city_recycler_view);
        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 1000);
        assertEquals(2, cities.getAdapter().getItemCount());
        View pune = null;
        for (int i = 0; i < cities.getChildCount(); i++) {
            TextView city = (TextView) cities.getChildAt(i).findViewById(R.id.city_item);
            if ("Pune".equals(city.getText().toString())) {
                pune = city;
            }
        }
        // Tapping Pune and idling the looper applies the filter, after which the shown list holds
        // only Prakash Rao.
        pune.performClick();
        AppTestSupport.idle();

        RecyclerView rows = rows(AppTestSupport.shown(main));
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, "Prakash Rao");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tappingACustomerShowsItsDetail() {
        // Two attributes, GST No and PAN, are written straight to the attribute table for Sur1, so
        // the detail has two value rows to lay out.
        for (String[] value : new String[][]{{"GST No", "27ABCDE1234F1Z5"}, {"PAN", "ABCDE1234F"}}) {
            Address2 attribute = new Address2();
            attribute.setCustomerCode("Sur1");
            attribute.setCustomerName("Suresh Patel");
            attribute.setAttributeKey(value[0]);
            attribute.setAttributeValue(value[1]);
            attribute.setKeyGroup("Tax");
            new CustomerDbHandler(main).insertCustomerAttribute(attribute);
        }
        // Every other detail filled in on the edit form.
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        row(rows(list), "Suresh Patel").findViewById(R.id.edit_party_name).performClick();
        AppTestSupport.idle();
        View form = AppTestSupport.shown(main).getView();
        AppTestSupport.type(form, R.id.company_name, "Suresh Patel");
        AppTestSupport.type(form, R.id.zip_code, "400001");
        AppTestSupport.type(form, R.id.email, "suresh@patel.example.com");
        AppTestSupport.type(form, R.id.job_title, "Owner");
        AppTestSupport.type(form, R.id.etDescription, "Wholesale buyer, orders every Monday");
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.add_party));
        AppTestSupport.tap(form, R.id.add_party);
        list = AppTestSupport.open(main, "Manage Customers", null);
        RecyclerView rows = rows(list);
        // The row is opened with touchRow instead of performClick on one of its child views.
        AppTestSupport.touchRow(rows, row(rows, "Suresh Patel"));
        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof CustomerDetailFragment);
        View root = detail.getView();
        assertEquals("Suresh Patel", ((TextView) root.findViewById(R.id.tv_Customer_Name)).getText().toString());
        assertEquals("Sur1", ((TextView) root.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("9820012345", ((TextView) root.findViewById(R.id.tv_phone_no)).getText().toString());
        assertEquals("12 Station Road", ((TextView) root.findViewById(R.id.tv_Billing_Address)).getText().toString());
        // Because the seeded address is billingShippingSame, the same street shows under both
        // billing and shipping.
        assertEquals("12 Station Road", ((TextView) root.findViewById(R.id.tvAddressShipping)).getText().toString());
        // The last attribute value is reached by scrolling and laid out at its full height.
        TextView last = (TextView) ((LinearLayout) root.findViewById(R.id.attribute_detail)).getChildAt(1).findViewById(R.id.attributeValue);
        // getChildAt(1) is the second attribute, PAN. The height check passes only when the view
        // is as tall as its text layout plus top and bottom padding, so the value is not cut off.
        AppTestSupport.scrollIntoWindow(last);
        assertEquals("ABCDE1234F", last.getText().toString());
        assertEquals(last.getLayout().getHeight() + last.getTotalPaddingTop() + last.getTotalPaddingBottom(), last.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSearchClearButtonEmptiesTheSearchAndListsEveryCustomerAgain() throws Exception {
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.party_name_list);
        shadowOf(main).clickMenuItem(R.id.customer_search);
        View bar = main.getSupportActionBar().getCustomView();
        // Typing "Pra" matches only Prakash Rao. The clear button must then empty the text and
        // bring back both customers.
        AppTestSupport.type(bar, R.id.edtSearch, "Pra");
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);

        AppTestSupport.tapShown(bar.findViewById(R.id.cancelbtn));
        assertEquals("", ((TextView) bar.findViewById(R.id.edtSearch)).getText().toString());
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void clearingASearchThatFoundNothingListsEveryCustomerWithTheCount() throws Exception {
        View screen = AppTestSupport.open(main, "Manage Customers", null).getView();
        View noneFound = screen.findViewById(R.id.no_party_name_available);
        TextView count = (TextView) screen.findViewById(R.id.tvCount);
        shadowOf(main).clickMenuItem(R.id.customer_search);
        View bar = main.getSupportActionBar().getCustomView();
        // "Zz" matches no customer, so the none-found view shows and the count hides. Emptying the
        // search reverses both, and the count text becomes the number 2 followed by a space and
        // the downloaded_customers string.
        AppTestSupport.type(bar, R.id.edtSearch, "Zz");
        AppTestSupport.waitFor(() -> noneFound.isShown() && !count.isShown());

        AppTestSupport.type(bar, R.id.edtSearch, "");
        AppTestSupport.waitFor(() -> count.isShown());
        assertFalse(noneFound.isShown());
        assertEquals("2 " + main.getString(R.string.downloaded_customers), count.getText().toString());
        RecyclerView rows = rows(AppTestSupport.shown(main));
        row(rows, "Suresh Patel");
        row(rows, "Prakash Rao");
    }

    @Test
    public void editingACustomerFromTheListSavesTheChange() {
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        // The edit form opens filled from the stored row, including the billing address from the
        // address table.
        row(rows(list), "Prakash Rao").findViewById(R.id.edit_party_name).performClick();
        AppTestSupport.idle();
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof CustomerFormFragment);
        View root = form.getView();
        assertEquals("Prakash Rao", ((TextView) root.findViewById(R.id.party_name)).getText().toString());
        assertEquals("9822000000", ((TextView) root.findViewById(R.id.contactNo)).getText().toString());
        assertEquals("4 FC Road", ((TextView) root.findViewById(R.id.billing_address)).getText().toString());
        // Only the city and the billing address are changed. The untouched phone must be kept, and
        // the address table must still hold one row for Pra2, now with the new street, not a
        // second row.
        AppTestSupport.type(root, R.id.city, "Nashik");
        AppTestSupport.type(root, R.id.billing_address, "9 College Road");
        AppTestSupport.tap(root, R.id.add_party);

        CustomerDetails saved = null;
        for (CustomerDetails details : new CustomerDb(main).getCustomers()) {
            if (details.getPartyName().equals("Prakash Rao")) {
                saved = details;
            }
        }
        assertEquals("Nashik", saved.getCity());
        assertEquals("9822000000", saved.getContactNo());
        ArrayList<Customer> addresses = new CustomerDbHandler(main).getAddresses("Pra2");
        assertEquals(1, addresses.size());
        assertEquals("9 College Road", addresses.get(0).getAddress());
    }

    @Test
    public void deletingACustomerRemovesItAndItsAddresses() {
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        row(rows(list), "Suresh Patel").findViewById(R.id.delete_Party_name).performClick();
        AppTestSupport.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete goes through a confirm dialog, whose positive button is pressed here.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        ArrayList<CustomerDetails> left = new CustomerDb(main).getCustomers();
        assertEquals(1, left.size());
        assertEquals("Prakash Rao", left.get(0).getPartyName());
        // Either null or an empty list is accepted for the deleted customer's addresses. The open
        // list's adapter must drop to one item without the screen being reopened.
        assertTrue(new CustomerDbHandler(main).getAddresses("Sur1") == null
                || new CustomerDbHandler(main).getAddresses("Sur1").isEmpty());
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void searchingWithNoCustomersStoredShowsNoneFound() throws Exception {
        // deletePartyNames is called first, so the search has no stored customers to match. The
        // test then expects none found, and an empty search box after cancel.
        new BusinessDatabaseHelper(main).deletePartyNames();
        View screen = AppTestSupport.open(main, "Manage Customers", null).getView();
        shadowOf(main).clickMenuItem(R.id.customer_search);
        View bar = main.getSupportActionBar().getCustomView();
        AppTestSupport.type(bar, R.id.edtSearch, "Sur");
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.no_party_name_available).isShown());
        AppTestSupport.tapShown(bar.findViewById(R.id.cancelbtn));
        assertEquals("", ((TextView) bar.findViewById(R.id.edtSearch)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDeletedCustomerStaysOutOfTheSearch() throws Exception {
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        row(rows(list), "Suresh Patel").findViewById(R.id.delete_Party_name).performClick();
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // After Suresh is deleted, searching "Sur" must show none found and an adapter with zero
        // items, so the deleted row does not come back through the search.
        View noneFound = list.getView().findViewById(R.id.no_party_name_available);
        shadowOf(main).clickMenuItem(R.id.customer_search);
        AppTestSupport.type(main.getSupportActionBar().getCustomView(), R.id.edtSearch, "Sur");
        AppTestSupport.waitFor(() -> noneFound.isShown());
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }
}
