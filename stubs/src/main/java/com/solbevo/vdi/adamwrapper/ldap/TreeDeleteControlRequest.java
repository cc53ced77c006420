/*
 * Stand-in for the host's tree delete control: asks the directory to delete an entry with all the entries below it.
 */
package com.solbevo.vdi.adamwrapper.ldap;

import javax.naming.ldap.BasicControl;

public class TreeDeleteControlRequest extends BasicControl {

    public static final String OID = "1.2.840.113556.1.4.805";

    public TreeDeleteControlRequest() {
        super(OID, false, null);
    }
}
