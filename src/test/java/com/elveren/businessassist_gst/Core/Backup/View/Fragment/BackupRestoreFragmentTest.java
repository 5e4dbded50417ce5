package com.elveren.businessassist_gst.Core.Backup.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The backup_restore tile's screen: the hub's backups, here the product list to a CSV file on the device. */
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
        assertTrue(screen instanceof BackupRestoreFragment);
        AppTestSupport.tap(screen.getView(), R.id.export_product);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        File[] backups = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Products") && name.endsWith(".csv"));
        assertNotNull(backups);
        assertEquals(1, backups.length);
        String csv = new String(Files.readAllBytes(backups[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("Basmati Rice"));
        assertTrue(csv, csv.contains("BR-1"));
    }
}
