/*
 * Exposes the event database settings through two API versions. Each version has its own read and
 * write operation objects, created in the constructor from the same DAL context and permission
 * helper. An update first fetches the current settings for its version and hands them to the
 * writer with the requested changes. Clearing goes straight to that version's writer with no prior
 * read.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.EventDatabaseReadOperation;
import com.solbevo.vdi.rest.config.helper.EventDatabaseReadOperationV1;
import com.solbevo.vdi.rest.config.helper.EventDatabaseReadOperationV2;
import com.solbevo.vdi.rest.config.helper.EventDatabaseWriteOperation;
import com.solbevo.vdi.rest.config.helper.EventDatabaseWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.EventDatabaseWriteOperationV2;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfoV2;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpec;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpecV2;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventDatabaseService  {
	private final EventDatabaseReadOperation<EventDatabaseInfo> eventDatabaseReadOperationV1;
	private final EventDatabaseReadOperation<EventDatabaseInfoV2> eventDatabaseReadOperationV2;

	private final EventDatabaseWriteOperation<EventDatabaseUpdateSpec, EventDatabaseInfo> eventDatabaseWriteOperationV1;
	private final EventDatabaseWriteOperation<EventDatabaseUpdateSpecV2, EventDatabaseInfoV2> eventDatabaseWriteOperationV2;


	/**
	 * Only the writers receive the event logger and key agreement service; the readers get just
	 * the DAL context and permission helper.
	 */
	@Autowired
	public EventDatabaseService(DefaultDALContext dalContext, PermissionHelper permissionHelper,
			RestEventLogger restEventLogger, KeyAgreementService keyAgreementService) {	
		this.eventDatabaseReadOperationV1 = new EventDatabaseReadOperationV1<EventDatabaseInfo>(dalContext,
				permissionHelper);
		this.eventDatabaseReadOperationV2 = new EventDatabaseReadOperationV2<EventDatabaseInfoV2>(dalContext,
				permissionHelper);
		this.eventDatabaseWriteOperationV1 = 
				new EventDatabaseWriteOperationV1<EventDatabaseUpdateSpec, EventDatabaseInfo>(
						dalContext, permissionHelper, 
						restEventLogger, keyAgreementService);
		this.eventDatabaseWriteOperationV2 = 
				new EventDatabaseWriteOperationV2<EventDatabaseUpdateSpecV2, EventDatabaseInfoV2>(
						dalContext, permissionHelper, 
						restEventLogger,keyAgreementService);


	}


	public EventDatabaseInfo getEventDatabaseInfoV1() {
		return  eventDatabaseReadOperationV1.getEventDatabaseInfo();
	}


	public void updateEventDatabaseV1(EventDatabaseUpdateSpec updateSpec) {
		// The current V1 settings are read before the writer runs, so the writer gets the stored
		// state next to the requested change.
		eventDatabaseWriteOperationV1.updateEventDatabase(updateSpec, getEventDatabaseInfoV1());
	}


	public EventDatabaseInfoV2 getEventDatabaseInfoV2() {
		return  eventDatabaseReadOperationV2.getEventDatabaseInfo();
	}


	public void updateEventDatabaseV2(EventDatabaseUpdateSpecV2 updateSpec) {
		// The V2 path mirrors V1 with V2 types. The two versions never share a reader or a writer
		// object, though both act through the same DAL context.
		eventDatabaseWriteOperationV2.updateEventDatabase(updateSpec, getEventDatabaseInfoV2());

	}


	/**
	 * No read happens before clearing, so no current-settings snapshot is passed to the writer.
	 */
	public void clearEventDatabaseV1() {
		eventDatabaseWriteOperationV1.clearEventDatabase();
	}


	public void clearEventDatabaseV2() {
		eventDatabaseWriteOperationV2.clearEventDatabase();
	}
	

	

}
