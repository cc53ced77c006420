/*
 * Stand-in for the host's message property bag: an ordered list of named values (text or nested
 * bags; a name may repeat) carried by messages between the host's services. The reserved item
 * "Error" holds the error code of a reply and "ErrorText" its message.
 */
package com.solbevo.vdi.mfwj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyBag {

    private final List<PropertyItem> items = new ArrayList<>();

    public PropertyBag add(String name, String value) {
        items.add(new PropertyItem(name, value));
        return this;
    }

    public PropertyBag addInt(String name, int value) {
        return add(name, Integer.toString(value));
    }

    public PropertyBag addBool(String name, boolean value) {
        return add(name, value ? "1" : "0");
    }

    public PropertyBag addBag(String name, PropertyBag bag) {
        items.add(new PropertyItem(name, bag));
        return this;
    }

    /** Replaces every value of the name with this one. */
    public PropertyBag set(String name, String value) {
        items.removeIf(i -> i.isName(name));
        return add(name, value);
    }

    public PropertyBag setBool(String name, boolean value) {
        return set(name, value ? "1" : "0");
    }

    /** Adds each entry of the map as a text value. */
    public void loadMap(Map<String, ?> map) {
        if (map != null) {
            map.forEach((k, v) -> add(k, v == null ? null : String.valueOf(v)));
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (PropertyItem i : items) {
            map.put(i.getName(), i.getBag() != null ? i.getBag().toMap() : i.getText());
        }
        return map;
    }

    public List<PropertyItem> getElements() {
        return items;
    }

    /** The first text value of the name, or null. */
    public String get(String name) {
        return items.stream().filter(i -> i.isName(name) && i.getBag() == null).map(PropertyItem::getText)
                .findFirst().orElse(null);
    }

    public String get(String name, String defaultValue) {
        String value = get(name);
        return value == null ? defaultValue : value;
    }

    public int getInt(String name, int defaultValue) {
        String value = get(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String name, long defaultValue) {
        String value = get(name);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBool(String name, boolean defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    public PropertyBag getBag(String name) {
        return items.stream().filter(i -> i.isName(name) && i.getBag() != null).map(PropertyItem::getBag)
                .findFirst().orElse(null);
    }

    public List<PropertyBag> getBags(String name) {
        return items.stream().filter(i -> i.isName(name) && i.getBag() != null).map(PropertyItem::getBag).toList();
    }

    /** The error code of a reply (0 when none). */
    public int getError() {
        return getInt("Error", 0);
    }

    public String getErrorText() {
        return get("ErrorText", "");
    }

    /** A message for a send result or reply error. */
    public String formatError(int result) {
        return "error " + (result != 0 ? result : getError()) + (getErrorText().isEmpty() ? "" : ": " + getErrorText());
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
