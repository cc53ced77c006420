/*
 * Lists the locales accepted from users, maps each one to the locale code used for events, and
 * names the API categories along with their error message resource names. The supported list and
 * the map keys hold the same eight codes. The category list and the error file list line up
 * position by position.
 */
package com.solbevo.vdi.rest.common.constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocaleConstants {
    private LocaleConstants() {
        throw new IllegalStateException("LocaleConstants is a Constants class");
    }

    public static final String DEFAULT_LOCALE = "en";

    /**
     * Most entries are bare language codes; the two Chinese entries carry a region after a hyphen.
     */
    public static final List<String> SUPPORTED_LOCALE_LANGUAGES = List.of("de", "en", "es", "fr", "ja", "ko", "zh-CN",
            "zh-TW");

    /**
     * Unlike the List.of constants, this is a plain HashMap filled once in the static block below.
     */
    public static final Map<String, String> USER_LOCALE_TO_EVENT_LOCALE_MAP = new HashMap<>();
    static {
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("de", "de");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("en", "en");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("es", "es");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("fr", "fr");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("ja", "ja");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("ko", "ko");
        // zh-CN becomes bare zh while zh-TW becomes zh_TW with an underscore. Only the user-facing
        // forms are keys, so looking up zh or zh_TW returns null.
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("zh-CN", "zh");
        USER_LOCALE_TO_EVENT_LOCALE_MAP.put("zh-TW", "zh_TW");
    }

    public static final String AUTH_API_CATEGORY = "auth";
    public static final String COMMON_API_CATEGORY = "common";
    public static final String CONFIG_API_CATEGORY = "config";
    public static final String ENTITLEMENT_API_CATEGORY = "entitlement";
    public static final String EXTERNAL_API_CATEGORY = "external";
    public static final String FEDERATION_API_CATEGORY = "federation";
    /**
     * This is the only camel-case category value; the others are all lower case.
     */
    public static final String HELPDESK_API_CATEGORY = "helpDesk";
    public static final String INVENTORY_API_CATEGORY = "inventory";
    public static final String MONITOR_API_CATEGORY = "monitor";

    public static final List<String> API_CATEGORIES = List.of(AUTH_API_CATEGORY, COMMON_API_CATEGORY,
            CONFIG_API_CATEGORY,
            ENTITLEMENT_API_CATEGORY, EXTERNAL_API_CATEGORY,
            FEDERATION_API_CATEGORY,
            HELPDESK_API_CATEGORY,
            INVENTORY_API_CATEGORY,
            MONITOR_API_CATEGORY);

    /**
     * Each name is its category plus _error_messages, except the helpdesk entry. It is written out
     * in lower case because HELPDESK_API_CATEGORY is helpDesk.
     */
    public static final List<String> ERROR_FILES_LIST = List.of(AUTH_API_CATEGORY + "_error_messages",
            COMMON_API_CATEGORY + "_error_messages",
            CONFIG_API_CATEGORY + "_error_messages",
            ENTITLEMENT_API_CATEGORY + "_error_messages",
            EXTERNAL_API_CATEGORY + "_error_messages",
            FEDERATION_API_CATEGORY + "_error_messages",
            "helpdesk_error_messages",
            INVENTORY_API_CATEGORY + "_error_messages",
            MONITOR_API_CATEGORY + "_error_messages");


}
