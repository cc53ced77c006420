/*
 * Stand-in for the host: the largest display resolution a video memory size allows for a number of monitors (32-bit colour).
 */
package com.solbevo.vdi.vcsupport25;

public class VcDisplayResolutions {
    /** Width x height of the resolutions offered, largest first. */
    private static final int[][] RESOLUTIONS = {
        {7680, 4320}, {5120, 2880}, {3840, 2160}, {2560, 1600}, {2560, 1440}, {1920, 1200}, {1920, 1080},
        {1680, 1050}, {1600, 1200}, {1280, 1024}, {1280, 800}, {1024, 768}, {800, 600}
    };

    public static String findMaxResolution(int monitors, double videoMemoryMB) {
        if (monitors <= 0) {
            return null;
        }
        double bytesPerMonitor = videoMemoryMB * 1024 * 1024 / monitors;
        for (int[] r : RESOLUTIONS) {
            if ((double) r[0] * r[1] * 4 <= bytesPerMonitor) {
                return r[0] + "x" + r[1];
            }
        }
        return null;
    }
}
