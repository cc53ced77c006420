/*
 * Stand-in for the host: the video card of a virtual machine.
 */
package com.solbevo.vim25hic;

public class VirtualMachineVideoCard extends VirtualDevice {
    private int numDisplays;
    private long videoRamSizeInKB;
    private Boolean enable3DSupport;
    private String use3DRenderer;


    public Boolean isEnable3DSupport() {
        return enable3DSupport;
    }

    public int getNumDisplays() {
        return numDisplays;
    }

    public void setNumDisplays(int numDisplays) {
        this.numDisplays = numDisplays;
    }

    public long getVideoRamSizeInKB() {
        return videoRamSizeInKB;
    }

    public void setVideoRamSizeInKB(long videoRamSizeInKB) {
        this.videoRamSizeInKB = videoRamSizeInKB;
    }

    public void setEnable3DSupport(Boolean enable3DSupport) {
        this.enable3DSupport = enable3DSupport;
    }

    public String getUse3DRenderer() {
        return use3DRenderer;
    }

    public void setUse3DRenderer(String use3DRenderer) {
        this.use3DRenderer = use3DRenderer;
    }
}
