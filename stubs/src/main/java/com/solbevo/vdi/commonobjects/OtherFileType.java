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

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
