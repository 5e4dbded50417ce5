package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Stream;

/** Order detail ("Order Detail"), opened from the order list: shared as a PDF, a real file is written. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    @Test
    public void orderIsSharedAsAPdfFile() throws IOException {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrderTestData.saveStandardOrder(main);

        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        RecyclerView list = (RecyclerView) tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.order_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(list.getChildAt(0), R.id.detail_order);
        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof OrderDetailFragment);

        AppTestSupport.tap(detail.getView(), R.id.share_orders);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_as_pdf).performClick();
        AppTestSupport.idle();

        File pdf;
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            pdf = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".pdf")).findFirst().orElse(null);
        }
        assertTrue("no PDF written", pdf != null);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));
    }
}
