/*
 * Request body for session disconnect or logoff calls, carrying either explicit session ids or a
 * JSON filter. The select_all query parameter, not part of this class, decides which one applies,
 * and nothing here enforces that rule.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(
	description =
		"Specification for v2 session disconnect or logoff operations. "
			+ "When select_all query param is true, session_ids may be omitted and an optional filter narrows the selection. "
			+ "When select_all is false, session_ids are required."
)
public class SessionActionSpec {
	@Schema(
		description =
			"List of session ids to perform the operation on. Required when select_all is false. Ignored when select_all is true.",
		example = "[\"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]"
	)
	private List<String> sessionIds;

	/**
	 * Kept as raw JSON text; this class neither parses nor validates it.
	 */
	@Schema(
		description =
			"Filter in JSON format to narrow session selection when select_all is true. Uses the same filter format as the list sessions API. "
				+ "Ignored when select_all is false."
	)
	private String filter;

	public List<String> getSessionIds() {
		return sessionIds;
	}

	public void setSessionIds(List<String> sessionIds) {
		this.sessionIds = sessionIds;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
