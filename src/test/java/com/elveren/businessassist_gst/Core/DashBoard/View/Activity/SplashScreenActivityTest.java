package com.elveren.businessassist_gst.Core.DashBoard.View.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.HomeFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Start: the splash seeds the currency, waits, then opens the main screen's home grid, or login after a logout. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void freshInstallGoesThroughTheSplashToTheHomeGrid() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(1, new BusinessDatabaseHelper(splash).getCurrencies().size());

        AppTestSupport.idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.images_layout);
        // No store yet: the tiles every user gets (beat plan, FAQ, the 13 sections and screens from Purchase to
        // Help Guide, request feature, rate us, share, test demo).
        assertEquals(19, grid.getAdapter().getItemCount());
    }

    @Test
    public void afterALogoutTheSplashOpensTheLoginScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        new UserPreferences(splash).setLoggedOut(true);
        AppTestSupport.idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivty.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
