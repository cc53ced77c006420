package com.vmware.vdi.rest.inventory.util;

/**
 * String constants that name error message keys for desktop pools,
 * datastores, virtual centers, and farms.
 */
public final class InventoryErrorKeys {

	public static final String DESKTOP_POOL_READ_WRITE_UNEXPECTED_ERROR = "inventory.desktop-pool.read.write.unexpected.error";

	/**
	* Desktop Pool
	*/
	public static final String DESKTOP_POOL_PROVISIONING_TIME_ON_DEMAND_MIN_NUMBER_OF_MACHINES_MAX_NUMBER_OF_MACHINES_GREATER_ERROR = "inventory.desktop-pool.provisioning_time.on_demand.min_number_of_machines.max_number_of_machines.greater.error";
	public static final String DESKTOP_POOL_SPECIFIED_NAMES_EMPTY = "inventory.desktop-pool.specified_names.empty";
	public static final String DESKTOP_POOL_NUM_UNASSIGNED_MACHINES_KEPT_POWERED_ON_INITIAL_MACHINES_GREATER_ERROR = "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.initial.machines.greater.error";
	public static final String DESKTOP_POOL_NUM_UNASSIGNED_MACHINES_KEPT_POWERED_ON_EXISTING_MACHINES_GREATER_ERROR = "inventory.desktop-pool.num_unassigned_machines_kept_powered_on.existing.machines.greater.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_FLOATING_TRUE_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.true.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_NON_INSTANT_CLONE_TRUE_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.non.instant.clone.true.error";
	public static final String DESKTOP_POOL_USE_VSAN_TRUE_RECLAIM_VM_DISK_SPACE_TRUE_ERROR = "inventory.desktop-pool.use_vsan.true.reclaim_vm_disk_space.true.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_FLOATING_SET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.floating.set.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_INSTANT_CLONE_DEDICATED_UNSET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.instant.clone.dedicated.unset.error";
	public static final String DESKTOP_POOL_RECLAIM_VM_DISK_SPACE_FULL_CLONE_SET_ERROR = "inventory.desktop-pool.reclaim_vm_disk_space.full.clone.set.error";
	public static final String DESKTOP_POOL_RENDERER_3D_UNMANAGED_SET_ERROR = "inventory.desktop-pool.renderer3d.unmanaged.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_UNMANAGED_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_NUMBER_OF_MONITORS_UNMANAGED_SET_ERROR = "inventory.desktop-pool.max_number_of_monitors.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_UNMANAGED_SET_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.unmanaged.set.error";
	public static final String DESKTOP_POOL_VRAM_SIZE_MB_UNMANAGED_SET_ERROR = "inventory.desktop-pool.vram_size_mb.unmanaged.set.error";
	public static final String DESKTOP_POOL_MAX_NUMBER_OF_MONITORS_INSTANT_CLONE_SET_ERROR = "inventory.desktop-pool.max_number_of_monitors.instant.clone.set.error";
	public static final String DESKTOP_POOL_RENDERER_3D_MAX_NUMBER_OF_MONITORS_NOT_DEFAULT_ERROR = "inventory.desktop-pool.renderer3d.max_number_of_monitors.not.default.error";
	public static final String DESKTOP_POOL_RENDERER_3D_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_NOT_DEFAULT_ERROR = "inventory.desktop-pool.renderer3d.max_resolution_of_any_one_monitor.not.default.error";
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_FULL_CLONE_MANAGED_MANUAL_UNSUPPORTED_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.full.clone.managed.manual.unsupported.error";
	public static final String DESKTOP_POOL_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_DEFAULT_DISPLAY_PROTOCOL_INCOMPATIBLE_ERROR = "inventory.desktop-pool.max_resolution_of_any_one_monitor.default_display_protocol.incompatible.error";
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_UNMANAGED_SET_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.set.error";
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_UNMANAGED_TRUE_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.unmanaged.true.error";
	public static final String DESKTOP_POOL_ALLOW_USERS_TO_RESET_MACHINES_MANAGED_UNSET_ERROR = "inventory.desktop-pool.allow_users_to_reset_machines.managed.unset.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_MAX_NUMBER_OF_MONITORS_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.max_number_of_monitors.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_MAX_RESOLUTION_OF_ANY_ONE_MONITOR_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.max_resolution_of_any_one_monitor.set.error";
	public static final String DESKTOP_POOL_GRID_VGPUS_ENABLED_TRUE_VRAM_SIZE_MB_SET_ERROR = "inventory.desktop-pool.grid_vgpus_enabled.true.vram_size_mb.set.error";
	public static final String DESKTOP_POOL_CREATE_PERMISSION_ERROR = "inventory.desktop-pool.create.permission.error";
	public static final String DESKTOP_POOL_FARM_ID_AUTOMATED_MANUAL_SET_ERROR = "inventory.desktop-pool.farm_id.automated.manual.set.error";
	public static final String DESKTOP_POOL_FARM_ID_RDS_UNSET_ERROR = "inventory.desktop-pool.farm_id.rds.unset.error";
	public static final String DESKTOP_POOL_ALLOW_RDS_POOL_MULTI_SESSION_PER_USER_RDS_ONLY_SET_ERROR = "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.only.set.error";
	public static final String DESKTOP_POOL_ALLOW_RDS_POOL_MULTI_SESSION_PER_USER_RDS_UNSET_ERROR = "inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.unset.error";
	public static final String DESKTOP_POOL_TRANSPARENT_PAGE_SHARING_SCOPE_MANAGED_ONLY_SET_ERROR = "inventory.desktop-pool.transparent_page_sharing_scope.managed.only.set.error";
	public static final String DESKTOP_POOL_TRANSPARENT_PAGE_SHARING_SCOPE_MANAGED_UNSET_ERROR = "inventory.desktop-pool.transparent_page_sharing_scope.managed.unset.error";
	public static final String DESKTOP_POOL_STOP_PROVISIONING_ON_ERROR_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.stop_provisioning_on_error.automated.unset.error";
	public static final String DESKTOP_POOL_STOP_PROVISIONING_ON_ERROR_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.stop_provisioning_on_error.automated.only.set.error";
	public static final String DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.enable_provisioning.automated.unset.error";
	public static final String DESKTOP_POOL_ENABLE_PROVISIONING_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.enable_provisioning.automated.only.set.error";
	public static final String DESKTOP_POOL_TYPE_UNSUPPORTED_ERROR = "inventory.desktop-pool.type.unsupported.error";
	public static final String DESKTOP_POOL_INSTANT_CLONE_LICENSE_UNSUPPORTED_ERROR = "inventory.desktop-pool.instant.clone.license.unsupported.error";
	public static final String DESKTOP_POOL_VCENTER_ID_UNMANAGED_RDS_SET_ERROR = "inventory.desktop-pool.vcenter_id.unmanaged.rds.set.error";
	public static final String DESKTOP_POOL_PROVISIONING_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.provisioning_settings.automated.only.set.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.customization_settings.automated.only.set.error";
	public static final String DESKTOP_POOL_PROVISIONING_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.provisioning_settings.automated.unset.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.customization_settings.automated.unset.error";
	public static final String DESKTOP_POOL_STORAGE_SETTINGS_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.storage_settings.automated.unset.error";
	public static final String DESKTOP_POOL_IMAGE_SOURCE_UPDATE_ERROR = "inventory.desktop-pool.image_source.update.error";
	public static final String DESKTOP_POOL_IM_STREAM_ID_SET_IM_TAG_ID_UNSET_ERROR = "inventory.desktop-pool.im_stream_id.set.im_tag_id.unset.error";
	public static final String DESKTOP_POOL_VM_TEMPLATE_ID_IM_STREAM_ID_IM_TAG_ID_SET_ERROR = "inventory.desktop-pool.vm_template_id.im_stream_id.im_tag_id.set.error";
	public static final String DESKTOP_POOL_SESSION_SETTINGS_RDS_SET_ERROR = "inventory.desktop-pool.session_settings.rds.set.error";
	public static final String DESKTOP_POOL_SESSION_SETTINGS_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_settings.automated.manual.unset.error";
	public static final String DESKTOP_POOL_STORAGE_SETTINGS_AUTOMATED_ONLY_SET_ERROR = "inventory.desktop-pool.storage_settings.automated.only.set.error";
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_INSTANT_CLONE_ONLY_SET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.only.set.error";
	public static final String DATASTORES_EMPTY = "inventory.datastores.empty";
	public static final String DATASTORES_DUPLICATE_ERROR = "inventory.datastores.duplicate.error";
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_FULL_CLONE_SET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.full.clone.set.error";
	public static final String DESKTOP_POOL_USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.unset.error";
	public static final String DESKTOP_POOL_SDRS_CLUSTER_MULTIPLE_DATASTORES_UNSUPPORTED_ERROR = "inventory.desktop-pool.sdrs_cluster.multiple.datastores.unsupported.error";
	public static final String DESKTOP_POOL_NICS_INSTANT_CLONE_ONLY_SET_ERROR = "inventory.desktop-pool.nics.instant.clone.only.set.error";
	public static final String DESKTOP_POOL_VIEW_STORAGE_ACCELERATOR_SETTINGS_UNMANAGED_RDS_SET_ERROR = "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error";
	public static final String INVENTORY_DESKTOP_POOL_VIEW_STORAGE_ACCELERATOR_SETTINGS_MANAGED_UNSET_ERROR = "inventory.desktop-pool.view_storage_accelerator_settings.managed.unset.error";
	public static final String DESKTOP_POOL_DISPLAY_PROTOCOL_SETTINGS_RDS_SET_ERROR = "inventory.desktop-pool.display_protocol_settings.rds.set.error";
	public static final String DESKTOP_POOL_DISPLAY_PROTOCOL_SETTINGS_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.display_protocol_settings.automated.manual.unset.error";
	public static final String DESKTOP_POOL_SESSION_COLLABORATION_ENABLED_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_collaboration_enabled.automated.manual.unset.error";
	public static final String DESKTOP_POOL_TYPE_CUSTOMIZATION_UNSUPPORTED_ERROR = "inventory.desktop-pool.type.customization.unsupported.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_INSTANT_CLONE_SUPPORTED_ERROR = "inventory.desktop-pool.customization_type.instant.clone.supported.error";
	public static final String DESKTOP_POOL_INSTANT_CLONE_DOMAIN_ACCOUNT_ID_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.instant_clone_domain_account_id.instant.clone.unset.error";
	public static final String DESKTOP_POOL_AD_CONTAINER_RDN_INSTANT_CLONE_UNSET_ERROR = "inventory.desktop-pool.ad_container_rdn.instant.clone.unset.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_FULL_CLONE_SUPPORTED_ERROR = "inventory.desktop-pool.customization_type.full.clone.supported.error";
	public static final String DESKTOP_POOL_INSTANT_CLONE_DOMAIN_ACCOUNT_ID_AD_CONTAINER_RDN_FULL_CLONE_SET_UNSET_ERROR = "inventory.desktop-pool.instant_clone_domain_account_id.ad_container_rdn.full.clone.set.unset.error";
	public static final String DESKTOP_POOL_DO_NOT_POWER_ON_VMS_AFTER_CREATION_CUSTOMIZATION_TYPE_NONE_ONLY_SET_ERROR = "inventory.desktop-pool.do_not_power_on_vms_after_creation.customization_type.none.only.set.error";
	public static final String DESKTOP_POOL_CUSTOMIZATION_TYPE_IMAGE_PUBLISH_UPDATE_ERROR = "inventory.desktop-pool.customization_type.image.publish.update.error";
	public static final String DESKTOP_POOL_SYSPREP_CUSTOMIZATION_SPEC_ID_IMAGE_PUBLISH_UPDATE_ERROR = "inventory.desktop-pool.sysprep_customization_spec_id.image.publish.update.error";
	public static final String DESKTOP_POOL_USER_ASSIGNMENT_RDS_SET_ERROR = "inventory.desktop-pool.user_assignment.rds.set.error";
	public static final String DESKTOP_POOL_AUTOMATIC_USER_ASSIGNMENT_RDS_SET_ERROR = "inventory.desktop-pool.automatic_user_assignment.rds.set.error";
	public static final String DESKTOP_POOL_USER_ASSIGNMENT_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.user_assignment.automated.manual.unset.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_RDS_SET_ERROR = "inventory.desktop-pool.access_group_id.rds.set.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.access_group_id.automated.manual.unset.error";
	public static final String DESKTOP_POOL_SESSION_TYPE_RDS_UNMANAGED_UPDATE_ERROR = "inventory.desktop-pool.session_type.rds.unmanaged.update.error";
	public static final String DESKTOP_POOL_SESSION_TYPE_AUTOMATED_MANUAL_UNSET_ERROR = "inventory.desktop-pool.session_type.automated.manual.unset.error";
	public static final String DESKTOP_POOL_SESSION_TYPE_RDS_UNMANAGED_SET_ERROR = "inventory.desktop-pool.session_type.rds.unmanaged.set.error";
	public static final String DESKTOP_POOL_DISPLAY_ASSIGNED_MACHINE_NAME_RDS_TRUE_ERROR = "inventory.desktop-pool.display_assigned_machine_name.rds.true.error";
	public static final String DESKTOP_POOL_CLOUD_MANAGED_MANUAL_RDS_TRUE_ERROR = "inventory.desktop-pool.cloud_managed.manual.rds.true.error";
	public static final String DESKTOP_POOL_CLOUD_MANAGED_FALSE_CLOUD_ASSIGNED_TRUE_ERROR = "inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error";
	public static final String DESKTOP_POOL_CLOUD_BROKERED_MANUAL_AUTOMATED_SET_ERROR = "inventory.desktop-pool.cloud_brokered.manual.automated.set.error";
	public static final String DESKTOP_POOL_ALLOW_MULTIPLE_USER_ASSIGNMENTS_RDS_SET_ERROR = "inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error";
	public static final String DESKTOP_POOL_ALLOW_MULTIPLE_USER_ASSIGNMENTS_DEDICATED_UNSET_ERROR = "inventory.desktop-pool.allow_multiple_user_assignments.dedicated.unset.error";
	public static final String DESKTOP_POOL_NAMING_METHOD_MANUAL_RDS_SET_ERROR = "inventory.desktop-pool.naming_method.manual.rds.set.error";
	public static final String DESKTOP_POOL_NAMING_METHOD_AUTOMATED_UNSET_ERROR = "inventory.desktop-pool.naming_method.automated.unset.error";
	public static final String DESKTOP_POOL_SPECIFIC_NAMING_SETTINGS_NAMING_METHOD_PATTERN_SET_ERROR = "inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_NAMING_METHOD_SPECIFIED_SET_ERROR = "inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_NAMING_METHOD_PATTERN_UNSET_ERROR = "inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error";
	public static final String DESKTOP_POOL_SPECIFIC_NAMING_SETTINGS_NAMING_METHOD_SPECIFIED_UNSET_ERROR = "inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error";
	public static final String DESKTOP_POOL_PATTERN_NAMING_SETTINGS_SPECIFIC_NAMING_SETTINGS_MANUAL_RDS_SET_ERROR = "inventory.desktop-pool.pattern_naming_settings.specific_naming_settings.manual.rds.set.error";
	public static final String DESKTOP_POOL_MIN_NUMBER_OF_MACHINES_PROVISIONING_TIME_ON_DEMAND_UNSET_ERROR = "inventory.desktop-pool.min_number_of_machines.provisioning_time.on_demand.unset.error";
	/**
	* Virtual Center
	*/
	public static final String VIRTUAL_CENTER_FIND_ERROR = "inventory.virtual-center.find.error";
	public static final String DESKTOP_POOL_ENABLE_PERMISSION_ERROR = "inventory.desktop-pool.enable.permission.error";
	public static final String DESKTOP_POOL_ACCESS_GROUP_ID_UPDATE_PERMISSION_ERROR = "inventory.desktop-pool.access_group_id.update.permission.error";
	
	/**
	* Farm
	*/
	public static final String FARM_CREATE_PERMISSION_ERROR = "inventory.farm.create.permission.error";
	public static final String FARM_UPDATE_PERMISSION_ERROR = "inventory.farm.update.permission.error";
}
