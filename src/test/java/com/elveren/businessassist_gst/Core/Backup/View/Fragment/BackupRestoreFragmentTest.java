/*
 * Covers the screen opened by the name "backup_restore": one test inserts a product, taps the
 * product export and the dialog's export-to-device choice, then reads the one Products CSV from
 * external storage. The other seeds two customers, exports them, deletes one through the customer
 * list's delete and confirm dialog, then taps the customer import and hands the saved file back as
 * the picker's result. Every test starts the main screen afresh and grants write access to
 * external storage before opening the screen. The restore runs in the background, so its outcome
 * is polled with waitFor instead of read once.
 */
package com.elveren.businessassist_gst.Core.Backup.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragmentTest;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The backup_restore tile's screen: the hub's backups, here the product list to a CSV file on the device; the customers backed up and restored. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreFragmentTest {

    @Test
    public void productsAreBackedUpToACsvFileOnTheDevice() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductRecord product = new ProductRecord();
        product.setName("Grains");
        product.setDescription("Basmati Rice");
        product.setReference("BR-1");
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);

        // The tile passes a new, empty bundle.
        Fragment screen = AppTestSupport.open(main, "backup_restore", new Bundle());
        // The name goes through AppUtils.openScreen, so this checks that the name resolves to this
        // fragment.
        assertTrue(screen instanceof BackupRestoreFragment);
        AppTestSupport.tap(screen.getView(), R.id.export_product);
        // The export button shows a dialog of destinations; getLatestDialog returns the most
        // recently shown one, which is that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.export_to_mobile).performClick();
        // Runs what the click posted, so the file exists before the directory is listed.
        AppTestSupport.idle();

        // listFiles returns null when the directory can't be listed, hence the null check before
        // the count; exactly one file is expected because each test has its own storage directory.
        File[] backups = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Products") && name.endsWith(".csv"));
        assertNotNull(backups);
        assertEquals(1, backups.length);
        String csv = new String(Files.readAllBytes(backups[0].toPath()), StandardCharsets.UTF_8);
        // The CSV text is the failure message, so a failing run prints what was written.
        assertTrue(csv, csv.contains("Basmati Rice"));
        assertTrue(csv, csv.contains("BR-1"));
    }

    @Test
    public void customersBackedUpAndRestoredKeepTheirAddresses() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two customers share a phone number but differ in code, city, street, pincode and
        // address type, so the restore checks below can tell whose values came back.
        PartyListFragmentTest.seed(main, "Ganesh Stores", "GAN1", "Trichy", "9443012345", "2 Big Bazaar Street", "620008", "billing");
        PartyListFragmentTest.seed(main, "Murugan Traders", "MUR1", "Madurai", "9443012345", "14 West Car Street", "625001", "shipping");

        Fragment screen = AppTestSupport.open(main, "backup_restore", new Bundle());
        AppTestSupport.tap(screen.getView(), R.id.export_customer);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();
        File[] backups = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Customers"));
        // This file is kept and handed back to the import further down.
        assertEquals(1, backups.length);

        // Murugan Traders deleted from the list.
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        // The row is found by its party name, and its own delete button is clicked, not the first
        // one on the list.
        PartyListFragmentTest.row(PartyListFragmentTest.rows(list), "Murugan Traders").findViewById(R.id.delete_Party_name).performClick();
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        CustomerDbHandler customers = new CustomerDbHandler(main);
        // One customer left proves the delete reached the database, so a count of two later can
        // only come from the restore.
        assertEquals(1, customers.getAllCustomers().size());

        // Restored from the backup file.
        screen = AppTestSupport.open(main, "backup_restore", new Bundle());
        AppTestSupport.tap(screen.getView(), R.id.import_customer);
        // The import tap starts a file-picking activity; taking it from the shadow lets the test
        // answer it as the picker would.
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backups[0])));
        // Waits for both the customer count and the restored address, since the background restore
        // may write one before the other.
        AppTestSupport.waitFor(() -> customers.getAllCustomers().size() == 2 && customers.getAddresses("MUR1").size() == 1);
        Customer murugan = customers.getAddresses("MUR1").get(0);
        assertEquals("14 West Car Street", murugan.getAddress());
        assertEquals("Madurai", murugan.getCity());
        assertEquals("625001", murugan.getZipCode());
        assertEquals("shipping", murugan.getAddressType());
        // The customer that was never deleted still has exactly one address, so the restore added
        // no duplicate for it.
        assertEquals(1, customers.getAddresses("GAN1").size());
        Customer ganesh = customers.getAddresses("GAN1").get(0);
        assertEquals("2 Big Bazaar Street", ganesh.getAddress());
        assertEquals("Trichy", ganesh.getCity());
        assertEquals("620008", ganesh.getZipCode());
    }
}
