/*
 * Stand-in for the host's configuration change listener.
 */
package net.propero.workspace.windowsinfrastructure.tomcatservice;

import com.solbevo.vdi.mfwj.PropertyBag;

public interface IReconfigureNotification {

    /** parameters carries "Category" (e.g. "Properties") and "Target" (the changed entry's DN). */
    void onReconfigure(String eventName, PropertyBag parameters);
}
