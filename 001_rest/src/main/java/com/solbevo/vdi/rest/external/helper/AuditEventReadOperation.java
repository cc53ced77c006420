/*
 * Contract for an operation returning a list of audit event summaries.
 */
package com.solbevo.vdi.rest.external.helper;

import java.util.List;

public interface AuditEventReadOperation<T> {
	List<T> getAuditEventSummary();
}
