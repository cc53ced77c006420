/*
 * Stand-in for the host: one folder or file of a datastore, built from the seed's file list.
 */
package com.solbevo.vdi.vcwrapper;

public class DatastoreFolder implements IDatastoreFolderContainer {
    private String fullPath;
    private String folderName;
    private IDatastoreFolderContainer[] childFolders;


    public DatastoreFolder(String fullPath, String folderName, IDatastoreFolderContainer[] childFolders) {
        this.fullPath = fullPath;
        this.folderName = folderName;
        this.childFolders = childFolders;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public IDatastoreFolderContainer[] getChildFolders() {
        return childFolders;
    }
}
