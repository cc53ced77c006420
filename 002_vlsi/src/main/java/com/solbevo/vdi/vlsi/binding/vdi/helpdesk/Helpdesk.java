/*
 * Declares the Helpdesk managed object as a Java binding interface. Each of its six getters
 * exposes one read-only property whose value is a reference to another managed object:
 * Performance, RemoteAssistantTicket, ViewClient, LogonTiming, RemoteProcess or RemoteApplication.
 * A client reaches each of those objects by reading the matching property here and then calling
 * methods on the returned reference. The annotations carry the names used for each property and
 * the version class it belongs to: four are tagged version7, remoteProcess is tagged version8 and
 * remoteApplication is tagged version9.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The vmodl name, the WSDL name and the version7 tag describe the interface itself, while each
 * getter below carries its own name, version class and privilege annotation. Every getter uses the
 * same privilege value, System.Anonymous.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.Helpdesk")
@managed
@versionClass(version7.class)
@wsdlName("Helpdesk")
public interface Helpdesk extends ManagedObject {

   /**
    * Reference to the Performance property object.
    */
   @readonly
   @name("performance")
   @privilege("System.Anonymous")
   @versionClass(version7.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.Performance")
   Performance getPerformance();


   /**
    * Reference to the RemoteAssistantTicket property object.
    */
   @readonly
   @name("remoteAssistantTicket")
   @privilege("System.Anonymous")
   @versionClass(version7.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket")
   RemoteAssistantTicket getRemoteAssistantTicket();


   /**
    * Reference to the ViewClient property object.
    */
   @readonly
   @name("viewClient")
   @privilege("System.Anonymous")
   @versionClass(version7.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient")
   ViewClient getViewClient();


   /**
    * Reference to the LogonTiming property object.
    */
   @readonly
   @name("logonTiming")
   @privilege("System.Anonymous")
   @versionClass(version7.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming")
   LogonTiming getLogonTiming();


   /**
    * Reference to the RemoteProcess property object.
    */
   @readonly
   @name("remoteProcess")
   @privilege("System.Anonymous")
   @versionClass(version8.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess")
   RemoteProcess getRemoteProcess();


   /**
    * Reference to the RemoteApplication property object.
    */
   @readonly
   @name("remoteApplication")
   @privilege("System.Anonymous")
   @versionClass(version9.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteApplication")
   RemoteApplication getRemoteApplication();
}
