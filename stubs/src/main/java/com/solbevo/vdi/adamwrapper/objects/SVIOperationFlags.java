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
}
