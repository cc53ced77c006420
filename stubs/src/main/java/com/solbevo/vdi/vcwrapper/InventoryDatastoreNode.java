/*
 * Stand-in for the host: a datastore node: capacity, type and the reasons it can't hold pool disks; as a folder container it is the datastore's root folder.
 */
package com.solbevo.vdi.vcwrapper;

import java.util.ArrayList;
import java.util.List;

public class InventoryDatastoreNode extends InventoryNode implements IDatastoreFolderContainer {
    private SSDType vmfsSSDType;
    private String fileType;
    private String vmfsMajorVersion;
    private boolean multiHostAccess;
    private long capacity;
    private long freeSpace;
    private List<IncompatibleReason> incompatibleReasons = new ArrayList<>();
    private IDatastoreFolderContainer[] childFolders;


    public enum SSDType {
        SSD,
        NON_SSD
    }

    public enum IncompatibleReason {
        NOT_ACCESSIBLE_TO_HOSTS,
        VMFS6_TOO_MANY_HOSTS64,
        VMFS5_TOO_MANY_HOSTS32,
        NO_VMFS5_TOO_MANY_HOSTS8,
        ESX65_TOO_MANY_HOSTS64,
        ESX51_TOO_MANY_HOSTS32,
        NO_ESX51_TOO_MANY_HOSTS8,
        NOT_NATIVE_SNAPSHOT_COMPATIBLE
    }

    /** The datastore's root, e.g. "[ds1]". */
    @Override
    public String getFullPath() {
        return "[" + getName() + "]";
    }

    @Override
    public String getFolderName() {
        return getName();
    }

    public SSDType getVmfsSSDType() {
        return vmfsSSDType;
    }

    public void setVmfsSSDType(SSDType vmfsSSDType) {
        this.vmfsSSDType = vmfsSSDType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getVmfsMajorVersion() {
        return vmfsMajorVersion;
    }

    public void setVmfsMajorVersion(String vmfsMajorVersion) {
        this.vmfsMajorVersion = vmfsMajorVersion;
    }

    public boolean isMultiHostAccess() {
        return multiHostAccess;
    }

    public void setMultiHostAccess(boolean multiHostAccess) {
        this.multiHostAccess = multiHostAccess;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public List<IncompatibleReason> getIncompatibleReasons() {
        return incompatibleReasons;
    }

    public IDatastoreFolderContainer[] getChildFolders() {
        return childFolders;
    }

    public void setChildFolders(IDatastoreFolderContainer[] childFolders) {
        this.childFolders = childFolders;
    }
}
