/*
 * Stand-in for the host: a managed virtual machine's states and which image it runs.
 */
package com.solbevo.vdi.adamwrapper.objects;

public class VM {

    public enum VmState {
        UNDEFINED, PRE_PROVISIONED, CLONING, CLONINGERROR, CUSTOMIZING, READY, MAINTENANCE, DELETING, ERROR,
        LOGOUT, ARCHIVING, ARCHIVEERROR
    }

    public enum ImageType {
        UNSET_IMAGE(0), DEFAULT_IMAGE(1), PENDING_IMAGE(2);

        private final int type;

        ImageType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
