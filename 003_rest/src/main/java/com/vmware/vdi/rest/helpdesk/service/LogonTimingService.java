/*
 * Finds the logon segment data for a helpdesk session by resolving the session to an sca session
 * id and reading the matching events from the event database. The first entry point sends a
 * request for another pod to the global session service and every other request to the local
 * session service. The second entry point checks helpdesk privileges and folder permission first.
 * It then Base64-decodes the internal session id and uses that value as the sca session id. Both
 * paths end in one shared lookup that wraps non-blank data in a LogonSegmentInfo and otherwise
 * throws EntityNotFoundException.
 */
package com.vmware.vdi.rest.helpdesk.service;

import com.vmware.daas.cloneprep.common.util.Base64;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.vmware.vdi.rest.helpdesk.model.LogonSegmentInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;
import com.vmware.vdi.rest.inventory.model.SessionEnums;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.Farm;
import com.vmware.vdi.sessionclientapi.FarmImp;
import com.vmware.vdi.sessionclientapi.NoSuchSessionException;
import com.vmware.vdi.sessionclientapi.RemoteSession;
import com.vmware.vdi.sessionclientapi.SessionType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Retrieves the logon segment data
 *
 */
@Service
public class LogonTimingService {

    private static final Logger LOGGER = Logger.getLogger(LogonTimingService.class);
    @Lazy
    @Autowired
    private EventDbDAO eventDbDAO;
    private final SessionService sessionService;
    private final GlobalSessionService globalSessionService;
    private final HelpdeskHelper helpdeskHelper;

    @Autowired
    public LogonTimingService(SessionService sessionService, GlobalSessionService globalSessionService,
            @Lazy EventDbDAO eventDbDAO, HelpdeskHelper helpdeskHelper) {
        this.sessionService = sessionService;
        this.globalSessionService = globalSessionService;
        this.eventDbDAO = eventDbDAO;
        this.helpdeskHelper = helpdeskHelper;
    }

    /**
     * Returns logon segment information based on the local/global session scenario
     *
     * @param sessionId
     * @param podId
     * @return logon segment information associated with scaSessionId
     */
    public LogonSegmentInfo getLogonSegmentInfo(String sessionId, String podId) {
        LogonSegmentInfo logonSegmentInfo = new LogonSegmentInfo();
        // A blank pod id and the local pod's own id both count as local. Only a non-blank id for a
        // different pod takes the global lookup; for example, an empty pod id goes to the else
        // branch.
        if (!RestStringUtils.isBlank(podId) && !podId.equals(FederationUtil.getLocalPodId())) {
            GlobalSessionInfo globalSessionInfo = globalSessionService.getGlobalSessionInfoByOperationType(podId,
                    sessionId, SessionEnums.GlobalSessionOperationType.HELPDESK_READ);
            // Only the sca session id is taken from the global session info; it becomes the event
            // database key.
            String scaSessionId = globalSessionInfo.getScaSessionId();
            return getLogonSegmentInfoFromEventDb(sessionId, logonSegmentInfo, scaSessionId);
        } else {
            SessionInfo sessionInfo = sessionService.getSessionInfoByOperationType(sessionId,
                    SessionEnums.SessionOperationType.HELPDESK_READ);
            String scaSessionId = sessionInfo.getScaSessionId();
            return getLogonSegmentInfoFromEventDb(sessionId, logonSegmentInfo, scaSessionId);
        }
    }

    /**
     * Enforce the necessary helpdesk privileges and returns the logSegment data.
     *
     * @param internalSessionId
     * @param podId
     * @return logSegmentData associated with the decoded internal session id
     */
    public LogonSegmentInfo getLogonSegmentInfoV2(String internalSessionId, String podId) {
        // The privilege check runs before the farm is queried, so a caller without any helpdesk
        // read privilege fails before any session lookup.
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);

        // These stay null when the farm returns no session, and they then reach the folder
        // permission check as nulls.
        String userId = null;
        String serverPoolDn = null;
        SessionType sessionType = null;

        // getRemoteSession turns a missing session into EntityNotFoundException, so null here only
        // occurs when the farm returns null without throwing.
        RemoteSession remoteSession = getRemoteSession(internalSessionId);
        if (remoteSession != null) {
            SessionInformation sessionInformation =
                    helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
            serverPoolDn = sessionInformation.getServerPoolDn();
            sessionType = sessionInformation.getSessionType();
            userId = sessionInformation.getUserSID();
        }
        // Folder permission is enforced after the session details are known and before the event
        // database is read.
        helpdeskHelper.enforceHelpdeskPermissionOnFolder(internalSessionId, serverPoolDn, sessionType, podId, userId,
                SessionEnums.SessionOperationType.HELPDESK_READ);
        LogonSegmentInfo logonSegmentInfo = new LogonSegmentInfo();
        // The decoded internal id is the same value passed to the farm above, and here it serves
        // as the sca session id. The encoded form is kept only for the debug log and the not-found
        // error.
        return getLogonSegmentInfoFromEventDb(internalSessionId, logonSegmentInfo, Base64.decode(internalSessionId));
    }

    /**
     * Both entry points share this lookup. It fills the caller's empty LogonSegmentInfo when the
     * DAO returns non-blank text. Otherwise it logs at debug level and throws
     * EntityNotFoundException naming the caller-facing session id, not the sca id.
     */
    private LogonSegmentInfo getLogonSegmentInfoFromEventDb(String sessionId, LogonSegmentInfo logonSegmentInfo, String scaSessionId) {
        String logonSegmentData = eventDbDAO.getLogonSegmentEventsByScaSessionId(scaSessionId);
        if (!RestStringUtils.isBlank(logonSegmentData)) {
            logonSegmentInfo.setLogonSegmentData(logonSegmentData);
            return logonSegmentInfo;
        } else {
            LOGGER.debug("Failed to retrieve logon segment data for session id: {}", sessionId);
            throw new EntityNotFoundException("helpdesk.session.logon-segment.find.error", null, sessionId);
        }
    }

    /**
     * Retrieves the remote session by internal session id
     *
     * @param internalSessionId
     * @return remoteSession
     */
    private RemoteSession getRemoteSession(String internalSessionId) {
        // NoSuchSessionException becomes a not-found error. Any other exception from getting the
        // farm, decoding the id or looking up the session becomes a generic unexpected server
        // error, and its original cause is not kept.
        try {
            Farm farm = FarmImp.getFarm(null);
            return farm.getSessionById(Base64.decode(internalSessionId), null);
        } catch (NoSuchSessionException nsse) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.session.read.unexpected.error", null);
        }
    }
}
