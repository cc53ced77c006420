/*
 * Holds the string keys that the entitlement REST code passes when it reports errors, so every
 * caller uses the same spelling for each message. The keys are grouped by resource kind:
 * application pools, desktop pools, global application and desktop entitlements, and cloud
 * (hybrid) entitlements, plus a few generic keys. The class is final and cannot be instantiated,
 * so only its static constants are used. Each value is a dotted key, not message text, so editing
 * a value changes the key that every caller sends, not just one response.
 */
package com.solbevo.vdi.rest.entitlement.util;

/**
 * Error message keys used by the entitlement REST APIs.
 */
public final class EntitlementErrorKeys {

    /**
     * Keys that start with "attr." cover request attribute checks; all the other keys start with
     * "entitlements.".
     */
    public static final String ATTR_ID_BLANK = "attr.entitlements.id.blank";

    public static final String ATTR_AD_USER_OR_GROUP_IDS_EMPTY = "attr.entitlements.ad_user_or_group_ids.empty";

    public static final String ATTR_AD_USER_OR_GROUP_IDS_BLANK = "attr.entitlements.ad_user_or_group_ids.blank";

    public static final String RESOURCE_ID_DUPLICATE_ERROR = "entitlements.resource.id.duplicate.error";

    public static final String APPLICATION_POOL_READ_PERMISSION_ERROR = "entitlements.application-pool.read.permission.error";

    public static final String APPLICATION_POOL_MANAGE_PERMISSION_ERROR = "entitlements.application-pool.manage.permission.error";

    public static final String APPLICATION_POOL_FIND_ERROR = "entitlements.application-pool.find.error";

    public static final String APPLICATION_POOL_UNAUTHENTICATED_USER_ENTITLE_ERROR = "entitlements.application-pool.unauthenticated.user.entitle.error";

    public static final String APPLICATION_POOL_USER_GROUP_FIND_ERROR = "entitlements.application-pool.user.group.find.error";

    public static final String APPLICATION_POOL_CREATE_ALREADY_EXIST_ERROR = "entitlements.application-pool.create.already.exist.error";

    public static final String APPLICATION_POOL_ENTITLEMENT_FIND_ERROR = "entitlements.application-pool.entitlement.find.error";

    public static final String APPLICATION_POOL_READ_UNEXPECTED_ERROR = "entitlements.application-pool.read.unexpected.error";

    public static final String DESKTOP_POOL_READ_PERMISSION_ERROR = "entitlements.desktop-pool.read.permission.error";

    public static final String DESKTOP_POOL_MANAGE_PERMISSION_ERROR = "entitlements.desktop-pool.manage.permission.error";

    public static final String DESKTOP_POOL_FIND_ERROR = "entitlements.desktop-pool.find.error";

    /**
     * Shared by all resource kinds. The hybrid entitlement service sends it with 500 when an AD
     * lookup fails for any reason other than not-found, and when reading or writing the stored SID
     * set fails.
     */
    public static final String ENTITLEMENTS_UNEXPECTED_SERVER_ERROR = "entitlements.unexpected.server.error";

    public static final String DESKTOP_POOL_READ_UNEXPECTED_ERROR = "entitlements.desktop-pool.read.unexpected.error";

    public static final String DESKTOP_POOL_APPLICATION_SESSION_TYPE_ERROR = "entitlements.desktop-pool.application.session.type.error";

    public static final String NON_CLOUD_DESKTOP_POOL_CREATE_CLOUD_SESSION_ERROR = "entitlements.non-cloud.desktop-pool.create.cloud.session.error";

    public static final String DESKTOP_POOL_DELETE_CLOUD_SESSION_ERROR = "entitlements.desktop-pool.delete.cloud.session.error";

    public static final String CLOUD_DESKTOP_POOL_CREATE_NON_CLOUD_SESSION_ERROR = "entitlements.cloud.desktop-pool.create.non-cloud.session.error";

    public static final String DESKTOP_POOL_USER_GROUP_FIND_ERROR = "entitlements.desktop-pool.user.group.find.error";

    public static final String DESKTOP_POOL_UNAUTHENTICATED_USER_ENTITLE_ERROR = "entitlements.desktop-pool.unauthenticated.user.entitle.error";

    public static final String DESKTOP_POOL_CREATE_ALREADY_EXIST_ERROR = "entitlements.desktop-pool.create.already.exist.error";

    public static final String DESKTOP_POOL_ENTITLEMENT_FIND_ERROR = "entitlements.desktop-pool.entitlement.find.error";

    public static final String GLOBAL_APPLICATION_ENTITLEMENT_READ_PERMISSION_ERROR = "entitlements.global-application-entitlement.read.permission.error";

    public static final String GLOBAL_APPLICATION_ENTITLEMENT_MANAGE_PERMISSION_ERROR = "entitlements.global-application-entitlement.manage.permission.error";

    public static final String GLOBAL_APPLICATION_ENTITLEMENT_FIND_ERROR = "entitlements.global-application-entitlement.find.error";

    public static final String GLOBAL_APPLICATION_ENTITLEMENT_BACKUP_CREATE_ENTITLEMENT_ERROR = "entitlements.global-application-entitlement.backup.create.entitlement.error";

    public static final String GLOBAL_DESKTOP_ENTITLEMENT_READ_PERMISSION_ERROR = "entitlements.global-desktop-entitlement.read.permission.error";

    public static final String GLOBAL_DESKTOP_ENTITLEMENT_MANAGE_PERMISSION_ERROR = "entitlements.global-desktop-entitlement.manage.permission.error";

    public static final String GLOBAL_DESKTOP_ENTITLEMENT_FIND_ERROR = "entitlements.global-desktop-entitlement.find.error";

    public static final String GLOBAL_DESKTOP_ENTITLEMENT_BACKUP_CREATE_ENTITLEMENT_ERROR = "entitlements.global-desktop-entitlement.backup.create.entitlement.error";

    public static final String GLOBAL_DESKTOP_ENTITLEMENT_UNAUTHENTICATED_USER_ENTITLE_ERROR = "entitlements.global-desktop-entitlement.unauthenticated.user.entitle.error";

    /**
     * Sent with 409 for each requested SID that is already in the hybrid entitlement set; that SID
     * is then dropped from the add.
     */
    public static final String ENTITLEMENTS_ALREADY_EXISTS_ERROR = "entitlements.already.exists.error";

    /**
     * Sent with 404 for each SID that a delete request names but that is not in the hybrid
     * entitlement set.
     */
    public static final String ENTITLEMENTS_FIND_ERROR = "entitlements.find.error";

    /**
     * Sent with 404 when the AD lookup for a SID being added throws EntityNotFoundException.
     */
    public static final String ENTITLEMENTS_USER_OR_GROUP_FIND_ERROR = "entitlements.user.or.group.find.error";

    /**
     * Differs from ATTR_AD_USER_OR_GROUP_IDS_EMPTY because this key sits under the
     * cloud-entitlements prefix.
     */
    public static final String AD_USER_OR_GROUP_IDS_EMPTY_ERROR = "entitlements.cloud-entitlements.ad_user_or_group_ids.empty.error";

    /**
     * Used when the caller lacks GLOBAL_CONFIG_VIEW, which listing hybrid entitlements requires.
     */
    public static final String CLOUD_ENTITLEMENTS_READ_PERMISSION_ERROR = "entitlements.cloud-entitlements.read.permission.error";

    /**
     * Used when the caller lacks GLOBAL_CONFIG_MANAGEMENT, which adding or deleting hybrid
     * entitlements requires.
     */
    public static final String CLOUD_ENTITLEMENTS_MANAGE_PERMISSION_ERROR = "entitlements.cloud-entitlements.manage.permission.error";

    /**
     * Private constructor for EntitlementErrorKeys constants
     */
    private EntitlementErrorKeys() {
        // Throwing here makes even a reflective call to the private constructor fail, so the class
        // only ever holds constants.
        throw new IllegalStateException("EntitlementErrorKeys is a Constants class");
    }
}
