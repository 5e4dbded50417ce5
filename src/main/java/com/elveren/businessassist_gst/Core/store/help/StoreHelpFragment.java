/*
 * Shows the store help guide screen and makes its plugin link text open the plugin's web page in
 * whatever app handles view intents.
 */
package com.elveren.businessassist_gst.Core.store.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.R;

public class StoreHelpFragment extends Fragment {
    private View rootView;
    TextView pluginLink;

    /**
     * Fires an ACTION_VIEW intent for the fixed plugin page through the fragment's own
     * startActivity.
     */
    private void openPluginUrl() {

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.vendor.example/extensions/woocommerce-plugin/")));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view. The view is kept in rootView for the link lookup below.
        rootView = inflater.inflate(R.layout.fragment_store_help_guide, container, false);
        pluginLink = (TextView)rootView.findViewById(R.id.plugin_url);
        // open the plugin page on clicking
        pluginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPluginUrl();
            }
        });
        return rootView;
    }
}
