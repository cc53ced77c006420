/*
 * Stand-in for the host: a non-extension file type an installed application handles.
 */
package com.solbevo.vdi.commonobjects;

public class OtherFileType {
    private String type;
    private String value;
    private String friendlyName;


    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
