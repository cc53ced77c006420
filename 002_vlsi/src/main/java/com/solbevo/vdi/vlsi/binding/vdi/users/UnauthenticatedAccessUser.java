/*
 * Declares the remote interface for creating, updating, reading, deleting, listing and checking
 * unauthenticated access users, plus the two data beans those calls carry.
 * UnauthenticatedAccessUserData is the argument to create and update, and it is nested inside
 * UnauthenticatedAccessUserInfo, which get and list return together with source pods and a
 * reference id. The annotations fix wire names (wsdlName), field order (propertyOrder) and a
 * version class for each operation and property: hybrid logon fields use version12, refId uses
 * version25, and the other properties use version1. Both beans are plain mutable holders whose
 * toString builds a nested, indented text dump.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version25;
import com.solbevo.vdi.vlsi.binding.vdi.version.version6;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.set;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Interface used to manage Unauthenticated access users.
 */
@fullyQualifiedVmodlName("vdi.users.UnauthenticatedAccessUser")
@managed
@versionClass(version6.class)
@wsdlName("UnauthenticatedAccessUser")
public interface UnauthenticatedAccessUser extends ManagedObject {
   /**
    * Creates an unauthenticated access user.
    */
   @versionClass(version6.class)
   @wsdlName("UnauthenticatedAccessUser_Create")
   UserOrGroupId create(@name("userData") @versionClass(version6.class) UnauthenticatedAccessUserData userData);

   /**
    * Update Fields on an unauthenticated access user.
    */
   @versionClass(version12.class)
   @wsdlName("UnauthenticatedAccessUser_Update")
   UserOrGroupId update(@name("userData") @versionClass(version12.class) UnauthenticatedAccessUserData userData);

   /**
    * Get information of an installed user.
    */
   @versionClass(version6.class)
   @wsdlName("UnauthenticatedAccessUser_Get")
   UnauthenticatedAccessUserInfo get(@name("userId") @versionClass(version6.class) UserOrGroupId userId);

   /**
    * Delete an installed user.
    */
   @versionClass(version6.class)
   @wsdlName("UnauthenticatedAccessUser_Delete")
   void delete(@name("userId") @versionClass(version6.class) UserOrGroupId userId);

   /**
    * Get a list of installed users.
    */
   @versionClass(version6.class)
   @wsdlName("UnauthenticatedAccessUser_List")
   @list
   @optional
   UnauthenticatedAccessUserInfo[] list();

   /**
    * Check whether input userOrGroupId is an unauthenticated access user id.
    */
   @versionClass(version6.class)
   @wsdlName("UnauthenticatedAccessUser_IsUnauthenticatedAccessUser")
   boolean isUnauthenticatedAccessUser(@name("userId") @versionClass(version6.class) UserOrGroupId userId);

   /**
    * Class to represent Unauthenticated Access User data.
    */
   @versionClass(version1.class)
   @wsdlName("UnauthenticatedAccessUserData")
   @data
   @propertyOrder({"loginName", "userId", "description", "hybridLogonConfig", "hybridLogonPassword"})
   public class UnauthenticatedAccessUserData extends DynamicDataImpl {
      // Java serialization checks this fixed value, so changing it stops previously serialized
      // instances from deserializing.
      private static final long serialVersionUID = 1L;
      // Fields are public and also wrapped by accessors; neither path validates or copies, so
      // callers share the referenced objects.
      public String loginName;
      public UserOrGroupId userId;
      public String description;
      public String hybridLogonConfig;
      public SecureString hybridLogonPassword;

      // Leaves every field null, and toString prints each of them as null.
      public UnauthenticatedAccessUserData() {
      }

      // Parameters follow the propertyOrder list and are stored as given, nulls included.
      public UnauthenticatedAccessUserData(String loginName, UserOrGroupId userId,
                                           String description, String hybridLogonConfig, SecureString hybridLogonPassword) {
         this.loginName = loginName;
         this.userId = userId;
         this.description = description;
         this.hybridLogonConfig = hybridLogonConfig;
         this.hybridLogonPassword = hybridLogonPassword;
      }

      // Every property of this class except userId carries @optional on its accessors.
      @optional
      @versionClass(version1.class)
      public String getLoginName() {
         return loginName;
      }

      @optional
      @versionClass(version1.class)
      public void setLoginName(String loginName) {
         this.loginName = loginName;
      }

      /**
       * Id of the unauthenticated access user
       */
      @versionClass(version1.class)
      public UserOrGroupId getUserId() {
         return userId;
      }

      // userId is the one property here without an @optional mark.
      @versionClass(version1.class)
      public void setUserId(UserOrGroupId userId) {
         this.userId = userId;
      }

      /**
       * Description to identify the unauthenticated user.
       */
      @optional
      @versionClass(version1.class)
      public String getDescription() {
         return description;
      }

      @optional
      @versionClass(version1.class)
      public void setDescription(String description) {
         this.description = description;
      }

      /**
       * Hybrid logon configuration of the user.
       */
      @optional
      @versionClass(version12.class)
      public String getHybridLogonConfig() {
         return hybridLogonConfig;
      }

      // The hybrid logon properties are tagged version12, the same version as the update
      // operation, while create is tagged version6.
      @optional
      @versionClass(version12.class)
      public void setHybridLogonConfig(String hybridLogonConfig) {
         this.hybridLogonConfig = hybridLogonConfig;
      }

      // The SecureString is stored and returned by reference, not copied.
      @optional
      @versionClass(version12.class)
      public SecureString getHybridLogonPassword() {
         return hybridLogonPassword;
      }

      @optional
      @versionClass(version12.class)
      public void setHybridLogonPassword(SecureString hybridLogonPassword) {
         this.hybridLogonPassword = hybridLogonPassword;
      }

      @Override
      public String toString() {
         // 280 is only an initial capacity; the builder grows if the dump is longer.
         final StringBuilder sb = new StringBuilder(280);
         sb.append("(vdi.users.UnauthenticatedAccessUserData) {\n");
         sb.append("   ");
         // dynamicType and dynamicProperty are inherited from DynamicDataImpl and always come
         // first in the dump.
         sb.append("dynamicType = ").append(this.getDynamicType()).append(",\n");
         sb.append("   ");
         sb.append("dynamicProperty = ");
         // A null array prints as null, while an array, even an empty one, prints as a bracketed
         // block.
         if (this.getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            // With two dynamic properties a and b this emits "[\n      a,\n      b\n   ]": a comma
            // goes after every element but the last.
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
               // Concatenating with "" turns a null element into the text null instead of
               // throwing.
               sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
               if (i < this.getDynamicProperty().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ");
         // StringBuilder.append writes null for a null String, so plain string fields need no
         // explicit null check.
         sb.append("loginName = ").append(this.getLoginName()).append(",\n");
         sb.append("   ");
         sb.append("userId = ");
         // Object-valued fields are null-checked, stringified and passed through StringUtil.indent
         // so that their own multi-line dump nests under the field name.
         if (this.getUserId() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getUserId(), false));
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("description = ").append(this.getDescription()).append(",\n");
         sb.append("   ");
         sb.append("hybridLogonConfig = ").append(this.getHybridLogonConfig()).append(",\n");
         sb.append("   ");
         sb.append("hybridLogonPassword = ");
         if (this.getHybridLogonPassword() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getHybridLogonPassword(), false));
         }
         // The last field gets no trailing comma before the closing brace.
         sb.append("\n}");
         return sb.toString();
      }
   }

   /**
    * Data structure to hold information about unauthenticated access user
    */
   @versionClass(version1.class)
   @wsdlName("UnauthenticatedAccessUserInfo")
   @data
   @propertyOrder({"userData", "sourcePods", "refId"})
   public class UnauthenticatedAccessUserInfo extends DynamicDataImpl {
      // Same fixed serialization id as the data class; the same rule about changing it applies.
      private static final long serialVersionUID = 1L;
      // The Info bean wraps a full Data bean, so get and list return the login name, id,
      // description and hybrid fields through it.
      public UnauthenticatedAccessUserData userData;
      // sourcePods is marked @set on its accessors and may be null or empty, and the two render
      // differently in toString.
      public PodId[] sourcePods;
      public String refId;

      public UnauthenticatedAccessUserInfo() {
      }

      // The sourcePods array reference is kept as passed, so later changes to the caller's array
      // show through this object.
      public UnauthenticatedAccessUserInfo(UnauthenticatedAccessUserData userData,
                                           PodId[] sourcePods, String refId) {
         this.userData = userData;
         this.sourcePods = sourcePods;
         this.refId = refId;
      }

      // userData is the only property of this class without @optional.
      @versionClass(version1.class)
      public UnauthenticatedAccessUserData getUserData() {
         return userData;
      }

      @versionClass(version1.class)
      public void setUserData(UnauthenticatedAccessUserData userData) {
         this.userData = userData;
      }

      /**
       * List of Pods where the user is available.
       */
      @set
      @optional
      @versionClass(version1.class)
      public PodId[] getSourcePods() {
         return sourcePods;
      }

      // The setter repeats the getter's @set and @optional marks so both accessors describe the
      // property the same way.
      @set
      @optional
      @versionClass(version1.class)
      public void setSourcePods(PodId[] sourcePods) {
         this.sourcePods = sourcePods;
      }

      /**
       * Reference Id of the user.
       */
      @optional
      @versionClass(version25.class)
      public String getRefId() {
         return refId;
      }

      // refId is tagged version25, later than every other property in this file.
      @optional
      @versionClass(version25.class)
      public void setRefId(String refId) {
         this.refId = refId;
      }

      @Override
      public String toString() {
         // 200 is only a starting capacity and is exceeded whenever userData is set, because its
         // nested dump alone is longer.
         final StringBuilder sb = new StringBuilder(200);
         sb.append("(vdi.users.UnauthenticatedAccessUserInfo) {\n");
         sb.append("   ");
         sb.append("dynamicType = ").append(this.getDynamicType()).append(",\n");
         sb.append("   ");
         sb.append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
               if (i < this.getDynamicProperty().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("userData = ");
         if (this.getUserData() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent("" + this.getUserData(), false));
         }
         sb.append(",\n");
         sb.append("   ");
         sb.append("sourcePods = ");
         // A null array prints null; an empty array prints "(vdi.entity.PodId) [\n   ]" because
         // the loop runs zero times.
         if (this.getSourcePods() == null) {
            sb.append("null");
         } else {
            sb.append("(vdi.entity.PodId) [\n");
            for (int i = 0; i < this.getSourcePods().length; i++) {
               // Each pod id goes through its own toString and StringUtil.indent, and "" + turns a
               // null element into null.
               sb.append("      ").append(StringUtil.indent("" + this.getSourcePods()[i], true));
               if (i < this.getSourcePods().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ");
         // refId is appended directly, so a null value prints as null, and as the last field it
         // takes no trailing comma.
         sb.append("refId = ").append(this.getRefId());
         sb.append("\n}");
         return sb.toString();
      }
   }
}
