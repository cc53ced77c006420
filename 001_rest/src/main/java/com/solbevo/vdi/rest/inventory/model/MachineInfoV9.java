/*
 * Extends the V8 machine summary with two UEM enrolment strings and swaps its managed-machine
 * block for ManagedMachineDataV6, which adds a template name. The getter and setter for that block
 * override the inherited pair. The getter returns the V6 type directly. The setter takes the base
 * type but casts it, so every stored value must be a ManagedMachineDataV6 or null. Filterable and
 * Sortable annotations on each field state which search filters and sort keys the list API exposes
 * for it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Seven filter kinds are named here, and every field-level Filterable list in this class,
 * including the nested template name, uses only a subset of them.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine." + "<br>"
        + "List API returning this summary information can use search filter query to filter on specific fields supported by filters." + "<br>"
        + " Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'." + "<br>"
        + "See the field description to know the filter types it supports."
)
public class MachineInfoV9 extends MachineInfoV8 {

    // Carries no filter type list of its own; the nested flags point at ManagedMachineDataV6,
    // whose own annotated fields such as templateName hold the filter and sort metadata.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Information applicable only to Managed Machines.")
    @Sortable(isNestedClass = true)
    private ManagedMachineDataV6 managedMachineData;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Schema(description = "UEM Enrolment Status.\n"
            + "Supported Filters : 'Equals', 'StartsWith', 'Contains'\n"
            + "This property can be used for sorting.", example = "Completed")
    @Sortable
    private String uemEnrolmentStatus;

    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "UEM Enrolment last error code.\n"
            + "Supported Filters : 'Equals'\n"
            + "This property can be used for sorting.", example = "FAILED_TO_ENROL")
    @Sortable
    private String uemEnrolmentLastErrorCode;

    @Override
    public ManagedMachineDataV6 getManagedMachineData() {
        return managedMachineData;
    }

    // The parameter type matches the overridden signature, but the cast throws ClassCastException
    // for any other ManagedMachineData subtype; null passes the cast and is stored as null.
    @Override
    public void setManagedMachineData(final MachineInfo.ManagedMachineData managedMachineData) {
        this.managedMachineData = (ManagedMachineDataV6) managedMachineData;
    }

    public String getUemEnrolmentStatus() {
        return uemEnrolmentStatus;
    }

    public void setUemEnrolmentStatus(final String uemEnrolmentStatus) {
        this.uemEnrolmentStatus = uemEnrolmentStatus;
    }

    public String getUemEnrolmentLastErrorCode() {
        return uemEnrolmentLastErrorCode;
    }

    public void setUemEnrolmentLastErrorCode(final String uemEnrolmentLastErrorCode) {
        this.uemEnrolmentLastErrorCode = uemEnrolmentLastErrorCode;
    }

    @Schema(description = "Information related to Managed machines.")
    public static class ManagedMachineDataV6 extends MachineInfoV8.ManagedMachineDataV5 {

        @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class, Filter.ContainsFilter.class })
        @Schema(description = "The name of the VM template used to create this machine\n"
                + "Supported Filters : 'Equals', 'StartsWith', 'EndsWith', 'Contains'\n"
                + "This property can be used for sorting.",
                example = "Windows-10-Template")
        @Sortable
        private String templateName;

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(final String templateName) {
            this.templateName = templateName;
        }
    }
}
