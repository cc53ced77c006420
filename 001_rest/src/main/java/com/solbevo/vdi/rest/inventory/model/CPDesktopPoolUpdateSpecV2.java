/*
 * Holds the extra fields of a desktop pool update request on top of those inherited from
 * CPDesktopPoolUpdateSpec, with Swagger schema annotations that describe each field for the API
 * docs. Bean Validation rejects the request when cloudManaged or cloudAssigned is null, while the
 * other added fields may be left unset. Each field is plain state read and written through its
 * getter and setter, with no logic between them.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a desktop pool.")
public class CPDesktopPoolUpdateSpecV2 extends CPDesktopPoolUpdateSpec {

    /**
     * No format check is applied to this id, so any string or null is kept as given.
     */
    @Schema(description = "UEM Server Id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String uemServerId;

    /**
     * The conditions listed in the schema text are documentation only and this class checks none
     * of them; only a null value is rejected, under the message key below.
     */
    @Schema(description = "Indicates whether this desktop pool is managed by Horizon Cloud Services."
            + "This can be false only when cloud_assigned is false.<br>"
            + "This cannot be set to true, if any of the conditions are satisfied:<br>"
            + "1. user is provided.<br>"
            + "2. enabled is false.<br>"
            + "3. session_type is not DESKTOP.<br>"
            + "4. global_entitlement is set.<br>"
            + "5. user_assignment is DEDICATED.<br>"
            + "6. automatic_user_assignment is false.<br>"
            + "7. Local entitlements are configured.<br>"
            + "8. Any of the machines in the pool have users assigned.<br>"
            + "9. cs_restriction_tags is not set.<br>"
            + "10. type is MANUAL.<br>", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.inventory.cloud_managed.null")
    private Boolean cloudManaged;

    /**
     * Being boxed, an unset value stays null and fails the NotNull check rather than reading as
     * false.
     */
    @Schema(description = "Indicates whether this desktop pool is assigned to a workspace in Horizon Cloud Services."
            + "<br>This can be set to true from cloud session only and only when cloud_managed is true."
            + "This can be changed to false only if there are no entitlements.",
            example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.inventory.cloud_assigned.null")
    private Boolean cloudAssigned;

    /**
     * The initializer makes an unset value BOTH, but the setter accepts and stores null.
     */
    @Schema(description = "Indicates path to which this pool allows access.\nDefault value - BOTH.",
            example = "INTERNAL")
    private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

    /**
     * Primitive, so an unset value reads as false and can never be null.
     */
    @Schema(description = "Indicates whether this pool requires strong authentication to connect.\nDefault value - false.")
    private boolean requireStrongAuth;

    /**
     * Boxed and unconstrained, so null is a valid state here that callers must handle.
     */
    @Schema(description = "Applicable To: RDS desktop pools."
            + "<br>Indicates whether multiple sessions are allowed per user for this pool. "
            + "This is required for RDS desktop pool. For other desktop pools, "
            + "allow_multiple_sessions_per_user in session_settings will be applicable.",
            example = "false")
    private Boolean allowRdsPoolMultiSessionPerUser;

    public String getUemServerId() {
        return uemServerId;
    }

    public void setUemServerId(final String uemServerId) {
        this.uemServerId = uemServerId;
    }

    /**
     * Returns the boxed value, which is null until set, so unboxing it before validation throws a
     * NullPointerException.
     */
    public Boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(final Boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public Boolean isCloudAssigned() {
        return cloudAssigned;
    }

    public void setCloudAssigned(final Boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }

    public InventoryEnums.AccessPath getAllowedAccessPath() {
        return allowedAccessPath;
    }

    public void setAllowedAccessPath(final InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }

    public boolean isRequireStrongAuth() {
        return requireStrongAuth;
    }

    public void setRequireStrongAuth(final boolean requireStrongAuth) {
        this.requireStrongAuth = requireStrongAuth;
    }

    public Boolean getAllowRdsPoolMultiSessionPerUser() {
        return allowRdsPoolMultiSessionPerUser;
    }

    public void setAllowRdsPoolMultiSessionPerUser(final Boolean allowRdsPoolMultiSessionPerUser) {
        this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
    }
}
