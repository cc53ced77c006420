/*
 * Holds the string keys under which inventory validation and lookup errors are reported, for
 * desktop pool policy overrides, AWS core desktops and farms, capacity providers, power schedules,
 * images, placement and application pools. Every member is a public static final String set from a
 * literal, so each is a compile-time constant that referencing classes copy into their own
 * bytecode. An edited value therefore reaches callers only after they are recompiled. The class
 * has no state and no behaviour, and its constructor blocks instantiation. The key string, not the
 * constant name, identifies a message, and keys starting with attr. form a namespace apart from
 * those starting with inventory.
 */
package com.solbevo.vdi.rest.inventory.util;

/**
 * Message key constants for desktop pool, AWS core, farm, capacity provider,
 * application pool and related inventory errors.
 */
public final class InventoryErrorKeys {

    /**
     * Private, so no instance can be made with new from outside the class; with final on the
     * class, the constants are the only usable members.
     */
    private InventoryErrorKeys() {
        // Throwing here also stops an instance from being made inside the class or through
        // reflection, since every constructor call fails; a reflective call receives this
        // exception wrapped in InvocationTargetException.
        throw new IllegalStateException("InventoryErrorKeys is a Constants class");
    }

    // Desktop Pool Policy User Overrides
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_ALREADY_EXISTS_ERROR = "inventory.desktop-pool.policies.user.overrides.already.exists.error";
    /**
     * Keys in this group share the prefix inventory.desktop-pool.policies.user.overrides and end
     * in a condition segment such as blank, null, unsupported, unset or empty, then error; a new
     * key should keep that shape so related keys sort together.
     */
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_USER_ID_BLANK_ERROR = "inventory.desktop-pool.policies.user.overrides.user_id.blank.error";
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_USER_POLICIES_NULL_ERROR = "inventory.desktop-pool.policies.user.overrides.user_policies.null.error";
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_GROUP_UNSUPPORTED_ERROR = "inventory.desktop-pool.policies.user.overrides.group.unsupported.error";
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_POOL_ID_UNSET_ERROR = "inventory.desktop-pool.policies.user.overrides.pool_id.unset.error";
    /**
     * The delete and specs keys are the only ones in this group whose condition is an empty
     * collection rather than a single blank, null or unset field.
     */
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_DELETE_USER_IDS_EMPTY_ERROR = "inventory.desktop-pool.policies.user.overrides.delete.user.ids.empty.error";
    public static final String DESKTOP_POOL_POLICIES_USER_OVERRIDES_SPECS_EMPTY_ERROR = "inventory.desktop-pool.policies.user.overrides.specs.empty.error";

    /**
     * The key places this under policies.overrides, not policies.user.overrides, so it is a
     * separate branch from the group above.
     */
    public static final String PCOIP_HARDWARE_ACCELERATION_PRIORITY_UNSET_ERROR = "inventory.desktop-pool.policies.overrides.pcoip_hardware_acceleration_priority.unset.error";
    /**
     * The four used_vm_policy keys differ only in the segment after the field (manual.rds,
     * full_clone, dedicated, automated.fips.mode), and all use set as the condition.
     */
    public static final String DESKTOP_POOL_USED_VM_POLICY_MANUAL_RDS_SET_ERROR = "inventory.desktop-pool.used_vm_policy.manual.rds.set.error";
    public static final String DESKTOP_POOL_USED_VM_POLICY_FULL_CLONE_SET_ERROR = "inventory.desktop-pool.used_vm_policy.full_clone.set.error";
    public static final String DESKTOP_POOL_USED_VM_POLICY_DEDICATED_SET_ERROR = "inventory.desktop-pool.used_vm_policy.dedicated.set.error";
    public static final String DESKTOP_POOL_USED_VM_POLICY_AUTOMATED_FIPS_MODE_SET_ERROR = "inventory.desktop-pool.used_vm_policy.automated.fips.mode.set.error";

    // Desktop Pool / Max Number of Machines
    public static final String DESKTOP_POOL_MAX_NUMBER_OF_MACHINES_TOTAL_AVAILABLE_NETWORKS_GREATER_ERROR = "inventory.desktop-pool.max_number_of_machines.total.available.networks.greater.error";

    // AWS Core Desktop attr
    public static final String ATTR_AWS_CORE_BUNDLE_ID_BLANK = "attr.inventory.aws.core.desktop.bundle_id.blank";
    /**
     * The two AWS core desktop attr keys differ only in the field segment, bundle_id versus
     * directory_id.
     */
    public static final String ATTR_AWS_CORE_DIRECTORY_ID_BLANK = "attr.inventory.aws.core.desktop.directory_id.blank";

    // AWS Core Desktop Schedule attr
    public static final String ATTR_AWS_CORE_WORKSPACE_RUNNING_MODE_NULL = "attr.inventory.aws.core.workspace.running_mode.null";
    /**
     * Schedule attr keys use blank as the condition for text fields such as name, timezone, resume
     * time and suspend time, and null for running_mode and days_of_the_week.
     */
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_NAME_BLANK = "attr.inventory.aws.core.workspace.schedule.name.blank";
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_TIMEZONE_BLANK = "attr.inventory.aws.core.workspace.schedule.timezone.blank";
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_RESUME_TIME_BLANK = "attr.inventory.aws.core.workspace.schedule.resume_time.blank";
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_SUSPEND_TIME_BLANK = "attr.inventory.aws.core.workspace.schedule.suspend_time.blank";
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_DAYS_OF_THE_WEEK_NULL = "attr.inventory.aws.core.workspace.schedule.days_of_the_week.null";

    // AWS Core Desktop Schedule Invalids
    public static final String AWS_CORE_WORKSPACE_SCHEDULE_INVALID_DAY = "inventory.aws.core.workspace.schedule.invalid.day";
    /**
     * These invalid-value keys end in invalid plus the field name, with no trailing error segment.
     * The namespace comes from the value, not from an ATTR_ prefix on the name, so the next key
     * starts with inventory.
     */
    public static final String AWS_CORE_WORKSPACE_SCHEDULE_INVALID_TIMEZONE = "inventory.aws.core.workspace.schedule.invalid.timezone";
    public static final String ATTR_AWS_CORE_WORKSPACE_SCHEDULE_INVALID_TIME = "inventory.aws.core.workspace.schedule.invalid.time";

    // AWS Core Desktop Field Updates
    public static final String AWS_CORE_DESKTOP_ALLOW_USERS_TO_CHOOSE_PROTOCOL_SET_ERROR = "inventory.aws.core.desktop.allow_users_to_choose_protocol.set.error";
    /**
     * Field update keys for AWS core desktops end in set.error for fields that are supplied. The
     * settings block and the default power policy use unset.error, and the bundle update key uses
     * update.error.
     */
    public static final String AWS_CORE_DESKTOP_DEFAULT_DISPLAY_PROTOCOL_SET_ERROR = "inventory.aws.core.desktop.default_display_protocol.set.error";
    public static final String AWS_CORE_DESKTOP_SPECIFIED_NAMING_SETTINGS_SET_ERROR = "inventory.aws.core.desktop.specified_naming_settings.set.error";
    public static final String AWS_CORE_DESKTOP_STORAGE_ACCELERATOR_SETTINGS_SET_ERROR = "inventory.aws.core.desktop.storage_accelerator_settings.set.error";
    public static final String AWS_CORE_DESKTOP_STORAGE_SETTINGS_SET_ERROR = "inventory.aws.core.desktop.storage_settings.set.error";
    public static final String AWS_CORE_DESKTOP_CUSTOMIZATION_SETTINGS_SET_ERROR = "inventory.aws.core.desktop.customization_settings.set.error";
    public static final String AWS_CORE_DESKTOP_PROVISIONING_SETTINGS_SET_ERROR = "inventory.aws.core.desktop.provisioning_settings.set.error";
    /**
     * This key writes aws_core_desktop_settings as one underscored segment, unlike the dotted
     * aws.core.desktop prefix of its neighbours, so a search by prefix has to try both spellings.
     */
    public static final String AWS_CORE_DESKTOP_SETTINGS_UNSET_ERROR = "inventory.aws_core_desktop_settings.unset.error";
    public static final String AWS_CORE_DESKTOP_VCENTER_ID_SET_ERROR = "inventory.aws.core.desktop.vcenter_id.set.error";
    public static final String AWS_CORE_DESKTOP_UPDATE_BUNDLE_ERROR = "inventory.aws.core.desktop.bundle.update.error";

    // Capacity Provider ID
    public static final String ATTR_CAPACITY_PROVIDER_ID_NULL = "attr.inventory.capacity_provider_id.null";

    // AWS Core Desktop - default power policy unset
    public static final String AWS_CORE_DESKTOP_DEFAULT_POWER_POLICY_UNSET_ERROR = "inventory.aws.core.desktop.default.power_policy.unset.error";

    // Capacity Provider ID - Find Issues
    public static final String CAPACITY_PROVIDER_ID_FIND_ERROR = "inventory.capacity_provider_id.find.error";
    /**
     * Capacity provider find keys use the underscored capacity_provider_id segment, while the read
     * and capability keys below use the hyphenated capacity-provider segment.
     */
    public static final String CAPACITY_PROVIDER_SOURCE_INVALID_ERROR = "inventory.capacity_provider_id.source.invalid.error";

    // Capacity Provider
    public static final String CAPACITY_PROVIDER_READ_UNEXPECTED_ERROR = "inventory.capacity-provider.read.unexpected.error";

    // Capacity Provider Capability
    public static final String CAPACITY_PROVIDER_CAPABILITY_NOT_SUPPORTED_ERROR = "inventory.capacity-provider.capability.not-supported.error";
    /**
     * Capability keys are split into three conditions: not-supported, unset, and a fetch of the
     * capabilities.
     */
    public static final String CAPACITY_PROVIDER_CAPABILITY_UNSET_ERROR = "inventory.capacity-provider.capability.unset.error";
    public static final String CAPACITY_PROVIDER_CAPABILITIES_FETCH_ERROR = "inventory.capacity-provider.capabilities.fetch.error";

    // AWS Core Desktop Settings
    public static final String AWS_CORE_WORKSPACE_SCHEDULE_SET_ERROR = "inventory.aws_core_desktop_settings.set.error";
    public static final String AWS_CORE_MULTIPLE_WORKSPACE_SCHEDULE_SAME_DAY_ERROR = "inventory.aws.core.multiple.workspace_schedule.same.day.error";
    /**
     * This key and the next share the prefix inventory.aws_core_desktop_settings.spare_count.zero;
     * the next adds only always_on, so a lookup by that prefix matches both.
     */
    public static final String AWS_CORE_WORKSPACE_SPARE_COUNT_ZERO_ERROR = "inventory.aws_core_desktop_settings.spare_count.zero.error";
    public static final String AWS_CORE_WORKSPACE_RUNNING_MODE_ALWAYS_ON_SCHEDULE_SET_ERROR = "inventory.aws_core_desktop_settings.spare_count.zero.always_on.error";

    // AWS Core Desktop Field Find
    public static final String BUNDLE_ID_FIND_ERROR = "inventory.bundle_id.find.error";
    /**
     * Bundle and directory find keys come in three forms, one for each id alone and one for both
     * together, plus a read.unexpected key for both together.
     */
    public static final String DIRECTORY_ID_FIND_ERROR = "inventory.directory_id.find.error";
    public static final String BUNDLE_ID_DIRECTORY_ID_FIND_ERROR = "inventory.bundle_id.directory_id.find.error";
    public static final String BUNDLE_ID_DIRECTORY_ID_READ_UNEXPECTED_ERROR = "inventory.bundle_id.directory_id.read.unexpected.error";

    // AWS Core Farm Field Updates
    public static final String AWS_CORE_FARM_ALLOW_USERS_TO_CHOOSE_PROTOCOL_SET_ERROR = "inventory.farm.allow_users_to_choose_protocol.aws-core.set.error";
    /**
     * Farm keys for AWS core place aws-core near the end, after the field, whereas the desktop
     * keys place aws.core straight after inventory.
     */
    public static final String AWS_CORE_FARM_DEFAULT_DISPLAY_PROTOCOL_SET_ERROR = "inventory.farm.default_display_protocol.aws-core.set.error";
    public static final String AWS_CORE_FARM_SETTINGS_UNSET_ERROR = "inventory.farm.aws_core_farm_settings.aws-core.unset.error";

    public static final String FARM_STORAGE_SETTINGS_AWS_CORE_SET_ERROR = "inventory.farm.storage_settings.aws-core.set.error";
    public static final String FARM_PROVISIONING_SETTINGS_AWS_CORE_SET_ERROR = "inventory.farm.provisioning_settings.aws-core.set.error";
    public static final String FARM_CUSTOMIZATION_SETTINGS_AWS_CORE_SET_ERROR = "inventory.farm.customization_settings.aws-core.set.error";

    /**
     * One key lists three field segments, num cores per socket, num cpus and ram mb, so a single
     * message covers all three fields.
     */
    public static final String FARM_MAINTENANCE_COMPUTE_PROFILE_SETTINGS_AWS_CORE_SET_ERROR = "inventory.farm.maintenance.compute_profile_num_cores_per_socket.compute_profile_num_cpus.compute_profile_ram_mb.aws-core.set.error";
    public static final String FARM_MAINTENANCE_IM_STREAM_ID_IM_TAG_ID_AWS_CORE_SET_ERROR = "inventory.farm.maintenance.im_stream_id.im_tag_id.aws-core.set.error";
    public static final String FARM_MAINTENANCE_PARENT_VM_ID_SNANSPHOT_ID_AWS_CORE_SET_ERROR = "inventory.farm.maintenance.parent_vm_id.snapshot_id.aws-core.set.error";
    public static final String FARM_MAINTENANCE_SELECTIVE_SCHEDULE_MAINTENANCE_AWS_CORE_TRUE_ERROR = "inventory.farm.maintenance.selective_schedule_maintenance.aws-core.true.error";
    public static final String FARM_MAINTENANCE_RECURRING_MAINTENANCE_SETTINGS_AWS_CORE_SET_SET_ERROR = "inventory.farm.maintenance.recurring_maintenance_settings.aws-core.set.error";
    public static final String FARM_MAINTENANCE_MODE_AWS_CORE_SET_ERROR = "inventory.farm.maintenance.maintenance_mode.aws-core.set.error";
    /**
     * Here set.unset is one condition covering bundle_id and image_id together, distinct from the
     * plain set condition of the maintenance keys above.
     */
    public static final String FARM_MAINTENANCE_BUNDLE_ID_IMAGE_ID_AWS_CORE_SET_UNSET_ERROR = "inventory.farm.maintenance.bundle_id.image_id.aws-core.set.unset.error";

    /**
     * Disk type and persistence keys come in pairs: an attr. key for a null value and an
     * inventory. key for an invalid value.
     */
    public static final String ATTR_MESSAGE_DISK_TYPE_NULL = "attr.inventory.message.disk_type.null";
    public static final String ATTR_MESSAGE_PERSISTENCE_NULL = "attr.inventory.message.persistence.null";
    public static final String PERSISTENCE_INVALID_ERROR = "inventory.persistence.invalid.error";
    public static final String DISK_TYPE_INVALID_ERROR = "inventory.disk_type.invalid.error";

    // Desktop Pool
    public static final String DESKTOP_POOL_ASSIGNMENT_METHOD_FLOATING_SET_ERROR = "inventory.desktop-pool.assignment_method.floating.set.error";
    /**
     * The multi-user floating key uses true as its condition, which names a flag value rather than
     * a field being set.
     */
    public static final String DESKTOP_POOL_ASSIGNMENT_METHOD_MULTI_USER_FLOATING_TRUE_ERROR = "inventory.desktop-pool.assignment_method.multi.user.floating.true.error";
    public static final String DESKTOP_POOL_ASSIGNMENT_METHOD_MULTI_USER_RDS_SET_ERROR = "inventory.desktop-pool.assignment_method.multi.user.rds.set.error";

    // Desktop Pool Power Schedule
    public static final String DESKTOP_POWER_SCHEDULES_SET_ERROR = "inventory.desktop.power_schedules.set.error";
    /**
     * Power schedule set and unset keys sit under inventory.desktop.power_schedules. The
     * invalid-value keys below use desktop-pool and the singular power_schedule.
     */
    public static final String DESKTOP_POWER_SCHEDULES_UNSET_ERROR = "inventory.desktop.power_schedules.unset.error";

    // Desktop Pool Power Schedule attr
    public static final String ATTR_POWER_SCHEDULE_NAME_BLANK = "attr.inventory.power.schedule.name.blank";
    /**
     * These attr keys follow the AWS core workspace schedule attr keys, with the same blank or
     * null condition for each field, under attr.inventory.power.schedule instead.
     */
    public static final String ATTR_POWER_SCHEDULE_TIMEZONE_BLANK = "attr.inventory.power.schedule.timezone.blank";
    public static final String ATTR_POWER_SCHEDULE_RESUME_TIME_BLANK = "attr.inventory.power.schedule.resume_time.blank";
    public static final String ATTR_POWER_SCHEDULE_SUSPEND_TIME_BLANK = "attr.inventory.power.schedule.suspend_time.blank";
    public static final String ATTR_POWER_SCHEDULE_DAYS_OF_THE_WEEK_NULL = "attr.inventory.power.schedule.days_of_the_week.null";
    /**
     * The same-day rule has separate keys for desktop pool power schedules and for AWS core
     * workspace schedules; the two do not share a key.
     */
    public static final String DESKTOP_POOL_MULTIPLE_POWER_SCHEDULE_ON_SAME_DAY_ERROR = "inventory.desktop-pool.multiple.power_schedule.on.same.day.error";

    // Desktop Pool Power Schedule Invalids
    public static final String DESKTOP_POOL_POWER_SCHEDULE_INVALID_DAY = "inventory.desktop-pool.power_schedule.invalid.day";
    public static final String DESKTOP_POOL_POWER_SCHEDULE_INVALID_TIMEZONE = "inventory.desktop-pool.power_schedule.invalid.timezone";

    // Desktop - CustomizationType
    public static final String CUSTOMIZATION_TYPE_SYS_PREP_DOMAIN_ACCOUNT_ID_SET_ERROR = "inventory.customization_type.sys_prep.domain_account_id.set.error";
    /**
     * Customization type keys pair a mode segment, sys_prep or clone_prep, with the field it
     * constrains and whether that field is set or unset.
     */
    public static final String CUSTOMIZATION_TYPE_CLONE_PREP_DOMAIN_ACCOUNT_ID_UNSET_ERROR = "inventory.customization_type.clone_prep.domain_account_id.unset.error";
    public static final String CUSTOMIZATION_TYPE_CLONE_PREP_SYS_PREP_CUSTOMIZATION_SPEC_ID_SET_ERROR = "inventory.customization_type.clone_prep.sys_prep_customization_spec_id.set.error";

    // Image - Find error
    public static final String IMAGE_FIND_ERROR = "inventory.image_id.find.error";
    public static final String IMAGE_SNAPSHOT_FIND_ERROR = "inventory.image_snapshot_id.find.error";

    /**
     * Placement find keys are split between a general inventory. prefix naming an id, such as
     * network_id, and a desktop-pool prefix naming the same kind of object by name.
     */
    public static final String DESKTOP_POOL_RESOURCE_POOL_FIND_ERROR = "inventory.desktop-pool.resource_pool_id.find.error";
    /**
     * This attr key and COMPUTE_CONTAINER_ID_FIND_ERROR further down differ only in the attr.
     * prefix, so picking the wrong constant selects a different message.
     */
    public static final String ATTR_COMPUTE_CONTAINER_ID_FIND_ERROR = "attr.inventory.compute_container_id.find.error";
    public static final String NETWORK_FIND_ERROR = "inventory.network_id.find.error";
    public static final String DESKTOP_POOL_NETWORK_NAME_FIND_ERROR = "inventory.desktop-pool.network_name.find.error";
    
    public static final String WORKLOAD_CONTAINER_ID_FIND_ERROR = "inventory.workload_container_id.find.error";
    public static final String DESKTOP_POOL_WORKLOAD_CONTAINER_NAME_FIND_ERROR = "inventory.desktop-pool.workload_container_name.find.error";

    public static final String NETWORK_AND_CLUSTER_MISMATCH_ERROR = "inventory.network.cluster.mismatch.error";

    // Image - Field error
    public static final String IMAGE_ID_SET_UNSET_ERROR = "inventory.image_id.unset.error";
    public static final String IMAGE_SNAPSHOT_ID_SET_UNSET_ERROR = "inventory.image_snapshot_id.unset.error";
    public static final String COMPUTE_CONTAINER_ID_FIND_ERROR = "inventory.compute_container_id.find.error";
    public static final String COMPUTE_PROFILE_ID_FIND_ERROR = "inventory.compute_profile_id.find.error";
    public static final String COMPUTE_CONTAINER_ID_SET_UNSET_ERROR = "inventory.compute_container_id.unset.error";

    public static final String WORKLOAD_CONTAINER_ID_SET_UNSET_ERROR = "inventory.workload_container_id.unset.error";
    
    public static final String NETWORK_ID_SET_UNSET_ERROR = "inventory.network_id.unset.error";
    public static final String STORAGE_ID_FIND_ERROR = "inventory.storage_id.find.error";
    public static final String STORAGE_ID_SET_UNSET_ERROR = "inventory.storage_id.unset.error";

    // Proactive Data Collection
    public static final String ATTR_ENABLE_PROACTIVE_DATA_COLLECTION_NULL = "attr.inventory.proactive_data_collection.null";
    /**
     * Of the two proactive data collection keys, the attr. one covers a null flag and this one
     * covers a blank threshold under the desktop-pool prefix.
     */
    public static final String DESKTOP_POOL_PROACTIVE_DATA_COLLECTION_STORAGE_THRESHOLD_BLANK = "inventory.desktop-pool.proactive_data_collection.threshold.blank";

    public static final String ATTR_DOMAIN_ACCOUNT_ID_NULL = "attr.inventory.domain_account_id.null";

    public static final String DESKTOP_POOL_NETWORK_ATTRIBUTE_INVALID_ERROR = "inventory.desktop-pool.network_attribute.invalid.error";
    public static final String DESKTOP_POOL_USE_PARENT_IMAGE_NETWORK_SET_ERROR = "inventory.desktop-pool.use_parent_image_network.set.error";
    public static final String DESKTOP_POOL_AD_CONTAINER_RDN_UNSET_ERROR = "inventory.desktop-pool.ad_container_rdn.unset.error";
    /**
     * uem-server is hyphenated inside the key, like the resource segments, unlike the underscored
     * field segments of the keys around it.
     */
    public static final String DESKTOP_POOL_UEM_SERVER_UNSUPPORTED_ERROR = "inventory.desktop-pool.uem-server.unsupported.error";

    // limit Error
    public static final String AWS_WORKSPACES_LIMIT_EXCEEDED_ERROR = "inventory.aws.workspaces.limit.exceeded.error";
    /**
     * The AWS workspaces limit has two keys, one with the condition exceeded and one with the
     * condition validation.
     */
    public static final String AWS_WORKSPACES_LIMIT_VALIDATION_ERROR = "inventory.aws.workspaces.limit.validation.error";

    /**
     * This key shares the inventory.disk_type.invalid prefix with DISK_TYPE_INVALID_ERROR but ends
     * in for.capacity.provider.error, so it is a separate message.
     */
    public static final String DISK_TYPE_INVALID_FOR_PRISM_POOL_SOURCE_ERROR = "inventory.disk_type.invalid.for.capacity.provider.error";

    /**
     * This mirrors the desktop pool use_parent_image_network key and differs only in the farm
     * resource segment.
     */
    public static final String FARM_USE_PARENT_IMAGE_NETWORK_SET_ERROR = "inventory.farm.use_parent_image_network.set.error";

    /**
     * The push image vGPU keys cover instant clone only, grid vgpus enabled as true or false in
     * two separate keys, and host or cluster unavailable.
     */
    public static final String DESKTOP_POOL_PUSH_IMAGE_VGPU_PROFILE_INSTANT_CLONE_ONLY_ERROR = "inventory.desktop-pool.push.image.vgpu_profile.instant.clone.only.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_VGPU_PROFILE_GRID_VGPUS_ENABLED_TRUE_ERROR = "inventory.desktop-pool.push.image.vgpu_profile.grid_vgpus_enabled.true.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_VGPU_PROFILE_GRID_VGPUS_ENABLED_FALSE_ERROR = "inventory.desktop-pool.push.image.vgpu_profile.grid_vgpus_enabled.false.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_VGPU_PROFILE_HOST_OR_CLUSTER_UNAVAILABLE_ERROR = "inventory.desktop-pool.push.image.vgpu_profile.host_or_cluster.unavailable.error";

    /**
     * These four push image keys repeat the farm maintenance AWS core keys, with
     * inventory.desktop-pool.push.image in place of inventory.farm.maintenance and the same field
     * and condition segments.
     */
    public static final String DESKTOP_POOL_PUSH_IMAGE_COMPUTE_PROFILE_SETTINGS_AWS_CORE_SET_ERROR = "inventory.desktop-pool.push.image.compute_profile_num_cores_per_socket.compute_profile_num_cpus.compute_profile_ram_mb.aws-core.set.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_IM_STREAM_ID_IM_TAG_ID_AWS_CORE_SET_ERROR = "inventory.desktop-pool.push.image.im_stream_id.im_tag_id.aws-core.set.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_PARENT_VM_ID_SNAPSHOT_ID_AWS_CORE_SET_ERROR = "inventory.desktop-pool.push.image.parent_vm_id.snapshot_id.aws-core.set.error";
    public static final String DESKTOP_POOL_PUSH_IMAGE_BUNDLE_ID_IMAGE_ID_AWS_CORE_SET_UNSET_ERROR = "inventory.desktop-pool.push.image.bundle_id.image_id.aws-core.set.unset.error";

    /**
     * Application pool keys record which property is set, enable or disable, and the condition on
     * isolated mode or on max isolated sessions.
     */
    public static final String APPLICATION_POOL_ENABLE_PROPERTY_ISOLATED_SESSION_MODE_DISABLED_UNSET_ERROR = "inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error";
    public static final String APPLICATION_POOL_ISOLATED_SESSION_NOT_MATCHING = "inventory.application-pool.isolated_mode.setting.not.matching.error";
    public static final String APPLICATION_POOL_ENABLE_PROPERTY_ISOLATED_MODE_MAX_ISOLATED_SESSION_INVALID_ERROR = "inventory.application-pool.enable_property.set.isolated_mode.max_isolated_session.invalid.error";
    public static final String APPLICATION_POOL_DISABLE_PROPERTY_ISOLATED_MODE_MAX_ISOLATED_SESSION_INVALID_ERROR = "inventory.application-pool.disable_property.set.isolated_mode.max_isolated_session.invalid.error";
    /**
     * The minimum check on max isolated sessions is in the attr. namespace, while the matching and
     * consistency keys around it use inventory.application-pool.
     */
    public static final String ATTR_MAX_ISOLATED_SESSIONS_MIN_ERROR = "attr.inventory.max_isolated_sessions.min.error";
    public static final String APPLICATION_POOL_MULTI_SESSION_MODE_NOT_MATCHING = "inventory.application-pool.multi.session.mode.setting.not.matching.error";
    /**
     * By its prefix this key belongs with the push image keys, although it is declared after the
     * application pool keys.
     */
    public static final String DESKTOP_POOL_PUSH_IMAGE_MAINTENANCE_ADMIN_ERROR = "inventory.desktop-pool.push.image.maintenance.admin.error";

    /**
     * Each constant is independent and declaration order has no effect on any value, so new keys
     * can be added at any place in the class.
     */
    public static final String DESKTOP_POOL_DUPLICATE_NETWORK_REFERENCE_ERROR = "inventory.desktop-pool.duplicate_network_reference.error";

}
