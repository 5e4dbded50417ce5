package com.elveren.businessassist_gst.Core.listeners;

import android.view.View;

/**
 * ItemClickListener interface.*/


public interface ItemClickListener {

    /**
     * Called when the item at the given position is clicked*/

    public void onItemClick(View view, int position);


}
