/*
 * Lists languages for the primary language choice, with a check image beside the selected one. The
 * constructor builds the public selected list from the saved language: the row whose English name
 * matches is marked, and when nothing is saved the first row is marked as the default. getView
 * reads that list by position.
 */
package com.elveren.businessassist_gst.Core.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter {

    /**
     * One flag per language by index; if no English name matches a saved value, every flag stays
     * false.
     */
    public final ArrayList<Boolean> selected = new ArrayList<>();
    private final Context context;
    private final ArrayList<Language> languages;
    LanguagePreferences preferences;
    BusinessDatabaseHelper helper;


    public LanguageAdapter(Context context, int resource, ArrayList<Language> languages) {
        super(context, resource, languages);
        this.context = context;
        this.languages = languages;
        preferences = new LanguagePreferences(context);
        this.helper = new BusinessDatabaseHelper(context);
        for (int i = 0; i < languages.size(); i++) {
            String language = preferences.getLanguage();
            Log.d("selectedLangauge", "" + language);
            if (language.equals("")) {
                // Nothing is saved yet, so index 0 is checked; for three languages the flags are
                // true, false, false.
                if (i == 0) {
                    selected.add(true);
                } else {
                    selected.add(false);
                }
            } else {
                if (language.equals(languages.get(i).getEnglishName())) {
                    selected.add(true);
                } else {
                    selected.add(false);
                }
            }


        }
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the check image's visibility is set in both
        // branches below, so reused rows don't keep an old mark.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.language_adapter, parent, false);
        }

        TextView langauge = (TextView) convertView.findViewById(R.id.langauge);
        TextView englishName = (TextView) convertView.findViewById(R.id.langauge_english);
        ImageView selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);
        // The English-name text view is filled with the code, not the English name.
        englishName.setText(languages.get(position).getCode());
        langauge.setText(languages.get(position).getName());
        if (selected.get(position)) {
            selectedImage.setVisibility(View.VISIBLE);
        } else {
            selectedImage.setVisibility(View.GONE);
        }

        return convertView;
    }


}
