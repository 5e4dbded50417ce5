/*
 * Shows category names in a RecyclerView, with a header on the first row and edit and delete icons
 * on each row except "Default". One onClick handles the row, edit and delete taps, finding the row
 * through the holder stored as each view's tag. Edit opens a rename dialog. Delete opens a dialog
 * that either deletes the category's products or moves them to a spinner choice by renaming. Row
 * taps open the "Manage Products " screen. After a change the list is not patched in place; the
 * "category_list" screen is opened again. filter() rebuilds the visible list from a full copy kept
 * at construction.
 */
package com.elveren.businessassist_gst.Core.Catalog.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.facade.CatalogLookup;
import com.elveren.businessassist_gst.Core.Catalog.category.ui.CategorySpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Visible rows; filter() replaces its contents, and binding and click handling index into it
     * by position.
     */
    public ArrayList<String> categories;
    /**
     * Full list that filter() searches; in this class it is set only from the constructor.
     */
    private ArrayList<String> allCategories;
    private AppUtils navigator;
    private CatalogLookup facade;

    public CategoryListAdapter(Context pContext, ArrayList<String> categoryNames) {
        setCategories(categoryNames);
        this.context = pContext;
        this.navigator = new AppUtils(this.context);
        // Built on MainActivity.instance rather than pContext, so the activity instance must exist
        // when the adapter is created.
        facade = new CatalogLookup(MainActivity.instance);
    }

    private void setClickListeners(CategoryViewHolder holder) {
        holder.editIcon.setOnClickListener(this);
        holder.deleteIcon.setOnClickListener(this);
        holder.textLayout.setOnClickListener(this);
    }

    private void setCategories(ArrayList<String> categoryNames) {
        // Both lists are copies, so the clear and addAll in filter() never touch the caller's
        // list.
        this.categories = new ArrayList<>();
        categories.addAll(categoryNames);
        this.allCategories = new ArrayList<>();
        allCategories.addAll(this.categories);
    }

    private void setViewTags(CategoryViewHolder holder) {
        holder.editIcon.setTag(holder);
        holder.deleteIcon.setTag(holder);
        holder.textLayout.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        // Holders are recycled, so the header must be hidden explicitly on every other row or a
        // reused first-row holder would keep it.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }
        // Every category but "Default" (where products without one are filed) can be renamed or
        // deleted through its icons.
        if (categories.get(position).equals("Default")) {
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // The text labels beside the icons copy the icon visibility, so "Default" shows neither
        // icons nor labels.
        holder.itemView.findViewById(R.id.tv_edit_category).setVisibility(holder.editIcon.getVisibility());
        holder.itemView.findViewById(R.id.tv_delete_category).setVisibility(holder.deleteIcon.getVisibility());
        holder.categoryName.setText(categories.get(position));
        // Tags and listeners are set on each bind; onClick depends on the tag to find the holder.
        setViewTags(holder);
        setClickListeners(holder);
    }

    // Filters the visible categories by prefix on a background thread, then refreshes the list on the UI thread.
    public void filter(final String query) {
        new Thread(new Runnable() {
            public void run() {
                // The matches are collected off the UI thread and swapped into the visible list
                // on the UI thread.
                final ArrayList<String> filtered = new ArrayList<>();
                // An empty or null query restores every category.
                if (!TextUtils.isEmpty(query)) {
                    for (int position = 0; position < allCategories.size(); position++) {
                        // Stored names are trimmed and lowercased, but the query is only
                        // lowercased, so "sn" matches " Snacks" and adds "Snacks", while " sn"
                        // matches nothing.
                        String categoryName = allCategories.get(position).toLowerCase().trim();
                        categoryName = categoryName.toLowerCase();
                        if ((categoryName.startsWith(query.toLowerCase()))) {
                            filtered.add(allCategories.get(position).trim());
                        }
                    }
                } else
                    filtered.addAll(allCategories);

                // Only the UI thread changes categories and notifies the adapter.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        categories.clear();
                        categories.addAll(filtered);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder set in setViewTags for each of the three clickable views.
        CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
        // Read at click time so it reflects the row's current place after filtering.
        final int position = holder.getAdapterPosition();
        Dialog dialog;
        Button btnOk;
        View.OnClickListener onClickListener;
        // The ids match the views the holder looks up: edit icon, delete icon and text area.
        switch (view.getId()) {
            case R.id.edit_category_name:
                // Captured when the dialog opens and used as the old name for the rename.
                final String categoryName = categories.get(position).trim();
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_category_list);
                dialog.getWindow().setLayout(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
                Button closeCategory = dialog.findViewById(R.id.btn_close_category);
                final Dialog dialogClose = dialog;
                closeCategory.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogClose.dismiss();
                    }
                });

                btnOk = (Button) dialog.findViewById(R.id.btn_submit_category);
                final EditText edit = (EditText) dialog.findViewById(R.id.edit_Category);
                edit.setText(categoryName);
                btnOk.setOnClickListener(onClickListener = new View.OnClickListener() {
                    public void onClick(final View view) {
                        final String catName = edit.getText().toString();
                        // Only a zero-length entry is refused; a name of spaces is passed on as
                        // typed.
                        if (!catName.equals("")) {
                            facade.renameCategory(categoryName, catName);
                            // The list is not updated here; the category list screen is opened
                            // again instead.
                            navigator.openScreen("category_list",null);
                            Toast.makeText(context,context.getString(R.string.category_update_toast), Toast.LENGTH_SHORT).show();
                            dialogClose.dismiss();
                        } else {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.empty_category), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;

            case R.id.delete_category_name:
                 dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_category_list_delete_ab);
                dialog.getWindow().setLayout(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
                Button btnDelOk = (Button) dialog
                        .findViewById(R.id.btn_category_delete);
                btnOk = (Button) dialog.findViewById(R.id.btn_move_category);
                ImageView closeButton = (ImageView) dialog
                        .findViewById(R.id.img_close);

                final CategorySpinner spinner = (CategorySpinner) dialog
                        .findViewById(R.id.CategorySpinner);
                final Dialog dialogClose1 = dialog;
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogClose1.dismiss();
                    }
                });

                btnDelOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Looked up again by the position captured when the dialog opened.
                        String categoryName = categories.get(position).trim();
                        facade.deleteCategory(categoryName);
                        Toast.makeText(context,context.getString(R.string.category_delete_toast), Toast.LENGTH_SHORT).show();
                        dialogClose1.dismiss();
                        navigator.openScreen("category_list",null);

                    }
                });
                btnOk.setOnClickListener(onClickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        String categoryName = categories.get(position).trim();
                        String newCategoryName = spinner.getItemAtPosition(
                                spinner.getSelectedItemPosition()).toString();
                        // The check is exact, so moving "Snacks" into "snacks" passes and goes
                        // ahead.
                        if (categoryName.equals(newCategoryName)) {
                            Toast.makeText(context,context.getString(R.string.category_validation_toast), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Moving products is a rename of the old category name to the chosen
                            // one, which folds the old category into it.
                            facade.renameCategory(categoryName, newCategoryName);
                            Toast.makeText(context,context.getString(R.string.products_moved_toast), Toast.LENGTH_SHORT).show();
                           dialogClose1.dismiss();
                            navigator.openScreen("category_list",null);
                        }
                    }
                });
                break;
            case R.id.textLayout:
                Bundle bundle = new Bundle();
                // The untrimmed name is sent, unlike the trimmed names used for rename and delete.
                bundle.putString("categoryName", categories.get(position));
                navigator.openScreen("Manage Products ",bundle);

                // Returns before the dialog setup below, since no dialog was built for this case.
                return;
            default:
                return;

        }

        // Back presses and outside taps do not close either dialog; only its close button or a
        // completed action does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Holds the row views once per inflated layout so binding avoids repeated lookups.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView deleteIcon,editIcon;
        LinearLayout headerLayout,textLayout;
        View divider;
        public CategoryViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName_adapter);
            editIcon = view.findViewById(R.id.edit_category_name);
            deleteIcon = view.findViewById(R.id.delete_category_name);
            divider = (View) view.findViewById(R.id.horz_line_category);
            headerLayout = view.findViewById(R.id.header_layout_category);
            textLayout=view.findViewById(R.id.textLayout);
        }

    }
}
