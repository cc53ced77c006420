/*
 * Read contract for global user-or-group summaries: list all, or fetch one by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface UserOrGroupGlobalSummaryReadOperation<T> {
	List<T> listUserOrGroupGlobalSummary();

	T getUserOrGroupGlobalSummary(String id);

}
