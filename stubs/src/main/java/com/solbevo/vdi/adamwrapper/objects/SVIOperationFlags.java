/*
 * Stand-in for the host: options of a pending SVI operation on a machine or disk (archive the OS
 * disk, the data disks, where to, which data disk); stored as
 * "archiveosdisk=...;archivedatadisks=...;archivepath=...;datadisk=...".
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVIOperationFlags {

    private Boolean archiveOSdisk;
    private Boolean archiveDataDisks;
    private String archiveDatastorePath;
    private String dataDiskId;

    public SVIOperationFlags() {
    }

    public SVIOperationFlags(String stored) {
        Map<String, String> v = SpecString.parse(stored);
        archiveOSdisk = v.containsKey("archiveosdisk") ? Boolean.valueOf(v.get("archiveosdisk")) : null;
        archiveDataDisks = v.containsKey("archivedatadisks") ? Boolean.valueOf(v.get("archivedatadisks")) : null;
        archiveDatastorePath = v.get("archivepath");
        dataDiskId = v.get("datadisk");
    }

    public String getADAMStringRepresentation() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("archiveosdisk", archiveOSdisk);
        v.put("archivedatadisks", archiveDataDisks);
        v.put("archivepath", archiveDatastorePath);
        v.put("datadisk", dataDiskId);
        return SpecString.format(v);
    }

    public void setArchiveOSdisk(Boolean archiveOSdisk) {
        this.archiveOSdisk = archiveOSdisk;
    }

    public void setArchiveDataDisks(Boolean archiveDataDisks) {
        this.archiveDataDisks = archiveDataDisks;
    }

    public void setArchiveDatastorePath(String archiveDatastorePath) {
        this.archiveDatastorePath = archiveDatastorePath;
    }

    public String getDataDiskId() {
        return dataDiskId;
    }

    public void setDataDiskId(String dataDiskId) {
        this.dataDiskId = dataDiskId;
    }
}
