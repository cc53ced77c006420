/*
 * Audit event read that creates AuditEventSummaryV2 models. After the V1 processing it copies the
 * event's persistent disk id, but only when the read context turns that feature on.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;
import com.solbevo.vdi.rest.external.model.AuditEventSummaryV2;

public class AuditEventReadOperationV2<T extends AuditEventSummaryV2> extends AuditEventReadOperationV1<T> {

	public AuditEventReadOperationV2(final EventDbDAO eventDbDAO, final DefaultDALContext dalContext) {
		super(eventDbDAO, dalContext);
	}

	@Override
	T createModel() {
		return (T) new AuditEventSummaryV2();
	}

	@Override
	void postProcessInfo(final T auditEvent, final EventEntity eventEntity, final AuditEventReadOperationContext readOperationContext) {
		super.postProcessInfo(auditEvent, eventEntity, readOperationContext);
		// When the flag is off the field is never set and keeps the model's default value.
		if (readOperationContext.isPersistentDiskReadFeatureEnabled()) {
			auditEvent.setPersistentDiskId(eventEntity.getPersistentDiskId());
		}
	}
}
