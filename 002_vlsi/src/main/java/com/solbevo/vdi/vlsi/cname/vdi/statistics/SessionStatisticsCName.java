/*
 * Defines typed path names for session statistics fields, grouped as counts by session state,
 * protocol, client type and gateway type. The local statistics class combines two integer counts
 * with six nested name objects. It reuses the state class three times under different field names,
 * so each copy gets its own prefix. Every constructor maps a null prefix to an empty own name and
 * no separator, and otherwise joins the prefix, a dot and the field name. No shared instance is
 * declared here, so a tree comes from the no-argument constructor.
 */
package com.solbevo.vdi.vlsi.cname.vdi.statistics;

import com.solbevo.vdi.vlsi.binding.vdi.statistics.SessionStatistics;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Session statistics composite names for VLSI processing model classes
 *
 **/

public class SessionStatisticsCName {

    /**
     * Four integer counters per session state; the local statistics class builds three of these,
     * so the same field names appear under three parents.
     */
    public static class SessionStateStatisticsCName extends CName<SessionStatistics.SessionStateStatistics> {
        public final CName<Integer> numActiveSessions;

        public final CName<Integer> numIdleSessions;

        public final CName<Integer> numDisconnectedSessions;

        public final CName<Integer> numPendingSessions;

        public SessionStateStatisticsCName() {
            this(null);
        }

        @Deprecated
        public SessionStateStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // With prefix "desktopSessionStatistics" the first child becomes
            // "desktopSessionStatistics.numActiveSessions"; with null it is just
            // "numActiveSessions".
            String base = (prefix == null ? "" : prefix + '.');
            numActiveSessions = new CName<Integer>(base + "numActiveSessions");
            numIdleSessions = new CName<Integer>(base + "numIdleSessions");
            numDisconnectedSessions = new CName<Integer>(base + "numDisconnectedSessions");
            numPendingSessions = new CName<Integer>(base + "numPendingSessions");
        }
    }

    /**
     * Integer counters per display protocol, with a separate count for other protocols.
     */
    public static class SessionProtocolStatisticsCName extends CName<SessionStatistics.SessionProtocolStatistics> {
        public final CName<Integer> numBlastSessions;

        public final CName<Integer> numPcoipSessions;

        public final CName<Integer> numRdpSessions;

        public final CName<Integer> numOtherProtocols;

        public SessionProtocolStatisticsCName() {
            this(null);
        }

        @Deprecated
        public SessionProtocolStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            numBlastSessions = new CName<Integer>(base + "numBlastSessions");
            numPcoipSessions = new CName<Integer>(base + "numPcoipSessions");
            numRdpSessions = new CName<Integer>(base + "numRdpSessions");
            numOtherProtocols = new CName<Integer>(base + "numOtherProtocols");
        }
    }

    /**
     * Seven integer counters split by client platform plus a catch-all for other clients.
     */
    public static class SessionClientStatisticsCName extends CName<SessionStatistics.SessionClientStatistics> {
        public final CName<Integer> numWindowsClients;

        public final CName<Integer> numMacClients;

        public final CName<Integer> numBrowserClients;

        public final CName<Integer> numLinuxClients;

        public final CName<Integer> numAndroidClients;

        public final CName<Integer> numIosClients;

        public final CName<Integer> numOtherClients;

        public SessionClientStatisticsCName() {
            this(null);
        }

        @Deprecated
        public SessionClientStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            numWindowsClients = new CName<Integer>(base + "numWindowsClients");
            numMacClients = new CName<Integer>(base + "numMacClients");
            numBrowserClients = new CName<Integer>(base + "numBrowserClients");
            numLinuxClients = new CName<Integer>(base + "numLinuxClients");
            numAndroidClients = new CName<Integer>(base + "numAndroidClients");
            numIosClients = new CName<Integer>(base + "numIosClients");
            numOtherClients = new CName<Integer>(base + "numOtherClients");
        }
    }

    /**
     * Integer counters for internal, external and unknown gateways.
     */
    public static class SessionGatewayStatisticsCName extends CName<SessionStatistics.SessionGatewayStatistics> {
        public final CName<Integer> numInternalGateways;

        public final CName<Integer> numExternalGateways;

        public final CName<Integer> numUnknownGateways;

        public SessionGatewayStatisticsCName() {
            this(null);
        }

        @Deprecated
        public SessionGatewayStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            numInternalGateways = new CName<Integer>(base + "numInternalGateways");
            numExternalGateways = new CName<Integer>(base + "numExternalGateways");
            numUnknownGateways = new CName<Integer>(base + "numUnknownGateways");
        }
    }

    /**
     * Root of the session statistics tree; the two plain counts sit at the top level, and the
     * other statistics are nested one level down.
     */
    public static class LocalSessionStatisticsCName extends CName<SessionStatistics.LocalSessionStatistics> {
        public final CName<Integer> numSessions;

        public final CName<Integer> numUsers;

        public final SessionStateStatisticsCName desktopSessionStatistics;

        public final SessionStateStatisticsCName rdsSessionStatistics;

        public final SessionStateStatisticsCName applicationSessionStatistics;

        public final SessionProtocolStatisticsCName protocolStatistics;

        public final SessionClientStatisticsCName clientStatistics;

        public final SessionGatewayStatisticsCName gatewayStatistics;

        public LocalSessionStatisticsCName() {
            this(null);
        }

        @Deprecated
        public LocalSessionStatisticsCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            numSessions = new CName<Integer>(base + "numSessions");
            numUsers = new CName<Integer>(base + "numUsers");
            // The three state name objects share one class but take distinct prefixes, so
            // "desktopSessionStatistics.numIdleSessions" and
            // "rdsSessionStatistics.numIdleSessions" never collide.
            desktopSessionStatistics = new SessionStateStatisticsCName(base + "desktopSessionStatistics");
            rdsSessionStatistics = new SessionStateStatisticsCName(base + "rdsSessionStatistics");
            applicationSessionStatistics = new SessionStateStatisticsCName(base + "applicationSessionStatistics");
            // The remaining groups nest the same way: with prefix "L" the last gateway path is
            // "L.gatewayStatistics.numUnknownGateways".
            protocolStatistics = new SessionProtocolStatisticsCName(base + "protocolStatistics");
            clientStatistics = new SessionClientStatisticsCName(base + "clientStatistics");
            gatewayStatistics = new SessionGatewayStatisticsCName(base + "gatewayStatistics");
        }
    }

}
