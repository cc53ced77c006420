/*
 * Stand-in for the host: a folder or file inside a datastore, as the datastore browser lists it.
 */
package com.solbevo.vdi.vcwrapper;

public interface IDatastoreFolderContainer {
    IDatastoreFolderContainer[] getChildFolders();

    String getFullPath();

    String getFolderName();
}
