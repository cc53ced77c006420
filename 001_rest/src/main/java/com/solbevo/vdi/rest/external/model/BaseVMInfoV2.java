/*
 * Version 2 of the parent VM model with no fields of its own. It inherits every field and accessor
 * of BaseVMInfo and declares the same FilterMask and schema text on its own class.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to a VM that can be a parent VM of instant clone desktop pools or farms.")
public class BaseVMInfoV2 extends BaseVMInfo {
}
