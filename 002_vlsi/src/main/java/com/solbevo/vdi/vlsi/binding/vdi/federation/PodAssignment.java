/*
 * Describes the managed object for pod assignments, records that link a user or group to a pod and
 * optionally to a global entitlement or global application entitlement. Lookups return
 * PodAssignmentInfo, which pairs a PodAssignmentId with a PodAssignmentData and an optional refId.
 * Lookups work one id at a time or in a batch. Both delete operations are marked internal. The
 * batch delete declares PartialFailureFault. The single-id operations declare no faults, so
 * failures there surface in whatever way the binding reports undeclared errors. Both data classes
 * follow the same pattern of public fields, versioned accessors and an indented toString.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodAssignmentId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.PartialFailureFault;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version20;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * <p><b>Introduced in:</b> 1
 */
@fullyQualifiedVmodlName("vdi.federation.PodAssignment")
@managed
@versionClass(version1.class)
@wsdlName("PodAssignment")
public interface PodAssignment extends ManagedObject {
   /**
    * Unlike Pod.get, this declares no faults, so an unknown id has no checked exception to catch
    * here.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignment_Get")
   public PodAssignmentInfo get(@name("id") @versionClass(version1.class) PodAssignmentId id);

   /**
    * Takes a list of ids and returns a list of infos. The mapping between input and output
    * positions is not stated in this declaration.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignment_GetInfos")
   @list
   public PodAssignmentInfo[] getInfos(@name("ids") @versionClass(version1.class) @list PodAssignmentId[] ids);

   /**
    * The internal annotation marks this as outside the public operation set. Its single-id form
    * declares no fault, whereas deletePodAssignments below does.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignment_Delete")
   @internal
   public void delete(@name("id") @versionClass(version1.class) PodAssignmentId id);

   /**
    * PartialFailureFault is the only declared fault, and it appears both in the faults annotation
    * and in the throws clause.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignment_DeletePodAssignments")
   @internal
   @faults("PartialFailureFault")
   public void deletePodAssignments(@name("ids") @versionClass(version1.class) @list PodAssignmentId[] ids) throws PartialFailureFault;

   /**
    * The first three fields date from version1, while globalApplicationEntitlement comes from
    * version3. The propertyOrder list must stay in step with the four fields.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignmentData")
   @data
   @propertyOrder({
      "user",
      "pod",
      "globalEntitlement",
      "globalApplicationEntitlement"
   })
   public static class PodAssignmentData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      // User and pod carry no optional tag, so a complete record is expected to have both set.
      public UserOrGroupId user;
      public PodId pod;
      public GlobalEntitlementId globalEntitlement;
      // Optional and tagged version3, so this stays null when the peer speaks only version1.
      public GlobalApplicationEntitlementId globalApplicationEntitlement;

      // Leaves all four references null. Callers fill user and pod through the setters.
      public PodAssignmentData() {
      }

      public PodAssignmentData(final UserOrGroupId user,
                               final PodId pod,
                               final GlobalEntitlementId globalEntitlement,
                               final GlobalApplicationEntitlementId globalApplicationEntitlement) {
         this.user = user;
         this.pod = pod;
         this.globalEntitlement = globalEntitlement;
         this.globalApplicationEntitlement = globalApplicationEntitlement;
      }

      @versionClass(version1.class)
      public UserOrGroupId getUser() {
         return this.user;
      }

      @versionClass(version1.class)
      public void setUser(final UserOrGroupId user) {
         this.user = user;
      }

      @versionClass(version1.class)
      public PodId getPod() {
         return this.pod;
      }

      @versionClass(version1.class)
      public void setPod(final PodId pod) {
         this.pod = pod;
      }

      @versionClass(version1.class)
      @optional
      public GlobalEntitlementId getGlobalEntitlement() {
         return this.globalEntitlement;
      }

      @versionClass(version1.class)
      @optional
      public void setGlobalEntitlement(final GlobalEntitlementId globalEntitlement) {
         this.globalEntitlement = globalEntitlement;
      }

      @versionClass(version3.class)
      @optional
      public GlobalApplicationEntitlementId getGlobalApplicationEntitlement() {
         return this.globalApplicationEntitlement;
      }

      @versionClass(version3.class)
      @optional
      public void setGlobalApplicationEntitlement(final GlobalApplicationEntitlementId globalApplicationEntitlement) {
         this.globalApplicationEntitlement = globalApplicationEntitlement;
      }

      // Follows the same layout as PodInfo.toString. Each of the four fields is a single object,
      // so each goes through indent with false and a null value prints the text null.
      @Override
      public String toString() {
         // 240 is only an initial capacity for the builder. Longer output still works, just with a
         // reallocation.
         final StringBuilder builder = new StringBuilder(240);
         builder.append("(vdi.federation.PodAssignmentData) {\n");
         builder.append("   ");
         builder.append("dynamicType = ");
         builder.append(getDynamicType());
         builder.append(",\n");
         builder.append("   ");
         builder.append("dynamicProperty = ");

         // The inherited dynamic properties are printed as a bracketed list, with commas between
         // elements but none after the last one.
         if (null == getDynamicProperty()) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");

            for (int i = 0; i < getDynamicProperty().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));

               if (i < (getDynamicProperty().length - 1)) {
                  builder.append(",");
               }

               builder.append("\n");
            }

            builder.append("   ");
            builder.append("]");
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("user = ");

         if (null == getUser()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getUser(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("pod = ");

         if (null == getPod()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getPod(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("globalEntitlement = ");

         if (null == getGlobalEntitlement()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getGlobalEntitlement(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("globalApplicationEntitlement = ");

         // This is the last property, so after its value the method closes with a newline and "}"
         // instead of ",\n".
         if (null == getGlobalApplicationEntitlement()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getGlobalApplicationEntitlement(), false));
         }

         builder.append("\n}");

         return builder.toString();
      }
   }

   /**
    * Wraps a PodAssignmentData under its id, so callers reach the user, pod and entitlements
    * through getData. The refId field is optional and tagged version20.
    */
   @versionClass(version1.class)
   @wsdlName("PodAssignmentInfo")
   @data
   @propertyOrder({"id", "data", "refId"})
   public static class PodAssignmentInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public PodAssignmentId id;
      // Holds a reference to a separate data object, not a copy. Changing the returned
      // PodAssignmentData also changes this info.
      public PodAssignmentData data;
      public String refId;

      public PodAssignmentInfo() {
      }

      // Stores the data reference as given. Sharing one PodAssignmentData between infos makes them
      // see each other's changes.
      public PodAssignmentInfo(final PodAssignmentId id, final PodAssignmentData data, final String refId) {
         this.id = id;
         this.data = data;
         this.refId = refId;
      }

      @versionClass(version1.class)
      public PodAssignmentId getId() {
         return this.id;
      }

      @versionClass(version1.class)
      public void setId(final PodAssignmentId id) {
         this.id = id;
      }

      @versionClass(version1.class)
      public PodAssignmentData getData() {
         return this.data;
      }

      @versionClass(version1.class)
      public void setData(final PodAssignmentData data) {
         this.data = data;
      }

      // Optional and tagged version20, so null here means the peer did not supply it.
      @versionClass(version20.class)
      @optional
      public String getRefId() {
         return this.refId;
      }

      @versionClass(version20.class)
      @optional
      public void setRefId(final String refId) {
         this.refId = refId;
      }

      // The nested data is printed through its own toString and then passed to indent with false.
      // The output therefore contains the full PodAssignmentData block inside this one.
      @Override
      public String toString() {
         final StringBuilder builder = new StringBuilder(200);
         builder.append("(vdi.federation.PodAssignmentInfo) {\n");
         builder.append("   ");
         builder.append("dynamicType = ");
         builder.append(getDynamicType());
         builder.append(",\n");
         builder.append("   ");
         builder.append("dynamicProperty = ");

         if (null == getDynamicProperty()) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");

            for (int i = 0; i < getDynamicProperty().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));

               if (i < (getDynamicProperty().length - 1)) {
                  builder.append(",");
               }

               builder.append("\n");
            }

            builder.append("   ");
            builder.append("]");
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("id = ");

         if (null == getId()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getId(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("data = ");

         // A null data prints the text null rather than calling the nested toString.
         if (null == getData()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getData(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("refId = ");
         // The reference id is appended directly, so a null value prints the text null, as with
         // refId in PodInfo.
         builder.append(getRefId());
         builder.append("\n}");

         return builder.toString();
      }
   }
}
