/*
 * Tests for the language screens, run at a fixed 360 by 640 dp xxhdpi screen so the layout has a
 * known size. Each test starts in touch mode, opens Choose Language and taps either the primary or
 * the secondary entry. It then picks a list position with pick, scrolls the submit button into the
 * window, taps it, and reads the result back from LanguagePreferences. Submitting a primary
 * language also starts SplashScreenActivity, while the secondary flow stays on LanguageFragment2.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choose Language: the primary language is stored in LanguagePreferences and the app restarts; the secondary one is stored too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LanguageFragmentTest {

    /**
     * The row view is built from the adapter for the given position and passed to performItemClick
     * with that position as the id too. The looper is then idled so the click handler's work
     * finishes.
     */
    private static void pick(View root, int listId, int position) {
        ListView list = (ListView) root.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
    }

    @Test
    public void primaryLanguageIsStoredAndTheAppRestarts() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        View root = AppTestSupport.open(main, "Choose Language", null).getView();
        AppTestSupport.tap(root, R.id.primary_language_layout);
        // The tap replaces the shown fragment, so its view is read again instead of reusing root.
        View primary = AppTestSupport.shown(main).getView();

        // The expected values below depend on list order: position 4 here gives "fr", and position
        // 5 of the secondary list gives "hi".
        pick(primary, R.id.language_view, 4);
        // The submit button has to be within the window before the tap, and the fixed screen size
        // in the config makes that scroll predictable.
        AppTestSupport.scrollIntoWindow(primary.findViewById(R.id.submit_language));
        AppTestSupport.tap(primary, R.id.submit_language);

        LanguagePreferences prefs = new LanguagePreferences(main);
        assertEquals("fr", prefs.getLanguage());
        assertEquals("Français", prefs.getSelectedLanguage());
        // The next started activity is the restart, checked by the class name of its component.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void secondaryLanguageIsStored() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        View root = AppTestSupport.open(main, "Choose Language", null).getView();
        AppTestSupport.tap(root, R.id.secondary_language_layout);
        View secondary = AppTestSupport.shown(main).getView();

        pick(secondary, R.id.secondary_language_view, 5);
        AppTestSupport.scrollIntoWindow(secondary.findViewById(R.id.secondary_submit_language));
        AppTestSupport.tap(secondary, R.id.secondary_submit_language);

        assertEquals("hi", new LanguagePreferences(main).getSecondLanguage());
        assertTrue(AppTestSupport.shown(main) instanceof LanguageFragment2);
    }
}
