package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.PartialFailureFault;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * UserEntitlement APIs are provided through this interface.
 */
@fullyQualifiedVmodlName("vdi.users.UserEntitlement")
@managed
@versionClass(version1.class)
@wsdlName("UserEntitlement")
public interface UserEntitlement extends ManagedObject {
   /**
    * Creates a user entitlement to a given resource.
    *
    * @param base Base structure with user and resource details.
    * @return Created user entitlement reference.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_Create")
   UserEntitlementId create(@name("base") @versionClass(version1.class) UserEntitlementBase base);

   /**
    * Creates a list of user entitlements to a given resources.
    *
    * @param bases List of user entitlement bases.
    * @return List of created user entitlement references.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_CreateUserEntitlements")
   @list
   @faults("PartialFailureFault")
   UserEntitlementId[] createUserEntitlements(@name("bases") @versionClass(version1.class) @list UserEntitlementBase[] bases)
      throws PartialFailureFault;

   /**
    * Retrieves information of the given user entitlement.
    *
    * @param id Id of user entitlement.
    * @return Information of user entitlement.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_Get")
   UserEntitlementInfo get(@name("id") @versionClass(version1.class) UserEntitlementId id);

   /**
    * Retrieves information of the given list of user entitlements.
    *
    * @param ids List of user entitlement ids.
    * @return List of user entitlement information objects.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_GetInfos")
   @list
   UserEntitlementInfo[] getInfos(@name("ids") @versionClass(version1.class) @list UserEntitlementId[] ids);

   /**
    * Removes user entitlement.
    *
    * @param id Id of user entitlement.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_Delete")
   void delete(@name("id") @versionClass(version1.class) UserEntitlementId id);

   /**
    * Removes given list of user entitlements.
    *
    * @param ids List of user entitlement ids.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlement_DeleteUserEntitlements")
   @faults("PartialFailureFault")
   void deleteUserEntitlements(@name("ids") @versionClass(version1.class) @list UserEntitlementId[] ids)
      throws PartialFailureFault;

   /**
    * Basic data to express relationship between a manageable resource and a {@link
    * UserOrGroupId}.
    */
   @versionClass(version1.class)
   @wsdlName("UserEntitlementBase")
   @data
   @propertyOrder({"userOrGroup", "resource"})
   public class UserEntitlementBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public UserOrGroupId userOrGroup;
      // The resource is a general EntityId, so the same base can point at any manageable resource
      // type, such as a pool.
      public EntityId resource;

      // Argument order follows @propertyOrder: userOrGroup, then resource.
      public UserEntitlementBase(UserOrGroupId userOrGroup, EntityId resource) {
         this.userOrGroup = userOrGroup;
         this.resource = resource;
      }

      // The no-argument constructor leaves both ids null; neither is marked optional, so a caller
      // must set both before sending.
      public UserEntitlementBase() {
      }

      /**
       * Gets Id of the user/group that is to be entitled.
       *
       * @return User/group id.
       */
      @versionClass(version1.class)
      public UserOrGroupId getUserOrGroup() {
         return userOrGroup;
      }

      @versionClass(version1.class)
      public void setUserOrGroup(UserOrGroupId userOrGroup) {
         this.userOrGroup = userOrGroup;
      }

      /**
       * Gets Id of the resource (e.g pool) to which user needs to be entitled.
       *
       * @return Resource id.
       */
      @versionClass(version1.class)
      public EntityId getResource() {
         return resource;
      }

      @versionClass(version1.class)
      public void setResource(EntityId resource) {
         this.resource = resource;
      }

      @Override
      public String toString() {
         // The capacity of 160 is only a starting size; nested id output can make the text longer.
         final StringBuilder sb = new StringBuilder(160);
         sb.append("(vdi.users.UserEntitlementBase) {\n");
         sb.append("   ");
         // Inherited dynamic type and properties print first, then userOrGroup and resource in
         // @propertyOrder order.
         sb.append("dynamicType = ").append(this.getDynamicType()).append(",\n");
         sb.append("   ");
         sb.append("dynamicProperty = ");
         // A null dynamic property array prints "null"; an empty one prints an empty bracket pair.
         if (this.getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
               // A comma goes only between entries, never after the last, so two entries give one
               // comma.
               if (i < this.getDynamicProperty().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("userOrGroup = ");
         // Each id is null-checked and printed as "null", otherwise indented under its field name.
         if (this.getUserOrGroup() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getUserOrGroup(), false));
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("resource = ");
         if (this.getResource() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getResource(), false));
         }
         // resource is the last field, so no comma precedes the closing brace.
         sb.append("\n}");
         return sb.toString();
      }
   }

   @versionClass(version1.class)
   @wsdlName("UserEntitlementInfo")
   @data
   @propertyOrder({"id", "base"})
   public class UserEntitlementInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public UserEntitlementId id;
      public UserEntitlementBase base;

      // The base is stored as given, not copied, so changes to it show through this info object.
      public UserEntitlementInfo(UserEntitlementId id, UserEntitlementBase base) {
         this.id = id;
         this.base = base;
      }

      // The no-argument constructor leaves id and base null until set.
      public UserEntitlementInfo() {
      }

      /**
       * Gets id of the user entitlement.
       *
       * @return User entitlement id.
       */
      @versionClass(version1.class)
      public UserEntitlementId getId() {
         return id;
      }

      @versionClass(version1.class)
      public void setId(UserEntitlementId id) {
         this.id = id;
      }

      /**
       * Gets the user entitlement base.
       *
       * @return User entitlement base object.
       */
      @versionClass(version1.class)
      public UserEntitlementBase getBase() {
         return base;
      }

      @versionClass(version1.class)
      public void setBase(UserEntitlementBase base) {
         this.base = base;
      }

      @Override
      public String toString() {
         final StringBuilder sb = new StringBuilder(160);
         sb.append("(vdi.users.UserEntitlementInfo) {\n");
         sb.append("   ");
         // Inherited dynamic fields print before id and base, matching the layout of the other
         // data types here.
         sb.append("dynamicType = ").append(this.getDynamicType()).append(",\n");
         sb.append("   ");
         sb.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
               // The separator rule matches the other toString methods: commas only between
               // entries.
               if (i < this.getDynamicProperty().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("id = ");
         if (this.getId() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getId(), false));
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("base = ");
         // A null base prints "null"; otherwise the nested base prints with its own indented
         // block.
         if (this.getBase() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getBase(), false));
         }
         // base is the last field, so the block closes without a trailing comma.
         sb.append("\n}");
         return sb.toString();
      }
   }
}
