/*
 * Serves event database monitoring in three response versions; each call builds a new versioned
 * read operation from the injected DAO and DAL context and returns its result, so no state is kept
 * between calls.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.monitor.helper.EventDBMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.EventDBMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.EventDBMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.EventDatabaseMonitorInfoV3;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class EventDatabaseMonitorService {

  private static final Logger LOGGER =
      Logger.getLogger(EventDatabaseMonitorService.class);

  @Lazy
  @Autowired
  private EventDbDAO eventDbDAO;

  @Autowired
  private DefaultDALContext context;

  /**
   * V1, V2 and V3 differ only in the read operation class and the info type it returns.
   */
  public EventDatabaseMonitorInfo getEventDatabaseMonitorInfo() {
    return new EventDBMonitorReadOperationV1<EventDatabaseMonitorInfo>(eventDbDAO, context)
        .getEventDatabaseMonitorInfo();
  }

  public EventDatabaseMonitorInfoV2 getEventDatabaseMonitorInfoV2() {
    return new EventDBMonitorReadOperationV2<EventDatabaseMonitorInfoV2>(
        eventDbDAO, context).getEventDatabaseMonitorInfo();
  }

  public EventDatabaseMonitorInfoV3 getEventDatabaseMonitorInfoV3() {
    return new EventDBMonitorReadOperationV3<EventDatabaseMonitorInfoV3>(
        eventDbDAO, context).getEventDatabaseMonitorInfo();
  }
}
