/*
 * Builds one snapshot of session counts by fetching the current session list from SessionService
 * and folding each session into a fresh SessionMetrics object. getSessionMetricsInfo creates the
 * metrics object and its nested counter groups. calculateSessionMetrics then sends each session to
 * helpers that increment the state, client, protocol, gateway and distinct-user counters. The
 * metrics object and the set of seen user ids are local to a single call, so the service keeps no
 * counts between calls.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.inventory.model.SessionEnums.ClientType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SecurityGatewayLocation;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionState;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionType;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.rest.monitor.model.SessionMetrics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SessionMonitorService is responsible for monitoring the session metrics.
 */
@Service
public class SessionMonitorService {

    private static final Logger LOGGER = Logger.getLogger(SessionMonitorService.class);
    /**
     * Source of the session list; assigned once through constructor injection.
     */
    private SessionService sessionService;


    @Autowired
    public SessionMonitorService(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * Stores metrics of all sessions in multiple fields of the Metrics object and returns the same.
     *
     * @return SessionMetrics
     */
    public SessionMetrics getSessionMetricsInfo() {
        // Holds the user ids already counted so that numUsers counts distinct users; for example,
        // two sessions of user "a" and one of user "b" give numSessions 3 and numUsers 2.
        Set<String> usersSet = new HashSet<>();
        SessionMetrics sessionMetrics = new SessionMetrics();
        // Every nested group must be set before the loop, because the helpers call its getters and
        // increment it without a null check; leaving one unset would fail on the first session.
        sessionMetrics.setApplicationSessionMetrics(new SessionMetrics.SessionStateMetrics());
        sessionMetrics.setDesktopSessionMetrics(new SessionMetrics.SessionStateMetrics());
        sessionMetrics.setRdsSessionMetrics(new SessionMetrics.SessionStateMetrics());
        sessionMetrics.setClientMetrics(new SessionMetrics.SessionClientMetrics());
        sessionMetrics.setProtocolMetrics(new SessionMetrics.SessionProtocolMetrics());
        sessionMetrics.setGatewayMetrics(new SessionMetrics.SessionGatewayMetrics());
        // If the list is empty, the returned object carries only the untouched counter groups
        // created above.
        List<SessionInfo> sessions = sessionService.listSessionInfo(false);
        // The stream is sequential, which the unsynchronized HashSet and the read-then-set
        // increments depend on; running it in parallel could lose counts.
        sessions.stream().forEach(info -> calculateSessionMetrics(info, usersSet, sessionMetrics));
        return sessionMetrics;
    }

    private void calculateSessionMetrics(SessionInfo sessionInfo, Set<String> usersSet, SessionMetrics sessionMetrics) {
        // Every session counts toward numSessions, including those that the helpers skip because
        // the state, client type, protocol or gateway location is null, so the per-group counts
        // can sum to less than this total.
        sessionMetrics.setNumSessions(sessionMetrics.getNumSessions() + 1);
        SessionState sessionState = sessionInfo.getSessionState();
        // The state is read once and passed to the state, client and gateway helpers, so all three
        // judge the same value.
        calculateSessionStateMetrics(sessionInfo, sessionState, sessionMetrics);
        calculateClientMetrics(sessionInfo, sessionMetrics, sessionState);
        calculateProtocolMetrics(sessionInfo,sessionMetrics);
        calculateGatewayMetrics(sessionState,sessionInfo,sessionMetrics);
        calculateUserSessionMetrics(sessionInfo,usersSet,sessionMetrics);
    }

    /**
     * Picks a single counter group per session: a desktop session with a farm id goes to the RDS
     * group, a desktop session without one goes to the desktop group, and any other type,
     * including a null type, goes to the application group. A null state is counted in no group.
     */
    private void calculateSessionStateMetrics(SessionInfo sessionInfo, SessionState sessionState, SessionMetrics sessionMetrics) {
        SessionMetrics.SessionStateMetrics sessionStateMetrics;
        String farmId = sessionInfo.getFarmId();
        Long idleTime = sessionInfo.getIdleDuration();
        SessionType sessionType = sessionInfo.getSessionType();
        if (sessionState != null) {
            if (sessionType == SessionType.DESKTOP) {
                if (farmId != null) {
                    sessionStateMetrics = sessionMetrics.getRdsSessionMetrics();
                } else {
                    sessionStateMetrics = sessionMetrics.getDesktopSessionMetrics();
                }
            } else {
                sessionStateMetrics = sessionMetrics.getApplicationSessionMetrics();
            }
            switch (sessionState) {
                case CONNECTED:
                    // A connected session with a positive idle duration counts as idle, and one
                    // with a null or zero duration counts as active; for example, 120 counts as
                    // idle and 0 counts as active.
                    if (idleTime != null && idleTime > 0) {
                        sessionStateMetrics.setNumIdleSessions(sessionStateMetrics.getNumIdleSessions() + 1);
                    } else {
                        sessionStateMetrics.setNumActiveSessions(sessionStateMetrics.getNumActiveSessions() + 1);
                    }
                    break;
                case DISCONNECTED:
                    sessionStateMetrics.setNumDisconnectedSessions(sessionStateMetrics.getNumDisconnectedSessions() + 1);
                    break;
                case PENDING:
                    sessionStateMetrics.setNumPendingSessions(sessionStateMetrics.getNumPendingSessions() + 1);
                    break;
                default:
                    // Any other state is only logged at trace level and added to no counter.
                    LOGGER.trace("Unknown session state " + sessionState);
            }
        }
    }

    private void calculateClientMetrics(SessionInfo sessionInfo, SessionMetrics sessionMetrics, SessionState sessionState) {
        // Client data is dereferenced before any check, so each session needs non-null client data
        // even when it is disconnected.
        ClientType clientType = sessionInfo.getClientData().getType();
        SessionMetrics.SessionClientMetrics sessionClientMetrics = sessionMetrics.getClientMetrics();
        // Disconnected sessions and sessions without a client type are skipped, and any non-null
        // type not listed below falls into the other-clients count.
        if (sessionState != SessionState.DISCONNECTED && clientType != null) {
            switch (clientType) {
                case HTMLACCESS:
                    sessionClientMetrics.setNumBrowserClients(sessionClientMetrics.getNumBrowserClients() + 1);
                    break;
                case WINDOWS:
                    sessionClientMetrics.setNumWindowsClients(sessionClientMetrics.getNumWindowsClients() + 1);
                    break;
                case MAC:
                    sessionClientMetrics.setNumMacClients(sessionClientMetrics.getNumMacClients() + 1);
                    break;
                case LINUX:
                    sessionClientMetrics.setNumLinuxClients(sessionClientMetrics.getNumLinuxClients() + 1);
                    break;
                case IOS:
                    sessionClientMetrics.setNumIosClients(sessionClientMetrics.getNumIosClients() + 1);
                    break;
                case ANDROID:
                    sessionClientMetrics.setNumAndroidClients(sessionClientMetrics.getNumAndroidClients() + 1);
                    break;
                default:
                    sessionClientMetrics.setNumOtherClients(sessionClientMetrics.getNumOtherClients() + 1);
                    LOGGER.trace("Unknown client type " + clientType);
            }
        }
    }

    private void calculateProtocolMetrics(SessionInfo sessionInfo, SessionMetrics sessionMetrics) {
        SessionProtocol protocol = sessionInfo.getSessionProtocol();
        SessionMetrics.SessionProtocolMetrics sessionProtocolMetrics = sessionMetrics.getProtocolMetrics();
        // Unlike the client and gateway counts, protocols are counted whatever the session state
        // is; a null protocol is skipped, and any unlisted protocol goes to the other-protocols
        // count.
        if(protocol != null) {
            switch (protocol) {
                case PCOIP:
                    sessionProtocolMetrics.setNumPcoipSessions(sessionProtocolMetrics.getNumPcoipSessions() + 1);
                    break;
                case RDP:
                    sessionProtocolMetrics.setNumRdpSessions(sessionProtocolMetrics.getNumRdpSessions() + 1);
                    break;
                case BLAST:
                    sessionProtocolMetrics.setNumBlastSessions(sessionProtocolMetrics.getNumBlastSessions() + 1);
                    break;
                default:
                    sessionProtocolMetrics.setNumOtherProtocols(sessionProtocolMetrics.getNumOtherProtocols() + 1);
            }
        }
    }

    private void calculateGatewayMetrics(SessionState sessionState, SessionInfo sessionInfo, SessionMetrics sessionMetrics) {
        // Security gateway data is dereferenced unconditionally, so it must be non-null for every
        // session.
        SecurityGatewayLocation gatewayLocation = sessionInfo.getSecurityGatewayData().getLocation();
        SessionMetrics.SessionGatewayMetrics sessionGatewayMetrics = sessionMetrics.getGatewayMetrics();
        if(sessionState != SessionState.DISCONNECTED && gatewayLocation != null) {
            switch (gatewayLocation) {
                case INTERNAL:
                    sessionGatewayMetrics.setNumInternalGateways(sessionGatewayMetrics.getNumInternalGateways() + 1);
                    break;
                case EXTERNAL:
                    sessionGatewayMetrics.setNumExternalGateways(sessionGatewayMetrics.getNumExternalGateways() + 1);
                    break;
                // A non-null location other than internal or external counts as unknown, while a
                // null location is counted nowhere.
                default:
                    sessionGatewayMetrics.setNumUnknownGateways(sessionGatewayMetrics.getNumUnknownGateways() + 1);
            }
        }
    }

    private void calculateUserSessionMetrics(SessionInfo sessionInfo, Set<String> usersSet, SessionMetrics sessionMetrics) {
        String userId = sessionInfo.getUserId();
        // HashSet accepts a single null, so all sessions without a user id together add one to
        // numUsers.
        if(!usersSet.contains(userId)) {
            sessionMetrics.setNumUsers(sessionMetrics.getNumUsers() + 1);
            usersSet.add(userId);
        }
    }
}
