/*
 * Carries the machine record for the inventory REST model, adding to MachineInfo a list of
 * per-user aliases, an access group id, a session id and a richer managed-machine block. Each
 * value sits in a private field behind a plain getter and setter that store and return it as
 * given, with no validation or copying, apart from the cast in the managed-machine setter. The
 * class-level mask lists the filter kinds a search query may use on this type. Each field's own
 * annotations say which of those kinds it accepts and whether it can be sorted. The
 * managed-machine block is a nested ManagedMachineDataV2 whose fields carry further filter and
 * sort annotations, and the overridden accessors narrow the inherited ManagedMachineData type to
 * that subclass.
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
 * - Added accessGroupId field.
 * - returns aliases as well
 */
@FilterMask(filterMasks = {
   Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
   Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class,
   Filter.ContainsFilter.class, Filter.EndsWithFilter.class
})
@Schema(description = "Information related to a Machine.<br>List API returning this summary information can use search "
    + "filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', "
    + "'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types "
    + "it supports.")
public class MachineInfoV2 extends MachineInfo {
   // Null until setAliases is called. It holds one MachineAlias per entry and, unlike the other
   // fields here, carries neither @Filterable nor @Sortable.
   @Schema(description = "List of MachineAlias")
   private List<MachineAlias> aliases;
   // Only Equals is declared for this field, although the class-level mask also lists StartsWith,
   // Contains and the others.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Access group id of this Machine<br>Supported Filters : 'Equals'.",
          example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String accessGroupId;
   // Plain string with no filter or sort annotation; it stays null when no value has been set.
   @Schema(description = "The ID of the session on the Machine (if one exists).",
           example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String sessionId;
   // This class declares its own field so that its static type is ManagedMachineDataV2, and the
   // overridden getter and setter below read and write only this field. The nested flags mark it
   // as an object whose inner annotated fields take part in filtering and sorting, rather than a
   // value compared directly.
   @Filterable(nestedFiltering = true)
   @Schema(description = "Information applicable only to Managed Machines.")
   @Sortable(isNestedClass = true)
   private ManagedMachineDataV2 managedMachineData;

   /**
    * @return aliases linked to view.
    */
   public List<MachineAlias> getAliases() {
      // Returns the stored list itself, so a caller that changes it changes this object's state;
      // the result is null if nothing was set.
      return aliases;
   }

   /**
    * Set the user alias of user
    * @param aliases user alias.
    */
   public void setAliases(List<MachineAlias> aliases) {
      // Keeps the caller's list reference without copying, and passing null clears the aliases.
      this.aliases = aliases;
   }

   /**
    * @return Managed machine data.
    */
   @Override
   public ManagedMachineDataV2 getManagedMachineData() {
      // Covariant override that returns this class's own ManagedMachineDataV2 field, so callers
      // need no cast; the result is null until set.
      return managedMachineData;
   }

   /**
    * @param data The Managed machine data.
    */
   @Override
   public void setManagedMachineData(ManagedMachineData data) {
      // The argument must be a ManagedMachineDataV2 (or a subclass) or null. Any other
      // ManagedMachineData instance makes this cast throw ClassCastException, and the field keeps
      // its old value. Null passes the cast and clears the field.
      managedMachineData = (ManagedMachineDataV2) data;
   }

   /**
    * @return Access group Id.
    */
   public String getAccessGroupId() {
      return accessGroupId;
   }

   /**
    * @param accessGroupId Access group Id to be set on machine info.
    */
   public void setAccessGroupId(String accessGroupId) {
      // Stored as given; no format check is made on the id.
      this.accessGroupId = accessGroupId;
   }

   /**
    * @return Id of the session.
    */
   public String getSessionId() {
      return sessionId;
   }

   /**
    * @param sessionId The session id of the machine.
    */
   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   /**
    * Alias data.
    */
   @Schema(description = "Info for reading machine aliases of assigned users.")
   public static class MachineAlias {
      /**
       * Pairs a user's SID with an alias name for the machine, and the aliases list holds these
       * pairs.
       */
      @Schema(description = "Sid of the user", example = "S-1-5-21-2898529287-1016622242-505487308-1553")
      private String adUserId;
      @Schema(description = "Alias name of the user.", example = "Alias1")
      private String aliasName;

      /**
       * @param adUserId The AD user id.
       * @param aliasName The alias name for the machine.
       */
      public MachineAlias(String adUserId, String aliasName) {
         // This is the only constructor, so the class has no no-argument form; neither argument is
         // checked, so either may be null.
         this.adUserId = adUserId;
         this.aliasName = aliasName;
      }

      public String getAdUserId() {
         return adUserId;
      }

      /**
       * @param adUserId The user's AD id.
       */
      public void setAdUserId(String adUserId) {
         // The setters let both values change after construction, so a MachineAlias stored in a
         // shared list can be altered in place.
         this.adUserId = adUserId;
      }

      public String getAliasName() {
         return aliasName;
      }

      /**
       * @param aliasName Alias name to be displayed for the alias.
       */
      public void setAliasName(String aliasName) {
         this.aliasName = aliasName;
      }
   }

   /**
    * @see ManagedMachineData.
    */
   @Schema(description = "Information related to Managed machines V2.")
   // Added imageManagementStreamId,imageManagementTagId,pendingImageManagementStreamId,pendingImageManagementTagId,
   // lastMaintenanceTime,operation,operationState,logoffPolicy,datastoreIds
   public static class ManagedMachineDataV2 extends ManagedMachineData {
      /**
       * Adds base VM, snapshot, image-management and maintenance fields to the inherited
       * managed-machine data. The current pair (baseVmId, baseVmSnapshotId) and the pending pair
       * (pendingBaseVmId, pendingBaseVmSnapshotId) are separate fields, and all four accept only
       * Equals filters.
       */
      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The base VM id.<br>Supported Filters : 'Equals'.", example = "vm-23")
      private String baseVmId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The base VM snapshot id.<br>Supported Filters : 'Equals'.", example = "snapshot-2")
      private String baseVmSnapshotId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The pending base VM id.<br>Supported Filters : 'Equals'.", example = "vm-8")
      private String pendingBaseVmId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The pending base VM snapshot id.<br>Supported Filters : 'Equals'.", example = "snapshot-7")
      private String pendingBaseVmSnapshotId;

      /**
       * The four image-management id fields, current and pending, each allow only Equals and none
       * of them is sortable.
       */
      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The id of the image management stream. This will be populated only for instant clone "
                      + "machines provisioned from pools created using image catalog.\nSupported Filters : 'Equals'.",
                      example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imageManagementStreamId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The id of the image management tag. This will be populated only for instant clone "
                      + "machines provisioned from pools created using image catalog.\nSupported Filters : 'Equals'.",
                      example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
      private String imageManagementTagId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The id of the pending image management stream. This will be populated only for instant "
                      + "clone machines provisioned from pools created using image catalog.\nSupported Filters : "
                      + "'Equals'.", example = "ec88b3a5-e7d0-4ad6-a1e3-37168dd1fa25")
      private String pendingImageManagementStreamId;

      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The id of the pending image management tag. This will be populated only for machines "
                      + "belonging to Instant Clone farms created using image catalog.\nSupported Filters : 'Equals'.",
                      example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
      private String pendingImageManagementTagId;

      /**
       * Boxed Long, so an unset time stays null instead of reading as zero; it is sortable but
       * declares no filter types.
       */
      @Schema(description = "The time of the last maintenance operation.\nThis property can be used for sorting.",
              example = "1587081283000")
      @Sortable
      private Long lastMaintenanceTime;

      /**
       * Enum field that accepts both Equals and Contains and is sortable; operationState below
       * uses the same pair of filters.
       */
      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
      @Schema(description = "The current maintenance operation on the machine.<br>"
                      + "Supported Filters : 'Equals', 'Contains'.\nThis property can be used for sorting.",
                      example = "REFRESH")
      @Sortable
      private InventoryEnums.InventoryOperation operation;

      @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
      @Schema(description = "The state of the current maintenance "
                      + "operation on the machine.<br>Supported Filters : 'Equals', 'Contains'.\n"
                      + "This property can be used for sorting.", example = "AVAILABLE")
      @Sortable
      private InventoryEnums.InventoryOperationState operationState;

      /**
       * Accepts only Equals, unlike operation and operationState, which also take Contains.
       */
      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Schema(description = "The user log off behavior at the time of maintenance.<br>Supported Filters : 'Equals'.\n"
                      + "This property can be used for sorting.", example = "FORCE_LOGOFF")
      @Sortable
      private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

      /**
       * Has neither filter nor sort annotations; the list is held by reference as set.
       */
      @Schema(description = "The ids of the datastores.", example = "[\"datastore1\", \"datastore2\"]")
      private List<String> datastoreIds;

      public String getBaseVmId() {
         return baseVmId;
      }

      public void setBaseVmId(String baseVmId) {
         this.baseVmId = baseVmId;
      }

      public String getBaseVmSnapshotId() {
         return baseVmSnapshotId;
      }

      public void setBaseVmSnapshotId(String baseVmSnapshotId) {
         this.baseVmSnapshotId = baseVmSnapshotId;
      }

      public String getPendingBaseVmId() {
         return pendingBaseVmId;
      }

      public void setPendingBaseVmId(String pendingBaseVmId) {
         this.pendingBaseVmId = pendingBaseVmId;
      }

      public String getPendingBaseVmSnapshotId() {
         return pendingBaseVmSnapshotId;
      }

      public void setPendingBaseVmSnapshotId(String pendingBaseVmSnapshotId) {
         this.pendingBaseVmSnapshotId = pendingBaseVmSnapshotId;
      }

      public String getImageManagementStreamId() {
         return imageManagementStreamId;
      }

      public void setImageManagementStreamId(String imageManagementStreamId) {
         this.imageManagementStreamId = imageManagementStreamId;
      }

      public String getImageManagementTagId() {
         return imageManagementTagId;
      }

      public void setImageManagementTagId(String imageManagementTagId) {
         this.imageManagementTagId = imageManagementTagId;
      }

      public String getPendingImageManagementStreamId() {
         return pendingImageManagementStreamId;
      }

      public void setPendingImageManagementStreamId(String pendingImageManagementStreamId) {
         this.pendingImageManagementStreamId = pendingImageManagementStreamId;
      }

      public String getPendingImageManagementTagId() {
         return pendingImageManagementTagId;
      }

      public void setPendingImageManagementTagId(String pendingImageManagementTagId) {
         this.pendingImageManagementTagId = pendingImageManagementTagId;
      }

      public Long getLastMaintenanceTime() {
         // May return null, so a caller that unboxes the result to a primitive long throws
         // NullPointerException when no time was set.
         return lastMaintenanceTime;
      }

      public void setLastMaintenanceTime(Long lastMaintenanceTime) {
         this.lastMaintenanceTime = lastMaintenanceTime;
      }

      public InventoryEnums.InventoryOperation getOperation() {
         return operation;
      }

      public void setOperation(InventoryEnums.InventoryOperation operation) {
         this.operation = operation;
      }

      public InventoryEnums.InventoryOperationState getOperationState() {
         return operationState;
      }

      public void setOperationState(InventoryEnums.InventoryOperationState operationState) {
         this.operationState = operationState;
      }

      public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
         return logoffPolicy;
      }

      public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
         this.logoffPolicy = logoffPolicy;
      }

      public List<String> getDatastoreIds() {
         // Returns the stored list reference, or null if none was set.
         return datastoreIds;
      }

      public void setDatastoreIds(List<String> datastoreIds) {
         // Keeps the given list without copying, so later changes made through the caller's
         // reference show up here.
         this.datastoreIds = datastoreIds;
      }

   }

}
