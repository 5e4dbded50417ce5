/*
 * Robolectric tests drive the purchase order form inside MainActivity against the app's own
 * database, then read back what a submit stored. seed writes a vendor, a broker and a product, and
 * submitOnTheForm picks that vendor and broker by label, types a quantity into the first row, then
 * submits and confirms. seed must therefore run first. After submitting, the tests check the
 * stored order, its items, the shared text and stock through BusinessDatabaseHelper. Other tests
 * turn on inventory settings so that an order and its later edit move stock, follow the add-broker
 * shortcut and back, and press plus and minus on fractional quantities.
 */
package com.elveren.businessassist_gst.Core.purchase.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.broker.data.BrokerRepository;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Purchase orders: pick a vendor and broker, enter a product quantity, submit; the order and its items are stored. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void submittingAnOrderStoresItWithItsItems() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        seed(main);
        // Two products listed: on a small screen the comment and Submit are scrolled to.
        addProduct(main, "Pulses", "Toor Dal", "TD-1");

        // Both the seeded product and the added one must be stored before the form is opened,
        // because the form's rows are built from the stored products.
        assertEquals(2, new BusinessDatabaseHelper(main).getAllProducts().size());
        submitOnTheForm(main, "5");

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The order's getDueDays value is the key the items are fetched by, so it must be non-null
        // before getPurchaseOrderItems can be called.
        InvoiceDetails order = db.getLastPurchaseOrder();
        assertNotNull(order.getDueDays());
        assertEquals(1, db.getPurchaseOrders().size());
        // Two products are listed, but only the first row got a quantity, so exactly one item is
        // expected and the untouched row is not stored.
        ArrayList<LineItem> items = db.getPurchaseOrderItems(order.getDueDays());
        assertEquals(1, items.size());
        // The stored line gives back the product name through getUnit, its code through getRemark
        // and the typed quantity 5 through getDiscount.
        assertEquals("Basmati Rice", items.get(0).getUnit());
        assertEquals("BR-1", items.get(0).getRemark());
        assertEquals(5.0, items.get(0).getDiscount(), 0.001);
        // Submitting starts a sharing activity, and getNextStartedActivity takes it so its
        // EXTRA_TEXT can be checked for the vendor and the "name - qty" line.
        String shared = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Sharma Traders") && shared.contains("Basmati Rice - 5"));
        // Then the form opens again empty for the next order.
        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderFragment);
        // Stock is left alone while "add stock on purchase order" is off.
        assertEquals(0.0, db.getInventoryQuantity("BR-1", "Basmati Rice"), 0.001);
    }

    @Test
    public void withAddStockOnPurchaseOrderTheOrderAddsItsQuantityToStockAndAnEditMovesItByTheChange() {
        MainActivity main = AppTestSupport.startMain();
        seed(main);
        View settings = AppTestSupport.open(main, "Settings", null).getView();
        // Manage inventory is switched on first, then adding stock on purchase orders.
        AppTestSupport.tap(settings, R.id.Switch_manage_inventory);
        AppTestSupport.tap(settings, R.id.Switch_add_product_purchase);
        // Settings is opened again so the switch comes from a freshly built view, which proves the
        // setting was stored and not only toggled on screen.
        View again = AppTestSupport.open(main, "Settings", null).getView();
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.Switch_add_product_purchase)).isChecked());

        submitOnTheForm(main, "30");

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // Worked example: stock starts at 0 and the order of 30 raises it to 30. One movement row
        // is written, and the order's status becomes stock_added.
        assertEquals(30.0, db.getInventoryQuantity("BR-1", "Basmati Rice"), 0.001);
        android.database.Cursor moves = db.getReadableDatabase().rawQuery("SELECT * FROM osc_stock_movement", null);
        assertEquals(1, moves.getCount());
        moves.close();
        assertEquals("stock_added", db.getPurchaseOrder(db.getLastPurchaseOrder().getDueDays()).getOrderStockStatus());

        // The order edited from its detail: 30 becomes 20, so stock goes down by 10.
        PurchaseOrderListFragmentTest.openDetailFromTheList(main, 0);
        // The detail's edit button reopens the form loaded with this order's stored quantities.
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.edit_purchase_order);
        View form = AppTestSupport.shown(main).getView();
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        assertEquals("30", ((TextView) products.getChildAt(0).findViewById(R.id.qty_purchase)).getText().toString());
        AppTestSupport.type(products.getChildAt(0), R.id.qty_purchase, "20");
        AppTestSupport.tap(form, R.id.purchase_order_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper work runs here, so the save has finished before the database is
        // read.
        AppTestSupport.idle();

        // Worked example: the edit from 30 to 20 leaves stock at 20. It adds a second movement row
        // holding qty 20 and movement 20 − 30 = −10, and ordering by rowid makes moveToLast land
        // on that row.
        assertEquals(20.0, db.getInventoryQuantity("BR-1", "Basmati Rice"), 0.001);
        moves = db.getReadableDatabase().rawQuery("SELECT qty, movement FROM osc_stock_movement ORDER BY rowid", null);
        assertEquals(2, moves.getCount());
        moves.moveToLast();
        assertEquals(20.0, moves.getDouble(0), 0.001);
        assertEquals(-10.0, moves.getDouble(1), 0.001);
        moves.close();
    }

    @Test
    public void aBrokerAddedThroughTheFormsShortcutReturnsToTheOrder() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        seed(main);
        AppTestSupport.open(main, "Purchase Order List", null);
        // The list's add_payment menu item opens a new order form, which is used below.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();
        View form = AppTestSupport.shown(main).getView();
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        AppTestSupport.type(products.getChildAt(0), R.id.qty_purchase, "5");
        // Choosing the add_new_broker entry does not select a broker; it leaves the order for the
        // broker form.
        AppTestSupport.choose((Spinner) form.findViewById(R.id.broker_spinner), main.getString(R.string.add_new_broker));
        assertTrue(AppTestSupport.shown(main) instanceof com.elveren.businessassist_gst.Core.broker.ui2.BrokerFormFragment);

        View brokerForm = AppTestSupport.shown(main).getView();
        AppTestSupport.type(brokerForm, R.id.broker_name, "Joshi Agencies");
        // Saving the broker goes back to the order form, which is checked just below.
        AppTestSupport.tap(brokerForm, R.id.add_broker);

        // Back on the order, with its quantity, and the new broker can be chosen.
        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderFragment);
        form = AppTestSupport.shown(main).getView();
        products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        // The quantity typed before leaving is still there, and the broker spinner now lists the
        // new broker.
        assertEquals("5", ((TextView) products.getChildAt(0).findViewById(R.id.qty_purchase)).getText().toString());
        Spinner brokers = (Spinner) form.findViewById(R.id.broker_spinner);
        AppTestSupport.choose(brokers, "Joshi Agencies");
        assertEquals("Joshi Agencies", brokers.getSelectedItem());
        // Choosing a real broker keeps the order form shown, unlike the add-new entry.
        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderFragment);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void plusOnAFractionalQuantityOnACommaDecimalPhoneAddsOne() {
        MainActivity main = AppTestSupport.startMain();
        seed(main);
        RecyclerView products = productsOnTheForm(main);
        View row = products.getChildAt(0);
        AppTestSupport.type(row, R.id.qty_purchase, "2.5");
        AppTestSupport.touchRow(products, row.findViewById(R.id.plus_purchase));
        assertEquals("3.5", ((TextView) row.findViewById(R.id.qty_purchase)).getText().toString());
    }

    @Test
    public void minusOnAQuantityBelowOneStopsAtZero() {
        MainActivity main = AppTestSupport.startMain();
        seed(main);
        RecyclerView products = productsOnTheForm(main);
        View row = products.getChildAt(0);
        // Worked example: 0.5 − 1 would be −0.5, so minus stops at zero and the field shows "0".
        AppTestSupport.type(row, R.id.qty_purchase, "0.5");
        AppTestSupport.touchRow(products, row.findViewById(R.id.minus_purchase));
        assertEquals("0", ((TextView) row.findViewById(R.id.qty_purchase)).getText().toString());
    }

    /**
     * Opens a fresh form, selects the all-categories entry so products from every category are
     * listed, and lays out the list so its rows exist.
     */
    private static RecyclerView productsOnTheForm(MainActivity main) {
        View form = AppTestSupport.open(main, "Purchase Order Form", null).getView();
        AppTestSupport.choose((Spinner) form.findViewById(R.id.category_spinner), main.getString(R.string.all_category));
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        return products;
    }

    /** On the purchase order form: all categories, vendor and broker chosen, qty of the product, submitted and confirmed. */
    public static void submitOnTheForm(MainActivity main, String qty) {
        View form = AppTestSupport.open(main, "Purchase Order Form", null).getView();
        AppTestSupport.choose((Spinner) form.findViewById(R.id.category_spinner), main.getString(R.string.all_category));
        AppTestSupport.choose((Spinner) form.findViewById(R.id.vendor_spinner), "Sharma Traders");
        AppTestSupport.choose((Spinner) form.findViewById(R.id.broker_spinner), "Mehta Brokers");
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        // Quantity is typed into row 0, so the test first checks that this row is the seeded
        // product.
        assertEquals("Basmati Rice", ((TextView) products.getChildAt(0).findViewById(R.id.tv_name_purchase)).getText().toString());
        AppTestSupport.type(products.getChildAt(0), R.id.qty_purchase, qty);
        // On a small screen the comment and Submit sit below the visible area, so each is scrolled
        // into the window before it is typed into or tapped.
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.purchase_comment));
        AppTestSupport.type(form, R.id.purchase_comment, "deliver monday");
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.purchase_order_submit));
        AppTestSupport.tap(form, R.id.purchase_order_submit);
        // Submit only opens a confirmation dialog, and the order is saved when its positive button
        // is clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /**
     * Stores one vendor, one broker and one product, whose labels the form helpers and tests later
     * choose by text.
     */
    public static void seed(MainActivity main) {
        Vendor vendor = new Vendor();
        vendor.setName("Sharma Traders");
        vendor.setCity("Pune");
        vendor.setContact(9822012345L);
        ArrayList<Vendor> vendors = new ArrayList<>();
        vendors.add(vendor);
        new VendorRepository(main).insertVendors(vendors);

        Broker broker = new Broker();
        broker.setName("Mehta Brokers");
        broker.setCity("Surat");
        broker.setContactNo(9898011111L);
        ArrayList<Broker> brokers = new ArrayList<>();
        brokers.add(broker);
        BrokerRepository brokerRepository = new BrokerRepository(main);
        // The repository takes its list through setBrokers, so setBrokers must come before
        // insertBrokers.
        brokerRepository.setBrokers(brokers);
        brokerRepository.insertBrokers();

        addProduct(main, "Grains", "Basmati Rice", "BR-1");
    }

    /**
     * The category is set through setName, the product name through setDescription and the code
     * through setReference. These are the values the form and stored items show.
     */
    static void addProduct(MainActivity main, String category, String name, String code) {
        ProductRecord product = new ProductRecord();
        product.setName(category);
        product.setDescription(name);
        product.setReference(code);
        product.setSecondaryName("");
        product.setCost(1F);
        product.setRate(0F);
        new ProductDbHandler(main).insertProduct(product);
    }
}
