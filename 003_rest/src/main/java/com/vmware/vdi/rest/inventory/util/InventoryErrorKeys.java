/*
 * Holds string constants whose values are dotted error-message keys for the inventory code,
 * covering desktop pools, farms, application pools and their icons, RDS servers, push-image and
 * farm maintenance operations, tasks, datastores, and several read, filter and permission checks.
 * The class has no methods and no changeable state: a caller names a constant and gets its literal
 * key. Each value starts with inventory., then an entity segment, then the fields, operations or
 * qualifiers involved, then an outcome word; almost all end in .error. All fields are compile-time
 * constants, so the Java compiler copies their strings into every class that uses them, and a
 * changed value reaches a caller only once that caller is recompiled.
 */
package com.vmware.vdi.rest.inventory.util;

/**
 * String constants that name error message keys for desktop pools,
 * datastores, virtual centers, and farms.
 */
public final class InventoryErrorKeys {

	/**
	 * Values are built from dot-separated segments. After the shared inventory. prefix comes an
	 * entity, written with a hyphen when it has two words (desktop-pool). Then come operation or
	 * field words, and finally the outcome. Here the words between entity and suffix are
	 * read.write.unexpected. The farm group further down repeats the same shape with the farm
	 * entity.
	 */
	public static final String DESKTOP_POOL_READ_WRITE_UNEXPECTED_ERROR = "inventory.desktop-pool.read.write.unexpected.error";

	/**
	* Desktop Pool
	*/
	public static final String DESKTOP_POOL_PROVISIONING_TIME_ON_DEMAND_MIN_NUMBER_OF_MACHINES_MAX_NUMBER_OF_MACHINES_GREATER_ERROR = "inventory.desktop-pool.provisioning_time.on_demand.min_number_of_machines.max_number_of_machines.greater.error";
	/**
	 * Neither this name nor its value carries the error suffix; the value stops at .empty. Any
	 * lookup of this key has to match that exact literal, not an assumed .error ending.
	 */
	public static final String DESKTOP_POOL_SPECIFIED_NAMES_EMPTY = "inventory.desktop-pool.specified_names.empty";
	/**
	 * This key and the next share every segment except initial versus existing. Picking the wrong
	 * one still compiles and yields a valid but different key.
	 */
	public static final String DESKTOP_POOL_NUM_UNASSIGNED_MACHINES_KEPT_POWERED_ON_INITIAL_MACHINES_GREATER_ERROR = "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error";
	public static final String DESKTOP_POOL_NUM_UNASSIGNED_MACHINES_KEPT_POWERED_ON_EXISTING_MACHINES_GREATER_ERROR = "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.existing.machines.greater.error";
	/**
	 * Six reclaim_vm_disk_space keys run from here to the full-clone one. They differ in clone
	 * kind (instant, non.instant, full), in floating or dedicated, and in the state word true, set
	 * or unset. For example, this value and the instant-clone floating key three lines down match
	 * up to floating and end in true.error versus set.error.
	 */
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_FLOATING_TRUE_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.true.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_NON_INSTANT_CLONE_TRUE_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.non.instant.clone.true.error";
	/**
	 * The field order is reversed compared with the keys around it: use_vsan.true comes first and
	 * reclaim_vm_disk_space.true follows. Because of that, the name begins with USE_VSAN, not
	 * RECLAIM.
	 */
	public static final String DESKTOP_POOL_USE_VSAN_TRUE_RECLAIM_VM_DISK_SPACE_TRUE_ERROR = "inventory.desktop-pool.use_vsan.true.reclaim_vm_disk_space.true.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_FLOATING_SET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.set.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_DEDICATED_UNSET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.dedicated.unset.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_FULL_CLONE_SET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.full.clone.set.error";
	/**
	 * The five keys from here through vram_size_mb share the unmanaged.set.error tail and differ
	 * only in the leading field word. The value writes renderer3d as one segment while the name
	 * splits it as RENDERER_3D, so the name-to-value rule is not purely mechanical.
	 */
	public static final String DESKTOP_POOL_RENDERER_3D_UNMANAGED_SET_ERROR = "inventory.desktop-pool.renderer3d.unmanaged.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_UNMANAGED_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_NUMBER_OF_MONITORS_UNMANAGED_SET_ERROR = "inventory.desktop-pool.max_number_of_monitors.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_UNMANAGED_SET_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.unmanaged.set.error";
	public static final String DESKTOP_POOL_VRAM_SIZE_MB_UNMANAGED_SET_ERROR = "inventory.desktop-pool.vram_size_mb.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_NUMBER_OF_MONITORS_INSTANT_CLONE_SET_ERROR = "inventory.desktop-pool.max_number_of_monitors.instant.clone.set.error";
	/**
	 * The two renderer3d keys pair that field with max_number_of_monitors or
	 * max_resolution_of_any_one_monitor, and both end in not.default.error.
	 */
	public static final String DESKTOP_POOL_RENDERER_3D_MAX_NUMBER_OF_MONITORS_NOT_DEFAULT_ERROR = "inventory.desktop-pool.renderer3d.max_number_of_monitors.not.default.error";
	public static final String DESKTOP_POOL_RENDERER_3D_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_NOT_DEFAULT_ERROR = "inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.not.default.error";
	/**
	 * Four qualifiers, full.clone.managed.manual, sit before unsupported. Each dotted word becomes
	 * one underscore-separated word of the name.
	 */
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_FULL_CLONE_MANAGED_MANUAL_UNSUPPORTED_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.full.clone.managed.manual.unsupported.error";
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_DEFAULT_DISPLAY_PROTOCOL_INCOMPATIBLE_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.default_display_protocol.incompatible.error";
	/**
	 * The three allow_users_to_reset_machines keys split on pool kind and state word: unmanaged
	 * with set, unmanaged with true, and managed with unset. The unmanaged.set and unmanaged.true
	 * keys are distinct even though both start with unmanaged.
	 */
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_UNMANAGED_SET_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.set.error";
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_UNMANAGED_TRUE_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.true.error";
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_MANAGED_UNSET_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.managed.unset.error";
	/**
	 * Each grid_vgpus_enabled.true key pairs the flag with one display field:
	 * max_number_of_monitors, max_resolution_of_any_one_monitor or vram_size_mb. These are three
	 * of the fields that also appear with unmanaged.set above.
	 */
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_MAX_NUMBER_OF_MONITORS_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.max_number_of_monitors.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.max_resolution_of_any_one_monitor.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_VRAM_SIZE_MB_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.vram_size_mb.set.error";
	/**
	 * Permission keys put an operation word (create here; enable, update, read, delete, add,
	 * remove, filter or check elsewhere) directly before permission.error.
	 */
	public static final String DESKTOP_POOL_CREATE_PERMISSION_ERROR = "inventory.desktop-pool.create.permission.error";
	/**
	 * farm_id appears twice with opposite state words. The automated.manual key ends in set, while
	 * the rds key on the next line ends in unset.
	 */
	public static final String DESKTOP_POOL_FARM_ID_AUTOMATED_MANUAL_SET_ERROR = "inventory.desktop-pool.farm_id.automated.manual.set.error";
	public static final String DESKTOP_POOL_FARM_ID_RDS_UNSET_ERROR = "inventory.desktop-pool.farm_id.rds.unset.error";
	/**
	 * This key and the transparent_page_sharing_scope, stop_provisioning_on_error and
	 * enable_provisioning keys below each come as two keys for the same field. One ends in
	 * only.set, the other in unset, with the same pool-kind word before it.
	 */
	public static final String DESKTOP_POOL_ALLOW_RDS_POOL_MULTI_SESSION_PER_USER_RDS_ONLY_SET_ERROR = "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.only.set.error";
	public static final String DESKTOP_POOL_ALLOW_RDS_POOL_MULTI_SESSION_PER_USER_RDS_UNSET_ERROR = "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.unset.error";
	public static final String DESKTOP_POOL_TRANSPARENT_PAGE_SHARING_SCOPE_MANAGED_ONLY_SET_ERROR = "inventory.desktop-pool.transparent_page_sharing_scope.managed.only.set.error";
	public static final String DESKTOP_POOL_TRANSPARENT_PAGE_SHARING_SCOPE_MANAGED_UNSET_ERROR = "inventory.desktop-pool.transparent_page_sharing_scope.managed.unset.error";
	public static final String DESKTOP_POOL_STOP_PROVISIONING_ON_ERROR_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.stop_provisioning_on_error.automated.unset.error";
	public static final String DESKTOP_POOL_STOP_PROVISIONING_ON_ERROR_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.stop_provisioning_on_error.automated.only.set.error";
	public static final String DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.enable_provisioning.automated.unset.error";
	public static final String DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.enable_provisioning.automated.only.set.error";
	/**
	 * type.unsupported is the general pool-type key. The next key swaps type for
	 * instant.clone.license.
	 */
	public static final String DESKTOP_POOL_TYPE_UNSUPPORTED_ERROR = "inventory.desktop-pool.type.unsupported.error";
	public static final String DESKTOP_POOL_INSTANT_CLONE_LICENSE_UNSUPPORTED_ERROR = "inventory.desktop-pool.instant.clone.license.unsupported.error";
	public static final String DESKTOP_POOL_VCENTER_ID_UNMANAGED_RDS_SET_ERROR = "inventory.desktop-pool.vcenter_id.unmanaged.rds.set.error";
	/**
	 * The provisioning_settings, customization_settings and storage_settings keys each have an
	 * automated.only.set and an automated.unset form. The pairs are interleaved rather than
	 * adjacent: the storage_settings only.set key sits further down, after the session_settings
	 * keys.
	 */
	public static final String DESKTOP_POOL_PROVISIONING_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.provisioning_settings.automated.only.set.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.customization_settings.automated.only.set.error";
	public static final String DESKTOP_POOL_PROVISIONING_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.provisioning_settings.automated.unset.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.customization_settings.automated.unset.error";
	public static final String DESKTOP_POOL_STORAGE_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.storage_settings.automated.unset.error";
	/**
	 * Update checks use update in place of set or unset. image_source is treated as one segment
	 * here, while the next two keys name im_stream_id, im_tag_id and vm_template_id individually.
	 */
	public static final String DESKTOP_POOL_IMAGE_SOURCE_UPDATE_ERROR = "inventory.desktop-pool.image_source.update.error";
	public static final String DESKTOP_POOL_IM_STREAM_ID_SET_IM_TAG_ID_UNSET_ERROR = "inventory.desktop-pool.im_stream_id.set.im_tag_id.unset.error";
	/**
	 * Three fields come before set: vm_template_id, im_stream_id and im_tag_id. A push-image key
	 * further down instead combines im_stream_id, im_tag_id, parent_vm_id and snapshot_id with
	 * set.unset.
	 */
	public static final String DESKTOP_POOL_VM_TEMPLATE_ID_IM_STREAM_ID_IM_TAG_ID_SET_ERROR = "inventory.desktop-pool.vm_template_id.im_stream_id.im_tag_id.set.error";
	/**
	 * session_settings uses the split rds.set on this line and automated.manual.unset on the next.
	 * display_protocol_settings, user_assignment and access_group_id use the same split further
	 * down.
	 */
	public static final String DESKTOP_POOL_SESSION_SETTINGS_RDS_SET_ERROR = "inventory.desktop-pool.session_settings.rds.set.error";
	public static final String DESKTOP_POOL_SESSION_SETTINGS_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_settings.automated.manual.unset.error";
	public static final String DESKTOP_POOL_STORAGE_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.storage_settings.automated.only.set.error";
	/**
	 * The use_separate_datastores_replica_and_os_disks keys are split around the two datastore
	 * keys that follow: instant.clone.only.set here, then full.clone.set and instant.clone.unset
	 * after them.
	 */
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_INSTANT_CLONE_ONLY_SET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.only.set.error";
	/**
	 * This key and the next use the plain datastores entity rather than desktop-pool, although
	 * they sit inside the desktop pool group. Like the specified_names key, this value ends in
	 * .empty with no .error suffix.
	 */
	public static final String DATASTORES_EMPTY = "inventory.datastores.empty";
	public static final String DATASTORES_DUPLICATE_ERROR = "inventory.datastores.duplicate.error";
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_FULL_CLONE_SET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.full.clone.set.error";
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.unset.error";
	public static final String DESKTOP_POOL_SDRS_CLUSTER_MULTIPLE_DATASTORES_UNSUPPORTED_ERROR = "inventory.desktop-pool.sdrs_cluster.multiple.datastores.unsupported.error";
	public static final String DESKTOP_POOL_NICS_INSTANT_CLONE_ONLY_SET_ERROR = "inventory.desktop-pool.nics.instant.clone.only.set.error";
	public static final String DESKTOP_POOL_VIEW_STORAGE_ACCELERATOR_SETTINGS_UNMANAGED_RDS_SET_ERROR = "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error";
	/**
	 * This is the one name in the class that keeps its value's inventory prefix as INVENTORY_.
	 * References must spell it that way, even though its unmanaged.rds partner on the line above
	 * starts with DESKTOP_POOL_.
	 */
	public static final String INVENTORY_DESKTOP_POOL_VIEW_STORAGE_ACCELERATOR_SETTINGS_MANAGED_UNSET_ERROR = "inventory.desktop-pool.view_storage_accelerator_settings.managed.unset.error";
	public static final String DESKTOP_POOL_DISPLAY_PROTOCOL_SETTINGS_RDS_SET_ERROR = "inventory.desktop-pool.display_protocol_settings.rds.set.error";
	public static final String DESKTOP_POOL_DISPLAY_PROTOCOL_SETTINGS_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.display_protocol_settings.automated.manual.unset.error";
	/**
	 * session_collaboration_enabled has only the automated.manual.unset form; no rds.set key for
	 * it appears in this class.
	 */
	public static final String DESKTOP_POOL_SESSION_COLLABORATION_ENABLED_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_collaboration_enabled.automated.manual.unset.error";
	/**
	 * type.customization ends in unsupported.error, while the two customization_type keys below
	 * end in supported.error, each with a clone kind before it.
	 */
	public static final String DESKTOP_POOL_TYPE_CUSTOMIZATION_UNSUPPORTED_ERROR = "inventory.desktop-pool.type.customization.unsupported.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_INSTANT_CLONE_SUPPORTED_ERROR = "inventory.desktop-pool.customization_type.instant.clone.supported.error";
	/**
	 * For instant clones, instant_clone_domain_account_id and ad_container_rdn each get their own
	 * unset key. For full clones, both fields share one key ending in set.unset.
	 */
	public static final String DESKTOP_POOL_INSTANT_CLONE_DOMAIN_ACCOUNT_ID_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.instant_clone_domain_account_id.instant.clone.unset.error";
	public static final String DESKTOP_POOL_AD_CONTAINER_RDN_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.ad_container_rdn.instant.clone.unset.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_FULL_CLONE_SUPPORTED_ERROR = "inventory.desktop-pool.customization_type.full.clone.supported.error";
	public static final String DESKTOP_POOL_INSTANT_CLONE_DOMAIN_ACCOUNT_ID_AD_CONTAINER_RDN_FULL_CLONE_SET_UNSET_ERROR = "inventory.desktop-pool.instant_clone_domain_account_id.ad_container_rdn.full.clone.set.unset.error";
	public static final String DESKTOP_POOL_DO_NOT_POWER_ON_VMS_AFTER_CREATION_CUSTOMIZATION_TYPE_NONE_ONLY_SET_ERROR = "inventory.desktop-pool.do_not_power_on_vms_after_creation.customization_type.none.only.set.error";
	/**
	 * Keys with image.publish.update exist for customization_type and for
	 * sysprep_customization_spec_id. They differ only in that leading field.
	 */
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_IMAGE_PUBLISH_UPDATE_ERROR = "inventory.desktop-pool.customization_type.image.publish.update.error";
	public static final String DESKTOP_POOL_SYSPREP_CUSTOMIZATION_SPEC_ID_IMAGE_PUBLISH_UPDATE_ERROR = "inventory.desktop-pool.sysprep_customization_spec_id.image.publish.update.error";
	public static final String DESKTOP_POOL_USER_ASSIGNMENT_RDS_SET_ERROR = "inventory.desktop-pool.user_assignment.rds.set.error";
	public static final String DESKTOP_POOL_AUTOMATIC_USER_ASSIGNMENT_RDS_SET_ERROR = "inventory.desktop-pool.automatic_user_assignment.rds.set.error";
	public static final String DESKTOP_POOL_USER_ASSIGNMENT_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.user_assignment.automated.manual.unset.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_RDS_SET_ERROR = "inventory.desktop-pool.access_group_id.rds.set.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.access_group_id.automated.manual.unset.error";
	/**
	 * session_type has an update key and, two lines down, a set key with the same rds.unmanaged
	 * qualifier. The two differ only in the word before .error, and an automated.manual.unset key
	 * sits between them.
	 */
	public static final String DESKTOP_POOL_SESSION_TYPE_RDS_UNMANAGED_UPDATE_ERROR = "inventory.desktop-pool.session_type.rds.unmanaged.update.error";
	public static final String DESKTOP_POOL_SESSION_TYPE_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_type.automated.manual.unset.error";
	public static final String DESKTOP_POOL_SESSION_TYPE_RDS_UNMANAGED_SET_ERROR = "inventory.desktop-pool.session_type.rds.unmanaged.set.error";
	public static final String DESKTOP_POOL_DISPLAY_ASSIGNED_MACHINE_NAME_RDS_TRUE_ERROR = "inventory.desktop-pool.display_assigned_machine_name.rds.true.error";
	public static final String DESKTOP_POOL_CLOUD_MANAGED_MANUAL_RDS_TRUE_ERROR = "inventory.desktop-pool.cloud_managed.manual.rds.true.error";
	/**
	 * This key names two boolean fields with opposite values, cloud_managed.false and
	 * cloud_assigned.true, in that order.
	 */
	public static final String DESKTOP_POOL_CLOUD_MANAGED_FALSE_CLOUD_ASSIGNED_TRUE_ERROR = "inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error";
	public static final String DESKTOP_POOL_CLOUD_BROKERED_MANUAL_AUTOMATED_SET_ERROR = "inventory.desktop-pool.cloud_brokered.manual.automated.set.error";
	/**
	 * allow_multiple_user_assignments follows the rds.set split but pairs it with dedicated.unset
	 * rather than automated.manual.unset.
	 */
	public static final String DESKTOP_POOL_ALLOW_MULTIPLE_USER_ASSIGNMENTS_RDS_SET_ERROR = "inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error";
	public static final String DESKTOP_POOL_ALLOW_MULTIPLE_USER_ASSIGNMENTS_DEDICATED_UNSET_ERROR = "inventory.desktop-pool.allow_multiple_user_assignments.dedicated.unset.error";
	public static final String DESKTOP_POOL_NAMING_METHOD_MANUAL_RDS_SET_ERROR = "inventory.desktop-pool.naming_method.manual.rds.set.error";
	public static final String DESKTOP_POOL_NAMING_METHOD_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.naming_method.automated.unset.error";
	/**
	 * The naming keys tie naming_method to two settings blocks. specific_naming_settings pairs
	 * with pattern in its set key and with specified in its unset key; pattern_naming_settings
	 * does the reverse. The last naming key covers both blocks together for manual and RDS pools.
	 */
	public static final String DESKTOP_POOL_SPECIFIC_NAMING_SETTINGS_NAMING_METHOD_PATTERN_SET_ERROR = "inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_NAMING_METHOD_SPECIFIED_SET_ERROR = "inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_NAMING_METHOD_PATTERN_UNSET_ERROR = "inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error";
	public static final String DESKTOP_POOL_SPECIFIC_NAMING_SETTINGS_NAMING_METHOD_SPECIFIED_UNSET_ERROR = "inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_SPECIFIC_NAMING_SETTINGS_MANUAL_RDS_SET_ERROR = "inventory.desktop-pool.pattern_naming_settings.specific_naming_settings.manual.rds.set.error";
	/**
	 * min_number_of_machines with provisioning_time.on_demand.unset reuses the on_demand segments
	 * of the first provisioning_time key in this group.
	 */
	public static final String DESKTOP_POOL_MIN_NUMBER_OF_MACHINES_PROVISIONING_TIME_ON_DEMAND_UNSET_ERROR = "inventory.desktop-pool.min_number_of_machines.provisioning_time.on_demand.unset.error";
	/**
	* Virtual Center
	*/
	public static final String VIRTUAL_CENTER_FIND_ERROR = "inventory.virtual-center.find.error";
	/**
	 * Although this key and the next follow the Virtual Center heading, both use the desktop-pool
	 * entity. The virtual-center.find key is the only one under that heading with the
	 * virtual-center entity.
	 */
	public static final String DESKTOP_POOL_ENABLE_PERMISSION_ERROR = "inventory.desktop-pool.enable.permission.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_UPDATE_PERMISSION_ERROR = "inventory.desktop-pool.access_group_id.update.permission.error";
	
	/**
	* Farm
	*/
	public static final String FARM_CREATE_PERMISSION_ERROR = "inventory.farm.create.permission.error";
	/**
	 * The farm keys from here through grid_vgpus_enabled follow the Farm heading. After the blank
	 * line, desktop-pool push-image keys begin without a heading of their own.
	 */
	public static final String FARM_UPDATE_PERMISSION_ERROR = "inventory.farm.update.permission.error";

   public static final String FARM_ACCESS_GROUP_ID_UPDATE_PERMISSION_ERROR = "inventory.farm.access_group_id.update.permission.error";
   public static final String FARM_READ_WRITE_UNEXPECTED_ERROR = "inventory.farm.read.write.unexpected.error";
   /**
    * This mirrors the desktop pool instant.clone.license key with the farm entity in its place.
    */
   public static final String FARM_INSTANT_CLONE_LICENSE_UNSUPPORTED_ERROR = "inventory.farm.instant.clone.license.unsupported.error";
   /**
    * automated_farm_settings ends in automated.unset here and in manual.set two lines down.
    * storage_settings between them has only the automated.unset form for farms.
    */
   public static final String FARM_AUTOMATED_FARM_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.farm.automated_farm_settings.automated.unset.error";
   public static final String FARM_STORAGE_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.farm.storage_settings.automated.unset.error";
   public static final String FARM_AUTOMATED_FARM_SETTINGS_MANUAL_SET_ERROR = "inventory.farm.automated_farm_settings.manual.set.error";
   /**
    * rds_server_ids uses null as its state word rather than unset.
    */
   public static final String FARM_RDS_SERVER_IDS_NULL_ERROR = "inventory.farm.rds_server_ids.null.error";
   public static final String FARM_GRID_VGPUS_ENABLED_MANUAL_TRUE_ERROR = "inventory.farm.grid_vgpus_enabled.manual.true.error";

   /**
    * In the push-image keys, schedule and cancel each have an operation.mismatch key, and cancel
    * and reschedule each have a scheduled.time key. Reschedule also has mismatch keys for
    * logoff_policy, stop_on_first_error, parent_vm_id and snapshot_id.
    */
   public static final String DESKTOP_POOL_PUSH_IMAGE_SCHEDULE_OPERATION_MISMATCH_ERROR = "inventory.desktop-pool.push.image.schedule.operation.mismatch.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_UNEXPECTED_ERROR = "inventory.desktop-pool.push.image.unexpected.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_CANCEL_OPERATION_MISMATCH_ERROR = "inventory.desktop-pool.push.image.cancel.operation.mismatch.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_CANCEL_SCHEDULED_TIME_ERROR = "inventory.desktop-pool.push.image.cancel.scheduled.time.error";
   public static final String DESKTOP_POOL_IM_STREAM_ID_IM_TAG_ID_PARENT_VM_ID_SNAPSHOT_ID_SET_UNSET_ERROR = "inventory.desktop-pool.im_stream_id.im_tag_id.parent_vm_id.snapshot_id.set.unset.error";
   /**
    * push.image.source has an image_catalog and a virtual_center update key. The farm maintenance
    * group repeats this pair as maintenance.source.
    */
   public static final String DESKTOP_POOL_PUSH_IMAGE_SOURCE_IMAGE_CATALOG_UPDATE_ERROR = "inventory.desktop-pool.push.image.source.image_catalog.update.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_SOURCE_VIRTUAL_CENTER_UPDATE_ERROR = "inventory.desktop-pool.push.image.source.virtual_center.update.error";
   public static final String DESKTOP_POOL_OPERATION_INSTANT_CLONE_ONLY_SUPPORTED_ERROR = "inventory.desktop-pool.operation.instant.clone.only.supported.error";
   /**
    * im-asset is a hyphenated entity segment used only by this key.
    */
   public static final String IM_ASSET_UNAVAILABLE_UNEXPECTED_ERROR = "inventory.im-asset.unavailable.unexpected.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_RESCHEDULE_SCHEDULED_TIME_ERROR = "inventory.desktop-pool.push.image.reschedule.scheduled.time.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_RESCHEDULE_LOGOFF_POLICY_MISMATCH_ERROR = "inventory.desktop-pool.push.image.reschedule.logoff_policy.mismatch.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_RESCHEDULE_STOP_ON_FIRST_ERROR_MISMATCH_ERROR = "inventory.desktop-pool.push.image.reschedule.stop_on_first_error.mismatch.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_RESCHEDULE_PARENT_VM_ID_MISMATCH_ERROR = "inventory.desktop-pool.push.image.reschedule.parent_vm_id.mismatch.error";
   public static final String DESKTOP_POOL_PUSH_IMAGE_RESCHEDULE_SNAPSHOT_ID_MISMATCH_ERROR = "inventory.desktop-pool.push.image.reschedule.snapshot_id.mismatch.error";
   /**
    * No entity segment sits between inventory. and push, unlike the desktop-pool push-image keys
    * around it.
    */
   public static final String PUSH_IMAGE_OPERATION_ONLY_ERROR = "inventory.push.image.operation.only.error";

   /**
    * Task keys nest task under desktop-pool. Finding uses find.error, while reading and cancelling
    * use permission.error.
    */
   public static final String DESKTOP_POOL_TASK_FIND_ERROR = "inventory.desktop-pool.task.find.error";
   public static final String DESKTOP_POOL_TASK_READ_PERMISSION_ERROR = "inventory.desktop-pool.task.read.permission.error";
   public static final String DESKTOP_POOL_TASK_CANCEL_PERMISSION_ERROR = "inventory.desktop-pool.task.cancel.permission.error";

   /**
    * The farm maintenance keys mirror the push-image schedule and cancel operation.mismatch keys.
    * recurring and immediate each have a not.scheduled key, and recurring also has
    * start_time.invalid. maintenance_mode is a single field word, separate from the maintenance
    * operation segment.
    */
   public static final String FARM_MAINTENANCE_CANCEL_OPERATION_MISMATCH_ERROR = "inventory.farm.maintenance.cancel.operation.mismatch.error";
   public static final String FARM_MAINTENANCE_UNEXPECTED_ERROR = "inventory.farm.maintenance.unexpected.error";
   public static final String FARM_MAINTENANCE_SCHEDULE_OPERATION_MISMATCH_ERROR = "inventory.farm.maintenance.schedule.operation.mismatch.error";
   public static final String FARM_MAINTENANCE_MODE_INVALID_ERROR = "inventory.farm.maintenance_mode.invalid.error";
   public static final String FARM_MAINTENANCE_RECURRING_NOT_SCHEDULED_ERROR = "inventory.farm.maintenance.recurring.not.scheduled.error";
   public static final String FARM_MAINTENANCE_IMMEDIATE_NOT_SCHEDULED_ERROR = "inventory.farm.maintenance.immediate.not.scheduled.error";
   public static final String FARM_MAINTENANCE_SOURCE_IMAGE_CATALOG_UPDATE_ERROR = "inventory.farm.maintenance.source.image_catalog.update.error";
   public static final String FARM_MAINTENANCE_SOURCE_VIRTUAL_CENTER_UPDATE_ERROR = "inventory.farm.maintenance.source.virtual_center.update.error";
   /**
    * base-snapshot is a hyphenated entity here. The later BASE_SNAPSHOT_ID_PATH_UNEXPECTED_ERROR
    * uses base_snapshot_id with underscores instead.
    */
   public static final String BASE_SNAPSHOT_FIND_ERROR = "inventory.base-snapshot.find.error";
   public static final String FARM_MAINTENANCE_RECURRING_START_TIME_INVALID_ERROR = "inventory.farm.maintenance.recurring.start_time.invalid.error";

   public static final String FARM_READ_PERMISSION_ERROR = "inventory.farm.read.permission.error";
   /**
    * A second entity, desktop-pool, appears inside this farm key, followed by non.rds.
    */
   public static final String FARM_FILTER_DESKTOP_POOL_NON_RDS_ERROR = "inventory.farm.filter.desktop-pool.non.rds.error";
   public static final String FARM_CN_READ_UNEXPECTED_ERROR = "inventory.farm.cn.read.unexpected.error";
   public static final String FARM_DELETE_UNEXPECTED_ERROR = "inventory.farm.delete.unexpected.error";
   /**
    * Farm deletion has separate in.use keys for application-pool and desktop-pool. The desktop
    * pool group has its own delete.application-pool.in.use key further down.
    */
   public static final String FARM_DELETE_APPLICATION_POOL_IN_USE_ERROR = "inventory.farm.delete.application-pool.in.use.error";
   public static final String FARM_DELETE_DESKTOP_POOL_IN_USE_ERROR = "inventory.farm.delete.desktop-pool.in.use.error";
   public static final String FARM_DELETE_PERMISSION_ERROR = "inventory.farm.delete.permission.error";
   /**
    * rds-server is its own entity here, used for max_sessions_count and access_group_id updates,
    * and below for farm.unassigned.
    */
   public static final String RDS_SERVER_MAX_SESSIONS_COUNT_UPDATE_UNEXPECTED_ERROR = "inventory.rds-server.max_sessions_count.update.unexpected.error";
   public static final String RDS_SERVER_ACCESS_GROUP_ID_UPDATE_UNEXPECTED_ERROR = "inventory.rds-server.access_group_id.update.unexpected.error";
   public static final String FARM_DESKTOP_POOL_ASSOCIATED_UPDATE_UNEXPECTED_ERROR = "inventory.farm.desktop-pool.associated.update.unexpected.error";
   public static final String FARM_APPLICATION_POOL_ASSOCIATED_UPDATE_UNEXPECTED_ERROR = "inventory.farm.application-pool.associated.update.unexpected.error";
   public static final String BASE_SNAPSHOT_ID_PATH_UNEXPECTED_ERROR = "inventory.base_snapshot_id.path.unexpected.error";
   /**
    * The add and remove keys write rds-servers with a hyphen. FARM_NO_RDS_SERVERS_ERROR further
    * down writes no.rds.servers with dots, so the two forms are not interchangeable.
    */
   public static final String FARM_RDS_SERVERS_ADD_UNEXPECTED_ERROR = "inventory.farm.rds-servers.add.unexpected.error";
   public static final String FARM_RDS_SERVERS_REMOVE_UNEXPECTED_ERROR = "inventory.farm.rds-servers.remove.unexpected.error";
   public static final String RDS_SERVER_FARM_UNASSIGNED_ERROR = "inventory.rds-server.farm.unassigned.error";

   /**
    * delete_from_disk has three keys: instant.clone.false, rds.true and unmanaged.rds.true.
    */
   public static final String DESKTOP_POOL_DELETE_UNEXPECTED_ERROR = "inventory.desktop-pool.delete.unexpected.error";
   public static final String DESKTOP_POOL_DELETE_FROM_DISK_INSTANT_CLONE_FALSE_ERROR = "inventory.desktop-pool.delete_from_disk.instant.clone.false.error";
   public static final String DESKTOP_POOL_DELETE_FROM_DISK_RDS_TRUE_ERROR = "inventory.desktop-pool.delete_from_disk.rds.true.error";
   public static final String DESKTOP_POOL_DELETE_FROM_DISK_UNMANAGED_RDS_TRUE_ERROR = "inventory.desktop-pool.delete_from_disk.unmanaged.rds.true.error";
   public static final String DESKTOP_POOL_SOURCE_UNSUPPORTED_ERROR = "inventory.desktop-pool.source.unsupported.error";
   public static final String DESKTOP_POOL_DELETE_APPLICATION_POOL_IN_USE_ERROR = "inventory.desktop-pool.delete.application-pool.in.use.error";
   public static final String DESKTOP_POOL_DELETE_SESSIONS_ERROR = "inventory.desktop-pool.delete.sessions.error";
   /**
    * Four unprime keys pair datastore or cluster with empty, find or cleanup; all end in
    * unexpected.error.
    */
   public static final String DESKTOP_POOL_UNPRIME_DATASTORE_EMPTY_UNEXPECTED_ERROR = "inventory.desktop-pool.unprime.datastore.empty.unexpected.error";
   public static final String DESKTOP_POOL_UNPRIME_DATASTORE_FIND_UNEXPECTED_ERROR = "inventory.desktop-pool.unprime.datastore.find.unexpected.error";
   public static final String DESKTOP_POOL_UNPRIME_CLUSTER_CLEANUP_UNEXPECTED_ERROR = "inventory.desktop-pool.unprime.cluster.cleanup.unexpected.error";
   public static final String DESKTOP_POOL_UNPRIME_DATASTORE_CLEANUP_UNEXPECTED_ERROR = "inventory.desktop-pool.unprime.datastore.cleanup.unexpected.error";
   /**
    * enable and disable each have a conflict key, with and without a provisioning segment.
    */
   public static final String DESKTOP_POOL_ENABLE_CONFLICT_ERROR = "inventory.desktop-pool.enable.conflict.error";
   public static final String DESKTOP_POOL_DISABLE_CONFLICT_ERROR = "inventory.desktop-pool.disable.conflict.error";
   public static final String DESKTOP_POOL_ENABLE_PROVISIONING_CONFLICT_ERROR = "inventory.desktop-pool.enable.provisioning.conflict.error";
   public static final String DESKTOP_POOL_DISABLE_PROVISIONING_CONFLICT_ERROR = "inventory.desktop-pool.disable.provisioning.conflict.error";
   /**
    * This differs from DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_ONLY_SET_ERROR in the desktop
    * pool group. That value uses enable_provisioning as one field and ends in only.set.error; this
    * one splits enable.provisioning into two segments and ends in only.error.
    */
   public static final String DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_ONLY_ERROR = "inventory.desktop-pool.enable.provisioning.automated.only.error";
   public static final String DESKTOP_POOL_ENABLE_UNEXPECTED_ERROR = "inventory.desktop-pool.enable.unexpected.error";
   public static final String DESKTOP_POOL_ENABLE_PROVISIONING_UNEXPECTED_ERROR = "inventory.desktop-pool.enable.provisioning.unexpected.error";
   /**
    * The plural ids pairs with empty, the singular id with blank. The application pool keys repeat
    * the same pair.
    */
   public static final String DESKTOP_POOL_IDS_EMPTY_ERROR = "inventory.desktop-pool.ids.empty.error";
   public static final String DESKTOP_POOL_ID_BLANK_ERROR = "inventory.desktop-pool.id.blank.error";
   public static final String FARM_NO_RDS_SERVERS_ERROR = "inventory.farm.no.rds.servers.error";
   /**
    * rds.pool.associated is a farm key, separate from the farm.desktop-pool.associated.update key
    * above.
    */
   public static final String FARM_RDS_POOL_ASSOCIATED_ERROR = "inventory.farm.rds.pool.associated.error";

   public static final String AUTHENTICATED_USER_READ_UNEXPECTED_ERROR = "inventory.authenticated.user.read.unexpected.error";
   public static final String NAME_AVAILABILITY_CHECK_UNEXPECTED_ERROR = "inventory.name.availability.check.unexpected.error";
   /**
    * physical-machine is the entity for this key and for the agent.config and registry.file keys
    * below.
    */
   public static final String PHYSICAL_MACHINE_REGISTER_OS_INVALID_ERROR = "inventory.physical-machine.register.os.invalid.error";
   public static final String FARM_READ_UNEXPECTED_ERROR= "inventory.farm.read.unexpected.error";
   public static final String FARM_TYPE_INVALID_ERROR = "inventory.farm.type.invalid.error";
   public static final String PHYSICAL_MACHINE_AGENT_CONFIG_CREATE_UNEXPECTED_ERROR = "inventory.physical-machine.agent.config.create.unexpected.error";
   public static final String PHYSICAL_MACHINE_REGISTRY_FILE_ENCODE_UNEXPECTED_ERROR = "inventory.physical-machine.registry.file.encode.unexpected.error";

   public static final String KEY_PAIR_CREATE_UNEXPECTED_ERROR = "inventory.key.pair.create.unexpected.error";

   /**
    * Names starting APP_POOL_ map to the same application-pool entity as those starting
    * APPLICATION_POOL_. This value holds pod.cloud.managed.only.true where the name has only
    * POD_CLOUD_MANAGED.
    */
   public static final String APP_POOL_CLOUD_BROKERED_POD_CLOUD_MANAGED_ERROR = "inventory.application-pool.cloud_brokered.pod.cloud.managed.only.true.error";
   /**
    * The value segments app_launch_limit_enabled.multi_session_mode.both.set do not follow the
    * order of the name, so the key cannot be rebuilt from the name.
    */
   public static final String APP_POOL_LAUNCH_LIMIT_MULTISESSION_MODE_ENABLED_ERROR = "inventory.application-pool.app_launch_limit_enabled.multi_session_mode.both.set.error";

   public static final String GLOBAL_ENTITLEMENT_FILTER_PERMISSION_ERROR = "inventory.global-entitlement.filter.permission.error";
   /**
    * access_group_id.filter.null uses null as its state word, as does the key two lines down.
    */
   public static final String ACCESS_GROUP_ID_FILTER_NULL_ERROR = "inventory.access_group_id.filter.null.error";
   public static final String ENTITY_READ_UNEXPECTED_ERROR = "inventory.entity.read.unexpected.error";
   /**
    * The name's FAG_ID does not appear in the value; the field segment there is
    * federated_access_group_id.
    */
   public static final String FAG_ID_FILTER_NULL_ERROR = "inventory.federated_access_group_id.filter.null.error";

   /**
    * installed-applications has servers.unavailable keys for both read and validate, plus an RDS
    * desktop pool unsupported key.
    */
   public static final String INSTALLED_APPLICATIONS_READ_SERVERS_UNAVAILABLE_ERROR = "inventory.installed-applications.read.servers.unavailable.error";
   public static final String INSTALLED_APPLICATIONS_READ_UNEXPECTED_ERROR = "inventory.installed-applications.read.unexpected.error";
   public static final String INSTALLED_APPLICATIONS_DESKTOP_POOL_RDS_UNSUPPORTED_ERROR = "inventory.installed-applications.desktop-pool.rds.unsupported.error";
   public static final String INSTALLED_APPLICATIONS_VALIDATE_SERVERS_UNAVAILABLE_ERROR = "inventory.installed-applications.validate.servers.unavailable.error";


   /**
    * This application-icon permission key sits among application-pool keys; the other
    * application-icon keys follow after the blank lines.
    */
   public static final String APPLICATION_ICON_READ_PERMISSION_ERROR = "inventory.application-icon.read.permission.error";
   public static final String APPLICATION_POOL_FIND_ERROR = "inventory.application-pool.find.error";
   /**
    * The application pool enable, disable, ids.empty and id.blank keys match the desktop pool ones
    * with the application-pool entity.
    */
   public static final String APPLICATION_POOL_ENABLE_CONFLICT_ERROR = "inventory.application-pool.enable.conflict.error";
   public static final String APPLICATION_POOL_DISABLE_CONFLICT_ERROR = "inventory.application-pool.disable.conflict.error";
   public static final String APPLICATION_POOL_ENABLE_UNEXPECTED_ERROR = "inventory.application-pool.enable.unexpected.error";
   public static final String APPLICATION_POOL_IDS_EMPTY_ERROR = "inventory.application-pool.ids.empty.error";
   public static final String APPLICATION_POOL_ID_BLANK_ERROR = "inventory.application-pool.id.blank.error";


   public static final String APPLICATION_ICON_READ_UNEXPECTED_ERROR = "inventory.application-icon.read.unexpected.error";
   public static final String APPLICATION_ICON_CREATE_PERMISSION_ERROR = "inventory.application-icon.create.permission.error";
   public static final String APPLICATION_ICON_DELETE_PERMISSION_ERROR = "inventory.application-icon.delete.permission.error";
   /**
    * already.exist here uses the application-icon entity.
    * APPLICATION_POOL_DESKTOP_POOL_ALREADY_EXIST_ERROR below has the same tail under
    * application-pool.desktop-pool.
    */
   public static final String APPLICATION_ICON_ALREADY_EXIST_ERROR = "inventory.application-icon.already.exist.error";
   public static final String APPLICATION_ICON_CREATE_UNEXPECTED_ERROR = "inventory.application-icon.create.unexpected.error";
   public static final String APPLICATION_ICON_DELETE_UNEXPECTED_ERROR = "inventory.application-icon.delete.unexpected.error";
   public static final String APPLICATION_ICON_FIND_ERROR = "inventory.application-icon.find.error";
   public static final String APPLICATION_ICON_APPLICATION_POOL_FIND_ERROR = "inventory.application-icon.application-pool.find.error";
   /**
    * Icon deletion has an in.use key naming application-pool and an agent.source key. Both are
    * separate from delete.permission and delete.unexpected.
    */
   public static final String APPLICATION_ICON_DELETE_APPLICATION_POOL_IN_USE_ERROR = "inventory.application-icon.delete.application-pool.in.use.error";
   public static final String APPLICATION_ICON_DELETE_AGENT_SOURCE_ERROR = "inventory.application-icon.delete.agent.source.error";

   /**
    * farm_id.desktop_pool_id.unset names two fields in one key, both with the unset state.
    */
   public static final String APPLICATION_POOL_FARM_ID_DESKTOP_POOL_ID_UNSET_ERROR = "inventory.application-pool.farm_id.desktop_pool_id.unset.error";
   public static final String APPLICATION_POOL_DESKTOP_POOL_ALREADY_EXIST_ERROR = "inventory.application-pool.desktop-pool.already.exist.error";
   public static final String APPLICATION_POOL_CREATE_PERMISSION_ERROR = "inventory.application-pool.create.permission.error";
   /**
    * multi_session_mode.disabled appears in this key and in the enable_pre_launch and
    * max_multi_sessions keys below, always before unset.
    */
   public static final String APPLICATION_POOL_FROM_DESKTOP_POOL_MULTI_SESSION_MODE_DISABLED_UNSET_ERROR = "inventory.application-pool.from.desktop-pool.multi_session_mode.disabled.unset.error";
   public static final String APPLICATION_POOL_DESKTOP_POOL_MISMATCH_ERROR = "inventory.application-pool.desktop-pool.mismatch.error";
   /**
    * access-group is a hyphenated entity here, while other keys use access_group_id as a field.
    */
   public static final String ACCESS_GROUP_FIND_ERROR = "inventory.access-group.find.error";
   public static final String APPLICATION_POOL_READ_PERMISSION_ERROR = "inventory.application-pool.read.permission.error";
   /**
    * The desktop_pool_id filter key uses a field word, while the farm filter key uses the entity
    * word farm.
    */
   public static final String APPLICATION_POOL_DESKTOP_POOL_ID_FILTER_FIND_ERROR = "inventory.application-pool.desktop_pool_id.filter.find.error";
   public static final String APPLICATION_POOL_FARM_FILTER_FIND_ERROR = "inventory.application-pool.farm.filter.find.error";
   public static final String APPLICATION_POOL_DELETE_PERMISSION_ERROR = "inventory.application-pool.delete.permission.error";
   public static final String APPLICATION_POOL_DELETE_UNEXPECTED_ERROR = "inventory.application-pool.delete.unexpected.error";
   public static final String APPLICATION_POOL_UPDATE_PERMISSION_ERROR = "inventory.application-pool.update.permission.error";
   public static final String APPLICATION_POOL_ENABLE_PERMISSION_ERROR = "inventory.application-pool.enable.permission.error";
   /**
    * shortcut_locations sits directly after inventory. with no entity segment.
    */
   public static final String SHORTCUT_LOCATIONS_INVALID_ERROR = "inventory.shortcut_locations.invalid.error";
   public static final String APPLICATION_POOL_ENABLE_PRE_LAUNCH_SET_MULTI_SESSION_MODE_DISABLED_UNSET_ERROR = "inventory.application-pool.enable_pre_launch.set.multi_session_mode.disabled.unset.error";
   public static final String APPLICATION_POOL_MULTI_SESSION_MODE_DISABLED_MAX_MULTI_SESSIONS_UNSET_ERROR = "inventory.application-pool.multi_session_mode.disabled.max_multi_sessions.unset.error";
   /**
    * application-icons add and remove each have a plain key and a global-application-entitlement
    * variant. The words to and from separate the add and remove variants.
    */
   public static final String APPLICATION_POOL_APPLICATION_ICONS_ADD_PERMISSION_ERROR = "inventory.application-pool.application-icons.add.permission.error";
   public static final String APPLICATION_POOL_CUSTOMIZED_ICON_FIND_ERROR = "inventory.application-pool.customized-icon.find.error";
   public static final String APPLICATION_POOL_APPLICATION_ICONS_TO_GLOBAL_APPLICATION_ENTITLEMENT_ADD_PERMISSION_ERROR = "inventory.application-pool.application-icons.to.global-application-entitlement.add.permission.error";
   public static final String APPLICATION_POOL_APPLICATION_ICONS_REMOVE_PERMISSION_ERROR = "inventory.application-pool.application-icons.remove.permission.error";
   public static final String APPLICATION_POOL_APPLICATION_ICONS_FROM_GLOBAL_APPLICATION_ENTITLEMENT_REMOVE_PERMISSION_ERROR = "inventory.application-pool.application-icons.from.global-application-entitlement.remove.permission.error";
   /**
    * customized-icon has both a find key and a not.found key; they are distinct values.
    */
   public static final String APPLICATION_POOL_CUSTOMIZED_ICON_NOT_FOUND_ERROR = "inventory.application-pool.customized-icon.not.found.error";
   public static final String APPLICATION_POOL_READ_UNEXPECTED_ERROR = "inventory.application-pool.read.unexpected.error";
   public static final String APPLICATION_POOL_SYSTEM_ICONS_REMOVE_ERROR = "inventory.application-pool.system.icons.remove.error";

   /**
    * Compare NAME_AVAILABILITY_CHECK_UNEXPECTED_ERROR: this key adds a resource segment and ends
    * in permission.error instead of unexpected.error.
    */
   public static final String RESOURCE_NAME_AVAILABILITY_CHECK_PERMISSION_ERROR = "inventory.resource.name.availability.check.permission.error";
}
