package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Counts are primitive ints that default to 0, so an unset metric cannot be told apart from a real
 * zero; nested groups default to null.
 */
@Schema(description = "Session Metrics." )
public class SessionMetrics {

    /**
     * Session state metrics.
     */
    public static class SessionStateMetrics {
        /**
         * No method checks that the four state counts sum to anything or are non-negative; the
         * setters store whatever is passed.
         */
        @Schema(description = "The number of active sessions.")
        private int numActiveSessions;

        @Schema(description = "The number of idle sessions.")
        private int numIdleSessions;

        @Schema(description = "The number of disconnected sessions.")
        private int numDisconnectedSessions;

        @Schema(description = "The number of pending sessions.")
        private int numPendingSessions;

        /**
         * Get the number of active sessions.
         * @return the numActiveSessions
         */
        public int getNumActiveSessions() {
            return numActiveSessions;
        }
        /**
         * Set the number of active sessions.
         * @param numActiveSessions the numActiveSessions to set
         */
        public void setNumActiveSessions(int numActiveSessions) {
            this.numActiveSessions = numActiveSessions;
        }
        /**
         * Get the number of idle sessions.
         * @return the numIdleSessions
         */
        public int getNumIdleSessions() {
            return numIdleSessions;
        }
        /**
         * Set the number of idle sessions.
         * @param numIdleSessions the numIdleSessions to set
         */
        public void setNumIdleSessions(int numIdleSessions) {
            this.numIdleSessions = numIdleSessions;
        }
        /**
         * Get the number of disconnected sessions.
         * @return the numDisconnectedSessions
         */
        public int getNumDisconnectedSessions() {
            return numDisconnectedSessions;
        }
        /**
         * Set the number of disconnected sessions.
         * @param numDisconnectedSessions the numDisconnectedSessions to set
         */
        public void setNumDisconnectedSessions(int numDisconnectedSessions) {
            this.numDisconnectedSessions = numDisconnectedSessions;
        }
        /**
         * Get the number of pending sessions.
         * @return the numPendingSessions
         */
        public int getNumPendingSessions() {
            return numPendingSessions;
        }
        /**
         * Set the number of pending sessions.
         * @param numPendingSessions the numPendingSessions to set
         */
        public void setNumPendingSessions(int numPendingSessions) {
            this.numPendingSessions = numPendingSessions;
        }

    }

    /**
     * Session protocol metrics.
     */
    public static class SessionProtocolMetrics {
        /**
         * Setters accept any int; no method here checks that the protocol counts add up to
         * numSessions.
         */
        @Schema(description = "The number of sessions using blast display protocol.")
        private int numBlastSessions;

        @Schema(description = "The number of sessions using pcoip display protocol.")
        private int numPcoipSessions;

        @Schema(description = "The number of sessions using RDP display protocol.")
        private int numRdpSessions;

        /**
         * Covers every protocol other than the three counted above, so these four fields split the
         * sessions by protocol.
         */
        @Schema(description = "The number of sessions using protocol not belonging to blast, pcoip, RDP.")
        private int numOtherProtocols;
        /**
         * Get the number of sessions using blast display protocol.
         * @return the numBlastSessions
         */
        public int getNumBlastSessions() {
            return numBlastSessions;
        }
        /**
         * Set the number of sessions using blast display protocol.
         * @param numBlastSessions the numBlastSessions to set
         */
        public void setNumBlastSessions(int numBlastSessions) {
            this.numBlastSessions = numBlastSessions;
        }
        /**
         * Get the number of sessions using pcoip display protocol.
         * @return the numPcoipSessions
         */
        public int getNumPcoipSessions() {
            return numPcoipSessions;
        }
        /**
         * Set the number of sessions using pcoip display protocol.
         * @param numPcoipSessions the numPcoipSessions to set
         */
        public void setNumPcoipSessions(int numPcoipSessions) {
            this.numPcoipSessions = numPcoipSessions;
        }

        /**
         * Get the number of sessions using RDP display protocol.
         * @return the numRdpSessions
         */
        public int getNumRdpSessions() {
            return numRdpSessions;
        }
        /**
         * Set the number of sessions using RDP display protocol.
         * @param numRdpSessions the numRdpSessions to set
         */
        public void setNumRdpSessions(int numRdpSessions) {
            this.numRdpSessions = numRdpSessions;
        }
        /**
         * Get the number of sessions using protocol not belonging to blast, pcoip, RDP.
         * @return the numOtherProtocols
         */
        public int getNumOtherProtocols() {
            return numOtherProtocols;
        }
        /**
         * Set the number of sessions using protocol not belonging to blast, pcoip, RDP.
         * @param numOtherProtocols the numOtherProtocols to set
         */
        public void setNumOtherProtocols(int numOtherProtocols) {
            this.numOtherProtocols = numOtherProtocols;
        }
    }

    /**
     * Session client metrics.
     */
    public static class SessionClientMetrics {
        /**
         * Setters store any value; no method checks these seven counts against numSessions.
         */
        @Schema(description = "The number of sessions whose client type is Windows.")
        private int numWindowsClients;

        @Schema(description = "The number of sessions whose client type is Mac.")
        private int numMacClients;

        /**
         * The field name says browser while the description says htmlaccess; both refer to the
         * same count.
         */
        @Schema(description = "The number of sessions whose client type is htmlaccess.")
        private int numBrowserClients;

        @Schema(description = "The number of sessions whose client type is Linux.")
        private int numLinuxClients;

        @Schema(description = "The number of sessions whose client type is Android.")
        private int numAndroidClients;

        @Schema(description = "The number of sessions whose client type is iOS.")
        private int numIosClients;

        @Schema(description = "The number of sessions whose client type is other.")
        private int numOtherClients;

        /**
         * Get the number of sessions whose client type is Windows.
         * @return the numWindowsClients
         */
        public int getNumWindowsClients() {
            return numWindowsClients;
        }

        /**
         * Set the number of sessions whose client type is Windows.
         * @param numWindowsClients the numWindowsClients to set
         */
        public void setNumWindowsClients(int numWindowsClients) {
            this.numWindowsClients = numWindowsClients;
        }

        /**
         * Get the number of sessions whose client type is Mac.
         * @return the numMacClients
         */
        public int getNumMacClients() {
            return numMacClients;
        }

        /**
         * Set the number of sessions whose client type is Mac.
         * @param numMacClients the numMacClients to set
         */
        public void setNumMacClients(int numMacClients) {
            this.numMacClients = numMacClients;
        }


        /**
         * Get the number of sessions whose client type is htmlaccess.
         * @return the numBrowserClients
         */
        public int getNumBrowserClients() {
            return numBrowserClients;
        }

        /**
         * Set the number of sessions whose client type is htmlaccess.
         * @param numBrowserClients the numBrowserClients to set
         */
        public void setNumBrowserClients(int numBrowserClients) {
            this.numBrowserClients = numBrowserClients;
        }


        /**
         * Get the number of sessions whose client type is Linux.
         * @return the numLinuxClients
         */
        public int getNumLinuxClients() {
            return numLinuxClients;
        }

        /**
         * Set the number of sessions whose client type is Linux.
         * @param numLinuxClients the numLinuxClients to set
         */
        public void setNumLinuxClients(int numLinuxClients) {
            this.numLinuxClients = numLinuxClients;
        }

        /**
         * Get the number of sessions whose client type is Android.
         * @return the numAndroidClients
         */
        public int getNumAndroidClients() {
            return numAndroidClients;
        }

        /**
         * Set the number of sessions whose client type is Android.
         * @param numAndroidClients the numAndroidClients to set
         */
        public void setNumAndroidClients(int numAndroidClients) {
            this.numAndroidClients = numAndroidClients;
        }

        /**
         * Get the number of sessions whose client type is iOS.
         * @return the numIosClients
         */
        public int getNumIosClients() {
            return numIosClients;
        }

        /**
         * Set the number of sessions whose client type is iOS.
         * @param numIosClients the numIosClients to set
         */
        public void setNumIosClients(int numIosClients) {
            this.numIosClients = numIosClients;
        }

        /**
         * Get the number of sessions whose client type is other.
         * @return the numOtherClients
         */
        public int getNumOtherClients() {
            return numOtherClients;
        }

        /**
         * Set the number of sessions whose client type is other.
         * @param numOtherClients the numOtherClients to set
         */
        public void setNumOtherClients(int numOtherClients) {
            this.numOtherClients = numOtherClients;
        }


    }

    /**
     * Session gateway metrics.
     */
    public static class SessionGatewayMetrics {
        /**
         * Three-way split by gateway location; no method checks the sum against numSessions.
         */
        @Schema(description = "The number of sessions whose gateway location is internal.")
        private int numInternalGateways;

        @Schema(description = "The number of sessions whose gateway location is external.")
        private int numExternalGateways;

        /**
         * Sessions whose gateway location cannot be determined are counted here instead of
         * internal or external.
         */
        @Schema(description = "The number of sessions whose gateway location is unknown. If the agent of a "
                + "session is not upgraded to required version, the gateway location is unknown, this number is "
                + "for this type of sessions.")
        private int numUnknownGateways;

        /**
         * Get the number of sessions whose gateway location is internal.
         * @return the numInternalGateways
         */
        public int getNumInternalGateways() {
            return numInternalGateways;
        }

        /**
         * Set the number of sessions whose gateway location is internal.
         * @param numInternalGateways the numInternalGateways to set
         */
        public void setNumInternalGateways(int numInternalGateways) {
            this.numInternalGateways = numInternalGateways;
        }

        /**
         * Get the number of sessions whose gateway location is external.
         * @return the numExternalGateways
         */
        public int getNumExternalGateways() {
            return numExternalGateways;
        }

        /**
         * Set the number of sessions whose gateway location is external.
         * @param numExternalGateways the numExternalGateways to set
         */
        public void setNumExternalGateways(int numExternalGateways) {
            this.numExternalGateways = numExternalGateways;
        }


        /**
         * Get the number of sessions whose gateway location is unknown. If the agent of a session is not upgraded to required version, the gateway location is unknown, this number is for this type of sessions.
         * @return the numUnknownGateways
         */
        public int getNumUnknownGateways() {
            return numUnknownGateways;
        }

        /**
         * Set the number of sessions whose gateway location is unknown. If the agent of a session is not upgraded to required version, the gateway location is unknown, this number is for this type of sessions.
         * @param numUnknownGateways the numUnknownGateways to set
         */
        public void setNumUnknownGateways(int numUnknownGateways) {
            this.numUnknownGateways = numUnknownGateways;
        }
    }


    /**
     * Stored independently of the nested metric groups; no method derives or checks it from their
     * counts.
     */
    @Schema(description = "The total number of sessions.")
    private int numSessions;


    /**
     * A user can have several sessions, so this number can be lower than numSessions; no code here
     * enforces any link between them.
     */
    @Schema(description = "The total number of users.")
    private int numUsers;

    /**
     * Three separate state groups, one each for VDI, RDS and application sessions; any may be null
     * if never set.
     */
    @Schema(description = "The session state Metrics for VDI sessions.")
    private SessionStateMetrics desktopSessionMetrics;

    @Schema(description = "The session state Metrics for RDS sessions.")
    private SessionStateMetrics rdsSessionMetrics;

    @Schema(description = "The session state Metrics for application sessions.")
    private SessionStateMetrics applicationSessionMetrics;

    /**
     * Each nested metrics object is stored by reference as passed, not copied.
     */
    @Schema(description = "The protocol Metrics for sessions." )
    private SessionProtocolMetrics protocolMetrics;

    @Schema(description = "The client Metrics for sessions." )
    private SessionClientMetrics clientMetrics;

    @Schema(description = "The gateway Metrics for sessions." )
    private SessionGatewayMetrics gatewayMetrics;

    /**
     * Get the total number of sessions.
     * @return the numSessions
     */
    public int getNumSessions() {
        return numSessions;
    }

    /**
     * Set the total number of sessions.
     * @param numSessions the numSessions to set
     */
    public void setNumSessions(int numSessions) {
        this.numSessions = numSessions;
    }

    /**
     * Get the total number of users.
     * @return the numUsers
     */
    public int getNumUsers() {
        return numUsers;
    }

    /**
     * Set the total number of users.
     * @param numUsers the numUsers to set
     */
    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }

    /**
     * Get the session state Metrics for VDI sessions.
     * @return the desktopSessionMetrics
     */
    public SessionStateMetrics getDesktopSessionMetrics() {
        return desktopSessionMetrics;
    }

    /**
     * Set the session state Metrics for VDI sessions.
     * @param desktopSessionMetrics the desktopSessionMetrics to set
     */
    public void setDesktopSessionMetrics(SessionStateMetrics desktopSessionMetrics) {
        this.desktopSessionMetrics = desktopSessionMetrics;
    }

    /**
     * Get the session state Metrics for RDS sessions.
     * @return the rdsSessionMetrics
     */
    public SessionStateMetrics getRdsSessionMetrics() {
        return rdsSessionMetrics;
    }

    /**
     * Set the session state Metrics for RDS sessions.
     * @param rdsSessionMetrics the rdsSessionMetrics to set
     */
    public void setRdsSessionMetrics(SessionStateMetrics rdsSessionMetrics) {
        this.rdsSessionMetrics = rdsSessionMetrics;
    }

    /**
     * Get the session state Metrics for application sessions.
     * @return the applicationSessionMetrics
     */
    public SessionStateMetrics getApplicationSessionMetrics() {
        return applicationSessionMetrics;
    }

    /**
     * Set the session state Metrics for application sessions.
     * @param applicationSessionMetrics the applicationSessionMetrics to set
     */
    public void setApplicationSessionMetrics(SessionStateMetrics applicationSessionMetrics) {
        this.applicationSessionMetrics = applicationSessionMetrics;
    }

    /**
     * Get the protocol Metrics for sessions.
     * @return the protocolMetrics
     */
    public SessionProtocolMetrics getProtocolMetrics() {
        return protocolMetrics;
    }

    /**
     * Set the protocol Metrics for sessions.
     * @param protocolMetrics the protocolMetrics to set
     */
    public void setProtocolMetrics(SessionProtocolMetrics protocolMetrics) {
        this.protocolMetrics = protocolMetrics;
    }

    /**
     * Get the client Metrics for sessions.
     * @return the clientMetrics
     */
    public SessionClientMetrics getClientMetrics() {
        return clientMetrics;
    }

    /**
     * Set the client Metrics for sessions.
     * @param clientMetrics the clientMetrics to set
     */
    public void setClientMetrics(SessionClientMetrics clientMetrics) {
        this.clientMetrics = clientMetrics;
    }

    /**
     * Get the gateway Metrics for sessions.
     * @return the gatewayMetrics
     */
    public SessionGatewayMetrics getGatewayMetrics() {
        return gatewayMetrics;
    }

    /**
     * Set the gateway Metrics for sessions.
     * @param gatewayMetrics the gatewayMetrics to set
     */
    public void setGatewayMetrics(SessionGatewayMetrics gatewayMetrics) {
        this.gatewayMetrics = gatewayMetrics;
    }

}
