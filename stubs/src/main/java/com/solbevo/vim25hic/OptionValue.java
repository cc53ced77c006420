/*
 * Stand-in for the host: one key/value of a virtual machine's extra configuration.
 */
package com.solbevo.vim25hic;

public class OptionValue {
    private String key;
    private Object value;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
