/*
 * Stand-in for the host's message property: a name with a text or a nested bag as its value.
 */
package com.solbevo.vdi.mfwj;

public class PropertyItem {

    private final String name;
    private final Object value;

    public PropertyItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isName(String other) {
        return name.equalsIgnoreCase(other);
    }

    public String getText() {
        return value instanceof PropertyBag ? null : String.valueOf(value);
    }

    public PropertyBag getBag() {
        return value instanceof PropertyBag bag ? bag : null;
    }
}
