/*
 * Lists languages for choosing a second language and marks the one already saved. The constructor
 * reads the stored second language and builds the public selected list, with one flag per
 * language. A flag is true only where the language's English name equals the saved value, and with
 * nothing saved no row is marked. getView shows each flag as a check image, so callers that change
 * the selection must update selected and refresh the view.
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

import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class SecondaryLanguageAdapter extends ArrayAdapter {

    /**
     * Parallel to languages by index; getView calls selected.get(position), so this list must be
     * as long as languages.
     */
    public final ArrayList<Boolean> selected = new ArrayList<>();
    private final Context context;
    private final ArrayList<Language> languages;
    LanguagePreferences preferences;


    public SecondaryLanguageAdapter(Context context, int resource, ArrayList<Language> languages) {
        super(context, resource, languages);
        this.context = context;
        this.languages = languages;
        preferences = new LanguagePreferences(context);
        for (int i = 0; i < languages.size(); i++) {
            // Read inside the loop, so each pass re-reads the same preference value.
            String language = preferences.getSecondLanguage();
            Log.d("selectedLangauge", "" + language);
            if (language.equals("")) {
                selected.add(false);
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.secondary_language_adapter, parent, false);
        }

        TextView langauge = (TextView) convertView.findViewById(R.id.second_langauge);
        TextView englishName = (TextView) convertView.findViewById(R.id.langauge_english);
        ImageView selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);
        // The English-name view shows the language code, while the match above uses the English
        // name.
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
