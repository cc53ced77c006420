/*
 * Describes a desktop pool in read responses. It adds to the inherited V8 model a display-protocol
 * settings object whose type carries one more flag, PCoIP Ultra. The class declares its own
 * displayProtocolSettings field and overrides the getter with the narrower V2 return type, so
 * callers holding this class get the extended settings without a cast. The class-level filter mask
 * lists the six filter classes that list queries on this model may use.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Information related to Desktop Pool."
        + "<br>"
        + "List API returning this information can use search filter query to filter on specific fields supported by filters."
        + "<br>"
        + "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV9 extends DesktopPoolInfoV8 {

    @Schema(description = "Remote display protocol settings. These relate to RDP/PCoIP/BLAST.")
    private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

    // Narrows the inherited return type and reads only the field declared in this class, which the
    // setter below fills.
    @Override
    public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
		return displayProtocolSettings;
	}

	public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
		this.displayProtocolSettings = displayProtocolSettings;
	}

    @Schema(description = "Settings for the networking protocol to display the remote machine.")
    public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolInfo.DesktopPoolDisplayProtocolSettings {

        /**
         * A primitive boolean, so it reads false whenever the setter is never called.
         */
        @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool.", example = "false")
        private boolean pcoipUltraProtocolEnabled;



		public boolean isPcoipUltraProtocolEnabled() {
			return pcoipUltraProtocolEnabled;
		}

		public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
			this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
		}
    }
}
