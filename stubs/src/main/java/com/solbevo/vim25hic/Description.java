/*
 * Stand-in for the host: the label and summary of a virtual device.
 */
package com.solbevo.vim25hic;

public class Description {
    private String label;
    private String summary;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
