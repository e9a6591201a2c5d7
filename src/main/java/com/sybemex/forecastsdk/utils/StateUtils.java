/*
 * Builds a case-insensitive map from US state names to postal codes out of a flat array of pairs.
 * Each instance fills its own map in the constructor, and lookups lowercase the query to match.
 */
package com.sybemex.forecastsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a US state name, as a geocoder gives it, into its postal abbreviation.
 */
public class StateUtils {

    /**
     * Pairs are laid out as name then code, so the array length must stay even or the constructor
     * reads past its end.
     */
    private static final String[] STATES = {
            "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
            "Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
            "Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
            "Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
            "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI",
            "Minnesota", "MN", "Mississippi", "MS", "Missouri", "MO", "Montana", "MT",
            "Nebraska", "NE", "Nevada", "NV", "New Hampshire", "NH", "New Jersey", "NJ",
            "New Mexico", "NM", "New York", "NY", "North Carolina", "NC", "North Dakota", "ND",
            "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR", "Pennsylvania", "PA",
            "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD", "Tennessee", "TN",
            "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA", "Washington", "WA",
            "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY", "Puerto Rico", "PR"
    };

    private final Map<String, String> abbreviations = new HashMap<>();

    public StateUtils() {
        // Keys are lowercased so that "NEW YORK", "New York" and "new york" all give "NY".
        for (int i = 0; i < STATES.length; i += 2) {
            abbreviations.put(STATES[i].toLowerCase(), STATES[i + 1]);
        }
    }

    /**
     * @return the two-letter abbreviation, or null for a name that is no US state (null included)
     */
    public String getStateAbbr(String stateName) {
        // An unknown name such as "Ontario" gives null, the same as a null argument.
        return stateName == null ? null : abbreviations.get(stateName.toLowerCase());
    }
}
