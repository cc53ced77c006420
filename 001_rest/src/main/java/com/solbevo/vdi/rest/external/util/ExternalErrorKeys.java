/*
 * Defines a flat set of public static final String constants whose values are dotted keys naming
 * failure conditions for resources such as AD domains, datastores, virtual centers, AWS resources
 * and capacity providers. There is no shared state and no call order: a caller reads a constant
 * and passes its string on, and the class itself can never be instantiated. Keys fall into two
 * families: values starting with attr.external. name a problem with a single attribute (blank,
 * empty, null, pattern, min or max), while values starting with external. name an operation-level
 * failure such as a missing permission, a lookup that found nothing or an unexpected error. Every
 * value is a compile-time constant, so the Java compiler copies the literal into each class that
 * references it, and a changed value only reaches those callers once they are recompiled.
 */
package com.solbevo.vdi.rest.external.util;

/**
 * Declared final so no subclass can add instance state or a reachable constructor; every member is
 * static and is read through the class name.
 */
public final class ExternalErrorKeys {

   /**
    * Private, so only code inside the class could call it, and it throws IllegalStateException
    * even when reached by reflection, so no instance of the holder can exist.
    */
   private ExternalErrorKeys() {
      throw new IllegalStateException("ExternalErrorKeys is a Constants class");
   }

   /**
    * Values read left to right from scope to condition: here external, then the resource
    * audit-event, the operation read, the subject ids and the condition max, closed by error. No
    * limit number is defined here; the key only names that a maximum was exceeded.
    */
   public static final String AUDIT_EVENT_READ_IDS_MAX_ERROR = "external.audit-event.read.ids.max.error";
   /**
    * Both datastore-cluster read keys end in blank.error and embed the request field in snake_case
    * (vcenter_id, host_or_cluster_id), while the resource segment itself uses a hyphen, a mix that
    * recurs across the class.
    */
   public static final String DATASTORE_CLUSTER_READ_VCENTER_ID_BLACK_ERROR = "external.datastore-cluster.read.vcenter_id.blank.error";
   public static final String DATASTORE_CLUSTER_READ_HOST_OR_CLUSTER_ID_BLANK_ERROR = "external.datastore-cluster.read.host_or_cluster_id.blank.error";
   /**
    * Datastore compute-requirement keys use the singular segment requirement; the attr keys for
    * the same area further down use requirements, so a text search for one spelling will not find
    * the other.
    */
   public static final String DATASTORE_COMPUTE_REQUIREMENT_FARM_SOURCE_ERROR = "external.datastore.compute.requirement.farm.source.error";
   /**
    * Set and unset keys here describe which of vm_template_id, base_vm_id and base_snapshot_id
    * were present; a set key and an unset key exist for vm_template_id, so each combination gets
    * its own string rather than one shared message.
    */
   public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_VM_ID_BASE_SNAPSHOT_ID_SET_ERROR =
           "external.datastore.compute.requirement.base_vm_id.base_snapshot_id.set.error";
   public static final String DATASTORE_COMPUTE_REQUIREMENT_VM_TEMPLATE_ID_UNSET_ERROR =
           "external.datastore.compute.requirement.vm_template_id.unset.error";
   public static final String DATASTORE_COMPUTE_REQUIREMENT_VM_TEMPLATE_ID_SET_ERROR =
           "external.datastore.compute.requirement.vm_template_id.set.error";
   public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_VM_ID_UNSET_ERROR =
           "external.datastore.compute.requirement.base_vm_id.unset.error";
   /**
    * The for.instant.clone qualifier makes this value distinct from a plain base_snapshot_id unset
    * key, tying the absence of the snapshot id to the instant-clone case only.
    */
   public static final String DATASTORE_COMPUTE_REQUIREMENT_BASE_SNAPSHOT_ID_UNSET_FOR_INSTANT_CLONE_ERROR =
           "external.datastore.compute.requirement.base_snapshot_id.unset.for.instant.clone.error";
   public static final String DATASTORE_COMPUTE_REQUIREMENT_ID_BLANK_ERROR = "external.datastore.compute.requirement.id.blank.error";
   /**
    * Network-interface-card read keys list the ids in the same order as the constant name: all
    * three set, the first two both unset, or base_vm_id alone unset, giving three separate keys
    * for three id combinations.
    */
   public static final String NETWORK_INTERFACE_CARD_READ_VM_TEMPLATE_ID_BASE_VM_ID_BASE_SNAPSHOT_ID_ALL_SET_ERROR =
           "external.network-interface-card.read.vm_template_id.base_vm_id.base_snapshot_id.all.set.error";

   public static final String NETWORK_INTERFACE_CARD_READ_VM_TEMPLATE_ID_BASE_VM_ID_BOTH_UNSET_ERROR =
           "external.network-interface-card.read.vm_template_id.base_vm_id.both.unset.error";
   public static final String NETWORK_INTERFACE_CARD_READ_BASE_VM_ID_UNSET_ERROR = "external.network-interface-card.read.base_vm_id.unset.error";
   /**
    * AD-domain bind keys cover three shapes of input: none of the options set, the three-way
    * mutually exclusive case (auto discovery, controllers, preferred site) and the two-field case
    * where controllers and preferred site are both set.
    */
   public static final String AD_DOMAIN_BIND_ALL_UNSET_ERROR = "external.ad-domain.bind.all.unset.error";
   public static final String AD_DOMAIN_BIND_AD_DOMAIN_AUTO_DISCOVERY_AD_DOMAIN_CONTROLLERS_AD_DOMAIN_PREFERRED_SITE_MUTUALLY_EXCLUSIVE_ERROR =
           "external.ad-domain.bind.ad_domain_auto_discovery.ad_domain_controllers.ad_domain_preferred_site.mutually.exclusive.error";
   public static final String AD_DOMAIN_BIND_AD_DOMAIN_CONTROLLERS_AD_DOMAIN_PREFERRED_SITE_ALL_SET_ERROR =
           "external.ad-domain.bind.ad_domain_controllers.ad_domain_preferred_site.all.set.error";

   /**
    * Seven untrusted-domain unbind keys share the prefix external.ad-domain.untrusted.unbind. and
    * the suffix in.use.error; they differ only in the middle segment naming which kind of
    * reference still points at the domain, such as entitlements, assignments or gateway access
    * users.
    */
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_GROUP_ENTITLEMENT_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.user.group.entitlement.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_UNAUTHENTICATED_ACCESS_USER_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.unauthenticated.access.user.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_INSTANT_CLONE_ADMIN_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.instant.clone.admin.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USERS_ASSIGNMENT_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.users.assignment.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_POLICIES_OVERRIDES_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.users.policies.overrides.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_GATEWAY_ACCESS_USER_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.gateway.access.user.in.use.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_USER_HOME_SITE_ASSIGNMENT_IN_USE_ERROR =
           "external.ad-domain.untrusted.unbind.user.home.site.assignment.in.use.error";


   /**
    * Datastore compute-resources keys split the missing-id case by clone type: the instant-clone
    * farm id, the full-clone desktop-pool id and the instant-clone desktop-pool id each have their
    * own unset key.
    */
   public static final String DATASTORE_COMPUTE_RESOURCES_UNEXPECTED_ERROR = "external.datastore.compute.resources.unexpected.error";
   public static final String DATASTORE_COMPUTE_RESOURCES_VSAN_CONFIGURE_ERROR = "external.datastore.compute.resources.vsan.configure.error";
   /**
    * Plain find keys take the short form external.<resource>.find.error with no operation segment;
    * desktop-pool and farm here follow that form.
    */
   public static final String DESKTOP_POOL_FIND_ERROR = "external.desktop-pool.find.error";
   public static final String DATASTORE_COMPUTE_RESOURCES_INSTANT_CLONE_FARM_ID_UNSET_ERROR =
           "external.datastore.compute.resources.instant.clone.farm.id.unset.error";
   public static final String DATASTORE_COMPUTE_RESOURCES_FULL_CLONE_DESKTOP_POOL_ID_UNSET_ERROR =
           "external.datastore.compute.resources.full.clone.desktop-pool.id.unset.error";
   public static final String DATASTORE_COMPUTE_RESOURCES_INSTANT_CLONE_DESKTOP_POOL_ID_UNSET_ERROR =
           "external.datastore.compute.resources.instant.clone.desktop-pool.id.unset.error";
   public static final String FARM_FIND_ERROR = "external.farm.find.error";
   /**
    * AD user-or-group FSP keys put a global or local segment right after the resource, then read
    * or update, so one resource yields four distinct unexpected-error keys plus a separate global
    * LDAP find key.
    */
   public static final String AD_USER_OR_GROUP_GLOBAL_LDAP_USER_GROUP_FIND_ERROR = "external.ad-user-or-group.global.ldap.user.group.find.error";
   public static final String AD_USER_OR_GROUP_GLOBAL_FSP_READ_UNEXPECTED_ERROR = "external.ad-user-or-group.global.fsp.read.unexpected.error";
   public static final String AD_USER_OR_GROUP_LOCAL_FSP_READ_UNEXPECTED_ERROR = "external.ad-user-or-group.local.fsp.read.unexpected.error";
   public static final String AD_USER_OR_GROUP_GLOBAL_FSP_UPDATE_UNEXPECTED_ERROR =
           "external.ad-user-or-group.global.fsp.update.unexpected.error";
   public static final String AD_USER_OR_GROUP_LOCAL_FSP_UPDATE_UNEXPECTED_ERROR =
           "external.ad-user-or-group.local.fsp.update.unexpected.error";
   /**
    * Virtual-center snapshot keys separate find from read, and the virtual machine and vSAN keys
    * reuse the read.unexpected.error ending.
    */
   public static final String VIRTUAL_CENTER_SNAPSHOT_FIND_UNEXPECTED_ERROR = "external.virtual-center.snapshot.find.unexpected.error";
   public static final String VIRTUAL_CENTER_SNAPSHOT_READ_UNEXPECTED_ERROR = "external.virtual-center.snapshot.read.unexpected.error";
   public static final String VIRTUAL_CENTER_VIRTUAL_MACHINE_READ_UNEXPECTED_ERROR=  "external.virtual-center.virtual.machine.read.unexpected.error";
   public static final String DATASTORE_VSAN_READ_UNEXPECTED_ERROR = "external.datastore.vsan.read.unexpected.error";


   /**
    * Attribute keys start with attr. before external.; this min and max pair for the
    * untrusted-domain port names both ends of a range, but the bounds themselves are not defined
    * in this class.
    */
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_PORT_MIN_ERROR = "attr.external.ad-domain.untrusted.port.min.error";
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_PORT_MAX_ERROR = "attr.external.ad-domain.untrusted.port.max.error";
   /**
    * The context key ends in blank with no error suffix, while the domain-controllers key ends in
    * pattern.error, marking a format mismatch rather than a missing value.
    */
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_AD_DOMAIN_CONTEXT_BLANK = "attr.external.ad-domain.untrusted.ad_domain_context.blank";
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_AD_DOMAIN_CONTROLLERS_PATTERN_ERROR =
           "attr.external.ad-domain.untrusted.ad_domain_controllers.pattern.error";
   /**
    * These two auxiliary-account keys differ only by the ids segment, so the list of ids and the
    * account list each report emptiness under a separate key.
    */
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_IDS_EMPTY =
           "attr.external.ad-domain.untrusted.auxiliary-account.ids.empty";
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_EMPTY = "attr.external.ad-domain.untrusted.auxiliary-account.empty";
   /**
    * For auxiliary-account updates the id is checked as blank and the password as empty, two
    * distinct condition words that produce different strings.
    */
   public static final String ATTR_AD_DOMAIN_UPDATE_AUXILIARY_ACCOUNT_ID_BLANK = "attr.external.ad-domain.update.auxiliary-account.id.blank";
   public static final String ATTR_AD_DOMAIN_UPDATE_AUXILIARY_ACCOUNT_PASSWORD_EMPTY =
           "attr.external.ad-domain.update.auxiliary-account.password.empty";
   /**
    * The dns_name attribute has an empty key and a pattern.error key, so a missing name and a
    * badly formed name are told apart; netbios_name has only a blank key.
    */
   public static final String ATTR_AD_DOMAIN_DNS_NAME_EMPTY = "attr.external.ad-domain.dns_name.empty";
   public static final String ATTR_AD_DOMAIN_DNS_NAME_PATTERN_ERROR = "attr.external.ad-domain.dns_name.pattern.error";
   public static final String ATTR_AD_DOMAIN_NETBIOS_NAME_BLANK = "attr.external.ad-domain.netbios_name.blank";
   public static final String ATTR_AD_USER_OR_GROUP_USERNAME_BLANK = "attr.external.ad-user-or-group.username.blank";
   /**
    * Object-valued attributes use a null ending rather than blank or empty; the advanced-settings
    * key embeds the full field name ad_domain_advanced_settings.
    */
   public static final String ATTR_AD_DOMAIN_PRIMARY_ACCOUNT_NULL = "attr.external.ad-domain.primary_account.null";
   public static final String ATTR_AD_DOMAIN_ADVANCED_SETTINGS_NULL = "attr.external.ad-domain.ad_domain_advanced_settings.null";
   /**
    * Five password-related attribute keys for AD users or groups all end in blank, each naming a
    * different field: old and new encrypted passwords, the protected password key, the key id and
    * the encrypted password.
    */
   public static final String ATTR_AD_USER_OR_GROUP_OLD_ENCRYPTED_PASSWORD_BLANK =
           "attr.external.ad-user-or-group.old_encrypted_password.blank";
   public static final String ATTR_AD_USER_OR_GROUP_NEW_ENCRYPTED_PASSWORD_BLANK =
           "attr.external.ad-user-or-group.new_encrypted_password.blank";
   public static final String ATTR_AD_USER_OR_GROUP_PROTECTED_PASSWORD_KEY_BLANK =
           "attr.external.ad-user-or-group.protected_password_key.blank";
   public static final String ATTR_AD_USER_OR_GROUP_KEY_ID_BLANK = "attr.external.ad-user-or-group.key_id.blank";
   public static final String ATTR_AD_USER_OR_GROUP_ENCRYPTED_PASSWORD_BLANK = "attr.external.ad-user-or-group.encrypted_password.blank";
   /**
    * Attribute keys for compute requirements use the plural requirements segment; type and source
    * end in null, vcenter_id in blank and pool_size in min.error.
    */
   public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_TYPE_NULL = "attr.external.datastore.compute.requirements.type.null";
   public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_SOURCE_NULL = "attr.external.datastore.compute.requirements.source.null";
   public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_VCENTER_ID_BLANK =
           "attr.external.datastore.compute.requirements.vcenter_id.blank";
   public static final String ATTR_DATASTORE_COMPUTE_REQUIREMENTS_POOL_SIZE_MIN_ERROR =
           "attr.external.datastore.compute.requirements.pool_size.min.error";
   /**
    * Untrusted-domain update credentials mirror the auxiliary-account pattern above: username
    * blank, password empty.
    */
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_UPDATE_USERNAME_BLANK = "attr.external.ad-domain.untrusted.update.username.blank";
   public static final String ATTR_AD_DOMAIN_UNTRUSTED_UPDATE_PASSWORD_EMPTY = "attr.external.ad-domain.untrusted.update.password.empty";

   /**
    * Virtual-center keys cover a failed lookup and unexpected failures while reading the center
    * itself or one of its hosts.
    */
   public static final String VIRTUAL_CENTER_FIND_ERROR = "external.virtual-center.find.error";
   public static final String VIRTUAL_CENTER_HOST_READ_UNEXPECTED_ERROR = "external.virtual-center.host.read.unexpected.error";
   public static final String VIRTUAL_CENTER_READ_UNEXPECTED_ERROR = "external.virtual-center.read.unexpected.error";
   /**
    * Six permission keys for untrusted domains, one per action: bind, unbind and update of the
    * domain, and add, update and delete of an auxiliary account.
    */
   public static final String AD_DOMAIN_UNTRUSTED_BIND_PERMISSION_ERROR = "external.ad-domain.untrusted.bind.permission.error";
   public static final String AD_DOMAIN_UNTRUSTED_UNBIND_PERMISSION_ERROR = "external.ad-domain.untrusted.unbind.permission.error";
   public static final String AD_DOMAIN_UNTRUSTED_UPDATE_PERMISSION_ERROR = "external.ad-domain.untrusted.update.permission.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_PERMISSION_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.add.permission.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_UPDATE_PERMISSION_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.update.permission.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_DELETE_PERMISSION_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.delete.permission.error";
   /**
    * Untrusted-domain bind outcomes get separate keys for a disabled feature, a duplicate NetBIOS
    * name, bad credentials, an invalid request and an existing binding; the existing-binding
    * values use already.exist, while hold and capacity-provider keys further down use
    * already.exists.
    */
   public static final String AD_DOMAIN_UNTRUSTED_DISABLED_ERROR = "external.ad-domain.untrusted.disabled.error";
   public static final String AD_DOMAIN_UNTRUSTED_BIND_ERROR = "external.ad-domain.untrusted.bind.error";
   public static final String AD_DOMAIN_UNTRUSTED_DUPLICATE_NETBIOS_ERROR = "external.ad-domain.untrusted.duplicate.netbios.error";
   public static final String AD_DOMAIN_UNTRUSTED_BIND_CREDENTIAL_INVALID_ERROR =
           "external.ad-domain.untrusted.bind.credential.invalid.error";
   /**
    * The connection-server segment is hyphenated like a resource name, which keeps it distinct
    * from the generic bind and bind.invalid keys for the same domain.
    */
   public static final String AD_DOMAIN_UNTRUSTED_BIND_CONNECTION_SERVER_UNEXPECTED_ERROR =
           "external.ad-domain.untrusted.bind.connection-server.unexpected.error";
   public static final String AD_DOMAIN_UNTRUSTED_BIND_INVALID_ERROR = "external.ad-domain.untrusted.bind.invalid.error";
   public static final String AD_DOMAIN_UNTRUSTED_BIND_ALREADY_EXIST_ERROR = "external.ad-domain.untrusted.bind.already.exist.error";
   /**
    * Unexpected-error keys for delete and update of an untrusted domain, then the matching add,
    * update and delete keys for its auxiliary accounts, so each action has both a permission key
    * above and an unexpected key here.
    */
   public static final String AD_DOMAIN_UNTRUSTED_DELETE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.delete.unexpected.error";
   public static final String AD_DOMAIN_UNTRUSTED_UPDATE_UNEXPECTED_ERROR = "external.ad-domain.untrusted.update.unexpected.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_UPDATE_UNEXPECTED_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.update.unexpected.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_UNEXPECTED_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.add.unexpected.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_DELETE_UNEXPECTED_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.delete.unexpected.error";
   /**
    * Auxiliary-account add has its own already.exist key, and invalid and credential.invalid are
    * kept apart so a malformed account and a rejected credential map to different strings.
    */
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_ADD_ALREADY_EXIST_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.add.already.exist.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_INVALID_ERROR = "external.ad-domain.untrusted.auxiliary-account.invalid.error";
   public static final String AD_DOMAIN_UNTRUSTED_AUXILIARY_ACCOUNT_CREDENTIAL_INVALID_ERROR =
           "external.ad-domain.untrusted.auxiliary-account.credential.invalid.error";
   /**
    * Permission keys for validating AD users or groups and for updating a password, followed by a
    * max key for the search records limit; no limit value is stored here.
    */
   public static final String AD_USER_OR_GROUP_VALIDATE_PERMISSION_ERROR = "external.ad-user-or-group.validate.permission.error";
   public static final String AD_USER_OR_GROUP_UPDATE_PASSWORD_PERMISSION_ERROR = "external.ad-user-or-group.update.password.permission.error";
   public static final String AD_USER_OR_GROUP_SEARCH_RECORDS_LIMIT_MAX_ERROR = "external.ad-user-or-group.search.records.limit.max.error";
   public static final String AD_USER_OR_GROUP_AD_QUERY_UNEXPECTED_ERROR = "external.ad-user-or-group.ad.query.unexpected.error";
   /**
    * Authentication and password-update failures each have a plain error key and an
    * unexpected.error key, separating an expected rejection from an unforeseen failure in the key
    * itself.
    */
   public static final String AD_USER_OR_GROUP_USER_AUTHENTICATION_ERROR = "external.ad-user-or-group.user.authentication.error";
   public static final String AD_USER_OR_GROUP_USER_AUTHENTICATION_UNEXPECTED_ERROR =
           "external.ad-user-or-group.user.authentication.unexpected.error";
   public static final String AD_USER_OR_GROUP_USER_PASSWORD_UPDATE_UNEXPECTED_ERROR =
           "external.ad-user-or-group.user.password.update.unexpected.error";
   public static final String AD_USER_OR_GROUP_USER_PASSWORD_UPDATE_ERROR = "external.ad-user-or-group.user.password.update.error";
   /**
    * The id find key and the instance create key close the lookup and creation cases for AD users
    * or groups.
    */
   public static final String AD_USER_OR_GROUP_ID_FIND_ERROR = "external.ad-user-or-group.id.find.error";
   public static final String AD_USER_OR_GROUP_INSTANCE_CREATE_UNEXPECTED_ERROR =
           "external.ad-user-or-group.instance.create.unexpected.error";
   /**
    * Query filter keys differ in word order as well as content: this value reads
    * query.unsupported.filter.error while the generic one further down reads
    * query.filter.unsupported.error, so they are separate strings and must not be swapped.
    */
   public static final String AD_USER_GROUP_QUERY_UNSUPPORTED_FILTER_ERROR = "external.ad-user-or-group.query.unsupported.filter.error";
   /**
    * Missing filter values, unsupported OR filter values and unsupported equals filters each get a
    * key, so a caller can report exactly which part of a filter was rejected.
    */
   public static final String AD_USER_OR_GROUP_QUERY_FILTER_VALUE_MISSING_ERROR =
           "external.ad-user-or-group.query.filter.value.missing.error";
   public static final String AD_USER_OR_GROUP_QUERY_OR_FILTER_VALUE_UNSUPPORTED_ERROR =
           "external.ad-user-or-group.query.or.filter.value.unsupported.error";
   public static final String AD_USER_OR_GROUP_QUERY_EQUALS_FILTER_UNSUPPORTED_ERROR =
           "external.ad-user-or-group.query.equals.filter.unsupported.error";
   public static final String AD_USER_OR_GROUP_QUERY_FILTER_UNSUPPORTED_ERROR =
           "external.ad-user-or-group.query.filter.unsupported.error";
   /**
    * Domain lookup and username validation failures during a query sit under the same query
    * segment as the filter keys.
    */
   public static final String AD_USER_OR_GROUP_QUERY_DOMAIN_FIND_ERROR = "external.ad-user-or-group.query.domain.find.error";
   public static final String AD_USER_OR_GROUP_QUERY_USERNAME_VALIDATION_ERROR =
           "external.ad-user-or-group.query.username.validation.error";
   /**
    * AD-domain keys for user-based contexts split find and create, while the user SID lookup
    * embeds the field name user_sid in snake_case.
    */
   public static final String AD_DOMAIN_USER_BASED_CONTEXT_FIND_UNEXPECTED_ERROR =
           "external.ad-domain.user.based.context.find.unexpected.error";
   public static final String AD_DOMAIN_USER_SID_FIND_UNEXPECTED_ERROR = "external.ad-domain.user_sid.find.unexpected.error";
   public static final String AD_DOMAIN_USER_BASED_CONTEXT_CREATE_UNEXPECTED_ERROR =
           "external.ad-domain.user.based.context.create.unexpected.error";
   /**
    * Container validation reports an unexpected failure, while the container find key names a
    * lookup that found nothing, two outcomes for the same container concept.
    */
   public static final String AD_DOMAIN_CONTAINER_VALIDATION_UNEXPECTED_ERROR = "external.ad-domain.container.validation.unexpected.error";
   public static final String AD_DOMAIN_AD_CONTAINER_FIND_ERROR = "external.ad-domain.ad.container.find.error";
   /**
    * Base-snapshot and base-VM keys each come as permission, unexpected and find, the triple that
    * most read resources in this class follow.
    */
   public static final String BASE_SNAPSHOT_READ_PERMISSION_ERROR = "external.base-snapshot.read.permission.error";
   public static final String BASE_SNAPSHOT_READ_UNEXPECTED_ERROR = "external.base-snapshot.read.unexpected.error";
   public static final String BASE_SNAPSHOT_FIND_ERROR = "external.base-snapshot.find.error";
   public static final String BASE_VM_READ_PERMISSION_ERROR = "external.base-vm.read.permission.error";
   public static final String BASE_VM_READ_UNEXPECTED_ERROR = "external.base-vm.read.unexpected.error";
   /**
    * Datacenter find, customization-specification read and datacenter read keys follow the same
    * permission and unexpected pairing for reads.
    */
   public static final String DATACENTER_FIND_ERROR = "external.datacenter.find.error";
   public static final String CUSTOMIZATION_SPECIFICATION_READ_PERMISSION_ERROR =
           "external.customization-specification.read.permission.error";
   public static final String CUSTOMIZATION_SPECIFICATION_READ_UNEXPECTED_ERROR =
           "external.customization-specification.read.unexpected.error";
   public static final String DATACENTER_READ_PERMISSION_ERROR = "external.datacenter.read.permission.error";
   public static final String DATACENTER_READ_UNEXPECTED_ERROR = "external.datacenter.read.unexpected.error";
   /**
    * The datastore-path resource has its own datastore.find key, so a missing datastore found
    * while resolving a path is reported apart from the general datastore find key.
    */
   public static final String DATASTORE_CLUSTER_READ_PERMISSION_ERROR = "external.datastore-cluster.read.permission.error";
   public static final String DATASTORE_CLUSTER_READ_UNEXPECTED_ERROR = "external.datastore-cluster.read.unexpected.error";
   public static final String DATASTORE_PATH_READ_PERMISSION_ERROR = "external.datastore-path.read.permission.error";
   public static final String DATASTORE_PATH_DATASTORE_FIND_ERROR = "external.datastore-path.datastore.find.error";
   public static final String DATASTORE_PATH_READ_UNEXPECTED_ERROR = "external.datastore-path.read.unexpected.error";
   public static final String DATASTORE_READ_PERMISSION_ERROR = "external.datastore.read.permission.error";
   /**
    * One key covers the pairing of resource_type and resource_id, naming both fields and both the
    * set and unset states in a single value.
    */
   public static final String DATASTORE_RESOURCE_TYPE_AND_RESOURCE_ID_SET_OR_UNSET_ERROR =
           "external.datastore.resource_type.and.resource_id.set.or.unset.error";
   /**
    * Computing space requirements and vSAN cost each have a permission key, distinct from the read
    * permission key for datastores.
    */
   public static final String DATASTORE_SPACE_REQUIREMENT_COMPUTE_PERMISSION_ERROR =
           "external.datastore.space.requirement.compute.permission.error";
   public static final String DATASTORE_COMPUTE_VSAN_COST_PERMISSION_ERROR = "external.datastore.compute.vsan.cost.permission.error";
   /**
    * Host-or-cluster find and read keys sit next to datastore read, requirement compute and
    * base-VM find keys, each following the resource, operation, condition layout.
    */
   public static final String HOST_OR_CLUSTER_FIND_ERROR = "external.host-or-cluster.find.error";
   public static final String DATASTORE_READ_UNEXPECTED_ERROR = "external.datastore.read.unexpected.error";
   public static final String DATASTORE_REQUIREMENT_COMPUTE_UNEXPECTED_ERROR = "external.datastore.requirement.compute.unexpected.error";
   public static final String BASE_VM_FIND_ERROR = "external.base-vm.find.error";
   public static final String HOST_OR_CLUSTER_READ_PERMISSION_ERROR = "external.host-or-cluster.read.permission.error";
   public static final String HOST_OR_CLUSTER_READ_UNEXPECTED_ERROR = "external.host-or-cluster.read.unexpected.error";
   /**
    * Network-interface-card read failures are split by source into base-snapshot, vm-template and
    * base-vm variants, matching the three ids whose combinations are checked by the keys near the
    * top.
    */
   public static final String NETWORK_INTERFACE_CARD_READ_PERMISSION_ERROR = "external.network-interface-card.read.permission.error";
   public static final String NETWORK_INTERFACE_CARD_VM_TEMPLATE_FIND_ERROR = "external.network-interface-card.vm-template.find.error";
   public static final String NETWORK_INTERFACE_CARD_FOR_BASE_SNAPSHOT_READ_UNEXPECTED_ERROR =
           "external.network-interface-card.for.base-snapshot.read.unexpected.error";
   public static final String NETWORK_INTERFACE_CARD_FOR_VM_TEMPLATE_READ_UNEXPECTED_ERROR =
           "external.network-interface-card.for.vm-template.read.unexpected.error";
   public static final String NETWORK_INTERFACE_CARD_FOR_BASE_VM_READ_UNEXPECTED_ERROR =
           "external.network-interface-card.for.base-vm.read.unexpected.error";
   /**
    * Network-label read keys include a separate port-count read key, so counting available ports
    * fails under its own string.
    */
   public static final String NETWORK_LABEL_READ_PERMISSION_ERROR = "external.network-label.read.permission.error";
   public static final String NETWORK_LABEL_READ_UNEXPECTED_ERROR = "external.network-label.read.unexpected.error";
   public static final String NETWORK_LABEL_AVAILABLE_PORT_COUNT_READ_UNEXPECTED_ERROR =
           "external.network-label.port.count.read.unexpected.error";
   /**
    * Resource-pool keys, a generic resource read pair (unexpected and invalid parameter) and a
    * capacity-provider unsupported-operation key sit together; the host-or-cluster variant of the
    * resource-pool read uses its own value.
    */
   public static final String RESOURCE_POOL_READ_PERMISSION_ERROR = "external.resource-pool.read.permission.error";
   public static final String RESOURCE_POOL_READ_UNEXPECTED_ERROR = "external.resource-pool.read.unexpected.error";
   public static final String RESOURCE_READ_UNEXPECTED_ERROR = "external.resource.read.unexpected.error";
   public static final String RESOURCE_READ_INVALID_PARAMETER_ERROR = "external.resource.read.invalid.parameter.error";
   public static final String CAPACITY_PROVIDER_UNSUPPORTED_OPERATION_ERROR = "external.capacity-provider.unsupported.operation.error";
   public static final String RESOURCE_POOL_FOR_HOST_OR_CLUSTER_READ_UNEXPECTED_ERROR =
           "external.resource-pool.host-or-cluster.read.unexpected.error";
   /**
    * Virtual machine, VM folder and VM template reads each have a permission key; the VM folder
    * also has a datacenter-scoped read key.
    */
   public static final String VIRTUAL_MACHINE_READ_PERMISSION_ERROR = "external.virtual-machine.read.permission.error";
   public static final String VIRTUAL_MACHINE_READ_UNEXPECTED_ERROR = "external.virtual-machine.read.unexpected.error";
   public static final String VM_FOLDER_READ_PERMISSION_ERROR = "external.vm-folder.read.permission.error";
   public static final String VM_FOLDER_READ_UNEXPECTED_ERROR = "external.vm-folder.read.unexpected.error";
   public static final String VM_FOLDER_DATACENTER_READ_UNEXPECTED_ERROR = "external.vm-folder.datacenter.read.unexpected.error";
   public static final String VM_TEMPLATE_READ_PERMISSION_ERROR = "external.vm-template.read.permission.error";
   public static final String VM_TEMPLATE_FIND_ERROR = "external.vm-template.find.error";
   /**
    * These two values end in empty and blank with no error suffix and no attr prefix, even though
    * the constant names end in ERROR; the embedded field is ad_user_or_group_ids.
    */
   public static final String AD_USER_OR_GROUP_IDS_EMPTY_ERROR = "external.ad-user-or-group.ad_user_or_group_ids.empty";
   public static final String AD_USER_OR_GROUP_IDS_BLANK_ERROR = "external.ad-user-or-group.ad_user_or_group_ids.blank";
   /**
    * Hold and release-hold keys are paired for unexpected and permission failures; already.exists,
    * not.held and group keys name the rejected hold states, and listing held users or groups has
    * its own permission key.
    */
   public static final String AD_USER_OR_GROUP_HOLD_UNEXPECTED_ERROR = "external.ad-user-or-group.hold.unexpected.error";
   public static final String AD_USER_OR_GROUP_RELEASE_HOLD_UNEXPECTED_ERROR = "external.ad-user-or-group.release.hold.unexpected.error";
   public static final String AD_USER_OR_GROUP_HOLD_ALREDY_EXISTS_ERROR = "external.ad-user-or-group.hold.already.exists.error";
   public static final String AD_USER_OR_GROUP_NOT_HELD_ERROR = "external.ad-user-or-group.not.held.error";
   public static final String AD_USER_OR_GROUP_HOLD_GROUP_ERROR = "external.ad-user-or-group.hold.group.error";
   public static final String AD_USER_OR_GROUP_HOLD_PERMISSION_ERROR = "external.ad-user-or-group.hold.permission.error";
   public static final String AD_USER_OR_GROUP_RELEASE_HOLD_PERMISSION_ERROR = "external.ad-user-or-group.release.hold.permission.error";
   public static final String AD_USER_OR_GROUP_LIST_HELD_USERS_OR_GROUPS_PERMISSION_ERROR =
           "external.ad-user-or-group.list.held.users.or.groups.permission.error";
   /**
    * Refresh of AD users or groups has the usual permission and unexpected pair.
    */
   public static final String AD_USER_OR_GROUP_REFRESH_PERMISSION_ERROR = "external.ad-user-or-group.refresh.permission.error";
   public static final String AD_USER_OR_GROUP_REFRESH_UNEXPECTED_ERROR = "external.ad-user-or-group.refresh.unexpected.error";
   /**
    * AD-container query parameter keys cover more than one parameter set at once, an unsupported
    * subtree search and invalid RDN or base64url input, the last named base64url in the value
    * itself.
    */
   public static final String AD_CONTAINER_QUERY_PARAMS_MULTIPLE_SET_ERROR = "external.ad-container.query.params.multiple.set.error";
   public static final String AD_CONTAINER_SUBTREE_SEARCH_UNSUPPORTED_ERROR = "external.ad-container.query.params.subtree.unsupported.error";
   /**
    * Container read keys follow the permission, find and unexpected triple used for other read
    * resources.
    */
   public static final String AD_CONTAINER_READ_PERMISSION_ERROR = "external.ad-container.read.permission.error";
   public static final String AD_CONTAINER_QUERY_PARAMS_RDN_INVALID_ERROR = "external.ad-container.query.params.rdn.invalid.error";
   public static final String AD_CONTAINER_QUERY_PARAMS_INVALID_BASE64_ERROR = "external.ad-container.query.params.base64url.invalid.error";
   public static final String AD_CONTAINER_FIND_ERROR = "external.ad-container.find.error";
   public static final String AD_CONTAINER_READ_UNEXPECTED_ERROR = "external.ad-container.read.unexpected.error";
   /**
    * Short find keys for AD domains and datastores, in the external.<resource>.find.error form.
    */
   public static final String AD_DOMAIN_FIND_ERROR = "external.ad-domain.find.error";
   public static final String DATASTORE_FIND_ERROR = "external.datastore.find.error";

   /**
    * Virtual-disk read keys pair unexpected and permission failures with a vcenter_id blank key,
    * matching the datastore-cluster read check above.
    */
   public static final String VIRTUAL_DISK_READ_UNEXPECTED_ERROR = "external.virtual-disk.read.unexpected.error";
   public static final String VIRTUAL_DISK_READ_VCENTER_ID_BLANK_ERROR = "external.virtual-disk.read.vcenter_id.blank.error";
   public static final String VIRTUAL_DISK_READ_PERMISSION_ERROR = "external.virtual-disk.read.permission.error";
   /**
    * Audit-event time-range keys: one for only one of from_time and to_time being given, and one
    * for from_time falling after to_time.
    */
   public static final String AUDIT_EVENT_FROM_TIME_TO_TIME_SET_UNSET_ERROR =
           "external.audit-event.from_time.to_time.set.unset.error";
   public static final String AUDIT_EVENT_FROM_TIME_AFTER_TO_TIME_ERROR =
           "external.audit-event.from_time.after.to_time.error";
   /**
    * AWS core keys mostly end in permission.error, one per listed resource (bundle, kms_keys,
    * directory, image, region list); the region lookup ends in not.found and the deployment type
    * key ends in unsupported, neither with an error suffix.
    */
   public static final String AWS_CORE_REGION_NOT_FOUND = "external.aws-core.region.not.found";
   public static final String AWS_CORE_BUNDLE_READ_PERMISSION_ERROR = "external.aws-core.bundle.read.permission.error";
   public static final String AWS_CORE_KMS_KEYS_READ_PERMISSION_ERROR = "external.aws-core.kms_keys.read.permission.error";
   public static final String AWS_CORE_DIRECTORY_READ_PERMISSION_ERROR = "external.aws-core.directory.read.permission.error";
   public static final String AWS_CORE_IMAGE_READ_PERMISSION_ERROR = "external.aws-core.image.read.permission.error";
   public static final String AWS_CORE_REGION_LIST_PERMISSION_ERROR = "external.aws-core.region.list.permission.error";
   public static final String DEPLOYMENT_TYPE_UNSUPPORTED = "external.aws-core.deployment_type.unsupported";



   /**
    * Capacity-provider attribute keys use blank for the four text fields and required for
    * auth_data.
    */
   public static final String ATTR_CAPACITY_PROVIDER_DISPLAY_NAME_BLANK =
           "attr.external.capacity-provider.display_name.blank";
   public static final String ATTR_CAPACITY_PROVIDER_REGION_BLANK =
           "attr.external.capacity-provider.region.blank";
   public static final String ATTR_CAPACITY_PROVIDER_PROVIDER_ID_BLANK =
           "attr.external.capacity-provider.provider_id.blank";
   public static final String ATTR_CAPACITY_PROVIDER_PROVIDER_KEY_BLANK =
           "attr.external.capacity-provider.provider_key.blank";
   public static final String ATTR_CAPACITY_PROVIDER_AUTH_DATA_REQUIRED =
           "attr.external.capacity-provider.auth_data.required";


   /**
    * Capacity-provider add, update and access keys; the type key uses capacity-provider-type as
    * its resource segment, so it does not share the capacity-provider. prefix with the others.
    */
   public static final String CAPACITY_PROVIDER_ADD_UNEXPECTED_ERROR =
           "external.capacity-provider.add.unexpected.error";
   public static final String CAPACITY_PROVIDER_INVALID_ACCESS_ERROR =
           "external.capacity-provider.invalid.access.error";
   public static final String CAPACITY_PROVIDER_WORKSPACES_ERROR =
           "external.capacity-provider.workspaces.error";
   public static final String CAPACITY_PROVIDER_ADD_PERMISSION_ERROR =
           "external.capacity-provider.add.permission.error";
   public static final String CAPACITY_PROVIDER_UPDATE_PERMISSION_ERROR =
           "external.capacity-provider.update.permission.error";
   public static final String CAPACITY_PROVIDER_TYPE_UNSUPPORTED_ERROR =
           "external.capacity-provider-type.unsupported.error";
   public static final String CAPACITY_PROVIDER_UPDATE_UNEXPECTED_ERROR =
           "external.capacity-provider.update.unexpected.error";
   /**
    * Read permission and unexpected keys for the provider itself, ahead of the per-sub-resource
    * keys below.
    */
   public static final String CAPACITY_PROVIDER_READ_UNEXPECTED_ERROR =
           "external.capacity-provider.read.unexpected.error";
   public static final String CAPACITY_PROVIDER_READ_PERMISSION_ERROR =
           "external.capacity-provider.read.permission.error";
   /**
    * Each kind of object read through a capacity provider has its own permission key: supported
    * types, storage, resource and workload containers, policies, compute profiles, networks,
    * images and image snapshots.
    */
   public static final String CAPACITY_PROVIDER_SUPPORTED_TYPES_READ_PERMISSION_ERROR =
           "external.capacity-provider.supported.types.read.permission.error";
   public static final String CAPACITY_PROVIDER_STORAGE_CONTAINER_READ_PERMISSION_ERROR =
           "external.capacity-provider.storage-container.read.permission.error";
   public static final String CAPACITY_PROVIDER_RESOURCE_CONTAINER_READ_PERMISSION_ERROR =
           "external.capacity-provider.resource-container.read.permission.error";
   public static final String CAPACITY_PROVIDER_WORKLOAD_CONTAINER_READ_PERMISSION_ERROR =
           "external.capacity-provider.workload-container.read.permission.error";
   public static final String CAPACITY_PROVIDER_POLICY_READ_PERMISSION_ERROR =
           "external.capacity-provider.policy.read.permission.error";
   public static final String CAPACITY_PROVIDER_COMPUTE_PROFILE_READ_PERMISSION_ERROR =
           "external.capacity-provider.compute-profile.read.permission.error";
   public static final String CAPACITY_PROVIDER_NETWORK_READ_PERMISSION_ERROR =
           "external.capacity-provider.network.read.permission.error";
   public static final String CAPACITY_PROVIDER_IMAGE_READ_PERMISSION_ERROR =
           "external.capacity-provider.image.read.permission.error";
   public static final String CAPACITY_PROVIDER_IMAGE_SNAPSHOT_READ_PERMISSION_ERROR =
           "external.capacity-provider.image-snapshot.read.permission.error";
   /**
    * Supported types, capabilities and auth schemes each have both a permission and an unexpected
    * read key, though they are not declared in matching order.
    */
   public static final String CAPACITY_PROVIDER_SUPPORTED_TYPES_READ_UNEXPECTED_ERROR =
           "external.capacity-provider.supported.types.read.unexpected.error";
   public static final String CAPACITY_PROVIDER_AUTH_SCHEMES_READ_PERMISSION_ERROR =
           "external.capacity-provider.auth.schemes.read.permission.error";
   public static final String CAPACITY_PROVIDER_CAPABILITIES_READ_PERMISSION_ERROR =
           "external.capacity-provider.capabilities.read.permission.error";
   public static final String CAPACITY_PROVIDER_CAPABILITIES_READ_UNEXPECTED_ERROR =
           "external.capacity-provider.capabilities.read.unexpected.error";
   public static final String CAPACITY_PROVIDER_AUTH_SCHEMES_READ_UNEXPECTED_ERROR =
           "external.capacity-provider.auth.schemes.read.unexpected.error";
   /**
    * Remove has permission and unexpected keys plus a pools.in.use key naming the case where pools
    * still depend on the provider; find has a plain and an unexpected variant.
    */
   public static final String CAPACITY_PROVIDER_REMOVE_PERMISSION_ERROR =
           "external.capacity-provider.remove.permission.error";
   public static final String CAPACITY_PROVIDER_REMOVE_UNEXPECTED_ERROR =
           "external.capacity-provider.remove.unexpected.error";
   public static final String CAPACITY_PROVIDER_FIND_ERROR =
           "external.capacity-provider.find.error";
   public static final String CAPACITY_PROVIDER_FIND_UNEXPECTED_ERROR =
           "external.capacity-provider.find.unexpected.error";
   public static final String CAPACITY_PROVIDER_REMOVE_POOLS_IN_USE_ERROR =
           "external.capacity-provider.remove.pools.in.use.error";
   /**
    * The two already.exists keys end in error, while the credentials and auth-data keys that
    * follow end in words such as missing, disabled or scheme, so code matching on the suffix must
    * allow for both endings.
    */
   public static final String CAPACITY_PROVIDER_AWS_REGION_ALREADY_EXISTS =
           "external.capacity-provider.aws.region.already.exists.error";
   public static final String CAPACITY_PROVIDER_NAME_ALREADY_EXISTS =
           "external.capacity-provider.name.already.exists.error";
   public static final String CAPACITY_PROVIDER_CREDENTIALS_MISSING =
           "external.capacity-provider.credentials.missing";
   public static final String CAPACITY_PROVIDER_CREDENTIALS_SENT_WHEN_DISABLED =
           "external.capacity-provider.credentials.sent.when.disabled";
   public static final String CAPACITY_PROVIDER_UNSUPPORTED_AUTH_SCHEME =
           "external.capacity-provider.unsupported.auth.scheme";
   public static final String CAPACITY_PROVIDER_MISSING_AUTH_DATA =
           "external.capacity-provider.missing.auth.data";


   /**
    * The KMS key value uses kms-keys with a hyphen and the operation list, while the permission
    * key above uses kms_keys with an underscore; bundle_id and image_id each get find and
    * read.unexpected keys.
    */
   public static final String AWS_KMS_KEYS_ID_FIND_ERROR = "external.aws-core.kms-keys.list.error";
   public static final String AWS_BUNDLE_ID_FIND_ERROR = "external.aws-core.bundle_id.find.error";
   public static final String AWS_IMAGE_ID_FIND_ERROR = "external.aws-core.image_id.find.error";
   public static final String AWS_BUNDLE_ID_READ_UNEXPECTED_ERROR = "external.aws-core.bundle_id.read.unexpected.error";
   public static final String AWS_IMAGE_ID_READ_UNEXPECTED_ERROR = "external.aws-core.image_id.read.unexpected.error";
   /**
    * AD-computer keys cover read and find failures and list queries: a size maximum, unsupported
    * OR filter types or fields, a null filter value and an unsupported filter type.
    */
   public static final String AD_COMPUTER_READ_UNEXPECTED_ERROR = "external.ad-computer.read.unexpected.error";
   public static final String AD_COMPUTER_LIST_SIZE_MAX_ERROR = "external.ad-computer.list.size.max.error";
   public static final String AD_COMPUTER_LIST_OR_FILTER_TYPE_UNSUPPORTED_ERROR = "external.ad-computer.list.or.filter.type.unsupported.error";
   public static final String AD_COMPUTER_LIST_OR_FILTER_FIELD_UNSUPPORTED_ERROR = "external.ad-computer.list.or.filter.field.unsupported.error";
   public static final String AD_COMPUTER_LIST_FILTER_VALUE_NULL_ERROR = "external.ad-computer.list.filter.value.null.error";
   public static final String AD_COMPUTER_LIST_FILTER_TYPE_UNSUPPORTED_ERROR = "external.ad-computer.list.filter.type.unsupported.error";
   public static final String AD_COMPUTER_FIND_ERROR = "external.ad-computer.find.error";
   /**
    * A single permission key guards reads of the product version, following the
    * external.<resource>.read.permission.error form.
    */
   public static final String PRODUCT_VERSION_READ_PERMISSION_ERROR = "external.product-version.read.permission.error";

}
