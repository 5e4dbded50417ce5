/*
 * Drives the Import/Export hub's import buttons end to end. Before each test the main screen
 * starts fresh, external storage writes are granted, and product SP-1 is inserted for the imported
 * rows to refer to. importFromHub writes the given lines to a CSV in the cache directory, opens
 * the hub, taps one import button, checks the import runner replaced the hub, and answers its
 * ACTION_GET_CONTENT picker with that file. Tests then poll the database through waitFor, as the
 * import reports back from background work, and check where each column landed; rows that fail
 * show under R.id.llduplicate and nothing is saved. The product import instead pulls from the
 * store served by StubServers after saving a login.
 */
package com.elveren.businessassist_gst.Core.Backup.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Catalog.Product.inventory.model.entity.InventoryItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.entity.LanguageProduct;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** The hub's import buttons: each opens the import runner with its flag, the picked CSV lands in its table. */
@RunWith(RobolectricTestRunner.class)
public class HubImportTest {

    private MainActivity main;
    private BusinessDatabaseHelper db;

    @Before
    public void startWithStorageAccess() {
        main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db = new BusinessDatabaseHelper(main);
        // The product the imported rows refer to, as the product list holds it.
        ProductRecord product = new ProductRecord();
        product.setName("Spices");
        product.setDescription("Turmeric 100g");
        product.setReference("SP-1");
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);
    }

    /** Taps the hub's import button and answers the file picker with a CSV holding the given lines. */
    private void importFromHub(int importButton, String... lines) throws Exception {
        // The same file name is used on each call, and FileWriter without append truncates it, so
        // a second import in one test reads only the new lines.
        File csv = new File(main.getCacheDir(), "import.csv");
        try (FileWriter out = new FileWriter(csv)) {
            for (String line : lines) {
                // Every line, the last included, ends with a newline.
                out.write(line + "\n");
            }
        }
        // The hub is reopened on each call, so its buttons are on screen even after the runner was
        // shown by an earlier import.
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), importButton);
        assertTrue(AppTestSupport.shown(main) instanceof ImportDataFragment);
        // The runner starts the picker on its own; the result is delivered back to the main
        // activity, and the import only begins then, so callers must wait for its effect.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
    }

    @Test
    public void productsAreImportedFromTheStore() throws Exception {
        // Stopped in the finally block so a failed assertion doesn't leave the servers running
        // into the next test.
        StubServers.start();
        try {
            // Saves the signed-in account the store import uses.
            LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
            // The page count is static: a fresh start has it 0, whatever an earlier test left.
            ImportExportFragment.currentPage = 0;
            Fragment hub = AppTestSupport.open(main, "Import/Export", null);
            // startMain set AppUtils.isOnline false; the tap below is made only once it has turned
            // true.
            AppTestSupport.waitFor(() -> AppUtils.isOnline);
            AppTestSupport.tap(hub.getView(), R.id.import_product);

            // The store's five simple products with a SKU are saved beside the one already listed.
            Callable<Set<String>> codes = () -> {
                Set<String> saved = new TreeSet<>();
                for (ProductRecord product : db.getAllProducts()) {
                    saved.add(product.getReference());
                }
                return saved;
            };
            // Six is the five store products plus SP-1 from setup.
            AppTestSupport.waitFor(() -> codes.call().size() == 6);
            assertEquals("[BTL-STL-1, DAL-TOOR-1, DET-PWD-2, OIL-SUN-1, RICE-BAS-5, SP-1]", codes.call().toString());
        } finally {
            StubServers.stop();
        }
    }

    @Test
    public void inventoryIsImported() throws Exception {
        // A three-column file whose quantity header reads "Quantity".
        importFromHub(R.id.import_inventory_table,
                "Product Name,Product Code,Quantity",
                "Turmeric 100g,SP-1,25");

        AppTestSupport.waitFor(() -> db.getInventoryList().size() == 1);
        InventoryItem item = db.getInventoryList().get(0);
        assertEquals("Turmeric 100g", item.getProductName());
        // The product code is read back through getCategoryName.
        assertEquals("SP-1", item.getCategoryName());
        assertEquals(25.0, item.getQuantity(), 0.001);
    }

    @Test
    public void inventoryAsExportedChangesAHeldStockAndSetsItsLowStockLevel() throws Exception {
        // 80 in stock, entered on the stock in screen.
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        ((Spinner) stockIn.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        // Lets the selection take effect before the quantity is typed and saved.
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "80");
        AppTestSupport.tap(stockIn, R.id.buttonSave);
        // Stock holds 80 before the import, so the result below tells replacing from adding:
        // replaced gives 3, added would give 83.
        assertEquals(80.0, db.getInventoryQuantity("SP-1", "Turmeric 100g"), 0.001);

        // A CSV in the inventory export's columns, Low Stock last.
        importFromHub(R.id.import_inventory_table,
                "Product Name,Product Code,Qty,Low Stock",
                "Turmeric 100g,SP-1,3,5");

        AppTestSupport.waitFor(() -> db.getInventoryQuantity("SP-1", "Turmeric 100g") == 3.0);
        // Still one row: the import changed the held stock instead of adding a second entry.
        assertEquals(1, db.getInventoryList().size());
        // The fourth column, 5, becomes the product's low stock level.
        assertEquals(5.0, db.getLowStockQty("SP-1", "Turmeric 100g"), 0.001);
    }

    /** A stock row with its quantity left blank is listed as failed. */
    @Test
    public void anInventoryRowWithABlankQuantityIsListedAsFailed() throws Exception {
        importFromHub(R.id.import_inventory_table,
                "Product Name,Product Code,Qty,Low Stock",
                "Turmeric 100g,SP-1,,5");

        // The import runner's view; final so the lambda below can read it.
        final View runner = AppTestSupport.shown(main).getView();
        AppTestSupport.waitFor(() -> ((LinearLayout) runner.findViewById(R.id.llduplicate)).getChildCount() > 0);
        // The failed row was not saved at all.
        assertEquals(0, db.getInventoryList().size());
    }

    @Test
    public void commissionIsImportedWhenTheModuleIsOn() throws Exception {
        // Turns the commission module on before the import runs.
        db.updateConfig("is_commission_module", "1");
        importFromHub(R.id.import_commission,
                "Product Code,Product Name,Commission Amount,Commission Type,Status",
                "SP-1,Turmeric 100g,4.25,percentage,1");

        AppTestSupport.waitFor(() -> db.getProductCommissions().size() == 1);
        ProductCategory commission = db.getProductCommissions().get(0);
        assertEquals("Turmeric 100g", commission.getProductName());
        // The product code comes back through getCustomerCode.
        assertEquals("SP-1", commission.getCustomerCode());
        assertEquals(4.25f, commission.getCommissionRate(), 0.001f);
        assertEquals("percentage", commission.getCommissionType());
    }

    @Test
    public void secondLanguageNamesAreImportedAndReimportReplacesThem() throws Exception {
        importFromHub(R.id.import_language_table,
                "Short Name,Code,Language,Defined",
                "Turmeric 100g,SP-1,Hindi,Haldi 100g");

        AppTestSupport.waitFor(() -> db.getLanguageProductList().size() == 1);
        LanguageProduct product = db.getLanguageProductList().get(0);
        assertEquals("Turmeric 100g", product.getProductName());
        assertEquals("SP-1", product.getCategoryName());
        assertEquals("Haldi 100g", product.getTranslatedName());
        // The language column comes back through getTranslatedCategory and the translated name
        // through getTranslatedName.
        assertEquals("Hindi", product.getTranslatedCategory());

        // Back from the import screen, a second import of the same product and language replaces its translation.
        main.onBackPressed();
        AppTestSupport.idle();
        importFromHub(R.id.import_language_table,
                "Short Name,Code,Language,Defined",
                "Turmeric 100g,SP-1,Hindi,Haldi Powder 100g");
        // Waits on the new text, since the row count is one both before and after.
        AppTestSupport.waitFor(() -> "Haldi Powder 100g".equals(db.getLanguageProductList().get(0).getTranslatedName()));
        // Still one row: the second import replaced the translation instead of adding another.
        assertEquals(1, db.getLanguageProductList().size());
        assertEquals("Haldi Powder 100g", db.getLanguageProductList().get(0).getTranslatedName());
    }

    @Test
    public void customersAreImported() throws Exception {
        // A 17-column row; Billing and Shipping are both 1.
        importFromHub(R.id.import_customer,
                "Customer Name,City,Phone,Code,Contact Name,Designation,Mobile,Area,Street,Address,Pincode,Building,Street Name,Location,Country,Billing,Shipping",
                "Gupta Stores,Nagpur,9890011111,GUP1,Anil Gupta,Owner,9890011112,Sitabuldi,Main Road,5 Main Road,440012,Gupta House,Main Road,Nagpur,India,1,1");

        CustomerDbHandler customers = new CustomerDbHandler(main);
        // Waits for the customer and its address together, as they may be written at different
        // moments.
        AppTestSupport.waitFor(() -> customers.getAllCustomers().size() == 1 && customers.getAddresses("GUP1").size() == 1);
        CustomerDetails gupta = customers.getAllCustomers().get(0);
        assertEquals("Gupta Stores", gupta.getPartyName());
        assertEquals("GUP1", gupta.getCustomerCode());
        assertEquals("9890011111", gupta.getContactNo());
        // With Billing and Shipping both set to 1, the one address is typed billingShippingSame.
        assertEquals("billingShippingSame", customers.getAddresses("GUP1").get(0).getAddressType());
    }

    @Test
    public void customerAttributesAreImported() throws Exception {
        // The customer is inserted first so the attribute row's code Sur1 matches an existing
        // customer; unused fields are set to empty strings.
        CustomerDetails details = new CustomerDetails();
        details.setPartyName("Suresh Patel");
        details.setCustomerCode("Sur1");
        details.setCity("Mumbai");
        details.setContactNo("9820012345");
        details.setContactName("Suresh Patel");
        details.setJobTitle("");
        details.setZipCode("");
        details.setDescription("");
        details.setAltContact("");
        details.setEmail("");
        new CustomerDbHandler(main).insertCustomer(details);

        importFromHub(R.id.import_attributes,
                "Customer Code,Customer Name,Attribute Key,Attribute Value,Attribute Key Group",
                "Sur1,Suresh Patel,GST No,27ABCDE1234F1Z5,Tax");

        // Attributes are read back through the presenter, not the database handler.
        CustomerPresenter customers = new CustomerPresenter(main);
        AppTestSupport.waitFor(() -> customers.getCustomerAttributes().size() == 1);
        Address2 attribute = customers.getCustomerAttributes().get(0);
        assertEquals("Sur1", attribute.getCustomerCode());
        assertEquals("GST No", attribute.getAttributeKey());
        assertEquals("27ABCDE1234F1Z5", attribute.getAttributeValue());
    }

    @Test
    public void rowsWithAMissingFieldAreListedAsFailed() throws Exception {
        // The Code column is left empty in the only row.
        importFromHub(R.id.import_language_table,
                "Short Name,Code,Language,Defined",
                "Turmeric 100g,,Hindi,Haldi 100g");

        final View runner = AppTestSupport.shown(main).getView();
        AppTestSupport.waitFor(() -> ((LinearLayout) runner.findViewById(R.id.llduplicate)).getChildCount() > 0);
        // A failed row also shows the error header above the list.
        assertEquals(View.VISIBLE, runner.findViewById(R.id.header_layout_error).getVisibility());
        // Nothing from the failed row reached the table.
        assertEquals(0, db.getLanguageProductList().size());
    }

}
