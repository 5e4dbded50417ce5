package com.elveren.businessassist_gst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the tests do as a user would: start the main screen, open a screen by its name, type, tap. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The main screen as a fresh install opens it (home grid in R.id.output). */
    public static MainActivity startMain() {
        // The reachability flags are static: a fresh start has them false, whatever an earlier test left.
        AppUtils.isOnline = false;
        com.elveren.businessassist_gst.Core.Util.NetworkUtil.isConnected = false;
        // FileProvider keeps the storage roots it resolved in a static cache; each test has its own storage directory.
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen the way every menu, tile and button of the app does: AppUtils.openScreen(name, bundle). */
    public static Fragment open(MainActivity activity, String screenName, Bundle bundle) {
        new AppUtils(activity).openScreen(screenName, bundle);
        idle();
        return shown(activity);
    }

    /** The fragment on top of the main screen's container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.output);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Scrolls the screen until the view shows, as a finger would, and checks it then lies whole inside the window. */
    public static void scrollIntoWindow(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        org.junit.Assert.assertTrue("not inside the window", view.getGlobalVisibleRect(shown)
                && shown.height() == view.getHeight() && shown.bottom <= view.getRootView().getHeight());
    }

    /** Runs what the main looper has queued, including what background work posted back. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted delays (splash, toasts, animations) run. */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds (background threads posting back), at most 5 s. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        org.junit.Assert.assertTrue("condition not met in time", condition.call());
    }

    /** Starts the stand-in servers with the store's seed file as edited by the test (an edit that changes nothing fails). */
    public static void startStoreWithSeed(java.util.function.UnaryOperator<String> edit) throws Exception {
        String original = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(com.elveren.businessassist_gst.stubs.StoreServer.DEFAULT_SEED)), "UTF-8");
        String seed = edit.apply(original);
        org.junit.Assert.assertNotEquals("the edit changes the seed", original, seed);
        java.io.File seedFile = java.io.File.createTempFile("store-seed", ".json");
        java.nio.file.Files.write(seedFile.toPath(), seed.getBytes("UTF-8"));
        System.setProperty(com.elveren.businessassist_gst.stubs.StoreServer.SEED_PROPERTY, seedFile.getPath());
        try {
            com.elveren.businessassist_gst.stubs.StubServers.start();
        } finally {
            System.clearProperty(com.elveren.businessassist_gst.stubs.StoreServer.SEED_PROPERTY);
        }
    }

    /** A finger drag across a list row by dx pixels, as a swipe. */
    public static void swipe(android.support.v7.widget.RecyclerView list, View row, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 540, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        idleFor(Duration.ofSeconds(1));
    }

    /** A finger tap on the middle of a list row (or of a view in it), sent to the list, so it reaches whichever view lies there. */
    public static void touchRow(android.view.ViewGroup list, View view) {
        touchIn(list, view, 0);
    }

    /** A finger held on the middle of a list row past the long-press timeout, then lifted. */
    public static void longPressRow(android.view.ViewGroup list, View row) {
        touchIn(list, row, android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touchIn(android.view.ViewGroup list, View view, long holdMillis) {
        android.graphics.Rect at = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, at);
        touch(list, at.exactCenterX(), at.exactCenterY(), holdMillis);
    }

    /** A finger tap on the middle of a view as its window shows it: sent to the window's root, so it reaches the view only where it shows. */
    public static void tapShown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    private static void touch(View target, float x, float y, long holdMillis) {
        long t = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(Duration.ofMillis(holdMillis));
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger tap on a searchable spinner, which opens its search dialog, then a tap on the dialog's row showing text. */
    public static void pick(View spinner, String text) {
        long t = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        tapRow((android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.party_list), text);
    }

    /** A tap on a spinner, which opens its drop-down list, then a tap on the row showing text. */
    public static void choose(android.widget.Spinner spinner, String text) {
        spinner.performClick();
        idle();
        // AppCompatSpinner keeps its own popup only where the framework's can't serve.
        Object popup = org.robolectric.util.ReflectionHelpers.getField(spinner, "mPopup");
        if (popup == null) {
            popup = org.robolectric.util.reflector.Reflector.reflector(SpinnerPopup.class, spinner).getPopup();
        }
        tapRow((android.widget.ListView) org.robolectric.util.ReflectionHelpers.callInstanceMethod(popup, "getListView"), text);
    }

    public static void tapRow(android.widget.ListView rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(rows.getChildAt(i), position, rows.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not a row of the list");
    }

    /** The main screen as a finger meets it: in touch mode, where (Android 9 on) no view has the focus. */
    public static MainActivity startMainInTouchMode() {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.setInTouchMode(true);
        try {
            return startMain();
        } finally {
            // The setting outlives the test; windows opened later keep to the default.
            instrumentation.setInTouchMode(false);
        }
    }

    @org.robolectric.util.reflector.ForType(android.widget.Spinner.class)
    private interface SpinnerPopup {
        @org.robolectric.util.reflector.Accessor("mPopup")
        Object getPopup();
    }
}
