/*
 * Stand-in for the host: the label of a virtual device.
 */
package com.solbevo.vim25hic;

public class Description {
    private String label;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
