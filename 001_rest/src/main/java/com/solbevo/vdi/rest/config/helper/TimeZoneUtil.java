/*
 * Holds a fixed, unmodifiable set of time zone names and hands it out through one static getter,
 * and the class cannot be instantiated. A caller can check a supplied name with contains. That
 * match is exact and case-sensitive, so "utc" or a name with a trailing space is not a member.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.Set;

public class TimeZoneUtil {
    /**
     * The private constructor blocks instances, leaving only static access.
     */
    private TimeZoneUtil() {
    }

    /**
     * Set.of builds an unmodifiable set, so add or remove throws UnsupportedOperationException and
     * contains(null) throws NullPointerException. Set.of also rejects duplicate elements with
     * IllegalArgumentException. Adding a name that is already listed would therefore make class
     * initialization fail with ExceptionInInitializerError. Iteration order is unspecified, so the
     * order written here is not kept.
     */
    private static final Set<String> TIME_ZONE_IDS = Set.of(
        "Dateline Standard Time", "UTC-11", "Aleutian Standard Time", "Hawaiian Standard Time",
        "Marquesas Standard Time", "Alaskan Standard Time", "UTC-09", "Pacific Standard Time (Mexico)",
        "UTC-08", "Pacific Standard Time", "US Mountain Standard Time", "Mountain Standard Time (Mexico)",
        "Mountain Standard Time", "Yukon Standard Time", "Central America Standard Time",
        "Central Standard Time", "Easter Island Standard Time", "Central Standard Time (Mexico)",
        "Canada Central Standard Time", "SA Pacific Standard Time", "Eastern Standard Time (Mexico)",
        "Eastern Standard Time", "Haiti Standard Time", "Cuba Standard Time", "US Eastern Standard Time",
        "Turks And Caicos Standard Time", "Atlantic Standard Time", "Venezuela Standard Time",
        "Central Brazilian Standard Time", "SA Western Standard Time", "Pacific SA Standard Time",
        "Newfoundland Standard Time", "Tocantins Standard Time", "Paraguay Standard Time",
        "E. South America Standard Time", "SA Eastern Standard Time", "Argentina Standard Time",
        "Montevideo Standard Time", "Magallanes Standard Time", "Saint Pierre Standard Time",
        "Bahia Standard Time", "UTC-02", "Greenland Standard Time", "Azores Standard Time",
        "Cape Verde Standard Time", "UTC", "GMT Standard Time", "Greenwich Standard Time",
        "Sao Tome Standard Time", "Morocco Standard Time", "W. Europe Standard Time",
        "Central Europe Standard Time", "Romance Standard Time", "Central European Standard Time",
        "W. Central Africa Standard Time", "GTB Standard Time", "Middle East Standard Time",
        "Egypt Standard Time", "E. Europe Standard Time", "West Bank Standard Time",
        "South Africa Standard Time", "FLE Standard Time", "Israel Standard Time",
        "South Sudan Standard Time", "Kaliningrad Standard Time", "Sudan Standard Time",
        "Libya Standard Time", "Namibia Standard Time", "Jordan Standard Time", "Arabic Standard Time",
        "Syria Standard Time", "Turkey Standard Time", "Arab Standard Time", "Belarus Standard Time",
        "Russian Standard Time", "E. Africa Standard Time", "Volgograd Standard Time",
        "Iran Standard Time", "Arabian Standard Time", "Astrakhan Standard Time",
        "Azerbaijan Standard Time", "Russia Time Zone 3", "Mauritius Standard Time",
        "Saratov Standard Time", "Georgian Standard Time", "Caucasus Standard Time",
        "Afghanistan Standard Time", "West Asia Standard Time", "Qyzylorda Standard Time",
        "Ekaterinburg Standard Time", "Pakistan Standard Time", "India Standard Time",
        "Sri Lanka Standard Time", "Nepal Standard Time", "Central Asia Standard Time",
        "Bangladesh Standard Time", "Omsk Standard Time", "Myanmar Standard Time",
        "SE Asia Standard Time", "Altai Standard Time", "W. Mongolia Standard Time",
        "North Asia Standard Time", "N. Central Asia Standard Time", "Tomsk Standard Time",
        "China Standard Time", "North Asia East Standard Time", "Singapore Standard Time",
        "W. Australia Standard Time", "Taipei Standard Time", "Ulaanbaatar Standard Time",
        "Aus Central W. Standard Time", "Transbaikal Standard Time", "Tokyo Standard Time",
        "North Korea Standard Time", "Korea Standard Time", "Yakutsk Standard Time",
        "Cen. Australia Standard Time", "AUS Central Standard Time", "E. Australia Standard Time",
        "AUS Eastern Standard Time", "West Pacific Standard Time", "Tasmania Standard Time",
        "Vladivostok Standard Time", "Lord Howe Standard Time", "Bougainville Standard Time",
        "Russia Time Zone 10", "Magadan Standard Time", "Norfolk Standard Time",
        "Sakhalin Standard Time", "Central Pacific Standard Time", "Russia Time Zone 11",
        "New Zealand Standard Time", "UTC+12", "Fiji Standard Time", "Chatham Islands Standard Time",
        "UTC+13", "Tonga Standard Time", "Samoa Standard Time", "Line Islands Standard Time");

    /**
     * Returns the shared set itself rather than a copy, and the same instance on every call.
     * Because the set is unmodifiable, callers cannot alter it.
     */
    public static Set<String> getAvailableZoneIds() {
        return TIME_ZONE_IDS;
    }
}
