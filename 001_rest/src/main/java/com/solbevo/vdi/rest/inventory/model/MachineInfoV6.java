/*
 * Extends MachineInfoV5 with the machine's desktop pool name, type, source and user assignment,
 * the assigned users' display names, session user details and protocol, and a managed-machine
 * block of type ManagedMachineDataV4. All state lives in private fields behind plain getters and
 * setters that store and return values as given, lists included. The only exception is the cast in
 * the managed-machine setter. Annotations on each field say which search filters and sort keys it
 * accepts, within the filter kinds listed by the class-level mask. The nested ManagedMachineDataV4
 * adds path and image-management name fields on top of ManagedMachineDataV3 and is reached through
 * overridden accessors that narrow the inherited type.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information of a machine.
 * - Desktop pool name, type, userassignment, source
 */
@FilterMask(filterMasks = {
   Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
   Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class,
   Filter.ContainsFilter.class, Filter.EndsWithFilter.class
})
@Schema(description = "Information related to a Machine.<br>List API returning this summary information can use search "
                + "filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', "
                + "'Equals', 'NotEquals', 'StartsWith', 'Contains', 'EndsWith'<br>See the field description to know "
                + "the filter types it supports.")
public class MachineInfoV6 extends MachineInfoV5 {
   // Accepts Equals, StartsWith and Contains and is sortable, making it the most broadly
   // filterable string here besides desktopPoolSource.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                   Filter.ContainsFilter.class})
   @Schema(description = "The name of the desktop that the machine belongs to.\nSupported Filters : 'Equals', "
                   + "'StartsWith', 'Contains'\nThis property can be used for sorting.", example = "desktopExample")
   @Sortable
   private String desktopPoolName;

   // Only Contains is declared, and the field is sortable. The list is whatever was passed to
   // setUserNames, so it may be null or empty.
   @Filterable(filterTypes = Filter.ContainsFilter.class)
   @Schema(description = "The display names of the users assigned to the machine.<br>Each name is in 'domain\\username' "
                   + "form, where the domain is the DNS domain name. A 'Contains' filter matches when any one of the "
                   + "assigned user names contains the supplied text, so either 'username' or 'domain\\username' can "
                   + "be searched. The domain part may be given in either NetBIOS or DNS form.<br>"
                   + "Supported Filters : 'Contains'.<br>Sorting is performed on the first name in the list.\n"
                   + "This property can be used for sorting.", example = "[\"user1\"]")
   @Sortable
   private List<String> userNames;

   // Equals only and not sortable. It is a separate field from sessionUserName, which takes
   // Contains instead.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "The name of the user that the session belongs to.\n", example = "User1")
   private String sessionUserId;

   // Carries no filter or sort annotation; desktopPoolUserAssignment below is the same.
   @Schema(description = "The type of the desktop that the machine belongs to.\n", example = "desktopExample")
   private DesktopPoolEnums.DesktopPoolType desktopPoolType;

   // Enum field that still declares the text-style StartsWith and Contains filters alongside
   // Equals, and is sortable.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
   @Schema(description = "The Source of the desktop that the machine belongs to.\n"
                   + "Supported Filters : 'Equals', 'StartsWith', 'Contains'.\n"
                   + "This property can be used for sorting.", example = "desktopExample")
   @Sortable
   private DesktopPoolEnums.DesktopPoolSource desktopPoolSource;

   @Schema(description = "The user assignment of the desktop that the machine belongs to.\n",
           example = "desktopExample")
   private DesktopPoolEnums.DesktopPoolUserAssignment desktopPoolUserAssignment;

   // Declared here so that its static type is ManagedMachineDataV4, and only the overridden
   // accessors below touch it. The nested flags mark it as an object whose inner annotated fields
   // take part in filtering and sorting.
   @Filterable(nestedFiltering = true)
   @Schema(description = "Information applicable only to Managed Machines.")
   @Sortable(isNestedClass = true)
   private ManagedMachineDataV4 managedMachineData;

   // Contains only and sortable; it is independent of sessionUserId, and setting one does not
   // change the other.
   @Filterable(filterTypes = Filter.ContainsFilter.class)
   @Schema(description = "The name of user associated with the session.<br>The name is in 'domain\\username' form, where "
                   + "the domain is the DNS domain name. A 'Contains' filter matches either 'username' or "
                   + "'domain\\username'. The domain part may be given in either NetBIOS or DNS form.<br>"
                   + "Supported Filters : 'Contains'.\nThis property can be used for sorting.", example = "sessionUser")
   @Sortable
   private String sessionUserName;

   // Plain string rather than an enum, with no filter or sort annotation; it is null when no
   // protocol has been set.
   @Schema(description = "The protocol for the session. It will be unset for disconnected sessions",
                   example = "BLAST")
   private String sessionProtocol;

   /**
    * @return the name of the desktop pool.
    */
   public String getDesktopPoolName() {
      return desktopPoolName;
   }

   /**
    * Set the name of the desktop pool.
    * @param desktopPoolName name of desktop resource.
    */
   public void setDesktopPoolName(String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   /**
    * @return the name of the user
    */
   public List<String> getUserNames() {
      // Returns the stored list itself, or null if never set, so any change the caller makes to it
      // changes this object.
      return userNames;
   }

   /**
    * Set the name of the user
    * @param userName name of user.
    */
   public void setUserNames(List<String> userName) {
      // The whole list passed in, despite the singular parameter name, is stored by reference
      // without copying.
      userNames = userName;
   }

   /**
    * @return the name of the session user
    */
   public String getSessionUserName() {
      return sessionUserName;
   }

   /**
    * Set the name of the session user
    * @param sessionUserName name of user.
    */
   public void setSessionUserName(String sessionUserName) {
      this.sessionUserName = sessionUserName;
   }

   /**
    * @return Managed machine data.
    */
   @Override
   public ManagedMachineDataV4 getManagedMachineData() {
      // Covariant override that returns ManagedMachineDataV4 directly, so callers need no cast;
      // the result is null until set.
      return managedMachineData;
   }

   /**
    * @param managedMachineData The Managed machine data.
    */
   @Override
   public void setManagedMachineData(MachineInfo.ManagedMachineData managedMachineData) {
      // The argument must be a ManagedMachineDataV4 (or a subclass) or null. Any other
      // MachineInfo.ManagedMachineData instance makes the cast throw ClassCastException and leaves
      // the field unchanged, and null clears it.
      this.managedMachineData = (ManagedMachineDataV4) managedMachineData;
   }

   /**
    * @return The desktop pool user assignment.
    */
   public DesktopPoolEnums.DesktopPoolUserAssignment getDesktopPoolUserAssignment() {
      return desktopPoolUserAssignment;
   }

   /**
    * Set the user assignment of the desktop.
    * @param desktopPoolUserAssignment The user assignment of the desktop.
    */
   public void setDesktopPoolUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment desktopPoolUserAssignment) {
      this.desktopPoolUserAssignment = desktopPoolUserAssignment;
   }

   /**
    * @return The desktop pool source.
    */
   public DesktopPoolEnums.DesktopPoolSource getDesktopPoolSource() {
      return desktopPoolSource;
   }

   /**
    * Set the source of the desktop.
    * @param desktopPoolSource The source of the desktop.
    */
   public void setDesktopPoolSource(DesktopPoolEnums.DesktopPoolSource desktopPoolSource) {
      this.desktopPoolSource = desktopPoolSource;
   }

   /**
    * @return The desktop pool Type.
    */
   public DesktopPoolEnums.DesktopPoolType getDesktopPoolType() {
      return desktopPoolType;
   }

   /**
    * Set the type of the desktop.
    * @param desktopPoolType The type of the desktop.
    */
   public void setDesktopPoolType(DesktopPoolEnums.DesktopPoolType desktopPoolType) {
      this.desktopPoolType = desktopPoolType;
   }

   /**
    * @return The user id linked to the session.
    */
   public String getSessionUserId() {
      return sessionUserId;
   }

   /**
    * Set the id of the session user
    * @param sessionUserId session user's id.
    */
   public void setSessionUserId(String sessionUserId) {
      this.sessionUserId = sessionUserId;
   }

   public String getSessionProtocol() {
      return sessionProtocol;
   }

   public void setSessionProtocol(String sessionProtocol) {
      // Stored as given; no check ties the protocol to the session fields.
      this.sessionProtocol = sessionProtocol;
   }

   /**
    * @see ManagedMachineData.
    */
   @Schema(description = "Information related to Managed machines.")
   // Added baseVmPath,baseSnapshotPath,datastorePaths,pendingBaseVmPath,pendingBaseSnapshotPath,
   // imTagName,imStreamName,pendingImTagName,pendingImStreamName
   public static class ManagedMachineDataV4 extends ManagedMachineDataV3 {
      /**
       * baseVmPath, baseSnapshotPath and pendingBaseVmPath each accept Equals, StartsWith and
       * Contains and are sortable.
       */
      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                      Filter.ContainsFilter.class})
      @Schema(description = "base vm name\nSupported Filters : 'Equals', 'StartsWith', 'Contains'\n"
                      + "This property can be used for sorting.", example = "vm-1")
      @Sortable
      private String baseVmPath;

      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                      Filter.ContainsFilter.class})
      @Schema(description = "base snapshot name"
                      + "Supported Filters : 'Equals', 'StartsWith', 'Contains'\nThis property can be used for sorting.",
                      example = "snapshot-1")
      @Sortable
      private String baseSnapshotPath;

      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                      Filter.ContainsFilter.class})
      @Schema(description = "pending base vm path\nSupported Filters : 'Equals', 'StartsWith', 'Contains'\n"
                      + "This property can be used for sorting.", example = "vm-1")
      @Sortable
      private String pendingBaseVmPath;

      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                      Filter.ContainsFilter.class})
      @Schema(description = "pending base snapshot name"
                      + "Supported Filters : 'Equals', 'StartsWith', 'Contains'",
                      example = "snapshot-1")
      private String pendingBaseSnapshotPath;

      /**
       * The four image-management name fields, current and pending, carry no filter or sort
       * annotations and are plain strings set independently.
       */
      @Schema(description = "Image Management Tag name", example = "imt-1")
      private String imTagName;

      @Schema(description = "Image Management Stream name", example = "ims-1")
      private String imStreamName;

      @Schema(description = "pending Image Management Tag name", example = "imt-1")
      private String pendingImTagName;

      @Schema(description = "pending Image Management Stream name", example = "ims-1")
      private String pendingImStreamName;

      /**
       * Only Contains is declared for this list field, and it is sortable.
       */
      @Filterable(filterTypes = Filter.ContainsFilter.class)
      @Schema(description = "The name of the datastores occupied by the machine\n"
                      + "Supported Filters : 'Contains'.<br>Sorting is performed on the first datastore in the list.\n"
                      + "This property can be used for sorting.", example = "datastore-1")
      @Sortable
      private List<String> datastorePaths;

      public String getBaseVmPath() {
         return baseVmPath;
      }

      public void setBaseVmPath(String baseVmPath) {
         this.baseVmPath = baseVmPath;
      }

      public String getBaseSnapshotPath() {
         return baseSnapshotPath;
      }

      public void setBaseSnapshotPath(String baseSnapshotPath) {
         this.baseSnapshotPath = baseSnapshotPath;
      }

      public List<String> getDatastorePaths() {
         // Returns the stored list reference, or null if none was set.
         return datastorePaths;
      }

      public void setDatastorePaths(List<String> datastorePaths) {
         // Keeps the caller's list without copying, and null clears it.
         this.datastorePaths = datastorePaths;
      }

      public String getPendingBaseVmPath() {
         return pendingBaseVmPath;
      }

      public void setPendingBaseVmPath(String pendingBaseVmPath) {
         this.pendingBaseVmPath = pendingBaseVmPath;
      }

      public String getPendingBaseSnapshotPath() {
         return pendingBaseSnapshotPath;
      }

      public void setPendingBaseSnapshotPath(String pendingBaseSnapshotPath) {
         this.pendingBaseSnapshotPath = pendingBaseSnapshotPath;
      }

      public String getImTagName() {
         return imTagName;
      }

      public void setImTagName(String imTagName) {
         this.imTagName = imTagName;
      }

      public String getImStreamName() {
         return imStreamName;
      }

      public void setImStreamName(String imStreamName) {
         this.imStreamName = imStreamName;
      }

      public String getPendingImTagName() {
         return pendingImTagName;
      }

      public void setPendingImTagName(String pendingImTagName) {
         // The pending name fields are independent of imTagName and imStreamName, so setting one
         // pair never changes the other.
         this.pendingImTagName = pendingImTagName;
      }

      public String getPendingImStreamName() {
         return pendingImStreamName;
      }

      public void setPendingImStreamName(String pendingImStreamName) {
         this.pendingImStreamName = pendingImStreamName;
      }
   }
}
