/*
 * Hosts the login screen: it builds a toolbar with a navigation drawer, puts a LoginFragment
 * tagged "Login" in the frame, and routes drawer items and the back key. onCreate runs
 * initLoginScreen, which sets the layout, publishes the activity in the static instance field,
 * then wires the helpers, the drawer and the first fragment, in that order. The static instance is
 * read by ForgotPasswordFragment, and the static fields are cleared in onDestroy. onBackPressed
 * tells screens apart by fragment tags, so those tags must match the ones used when the fragments
 * are added.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Fragments2.AboutAppFragment;
import com.elveren.businessassist_gst.Core.Fragments2.LanguageFragment2;
import com.elveren.businessassist_gst.Core.Fragments2.RequestFeatureFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.ForgotPasswordFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoginFragment;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.R;

public class LoginActivty extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Set in initLoginScreen before the drawer is built, because the drawer slide callback reads
     * it. It is reset to null in onDestroy only while it still points to that activity.
     */
    public static LoginActivty instance;
    /**
     * setupDrawerToggle replaces the toggle first built in setupDrawer, so the toggle registered
     * last is the one onOptionsItemSelected uses.
     */
    public static ActionBarDrawerToggle drawerToggle;
    /**
     * The support action bar, on which LoginFragment sets the home button and its indicator.
     */
    public static android.support.v7.app.ActionBar actionBar;
    /**
     * Filled only in onBackPressed, from the fragment tagged "Login"; showLoginFragment uses a
     * local variable instead.
     */
    private LoginFragment loginFragment;
    private AppUtils sessionHelper;
    private LanguagePreferences passwordHelper;
    private BusinessDatabaseHelper appHelper;
    private Toolbar toolbar;
    private FrameLayout frameLayout;
    private DrawerLayout drawerLayout;



    /**
     * Appends the version name and "V" to the About item's title, so versionName 2.1 gives
     * "<about_app> (2.1V)". If the package lookup fails, the stack trace is printed, stringVersion
     * stays null and the title reads "(nullV)".
     */
    private void setAboutAppTitle(NavigationView mNavigationView) {
        String stringVersion = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            stringVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Menu menu = mNavigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.about_app_login);

        aboutAppSet = true;
        if (aboutAppSet)
            menuItem.setTitle(getResources().getString(R.string.about_app) + " (" + stringVersion + "V)");

    }

    /**
     * Hides the soft keyboard only when the flag is true and some view in the given activity's
     * window has focus. With no focused view there is no window token to pass, so nothing is done.
     */
    private void hideKeyboard(boolean slideOffset, LoginActivty instance) {
        View view = instance.getWindow().getCurrentFocus();
        if (slideOffset == true && view != null) {
            InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The layout must be set before any findViewById. instance must be set before setupDrawer so
     * the slide callback finds it. The login fragment is added last, into the frame the layout
     * provides.
     */
    private void initLoginScreen() {
        setContentView(R.layout.login);
        instance = this;
        findViews();
        initHelpers();
        setupDrawer();
        showLoginFragment();
    }

    private void initHelpers() {
        sessionHelper = new AppUtils(LoginActivty.this);
        passwordHelper = new LanguagePreferences(LoginActivty.this);
        appHelper = new BusinessDatabaseHelper(LoginActivty.this);
    }

    /**
     * Makes toolbar_login the support action bar, attaches the drawer toggle, stores the action
     * bar statically, relabels the About item and fills the header text.
     */
    private void setupDrawer() {
        String mTitle = getString(R.string.app_name);
        toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.c_black));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_login);
        drawerToggle = new ActionBarDrawerToggle(LoginActivty.this,
                drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Overwrites drawerToggle with a subclass that also refreshes the menu and fades the
        // toolbar, and registers it as the drawer listener.
        setupDrawerToggle();
        // Read after setSupportActionBar, so the static field holds the toolbar-backed bar.
        actionBar = getSupportActionBar();
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView mNavigationView = (NavigationView) findViewById(R.id.nav_view_login);
        setAboutAppTitle(mNavigationView);
        // Get navigation header view from navigation view
        View headerView = mNavigationView.getHeaderView(0);

        // Show the user name in the navigation header
        TextView employeeNameText = (TextView) headerView.findViewById(R.id.user_name_value);
        // The header shows the fixed user string resource, not a stored name.
        employeeNameText.setText(getString(R.string.user));


        // Setup drawer view
        mNavigationView.setNavigationItemSelectedListener(LoginActivty.this);
    }

    /**
     * Replaces whatever is in R.id.frame with a new LoginFragment tagged "Login" and records it on
     * the back stack under the same name. onBackPressed finds it by that tag.
     */
    private void showLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.frame,
                loginFragment, "Login");
        fragmentTransaction.addToBackStack("Login");
        fragmentTransaction.show(loginFragment).commit();
    }

    private void findViews() {
        // toolbar is set here from R.id.toolbar and set again in setupDrawer from
        // R.id.toolbar_login; the later value is the one kept.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
    }

    /**
     * Lets fragments lock or unlock the drawer. Calls made before setupDrawer has run are ignored,
     * because drawerLayout is still null.
     */
    public void setDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    private boolean aboutAppSet = false;

    /**
     * popBackStack is asynchronous, so the entry count does not drop during the loop. One pop is
     * queued per entry present at the start; for example, 3 entries queue 3 pops.
     */
    private void popAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Hands AppConstants.userGuideUrl to whatever app handles ACTION_VIEW for that URI.
     */
    private void openUserGuide() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.userGuideUrl));
        startActivity(intent);
    }

    /**
     * The About and Request items open screens through AppUtils.openScreen, using the same tags
     * onBackPressed checks. The user guide item opens the URL. The drawer is closed for every
     * item, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        getSupportFragmentManager().beginTransaction();

        if (id == R.id.about_app_login) {
            sessionHelper.openScreen("About App", null);
        }

        if (id == R.id.request_feature_login) {
            sessionHelper.openScreen("Request New Feature", null);
        }

        if (id == R.id.user_guide_login) {
            openUserGuide();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_login);
        drawer.closeDrawer(Gravity.START);

        return true;
    }

    public void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(LoginActivty.this,
                drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu to match the drawer state; invalidateOptionsMenu needs
                // API 11 (Honeycomb).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Hides the keyboard as soon as the drawer starts to move.
                hideKeyboard(true, LoginActivty.instance);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Fades the toolbar as the drawer opens. slideOffset runs from 0 (closed) to 1
                    // (open), so alpha runs from 1 to 0.5; for example, offset 0.4 gives 0.8.
                    toolbar.setAlpha(1 - slideOffset / 2);
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the drawer has been laid out, which lets the
        // indicator match the drawer's open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each screen is found by its fragment tag. A missing tag gives null, which every check
        // below guards against.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("Login");

        ForgotPasswordFragment forgot = (ForgotPasswordFragment) getSupportFragmentManager().findFragmentByTag("Forgot Password");
        AboutAppFragment fragmentAboutApp = (AboutAppFragment) getSupportFragmentManager().findFragmentByTag("About App");
        LanguageFragment2 fragmentLanguage = (LanguageFragment2) getSupportFragmentManager().findFragmentByTag("Choose Language");

        RequestFeatureFragment fragmentRequestFeature = (RequestFeatureFragment) getSupportFragmentManager().findFragmentByTag("Request New Feature");
        // The checks run in this order and the first visible match wins. Forgot Password, About
        // App, Choose Language and Request New Feature all fall through to the popBackStack at the
        // end, which returns to the previous screen.
        if (forgot != null && forgot.isVisible()) {

        } else if (fragmentAboutApp != null && fragmentAboutApp.isVisible()) {

            Log.d("fragmentAboutApp", "" + fragmentAboutApp);

        } else if (fragmentLanguage != null && fragmentLanguage.isVisible()) {

            Log.d("fragmentAboutApp", "" + fragmentAboutApp);

        } else if (fragmentRequestFeature != null && fragmentRequestFeature.isVisible()) {
            Log.d("fragmentAboutApp", "" + fragmentAboutApp);
        } else if ((loginFragment != null && loginFragment.isVisible())) {
            // When the login fragment is showing, the task is moved to the back and the process is
            // ended, so back leaves the app instead of popping the login fragment.
            this.moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            popAllFragments();
            instance.finish();
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
            return;
        } else {
            // When no known fragment is visible, the activity is finished and the default back
            // handling runs.
            this.finish();
            super.onBackPressed();
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginScreen();

    }

    @Override
    protected void onDestroy() {
        // Only the current owner clears the statics, so a newer instance created before this one
        // is destroyed keeps its references.
        if (instance == this) {
            instance = null;
            drawerToggle = null;
            actionBar = null;
        }
        super.onDestroy();
    }

    /**
     * The toggle gets first use of the home button, so the button opens or closes the drawer;
     * other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
