/*
 * Declares a session model version that adds no fields of its own and differs from its parent only
 * by its annotations, which list the filter kinds And, Or, Equals, NotEquals and Contains.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV2 extends SessionInfo {
}
