/*
 * Base audit event read that creates plain AuditEventSummary models and adds no fields of its own,
 * so its summaries carry only what the shared parent logic sets.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;
import com.solbevo.vdi.rest.external.model.AuditEventSummary;

public class AuditEventReadOperationV1<T extends AuditEventSummary> extends AbstractAuditEventReadOperation<T> {

	public AuditEventReadOperationV1(final EventDbDAO eventDbDAO, final DefaultDALContext dalContext) {
		super(eventDbDAO, dalContext);
	}

	@Override
	T createModel() {
		// Unchecked cast that only holds when T is AuditEventSummary itself.
		return (T) new AuditEventSummary();
	}

	@Override
	void postProcessInfo(final T auditEvent, final EventEntity eventEntity, final AuditEventReadOperationContext readOperationContext) {
		//do nothing
	}
}
