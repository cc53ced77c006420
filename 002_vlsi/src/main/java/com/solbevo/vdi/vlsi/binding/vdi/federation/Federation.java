/*
 * Declares a managed object whose only members are eight read-only properties, each returning a
 * reference to another managed object in the federation package. Callers reach the per-entity
 * interfaces, such as Pod and PodAssignment, through these getters. Every getter requires only the
 * System.Anonymous privilege. Each getter's versionClass tag sets the protocol version it belongs
 * to: version1 for all but one.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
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
 * <p><b>Introduced in:</b> 1
 */
@fullyQualifiedVmodlName("vdi.federation.Federation")
@managed
@versionClass(version1.class)
@wsdlName("Federation")
public interface Federation extends ManagedObject {
   /**
    * The name annotation fixes the property's wire name, and managedObjectType holds the fully
    * qualified Java name of the returned interface, so both must be kept in step if that interface
    * is renamed or moved.
    */
   @readonly
   @name("podFederation")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.PodFederation")
   PodFederation getPodFederation();

   @readonly
   @name("site")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.Site")
   Site getSite();

   @readonly
   @name("pod")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.Pod")
   Pod getPod();

   @readonly
   @name("userHomeSite")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite")
   UserHomeSite getUserHomeSite();

   @readonly
   @name("podEndpoint")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.PodEndpoint")
   PodEndpoint getPodEndpoint();

   @readonly
   @name("globalEntitlement")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.GlobalEntitlement")
   GlobalEntitlement getGlobalEntitlement();

   /**
    * This is the one property tagged version3 instead of version1. That matches the version3 tag
    * on Pod's activeGlobalApplicationEntitlements accessors, so the application-entitlement
    * features share a single version gate.
    */
   @readonly
   @name("globalApplicationEntitlement")
   @privilege("System.Anonymous")
   @versionClass(version3.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.GlobalApplicationEntitlement")
   GlobalApplicationEntitlement getGlobalApplicationEntitlement();

   /**
    * This is the entry point for the PodAssignment operations, whose delete calls are marked
    * internal.
    */
   @readonly
   @name("podAssignment")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.PodAssignment")
   PodAssignment getPodAssignment();
}
