/*
 * Shows a help screen with four numbered step-by-step guides (product, customer, language and
 * commission import), each built at view creation from string resources and appended to its own
 * LinearLayout in the inflated layout. onCreateView titles the action bar with the app's version
 * name, then binds views, wires four jump links, fills the guides, and last scrolls to a section
 * chosen by the "flag" argument. Tapping a jump link smooth-scrolls the NestedScrollView to that
 * section's header. The fields are shared state filled by bindViews, so it must run before every
 * other step that touches them.
 */
package com.elveren.businessassist_gst.Core.Backup.View.Fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

/**
 * The fragment is itself the click listener for the four jump links, and onClick tells them apart
 * by view id.
 */
public class HelpFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated in onCreateView before bindViews, which looks up every other view field from it.
     */
    private View rootView;
    /**
     * Containers that the populate methods append generated step TextViews to, one container per
     * guide.
     */
    private LinearLayout customerGuideLayout,productGuideLayout,languageGuideLayout,commissionGuideLayout;
    /**
     * The *ExportView fields are jump links; the header fields are titled by the populate methods
     * and also serve as scroll targets in onClick and scrollToTarget.
     */
    private TextView customerExportView,productExportView,languageExportView,commissionExportView,guideHeader,productHeader,languageProductHeader,commissionProductHeader;
    private NestedScrollView scrollView;

    // Scrolls to the guide section named by the "flag" argument, if one was passed.
    private void scrollToTarget() {

        // getArguments returns null when the fragment was created without arguments, so the null
        // check lets the screen open at the top with no scroll.
        Bundle bundle = getArguments();

        if(bundle != null && bundle.containsKey("flag"))
        {

            final String flag = bundle.getString("flag");

            switch (flag)
            {

                case "customer_guide":

                    // The scroll is posted rather than run directly because during onCreateView
                    // nothing is laid out yet and getTop would still be 0; the Runnable reads the
                    // position when it runs on the view's queue.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // scrollTo jumps without animation, unlike the smoothScrollTo used for
                            // taps; x stays 0 since only vertical scrolling applies.
                            scrollView.scrollTo(0, guideHeader.getTop());
                        }
                    });

                    break;

                case "language_product_guide":

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, languageProductHeader.getTop());
                        }
                    });

                    break;

                case "commission_product_guide":

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, commissionProductHeader.getTop());
                        }
                    });

                    break;

                case "product_guide":

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, productHeader.getTop());
                        }
                    });

                    break;

                // Any flag value not matched above scrolls to the customer jump link itself rather
                // than to a section header.
                default:

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, customerExportView.getTop());
                        }
                    });

                    break;

            }

        }

    }

    /**
     * Each call writes only to its own header and container, so the on-screen order of the
     * sections comes from the layout file, not from this call order.
     */
    private void populateGuides() {

        populateProductGuide();
        populateCustomerGuide();
        populateLanguageGuide();
        populateCommissionGuide();
    }


    /**
     * Sets the header, then adds eleven TextViews at text size 15 (scaled pixels), labelled "1)"
     * to "11)" and read from guide_commission_1 to guide_commission_11 in matching order.
     */
    private void populateCommissionGuide() {

        commissionProductHeader.setText(getActivity().getString(R.string.help_guide_product_commission_import));

        // getActivity() supplies the Context and strings; it is non-null here because this runs
        // from onCreateView while the fragment is attached.
        TextView guide1 = new TextView(getActivity());
        guide1.setTextSize(15);
        guide1.setText("1)"+getActivity().getString(R.string.guide_commission_1));
        commissionGuideLayout.addView(guide1);

        TextView guide2 = new TextView(getActivity());
        guide2.setTextSize(15);
        guide2.setText("2)"+getActivity().getString(R.string.guide_commission_2));
        commissionGuideLayout.addView(guide2);

        TextView guide3 = new TextView(getActivity());
        guide3.setTextSize(15);
        guide3.setText("3)"+getActivity().getString(R.string.guide_commission_3));
        commissionGuideLayout.addView(guide3);

        TextView guide4 = new TextView(getActivity());
        guide4.setTextSize(15);
        guide4.setText("4)"+getActivity().getString(R.string.guide_commission_4));
        commissionGuideLayout.addView(guide4);

        TextView guide5 = new TextView(getActivity());
        guide5.setTextSize(15);
        guide5.setText("5)"+getActivity().getString(R.string.guide_commission_5));
        commissionGuideLayout.addView(guide5);

        TextView guide6 = new TextView(getActivity());
        guide6.setTextSize(15);
        guide6.setText("6)"+getActivity().getString(R.string.guide_commission_6));
        commissionGuideLayout.addView(guide6);

        TextView guide7 = new TextView(getActivity());
        guide7.setTextSize(15);
        guide7.setText("7)"+getActivity().getString(R.string.guide_commission_7));
        commissionGuideLayout.addView(guide7);

        TextView guide8 = new TextView(getActivity());
        guide8.setTextSize(15);
        guide8.setText("8)"+getActivity().getString(R.string.guide_commission_8));
        commissionGuideLayout.addView(guide8);

        TextView guide9 = new TextView(getActivity());
        guide9.setTextSize(15);
        guide9.setText("9)"+getActivity().getString(R.string.guide_commission_9));
        commissionGuideLayout.addView(guide9);

        TextView guide10 = new TextView(getActivity());
        guide10.setTextSize(15);
        guide10.setText("10)"+getActivity().getString(R.string.guide_commission_10));
        commissionGuideLayout.addView(guide10);

        TextView guide11 = new TextView(getActivity());
        guide11.setTextSize(15);
        guide11.setText("11)"+getActivity().getString(R.string.guide_commission_11));
        commissionGuideLayout.addView(guide11);

    }

    /**
     * Fourteen steps carry labels 1) to 13): resource indices and shown labels drift apart, so to
     * move a step, change its label prefix, not just its resource.
     */
    private void populateLanguageGuide() {
        languageProductHeader.setText(getActivity().getString(R.string.help_guide_product_language_import));
        TextView guide1 = new TextView(getActivity());
        guide1.setTextSize(15);
        guide1.setText("1)"+getActivity().getString(R.string.guide_language_1));
        languageGuideLayout.addView(guide1);

        TextView guide2 = new TextView(getActivity());
        guide2.setTextSize(15);
        guide2.setText("2)"+getActivity().getString(R.string.guide_language_2));
        languageGuideLayout.addView(guide2);

        TextView guide3 = new TextView(getActivity());
        guide3.setTextSize(15);
        guide3.setText("3)"+getActivity().getString(R.string.guide_language_3));
        languageGuideLayout.addView(guide3);

        // Reuses the "3)" prefix, so guide_language_17 shows as a second line of step 3 rather
        // than as its own numbered step.
        TextView guide3Sub = new TextView(getActivity());
        guide3Sub.setTextSize(15);
        guide3Sub.setText("3)"+getActivity().getString(R.string.guide_language_17));
        languageGuideLayout.addView(guide3Sub);

        TextView guide4 = new TextView(getActivity());
        guide4.setTextSize(15);
        guide4.setText("4)"+getActivity().getString(R.string.guide_language_4));
        languageGuideLayout.addView(guide4);

        TextView guide5 = new TextView(getActivity());
        guide5.setTextSize(15);
        guide5.setText("5)"+getActivity().getString(R.string.guide_language_5));
        languageGuideLayout.addView(guide5);

        TextView guide6 = new TextView(getActivity());
        guide6.setTextSize(15);
        guide6.setText("6)"+getActivity().getString(R.string.guide_language_6));
        languageGuideLayout.addView(guide6);

        TextView guide7 = new TextView(getActivity());
        guide7.setTextSize(15);
        guide7.setText("7)"+getActivity().getString(R.string.guide_language_7));
        languageGuideLayout.addView(guide7);

        TextView guide8 = new TextView(getActivity());
        guide8.setTextSize(15);
        guide8.setText("8)"+getActivity().getString(R.string.guide_language_8));
        languageGuideLayout.addView(guide8);

        TextView guide9 = new TextView(getActivity());
        guide9.setTextSize(15);
        guide9.setText("9)"+getActivity().getString(R.string.guide_language_9));
        languageGuideLayout.addView(guide9);

        TextView guide10 = new TextView(getActivity());
        guide10.setTextSize(15);
        guide10.setText("10)"+getActivity().getString(R.string.guide_language_10));
        languageGuideLayout.addView(guide10);

        // guide_language_11 is not read; guide_language_12 is labelled "11)", and each later
        // resource likewise shows one lower than its index.
        TextView guide12 = new TextView(getActivity());
        guide12.setTextSize(15);
        guide12.setText("11)"+getActivity().getString(R.string.guide_language_12));
        languageGuideLayout.addView(guide12);

        TextView guide13 = new TextView(getActivity());
        guide13.setTextSize(15);
        guide13.setText("12)"+getActivity().getString(R.string.guide_language_13));
        languageGuideLayout.addView(guide13);

        TextView guide14 = new TextView(getActivity());
        guide14.setTextSize(15);
        guide14.setText("13)"+getActivity().getString(R.string.guide_language_14));
        languageGuideLayout.addView(guide14);

    }

    /**
     * Shown labels are sequential while resource indices are not: the order read is 1, 11, 2, 3,
     * 4, 9, 10, 5, 6, 7, 8. For example guide_product_11 shows as "2)" and guide_product_5 as
     * "8)".
     */
    private void populateProductGuide() {

        productHeader.setText(getActivity().getString(R.string.help_guide_product_import));

        TextView guide1 = new TextView(getActivity());
        guide1.setTextSize(15);
        guide1.setText("1)"+getActivity().getString(R.string.guide_product_1));
        productGuideLayout.addView(guide1);

        TextView guide11 = new TextView(getActivity());
        guide11.setTextSize(15);
        guide11.setText("2)"+getActivity().getString(R.string.guide_product_11));
        productGuideLayout.addView(guide11);

        TextView guide2 = new TextView(getActivity());
        guide2.setTextSize(15);
        guide2.setText("3)"+getActivity().getString(R.string.guide_product_2));
        productGuideLayout.addView(guide2);

        TextView guide3 = new TextView(getActivity());
        guide3.setTextSize(15);
        guide3.setText("4)"+getActivity().getString(R.string.guide_product_3));
        productGuideLayout.addView(guide3);

        TextView guide4 = new TextView(getActivity());
        guide4.setTextSize(15);
        guide4.setText("5)"+getActivity().getString(R.string.guide_product_4));
        productGuideLayout.addView(guide4);

        TextView guide9 = new TextView(getActivity());
        guide9.setTextSize(15);
        guide9.setText("6)"+getActivity().getString(R.string.guide_product_9));
        productGuideLayout.addView(guide9);

        TextView guide10 = new TextView(getActivity());
        guide10.setTextSize(15);
        guide10.setText("7)"+getActivity().getString(R.string.guide_product_10));
        productGuideLayout.addView(guide10);

        TextView guide5 = new TextView(getActivity());
        guide5.setTextSize(15);
        guide5.setText("8)"+getActivity().getString(R.string.guide_product_5));
        productGuideLayout.addView(guide5);

        TextView guide6 = new TextView(getActivity());
        guide6.setTextSize(15);
        guide6.setText("9)"+getActivity().getString(R.string.guide_product_6));
        productGuideLayout.addView(guide6);

        TextView guide7 = new TextView(getActivity());
        guide7.setTextSize(15);
        guide7.setText("10)"+getActivity().getString(R.string.guide_product_7));
        productGuideLayout.addView(guide7);

        TextView guide8 = new TextView(getActivity());
        guide8.setTextSize(15);
        guide8.setText("11)"+getActivity().getString(R.string.guide_product_8));
        productGuideLayout.addView(guide8);

    }

    /**
     * Six steps labelled 1) to 6) read guide_customer_1, 2, 3, 7, 4, 5 in that order;
     * guide_customer_6 is not read.
     */
    private void populateCustomerGuide() {

        guideHeader.setText(getActivity().getString(R.string.help_guide_customer_import));

        TextView guide1 = new TextView(getActivity());
        guide1.setTextSize(15);
        guide1.setText("1)"+getActivity().getString(R.string.guide_customer_1));
        customerGuideLayout.addView(guide1);

        TextView guide2 = new TextView(getActivity());
        guide2.setTextSize(15);
        guide2.setText("2)"+getActivity().getString(R.string.guide_customer_2));
        customerGuideLayout.addView(guide2);

        TextView guide3 = new TextView(getActivity());
        guide3.setTextSize(15);
        guide3.setText("3)"+getActivity().getString(R.string.guide_customer_3));
        customerGuideLayout.addView(guide3);

        TextView guide7 = new TextView(getActivity());
        guide7.setTextSize(15);
        guide7.setText("4)"+getActivity().getString(R.string.guide_customer_7));
        customerGuideLayout.addView(guide7);

        TextView guide4 = new TextView(getActivity());
        guide4.setTextSize(15);
        guide4.setText("5)"+getActivity().getString(R.string.guide_customer_4));
        customerGuideLayout.addView(guide4);

        TextView guide5 = new TextView(getActivity());
        guide5.setTextSize(15);
        guide5.setText("6)"+getActivity().getString(R.string.guide_customer_5));
        customerGuideLayout.addView(guide5);

    }

    /**
     * All four links route to this fragment's onClick, which picks the target header from the
     * clicked view's id.
     */
    private void setClickListeners() {

        productExportView.setOnClickListener(this);
        customerExportView.setOnClickListener(this);
        languageExportView.setOnClickListener(this);
        commissionExportView.setOnClickListener(this);

    }

    /**
     * Needs rootView already inflated; each id must exist in fragment_help_layout with the cast
     * type, or the field would be null or the cast would throw, and later steps would fail.
     */
    private void bindViews() {

        productHeader = (TextView) rootView.findViewById(R.id.header_guide_product);
        languageProductHeader = (TextView) rootView.findViewById(R.id.header_guide_language_product);
        commissionProductHeader = (TextView) rootView.findViewById(R.id.header_guide_commission_product);
        languageGuideLayout  = (LinearLayout) rootView.findViewById(R.id.ll_main_layout_langauge);
        commissionGuideLayout  = (LinearLayout) rootView.findViewById(R.id.ll_main_layout_commission);
        productGuideLayout  = (LinearLayout) rootView.findViewById(R.id.ll_main_layout_product);
        customerGuideLayout  = (LinearLayout) rootView.findViewById(R.id.ll_main_layout);
        languageExportView  = (TextView) rootView.findViewById(R.id.langauge_export);
        commissionExportView  = (TextView) rootView.findViewById(R.id.commission_export);
        customerExportView  = (TextView) rootView.findViewById(R.id.customer_export);
        productExportView  = (TextView) rootView.findViewById(R.id.product_export);
        guideHeader = (TextView) rootView.findViewById(R.id.header_guide);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void onClick(View v) {

        // Each case maps one link id to its section header; a view with any other id leaves the
        // scroll position unchanged.
        switch (v.getId()){

            // Unlike the default case of scrollToTarget, the customer link targets the customer
            // header (guideHeader) rather than the link's own position.
            case R.id.customer_export:

                // getTop is read at tap time, after layout, so it is current. It is measured from
                // the header's parent, so it matches the scroll offset only while that parent is
                // the scroll view's content view.
                scrollView.smoothScrollTo(0, guideHeader.getTop());

                break;

            case R.id.product_export:

                scrollView.smoothScrollTo(0, productHeader.getTop());

                break;

            case R.id.langauge_export:

                scrollView.smoothScrollTo(0, languageProductHeader.getTop());

                break;

            case R.id.commission_export:

                scrollView.smoothScrollTo(0, commissionProductHeader.getTop());

                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_help_layout, container, false);
        // Stays null if the package lookup throws; string concatenation then writes the title as
        // the header text followed by "(null)".
        String version = null;
        try {
            // Reads package info through the static MainActivity.instance rather than
            // getActivity(), so that static must already be set when this fragment is created.
            version = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The title is the localized help header followed by the version name in parentheses, for
        // example header text plus "(" + versionName + ")".
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.help_guide_header)+"("+version+")");

        // Order matters: bindViews fills the fields that every following call dereferences, and
        // the listeners and guide contents need those views before the screen is shown.
        bindViews();
        setClickListeners();
        populateGuides();
        // Runs last so the posted scroll is queued after the guides are filled, and so the target
        // header's position reflects the added steps once layout runs.
        scrollToTarget();

        return rootView;

    }
}
