/*
 * Describes the pod managed object: one lookup by id, a listing of all pods, and an update that
 * applies name/value changes to a single pod. All three operations exchange PodInfo records or
 * PodId keys. PodInfo is a plain data holder: each field has a matching getter and setter tagged
 * with the protocol version that first carries it. Its toString renders every field, plus the
 * inherited dynamic type and properties, as an indented block. The declared faults tell callers
 * which failures to expect: EntityNotFound for an unknown id, InvalidRequest only from update, and
 * InvalidState from every operation.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodEndpointId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.EntityNotFound;
import com.solbevo.vdi.vlsi.binding.vdi.fault.InvalidRequest;
import com.solbevo.vdi.vlsi.binding.vdi.fault.InvalidState;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version20;
import com.solbevo.vdi.vlsi.binding.vdi.version.version3;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * <p><b>Introduced in:</b> 1
 */
@fullyQualifiedVmodlName("vdi.federation.Pod")
@managed
@versionClass(version1.class)
@wsdlName("Pod")
public interface Pod extends ManagedObject {
   /**
    * Returns the description of one pod. The faults annotation lists EntityNotFound and
    * InvalidState, matching the throws clause, so both names must change together.
    */
   @versionClass(version1.class)
   @wsdlName("Pod_Get")
   @faults({"EntityNotFound", "InvalidState"})
   public PodInfo get(@name("id") @versionClass(version1.class) PodId id) throws EntityNotFound, InvalidState;

   /**
    * Marked optional and list, so the result may be null or empty when no pods are known. Callers
    * must check for both before iterating.
    */
   @versionClass(version1.class)
   @wsdlName("Pod_List")
   @list
   @faults("InvalidState")
   @optional
   public PodInfo[] list() throws InvalidState;

   /**
    * Takes the changes as an array of MapEntry pairs marked with the map annotation rather than as
    * a whole PodInfo. It declares three faults: EntityNotFound for the id, InvalidRequest for the
    * updates, and InvalidState.
    */
   @versionClass(version1.class)
   @wsdlName("Pod_Update")
   @faults({
      "EntityNotFound",
      "InvalidRequest",
      "InvalidState"
   })
   public void update(@name("id") @versionClass(version1.class) PodId id,
      @name("updates") @versionClass(version1.class) @map MapEntry[] updates) throws EntityNotFound, InvalidRequest, InvalidState;

   /**
    * The propertyOrder list fixes the order of the ten fields. It must name every field exactly
    * once and stay in step with the field set when a property is added.
    */
   @versionClass(version1.class)
   @wsdlName("PodInfo")
   @data
   @propertyOrder({
      "id",
      "site",
      "displayName",
      "description",
      "localPod",
      "endpoints",
      "activeGlobalEntitlements",
      "activeGlobalApplicationEntitlements",
      "cloudManaged",
      "refId"
   })
   public static class PodInfo extends DynamicDataImpl {
      // The value is fixed at 1, so the serialized form is treated as compatible whatever fields
      // are added.
      private static final long serialVersionUID = 1L;
      public PodId id;
      public SiteId site;
      public String displayName;
      public String description;
      // This is a primitive, so it defaults to false and can never be null, unlike cloudManaged
      // below.
      public boolean localPod;
      public PodEndpointId[] endpoints;
      public GlobalEntitlementId[] activeGlobalEntitlements;
      public GlobalApplicationEntitlementId[] activeGlobalApplicationEntitlements;
      // Boxed Boolean, so null is a third state meaning the value was not supplied. This differs
      // from localPod above.
      public Boolean cloudManaged;

      // Added in version20 and optional, so it stays null unless a version20 peer or the caller
      // sets it.
      public String refId;

      // Leaves every reference field null and localPod false. Setters must then fill at least the
      // non-optional fields.
      public PodInfo() {
      }

      // Stores each array reference as given, without copying. Later changes to the caller's array
      // therefore show through this object.
      public PodInfo(final PodId id,
                     final SiteId site,
                     final String displayName,
                     final String description,
                     final boolean localPod,
                     final PodEndpointId[] endpoints,
                     final GlobalEntitlementId[] activeGlobalEntitlements,
                     final GlobalApplicationEntitlementId[] activeGlobalApplicationEntitlements,
                     final Boolean cloudManaged,
                     final String refId) {
         this.id = id;
         this.site = site;
         this.displayName = displayName;
         this.description = description;
         this.localPod = localPod;
         this.endpoints = endpoints;
         this.activeGlobalEntitlements = activeGlobalEntitlements;
         this.activeGlobalApplicationEntitlements = activeGlobalApplicationEntitlements;
         this.cloudManaged = cloudManaged;

         this.refId = refId;
      }

      @versionClass(version1.class)
      public PodId getId() {
         return this.id;
      }

      @versionClass(version1.class)
      public void setId(final PodId id) {
         this.id = id;
      }

      @versionClass(version1.class)
      public SiteId getSite() {
         return this.site;
      }

      @versionClass(version1.class)
      public void setSite(final SiteId site) {
         this.site = site;
      }

      @versionClass(version1.class)
      public String getDisplayName() {
         return this.displayName;
      }

      @versionClass(version1.class)
      public void setDisplayName(final String displayName) {
         this.displayName = displayName;
      }

      // Description is optional, so null is a legal value here, and toString prints it as the text
      // null.
      @versionClass(version1.class)
      @optional
      public String getDescription() {
         return this.description;
      }

      @versionClass(version1.class)
      @optional
      public void setDescription(final String description) {
         this.description = description;
      }

      @versionClass(version1.class)
      public boolean isLocalPod() {
         return this.localPod;
      }

      @versionClass(version1.class)
      public void setLocalPod(final boolean localPod) {
         this.localPod = localPod;
      }

      @versionClass(version1.class)
      @list
      @optional
      public PodEndpointId[] getEndpoints() {
         return this.endpoints;
      }

      @versionClass(version1.class)
      @list
      @optional
      public void setEndpoints(final PodEndpointId[] endpoints) {
         this.endpoints = endpoints;
      }

      @versionClass(version1.class)
      @list
      @optional
      public GlobalEntitlementId[] getActiveGlobalEntitlements() {
         return this.activeGlobalEntitlements;
      }

      @versionClass(version1.class)
      @list
      @optional
      public void setActiveGlobalEntitlements(
         final GlobalEntitlementId[] activeGlobalEntitlements) {
         this.activeGlobalEntitlements = activeGlobalEntitlements;
      }

      // Tagged version3, later than the rest of the class. Peers on version1 have no such
      // property, so the value may stay null.
      @versionClass(version3.class)
      @list
      @optional
      public GlobalApplicationEntitlementId[] getActiveGlobalApplicationEntitlements() {
         return this.activeGlobalApplicationEntitlements;
      }

      @versionClass(version3.class)
      @list
      @optional
      public void setActiveGlobalApplicationEntitlements(
         final GlobalApplicationEntitlementId[] activeGlobalApplicationEntitlements) {
         this.activeGlobalApplicationEntitlements = activeGlobalApplicationEntitlements;
      }

      // This is a deprecated alias that returns the same field as getCloudManaged. Both must keep
      // reading cloudManaged, because toString reports the value through this method.
      @versionClass(version14.class)
      @optional
      @Deprecated
      public Boolean isCloudManaged() {
         return this.cloudManaged;
      }

      @versionClass(version14.class)
      @optional
      public Boolean getCloudManaged() {
         return this.cloudManaged;
      }

      @versionClass(version14.class)
      @optional
      public void setCloudManaged(final Boolean cloudManaged) {
         this.cloudManaged = cloudManaged;
      }

      // Tagged version20, the latest tag in this class, so older peers never set this value.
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

      // Builds a multi-line dump in the form "(vdi.federation.PodInfo) {", then one
      // three-space-indented "name = value" line per property, then "}". The inherited dynamicType
      // and dynamicProperty come first, followed by the fields in propertyOrder order.
      @Override
      public String toString() {
         // 480 is only the starting capacity. The builder grows on its own if long names or many
         // ids exceed it.
         final StringBuilder builder = new StringBuilder(480);
         builder.append("(vdi.federation.PodInfo) {\n");
         builder.append("   ");
         builder.append("dynamicType = ");
         builder.append(getDynamicType());
         builder.append(",\n");
         builder.append("   ");
         builder.append("dynamicProperty = ");

         // A null array prints the text null, while an empty array prints the type label followed
         // by an empty bracket pair.
         if (null == getDynamicProperty()) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");

            // Puts a comma after each element except the last. For two endpoints the output is the
            // label line, then six spaces, the first element and ",", then six spaces and the
            // second element with no comma, then "   ]".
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

         // A single nested object is passed to indent with false, whereas array elements above use
         // true. A null id prints the text null rather than being passed to indent.
         if (null == getId()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getId(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("site = ");

         if (null == getSite()) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getSite(), false));
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("displayName = ");
         // Plain strings are appended directly. StringBuilder writes a null reference as the text
         // null, so no null check is needed here.
         builder.append(getDisplayName());
         builder.append(",\n");
         builder.append("   ");
         builder.append("description = ");
         builder.append(getDescription());
         builder.append(",\n");
         builder.append("   ");
         builder.append("localPod = ");
         // Appends the primitive as true or false; it is never null.
         builder.append(isLocalPod());
         builder.append(",\n");
         builder.append("   ");
         builder.append("endpoints = ");

         if (null == getEndpoints()) {
            builder.append("null");
         } else {
            builder.append("(vdi.entity.PodEndpointId) [\n");

            for (int i = 0; i < getEndpoints().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getEndpoints()[i], true));

               if (i < (getEndpoints().length - 1)) {
                  builder.append(",");
               }

               builder.append("\n");
            }

            builder.append("   ");
            builder.append("]");
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("activeGlobalEntitlements = ");

         if (null == getActiveGlobalEntitlements()) {
            builder.append("null");
         } else {
            builder.append("(vdi.entity.GlobalEntitlementId) [\n");

            for (int i = 0; i < getActiveGlobalEntitlements().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getActiveGlobalEntitlements()[i], true));

               if (i < (getActiveGlobalEntitlements().length - 1)) {
                  builder.append(",");
               }

               builder.append("\n");
            }

            builder.append("   ");
            builder.append("]");
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("activeGlobalApplicationEntitlements = ");

         if (null == getActiveGlobalApplicationEntitlements()) {
            builder.append("null");
         } else {
            builder.append("(vdi.entity.GlobalApplicationEntitlementId) [\n");

            for (int i = 0; i < getActiveGlobalApplicationEntitlements().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getActiveGlobalApplicationEntitlements()[i], true));

               if (i < (getActiveGlobalApplicationEntitlements().length - 1)) {
                  builder.append(",");
               }

               builder.append("\n");
            }

            builder.append("   ");
            builder.append("]");
         }

         builder.append(",\n");
         builder.append("   ");
         builder.append("cloudManaged = ");
         // A null Boolean is appended as the text null, which tells an unset value apart from
         // false.
         builder.append(isCloudManaged());
         builder.append(",\n");
         builder.append("   ");
         builder.append("refId = ");
         builder.append(getRefId());
         // The closing brace goes on its own line with no trailing comma after refId, the last
         // property.
         builder.append("\n}");

         return builder.toString();
      }
   }
}
