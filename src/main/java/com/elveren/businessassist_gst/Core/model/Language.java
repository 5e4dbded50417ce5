/*
 * Data holder for a selectable language: its native name, its English name, which the adapters
 * match against stored preferences, and a code that they display.
 */
package com.elveren.businessassist_gst.Core.model;

public class Language {
    String name, englishName, code;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String language;
    private String languageInEnglish;
    private String locale;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageInEnglish() {
        return languageInEnglish;
    }

    public void setLanguageInEnglish(String languageInEnglish) {
        this.languageInEnglish = languageInEnglish;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
