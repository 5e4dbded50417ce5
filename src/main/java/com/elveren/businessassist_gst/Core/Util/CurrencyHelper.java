/*
 * Builds code/name lists from a fixed table of Indian state codes. Every public list method
 * returns the same content: a new ArrayList holding new CodeNamePair objects in table order. A
 * caller may therefore change its list without affecting other callers or the table.
 */
package com.elveren.businessassist_gst.Core.Util;

import java.util.ArrayList;

/**
 * The Indian state codes the online store writes in customer and order addresses, with the names
 * the screens show in their place.
 */
public class CurrencyHelper {

    /**
     * Each row is {code, name}. The 37 rows hold 37 distinct codes, and their order here is the
     * order of every returned list.
     */
    private static final String[][] STATES = {
            {"AP", "Andhra Pradesh"}, {"AR", "Arunachal Pradesh"}, {"AS", "Assam"}, {"BR", "Bihar"},
            {"CT", "Chhattisgarh"}, {"GA", "Goa"}, {"GJ", "Gujarat"}, {"HR", "Haryana"},
            {"HP", "Himachal Pradesh"}, {"JK", "Jammu and Kashmir"}, {"JH", "Jharkhand"},
            {"KA", "Karnataka"}, {"KL", "Kerala"}, {"LA", "Ladakh"}, {"MP", "Madhya Pradesh"},
            {"MH", "Maharashtra"}, {"MN", "Manipur"}, {"ML", "Meghalaya"}, {"MZ", "Mizoram"},
            {"NL", "Nagaland"}, {"OR", "Odisha"}, {"PB", "Punjab"}, {"RJ", "Rajasthan"},
            {"SK", "Sikkim"}, {"TN", "Tamil Nadu"}, {"TS", "Telangana"}, {"TR", "Tripura"},
            {"UK", "Uttarakhand"}, {"UP", "Uttar Pradesh"}, {"WB", "West Bengal"},
            {"AN", "Andaman and Nicobar Islands"}, {"CH", "Chandigarh"},
            {"DN", "Dadra and Nagar Haveli"}, {"DD", "Daman and Diu"}, {"DL", "Delhi"},
            {"LD", "Lakshadeep"}, {"PY", "Pondicherry (Puducherry)"}
    };

    public CurrencyHelper() {
    }

    public ArrayList<CodeNamePair> getStateList() {
        ArrayList<CodeNamePair> states = new ArrayList<CodeNamePair>();
        // state[0] becomes the code and state[1] the name, so the first pair is ("AP", "Andhra
        // Pradesh").
        for (String[] state : STATES) {
            states.add(new CodeNamePair(state[0], state[1]));
        }
        return states;
    }

    /**
     * Delegates, giving the same 37 state pairs as getStateList.
     */
    public ArrayList<CodeNamePair> getCodeNamePairs() {
        return getStateList();
    }

    /**
     * Delegates as well, so this also returns the state pairs.
     */
    public ArrayList<CodeNamePair> getCustomerList() {
        return getStateList();
    }
}
