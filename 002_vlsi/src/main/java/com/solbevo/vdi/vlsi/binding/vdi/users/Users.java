package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version21;
import com.solbevo.vdi.vlsi.binding.vdi.version.version6;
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
 * Users namespace
 */
@fullyQualifiedVmodlName("vdi.users.Users")
@managed
@versionClass(version1.class)
@wsdlName("Users")
public interface Users extends ManagedObject {
   /**
    * ADUserOrGroup service for ad user or group related operations.
    */
   @readonly
   @name("adUserOrGroup")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.ADUserOrGroup")
   ADUserOrGroup getAdUserOrGroup();

   /**
    * AdminUserOrGroup service for admin user or group related operations.
    */
   @readonly
   @name("adminUserOrGroup")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.AdminUserOrGroup")
   AdminUserOrGroup getAdminUserOrGroup();

   /**
    * EntitledUserOrGroup service to get entitlement details for users or groups.
    */
   @readonly
   @name("entitledUserOrGroup")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.EntitledUserOrGroup")
   EntitledUserOrGroup getEntitledUserOrGroup();

   /**
    * Permission service for permission related operations.
    */
   @readonly
   @name("permission")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Permission")
   Permission getPermission();

   /**
    * AccessGroup service for access group related operations.
    */
   @readonly
   @name("accessGroup")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.AccessGroup")
   AccessGroup getAccessGroup();

   /**
    * Role service for role related operations.
    */
   @readonly
   @name("role")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Role")
   Role getRole();

   /**
    * UserEntitlement service for user entitlements related operations.
    */
   @readonly
   @name("userEntitlement")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.UserEntitlement")
   UserEntitlement getUserEntitlement();

   /**
    * SecondaryCredentials service for managing secondary credentials related operations.
    */
   @readonly
   @name("secondaryCredentials")
   @privilege("System.Anonymous")
   @versionClass(version12.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.SecondaryCredentials")
   SecondaryCredentials getSecondaryCredentials();

   /**
    * Session management service
    */
   @readonly
   @name("session")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Session")
   Session getSession();

   /**
    * Global session query service
    */
   @readonly
   @name("globalSessionQueryService")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.GlobalSessionQueryService")
   GlobalSessionQueryService getGlobalSessionQueryService();

   /**
    * Policies service for managing access policies related operations.
    */
   @readonly
   @name("policies")
   @privilege("System.Anonymous")
   @versionClass(version1.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Policies")
   Policies getPolicies();

   /**
    * UnauthenticatedAccessUser service for unauthenticated access user related operations.
    */
   @readonly
   @name("unauthenticatedAccessUser")
   @privilege("System.Anonymous")
   @versionClass(version6.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.UnauthenticatedAccessUser")
   UnauthenticatedAccessUser getUnauthenticatedAccessUser();

   /**
    * GatewayAccessUserOrGroup service for managing gateway user information.
    */
   @readonly
   @name("gatewayAccessUserOrGroup")
   @privilege("System.Anonymous")
   @versionClass(version9.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.GatewayAccessUserOrGroup")
   GatewayAccessUserOrGroup getGatewayAccessUserOrGroup();
   /**
    * Privilege service for managing role/privilege mapping via the API.
    */
   @readonly
   @name("privilege")
   @privilege("System.Anonymous")
   @versionClass(version13.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Privilege")
   Privilege getPrivilege();

   /**
    * Global AccessGroup service for global access group related operations.
    */
   @readonly
   @name("globalAccessGroup")
   @privilege("System.Anonymous")
   @versionClass(version21.class)
   @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.GlobalAccessGroup")
   GlobalAccessGroup getGlobalAccessGroup();
}
