/*
 * Stand-in for the host: an access group (a folder under OU=Groups of the local or global partition),
 * as AdamFolderManager and AdamGlobalFolderManager keep it.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.List;

public class AdamFolder {

    private String ou;
    private String dn;
    private String description;
    private List<ContentType> contentTypes;
    private String objectGUID;

    public AdamFolder(String ou, String dn, String description, List<String> subFolders, List<ContentType> contentTypes) {
        this(ou, dn, description, subFolders, contentTypes, null);
    }

    public AdamFolder(String ou, String dn, String description, List<String> subFolders, List<ContentType> contentTypes,
            String objectGUID) {
        this.ou = ou;
        this.dn = dn;
        this.description = description;
        this.contentTypes = contentTypes;
        this.objectGUID = objectGUID;
    }

    public String getOu() {
        return ou;
    }

    public String getDn() {
        return dn;
    }

    public String getDescription() {
        return description;
    }

    public List<ContentType> getContentTypes() {
        return contentTypes;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public enum ContentType {
        CONTENT_DESKTOP, CONTENT_APPLICATION, CONTENT_FOLDER
    }
}
