/*
 * Shows Language entries as radio buttons inside a dialog and turns a tap into a language choice.
 * Binding checks the row whose name equals the static LanguageProductFragment.selectedLanguage.
 * Checking a row dismisses the dialog, replaces that static selection with the row's Language,
 * marks the shared arguments Bundle with flag "update" and opens the "Product List" screen through
 * AppUtils.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class LanguageListAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {

    private Context context;
    private ArrayList<Language> languages;
    private LanguageProductFragment selection;
    private Dialog dialog;
    private AppUtils navigator;
    private Bundle arguments;

    public LanguageListAdapter(Context context, int textViewResourceId, ArrayList<Language> objects, Dialog dialog, Bundle arguments) {
        this.context = context;
        this.selection = new LanguageProductFragment();
        this.languages = new ArrayList<>();
        // The caller's list is kept by reference; getItemCount and binding read it directly.
        this.languages = objects;
        this.arguments = arguments;
        navigator = new AppUtils(context);
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return  languages.size();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_list, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguageHolder((LanguageViewHolder)holder, position);
    }

    public void bindLanguageHolder(LanguageViewHolder languageHolder, int position) {
        languageHolder.radioButton.setText(languages.get(position).getName());
        // The row is checked only when a language has been chosen and the names match; otherwise
        // it is unchecked.
        languageHolder.radioButton.setOnCheckedChangeListener(null);
        // The listener is cleared just before this call so that checking a recycled row here does
        // not run onCheckedChanged, which would dismiss the dialog and navigate; it is set again
        // right after. LanguageProductFragment.selectedLanguage and its name must be non-null
        // here.
        languageHolder.radioButton.setChecked( !LanguageProductFragment.selectedLanguage.getName().equals("")
                && LanguageProductFragment.selectedLanguage.getName().equals(languages.get(position).getName()));
        languageHolder.radioButton.setOnCheckedChangeListener(this);
        // The holder is stored as the tag so onCheckedChanged can get the row's adapter position
        // back from the button.
        languageHolder.radioButton.setTag(languageHolder);
        languageHolder.radioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tap on a row's button closes the dialog, including a tap on the row already checked,
        // where no check change follows.
        dialog.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
        LanguageViewHolder holder = (LanguageViewHolder) buttonView.getTag();
        int position = holder.getAdapterPosition();
        // Unchecking a button also calls this method; only the newly checked row acts.
        if (isChecked) {
            dialog.dismiss();
            LanguageProductFragment.selectedLanguage = new Language();
            LanguageProductFragment.selectedLanguage = languages.get(position);
            // This writes into the Bundle given to the constructor, so the caller's Bundle also
            // carries the flag.
            arguments.putString("flag","update");
            navigator.openScreen("Product List", arguments);
        }
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;

        public LanguageViewHolder(View v) {
            super(v);
            radioButton = (RadioButton) v.findViewById(R.id.language_item);
        }
    }
}
