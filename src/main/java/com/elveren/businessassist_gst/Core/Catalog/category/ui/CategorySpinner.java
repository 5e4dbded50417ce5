/*
 * Spinner that, when a touch is released, reloads the category names from CatalogLookup, puts the
 * default name first if it is missing, and sets the names as its own adapter. It then opens the
 * static picker dialog unless that dialog is already attached to a fragment manager. It can also
 * take a selection back from a picker list, adopting that list's adapter and position.
 */
package com.elveren.businessassist_gst.Core.Catalog.category.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.elveren.businessassist_gst.Core.Catalog.facade.CatalogLookup;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CategorySpinner extends Spinner implements View.OnTouchListener, CategoryPickerDialog.ItemSelectedListener {


    /**
     * Static, so a single dialog serves every instance; onTouch, setOnSearchTextChangedListener
     * and setTitle all use it.
     */
    public static CategoryPickerDialog dialog;
    public Context context;
    public ArrayList categories;
    public ArrayAdapter adapter;
    public CatalogLookup categoryRepo;

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        // Adopting the picker list's adapter makes position point at the same row, even when that
        // list is filtered.
        adapter = (ArrayAdapter) listView.getAdapter();
        super.setAdapter(adapter);
        Log.d("position",""+position);
        this.setSelection(position);
        this.setSelected(true);
    }

    /**
     * Returns an item object of the spinner list
     */
    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    /**
     * Returns the selected Item from the list
     */
    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    /**
     * Returns the position of the selected item.
     */
    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP acts; with no stored names the adapter stays as it was and no
                // dialog opens.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                categories = new ArrayList<String>();
                categories=categoryRepo.listNames();

                if (categories.size() > 0) {
                    if (!categories.contains(context.getString(R.string.default_category_name)))

                    {
                        categories.add(0, context.getString(R.string.default_category_name));
                    }

                        adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, categories);

                        super.setAdapter(adapter);

                    // A null fragment manager means the dialog is not added, which keeps a second
                    // show from running while it is open.
                    if (dialog.getFragmentManager() == null) {
                        dialog.show(MainActivity.instance.getFragmentManager(), String.valueOf(context));
                    }

                }
            }

            // Consuming every touch keeps the spinner's own drop-down from opening.
            return true;
        }

    public void setOnSearchTextChangedListener(CategoryPickerDialog.QueryListener listener) {
        dialog.setQueryListener(listener);
    }

    public void setTitle(String title) {
        dialog.ignoreQuery(title);
    }

    protected CategorySpinner() {
        super(null);
    }

    /**
     * Keeps the context, creates the lookup and registers this view as its own touch listener.
     */
    public CategorySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        categoryRepo = new CatalogLookup(context);
        setOnTouchListener(this);
    }
}
