/*
 * Stand-in for the host: an application icon as the agent or a custom upload hands it over.
 */
package com.solbevo.vdi.commonobjects;

public class Icon {
    private String id;
    private String iconDN;
    private String iconSource;
    private int width;
    private int height;
    private byte[] imageData;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconDN() {
        return iconDN;
    }

    public void setIconDN(String iconDN) {
        this.iconDN = iconDN;
    }

    public String getIconSource() {
        return iconSource;
    }

    public void setIconSource(String iconSource) {
        this.iconSource = iconSource;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
