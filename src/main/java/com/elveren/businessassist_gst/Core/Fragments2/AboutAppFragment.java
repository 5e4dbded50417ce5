package com.elveren.businessassist_gst.Core.Fragments2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutAppFragment extends Fragment implements View.OnClickListener {

    /**
     * These view fields are null until findViews runs inside onCreateView, so every method that
     * reads them must run after that.
     */
    TextView versionText;
    TextView copyrightText;
    String versionName;

    Button rateButton;
    TextView facebookShareText;
    TextView webUrlText;
    Button otherAppsButton;
    TextView contactUsText;
    Button emailButton;

    LinearLayout websiteLinkLayout;
    TextView businessAssistUrlText;

    TextView skypeContactText;
    View rootView;
    AppUtils toolbarHelper;


    /**
     * The end year comes from the device clock through Calendar, so the range moves forward each
     * new year with no code change.
     */
    private void showCopyright() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get (Calendar.YEAR);
        copyrightText.setText ( "© 2006-" + year + " Examplesoft®" );
    }

    /**
     * Reads versionName for this app's own package with no extra flags. A NameNotFoundException is
     * only logged, and the version view then keeps whatever text the layout gave it.
     */
    private void showVersion() {

        PackageManager pm = getActivity().getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo ( getActivity().getPackageName(), 0 );
            versionName = packageInfo.versionName;
            versionText.setText ( getActivity().getString( R.string.version ) + " : " + versionName );

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void findViews() {

        versionText = rootView.findViewById ( R.id.version_name );
        copyrightText = rootView.findViewById ( R.id.copyright );

        rateButton = rootView.findViewById ( R.id.rate_and_review );
        facebookShareText = rootView.findViewById ( R.id.facebook_app_share );
        webUrlText = rootView.findViewById ( R.id.web_url );
        otherAppsButton = rootView.findViewById ( R.id.other_apps );
        contactUsText = rootView.findViewById ( R.id.contact_us );
        emailButton = rootView.findViewById ( R.id.email_us );

        websiteLinkLayout = rootView.findViewById ( R.id.websitelink );
        businessAssistUrlText = rootView.findViewById ( R.id.businessassist_url );

        skypeContactText = rootView.findViewById ( R.id.skype_contact_detail );

        adjustButtonWidths();

    }

    /**
     * Sizes the two buttons from the display width so they roughly share a row. For example, a
     * 1080 px wide display gives a half width of 540, so the email button becomes 520 px and the
     * other-apps button 490 px.
     */
    private void adjustButtonWidths() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics ( metrics );
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        int halfWidth = width / 2;
        int emailButtonNewWidth = halfWidth - 20;
        // The width is changed directly on the existing layout params, and requestLayout is what
        // makes the view measure again with the new value.
        emailButton.getLayoutParams().width = emailButtonNewWidth;
        emailButton.requestLayout();

        int aboutAppButtonNewWidth = halfWidth - 50;
        otherAppsButton.getLayoutParams().width = aboutAppButtonNewWidth;
        otherAppsButton.requestLayout();

    }

    /**
     * Every view here shares this fragment as its listener, so onClick has to tell the taps apart
     * by view id.
     */
    private void setListeners() {

        rateButton.setOnClickListener ( this );
        facebookShareText.setOnClickListener ( this );
        webUrlText.setOnClickListener ( this );
        otherAppsButton.setOnClickListener ( this );
        contactUsText.setOnClickListener ( this );
        emailButton.setOnClickListener ( this );

        websiteLinkLayout.setOnClickListener ( this );
        businessAssistUrlText.setOnClickListener ( this );

    }

    private void openSalesAssistSite() {

        String salesAssistUrl = "http://www.examplesoft.example/mobile-application/sales-app/";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(salesAssistUrl));
        startActivity(intent);

    }

    private void sendEmail() {

        // The message/rfc822 type limits the chooser to apps that handle email messages.
        // EXTRA_EMAIL has to be a String array even for a single recipient.
        Intent Email = new Intent ( Intent.ACTION_SEND );
        Email.setType ( "message/rfc822" );
        Email.putExtra ( Intent.EXTRA_EMAIL, new String[]{"support@examplesoft.example"} );
        try {
            // Wrapping the intent in a chooser lets the user pick an app. If no activity can take
            // it, a short toast is shown instead.
            startActivity ( Intent.createChooser ( Email, getString ( R.string.send_mail_msg ) ) );
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText ( getActivity(), getString ( R.string.email_error ), Toast.LENGTH_SHORT ).show();
        }

    }

    private void openContactPage() {

        String contactUrl = "http://www.examplesoft.example/contact-us/";
        Intent contactPageIntent = new Intent ( Intent.ACTION_VIEW, Uri.parse ( contactUrl ) );
        startActivity ( contactPageIntent );

    }

    private void openDeveloperPage() {

        Intent otherApps = new Intent ( Intent.ACTION_VIEW, Uri.parse ( "https://play.google.com/store/apps/developer?id=Examplesoft" ) );
        startActivity ( otherApps );

    }

    private void openWebsite() {

        String websiteUrl = "http://www.examplesoft.example/";
        Intent webPageIntent = new Intent ( Intent.ACTION_VIEW, Uri.parse ( websiteUrl ) );
        startActivity ( webPageIntent );
    }

    private void rateApp() {

        // The market scheme asks a store app to open the details page for this app's own package
        // name. If no app handles the scheme, the ActivityNotFoundException is caught and a long
        // error toast is shown.
        Uri uri = Uri.parse ( "market://details?id=" + getActivity().getPackageName() );
        Intent goToMarket = new Intent ( Intent.ACTION_VIEW, uri );
        try {
            startActivity ( goToMarket );
        } catch (ActivityNotFoundException e) {
            Toast.makeText ( getActivity(), getString ( R.string.error ), Toast.LENGTH_LONG ).show();
        }

    }

    @Override
    public void onClick(View view) {

        // Each registered view id maps to one action, and an id with no case here does nothing.
        switch (view.getId()) {
            case R.id.businessassist_url :
                openSalesAssistSite();
                break;

            case R.id.contact_us :
                openContactPage();
                break;

            case R.id.email_us :
                sendEmail();
                break;

            case R.id.facebook_app_share :
                Toast.makeText ( getActivity(), "Coming Soon", Toast.LENGTH_SHORT ).show();
                break;

            case R.id.other_apps :
                openDeveloperPage();
                break;

            case R.id.rate_and_review :
                rateApp();
                break;

            case R.id.websitelink :
                openWebsite();
                break;

        }

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the container to the
        // fragment framework.
        rootView = inflater.inflate ( R.layout.fragment_about_app, container, false );

        toolbarHelper = new AppUtils(getActivity());
        // MainActivity is checked first, so it wins when both static instances are set. Each
        // branch shows the About title with an up arrow and then runs the matching AppUtils setup
        // for that host.
        if(MainActivity.instance != null) {
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString( R.string.about_app ));
            (MainActivity.instance.getSupportActionBar()).setTitle(getActivity().getString( R.string.about_app ));
            toolbarHelper.setupForMainActivity(getActivity());
        }else if (LoginActivty.instance != null) {
            ActionBar actionBar = LoginActivty.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.about_app));
            (LoginActivty.instance.getSupportActionBar()).setTitle(getActivity().getString(R.string.about_app));
            toolbarHelper.setupForLoginActivity(getActivity());
        }

        findViews();
        setListeners();
        showVersion();
        showCopyright();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is logged every time the fragment becomes visible again, not only on
        // first creation. The drawer is unlocked on MainActivity if its instance exists, and on
        // LoginActivty otherwise.
        Analytics.getInstance().MakeAnalytics("About App");
        if (MainActivity.instance !=  null) {
            MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            LoginActivty.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

    }
}
