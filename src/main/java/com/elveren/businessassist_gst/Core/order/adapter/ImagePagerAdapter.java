/*
 * Shows a swipeable gallery with one page per entry in a list of string pairs: the first string is
 * the image source and the second tells how to load it. instantiateItem inflates a page, starts an
 * asynchronous Picasso load into its zoomable image view, and adds the page to the container.
 * destroyItem removes that same view, which also serves as the page's key object.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveren.businessassist_gst.Core.Util.TouchImageView;
import com.elveren.businessassist_gst.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Pair<String, String>> imagePaths;

    public ImagePagerAdapter(Context context, ArrayList<Pair<String, String>> imagePaths) {
        this.context = context;
        inflater =  (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough. The cast means the page layout's root must be a LinearLayout, which destroyItem
        // assumes too.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false so that the page is added exactly once, by the addView
        // call below.
        View view = inflater.inflate(R.layout.adapter_product_gallery, container, false);
        TouchImageView imageView;
        imageView = (TouchImageView) view.findViewById(R.id.imageView);
        com.squareup.picasso.RequestCreator requestCreator;

        // "Image" entries are local file paths, the rest are loaded as given
        if (imagePaths.get(position).second.equals("Image")) {
            File file = new File(imagePaths.get(position).first);
            // Uri.fromFile turns the local path into a file URI that Picasso can load.
            Uri uri = Uri.fromFile(file);
            requestCreator = com.squareup.picasso.Picasso.with(context).load(uri);
        } else {
            requestCreator = com.squareup.picasso.Picasso.with(context).load(imagePaths.get(position).first);
        }

        // The placeholder drawable is shown until the load finishes or if it fails.
        requestCreator.placeholder(R.drawable.no_image_not_available_sorry).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
