/*
 * Builds a help page from the fragment arguments. When the flag argument is order_history_guide,
 * seven order history help strings are added as text views and a thumbnail of the order history
 * image is loaded. Tapping the thumbnail opens the same image in a dialog with a TouchImageView.
 * Any other flag, or no arguments, leaves the layout as inflated. onCreateView binds the views
 * before handling the arguments, because addHelpTexts writes into the bound container and image
 * view.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.TouchImageView;
import com.elveren.businessassist_gst.R;

public class HelpDocumentFragment extends Fragment {

    private View rootView;
    private NestedScrollView scrollView;
    private LinearLayout containerLayout;
    private ImageView imageView, thumbImageView;

    private void bindViews() {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        imageView = (ImageView) rootView.findViewById(R.id.imgView);
        thumbImageView = (ImageView) rootView.findViewById(R.id.imgView1);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_layout_help_doc);
    }

    private void showHelpImage(String imgType) {
        // Opens a full-width dialog built on the static MainActivity.instance as its context. The
        // image is chosen by key, and only order_history_help_img is mapped, so any other key
        // shows the dialog with no image set by this code.
        Dialog dialogThemeChooser = new Dialog(MainActivity.instance);
        dialogThemeChooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogThemeChooser.setContentView(R.layout.adapter_product_gallery);
        dialogThemeChooser.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TouchImageView imageView = (TouchImageView) dialogThemeChooser.findViewById(R.id.imageView);
        switch (imgType) {
            case "order_history_help_img":
                imageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.orderhistory));
                break;

        }

        dialogThemeChooser.show();
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        // The flag is read only when arguments exist and contain that key. A flag with no matching
        // case adds nothing.
        if (bundle != null) {
            if (bundle.containsKey("flag")) {
                switch (getArguments().getString("flag")) {
                    case "order_history_guide":
                        addHelpTexts();
                        break;
                }
            }
        }
    }

    private void addHelpTexts() {
        // Each paragraph gets its own TextView at text size 15. A trailing newline adds a blank
        // line below each one, and the views are appended to the container in order one to seven.
        TextView text1 = new TextView(getActivity());
        text1.setTextSize(15);

        text1.setText(getActivity().getString(R.string.Order_history_doc_1) + "\n");

        containerLayout.addView(text1);

        TextView text2 = new TextView(getActivity());
        text2.setTextSize(15);
        text2.setText(getActivity().getString(R.string.Order_history_doc_2) + "\n");
        containerLayout.addView(text2);
        TextView text3 = new TextView(getActivity());
        text3.setTextSize(15);
        text3.setText(getActivity().getString(R.string.Order_history_doc_3) + "\n");
        containerLayout.addView(text3);
        TextView text4 = new TextView(getActivity());
        text4.setTextSize(15);
        text4.setText(getActivity().getString(R.string.Order_history_doc_4) + "\n");
        containerLayout.addView(text4);
        TextView text5 = new TextView(getActivity());
        text5.setTextSize(15);
        text5.setText(getActivity().getString(R.string.Order_history_doc_5) + "\n");
        containerLayout.addView(text5);
        TextView text6 = new TextView(getActivity());
        text6.setTextSize(15);
        text6.setText(getActivity().getString(R.string.Order_history_doc_6) + "\n");
        containerLayout.addView(text6);
        TextView text7 = new TextView(getActivity());
        text7.setTextSize(15);
        text7.setText(getActivity().getString(R.string.Order_history_doc_7) + "\n");
        containerLayout.addView(text7);

        // loads the help image at a fixed size
        Picasso.with(getActivity()).load(R.drawable.orderhistory).resize(650, 460).into(imageView);

        // The click handler is set only on this path, so the thumbnail opens the dialog only for
        // the order history guide.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpImage("order_history_help_img");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first so that bindViews and handleArguments can look up and fill
        // its views.
        rootView = inflater.inflate(R.layout.fragment_help_document, container, false);
        bindViews();
        handleArguments();
        return rootView;

    }

    @Override
    public void onResume() {
        // Reports the screen to analytics under the Help Document name each time it resumes.
        super.onResume();
        /******* Analytics Stuffs **********/
        Analytics.getInstance().trackScreen("Help Document");
        /******* Analytics Stuffs Ends **********/

    }

}
