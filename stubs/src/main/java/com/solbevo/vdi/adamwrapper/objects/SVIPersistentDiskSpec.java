/*
 * Stand-in for the host: a persistent disk of a pool's machines (size in MB, usage such as
 * UserProfile, drive letter); stored as "size=...;usage=...;mount=...".
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVIPersistentDiskSpec {

    private Integer diskSize;
    private String diskUsage;
    private String mountPoint;

    public SVIPersistentDiskSpec() {
    }

    public SVIPersistentDiskSpec(String stored) {
        Map<String, String> v = SpecString.parse(stored);
        diskSize = SpecString.integer(v.get("size"));
        diskUsage = v.get("usage");
        mountPoint = v.get("mount");
    }

    public String getADAMStringRepresentation() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("size", diskSize);
        v.put("usage", diskUsage);
        v.put("mount", mountPoint);
        return SpecString.format(v);
    }

    public Integer getDiskSize() {
        return diskSize;
    }

    public void setDiskSize(Integer diskSize) {
        this.diskSize = diskSize;
    }

    public String getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(String diskUsage) {
        this.diskUsage = diskUsage;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }
}
