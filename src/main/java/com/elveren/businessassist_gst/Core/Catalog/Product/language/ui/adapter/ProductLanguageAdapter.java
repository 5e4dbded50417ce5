/*
 * Lists a product's language rows in a RecyclerView with a header on the first row, filters them
 * by search text, and opens the edit screen for a row. Three lists work together. allItems is the
 * caller's own list and is what an empty search shows. sourceItems is a copy that non-empty
 * searches scan. visibleItems starts as a copy of allItems, and it is the only list the adapter
 * counts and binds. filter() builds matches on a background thread and swaps them into
 * visibleItems on the UI thread. The detail button passes the row and the chosen Language to the
 * "Add Language Product" screen.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.AddLanguageProduct;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductLanguageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ProductLanguage> allItems;
    private ArrayList<ProductLanguage> visibleItems;
    private ArrayList<ProductLanguage> sourceItems;
    /**
     * The language whose rows are listed; its name and code are passed to the edit screen.
     */
    private Language selectedLanguage;
    private AppUtils navigator;


    public ProductLanguageAdapter(Context context, ArrayList<ProductLanguage> productLanguage,Language selectedLanguage,ArrayList<ProductLanguage> sourceItems) {
        this.context = context;
        navigator = new AppUtils(context);
        initData(productLanguage,selectedLanguage,sourceItems);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public ProductLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_language, parent, false);
        return new ProductLanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindProductHolder((ProductLanguageViewHolder) holder, position);
    }

    public void bindProductHolder(ProductLanguageViewHolder productLanguageViewHolder, int position) {
        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 would otherwise keep its header when reused further down.
        if(position == 0) {
            productLanguageViewHolder.horizontalLine.setVisibility(View.VISIBLE);
            productLanguageViewHolder.headerLayout.setVisibility(View.VISIBLE);
        }
        else {
            productLanguageViewHolder.horizontalLine.setVisibility(View.GONE);
            productLanguageViewHolder.headerLayout.setVisibility(View.GONE);
        }
        productLanguageViewHolder.nameView.setText(visibleItems.get(position).getName());

        if(visibleItems.get(position).getCode() != null) {
            productLanguageViewHolder.codeView.setText(visibleItems.get(position).getCode());
        }
        // A null or empty defined text clears the view, so a recycled row does not show the
        // previous row's value.
        if (visibleItems.get(position).getDefined() != null && !visibleItems.get(position).getDefined().equals("")) {
            productLanguageViewHolder.definedView.setText(visibleItems.get(position).getDefined());
        }
        else
            productLanguageViewHolder.definedView.setText("");
        productLanguageViewHolder.detailButton.setOnClickListener(this);
        // The holder is stored as the tag so onClick can find the row's current adapter position.
        productLanguageViewHolder.detailButton.setTag(productLanguageViewHolder);
    }

    public class ProductLanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, definedView, codeView;
        private View horizontalLine;
        private ImageButton detailButton;
        private LinearLayout headerLayout;

        public ProductLanguageViewHolder(View v) {
            super(v);
            headerLayout = (LinearLayout) v.findViewById(R.id.header_layout);
            nameView = (TextView) v.findViewById(R.id.name);
            codeView = (TextView) v.findViewById(R.id.code);
            definedView = (TextView) v.findViewById(R.id.defined);
            horizontalLine = (View) v.findViewById(R.id.horz_line);
            detailButton = (ImageButton) v.findViewById(R.id.detail_language_product);
        }
    }

    // Matches name, code or defined text by prefix on a worker thread, then refreshes on the UI thread
    public void filter(final String searchText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Matches are collected into a local list off the UI thread; visibleItems itself
                // is replaced only on the UI thread.
                final ArrayList<ProductLanguage> matches = new ArrayList<>();
                // Null or empty text restores allItems, while typed text searches sourceItems, so
                // these two lists decide what a cleared search and a typed search can show.
                if(TextUtils.isEmpty(searchText)) {
                    matches.addAll(allItems);
                } else {
                    // Each field is trimmed and matched by prefix, ignoring case, while the search
                    // text is lowercased but not trimmed. For example, "ab" matches a name of "
                    // Abcd", which trims to "abcd", but " ab" does not. Name and code must be
                    // non-null here.
                    for(ProductLanguage item : sourceItems) {
                        if(item.getDefined() != null) {
                            if( item.getName().trim().toLowerCase().startsWith(searchText.toLowerCase())
                                    || item.getCode().trim().toLowerCase().startsWith(searchText.toLowerCase())
                                    || item.getDefined().trim().toLowerCase().startsWith(searchText.toLowerCase()) ) {
                                matches.add(item);
                            }
                        }
                        else{
                            // Rows with a null defined text are matched on name and code only.
                            if( item.getName().trim().toLowerCase().startsWith(searchText.toLowerCase())
                                    || item.getCode().trim().toLowerCase().startsWith(searchText.toLowerCase()) ) {
                                matches.add(item);
                            }
                        }
                    }
                }
                // Relies on the static MainActivity.instance being set. Each call starts its own
                // thread, so when calls overlap, the one that posts last decides what is shown.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // visibleItems is changed only here, on the UI thread and right before
                        // notifyDataSetChanged, so the count and the bound data change together.
                        visibleItems.clear();
                        visibleItems.addAll(matches);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public void initData(ArrayList <ProductLanguage> productLanguage, Language language,ArrayList<ProductLanguage> sourceItems){
        selectedLanguage = new Language();
        selectedLanguage = language;
        allItems = new ArrayList<>();
        // allItems refers to the caller's list, not a copy; the empty list made on the line above
        // is discarded at once.
        allItems = productLanguage;
        visibleItems = new ArrayList<>();
        visibleItems.addAll(productLanguage);
        this.sourceItems = new ArrayList<>();
        this.sourceItems.addAll(sourceItems);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ProductLanguageViewHolder holder = (ProductLanguageViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        switch (id) {
            // Only the detail button is given this listener, so this is the one case handled.
            case R.id.detail_language_product:
                Bundle bundle = new Bundle();
                bundle.putString("flag","update");
                // These static fields on AddLanguageProduct are set before navigation, and the
                // language's code fills languageInEnglish both here and in the bundle.
                AddLanguageProduct.language = selectedLanguage.getName();
                AddLanguageProduct.languageInEnglish = selectedLanguage.getCode();
                AddLanguageProduct.codeSelected = true;
                bundle.putString("language",selectedLanguage.getName());
                bundle.putString("languageInEnglish",selectedLanguage.getCode());
                bundle.putString("name",visibleItems.get(position).getName());
                bundle.putString("code",visibleItems.get(position).getCode());
                bundle.putString("defined",visibleItems.get(position).getDefined());
                // The id key is put only when the row has an id, so the edit screen otherwise gets
                // no id at all.
                if(visibleItems.get(position).getProductId() != null ){
                    bundle.putInt("id",visibleItems.get(position).getProductId());
                }
                navigator.openScreen("Add Language Product", bundle);
                break;
        }
    }
}
