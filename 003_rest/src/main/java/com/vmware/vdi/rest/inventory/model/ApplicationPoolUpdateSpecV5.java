/*
 * Adds one required flag, allowUsersToChooseMachines, to the inherited update request. The flag is
 * stored boxed so validation can detect its absence, while both accessors expose it as a primitive
 * boolean.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV5 extends ApplicationPoolUpdateSpecV4 {

    @Schema(description = "Indicates whether the application pool supports session launch from user specified machines.",
            example = "true")
    @NotNull(message = "attr.inventory.allow_users_to_choose_machines.null")
    private Boolean allowUsersToChooseMachines;

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public boolean isAllowUsersToChooseMachines() {
        // Unboxes the field, so it throws NullPointerException if no value was ever set. After the
        // setter runs the field cannot be null, because the setter takes a primitive.
        return allowUsersToChooseMachines;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }
}
