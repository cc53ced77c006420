/*
 * Extends the V2 certificate info with an optional friendly name that clients can filter and sort
 * on, while the V2 fields are inherited unchanged.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Certificate information including optional friendly name (e.g. ROOT certs).
 */
@FilterMask(filterMasks = {
	Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
	Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Certificate information of connection server, including trusted roots."
	+ "<br>Supported Filters : 'And', 'Or' and 'Equals', 'StartsWithFilter' and 'ContainsFilter'."
	+ "<br>See the field description to know the filter types it supports.")
public class CertificateInfoV3 extends CertificateInfoV2 {
	// The class-level mask allows And, Or, Equals, StartsWith and Contains filters. This field
	// accepts only the three leaf filters Equals, StartsWith and Contains, and @Sortable also lets
	// clients sort on it. The value is stored and returned exactly as given, with no length or
	// format check in this class.
	@Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                                Filter.ContainsFilter.class })
	@Schema(description = """
			Optional friendly name / alias. Returned for ROOT certificates when set at import.

			Supported Filters: 'Equals', 'StartsWithFilter', 'ContainsFilter'.
			This property can be used for sorting.""",
		example = "openshift-ca")
	@Sortable
	private String friendlyName;

	/**
	 * Get the friendly name.
	 *
	 * @return friendly name.
	 */
	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * Set the friendly name.
	 *
	 * @param friendlyName Friendly name.
	 */
	public void setFriendlyName(final String friendlyName) {
		this.friendlyName = friendlyName;
	}
}
