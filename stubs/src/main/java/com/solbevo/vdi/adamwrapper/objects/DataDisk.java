/*
 * Stand-in for the host: a persistent (user data) disk of a pool's machines, as the directory records it
 * (AdamDataDiskManager reads them).
 */
package com.solbevo.vdi.adamwrapper.objects;

public class DataDisk {

    private String cn;
    private String objectGuid;
    private String datastorePath;
    private String userSID;
    private String vcDN;
    private String adminFolderDN;
    private String lastPoolDN;
    private DataDiskType diskType;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGuid() {
        return objectGuid;
    }

    public void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }

    public String getDatastorePath() {
        return datastorePath;
    }

    public void setDatastorePath(String datastorePath) {
        this.datastorePath = datastorePath;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }

    public String getVcDN() {
        return vcDN;
    }

    public void setVcDN(String vcDN) {
        this.vcDN = vcDN;
    }

    public String getAdminFolderDN() {
        return adminFolderDN;
    }

    public void setAdminFolderDN(String adminFolderDN) {
        this.adminFolderDN = adminFolderDN;
    }

    public String getLastPoolDN() {
        return lastPoolDN;
    }

    public void setLastPoolDN(String lastPoolDN) {
        this.lastPoolDN = lastPoolDN;
    }

    public DataDiskType getDiskType() {
        return diskType;
    }

    public void setDiskType(DataDiskType diskType) {
        this.diskType = diskType;
    }

    public enum DataDiskType {
        PRIMARY, SECONDARY, UNATTACHED, DELETING
    }
}
