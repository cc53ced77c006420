/*
 * Request body for creating a desktop pool; it extends the base create spec with a UEM server
 * reference, two cloud flags, an RDS farm, an RDS multi-session option and a customization object
 * that adds a priming computer account. The getCustomizationSettings override returns this class's
 * own CustomizationSettingsV2 field. Callers that use the base type therefore get the extended
 * settings, and @Valid carries bean validation into them.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a desktop pool.")
public class CPDesktopPoolCreateSpecV2 extends CPDesktopPoolCreateSpec {

    @Schema(description = "UEM Server Id.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String uemServerId;
    /**
     * A primitive boolean, so an omitted value reads as false, not null. The numbered conditions
     * in the schema text are documentation only; no annotation here checks them.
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
            + "10. type is MANUAL.<br>", example = "false")
    private boolean cloudManaged;
    /**
     * Also false when omitted; no annotation in this class checks the dependency on cloud_managed
     * described in the schema.
     */
    @Schema(description = "Indicates whether this desktop pool is assigned to a workspace in"
            + " Horizon Cloud Services.<br>"
            + "This can be set to true from cloud session only and only when cloud_managed is true.This can be changed to false only if there are no "
            + "entitlements.", example = "false")
    private boolean cloudAssigned;
    @Schema(description = "Applicable To: RDS Desktop pool.<br>"
            + "Farm is needed to create RDS desktop pool. This is required for RDS desktop pools."
            + "This Farm must not already be associated with another RDS desktop.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;
    /**
     * Boxed, so null can mean not supplied, as distinct from an explicit false, unlike the two
     * cloud flags above.
     */
    @Schema(description = "Applicable To: RDS desktop pools with default value as false.<br>" +
            "Indicates whether multiple sessions are allowed per user for this pool.For other desktop pools," +
            " allow_multiple_sessions_per_user from session_settings will be applicable. <br>",
            example = "false")
    private Boolean allowRdsPoolMultiSessionPerUser;
    @Schema(description = "Customization settings for the desktop.")
    @Valid
    private CustomizationSettingsV2 customizationSettings;

    public String getUemServerId() {
        return uemServerId;
    }

    public void setUemServerId(String uemServerId) {
        this.uemServerId = uemServerId;
    }

    public boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public boolean isCloudAssigned() {
        return cloudAssigned;
    }

    public void setCloudAssigned(boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public Boolean getAllowRdsPoolMultiSessionPerUser() {
        return allowRdsPoolMultiSessionPerUser;
    }

    public void setAllowRdsPoolMultiSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser) {
        this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
    }

    /**
     * Covariant override: it returns this subclass's field and not anything the parent holds, so
     * code that reads settings through the base type sees the V2 object given to
     * setCustomizationSettings below.
     */
    @Override
    public CustomizationSettingsV2 getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(CustomizationSettingsV2 customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    /**
     * The explicit schema name gives this type its own entry in the OpenAPI document, apart from
     * CPDesktopPoolInfoV2.CustomizationSettingsV2, which has the same simple name. The two are
     * distinct Java classes, so values must be copied field by field between them.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Customization settings for Automated desktop pool.",
            name = "DesktopCustomizationSettingsCreateSpecV2")
    public static class CustomizationSettingsV2 extends CustomizationSettings {

        /**
         * This is the only field this class adds to the inherited customization settings.
         */
        @Schema(description = "Publishing needs an additional computer account in the same AD domain as the clones. This field accepts the pre-created "
                + "computer accounts.",
                example = "primingComputerAccount-1")
        private String primingComputerAccount;

        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }

    }
}
