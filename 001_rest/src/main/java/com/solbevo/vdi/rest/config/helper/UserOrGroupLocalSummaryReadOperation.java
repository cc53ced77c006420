/*
 * Read contract for local user-or-group summaries: listing can include deleted entries, and a
 * single summary is fetched by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface UserOrGroupLocalSummaryReadOperation<T> {
	List<T> listUserOrGroupLocalSummary(boolean includeDeletedEntries);

	T getUserOrGroupLocalSummary(String id);

}
