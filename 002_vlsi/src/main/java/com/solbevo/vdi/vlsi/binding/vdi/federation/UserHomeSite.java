/*
 * Declares the UserHomeSite managed object and the data it exchanges. UserHomeSiteBase ties a user
 * or group to a site under either a global entitlement or a global application entitlement.
 * UserHomeSiteInfo wraps one base with its id and refId, and UserHomeSitesSpec carries several
 * bases plus an allowUpdate flag. UserHomeSiteResolutionInfo lists, for one global entitlement,
 * UserHomeSiteResolutionData entries that give site and group ids and names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserHomeSiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("UserHomeSite")
public interface UserHomeSite extends ManagedObject {
   @wsdlName("UserHomeSiteBase")
   @data
   public static class UserHomeSiteBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public GlobalApplicationEntitlementId globalApplicationEntitlement;
      public GlobalEntitlementId globalEntitlement;
      public SiteId site;
      /**
       * This is a boxed Boolean, so null (not set) is distinct from false.
       */
      public Boolean useHomesiteForRedirection;
      public UserOrGroupId userOrGroup;
   }

   @wsdlName("UserHomeSiteInfo")
   @data
   public static class UserHomeSiteInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public UserHomeSiteBase base;
      public UserHomeSiteId id;
      public String refId;
   }

   @wsdlName("UserHomeSiteResolutionData")
   @data
   public static class UserHomeSiteResolutionData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public UserOrGroupId group;
      public String groupName;
      public UserHomeSiteId id;
      public SiteId site;
      public String siteName;
      /**
       * This is a plain String; no set of allowed values is declared here.
       */
      public String type;
   }

   @wsdlName("UserHomeSiteResolutionInfo")
   @data
   public static class UserHomeSiteResolutionInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * This is typed as the general EntityId, unlike the GlobalEntitlementId field in
       * UserHomeSiteBase.
       */
      public EntityId globalEntitlement;
      public String globalEntitlementName;
      public UserHomeSiteResolutionData[] resolvedData;
   }

   @wsdlName("UserHomeSitesSpec")
   @data
   public static class UserHomeSitesSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * This is boxed, so code reading it must handle null as well as true and false.
       */
      public Boolean allowUpdate;
      /**
       * The array holds one base for each assignment and can be null.
       */
      public UserHomeSiteBase[] bases;
   }
}
