/*
 * String keys for Preference storage: the first group names validated integer counts, and the
 * PREF_ group names the saved raw text of the setup fields and the saved player set.
 */
package com.games.inosh.mafia;

public class Constants {

    public static String PACKAGE ="com.games.inosh.mafia";
    public static String totalCount ="totalCount";
    public static String totalMafia ="totalMafia";
    public static String doctor ="doctorCount";
    public static String police ="policeCount";
    public static String godfather ="godfatherCount";

    public static String PREF_TOTAL = "total";
    public static String PREF_MAFIA = "mafia";
    public static String PREF_DOCTOR = "doctor";
    public static String PREF_POLICE = "police";
    public static String PREF_GODFATHER = "godfather";
    public static String PREF_PLAYERS = "players";
}
