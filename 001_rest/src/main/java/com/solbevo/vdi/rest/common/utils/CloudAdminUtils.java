/*
 * Guards requests that need cloud admin rights through two separate checks: the session flag from
 * AuthenticationUtil, or the CLOUD_ADMIN privilege in a map of privilege sets. Each enforce method
 * throws CloudAdminAccessException with the same message key when its check fails.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Cloud provider Admin Utils.
 */
public final class CloudAdminUtils  {

   private CloudAdminUtils() {
   throw new IllegalStateException("CloudAdminUtils is utility class");
   }

   /**
    * Method to enforce cloud admin access
    */
   public static void enforceCloudAdminAccess() {
      if (!isCloudAdminSession()) {
         throw new CloudAdminAccessException("common.cloud.access.missing.error");
      }
   }

   /**
    * Method to check whether CloudAdmin session
    * 
    * @return true | false
    */
   public static boolean isCloudAdminSession() {
      Optional<Boolean> privilege = AuthenticationUtil.isCloudAdmin();
      // An empty Optional counts as not being a cloud admin session.
      return privilege.isPresent() && privilege.get();
   }

   /**
    * Enforce cloud admin privileges on request.
    * 
    * @param userEffectivePrivileges map of user privileges
    */
   public static void enforceCloudServicePrivilege(Map<String, Set<AdminPrivilege>> userEffectivePrivileges) {
      if (!isCloudServicePrivilegePresent(userEffectivePrivileges)) {
         throw new CloudAdminAccessException("common.cloud.access.missing.error");
      }
   }

   private static boolean isCloudServicePrivilegePresent(Map<String, Set<AdminPrivilege>> userEffectivePrivileges) {
      // Flattens every privilege set in the map regardless of its key; an empty map or empty sets
      // yield false, so enforcement throws.
      return (userEffectivePrivileges.values()).stream().flatMap(Collection::stream)
            .anyMatch(privilege -> privilege == AdminPrivilege.CLOUD_ADMIN);
   }
}
