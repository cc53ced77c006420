/*
 * Extends the version-2 farm record so that its automated settings, and the customization settings
 * inside them, use subclasses that add a customization type and a Sysprep spec id. Each subclass
 * declares its own field and overrides the inherited getter with the narrower return type, so
 * callers holding the newer types reach the extra fields without casting.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Names six filter classes as allowed for this record: the And, Or, Equals, StartsWith, Contains
 * and EndsWith filters.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
		Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to Farm.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>"
		+ "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports."
)
public class FarmInfoV3 extends FarmInfoV2 {
	// Declared in this class rather than inherited; a value given to setAutomatedFarmSettings
	// lands only in this field, which the overriding getter reads.
	@Filterable(nestedFiltering = true)
	@Sortable(isNestedClass = true)
	@Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
	private FarmAutomatedSettingsV2 automatedFarmSettings;

	// Covariant override: it returns the V2 settings type and reads this class's own field, not
	// any field of the parent.
	@Override
	public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
		return automatedFarmSettings;
	}

	public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
		this.automatedFarmSettings = automatedFarmSettings;
	}

	// Published in the API document under the given schema name rather than its simple class name.
	@Schema(name = "FarmAutomatedSettingsInfoV2", description = "Settings for Automated farm.")
	public static class FarmAutomatedSettingsV2 extends FarmInfoV2.FarmAutomatedSettings {

		@Valid
		@Sortable(isNestedClass = true)
		@Schema(description = "Customization settings for this automated farm.")
		private FarmCustomizationSettingsV2 customizationSettings;

		/**
		 * Covariant override returning this class's own field, typed as the V2 customization
		 * settings.
		 */
		@Override
		public FarmCustomizationSettingsV2 getCustomizationSettings() {
			return customizationSettings;
		}

		public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
			this.customizationSettings = customizationSettings;
		}
	}

	@Schema(name = "FarmCustomizationSettingsInfoV2", description = "Customization settings for the automated farm.")
	public static class FarmCustomizationSettingsV2 extends FarmInfoV2.FarmCustomizationSettings {

		@Schema(description = "Type of customization to use.", example = "CLONE_PREP")
		private FarmEnums.FarmCustomizationType customizationType;

		/**
		 * A free String id; nothing checks that customizationType is SYS_PREP when it is set, or
		 * clears it otherwise.
		 */
		@Schema(description = "Customization specification used when Sysprep customization is requested." +
				" This will be set if customization_type is set to SYS_PREP ",
				example = "a219420d-4799-4517-8f78-39c74c7c4efc")
		private String sysprepCustomizationSpecId;

		public FarmEnums.FarmCustomizationType getCustomizationType() {
			return customizationType;
		}

		public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
			this.customizationType = customizationType;
		}

		public String getSysprepCustomizationSpecId() {
			return sysprepCustomizationSpecId;
		}

		public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
			this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
		}
	}
}
