/*
 * Stand-in for the host's permission target: the access group (folder) a permission is granted on.
 */
package com.solbevo.vdi.admin.be.roles;

public class AdminEntity {

    public enum EntityType {
        FOLDER, GLOBAL
    }

    private final EntityType type;
    private final String id;

    public AdminEntity(EntityType type, String id) {
        this.type = type;
        this.id = id;
    }

    public EntityType getType() {
        return type;
    }

    /** The folder id: "/" for the root access group, else the access group's name in lower case. */
    public String getId() {
        return id;
    }
}
