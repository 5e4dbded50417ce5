/*
 * Wraps a private SharedPreferences file named SupportLanguage that stores a primary language, a
 * second language and a selected language as strings. One editor is created in the constructor and
 * reused by every setter. Each setter commits synchronously, so the value is written when it
 * returns.
 */
package com.elveren.businessassist_gst.Core.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LanguagePreferences {

    Context context;
    public SharedPreferences.Editor editor;
    SharedPreferences preferences;

    public LanguagePreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                "SupportLanguage", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getLanguage(){
        // Returns the empty string when the key was never written; both language adapters treat ""
        // as no choice.
        String langauge = "";
        if (preferences.contains("language")) {
            langauge = preferences.getString("language", null);
        }
        Log.d("langauage",""+langauge);
        return langauge;
    }

    public void setLanguage(String langauge){
        editor.putString("language",langauge);
        editor.commit();
    }


    public String getSecondLanguage(){

        String langauge = "";
        if (preferences.contains("secondLanguage")) {
            langauge = preferences.getString("secondLanguage", null);
        }
        Log.d("","getSecondaryLanguage: "+langauge);
        return langauge;
    }

    public String getSelectedLanguage(){

        String langauge = "";
        if (preferences.contains("selectedLanguage")) {
            langauge = preferences.getString("selectedLanguage", null);
        }
        Log.d("","getSelectedLanguage: "+langauge);
        return langauge;
    }

    public void setSelectedLanguage(String language) {

        editor.putString("selectedLanguage", language);
        editor.commit();
    }

    public void setSecondLanguage(String langauge){
        editor.putString("secondLanguage",langauge);
        editor.commit();
    }




}
