/*
 * Holds the message keys for the REST layer's error reports as public static final String
 * constants. There are two kinds of key: attribute-constraint keys that start with
 * "attr.external." and service error keys that start with "external.", each built from
 * dot-separated segments as the section headers describe. The class has no state beyond these
 * constants and no usable constructor, so the only way to use it is to read its fields. Each field
 * is a compile-time constant String, so its value is inlined into any class that references it. A
 * changed value therefore reaches a caller only once that caller is recompiled.
 */
package com.vmware.vdi.rest.external.util;

/**
 * Declared final with a single private constructor that throws, so the class can be neither
 * subclassed nor instantiated. It works purely as a namespace for the key strings. Because the
 * constants are compile-time constants, they can also appear where Java demands constant
 * expressions, such as annotation attributes or switch case labels.
 */
public final class ExternalErrorKeys {

    //////////////////////////////////////////////////////////////////////////
    // Attribute constraint violation keys. Should follow "attr.<external-api-path>.<attribute>.<constraint_id>" format.
    // Even though the attribute doesn't correspond to external-api-path, it should correspond to a reasonable name as if it were a REST API.
    //////////////////////////////////////////////////////////////////////////
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_PORT_MIN_ERROR = "attr.external.ad-domain.untrusted.port.min.error"; // i18n
    /**
     * The min key just above splits into the prefix attr, the path external.ad-domain.untrusted,
     * the attribute port and the constraint id min.error. This max key differs only in that last
     * segment, so a port that is too low and a port that is too high yield different strings for
     * the same attribute.
     */
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_PORT_MAX_ERROR = "attr.external.ad-domain.untrusted.port.max.error"; // i18n
    /**
     * The resource path keeps its hyphen (ad-domain) while the attribute is written with
     * underscores (ad_domain_context), the same split used by dns_name and netbios_name below. The
     * final segment, blank, is the constraint id.
     */
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_AD_DOMAIN_CONTEXT_BLANK = "attr.external.ad-domain.untrusted.ad_domain_context.blank"; // i18n
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_AD_DOMAIN_CONTROLLERS_PATTERN_ERROR = "attr.external.ad-domain.untrusted.ad_domain_controllers.pattern.error"; // i18n
    /**
     * Two separate keys cover the auxiliary accounts: this one ends in auxiliary-account.ids.empty
     * and the next in auxiliary-account.empty. An empty id list and an empty account collection
     * therefore map to different strings. Here the attribute part itself carries a hyphen, in the
     * style of the path.
     */
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_IDS_EMPTY = "attr.external.ad-domain.untrusted.auxiliary-account.ids.empty"; // i18n
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_EMPTY = "attr.external.ad-domain.untrusted.auxiliary-account.empty"; // i18n
    /**
     * The update keys insert update after the path, for example
     * external.ad-domain.update.auxiliary-account.id.blank. This keeps them distinct from the
     * untrusted-domain keys above that name the same account fields. The id field uses the
     * constraint id blank, while the password on the next line uses empty.
     */
    public static final String ATTR_AD_DOMAIN_UPDATE_AUXILIARY_ACCOUNT_ID_BLANK = "attr.external.ad-domain.update.auxiliary-account.id.blank"; // i18n
    public static final String ATTR_AD_DOMAIN_UPDATE_AUXILIARY_ACCOUNT_PASSWORD_EMPTY = "attr.external.ad-domain.update.auxiliary-account.password.empty"; // i18n
    /**
     * dns_name has two keys that differ only in the constraint id: empty for a missing value and
     * pattern.error for a value that fails a format check. Any code that picks between them must
     * use the matching constant.
     */
    public static final String ATTR_AD_DOMAIN_DNS_NAME_EMPTY = "attr.external.ad-domain.dns_name.empty"; // i18n
    public static final String ATTR_AD_DOMAIN_DNS_NAME_PATTERN_ERROR = "attr.external.ad-domain.dns_name.pattern.error"; // i18n
    public static final String ATTR_AD_DOMAIN_NETBIOS_NAME_BLANK = "attr.external.ad-domain.netbios_name.blank"; // i18n
    /**
     * The ad-user-or-group keys are interleaved with the ad-domain ones. Each constant is
     * independent, so declaration order has no effect on the values, and a new key can be added
     * anywhere in the attribute section.
     */
    public static final String ATTR_AD_USER_OR_GROUP_USERNAME_BLANK = "attr.external.ad-user-or-group.username.blank"; // i18n
    public static final String ATTR_AD_DOMAIN_PRIMARY_ACCOUNT_NULL = "attr.external.ad-domain.primary_account.null"; // i18n
    public static final String ATTR_AD_DOMAIN_ADVANCED_SETTINGS_NULL = "attr.external.ad-domain.ad_domain_advanced_settings.null"; // i18n
    /**
     * The password-change fields each get their own blank key: old_encrypted_password,
     * new_encrypted_password, protected_password_key, key_id and encrypted_password. A report can
     * therefore name the exact field that was left blank.
     */
    public static final String ATTR_AD_USER_OR_GROUP_OLD_ENCRYPTED_PASSWORD_BLANK = "attr.external.ad-user-or-group.old_encrypted_password.blank"; // i18n
    public static final String ATTR_AD_USER_OR_GROUP_NEW_ENCRYPTED_PASSWORD_BLANK = "attr.external.ad-user-or-group.new_encrypted_password.blank"; // i18n
    public static final String ATTR_AD_USER_OR_GROUP_PROTECTED_PASSWORD_KEY_BLANK = "attr.external.ad-user-or-group.protected_password_key.blank"; // i18n
    public static final String ATTR_AD_USER_OR_GROUP_KEY_ID_BLANK = "attr.external.ad-user-or-group.key_id.blank"; // i18n
    public static final String ATTR_AD_USER_OR_GROUP_ENCRYPTED_PASSWORD_BLANK = "attr.external.ad-user-or-group.encrypted_password.blank"; // i18n
    /**
     * The datastore compute requirement keys show how the constraint id follows the check. type
     * and source end in null, vcenter_id ends in blank, and pool_size ends in min.error, so the
     * suffix records which kind of check the attribute failed.
     */
    public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_TYPE_NULL = "attr.external.datastore.compute.requirements.type.null"; // i18n
    public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_SOURCE_NULL = "attr.external.datastore.compute.requirements.source.null"; // i18n
    public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_VCENTER_ID_BLANK = "attr.external.datastore.compute.requirements.vcenter_id.blank"; // i18n
    public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_POOL_SIZE_MIN_ERROR = "attr.external.datastore.compute.requirements.pool_size.min.error"; // i18n
    /**
     * These untrusted-domain update keys repeat the blank-versus-empty split seen in the
     * auxiliary-account update keys: username uses blank and password uses empty.
     */
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_UPDATE_USERNAME_BLANK = "attr.external.ad-domain.untrusted.update.username.blank"; // i18n
    public static final String ATTR_AD_DOMAIN_UNTRUSTED_UPDATE_PASSWORD_EMPTY = "attr.external.ad-domain.untrusted.update.password.empty"; // i18n
    //////////////////////////////////////////////////////////////////////////
    // Service error keys. Should follow "external.<external-api-path>.<error_id>" format
    //////////////////////////////////////////////////////////////////////////

    // AD domain
    public static final String AD_DOMAIN_FIND_ERROR = "external.ad-domain.find.error"; // i18n
    /**
     * From here on the keys drop the attr prefix and follow external.<path>.<error_id>. The error
     * id usually ends in a failure class such as permission.error, unexpected.error or find.error.
     * One operation can therefore own several keys; untrusted bind, for example, has permission,
     * plain, credential-invalid, connection-server unexpected, invalid and already-exist variants.
     */
    public static final String AD_DOMAIN_UNTRUSTED_BIND_PERMISSION_ERROR = "external.ad-domain.untrusted.bind.permission.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_PERMISSION_ERROR = "external.ad-domain.untrusted.unbind.permission.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UPDATE_PERMISSION_ERROR = "external.ad-domain.untrusted.update.permission.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_PERMISSION_ERROR = "external.ad-domain.untrusted.auxiliary-account.add.permission.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_UPDATE_PERMISSION_ERROR = "external.ad-domain.untrusted.auxiliary-account.update.permission.error"; //i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_DELETE_PERMISSION_ERROR = "external.ad-domain.untrusted.auxiliary-account.delete.permission.error"; //i18n
    /**
     * The disabled and duplicate-netbios keys describe a state or a conflict rather than a
     * permission or an unexpected failure. They are still ordinary service keys under the
     * external.ad-domain.untrusted path.
     */
    public static final String AD_DOMAIN_UNTRUSTED_DISABLED_ERROR = "external.ad-domain.untrusted.disabled.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_BIND_ERROR = "external.ad-domain.untrusted.bind.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_DUPLICATE_NETBIOS_ERROR = "external.ad-domain.untrusted.duplicate.netbios.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_BIND_CREDENTIAL_INVALID_ERROR = "external.ad-domain.untrusted.bind.credential.invalid.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_BIND_CONNECTION_SERVER_UNEXPECTED_ERROR = "external.ad-domain.untrusted.bind.connection-server.unexpected.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_BIND_INVALID_ERROR = "external.ad-domain.untrusted.bind.invalid.error"; // i18n
    /**
     * Both already-exist keys in this group end in already.exist.error. The auxiliary-account one
     * adds add before it, so each is tied to its own operation.
     */
    public static final String AD_DOMAIN_UNTRUSTED_BIND_ALREADY_EXIST_ERROR = "external.ad-domain.untrusted.bind.already.exist.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_DELETE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.delete.unexpected.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UPDATE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.update.unexpected.error"; // i18n
    /**
     * The auxiliary-account keys run in parallel with the permission keys above. Each operation
     * (add, update, delete) has an unexpected.error key here, and add also has an already-exist
     * key. The invalid and credential-invalid keys below have no operation segment at all.
     */
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_UPDATE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.auxiliary-account.update.unexpected.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_UNEXPECTED_ERROR = "external.ad-domain.untrusted.auxiliary-account.add.unexpected.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_DELETE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.auxiliary-account.delete.unexpected.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_ALREADY_EXIST_ERROR = "external.ad-domain.untrusted.auxiliary-account.add.already.exist.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_INVALID_ERROR = "external.ad-domain.untrusted.auxiliary-account.invalid.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_CREDENTIAL_INVALID_ERROR = "external.ad-domain.untrusted.auxiliary-account.credential.invalid.error"; // i18n
    /**
     * These container keys live under the ad-domain path, separate from the ad-container keys
     * further down. Because the path is part of the string, a container lookup failure reported
     * through an ad-domain operation and one reported through an ad-container operation produce
     * different keys.
     */
    public static final String AD_DOMAIN_AD_CONTAINER_FIND_ERROR = "external.ad-domain.ad.container.find.error"; // i18n
    public static final String AD_DOMAIN_CONTAINER_VALIDATION_UNEXPECTED_ERROR = "external.ad-domain.container.validation.unexpected.error"; // i18n
    /**
     * user.based.context has separate create and find keys, and user_sid has its own find key. All
     * three end in unexpected.error, so they share a failure class but name different steps.
     */
    public static final String AD_DOMAIN_USER_BASED_CONTEXT_CREATE_UNEXPECTED_ERROR = "external.ad-domain.user.based.context.create.unexpected.error"; // i18n
    public static final String AD_DOMAIN_USER_SID_FIND_UNEXPECTED_ERROR = "external.ad-domain.user_sid.find.unexpected.error"; // i18n
    public static final String AD_DOMAIN_USER_BASED_CONTEXT_FIND_UNEXPECTED_ERROR = "external.ad-domain.user.based.context.find.unexpected.error";// i18n

    // AD user or group
    public static final String AD_USER_OR_GROUP_VALIDATE_PERMISSION_ERROR = "external.ad-user-or-group.validate.permission.error"; // i18n
    public static final String AD_USER_OR_GROUP_UPDATE_PASSWORD_PERMISSION_ERROR = "external.ad-user-or-group.update.password.permission.error"; // i18n
    /**
     * search.records.limit.max.error names a maximum on the number of search records. The bound
     * itself is not part of the key, so any limit value has to come from elsewhere.
     */
    public static final String AD_USER_OR_GROUP_SEARCH_RECORDS_LIMIT_MAX_ERROR = "external.ad-user-or-group.search.records.limit.max.error"; // i18n
    public static final String AD_USER_OR_GROUP_AD_QUERY_UNEXPECTED_ERROR = "external.ad-user-or-group.ad.query.unexpected.error"; // i18n
    /**
     * Authentication and password update each come as a pair: a plain error key and an
     * unexpected.error key. A handler that distinguishes the two outcomes needs both constants.
     */
    public static final String AD_USER_OR_GROUP_USER_AUTHENTICATION_ERROR = "external.ad-user-or-group.user.authentication.error"; // i18n
    public static final String AD_USER_OR_GROUP_USER_AUTHENTICATION_UNEXPECTED_ERROR = "external.ad-user-or-group.user.authentication.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_USER_PASSWORD_UPDATE_UNEXPECTED_ERROR = "external.ad-user-or-group.user.password.update.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_USER_PASSWORD_UPDATE_ERROR = "external.ad-user-or-group.user.password.update.error"; // i18n
    public static final String AD_USER_OR_GROUP_ID_FIND_ERROR = "external.ad-user-or-group.id.find.error"; // i18n
    public static final String AD_USER_OR_GROUP_INSTANCE_CREATE_UNEXPECTED_ERROR = "external.ad-user-or-group.instance.create.unexpected.error"; // i18n
    /**
     * This value is query.unsupported.filter.error, while the key on the filter line further below
     * is query.filter.unsupported.error. They are two different strings with similar wording, so
     * neither can stand in for the other.
     */
    public static final String AD_USER_GROUP_QUERY_UNSUPPORTED_FILTER_ERROR = "external.ad-user-or-group.query.unsupported.filter.error"; // i18n
    public static final String AD_USER_OR_GROUP_QUERY_FILTER_VALUE_MISSING_ERROR = "external.ad-user-or-group.query.filter.value.missing.error"; // i18n
    /**
     * The query filter keys separate the cases named in their values: a filter value missing, an
     * unsupported value inside an or filter, an unsupported equals filter and an unsupported
     * filter in general.
     */
    public static final String AD_USER_OR_GROUP_QUERY_OR_FILTER_VALUE_UNSUPPORTED_ERROR = "external.ad-user-or-group.query.or.filter.value.unsupported.error"; // i18n
    public static final String AD_USER_OR_GROUP_QUERY_EQUALS_FILTER_UNSUPPORTED_ERROR = "external.ad-user-or-group.query.equals.filter.unsupported.error"; // i18n
    public static final String AD_USER_OR_GROUP_QUERY_FILTER_UNSUPPORTED_ERROR = "external.ad-user-or-group.query.filter.unsupported.error"; // i18n
    public static final String AD_USER_OR_GROUP_QUERY_DOMAIN_FIND_ERROR = "external.ad-user-or-group.query.domain.find.error"; // i18n
    public static final String AD_USER_OR_GROUP_QUERY_USERNAME_VALIDATION_ERROR = "external.ad-user-or-group.query.username.validation.error"; // i18n

    // AD container
    public static final String AD_CONTAINER_FIND_ERROR = "external.ad-container.find.error"; // i18n
    public static final String AD_CONTAINER_READ_UNEXPECTED_ERROR = "external.ad-container.read.unexpected.error"; // i18n
    /**
     * The value uses the segment base64url under query.params. The RDN, subtree and multiple-set
     * keys that follow are also under external.ad-container.query.params, even where the constant
     * name leaves out the query-params part.
     */
    public static final String AD_CONTAINER_QUERY_PARAMS_INVALID_BASE64_ERROR = "external.ad-container.query.params.base64url.invalid.error"; // i18n
    public static final String AD_CONTAINER_QUERY_PARAMS_RDN_INVALID_ERROR = "external.ad-container.query.params.rdn.invalid.error"; // i18n
    public static final String AD_CONTAINER_READ_PERMISSION_ERROR = "external.ad-container.read.permission.error"; // i18n
    public static final String AD_CONTAINER_SUBTREE_SEARCH_UNSUPPORTED_ERROR = "external.ad-container.query.params.subtree.unsupported.error"; // i18n
    public static final String AD_CONTAINER_QUERY_PARAMS_MULTIPLE_SET_ERROR = "external.ad-container.query.params.multiple.set.error"; // i18n
 
    // AD user or group hold
    public static final String AD_USER_OR_GROUP_LIST_HELD_USERS_OR_GROUPS_PERMISSION_ERROR= "external.ad-user-or-group.list.held.users.or.groups.permission.error"; // i18n
    /**
     * The hold keys keep the external.ad-user-or-group path and put the operation words after it:
     * list.held.users.or.groups, release.hold and hold. Each is paired with a permission.error
     * suffix.
     */
    public static final String AD_USER_OR_GROUP_RELEASE_HOLD_PERMISSION_ERROR = "external.ad-user-or-group.release.hold.permission.error"; // i18n
    public static final String AD_USER_OR_GROUP_HOLD_PERMISSION_ERROR= "external.ad-user-or-group.hold.permission.error"; // i18n
    /**
     * hold.group.error, not.held.error and hold.already.exists.error each name a different
     * conflict for the hold operations. The release and hold unexpected keys that follow cover
     * failures outside these conditions.
     */
    public static final String AD_USER_OR_GROUP_HOLD_GROUP_ERROR= "external.ad-user-or-group.hold.group.error"; // i18n
    public static final String AD_USER_OR_GROUP_NOT_HELD_ERROR= "external.ad-user-or-group.not.held.error"; // i18n
    public static final String AD_USER_OR_GROUP_HOLD_ALREDY_EXISTS_ERROR= "external.ad-user-or-group.hold.already.exists.error"; // i18n
    public static final String AD_USER_OR_GROUP_RELEASE_HOLD_UNEXPECTED_ERROR = "external.ad-user-or-group.release.hold.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_HOLD_UNEXPECTED_ERROR= "external.ad-user-or-group.hold.unexpected.error"; // i18n
    /**
     * These two keys use the service prefix external. but end in the constraint ids blank and
     * empty, like the attribute keys. The same ad_user_or_group_ids segment appears in both, so
     * only the last segment tells them apart.
     */
    public static final String AD_USER_OR_GROUP_IDS_BLANK_ERROR= "external.ad-user-or-group.ad_user_or_group_ids.blank"; // i18n
    public static final String AD_USER_OR_GROUP_IDS_EMPTY_ERROR= "external.ad-user-or-group.ad_user_or_group_ids.empty"; // i18n
  
    // VM Template
    public static final String VM_TEMPLATE_FIND_ERROR = "external.vm-template.find.error"; // i18n
    /**
     * The VM template section pairs a find key with a read permission key. Later sections repeat
     * this find/read.permission/read.unexpected shape with their own path segment.
     */
    public static final String VM_TEMPLATE_READ_PERMISSION_ERROR = "external.vm-template.read.permission.error"; // i18n
  
    // VM folder
    public static final String VM_FOLDER_DATACENTER_READ_UNEXPECTED_ERROR = "external.vm-folder.datacenter.read.unexpected.error"; // i18n
    public static final String VM_FOLDER_READ_UNEXPECTED_ERROR = "external.vm-folder.read.unexpected.error"; // i18n
    public static final String VM_FOLDER_READ_PERMISSION_ERROR = "external.vm-folder.read.permission.error"; // i18n
 
    // Virtual machine
    public static final String VIRTUAL_MACHINE_READ_UNEXPECTED_ERROR = "external.virtual-machine.read.unexpected.error"; // i18n
    /**
     * Virtual machine reads have only read.unexpected and read.permission keys, with no find key
     * in this section.
     */
    public static final String VIRTUAL_MACHINE_READ_PERMISSION_ERROR = "external.virtual-machine.read.permission.error"; // i18n

    // Resource pool
    public static final String RESOURCE_POOL_FOR_HOST_OR_CLUSTER_READ_UNEXPECTED_ERROR = "external.resource-pool.host-or-cluster.read.unexpected.error"; // i18n
    public static final String RESOURCE_POOL_READ_UNEXPECTED_ERROR = "external.resource-pool.read.unexpected.error"; // i18n
    public static final String RESOURCE_POOL_READ_PERMISSION_ERROR = "external.resource-pool.read.permission.error"; // i18n

    // Network label
    public static final String NETWORK_LABEL_AVAILABLE_PORT_COUNT_READ_UNEXPECTED_ERROR = "external.network-label.port.count.read.unexpected.error"; // i18n
    public static final String NETWORK_LABEL_READ_UNEXPECTED_ERROR = "external.network-label.read.unexpected.error"; // i18n
    public static final String NETWORK_LABEL_READ_PERMISSION_ERROR = "external.network-label.read.permission.error"; // i18n

    // Network interface card
    public static final String NETWORK_INTERFACE_CARD_FOR_BASE_VM_READ_UNEXPECTED_ERROR = "external.network-interface-card.for.base-vm.read.unexpected.error"; // i18n
    public static final String NETWORK_INTERFACE_CARD_FOR_VM_TEMPLATE_READ_UNEXPECTED_ERROR = "external.network-interface-card.for.vm-template.read.unexpected.error"; // i18n
    public static final String NETWORK_INTERFACE_CARD_FOR_BASE_SNAPSHOT_READ_UNEXPECTED_ERROR = "external.network-interface-card.for.base-snapshot.read.unexpected.error"; // i18n
    public static final String NETWORK_INTERFACE_CARD_VM_TEMPLATE_FIND_ERROR = "external.network-interface-card.vm-template.find.error"; // i18n
    /**
     * A single read permission key covers NIC reads regardless of source. The id-combination keys
     * for the same path come later under a second "Network interface card" header.
     */
    public static final String NETWORK_INTERFACE_CARD_READ_PERMISSION_ERROR = "external.network-interface-card.read.permission.error"; // i18n

    // Host or cluster
    public static final String HOST_OR_CLUSTER_READ_UNEXPECTED_ERROR = "external.host-or-cluster.read.unexpected.error"; // i18n
    public static final String HOST_OR_CLUSTER_READ_PERMISSION_ERROR = "external.host-or-cluster.read.permission.error"; // i18n
    /**
     * Host-or-cluster has find, read.unexpected and read.permission keys, the full trio used by
     * several resource sections.
     */
    public static final String HOST_OR_CLUSTER_FIND_ERROR = "external.host-or-cluster.find.error"; // i18n

    // Datastore path
    public static final String DATASTORE_PATH_DATASTORE_FIND_ERROR = "external.datastore-path.datastore.find.error"; // i18n
    public static final String DATASTORE_PATH_READ_PERMISSION_ERROR = "external.datastore-path.read.permission.error"; // i18n

    // Datastore cluster 
    public static final String DATASTORE_CLUSTER_READ_PERMISSION_ERROR = "external.datastore-cluster.read.permission.error"; // i18n
    /**
     * Each missing id on a datastore-cluster read gets its own key, one for host_or_cluster_id and
     * one for vcenter_id, and both end in blank.error. The read.unexpected key for this path
     * appears later in the class.
     */
    public static final String DATASTORE_CLUSTER_READ_HOST_OR_CLUSTER_ID_BLANK_ERROR = "external.datastore-cluster.read.host_or_cluster_id.blank.error"; // i18n
    public static final String DATASTORE_CLUSTER_READ_VCENTER_ID_BLACK_ERROR = "external.datastore-cluster.read.vcenter_id.blank.error"; // i18n
    
    // Audit event
    public static final String AUDIT_EVENT_READ_IDS_MAX_ERROR = "external.audit-event.read.ids.max.error"; // i18n

    // Datastore
    public static final String DATASTORE_SPACE_REQUIREMENT_COMPUTE_PERMISSION_ERROR = "external.datastore.space.requirement.compute.permission.error"; // i18n
    public static final String DATASTORE_COMPUTE_VSAN_COST_PERMISSION_ERROR = "external.datastore.compute.vsan.cost.permission.error"; // i18n
    public static final String DATASTORE_REQUIREMENT_COMPUTE_UNEXPECTED_ERROR = "external.datastore.requirement.compute.unexpected.error"; // i18n
    public static final String DATASTORE_READ_UNEXPECTED_ERROR = "external.datastore.read.unexpected.error"; // i18n
    public static final String DATASTORE_READ_PERMISSION_ERROR = "external.datastore.read.permission.error"; // i18n
    /**
     * This key names the resource_type and resource_id pair together with the words set and unset,
     * so both request parameters are reported under one string.
     */
    public static final String DATASTORE_RESOURCE_TYPE_AND_RESOURCE_ID_SET_OR_UNSET_ERROR = "external.datastore.resource_type.and.resource_id.set.or.unset.error"; // i18n
    public static final String DATASTORE_FIND_ERROR = "external.datastore.find.error"; // i18n

    // Datastore compute requirement
    public static final String BASE_VM_FIND_ERROR = "external.base-vm.find.error"; // i18n
    public static final String DATASTORE_COMPUTE_REQUIREMENT_ID_BLANK_ERROR = "external.datastore.compute.requirement.id.blank.error"; // i18n
    /**
     * The compute requirement keys spell out in the string itself which of base_snapshot_id,
     * base_vm_id and vm_template_id are set or unset. One of them adds the condition "for instant
     * clone", so every required combination of these ids has its own key.
     */
    public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_SNAPSHOT_ID_UNSET_FOR_INSTANT_CLONE_ERROR = "external.datastore.compute.requirement.base_snapshot_id.unset.for.instant.clone.error"; // i18n
    public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_VM_ID_UNSET_ERROR = "external.datastore.compute.requirement.base_vm_id.unset.error"; // i18n
    public static final String DATASTORE_COMPUTE_REQUIREMENT_VM_TEMPLATE_ID_SET_ERROR = "external.datastore.compute.requirement.vm_template_id.set.error"; // i18n
    public static final String DATASTORE_COMPUTE_REQUIREMENT_VM_TEMPLATE_ID_UNSET_ERROR = "external.datastore.compute.requirement.vm_template_id.unset.error"; // i18n
    public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_VM_ID_BASE_SNAPSHOT_ID_SET_ERROR= "external.datastore.compute.requirement.base_vm_id.base_snapshot_id.set.error"; // i18n
    /**
     * farm.source.error is the only compute requirement key here that names a source kind rather
     * than an id field.
     */
    public static final String DATASTORE_COMPUTE_REQUIREMENT_FARM_SOURCE_ERROR = "external.datastore.compute.requirement.farm.source.error"; // i18n

    // Network interface card
    public static final String NETWORK_INTERFACE_CARD_READ_BASE_VM_ID_UNSET_ERROR = "external.network-interface-card.read.base_vm_id.unset.error"; // i18n
    /**
     * The NIC read combination keys cover vm_template_id and base_vm_id both unset, and all three
     * of vm_template_id, base_vm_id and base_snapshot_id set. The single base_vm_id unset key on
     * the line above covers the remaining named case.
     */
    public static final String NETWORK_INTERFACE_CARD_READ_VM_TEMPLATE_ID_BASE_VM_ID_BOTH_UNSET_ERROR = "external.network-interface-card.read.vm_template_id.base_vm_id.both.unset.error"; // i18n
    public static final String NETWORK_INTERFACE_CARD_READ_VM_TEMPLATE_ID_BASE_VM_ID_BASE_SNAPSHOT_ID_ALL_SET_ERROR = "external.network-interface-card.read.vm_template_id.base_vm_id.base_snapshot_id.all.set.error"; // i18n

    // Ad domain
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_POLICIES_OVERRIDES_IN_USE_ERROR =  "external.ad-domain.untrusted.unbind.users.policies.overrides.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USERS_ASSIGNMENT_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.users.assignment.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_INSTANT_CLONE_ADMIN_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.instant.clone.admin.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_UNAUTHENTICATED_ACCESS_USER_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.unauthenticated.access.user.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_GROUP_ENTITLEMENT_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.user.group.entitlement.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_HOME_SITE_ASSIGNMENT_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.user.home.site.assignment.in.use.error"; // i18n
    public static final String AD_DOMAIN_UNTRUSTED_UNBIND_GATEWAY_ACCESS_USER_IN_USE_ERROR = "external.ad-domain.untrusted.unbind.gateway.access.user.in.use.error"; // i18n
    /**
     * The bind keys name combinations of discovery settings: all unset, both ad_domain_controllers
     * and ad_domain_preferred_site set, and auto discovery with controllers and preferred site
     * treated as mutually exclusive.
     */
    public static final String AD_DOMAIN_BIND_ALL_UNSET_ERROR = "external.ad-domain.bind.all.unset.error"; // i18n
    public static final String AD_DOMAIN_BIND_AD_DOMAIN_CONTROLLERS_AD_DOMAIN_PREFERRED_SITE_ALL_SET_ERROR = "external.ad-domain.bind.ad_domain_controllers.ad_domain_preferred_site.all.set.error"; // i18n
    public static final String AD_DOMAIN_BIND_AD_DOMAIN_AUTO_DISCOVERY_AD_DOMAIN_CONTROLLERS_AD_DOMAIN_PREFERRED_SITE_MUTUALLY_EXCLUSIVE_ERROR = "external.ad-domain.bind.ad_domain_auto_discovery.ad_domain_controllers.ad_domain_preferred_site.mutually.exclusive.error"; // i18n

    // Datastore compute resources
    public static final String DATASTORE_COMPUTE_RESOURCES_FULL_CLONE_DESKTOP_POOL_ID_UNSET_ERROR = "external.datastore.compute.resources.full.clone.desktop-pool.id.unset.error"; // i18n
    public static final String DATASTORE_COMPUTE_RESOURCES_INSTANT_CLONE_DESKTOP_POOL_ID_UNSET_ERROR = "external.datastore.compute.resources.instant.clone.desktop-pool.id.unset.error"; // i18n
    public static final String DATASTORE_COMPUTE_RESOURCES_INSTANT_CLONE_FARM_ID_UNSET_ERROR = "external.datastore.compute.resources.instant.clone.farm.id.unset.error"; // i18n

    // Desktop pool
    public static final String DESKTOP_POOL_FIND_ERROR = "external.desktop-pool.find.error"; // i18n

    // Farm
    public static final String FARM_FIND_ERROR = "external.farm.find.error"; // i18n

    // Datastore compute resources
    public static final String DATASTORE_COMPUTE_RESOURCES_VSAN_CONFIGURE_ERROR = "external.datastore.compute.resources.vsan.configure.error"; // i18n
    /**
     * This unexpected key shares the external.datastore.compute.resources path with the vsan
     * configure key just above it.
     */
    public static final String DATASTORE_COMPUTE_RESOURCES_UNEXPECTED_ERROR = "external.datastore.compute.resources.unexpected.error"; // i18n

    // AD user or group fsp
    public static final String AD_USER_OR_GROUP_GLOBAL_LDAP_USER_GROUP_FIND_ERROR = "external.ad-user-or-group.global.ldap.user.group.find.error"; // i18n
    /**
     * The fsp keys split on a global or local segment and on read or update, giving four
     * unexpected keys. The global.ldap.user.group.find key above sits on the same path.
     */
    public static final String AD_USER_OR_GROUP_GLOBAL_FSP_READ_UNEXPECTED_ERROR = "external.ad-user-or-group.global.fsp.read.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_LOCAL_FSP_READ_UNEXPECTED_ERROR = "external.ad-user-or-group.local.fsp.read.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_GLOBAL_FSP_UPDATE_UNEXPECTED_ERROR = "external.ad-user-or-group.global.fsp.update.unexpected.error"; // i18n
    public static final String AD_USER_OR_GROUP_LOCAL_FSP_UPDATE_UNEXPECTED_ERROR = "external.ad-user-or-group.local.fsp.update.unexpected.error"; // i18n

    // Virtual center
    public static final String VIRTUAL_CENTER_SNAPSHOT_FIND_UNEXPECTED_ERROR = "external.virtual-center.snapshot.find.unexpected.error"; // i18n
    /**
     * The virtual-center keys separate snapshot find from snapshot read and cover virtual machine,
     * host and plain reads. Each has its own unexpected key, alongside one find key.
     */
    public static final String VIRTUAL_CENTER_SNAPSHOT_READ_UNEXPECTED_ERROR = "external.virtual-center.snapshot.read.unexpected.error"; // i18n
    public static final String VIRTUAL_CENTER_VIRTUAL_MACHINE_READ_UNEXPECTED_ERROR = "external.virtual-center.virtual.machine.read.unexpected.error"; // i18n
    public static final String VIRTUAL_CENTER_FIND_ERROR = "external.virtual-center.find.error"; // i18n
    public static final String VIRTUAL_CENTER_HOST_READ_UNEXPECTED_ERROR = "external.virtual-center.host.read.unexpected.error"; // i18n
    public static final String VIRTUAL_CENTER_READ_UNEXPECTED_ERROR = "external.virtual-center.read.unexpected.error"; // i18n

    // Datastore vsan
    public static final String DATASTORE_VSAN_READ_UNEXPECTED_ERROR = "external.datastore.vsan.read.unexpected.error"; // i18n

    // Virtual disk
    public static final String VIRTUAL_DISK_READ_PERMISSION_ERROR = "external.virtual-disk.read.permission.error"; // i18n
    /**
     * The virtual-disk read has a dedicated key for a blank vcenter_id, separate from its
     * permission and unexpected keys.
     */
    public static final String VIRTUAL_DISK_READ_VCENTER_ID_BLANK_ERROR = "external.virtual-disk.read.vcenter_id.blank.error"; // i18n
    public static final String VIRTUAL_DISK_READ_UNEXPECTED_ERROR = "external.virtual-disk.read.unexpected.error"; // i18n

    // Base snapshot
    public static final String BASE_SNAPSHOT_FIND_ERROR = "external.base-snapshot.find.error"; // i18n
    /**
     * Base snapshot follows the find, read.unexpected and read.permission pattern on its own
     * base-snapshot path.
     */
    public static final String BASE_SNAPSHOT_READ_UNEXPECTED_ERROR = "external.base-snapshot.read.unexpected.error"; // i18n
    public static final String BASE_SNAPSHOT_READ_PERMISSION_ERROR = "external.base-snapshot.read.permission.error"; // i18n

    // Base VM
    public static final String BASE_VM_READ_UNEXPECTED_ERROR = "external.base-vm.read.unexpected.error"; // i18n
    /**
     * This is the read permission key for base-vm reads; the find key for the same path is
     * declared earlier in the class.
     */
    public static final String BASE_VM_READ_PERMISSION_ERROR = "external.base-vm.read.permission.error"; // i18n

    // Datacenter
    public static final String DATACENTER_FIND_ERROR = "external.datacenter.find.error"; // i18n
    /**
     * The customization-specification keys are declared under the Datacenter header but use their
     * own customization-specification path.
     */
    public static final String CUSTOMIZATION_SPECIFICATION_READ_UNEXPECTED_ERROR = "external.customization-specification.read.unexpected.error"; // i18n
    public static final String CUSTOMIZATION_SPECIFICATION_READ_PERMISSION_ERROR = "external.customization-specification.read.permission.error";

    public static final String DATACENTER_READ_UNEXPECTED_ERROR = "external.datacenter.read.unexpected.error"; // i18n
    public static final String DATACENTER_READ_PERMISSION_ERROR = "external.datacenter.read.permission.error"; // i18n
    /**
     * This is the read.unexpected key for the datastore-path section declared earlier; only the
     * path in the value ties the two together.
     */
    public static final String DATASTORE_PATH_READ_UNEXPECTED_ERROR = "external.datastore-path.read.unexpected.error"; // i18n
    
    // Datastore cluster
    public static final String DATASTORE_CLUSTER_READ_UNEXPECTED_ERROR = "external.datastore-cluster.read.unexpected.error"; // i18n

    // AWS core
    public static final String DEPLOYMENT_TYPE_UNSUPPORTED = "external.aws-core.deployment_type.unsupported"; //i18n
    /**
     * The aws-core keys are mostly permission keys for listing regions and reading directories and
     * bundles. region.not.found and the deployment_type key end without .error, so code that
     * matches these strings must use the full value.
     */
    public static final String AWS_CORE_REGION_LIST_PERMISSION_ERROR = "external.aws-core.region.list.permission.error"; // i18n
    public static final String AWS_CORE_DIRECTORY_READ_PERMISSION_ERROR = "external.aws-core.directory.read.permission.error"; // i18n
    public static final String AWS_CORE_BUNDLE_READ_PERMISSION_ERROR = "external.aws-core.bundle.read.permission.error"; // i18n
    public static final String AWS_CORE_REGION_NOT_FOUND = "external.aws-core.region.not.found"; // i18n
    
    // Audit trail
    public static final String AUDIT_EVENT_FROM_TIME_AFTER_TO_TIME_ERROR = "external.audit-event.from_time.after.to_time.error"; // i18n
    /**
     * The two audit keys cover from_time being after to_time, and a from_time/to_time set-or-unset
     * condition.
     */
    public static final String AUDIT_EVENT_FROM_TIME_TO_TIME_SET_UNSET_ERROR = "external.audit-event.from_time.to_time.set.unset.error"; // i18n

    // Attributes
    public static final String ATTR_CAPACITY_PROVIDER_DISPLAY_NAME_BLANK = "attr.external.capacity-provider.display_name.blank"; //i18n
    /**
     * These attribute keys use the attr.external. prefix even though they are declared after the
     * service keys. The prefix, not the position in the class, marks the attribute format.
     */
    public static final String ATTR_CAPACITY_PROVIDER_REGION_BLANK = "attr.external.capacity-provider.region.blank";

    // Capacity provider
    public static final String CAPACITY_PROVIDER_READ_PERMISSION_ERROR = "external.capacity-provider.read.permission.error"; // i18n
    /**
     * The capacity-provider keys cover read, remove and add. Each has permission and unexpected
     * variants, and there is a shared find key.
     */
    public static final String CAPACITY_PROVIDER_REMOVE_PERMISSION_ERROR = "external.capacity-provider.remove.permission.error"; // i18n
    public static final String CAPACITY_PROVIDER_FIND_ERROR = "external.capacity-provider.find.error"; // i18n
    public static final String CAPACITY_PROVIDER_REMOVE_UNEXPECTED_ERROR = "external.capacity-provider.remove.unexpected.error";//i18n
    public static final String CAPACITY_PROVIDER_READ_UNEXPECTED_ERROR = "external.capacity-provider.read.unexpected.error";//i18n
    public static final String CAPACITY_PROVIDER_ADD_PERMISSION_ERROR = "external.capacity-provider.add.permission.error"; // i18n
    /**
     * The workspaces and invalid.access keys name conditions for the capacity provider without an
     * operation segment.
     */
    public static final String CAPACITY_PROVIDER_WORKSPACES_ERROR = "external.capacity-provider.workspaces.error"; // i18n
    public static final String CAPACITY_PROVIDER_INVALID_ACCESS_ERROR = "external.capacity-provider.invalid.access.error"; // i18n
    public static final String CAPACITY_PROVIDER_ADD_UNEXPECTED_ERROR = "external.capacity-provider.add.unexpected.error";//i18n
    /**
     * This in-use key is tied to the remove operation, like the in-use keys used for unbinding AD
     * domains.
     */
    public static final String CAPACITY_PROVIDER_REMOVE_POOLS_IN_USE_ERROR = "external.capacity-provider.remove.pools.in.use.error"; // i18n
    /**
     * Both already-exists keys end in already.exists.error: one for the AWS region and one for the
     * provider name, so a duplicate of either can be reported on its own.
     */
    public static final String CAPACITY_PROVIDER_AWS_REGION_ALREADY_EXISTS = "external.capacity-provider.aws.region.already.exists.error";
    public static final String CAPACITY_PROVIDER_NAME_ALREADY_EXISTS = "external.capacity-provider.name.already.exists.error";

    /**
     * The only constructor is private and throws IllegalStateException. Even a reflective call
     * that makes it accessible fails instead of producing an instance.
     */
    private ExternalErrorKeys() {
        throw new IllegalStateException("ExternalErrorKeys is a Constants class");
    }
}
