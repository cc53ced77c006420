/*
 * Stand-in for the host's data access layer (DAL): a name/value map kept as one text "name=value;name=value".
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class MapToStringTransform<V extends String> extends AbstractSingleAttrTransform<Map<String, V>, String> {

    public MapToStringTransform(AttrDefn<String> storedAttr) {
        super(storedAttr);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, V> get(String storedValue) {
        Map<String, V> map = new LinkedHashMap<>();
        if (storedValue != null) {
            for (String pair : storedValue.split(";")) {
                if (!pair.isBlank()) {
                    int eq = pair.indexOf('=');
                    map.put(eq < 0 ? pair.trim() : pair.substring(0, eq).trim(), (V) (eq < 0 ? "" : pair.substring(eq + 1).trim()));
                }
            }
        }
        return map;
    }

    @Override
    protected String update(Map<String, V> newValue, String storedValue) {
        if (newValue == null) {
            return null;
        }
        return newValue.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(";"));
    }
}
